/*
 * Shows wallet payment records, one InfoValue per row, with order id, user id, pay time, money and
 * points as text. getView reuses rows through a ViewHolder kept in the row tag. It rewrites all
 * five fields on each call, so a recycled row never shows values from an earlier record.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.info.InfoValue;
import com.sina.show.ktv.R;

import java.util.ArrayList;

public class AdpListMoreSettingMyWallet extends BaseAdapter {
	private Context context;
	private ArrayList<InfoValue> mData;
	private LayoutInflater mInflater;
	

	public AdpListMoreSettingMyWallet(Context context, ArrayList<InfoValue> mData){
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
		// The position serves as id; ids are not tied to the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up once per inflated row and then reached through the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_setting_mywallet_list_item, null);
			holder.txtOrderId = (TextView)convertView.findViewById(R.id.more_setting_mywallet_list_item_txt_orderid);
			holder.txtUserId = (TextView)convertView.findViewById(R.id.more_setting_mywallet_list_item_txt_userid);
			holder.txtTime = (TextView)convertView.findViewById(R.id.more_setting_mywallet_list_item_txt_time);
			holder.txtMoney = (TextView)convertView.findViewById(R.id.more_setting_mywallet_list_item_txt_money);
			holder.txtPoint = (TextView)convertView.findViewById(R.id.more_setting_mywallet_list_item_txt_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		InfoValue info = mData.get(position);
		// Order id and pay time go to setText as returned, while user id, money and point are
		// joined to an empty string so setText always receives a String.
		holder.txtOrderId.setText(info.getId());
		holder.txtUserId.setText(info.getUser_id() + "");
		holder.txtTime.setText(info.getPay_time());
		holder.txtMoney.setText(info.getMoney() + "");
		holder.txtPoint.setText(info.getPoint() + "");
		
		return convertView;
	}
	
	class ViewHolder{
		TextView txtOrderId;
		TextView txtUserId;
		TextView txtTime;
		TextView txtMoney;
		TextView txtPoint;
	}

}
