/*
 * Wraps one HTTP endpoint for the stage ranking and user spaces. Each request is a GET that picks
 * an action through the "ac" parameter, except two that POST a payload the UI has already
 * prepared. The JSON reply becomes an info object or a code/num/msg string map, which is posted to
 * an Android Handler under a fixed what value. Most public methods delegate to load (parse, then
 * send the success or failure what) or to sendMap (build the map). Space-scoped calls read the
 * owner id from a static field of StageUserSpaceActivity, so that field must be set first; each
 * call finishes its request before posting its message.
 */
package com.sina.show.bin;

import android.content.Context;
import android.os.Handler;

import com.sina.show.info.InfoStageMain;
import com.sina.show.info.InfoStageMainItem;
import com.sina.show.info.InfoStageSpaceLeaveMessage;
import com.sina.show.info.InfoStageSpaceLeaveMessageItem;
import com.sina.show.info.InfoStageSpaceList;
import com.sina.show.info.InfoStageSpaceLogDetail;
import com.sina.show.info.InfoStageSpaceLogDetailContent;
import com.sina.show.info.InfoStageSpaceLogDetailItem;
import com.sina.show.info.InfoStageSpaceMsg;
import com.sina.show.info.InfoStageSpaceMyAttention;
import com.sina.show.info.InfoStageSpaceMyAttentionItem;
import com.sina.show.info.InfoStageSpacePersonalData;
import com.sina.show.info.InfoStageSpacePersonalDynamic;
import com.sina.show.info.InfoStageSpacePersonalDynamicItem;
import com.sina.show.info.InfoStageSpacePersonalDynamicPhoto;
import com.sina.show.info.InfoStageSpacePhotoDetail;
import com.sina.show.info.InfoStageSpacePhotoDetailItem;
import com.sina.show.info.InfoStageSpacePhotoDetailList;
import com.sina.show.info.InfoStageSpacePhotoDetailListItem;
import com.sina.show.info.InfoStageSpaceSendRose;
import com.sina.show.info.InfoStageSpaceTaPhoto;
import com.sina.show.info.InfoStageSpaceTaPhotoItem;
import com.sina.show.info.InfoStageSpaceTakeOrAdd;
import com.sina.show.info.InfoStageSpaceTakePositionQueryList;
import com.sina.show.info.InfoStageSpaceVisitors;
import com.sina.show.info.InfoStageSpaceVisitorsItem;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.ktv.activity.StageUserSpaceActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 舞台排行与明星主播空间：资料、照片、动态、访客、赞、关注、留言、照片与日志的评论、抢位与送玫瑰。
 * 空间的主人为正在看的空间（StageUserSpaceActivity.spaceMasterID），操作者为当前用户。
 * 结果的 code：A00006 成功，A00007 失败；Map 结果带 code、num、msg。
 */
public class StageUserSpaceBin {
	private static final String TAG = StageUserSpaceBin.class.getSimpleName();

	/** 舞台与空间接口 */
	private static final String URL_SPACE = "http://client.ktvapp.example/show/space.api.php";

	/**
	 * CODE_OK is the only code the parsers treat as success; CODE_ERROR is filled in locally when
	 * no reply arrives, so the UI sees one code for both server and network failure.
	 */
	private static final String CODE_OK = "A00006";
	private static final String CODE_ERROR = "A00007";

	/** 照片、访客、关注每页条数 */
	private static final int PAGE_GRID = 20;
	/** 动态、留言、评论每页条数 */
	private static final int PAGE_LIST = 10;

	// ****************************空间*********************************

	/**
	 * 空间资料：500 InfoStageSpacePersonalData，508 失败
	 */
	public void loadStageUserPersionData(Context context, Handler handler) {
		// The parser copies fields even when the reply code is a failure and never returns null,
		// so 508 is sent only when the request returns null or throws; a server-side failure
		// arrives as 500 with that code.
		load(handler, 500, 508, "space", "&space=" + spaceMaster(), new Parser() {
			@Override
			public Object parse(JSONObject json) {
				InfoStageSpacePersonalData data = new InfoStageSpacePersonalData();
				data.setCode(json.optString("code"));
				data.setSid(json.optString("sid"));
				data.setNick(json.optString("nick"));
				data.setAvatar(json.optString("avatar"));
				data.setSignature(json.optString("signature"));
				data.setUtype(json.optString("utype"));
				data.setRid(json.optString("rid"));
				data.setIsfollow(json.optString("isfollow"));
				data.setIspraised(json.optString("ispraised"));
				data.setFans(json.optString("fans"));
				data.setPnum(json.optString("pnum"));
				return data;
			}
		});
	}

	/**
	 * TA的照片，每页 20：501 InfoStageSpaceTaPhoto，509 失败
	 */
	public void loadStageUserPhotos(Context context, Handler handler, Integer offset) {
		// With offset 40 the query gets "&offset=40&limit=20". A reply without "list" yields an
		// empty photo list rather than 509.
		load(handler, 501, 509, "photos", "&space=" + spaceMaster() + page(offset, PAGE_GRID), new Parser() {
			@Override
			public Object parse(JSONObject json) throws Exception {
				InfoStageSpaceTaPhoto photos = new InfoStageSpaceTaPhoto();
				photos.setCode(json.optString("code"));
				JSONArray arr = list(json);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					InfoStageSpaceTaPhotoItem item = new InfoStageSpaceTaPhotoItem();
					item.setAid(o.optString("aid"));
					item.setPid(o.optString("pid"));
					item.setPhoto_path(o.optString("photo_path"));
					item.setUpload_dt(o.optString("upload_dt"));
					photos.getList().add(item);
				}
				return photos;
			}
		});
	}

	/**
	 * 个人动态（日志与相册），每页 10：503 InfoStageSpacePersonalDynamic，606 失败
	 */
	public void loadStageUserPersionalDynamic(Context context, Handler handler, Integer offset) {
		// Entries carry a type field; only some carry a "content" photo array, so each item's
		// photo list may stay empty.
		load(handler, 503, 606, "dynamic", "&space=" + spaceMaster() + page(offset, PAGE_LIST), new Parser() {
			@Override
			public Object parse(JSONObject json) throws Exception {
				InfoStageSpacePersonalDynamic dynamic = new InfoStageSpacePersonalDynamic();
				dynamic.setCode(json.optString("code"));
				JSONArray arr = list(json);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					InfoStageSpacePersonalDynamicItem item = new InfoStageSpacePersonalDynamicItem();
					item.setId(o.optString("id"));
					item.setType(o.optString("type"));
					item.setTime(o.optString("time"));
					item.setLogContent(o.optString("logContent"));
					item.setIspraised(o.optString("ispraised"));
					item.setCnum(o.optString("cnum"));
					item.setPnum(o.optString("pnum"));
					JSONArray photos = o.optJSONArray("content");
					// The null check sits in the loop condition, so an entry without "content"
					// skips the inner loop instead of throwing.
					for (int j = 0; photos != null && j < photos.length(); j++) {
						InfoStageSpacePersonalDynamicPhoto photo = new InfoStageSpacePersonalDynamicPhoto();
						photo.setAid(photos.getJSONObject(j).optString("aid"));
						photo.setPid(photos.getJSONObject(j).optString("pid"));
						photo.setUrl(photos.getJSONObject(j).optString("url"));
						item.getContent().add(photo);
					}
					dynamic.getList().add(item);
				}
				return dynamic;
			}
		});
	}

	/**
	 * 来访者，最近的在前，每页 20：502 InfoStageSpaceVisitors，605 失败
	 */
	public void loadStageUserVisitors(Context context, Handler handler, Integer offset) {
		// Only uid and isspace are kept per visitor; any further details are not read from this
		// reply.
		load(handler, 502, 605, "visitors", "&space=" + spaceMaster() + page(offset, PAGE_GRID), new Parser() {
			@Override
			public Object parse(JSONObject json) throws Exception {
				InfoStageSpaceVisitors visitors = new InfoStageSpaceVisitors();
				visitors.setCode(json.optString("code"));
				JSONArray arr = list(json);
				for (int i = 0; i < arr.length(); i++) {
					InfoStageSpaceVisitorsItem item = new InfoStageSpaceVisitorsItem();
					item.setUid(arr.getJSONObject(i).optString("uid"));
					item.setIsspace(arr.getJSONObject(i).optString("isspace"));
					visitors.getList().add(item);
				}
				return visitors;
			}
		});
	}

	/**
	 * 赞空间：504 Map（code、num），607 失败
	 */
	public void sendStageUserPraise(Context context, Handler handler) {
		// The target value is a one-letter kind plus an id: "s" for the space owner here, "a" for
		// an album and "b" for a log in the other praise calls.
		sendMap(handler, 504, 607, "praise", "&target=s" + spaceMaster());
	}

	/**
	 * 空间的评论即空间留言的第一页：609
	 */
	public void sendStageUserComment(Context context, Handler handler) {
		// Delegates with offset 0, so the 609 reply is the first page and its list becomes null
		// when the space has no messages.
		loadStageUserLeaveMessage(context, handler, 0);
	}

	/**
	 * 关注：506 Map（code、num、msg），611 失败
	 */
	public void sendStageUserAttention(Context context, Handler handler) {
		sendMap(handler, 506, 611, "follow", "&space=" + spaceMaster());
	}

	/**
	 * 取消关注：648 Map（code、num、msg），649 失败
	 */
	public void loadStageCannelAttention(Handler handler) {
		// Same parameters as sendStageUserAttention; only the action differs, and failures go to
		// 649.
		sendMap(handler, 648, 649, "unfollow", "&space=" + spaceMaster());
	}

	/**
	 * 我关注的人，每页 20：507 InfoStageSpaceMyAttention（界面不处理失败，失败时不回）
	 */
	public void loadStageUserMyAttention(Context context, Handler handler, Integer offset) {
		// No space parameter is sent: the list belongs to the signed-in user, identified only by
		// the credentials get appends. A fail of 0 means nothing is posted when the parser rejects
		// the reply.
		load(handler, 507, 0, "follows", page(offset, PAGE_GRID), new Parser() {
			@Override
			public Object parse(JSONObject json) throws Exception {
				// Returning null here makes load drop the reply, because the failure value is 0.
				if (!CODE_OK.equals(json.optString("code"))) {
					return null;
				}
				InfoStageSpaceMyAttention attention = new InfoStageSpaceMyAttention();
				JSONArray arr = list(json);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					InfoStageSpaceMyAttentionItem item = new InfoStageSpaceMyAttentionItem();
					item.setUid(o.optString("uid"));
					item.setIsspace(o.optString("isspace"));
					item.setNick(o.optString("nick"));
					item.setAvatar(o.optString("avatar"));
					item.setRid(o.optString("rid"));
					attention.getMyAttentionItems().add(item);
				}
				return attention;
			}
		});
	}

	// ****************************舞台排行*********************************

	/**
	 * 舞台排行（最多 100 名）：600 InfoStageMain，601 失败，602 没有数据
	 */
	public void loadStageRankingData(Handler handler) {
		// Unlike load, this separates an empty successful list (602) from failure (601); a null
		// reply, a non-success code and any exception all reach the 601 at the end.
		try {
			JSONObject json = get("ranking", "");
			if (json != null && CODE_OK.equals(json.optString("code"))) {
				InfoStageMain main = new InfoStageMain();
				main.setPeriod(json.optString("period"));
				JSONArray arr = list(json);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					InfoStageMainItem item = new InfoStageMainItem();
					item.setUser_id(o.optString("user_id"));
					item.setPhoto_path(o.optString("photo_path"));
					item.setState(o.optString("state"));
					main.getStageMainItemList().add(item);
				}
				if (main.getStageMainItemList().isEmpty()) {
					handler.sendEmptyMessage(602);
				} else {
					handler.obtainMessage(600, main).sendToTarget();
				}
				// The early return stops the trailing 601 from following a 600 or 602.
				return;
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "loadStageRankingData: " + e);
		}
		handler.sendEmptyMessage(601);
	}

	// ****************************空间留言*********************************

	/**
	 * 空间留言，最新的在前，每页 10：609 InfoStageSpaceLeaveMessage，一条留言都没有时列表为 null（界面显示沙发）。
	 * 界面不处理失败，失败时不回
	 */
	public void loadStageUserLeaveMessage(Context context, Handler handler, final Integer offset) {
		// offset is final because the anonymous parser reads it when it calls isNone.
		load(handler, 609, 0, "comments", "&target=m" + spaceMaster() + page(offset, PAGE_LIST), new Parser() {
			@Override
			public Object parse(JSONObject json) throws Exception {
				if (!CODE_OK.equals(json.optString("code"))) {
					return null;
				}
				InfoStageSpaceLeaveMessage messages = new InfoStageSpaceLeaveMessage();
				JSONArray arr = list(json);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					InfoStageSpaceLeaveMessageItem item = new InfoStageSpaceLeaveMessageItem();
					parseComment(item, o);
					// The message id is the same "cid" field parseComment already stored as the
					// comment id.
					item.setMessage_id(o.optString("cid"));
					item.setSpace_user_nick(o.optString("space_user_nick"));
					messages.getLeaveMessageItemList().add(item);
				}
				// Only the first page is checked. Offset 0 with an empty list gives a null list
				// (the sofa view); offset 10 with an empty list keeps an empty list, meaning no
				// further pages.
				if (isNone(json, offset)) {
					messages.setLeaveMessageItemList(null);
				}
				return messages;
			}
		});
	}

	/**
	 * 给空间留言：624 Map（code）
	 */
	public void loadStageSendLeaveMessage(Handler handler, String text) {
		// The text is URL-encoded because it goes straight into the query string, where spaces,
		// "&" or non-ASCII characters would otherwise break the parameters.
		sendMap(handler, 624, 0, "comment", "&target=m" + spaceMaster() + "&text=" + encode(text));
	}

	/**
	 * 回复留言：628 Map（code）
	 */
	public void loadStageSendLeaveMessageReply(Handler handler, String messageId, String text) {
		// A reply names only the message cid; the space owner is not sent.
		sendMap(handler, 628, 0, "reply", "&cid=" + encode(messageId) + "&text=" + encode(text));
	}

	/**
	 * 删除留言（自己写的，或自己空间里的）：626 Map（code）
	 */
	public void loadStageDelLeaveMessage(Handler handler, String messageId) {
		sendMap(handler, 626, 0, "delete", "&cid=" + encode(messageId));
	}

	// ****************************照片*********************************

	/**
	 * 照片（相册 aid）的评论，每页 10：611 InfoStageSpacePhotoDetail，一条评论都没有时列表为 null；639 失败
	 */
	public void loadStageTaPhotoDetailsData(Context context, Handler handler, final Integer offset, String aid) {
		// The parser never returns null, so 639 means no reply or an exception; an empty first
		// page gives a null list, as for space messages.
		load(handler, 611, 639, "comments", "&target=a" + encode(aid) + page(offset, PAGE_LIST), new Parser() {
			@Override
			public Object parse(JSONObject json) throws Exception {
				InfoStageSpacePhotoDetail detail = new InfoStageSpacePhotoDetail();
				detail.setCode(json.optString("code"));
				detail.setCnum(json.optString("cnum"));
				detail.setPnum(json.optString("pnum"));
				JSONArray arr = list(json);
				for (int i = 0; i < arr.length(); i++) {
					InfoStageSpacePhotoDetailItem item = new InfoStageSpacePhotoDetailItem();
					parseComment(item, arr.getJSONObject(i));
					detail.getList().add(item);
				}
				if (isNone(json, offset)) {
					detail.setList(null);
				}
				return detail;
			}
		});
	}

	/**
	 * 相册 aid 的全部照片：615 InfoStageSpacePhotoDetailList（界面不处理失败，失败时不回）
	 */
	public void loadStagePhotoDetailsListData(Context context, Handler handler, String aid) {
		// Asks for one page of up to 100 photos from offset 0; there is no paging for this album
		// view.
		load(handler, 615, 0, "photos", "&aid=" + encode(aid) + page(0, 100), new Parser() {
			@Override
			public Object parse(JSONObject json) throws Exception {
				if (!CODE_OK.equals(json.optString("code"))) {
					return null;
				}
				InfoStageSpacePhotoDetailList photos = new InfoStageSpacePhotoDetailList();
				photos.setCode(json.optString("code"));
				JSONArray arr = list(json);
				for (int i = 0; i < arr.length(); i++) {
					InfoStageSpacePhotoDetailListItem item = new InfoStageSpacePhotoDetailListItem();
					item.setPid(arr.getJSONObject(i).optString("pid"));
					item.setPhoto_path(arr.getJSONObject(i).optString("photo_path"));
					photos.getList().add(item);
				}
				return photos;
			}
		});
	}

	/**
	 * 评论照片：630 Map（code），639 网络失败
	 */
	public void loadStageSendPhotoMessage(Handler handler, String aid, String text) {
		// 639 is also the failure what for the photo comment list and for the other photo comment
		// calls.
		sendMap(handler, 630, 639, "comment", "&target=a" + encode(aid) + "&text=" + encode(text));
	}

	/**
	 * 回复照片评论里的 toUid：632 Map（code），639 网络失败
	 */
	public void loadStageSendPhotoMessageReply(Handler handler, String aid, String toUid, String text) {
		// Photo replies reuse the "comment" action and add a "to" user, whereas message and log
		// replies use the "reply" action with a cid.
		sendMap(handler, 632, 639, "comment", "&target=a" + encode(aid) + "&to=" + encode(toUid) + "&text="
				+ encode(text));
	}

	/**
	 * 删除照片评论：638 Map（code），639 网络失败
	 */
	public void loadStageDelPhotoMessage(Handler handler, String cid) {
		sendMap(handler, 638, 639, "delete", "&cid=" + encode(cid));
	}

	/**
	 * 赞照片（相册 aid）：646 Map（code、num），647 失败
	 */
	public void loadStagePraisePhoto(Handler handler, String aid) {
		sendMap(handler, 646, 647, "praise", "&target=a" + encode(aid));
	}

	// ****************************日志*********************************

	/**
	 * 日志内容：636 InfoStageSpaceLogDetailContent（失败时 code 为 A00007）
	 */
	public void loadStageGetLogMessage(Handler handler, String bid) {
		// The preset failure code means exactly one 636 is always sent: on a null reply or an
		// exception it still carries A00007.
		InfoStageSpaceLogDetailContent content = new InfoStageSpaceLogDetailContent();
		content.setCode(CODE_ERROR);
		try {
			JSONObject json = get("log", "&bid=" + encode(bid));
			if (json != null) {
				content.setCode(json.optString("code"));
				content.setNick(json.optString("nick"));
				content.setContent(json.optString("content"));
				content.setIspraised(json.optString("ispraised"));
				content.setCnum(json.optString("cnum"));
				content.setPnum(json.optString("pnum"));
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "loadStageGetLogMessage: " + e);
		}
		handler.obtainMessage(636, content).sendToTarget();
	}

	/**
	 * 日志的评论，每页 10：613 InfoStageSpaceLogDetail，一条评论都没有时列表为 null（失败时 code 为 A00007）
	 */
	public void loadStageTaLogDetailsData(Handler handler, Integer offset, String bid) {
		InfoStageSpaceLogDetail detail = new InfoStageSpaceLogDetail();
		detail.setCode(CODE_ERROR);
		// bid is stored before the request, so the UI can tell which log the 613 reply belongs to
		// even when it failed.
		detail.setBid(bid);
		try {
			JSONObject json = get("comments", "&target=b" + encode(bid) + page(offset, PAGE_LIST));
			if (json != null) {
				detail.setCode(json.optString("code"));
				JSONArray arr = list(json);
				for (int i = 0; i < arr.length(); i++) {
					InfoStageSpaceLogDetailItem item = new InfoStageSpaceLogDetailItem();
					parseComment(item, arr.getJSONObject(i));
					detail.getList().add(item);
				}
				// Same first-page rule as the space messages: only an empty reply at offset 0 or
				// null nulls the list.
				if (isNone(json, offset)) {
					detail.setList(null);
				}
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "loadStageTaLogDetailsData: " + e);
		}
		// Sent unconditionally; the UI must check the code rather than expect a separate failure
		// what.
		handler.obtainMessage(613, detail).sendToTarget();
	}

	/**
	 * 评论日志：634 Map（code）
	 */
	public void loadStageSendLogMessage(Handler handler, String bid, String text) {
		sendMap(handler, 634, 0, "comment", "&target=b" + encode(bid) + "&text=" + encode(text));
	}

	/**
	 * 回复日志的评论 cid：640 Map（code）
	 */
	public void loadStageSendLogMessageReply(Handler handler, String bid, String cid, String text) {
		sendMap(handler, 640, 0, "reply", "&cid=" + encode(cid) + "&text=" + encode(text));
	}

	/**
	 * 删除日志的评论：642 Map（code、msg）
	 */
	public void loadStageDelLogMessage(Handler handler, String cid) {
		sendMap(handler, 642, 0, "delete", "&cid=" + encode(cid));
	}

	/**
	 * 赞日志：644 Map（code、num），645 失败
	 */
	public void loadStagePraiseLog(Handler handler, String bid) {
		// Same praise action as the space and photo praise calls, with target kind "b".
		sendMap(handler, 644, 645, "praise", "&target=b" + encode(bid));
	}

	// ****************************抢位、送玫瑰*********************************

	/**
	 * 抢位信息（我的玫瑰、我的出价、第一名的出价）：618 InfoStageSpaceTakePositionQueryList，619 超时
	 */
	public void loadStageTakePositionQueryListData(Handler handler) {
		// The parser copies whatever fields are present and never returns null, so 619 is sent
		// only when no reply arrives or parsing throws.
		load(handler, 618, 619, "position", "", new Parser() {
			@Override
			public Object parse(JSONObject json) {
				InfoStageSpaceTakePositionQueryList query = new InfoStageSpaceTakePositionQueryList();
				parseMsg(query, json);
				query.setAmount(json.optString("amount"));
				query.setCur(json.optString("cur"));
				query.setTop1(json.optString("top1"));
				return query;
			}
		});
	}

	/**
	 * 抢位或加价，data 为界面加密好的请求：620 InfoStageSpaceTakeOrAdd（失败时 result 为 false）
	 */
	public void loadStageTakePositionOrAddData(Handler handler, String data) {
		// The preset message is what the UI shows when no reply is parsed; this method never sets
		// result itself.
		InfoStageSpaceTakeOrAdd take = new InfoStageSpaceTakeOrAdd();
		take.setMsg("网络连接失败");
		try {
			// data is sent unchanged as the "data" form field, and post adds no user id or
			// password, so the payload must identify the user.
			JSONObject json = post("take", data);
			if (json != null) {
				parseMsg(take, json);
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "loadStageTakePositionOrAddData: " + e);
		}
		handler.obtainMessage(620, take).sendToTarget();
	}

	/**
	 * 送玫瑰，data 为界面加密好的请求：622 InfoStageSpaceSendRose，623 超时
	 */
	public void loadStageTakePositionSendRose(Handler handler, String data) {
		// Any parsed reply, whatever its result flag, is posted as 622; 623 covers only a null
		// reply or an exception.
		try {
			JSONObject json = post("rose", data);
			if (json != null) {
				InfoStageSpaceSendRose rose = new InfoStageSpaceSendRose();
				parseMsg(rose, json);
				handler.obtainMessage(622, rose).sendToTarget();
				return;
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "loadStageTakePositionSendRose: " + e);
		}
		handler.sendEmptyMessage(623);
	}

	// ****************************工具*********************************

	/** 把接口的结果转成界面要的对象，null 为失败 */
	private interface Parser {
		/**
		 * Returning null tells load to treat the reply as a failure.
		 */
		Object parse(JSONObject json) throws Exception;
	}

	/**
	 * 请求 ac，结果经 parser 以 what 发出。网络失败或出错时发 fail（为 0 时界面没有失败的处理，不发）
	 */
	private void load(Handler handler, int what, int fail, String ac, String params, Parser parser) {
		// obj stays null when the reply is null, when parse throws (logged under the action name)
		// or when the parser rejects the code.
		Object obj = null;
		try {
			JSONObject json = get(ac, params);
			obj = json == null ? null : parser.parse(json);
		} catch (Exception e) {
			LogUtil.log(TAG, ac + ": " + e);
		}
		// For example, what 609 and fail 0: a success posts the messages object, and anything else
		// posts nothing.
		if (obj != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		} else if (fail != 0) {
			handler.sendEmptyMessage(fail);
		}
	}

	/**
	 * 以当前用户（游客不带）请求 ac，网络失败为 null
	 */
	private JSONObject get(String ac, String params) throws Exception {
		// Credentials are appended only for a signed-in user who is not a guest; otherwise the
		// request carries no user fields at all.
		LocalUserInfo me = AppKernelManager.localUserInfo;
		String user = me == null || Constant.isGuest ? "" : "&user_id=" + me.getAiUserId() + "&pwd="
				+ UserHallBin.pwd(me);
		// params is appended directly, so every caller's string must begin with "&" or be empty;
		// for example "space" gives "?ac=space&user_id=…&pwd=…&space=…".
		String result = HttpUtil.queryStringForGet(URL_SPACE + "?ac=" + ac + user + params);
		// A non-JSON body makes the JSONObject constructor throw, which reaches the caller's catch
		// rather than returning null.
		return result == null ? null : new JSONObject(result);
	}

	private JSONObject post(String ac, String data) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", ac);
		params.put("data", data);
		// Only ac and data are posted; the URL itself carries no query parameters.
		String result = HttpUtil.queryStringForPost(URL_SPACE, params);
		return result == null ? null : new JSONObject(result);
	}

	/**
	 * 结果为 Map（code、num、msg）的请求。网络失败时发 fail；fail 为 0（界面没有失败的处理）时仍发 what，code 为 A00007
	 */
	private void sendMap(Handler handler, int what, int fail, String ac, String params) {
		JSONObject json = null;
		try {
			json = get(ac, params);
		} catch (Exception e) {
			LogUtil.log(TAG, ac + ": " + e);
		}
		// A network failure with a nonzero fail sends only that empty message. With fail 0 the
		// code continues and builds a map that marks the failure.
		if (json == null && fail != 0) {
			handler.sendEmptyMessage(fail);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// optString returns an empty string for missing keys, so num and msg are empty whenever
		// the server omits them.
		map.put("code", json == null ? CODE_ERROR : json.optString("code"));
		map.put("num", json == null ? "" : json.optString("num"));
		// Fixed text for the UI when no reply arrived, so calls with fail 0 still have a message
		// to show.
		map.put("msg", json == null ? "网络连接失败" : json.optString("msg"));
		handler.obtainMessage(what, map).sendToTarget();
	}

	/**
	 * 正在看的空间的主人，StageUserSpaceActivity.spaceMasterID（打开空间时的 "userID"）
	 */
	private String spaceMaster() {
		// Reads the static field at call time, so a request made after another space is opened
		// uses the new owner.
		return encode(StageUserSpaceActivity.spaceMasterID);
	}

	private String page(Integer offset, int limit) {
		// A null offset is sent as 0; for example page(null, 10) gives "&offset=0&limit=10".
		return "&offset=" + (offset == null ? 0 : offset) + "&limit=" + limit;
	}

	/** 第一页就没有一条 */
	private boolean isNone(JSONObject json, Integer offset) {
		// true only for the first page (offset null or 0) with no entries; later empty pages
		// return false.
		return (offset == null || offset == 0) && list(json).length() == 0;
	}

	private JSONArray list(JSONObject json) {
		// A missing or non-array "list" becomes an empty array, so parsers loop zero times instead
		// of failing.
		JSONArray arr = json.optJSONArray("list");
		return arr == null ? new JSONArray() : arr;
	}

	/**
	 * Shared by message, photo and log comments, so their item classes must be this type or extend
	 * it. reply_uid defaults to "0" rather than an empty string when absent.
	 */
	private void parseComment(InfoStageSpaceLogDetailItem item, JSONObject o) {
		item.setCid(o.optString("cid"));
		item.setUser_id(o.optString("user_id"));
		item.setUser_nick(o.optString("user_nick"));
		item.setReply_uid(o.optString("reply_uid", "0"));
		item.setReply_uid_nick(o.optString("reply_uid_nick"));
		item.setMessage(o.optString("message"));
		item.setUser_avatar(o.optString("user_avatar"));
		item.setReply_uid_avatar(o.optString("reply_uid_avatar"));
	}

	private void parseMsg(InfoStageSpaceMsg msg, JSONObject json) {
		// optBoolean yields false when "result" is missing or not a boolean.
		msg.setResult(json.optBoolean("result"));
		msg.setMsg(json.optString("msg"));
	}

	private String encode(String s) {
		// Encodes with UTF-8 for every value placed in a query string.
		return StringUtil.urlEncode(s, "UTF-8");
	}
}
