/*
 * Drags a PullToRefreshView that wraps an empty ListView with synthetic touch events and records
 * which refresh listener fires. An empty list is at both its top and bottom, so pulling down can
 * refresh the header and pulling up can load the footer.
 */
package com.sina.show.ktv.activity.custom;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

	private final List<String> mCalls = new ArrayList<String>();

	/**
	 * Each drag sends down at fromY, moves at the midpoint and at toY, then up at toY, all at x 50
	 * with the same timestamp; 100 to 300 gives 100, 200, 300, 300.
	 */
	private void drag(View view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		float[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent ev = MotionEvent.obtain(now, now, actions[i], 50, ys[i], 0);
			view.dispatchTouchEvent(ev);
			// Each event is returned to MotionEvent's pool once it has been dispatched.
			ev.recycle();
		}
	}

	/** 空列表既在顶部也在底部: 下拉过阈值刷新头部, 上拉加载底部; 底部栏隐藏后不再上拉加载 */
	@Test
	public void pullsPastTheDistanceRefreshAndAHiddenFooterStopsLoading() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshView view = new PullToRefreshView(activity);
		view.addView(new ListView(activity));
		// Called directly because the view is built in code rather than inflated from XML.
		view.onFinishInflate();
		view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView v) {
				mCalls.add("header");
			}
		});
		view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView v) {
				mCalls.add("footer");
			}
		});
		view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 600);

		// A 100-pixel pull adds nothing to mCalls, while the 300-pixel pull that follows triggers
		// the only header call.
		drag(view, 100, 200);
		drag(view, 100, 300);
		// Completing the header refresh is needed before the upward drag can trigger the footer.
		view.onHeaderRefreshComplete();
		drag(view, 500, 300);
		view.onFooterRefreshComplete();
		// With the footer hidden, the last upward drag adds nothing, so the list ends with header
		// and footer once each.
		view.mFooterView.setVisibility(View.GONE);
		drag(view, 500, 300);

		assertEquals("[header, footer]", mCalls.toString());
	}

}
