/*
 * Builds the launcher's MainTabActivity and checks four things: its tabs, its first-start work,
 * its reaction to the user-change broadcast, and leaving with the back key. Waits on asynchronous
 * work go through Looping.until with a time limit, and the statistics the start reports are read
 * from World.stats.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.utils.IOManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Looping;
import standin.WebServerRule;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	@Rule
	public WebServerRule server = new WebServerRule();

	/** As at a fresh start: no change of user pending. */
	@Before
	public void freshStart() {
		// A static flag, set here because a test that changes users can leave it true.
		Constant.isChangeUser = false;
	}

	private static String title(TabWidget tabs, int index) {
		// Each tab indicator's text sits in the view with android.R.id.title.
		return ((TextView) tabs.getChildTabViewAt(index).findViewById(android.R.id.title)).getText().toString();
	}

	@Test
	public void startShowsTheThreeTabs() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(3, tabs.getTabCount());
		assertEquals("直播", title(tabs, 0));
		assertEquals("广场", title(tabs, 1));
		assertEquals("更多", title(tabs, 2));
		// Each tab's content is an ActivityGroup, and its current page is the tab's first page.
		assertTrue(((LivingActivityGroup) main.getCurrentActivity()).getCurrentActivity() instanceof LivingMainActivity2);

		main.getTabHost().setCurrentTab(1);
		assertTrue(((PiazzaActivityGroup) main.getCurrentActivity()).getCurrentActivity() instanceof PiazzaMainActivity);
		main.getTabHost().setCurrentTab(2);
		assertTrue(((MoreSettingActivityGroup) main.getCurrentActivity()).getCurrentActivity() instanceof MoreSettingActivity);
	}

	@Test
	public void firstStartReportsItsInstallAndKeepsFilesInTheAppFolder() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Any recorded statistics line containing the install fields passes.
		assertTrue(Looping.until(() -> World.stats.stream().anyMatch(s -> s.contains("||install||ktv||official||")), 10000));
		// The default folder lies under the app's own data directory, the parent of its files
		// directory.
		assertTrue(IOManager.getDefaultFolderPath().startsWith(main.getFilesDir().getParent()));
	}

	@Test
	public void changedUserBringsBackTheHall() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.getTabHost().setCurrentTab(2);
		main.sendBroadcast(new Intent(MainTabActivity.BROADCAST_CHANGEUSER));
		// The wait's result is not asserted; the assertEquals below reports the actual tab if it
		// never switched.
		Looping.until(() -> main.getTabHost().getCurrentTab() == 0, 2000);
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	@Test
	public void backLeavesTheProgram() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(Looping.until(() -> AppKernelManager.localUserInfo != null, 10000));
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is up once the user is logged in.
		assertEquals(1, Shadows.shadowOf(notifications).size());
		// The back key goes to the current tab's page, which asks for confirmation.
		main.getCurrentActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Looping.until(() -> main.isFinishing() && AppKernelManager.localUserInfo == null, 5000));
		// Leaving clears the logged-in user and removes the notification.
		assertEquals(0, Shadows.shadowOf(notifications).size());
	}
}
