/*
 * Feeds an expandable list whose group headers are the strings in mDataGroup and whose children
 * are the InfoRoom list at the same index in mDataChildren. Child rows load pictures as the living
 * list does: a default picture with a lock overlay when getLock() is 1, then either a picture
 * returned at once by ImageUtil or one from a callback that first checks the ImageView tag against
 * the URL. Group headers only show their text. Both lists are held by reference and must stay
 * aligned whenever the list view reads them.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.util.UtilImage;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;

public class AdpListLivingMainMyRoom extends BaseExpandableListAdapter {
	private final static String TAG = AdpListLivingMainMyRoom.class.getSimpleName();
	/** 定义Context*/
	private Context context;
	private LayoutInflater mInflater;
	/** 保存二级列表数据*/
	private ArrayList<ArrayList<InfoRoom>> mDataChildren;
	/** 保存一级列表数据*/
	private ArrayList<String> mDataGroup;
	
	/**
	 * mDataChildren needs an entry for every group index, because getChildrenCount and getChild
	 * look it up by group position and a missing one throws IndexOutOfBoundsException.
	 */
	public AdpListLivingMainMyRoom(Context context, ArrayList<String> dataGroup,
			                       ArrayList<ArrayList<InfoRoom>> dataChildren) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDataChildren = dataChildren;
		this.mDataGroup = dataGroup;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDataChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the index within the group, so different groups repeat the same ids;
		// hasStableIds returns false to match.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildrenHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.living_main_list_item, null);
			holder = new ChildrenHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.living_main_list_item_img);
			holder.txtName = (TextView) convertView.findViewById(R.id.living_main_list_item_txt_roomname);
			holder.txtUser = (TextView) convertView.findViewById(R.id.living_main_list_item_txt_usercount);
			holder.txtId = (TextView) convertView.findViewById(R.id.living_main_list_item_txt_roomid);
			convertView.setTag(holder);
		} else {
			holder = (ChildrenHolder) convertView.getTag();
		}
		
		// Positions go under keyed tags, which are kept apart from the plain tag that later holds
		// the picture URL.
		holder.img.setTag(R.id.group, groupPosition);
		holder.img.setTag(R.id.children, childPosition);
		
		InfoRoom room = mDataChildren.get(groupPosition).get(childPosition);
		room.getId();
		
		// The default picture is reset on every bind so a recycled row drops the previous room's
		// picture; lock value 1 adds the overlay.
		if (room.getLock() == 1) {
			holder.img.setImageBitmap(UtilImage.generatorContactCountIcon(context, R.drawable.default_room_pic));
		} else {
			holder.img.setImageResource(R.drawable.default_room_pic);
		}
		
    	String picUrl = room.getPicUrl();
		if (!StringUtil.isEmpty(picUrl)) {
			holder.img.setTag(picUrl);
			Bitmap bitmap = ImageUtil.getBitmap(picUrl, "room/"); 
			if (bitmap == null) {
				final ImageView iv = holder.img;
				// The lock flag is captured now because the recycled holder may show another room
				// when the callback runs.
				final int isLock = room.getLock();
				ImageUtil.getBitmap(picUrl, "room/", new ImageUtil.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						// The picture is drawn only if the view still expects this URL; a null
						// bitmap keeps the default.
						if (((String)iv.getTag()).equals(imageUrl)) {
							if (imageBitmap != null) {
								if (isLock == 0) {
									iv.setImageBitmap(imageBitmap);
								} else {
									iv.setImageBitmap(UtilImage.generatorContactCountIcon(context, imageBitmap));
								}
								// Redraws the list once a late picture arrives.
								AdpListLivingMainMyRoom.this.notifyDataSetChanged();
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
			// An empty tag cancels interest in any earlier URL, so its callback fails the tag
			// check.
			holder.img.setTag("");
		}
    	
		holder.txtName.setText(room.getName());
    	// Only the group at index 1 shows the user count, for example [8人]; other groups clear the
    	// text so a recycled row loses an old count.
    	if (groupPosition == 1) {
			holder.txtUser.setText("[" + room.getCur_user() + "人]");
		} else {
			holder.txtUser.setText("");
		}
		holder.txtId.setText(room.getId() + "");
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDataChildren.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDataGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mDataGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.room_main_user_list_group_item, null);
			holder.mTxt = (TextView) convertView.findViewById(R.id.room_main_user_list_group_item_txt);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		
		// The header text is the group string itself; isExpanded is not used.
		holder.mTxt.setText(mDataGroup.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so child click listeners receive taps.
		return true;
	}
	
	private class GroupHolder{
		private TextView mTxt;
	}
	
	public class ChildrenHolder{
		public TextView txtName;
		public TextView txtId;
		public TextView txtUser;
		public ImageView img;
	}
}
