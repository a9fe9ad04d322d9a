/*
 * Fetches hall and room-list data over HTTP on the worker thread and answers the caller's handler
 * with one message code per outcome, through UserHallBin.send. Most endpoints share the {result,
 * list} form read by list(). The room endpoints go through publicUrl; UtilJSON parses their
 * replies into Constant.roomInfoMap, and roomsOf then picks from that map the rooms a reply names.
 * Several calls also refill shared state: Constant.activityList, Constant.anchorStoreMap, the
 * local theme table and the recent-room list. Errors are logged and mapped to a failure code,
 * often 3.
 */
package com.sina.show.bin;

import static com.sina.show.bin.UserHallBin.send;

import android.content.Context;
import android.os.Handler;

import com.sina.show.dao.DaoInfoTheme;
import com.sina.show.dao.DaoLateRoom;
import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoApp;
import com.sina.show.info.InfoChartsGift;
import com.sina.show.info.InfoChartsPerson;
import com.sina.show.info.InfoChartsRich;
import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoValue;
import com.sina.show.info.InfoWage;
import com.sina.show.info.STLRoomTheme;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilManager;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.MD5Util;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间与广场的数据：活动、房间搜索、热门房间、推荐应用、排行榜、充值记录、房间工资、360下载地址、
 * 房间主题与房间列表、热门主播、收藏与最近访问的房间、收藏的主播。
 * 由 ControllerService 的工作线程调用，异常不外抛：失败时回复各界面的失败消息。
 */
public class RoomMsgBin {
	private static final String TAG = RoomMsgBin.class.getSimpleName();

	/** 房间列表：type 1 主题，2 房间，3 房间人数，5 按ID搜索，6 按名称搜索；chk = md5(type + entry + 搜索词 + key) */
	public static final String URL_PUBLIC = "http://api.example:10082/fcgi-bin/get_public.fcgi?type=%d&entry=13%s&chk=%s";
	public static final String URL_HOTUSER = "http://hotlist.example:18020/fcgi_bin/get_hot_anchors.fcgi?product=13&role=13";
	public static final String URL_ACTIVITY = "http://client.ktvapp.example/show/activity.api.php?entry=13";
	public static final String URL_APPLIST = "http://client.ktvapp.example/show/applist.api.php?entry=13";
	/** type: rich, gift, person；time: day, week, month, year */
	public static final String URL_CHARTS = "http://client.ktvapp.example/show/charts.api.php?type=%s&time=%s";
	public static final String URL_PAYLOG = "http://client.ktvapp.example/show/paylog.api.php?uid=%d&lastMonth=%s&lastPayTime=%s";
	/** ac: msg 工资信息，get 领取工资 */
	public static final String URL_WAGE = "http://client.ktvapp.example/show/wage.api.php?ac=%s&room_id=%d&uid=%d";
	public static final String URL_360 = "http://client.ktvapp.example/show/360.api.php?package=%s";
	/** 收藏的主播 */
	public static final String URL_STOREANCHOR = "http://client.ktvapp.example/show/store.api.php?ac=anchor&user_id=%s&pwd=%s";

	/** 没有界面接收的任务的回复：房间主题、房间列表、热门主播、最近访问的房间 */
	public static final int MSG_ROOMTHEME = 184;
	public static final int MSG_ROOM = 185;
	public static final int MSG_HOTUSER = 186;
	public static final int MSG_LATEST = 187;
	/** 收藏的主播已放入 Constant.anchorStoreMap */
	public static final int MSG_STOREANCHOR = 188;

	/** 热门房间条数 */
	private static final int HOT_COUNT = 20;

	/** 上次拉取的活动列表，下次先显示它 */
	private ArrayList<InfoActivity> mArrActivity;

	// ===================广场==========================

	/**
	 * 活动列表：先以 160 回复上次的列表，取到新列表后放入 Constant.activityList，以 161 回复
	 */
	public void loadActivityList(Handler handler) {
		try {
			// The cached list goes out first, as a copy, so the screen has something to show
			// before the network answers. On the first call nothing is sent here.
			if (mArrActivity != null) {
				send(handler, 160, 0, new ArrayList<InfoActivity>(mArrActivity));
			}
			// A failed request and a result other than "succ" both end in 3, and mArrActivity
			// keeps the previous list.
			JSONArray arr = list(HttpUtil.queryStringForGet(URL_ACTIVITY));
			if (arr == null) {
				send(handler, 3, 0, null);
				return;
			}
			ArrayList<InfoActivity> data = new ArrayList<InfoActivity>();
			for (int i = 0; i < arr.length(); i++) {
				InfoActivity info = new InfoActivity();
				info.setName(arr.getJSONObject(i).getString("name"));
				info.setUrl(arr.getJSONObject(i).getString("url"));
				data.add(info);
			}
			// The cache and Constant.activityList are replaced only after every entry has parsed,
			// so one bad entry leaves both unchanged.
			mArrActivity = data;
			Constant.activityList.clear();
			Constant.activityList.addAll(data);
			// The reply carries a copy, so the screen does not share the cached list.
			send(handler, 161, 0, new ArrayList<InfoActivity>(data));
		} catch (Exception e) {
			LogUtil.log(TAG, "loadActivityList " + e);
			send(handler, 3, 0, null);
		}
	}

	/**
	 * 按房间ID查找：180 房间，181 没有或失败
	 */
	public void findRoomById(Handler handler, Integer roomId) {
		// The first search hit is taken as the room. A failed request and an empty result both
		// give 181.
		ArrayList<InfoRoom> rooms = search(5, "&search_id=", "" + roomId);
		if (rooms != null && rooms.size() > 0) {
			send(handler, 180, 0, rooms.get(0));
		} else {
			send(handler, 181, 0, null);
		}
	}

	/**
	 * 按房间名查找：182 房间列表，183 没有
	 */
	public void findRoomByName(Handler handler, String name) {
		ArrayList<InfoRoom> rooms = search(6, "&search_name=", name);
		// Unlike the ID search, this one tells a network failure (null) apart from no match.
		if (rooms == null) {
			send(handler, 3, 0, null);
		} else if (rooms.size() > 0) {
			send(handler, 182, 0, rooms);
		} else {
			send(handler, 183, 0, null);
		}
	}

	/**
	 * 热门房间：人数最多的房间，163 成功，164 失败
	 */
	public void loadHotRoom(Handler handler) {
		ArrayList<InfoRoom> rooms = hotRooms(0);
		send(handler, rooms == null ? 164 : 163, 0, rooms);
	}

	/**
	 * 推荐房间：除 roomId 之外人数最多的房间，以 207 回复（房间界面的房间列表）
	 */
	public void loadRecommendRoom(Handler handler, String roomId) {
		// Only an ID made of digits excludes a room. Null, blank or any other text gives 0, which
		// excludes nothing unless some room has ID 0.
		boolean isId = roomId != null && roomId.trim().matches("\\d+");
		ArrayList<InfoRoom> rooms = hotRooms(isId ? Long.parseLong(roomId.trim()) : 0);
		send(handler, rooms == null ? 3 : 207, 0, rooms);
	}

	/**
	 * 推荐应用：165 成功，166 失败
	 */
	public void loadAppList(Handler handler) {
		try {
			JSONArray arr = list(HttpUtil.queryStringForGet(URL_APPLIST));
			ArrayList<InfoApp> data = new ArrayList<InfoApp>();
			// A null list makes the loop run zero times, and the reply is 166 with an empty list
			// rather than null.
			for (int i = 0; arr != null && i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				InfoApp info = new InfoApp();
				info.setApp_name(o.getString("app_name"));
				info.setIntro(o.getString("intro"));
				info.setPic_url(o.getString("pic_url"));
				info.setDown_url(o.getString("down_url"));
				data.add(info);
			}
			send(handler, arr == null ? 166 : 165, 0, data);
		} catch (Exception e) {
			LogUtil.log(TAG, "loadAppList " + e);
			send(handler, 166, 0, null);
		}
	}

	// ===================排行榜==========================

	/** 土豪榜：300 */
	public void getChartsByRich(Handler handler, String time) {
		charts(handler, "rich", time);
	}

	/** 礼物榜：301 */
	public void getChartsByGift(Handler handler, String time) {
		charts(handler, "gift", time);
	}

	/** 人气榜：302 */
	public void getChartsByPerson(Handler handler, String time) {
		charts(handler, "person", time);
	}

	/**
	 * 排行榜，按名次排好；time 为 day、week、month、year，失败回复 303
	 */
	private void charts(Handler handler, String type, String time) {
		try {
			JSONArray arr = list(HttpUtil.queryStringForGet(String.format(URL_CHARTS, type, time)));
			if (arr == null) {
				send(handler, 303, 0, null);
				return;
			}
			ArrayList<InfoChartsRich> data = new ArrayList<InfoChartsRich>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				InfoChartsRich info;
				// gift and person rows keep their value field in a subclass. Any other type,
				// including rich, gets a plain InfoChartsRich and no value is read.
				if (type.equals("gift")) {
					info = new InfoChartsGift();
					((InfoChartsGift) info).setuPoint(o.getLong("value"));
				} else if (type.equals("person")) {
					info = new InfoChartsPerson();
					((InfoChartsPerson) info).setUserCount(o.getInt("value"));
				} else {
					info = new InfoChartsRich();
				}
				info.setId(o.getLong("id"));
				info.setName(o.getString("name"));
				info.setPic(o.getString("pic"));
				data.add(info);
			}
			// The reply code follows type the same way: gift gives 301, person gives 302, anything
			// else gives 300.
			send(handler, type.equals("gift") ? 301 : type.equals("person") ? 302 : 300, 0, data);
		} catch (Exception e) {
			LogUtil.log(TAG, "charts " + e);
			send(handler, 303, 0, null);
		}
	}

	// ===================充值记录==========================

	/**
	 * 充值记录，每页10条，从 lastMonth、lastPayTime 那条之后接着取（都为 "" 时取第一页）：
	 * 第一页以 167 回复，以后的页以 168 回复
	 */
	public void loadValueList(Handler handler, String lastMonth, String lastPayTime) {
		try {
			// The two cursor values go into the query unchanged. Each returned row carries the
			// cursor for the next page.
			String url = String.format(URL_PAYLOG, AppKernelManager.localUserInfo.getAiUserId(), lastMonth, lastPayTime);
			JSONArray arr = list(HttpUtil.queryStringForGet(url));
			if (arr == null) {
				send(handler, 3, 0, null);
				return;
			}
			ArrayList<InfoValue> data = new ArrayList<InfoValue>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				InfoValue info = new InfoValue();
				info.setId(o.getString("id"));
				info.setUser_id(o.getLong("user_id"));
				info.setMoney(o.getInt("money"));
				info.setPoint(o.getLong("point"));
				info.setPay_time(o.getString("pay_time"));
				info.setLastMonth(o.getString("lastMonth"));
				info.setLastPayTime(o.getString("lastPayTime"));
				data.add(info);
			}
			// Only lastPayTime decides which code is sent: empty gives 167 (first page), otherwise
			// 168. lastMonth is not checked.
			send(handler, StringUtil.isEmpty(lastPayTime) ? 167 : 168, 0, data);
		} catch (Exception e) {
			LogUtil.log(TAG, "loadValueList " + e);
			send(handler, 3, 0, null);
		}
	}

	// ===================房间工资==========================

	/**
	 * 工资信息：174 InfoWage，175 失败
	 */
	public void wageMsg(Handler handler, Long roomId, Long userId) {
		try {
			// A null reply makes the JSONObject constructor throw. That ends at 175, the same as a
			// result other than "succ".
			JSONObject o = new JSONObject(HttpUtil.queryStringForGet(String.format(URL_WAGE, "msg", roomId, userId)));
			if (!"succ".equals(o.getString("result"))) {
				send(handler, 175, 0, null);
				return;
			}
			InfoWage info = new InfoWage();
			info.is_wage = o.getInt("is_wage");
			info.is_receive = o.getInt("is_receive");
			info.total_room_fund = o.getString("total_room_fund");
			info.can_receive_fund = o.getString("can_receive_fund");
			info.today_new_fund = o.getString("today_new_fund");
			info.today_may_receive = o.getString("today_may_receive");
			info.today_online = o.getString("today_online");
			info.yesterday_online = o.getString("yesterday_online");
			send(handler, 174, 0, info);
		} catch (Exception e) {
			LogUtil.log(TAG, "wageMsg " + e);
			send(handler, 175, 0, null);
		}
	}

	/**
	 * 领取工资：176 成功的提示，177 失败的原因
	 */
	public void wageGet(Handler handler, Long roomId, Long userId) {
		try {
			JSONObject o = new JSONObject(HttpUtil.queryStringForGet(String.format(URL_WAGE, "get", roomId, userId)));
			// The server's msg text is the payload for both success and refusal, so the screen
			// shows it either way.
			send(handler, "succ".equals(o.getString("result")) ? 176 : 177, 0, o.getString("msg"));
		} catch (Exception e) {
			LogUtil.log(TAG, "wageGet " + e);
			send(handler, 177, 0, null);
		}
	}

	/**
	 * 360手机卫士的下载地址：178
	 */
	public void clean360Url(Handler handler, Context context) {
		try {
			String json = HttpUtil.queryStringForGet(String.format(URL_360, context.getPackageName()));
			// Any failure, including a missing url field, replies 3 rather than a code of its own.
			send(handler, 178, 0, new JSONObject(json).getString("url"));
		} catch (Exception e) {
			LogUtil.log(TAG, "clean360Url " + e);
			send(handler, 3, 0, null);
		}
	}

	// ===================房间列表==========================

	/**
	 * 房间主题：MSG_ROOMTHEME，失败 3
	 */
	public void loadRoomTheme(Handler handler) {
		ArrayList<STLRoomTheme> themes = themes();
		// The themes are sent as parsed and nothing is stored here, unlike loadDatasheet.
		send(handler, themes == null ? 3 : MSG_ROOMTHEME, 0, themes);
	}

	/**
	 * 本地数据表：房间主题存入 DaoInfoTheme（无网络时大厅读它），再以 MSG_ROOMTHEME 回复
	 */
	public void loadDatasheet(Handler handler, Context context) {
		ArrayList<STLRoomTheme> themes = themes();
		if (themes == null) {
			send(handler, 3, 0, null);
			return;
		}
		try {
			DaoInfoTheme dao = new DaoInfoTheme(context);
			// The table is emptied before the new themes are saved, so it holds one copy of them.
			// A database failure is only logged, and the themes are still sent.
			if (dao.isHaveData()) {
				dao.delete();
			}
			for (STLRoomTheme theme : themes) {
				dao.save(theme);
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "loadDatasheet " + e);
		}
		send(handler, MSG_ROOMTHEME, 0, themes);
	}

	/**
	 * 某主题下的房间（含人数），放入 Constant.roomInfoMap：MSG_ROOM，失败 3
	 */
	public void loadRoom(Handler handler, Integer themeId) {
		ArrayList<InfoRoom> rooms = rooms();
		if (rooms == null) {
			send(handler, 3, 0, null);
			return;
		}
		ArrayList<InfoRoom> data = new ArrayList<InfoRoom>();
		for (InfoRoom room : rooms) {
			// The full room list is fetched on every call and Constant.roomInfoMap is refreshed
			// along the way. Only the rooms of the requested theme are kept for the reply.
			if (room.getNode() == themeId) {
				data.add(room);
			}
		}
		send(handler, MSG_ROOM, 0, data);
	}

	/**
	 * 刷新 Constant.roomInfoMap 中房间的人数、地址、加锁
	 */
	public void loadRoomTTL() {
		try {
			// Only the type 3 feed is fetched, so no room list is reloaded, and nothing is sent
			// back.
			UtilJSON.parseTTLRoomInfo(HttpUtil.queryStringForGet(publicUrl(3, "", "")));
		} catch (Exception e) {
			LogUtil.log(TAG, "loadRoomTTL " + e);
		}
	}

	/**
	 * 热门主播：MSG_HOTUSER，失败 3
	 */
	public void loadHotUser(Handler handler) {
		ArrayList<InfoHotUser> users = null;
		try {
			String json = HttpUtil.queryStringForGet(URL_HOTUSER);
			// A null reply and a parse error both leave users null, which selects the 3 reply.
			users = json == null ? null : UtilJSON.parseHotUser(json);
		} catch (Exception e) {
			LogUtil.log(TAG, "loadHotUser " + e);
		}
		send(handler, users == null ? 3 : MSG_HOTUSER, 0, users);
	}

	/**
	 * 收藏的房间：由大厅内核放入 Constant.roomStoreMap
	 */
	public void loadStoreRoom(Handler handler) {
		try {
			// For guests, or when no user is logged in, nothing is requested and no reply is sent.
			if (AppKernelManager.localUserInfo != null && !Constant.isGuest) {
				AppKernelManager.jOBaseKernel.GetRoomList();
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "loadStoreRoom " + e);
		}
	}

	/**
	 * 收藏的主播：放入 Constant.anchorStoreMap（以主播ID为键），以 MSG_STOREANCHOR 回复，失败回复 3
	 */
	public void loadStoreAnchor(Handler handler, String userId) {
		try {
			JSONArray arr = list(HttpUtil.queryStringForGet(String.format(URL_STOREANCHOR, userId,
					UserHallBin.pwd(AppKernelManager.localUserInfo))));
			// The map is cleared only once a valid list arrives, so a failed request keeps the old
			// entries. A parse error partway through leaves the map partly filled.
			if (arr != null) {
				Constant.anchorStoreMap.clear();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					InfoAnchor anchor = new InfoAnchor();
					anchor.setM_i64AnchorID(o.getLong("uid"));
					anchor.setmRoomID(o.getInt("room_id"));
					anchor.setmNickName(o.getString("nick"));
					anchor.setmPhotoUrl(o.getString("pic"));
					anchor.setmMicIndex(o.getInt("mic"));
					anchor.setmAudienceNum(o.getInt("num"));
					// Keyed by the anchor ID as a string, so an anchor that appears twice keeps
					// only its last row.
					Constant.anchorStoreMap.put("" + anchor.getM_i64AnchorID(), anchor);
				}
				send(handler, MSG_STOREANCHOR, 0, null);
				return;
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "loadStoreAnchor " + e);
		}
		send(handler, 3, 0, null);
	}

	/**
	 * 最近访问的房间（DaoLateRoom，同时填好 Constant.mLatestInfoRoomList）：MSG_LATEST
	 */
	public void loadLatestRoom(Handler handler) {
		try {
			// All guests share the fixed DaoLateRoom.GUEST_ID. For a signed-in user, localUserInfo
			// must be set.
			long userId = Constant.isGuest ? DaoLateRoom.GUEST_ID : AppKernelManager.localUserInfo.getAiUserId();
			send(handler, MSG_LATEST, 0, new DaoLateRoom(UtilManager.getApplicationContext()).getAll(userId));
		} catch (Exception e) {
			LogUtil.log(TAG, "loadLatestRoom " + e);
			send(handler, 3, 0, null);
		}
	}

	/**
	 * 删除一个最近访问的房间，以 MSG_LATEST 回复剩下的
	 */
	public void removeLatestRoom(Handler handler, InfoRoom room) {
		try {
			new DaoLateRoom(UtilManager.getApplicationContext()).delete(room);
			// The room is removed from both the table and the in-memory list, and the reply is a
			// copy of what remains.
			Constant.mLatestInfoRoomList.remove(room);
			send(handler, MSG_LATEST, 0, new ArrayList<InfoRoom>(Constant.mLatestInfoRoomList));
		} catch (Exception e) {
			LogUtil.log(TAG, "removeLatestRoom " + e);
			send(handler, 3, 0, null);
		}
	}

	// ===================工具==========================

	private static String publicUrl(int type, String param, String search) {
		// The search term goes into both the query and the signature, so the caller must pass it
		// already encoded. param is not part of the signature, and entry 13 enters it as the
		// string "13".
		return String.format(URL_PUBLIC, type, param + search, MD5Util.getMD5Str(type + "13" + search + "123456"));
	}

	/** 可见的房间主题，失败为 null */
	private static ArrayList<STLRoomTheme> themes() {
		try {
			String json = HttpUtil.queryStringForGet(publicUrl(1, "", ""));
			return json == null ? null : UtilJSON.parseSTLRoomTheme(json);
		} catch (Exception e) {
			LogUtil.log(TAG, "themes " + e);
			return null;
		}
	}

	/** 所有房间（含人数），放入 Constant.roomInfoMap；失败为 null */
	private static ArrayList<InfoRoom> rooms() {
		try {
			String json = HttpUtil.queryStringForGet(publicUrl(2, "", ""));
			// Both feeds must succeed: the type 2 feed gives the rooms and the type 3 feed their
			// user counts. Both are parsed into Constant.roomInfoMap before roomsOf reads it.
			String ttl = HttpUtil.queryStringForGet(publicUrl(3, "", ""));
			if (json == null || ttl == null) {
				return null;
			}
			UtilJSON.parseSTLRoomInfo(json);
			UtilJSON.parseTTLRoomInfo(ttl);
			return roomsOf(json);
		} catch (Exception e) {
			LogUtil.log(TAG, "rooms " + e);
			return null;
		}
	}

	/** 人数最多的 HOT_COUNT 个房间（不含 exceptId），失败为 null */
	private static ArrayList<InfoRoom> hotRooms(long exceptId) {
		ArrayList<InfoRoom> rooms = rooms();
		if (rooms == null) {
			return null;
		}
		ArrayList<InfoRoom> data = new ArrayList<InfoRoom>();
		for (InfoRoom room : rooms) {
			if (room.getId() != exceptId) {
				data.add(room);
			}
		}
		Collections.sort(data, new Comparator<InfoRoom>() {
			@Override
			public int compare(InfoRoom a, InfoRoom b) {
				// Sorts by current users, most first. For example, with a=30 and b=12 the result
				// is 12 minus 30, which is negative, so the room with 30 comes first.
				return b.getCur_user() - a.getCur_user();
			}
		});
		// Copied out of subList so the reply does not depend on data. When there are fewer than 20
		// rooms, all of them are kept.
		return new ArrayList<InfoRoom>(data.subList(0, Math.min(HOT_COUNT, data.size())));
	}

	/** 搜索房间（type 5 按ID，6 按名称），放入 Constant.roomInfoMap；失败为 null */
	private static ArrayList<InfoRoom> search(int type, String param, String word) {
		try {
			// The search word is encoded as GB2312 before it goes into both the URL and the
			// signature.
			String json = HttpUtil.queryStringForGet(publicUrl(type, param, StringUtil.urlEncode(word, "GB2312")));
			if (json == null) {
				return null;
			}
			UtilJSON.parseSTLRoomInfo(json);
			// The same search reply goes to both parsers, because a search is a single request.
			UtilJSON.parseTTLRoomInfo(json);
			return roomsOf(json);
		} catch (Exception e) {
			LogUtil.log(TAG, "search " + e);
			return null;
		}
	}

	/** get_public.fcgi 回复中的房间，取自 Constant.roomInfoMap */
	private static ArrayList<InfoRoom> roomsOf(String json) throws Exception {
		ArrayList<InfoRoom> rooms = new ArrayList<InfoRoom>();
		JSONObject o = new JSONObject(json);
		JSONArray arr = o.optJSONArray("room");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// Rooms that the reply names but that are still missing from the map after parsing are
			// dropped.
			InfoRoom room = Constant.roomInfoMap.get("" + arr.getJSONObject(i).getLong("id"));
			if (room != null) {
				rooms.add(room);
			}
		}
		return rooms;
	}

	/** {"result":"succ","list":[...]} 的 list，其他为 null */
	private static JSONArray list(String json) throws Exception {
		if (json == null) {
			return null;
		}
		JSONObject o = new JSONObject(json);
		// A reply without "succ" gives null. A reply with "succ" but no list array throws, and
		// callers treat that as a failure.
		return "succ".equals(o.optString("result")) ? o.getJSONArray("list") : null;
	}
}
