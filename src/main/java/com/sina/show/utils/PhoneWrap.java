/*
 * Asks ConnectivityManager for the active network to tell whether the phone is on Wi-Fi or a
 * mobile network, and on mobile reads the access point name from the network's extra info.
 * GetCurrentApn also records in Constant.isWap whether that name contains "wap", so each call to
 * IsNetNetwork or IsWapNetWork refreshes that flag as well. getLocalIpAddress works on its own,
 * scanning the network interfaces for an address.
 */
package com.sina.show.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 手机网络状态
 */
public class PhoneWrap {

	private static final String TAG = PhoneWrap.class.getSimpleName();

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both give null, which the callers
		// below treat as not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 当前连接的是否为wifi
	 */
	public static boolean IsWifiNetWork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 当前连接的是否为手机网络(2G/3G)
	 */
	public static boolean IsMobileNetWrok(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 当前手机网络的接入点名称(如cmwap、cmnet)，同时记下是否为wap接入；非手机网络为""
	 */
	public static String GetCurrentApn(Context context) {
		String apn = "";
		if (IsMobileNetWrok(context)) {
			String extra = getActiveNetwork(context).getExtraInfo();
			if (extra != null) {
				// Lowercased so the "wap" and "net" checks match upper-case names as well.
				apn = extra.toLowerCase();
			}
		}
		// On Wi-Fi or with no network the name is empty, so the flag is set back to false.
		Constant.isWap = apn.contains("wap");
		LogUtil.log(TAG, "apn: " + apn);
		return apn;
	}

	/**
	 * 手机网络的net接入
	 */
	public static boolean IsNetNetwork(Context context) {
		return GetCurrentApn(context).contains("net");
	}

	/**
	 * 手机网络的wap接入
	 */
	public static boolean IsWapNetWork(Context context) {
		return GetCurrentApn(context).contains("wap");
	}

	/**
	 * 本机第一个非回环IPv4地址，没有时为null
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// A four-byte address is IPv4; IPv6 addresses have sixteen bytes and are
					// skipped.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}
}
