/*
 * LinearLayout that passes each size change to an optional listener after the superclass has
 * handled it.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 响应大小改变事件的linerlayout
 * 
 */
public class MyLinearLayout extends LinearLayout {

	private OnResizeListener onResizeListener;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// With no listener set, size changes are only handled by the superclass.
		if (onResizeListener != null) {
			onResizeListener.onResize(w, h, oldw, oldh);
		}
	}

	public OnResizeListener getOnResizeListener() {
		return onResizeListener;
	}

	public void setOnResizeListener(OnResizeListener onResizeListener) {
		this.onResizeListener = onResizeListener;
	}

	public interface OnResizeListener {
		public void onResize(int w, int h, int oldw, int oldh);
	}

}
