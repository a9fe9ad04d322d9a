/*
 * Draws a vertical picker with the selected adapter item in black, up to two gray neighbours above
 * and below it, and an optional label at the right edge. Vertical drags move the selection one
 * item for each item height travelled, and setCurrentItem clamps it to the adapter's range. Every
 * setter invalidates the view so it redraws.
 */
package com.sina.show.ktv.activity.custom.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滚轮: 显示当前项及上下各两项, 上下拖动一项高换一项。当前项右边画 label。
 */
public class WheelView extends View {

	/**
	 * The number of rows drawn and measured: the current one plus VISIBLE_ITEMS / 2, which is two,
	 * on each side.
	 */
	private static final int VISIBLE_ITEMS = 5;

	/** 字号(dip) */
	public int TEXT_SIZE = 24;

	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private String mLabel;
	private Paint mPaint;
	/**
	 * Y of the last touch point already turned into whole steps, so drag distance that is left
	 * over carries across MOVE events.
	 */
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	private float getTextSizePx() {
		// Converts the dip size to pixels using the screen density, so 24 at density 2.0 gives 48
		// px.
		return TEXT_SIZE * getResources().getDisplayMetrics().density;
	}

	private int getItemHeight() {
		// Row spacing is 1.6 times the text size, truncated: 48 px text gives 76 px rows.
		return (int) (getTextSizePx() * 1.6f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a width of four text sizes and a height of five rows, and resolveSize lets the
		// parent's constraints override that.
		int width = resolveSize((int) (getTextSizePx() * 4), widthMeasureSpec);
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null) {
			return;
		}
		mPaint.setTextSize(getTextSizePx());
		int itemHeight = getItemHeight();
		// Baseline of the middle row; adding a third of the text size moves the baseline down so
		// the glyphs look centred on the view's vertical middle.
		float centerY = getHeight() / 2 + getTextSizePx() / 3;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = mCurrentItem + i;
			// Rows past either end are skipped, so the first and last items show empty space
			// beyond them.
			if (index < 0 || index >= mAdapter.getItemsCount()) {
				continue;
			}
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(mAdapter.getItem(index), getWidth() / 2, centerY + i * itemHeight, mPaint);
		}
		if (mLabel != null) {
			mPaint.setColor(Color.BLACK);
			// Right alignment puts the label's end at the view's right edge; CENTER is restored
			// afterwards because the item text on the next draw depends on it.
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mLabel, getWidth(), centerY, mPaint);
			mPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 向上拖一项高到下一项, 向下拖到上一项
			int steps = (int) ((mLastY - event.getY()) / getItemHeight());
			// The cast truncates toward zero, so only whole item heights count: with 76 px rows,
			// dragging up 160 px gives 2 steps, and a downward drag gives negative steps.
			if (steps != 0) {
				setCurrentItem(mCurrentItem + steps);
				// Moves the reference point only by the distance used, so in that example the
				// remaining 8 px still count toward the next step.
				mLastY -= steps * getItemHeight();
			}
			break;
		}
		// Returns true for every action so the view keeps receiving the MOVE events of the same
		// gesture.
		return true;
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setCurrentItem(int index) {
		if (mAdapter != null) {
			// Clamps to 0..count-1 once an adapter is set, and stores the index as given when
			// there is none. With an empty adapter count-1 is -1, so the result is 0.
			index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		}
		mCurrentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

}
