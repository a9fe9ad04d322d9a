/*
 * Builds styled, clickable chat-room text from incoming room events. The static createMsg method
 * branches on the runtime type of the message object. Each branch first assembles a plain string
 * that holds placeholder markers: "~@f" and "~@t" for sender and receiver badges, "~@pic=~" for an
 * icon or picture, and "~@" plus a name for emoticons. It then lays ImageSpan, ForegroundColorSpan
 * and MyClickableSpan spans over exactly those character ranges. Nicknames and badge levels come
 * from Constant.userCacheMap and gift details from Constant.giftMsgCatchMap, both keyed by IDs
 * turned into decimal strings. Pictures not available at once are fetched through ImageUtil, and a
 * callback adds their span to the builder after it has already been returned.
 */
package com.sina.show.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.sina.show.info.ChatVerifyCode;
import com.sina.show.info.FireWorks;
import com.sina.show.info.GiftNotify;
import com.sina.show.info.Gifts;
import com.sina.show.info.Prompt;
import com.sina.show.info.UserBeOperated;
import com.sina.show.info.UserChatBoradCast;
import com.sina.show.info.UserChatMsg;
import com.sina.show.info.UserChatPeerMsg;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.RoomMsgWithSomeBodyActivity;
import com.sina.show.ktv.activity.custom.MyClickableSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sinashow1android.info.BigGiftNotifyInfo;
import sinashow1android.info.UserInfo;

/**
 * Has no instance state; the only shared mutable state is the static faceList below, and all work
 * happens in the single static method.
 */
public class MsgUtil {
	/**
	 * Log tag passed to every LogUtil.log call in this class.
	 */
	private final static String TAG = MsgUtil.class.getSimpleName();
	/**
	 * Emoticon markers ("~@" plus a lowercased file name without extension) of the chat message
	 * being parsed, in insertion order. The list is static and reused, so it is cleared before
	 * each chat message is parsed and then read back when the image spans are placed.
	 */
	private static List<String> faceList = new ArrayList<String>();

	/**
	 * Returns a builder whose text still contains the placeholder markers, with spans covering
	 * them so they render as images or links. The context supplies resources, the package name
	 * used for drawable lookup by name, and the target for click intents. Returns null when the
	 * network flag is set, when msg matches none of the handled types, when a UserBeOperated op
	 * type is not listed, or when a Prompt type is not 0, 1, 22 or 33.
	 */
	public static SpannableStringBuilder createMsg(Object msg, Context context) {
		SpannableStringBuilder msgSSb = null;
		// Checked before any type test, so while the flag is set every input, whatever its type,
		// produces null and callers must cope with a null result.
		if (Constant.isNetNull) {
			// 网络断开时不生成消息
			msgSSb = null;
		} else if (msg instanceof UserChatMsg) {
			// 解析聊天消息
			UserChatMsg chatMsg = (UserChatMsg) msg;
			// Collects the header line plus content; msgSSb is later built from its string form,
			// so any index found in msgText is valid in msgSSb as well.
			StringBuffer msgText = new StringBuffer();
			// 得到ID
			String fromID = chatMsg.getAi64From() + "";
			// 发言人info
			UserInfo temp = null;
			// 发言人的显示名
			String tempFrom = null;
			// 接收人的显示名
			String tempTo = null;
			// The leading "[" places a plain sender name at index 1; for a badged sender "~@f"
			// sits at index 1 and the name starts at index 4.
			String fromString = "[";
			// Cache miss leaves temp null: the raw numeric ID is shown and no clickable span is
			// added for the sender.
			temp = Constant.userCacheMap.get(fromID);
			if (temp == null) {
				// 缓存中没有则用ID显示
				tempFrom = fromID;
			} else {
				// 贵族或vip用~@f标记, 后面替换为图标
				if (temp.isPeer() || temp.getMiVipLevel() != 0) {
					// Three-character slot that the peer or VIP badge ImageSpan will cover; peer
					// status or any non-zero VIP level earns it.
					fromString += "~@f";
				}
				// 显示名称
				tempFrom = temp.getMpszNickName();
			}
			fromString += tempFrom;
			// Whole header so far; for example, an unbadged sender "Bob" and a badged receiver
			// "Amy" end up as "[Bob]对[~@tAmy]说：".
			String toString = fromString + "]对[";
			// 接收对象info
			UserInfo tempTo2 = null;
			// A receiver ID of 0 addresses everyone: tempTo becomes "" and tempTo2 stays null, so
			// neither receiver branch below adds a span.
			if (chatMsg.getAi64To() != 0) {
				String toID = chatMsg.getAi64To() + "";
				// Receiver lookup works like the sender's: a miss shows the raw ID text and leaves
				// tempTo2 null, which later suppresses the receiver link.
				tempTo2 = Constant.userCacheMap.get(toID);
				if (tempTo2 == null) {
					tempTo = toID;
				} else {
					// 贵族或vip用~@t标记
					if (tempTo2.isPeer() || tempTo2.getMiVipLevel() != 0) {
						toString += "~@t";
					}
					tempTo = tempTo2.getMpszNickName();
				}
				toString += tempTo;
				toString += "]说：";
			} else {
				// to 为0即对大家说
				toString += "大家]说：";
				tempTo = "";
			}
			msgText.append(toString);
			// A newline separates the header from the body, so body positions in msgText are
			// offset by the header length plus one.
			msgText.append("\n");
			String contentMsg = chatMsg.getApszContent();
			// 获取内容标签
			String exMsg = chatMsg.getApszContrl();
			// Only the second "|"-separated field is read. A control string with no "|" splits
			// into one element and the content is appended unchanged.
			String[] tempMsgs = exMsg.split("\\|");
			StringBuffer contentStringBuffer = null;
			// Must run before the loop fills the list, or markers from the previous chat message
			// would be searched for in this one.
			faceList.clear();
			// Emoticon parsing needs a non-blank second field that contains at least one ":";
			// anything else takes the plain-content branch.
			if (tempMsgs.length >= 2 && tempMsgs[1] != null && !"".equals(tempMsgs[1].trim()) && tempMsgs[1].contains(":")) {
				contentStringBuffer = new StringBuffer(contentMsg);
				// 有表情: 每项为"十六进制插入位置:表情文件名", 以;分隔
				String exMessages = tempMsgs[1];
				// Entries are separated by ";" and each has the form "hexPosition:fileName.ext".
				String[] tempexMessages = exMessages.split(";");
				// Running count of characters already inserted. Positions in the entries refer to
				// the original content, so each later insert must be shifted by this amount.
				int insertAt = 0;
				for (int i = 0; i < tempexMessages.length; i++) {
					String[] faceParts = tempexMessages[i].split(":");
					// Entries without a ":"-separated file part are skipped rather than aborting
					// the whole message.
					if (faceParts.length < 2) {
						continue;
					}
					// A file part with no "." has no extension to strip and is skipped.
					int dotIndex = faceParts[1].lastIndexOf(".");
					if (dotIndex < 0) {
						continue;
					}
					int facePos;
					try {
						// The position is hexadecimal; for example, "a" means offset 10. Non-hex
						// text is skipped by the catch below.
						facePos = Integer.parseInt(faceParts[0], 16);
					} catch (NumberFormatException e) {
						continue;
					}
					// Rejects negative positions and positions beyond the current buffer end.
					// Inserting exactly at the end (equal to the length) is allowed and appends
					// the marker.
					if (facePos < 0 || facePos + insertAt > contentStringBuffer.length()) {
						continue;
					}
					// "Smile.gif" becomes "smile"; this lowercased base name is the drawable
					// resource name tried later.
					faceParts[1] = faceParts[1].substring(0, dotIndex).toLowerCase();
					// Trace with content "hello" and entries "2:Smile.gif;5:Wave.gif": the first
					// insert gives "he~@smilello" and insertAt becomes 7. The second goes to
					// 5+7=12, the end of the buffer, giving "he~@smilello~@wave".
					contentStringBuffer.insert(facePos + insertAt, "~@" + faceParts[1]);
					// 存到facelist.
					faceList.add("~@" + faceParts[1]);
					// Advances by the full marker length ("~@" plus name) so the next entry's
					// position lands in the same place in the original text.
					insertAt += ("~@" + faceParts[1]).length();
				}
				// 组装为内容
				msgText.append(contentStringBuffer.toString());
			} else {
				// 没有表情
				msgText.append(contentMsg);
			}
			// 生成一个ssb
			msgSSb = new SpannableStringBuilder(msgText.toString());
			// 发言人标记
			int fromStart = toString.indexOf("~@f");
			// The index is taken from the header string, which starts msgText, so it is also the
			// index in msgSSb. A badged sender always has temp non-null, because the marker is
			// only added for a cached user.
			if (fromStart != -1) {
				// The cached UserInfo travels as the "bean" extra of an intent for
				// RoomMsgWithSomeBodyActivity, which MyClickableSpan receives together with the
				// context.
				Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
				intent.putExtra("bean", temp);
				// Peer status takes precedence: a user who is both peer and VIP gets only the peer
				// badge.
				if (temp.isPeer()) {
					Drawable peer = PhotoAndPeer.getInstance().getPeerPho(temp, context.getResources());
					ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (temp.getMiVipLevel() != 0) {
					Drawable vip = PhotoAndPeer.getInstance().getVipPho(temp, context.getResources());
					ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// The link covers the name just after the marker; for "[~@fBob]..." fromStart is
				// 1, so "Bob" spans 4 to 7.
				msgSSb.setSpan(new MyClickableSpan(Color.RED, context, intent), fromStart + 3, fromStart + 3 + tempFrom.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// Cached but unbadged sender: the name runs from index 1 to 1+length, straight
				// after the opening "[".
				if (temp != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", temp);
					// 跳过开头的[
					msgSSb.setSpan(new MyClickableSpan(Color.RED, context, intent), 1, tempFrom.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			// 接收人标记
			int toStart = toString.indexOf("~@t");
			// The receiver marker needs a cached receiver, so tempTo2 is checked together with the
			// marker index.
			if (tempTo2 != null && toStart != -1) {
				Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
				intent.putExtra("bean", tempTo2);
				if (tempTo2.isPeer()) {
					Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempTo2, context.getResources());
					ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (tempTo2.getMiVipLevel() != 0) {
					Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempTo2, context.getResources());
					ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// tempTo is only "" in the broadcast-to-all case, where tempTo2 is null, so this
				// guard does not skip a cached receiver.
				if (!tempTo.equals("")) {
					msgSSb.setSpan(new MyClickableSpan(context, intent), toStart + 3, toStart + 3 + tempTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if (tempTo2 != null) {
				// 接收人没有标记, 按发言人的位置推算
				Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
				// This path handles a cached receiver without a badge, so the receiver name's
				// position has to be derived from the sender part.
				intent.putExtra("bean", tempTo2);
				int fromStart2 = toString.indexOf("~@f");
				if (fromStart2 != -1) {
					if (!tempTo.equals("")) {
						// With badged sender "Bob" the header is "[~@fBob]对[Amy]": fromStart2 is
						// 1, so the start is 3+1+2+3+2-1 = 10, exactly the length of "[~@fBob]对[",
						// and the end is 13.
						msgSSb.setSpan(
								new MyClickableSpan(context, intent),
								3
										+ fromStart2 + 2 + tempFrom.length() + 2 - 1,
								3
										+ fromStart2 + 2 + tempFrom.length() + 2 - 1 + tempTo.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else {
					if (!tempTo.equals("")) {
						// With unbadged sender "Bob" the header is "[Bob]对[Amy]": the start is
						// 1+3+2+2-1 = 7, the length of "[Bob]对[", and the end is 10.
						msgSSb.setSpan(
								new MyClickableSpan(context, intent),
								1 + tempFrom.length() + 2 + 2 - 1,
								1 + tempFrom.length() + 2 + 2 - 1 + tempTo.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			// 表情的解析, 每次从上次识别的位置往后搜索
			final SpannableStringBuilder faceSSb = msgSSb;
			// Search start inside msgText. It moves past each matched marker so repeated identical
			// emoticons map to successive occurrences instead of all hitting the first one.
			int i = 0;
			for (String str : faceList) {
				// Searches the whole text, header included, starting from i. A marker that is not
				// found gets no span and does not move i.
				final int pos = msgText.toString().indexOf(str, i);
				// 去掉~@后的表情名
				String key = str.substring(2);
				if (pos != -1) {
					// Looks up a drawable resource named after the emoticon; getIdentifier returns
					// 0 when no such resource exists.
					int identifier = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
					boolean isnum = true;
					try {
						// A purely numeric name such as "123" is forced onto the remote-image path
						// even if a resource lookup succeeded.
						Integer.parseInt(key);
					} catch (Exception e) {
						isnum = false;
					}
					// Local case: a resource exists and the name is not a number, so a drawable
					// with its intrinsic size is spanned over the marker.
					if (identifier > 0 && !isnum) {
						Drawable d = context.getResources().getDrawable(identifier);
						d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
						msgSSb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), pos, pos + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Remote fallback: the image name is the emoticon key in upper case with a
						// ".gif" extension, appended to a fixed image path.
						final String url = "http://i2.sinaimg.cn/uc/EmotionsImage/" + key.toUpperCase() + ".gif";
						if (!StringUtil.isEmpty(url)) {
							// First asks ImageUtil for an already available bitmap by the URL's
							// last path segment in the "face/" folder; a non-null result is
							// spanned immediately below.
							Bitmap bm = ImageUtil.getBitmap(url.substring(url.lastIndexOf("/") + 1), "face/");
							// pos and endIndex are final so the callback can capture them; they
							// point into the same builder that createMsg returns.
							final int endIndex = pos + str.length();
							if (bm == null) {
								// When no bitmap is ready, the full URL is requested with a
								// callback. The span is then added to the builder after createMsg
								// has returned, so the text first shows the raw marker.
								ImageUtil.getBitmap(url, "face/", new ImageUtil.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap bm, String url2) {
										// The callback only applies a non-null bitmap whose
										// reported URL matches the one requested.
										if (url.equals(url2) && bm != null) {
											faceSSb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), pos, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									}
								});
							} else {
								msgSSb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), pos, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
					// For example, with faceList ["~@a", "~@a"] and text "x~@ay~@a", the first
					// match is at 1 and i becomes 4, so the second search finds index 5.
					i = pos + str.length();
				}
			}
		} else if (msg instanceof String) {
			// 默认其他
			String txt = (String) msg;
			// 生成一个ssb
			msgSSb = new SpannableStringBuilder(txt);
			// Plain text carries emoticons already inline as "~@m" plus digits plus "=~", for
			// example "~@m12=~".
			Matcher matcher_url = Pattern.compile("~@m[0-9]+=~").matcher(txt);
			// 表情匹配
			while (matcher_url.find()) {
				String name = matcher_url.group();
				// 表情名
				String key = name.substring(2, name.indexOf("="));
				// 起始位置和结束位置
				final int startIndex = matcher_url.start();
				final int endIndex = matcher_url.end();
				// Final alias so the callbacks below can reach the builder after this method has
				// returned it.
				final SpannableStringBuilder ssb = msgSSb;
				// For "~@m12=~" the key is "m12" (from index 2 up to "="), which is also the
				// drawable name looked up here.
				int identifier = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
				boolean isnum = true;
				try {
					// Keys matched by this pattern always begin with "m", so parseInt throws and
					// isnum ends up false; whether a resource exists then decides the path.
					Integer.parseInt(key);
				} catch (Exception e) {
					isnum = false;
				}
				// Missing resource (identifier 0) leads to the remote GIF path, which works the
				// same way as in the chat branch.
				if (identifier <= 0 || isnum) {
					final String url = "http://i2.sinaimg.cn/uc/EmotionsImage/" + key.toUpperCase() + ".gif";
					if (!StringUtil.isEmpty(url)) {
						// Bitmap cache lookup by the file-name part of the URL under "face/"; null
						// means a download is started.
						Bitmap bm = ImageUtil.getBitmap(url.substring(url.lastIndexOf("/") + 1), "face/");
						if (bm == null) {
							ImageUtil.getBitmap(url, "face/", new ImageUtil.ImageCallback() {

								@Override
								public void imageLoaded(Bitmap bm, String url2) {
									if (url.equals(url2) && bm != null) {
										// Added asynchronously, only for the matching URL and a
										// non-null bitmap.
										ssb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
								}
							});
						} else {
							ssb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				} else {
					// Local drawable path: the bounds are set to the intrinsic size, since an
					// ImageSpan draws the drawable at its bounds.
					Drawable d = context.getResources().getDrawable(identifier);
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					msgSSb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} else if (msg instanceof UserChatBoradCast) {
			// 广播消息
			UserChatBoradCast broadCastMsg = (UserChatBoradCast) msg;
			// Seven-character title placeholder replaced by the broadcast icon; the content is
			// appended after it.
			String title = "~@bro=~";
			msgSSb = new SpannableStringBuilder(title);
			Drawable titleBit;
			// Sender ID 0 selects the system broadcast icon; any other sender gets the room
			// broadcast icon.
			if (broadCastMsg.getAi64From() == 0) {
				titleBit = context.getResources().getDrawable(R.drawable.icon_system_broadcast);
			} else {
				titleBit = context.getResources().getDrawable(R.drawable.icon_room_broadcast);
			}

			// The icon is drawn at half its intrinsic width and height.
			titleBit.setBounds(0, 0, titleBit.getIntrinsicWidth() / 2, titleBit.getIntrinsicHeight() / 2);
			msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (broadCastMsg.getAi64From() == 0) {
				// System broadcast content is treated as HTML and appended with the spans produced
				// by Html.fromHtml.
				msgSSb.append(Html.fromHtml(broadCastMsg.getApszContent()));

			} else {
				// A user broadcast is wrapped in a red font tag and followed by "[sender发布]",
				// using the sender's cached nickname or, on a cache miss, the raw ID.
				if (Constant.userCacheMap.get(broadCastMsg.getAi64From() + "") == null) {
					String tempMsg = "<font color='#FF0000'>" + broadCastMsg.getApszContent() + "</font>" + "[" + broadCastMsg.getAi64From() + "发布" + "]";
					msgSSb.append(Html.fromHtml(tempMsg));
				} else {
					String tempMsg = "<font color='#FF0000'>" + broadCastMsg.getApszContent() + "</font>" + "[" + Constant.userCacheMap.get(broadCastMsg.getAi64From() + "").getMpszNickName() + "发布" + "]";
					msgSSb.append(Html.fromHtml(tempMsg));
				}
			}

		} else if (msg instanceof UserChatPeerMsg) {
			// 贵族进入提示
			UserChatPeerMsg userMsg = (UserChatPeerMsg) msg;
			// Levels 1 to 6 select an eight-character title such as "[紫金皇冠贵族]"; any other level
			// leaves the title empty.
			int level = userMsg.getPeerLevel();
			String userName = userMsg.getName();
			StringBuffer sbuf = new StringBuffer();
			String vip = "";
			switch (level) {
			case 1:
				vip = "[紫金皇冠贵族]";
				break;
			case 2:
				vip = "[黄金皇冠贵族]";
				break;
			case 3:
				vip = "[宝石皇冠贵族]";
				break;
			case 4:
				vip = "[钻石皇冠贵族]";
				break;
			case 5:
				vip = "[王者皇冠贵族]";
				break;
			case 6:
				vip = "[至尊王者贵族]";
				break;
			}
			sbuf.append(vip);
			// Eight-character placeholder for the peer badge; with an eight-character title before
			// it, it occupies indexes 8 to 16.
			sbuf.append("~@peer=~");
			sbuf.append(userName);
			sbuf.append("正在房间里happy呢！");
			msgSSb = new SpannableStringBuilder(sbuf.toString());
			// The badge drawable is chosen by level alone, without a cached UserInfo.
			Drawable peer = PhotoAndPeer.getInstance().getPeerPho(level, context.getResources());
			// Fixed range 8 to 16 assumes one of the six eight-character titles precedes the
			// placeholder.
			msgSSb.setSpan(new ImageSpan(peer, ImageSpan.ALIGN_BASELINE), 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The user name starting at index 16 becomes a link only when the sender is in the
			// user cache.
			if (Constant.userCacheMap.get(userMsg.getAi64From() + "") != null) {
				Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
				intent.putExtra("bean", Constant.userCacheMap.get(userMsg.getAi64From() + ""));
				msgSSb.setSpan(new MyClickableSpan(context, intent), 16, 16 + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Title (0 to 8) and trailing text are red; the user name between them keeps its own
			// styling.
			msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Red tail runs from the end of the name to the end of the text, covering
			// "正在房间里happy呢！".
			msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 16 + userName.length(), sbuf.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (msg instanceof GiftNotify) {
			// 礼物消息通知
			GiftNotify giftMsg = (GiftNotify) msg;

			// 礼物信息[catchMap]
			Gifts tempGift = Constant.giftMsgCatchMap.get(giftMsg.getAiGiftID() + "");

			// Gift header uses the same "[sender]" layout as chat, but joins with "]送给[" and
			// always names a receiver.
			StringBuffer msgText = new StringBuffer();
			String fromID = giftMsg.getAi64UserFrom() + "";
			UserInfo temp = null;
			String tempFrom = null;
			String tempTo = null;
			String fromString = "[";
			// The raw sender ID is the default display name, replaced by the nickname only on a
			// cache hit.
			tempFrom = fromID;
			temp = Constant.userCacheMap.get(fromID);
			if (temp != null) {
				if (temp.isPeer() || temp.getMiVipLevel() != 0) {
					fromString += "~@f";
				}
				tempFrom = temp.getMpszNickName();
			}
			fromString += tempFrom;
			String toString = fromString + "]送给[";
			UserInfo tempTo2 = null;
			// Unlike chat, there is no special case for receiver 0; an uncached receiver is shown
			// as its ID.
			String toID = giftMsg.getAi64UserTo() + "";
			tempTo = toID;
			tempTo2 = Constant.userCacheMap.get(toID);
			if (tempTo2 != null) {
				if (tempTo2.isPeer() || tempTo2.getMiVipLevel() != 0) {
					toString += "~@t";
				}
				tempTo = tempTo2.getMpszNickName();
			}
			toString += tempTo;
			toString += "]";
			StringBuffer subString = new StringBuffer();
			// Unknown gift IDs fall back to "个" as the unit and get logged together with the gift
			// name and ID.
			if (tempGift == null) {
				LogUtil.log(TAG, "null====" + giftMsg.getApszGiftName() + "===" + giftMsg.getAiGiftID());
				subString.append(toString).append(giftMsg.getAiUseCount()).append("个").append(" ");
			} else {
				// Example result: "[Bob]送给[Amy]3" plus the gift's unit, a space and then the name,
				// as in "3朵 Rose".
				subString.append(toString).append(giftMsg.getAiUseCount()).append(tempGift.getGift_unit()).append(" ");
			}
			subString.append(giftMsg.getApszGiftName());
			subString.append(",");
			// 礼物图片占位
			subString.append("~@pic=~");
			// Text around the picture: "...Rose,~@pic=~,已收到10个", where the final number is the
			// receive count.
			subString.append(",");
			subString.append("已收到");
			subString.append(giftMsg.getAiRecvCount()).append("个");
			msgText.append(subString.toString());
			// The spans below use indexes from msgText, which is identical to the builder's text.
			msgSSb = new SpannableStringBuilder(msgText.toString());
			// A badged sender implies a cached temp, because the marker is only added on a cache
			// hit.
			int fromStart = msgText.toString().indexOf("~@f");
			if (fromStart != -1) {
				Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
				intent.putExtra("bean", temp);
				if (temp.isPeer()) {
					Drawable peer = PhotoAndPeer.getInstance().getPeerPho(temp, context.getResources());
					ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (temp.getMiVipLevel() != 0) {
					Drawable vip = PhotoAndPeer.getInstance().getVipPho(temp, context.getResources());
					ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				msgSSb.setSpan(new MyClickableSpan(Color.RED, context, intent), fromStart + 3, fromStart + 3 + tempFrom.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				if (temp != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", temp);
					// 跳过开头的[
					msgSSb.setSpan(new MyClickableSpan(Color.RED, context, intent), 1, tempFrom.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			// Receiver badge handling mirrors the chat branch; the marker is searched in the full
			// text.
			int toStart = msgText.toString().indexOf("~@t");
			if (tempTo2 != null && toStart != -1) {
				Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
				intent.putExtra("bean", tempTo2);
				if (tempTo2.isPeer()) {
					Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempTo2, context.getResources());
					ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (tempTo2.getMiVipLevel() != 0) {
					Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempTo2, context.getResources());
					ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (!tempTo.equals("")) {
					msgSSb.setSpan(new MyClickableSpan(context, intent), toStart + 3, toStart + 3 + tempTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			} else if (tempTo2 != null) {
				Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
				intent.putExtra("bean", tempTo2);
				// For a cached but unbadged receiver, the position is derived from the sender
				// part.
				int fromStart2 = msgText.toString().indexOf("~@f");
				if (fromStart2 != -1) {
					if (!tempTo.equals("")) {
						// With badged "Bob": fromStart2 1 + 3 + 3 + 2 + 2 = 11, the length of
						// "[~@fBob]送给[", so "Amy" spans 11 to 14.
						msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart2 + 3 + tempFrom.length() + 2 + 2, fromStart2 + 3 + tempFrom.length() + 2 + 2 + tempTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					if (!tempTo.equals("")) {
						// With unbadged "Bob": 1 + 3 + 2 + 2 = 8, the length of "[Bob]送给[".
						msgSSb.setSpan(new MyClickableSpan(context, intent), 1 + tempFrom.length() + 2 + 2, 1 + tempFrom.length() + 2 + 2 + tempTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			LogUtil.log(TAG, msgText.length() + "");
			// The gift picture placeholder is always present in this branch, so the check always
			// succeeds here.
			int startPosi = msgText.toString().indexOf("~@pic=~");
			if (startPosi != -1) {
				String giftID = giftMsg.getAiGiftID() + "";
				LogUtil.log(TAG, giftID + "==" + startPosi);
				if (tempGift != null) {

					// Picture URL is the gift's image base, then the gift ID, then "_a_t.png";
					// only known gifts have a base.
					String url = tempGift.getGift_image() + giftID + "_a_t.png";
					if (!StringUtil.isEmpty(url)) {
						final SpannableStringBuilder ssb = msgSSb;
						final int startIndex = startPosi;
						// The placeholder "~@pic=~" is seven characters long, so the span ends
						// seven past its start.
						final int endIndex = startPosi + 7;
						// Cached bitmaps are looked up by the text after the last "/" in the
						// "gift/" folder; on a miss, a request with a callback sets the span
						// later.
						Bitmap bm = ImageUtil.getBitmap(url.substring(url.lastIndexOf("/") + 1), "gift/");
						if (bm == null) {
							ImageUtil.getBitmap(url, "gift/", new ImageUtil.ImageCallback() {

								@Override
								public void imageLoaded(Bitmap bm, String url2) {
									if (url.equals(url2) && bm != null) {
										ssb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
								}
							});
						} else {
							ssb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}

				} else {
					// Unknown gift: the packaged default gift drawable is shown at its intrinsic
					// size instead of a remote picture.
					final SpannableStringBuilder ssb = msgSSb;
					final int startIndex = startPosi;
					final int endIndex = startPosi + 7;
					Drawable d = context.getResources().getDrawable(R.drawable.im_default_gift);
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					ssb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} else if (msg instanceof BigGiftNotifyInfo) {
			// 大礼物消息通知
			BigGiftNotifyInfo giftMsg = (BigGiftNotifyInfo) msg;

			// 礼物信息[catchMap]
			Gifts tempGift = Constant.giftMsgCatchMap.get(giftMsg.getMiGiftID() + "");

			// Big-gift text is built only from fields of the notification itself: nicknames and
			// peer or VIP levels, with no cache needed for the text.
			StringBuffer msgText = new StringBuffer();
			String fromString = "[";
			// 使用大礼物的信息
			String tempFrom = giftMsg.getMpszFromNick();
			// A badge marker is added when either the peer level or the VIP level carried in the
			// message is non-zero.
			if (giftMsg.getMbyFromPeerLevel() != 0 || giftMsg.getMbyFromVipLevel() != 0) {
				fromString += "~@f";
			}
			fromString += giftMsg.getMpszFromNick();
			String toString = fromString + "]送给[";
			if (giftMsg.getMbyToPeerLevel() != 0 || giftMsg.getMbyToVipLevel() != 0) {
				toString += "~@t";
			}
			String tempTo = giftMsg.getMpszToNick();
			toString += tempTo;
			toString += "]";
			StringBuffer subString = new StringBuffer();
			// Same unit fallback as ordinary gifts; there is no trailing received-count text.
			if (tempGift == null) {
				LogUtil.log(TAG, "null====" + giftMsg.getMpszGiftName() + "===" + giftMsg.getMiGiftID());
				subString.append(toString).append(giftMsg.getMiCount()).append("个").append(" ");
			} else {
				subString.append(toString).append(giftMsg.getMiCount()).append(tempGift.getGift_unit()).append(" ");
			}
			subString.append(giftMsg.getMpszGiftName());
			subString.append(",");
			// 礼物图片占位
			subString.append("~@pic=~");
			msgText.append(subString.toString());
			msgSSb = new SpannableStringBuilder(msgText.toString());

			// The cache is consulted only to decide between a clickable link (on a hit) and plain
			// red text (on a miss).
			UserInfo tempFromB = Constant.userCacheMap.get(giftMsg.getMi64FromID() + "");
			int fromStart = msgText.toString().indexOf("~@f");
			if (fromStart != -1) {
				Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
				intent.putExtra("bean", tempFromB);
				// 使用礼物消息中的等级
				if (giftMsg.getMbyFromPeerLevel() != 0) {
					// Badge drawables are chosen from the levels in the message; peer level wins
					// over VIP level.
					Drawable peer = PhotoAndPeer.getInstance().getPeerPho(giftMsg.getMbyFromPeerLevel(), context.getResources());
					ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (giftMsg.getMbyFromVipLevel() != 0) {
					Drawable vip = PhotoAndPeer.getInstance().getVipPho(giftMsg.getMbyFromVipLevel(), context.getResources());
					ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (tempFromB != null) {
					msgSSb.setSpan(new MyClickableSpan(Color.RED, context, intent), fromStart + 3, fromStart + 3 + tempFrom.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					// Sender not cached: the name is colored red but is not clickable.
					msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), fromStart + 3, fromStart + 3 + tempFrom.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				if (tempFromB != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempFromB);
					// 跳过开头的[
					msgSSb.setSpan(new MyClickableSpan(Color.RED, context, intent), 1, tempFrom.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					// Unbadged, uncached sender: red color over indexes 1 to 1+length, after the
					// "[".
					msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 1, tempFrom.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

			}

			// Receiver handling follows the same rules; an uncached receiver is shown in the
			// blue-violet color #5A5DFF instead of a link.
			UserInfo tempToB = Constant.userCacheMap.get(giftMsg.getMi64ToID() + "");
			int toStart = msgText.toString().indexOf("~@t");
			// A badged receiver name starts three characters after the "~@t" marker.
			if (toStart != -1) {
				Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
				intent.putExtra("bean", tempToB);
				if (giftMsg.getMbyToPeerLevel() != 0) {
					Drawable peer = PhotoAndPeer.getInstance().getPeerPho(giftMsg.getMbyToPeerLevel(), context.getResources());
					ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (giftMsg.getMbyToVipLevel() != 0) {
					Drawable vip = PhotoAndPeer.getInstance().getVipPho(giftMsg.getMbyToVipLevel(), context.getResources());
					ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// A link needs both a non-empty nickname and a cache hit. An empty nickname with a
				// cache hit gets no span at all.
				if (!tempTo.equals("") && tempToB != null) {
					msgSSb.setSpan(new MyClickableSpan(context, intent), toStart + 3, toStart + 3 + tempTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					if (tempToB == null) {
						msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#5A5DFF")), toStart + 3, toStart + 3 + tempTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				}

			} else {
				// No receiver badge: the receiver's position is derived from the sender part, with
				// the same offsets as the ordinary gift branch.
				Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
				intent.putExtra("bean", tempToB);
				int fromStart2 = msgText.toString().indexOf("~@f");
				if (fromStart2 != -1) {
					if (!tempTo.equals("") && tempToB != null) {
						// Badged sender "Bob" gives a start of 1+3+3+4 = 11, just after
						// "[~@fBob]送给[".
						msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart2 + 3 + tempFrom.length() + 2 + 2, fromStart2 + 3 + tempFrom.length() + 2 + 2 + tempTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						if (tempToB == null) {
							msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#5A5DFF")), fromStart2 + 3 + tempFrom.length() + 2 + 2, fromStart2 + 3 + tempFrom.length() + 2 + 2 + tempTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

					}
				} else {
					// Unbadged sender "Bob" gives a start of 1+3+4 = 8, just after "[Bob]送给[".
					if (!tempTo.equals("") && tempToB != null) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), 1 + tempFrom.length() + 2 + 2, 1 + tempFrom.length() + 2 + 2 + tempTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						if (tempToB == null) {
							msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#5A5DFF")), 1 + tempFrom.length() + 2 + 2, 1 + tempFrom.length() + 2 + 2 + tempTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

					}
				}
			}
			LogUtil.log(TAG, msgText.length() + "");
			int startPosi = msgText.toString().indexOf("~@pic=~");
			if (startPosi != -1) {
				String giftID = giftMsg.getMiGiftID() + "";
				LogUtil.log(TAG, giftID + "==" + startPosi);
				if (tempGift != null) {

					// Big-gift picture is resolved the same way as for ordinary gifts: cached
					// bitmap, then async download, or the default drawable for unknown gifts.
					String url = tempGift.getGift_image() + giftID + "_a_t.png";
					if (!StringUtil.isEmpty(url)) {
						final SpannableStringBuilder ssb = msgSSb;
						final int startIndex = startPosi;
						final int endIndex = startPosi + 7;
						Bitmap bm = ImageUtil.getBitmap(url.substring(url.lastIndexOf("/") + 1), "gift/");
						if (bm == null) {
							ImageUtil.getBitmap(url, "gift/", new ImageUtil.ImageCallback() {

								@Override
								public void imageLoaded(Bitmap bm, String url2) {
									if (url.equals(url2) && bm != null) {
										ssb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
								}
							});
						} else {
							ssb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}

				} else {
					final SpannableStringBuilder ssb = msgSSb;
					final int startIndex = startPosi;
					final int endIndex = startPosi + 7;
					Drawable d = context.getResources().getDrawable(R.drawable.im_default_gift);
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					ssb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} else if (msg instanceof UserBeOperated) {
			// 系统提示, 开头为提示图标
			String defulSystem = "~@pic=~";
			// 插入一个提示符号
			Drawable titleBit = context.getResources().getDrawable(R.drawable.icon_notice);
			// The notice icon keeps its intrinsic size and covers the leading "~@pic=~" in every
			// op-type case.
			titleBit.setBounds(0, 0, titleBit.getIntrinsicWidth(), titleBit.getIntrinsicHeight());
			// 类型
			UserBeOperated userOperate = (UserBeOperated) msg;
			// Each listed op type builds its own sentence; unlisted types fall to default and
			// leave msgSSb null.
			switch (userOperate.getByOpType()) {
			case 10:
				// 管理员任命临时管理员
				StringBuffer text1 = new StringBuffer(defulSystem);
				// "~@pic=~管理员[" is 11 characters long, so an unbadged manager name starts at index
				// 11 and a badged one at 14.
				text1.append("管理员[");
				String managerID = userOperate.getAi64ManagerID() + "";
				String managerNick = null, userNick = null;
				// On a manager cache miss, the raw ID is shown and no manager link is made.
				UserInfo tempInfo = Constant.userCacheMap.get(managerID);
				if (tempInfo != null) {
					if (tempInfo.isPeer() || tempInfo.getMiVipLevel() != 0) {
						text1.append("~@f");
					}
					managerNick = tempInfo.getMpszNickName();
					text1.append(managerNick).append("]");
				} else {
					managerNick = userOperate.getAi64ManagerID() + "";
					text1.append(managerNick).append("]");
				}
				// "]任命用户[" adds six characters between the manager name and the user name; the
				// offsets below rely on this.
				text1.append("任命用户");
				text1.append("[");
				String userID = userOperate.getAi64UserID() + "";
				// The user is looked up the same way; only a cached user gets a badge marker and a
				// link.
				UserInfo tempUserInfo = Constant.userCacheMap.get(userID);
				if (tempUserInfo != null) {
					if (tempUserInfo.isPeer() || tempUserInfo.getMiVipLevel() != 0) {
						text1.append("~@t");
					}
					userNick = tempUserInfo.getMpszNickName();
					text1.append(userNick).append("]");
				} else {
					userNick = userOperate.getAi64UserID() + "";
					text1.append(userNick).append("]");
				}
				text1.append("为临时管理员！");
				msgSSb = new SpannableStringBuilder(text1.toString());
				// The whole sentence is tinted green (#99CC00) first; the link and badge spans
				// below are laid over this tint.
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, defulSystem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 管理员部分
				int fromStart = text1.toString().indexOf("~@f");
				// A badged manager guarantees a cached tempInfo, since the marker is only appended
				// on a cache hit.
				if (fromStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (tempInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (tempInfo != null) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart + 3, fromStart + 3 + managerNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else {
					// Unbadged manager: the link spans from index 11 for the length of the
					// nickname.
					if (tempInfo != null) {
						Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
						intent.putExtra("bean", tempInfo);
						// 跳过"~@pic=~管理员["
						msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 4, managerNick.length() + defulSystem.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				// 用户部分
				int toStart = text1.toString().indexOf("~@t");
				// The user badge starts at the "~@t" index; for example, manager "Tom" and badged
				// user "Amy" put the marker at 20 and the name at 23 to 26.
				if (tempUserInfo != null && toStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempUserInfo);
					if (tempUserInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempUserInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempUserInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempUserInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (!userNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), toStart + 3, toStart + 3 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else if (tempUserInfo != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempUserInfo);
					int fromStart2 = text1.toString().indexOf("~@f");
					if (fromStart2 != -1) {
						if (!userNick.equals("")) {
							// Badged manager "Tom" with unbadged user: 11 + 3 + 3 + 6 = 23, the
							// length of "~@pic=~管理员[~@fTom]任命用户[".
							msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart2 + 3 + managerNick.length() + 6, fromStart2 + 3 + managerNick.length() + 6 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else {
						if (!userNick.equals("")) {
							// Unbadged manager "Tom": 7 + 4 + 3 + 6 = 20, the length of
							// "~@pic=~管理员[Tom]任命用户[".
							msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 4 + managerNick.length() + 6, defulSystem.length() + 4 + managerNick.length() + 6 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				break;
			// Reuses the variables declared in case 10; switch cases share one scope, so they are
			// reassigned, not redeclared.
			case 11:
				// 管理员取消临时管理员
				text1 = new StringBuffer(defulSystem);
				text1.append("管理员[");
				managerID = userOperate.getAi64ManagerID() + "";
				tempInfo = Constant.userCacheMap.get(managerID);
				if (tempInfo != null) {
					if (tempInfo.isPeer() || tempInfo.getMiVipLevel() != 0) {
						text1.append("~@f");
					}
					managerNick = tempInfo.getMpszNickName();
					text1.append(managerNick).append("]");
				} else {
					managerNick = userOperate.getAi64ManagerID() + "";
					text1.append(managerNick).append("]");
				}
				// "]取消了用户[" is seven characters long, which is why the user offsets below add 7
				// instead of 6.
				text1.append("取消了用户");
				text1.append("[");
				userID = userOperate.getAi64UserID() + "";
				tempUserInfo = Constant.userCacheMap.get(userID);
				if (tempUserInfo != null) {
					if (tempUserInfo.isPeer() || tempUserInfo.getMiVipLevel() != 0) {
						text1.append("~@t");
					}
					userNick = tempUserInfo.getMpszNickName();
					text1.append(userNick).append("]");
				} else {
					userNick = userOperate.getAi64UserID() + "";
					text1.append(userNick).append("]");
				}
				text1.append("的临时管理员权力！");
				msgSSb = new SpannableStringBuilder(text1.toString());
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, defulSystem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// 管理员部分
				int fromStart_1 = text1.toString().indexOf("~@f");
				if (fromStart_1 != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (tempInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart_1, fromStart_1 + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart_1, fromStart_1 + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (tempInfo != null) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart_1 + 3, fromStart_1 + 3 + managerNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else {
					if (tempInfo != null) {
						Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
						intent.putExtra("bean", tempInfo);
						msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 4, managerNick.length() + defulSystem.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				// 用户部分
				toStart = text1.toString().indexOf("~@t");
				if (tempUserInfo != null && toStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempUserInfo);
					if (tempUserInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempUserInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempUserInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempUserInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (!userNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), toStart + 3, toStart + 3 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else if (tempUserInfo != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempUserInfo);
					int fromStart2 = text1.toString().indexOf("~@f");
					if (fromStart2 != -1) {
						if (!userNick.equals("")) {
							// Badged manager: start is fromStart2 + 3 + name length + 7, which
							// skips the name and "]取消了用户[".
							msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart2 + 3 + managerNick.length() + 7, fromStart2 + 3 + managerNick.length() + 7 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else {
						if (!userNick.equals("")) {
							msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 4 + managerNick.length() + 7, defulSystem.length() + 4 + managerNick.length() + 7 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				break;
			// Mute notice; the connector "]已经暂时禁止了用户[" is eleven characters long, hence the 11 in
			// the user offsets.
			case 12:
				// 管理员禁止用户发言
				text1 = new StringBuffer(defulSystem);
				text1.append("管理员[");
				managerID = userOperate.getAi64ManagerID() + "";
				tempInfo = Constant.userCacheMap.get(managerID);
				if (tempInfo != null) {
					if (tempInfo.isPeer() || tempInfo.getMiVipLevel() != 0) {
						text1.append("~@f");
					}
					managerNick = tempInfo.getMpszNickName();
					text1.append(managerNick).append("]");
				} else {
					managerNick = userOperate.getAi64ManagerID() + "";
					text1.append(managerNick).append("]");
				}
				text1.append("已经暂时禁止了用户");
				text1.append("[");
				userID = userOperate.getAi64UserID() + "";
				tempUserInfo = Constant.userCacheMap.get(userID);
				if (tempUserInfo != null) {
					if (tempUserInfo.isPeer() || tempUserInfo.getMiVipLevel() != 0) {
						text1.append("~@t");
					}
					userNick = tempUserInfo.getMpszNickName();
					text1.append(userNick).append("]");
				} else {
					userNick = userOperate.getAi64UserID() + "";
					text1.append(userNick).append("]");
				}
				text1.append("的发言权！");
				msgSSb = new SpannableStringBuilder(text1.toString());
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, defulSystem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 管理员部分
				int fromStart_2 = text1.toString().indexOf("~@f");
				if (fromStart_2 != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (tempInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart_2, fromStart_2 + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart_2, fromStart_2 + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (tempInfo != null) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart_2 + 3, fromStart_2 + 3 + managerNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else {
					if (tempInfo != null) {
						Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
						intent.putExtra("bean", tempInfo);
						msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 4, managerNick.length() + defulSystem.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				// 用户部分
				toStart = text1.toString().indexOf("~@t");
				if (tempUserInfo != null && toStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempUserInfo);
					if (tempUserInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempUserInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempUserInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempUserInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (!userNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), toStart + 3, toStart + 3 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else if (tempUserInfo != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempUserInfo);
					int fromStart2 = text1.toString().indexOf("~@f");
					if (fromStart2 != -1) {
						if (!userNick.equals("")) {
							// With a badged manager "Tom": 11 + 3 + 3 + 11 = 28, the start of the
							// user name.
							msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart2 + 3 + managerNick.length() + 11, fromStart2 + 3 + managerNick.length() + 11 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else {
						if (!userNick.equals("")) {
							msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 4 + managerNick.length() + 11, defulSystem.length() + 4 + managerNick.length() + 11 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				break;
			// Only the user appears here, using the receiver marker "~@t"; no manager is looked
			// up.
			case 13:
				// 用户发言权恢复
				text1 = new StringBuffer(defulSystem);
				// "~@pic=~用户[" is ten characters long, so an unbadged user name starts at
				// defulSystem.length() + 3 = 10.
				text1.append("用户[");
				userID = userOperate.getAi64UserID() + "";
				tempInfo = Constant.userCacheMap.get(userID);
				if (tempInfo != null) {
					if (tempInfo.isPeer() || tempInfo.getMiVipLevel() != 0) {
						text1.append("~@t");
					}
					userNick = tempInfo.getMpszNickName();
					text1.append(userNick).append("]");
				} else {
					userNick = userOperate.getAi64UserID() + "";
					text1.append(userNick).append("]");
				}
				text1.append("的发言权已经恢复！");
				msgSSb = new SpannableStringBuilder(text1.toString());
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, defulSystem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A badged user name starts three characters after the marker, at 13.
				toStart = text1.toString().indexOf("~@t");
				if (tempInfo != null && toStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (tempInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (!userNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), toStart + 3, toStart + 3 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else if (tempInfo != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (!userNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 3, defulSystem.length() + 3 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				break;
			// Four op types share the leave-room text; the reason comes from the message's
			// description field.
			case 14:
			case 15:
			case 16:
			case 29:
				// 用户离开聊天室
				text1 = new StringBuffer(defulSystem);
				text1.append("用户[");
				userID = userOperate.getAi64UserID() + "";
				tempInfo = Constant.userCacheMap.get(userID);
				if (tempInfo != null) {
					if (tempInfo.isPeer() || tempInfo.getMiVipLevel() != 0) {
						text1.append("~@t");
					}
					userNick = tempInfo.getMpszNickName();
					text1.append(userNick).append("]");
				} else {
					userNick = userOperate.getAi64UserID() + "";
					text1.append(userNick).append("]");
				}
				text1.append("离开了聊天室，原因：");
				// The description is appended verbatim after "原因：" and is not styled separately.
				text1.append(userOperate.getApszDescribe());
				msgSSb = new SpannableStringBuilder(text1.toString());
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, defulSystem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				toStart = text1.toString().indexOf("~@t");
				if (tempInfo != null && toStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (tempInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (!userNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), toStart + 3, toStart + 3 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else if (tempInfo != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (!userNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 3, defulSystem.length() + 3 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				break;
			// Only the manager is linked; the removed user is shown by raw ID without any cache
			// lookup or span.
			case 17:
				// 管理员将用户从黑名单清除
				text1 = new StringBuffer(defulSystem);
				text1.append("管理员[");
				managerID = userOperate.getAi64ManagerID() + "";
				tempInfo = Constant.userCacheMap.get(managerID);
				if (tempInfo != null) {
					if (tempInfo.isPeer() || tempInfo.getMiVipLevel() != 0) {
						text1.append("~@f");
					}
					managerNick = tempInfo.getMpszNickName();
					text1.append(managerNick).append("]");
				} else {
					managerNick = userOperate.getAi64ManagerID() + "";
					text1.append(managerNick).append("]");
				}
				text1.append("将用户");
				text1.append("[");
				// The user ID is appended directly as a number, so no "~@t" marker can appear in
				// this sentence.
				text1.append(userOperate.getAi64UserID()).append("]");
				text1.append("从黑名单清除了！");
				msgSSb = new SpannableStringBuilder(text1.toString());
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, defulSystem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 管理员部分
				fromStart = text1.toString().indexOf("~@f");
				if (fromStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (tempInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (tempInfo != null) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart + 3, fromStart + 3 + managerNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else {
					if (tempInfo != null) {
						Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
						intent.putExtra("bean", tempInfo);
						msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 4, managerNick.length() + defulSystem.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				break;
			// Mic revoked; "]收回了[" is five characters long, hence the 5 in the user offsets.
			case 40:
				// 管理员收回用户的麦
				text1 = new StringBuffer(defulSystem);
				text1.append("管理员[");
				managerID = userOperate.getAi64ManagerID() + "";
				// Resets the values left over from earlier cases sharing the switch scope, though
				// both are reassigned below in every path.
				managerNick = null;
				userNick = null;
				tempInfo = Constant.userCacheMap.get(managerID);
				if (tempInfo != null) {
					if (tempInfo.isPeer() || tempInfo.getMiVipLevel() != 0) {
						text1.append("~@f");
					}
					managerNick = tempInfo.getMpszNickName();
					text1.append(managerNick).append("]");
				} else {
					managerNick = userOperate.getAi64ManagerID() + "";
					text1.append(managerNick).append("]");
				}
				text1.append("收回了");
				text1.append("[");
				userID = userOperate.getAi64UserID() + "";
				tempUserInfo = Constant.userCacheMap.get(userID);
				if (tempUserInfo != null) {
					if (tempUserInfo.isPeer() || tempUserInfo.getMiVipLevel() != 0) {
						text1.append("~@t");
					}
					userNick = tempUserInfo.getMpszNickName();
					text1.append(userNick).append("]");
				} else {
					userNick = userOperate.getAi64UserID() + "";
					text1.append(userNick).append("]");
				}
				text1.append("的麦！");
				msgSSb = new SpannableStringBuilder(text1.toString());
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, defulSystem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 管理员部分
				int fromStart_3 = text1.toString().indexOf("~@f");
				if (fromStart_3 != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (tempInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart_3, fromStart_3 + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart_3, fromStart_3 + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (tempInfo != null) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart_3 + 3, fromStart_3 + 3 + managerNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else {
					if (tempInfo != null) {
						Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
						intent.putExtra("bean", tempInfo);
						msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 4, managerNick.length() + defulSystem.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				// 用户部分
				toStart = text1.toString().indexOf("~@t");
				if (tempUserInfo != null && toStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempUserInfo);
					if (tempUserInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempUserInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempUserInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempUserInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (!userNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), toStart + 3, toStart + 3 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else if (tempUserInfo != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempUserInfo);
					int fromStart2 = text1.toString().indexOf("~@f");
					if (fromStart2 != -1) {
						if (!userNick.equals("")) {
							// Badged manager "Tom": 11 + 3 + 3 + 5 = 22, just after "]收回了[".
							msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart2 + 3 + managerNick.length() + 5, fromStart2 + 3 + managerNick.length() + 5 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else {
						if (!userNick.equals("")) {
							msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 4 + managerNick.length() + 5, defulSystem.length() + 4 + managerNick.length() + 5 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				break;
			// Mic given; "]把用户[" is also five characters long, so the offsets match the previous
			// case.
			case 41:
				// 管理员把用户递上麦
				text1 = new StringBuffer(defulSystem);
				text1.append("管理员[");
				managerID = userOperate.getAi64ManagerID() + "";
				managerNick = null;
				userNick = null;
				tempInfo = Constant.userCacheMap.get(managerID);
				if (tempInfo != null) {
					if (tempInfo.isPeer() || tempInfo.getMiVipLevel() != 0) {
						text1.append("~@f");
					}
					managerNick = tempInfo.getMpszNickName();
					text1.append(managerNick).append("]");
				} else {
					managerNick = userOperate.getAi64ManagerID() + "";
					text1.append(managerNick).append("]");
				}
				text1.append("把");
				text1.append("用户[");
				userID = userOperate.getAi64UserID() + "";
				tempUserInfo = Constant.userCacheMap.get(userID);
				if (tempUserInfo != null) {
					if (tempUserInfo.isPeer() || tempUserInfo.getMiVipLevel() != 0) {
						text1.append("~@t");
					}
					userNick = tempUserInfo.getMpszNickName();
					text1.append(userNick).append("]");
				} else {
					userNick = userOperate.getAi64UserID() + "";
					text1.append(userNick).append("]");
				}
				text1.append("递上麦！");
				msgSSb = new SpannableStringBuilder(text1.toString());
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, defulSystem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 管理员部分
				int fromStart_4 = text1.toString().indexOf("~@f");
				if (fromStart_4 != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (tempInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart_4, fromStart_4 + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart_4, fromStart_4 + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (tempInfo != null) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart_4 + 3, fromStart_4 + 3 + managerNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else {
					if (tempInfo != null) {
						Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
						intent.putExtra("bean", tempInfo);
						msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 4, managerNick.length() + defulSystem.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				// 用户部分
				toStart = text1.toString().indexOf("~@t");
				if (tempUserInfo != null && toStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempUserInfo);
					if (tempUserInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempUserInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempUserInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempUserInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, toStart, toStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (!userNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), toStart + 3, toStart + 3 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else if (tempUserInfo != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempUserInfo);
					int fromStart2 = text1.toString().indexOf("~@f");
					if (fromStart2 != -1) {
						if (!userNick.equals("")) {
							msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart2 + 3 + managerNick.length() + 5, fromStart2 + 3 + managerNick.length() + 5 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else {
						if (!userNick.equals("")) {
							// Unbadged manager "Tom": 7 + 4 + 3 + 5 = 19, just after
							// "~@pic=~管理员[Tom]把用户[".
							msgSSb.setSpan(new MyClickableSpan(context, intent), defulSystem.length() + 4 + managerNick.length() + 5, defulSystem.length() + 4 + managerNick.length() + 5 + userNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				break;
			// Unlisted op types produce no text and leave msgSSb null.
			default:
				break;
			}
		} else if (msg instanceof Prompt) {
			// 管理员权限提示
			// 0 献花功能开关, 1 公聊功能开关, 22 修改麦时, 33 提示语
			Prompt proMsg = (Prompt) msg;
			// 插入一个提示符号
			Drawable titleBit = context.getResources().getDrawable(R.drawable.icon_prompt);
			// The prompt icon keeps its intrinsic size and always covers the first seven
			// characters.
			titleBit.setBounds(0, 0, titleBit.getIntrinsicWidth(), titleBit.getIntrinsicHeight());
			if (proMsg.getAusPropType() == 33) {
				// Type 33 shows the message text as-is after the icon, tinted green, with no
				// links.
				String prompt = "~@pic=~" + proMsg.getMsg();
				LogUtil.log(TAG, prompt);
				msgSSb = new SpannableStringBuilder(prompt);
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			} else if (proMsg.getAusPropType() == 0) {
				// Types 0 and 1 differ only in the feature name; the value flag picks "开启" or
				// "关闭".
				StringBuilder promptBuilder = new StringBuilder("~@pic=~");
				promptBuilder.append("管理员[");
				// 获取用户信息
				String fromID = proMsg.getAi64ManagerID() + "";
				String fromNick = null;
				// A manager cache miss shows the raw ID with no link; a hit adds a link and, if
				// badged, a badge.
				UserInfo tempInfo = Constant.userCacheMap.get(fromID);
				if (tempInfo != null) {
					if (tempInfo.isPeer() || tempInfo.getMiVipLevel() != 0) {
						promptBuilder.append("~@f");
					}
					fromNick = tempInfo.getMpszNickName();
					promptBuilder.append(fromNick).append("]");
				} else {
					fromNick = proMsg.getAi64ManagerID() + "";
					promptBuilder.append(fromNick).append("]");
				}
				if (proMsg.isAbValue()) {
					promptBuilder.append("开启了献花功能");
				} else {
					promptBuilder.append("关闭了献花功能");
				}
				msgSSb = new SpannableStringBuilder(promptBuilder.toString());
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, "~@pic=~".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int fromStart = promptBuilder.toString().indexOf("~@f");
				// A badged manager's name starts at 14, just after "~@pic=~管理员[~@f".
				if (tempInfo != null && fromStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (tempInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (!fromNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart + 3, fromStart + 3 + fromNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else if (tempInfo != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (!fromNick.equals("")) {
						// Unbadged cached manager: the name starts at 7 + 4 = 11.
						msgSSb.setSpan(new MyClickableSpan(context, intent), "~@pic=~".length() + 4, "~@pic=~".length() + 4 + fromNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

			} else if (proMsg.getAusPropType() == 1) {
				StringBuilder promptBuilder = new StringBuilder("~@pic=~");
				promptBuilder.append("管理员[");
				// 获取用户信息
				String fromID = proMsg.getAi64ManagerID() + "";
				String fromNick = null;
				UserInfo tempInfo = Constant.userCacheMap.get(fromID);
				if (tempInfo != null) {
					if (tempInfo.isPeer() || tempInfo.getMiVipLevel() != 0) {
						promptBuilder.append("~@f");
					}
					fromNick = tempInfo.getMpszNickName();
					promptBuilder.append(fromNick).append("]");
				} else {
					fromNick = proMsg.getAi64ManagerID() + "";
					promptBuilder.append(fromNick).append("]");
				}
				if (proMsg.isAbValue()) {
					promptBuilder.append("开启了公聊功能");
				} else {
					promptBuilder.append("关闭了公聊功能");
				}
				msgSSb = new SpannableStringBuilder(promptBuilder.toString());
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, "~@pic=~".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int fromStart = promptBuilder.toString().indexOf("~@f");
				if (tempInfo != null && fromStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (tempInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (!fromNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart + 3, fromStart + 3 + fromNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else if (tempInfo != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (!fromNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), "~@pic=~".length() + 4, "~@pic=~".length() + 4 + fromNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} else if (proMsg.getAusPropType() == 22) {
				// Type 22 reports a mic-time change, starting with the same manager prefix as
				// types 0 and 1.
				StringBuilder promptBuilder = new StringBuilder("~@pic=~");
				promptBuilder.append("管理员[");
				// 获取用户信息
				String fromID = proMsg.getAi64ManagerID() + "";
				String fromNick = null;
				UserInfo tempInfo = Constant.userCacheMap.get(fromID);
				if (tempInfo != null) {
					if (tempInfo.isPeer() || tempInfo.getMiVipLevel() != 0) {
						promptBuilder.append("~@f");
					}
					fromNick = tempInfo.getMpszNickName();
					promptBuilder.append(fromNick).append("]");
				} else {
					fromNick = proMsg.getAi64ManagerID() + "";
					promptBuilder.append(fromNick).append("]");
				}
				// 消息格式: 麦序,分钟数
				String[] msgs = proMsg.getMsg().split(",");
				// Copies the prefix, then appends the change, for example "将1麦的麦时修改为：5分钟" from the
				// message "1,5"; the message must hold at least two comma-separated fields.
				StringBuilder promptBuilder2 = new StringBuilder(promptBuilder);
				promptBuilder2.append("将").append(msgs[0]).append("麦的麦时修改为：").append(msgs[1]).append("分钟");
				msgSSb = new SpannableStringBuilder(promptBuilder2.toString());
				msgSSb.setSpan(new ForegroundColorSpan(Color.parseColor("#99CC00")), 0, msgSSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgSSb.setSpan(new ImageSpan(titleBit, ImageSpan.ALIGN_BASELINE), 0, "~@pic=~".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The badge and link offsets are unchanged by the appended suffix, since the
				// manager part comes first.
				int fromStart = promptBuilder2.toString().indexOf("~@f");
				if (tempInfo != null && fromStart != -1) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (tempInfo.isPeer()) {
						Drawable peer = PhotoAndPeer.getInstance().getPeerPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (tempInfo.getMiVipLevel() != 0) {
						Drawable vip = PhotoAndPeer.getInstance().getVipPho(tempInfo, context.getResources());
						ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
						msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (!fromNick.equals("")) {
						msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart + 3, fromStart + 3 + fromNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else if (tempInfo != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", tempInfo);
					if (!fromNick.equals("")) {
						// The unbadged manager link again starts at index 11.
						msgSSb.setSpan(new MyClickableSpan(context, intent), "~@pic=~".length() + 4, "~@pic=~".length() + 4 + fromNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}

		} else if (msg instanceof ChatVerifyCode) {
			// 验证码信息
			ChatVerifyCode verifyCode = (ChatVerifyCode) msg;
			// Final so the download callback can compare it with the URL it reports.
			final String url = verifyCode.getUrl();
			String content = verifyCode.getName();
			StringBuffer msgText = new StringBuffer();
			// "请输入验证码：" is seven characters long, so the picture placeholder occupies 7 to 14.
			msgText.append("请输入验证码：");
			msgText.append("~@pic=~");
			msgSSb = new SpannableStringBuilder(msgText.toString());
			// 0-7, 验证码字样为红色
			ForegroundColorSpan giftSpart = new ForegroundColorSpan(Color.RED);
			// Only the prompt text (0 to 7) is red; the placeholder is covered by the picture once
			// it is available.
			msgSSb.setSpan(giftSpart, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// With an empty URL, no picture is requested and the raw placeholder stays visible.
			if (!StringUtil.isEmpty(url)) {
				// 验证码图片
				Bitmap bm = ImageUtil.getBitmap(url.substring(url.lastIndexOf("/") + 1), "verify/");
				// Cache miss: the download callback adds the image span to the returned builder
				// later, in the "verify/" folder.
				if (bm == null) {
					final SpannableStringBuilder ssb = msgSSb;
					ImageUtil.getBitmap(url, "verify/", new ImageUtil.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap bm, String url2) {
							if (url.equals(url2) && bm != null) {
								ssb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), 7, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					});
				} else {
					msgSSb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), 7, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} else if (msg instanceof FireWorks) {
			// 烟花
			FireWorks fireWorks = (FireWorks) msg;
			// Gift details are optional: without them the item name falls back to "烟花" and the
			// picture to the default drawable.
			Gifts tempGift = Constant.giftMsgCatchMap.get(fireWorks.getAiGiftID() + "");
			String fromString = "[";
			String name = "" + fireWorks.getAi64UserFrom();
			// The sender is looked up by the decimal ID; on a miss, the ID text is shown and no
			// link is made.
			UserInfo temp = Constant.userCacheMap.get(name);
			if (temp != null) {
				if (temp.isPeer() || temp.getMiVipLevel() != 0) {
					fromString += "~@f";
				}
				name = temp.getMpszNickName();
			}
			fromString += name;
			// For example "[Bob]发了3个烟花,~@pic=~" when the gift is unknown.
			String toString = fromString + "]发了";
			StringBuffer subString = new StringBuffer();
			subString.append(toString).append(fireWorks.getAiUseCount()).append("个");
			if (tempGift == null) {
				subString.append("烟花");
			} else {
				subString.append(tempGift.getGift_name());
			}
			subString.append(",");
			subString.append("~@pic=~");
			msgSSb = new SpannableStringBuilder(subString.toString());

			int fromStart = subString.toString().indexOf("~@f");
			// A badged sender implies a cached temp; the link covers the name after the
			// three-character marker.
			if (fromStart != -1) {
				Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
				intent.putExtra("bean", temp);
				if (temp.isPeer()) {
					Drawable peer = PhotoAndPeer.getInstance().getPeerPho(temp, context.getResources());
					ImageSpan imageSpan = new ImageSpan(peer, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (temp.getMiVipLevel() != 0) {
					Drawable vip = PhotoAndPeer.getInstance().getVipPho(temp, context.getResources());
					ImageSpan imageSpan = new ImageSpan(vip, ImageSpan.ALIGN_BASELINE);
					msgSSb.setSpan(imageSpan, fromStart, fromStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Unlike the chat and gift branches, this link uses MyClickableSpan without the
				// red color argument.
				msgSSb.setSpan(new MyClickableSpan(context, intent), fromStart + 3, fromStart + 3 + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				if (temp != null) {
					Intent intent = new Intent(context, RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", temp);
					// 跳过开头的[
					msgSSb.setSpan(new MyClickableSpan(context, intent), 1, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			// 烟花图片
			int startPosi = subString.toString().indexOf("~@pic=~");
			// The picture placeholder is always appended, so this branch always runs.
			if (startPosi != -1) {
				String giftID = fireWorks.getAiGiftID() + "";
				LogUtil.log(TAG, giftID + "==" + startPosi);
				if (tempGift != null) {

					// Same URL scheme as gift notifications: the gift's image base, then the gift
					// ID, then "_a_t.png".
					String giftUrl = tempGift.getGift_image() + giftID + "_a_t.png";
					if (!StringUtil.isEmpty(giftUrl)) {
						final SpannableStringBuilder ssb = msgSSb;
						final int startIndex = startPosi;
						final int endIndex = startPosi + 7;
						// The bitmap cache is looked up by the final path segment in "gift/"; on a
						// miss, the callback sets the span once the download arrives.
						Bitmap bm = ImageUtil.getBitmap(giftUrl.substring(giftUrl.lastIndexOf("/") + 1), "gift/");
						if (bm == null) {
							ImageUtil.getBitmap(giftUrl, "gift/", new ImageUtil.ImageCallback() {

								@Override
								public void imageLoaded(Bitmap bm, String url2) {
									// The callback checks that the URL matches and the bitmap is
									// non-null before spanning indexes startIndex to startIndex+7.
									if (giftUrl.equals(url2) && bm != null) {
										ssb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
								}
							});
						} else {
							ssb.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

					}
				} else {
					final SpannableStringBuilder ssb = msgSSb;
					final int startIndex = startPosi;
					final int endIndex = startPosi + 7;
					// Unknown firework gift: the bundled default gift drawable covers the
					// placeholder at once.
					Drawable d = context.getResources().getDrawable(R.drawable.im_default_gift);
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					ssb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

		}
		// A single exit point: every branch stores its builder in msgSSb, which stays null for
		// unhandled input or while the network flag is set.
		return msgSSb;
	}

}
