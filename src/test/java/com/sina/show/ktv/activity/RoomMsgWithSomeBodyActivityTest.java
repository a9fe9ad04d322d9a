/*
 * Opens a private chat with user 10002 from the room's user tab as 10001, then sends him an
 * emotion with text and a 玫瑰 gift. setUp finds the row by user id rather than by position and
 * takes the activity that the click started through Older.next. The test checks the emotion's tag
 * and image span in the last message row. It then checks the balance in both World and the local
 * user info, and the sender, receiver, gift id and count of the last gift record.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.info.Gifts;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sinashow1android.info.UserInfo;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class RoomMsgWithSomeBodyActivityTest {

	private RoomMsgWithSomeBodyActivity chat;

	@Before
	public void setUp() throws Exception {
		Older.reset();
		RoomTabMainActivity room = Older.enterRoom("ktv10001", "123456", 0);
		room.findViewById(R.id.radio_room_tab_main_user).performClick();
		RoomUserActivity users = (RoomUserActivity) room.getLocalActivityManager().getCurrentActivity();
		final ListView lv = (ListView) users.findViewById(R.id.room_tab_user_lv_user);
		Older.waitFor(() -> lv.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			if (((UserInfo) lv.getAdapter().getItem(i)).getM_i64UserID() == 10002) {
				// No view is passed, so only the position and id reach the click listener.
				lv.performItemClick(null, i, i);
			}
		}
		chat = Older.next(users, RoomMsgWithSomeBodyActivity.class);
	}

	@After
	public void tearDown() {
		Older.destroyAll();
	}

	@Test
	public void aFaceAndAGiftGoToTheOtherUser() throws Exception {
		assertEquals("麦霸阿强", ((TextView) chat.findViewById(R.id.room_tab_chat_someone_tv_nickname)).getText().toString());

		// 表情：选第一个表情，再写几个字发出去
		chat.findViewById(R.id.room_tab_chat_someone_btn_face).performClick();
		((GridView) chat.findViewById(R.id.room_tab_chat_someone_emotion)).performItemClick(null, 0, 0);
		EditText et = (EditText) chat.findViewById(R.id.room_tab_chat_someone_et_msg);
		et.append("你好");
		chat.findViewById(R.id.room_tab_chat_someone_btn_send).performClick();
		ListView lv = (ListView) chat.findViewById(R.id.room_tab_chat_someone_lv_msg);
		View row = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.room_tab_chat_someone_item_tv_msg1)).getText();
		// Choosing emotion 0 puts the tag ~@m1=~ before the typed text, and a single image span
		// covers it from offset 0.
		assertEquals("~@m1=~你好", text.toString());
		ImageSpan[] faces = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		assertEquals(0, text.getSpanStart(faces[0]));

		// 礼物：在礼物窗口里选玫瑰，送一朵
		chat.findViewById(R.id.title_right).performClick();
		View giftWindow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView gifts = (GridView) giftWindow.findViewById(R.id.room_tab_msg_gift_dialog_gv);
		for (int i = 0; i < gifts.getAdapter().getCount(); i++) {
			if ("玫瑰".equals(((Gifts) gifts.getAdapter().getItem(i)).getGift_name())) {
				gifts.performItemClick(null, i, i);
			}
		}
		// Choosing a gift opens a second popup, so the latest popup window is fetched again to
		// reach its send button.
		final View send = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		send.findViewById(R.id.title_right).performClick();
		Older.waitFor(() -> "发送成功\n".equals(((TextView) send.findViewById(R.id.room_tab_msg_gift_send_dialog_tv_name))
				.getText().toString()));

		// After one rose, World's account and the locally held user info must both read 4990.
		assertEquals(4990, World.account(10001).valuesum);
		assertEquals(4990, AppKernelManager.localUserInfo.getValuesum());
		World.GiftSent sent = World.giftsSent.get(World.giftsSent.size() - 1);
		// The newest gift record must go from 10001 to 10002, with gift id 101 and a count of 1.
		assertTrue(sent.from == 10001 && sent.to == 10002 && sent.giftId == 101 && sent.count == 1);
	}
}
