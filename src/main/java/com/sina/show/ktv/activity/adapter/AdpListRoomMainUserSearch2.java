package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.ktv.R;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSina;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.PhotoAndPeer;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;

import sinashow1android.info.UserInfo;

public class AdpListRoomMainUserSearch2 extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<UserInfo> mData;
	
	public AdpListRoomMainUserSearch2(Context context, ArrayList<UserInfo> mData) {
		this.context = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mData = mData;
	}
	
	public void setmData(ArrayList<UserInfo> mData) {
		this.mData = mData;
	}
	
	@Override
	public int getCount() {
		return mData.size() - getHiddenCount();
	}
	
	private int getHiddenCount() {
		int result = 0;
		for(int i = 0; i < mData.size(); i ++) {
			if(mData.get(i).isLeave()) {
				result ++;
			}
		}
		return result;
	}
	
	private int getHiddenCountUpTo(int position) {
		int result = 0;
		for(int i = 0; i <= position; i ++) {
			if(mData.get(i).isLeave()) {
				result ++;
			}
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//跳过已离开的用户,返回可见位置对应的实际位置
	public int getRealPosition(int position) {
		int realHiddenCount = getHiddenCountUpTo(position);
		int result = 0;
		for(int i = 0; i < realHiddenCount; i ++) {
			result ++;
			if(mData.get(position + result).isLeave()) {
				i --;
			}
		}
		return result + position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListHolder holder;
        if (null == convertView)
        {
        	holder = new ListHolder();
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
        	holder = (ListHolder)convertView.getTag();
        }
        
        int newPosition = getRealPosition(position);
        final UserInfo userRest = mData.get(newPosition);
        
        //添加peer/vip图标
        if(userRest.isPeer()) {
        	holder.mImgPeer.setImageDrawable(PhotoAndPeer.getInstance().getPeerPho(userRest.getPeerLevel(), context.getResources()));
        	holder.mTxtName.setTextColor(Color.RED);
        }else if(userRest.getMiVipLevel() != 0) {//vip
        	if(userRest.getMiVipLevel() >= 128) {
        		holder.mTxtName.setTextColor(Color.rgb(128, 0, 128));
        	}else {
        		holder.mTxtName.setTextColor(Color.RED);
        	}
        	holder.mImgPeer.setImageDrawable(PhotoAndPeer.getInstance().getVipPho(userRest.getMiVipLevel(), context.getResources()));
        }else {//普通用户
        	holder.mTxtName.setTextColor(Color.WHITE);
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
        holder.mTxtId.setTextColor(Color.WHITE);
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
        
        if(userRest.isLeave()) {
        	convertView.setVisibility(View.GONE);
        }else {
        	convertView.setVisibility(View.VISIBLE);
        }
        
        return convertView;
	}
	
	private class ListHolder {
		private ImageView mImgPeer;
		private ImageView mImgSeller;
		private ImageView mImgPhoto;
		private TextView mTxtName;
		private TextView mTxtId;
		private ImageView mImgPower;
		private ImageView mImgHaveVideo;
	}
}
