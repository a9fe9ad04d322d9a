/*
 * Checks SharedPreferencesUtil's saved traffic figures and its auto-login choice. set3G saves
 * Constant.pic_today and pic_month, and get3G loads them back. A saved day other than today clears
 * the day's figure.
 */
package com.sina.show.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

	/** Traffic saved yesterday loses the day's figure, and the month's too when the month changed. */
	@Test
	public void trafficOfAnEarlierDayStartsTheDayAtZero() {
		SharedPreferencesUtil sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		com.sina.show.util.Constant.pic_today = 30;
		com.sina.show.util.Constant.pic_month = 500;
		sp.set3G();

		sp.get3G();
		assertEquals(30, com.sina.show.util.Constant.pic_today);

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		boolean sameMonth = yesterday.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
		// The date is kept as one int of the form year*10000 + month*100 + day, so month 3, day 5
		// adds 305. Setting it to yesterday makes get3G treat the saved figures as old.
		sp.getSp().edit().putInt("3g_date", yesterday.get(Calendar.YEAR) * 10000
				+ (yesterday.get(Calendar.MONTH) + 1) * 100 + yesterday.get(Calendar.DAY_OF_MONTH)).commit();
		sp.get3G();
		assertEquals(0, com.sina.show.util.Constant.pic_today);
		// The month figure survives only when yesterday fell in the current month, so the expected
		// value depends on the day the test runs.
		assertEquals(sameMonth ? 500 : 0, com.sina.show.util.Constant.pic_month);
	}

	@Test
	public void autoLoginOnlyForTheSavedUser() {
		SharedPreferencesUtil sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		sp.setAudioLogin("甲", "pw", "11", 0);
		assertTrue(sp.isAutoLogin("11"));
		assertFalse(sp.isAutoLogin("12"));
		// Saving empty values with -1 clears the login, so no id auto-logs in and the first saved
		// field reads back empty.
		sp.setAudioLogin("", "", "", -1);
		assertFalse(sp.isAutoLogin("11"));
		assertEquals("", sp.loadLoginInfo()[0]);
	}
}
