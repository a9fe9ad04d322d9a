/*
 * Feeds a grid in which each cell shows one drawable resource, taken from an int array of resource
 * ids. setList must be called before display, because it supplies the array and creates the
 * inflater.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sina.show.ktv.R;

public class GridAdapter extends BaseAdapter {
    
	private LayoutInflater mInflater;
	private int[] list;
	private Context context;
	private GridHolder holder;
	
	public GridAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.room_tab_msg_face_item,
					null);

			holder = new GridHolder();

			holder.appImage = (ImageView) convertView
					.findViewById(R.id.itemImage);

			convertView.setTag(holder);
            
		} else {

			holder = (GridHolder) convertView.getTag();

		} 
		// Resolves the resource id at this position to a drawable on every call, including for
		// recycled cells.
		holder.appImage.setImageDrawable(context.getResources().getDrawable(list[position]));

		return convertView;
	}

	public void setList(int[] list) {
		this.list = list;
		this.mInflater = (LayoutInflater)context.getSystemService("layout_inflater");
	}

	private class GridHolder {
		ImageView appImage;
	};

}
