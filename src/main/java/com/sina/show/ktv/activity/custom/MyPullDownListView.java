/*
 * Tracks one touch gesture at a time in onTouchEvent: ACTION_DOWN records the start and whether
 * the list is at its top, ACTION_MOVE grows the top padding by half the drag, and ACTION_UP either
 * fires onRefresh and holds the padding open or collapses it. The view is also its own scroll
 * listener and forwards scroll state changes to the same OnRefreshListener.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新的ListView: 在顶部下拉超过 PULL_DIP 松手回调 onRefresh, 没有拖动的点按回调 onClick。
 * 下拉时用顶部留白跟随手指, onRefreshComplete 收回。
 */
public class MyPullDownListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Pull threshold in dp, compared with half the drag: at density 1.5 it is 90 px, so the finger
	 * must travel over 180 px.
	 */
	private static final int PULL_DIP = 60;

	private OnRefreshListener mListener;
	private int mPullDistance;
	private int mTouchSlop;
	/**
	 * Top padding captured at init; every pull offset is added to it, so collapsing restores it
	 * exactly.
	 */
	private int mPaddingTop;
	private float mDownY;
	private boolean isPulling;
	private boolean isMoved;

	public MyPullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyPullDownListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mPullDistance = (int) (PULL_DIP * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPaddingTop = getPaddingTop();
		// Set through super; if a caller later sets its own scroll listener, scroll state changes
		// stop reaching mListener.
		super.setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			isMoved = false;
			// canScrollVertically(-1) is false only when the list cannot scroll further up, so a
			// pull is armed only when the gesture starts at the top.
			isPulling = !canScrollVertically(-1);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop) {
				isMoved = true;
			}
			if (isPulling) {
				// Padding follows half the downward drag, and an upward drag gives 0: dy 100 adds
				// 50 px. The cast applies before the integer division by 2.
				setPadding(getPaddingLeft(), mPaddingTop + (int) Math.max(dy, 0) / 2, getPaddingRight(), getPaddingBottom());
				if (dy > 0) {
					// Consuming downward moves keeps the list from scrolling while the gap opens;
					// upward moves still reach super.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Compares half the drag with mPullDistance, the same scale as the padding; the
			// padding then stays at mPullDistance until onRefreshComplete, and returning true
			// keeps super from handling this release.
			if (isPulling && (ev.getY() - mDownY) / 2 > mPullDistance) {
				isPulling = false;
				setPadding(getPaddingLeft(), mPaddingTop + mPullDistance, getPaddingRight(), getPaddingBottom());
				if (mListener != null) {
					mListener.onRefresh();
				}
				return true;
			}
			if (isPulling) {
				onRefreshComplete();
			}
			// A release that never passed the touch slop counts as a tap; super.onTouchEvent still
			// runs afterwards for the list's own click handling.
			if (!isMoved && mListener != null) {
				mListener.onClick();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 刷新结束, 收回下拉留白 */
	public void onRefreshComplete() {
		isPulling = false;
		setPadding(getPaddingLeft(), mPaddingTop, getPaddingRight(), getPaddingBottom());
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mListener != null) {
			mListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnRefreshListener {
		public void onRefresh();

		public void onScrollStateChanged(AbsListView view, int scrollState);

		public void onClick();
	}

}
