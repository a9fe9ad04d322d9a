/*
 * Logs in and opens StageMainActivity, using StageTestCase helpers to wait, read view text and
 * follow started activities. One test reads the ranking's displayed order and opens the first
 * place's space. Another trims World's data to two spaces. A third bids twice through the
 * take-position page, first beyond the balance and then within it.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class StageMainActivityTest extends StageTestCase {

	@Test
	public void rankingListsTheStageByBidAndOpensASpace() throws Exception {
		login(10001);
		final StageMainActivity main = open(StageMainActivity.class, null);
		until(() -> text(main, R.id.tv_stage_issues_num).length() > 0);
		assertEquals("第23期", text(main, R.id.tv_stage_issues_num));
		// 前三名在上（第二名、第一名、第三名），其余按段
		assertTrue(shown(main), shown(main).contains("|ID:10005|ID:10003|ID:10002|前15名|ID:10004|ID:10001|前40名|"));

		main.findViewById(R.id.iv_stage_main_head_one).performClick();
		next(main, StageUserSpaceActivity.class);
		// The first-place head opens the space of 10003, the middle of the top three shown above.
		assertEquals("10003", StageUserSpaceActivity.spaceMasterID);
	}

	@Test
	public void aRankingOfTwoShowsThemBoth() throws Exception {
		login(10001);
		World.bids.clear();
		// With all bids cleared and only the first two spaces kept, the ranking must list exactly
		// those two users.
		World.spaces.subList(2, World.spaces.size()).clear();
		final StageMainActivity main = open(StageMainActivity.class, null);
		until(() -> text(main, R.id.tv_stage_issues_num).length() > 0);
		assertTrue(shown(main), shown(main).contains("|ID:10002|ID:10001|"));
	}

	@Test
	public void takePositionRefusedBeyondTheRosesThenTaken() throws Exception {
		login(10001);
		StageMainActivity main = open(StageMainActivity.class, null);
		main.findViewById(R.id.iv_stage_ranking_take_position).performClick();
		final StageUserSpaceTakePositionMain take = next(main, StageUserSpaceTakePositionMain.class);
		until(() -> text(take, R.id.tv_take_postiton_my_balance).length() > 0);
		assertEquals("500", text(take, R.id.tv_take_postiton_my_balance));
		assertEquals("999", text(take, R.id.tv_take_postiton_first_bidding));
		assertEquals("抢位", text(take, R.id.bt_take_postiton_take_position_button));

		WheelView left = (WheelView) take.findViewById(R.id.wheelv_take_pos_money_left);
		WheelView right = (WheelView) take.findViewById(R.id.wheelv_take_pos_money_right);
		// Left wheel 8 with right wheel 2 asks for more than the 500 balance. After confirming,
		// the refusal toast appears, no bid is stored, and my bidding stays 0.
		left.setCurrentItem(8);
		right.setCurrentItem(2);
		take.findViewById(R.id.bt_take_postiton_take_position_button).performClick();
		confirm();
		until(toast("抢位失败玫瑰不足"));
		assertNull(World.bids.get(10001L));
		assertEquals("0", text(take, R.id.tv_take_postiton_my_bidding));

		// Left wheel 1 with the right wheel still at 2 bids 200. The balance goes from 500 to 300,
		// the bid is stored for 10001, and the button changes from 抢位 to 加价.
		left.setCurrentItem(1);
		take.findViewById(R.id.bt_take_postiton_take_position_button).performClick();
		confirm();
		until(() -> "300".equals(text(take, R.id.tv_take_postiton_my_balance)));
		assertEquals("200", text(take, R.id.tv_take_postiton_my_bidding));
		assertEquals("加价", text(take, R.id.bt_take_postiton_take_position_button));
		assertEquals(200, (int) World.bids.get(10001L));
	}
}
