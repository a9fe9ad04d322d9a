/*
 * Closes the scan screen after five minutes without activity by simulating a back key press. Each
 * onActivity call cancels the pending action and posts it again, and shutdown cancels it.
 */
package com.sina.show.ktv.activity.custom.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;

/**
 * 扫码界面闲置 5 分钟就当按了返回键, 关掉摄像头回到上一页。
 */
public final class InactivityTimer {

	/**
	 * 5 * 60 * 1000 = 300000 ms; the L suffix keeps the arithmetic in long.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler();
	private final Runnable backRunnable;

	public InactivityTimer(final Activity activity) {
		backRunnable = new Runnable() {
			@Override
			public void run() {
				// Goes through the activity's own onKeyDown, so whatever back handling it has
				// runs.
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		};
		// The countdown starts as soon as the timer is created.
		onActivity();
	}

	public void onActivity() {
		// The old action is removed before posting so only one is ever pending.
		handler.removeCallbacks(backRunnable);
		handler.postDelayed(backRunnable, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(backRunnable);
	}

}
