/*
 * Target of the service's notification tap; it finishes at once in onCreate.
 */
package com.sina.show.ktv.activity;

import android.app.Activity;
import android.os.Bundle;

public class NotifiServiceCallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Notification点击动作：直接退出
		finish();
	}

}
