/*
 * Base for pages opened from the main screen or a room: initTitle shows a title and a back button
 * in the title bar, and both that button and the back key close the page.
 */
package com.sina.show.ktv.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sina.show.BaseActivity;
import com.sina.show.ktv.R;

/**
 * 从主界面或房间里打开的页面：标题栏带返回，返回键关闭本页
 */
public abstract class OutPageActivity extends BaseActivity {

	/**
	 * Expects the layout set by the subclass to contain title_tv and title_left, so it must be
	 * called after setContentView.
	 */
	protected void initTitle(String title) {
		((TextView) findViewById(R.id.title_tv)).setText(title);
		ImageButton bt_back = (ImageButton) findViewById(R.id.title_left);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any back key event finishes the page, without checking whether it is a press or a
		// release.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
