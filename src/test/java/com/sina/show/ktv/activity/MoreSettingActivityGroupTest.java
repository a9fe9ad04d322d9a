/*
 * Builds MoreSettingActivityGroup on its own with external storage mounted. It then signs in
 * through Hall.login and pauses and resumes the group so the menu is shown for that account. The
 * helpers act on the group's current page: click opens a row, back sends the key to the group, and
 * until fails the test after 5 s. tearDown resets the static user and the flags the tests change.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.info.InfoValue;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.utils.IOManager;
import com.sina.show.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import host.Hall;
import host.Looping;
import standin.WebServerRule;
import standin.World;

/**
 * The More tab on its own: the settings menu and the pages it opens, for the account ktv10001
 * signed in through the hall task as the login page does.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingActivityGroupTest {

	@Rule
	public WebServerRule server = new WebServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<MoreSettingActivityGroup> group;

	@Before
	public void setUp() throws Exception {
		// Set before the group is built, so the start sees external storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The controller is kept so tests can pause, resume or destroy the group.
		group = Robolectric.buildActivity(MoreSettingActivityGroup.class).setup();
		Hall.login("ktv10001", "123456");
		// The menu was built before the login, and a pause and resume let it show the account.
		group.pause().resume();
	}

	@After
	public void tearDown() {
		AppKernelManager.localUserInfo = null;
		Constant.isGuest = false;
		// updateType is set by the update check and would otherwise carry over.
		Constant.updateType = 0;
	}

	@Test
	public void nicknameAndBirthdayReachTheHallAndShowOnReturn() throws Exception {
		click(R.id.more_setting_lin_mydata);
		// The data page opens inside the group, so it is now the current page.
		final Activity data = current();

		data.findViewById(R.id.more_setting_mydata_lin_name).performClick();
		AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) nick.findViewById(R.id.more_setting_mydata_update_nick_edt)).setText("星星");
		nick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "星星".equals(text(data, R.id.more_setting_mydata_txt_name)));
		// The change reached the server's account, not only the page.
		assertEquals("星星", World.account(10001).nick);

		data.findViewById(R.id.more_setting_mydata_lin_birthday).performClick();
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month: 6 is July, shown as 1992-7-20 and stored as month
		// 7.
		birthday.updateDate(1992, 6, 20);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "1992-7-20".equals(text(data, R.id.more_setting_mydata_txt_birthday)));
		World.Account a = World.account(10001);
		assertEquals(Arrays.asList(1992, 7, 20), Arrays.asList(a.birthYear, (int) a.birthMonth, (int) a.birthDay));

		// Back on the menu, the title shows the new nickname, and reopening the data page shows
		// both edits again.
		back();
		assertEquals("星星", text(current(), R.id.frame_title_txt_small));
		click(R.id.more_setting_lin_mydata);
		assertEquals("星星", text(current(), R.id.more_setting_mydata_txt_name));
		assertEquals("1992-7-20", text(current(), R.id.more_setting_mydata_txt_birthday));
	}

	/** As drawn on a device (the start's graphics): the photo is decoded from the file it was fetched to. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoShowsAgainFromTheFileCacheOnReturn() throws Exception {
		ImageView photo = (ImageView) current().findViewById(R.id.more_setting_img_photo);
		// The drawable shown before the fetch, used to notice when the fetched photo replaces it.
		Drawable placeholder = photo.getDrawable();
		until(() -> photo.getDrawable() != placeholder);
		photo.setImageDrawable(null);
		group.pause().resume();
		// There is no wait after the resume, so the photo must come back at once, from the file
		// written by the first fetch.
		assertTrue(photo.getDrawable() != null);
	}

	@Test
	public void walletListsTheUsersRecords() throws Exception {
		click(R.id.more_setting_lin_mywallet);
		final ListView list = (ListView) current().findViewById(R.id.more_setting_mywallet_lst_main);
		// The records load asynchronously, and the wait ends at the first row.
		until(() -> list.getAdapter().getCount() > 0);

		assertEquals(1, list.getAdapter().getCount());
		InfoValue record = (InfoValue) list.getAdapter().getItem(0);
		// The single record belongs to 10001, with money 50 and points 5000.
		assertEquals(Arrays.asList(10001L, 50, 5000),
				Arrays.asList((long) record.getUser_id(), (int) record.getMoney(), (int) record.getPoint()));
		View row = list.getAdapter().getView(0, null, list);
		// The order id column of the first row.
		assertEquals("1", ((TextView) row.findViewById(R.id.more_setting_mywallet_list_item_txt_orderid)).getText().toString());
		// The page's total shows the record's 5000 points.
		assertEquals("5000", text(current(), R.id.more_setting_mywallet_txt_value));
	}

	@Test
	public void aWalletRowShowsTheMoneyAndThePointsInTheirOwnColumns() throws Exception {
		click(R.id.more_setting_lin_mywallet);
		final ListView list = (ListView) current().findViewById(R.id.more_setting_mywallet_lst_main);
		until(() -> list.getAdapter().getCount() > 0);

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("50", ((TextView) row.findViewById(R.id.more_setting_mywallet_list_item_txt_money)).getText().toString());
		// Money and points each sit in their own view of the row.
		assertEquals("5000", ((TextView) row.findViewById(R.id.more_setting_mywallet_list_item_txt_point)).getText().toString());
	}

	@Test
	public void alertPreferenceSurvivesARestart() throws Exception {
		// as the hall page reads them from the preferences at start
		Constant.isVoiceAlert = true;
		Constant.isMsgAlert = true;
		Constant.isVideoAlert = true;
		click(R.id.more_setting_lin_alertmanager);
		((CheckBox) current().findViewById(R.id.more_setting_alertmanager_cbx_video)).setChecked(false);
		back();
		// A full shutdown, so only what was saved can reach the new group.
		group.pause().stop().destroy();

		// a restart: the flags in memory are gone
		Constant.isVoiceAlert = false;
		Constant.isMsgAlert = false;
		Constant.isVideoAlert = false;
		group = Robolectric.buildActivity(MoreSettingActivityGroup.class).setup();
		// The 3G page reads the saved choices: voice and message stay on though the memory flags
		// are false, and video stays off.
		click(R.id.more_setting_lin_3g);
		assertTrue(((CheckBox) current().findViewById(R.id.more_setting_3g_cbx_voice)).isChecked());
		assertTrue(((CheckBox) current().findViewById(R.id.more_setting_3g_cbx_msg)).isChecked());
		assertFalse(((CheckBox) current().findViewById(R.id.more_setting_3g_cbx_video)).isChecked());
	}

	@Test
	public void feedbackIsSentAndRefusedWhenEmpty() throws Exception {
		click(R.id.more_setting_lin_feedback);
		Activity feedback = current();

		feedback.findViewById(R.id.more_setting_feedback_btn_submit).performClick();
		// An empty submit is refused with the empty-content toast and sends nothing.
		assertEquals(app.getString(R.string.moresettingfeedback_msg_isnull), ShadowToast.getTextOfLatestToast());
		assertTrue(World.feedbacks.isEmpty());

		((EditText) feedback.findViewById(R.id.more_setting_feedback_et_content)).setText("希望多开几个房间");
		feedback.findViewById(R.id.more_setting_feedback_btn_submit).performClick();
		// After a sent feedback, the group returns to the menu.
		until(() -> current() instanceof MoreSettingActivity);
		// World keeps each feedback as the user id and the content joined with a bar.
		assertEquals(Arrays.asList("10001|希望多开几个房间"), World.feedbacks);
		assertEquals(app.getString(R.string.moresettingfeedback_msg_suc), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackAnsweredAfterLeavingKeepsTheMenuShown() throws Exception {
		click(R.id.more_setting_lin_feedback);
		Activity feedback = current();
		((EditText) feedback.findViewById(R.id.more_setting_feedback_et_content)).setText("希望多开几个房间");
		feedback.findViewById(R.id.more_setting_feedback_btn_submit).performClick();
		// Leaves the page before the reply arrives.
		back();
		final Activity menu = current();
		until(() -> app.getString(R.string.moresettingfeedback_msg_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertSame(menu, current());
		// The late reply still shows its toast but neither replaces nor destroys the menu.
		assertFalse(menu.isDestroyed());
	}

	@Test
	public void updateIsFoundAndDownloadedAndAPackageNotSignedLikeTheAppIsRefused() throws Exception {
		// Registers file system stats for the external storage directory so its free space can be
		// read.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		// 大厅启动时的常驻通知
		app.startService(new Intent(app, NotifiService.class));
		TaskManager.checkUpdateTask(null);
		// The check runs off the main thread, and a non-zero updateType means an update was found.
		until(() -> Constant.updateType != 0);
		// A resume lets the menu show its new-version marker.
		group.pause().resume();
		assertEquals(View.VISIBLE, current().findViewById(R.id.more_setting_txt_new).getVisibility());

		click(R.id.more_setting_lin_appupdate);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the update note the server holds.
		assertEquals(World.updateNote, shadowOf(dialog).getMessage().toString());
		// In this dialog, the negative button starts the download.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> app.getString(R.string.tab_str_update_downfail).equals(ShadowToast.getTextOfLatestToast()));

		// The download itself reached 100% before the package was refused.
		assertEquals("100%", progress());
		// The refused package is not left in the apk folder.
		assertEquals(0, new File(IOManager.getApkFolder()).list().length);
		// isUpdating is cleared, so the second download below can start.
		assertFalse(Constant.isUpdating);

		// 关于我们里再下载一次：又从 0% 到 100%，程序的通知还在
		ShadowToast.reset();
		click(R.id.more_setting_lin_aboutus);
		click(R.id.out_tab_more_about_btn);
		until(() -> app.getString(R.string.tab_str_update_downfail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100%", progress());
		assertFalse(Constant.isUpdating);
		Notification kept = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(110);
		// The notification under id 110 still carries the app name as its title after the second
		// download.
		assertEquals(app.getString(R.string.app_name), kept.extras.getString(Notification.EXTRA_TITLE));
	}

	/** 下载的通知上的进度 */
	private String progress() {
		Notification progress = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(111);
		// The RemoteViews are inflated into a throwaway parent to read the text they show.
		View bar = progress.contentView.apply(app, new FrameLayout(app));
		return ((TextView) bar.findViewById(R.id.update_progressbar_tv)).getText().toString();
	}

	@Test
	public void logoutReturnsToTheGuest() throws Exception {
		click(R.id.more_setting_btn_logout);
		// Logout logs in again as guest, so a user exists with isGuest set.
		until(() -> Constant.isGuest && AppKernelManager.localUserInfo != null);

		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LivingLoginActivity.class.getName(), login.getComponent().getClassName());
		// The login page opens with the old account name filled in.
		assertEquals("ktv10001", login.getStringExtra("name"));
		// The saved name is kept and the saved password emptied.
		assertEquals(Arrays.asList("ktv10001", ""), Arrays.asList(new SharedPreferencesUtil(app).loadLoginInfo()));

		group.pause().resume();
		assertEquals(app.getString(R.string.base_str_tourist), text(current(), R.id.frame_title_txt_small));
		assertEquals(View.GONE, current().findViewById(R.id.more_setting_lin_mydata).getVisibility());
		// As guest, the data row and the logout button are hidden.
		assertEquals(View.GONE, current().findViewById(R.id.more_setting_btn_logout).getVisibility());
	}

	private Activity current() {
		// The page the group shows; every helper acts on it.
		return group.get().getCurrentActivity();
	}

	private void click(int id) {
		current().findViewById(id).performClick();
	}

	private void back() {
		// The key goes to the group, not to its current page.
		group.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper while the worker threads and the stand-ins answer. */
	private static void until(Callable<Boolean> done) throws Exception {
		// A 5 s limit, after which the test fails.
		assertTrue(Looping.until(done, 5000));
	}
}
