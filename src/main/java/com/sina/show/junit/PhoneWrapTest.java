/*
 * Prints the device's local IP address and the kind of network it is on, for reading in the test
 * output; nothing is asserted.
 */
package com.sina.show.junit;

import android.test.AndroidTestCase;

import com.sina.show.utils.NetUtil;
import com.sina.show.utils.PhoneWrap;

/**
 * 对手机业务逻辑封装类进行测试
 * 
 */
public class PhoneWrapTest extends AndroidTestCase {
	
	public void testGetIp(){
		System.out.println(PhoneWrap.getLocalIpAddress());
	}
	
	public void testNet(){
		// Type checks run only when a connection exists. Wifi is tried first, and the net or wap
		// split is checked only on a mobile link, so a connected device that matches none of these
		// prints just one line.
		if(NetUtil.checkAppNetConnectionState(getContext())){
			System.out.println("可用网络");
			if(PhoneWrap.IsWifiNetWork(getContext())){
				System.out.println("wifi");
			}else if(PhoneWrap.IsMobileNetWrok(getContext())){
				System.out.println("gprs");
				if(PhoneWrap.IsNetNetwork(getContext())){
					System.out.println("net");
				}else if(PhoneWrap.IsWapNetWork(getContext())){
					System.out.println("wap");
				}
			}
		}else{
			System.out.println("无可用网络");
		}
	}
	
}
