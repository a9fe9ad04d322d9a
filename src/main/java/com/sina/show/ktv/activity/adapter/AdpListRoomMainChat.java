package com.sina.show.ktv.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.info.InfoMsgBase;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.RoomMainActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSina;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import sinashow1android.info.UserInfo;

/**
 * Lists users in private chat within the room. Each row shows an avatar, name, last chat time, a
 * preview of the latest message and the unread count.
 */
public class AdpListRoomMainChat extends BaseAdapter{

	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<UserInfo> data;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss");
	private SpannableStringBuilder ss;
	/**
	 * Previews longer than this are cut and get "...", e.g. a 30 character message shows its first
	 * 25 characters and then "...".
	 */
	private static final int MAX_LENGTH = 25;
	
	public AdpListRoomMainChat(Context context, Activity activity, ArrayList<UserInfo> data)
	{
		this.context = context;
		this.activity = activity;
		mInflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.room_main_chat_list_item, null);
			holder = new GridHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.room_main_chat_item_img_photo);
			holder.txtName = (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_name);
			holder.txtTime = (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_time);
			holder.txtMsg = (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_msg);
			holder.txtCount = (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_count);
			
			convertView.setTag(holder);
		}else{
			holder = (GridHolder) convertView.getTag();
		}
		
		UserInfo userTemp = data.get(position);
		long id = userTemp.getM_i64UserID();
		int photoNum = userTemp.getMwPhotoNum();
		//头像设置
		if(userTemp.isHide()){
			// Hidden users are dimmed. The else branch resets alpha to 255 because rows are
			// recycled.
			holder.img.setAlpha(120);
		}else{
			holder.img.setAlpha(255);
		}
		// A bundled drawable named "icon" plus the photo number is used when it exists.
		// getIdentifier returns 0 when no such drawable exists, so the remote image is loaded
		// instead.
		int resId = context.getResources().getIdentifier("icon"+userTemp.getMwPhotoNum(), "drawable",
				context.getPackageName());
		if (resId > 0) {
			holder.img.setTag("");
			holder.img.setImageResource(resId);
		}else{
			final ImageView iv = holder.img;
			String imgPath;
			// Numbers below 32000 pick a shared face image. Others pick a per-user upload, e.g.
			// user 42 with photo 32001 gives "42_32001.png".
			if(photoNum<32000){
				imgPath = "http://images.example/uc/client/3.0/face/80/"+photoNum+".png";
			}else{
				imgPath = "http://upload.example/upload/uploadimg/"+userTemp.getM_i64UserID()+"_"+photoNum+".png";
			}
			// The local cache lookup uses only this file name, while the tag and the network load
			// use the full url.
			final String fName = imgPath.substring(imgPath.lastIndexOf("/")+1);
			if(!StringUtil.isEmpty(imgPath)){
				holder.img.setTag(imgPath);
				Bitmap bitmap;
				bitmap = ImageUtil.getBitmap(fName,"photo/");
				if(bitmap == null){
					ImageUtil.getBitmap(imgPath, "photo/", new ImageUtil.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl) {
							if(iv.getTag().equals(imageUrl)){
								if(imageBitmap!=null){
									iv.setImageBitmap( UtilImage.getRoundedCornerBitmap(imageBitmap, -1));
								} 
							} 
						}
					});
				}else{
					holder.img.setImageBitmap(UtilImage.getRoundedCornerBitmap(bitmap, -1));
				}
			}
		}
		
		//名称设置
		holder.txtName.setText(userTemp.getMpszNickName());
		//时间设置
		holder.txtTime.setText(mDateFormat.format(userTemp.getLastChat()));
		//消息设置、数量设置
		if(AppKernelManager.localUserInfo.getInfoRoom()!=null){
			// The map key is the user id as a string. This user's list must exist and be
			// non-empty, because its last element is the preview.
			ArrayList<InfoMsgBase> msgList = (ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get(id+"");
			try {
				ss = UtilSina.parseMsg(context, activity, msgList.get(msgList.size()-1), true,true, holder.txtMsg,RoomMainActivity.class,null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ss = null;
			}
			
			if(ss==null){
				holder.txtMsg.setText("");
			}else if(ss.length()>MAX_LENGTH){
				holder.txtMsg.setText(ss.subSequence(0, MAX_LENGTH)+"...");
			}else{
				holder.txtMsg.setText(ss);
			}
			//数量设置
			int unReadCount = 0;
			// Every message with isRead false counts. At zero the badge is INVISIBLE, so it still
			// keeps its space in the row.
			for(InfoMsgBase msg:msgList){
				if(!msg.isRead()){
					unReadCount++;
				}
			}
			if(unReadCount!=0){
				holder.txtCount.setText(unReadCount+"");
				holder.txtCount.setVisibility(View.VISIBLE);
			}else{
				holder.txtCount.setText("");
				holder.txtCount.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}

	private class GridHolder {
		ImageView img;
		TextView txtName;
		TextView txtTime;
		TextView txtMsg;
		TextView txtCount;
	}	
	
}
