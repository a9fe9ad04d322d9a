/*
 * Shared steps for tests of the older screens. build records every controller in the static list
 * built, and destroyAll tears them down, so each test that builds screens must call destroyAll
 * afterwards. login and enterRoom chain build, waitFor and next: each waits until the current
 * screen has started another one, then builds that screen from the captured Intent. reset restores
 * static state and restarts the web server, and it must run before a test logs in.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.utils.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import host.Looping;
import standin.WebServer;
import standin.World;

/**
 * 界面测试的共用步骤：等待工作线程与内核的回复、建起界面并在测试后销毁；旧一代界面的登录、进房间、清掉静态状态
 */
class Older {

	/** 运行主线程的消息，直到 done 为真（最多 20 秒） */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// A false result from Looping.until, as when the 20000 ms run out, fails the test instead
		// of letting it go on with stale views.
		assertTrue(Looping.until(done, 20000));
	}

	/** 测试中建起的界面，测试后依次销毁（界面的静态状态在 onDestroy 里清掉） */
	static final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();

	static <T extends Activity> T build(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views and onResume
		// work exist before the caller touches it.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		built.add(controller);
		return controller.get();
	}

	/** from 刚启动的界面，以它的 Intent 建起来 */
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// getNextStartedActivity removes the Intent from the shadow's queue, so the waits
		// elsewhere only peek and leave it for this call.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The null check comes first, so an activity that started nothing fails with "got null"
		// instead of a NullPointerException; a start of a different class fails too.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " but got " + intent);
		}
		return build(type, intent);
	}

	static void destroyAll() {
		// Runs in reverse, so screens started later are destroyed before the screens that started
		// them; screens already destroyed are skipped.
		for (int i = built.size() - 1; i >= 0; i--) {
			if (!built.get(i).get().isDestroyed()) {
				built.get(i).pause().stop().destroy();
			}
		}
		built.clear();
	}

	/** 以 name、password 登录（如注册后带着帐号打开登录页），进入登录后的主界面 */
	static OutTabMainActivity login(String name, String password) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class);
		intent.putExtra("user_id", name);
		intent.putExtra("password", password);
		UserLoginActivity login = build(UserLoginActivity.class, intent);
		// Peeks rather than takes, so next() still finds the Intent.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, OutTabMainActivity.class);
	}

	/** 登录后在房间列表的第一个主题里点第 index 个房间，进入房间 */
	static RoomTabMainActivity enterRoom(String name, String password, final int index) throws Exception {
		// The login result is a tab host whose current tab holds the room list.
		OutRoomListActivity list = (OutRoomListActivity) login(name, password).getLocalActivityManager()
				.getCurrentActivity();
		final GridView tabs = (GridView) list.findViewById(R.id.out_tab_roomlist_gv_tabs);
		final GridView rooms = (GridView) list.findViewById(R.id.out_tab_roomlist_gv_roomlist);
		waitFor(() -> tabs.getAdapter() != null);
		// The click is repeated on every poll, since a click made before the themes' rooms arrive
		// may show nothing; the wait ends once the grid holds more than index rooms, e.g. index 0
		// needs at least one room.
		waitFor(() -> {
			tabs.performItemClick(null, 0, 0);
			return rooms.getAdapter().getCount() > index;
		});
		rooms.performItemClick(null, index, index);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return next(list, RoomTabMainActivity.class);
	}

	static void reset() throws Exception {
		World.reset();
		WebServer.start();
		// These statics outlive a test in the same JVM, so the previous test's user, room and
		// cached users are cleared here.
		AppKernelManager.localUserInfo = null;
		Constant.isGuest = false;
		Constant.ROOM = 0;
		Constant.userCacheMap.clear();
		// 前一个测试的更新检查的结果、载入的词表
		Constant.localVersion = null;
		Constant.latestVersion = null;
		Constant.isNeedUpdate = false;
		// Recreates the kernel instance after the world reset, so this test's logins start from a
		// fresh kernel.
		AppKernelManager.jkBaseKernel.createInstance();
		// 前一个测试的新一代界面登记的静态 handler 不再有界面：旧界面 onResume 时再登记
		ReflectionHelpers.setStaticField(BaseProcess.class, "handler", null);
	}
}
