/*
 * Tests the leave-message board of 夜莺's space as seen by 10002. board() opens the space, picks
 * menu item 1, waits for the three seeded messages and returns the board screen. Each test then
 * sends, replies or deletes by clicking, and checks the list's adapter count and the rendered
 * texts after every step.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.sina.show.ktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceLeaveMessageTest extends StageTestCase {

	/** 麦霸阿强打开夜莺空间的留言板，板上已有三条 */
	private StageUserSpaceLeaveMessage board() throws Exception {
		login(10002);
		final StageUserSpaceActivity space = open(StageUserSpaceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StageUserSpaceActivity.class).putExtra("userID", "10003"));
		until(() -> text(space, R.id.tv_stage_user_professional_id).length() > 0);
		space.findViewById(R.id.frame_title_img_right).performClick();
		// Menu item 1 opens the board; item 0 opens the followed-spaces list.
		menu().performItemClick(null, 1, 1);
		final StageUserSpaceLeaveMessage board = next(space, StageUserSpaceLeaveMessage.class);
		// The board is ready only when the three seeded messages are in the adapter.
		until(() -> ((ListView) board.findViewById(R.id.lv_stage_space_leave_message)).getAdapter().getCount() == 3);
		return board;
	}

	@Test
	public void leaveMessageSentRepliedAndDeleted() throws Exception {
		final StageUserSpaceLeaveMessage board = board();
		final ListView list = (ListView) board.findViewById(R.id.lv_stage_space_leave_message);

		// The title button opens the input box for a message to the space owner.
		board.findViewById(R.id.frame_title_img_right).performClick();
		write(board, R.id.et_satge_space_leave_message_box, "你好", R.id.bt_satge_space_leave_message__send);
		until(() -> list.getAdapter().getCount() == 4);
		// startsWith checks that the new message is first, directly after the title texts
		// "返回|空间留言|".
		assertTrue(shown(board), shown(board).startsWith("返回|空间留言|麦霸阿强|对(夜莺)说:你好|"));

		// 回复小星星的留言
		list.performItemClick(null, 3, 3);
		// Selecting someone else's message labels the action button 回复.
		assertEquals("回复", text(board, R.id.bt_satge_space_leave_message_reply));
		board.findViewById(R.id.bt_satge_space_leave_message_reply).performClick();
		write(board, R.id.et_satge_space_leave_message_box, "同感", R.id.bt_satge_space_leave_message__send);
		until(() -> list.getAdapter().getCount() == 5);
		// The reply is addressed to the author of the selected message, 小星星, not to the space
		// owner.
		assertTrue(shown(board), shown(board).contains("|麦霸阿强|对(小星星)说:同感|"));

		// 删除自己的留言
		list.performItemClick(null, 1, 1);
		// Position 1 now holds 10002's own "你好", and for one's own message the same button reads
		// 删除.
		assertEquals("删除", text(board, R.id.bt_satge_space_leave_message_reply));
		board.findViewById(R.id.bt_satge_space_leave_message_reply).performClick();
		// Deleting removes one item, taking the count from 5 back to 4.
		until(() -> list.getAdapter().getCount() == 4);
		assertTrue(shown(board), !shown(board).contains("你好"));

		// 单独打开的留言板，返回键以外的键交给界面自己
		assertTrue(!board.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void newMessageAfterAReplyGoesToTheSpace() throws Exception {
		final StageUserSpaceLeaveMessage board = board();
		final ListView list = (ListView) board.findViewById(R.id.lv_stage_space_leave_message);

		// Selects the seeded message at position 2 and replies to it.
		list.performItemClick(null, 2, 2);
		board.findViewById(R.id.bt_satge_space_leave_message_reply).performClick();
		write(board, R.id.et_satge_space_leave_message_box, "同感", R.id.bt_satge_space_leave_message__send);
		until(() -> list.getAdapter().getCount() == 4);

		// 标题按钮先收起输入框，再打开写新留言
		board.findViewById(R.id.frame_title_img_right).performClick();
		// After a reply the box is still open, so the first click closes it and this second click
		// reopens it for a new message.
		board.findViewById(R.id.frame_title_img_right).performClick();
		write(board, R.id.et_satge_space_leave_message_box, "晚安", R.id.bt_satge_space_leave_message__send);
		until(() -> list.getAdapter().getCount() == 5);
		// 晚安 is addressed to 夜莺, so the earlier reply's target is not kept for the new message.
		assertTrue(shown(board), shown(board).contains("|麦霸阿强|对(夜莺)说:晚安|"));
	}
}
