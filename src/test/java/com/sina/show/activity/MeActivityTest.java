/*
 * Robolectric tests that build the Me page and the favourite-anchor page, log in through Hall, and
 * follow the page's clicks into the screens it starts, checking the started intents in order with
 * next() and the account records in World. Work done on worker threads is awaited with until,
 * which runs the main looper for up to five seconds. The guest test sets Constant.isGuest instead
 * of logging in, and tearDown clears the static user, guest flag and favourite maps the tests
 * leave behind.
 */
package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.LivingLoginActivity;
import com.sina.show.ktv.activity.MoreSettingActivityGroup;
import com.sina.show.ktv.activity.MoreSettingMyDataActivity;
import com.sina.show.ktv.activity.PiazzaValueCenterActivity;
import com.sina.show.ktv.activity.PiazzaValueCenterWebActivity;
import com.sina.show.ktv.activity.RoomMainActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.service.AppSplashService;
import com.sina.show.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import host.Hall;
import host.Looping;
import standin.WebServerRule;
import standin.World;

/** The Me page for the account ktv10001 signed in through the hall task, and for a guest. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

	@Rule
	public WebServerRule server = new WebServerRule();

	/** As the launcher has done at the program's start (the files' folder among it). */
	@Before
	public void start() {
		AppSplashService.initApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// These statics outlive a single test, so clearing them keeps the next test from starting
		// signed in or with the previous user's favourites.
		AppKernelManager.localUserInfo = null;
		Constant.isGuest = false;
		// the hall login counts as a change of user
		Constant.isChangeUser = false;
		Constant.roomStoreMap.clear();
		Constant.anchorStoreMap.clear();
	}

	@Test
	public void showsTheUsersValueAndOpensWalletAndData() throws Exception {
		// setup() takes the page through create, start and resume before anyone is signed in.
		ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
		Hall.login("ktv10001", "123456");
		// Pausing and resuming makes the page run its resume work again, now for the signed-in
		// user.
		me.pause().resume();

		final MeActivity page = me.get();
		assertEquals("小星星", text(page, R.id.tv_name));
		assertEquals("U点：5000", text(page, R.id.tv_money));
		// the favourite rooms and anchors are fetched for the pages below
		until(() -> Constant.anchorStoreMap.size() > 0 && Constant.roomStoreMap.size() > 0);
		// The login prompt is hidden for a signed-in user; the guest test expects it visible.
		assertEquals(View.GONE, page.findViewById(R.id.tv_login).getVisibility());
		assertEquals("夜莺", Constant.anchorStoreMap.get("10003").getmNickName());

		// 充值：点一个数额，打开充值的网页
		page.findViewById(R.id.ll_money_center).performClick();
		// next() removes the intent it returns, so each call checks the following started
		// activity.
		Intent charge = next();
		assertEquals(PiazzaValueCenterActivity.class.getName(), charge.getComponent().getClassName());
		// The started page is built from the captured intent, so it runs with whatever extras the
		// Me page put there.
		Robolectric.buildActivity(PiazzaValueCenterActivity.class, charge).setup().get().findViewById(R.id.piazza_valuecenter_lin_03).performClick();
		assertEquals(PiazzaValueCenterWebActivity.class.getName(), next().getComponent().getClassName());

		// 我的资料：改的昵称存到大厅，返回关掉这一页
		page.findViewById(R.id.iv_avatar).performClick();
		Intent data = next();
		assertEquals(MoreSettingMyDataActivity.class.getName(), data.getComponent().getClassName());
		MoreSettingMyDataActivity edit = Robolectric.buildActivity(MoreSettingMyDataActivity.class, data).setup().get();
		edit.findViewById(R.id.more_setting_mydata_lin_name).performClick();
		AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) nick.findViewById(R.id.more_setting_mydata_update_nick_edt)).setText("星星");
		nick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The nickname reaches the account through a worker thread, so the test waits for World to
		// show it.
		until(() -> "星星".equals(World.account(10001).nick));
		edit.findViewById(R.id.frame_title_img_left).performClick();
		assertTrue(edit.isFinishing());
	}

	/** 头像号有随带的图（icon1）时，头像就是那张图 */
	@Test
	public void aBundledAvatarIsShown() throws Exception {
		// Set before signing in so the login reply already carries photo number 1.
		World.account(10001).photo = 1;
		ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
		Hall.login("ktv10001", "123456");
		me.pause().resume();
		ImageView avatar = (ImageView) me.get().findViewById(R.id.iv_avatar);
		// getCreatedFromResId tells which resource the shown drawable was loaded from.
		assertEquals(R.drawable.icon1, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theAnchorsFollowTheUserAndTheSettingsLogOut() throws Exception {
		ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
		Hall.login("ktv10001", "123456");
		me.pause().resume();
		until(() -> Constant.anchorStoreMap.containsKey("10003"));
		// 换成收藏了小鹿的 ktv10002
		World.account(10002).storedAnchors.add(10005L);
		Hall.login("ktv10002", "123456");
		me.pause().resume();
		until(() -> Constant.anchorStoreMap.containsKey("10005"));
		// The map is rebuilt for the new user rather than merged, so the first user's anchor is
		// gone.
		assertFalse(Constant.anchorStoreMap.containsKey("10003"));

		me.get().findViewById(R.id.ll_set).performClick();
		// 设置页在它的组里打开
		Intent set = next();
		assertEquals(MoreSettingActivityGroup.class.getName(), set.getComponent().getClassName());
		MoreSettingActivityGroup settings = Robolectric.buildActivity(MoreSettingActivityGroup.class, set).setup().get();
		// The group hosts the settings screen as a child activity, so the logout button is found
		// through getCurrentActivity.
		settings.getCurrentActivity().findViewById(R.id.more_setting_btn_logout).performClick();
		// Logging out leaves a guest session: the guest flag is set and a user object is still
		// present.
		until(() -> Constant.isGuest && AppKernelManager.localUserInfo != null);
		assertEquals(LivingLoginActivity.class.getName(), next().getComponent().getClassName());
		// A back key sent to the group finishes the group itself.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aFavouriteAnchorLeadsIntoTheAnchorsRoom() throws Exception {
		// as the launcher does at start
		if (!ImageLoader.getInstance().isInited()) {
			// The image loader is a process-wide singleton, so it is initialised only if an
			// earlier test has not done so.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		ActivityController<AnchorCollectActivity> page = Robolectric.buildActivity(AnchorCollectActivity.class).setup();
		Hall.login("ktv10001", "123456");
		page.pause().resume();
		// The grid is taken as the first child of the content view rather than by an ID.
		final GridView grid = (GridView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
		until(() -> grid.getAdapter().getCount() > 0);
		// The first cell is built straight from the adapter so its text can be read.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("夜莺", ((TextView) cell.findViewById(R.id.anchor_name)).getText().toString());

		grid.performItemClick(cell, 0, 0);
		// Entering the room happens off the main thread, so the test waits for a started activity;
		// peek leaves the intent in place for next() below.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(RoomMainActivity.class.getName(), next().getComponent().getClassName());
		// The click also records room 440002 as the signed-in user's current room.
		assertEquals(440002, AppKernelManager.localUserInfo.getInfoRoom().getId());
	}

	@Test
	public void guestIsAskedToLogInInsteadOfOpeningTheWallet() throws Exception {
		// Set before the page is built, since no login is done in this test.
		Constant.isGuest = true;
		MeActivity page = Robolectric.buildActivity(MeActivity.class).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_login).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_money).getVisibility());

		page.findViewById(R.id.ll_money_center).performClick();
		// A dialog is shown instead of the wallet page, and no activity has been started.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(next());
	}

	private static android.content.Intent next() {
		// Returns null when no further activity has been started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(MeActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Runs the main looper while the worker threads and the stand-ins answer. */
	private static void until(Callable<Boolean> done) throws Exception {
		// Fails the test if the condition is still false after 5000 ms.
		assertTrue(Looping.until(done, 5000));
	}
}
