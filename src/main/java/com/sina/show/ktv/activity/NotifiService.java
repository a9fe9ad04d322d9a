/*
 * Keeps one ongoing, non-clearable notification for the app while the service is started, and lets
 * bound clients remove it. onStartCommand creates a low-importance channel named after the class,
 * builds a notification whose tap opens NotifiServiceCallActivity, and posts it under a fixed id.
 * cancle removes that same id. The manager is shared in nm: onStartCommand sets it, onUnbind
 * clears it, and cancle fetches it again when it is null, so cancle works before or after a start.
 */
package com.sina.show.ktv.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sina.show.ktv.R;
import com.sina.show.utils.LogUtil;

public class NotifiService extends Service {
	private static final String TAG=NotifiService.class.getSimpleName();
	/**
	 * The same id is used to post and to cancel, so the two stay in step; posting again replaces
	 * the shown notification rather than adding a second.
	 */
	private int Notification_ID_BASE=110;
	private NotificationManager nm;
	private Notification notification;
	private PendingIntent contentIntent;
	
	
	/**
	 * onBind returns this binder; clients call getService on it to reach cancle.
	 */
	private ServiceBinder binder=new ServiceBinder();
	
	public class ServiceBinder extends Binder{
		public NotifiService getService(){
			return NotifiService.this;
		}
	}
	
	
	public void cancle(){
		if(nm==null){
			nm=(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		nm.cancel(Notification_ID_BASE);
	}
	
	

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.log(TAG, "NotifiService onBind");
		return binder;
	}
	
	
	@Override
	public void onCreate() {
		LogUtil.log(TAG, "NotifiService oncreate");
		super.onCreate();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.log(TAG, "NotifiService onStartCommand");
		nm=(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// 通知要有渠道，PendingIntent 要声明可否修改
		nm.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		Intent notifyIntent=new Intent(this,NotifiServiceCallActivity.class);
		contentIntent=PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
		notification=new Notification.Builder(this, TAG).setSmallIcon(R.drawable.title_icon)
				.setContentTitle(getString(R.string.app_name)).setContentIntent(contentIntent).build();
		    // FLAG_NO_CLEAR stops a swipe or clear-all from removing it, so it stays until cancle
		    // runs.
		    notification.flags|=Notification.FLAG_NO_CLEAR
	                 |Notification.FLAG_ONGOING_EVENT;
		nm.notify(Notification_ID_BASE, notification);
		return super.onStartCommand(intent, flags, startId);
	}

	

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.log(TAG, "NotifiService onUnbind");
		nm=null;
		return super.onUnbind(intent);
	}

}
