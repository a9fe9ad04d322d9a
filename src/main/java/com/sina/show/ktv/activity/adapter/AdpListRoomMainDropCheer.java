/*
 * Supplies the entries of the cheer string-array resource as centered white text rows for a
 * drop-down list. Labels and padding are resolved once in the constructor. Each getView call
 * builds a fresh TextView from them, so recycled views are not used.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.ktv.R;
import com.sina.show.util.UtilManager;

public class AdpListRoomMainDropCheer extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Stored by the constructor, but getView sizes text through the shared phone utility rather
	 * than this value.
	 */
	public float textSize;
	private int mPaddingLeft;
	private int mPaddingTop;
	private String[] mData;
	
	public AdpListRoomMainDropCheer(Context context, float textSize)
	{
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.textSize = textSize;
		// Horizontal padding of 2 dp and vertical padding of 5 dp are converted to pixels once
		// here and reused for every row.
		mPaddingLeft = UtilManager.getInstance()._utilPhone.getPxFromDip(2);
		mPaddingTop = UtilManager.getInstance()._utilPhone.getPxFromDip(5);
		mData = this.context.getResources().getStringArray(R.array.cheer);
	}
	
	@Override
	public int getCount() {
		// The row count equals the number of strings in the array resource.
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView text = new TextView(context);
		text.setText(mData[position]);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		UtilManager.getInstance()._utilPhone.setTextSize(text);
		text.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
		return text;
	}

}
