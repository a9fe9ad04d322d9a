package com.sina.show.util;

import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoQQ;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomLocal;
import com.sina.show.info.STLRoomInfo;
import com.sina.show.info.STLRoomTheme;
import com.sina.show.utils.IPUtil;
import com.sina.show.utils.JSONUtil;
import com.sina.show.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析. The room lists are the get_public.fcgi answers the older screens read too: JSONUtil
 * parses them, and here the rooms are kept as InfoRoom in Constant.roomInfoMap.
 */
public class UtilJSON {

	private static final String TAG = UtilJSON.class.getSimpleName();

	/**
	 * 房间主题: the visible themes in display order, or null.
	 */
	public static ArrayList<STLRoomTheme> parseSTLRoomTheme(String json) {
		return JSONUtil.parseSTLRoomTheme(json);
	}

	/**
	 * 房间静态信息: puts every room into Constant.roomInfoMap by id. A room already there keeps its
	 * object (and its runtime state) and gets the new static fields.
	 */
	public static void parseSTLRoomInfo(String json) {
		ArrayList<STLRoomInfo> list = JSONUtil.parseSTLRoomInfo(json);
		if (list == null) {
			return;
		}
		for (STLRoomInfo info : list) {
			InfoRoom room = Constant.roomInfoMap.get("" + info.getId());
			if (room == null) {
				room = new InfoRoom();
				room.setId(info.getId());
				Constant.roomInfoMap.put("" + info.getId(), room);
			}
			room.setMaxUser(info.getMaxUser());
			room.setName(info.getName());
			room.setNode(info.getNode());
			room.setPicUrl(info.getPicUrl());
			room.setProperty(info.getProperty());
		}
	}

	/**
	 * 房间动态信息: fills user count, address and lock into the rooms of Constant.roomInfoMap
	 * (parseSTLRoomInfo first). Returns null when the answer is unusable; else the rooms whose user
	 * count changed.
	 */
	public static InfoRoomLocal parseTTLRoomInfo(String json) {
		ArrayList<STLRoomInfo> list = JSONUtil.parseTTLRoomInfo(json);
		if (list == null) {
			return null;
		}
		InfoRoomLocal local = new InfoRoomLocal();
		for (STLRoomInfo info : list) {
			InfoRoom room = Constant.roomInfoMap.get("" + info.getId());
			if (room != null) {
				if (room.getCur_user() != info.getCur_user()) {
					local.getRoomList().add(room);
				}
				// 地址按房间列表的写法（同 OutRoomListActivity）换成点分的IP与端口
				room.setTrendsRoomInfo(info.getCur_user(), IPUtil.parseIp(info.getIp()), info.getLock(),
						IPUtil.hBytesToInt(IPUtil.toLH(info.getPort())));
			}
		}
		return local;
	}

	/**
	 * 热门主播: {"result":"succ","count":n,"anchor":[{uid,nick,pic,room_id,mic,applaud,width,height}]}.
	 * Null when the answer is not a success.
	 */
	public static ArrayList<InfoHotUser> parseHotUser(String json) {
		ArrayList<InfoHotUser> list = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.getString("result").indexOf("succ") != -1) {
				JSONArray arr = obj.getJSONArray("anchor");
				list = new ArrayList<InfoHotUser>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					InfoHotUser user = new InfoHotUser();
					user.setuId(o.getLong("uid"));
					user.setNickName(o.getString("nick"));
					user.setuPic(o.getString("pic"));
					user.setRoomId(o.getLong("room_id"));
					user.setMic(o.getInt("mic"));
					user.setApplaud(o.getString("applaud"));
					user.setWidth(o.getInt("width"));
					user.setHeight(o.getInt("height"));
					list.add(user);
				}
			}
		} catch (JSONException e) {
			LogUtil.log(TAG, "解析热门主播出错 " + e.getMessage());
			list = null;
		}
		return list;
	}

	/**
	 * QQ登录返回: openid and access_token (null when absent).
	 */
	public static InfoQQ parseQQLogin(String json) {
		InfoQQ info = new InfoQQ();
		try {
			JSONObject obj = new JSONObject(json);
			info.openid = obj.optString("openid", null);
			info.access_token = obj.optString("access_token", null);
		} catch (JSONException e) {
			LogUtil.log(TAG, "解析QQ登录出错 " + e.getMessage());
		}
		return info;
	}

	/**
	 * 扫码结果: true when result says succ.
	 */
	public static boolean parseScanCode(String json) {
		try {
			return new JSONObject(json).getString("result").indexOf("succ") != -1;
		} catch (JSONException e) {
			LogUtil.log(TAG, "解析扫码结果出错 " + e.getMessage());
			return false;
		}
	}
}
