/*
 * Exercises the room screen as user 10001 with a WebServerRule in place: entering from the hall,
 * chat, user lists, gifts, menus, mic video pages, games, wages and leaving. Most tests go through
 * enter, which logs in, sends the room login through TaskManager and waits for the reply code that
 * mHandler stores in mReply before it builds RoomMainActivity. The helpers click, clickItem and
 * clickRow act on views and then drain the main looper. The helpers rows and text flatten list
 * rows into plain strings for matching. Waits use Looping.until with a limit, and Older destroys
 * the built activities after each test.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.ControllerService;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.Hall;
import host.Looping;
import standin.WebServerRule;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class RoomMainActivityTest {

	@Rule
	public WebServerRule mServer = new WebServerRule();

	/**
	 * Holds the last message code delivered to mHandler; enter waits until it reads 203 after the
	 * room login.
	 */
	private int mReply;

	/**
	 * The handler is bound to the main looper, so replies to the room login are handled on the
	 * main thread, and mReply changes only there.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			mReply = msg.what;
		}
	};

	@After
	public void tearDown() {
		Older.destroyAll();
	}

	@Before
	public void setUp() {
		// 没开移动网络的视频提醒（前面的测试可能开过）
		Constant.isVideoAlert = false;
		Application app = RuntimeEnvironment.getApplication();
		// The controller service is started before each test, so it is running before any room
		// screen is built.
		app.startService(new Intent(app, ControllerService.class));
	}

	/** 用户 10001 登录大厅，如广场的房间入口那样进入房间，打开房间界面 */
	private RoomMainActivity enter(long roomId) throws Exception {
		BaseProcess.setHandler(BaseActivity.handler, false);
		Hall.login("ktv10001", "123456");
		InfoRoom room = Hall.room(roomId);
		// The room and an empty string are the task's two arguments. The reply goes to mHandler,
		// and this test treats 203 as a finished room login.
		TaskManager.roomLogin(mHandler, new Object[] { room, "" });
		assertTrue(Looping.until(() -> mReply == 203, 5000));
		RoomMainActivity act = Older.build(RoomMainActivity.class, null);
		TextView micName = act.findViewById(R.id.room_main_top_txt_micname);
		// Building the activity is not enough. The test also waits until the room's gift types
		// have loaded and the top mic name is filled, so later gift and mic checks start from a
		// loaded room.
		assertTrue(Looping.until(() -> !room.getGiftTypeList().isEmpty() && micName.length() > 0, 5000));
		return act;
	}

	private static void click(Activity act, int id) {
		act.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted, so assertions right after see its
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// The row view is built from the adapter and passed with its position and id, as a tap on
		// that row would supply them.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 列表各行的文字，一行一个 */
	private static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		// Each adapter row is rendered fresh with getView, reduced by text to one line, and ended
		// with a newline.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(text(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Walks the view depth first. A TextView gives its text plus one space, a ViewGroup gives the
	 * joined text of its children, and any other view gives nothing. A row with TextViews 夜莺 and
	 * 10003 gives "夜莺 10003 ", which is what theMicOrderListsWhoIsOnAMic expects.
	 */
	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** 点列表中含 text 的那一行 */
	private static void clickRow(AdapterView<?> list, String text) {
		// Indexes from the split must match adapter positions, so this holds only while no row's
		// text contains a line break. The first matching row is the one clicked.
		String[] rows = rows(list).split("\n");
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].contains(text)) {
				clickItem(list, i);
				return;
			}
		}
		// When no row matches, the test fails here rather than clicking nothing.
		throw new AssertionError(text + " is not listed");
	}

	/** 用户页、全部用户，再点开某人的资料 */
	private static void chooseUser(RoomMainActivity act, String nick) {
		click(act, R.id.room_main_bottom_btn_user);
		click(act, R.id.room_main_bottom_txt_all);
		clickRow((ListView) act.findViewById(R.id.room_main_bottom_lst_user), nick);
	}

	private static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns the latest dialog only while it is showing, so a dismissed dialog reads as null.
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void enterARoomFromTheHallAndSeeItsUsers() throws Exception {
		// 上次登录留下的帐号：大厅启动时以它登录
		Application app = RuntimeEnvironment.getApplication();
		new SharedPreferencesUtil(app).setAudioLogin("ktv10001", "123456", "10001", 1);
		MainTabActivity main = Older.build(MainTabActivity.class, null);
		LivingActivityGroup hall = (LivingActivityGroup) main.getCurrentActivity();
		GridView themes = hall.getCurrentActivity().findViewById(R.id.living_grd_room);
		// Waits up to 10000 for two things: the theme grid listing 热门推荐, and the local user being
		// 10001. The clicks that follow need both.
		assertTrue(Looping.until(() -> themes.getAdapter() != null && rows(themes).contains("热门推荐")
				&& AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getAiUserId() == 10001, 10000));
		clickRow(themes, "热门推荐");
		ListView rooms = hall.getCurrentActivity().findViewById(R.id.living_roomlist_lst);
		assertTrue(Looping.until(() -> rooms.getAdapter() != null && rows(rooms).contains("星光大道"), 5000));
		clickRow(rooms, "星光大道");
		// A one-element array lets the lambda below store the started intent, since a lambda can
		// only read effectively final locals.
		Intent[] room = new Intent[1];
		assertTrue(Looping.until(() -> (room[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
		assertEquals(RoomMainActivity.class.getName(), room[0].getComponent().getClassName());
		// Before the room screen exists, the hall has already passed userMic 1 in the intent and
		// set the local user's room to 440001.
		assertEquals(1, room[0].getIntExtra("userMic", 0));
		assertEquals(440001, AppKernelManager.localUserInfo.getInfoRoom().getId());

		// The room screen is built from the captured intent, so it sees the extras the hall sent.
		RoomMainActivity act = Older.build(RoomMainActivity.class, room[0]);
		click(act, R.id.room_main_bottom_btn_user);
		click(act, R.id.room_main_bottom_txt_all);
		String users = rows((ListView) act.findViewById(R.id.room_main_bottom_lst_user));
		assertTrue(users.contains("小星星"));
		assertTrue(users.contains("麦霸阿强"));
		assertTrue(users.contains("老K"));
		assertEquals("(3)", ((TextView) act.findViewById(R.id.room_main_bottom_txt_usercount)).getText().toString());
	}

	@Test
	public void publicAndPrivateMessagesAreListed() throws Exception {
		RoomMainActivity act = enter(440001);
		click(act, R.id.room_main_bottom_btn_chat);
		((EditText) act.findViewById(R.id.room_main_bottom_edt_msg)).setText("大家好");
		click(act, R.id.room_main_bottom_btn_send);
		ListView chat = act.findViewById(R.id.room_main_bottom_lst_chat);
		assertTrue(Looping.until(() -> rows(chat).contains("说：大家好"), 5000));

		// Opening 麦霸阿强's details and pressing talk makes the next send private. The test expects
		// that message in the private list and absent from the public one.
		chooseUser(act, "麦霸阿强");
		click(act, R.id.room_main_userdata_btn_talk);
		((EditText) act.findViewById(R.id.room_main_bottom_edt_msg)).setText("悄悄话");
		click(act, R.id.room_main_bottom_btn_send);
		ListView talk = act.findViewById(R.id.room_main_bottom_lst_chat_private);
		assertTrue(Looping.until(() -> talk.getAdapter() != null && rows(talk).contains("悄悄话"), 5000));
		assertFalse(rows(chat).contains("悄悄话"));
	}

	@Test
	public void theMicOrderListsWhoIsOnAMic() throws Exception {
		RoomMainActivity act = enter(440002);
		click(act, R.id.room_main_bottom_btn_user);
		click(act, R.id.room_main_bottom_txt_all);
		click(act, R.id.room_main_bottom_txt_mic);
		assertTrue(((TextView) act.findViewById(R.id.room_main_bottom_txt_mic)).getText().toString().endsWith("(1)"));
		// The mic tab leaves exactly one row, 夜莺 10003, and its label ends with (1).
		assertEquals("夜莺 10003 \n", rows((ListView) act.findViewById(R.id.room_main_bottom_lst_user)));
	}

	@Test
	public void aUsersAgeFollowsHisBirthYear() throws Exception {
		RoomMainActivity act = enter(440001);
		chooseUser(act, "麦霸阿强");
		TextView age = act.findViewById(R.id.room_main_userdata_txt_age);
		// The expected age is the current year minus the birth year stored for 10002, turned into
		// a string, with no adjustment for the day of the year.
		String years = "" + (java.time.Year.now().getValue() - World.account(10002).birthYear);
		assertTrue(Looping.until(() -> years.equals(age.getText().toString()), 5000));
	}

	@Test
	public void aTapBelowTheMessagesOpensTheSendBar() throws Exception {
		RoomMainActivity act = enter(440005);
		View area = act.findViewById(R.id.room_main_bottom_lin_chatlist);
		View bar = act.findViewById(R.id.room_main_bottom_lin_msgsendtool);
		assertFalse(bar.isShown());
		long t = SystemClock.uptimeMillis();
		// A down and an up at x 50, 10 pixels above the bottom of the chat area, make a tap there.
		// The send bar, hidden before, must then be shown.
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, area.getHeight() - 10, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, area.getHeight() - 10, 0));
		assertTrue(bar.isShown());
		((EditText) act.findViewById(R.id.room_main_bottom_edt_msg)).setText("有人吗");
		click(act, R.id.room_main_bottom_btn_send);
		ListView chat = act.findViewById(R.id.room_main_bottom_lst_chat);
		assertTrue(Looping.until(() -> rows(chat).contains("说：有人吗"), 5000));
	}

	@Test
	public void aGiftLowersTheBalance() throws Exception {
		RoomMainActivity act = enter(440001);
		chooseUser(act, "麦霸阿强");
		click(act, R.id.room_main_userdata_btn_gift);
		// The gift button opens a popup window, whose content view holds the balance label and the
		// gift grid.
		View panel = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
		TextView value = panel.findViewById(R.id.room_main_drop_gift_txt_u);
		assertTrue(Looping.until(() -> "5000".equals(value.getText().toString()), 5000));
		GridView gifts = panel.findViewById(R.id.room_main_drop_gift_grd_gift);
		assertTrue(rows(gifts).startsWith("玫瑰"));
		clickItem(gifts, 0);
		// 动画的帧停着：放出来的礼物条留在那里
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		panel.findViewById(R.id.room_main_drop_gift_btn_send).performClick();
		// Sending the first gift, 玫瑰, moves the label from 5000 to 4990, and World's account reads
		// the same, a drop of 10.
		assertTrue(Looping.until(() -> "4990".equals(value.getText().toString()), 5000));
		assertEquals(4990, World.account(10001).valuesum);
		// 聊天里送礼的一行带着玫瑰的图片（礼物面板已取来）
		ListView chat = act.findViewById(R.id.room_main_bottom_lst_chat);
		assertTrue(Looping.until(() -> chat.getAdapter().getCount() > 0, 5000));
		TextView row = (TextView) ((ViewGroup) chat.getAdapter().getView(chat.getAdapter().getCount() - 1, null, chat)).getChildAt(0);
		android.text.Spanned gift = (android.text.Spanned) row.getText();
		// getSpans with equal start and end returns the spans that cover that offset. Adding 1
		// puts the offset inside the tag, so the image span over the tag is found and a span
		// ending just before it is not. If the tag starts at 12, pic is 13.
		int pic = gift.toString().indexOf("~@pic=~") + 1;
		android.text.style.ImageSpan[] rose = gift.getSpans(pic, pic, android.text.style.ImageSpan.class);
		// The rose's image must be a bitmap created from a path ending in /101_a_t.png.
		assertTrue(shadowOf(((BitmapDrawable) rose[0].getDrawable()).getBitmap()).getCreatedFromPath().endsWith("/101_a_t.png"));
		// 上方的礼物条放出这份礼物
		assertTrue(Looping.until(() -> act.findViewById(R.id.room_main_top_lin_gift).isShown(), 5000));
	}

	@Test
	public void aReopenedGiftPanelListsTheFirstTypesGifts() throws Exception {
		RoomMainActivity act = enter(440001);
		chooseUser(act, "麦霸阿强");
		click(act, R.id.room_main_userdata_btn_gift);
		android.widget.PopupWindow pop = shadowOf(act.getApplication()).getLatestPopupWindow();
		GridView gifts = pop.getContentView().findViewById(R.id.room_main_drop_gift_grd_gift);
		// Picks the second gift type, whose grid starts with 跑车. After the popup is dismissed and
		// opened again, the same grid must start with 玫瑰 once more.
		clickItem((GridView) pop.getContentView().findViewById(R.id.room_main_drop_gift_grd_gifttype), 1);
		assertTrue(rows(gifts).startsWith("跑车"));
		pop.dismiss();
		click(act, R.id.room_main_userdata_btn_gift);
		assertTrue(rows(gifts).startsWith("玫瑰"));
	}

	@Test
	public void hideAndFavourite() throws Exception {
		// 管理员（6 级）的菜单才有隐身
		World.account(10001).power = 6;
		RoomMainActivity act = enter(440001);
		click(act, R.id.frame_title_img_right);
		// This dialog and its views are clicked again after later openings of the menu, so the
		// test expects the same dialog object each time.
		Dialog menu = shownDialog();
		TextView hide = menu.findViewById(R.id.com_mydialog_btn_menu_hide);
		hide.performClick();
		// The first press switches the hide button to its cancel text, and the press at the end
		// switches it back.
		assertTrue(Looping.until(() -> act.getString(R.string.roommain_txt_hidecancle).equals(hide.getText().toString()), 5000));

		click(act, R.id.frame_title_img_right);
		TextView store = menu.findViewById(R.id.com_mydialog_btn_menu_store);
		store.performClick();
		assertTrue(Looping.until(() -> act.getString(R.string.roommain_txt_storeroomcancle).equals(store.getText().toString()), 5000));
		// Favouriting records room 440001 among the account's stored rooms.
		assertTrue(World.account(10001).stored.contains(440001L));

		click(act, R.id.frame_title_img_right);
		hide.performClick();
		assertTrue(Looping.until(() -> act.getString(R.string.roommain_txt_hide).equals(hide.getText().toString()), 5000));
	}

	@Test
	public void aMobileNetworkIsAlertedInTheRoom() throws Exception {
		// 提醒设置里开着消息提醒，手机在移动网络上
		Constant.isMsgAlert = true;
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected mobile network, so entering the room must raise the
		// msg_net_3g toast.
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
		RoomMainActivity act = enter(440001);
		assertTrue(Looping.until(() -> act.getString(R.string.msg_net_3g).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
		Constant.isMsgAlert = false;
	}

	@Test
	public void theFirstMicsVideoShowsOnEntry() throws Exception {
		// 午夜情歌的一麦上是夜莺：进来不用点停止、播放，一麦的画面就到
		RoomMainActivity act = enter(440002);
		// The video container's first child is the pager, and its child 0 is the first mic's
		// image.
		ViewGroup pages = (ViewGroup) ((ViewGroup) act.findViewById(R.id.room_main_top_lin_video)).getChildAt(0);
		assertTrue(Looping.until(() -> ((ImageView) pages.getChildAt(0)).getDrawable() instanceof BitmapDrawable, 5000));
	}

	@Test
	public void theLastPageRecommendsOtherRooms() throws Exception {
		RoomMainActivity act = enter(440002);
		// Child 3 of the pager is the grid of other rooms. It lists 星光大道 and leaves out the room
		// the user is in.
		GridView rooms = (GridView) ((ViewGroup) ((ViewGroup) act.findViewById(R.id.room_main_top_lin_video)).getChildAt(0)).getChildAt(3);
		assertTrue(Looping.until(() -> rows(rooms).contains("星光大道"), 5000));
		assertFalse(rows(rooms).contains("午夜情歌"));
	}

	@Test
	public void openAMicsVideo() throws Exception {
		RoomMainActivity act = enter(440001);
		// 从一麦（空）滑到二麦
		View pages = ((ViewGroup) act.findViewById(R.id.room_main_top_lin_video)).getChildAt(0);
		int w = pages.getWidth();
		long t = SystemClock.uptimeMillis();
		// A drag over 150 ms moves from 10 pixels inside the right edge, through the middle, to 10
		// pixels from the left. This pages from the first mic to the second.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 50, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2, 50, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 50, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 50, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) act.findViewById(R.id.room_main_top_txt_micname)).getText().toString().contains("麦霸阿强"));
		assertTrue(Looping.until(() -> ((ImageView) ((ViewGroup) pages).getChildAt(1)).getDrawable() instanceof BitmapDrawable, 5000));

		click(act, R.id.room_main_top_img_videofull);
		// Full screen is started for a result, so its intent is read from the started-for-result
		// record.
		Intent full = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(RoomVideoFullActivity.class.getName(), full.getComponent().getClassName());
		ActivityController<RoomVideoFullActivity> c = Robolectric.buildActivity(RoomVideoFullActivity.class, full).create();
		// Robolectric 的动画步进把视图的父视图当 View，窗口（decor）的父视图却不是：先把转屏动画初始化
		c.get().getWindow().getDecorView().getAnimation().initialize(w, w, w, w);
		c.start().resume().visible();
		// This activity is built through Robolectric directly rather than through Older.build, so
		// it is added to Older.built by hand.
		Older.built.add(c);
		ImageView img = c.get().findViewById(R.id.room_video_full_img);
		assertTrue(Looping.until(() -> img.getDrawable() instanceof BitmapDrawable, 5000));
	}

	@Test
	public void theEggGamePaidAndRefused() throws Exception {
		RoomMainActivity act = enter(440001);
		click(act, R.id.room_main_bottom_btn_more);
		// Item 1 of the more grid starts the egg game, which is built from the intent that click
		// started.
		clickItem((AdapterView<?>) act.findViewById(R.id.room_main_bottom_grd_more), 1);
		GameEggActivity egg = Older.build(GameEggActivity.class, shadowOf(act).getNextStartedActivity());
		TextView price = egg.findViewById(R.id.game_egg_txt_upgradevalue);
		TextView current = egg.findViewById(R.id.game_egg_txt_currentvalue);
		assertTrue(Looping.until(() -> price.length() > 0 && current.getText().toString().startsWith("5000"), 5000));
		click(egg, R.id.game_egg_btn_do);
		// One play must take money: the balance drops below 5000, and the current-value label
		// starts with the new balance.
		assertTrue(Looping.until(() -> World.account(10001).valuesum < 5000
				&& current.getText().toString().startsWith("" + World.account(10001).valuesum), 5000));

		// 凿完的动画放完，按钮才又能点
		assertTrue(Looping.until(() -> egg.findViewById(R.id.game_egg_btn_do).isClickable(), 5000));
		// The balance is emptied after the first play, so the next press must bring up the
		// not-enough-value alert dialog.
		World.account(10001).valuesum = 0;
		click(egg, R.id.game_egg_btn_do);
		assertTrue(Looping.until(() -> shownDialog() != null, 5000));
		assertEquals(egg.getString(R.string.roomgiftsend_msg_noenoughvalue), shadowOf((AlertDialog) shownDialog()).getTitle());
	}

	@Test
	public void theWagePage() throws Exception {
		// 管理员（6 级）的“更多”才有工资；午夜情歌里送过礼，公积金有钱
		World.account(10001).power = 6;
		RoomMainActivity act = enter(440002);
		click(act, R.id.room_main_bottom_btn_more);
		// Item 5 of the more grid opens the wage page, which this test reaches with power 6.
		clickItem((AdapterView<?>) act.findViewById(R.id.room_main_bottom_grd_more), 5);
		RoomWageActivity wage = Older.build(RoomWageActivity.class, shadowOf(act).getNextStartedActivity());
		TextView today = wage.findViewById(R.id.room_wage_txt_wage_today);
		assertTrue(Looping.until(() -> today.length() > 0, 5000));
		String may = today.getText().toString();
		// Today's wage must not start with 0. After the button press, the dialog shows the same
		// amount with a plus sign, and the button shows its already-taken text.
		assertFalse(may.startsWith("0"));
		click(wage, R.id.room_wage_btn);
		assertTrue(Looping.until(() -> shownDialog() != null && shownDialog().findViewById(R.id.room_wage_dialog_txt_u) != null, 5000));
		assertEquals("+" + may, ((TextView) shownDialog().findViewById(R.id.room_wage_dialog_txt_u)).getText().toString());
		assertEquals(wage.getString(R.string.roomwage_btn_alreday), ((TextView) wage.findViewById(R.id.room_wage_btn)).getText().toString());
	}

	@Test
	public void leaveTheRoom() throws Exception {
		RoomMainActivity act = enter(440001);
		click(act, R.id.frame_title_img_right);
		shownDialog().findViewById(R.id.com_mydialog_btn_menu_logout).performClick();
		assertTrue(Looping.until(() -> act.isFinishing(), 5000));
		// Leaving clears the local user's room and removes 10001 from the users of room 440001 in
		// World.
		assertNull(AppKernelManager.localUserInfo.getInfoRoom());
		assertFalse(World.room(440001).users.contains(10001L));
		// 关掉的房间界面不再绑着服务
		Older.destroyAll();
		// Once the activities are destroyed, the room screen's _connection must be among the
		// unbound service connections.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(act._connection));
	}
}
