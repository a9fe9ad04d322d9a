/*
 * LinearLayout that reports a click only when none of its children took the touch.
 * dispatchTouchEvent clears the flag on down, and onTouchEvent sets it, since it runs only when no
 * child handled the down. On up, dispatchTouchEvent checks the flag and the movement before
 * passing the event on, because onTouchEvent then clears the flag again.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayoutForListChatClick extends LinearLayout {
	
	private static final int MIN_Y= 5;
	
	/**
	 * True only between a down and up that no child consumed.
	 */
	private boolean isNoConsume;
	private float lastX;
	private float lastY;
	private OnClickLinearLayoutListener onClickLinearLayoutListener;

	public MyLinearLayoutForListChatClick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayoutForListChatClick(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("MyLinearLayoutForListChatClick down");
			// Reset on each down so a child consuming the gesture leaves it false.
			isNoConsume = false;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("MyLinearLayoutForListChatClick move");
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("MyLinearLayoutForListChatClick up");
			// A click needs movement under 5 px in both axes, and the listener must already be
			// set.
			if (isNoConsume) {
				if (Math.abs(ev.getX() - lastX) < MIN_Y && Math.abs(ev.getY() - lastY) < MIN_Y) {
					onClickLinearLayoutListener.onClickListener();
				}
			}
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("MyLinearLayoutForListChatClick onInterceptTouchEvent down");
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("MyLinearLayoutForListChatClick onInterceptTouchEvent move");
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("MyLinearLayoutForListChatClick onInterceptTouchEvent up");
			break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("MyLinearLayoutForListChatClick onTouchEvent down");
			
			// Reached only when no child handled the down.
			isNoConsume = true;
			
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("MyLinearLayoutForListChatClick onTouchEvent move");
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("MyLinearLayoutForListChatClick onTouchEvent up");
			isNoConsume = false;
			break;
		}
		
		// Returning true keeps move and up events coming to this view, so the up can be checked.
		return true;
	}
	
	public interface OnClickLinearLayoutListener {
		void onClickListener();
	}
	
	public void setOnClickLinearLayoutListener(OnClickLinearLayoutListener onClickLinearLayoutListener) {
		this.onClickLinearLayoutListener = onClickLinearLayoutListener;
	}

}
