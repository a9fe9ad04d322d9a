/*
 * Tests RoomBin's room entry and RoomInBin's gift sending for account 10001, with kernel tasks run
 * on the main looper and the JNI settings initialised before each test.
 */
package com.sina.show.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
		// Comes before the calls so the kernel's replies are delivered on the main looper that
		// call() drains.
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
	public void aLockedRoomOpensToItsPassword() throws Exception {
		InfoRoom room = Hall.room(440004);
		// Room 440004 is locked, and 8888 is the password it accepts.
		enter(room, "8888");
		assertEquals(203, last().what);
		assertEquals(room, AppKernelManager.localUserInfo.getInfoRoom());
		// The user map is keyed by the user ID as a string.
		assertNotNull(room.getUserMap().get("10001"));
	}

	@Test
	public void aGiftDearerThanTheBalanceIsNotSent() throws Exception {
		enter(Hall.room(440001), "");
		call(() -> mRoomInBin.sendGift(handler, 10002L, 202, "游艇", 1, 20000));
		// 307 reports the refusal, and the balance is untouched.
		assertEquals(307, last().what);
		assertEquals(5000, World.account(10001).valuesum);
	}
}
