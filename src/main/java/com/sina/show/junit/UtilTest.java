/*
 * Exercises NetUtil helpers: connection state and type for the test context, emotion parsing from
 * the bundled emotions.xml asset, and a room lookup by id. Each result is printed.
 */
package com.sina.show.junit;

import android.test.AndroidTestCase;

import com.sina.show.info.Emotions;
import com.sina.show.utils.NetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import sinashow1android.info.RoomInfo;

/**
 * 自定义工具类 单元测试
 * 
 */
public class UtilTest extends AndroidTestCase {
	public void testCheckNetConection() {
		boolean result = NetUtil.checkAppNetConnectionState(getContext());
		System.out.println("当前网络状态：" + result);
	}

	/**
	 * 测试加载表情信息
	 */
	public void testRequestEmotionsInfo() {
		try {

			// The asset stream is handed to requestUrlEmotionsInfoList and closed only after the
			// loop that prints each emotion name.
			InputStream ins = getContext().getResources().getAssets()
					.open("emotions.xml");
			ArrayList<Emotions> emotionsList = NetUtil
					.requestUrlEmotionsInfoList(ins);
			System.out.println(emotionsList.size());
			for (Emotions ei : emotionsList) {
				System.out.println("添加表情：" + ei.getName());
			}
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 测试获取房间信息
	 */
	public void testRequestRoonInfo() {
		RoomInfo roomInfo = NetUtil.requestUrlRoomInfo(440099);
		// toString is called directly, so a null RoomInfo throws a NullPointerException on this
		// line.
		System.out.println("房间信息：" + roomInfo.toString());
	}

	/**
	 * 测试网络状态（wifi）类型
	 */
	public void testCheckNetType() {
		// checkAppNetConnectionType returns a String, which is printed as is.
		String result = NetUtil.checkAppNetConnectionType(getContext());
		System.out.println("当前网络类型：" + result);
	}
}
