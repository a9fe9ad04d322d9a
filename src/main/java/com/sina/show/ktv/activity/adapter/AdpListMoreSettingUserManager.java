/*
 * Lists cached login accounts by nickname and marks the one that belongs to the signed-in user.
 * getView reads AppKernelManager.localUserInfo on every call, so the marked row follows whoever is
 * signed in when the list is drawn or refreshed. Rows are reused through a ViewHolder kept in the
 * row tag.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;

import java.util.ArrayList;

public class AdpListMoreSettingUserManager extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<LoginUserCache> mData;
	
	public AdpListMoreSettingUserManager(Context context, ArrayList<LoginUserCache> data){
		this.context = context;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mData = data;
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
		// The position serves as id, so ids move with the list order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_setting_usermanager_list_item, null);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.more_setting_usermanager_item_img);
			viewHolder.txtName = (TextView)convertView.findViewById(R.id.more_setting_usermanager_item_txt_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		LoginUserCache info = mData.get(position);
		// When no local user is loaded, the icon is left untouched, so a recycled row keeps
		// whatever icon it had.
		if(AppKernelManager.localUserInfo != null){
			// Accounts are matched by user id, not nickname; the match gets the user icon and
			// every other row the plain one.
			if (info.getAiUserId() == AppKernelManager.localUserInfo.getAiUserId()) {
				viewHolder.img.setImageResource(R.drawable.more_setting_usermanager_list_item_img_user);
			} else {
				viewHolder.img.setImageResource(R.drawable.more_setting_usermanager_list_item_img);
			}
		}
		// The nickname is set whether or not a local user exists.
		viewHolder.txtName.setText(info.getApszNickName());
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView img;
		TextView txtName;
	}

}
