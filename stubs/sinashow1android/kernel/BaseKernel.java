// Stands in for the native room kernel's base calls (libSdkKernel) and the room server behind them: entering and leaving rooms, chat, hermit state, flowers.
package sinashow1android.kernel;

import java.util.ArrayList;
import java.util.List;

import sinashow1android.info.MicInfo;
import sinashow1android.info.UserInfo;
import standin.World;

public class BaseKernel {

	private long msgId;

	/**
	 * Enters the room at the address its room list gives (nothing happens before initRoomProcess). Results: 1 in (text = room name), 2 no
	 * such room, 3 nothing at that address, 4 refused (text = why: password, full).
	 */
	public void loginRoom(int roomId, String ip, int port, String pwd, String imei) {
		if (Lib.sdkProcess == null) {
			return;
		}
		World.Room r = World.room(roomId);
		int result;
		String text;
		final List<UserInfo> users = new ArrayList<UserInfo>();
		if (r == null) {
			result = 2;
			text = "房间不存在";
		} else if (!r.ip.equals(ip) || r.port != port) {
			result = 3;
			text = "连接房间失败";
		} else if (r.lock == 1 && !r.password.equals(pwd)) {
			result = 4;
			text = "房间密码错误";
		} else if (!World.enterRoom(Lib.uid, roomId)) {
			result = 4;
			text = "房间人数已满";
		} else {
			result = 1;
			text = r.name;
			Lib.roomId = roomId;
			for (Long id : r.users) {
				users.add(Lib.user(id));
			}
		}
		final int fResult = result;
		final String fText = text;
		final MicInfo[] mics = result == 1 ? Lib.micInfos(roomId) : null;
		Lib.sdk(new Runnable() {
			public void run() {
				Lib.baseProcess.onLoginRoom(fResult, fText);
				for (UserInfo u : users) {
					Lib.baseProcess.onUserEnter(u);
				}
				for (int i = 0; mics != null && i < mics.length; i++) {
					Lib.mediaProcess.onMicList(i, mics);
				}
			}
		});
	}

	/** Leaves the room and its mic; the others in it are not told here (no other client). */
	public void logOut(int roomId) {
		World.leaveRoom(Lib.uid, roomId);
		synchronized (Lib.class) {
			long[] m = Lib.mics(roomId);
			for (int i = 0; i < m.length; i++) {
				if (m[i] == Lib.uid) {
					m[i] = 0;
				}
			}
		}
		if (Lib.roomId == roomId) {
			Lib.roomId = 0;
		}
	}

	/** Hides or shows the user; the room sees the user's new state. */
	public void changeHermitState(boolean hide) {
		if (Lib.inRoom(Lib.uid)) {
			Lib.setState(Lib.uid, Lib.STATE_HIDE, hide);
			final UserInfo u = Lib.user(Lib.uid);
			Lib.sdk(new Runnable() {
				public void run() {
					Lib.baseProcess.onUserUpdate(u);
				}
			});
		}
	}

	/**
	 * Type 0 public, 2 private; toId 0 is everybody. Answered with 1 sent (and the message id) or
	 * 0 when the sender or the addressee is not in the room or the sender is gagged.
	 */
	public void sendChat(byte type, long toId, String fmt, String ctrl, String text) {
		final long result = Lib.inRoom(Lib.uid) && (toId == 0 || Lib.inRoom(toId)) && (Lib.state(Lib.uid) & 0x1) == 0
				? 1 : 0;
		final long id;
		synchronized (this) {
			id = ++msgId;
		}
		Lib.sdk(new Runnable() {
			public void run() {
				Lib.baseProcess.onChatResult(result, id);
			}
		});
	}

	/** A flower (cheer number cheer) for someone in the room: the room sees a round of fireworks. */
	public void sendFlower(final long toId, final byte cheer) {
		if (Lib.inRoom(Lib.uid) && Lib.inRoom(toId)) {
			final long from = Lib.uid;
			Lib.sdk(new Runnable() {
				public void run() {
					Lib.baseProcess.onFireWorks(from, cheer, 1);
				}
			});
		}
	}

	public void getBlackIPList() {
	}

	public void getBlackList() {
	}

	public void modifyRoomProperty(boolean lock, String pwd, String name, String topic) {
	}

	public void modifyRoomStateRQ(short prop, boolean value) {
	}

	public void manageUser(long uid, byte op, int time, String reason) {
	}

	public void sendBroadCast(String text) {
	}

	public void modifyUserInfo(UserInfo info, byte kind) {
	}

	public void sendGeneralInfo(long uid, short kind) {
	}
}
