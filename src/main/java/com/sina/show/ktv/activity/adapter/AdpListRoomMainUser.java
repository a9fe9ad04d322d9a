package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.ktv.R;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSina;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.PhotoAndPeer;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;

import sinashow1android.info.UserInfo;

public class AdpListRoomMainUser extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private static final String TAG = AdpListRoomMainUser.class.getSimpleName();
	private ArrayList<String> mDataGroup;
	private ArrayList<ArrayList<UserInfo>> mDataChildren;
	
	public AdpListRoomMainUser(Context context, ArrayList<String> mDataGroup, ArrayList<ArrayList<UserInfo>> mDataChildren) {
		this.context = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDataChildren = mDataChildren;
		this.mDataGroup = mDataGroup;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDataChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildrenHolder holder;
        if (null == convertView)
        {
            holder = new ChildrenHolder();
            convertView = mInflater.inflate(R.layout.room_main_user_list_children_item, null);
            holder.mImgPeer = (ImageView)convertView.findViewById(R.id.room_main_user_list_children_item_img_peer);
            holder.mImgSeller = (ImageView)convertView.findViewById(R.id.room_main_user_list_children_item_img_seller);
            holder.mImgPhoto = (ImageView)convertView.findViewById(R.id.room_main_user_list_children_item_img_photo);
            holder.mTxtName = (TextView)convertView.findViewById(R.id.room_main_user_list_children_item_txt_nickname);
            holder.mTxtId = (TextView)convertView.findViewById(R.id.room_main_user_list_children_item_txt_userid);
            holder.mImgPower = (ImageView)convertView.findViewById(R.id.room_main_user_list_children_item_img_power);
            holder.mImgHaveVideo = (ImageView)convertView.findViewById(R.id.room_main_user_list_children_item_img_havevideo);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChildrenHolder)convertView.getTag();
        }
        
        int newPosition = getRealPosition(groupPosition, childPosition);
        final UserInfo userRest = mDataChildren.get(groupPosition).get(newPosition);
        
        //添加peer/vip图标
        if(userRest.isPeer()) {
        	holder.mImgPeer.setImageDrawable(PhotoAndPeer.getInstance().getPeerPho(userRest.getPeerLevel(), context.getResources()));
        }else if(userRest.getMiVipLevel() != 0) {//vip
        	holder.mImgPeer.setImageDrawable(PhotoAndPeer.getInstance().getVipPho(userRest.getMiVipLevel(), context.getResources()));
        }else {//普通用户
        	holder.mImgPeer.setImageBitmap(null);
        }
        
        //添加seller图标
        if(userRest.isSeller()) {
            holder.mImgSeller.setImageResource(R.drawable.icon_user_seller);
        	holder.mImgSeller.setVisibility(View.VISIBLE);
        }else {
        	holder.mImgSeller.setImageBitmap(null);
        	holder.mImgSeller.setVisibility(View.GONE);
        }
        
        
        
        int photoUrl = userRest.getMwPhotoNum();
        holder.mImgPhoto.setImageResource(R.drawable.none_pic_user);
        
        //判断是否是隐身用户
        if(userRest.isHide()) {
        	holder.mImgPhoto.setAlpha(120);
        }else {
        	holder.mImgPhoto.setAlpha(255);
        }
        
        //添加头像
        int iconId = context.getResources().getIdentifier("icon"+userRest.getMwPhotoNum(), "drawable", context.getPackageName());
        if(iconId > 0) {
        	holder.mImgPhoto.setTag("");
        	holder.mImgPhoto.setImageResource(iconId);
        }else {
        	String url = null;
        	if(photoUrl < 32000) {
        		url = "http://face.example/uc/client/3.0/face/80/" + photoUrl + ".png";
        	}else {
        		url = "http://upload.example/upload/uploadimg/" + userRest.getM_i64UserID() + "_" + photoUrl + ".png";
        	}
        	
        	if(!StringUtil.isEmpty(url)) {
        		
        		LogUtil.log(TAG, url);
        		
        		
        		holder.mImgPhoto.setTag(url);
        		Bitmap bitmap = ImageUtil.getBitmap(url.substring(url.lastIndexOf("/") + 1), "photo/");
        		if(bitmap == null) {
    	        	final ImageView imageView = holder.mImgPhoto;
    	        	ImageUtil.getBitmap(url, "photo/", new ImageUtil.ImageCallback() {
    					@Override
    					public void imageLoaded(Bitmap imageDrawable, String fileName) {
    						if( ((String)imageView.getTag()).equals(fileName) && imageDrawable != null ) {
    							imageView.setImageBitmap(UtilImage.getRoundedCornerBitmap(imageDrawable, -1.0F));
    						}
    					}

    			});
        		} else {
        			holder.mImgPhoto.setImageBitmap(UtilImage.getRoundedCornerBitmap(bitmap, -1.0F));
        		}
        	}
        }
        
		String name = userRest.getMpszNickName();
		
        if (name.length() > 10)
        {
            name = name.substring(0, 10) + "..";
        }
        
        holder.mTxtName.setText(name);
        
        holder.mTxtId.setText(""+userRest.getM_i64UserID());
        
        
        
        if(userRest.getMbyPower() != 0) {
        	holder.mImgPower.setImageDrawable(UtilSina.getPowerPho(userRest.getMbyPower(), context.getResources()));
        }else {
        	holder.mImgPower.setImageBitmap(null);
        }
        
        if(userRest.isHaveVideo()) {
        	holder.mImgHaveVideo.setImageResource(R.drawable.icon_user_photo);
        }else {
        	holder.mImgHaveVideo.setImageBitmap(null);
        }
        
        
        return convertView;
	}

	//排除掉已离开的用户,返回可见用户的用户数量,用于显示前台
	@Override
	public int getChildrenCount(int groupPosition) {
		return mDataChildren.size() == 0 ? 0 : mDataChildren.get(groupPosition).size() - getHiddenCount(groupPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if(null == convertView) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.room_main_user_list_group_item, null);
			
			holder.mTxt = (TextView)convertView.findViewById(R.id.room_main_user_list_group_item_txt);
			
			convertView.setTag(holder);
		}else {
			holder = (GroupHolder)convertView.getTag();
		}
		
		holder.mTxt.setText(mDataGroup.get(groupPosition));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	//判断所给的groupPosition下有多少个已离开的用户,用于显示用户数
	private int getHiddenCount(int groupPosition) {
		int result = 0;
		for(int i = 0; i < mDataChildren.get(groupPosition).size(); i ++) {
			if(mDataChildren.get(groupPosition).get(i).isLeave()) {
				result ++;
			}
		}
		return result;
	}
	
	//跳过已离开的用户,返回可见位置对应的实际位置
	public int getRealPosition(int groupPosition, int childPosition) {
		int realHiddenCount = getHiddenCountUpTo(groupPosition, childPosition);
		int result = 0;
		for(int i = 0; i < realHiddenCount; i ++) {
			result ++;
			if(mDataChildren.get(groupPosition).get(childPosition + result).isLeave()) {
				i --;
			}
		}
		return result + childPosition;
	}
	
	//childPosition及之前已离开的用户个数
	private int getHiddenCountUpTo(int groupPosition, int childPosition) {
		int result = 0;
		for(int i = 0; i <= childPosition; i ++) {
			if(mDataChildren.get(groupPosition).get(i).isLeave()) {
				result ++;
			}
		}
		return result;
	}
	
	private class GroupHolder {
		private TextView mTxt;
	}

	private class ChildrenHolder {
		private ImageView mImgPeer;
		private ImageView mImgSeller;
		private ImageView mImgPhoto;
		private TextView mTxtName;
		private TextView mTxtId;
		private ImageView mImgPower;
		private ImageView mImgHaveVideo;
	}
}
