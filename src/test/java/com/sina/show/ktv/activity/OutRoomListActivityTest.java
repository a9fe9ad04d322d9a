/*
 * Checks the room list of the older screens after a login as ktv10001: the theme tabs, leaving out
 * hidden themes, and then the rooms of a picked theme with their user counts.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.sina.show.info.STLRoomInfo;
import com.sina.show.info.STLRoomTheme;
import com.sina.show.ktv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutRoomListActivityTest {

	private OutRoomListActivity list;

	@Before
	public void setUp() throws Exception {
		Older.reset();
		list = (OutRoomListActivity) Older.login("ktv10001", "123456").getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Joins theme node names or room names with single spaces; any item that is not an
	 * STLRoomTheme is cast to STLRoomInfo, and trim drops the last space, so an empty adapter
	 * gives "".
	 */
	private static String names(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			sb.append(o instanceof STLRoomTheme ? ((STLRoomTheme) o).getNodeName() : ((STLRoomInfo) o).getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@After
	public void tearDown() {
		Older.destroyAll();
	}

	@Test
	public void aThemeShowsItsRooms() throws Exception {
		final GridView tabs = (GridView) list.findViewById(R.id.out_tab_roomlist_gv_tabs);
		final GridView rooms = (GridView) list.findViewById(R.id.out_tab_roomlist_gv_roomlist);
		Older.waitFor(() -> tabs.getAdapter() != null);
		// 隐藏的主题不列出
		assertEquals("热门推荐 好声音 交友聊天", names(tabs.getAdapter()));

		// Clicks the second theme again on each poll until its rooms have loaded.
		Older.waitFor(() -> {
			tabs.performItemClick(null, 1, 1);
			return rooms.getAdapter().getCount() > 0;
		});
		assertEquals("天籁之音 秘密花园", names(rooms.getAdapter()));
		// The first room reports two current users.
		assertEquals(2, ((STLRoomInfo) rooms.getAdapter().getItem(0)).getCur_user());
	}
}
