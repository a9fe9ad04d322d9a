/*
 * Drives the login page, the phone and picture-code registration pages, and the hall's login round
 * trip under Robolectric. A WebServerRule runs, and World holds the accounts, codes and messages
 * the pages read and write. Each test builds a page, fills its fields with type, clicks, and waits
 * with Older.waitFor for the asynchronous reply. It then checks through assertUpdated that the
 * page finished with RESULT_OK and the isupdate extra. Results between pages are passed on by
 * hand, and tearDown logs the hall out so static session state does not reach the next test.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.service.UserBehaviorService;
import com.sina.show.util.Constant;
import com.sina.show.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.WebServerRule;
import standin.World;

/**
 * The login page, the phone registration it opens and the hall that opens it for a result: the hall
 * tasks answer through the bins, the kernel stand-in and the web stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingLoginActivityTest {

	/**
	 * A new rule per test instance, so each test runs with its own WebServerRule.
	 */
	@Rule
	public WebServerRule server = new WebServerRule();

	/**
	 * The application context, used for preferences, strings and broadcasts.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** Logged out as the program does, so no hall session outlives the test */
	@After
	public void tearDown() {
		UserBehaviorService.logoutHall(app, false);
		// isGuest is static, so a guest login in one test would otherwise carry over.
		Constant.isGuest = false;
	}

	@Test
	public void accountLogsInAndHandsTheChangeBack() throws Exception {
		final LivingLoginActivity login = Robolectric.buildActivity(LivingLoginActivity.class).setup().get();
		type(login, R.id.living_login_edt_username, "ktv10001");
		type(login, R.id.living_login_edt_password, "123456");
		login.findViewById(R.id.living_login_btn_login).performClick();
		// The click answers asynchronously, and the page finishing is the sign that the login
		// completed.
		Older.waitFor(() -> login.isFinishing());

		assertUpdated(login);
		assertEquals(10001, AppKernelManager.localUserInfo.getAiUserId());
		// loadLoginInfo returns the saved name and password as an array.
		assertEquals(Arrays.asList("ktv10001", "123456"), Arrays.asList(new SharedPreferencesUtil(app).loadLoginInfo()));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the newest broadcast is checked, so earlier broadcasts do not affect the result.
		assertEquals("com.sina.show.broadcast.changeuser", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void wrongPasswordStaysOnThePageWithTheReason() throws Exception {
		LivingLoginActivity login = Robolectric.buildActivity(LivingLoginActivity.class).setup().get();
		type(login, R.id.living_login_edt_username, "ktv10001");
		type(login, R.id.living_login_edt_password, "654321");
		login.findViewById(R.id.living_login_btn_login).performClick();
		// This page does not finish, so the wait is on the toast text instead.
		Older.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(login.isFinishing());
		// AppKernelManager still has no local user after the failed login.
		assertNull(AppKernelManager.localUserInfo);
		// with no one logged in there is no cancel; the reply took back the 15 s timeout
		assertEquals(View.GONE, login.findViewById(R.id.frame_title_img_left).getVisibility());
		// Idles the main looper one second past the 15 s timeout, so any still-posted timeout
		// would have run. The latest toast must still be the same text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneRegistrationLogsInWithTheNewAccount() throws Exception {
		LivingLoginActivity login = Robolectric.buildActivity(LivingLoginActivity.class).setup().get();
		login.findViewById(R.id.living_login_btn_regist).performClick();
		// The registration page is started for a result, and toRegist is kept so that result can
		// be handed back to the login page at the end.
		Intent toRegist = shadowOf(login).getNextStartedActivityForResult().intent;
		final LivingPhoneRegistActivity regist = Robolectric.buildActivity(LivingPhoneRegistActivity.class, toRegist)
				.setup().get();

		// the agreement page
		regist.findViewById(R.id.living_regist_txt_doc).performClick();
		// getNext removes this request from the queue, so the later peek only sees what the
		// register button starts.
		assertEquals(LivingRegistDocActivity.class.getName(),
				shadowOf(regist).getNextStartedActivityForResult().intent.getComponent().getClassName());

		type(regist, R.id.living_regist_phone_num, "13800138000");
		regist.findViewById(R.id.tv_living_get_verification_code).performClick();
		// The get-code click goes to the server, and the success toast means the message was sent
		// and recorded in World.sms.
		Older.waitFor(() -> app.getString(R.string.verification_code_sent_success).equals(ShadowToast.getTextOfLatestToast()));
		type(regist, R.id.living_regist_edt_username, "singer01");
		type(regist, R.id.living_regist_edt_nick, "歌手");
		type(regist, R.id.living_regist_edt_password, "abcdef");
		type(regist, R.id.living_regist_edt_passwordagain, "abcdef");
		// The last recorded message is the one just sent, so its code is the valid one.
		type(regist, R.id.living_regist_edt_vcode, World.sms.get(World.sms.size() - 1).code);
		regist.findViewById(R.id.living_regist_btn_regist).performClick();
		// peek leaves the request queued for the getNext that follows.
		Older.waitFor(() -> shadowOf(regist).peekNextStartedActivityForResult() != null);

		Intent toSuc = shadowOf(regist).getNextStartedActivityForResult().intent;
		final LivingRegistSucActivity suc = Robolectric.buildActivity(LivingRegistSucActivity.class, toSuc).setup()
				.get();
		// The uid the server gave the new account, which the success page must show.
		long uid = World.account("singer01").uid;
		assertEquals("" + uid, text(suc, R.id.living_regist_suc_txt_id));
		// The right title button on the success page logs in with the new account.
		suc.findViewById(R.id.frame_title_img_right).performClick();
		Older.waitFor(() -> suc.isFinishing());
		assertUpdated(suc);
		assertEquals(uid, AppKernelManager.localUserInfo.getAiUserId());

		// the success page's result goes back through the registration page to the login page
		shadowOf(regist).receiveResult(toSuc, Activity.RESULT_OK, shadowOf(suc).getResultIntent());
		assertUpdated(regist);
		shadowOf(login).receiveResult(toRegist, Activity.RESULT_OK, shadowOf(regist).getResultIntent());
		assertUpdated(login);
	}

	@Test
	public void pictureCodeRegistrationShowsTheCodeAndRegisters() throws Exception {
		final LivingRegistActivity regist = Robolectric.buildActivity(LivingRegistActivity.class).setup().get();
		final ImageView code = (ImageView) regist.findViewById(R.id.living_regist_img_vcode);
		// The code picture is fetched after start, and the page is ready once the image view is
		// visible with a drawable.
		Older.waitFor(() -> code.getVisibility() == View.VISIBLE && code.getDrawable() != null);
		type(regist, R.id.living_regist_edt_username, "singer02");
		type(regist, R.id.living_regist_edt_nick, "歌手二");
		type(regist, R.id.living_regist_edt_password, "abcdef");
		type(regist, R.id.living_regist_edt_passwordagain, "abcdef");
		// the code the picture shows, as the server keeps it for this session
		type(regist, R.id.living_regist_edt_vcode, World.vcodes.values().iterator().next());
		regist.findViewById(R.id.living_regist_btn_regist).performClick();
		Older.waitFor(() -> shadowOf(regist).peekNextStartedActivityForResult() != null);
		assertEquals(LivingRegistSucActivity.class.getName(),
				shadowOf(regist).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The server now holds the new account.
		assertTrue(World.account("singer02") != null);
	}

	@Test
	public void qqSignInLogsIntoItsHallAccount() throws Exception {
		final LivingLoginActivity login = Robolectric.buildActivity(LivingLoginActivity.class).setup().get();
		login.findViewById(R.id.living_login_btn_qq).performClick();
		// No fields are typed; the button alone signs in and the page finishes.
		Older.waitFor(() -> login.isFinishing());

		assertUpdated(login);
		// The account's login name carries the prefix of the sign-in route it came through.
		assertTrue(World.account(AppKernelManager.localUserInfo.getAiUserId()).login.startsWith("qq_"));
	}

	@Test
	public void facebookSignInLogsIntoItsHallAccount() throws Exception {
		final LivingLoginActivity login = Robolectric.buildActivity(LivingLoginActivity.class).setup().get();
		login.findViewById(R.id.living_login_btn_facebook).performClick();
		Older.waitFor(() -> login.isFinishing());

		assertUpdated(login);
		assertTrue(World.account(AppKernelManager.localUserInfo.getAiUserId()).login.startsWith("facebook_"));
	}

	@Test
	public void hallShowsTheUserTheLoginHandsBack() throws Exception {
		// a fresh start: no one logged in, no user change behind
		AppKernelManager.localUserInfo = null;
		Constant.isGuest = false;
		Constant.isChangeUser = false;
		// The first tab's content is an ActivityGroup whose current page is the hall.
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final ActivityGroup living = (ActivityGroup) tabs.getCurrentActivity();
		// Waits both for the hall page and for the guest login that fills localUserInfo.
		Older.waitFor(() -> living.getCurrentActivity() instanceof LivingMainActivity2 && AppKernelManager.localUserInfo != null);
		Activity hall = living.getCurrentActivity();
		// Before any account login, the title shows the guest name.
		assertEquals("游客", text(hall, R.id.frame_title_txt_small));

		hall.findViewById(R.id.frame_title_img_right).performClick();
		// The login request was started through the tab host, so its queue holds it, and its
		// requestCode identifies the result.
		ShadowActivity.IntentForResult toLogin = shadowOf((Activity) tabs).getNextStartedActivityForResult();
		final LivingLoginActivity login = Robolectric.buildActivity(LivingLoginActivity.class, toLogin.intent).setup()
				.get();
		type(login, R.id.living_login_edt_username, "ktv10001");
		type(login, R.id.living_login_edt_password, "123456");
		login.findViewById(R.id.living_login_btn_login).performClick();
		Older.waitFor(() -> login.isFinishing());
		// as the system hands back a result a tab's group asked for: to the tab host, with the group's id
		ReflectionHelpers.callInstanceMethod(Activity.class, tabs, "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(living, "mEmbeddedID")),
				ClassParameter.from(int.class, toLogin.requestCode),
				ClassParameter.from(int.class, shadowOf(login).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(login).getResultIntent()),
				ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));

		// After the dispatch, the hall shows the nickname of ktv10001 and hides its login button.
		assertEquals("小星星", text(hall, R.id.frame_title_txt_small));
		assertEquals(View.GONE, hall.findViewById(R.id.frame_title_img_right).getVisibility());
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Every page that ends a successful flow must be finishing with RESULT_OK and an isupdate
	 * extra of true; a missing extra reads as false and fails.
	 */
	private static void assertUpdated(Activity page) {
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isupdate", false));
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}
}
