package com.sina.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.MoreSettingMyDataActivity;
import com.sina.show.ktv.activity.PiazzaValueCenterActivity;
import com.sina.show.ktv.activity.RoomMainActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import host.Hall;
import host.Looping;
import standin.WebServerRule;

/** The Me page for the account ktv10001 signed in through the hall task, and for a guest. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

	@Rule
	public WebServerRule server = new WebServerRule();

	@After
	public void tearDown() {
		AppKernelManager.localUserInfo = null;
		Constant.isGuest = false;
		// the hall login counts as a change of user
		Constant.isChangeUser = false;
		Constant.roomStoreMap.clear();
		Constant.anchorStoreMap.clear();
	}

	@Test
	public void showsTheUsersValueAndOpensWalletAndData() throws Exception {
		ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
		Hall.login("ktv10001", "123456");
		me.pause().resume();

		final MeActivity page = me.get();
		assertEquals("小星星", text(page, R.id.tv_name));
		assertEquals("U点：5000", text(page, R.id.tv_money));
		// the favourite rooms and anchors are fetched for the pages below
		until(() -> Constant.anchorStoreMap.size() > 0 && Constant.roomStoreMap.size() > 0);
		assertEquals(View.GONE, page.findViewById(R.id.tv_login).getVisibility());
		assertEquals("夜莺", Constant.anchorStoreMap.get("10003").getmNickName());

		page.findViewById(R.id.ll_money_center).performClick();
		assertEquals(PiazzaValueCenterActivity.class.getName(), next().getComponent().getClassName());
		page.findViewById(R.id.iv_avatar).performClick();
		assertEquals(MoreSettingMyDataActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void aFavouriteAnchorLeadsIntoTheAnchorsRoom() throws Exception {
		// as the launcher does at start
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		ActivityController<AnchorCollectActivity> page = Robolectric.buildActivity(AnchorCollectActivity.class).setup();
		Hall.login("ktv10001", "123456");
		page.pause().resume();
		final GridView grid = (GridView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
		until(() -> grid.getAdapter().getCount() > 0);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("夜莺", ((TextView) cell.findViewById(R.id.anchor_name)).getText().toString());

		grid.performItemClick(cell, 0, 0);
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(RoomMainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(440002, AppKernelManager.localUserInfo.getInfoRoom().getId());
	}

	@Test
	public void guestIsAskedToLogInInsteadOfOpeningTheWallet() throws Exception {
		Constant.isGuest = true;
		MeActivity page = Robolectric.buildActivity(MeActivity.class).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_login).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_money).getVisibility());

		page.findViewById(R.id.ll_money_center).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(next());
	}

	private static android.content.Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(MeActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Runs the main looper while the worker threads and the stand-ins answer. */
	private static void until(Callable<Boolean> done) throws Exception {
		assertTrue(Looping.until(done, 5000));
	}
}
