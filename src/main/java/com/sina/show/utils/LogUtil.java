/*
 * Debug messages reach Android's log only while DEBUGGER is true.
 */
package com.sina.show.utils;

import android.util.Log;

public class LogUtil {

	private static final boolean DEBUGGER = false;
	
	public static void log(String tag, String msg) {
		if(DEBUGGER) {
			Log.d(tag, msg);
		}
	}
}
