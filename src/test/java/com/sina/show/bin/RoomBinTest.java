package com.sina.show.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sina.show.info.InfoMsgI;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Hall;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class RoomBinTest extends BinTestCase {

	private RoomBin mRoomBin;
	private RoomInBin mRoomInBin;


	@Before
	public void setUp() {
		kernelsOnMainThread();
		mRoomBin = new RoomBin();
		mRoomInBin = new RoomInBin();
		login(10001);
		AppKernelManager.initSDkJNISetting();
	}

	private void enter(final InfoRoom room, final String pwd) throws Exception {
		call(() -> mRoomBin.loginRoom(handler, room, pwd));
	}

	@Test
	public void aLockedRoomTakesOnlyItsPassword() throws Exception {
		InfoRoom room = Hall.room(440004);
		enter(room, "1234");
		assertEquals(201, last().what);
		assertEquals(4, last().arg1);
		assertNotNull(last().obj);
		assertNull(AppKernelManager.localUserInfo.getInfoRoom());

		enter(room, "8888");
		assertEquals(203, last().what);
		assertEquals(room, AppKernelManager.localUserInfo.getInfoRoom());
		assertNotNull(room.getUserMap().get("10001"));
	}

	@Test
	public void aPrivateMessageReachesTheMessageMap() throws Exception {
		InfoRoom room = Hall.room(440001);
		enter(room, "");
		call(() -> mRoomInBin.sendMsgPrivate(handler, "你好", true, 10002L));
		assertEquals(263, last().what);
		long[] ids = (long[]) last().obj;
		assertEquals(10001, ids[0]);
		assertEquals(10002, ids[1]);
		assertEquals("你好", ((InfoMsgI) room.getUserMsgMap().get("10002").get(0)).getMsg());
	}

	@Test
	public void aGiftLowersTheBalance() throws Exception {
		enter(Hall.room(440001), "");
		call(() -> mRoomInBin.sendGift(handler, 10002L, 101, "玫瑰", 2, 10));
		assertEquals(266, last().what);
		assertEquals(1, last().arg1);
		assertEquals(4980, World.account(10001).valuesum);
		assertEquals(4980, AppKernelManager.localUserInfo.getValuesum());
	}

	@Test
	public void aGiftDearerThanTheBalanceIsNotSent() throws Exception {
		enter(Hall.room(440001), "");
		call(() -> mRoomInBin.sendGift(handler, 10002L, 202, "游艇", 1, 20000));
		assertEquals(307, last().what);
		assertEquals(5000, World.account(10001).valuesum);
	}
}
