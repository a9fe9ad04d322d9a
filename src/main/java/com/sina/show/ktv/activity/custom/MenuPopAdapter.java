/*
 * Wraps the item strings with Arrays.asList, a fixed-size list backed by the same array, and shows
 * each as white text in the shared centered cell.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.sina.show.ktv.activity.adapter.AdpTextCells;

import java.util.Arrays;

/**
 * 弹出菜单的列表适配器, 每项一行文字
 */
public class MenuPopAdapter extends AdpTextCells<String> {

	public MenuPopAdapter(Context context, String[] items) {
		super(context, Arrays.asList(items));
	}

	@Override
	protected void bindView(TextView txt, int position, String item) {
		txt.setTextColor(Color.WHITE);
		txt.setText(item);
	}

}
