/*
 * Checks NetUtil's requests for room themes, static room info and live counts against the web
 * server rule. requestStaticTLRoomInfo runs before requestTrendsSTLRoomInfo. The count and name
 * checks read Constant.roomInfoMap after both calls have run.
 */
package com.sina.show.utils;

import static org.junit.Assert.assertEquals;

import com.sina.show.info.STLRoomInfo;
import com.sina.show.info.STLRoomTheme;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WebServerRule;
import standin.World;

/** The older screens' room list: NetUtil's fixed address reaches the stand-in through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

	@Rule
	public WebServerRule server = new WebServerRule();

	@Before
	public void clear() {
		Constant.roomInfoMap.clear();
	}

	@Test
	public void roomListGivesThemesAndRoomsWithLiveCounts() throws Exception {
		ArrayList<STLRoomTheme> themes = NetUtil.requestSTLRoomTheme();
		assertEquals(3, themes.size());
		assertEquals(5, NetUtil.requestStaticTLRoomInfo().size());

		// Once user 10001 is in room 440005, the trends request gives that room a live count of 2.
		World.enterRoom(10001, 440005);
		ArrayList<STLRoomInfo> rooms = NetUtil.requestTrendsSTLRoomInfo();
		assertEquals(5, rooms.size());
		assertEquals(2, Constant.roomInfoMap.get("440005").getCur_user());
		assertEquals("缘来是你", Constant.roomInfoMap.get("440005").getName());
	}
}
