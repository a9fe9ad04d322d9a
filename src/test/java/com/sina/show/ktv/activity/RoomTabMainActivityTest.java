/*
 * Enters room 星光大道 as ktv10001 through Older.enterRoom and checks the tabbed room screen. It
 * covers the video page's mic labels and frames, the user tab's three users, and the message tab's
 * own, received and filtered messages. Tabs are switched with their radio buttons, and each page
 * is read from the local activity manager, so a test must click a tab before asking for the
 * current activity. Received messages are injected by posting code 7 to RoomMsgActivity.handler
 * and idling the main looper.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.info.UserChatMsg;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.ScrollLayout;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sinashow1android.info.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class RoomTabMainActivityTest {

	private RoomTabMainActivity room;

	@Before
	public void setUp() throws Exception {
		
		Older.reset();
		room = Older.enterRoom("ktv10001", "123456", 0);
	}

	@After
	public void tearDown() {
		Older.destroyAll();
	}

	@Test
	public void theRoomShowsItsUsersAndMessages() throws Exception {
		assertEquals("星光大道", ((TextView) room.findViewById(R.id.title_tv)).getText().toString());
		// 视频页：各麦上的人
		final TextView mic2 = (TextView) room.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.tv_room_tab_video2);
		// The video page is the current tab right after entering, and its second mic label must
		// read 2麦 麦霸阿强.
		Older.waitFor(() -> "2麦 麦霸阿强".equals(mic2.getText().toString()));

		room.findViewById(R.id.radio_room_tab_main_user).performClick();
		final ListView users = (ListView) room.getLocalActivityManager().getCurrentActivity().findViewById(R.id.room_tab_user_lv_user);
		Older.waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 3);
		StringBuilder names = new StringBuilder();
		// Nicknames are collected in adapter order, but only their presence is checked.
		for (int i = 0; i < 3; i++) {
			names.append(((UserInfo) users.getAdapter().getItem(i)).getMpszNickName()).append(' ');
		}
		assertTrue(names.toString(), names.toString().contains("小星星") && names.toString().contains("麦霸阿强")
				&& names.toString().contains("老K"));

		room.findViewById(R.id.radio_room_tab_main_msg).performClick();
		RoomMsgActivity msg = (RoomMsgActivity) room.getLocalActivityManager().getCurrentActivity();
		((EditText) msg.findViewById(R.id.room_tab_msg_et_msg)).setText("大家好");
		msg.findViewById(R.id.room_tab_msg_btn_send).performClick();
		ListView lv = (ListView) msg.findViewById(R.id.room_tab_msg_lv_msg);
		// The sender's own message is read right after the click, with no wait, from the first
		// text view of the last row.
		View row = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals("[你] 对 [大家] 说：\n大家好", ((TextView) row.findViewById(R.id.room_tab_msg_item_tv_msg1)).getText()
				.toString());
	}

	@Test
	public void anotherUsersMessageEndingInATagIsShown() throws Exception {
		// 麦霸阿强（不是贵族也不是vip）对大家说的话以 ~@f 结尾
		room.findViewById(R.id.radio_room_tab_main_msg).performClick();
		RoomMsgActivity msg = (RoomMsgActivity) room.getLocalActivityManager().getCurrentActivity();
		// The injected message carries only user 10002's id, so the test first waits until that
		// user is cached under the key 10002.
		Older.waitFor(() -> Constant.userCacheMap.get("10002") != null);
		Message m = RoomMsgActivity.handler.obtainMessage(7);
		// A public chat bean from 10002 whose whole text is ~@f, a message that ends in a tag.
		m.getData().putSerializable("bean", new UserChatMsg((byte) 0, 10002, 0, "", "", "~@f"));
		m.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) msg.findViewById(R.id.room_tab_msg_lv_msg);
		int last = lv.getAdapter().getCount() - 1;
		View row = lv.getAdapter().getView(last, null, lv);
		// Rows alternate between two text views by position. An even last index such as 4 reads
		// msg1, and an odd one such as 5 reads msg2.
		assertEquals("[麦霸阿强]对[大家]说：\n~@f", ((TextView) row.findViewById(last % 2 == 0 ? R.id.room_tab_msg_item_tv_msg1
				: R.id.room_tab_msg_item_tv_msg2)).getText().toString());
	}

	@Test
	public void aSpeakersFrameShowsOnTheVideoPage() throws Exception {
		final RoomVideoActivity video = (RoomVideoActivity) room.getLocalActivityManager().getCurrentActivity();
		final TextView mic2 = (TextView) video.findViewById(R.id.tv_room_tab_video2);
		Older.waitFor(() -> "2麦 麦霸阿强".equals(mic2.getText().toString()));
		// 滑到 2 麦：打开它的视频，一帧画到这一页
		((ScrollLayout) video.findViewById(R.id.scroll_room_tab_video)).snapToScreen(1);
		final ImageView iv = (ImageView) video.findViewById(R.id.iv_room_tab_video2);
		Older.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) iv.getDrawable()).getBitmap() != null);
		assertEquals(View.GONE, video.findViewById(R.id.pb_room_tab_video).getVisibility());
	}

	@Test
	public void aFilteredWordIsRefused() throws Exception {
		room.findViewById(R.id.radio_room_tab_main_msg).performClick();
		RoomMsgActivity msg = (RoomMsgActivity) room.getLocalActivityManager().getCurrentActivity();
		// 登录后下载的词表载入之后
		Older.waitFor(() -> AppKernelManager.jkBaseKernel.isLegalWithinMem("代充") == 0);
		((EditText) msg.findViewById(R.id.room_tab_msg_et_msg)).setText("谁要代充点卡");
		msg.findViewById(R.id.room_tab_msg_btn_send).performClick();
		ListView lv = (ListView) msg.findViewById(R.id.room_tab_msg_lv_msg);
		int last = lv.getAdapter().getCount() - 1;
		View row = lv.getAdapter().getView(last, null, lv);
		String text = ((TextView) row.findViewById(last % 2 == 0 ? R.id.room_tab_msg_item_tv_msg1
				: R.id.room_tab_msg_item_tv_msg2)).getText().toString();
		// The last row, picked by the same parity rule, must end with the filter notice.
		assertTrue(text, text.endsWith("系统过滤，你发送的信息含有非法字符，请重新输入！"));
	}
}
