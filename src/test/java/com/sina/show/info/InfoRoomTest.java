/*
 * Fills each per-session collection of an InfoRoom and sets its unread count and gift-message flag
 * away from their defaults. It then calls clear() and checks that all of that state is reset while
 * the room's id and name stay.
 */
package com.sina.show.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sinashow1android.info.AudioConfig;
import sinashow1android.info.MicInfo;
import sinashow1android.info.SpeakerInfo;
import sinashow1android.info.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class InfoRoomTest {

	@Test
	public void clearEmptiesRoomStateAndKeepsRoomData() {
		InfoRoom room = new InfoRoom();
		room.setId(440099);
		room.setName("room");
		UserInfo user = new UserInfo();
		user.setM_i64UserID(1);
		room.getUserMap().put("1", user);
		room.getUserMsgMap().put("1", new ArrayList<InfoMsgBase>());
		room.getMicList().add(new MicInfo(new SpeakerInfo(1, user), new AudioConfig(32)));
		room.getMicOrderList().add(user);
		room.getUserPrivateList().add(user);
		room.getMsgList().add("msg");
		room.getGiftList().add("gift");
		room.getGiftMap().put("5", new Gifts());
		room.getGiftTypeList().add(new GiftsType(1, "type", 0));
		// Non-default values, so the assertions after clear() can tell a reset from a field left
		// untouched.
		room.setmNoReadCount(3);
		room.setShowGiftMsg(false);

		room.clear();

		assertTrue(room.getUserMap().isEmpty());
		assertTrue(room.getUserMsgMap().isEmpty());
		assertTrue(room.getMicList().isEmpty());
		assertTrue(room.getMicOrderList().isEmpty());
		assertTrue(room.getUserPrivateList().isEmpty());
		assertTrue(room.getMsgList().isEmpty());
		assertTrue(room.getGiftList().isEmpty());
		assertTrue(room.getGiftMap().isEmpty());
		assertTrue(room.getGiftTypeList().isEmpty());
		assertEquals(0, room.getmNoReadCount());
		// clear() sets showGiftMsg back to true rather than false.
		assertTrue(room.isShowGiftMsg());
		// Identity fields survive, so the same InfoRoom still names its room after clear().
		assertEquals(440099, room.getId());
		assertEquals("room", room.getName());
	}
}
