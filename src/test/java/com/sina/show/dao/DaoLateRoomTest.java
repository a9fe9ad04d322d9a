/*
 * Exercises the recent-room records kept by DaoLateRoom. The enter helper acts as a given user
 * entering a room: it updates an existing record, or saves a new one after deleteOld when
 * isHaveData is true. The test fills one user's list past its limit, re-enters an old room, and
 * reads both users' lists back through getAll. This covers the limit, the newest-first order and
 * the separation between users.
 */
package com.sina.show.dao;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sina.show.info.InfoRoom;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

@RunWith(RobolectricTestRunner.class)
public class DaoLateRoomTest {

	private DaoLateRoom mDao;

	@Before
	public void setUp() {
		mDao = new DaoLateRoom(RuntimeEnvironment.getApplication());
		// isGuest is static, so clearing it keeps a guest flag left by another test out of these
		// entries.
		Constant.isGuest = false;
	}

	@After
	public void tearDown() {
		// localUserInfo is static; clearing it keeps the last entered user from reaching the next
		// test.
		AppKernelManager.localUserInfo = null;
	}

	/** 以 userId 登录后进入房间 roomId：已有记录则更新，否则满了先删最老的再保存 */
	private void enter(long userId, long roomId) throws InterruptedException {
		// A fresh LocalUserInfo per entry, so the records of user 7 and user 8 are made under
		// different logged-in users.
		AppKernelManager.localUserInfo = new LocalUserInfo();
		AppKernelManager.localUserInfo.setAiUserId(userId);
		InfoRoom room = new InfoRoom();
		room.setId(roomId);
		room.setName("room" + roomId);
		if (mDao.getById(roomId) != null) {
			mDao.update(room);
		} else {
			if (mDao.isHaveData()) {
				mDao.deleteOld();
			}
			mDao.save(room);
		}
		// 每次进入的时间各不相同
		Thread.sleep(2);
	}

	private static String ids(ArrayList<InfoRoom> rooms) {
		StringBuilder sb = new StringBuilder();
		for (InfoRoom room : rooms) {
			sb.append(room.getId()).append(' ');
		}
		// trim drops the trailing space, and an empty list gives an empty string.
		return sb.toString().trim();
	}

	@Test
	public void keepsTheNewestRoomsOfEachUserNewestFirst() throws InterruptedException {
		enter(7, 500);
		for (long roomId = 1; roomId <= 21; roomId++) {
			enter(8, roomId);
		}
		// Trace: when user 8 enters room 21, the list is already full, so room 1, the oldest, is
		// deleted. Room 5 already has a record, so it is updated and moves to the front. That
		// leaves 20 rooms with 5 first and no room 1.
		enter(8, 5);

		ArrayList<InfoRoom> rooms = mDao.getAll(8);
		assertEquals(20, rooms.size());
		assertEquals("5 21 20 19 18 17 16 15 14 13 12 11 10 9 8 7 6 4 3 2", ids(rooms));
		// Room 500 is the oldest record of all yet survives, so deleteOld removed user 8's oldest
		// room, not the table's oldest.
		assertEquals("500", ids(mDao.getAll(7)));
	}
}
