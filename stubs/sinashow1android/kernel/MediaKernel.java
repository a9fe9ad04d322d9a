// Stands in for the native room kernel's mic calls (libSdkKernel) and the room server's mics: taking, leaving and giving a mic.
package sinashow1android.kernel;

import sinashow1android.info.MicInfo;
import sinashow1android.info.SpeakerInfo;

public class MediaKernel {

	/** Takes the first free mic of the user's room. */
	public void applyMic() {
		seat(Lib.uid, -1);
	}

	/** Leaves the user's mic. */
	public void stopSpeak() {
		unseat(Lib.uid);
	}

	/** A manager puts the user on mic number mic (0 first). */
	public void insertMic(long uid, byte mic) {
		seat(uid, mic);
	}

	/** A manager takes the user off his mic. */
	public void manageMic(long uid, byte op, byte mic) {
		unseat(uid);
	}

	/** Seats the user in the room on the mic (-1 the first free one) when it is free and he holds none. */
	private void seat(long uid, int mic) {
		if (!Lib.inRoom(uid)) {
			return;
		}
		int changed = -1;
		synchronized (Lib.class) {
			long[] m = Lib.mics(Lib.roomId);
			for (long u : m) {
				if (u == uid) {
					return;
				}
			}
			for (int i = 0; i < m.length; i++) {
				if (m[i] == 0 && (mic == -1 || mic == i)) {
					m[i] = uid;
					changed = i;
					break;
				}
			}
		}
		tell(changed);
	}

	private void unseat(long uid) {
		if (Lib.roomId == 0) {
			return;
		}
		int changed = -1;
		synchronized (Lib.class) {
			long[] m = Lib.mics(Lib.roomId);
			for (int i = 0; i < m.length; i++) {
				if (m[i] == uid) {
					m[i] = 0;
					changed = i;
				}
			}
		}
		tell(changed);
	}

	/** The room sees the changed mic. */
	private void tell(final int mic) {
		if (mic == -1) {
			return;
		}
		final MicInfo[] mics = Lib.micInfos(Lib.roomId);
		Lib.sdk(new Runnable() {
			public void run() {
				Lib.mediaProcess.onMicList(mic, mics);
			}
		});
	}

	public void stopVoiceChat(long uid) {
	}

	public void changeAvsNodify(int kind, short value) {
	}

	public void changeMicTime(byte mic, byte minutes) {
	}

	public void userChangeState(short state, byte value) {
	}

	public void changeRecvState(byte kind, byte value, boolean on) {
	}

	public void voiceChatRQ(long uid) {
	}

	public void manageMicState(byte mic, byte state, boolean on) {
	}

	public void userStateRQ(long uid) {
	}

	public void voiceChatRS(long uid) {
	}

	public void sendSpeakerInfo(SpeakerInfo speaker) {
	}
}
