/*
 * Drives the account switch inside MoreSettingActivityGroup under Robolectric. Two hall logins put
 * two accounts in the user list. A tap on the current account must only raise the same-user toast.
 * A tap on the other account must bring the group back to MoreSettingActivity with that account as
 * AppKernelManager.localUserInfo. tearDown logs the hall out and clears the guest flag, so no
 * static login state reaches the next test.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ListView;

import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.service.UserBehaviorService;
import com.sina.show.util.Constant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Hall;
import standin.WebServerRule;

/**
 * The account switch of the More tab: the accounts logged in before are listed, and a tap logs in
 * with the remembered password.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingUserManagerActivityTest {

	/**
	 * As a JUnit rule, the server is set up before each test method and torn down after it.
	 */
	@Rule
	public WebServerRule server = new WebServerRule();

	/** Logged out as the program does, so no hall session outlives the test */
	@After
	public void tearDown() {
		UserBehaviorService.logoutHall(RuntimeEnvironment.getApplication(), false);
		// Constant.isGuest is a static flag, so it would otherwise carry over to later tests in
		// the same JVM.
		Constant.isGuest = false;
	}

	@Test
	public void tapOnAnotherAccountSwitchesToIt() throws Exception {
		// the settings page keeps the user's photo on external storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final ActivityController<MoreSettingActivityGroup> group = Robolectric.buildActivity(
				MoreSettingActivityGroup.class).setup();
		// Login order matters: 10001 logs in last, which makes it the current account, as the
		// first tap below expects the same-user toast for it.
		Hall.login("ktv10002", "123456");
		Hall.login("ktv10001", "123456");
		// Cycles the group through pause and resume after the logins, so anything it reads on
		// resume sees both accounts.
		group.pause().resume();
		group.get().getCurrentActivity().findViewById(R.id.more_setting_lin_usermanager).performClick();
		final ListView list = (ListView) group.get().getCurrentActivity().findViewById(R.id.more_setting_usermanager_lst);
		// Both remembered accounts must be listed before any row is tapped.
		Older.waitFor(() -> list.getAdapter().getCount() == 2);

		// Rows are found by user id rather than by a fixed index, so the test does not depend on
		// the list's order.
		int me = position(list, 10001);
		list.performItemClick(null, me, me);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.moresettingusermanager_msg_sameuser),
				ShadowToast.getTextOfLatestToast());

		int other = position(list, 10002);
		list.performItemClick(null, other, other);
		// Reaching MoreSettingActivity again marks the end of the switch, so the local user can be
		// checked only after this wait.
		Older.waitFor(() -> group.get().getCurrentActivity() instanceof MoreSettingActivity);
		assertEquals(10002, AppKernelManager.localUserInfo.getAiUserId());
		assertEquals("麦霸阿强", AppKernelManager.localUserInfo.getApszNickName());
	}

	/**
	 * A linear scan over the adapter's LoginUserCache items; a missing id throws an AssertionError
	 * naming it, instead of returning a position that would tap the wrong row.
	 */
	private static int position(ListView list, long uid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((LoginUserCache) list.getAdapter().getItem(i)).getAiUserId() == uid) {
				return i;
			}
		}
		throw new AssertionError("no " + uid);
	}
}
