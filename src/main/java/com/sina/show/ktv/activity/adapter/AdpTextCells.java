/*
 * Holds the recycling for single TextView cells: getView reuses or creates a centered, vertically
 * padded TextView and hands it, with list.get(position), to the subclass's bindView.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 每项一个居中文字格子的适配器, 子类只写每项显示什么。
 */
public abstract class AdpTextCells<T> extends AdpListBase<T> {

	public AdpTextCells(Context context, List<T> list) {
		super(context, list);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes any view passed back was made here; gravity and padding are set only on
		// new views, so bindView must reset anything it changes per item.
		TextView txt = (TextView) convertView;
		if (txt == null) {
			txt = new TextView(context);
			txt.setGravity(Gravity.CENTER);
			txt.setPadding(0, 20, 0, 20);
		}
		bindView(txt, position, list.get(position));
		return txt;
	}

	/** 把第 position 项 item 显示在 txt 上 */
	protected abstract void bindView(TextView txt, int position, T item);

}
