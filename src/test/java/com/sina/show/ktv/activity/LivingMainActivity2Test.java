/*
 * Builds the launcher's MainTabActivity and reaches the hall inside the first tab's
 * LivingActivityGroup. It then waits with Looping.until, up to 10 s, for the asynchronous guest or
 * saved-account login and for the theme and room lists. setUp clears the static user, the room
 * cache and two flags so state from one test does not shape the next. The rooms helper opens a
 * theme and returns the room list page the group switches to, which several tests build on.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.info.InfoRoom;
import com.sina.show.info.STLRoomTheme;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Looping;
import standin.WebServerRule;

/**
 * The hall (the launcher's first tab): its login and the room themes, a theme's rooms, entering one.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingMainActivity2Test {

	@Rule
	public WebServerRule server = new WebServerRule();

	/**
	 * Set by each hall() call and used afterwards to reach the tab host and the current tab's
	 * group.
	 */
	private MainTabActivity mMain;

	@Before
	public void setUp() {
		AppKernelManager.localUserInfo = null;
		Constant.roomInfoMap.clear();
		Constant.isChangeUser = false;
		Constant.isBackFromRoom = false;
	}

	private LivingMainActivity2 hall() {
		mMain = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The first tab is current after setup, so its group's page is the hall.
		return (LivingMainActivity2) ((LivingActivityGroup) mMain.getCurrentActivity()).getCurrentActivity();
	}

	private static String user(LivingMainActivity2 hall) {
		// The small title shows the logged-in user's nickname or the guest name.
		return ((TextView) hall.findViewById(R.id.frame_title_txt_small)).getText().toString();
	}

	/** The hall logged in as the guest with the themes shown; a theme opened, its rooms listed */
	private LivingRoomListActivity rooms(int theme, int count) throws Exception {
		LivingMainActivity2 hall = hall();
		GridView grid = (GridView) hall.findViewById(R.id.living_grd_room);
		// Waits for the three themes and for a logged-in user, so the theme is opened after the
		// login is done.
		assertTrue(Looping.until(() -> grid.getAdapter().getCount() == 3 && AppKernelManager.localUserInfo != null, 10000));
		// The item id passed equals its position.
		grid.performItemClick(null, theme, theme);
		LivingRoomListActivity list = (LivingRoomListActivity) ((LivingActivityGroup) mMain.getCurrentActivity()).getCurrentActivity();
		ListView lst = (ListView) list.findViewById(R.id.living_roomlist_lst);
		// The count must match exactly, so extra or missing rooms keep the wait from succeeding.
		assertTrue(Looping.until(() -> lst.getAdapter().getCount() == count, 10000));
		return list;
	}

	private static String room(LivingRoomListActivity list, int index) {
		return ((InfoRoom) ((ListView) list.findViewById(R.id.living_roomlist_lst)).getAdapter().getItem(index)).getName();
	}

	@Test
	public void guestSeesTheThemes() throws Exception {
		LivingMainActivity2 hall = hall();
		GridView grid = (GridView) hall.findViewById(R.id.living_grd_room);
		assertTrue(Looping.until(() -> grid.getAdapter().getCount() == 3 && "游客".equals(user(hall)), 10000));
		assertEquals("热门推荐", ((STLRoomTheme) grid.getAdapter().getItem(0)).getNodeName());
		assertEquals("好声音", ((STLRoomTheme) grid.getAdapter().getItem(1)).getNodeName());
		assertEquals("交友聊天", ((STLRoomTheme) grid.getAdapter().getItem(2)).getNodeName());
		// The guest login leaves the static isGuest flag set.
		assertTrue(Constant.isGuest);
	}

	@Test
	public void savedAccountLogsIn() throws Exception {
		// Saved credentials make the hall log in with ktv10001 instead of as guest.
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setAudioLogin("ktv10001", "123456", "10001", 1);
		LivingMainActivity2 hall = hall();
		assertTrue(Looping.until(() -> "小星星".equals(user(hall)), 10000));
		assertFalse(Constant.isGuest);
		// A logged-in user gets no login button in the title.
		assertEquals(View.GONE, hall.findViewById(R.id.frame_title_img_right).getVisibility());
	}

	@Test
	public void aLogoutShowsTheGuestInTheHall() throws Exception {
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setAudioLogin("ktv10001", "123456", "10001", 1);
		LivingMainActivity2 hall = hall();
		assertTrue(Looping.until(() -> "小星星".equals(user(hall)), 10000));
		// Tab 2 is the More tab, whose group holds the settings page with the logout button.
		mMain.getTabHost().setCurrentTab(2);
		((MoreSettingActivityGroup) mMain.getCurrentActivity()).getCurrentActivity().findViewById(R.id.more_setting_btn_logout).performClick();
		// 登录页上取消，回到的是直播页
		assertTrue(Looping.until(() -> Constant.isGuest && mMain.getTabHost().getCurrentTab() == 0, 10000));
		assertEquals("游客", user(hall));
		// Back as guest, the title's login button shows again.
		assertEquals(View.VISIBLE, hall.findViewById(R.id.frame_title_img_right).getVisibility());
	}

	@Test
	public void wrongSavedPasswordOpensTheLogin() throws Exception {
		// The saved password is wrong, so the hall cannot log in with it.
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setAudioLogin("ktv10001", "000000", "10001", 1);
		hall();
		Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent it read, since a lambda may only capture
		// effectively final locals. getNextStartedActivity removes the intent, so it must be kept
		// on the first read.
		assertTrue(Looping.until(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
		assertEquals(LivingLoginActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void themeOpensItsRooms() throws Exception {
		// Theme 1 has two rooms, and the room list's title names the theme.
		LivingRoomListActivity list = rooms(1, 2);
		assertEquals("好声音", ((TextView) list.findViewById(R.id.frame_title_txt_big)).getText().toString());
		assertEquals("天籁之音", room(list, 0));
		assertEquals("秘密花园", room(list, 1));
	}

	@Test
	public void enteredRoomsAreRecentNewestFirst() throws Exception {
		LivingRoomListActivity list = rooms(0, 2);
		ListView lst = (ListView) list.findViewById(R.id.living_roomlist_lst);
		// Each click starts the room page, and popping it in the wait lets the next click's wait
		// see a fresh one.
		for (int i : new int[] { 0, 1, 0 }) {
			lst.performItemClick(null, i, i);
			assertTrue(Looping.until(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, 10000));
		}
		// The left title button goes back to the hall within the same group.
		list.findViewById(R.id.frame_title_img_left).performClick();
		LivingMainActivity2 hall = (LivingMainActivity2) ((LivingActivityGroup) mMain.getCurrentActivity()).getCurrentActivity();
		hall.findViewById(R.id.living_main_btn_myroom).performClick();
		android.widget.ExpandableListAdapter my = ((android.widget.ExpandableListView) hall.findViewById(R.id.living_lst_myroom))
				.getExpandableListAdapter();
		// Group 1 holds the recent rooms. Three entries of two rooms leave two records, with room
		// 0, entered last, first.
		assertEquals(2, my.getChildrenCount(1));
		assertEquals("星光大道", ((InfoRoom) my.getChild(1, 0)).getName());
		assertEquals("午夜情歌", ((InfoRoom) my.getChild(1, 1)).getName());
	}

	@Test
	public void lockedRoomRefusesAWrongPassword() throws Exception {
		LivingRoomListActivity list = rooms(1, 2);
		((ListView) list.findViewById(R.id.living_roomlist_lst)).performItemClick(null, 1, 1);
		// Room 1 of this theme asks for a password, and the latest dialog has an EditText as its
		// view.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(dialog).getView()).setText("1234");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Looping.until(() -> "房间密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The wrong password keeps the user out: the user logged in by rooms() has no room set.
		assertNull(AppKernelManager.localUserInfo.getInfoRoom());
	}
}
