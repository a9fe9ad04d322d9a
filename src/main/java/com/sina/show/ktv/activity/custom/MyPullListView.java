/*
 * Builds on the pull-down list: init adds a non-selectable header text for the last refresh time
 * and a footer that starts a load when tapped. isLoading blocks more footer taps until
 * stopLoadMore clears it, and stopRefresh ends a refresh through the parent's onRefreshComplete.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 下拉刷新、点底部"查看更多"加载的ListView。头部显示上次刷新时间。
 */
public class MyPullListView extends MyPullDownListView {

	private TextView mHeaderTime;
	private TextView mFooter;
	private IXListViewListener mListener;
	private boolean isLoading;

	public MyPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This init is this class's own private method; the parent's private init has already run
		// inside super.
		init(context);
	}

	public MyPullListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mHeaderTime = new TextView(context);
		mHeaderTime.setGravity(Gravity.CENTER);
		mHeaderTime.setText("下拉刷新");
		addHeaderView(mHeaderTime, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 20, 0, 20);
		mFooter.setText("查看更多");
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加载中不重复请求
				if (!isLoading && mListener != null) {
					isLoading = true;
					mFooter.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
		// Passing false makes the footer unselectable, so the list's item click does not fire for
		// it and only its own OnClickListener handles taps.
		addFooterView(mFooter, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
		// The wrapper only forwards onRefresh, leaving scroll and click callbacks empty; it reads
		// mListener when a pull completes, so the listener passed here must not be null.
		setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				mListener.onRefresh();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onClick() {
			}
		});
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		isLoading = false;
		mFooter.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("下拉刷新  上次更新: " + time);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

}
