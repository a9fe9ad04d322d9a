package com.sina.show.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilFacebookTest implements UtilFacebook.OnFacebookLoginListener {
	private GraphUser mUser;
	private boolean mFail;

	@After
	public void tearDown() {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}

	@Test
	public void loginHandsTheSessionUserToTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UtilFacebook utilFacebook = new UtilFacebook(activity, activity);
		utilFacebook.initFacebook();
		utilFacebook.setOnFacebookLoginListener(this);

		utilFacebook.loginFacebook();

		assertFalse(mFail);
		assertNotNull(mUser.getId());
		assertNotNull(Session.getActiveSession().getAccessToken());
	}

	@Test
	public void openSessionIsReusedWithoutANewLogin() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UtilFacebook utilFacebook = new UtilFacebook(activity, activity);
		utilFacebook.initFacebook();
		utilFacebook.setOnFacebookLoginListener(this);
		utilFacebook.loginFacebook();
		Session first = Session.getActiveSession();

		mUser = null;
		utilFacebook.loginFacebook();

		assertNotNull(mUser);
		assertEquals(first, Session.getActiveSession());
	}

	@Override
	public void onFacebookLoginSuc(GraphUser user) {
		mUser = user;
	}

	@Override
	public void onFacebookLoginFail() {
		mFail = true;
	}
}
