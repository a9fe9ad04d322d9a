/*
 * Checks that UtilJSON turns the public room-list replies into themes, rooms and live counts, and
 * the hot-list reply into users, with the replies served by a web server rule. Each test fetches a
 * reply through HttpUtil.queryStringForGet and hands the string to a UtilJSON parser.
 * parseSTLRoomInfo fills Constant.roomInfoMap, and parseTTLRoomInfo later updates the counts of
 * those same entries, so the calls must run in that order.
 */
package com.sina.show.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomLocal;
import com.sina.show.info.STLRoomTheme;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WebServerRule;
import standin.World;

/** The newer screens' room list and hot users, fetched from the stand-in as LivingMainActivity2 does. */
@RunWith(RobolectricTestRunner.class)
public class UtilJSONTest {

	/**
	 * Reseeds World and starts the web server before each test, and stops it after.
	 */
	@Rule
	public WebServerRule server = new WebServerRule();

	@Before
	public void clear() {
		// Both the util and the utils packages have a roomInfoMap; clearing both keeps rooms from
		// an earlier test out of the size check.
		Constant.roomInfoMap.clear();
		com.sina.show.utils.Constant.roomInfoMap.clear();
	}

	/**
	 * Builds the get_public address for one list type with entry 13 and a chk that is the MD5 of
	 * the type, "13" and a fixed suffix; for example, type 2 hashes "213123456".
	 */
	private static String publicList(int type) {
		return HttpUtil.queryStringForGet(String.format("http://api.example:10082/fcgi-bin/get_public.fcgi?type=%d&entry=%d&chk=%s",
				type, 13, MD5Util.getMD5Str(type + "13" + "123456")));
	}

	@Test
	public void roomListGivesVisibleThemesRoomsAndLiveCounts() {
		ArrayList<STLRoomTheme> themes = UtilJSON.parseSTLRoomTheme(publicList(1));
		assertEquals(3, themes.size());
		assertEquals("热门推荐", themes.get(0).getNodeName());

		UtilJSON.parseSTLRoomInfo(publicList(2));
		InfoRoom room = Constant.roomInfoMap.get("440001");
		assertEquals(5, Constant.roomInfoMap.size());
		assertEquals("星光大道", room.getName());
		// Before anyone enters through World, the live-count reply leaves room 440001 at 2.
		assertNotNull(UtilJSON.parseTTLRoomInfo(publicList(3)));
		assertEquals(2, room.getCur_user());

		// After user 10001 enters, the count of the same map entry rises to 3, and the returned
		// InfoRoomLocal lists only that room as changed.
		World.enterRoom(10001, 440001);
		InfoRoomLocal changed = UtilJSON.parseTTLRoomInfo(publicList(3));
		assertEquals(3, room.getCur_user());
		assertEquals(Arrays.asList(room), changed.getRoomList());
	}

	@Test
	public void hotUsersComeFromTheHotList() {
		String url = "http://hotlist.example:18020/fcgi_bin/get_hot_anchors.fcgi?product=13&role=13";
		ArrayList<InfoHotUser> users = UtilJSON.parseHotUser(HttpUtil.queryStringForGet(url));
		assertEquals(3, users.size());
		assertEquals(10003, users.get(0).getuId());
	}
}
