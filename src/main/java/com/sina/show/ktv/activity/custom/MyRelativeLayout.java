/*
 * Forwards each onSizeChanged call to one optional OnResizeListener with the new and old width and
 * height in pixels; with no listener set, a resize does nothing extra.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 响应大小改变事件的RelativeLayout
 * 
 */
public class MyRelativeLayout extends RelativeLayout {

	private OnResizeListener onResizeListener;

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Reports after the superclass has updated its size. On the first layout, oldw and oldh are 0.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (onResizeListener != null) {
			onResizeListener.onResize(w, h, oldw, oldh);
		}
	}

	/**
	 * Only one listener is kept; setting another replaces it, and null turns reporting off.
	 */
	public void setOnResizeListener(OnResizeListener onResizeListener) {
		this.onResizeListener = onResizeListener;
	}

	public interface OnResizeListener {
		public void onResize(int w, int h, int oldw, int oldh);
	}

}
