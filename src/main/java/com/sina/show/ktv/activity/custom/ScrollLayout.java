/*
 * Lays visible children side by side, each one layout-width wide, and shows one screen at a time
 * through the view's scroll offset. Touch goes through down, move and up, which onTouchEvent feeds
 * with raw x and which children can also call directly; move drags the offset within the screen
 * range, and up settles on a screen via snapToScreen, whose Scroller animation computeScroll steps
 * frame by frame. The onImageChange listener hears screen changes, taps, and the start and end of
 * drags.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动切换的分屏布局: 每个可见子视图占一屏, 隐藏(GONE)的子视图不占屏。
 * 手势用原始横坐标, 这样子视图(如 MyGridViewVideo)可以把自己的 down/move/up 交给它。
 */
public class ScrollLayout extends ViewGroup {

	private Scroller mScroller;
	/**
	 * Screen currently settled on; changed by snapToScreen, setToScreen and setmCurScreen, the
	 * last without scrolling.
	 */
	private int mCurScreen;
	/** 可滑到的屏数, 未设置(0)时按可见子视图计 */
	private int mScreenCount;
	private int mTouchSlop;
	private float mDownX;
	private float mLastMotionX;
	private boolean isMoved;
	private onImageChange mListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets this view's own size from the specs; each child is then measured with the
		// same specs so it is sized to one full screen.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Example with width 480 and children A, B (GONE), C: A gets 0 to 480 and C gets
				// 480 to 960, so C is screen 1.
				child.layout(left, 0, left + width, b - t);
				left += width;
			}
		}
		// setToScreen 可能在布局之前调用, 这里按当前屏补上位置
		if (mScroller.isFinished()) {
			// Skipped while a snap is animating, so a layout pass does not cut the animation
			// short.
			scrollTo(mCurScreen * width, 0);
		}
	}

	private int getScreenCount() {
		if (mScreenCount > 0) {
			return mScreenCount;
		}
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != View.GONE) {
				count++;
			}
		}
		return count;
	}

	/** 直接跳到某屏, 不回调 */
	public void setToScreen(int whichScreen) {
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}

	/** 滚动到某屏, 屏号变了就回调 onImageChangeListener */
	public void snapToScreen(int whichScreen) {
		// Clamped into 0 to count - 1: with 3 screens, 5 becomes 2 and -1 becomes 0. With no
		// screens, min gives -1 and max then 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getScreenCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 480 px snap takes 480
		// ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// The listener fires when the animation starts, not when it ends.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mListener != null) {
				mListener.onImageChangeListener(mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps frames coming until computeScrollOffset reports the Scroller finished.
			postInvalidate();
		}
	}

	public void down(MotionEvent ev, float x) {
		// 翻屏动画没完就直接停到目标屏
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			// getFinalX is the snap target, so a new touch during an animation starts from a
			// settled screen.
			scrollTo(mScroller.getFinalX(), 0);
		}
		mDownX = x;
		mLastMotionX = x;
		isMoved = false;
	}

	public void move(MotionEvent ev, float x) {
		if (!isMoved) {
			if (Math.abs(x - mDownX) < mTouchSlop) {
				return;
			}
			isMoved = true;
			if (mListener != null) {
				mListener.onStartMove();
			}
		}
		// A finger moving left lowers x and raises scrollX, revealing the next screen; the result
		// is kept between the first and last screen.
		int scrollX = getScrollX() + (int) (mLastMotionX - x);
		int maxX = (getScreenCount() - 1) * getWidth();
		scrollTo(Math.max(0, Math.min(scrollX, maxX)), 0);
		mLastMotionX = x;
	}

	/** 拖过四分之一屏宽就翻到那一侧, 否则回到原屏; 没拖动算点击 */
	public void up(MotionEvent ev) {
		if (!isMoved) {
			if (mListener != null) {
				mListener.onImageClickLisener(mCurScreen);
			}
			return;
		}
		isMoved = false;
		int width = getWidth();
		int dx = getScrollX() - mCurScreen * width;
		// Example with width 480: 130 px past the current screen is over 120 and snaps forward,
		// while 100 px snaps back.
		if (dx > width / 4) {
			snapToScreen(mCurScreen + 1);
		} else if (dx < -width / 4) {
			snapToScreen(mCurScreen - 1);
		} else {
			snapToScreen(mCurScreen);
		}
		if (mListener != null) {
			mListener.onEndMove();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(event, event.getRawX());
			break;
		case MotionEvent.ACTION_MOVE:
			move(event, event.getRawX());
			break;
		case MotionEvent.ACTION_UP:
			up(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture returns to the current screen without a tap callback.
			isMoved = false;
			snapToScreen(mCurScreen);
			break;
		}
		// Returning true for every event keeps the whole gesture coming here, even when no child
		// took the down.
		return true;
	}

	public void setmCurScreen(int mCurScreen) {
		this.mCurScreen = mCurScreen;
	}

	public void setmScreenCount(int mScreenCount) {
		this.mScreenCount = mScreenCount;
	}

	public void setListener(onImageChange listener) {
		this.mListener = listener;
	}

	public interface onImageChange {
		public void onImageChangeListener(int index);

		public void onImageClickLisener(int index);

		/** 开始拖动 */
		default void onStartMove() {
		}

		/** 拖动结束 */
		default void onEndMove() {
		}
	}

}
