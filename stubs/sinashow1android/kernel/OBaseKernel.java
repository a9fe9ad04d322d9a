// Stands in for the native hall kernel (libOMGKernel) and the hall server behind it: login, user data, wealth and stored rooms from World.
package sinashow1android.kernel;

import com.sina.show.sroom.OBaseProcess;
import com.sina.show.utils.MD5Util;

import java.util.HashSet;
import java.util.Set;

import sinashow1android.info.MDUserItemInfo;
import sinashow1android.info.RoomInfo;
import standin.World;

public class OBaseKernel {

	/** Accounts that have logged in before: a first login is reported as new. */
	private final Set<Long> known = new HashSet<Long>();

	private long seq;

	public void initOMGProcess(OBaseProcess process) {
		Lib.oBaseProcess = process;
	}

	/** An empty name and password log in as the guest. Results: 1 ok, 2 wrong password, 3 no such account. */
	public void Login(String user, String pwd, String version, String imei, String qid, int product) {
		int result;
		long uid = 0;
		String reason = null;
		int isNew = 0;
		World.Account a = World.account(user);
		if ("".equals(user) && "".equals(pwd)) {
			result = 1;
			uid = World.GUEST_ID;
		} else if (a == null) {
			result = 3;
			reason = "帐号不存在";
		} else if (!a.password.equals(pwd)) {
			result = 2;
			reason = "密码错误";
		} else {
			result = 1;
			uid = a.uid;
			synchronized (known) {
				isNew = known.add(uid) ? 1 : 0;
			}
			synchronized (World.class) {
				Lib.hallSession = ++a.session;
			}
		}
		Lib.hallUid = uid;
		final int fResult = result;
		final long fUid = uid;
		final String fReason = reason;
		final int fIsNew = isNew;
		Lib.omg(new Runnable() {
			public void run() {
				Lib.oBaseProcess.onLoginRet(fResult, fUid, fReason, fIsNew);
			}
		});
	}

	public void LogOut() {
		Lib.hallUid = 0;
	}

	/** The logged-in user's stored rooms. */
	public void GetRoomList() {
		World.Account a = World.account(Lib.hallUid);
		final RoomInfo[] rooms;
		if (a == null) {
			rooms = new RoomInfo[0];
		} else {
			Object[] ids = a.stored.toArray();
			rooms = new RoomInfo[ids.length];
			for (int i = 0; i < ids.length; i++) {
				World.Room r = World.room((Long) ids[i]);
				rooms[i] = new RoomInfo(r.id, r.name, r.ip, r.port);
			}
		}
		Lib.omg(new Runnable() {
			public void run() {
				Lib.oBaseProcess.onRoomList(rooms);
			}
		});
	}

	/** An unknown id (the guest) is answered with the id as nick. */
	public void GetUserInfo(final long uid) {
		final World.Account a = World.account(uid);
		Lib.omg(new Runnable() {
			public void run() {
				if (a == null) {
					Lib.oBaseProcess.onUserInfo(uid, String.valueOf(uid), (short) 0, false, 0, (byte) 0, (byte) 0, "",
							"", "", (byte) 0, 0, 0);
				} else {
					Lib.oBaseProcess.onUserInfo(uid, a.nick, (short) a.photo, a.sex, a.birthYear, a.birthMonth,
							a.birthDay, a.province, a.city, a.mood, a.power, a.vip, a.valuesum);
				}
			}
		});
	}

	public void GetUserValue(final long uid) {
		World.Account a = World.account(uid);
		final int value = a == null ? 0 : a.valuesum;
		Lib.omg(new Runnable() {
			public void run() {
				Lib.oBaseProcess.onUserValue(uid, value);
			}
		});
	}

	/**
	 * Changes the logged-in user's data: kinds 1 photo, 2 nick, 3 sex ("0" male), 5 birthday
	 * "y-m-d", 9 province, 10 city, 12 mood. All items or none; answered once with 1 ok, 0 refused.
	 */
	public void SetUserInfo(MDUserItemInfo[] items) {
		World.Account a = World.account(Lib.hallUid);
		boolean ok = a != null;
		synchronized (World.class) {
			for (int i = 0; ok && i < items.length; i++) {
				ok = set(a, items[i], false);
			}
			for (int i = 0; ok && i < items.length; i++) {
				set(a, items[i], true);
			}
		}
		final byte result = (byte) (ok ? 1 : 0);
		final byte count = (byte) items.length;
		final long fSeq;
		synchronized (this) {
			fSeq = ++seq;
		}
		Lib.omg(new Runnable() {
			public void run() {
				Lib.oBaseProcess.onChgUserInfo(result, count, fSeq);
			}
		});
	}

	/** Checks one item; with apply also writes it into the account. */
	private static boolean set(World.Account a, MDUserItemInfo item, boolean apply) {
		String v = item.getMpszValue();
		try {
			switch (item.getMbyKind()) {
			case 1:
				short photo = Short.parseShort(v);
				if (apply) {
					a.photo = photo;
				}
				return true;
			case 2:
				if (apply) {
					a.nick = v;
				}
				return v.trim().length() > 0;
			case 3:
				if (apply) {
					a.sex = "0".equals(v);
				}
				return true;
			case 5:
				String[] ymd = v.split("-");
				int year = Integer.parseInt(ymd[0]);
				byte month = Byte.parseByte(ymd[1]);
				byte day = Byte.parseByte(ymd[2]);
				if (apply) {
					a.birthYear = year;
					a.birthMonth = month;
					a.birthDay = day;
				}
				return true;
			case 9:
				if (apply) {
					a.province = v;
				}
				return true;
			case 10:
				if (apply) {
					a.city = v;
				}
				return true;
			case 12:
				if (apply) {
					a.mood = v;
				}
				return true;
			default:
				return false;
			}
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Lower-case hex MD5 of the text. */
	public String Encrypt(String text) {
		try {
			return MD5Util.getMD5String(text);
		} catch (RuntimeException e) {
			return "";
		}
	}
}
