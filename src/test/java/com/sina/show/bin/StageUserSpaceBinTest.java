/*
 * Checks how StageUserSpaceBin reports a message board: a null list for a board with no messages,
 * an empty list for a page past the last.
 */
package com.sina.show.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sina.show.info.InfoStageSpaceLeaveMessage;
import com.sina.show.ktv.activity.StageUserSpaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceBinTest extends BinTestCase {

	private final StageUserSpaceBin mBin = new StageUserSpaceBin();

	@Test
	public void anEmptyBoardIsNullAPageAfterTheLastEmpty() throws Exception {
		login(10001);
		// 一条留言都没有：列表为 null，界面显示沙发
		StageUserSpaceActivity.spaceMasterID = "10005";
		call(() -> mBin.loadStageUserLeaveMessage(null, handler, 0));
		assertNull(((InfoStageSpaceLeaveMessage) last().obj).getLeaveMessageItemList());

		StageUserSpaceActivity.spaceMasterID = "10003";
		// Page 3 of 10003's board lies past its last message, and an empty list, not null, comes
		// back.
		call(() -> mBin.loadStageUserLeaveMessage(null, handler, 3));
		assertEquals(0, ((InfoStageSpaceLeaveMessage) last().obj).getLeaveMessageItemList().size());
	}
}
