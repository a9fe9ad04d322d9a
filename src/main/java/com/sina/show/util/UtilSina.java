package com.sina.show.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.widget.TextView;

import com.qihoo360.mobilesafe.service.IBDCooperationService;
import com.sina.show.info.Gifts;
import com.sina.show.info.InfoFireWorks;
import com.sina.show.info.InfoGiftNotify;
import com.sina.show.info.InfoMsg;
import com.sina.show.info.InfoMsgBase;
import com.sina.show.info.InfoMsgI;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.RoomChatMsg;
import com.sina.show.info.UserChatPeerMsg;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.MyClickableSpan;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.PhotoAndPeer;

import java.io.FileNotFoundException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import sinashow1android.info.BigGiftNotifyInfo;
import sinashow1android.info.UserInfo;

/**
 * 房间消息、礼物消息的图文解析，等级图标，时间显示，RSA加密等
 */
public class UtilSina {

	/** 舞台接口的RSA公钥(X.509，Base64)；每段密文Base64编码后为172个字符 */
	private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDjzPGNNpPNxufpATra7YGnWT4a1PZUSduS4ofbqHaiG3yR3xD6Yq3iHj8e"
			+ "FT7VkBprb87tt8y57ktndNj3BVgWQyxHftaB0JRONE405XI+gbHele7JuSTBrZRp+cYxG3Oe+NgiHY9/4OZWorQVHbE8WsXw"
			+ "OaOoZqhqBZK4T8iMIQIDAQAB";

	/** 360手机卫士 */
	private static final String PACKAGE_360 = "com.qihoo360.mobilesafe";

	/** 表情代码：~@m1=~ */
	private static final Pattern FACE = Pattern.compile("~@(\\w+)=~");
	/** 发言人/接收人图标的占位文字 */
	private static final String ICON_MARK = "~@f";
	/** 礼物图片的占位文字 */
	private static final String PIC_MARK = "~@pic=~";
	/** 列表预览中表情显示的文字 */
	private static final String FACE_TEXT = "[表情]";
	/** 发送表情时占位的字符 */
	private static final char FACE_CHAR = '\u0002';

	private static final int COLOR_NAME = Color.YELLOW;

	/** 手机注册/验证码返回码及提示 */
	private static final String[] PHONE_CODES = { "101", "102", "103", "104", "105" };
	private static final int[] PHONE_CODE_TEXTS = { R.string.phone_code_101, R.string.phone_code_102,
			R.string.phone_code_103, R.string.phone_code_104, R.string.phone_code_105 };

	/**
	 * 权限图标：4、6、7、8、126(-2)、127(-1)，其他权限为null
	 */
	public static Drawable getPowerPho(byte power, Resources res) {
		int index;
		switch (power) {
		case 4:
			index = 0;
			break;
		case 6:
			index = 1;
			break;
		case 7:
			index = 2;
			break;
		case 8:
			index = 3;
			break;
		case 126:
		case -2:
			index = 4;
			break;
		case 127:
		case -1:
			index = 5;
			break;
		default:
			return null;
		}
		Drawable d = res.getDrawable(com.sina.show.utils.Constant.powers[index]);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	/**
	 * 发表时间(Unix秒)显示为"刚刚"、"N分钟前"、"N小时前"、"N天前"，30天以上为日期；不是数字时原样返回
	 */
	public static String getStandardDate(String time) {
		long seconds;
		try {
			seconds = Long.parseLong(time.trim());
		} catch (RuntimeException e) {
			return time;
		}
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		} else if (diff < 30 * 24 * 3600) {
			return diff / (24 * 3600) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	/**
	 * 空间状态"1"为已开通
	 */
	public static boolean isOpenSpace(String state) {
		return "1".equals(state);
	}

	/**
	 * 能否点选该用户(私聊、送礼、分享)：不能是自己
	 */
	public static boolean isUserCanClick(UserInfo user) {
		return user != null && AppKernelManager.localUserInfo != null
				&& user.getM_i64UserID() != AppKernelManager.localUserInfo.getAiUserId();
	}

	/**
	 * 已连上360手机卫士时打开它清理，否则取360的下载地址(结果178)
	 */
	public static void isInstall360Body(IBDCooperationService service, Handler handler, Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_360);
		if (service != null && intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			TaskManager.room360CleanDownUrl(handler);
		}
	}

	/**
	 * RSA加密(PKCS#1填充)，结果为Base64(不换行)
	 */
	public static String rsaEncryption(String str) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("rsa", e);
		}
	}

	/**
	 * 限定收礼人职业的礼物：礼物ID -> 可以收礼的职业类型。每次送礼时重新取；目前没有这样的礼物
	 */
	public static Map<String, String[]> ifAllowSend() {
		return new HashMap<String, String[]>();
	}

	public static boolean isHave(String[] array, String str) {
		return indexOf(array, str) >= 0;
	}

	private static InfoRoom getRoom() {
		return AppKernelManager.localUserInfo == null ? null : AppKernelManager.localUserInfo.getInfoRoom();
	}

	/**
	 * 重新统计房间里未读的私聊消息数，存入房间并返回
	 */
	public static int getNoReadCount() {
		InfoRoom room = getRoom();
		if (room == null) {
			return 0;
		}
		int count = 0;
		for (ArrayList<InfoMsgBase> list : room.getUserMsgMap().values()) {
			for (InfoMsgBase msg : list) {
				if (!msg.isRead()) {
					count++;
				}
			}
		}
		room.setmNoReadCount(count);
		return count;
	}

	/**
	 * 把自己发出的私聊消息加到与该用户的消息列表；isCount为true时重新统计未读数
	 */
	public static void updateMsgMap(InfoMsgI msg, String userId, boolean isCount) {
		Map<String, ArrayList<InfoMsgBase>> map = getRoom().getUserMsgMap();
		ArrayList<InfoMsgBase> list = map.get(userId);
		if (list == null) {
			list = new ArrayList<InfoMsgBase>();
			map.put(userId, list);
		}
		list.add(msg);
		if (isCount) {
			getNoReadCount();
		}
	}

	/**
	 * 把房间消息解析为图文。isPrivate为true时聊天消息只有内容(私聊界面)；isPreview为true时表情显示为文字、
	 * 不加图标(列表预览)。用户名点击后以cls打开、经handler通知；tv不为null时，礼物图片下载完成后刷新它。
	 * 不认识的消息返回null
	 */
	public static SpannableStringBuilder parseMsg(Context context, Activity activity, Object msg,
			boolean isPrivate, boolean isPreview, TextView tv, Class<?> cls, Handler handler)
			throws FileNotFoundException {
		Names names = new Names(context, activity, cls, handler, isPreview);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (msg instanceof InfoMsg) {
			InfoMsg chat = (InfoMsg) msg;
			if (!isPrivate) {
				appendChatHead(ssb, names, chat.getAi64From(), chat.getAi64To(), "说：");
			}
			ssb.append(insertFaces(chat.getApszContent(), chat.getApszContrl()));
		} else if (msg instanceof InfoMsgI) {
			ssb.append(((InfoMsgI) msg).getMsg());
		} else if (msg instanceof RoomChatMsg) {
			RoomChatMsg cheer = (RoomChatMsg) msg;
			appendChatHead(ssb, names, cheer.getAi64From(), cheer.getAi64To(), "欢呼：");
			ssb.append(insertFaces(cheer.getApszContent(), cheer.getApszContrl()));
		} else if (msg instanceof UserChatPeerMsg) {
			UserChatPeerMsg peer = (UserChatPeerMsg) msg;
			if (!isPreview) {
				appendIcon(ssb, PhotoAndPeer.getInstance().getPeerPho(peer.getPeerLevel(), context.getResources()));
			}
			names.append(ssb, peer.getAi64From(), peer.getName());
			ssb.append("正在房间里happy呢！");
		} else if (!appendGift(ssb, names, msg, tv)) {
			return null;
		}
		setFaceSpans(context, ssb, isPreview);
		return ssb;
	}

	/**
	 * 礼物通知的横幅文字，整段用span；不认识的礼物消息返回null
	 */
	public static SpannableStringBuilder parseGiftMsg(Object gift, Context context, ClickableSpan span) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (!appendGift(ssb, new Names(context, null, null, null, true), gift, null)) {
			return null;
		}
		ssb.setSpan(span, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	/**
	 * [发言人]对[接收人]说：  接收人为0时是"大家"
	 */
	private static void appendChatHead(SpannableStringBuilder ssb, Names names, long from, long to, String verb) {
		ssb.append("[");
		names.append(ssb, from, null);
		ssb.append("]对[");
		if (to == 0) {
			ssb.append("大家");
		} else {
			names.append(ssb, to, null);
		}
		ssb.append("]").append(verb);
	}

	/**
	 * 普通礼物、豪华礼物、焰火；其他消息返回false
	 */
	private static boolean appendGift(SpannableStringBuilder ssb, Names names, Object msg, TextView tv) {
		int giftId;
		int count;
		String giftName;
		if (msg instanceof InfoGiftNotify) {
			InfoGiftNotify g = (InfoGiftNotify) msg;
			names.append(ssb, g.getAi64UserFrom(), null);
			ssb.append("送给");
			names.append(ssb, g.getAi64UserTo(), null);
			giftId = g.getAiGiftID();
			count = g.getAiUseCount();
			giftName = g.getApszGiftName();
		} else if (msg instanceof BigGiftNotifyInfo) {
			BigGiftNotifyInfo g = (BigGiftNotifyInfo) msg;
			names.appendWithLevel(ssb, g.getMi64FromID(), g.getMpszFromNick(), g.getMbyFromPeerLevel(),
					g.getMbyFromVipLevel());
			ssb.append("送给");
			names.appendWithLevel(ssb, g.getMi64ToID(), g.getMpszToNick(), g.getMbyToPeerLevel(),
					g.getMbyToVipLevel());
			giftId = g.getMiGiftID();
			count = g.getMiCount();
			giftName = g.getMpszGiftName();
		} else if (msg instanceof InfoFireWorks) {
			InfoFireWorks f = (InfoFireWorks) msg;
			names.append(ssb, f.getAi64UserFrom(), null);
			Gifts gift = getGift(f.getAiGiftID());
			ssb.append("燃放了").append(String.valueOf(f.getAiUseCount())).append(getUnit(gift))
					.append(gift == null ? "焰火" : gift.getGift_name());
			appendGiftPic(ssb, names, gift, tv);
			ssb.append("，您获得").append(String.valueOf(f.getAi64GainPoint())).append("I点");
			return true;
		} else {
			return false;
		}
		Gifts gift = getGift(giftId);
		ssb.append(" ").append(String.valueOf(count)).append(getUnit(gift)).append(giftName);
		appendGiftPic(ssb, names, gift, tv);
		return true;
	}

	private static Gifts getGift(int giftId) {
		InfoRoom room = getRoom();
		return room == null ? null : room.getGiftMap().get("" + giftId);
	}

	private static String getUnit(Gifts gift) {
		return gift == null || gift.getGift_unit() == null ? "个" : gift.getGift_unit();
	}

	/**
	 * 礼物图片：已缓存的直接显示，否则下载后加上并刷新tv
	 */
	private static void appendGiftPic(final SpannableStringBuilder ssb, Names names, Gifts gift, final TextView tv) {
		if (names.isPreview || gift == null || gift.getGift_image() == null) {
			return;
		}
		final int start = ssb.length();
		ssb.append(PIC_MARK);
		final int end = ssb.length();
		String url = gift.getGift_image() + gift.getGift_id() + "_a_t.png";
		Bitmap bmp = ImageUtil.getBitmap(url.substring(url.lastIndexOf("/") + 1), "gift/");
		if (bmp != null) {
			ssb.setSpan(new ImageSpan(bmp, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ImageUtil.getBitmap(url, "gift/", new ImageUtil.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					ssb.setSpan(new ImageSpan(bitmap, ImageSpan.ALIGN_BASELINE), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (tv != null) {
						tv.setText(ssb);
					}
				}
			});
		}
	}

	private static void appendIcon(SpannableStringBuilder ssb, Drawable icon) {
		if (icon != null) {
			int start = ssb.length();
			ssb.append(ICON_MARK);
			ssb.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), start, ssb.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 发送的表情在内容中占一个字符(0x02)，控制串"…|十六进制位置:M1.GIF;…"给出位置和表情名；
	 * 表情换成"~@m1=~"
	 */
	private static String insertFaces(String content, String control) {
		StringBuilder sb = new StringBuilder(content == null ? "" : content);
		String[] parts = control == null ? new String[0] : control.split("\\|");
		if (parts.length < 2) {
			return sb.toString();
		}
		int offset = 0;
		for (String face : parts[1].split(";")) {
			String[] pair = face.split(":");
			int dot = pair.length < 2 ? -1 : pair[1].lastIndexOf('.');
			if (dot <= 0) {
				continue;
			}
			int pos;
			try {
				pos = Integer.parseInt(pair[0], 16) + offset;
			} catch (NumberFormatException e) {
				continue;
			}
			if (pos < 0 || pos > sb.length()) {
				continue;
			}
			String token = "~@" + pair[1].substring(0, dot).toLowerCase() + "=~";
			if (pos < sb.length() && sb.charAt(pos) == FACE_CHAR) {
				sb.replace(pos, pos + 1, token);
				offset += token.length() - 1;
			} else {
				sb.insert(pos, token);
				offset += token.length();
			}
		}
		return sb.toString();
	}

	/**
	 * 本地有的表情换成图片；预览时换成"[表情]"
	 */
	private static void setFaceSpans(Context context, SpannableStringBuilder ssb, boolean isPreview) {
		Matcher m = FACE.matcher(ssb.toString());
		int shift = 0;
		while (m.find()) {
			int index = indexOf(com.sina.show.utils.Constant.faceStr, m.group(1));
			if (index < 0) {
				continue;
			}
			int start = m.start() + shift;
			int end = m.end() + shift;
			if (isPreview) {
				ssb.replace(start, end, FACE_TEXT);
				shift += FACE_TEXT.length() - (end - start);
			} else {
				Drawable d = context.getResources().getDrawable(com.sina.show.utils.Constant.faceIds[index]);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ssb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static int indexOf(String[] array, String str) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(str)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 消息中的用户名：房间里有此人时可点击，并在名字前加贵族/VIP图标
	 */
	private static class Names {
		private Context context;
		private Activity activity;
		private Class<?> cls;
		private Handler handler;
		private boolean isPreview;

		Names(Context context, Activity activity, Class<?> cls, Handler handler, boolean isPreview) {
			this.context = context;
			this.activity = activity;
			this.cls = cls;
			this.handler = handler;
			this.isPreview = isPreview;
		}

		private UserInfo getUser(long id) {
			InfoRoom room = getRoom();
			return room == null ? null : room.getUserMap().get("" + id);
		}

		/** name为null时用房间里的昵称，再没有时用ID */
		void append(SpannableStringBuilder ssb, long id, String name) {
			UserInfo user = getUser(id);
			boolean isPeer = user != null && user.isPeer();
			appendWithLevel(ssb, id, name, isPeer ? user.getPeerLevel() : 0, user == null ? 0 : user.getMiVipLevel());
		}

		void appendWithLevel(SpannableStringBuilder ssb, long id, String name, int peerLevel, int vipLevel) {
			UserInfo user = getUser(id);
			if (name == null) {
				name = user == null ? String.valueOf(id) : user.getMpszNickName();
			}
			if (!isPreview) {
				Resources res = context.getResources();
				appendIcon(ssb, peerLevel != 0 ? PhotoAndPeer.getInstance().getPeerPho(peerLevel, res)
						: PhotoAndPeer.getInstance().getVipPho(vipLevel, res));
			}
			int start = ssb.length();
			ssb.append(name);
			if (user != null && cls != null && !isPreview) {
				Intent intent = new Intent(context, cls);
				intent.putExtra("bean", user);
				ssb.setSpan(new MyClickableSpan(COLOR_NAME, context, activity, intent, handler), start, ssb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * 手机注册/验证码返回码的提示文字
	 */
	public int getphoneVcodeInfo(String code) {
		int index = indexOf(PHONE_CODES, code);
		return index < 0 ? R.string.phone_code_unknown : PHONE_CODE_TEXTS[index];
	}

	/**
	 * 留言里表情图片地址(…/M1.GIF)对应的本地表情，没有时为0
	 */
	public int getLocalFaceInfo(String source) {
		if (source == null) {
			return 0;
		}
		String name = source.substring(source.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		int index = indexOf(com.sina.show.utils.Constant.faceStr, name.toLowerCase());
		return index < 0 ? 0 : com.sina.show.utils.Constant.faceIds[index];
	}
}
