/*
 * Sorts a mixed list of UserInfo records with ComparatorUser and checks the resulting id order,
 * which fixes the precedence of power, peer level, VIP level and user id.
 */
package com.sina.show.info;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sinashow1android.info.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class ComparatorUserTest {

	private static UserInfo user(long id, int power, boolean peer, int peerLevel, int vip) {
		UserInfo u = new UserInfo();
		u.setM_i64UserID(id);
		u.setMbyPower((short) power);
		u.setPeer(peer);
		u.setPeerLevel(peerLevel);
		u.setMiVipLevel(vip);
		return u;
	}

	@Test
	public void sortsByPowerThenPeerThenVipThenId() {
		List<UserInfo> users = new ArrayList<UserInfo>();
		users.add(user(9, 0, false, 0, 0));
		users.add(user(8, 0, false, 0, 3));
		users.add(user(7, 0, true, 0, 5));
		users.add(user(6, 0, true, 2, 0));
		users.add(user(5, 6, false, 0, 0));
		users.add(user(4, 127, false, 0, 0));
		users.add(user(3, 0, false, 0, 0));
		Collections.sort(users, new ComparatorUser());
		long[] ids = new long[users.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = users.get(i).getM_i64UserID();
		}
		// Trace: 4 (power 127) precedes 5 (power 6). Among power 0, peer 6 with level 2 precedes
		// peer 7 with level 0, though 7 has VIP 5. Non-peer 8 with VIP 3 follows. 3 and 9 tie on
		// every other field and come out by ascending id, although 9 was added first and
		// Collections.sort is stable.
		assertEquals("[4, 5, 6, 7, 8, 3, 9]", java.util.Arrays.toString(ids));
	}
}
