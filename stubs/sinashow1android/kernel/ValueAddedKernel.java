// Stands in for the native room kernel's value-added calls (libSdkKernel) and the servers behind them: gifts and loudspeakers paid from the World balance.
package sinashow1android.kernel;

import sinashow1android.info.BigGiftNotifyInfo;
import sinashow1android.info.LoudSpeakerNotifyInfo;
import standin.World;

public class ValueAddedKernel {

	/** World's gift type of the luxury gifts, shown to the room as a big gift. */
	private static final int BIG_GIFT_TYPE = 2;

	/**
	 * Sends count gifts to someone in the room, paid from the sender's balance. Answered with 1
	 * sent, 15 balance too low, 0 refused, and the sender's balance; the room sees the gift.
	 */
	public void sendGift(final long toId, final int giftId, final String name, final int count) {
		final long from = Lib.uid;
		World.Gift g = World.gift(giftId);
		World.Account a = World.account(from);
		int result = 0;
		if (Lib.inRoom(from) && Lib.inRoom(toId)) {
			if (World.sendGift(from, toId, Lib.roomId, giftId, count)) {
				result = 1;
			} else if (a != null && g != null && count > 0 && a.valuesum < g.price * count) {
				result = 15;
			}
		}
		final byte fResult = (byte) result;
		final int balance = a == null ? 0 : a.valuesum;
		final BigGiftNotifyInfo big = result == 1 && g.type == BIG_GIFT_TYPE ? big(from, toId, g, count) : null;
		Lib.sdk(new Runnable() {
			public void run() {
				Lib.valueAddedProcess.onSendGiftResult(fResult, balance);
				if (fResult == 1) {
					Lib.valueAddedProcess.onGiftNotify(from, toId, giftId, name, count);
					if (big != null) {
						Lib.valueAddedProcess.onBigGiftNotify(big);
					}
				}
			}
		});
	}

	private static BigGiftNotifyInfo big(long from, long to, World.Gift g, int count) {
		World.Account f = World.account(from);
		World.Account t = World.account(to);
		return new BigGiftNotifyInfo(from, f.nick, (byte) 0, (byte) f.vip, to, t.nick, (byte) 0, (byte) t.vip,
				(int) g.id, g.name, count);
	}

	/**
	 * A loudspeaker for the whole hall: type 4 small (5000), 5 big (30000). Answered with 1 sent,
	 * 15 balance too low, 0 refused, and the sender's balance; everybody sees the message.
	 */
	public void sendLoudSpeaker(final byte type, final String msg, final String ctrl) {
		final World.Account a = World.account(Lib.uid);
		int price = type == 4 ? 5000 : type == 5 ? 30000 : 0;
		int result = 0;
		if (a != null && price > 0) {
			synchronized (World.class) {
				if (a.valuesum < price) {
					result = 15;
				} else {
					a.valuesum -= price;
					result = 1;
				}
			}
		}
		final int fResult = result;
		final int balance = a == null ? 0 : a.valuesum;
		Lib.sdk(new Runnable() {
			public void run() {
				Lib.valueAddedProcess.onLoudSpeakerResult(fResult, balance);
				if (fResult == 1) {
					Lib.valueAddedProcess.onLoudSpeakerNotify(new LoudSpeakerNotifyInfo(type, a.uid, a.nick, (byte) 0,
							(byte) a.vip, ctrl, msg));
				}
			}
		});
	}
}
