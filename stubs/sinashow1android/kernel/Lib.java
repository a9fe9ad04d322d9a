// Stands in for the native library's own state: the hall and room sessions, the rooms' mics and users' states, and the event queues solveTask() empties.
package sinashow1android.kernel;

import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.MediaProcess;
import com.sina.show.sroom.MpsProcess;
import com.sina.show.sroom.OBaseProcess;
import com.sina.show.sroom.SdkProcess;
import com.sina.show.sroom.ValueAddedProcess;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import sinashow1android.info.AudioConfig;
import sinashow1android.info.MicInfo;
import sinashow1android.info.SpeakerInfo;
import sinashow1android.info.UserInfo;
import standin.World;

/**
 * Calls come on any thread; each answer is worked out at once against World and queued. The
 * process is told (SdkProcess / OBaseProcess.taskNotify), and the queue is emptied on the main
 * thread when the app calls solveTask(), so every process method runs there.
 */
final class Lib {

	/** Mics per room, as the room screens show them. */
	static final int MICS = 3;

	/** Audio rate every mic is set up with. */
	static final int KBITS = 32;

	static final int STATE_HIDE = 0x2;

	static OBaseProcess oBaseProcess;

	static SdkProcess sdkProcess;

	static BaseProcess baseProcess;

	static MediaProcess mediaProcess;

	static ValueAddedProcess valueAddedProcess;

	static MpsProcess mpsProcess;

	/** Hall session: the logged-in user, 0 when none. */
	static volatile long hallUid;

	/** The account's sign-in count (World.Account.session) when this session began. */
	static volatile int hallSession;

	/** Room kernel's user (initUserInfo). */
	static long uid;

	static String nick;

	static short photo;

	/** The room the room kernel's user is in, 0 when none. */
	static long roomId;

	/** Users' state bits (0x1 gagged, 0x2 hidden, 0x10 video). */
	static final Map<Long, Integer> states = new HashMap<Long, Integer>();

	/** Each room's mics: the speaker's uid, 0 when free. */
	static final Map<Long, long[]> mics = new HashMap<Long, long[]>();

	static final Queue<Runnable> sdkTasks = new ConcurrentLinkedQueue<Runnable>();

	static final Queue<Runnable> omgTasks = new ConcurrentLinkedQueue<Runnable>();

	static void sdk(Runnable task) {
		sdkTasks.add(task);
		if (sdkProcess != null) {
			sdkProcess.taskNotify();
		}
	}

	static void omg(Runnable task) {
		omgTasks.add(task);
		if (oBaseProcess != null) {
			oBaseProcess.taskNotify();
		}
	}

	static void solve(Queue<Runnable> tasks) {
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
	}

	static synchronized int state(long uid) {
		Integer s = states.get(uid);
		return s == null ? 0 : s;
	}

	static synchronized void setState(long uid, int bit, boolean on) {
		states.put(uid, on ? state(uid) | bit : state(uid) & ~bit);
	}

	/** The room's mics; the anchors World seats on them fill a room's mics the first time. */
	static synchronized long[] mics(long roomId) {
		long[] m = mics.get(roomId);
		if (m == null) {
			m = new long[MICS];
			for (World.Anchor a : World.anchors) {
				if (a.roomId == roomId && a.mic >= 1 && a.mic <= MICS) {
					m[a.mic - 1] = a.uid;
				}
			}
			mics.put(roomId, m);
		}
		return m;
	}

	/** A user as the room server describes him; the room kernel's own user may be a guest. */
	static UserInfo user(long id) {
		UserInfo u = new UserInfo();
		u.setM_i64UserID(id);
		World.Account a = World.account(id);
		if (a != null) {
			u.setMpszNickName(a.nick);
			u.setMwPhotoNum((short) a.photo);
			u.setMiVipLevel(a.vip);
			u.setMbyPower(a.power);
		} else if (id == uid) {
			u.setMpszNickName(nick);
			u.setMwPhotoNum(photo);
		}
		u.setMlUserState(state(id));
		return u;
	}

	static MicInfo[] micInfos(long roomId) {
		long[] m = mics(roomId);
		MicInfo[] infos = new MicInfo[m.length];
		for (int i = 0; i < m.length; i++) {
			infos[i] = new MicInfo(new SpeakerInfo(m[i], m[i] == 0 ? null : user(m[i])), new AudioConfig(KBITS));
		}
		return infos;
	}

	/** True when the user is in the room kernel user's room. */
	static boolean inRoom(long id) {
		World.Room r = World.room(roomId);
		return r != null && r.users.contains(id);
	}
}
