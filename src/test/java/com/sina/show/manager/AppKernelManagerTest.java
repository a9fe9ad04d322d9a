/*
 * Tests how AppKernelManager's kernels deliver replies to the callbacks on BaseProcess and
 * OBaseProcess. setUp resets World and sets BaseActivity's static handler on BaseProcess. The
 * tests set up the local user and callbacks, call the kernel, and then idle the main looper so the
 * posted replies are delivered. tearDown clears the local user and every callback so no test leaks
 * state into the next.
 */
package com.sina.show.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.sina.show.callback.RoomUserInOutCallback;
import com.sina.show.callback.UserLoginMsgCallback;
import com.sina.show.callback.UserLoginRoomCallback;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.ktv.activity.BaseActivity;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.OBaseProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class AppKernelManagerTest {

	/**
	 * Callback results in the order they arrive, shared by both tests.
	 */
	private final List<String> events = new ArrayList<String>();

	private final List<Long> entered = new ArrayList<Long>();

	/**
	 * The last login reply, kept so the test can read its what code and its userId data.
	 */
	private Message loginRet;

	@Before
	public void setUp() {
		World.reset();
		// 如界面 onResume 时：BaseActivity 的静态 handler 把 2、3 交给内核在主线程处理
		BaseProcess.setHandler(BaseActivity.handler, false);
	}

	@After
	public void tearDown() {
		// The local user and the callbacks are static, so they are cleared here to keep tests
		// apart.
		AppKernelManager.localUserInfo = null;
		BaseProcess.getInstance().setUserLoginRoomCallback(null);
		BaseProcess.getInstance().setRoomUserInOutCallback(null);
		OBaseProcess.getInstance().setUserLoginMsgCallback(null);
		World.reset();
	}

	/** 登录大厅用户 10001，进入房间 roomId 的准备：房间内核的用户与回调 */
	private InfoRoom enterAs10001(long roomId) {
		LocalUserInfo me = new LocalUserInfo();
		me.setAiUserId(10001);
		me.setApszNickName("小星星");
		me.setPassword("123456");
		InfoRoom room = new InfoRoom();
		room.setId(roomId);
		me.setInfoRoom(room);
		AppKernelManager.localUserInfo = me;
		// The room kernel is set up after localUserInfo holds the user and the room it will log
		// into.
		AppKernelManager.initSDkJNISetting();
		BaseProcess.getInstance().setUserLoginRoomCallback(new UserLoginRoomCallback() {
			public void onLoginSucc() {
				// Records whether the success callback ran on the main thread.
				events.add("succ " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			public void onLoginFailed(Message msg) {
			}
		});
		BaseProcess.getInstance().setRoomUserInOutCallback(new RoomUserInOutCallback() {
			public void onUserEnter(long uid) {
				entered.add(uid);
			}

			public void onUserLeave(long uid) {
			}
		});
		return room;
	}

	/**
	 * Runs the room login on its own thread and joins it, so that any reply has to be posted back
	 * to the main looper.
	 */
	private void loginRoomOnWorker(final int roomId, final int port, final String pwd) throws InterruptedException {
		Thread t = new Thread() {
			public void run() {
				AppKernelManager.jBaseKernel.loginRoom(roomId, "127.0.0.1", port, pwd, "000000000000000");
			}
		};
		t.start();
		t.join();
	}

	@Test
	public void roomLoginReachesBaseProcessOnTheMainThreadWithTheRoomsUsers() throws Exception {
		InfoRoom room = enterAs10001(440001);

		loginRoomOnWorker(440001, 7101, "");
		// Nothing has been delivered yet, which shows the reply was posted rather than called
		// straight from the worker.
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("succ true"), events);
		// Users already in the room enter first and the logging-in user last.
		assertEquals(Arrays.asList(10002L, 10004L, 10001L), entered);
		assertEquals("麦霸阿强", room.getUserMap().get("10002").getMpszNickName());
		assertEquals(3, room.getMicList().size());
		// The second mic slot's speaker is 10002.
		assertEquals(10002L, room.getMicList().get(1).getmSpeaker().getMi64SpeakerUserID());
	}

	private void loginHall(String user, String pwd) {
		AppKernelManager.initOMGJNISetting();
		OBaseProcess.getInstance().setUserLoginMsgCallback(new UserLoginMsgCallback() {
			public void onLoginRet(Message msg) {
				loginRet = msg;
			}

			public void onUserInfo() {
				events.add("me " + AppKernelManager.localUserInfo.getApszNickName() + " "
						+ AppKernelManager.localUserInfo.getValuesum());
			}

			public void onUserInfo(long userId, String nickName, int level, boolean vip, int coin, int score,
					byte gender, byte status, byte role, String pic, String result, String description,
					String province, String city) {
				events.add(userId + " " + nickName);
			}
		});
		AppKernelManager.jOBaseKernel.Login(user, pwd, "2.5.852.0", "000000000000000", "0,0", 13);
		// Idling the main looper delivers the login reply to the callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ownUserInfoFillsTheLocalUserBeforeTheCallback() {
		loginHall("ktv10003", "654321");
		assertEquals(UserLoginMsgCallback.LOGIN_SUC, loginRet.what);
		// A fresh local user with only the id from the login reply, so any later nickname, value
		// sum and city must come from the user-info reply.
		AppKernelManager.localUserInfo = new LocalUserInfo();
		AppKernelManager.localUserInfo.setAiUserId(loginRet.getData().getLong("userId"));

		AppKernelManager.jOBaseKernel.GetUserInfo(10003);
		AppKernelManager.jOBaseKernel.GetUserInfo(10004);
		shadowOf(Looper.getMainLooper()).idle();

		// Asking for one's own info fills localUserInfo before the no-argument callback and still
		// fires the per-user callback; another id fires only the per-user one.
		assertEquals(Arrays.asList("me 夜莺 80000", "10003 夜莺", "10004 老K"), events);
		// The city is filled into localUserInfo from the own-info reply as well.
		assertEquals("广州", AppKernelManager.localUserInfo.getMacCity());
	}
}
