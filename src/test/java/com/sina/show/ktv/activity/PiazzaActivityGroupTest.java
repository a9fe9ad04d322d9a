/*
 * Tests the plaza tab group signed in through its current child. child() always reads the group's
 * current child, because opening a section swaps that child in place; open() clicks a view and
 * returns the new child. nextStarted() polls the group's shadow, because starts from these screens
 * are looked for on the group. Tests cover the event banner, room search, charts, hot rooms, the
 * app list, the recharge page and QR sign-in. Each test checks what the screens show as well as
 * what the World records after the action.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoApp;
import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.MyGallery;
import com.sina.show.ktv.activity.custom.zxing.camera.CameraManager;
import com.sina.show.manager.AppKernelManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;

import host.Looping;
import standin.WebServerRule;
import standin.World;

/** The plaza in its tab group, signed in as ktv10001, with the stand-ins answering. */
@RunWith(RobolectricTestRunner.class)
public class PiazzaActivityGroupTest {

	/**
	 * As a JUnit rule, the server is set up before each test method and torn down after it.
	 */
	@Rule
	public WebServerRule server = new WebServerRule();

	private PiazzaActivityGroup mGroup;

	@Before
	public void setUp() throws Exception {
		mGroup = Robolectric.buildActivity(PiazzaActivityGroup.class).setup().get();
		((BaseActivity) child()).loginHall("ktv10001", "123456");
		// Waits for the nickname, not just a user object, so the login has filled in the user's
		// details before a test runs.
		waitFor(() -> AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getApszNickName() != null);
	}

	private Activity child() {
		return mGroup.getLocalActivityManager().getCurrentActivity();
	}

	private Activity open(int id) {
		child().findViewById(id).performClick();
		return child();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// This wait allows 10000 ms, half the limit in Older.waitFor.
		assertTrue(Looping.until(done, 10000));
	}

	private Intent nextStarted() throws Exception {
		// A one-element array lets the lambda store the Intent it polled; getNextStartedActivity
		// consumes it, so each call returns the next start.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf((Activity) mGroup).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void click(ListView lst, int position) {
		// Passes a real row view from the adapter instead of null, so the item click listener
		// receives a view.
		lst.performItemClick(lst.getAdapter().getView(position, null, lst), position, position);
	}

	@Test
	public void theEventsFillTheBannerAndTheActivityCentre() throws Exception {
		MyGallery gly = (MyGallery) child().findViewById(R.id.piazza_gly);
		waitFor(() -> gly.getAdapter() != null && gly.getVisibility() == View.VISIBLE);
		assertEquals("周末K歌大赛", ((InfoActivity) gly.getAdapter().getItem(0)).getName());
		// One banner dot is added per event.
		assertEquals(World.events.size(), ((android.view.ViewGroup) child().findViewById(R.id.piazza_lin_points)).getChildCount());

		ListView lst = (ListView) open(R.id.piazza_lin_activitycenter).findViewById(R.id.piazza_activitycenter_lst);
		assertTrue(child() instanceof PiazzaActivityCenterActivity);
		// The activity centre lists one event, and its row opens the web page with that event's
		// URL.
		assertEquals(1, lst.getAdapter().getCount());
		click(lst, 0);
		Intent web = nextStarted();
		assertEquals(PiazzaActivityCenterWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(World.events.get(0).url, web.getStringExtra("url"));
	}

	@Test
	public void aRoomNameFindsItsRoomsOrNone() throws Exception {
		EditText edt = (EditText) child().findViewById(R.id.piazza_edt_search);
		ListView lst = (ListView) child().findViewById(R.id.piazza_lst_main);
		TextView noData = (TextView) child().findViewById(R.id.piazza_txt_nodata);
		edt.setText("星光");
		// The Enter key runs the search.
		edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> lst.getVisibility() == View.VISIBLE);
		assertEquals(1, lst.getAdapter().getCount());
		// A room name finds the single matching room 440001.
		assertEquals(440001, ((InfoRoom) lst.getAdapter().getItem(0)).getId());

		edt.setText("无此房间");
		edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// With no match, the no-data text shows and the list is hidden.
		assertEquals(View.GONE, lst.getVisibility());

		// 房间号也能找到
		edt.setText("440003");
		edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> lst.getVisibility() == View.VISIBLE);
		assertEquals(1, lst.getAdapter().getCount());
		assertEquals("天籁之音", ((InfoRoom) lst.getAdapter().getItem(0)).getName());
	}

	@Test
	public void theChartsFollowThePickedPeriod() throws Exception {
		Activity charts = open(R.id.piazza_lin_charts);
		charts.findViewById(R.id.piazza_charts_btn_gift).performClick();
		ListView lst = (ListView) charts.findViewById(R.id.piazza_charts_lst_gift);
		waitFor(() -> lst.getVisibility() == View.VISIBLE && lst.getAdapter().getCount() > 0);
		// The row is built afresh by the adapter, so the text read is what the list would show.
		TextView desc = (TextView) lst.getAdapter().getView(0, null, lst).findViewById(R.id.piazza_charts_rich_item_txt_usercount);
		assertEquals("今日收礼：5090U点", desc.getText().toString());

		// The list object is reused for the yearly chart, so the test waits for the first row's
		// prefix to change instead of for visibility.
		charts.findViewById(R.id.piazza_charts_rdo_year).performClick();
		waitFor(() -> ((TextView) lst.getAdapter().getView(0, null, lst).findViewById(R.id.piazza_charts_rich_item_txt_usercount))
				.getText().toString().startsWith("今年收礼："));
	}

	@Test
	public void aPopularityChartRowEntersItsRoom() throws Exception {
		Activity charts = open(R.id.piazza_lin_charts);
		charts.findViewById(R.id.piazza_charts_btn_person).performClick();
		ListView lst = (ListView) charts.findViewById(R.id.piazza_charts_lst_person);
		waitFor(() -> lst.getVisibility() == View.VISIBLE && lst.getAdapter().getCount() > 0);
		// The id is read before the click, so it can be compared with the room the user enters.
		long id = ((com.sina.show.info.InfoChartsPerson) lst.getAdapter().getItem(0)).getId();
		click(lst, 0);
		assertEquals(RoomMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(id, AppKernelManager.localUserInfo.getInfoRoom().getId());
		// The room's user list in World must hold 10001, so the join reached the server side and
		// not just the local state.
		assertTrue(World.room(id).users.contains(10001L));
	}

	@Test
	public void theAppListOpensAnAppsDownload() throws Exception {
		ListView lst = (ListView) open(R.id.piazza_img_applist).findViewById(R.id.piazza_applist_lst);
		waitFor(() -> lst.getAdapter().getCount() > 0);
		assertEquals("K歌伴侣", ((InfoApp) lst.getAdapter().getItem(0)).getApp_name());
		click(lst, 0);
		Intent down = nextStarted();
		assertEquals(Intent.ACTION_VIEW, down.getAction());
		// The download opens as ACTION_VIEW on the first app's download address.
		assertEquals(World.apps.get(0).down, down.getDataString());
	}

	@Test
	public void aHotRoomIsEntered() throws Exception {
		ListView lst = (ListView) open(R.id.piazza_lin_hotroom).findViewById(R.id.piazza_hotroom_lst_main);
		assertTrue(child() instanceof PiazzaHotRoomActivity);
		waitFor(() -> lst.getAdapter().getCount() > 0);
		InfoRoom room = (InfoRoom) lst.getAdapter().getItem(0);
		click(lst, 0);
		assertEquals(RoomMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(room.getId(), AppKernelManager.localUserInfo.getInfoRoom().getId());
		assertTrue(World.room(room.getId()).users.contains(10001L));
	}

	@Test
	public void thePickedAmountOpensTheRechargePageWhichStaysUnpaid() throws Exception {
		// Picks the third amount, which carries 500 points for 50.
		open(R.id.piazza_lin_valuecenter).findViewById(R.id.piazza_valuecenter_lin_03).performClick();
		Intent intent = nextStarted();
		assertEquals("500", intent.getStringExtra("upoint"));
		assertEquals("50", intent.getStringExtra("money"));
		// The recharge page is built here by hand from the captured Intent, since a start only
		// queues it.
		Activity page = Robolectric.buildActivity(PiazzaValueCenterWebActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.piazza_valuecenter_web);
		String index = shadowOf(web).getLastLoadedUrl();
		// The URL is also the assertion message, so a failure shows what was loaded.
		assertTrue(index, index.contains("userid=10001&upoint=500&money=50&"));

		// Reports a failed payment page: a toast follows, the page stays open and the loaded URL
		// stays the same.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://u.media-portal.example/phonepay.php?result=fail&code=-1");
		assertEquals(page.getString(R.string.piazzausercenter_str_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(index, shadowOf(web).getLastLoadedUrl());
		assertFalse(page.isFinishing());
	}

	@Test
	public void aScannedSignInCodeIsConfirmed() throws Exception {
		// The code starts owned by 0; a confirmed sign-in records user 10001 against it.
		World.scanCodes.put("a7c3", 0L);
		// the phone is on silent: no beep
		((AudioManager) mGroup.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		PiazzaScanCodeActivity scan = (PiazzaScanCodeActivity) open(R.id.piazza_lin_scancode);
		scan(scan, "http://client.ktvapp.example/show/qrlogin.php?code=a7c3");
		waitFor(() -> scan.findViewById(R.id.piazza_scancode_lin_suc).getVisibility() == View.VISIBLE);
		assertEquals(10001L, (long) World.scanCodes.get("a7c3"));
	}

	@Test
	public void aCodeScannedAfterTheUserIsGoneAsksForALogin() throws Exception {
		World.scanCodes.put("b8d4", 0L);
		((AudioManager) mGroup.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		PiazzaScanCodeActivity scan = (PiazzaScanCodeActivity) open(R.id.piazza_lin_scancode);
		// 扫码页开着时大厅登录超时或注销，当前用户已清空
		AppKernelManager.localUserInfo = null;
		scan(scan, "http://client.ktvapp.example/show/qrlogin.php?code=b8d4");
		waitFor(() -> scan.getString(R.string.livingmain_err_user_null).equals(ShadowToast.getTextOfLatestToast()));
		// Without a user, the code must stay unclaimed.
		assertEquals(0L, (long) World.scanCodes.get("b8d4"));
	}

	/** The camera's preview shows the text as a QR code. */
	private static void scan(PiazzaScanCodeActivity scan, String text) throws Exception {
		// Calling surfaceCreated by hand opens the camera through CameraManager; its private
		// camera field gives the preview size the frame must match.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.piazza_scancode_suf)).getHolder());
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Hands one built frame to the camera's preview callback, as a preview would.
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
	}

	/** A camera preview frame (NV21) showing the text as a QR code. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The code fills three quarters of the shorter side, e.g. 640x480 gives a 360x360 code.
		int side = Math.min(width, height) * 3 / 4;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds width*height luma bytes, then half as many interleaved chroma bytes, e.g.
		// 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// All luma starts white (255); the chroma half is set to 128, which carries no colour.
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		// Centres the code, e.g. 640x480 with side 360 gives left 140 and top 60.
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					// Each dark module sets its luma byte to black in row top + y, at column left
					// + x.
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}
}
