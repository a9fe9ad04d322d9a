/*
 * Shows the nicknames from a caller-supplied list of UserInfo objects as white, centered, one-line
 * text rows in a drop-down list. Each getView call creates a new TextView with padding converted
 * from dp in the constructor, and convertView is not reused.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.util.UtilManager;

import java.util.ArrayList;

import sinashow1android.info.UserInfo;

public class AdpListRoomMainDropChooseUser extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Stored by the constructor; getView sets the size through the shared phone utility instead.
	 */
	private float textSize;
	private ArrayList<UserInfo> mData;
	private int mPaddingLeft;
	private int mPaddingTop;
	
	public AdpListRoomMainDropChooseUser(Context context,ArrayList<UserInfo> mData, float textSize)
	{
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is held by reference, so later changes made by the caller appear only after
		// notifyDataSetChanged.
		this.mData = mData;
		this.textSize = textSize;
		mPaddingLeft = UtilManager.getInstance()._utilPhone.getPxFromDip(2);
		mPaddingTop = UtilManager.getInstance()._utilPhone.getPxFromDip(5);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the UserInfo object itself, not its nickname.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView text = new TextView(context);
		text.setText(mData.get(position).getMpszNickName());
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setSingleLine(true);
		// Long nicknames stay on one line and are shortened in the middle, so both ends stay
		// visible.
		text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		UtilManager.getInstance()._utilPhone.setTextSize(text);
		text.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
		return text;
	}

}
