package com.sina.show.bin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.show.info.LocalUserInfo;
import com.sina.show.ktv.activity.BaseActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.List;

import standin.WebServer;
import standin.World;

/**
 * Calls a bin as ControllerService does (on a worker thread) and keeps the replies its main-looper
 * handler receives; the web servers' stand-in runs and World starts afresh for each test.
 */
abstract class BinTestCase {

	final List<Message> replies = new ArrayList<Message>();

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		WebServer.start();
	}

	@AfterClass
	public static void stopServer() {
		WebServer.stop();
	}

	@Before
	public void resetWorld() {
		World.reset();
	}

	/** Runs the call on a worker thread, then lets the main looper deliver its replies. */
	void call(Runnable task) throws InterruptedException {
		Thread worker = new Thread(task);
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last reply. */
	Message last() {
		return replies.get(replies.size() - 1);
	}

	/** As a screen's onResume does: BaseActivity's static handler works off the kernels' tasks on the main thread. */
	static void kernelsOnMainThread() {
		BaseProcess.setHandler(BaseActivity.handler, false);
	}

	/** The hall user the bins act for. */
	static void login(long uid) {
		World.Account a = World.account(uid);
		LocalUserInfo user = new LocalUserInfo();
		user.setAiUserId(uid);
		user.setApszNickName(a.nick);
		user.setPassword(a.password);
		user.setValuesum(a.valuesum);
		AppKernelManager.localUserInfo = user;
	}
}
