/*
 * Gallery that turns each fling into a single left or right D-pad key press, so a fling moves one
 * item, then jumps from the first item to the last.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 画廊类
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {

		super(context, attrs);

	}
	/**
	 * Set by the caller to the item count; it is the target of the wrap from position 0.
	 */
	public int mPointCount;

	/**
	 * True when the finger moved right, which maps to the left key and the previous item.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	private boolean isScrollingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() < e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (isScrollingLeft(e1, e2)) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else if (isScrollingRight(e1, e2)) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		// 位于第一项时跳到最后一项
		if(this.getSelectedItemPosition() == 0){
			this.setSelection(mPointCount - 1);
		}
		return true;
	}

}
