/*
 * Both constructors only pass their arguments to ListView; the class adds no fields and overrides
 * no behavior.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 房间公聊列表
 */
public class MyListViewClick extends ListView {

	public MyListViewClick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListViewClick(Context context) {
		super(context);
	}

}
