package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import host.Looping;
import standin.WebServerRule;
import standin.World;

/**
 * The stage screens run as started by the program, on the web stand-in's World, with a hall user
 * signed in.
 */
abstract class StageTestCase {

	@Rule
	public WebServerRule server = new WebServerRule();

	/** The hall user as the hall login leaves him, on a phone with a network; the images loaded as the launcher sets them up. */
	static void login(long uid) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		World.Account a = World.account(uid);
		LocalUserInfo user = new LocalUserInfo();
		user.setAiUserId(uid);
		user.setApszNickName(a.nick);
		user.setPassword(a.password);
		AppKernelManager.localUserInfo = user;
		Constant.isGuest = false;
		Constant.isNetConnect = true;
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen the activity started last, started. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Waits for the worker thread's replies until done holds. */
	static void until(Callable<Boolean> done) throws Exception {
		assertTrue(Looping.until(done, 10000));
	}

	/** Types text into the input and presses the button. */
	static void write(Activity a, int input, String text, int button) {
		((EditText) a.findViewById(input)).setText(text);
		a.findViewById(button).performClick();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static Callable<Boolean> toast(final String text) {
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** The menu the space screen's title button pops up. */
	static ListView menu() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.home_popupwindow_display);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts the screen shows, laid out on a phone's screen, "|" after each. */
	static String shown(Activity a) {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 1600);
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
