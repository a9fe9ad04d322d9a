/*
 * Tests the pages reached from the More tab of the older screens; each test starts from a fresh
 * login as ktv10001 with the More tab selected. Each test clicks an entry in OutMoreActivity,
 * builds the started page through Older.next and acts on it. It then checks the World account
 * records and local state such as AppKernelManager.localUserInfo or the shared preferences.
 * tearDown destroys every built screen, so static state cleared in onDestroy does not reach the
 * next test.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.Constant;
import com.sina.show.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class OutMoreActivityTest {

	/**
	 * The More tab's activity, taken from the tab host after login in setUp.
	 */
	private OutMoreActivity more;

	@Before
	public void setUp() throws Exception {
		// Reset must come before the login, or the login would meet the previous test's user and
		// static state.
		Older.reset();
		OutTabMainActivity main = Older.login("ktv10001", "123456");
		// The tag must match the one OutTabMainActivity gives its More tab.
		main.getTabHost().setCurrentTabByTag("tab more");
		more = (OutMoreActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void tearDown() {
		Older.destroyAll();
	}

	@Test
	public void theProfileEditorSavesPhotoAndNick() throws Exception {
		more.findViewById(R.id.out_tab_more_ll_updateuserdata).performClick();
		final OutMoreUpdateUserDataActivity data = Older.next(more, OutMoreUpdateUserDataActivity.class);
		// The editor starts with account 10001's current nickname.
		assertEquals("小星星", ((EditText) data.findViewById(R.id.out_tab_more_updateuserdata_et_nickname)).getText()
				.toString());

		// The photo tap opens a popup window, and item 2 of its grid is picked; the checks below
		// expect photo number 100 afterwards, so in this setup that item carries photo 100.
		data.findViewById(R.id.out_tab_more_updateuserdata_iv_photo).performClick();
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.out_tab_more_updateuserdata_photo_dialog_gv)).performItemClick(null, 2, 2);
		((EditText) data.findViewById(R.id.out_tab_more_updateuserdata_et_nickname)).setText("大星星");
		data.findViewById(R.id.title_right).performClick();
		// The page finishes only after saving, so after this wait both World and the local user
		// can be checked.
		Older.waitFor(() -> data.isFinishing());

		assertEquals("大星星", World.account(10001).nick);
		// The new photo and nick must reach both the account record and the local user info.
		assertEquals(100, World.account(10001).photo);
		assertEquals("大星星", AppKernelManager.localUserInfo.getApszNickName());
		assertEquals(100, AppKernelManager.localUserInfo.getAusPhotoNumber());
	}

	@Test
	public void aPasswordChangeNeedsTheOldPassword() throws Exception {
		more.findViewById(R.id.out_tab_more_ll_updatepassword).performClick();
		final OutMoreUpdatePassword pwd = Older.next(more, OutMoreUpdatePassword.class);
		((EditText) pwd.findViewById(R.id.out_tab_more_updatepassword_et_old)).setText("111111");
		((EditText) pwd.findViewById(R.id.out_tab_more_updatepassword_et_new)).setText("abcdef");
		((EditText) pwd.findViewById(R.id.out_tab_more_updatepassword_et_confirm)).setText("abcdef");
		// A wrong old password must fail with the toast and leave the stored password as it was.
		pwd.findViewById(R.id.title_right).performClick();
		Older.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", World.account(10001).password);

		((EditText) pwd.findViewById(R.id.out_tab_more_updatepassword_et_old)).setText("123456");
		// The same page is reused; the new and confirm fields still hold "abcdef", and only the
		// old password is corrected.
		pwd.findViewById(R.id.title_right).performClick();
		Older.waitFor(() -> pwd.isFinishing());
		assertEquals("abcdef", World.account(10001).password);
		// The local user info must hold the new password as well as the account record.
		assertEquals("abcdef", AppKernelManager.localUserInfo.getPassword());
	}

	@Test
	public void settingsAndFeedbackAreKept() throws Exception {
		more.findViewById(R.id.out_tab_more_ll_setting).performClick();
		OutMoreSetting setting = Older.next(more, OutMoreSetting.class);
		CheckBox video = (CheckBox) setting.findViewById(R.id.room_tab_main_setting_cb_b1);
		// The preference is read before the click, so the test holds whichever way the box starts;
		// the click must store the flipped value at once.
		boolean was = new SharedPreferencesUtil(setting).isVideo();
		video.performClick();
		assertEquals(!was, new SharedPreferencesUtil(setting).isVideo());

		// The More activity is still alive behind the settings page, so its entries can still be
		// clicked.
		more.findViewById(R.id.out_tab_more_ll_feedback).performClick();
		final OutMoreFeedbackActivity feedback = Older.next(more, OutMoreFeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.out_tab_more_feedback_et_content)).setText("房间太少");
		feedback.findViewById(R.id.title_right).performClick();
		Older.waitFor(() -> feedback.isFinishing());
		// Feedback is recorded as the user id and the text, joined by a vertical bar.
		assertTrue(World.feedbacks.contains("10001|房间太少"));
	}

	@Test
	public void aPassportLinkWithoutTheNewAccountStaysOnTheSignUpPage() throws Exception {
		more.findViewById(R.id.out_tab_more_ll_createuser).performClick();
		OutMoreCreateUserActivity create = Older.next(more, OutMoreCreateUserActivity.class);
		WebView web = (WebView) create.findViewById(R.id.out_tab_more_createuser_wv);
		// Calls the page's WebViewClient directly with a passport link that carries no new
		// account; the page must neither finish nor start another screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://passport.ktvapp.example/ios_reg.php?pid=13");
		assertFalse(create.isFinishing());
		assertNull(shadowOf(create).getNextStartedActivity());
	}

	@Test
	public void aGuestCannotEditTheProfile() throws Exception {
		// The guest flag is set after the login, and with it neither entry may start a page.
		Constant.isGuest = true;
		more.findViewById(R.id.out_tab_more_ll_updateuserdata).performClick();
		more.findViewById(R.id.out_tab_more_ll_updatepassword).performClick();
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void theAboutPageOffersTheUpdate() throws Exception {
		// 登录后检查更新
		Older.waitFor(() -> Constant.latestVersion != null);
		more.findViewById(R.id.out_tab_more_ll_about).performClick();
		OutMoreAboutActivity about = Older.next(more, OutMoreAboutActivity.class);
		assertEquals("2.5.852.0", ((TextView) about.findViewById(R.id.out_tab_more_about_tv_local_version)).getText()
				.toString());
		assertEquals("2.6.0.0", ((TextView) about.findViewById(R.id.out_tab_more_about_tv_latest_version)).getText()
				.toString());
		// The update button is shown because the latest version differs from the local one.
		assertEquals(View.VISIBLE, about.findViewById(R.id.out_tab_more_about_btn).getVisibility());
	}
}
