/*
 * Reacts to connectivity broadcasts by tracking network loss in Constant.isNetNull, sending
 * messages to BaseActivity.handler, and refreshing APN state when the network is mobile.
 */
package com.sina.show.ktv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.show.BaseActivity;
import com.sina.show.utils.Constant;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.PhoneWrap;

public class NetworkReceiver extends BroadcastReceiver {

	private static final String TAG = NetworkReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) { 
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);//获取系统的连接服务  
		NetworkInfo info = manager.getActiveNetworkInfo(); 
		// -2 is sent on every broadcast with no active network; -3 only on the first broadcast
		// after such a loss, because the flag is cleared right after sending it.
		if(info==null){
			LogUtil.log(TAG, "net==null");
			Constant.isNetNull=true;
			BaseActivity.handler.sendEmptyMessage(-2);
		}else if(info!=null&&Constant.isNetNull){
			LogUtil.log(TAG, "net="+info.getTypeName());
			BaseActivity.handler.sendEmptyMessage(-3);
			Constant.isNetNull=false;
		}
		if(info!=null){
			// Non-mobile connections clear Constant.isWap; mobile ones go through
			// PhoneWrap.GetCurrentApn instead.
			if(PhoneWrap.IsMobileNetWrok(context)){
			 PhoneWrap.GetCurrentApn(context);
			}else{
			  Constant.isWap =false;
			}
		}
	}
}
