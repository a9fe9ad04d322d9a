/*
 * GridView that splits each touch into a tap on an item or a horizontal drag handed to a
 * ScrollLayout. A down on an item records its position and starts the ScrollLayout drag. Moving 10
 * px or more in either axis cancels the tap and forwards the move. On release the code either
 * reports the tap through the custom listener or ends the drag. setmSrl must be called before
 * touches arrive, because down and move call mSrl without a null check.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridViewVideo extends GridView {

	private ScrollLayout mSrl;

	// 落点坐标
	private float lastX;
	private float lastY;

	private float lastRawX;
	private float lastRawY;

	private int tempPosition;

	private static final int MAX_DIST = 10;

	private float newRawX;
	private float newRawY;

	public MyGridViewVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridViewVideo(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		System.out.println("gridview dispatchTouchEvent");
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastRawX = ev.getRawX();
			lastRawY = ev.getRawY();

			lastX = ev.getX();
			lastY = ev.getY();

			tempPosition = pointToPosition((int) lastX, (int) lastY);
			System.out.println("========================" + tempPosition);
			// A down outside any item returns false, so this view does not receive the rest of the
			// gesture.
			if (tempPosition == -1) {
				return false;
			}

			mSrl.down(ev, lastRawX);
			break;
		case MotionEvent.ACTION_UP:
			// A tap returns here without calling mSrl.up.
			if (tempPosition != -1) {
				if (onItemClickListenerCustom != null) {
					onItemClickListenerCustom.onItemClickCustom(tempPosition);
				}
				return true;
			}
			mSrl.up(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			newRawX = ev.getRawX();
			newRawY = ev.getRawY();

			// While movement stays under MAX_DIST in both axes nothing happens and the tap stays
			// pending.
			if (Math.abs(ev.getX() - lastX) < MAX_DIST && Math.abs(ev.getY() - lastY) < MAX_DIST) {
			} else {
				tempPosition = -1;
				mSrl.move(ev, newRawX);
			}
			break;
		}

		return true;
	}

	public ScrollLayout getmSrl() {
		return mSrl;
	}

	public void setmSrl(ScrollLayout mSrl) {
		this.mSrl = mSrl;
	}

	private OnItemClickListenerCustom onItemClickListenerCustom;

	public void setOnItemClickListenerCustom(OnItemClickListenerCustom onItemClickListenerCustom) {
		this.onItemClickListenerCustom = onItemClickListenerCustom;
	}

	public OnItemClickListenerCustom getOnItemClickListenerCustom() {
		return onItemClickListenerCustom;
	}

	public interface OnItemClickListenerCustom {
		public void onItemClickCustom(int i);
	}

}
