/*
 * Drives the loudspeaker page inside a room's message tabs as user 10003. A typed message, once
 * sent, is either charged and listed on the page, or refused when the account holds too little.
 * Each test waits for the latest toast before it checks the account in World, the balance label
 * and the list adapter.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.ktv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class RoomLoudspeakerActivityTest {

	private RoomLoudspeakerActivity loud;

	@Before
	public void setUp() throws Exception {
		Older.reset();
		Older.enterRoom("ktv10003", "654321", 1);
		// The loudspeaker page is a child activity of the tab host. The button click switches
		// tabs, and the page is then read from the local activity manager.
		RoomMsgTabActivity tabs = Older.build(RoomMsgTabActivity.class, null);
		tabs.findViewById(R.id.room_msg_tab_btn_loudspeaker).performClick();
		loud = (RoomLoudspeakerActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void tearDown() {
		Older.destroyAll();
	}

	@Test
	public void aBigLoudspeakerIsPaidAndShown() throws Exception {
		((EditText) loud.findViewById(R.id.room_tab_loudspeaker_et_msg)).setText("今晚八点开唱");
		loud.findViewById(R.id.room_tab_loudspeaker_btn_send).performClick();
		// The success toast marks the end of the send, so the balance and list checks below run
		// only after it.
		Older.waitFor(() -> "喇叭发送成功！".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(50000, World.account(10003).valuesum);
		assertEquals("余额：50000U点", ((TextView) loud.findViewById(R.id.room_tab_loudspeaker_tv_balance)).getText()
				.toString());
		ListView lv = (ListView) loud.findViewById(R.id.room_tab_loudspeaker_lv_msg);
		Older.waitFor(() -> lv.getAdapter().getCount() == 1);
		TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.room_tab_msg_item_tv_msg1);
		assertEquals("~@pic=~~@f夜莺(10003)发了个大喇叭：今晚八点开唱", row.getText().toString());
	}

	@Test
	public void tooLittleMoneyIsRefused() throws Exception {
		// The balance is lowered before sending so the charge cannot be covered. The test then
		// expects the amount untouched and the list empty.
		World.account(10003).valuesum = 100;
		((EditText) loud.findViewById(R.id.room_tab_loudspeaker_et_msg)).setText("今晚八点开唱");
		loud.findViewById(R.id.room_tab_loudspeaker_btn_send).performClick();
		Older.waitFor(() -> "余额不足，请充值！".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(100, World.account(10003).valuesum);
		assertEquals(0, ((ListView) loud.findViewById(R.id.room_tab_loudspeaker_lv_msg)).getAdapter().getCount());
	}
}
