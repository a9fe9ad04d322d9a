/*
 * Backs a private chat message list that shows only the newest pages of data: mIndexPage pages of
 * PAGE_SIZE messages, counted back from the end. getView picks a row layout by whether a message
 * comes from the chat partner (uId) or from the local user, and fills the avatar from that user's
 * room entry. It decides whether to show a timestamp using a last-shown time stored on the
 * partner's UserInfo. setData must be called before the list asks for its count.
 */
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

import com.sina.show.info.InfoFireWorks;
import com.sina.show.info.InfoGiftNotify;
import com.sina.show.info.InfoMsg;
import com.sina.show.info.InfoMsgBase;
import com.sina.show.info.InfoMsgI;
import com.sina.show.info.InfoPrompt;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.RoomPrivateChatActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSina;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import sinashow1android.info.BigGiftNotifyInfo;
import sinashow1android.info.UserInfo;

public class AdpListRoomPrivateChat2 extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<InfoMsgBase> data;
	private String uId;
	/**
	 * Formats message times as hours, minutes and seconds.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss");
	private SpannableStringBuilder ss;
	private Activity activity;
	/**
	 * Number of pages currently visible, starting at 1.
	 */
	private int mIndexPage;
	public static final int PAGE_SIZE = 20;

	public AdpListRoomPrivateChat2(Context context,Activity activity, String uId) {
		this.context = context;
		this.activity = activity; 
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.uId = uId;
		this.mIndexPage = 1;
	}

	public int getCount() {
		// A list shorter than PAGE_SIZE shows whole; otherwise the last mIndexPage pages show, or
		// everything once those pages cover it. For 50 messages, page 1 gives 20, page 2 gives 40,
		// and page 3 gives 50 because 50 - 60 is negative.
		return data.size()<PAGE_SIZE ? data.size() : (data.size() - mIndexPage * PAGE_SIZE <0 ? data.size() : mIndexPage * PAGE_SIZE);
	}

	public ArrayList<InfoMsgBase> getData() {
		return data;
	}

	public Object getItem(int position) {
		// Maps a visible position into data by skipping the hidden older part. For example, 50
		// messages on page 1 return data.get(30 + position), the newest 20.
		return data.size()<PAGE_SIZE ? data.get(position) : ((data.size() - mIndexPage * PAGE_SIZE)<0 ? data.get(position) : data.get(data.size()-mIndexPage*PAGE_SIZE + position));
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int p, View c, ViewGroup parent) {

		View v = c;
		// Rows are not recycled: each call builds a new holder and inflates a fresh layout, since
		// the layout depends on who sent the message.
		GridHolder holder = new GridHolder();
		InfoMsgBase msg;
		UserInfo user = null;

		if(data.size()<PAGE_SIZE){
			msg = data.get(p);
		}else{
			msg = (data.size() - mIndexPage * PAGE_SIZE<0) ? data.get(p) : data.get(data.size()-mIndexPage*PAGE_SIZE + p);
		}
		if (msg instanceof InfoMsg) {
			user = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId);
			v = getItemO(holder);
		} else if (msg instanceof InfoMsgI) {
			user = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + AppKernelManager.localUserInfo.getAiUserId());
			v = getItemI(holder);
		} else if (msg instanceof InfoPrompt) {
			user = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + AppKernelManager.localUserInfo.getAiUserId());
			v = getItemI(holder);
		} else if (msg instanceof InfoGiftNotify) {
			InfoGiftNotify notify = (InfoGiftNotify) msg;
			if (notify.getAi64UserTo() == AppKernelManager.localUserInfo.getAiUserId()) {
				user = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId);
				v = getItemO(holder);
			} else if (notify.getAi64UserFrom() == AppKernelManager.localUserInfo.getAiUserId()) {
				user = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + AppKernelManager.localUserInfo.getAiUserId());
				v = getItemI(holder);
			}

		} else if (msg instanceof BigGiftNotifyInfo) {
			BigGiftNotifyInfo notify = (BigGiftNotifyInfo) msg;
			if (notify.getMi64ToID() == AppKernelManager.localUserInfo.getAiUserId()) {
				user = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId);
				v = getItemO(holder);
			} else if (notify.getMi64FromID() == AppKernelManager.localUserInfo.getAiUserId()) {
				user = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + AppKernelManager.localUserInfo.getAiUserId());
				v = getItemI(holder);
			}
		} else if (msg instanceof InfoFireWorks) {
			user = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId);
			v = getItemO(holder);
		}

		final int id = user.getMwPhotoNum();

		// 判断是否是隐身状态，隐身的话则是透明图片，可见的话则正的图片。
		if (user.isHide()) {
			// Avatars of hidden users are drawn semi-transparent.
			holder.img.setAlpha(120);
		} else {
			holder.img.setAlpha(255);
		}

		// 设置头像图片
		int localPhotoId = context.getResources().getIdentifier("icon" + user.getMwPhotoNum(), "drawable", context.getPackageName());

		if (localPhotoId > 0) {
			holder.img.setImageResource(localPhotoId);
		} else {
			String imgUrl;
			if (id < 32000) {
				imgUrl = "http://face.example/client/3.0/face/80/" + id + ".png";
			} else {
				imgUrl = "http://upload.example/upload/uploadimg/" + user.getM_i64UserID() + "_" + id+ ".png";
			}
			
			if(!StringUtil.isEmpty(imgUrl)){
				final ImageView photoView = holder.img;
				// The tag guards the async callback: the bitmap is applied only while the view
				// still expects this URL.
				photoView.setTag(imgUrl);
				String tempPhotoName = imgUrl.substring(imgUrl.lastIndexOf("/")+1);
				Bitmap tempBitmap = ImageUtil.getBitmap(tempPhotoName, "photo/");
				if(tempBitmap == null){
					ImageUtil.getBitmap(imgUrl, "photo/", new ImageUtil.ImageCallback() {
						
						@Override
						public void imageLoaded(Bitmap imageBitmap, String fileId) {
							if(photoView.getTag().equals(fileId) && imageBitmap != null){
								photoView.setImageBitmap(UtilImage.getRoundedCornerBitmap(imageBitmap, -1));
							}
						}
					});
				}else{
					holder.img.setImageBitmap(UtilImage.getRoundedCornerBitmap(tempBitmap, -1));
				}
			
			}
			
			
		}

		user.getM_i64UserID();
		// 设置头像点击事件
		holder.img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// 加入聊天time控制
		if (msg.getTime() - ((UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId)).getLastShowTime() <= 300000L
				&& p != 0) {
			holder.txtTime.setVisibility(View.GONE);// 隐藏
			msg.setShowTime(false);
		} else {
			holder.txtTime.setText(mDateFormat.format(msg.getTime()));
			holder.txtTime.setVisibility(View.VISIBLE);// 显示
			((UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId)).setLastShowTime(msg.getTime());
			msg.setShowTime(true);
		}

		// Binding a row marks its message as read.
		msg.setRead(true);

		try {
			// Builds the styled message text. A missing file leaves the row with no text.
			ss = UtilSina.parseMsg(context, activity, msg, true, false, holder.txtMsg, RoomPrivateChatActivity.class, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ss = null;
		}

		holder.txtMsg.setText(ss);

		return v;
	}

	private View getItemI(GridHolder holder) {

		View v = mInflater.inflate(R.layout.room_private_chat_list_item_i, null);
		holder.img = (ImageView) v.findViewById(R.id.room_private_chat_list_item_i_img);
		holder.txtMsg = (TextView) v.findViewById(R.id.room_private_chat_list_item_i_txt_msg);
		holder.txtTime = (TextView) v.findViewById(R.id.room_private_chat_list_item_i_txt_time);
		return v;
	}

	private View getItemO(GridHolder holder) {
		View v = mInflater.inflate(R.layout.room_private_chat_list_item_o, null);
		holder.img = (ImageView) v.findViewById(R.id.room_private_chat_list_item_o_img);
		holder.txtMsg = (TextView) v.findViewById(R.id.room_private_chat_list_item_o_txt_msg);
		holder.txtTime = (TextView) v.findViewById(R.id.room_private_chat_list_item_o_txt_time);
		return v;
	}

	private class GridHolder {
		ImageView img;
		TextView txtMsg;
		TextView txtTime;
	}

	public void setData(ArrayList<InfoMsgBase> data) {
		this.data = data;
	}

	public int getmIndexPage() {
		return mIndexPage;
	}

	/**
	 * Raising it by one reveals PAGE_SIZE more older messages once the list next queries getCount.
	 * The setter does not notify the list itself.
	 */
	public void setmIndexPage(int mIndexPage) {
		this.mIndexPage = mIndexPage;
	}

}
