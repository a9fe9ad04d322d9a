/*
 * Watches phone call state while the service is started or bound, and tracks in isPhone whether a
 * call is in progress. onCreate gets the TelephonyManager and builds the listener. onStartCommand
 * and onBind register that listener for call-state changes, which needs onCreate to have run
 * first, and onDestroy unregisters it. The listener logs ringing, answered, outgoing and ended
 * calls.
 */
package com.sina.show.ktv.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.LogUtil;

public class PhoneListenerService extends Service{
	private static final String TAG=PhoneListenerService.class.getSimpleName();
	private TelephonyManager tmgr;
	private MyPhoneStateListener listener;
	/**
	 * True from RINGING or OFFHOOK until the next IDLE; this lets OFFHOOK tell an answered
	 * incoming call from an outgoing one.
	 */
	private boolean isPhone=false;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so binding offers no interface; binding only starts listening.
		tmgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tmgr=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		listener=new MyPhoneStateListener();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		tmgr.listen(listener, PhoneStateListener.LISTEN_NONE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		tmgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	class MyPhoneStateListener extends PhoneStateListener{ 
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) { 
			case TelephonyManager.CALL_STATE_RINGING:
				LogUtil.log(TAG, "手机铃声响了，来电号码:");
				isPhone=true;
				if(AppKernelManager.localUserInfo!=null && AppKernelManager.localUserInfo.getInfoRoom()!=null){
					for (int i = 0; i < AppKernelManager.localUserInfo.getInfoRoom().getMicList().size(); i++) {
					}
				}
			break; 
			// Example: RINGING sets isPhone, so the following OFFHOOK logs an answered call. An
			// OFFHOOK with no RINGING before it finds isPhone false and logs an outgoing call.
			case TelephonyManager.CALL_STATE_OFFHOOK: 
				if(isPhone){
					LogUtil.log(TAG, "电话接起来了");
				}else{
					isPhone=true;
					LogUtil.log(TAG, "拨打电话");
					if(AppKernelManager.localUserInfo!=null && AppKernelManager.localUserInfo.getInfoRoom()!=null){
						for (int i = 0; i < AppKernelManager.localUserInfo.getInfoRoom().getMicList().size(); i++) {
						}
					}
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE: 
				// IDLE is also reported when no call was active; the isPhone check makes that case
				// do nothing.
				if(isPhone){
					isPhone=false;
					LogUtil.log(TAG, "接听电话结束");
					if(AppKernelManager.localUserInfo!=null && AppKernelManager.localUserInfo.getInfoRoom()!=null){
						for (int i = 0; i < AppKernelManager.localUserInfo.getInfoRoom().getMicList().size(); i++) {
						}
					}
				}
				break; 
			default:
			break;
			} 
			super.onCallStateChanged(state, incomingNumber); 
		}
	} 
}
