/*
 * Parses server JSON into gift, room and room-theme objects and fills shared lookup structures in
 * Constant along the way. parseSTLRoomInfo stores each room in Constant.roomInfoMap by id.
 * parseTTLRoomInfo reads those same instances back to attach live values, so the static parse must
 * run first. A JSON error ends a parse early but keeps whatever was built before it. The room
 * methods return null when count is not positive or result lacks "succ".
 */
package com.sina.show.utils;

import com.sina.show.info.Gifts;
import com.sina.show.info.GiftsType;
import com.sina.show.info.STLRoomInfo;
import com.sina.show.info.STLRoomTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * JSONUtil
 * 
 *	@category json操作相关的工具类
 */
public class JSONUtil {

	private static final  String TAG = JSONUtil.class.getSimpleName();

	//两个参数用来替换pic字段URL中的主机名
	private static String picUrlOld = "pic-old.example";
	private static String picUrlNew = "pic-new.example";
	
	/**
	 * @param json
	 * @return Hashtable<String ,Gifts> 礼物 
	 * @category 解析Gift
	 */
	public static Hashtable<String, Gifts> parseGift(String json) {
		// Gifts are keyed by the decimal text of gift_id. A repeated id replaces the earlier table
		// entry, while both stay in their category lists. Every field is required, so any missing
		// key throws JSONException and ends the parse. The category being read at that point is
		// not added.
		Hashtable<String, Gifts> giftTable = new Hashtable<String, Gifts>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectType = jsonArray.getJSONObject(i);
				int categoryId = jsonObjectType.getInt("category_id");
				String categoryName = jsonObjectType.getString("category_name");
				int categoryType = jsonObjectType.getInt("category_type");
				GiftsType typeGift = new GiftsType(categoryId, categoryName,
						categoryType);
				JSONArray jsonArrayGifts = jsonObjectType
						.getJSONArray("gift_item");
				for (int j = 0; j < jsonArrayGifts.length(); j++) {
					JSONObject jsonObjectGift = jsonArrayGifts
							.getJSONObject(j);

					long gift_id = jsonObjectGift.getLong("gift_id");
					String gift_name = jsonObjectGift.getString("gift_name");
					String gift_image = jsonObjectGift.getString("gift_image");
					String gift_desc = jsonObjectGift.getString("gift_desc");
					int gift_price = jsonObjectGift.getInt("gift_price");
					String gift_unit = jsonObjectGift.getString("gift_unit");
					String ap_pic_md5 = jsonObjectGift.getString("ap_pic_md5");
					String at_pic_md5 = jsonObjectGift.getString("at_pic_md5");
					int gift_property = jsonObjectGift
							.getInt("gift_property");

					Gifts gift = new Gifts(gift_id, gift_name,
							gift_image, gift_desc, gift_price, gift_unit, ap_pic_md5, at_pic_md5, gift_property);
					giftTable.put("" + gift_id, gift);
					typeGift.getGift_items().add(gift);
				}
				// The category is appended after its items are filled. Calls never clear
				// giftTypeCatchList, so repeated calls add the categories again.
				Constant.giftTypeCatchList.add(typeGift);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return giftTable;
	}
	
	/**
	 * @category
	 * 解析房间静态json信息 
	 *  
	 * @return	ArrayList<STLRoomInfo>
	 */
	public static ArrayList<STLRoomInfo> parseSTLRoomInfo(String message) {
		// Null is returned for a null message, a non-positive count, a result without "succ", or
		// an error before the list exists. count sets only the initial capacity; the room array
		// decides the length.
		ArrayList<STLRoomInfo> roomInfoList = null;
		if (message != null) {
			try {				
				JSONObject json = new JSONObject(message);

				if (json.getInt("count") > 0) {
					// indexOf accepts "succ" anywhere in result, so "success" also passes.
					if(json.getString("result").indexOf("succ") != -1){
						roomInfoList = new ArrayList<STLRoomInfo>(json.getInt("count"));
						// opt 根据数组下标取对象，对象可以任意嵌套
						JSONArray jsonArray = json.getJSONArray("room");
						for (int i = 0; i < jsonArray .length(); i++) {															
							JSONObject jsonROverl = (JSONObject) jsonArray.opt(i);					
							
							// replace swaps every literal occurrence of picUrlOld in pic for
							// picUrlNew.
							STLRoomInfo  roomInfo = new STLRoomInfo(
									jsonROverl.getLong("id"), 
									jsonROverl.getInt("max_user"),
									jsonROverl.getString("name"),
									jsonROverl.getInt("node"),
									jsonROverl.getString("pic").replace(picUrlOld, picUrlNew));
							
							// property is optional and is set only when present and not JSON null.
							if(!jsonROverl.isNull("property")){
								roomInfo.setProperty(jsonROverl.getString("property"));
							}
							roomInfoList.add(roomInfo);
							// Stores the same instance that goes into the list, so
							// parseTTLRoomInfo can update it by id.
							Constant.roomInfoMap.put(""+ jsonROverl.getLong("id"), roomInfo);
						}					
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.log(TAG, "解析房间静态json信息 end");
		return roomInfoList;
	}
	
	/**
	  * @category
	  * 解析房间主题json信息   	
	  * 
	  *	@param 	message
	  * @return		ArrayList<STLRoomTheme>
	 */
	public static ArrayList<STLRoomTheme> parseSTLRoomTheme(String message) {
		// Themes whose if_hide is 1 are left out of the list. The list is then sorted by
		// STLRoomTheme's natural ordering.
		ArrayList<STLRoomTheme> roomInfoList = null;
		if (message != null) {
			try {				
				JSONObject json = new JSONObject(message);
				STLRoomTheme roomTheme = null;
				if (json.getInt("count") > 0) {
					if(json.getString("result").indexOf("succ") != -1 || "succ".equalsIgnoreCase(json.getString("result"))){
						LogUtil.log(TAG, "正在解析json数据!");
						roomInfoList = new ArrayList<STLRoomTheme>(json.getInt("count"));						
						JSONArray jsonArray = json.getJSONArray("node");
						
						for (int i = 0; i <= jsonArray.length() - 1; i++) {		
							JSONObject jsonROverl = (JSONObject) jsonArray.opt(i);	
							roomTheme = new STLRoomTheme(
									jsonROverl.getInt("disp_order"), 
									jsonROverl.getInt("father_id"), 
									jsonROverl.getInt("if_hide"), 
									jsonROverl.getInt("node_level"), 
									jsonROverl.getInt("node_id"),
									jsonROverl.getString("node_name"), 
									jsonROverl.getInt("root_id"));
							// 隐藏的主题不加入列表
							if(roomTheme.getIfHide() != 1){
								roomInfoList.add(roomTheme);
							}
						}					
					}
				}
			} catch (JSONException e) {
				LogUtil.log(TAG, "解析房间列表出错");
				e.printStackTrace();
			}
		}
		if(roomInfoList != null){
			// Sorting runs whenever a list was created, including an empty or partly filled one.
			Collections.sort(roomInfoList);
		}
		return roomInfoList;
	}
	
	/**
	  * @category
	  *  解析房间动态json信息
	  *  
	  *	@param 	message
	  * @return		ArrayList<STLRoomInfo>
	 */
	public static ArrayList<STLRoomInfo> parseTTLRoomInfo(String message)  {
		// Catches every Exception, including a null message or an id missing from roomInfoMap. In
		// those cases the rooms added so far are still sorted and returned.
		ArrayList<STLRoomInfo> roomDynamic = null;
		try {					
			JSONObject json = new JSONObject(message);

			if(json.getInt("count")>0){
				if(json.getString("result").indexOf("succ") != -1){
					roomDynamic = new ArrayList<STLRoomInfo>();
					JSONArray jsonArray = json.getJSONArray("room");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonROverl = (JSONObject) jsonArray.opt(i);
						// The returned entries are the instances held in roomInfoMap, so
						// setTrendsRoomInfo also changes what that map holds.
						STLRoomInfo roominfo = Constant.roomInfoMap.get(""+jsonROverl.getLong("id"));
						roominfo.setTrendsRoomInfo( 
								jsonROverl.getInt("cur_user"),
								jsonROverl.getString("ip"),								
								jsonROverl.getInt("lock"),
								jsonROverl.getInt("port"));
						
						roomDynamic.add(roominfo);
					}						
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		if(roomDynamic != null){
			Collections.sort(roomDynamic);
		}
		LogUtil.log(TAG, "解析房间动态json信息 end");
		return roomDynamic;
	}
	
}
