package com.sina.show.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sina.show.info.InfoStageMain;
import com.sina.show.info.InfoStageSpaceLeaveMessage;
import com.sina.show.info.InfoStageSpaceLeaveMessageItem;
import com.sina.show.ktv.activity.StageUserSpaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceBinTest extends BinTestCase {

	private final StageUserSpaceBin mBin = new StageUserSpaceBin();

	@Test
	public void rankingPageListsTheStageByBid() throws Exception {
		login(10001);
		call(() -> mBin.loadStageRankingData(handler));
		assertEquals(600, last().what);
		InfoStageMain main = (InfoStageMain) last().obj;
		assertEquals("23", main.getPeriod());
		String ids = "";
		String states = "";
		for (int i = 0; i < main.getStageMainItemList().size(); i++) {
			ids += main.getStageMainItemList().get(i).getUser_id() + " ";
			states += main.getStageMainItemList().get(i).getState();
		}
		assertEquals("10003 10005 10002 10004 10001 ", ids);
		assertEquals("11101", states);
	}

	@Test
	public void leaveMessageSentThenDeleted() throws Exception {
		login(10002);
		StageUserSpaceActivity.spaceMasterID = "10005";
		call(() -> mBin.loadStageSendLeaveMessage(handler, "你好"));
		assertEquals(624, last().what);
		assertEquals("A00006", ((Map<?, ?>) last().obj).get("code"));

		call(() -> mBin.loadStageUserLeaveMessage(null, handler, 0));
		assertEquals(609, last().what);
		List<InfoStageSpaceLeaveMessageItem> items = ((InfoStageSpaceLeaveMessage) last().obj)
				.getLeaveMessageItemList();
		assertEquals(1, items.size());
		assertEquals("你好", items.get(0).getMessage());
		assertEquals("10002", items.get(0).getUser_id());
		assertEquals("0", items.get(0).getReply_uid());

		final String id = items.get(0).getMessage_id();
		call(() -> mBin.loadStageDelLeaveMessage(handler, id));
		assertEquals(626, last().what);
		assertEquals("A00006", ((Map<?, ?>) last().obj).get("code"));

		// 一条留言都没有：列表为 null，界面显示沙发
		call(() -> mBin.loadStageUserLeaveMessage(null, handler, 0));
		assertNull(((InfoStageSpaceLeaveMessage) last().obj).getLeaveMessageItemList());
	}

	@Test
	public void aPageAfterTheLastIsEmptyNotNull() throws Exception {
		login(10001);
		StageUserSpaceActivity.spaceMasterID = "10003";
		call(() -> mBin.loadStageUserLeaveMessage(null, handler, 3));
		assertEquals(0, ((InfoStageSpaceLeaveMessage) last().obj).getLeaveMessageItemList().size());
	}
}
