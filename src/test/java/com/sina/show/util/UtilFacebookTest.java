package com.sina.show.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilFacebookTest implements UtilFacebook.OnFacebookLoginListener {
	private UtilFacebook mUtilFacebook;
	private GraphUser mUser;
	private boolean mFail;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mUtilFacebook = new UtilFacebook(activity, activity);
		mUtilFacebook.initFacebook();
		mUtilFacebook.setOnFacebookLoginListener(this);
	}

	@After
	public void tearDown() {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}

	@Test
	public void loginHandsTheSessionUserToTheListener() {
		mUtilFacebook.loginFacebook();

		assertFalse(mFail);
		assertNotNull(mUser.getId());
		assertNotNull(Session.getActiveSession().getAccessToken());
	}

	@Test
	public void openSessionIsReusedWithoutANewLogin() {
		mUtilFacebook.loginFacebook();
		Session first = Session.getActiveSession();

		mUser = null;
		mUtilFacebook.loginFacebook();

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
