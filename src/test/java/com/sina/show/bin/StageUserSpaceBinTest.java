package com.sina.show.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sina.show.info.InfoStageMain;
import com.sina.show.info.InfoStageSpaceLeaveMessage;
import com.sina.show.info.InfoStageSpaceLeaveMessageItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.WebServer;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceBinTest {

	/** The space being viewed, read by the bin as the space screen's field is. */
	public static String spaceMasterID;

	private final StageUserSpaceBin mBin = new StageUserSpaceBin();
	private BinReplies mReplies;

	@BeforeClass
	public static void startServer() throws Exception {
		WebServer.start();
	}

	@AfterClass
	public static void stopServer() {
		WebServer.stop();
	}

	@Before
	public void setUp() {
		World.reset();
		mReplies = new BinReplies();
		StageUserSpaceBin.sSpaceMasterClass = StageUserSpaceBinTest.class.getName();
	}

	@Test
	public void rankingPageListsTheStageByBid() throws Exception {
		BinReplies.login(10001);
		mReplies.call(() -> mBin.loadStageRankingData(mReplies.handler));
		assertEquals(600, mReplies.last().what);
		InfoStageMain main = (InfoStageMain) mReplies.last().obj;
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
		BinReplies.login(10002);
		spaceMasterID = "10005";
		mReplies.call(() -> mBin.loadStageSendLeaveMessage(mReplies.handler, "你好"));
		assertEquals(624, mReplies.last().what);
		assertEquals("A00006", ((Map<?, ?>) mReplies.last().obj).get("code"));

		mReplies.call(() -> mBin.loadStageUserLeaveMessage(null, mReplies.handler, 0));
		assertEquals(609, mReplies.last().what);
		List<InfoStageSpaceLeaveMessageItem> items = ((InfoStageSpaceLeaveMessage) mReplies.last().obj)
				.getLeaveMessageItemList();
		assertEquals(1, items.size());
		assertEquals("你好", items.get(0).getMessage());
		assertEquals("10002", items.get(0).getUser_id());
		assertEquals("0", items.get(0).getReply_uid());

		final String id = items.get(0).getMessage_id();
		mReplies.call(() -> mBin.loadStageDelLeaveMessage(mReplies.handler, id));
		assertEquals(626, mReplies.last().what);
		assertEquals("A00006", ((Map<?, ?>) mReplies.last().obj).get("code"));

		// 一条留言都没有：列表为 null，界面显示沙发
		mReplies.call(() -> mBin.loadStageUserLeaveMessage(null, mReplies.handler, 0));
		assertNull(((InfoStageSpaceLeaveMessage) mReplies.last().obj).getLeaveMessageItemList());
	}

	@Test
	public void aPageAfterTheLastIsEmptyNotNull() throws Exception {
		BinReplies.login(10001);
		spaceMasterID = "10003";
		mReplies.call(() -> mBin.loadStageUserLeaveMessage(null, mReplies.handler, 3));
		assertEquals(0, ((InfoStageSpaceLeaveMessage) mReplies.last().obj).getLeaveMessageItemList().size());
	}
}
