/*
 * Fetches room-list data through NetUtil (static room details, theme nodes and live trends room
 * info) and prints every item. JSONException and IOException are caught and their stack traces
 * printed, so those two failures do not fail the test.
 */
package com.sina.show.junit;

import android.test.AndroidTestCase;

import com.sina.show.info.STLRoomInfo;
import com.sina.show.info.STLRoomTheme;
import com.sina.show.utils.NetUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 房间列表接口测试
 * 
 */
public class STLApiTest extends AndroidTestCase {

	/**
	 * 房间静态信息测试
	 */
	public void testRequestSTLRoomInfo() {
		try {
			ArrayList<STLRoomInfo> infoArrayList = NetUtil
					.requestStaticTLRoomInfo();

			System.out.println("房间列表静态信息：" + infoArrayList.size());
			ArrayList<STLRoomInfo> arrayList = infoArrayList;
			for (STLRoomInfo hallRoomInfo : arrayList) {
				// STLRoomInfo.toString labels its output HallRoomInfo and lists every field except
				// property.
				System.out.println(hallRoomInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 房间主题测试
	 */
	public void testRequestSTLRoomTheme() {
		try {
			ArrayList<STLRoomTheme> roomThemes = NetUtil
					.requestSTLRoomTheme();

			System.out.println(roomThemes.size());
			// Each theme is printed twice: once by name, then through toString, which also returns
			// nodeName.
			for (STLRoomTheme node : roomThemes) {
				System.out.println("房间主题：" + node.getNodeName());
				System.out.println(node);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 房间动态信息测试
	 */
	public void testRequestTTLRoomInfo() {
		try {
			// The cast narrows whatever requestTrendsSTLRoomInfo returns to
			// ArrayList<STLRoomInfo>. If another list type comes back, a ClassCastException
			// escapes both catch blocks.
			ArrayList<STLRoomInfo> infoArrayList = (ArrayList<STLRoomInfo>) NetUtil
					.requestTrendsSTLRoomInfo();

			System.out.println("房间列表动态信息：" + infoArrayList.size());
			for (STLRoomInfo hallRoomInfo : infoArrayList) {
				System.out.println(hallRoomInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
