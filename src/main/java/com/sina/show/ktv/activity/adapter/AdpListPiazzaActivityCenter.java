/*
 * Shows the activity centre as a plain list of InfoActivity names, one text view per row. The
 * given list is held by reference and read on each call, and getView reuses recycled rows through
 * a ViewHolder saved in the row tag.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.info.InfoActivity;
import com.sina.show.ktv.R;

import java.util.ArrayList;

//Piazza--活动中心
public class AdpListPiazzaActivityCenter extends BaseAdapter {
	private Context context;
	private ArrayList<InfoActivity> mData;
	private LayoutInflater mInflater;
	
	public AdpListPiazzaActivityCenter(Context context, ArrayList<InfoActivity> mData){
		this.mData = mData;
		this.context = context;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as id, so ids change when activities are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row runs findViewById; recycled rows take the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.piazza_activitycenter_item, null);
			holder.txtName = (TextView)convertView.findViewById(R.id.piazza_activitycenter_item_txt_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		InfoActivity info = mData.get(position);
		// The name is rewritten on each bind so a recycled row never shows an old activity.
		holder.txtName.setText(info.getName());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView txtName;
	}
}
