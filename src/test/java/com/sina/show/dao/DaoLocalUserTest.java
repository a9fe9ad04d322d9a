/*
 * Checks how DaoLocalUser picks the last login user. getLastLoginUser must return the saved record
 * with the largest login time, and editing a profile through getById and update must leave that
 * time unchanged.
 */
package com.sina.show.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sina.show.info.LoginUserCache;

@RunWith(RobolectricTestRunner.class)
public class DaoLocalUserTest {

	private DaoLocalUser mDao;

	@Before
	public void setUp() {
		mDao = new DaoLocalUser(RuntimeEnvironment.getApplication());
	}

	private void save(long id, long loginTime) {
		LoginUserCache user = new LoginUserCache();
		user.setAiUserId(id);
		user.setApszNickName("nick" + id);
		user.setLoginTime(loginTime);
		mDao.save(user);
	}

	@Test
	public void lastLoginIsTheNewestLoginTime() {
		save(100, 2000L);
		save(200, 3000L);
		save(300, 1000L);
		// Worked order: 300 is saved last but has time 1000, while 200 has 3000, so the pick
		// follows loginTime, not save order.
		assertEquals(200, mDao.getLastLoginUser().getAiUserId());
	}

	@Test
	public void editingTheProfileKeepsTheLoginTime() {
		save(100, 2000L);
		save(200, 3000L);
		// 修改资料时的做法：getById，改昵称，update
		LoginUserCache cache = mDao.getById(200);
		cache.setApszNickName("new");
		// The cache read back still holds 200's time 3000, so after update it still outranks 100's
		// 2000 and comes back with the new nickname.
		mDao.update(cache);
		LoginUserCache last = mDao.getLastLoginUser();
		assertEquals(200, last.getAiUserId());
		assertEquals("new", last.getApszNickName());
	}
}
