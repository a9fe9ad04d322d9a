/*
 * Keeps a floating copy of the current group's header above the list while the user scrolls
 * through that group's children. On each scroll it finds the group at the list's top-left point.
 * Moving to a higher group builds a new header view from the adapter and adds it to the parent
 * FrameLayout; moving to a lower group empties and hides the current header. The list must sit
 * directly in a FrameLayout, because onScroll and removeMask both cast the parent.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private LinearLayout _groupLayout;
	/**
	 * -1 means no floating header; any other value is the group whose header is shown.
	 */
	public int _groupIndex = -1;

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The list listens to its own scrolling; a later setOnScrollListener call would replace
		// this.
		super.setOnScrollListener(MyExpandableListView.this);
	}

	public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		super.setOnScrollListener(MyExpandableListView.this);
	}

	public MyExpandableListView(Context context) {
		super(context);

		super.setOnScrollListener(MyExpandableListView.this);
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int j, int k) {

		int p = absListView.pointToPosition(0, 0);
		
		if (p != AdapterView.INVALID_POSITION) {

			long position = ((MyExpandableListView) absListView).getExpandableListPosition(p);
			
			// 获取当前组号
			int g = ExpandableListView.getPackedPositionGroup(position);
			
			// 获取子项序号，如果是组项则为-1
			int c = ExpandableListView.getPackedPositionChild(position);
						
			// 顶部是组项而不是子项时，不显示悬浮的组头
			if (c < 0) g = -1;
			
			// Example: if a group row of group 4 is at the top, c = -1, so g becomes -1, below the
			// shown index, and the header is cleared. Once a child of group 4 reaches the top, g =
			// 4 exceeds -1 and a fresh header is built.
			if (g < _groupIndex) {	// 向上滚动
				_groupIndex = g;
				
				if (_groupLayout != null) {
					_groupLayout.removeAllViews();
					// The view stays in the parent while hidden and is removed at the next
					// downward change.
					_groupLayout.setVisibility(View.GONE);	// 刷新时，要有隐藏的过程，方便后面清除
				}					
			}
			else if (g > _groupIndex) {	// 向下滚动				
				FrameLayout f = (FrameLayout) MyExpandableListView.this.getParent();
				_groupIndex = g;
					
				if (_groupLayout != null) f.removeView(_groupLayout);
					
				_groupLayout = (LinearLayout) this.getExpandableListAdapter().getGroupView(g, true, null, null);
				_groupLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the header collapses the group it stands for.
						collapseGroup(_groupIndex);
					}
				});
					
				// Added as the last child so it draws over the list.
				f.addView(_groupLayout, f.getChildCount(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	public void removeMask() {
		if (_groupLayout != null) {
			FrameLayout f = (FrameLayout) MyExpandableListView.this.getParent();
			// Only detaches the view. _groupIndex is kept, so no header comes back until the top
			// group exceeds it.
			f.removeView(_groupLayout);
		}
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
	}
}
