/*
 * Drives UtilTwitter's sign-in through LivingLoginTwitterWebActivity, with the test itself acting
 * as the login listener. setUp builds a bare activity, attaches UtilTwitter to it and calls
 * initTwitter. Each test calls loginTwitter first, through authorizationUrl, and then calls
 * loginAfterTwitter with the page's result. The listener callbacks record the success fields or
 * set a failure flag, and waitFor runs the main looper until one of them shows up.
 */
package com.sina.show.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.LivingLoginTwitterWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import host.Looping;

@RunWith(RobolectricTestRunner.class)
public class UtilTwitterTest implements UtilTwitter.OnTwitterLoginListener {
	private Activity mActivity;
	private UtilTwitter mUtilTwitter;
	private String[] mSuc;
	/**
	 * mSuc stays null until success and then holds the token, the secret, the user id and the
	 * name, in that order.
	 */
	private boolean mOAuthFail, mLoginFail;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mUtilTwitter = new UtilTwitter(mActivity, mActivity);
		mUtilTwitter.setOnTwitterLoginListener(this);
		mUtilTwitter.initTwitter();
	}

	@Test
	public void verifierFromTheWebPageSignsIn() throws Exception {
		Intent result = webPageResult(authorizationUrl());
		mUtilTwitter.loginAfterTwitter(result);
		// Waits for either outcome, so a login failure ends the wait at once instead of running to
		// the timeout.
		waitFor(() -> mSuc != null || mLoginFail);

		assertFalse(mLoginFail);
		String uid = mSuc[2];
		// The token begins with the user id and a dash, and the reported name is "tw" plus the id;
		// for example, id 42 gives "tw42".
		assertTrue(mSuc[0].startsWith(uid + "-"));
		assertFalse(mSuc[1].isEmpty());
		assertEquals("tw" + uid, mSuc[3]);
	}

	@Test
	public void answerWithoutVerifierIsAnOAuthFailure() throws Exception {
		// Called only so that the request is started; the returned address is not used.
		authorizationUrl();
		mUtilTwitter.loginAfterTwitter(new Intent());
		assertTrue(mOAuthFail);
	}

	/** loginTwitter opens the web page for request code 10; returns the page's address. */
	private String authorizationUrl() throws Exception {
		mUtilTwitter.loginTwitter();
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// The one-element array lets the lambda store the started intent. The check is polled
		// because the page may start only after the looper has run.
		waitFor(() -> (started[0] = shadowOf(mActivity).getNextStartedActivityForResult()) != null);
		assertEquals(10, started[0].requestCode);
		assertEquals(LivingLoginTwitterWebActivity.class.getName(), started[0].intent.getComponent().getClassName());
		return started[0].intent.getStringExtra("url");
	}

	/** Runs the web page on the address and lets it reach the page the address leads to. */
	private Intent webPageResult(String url) {
		LivingLoginTwitterWebActivity page = Robolectric.buildActivity(LivingLoginTwitterWebActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.living_login_twitter_web_webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Calling onPageStarted by hand plays the page reaching its target address, and the
		// activity is then expected to finish with RESULT_OK and a result intent.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		return shadowOf(page).getResultIntent();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Fails the test when the condition is not met within 5000 ms.
		assertTrue(Looping.until(done, 5000));
	}

	@Override
	public void onTwitterLoginSuc(String token, String tokenSecret, String userId, String name) {
		mSuc = new String[] { token, tokenSecret, userId, name };
	}

	@Override
	public void onTwitterOAuthFail() {
		mOAuthFail = true;
	}

	@Override
	public void onTwitterLoginFail() {
		mLoginFail = true;
	}
}
