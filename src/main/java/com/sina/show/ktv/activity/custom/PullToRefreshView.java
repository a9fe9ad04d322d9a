/*
 * Wraps its first inflated child between an added header TextView and footer TextView.
 * onInterceptTouchEvent watches vertical drags and, through checkPull, takes the gesture once the
 * content is at its top and dragged down, or at its bottom and dragged up; onTouchEvent then moves
 * the header padding or changes the footer text and, on release past the threshold, sets
 * isRefreshing and calls the matching listener. While isRefreshing is true both touch methods
 * return false, so no new pull starts until onHeaderRefreshComplete or onFooterRefreshComplete
 * clears it.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包住一个列表(或可滚动视图)的竖直布局: 列表在顶部时下拉回调 onHeaderRefresh, 在底部时上拉回调
 * onFooterRefresh。底部栏 mFooterView 被设为 GONE 后不再上拉加载。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Threshold in dp compared with half the drag: at density 2.0 it is 120 px, so the finger must
	 * travel over 240 px.
	 */
	private static final int PULL_DIP = 60;
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView mHeaderView;
	/**
	 * Public so callers can set it GONE, which checkPull treats as turning pull-up loading off.
	 */
	public View mFooterView;
	private View mContentView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private int mPullDistance;
	private int mTouchSlop;
	private float mDownY;
	/**
	 * PULL_NONE, PULL_DOWN or PULL_UP for the current gesture; reset on each ACTION_DOWN and after
	 * each release.
	 */
	private int mPullState;
	private boolean isRefreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mPullDistance = (int) (PULL_DIP * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setVisibility(View.GONE);
		TextView footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 10, 0, 10);
		footer.setText("上拉加载更多");
		mFooterView = footer;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child present at inflate time becomes the content, and it must exist or
		// the calls below fail; after the header is inserted at index 0 the content sits at index
		// 1.
		mContentView = getChildAt(0);
		// 内容视图要占满头尾之间的空间
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1f);
		mContentView.setLayoutParams(lp);
		addView(mHeaderView, 0, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once checkPull picks a direction, returning true takes the rest of the gesture: the
			// content receives ACTION_CANCEL and later events come to onTouchEvent.
			return checkPull(ev.getY() - mDownY);
		}
		return false;
	}

	/** 列表在顶部下拉、在底部上拉(底部栏可见)时开始拉动 */
	private boolean checkPull(float dy) {
		// The slop keeps small jitters from starting a pull, and each direction needs its listener
		// set, so a side with no listener never starts one.
		if (dy > mTouchSlop && !mContentView.canScrollVertically(-1) && mOnHeaderRefreshListener != null) {
			mPullState = PULL_DOWN;
		} else if (dy < -mTouchSlop && !mContentView.canScrollVertically(1)
				&& mFooterView.getVisibility() != View.GONE && mOnFooterRefreshListener != null) {
			mPullState = PULL_UP;
		}
		return mPullState != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshing) {
			return false;
		}
		// 内容没接住的按下(如空列表)也由这里跟下去
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				|| (mPullState == PULL_NONE && !checkPull(ev.getY() - mDownY))) {
			// When the content did not take the down, events come here with mPullState still
			// PULL_NONE; returning true on ACTION_DOWN keeps them coming, and each move retries
			// checkPull until a direction is chosen.
			return true;
		}
		// Half the finger travel, the same scale as the header padding: a 300 px drag gives pull
		// 150.
		float pull = Math.abs(ev.getY() - mDownY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_DOWN) {
				mHeaderView.setVisibility(View.VISIBLE);
				mHeaderView.setPadding(0, (int) pull, 0, 0);
				mHeaderView.setText(pull > mPullDistance ? "松开刷新" : "下拉刷新");
			} else {
				((TextView) mFooterView).setText(pull > mPullDistance ? "松开加载更多" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never refreshes, even past the threshold.
			boolean refresh = ev.getAction() == MotionEvent.ACTION_UP && pull > mPullDistance;
			if (mPullState == PULL_DOWN) {
				if (refresh) {
					isRefreshing = true;
					// The header drops to a fixed 10 px padding while refreshing, so the gap stops
					// following the finger.
					mHeaderView.setPadding(0, 10, 0, 10);
					mHeaderView.setText("正在刷新...");
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					onHeaderRefreshComplete();
				}
			} else {
				// Reached only for PULL_UP, since a gesture still at PULL_NONE returned true
				// before the switch.
				if (refresh) {
					isRefreshing = true;
					((TextView) mFooterView).setText("正在加载...");
					mOnFooterRefreshListener.onFooterRefresh(this);
				} else {
					onFooterRefreshComplete();
				}
			}
			mPullState = PULL_NONE;
			break;
		}
		return true;
	}

	public void onHeaderRefreshComplete() {
		isRefreshing = false;
		// Hiding the header is enough; the next pull sets its padding again before showing it.
		mHeaderView.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		isRefreshing = false;
		((TextView) mFooterView).setText("上拉加载更多");
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

}
