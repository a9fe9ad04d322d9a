/*
 * Runs a background loop that, every two minutes while the service is active, calls the
 * preferences helper's get3G and then its set3G when any of six traffic counters in Constant is
 * nonzero. onStartCommand starts the loop thread, and onDestroy and onUnbind clear the shared
 * isRunning flag that ends it.
 */
package com.sina.show.ktv.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sina.show.util.Constant;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.SharedPreferencesUtil;

/**
 * 统计流量的Serivce
 *  每2分钟向SharedPreferences设置一下，当月和当天的数据值
 *  
 * 
 * 
 */
public class FlowStatisticsService extends Service {
	private static final String TAG = FlowStatisticsService.class
			.getSimpleName();

	private SharedPreferencesUtil mUtilShare;
	/**
	 * Written by lifecycle callbacks and read by the loop thread; the loop sees a change only
	 * after its current sleep, so it can run up to two minutes past a stop.
	 */
	private volatile boolean isRunning;
	private Thread mThread;
	private ServiceBinder binder = new ServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.log(TAG, "FlowStatisticsService onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		LogUtil.log(TAG, "FlowStatisticsService oncreate");
		super.onCreate();
		mUtilShare = new SharedPreferencesUtil(this);
		this.isRunning = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.isRunning = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.log(TAG, "FlowStatisticsService onStartCommand");
		// 2分钟更新一次数据
		this.isRunning = true;
		// A thread starts only when none is alive, so repeated start commands do not stack loops;
		// a thread still sleeping simply continues once the flag is true again.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(new MyThread());
			mThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 每2分钟更新流量数据
	 *
	 */
	private class MyThread implements Runnable {

		@Override
		public void run() {
			while (isRunning) {
				mUtilShare.get3G();
				if (Constant.pic_today != 0 || Constant.pic_month != 0
						|| Constant.audio_today != 0
						|| Constant.audio_month != 0
						|| Constant.video_today != 0
						|| Constant.video_month != 0) {
					mUtilShare.set3G();
				}
				try {
					// An interrupt only ends this sleep; the loop goes on while isRunning is true.
					Thread.sleep(2 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.log(TAG, "FlowStatisticsService onUnbind");
		this.isRunning = false;
		return super.onUnbind(intent);
	}

	public class ServiceBinder extends Binder {
		public FlowStatisticsService getService() {
			return FlowStatisticsService.this;
		}
	}
}
