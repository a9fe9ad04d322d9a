// Stands in for the native room kernel (libSdkKernel): the room user's identity, the processes that get the room's events, and solveTask().
package sinashow1android.kernel;

import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.MediaProcess;
import com.sina.show.sroom.MpsProcess;
import com.sina.show.sroom.SdkProcess;
import com.sina.show.sroom.ValueAddedProcess;

public class SdkKernel {

	public void initUserInfo(long uid, String nick, String pwd, short photoNo, String version, boolean hide,
			short product) {
		Lib.uid = uid;
		Lib.nick = nick;
		Lib.photo = photoNo;
	}

	public void initRoomProcess(SdkProcess sdk, BaseProcess base, MediaProcess media, ValueAddedProcess valueAdded,
			MpsProcess mps) {
		Lib.sdkProcess = sdk;
		Lib.baseProcess = base;
		Lib.mediaProcess = media;
		Lib.valueAddedProcess = valueAdded;
		Lib.mpsProcess = mps;
	}

	/** Runs the room events waiting for the main thread. */
	public void solveTask() {
		Lib.solve(Lib.sdkTasks);
	}
}
