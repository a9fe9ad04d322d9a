/*
 * Checks the login screen against a saved account. setUp calls Older.reset(), saves a
 * LoginUserCache for 10001 with password 123456, then builds UserLoginActivity, so the screen
 * starts from that saved entry. The tests press the title button, wait with Older.waitFor for a
 * started activity or a toast, then read AppKernelManager.localUserInfo. The last test changes the
 * password through the tabs and logs in again from the saved-account popup, and tearDown calls
 * Older.destroyAll().
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;

import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.LocalUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

	private UserLoginActivity login;

	@Before
	public void setUp() throws Exception {
		Older.reset();
		// 上次登录记住了 10001 的密码
		LoginUserCache cache = new LoginUserCache();
		cache.setAiUserId(10001);
		cache.setApszNickName("小星星");
		cache.setPassword("123456");
		// The cache is written before the activity is built, so the screen can read it when it is
		// created.
		new LocalUserUtil(RuntimeEnvironment.getApplication()).save(cache);
		login = Older.build(UserLoginActivity.class, null);
	}

	@After
	public void tearDown() {
		Older.destroyAll();
	}

	@Test
	public void cachedAccountLogsIntoTheTabs() throws Exception {
		// The user id field is filled from the saved cache with no typing.
		assertEquals("10001", ((EditText) login.findViewById(R.id.et_user_login_input_userid)).getText().toString());
		login.findViewById(R.id.title_right).performClick();
		// Peeking leaves the intent in place, so getNextStartedActivity can still return it below.
		Older.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

		assertEquals("小星星", AppKernelManager.localUserInfo.getApszNickName());
		// The value sum comes from the login reply and is stored into localUserInfo.
		assertEquals(5000, AppKernelManager.localUserInfo.getValuesum());
		assertEquals(OutTabMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		((EditText) login.findViewById(R.id.et_user_login_input_userpasw)).setText("654321");
		login.findViewById(R.id.title_right).performClick();
		Older.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		// After a refused login no screen is started and no local user is set.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(AppKernelManager.localUserInfo);
	}

	@Test
	public void aChangedPasswordIsKeptForTheSavedAccount() throws Exception {
		login.findViewById(R.id.title_right).performClick();
		Older.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		OutTabMainActivity main = Older.next(login, OutTabMainActivity.class);
		// Switching to the "tab more" tab makes its embedded activity the LocalActivityManager's
		// current one.
		main.getTabHost().setCurrentTabByTag("tab more");
		final OutMoreActivity more = (OutMoreActivity) main.getLocalActivityManager().getCurrentActivity();
		more.findViewById(R.id.out_tab_more_ll_updatepassword).performClick();
		final OutMoreUpdatePassword pwd = Older.next(more, OutMoreUpdatePassword.class);
		((EditText) pwd.findViewById(R.id.out_tab_more_updatepassword_et_old)).setText("123456");
		((EditText) pwd.findViewById(R.id.out_tab_more_updatepassword_et_new)).setText("abcdef");
		((EditText) pwd.findViewById(R.id.out_tab_more_updatepassword_et_confirm)).setText("abcdef");
		pwd.findViewById(R.id.title_right).performClick();
		// The password screen finishing itself is what signals that the change went through.
		Older.waitFor(() -> pwd.isFinishing());

		// 切换用户，在登录页选保存的帐号登录
		more.findViewById(R.id.out_tab_more_ll_changeuser).performClick();
		Older.waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		final UserLoginActivity again = Older.next(more, UserLoginActivity.class);
		// The automatch button opens a popup of saved accounts, and item 0 is 10001.
		again.findViewById(R.id.btn_automatch_button).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.performItemClick(null, 0, 0);
		// The password is now abcdef, so this login can succeed only if the saved entry picked
		// from the popup holds the new password.
		again.findViewById(R.id.title_right).performClick();
		Older.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(OutTabMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent()
				.getClassName());
	}
}
