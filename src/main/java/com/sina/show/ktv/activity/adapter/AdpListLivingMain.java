/*
 * Binds a list of InfoRoom records to plain list rows, each showing a room picture, name, id and
 * current user count. getView reuses recycled rows through a GridHolder kept in the row tag. It
 * first shows a default picture, with the UtilImage overlay for locked rooms, and then replaces it
 * with the room picture from ImageUtil, either at once or in a callback. The ImageView tag holds
 * the URL the row is waiting for, so a late callback for a row since rebound to another room is
 * dropped.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.util.UtilImage;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;

public class AdpListLivingMain extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is stored by reference, so changes to it show only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<InfoRoom> data;
	private LayoutInflater mInflater;

	public AdpListLivingMain(Context context, ArrayList<InfoRoom> data){
		this.data = data;
		this.context = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as id, so ids shift when rooms are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GridHolder holder;
		// Only a fresh row looks up its child views; a recycled row reuses the holder saved in its
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.living_main_list_item, null);
			holder = new GridHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.living_main_list_item_img);
			holder.txtName = (TextView) convertView.findViewById(R.id.living_main_list_item_txt_roomname);
			holder.txtUser = (TextView) convertView.findViewById(R.id.living_main_list_item_txt_usercount);
			holder.txtId = (TextView) convertView.findViewById(R.id.living_main_list_item_txt_roomid);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		
		InfoRoom room = data.get(position);
		room.getId();
		
		// The default picture is set on every bind, so a recycled row never keeps the previous
		// room's image; a lock value of 1 gets the overlay.
		if (room.getLock() == 1) {
			holder.img.setImageBitmap(UtilImage.generatorContactCountIcon(context, R.drawable.default_room_pic));
		} else {
			holder.img.setImageResource(R.drawable.default_room_pic);
		}
    	
    	String picUrl = room.getPicUrl();
		if (!StringUtil.isEmpty(picUrl)) {
			holder.img.setTag(picUrl);
			Bitmap bitmap = ImageUtil.getBitmap(picUrl, "room/"); 
			// A null result from the two-argument lookup leads to the callback form below.
			if (bitmap == null) {
				final ImageView iv = holder.img;
				// The lock flag is copied now because the holder may belong to another room by the
				// time the callback runs.
				final int isLock = room.getLock();
				ImageUtil.getBitmap(picUrl, "room/", new ImageUtil.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						// The bitmap is applied only if the view still waits for this URL; a null
						// bitmap leaves the default picture.
						if (((String)iv.getTag()).equals(imageUrl)) {
							if (imageBitmap != null) {
								if (isLock == 0) {
									iv.setImageBitmap(imageBitmap);
								} else {
									iv.setImageBitmap(UtilImage.generatorContactCountIcon(context, imageBitmap));
								}
								AdpListLivingMain.this.notifyDataSetChanged();
							}
						}
					}
				});
			} else {
				if (room.getLock() == 1) {
					bitmap = UtilImage.generatorContactCountIcon(context, bitmap);
				}
				holder.img.setImageBitmap(bitmap);
			}
		} else {
			// An empty tag means no load is pending, so any callback for an earlier URL fails the
			// equals check.
			holder.img.setTag("");
		}
    	
		holder.txtName.setText(room.getName());
		holder.txtId.setText(room.getId() + "");
		// The count is shown in brackets, for example 12 users gives [12人].
		holder.txtUser.setText("[" + room.getCur_user() + "人]");
		return convertView;
	}

	private class GridHolder{
		TextView txtName;
		TextView txtId;
		TextView txtUser;
		ImageView img;
	}

}
