/*
 * Base adapter that reads straight from the list it is given: count, item and id all index into
 * it, and the id is just the position. The list is held by reference, so callers change it and
 * then notify the adapter.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 按一个 list 显示的适配器: 项数、项和项 ID(位置); 子类写 getView。
 */
public abstract class AdpListBase<T> extends BaseAdapter {

	protected Context context;
	protected List<? extends T> list;

	public AdpListBase(Context context, List<? extends T> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

}
