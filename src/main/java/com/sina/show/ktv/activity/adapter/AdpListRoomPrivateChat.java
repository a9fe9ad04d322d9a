/*
 * Supplies rows for one private conversation in a room, drawing each message of the list set by
 * setData in the room_private_chat_list_item_i or room_private_chat_list_item_o layout, picked by
 * message class and by whether the local user sent or received it. A time label shows on the first
 * row and whenever a message is more than 5 minutes after the last shown time, which is kept on
 * the partner's UserInfo looked up by uId in the room's user map. Drawing a row also marks the
 * message read, builds its text with UtilSina.parseMsg, and makes a tap post what=19 to the
 * constructor's handler. setData(list, id) must run before display, since getCount and getView
 * read data and uId.
 */
package com.sina.show.ktv.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.info.InfoFireWorks;
import com.sina.show.info.InfoGiftNotify;
import com.sina.show.info.InfoMsg;
import com.sina.show.info.InfoMsgBase;
import com.sina.show.info.InfoMsgI;
import com.sina.show.info.InfoPrompt;
import com.sina.show.info.RoomChatMsg;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.RoomMainActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import sinashow1android.info.BigGiftNotifyInfo;
import sinashow1android.info.UserInfo;

public class AdpListRoomPrivateChat extends BaseAdapter {
	/**
	 * Holds the message and time TextViews of one inflated row; getView makes a new one on each
	 * call and never stores it as a view tag.
	 */
	private class GridHolder {
		TextView txtMsg;
		TextView txtTime;
	}
	private Activity activity;
	private Context context;
	private ArrayList<InfoMsgBase> data;
	
	private SpannableStringBuilder ss;
	/**
	 * Formats epoch-millisecond times as 24-hour clock time with no date, e.g. 14:05:09.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss");
	private LayoutInflater mInflater;
	/**
	 * Partner's user id as a decimal string; it keys the room's user map and is compared with "" +
	 * the local user id, so it must be in that same form.
	 */
	private String uId;
	public static final int PAGE_SIZE = 20;
	/**
	 * Receives a Message with what=19 whenever a row's text is tapped.
	 */
	private Handler handler;


	public AdpListRoomPrivateChat(Context context,Activity activity, Handler handler) {
		super();
		this.context=context;
		this.activity = activity;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
	}

	private View getItemI(GridHolder holder){
		View convertView =mInflater
				.inflate(R.layout.room_private_chat_list_item_i, null);
		holder.txtMsg = (TextView) convertView.findViewById(R.id.room_private_chat_list_item_i_txt_msg);
		holder.txtTime = (TextView) convertView.findViewById(R.id.room_private_chat_list_item_i_txt_time);
		UtilManager.getInstance()._utilPhone.setTextSize(holder.txtMsg);
		return convertView;
	}
	
	private View getItemO(GridHolder holder){
		View convertView =mInflater
				.inflate(R.layout.room_private_chat_list_item_o, null);
		holder.txtMsg = (TextView) convertView.findViewById(R.id.room_private_chat_list_item_o_txt_msg);
		holder.txtTime = (TextView) convertView.findViewById(R.id.room_private_chat_list_item_o_txt_time);
		UtilManager.getInstance()._utilPhone.setTextSize(holder.txtMsg);
		return convertView;
	}

	@Override
	public int getCount() {
		return data.size();
	}
	
	public ArrayList<InfoMsgBase> getData() {
		// Returns the list held by the adapter rather than a copy, so changes made through it
		// appear once the list view is refreshed.
		return data;
	}

	

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 聊天效果集合
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The passed convertView is not reused: each matching branch below replaces it with a
		// newly inflated row bound to this holder.
		GridHolder holder = new GridHolder();

		InfoMsgBase infoMsgBase = data.get(position);
		UserInfo userInfo ;
		// InfoMsg rows use the _i layout when uId is the local user's own id and the _o layout
		// otherwise; InfoMsgI and InfoPrompt always use _i.
		if (infoMsgBase instanceof InfoMsg) {
			// 对方发的消息
			userInfo = (UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId);
			if(uId.equals(""+AppKernelManager.localUserInfo.getAiUserId())){
				convertView = getItemI(holder);;
			}else{
				convertView = getItemO(holder);;
			}
		}else if (infoMsgBase instanceof InfoMsgI) {
			// 自己发的
			userInfo = (UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(
					""+AppKernelManager.localUserInfo.getAiUserId());
			convertView = getItemI(holder);
		}else if(infoMsgBase instanceof InfoPrompt){
			// 系统提示
			userInfo = (UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(
					""+AppKernelManager.localUserInfo.getAiUserId());
			convertView = getItemI(holder);

		}else if(infoMsgBase instanceof InfoGiftNotify){
			// 普通礼物
			InfoGiftNotify info = (InfoGiftNotify)infoMsgBase;
			// Direction comes from the ids: with local id 1001, a gift to 1001 is drawn with _o
			// and a gift from 1001 with _i; BigGiftNotifyInfo and RoomChatMsg below use the same
			// test.
			if(info.getAi64UserTo()==AppKernelManager.localUserInfo.getAiUserId()){
				userInfo = (UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId);
				convertView = getItemO(holder);
			}else if(info.getAi64UserFrom()==AppKernelManager.localUserInfo.getAiUserId()){
				userInfo = (UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(
						""+AppKernelManager.localUserInfo.getAiUserId());
				convertView = getItemI(holder);
			}
		}else if(infoMsgBase instanceof BigGiftNotifyInfo){
			// 豪华礼物
			BigGiftNotifyInfo info = (BigGiftNotifyInfo)infoMsgBase;
			if(info.getMi64ToID()==AppKernelManager.localUserInfo.getAiUserId()){
				userInfo = (UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId);
				convertView = getItemO(holder);
			}else if(info.getMi64FromID()==AppKernelManager.localUserInfo.getAiUserId()){
				userInfo = (UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(
						""+AppKernelManager.localUserInfo.getAiUserId());
				convertView = getItemI(holder);
			}
		}else if(infoMsgBase instanceof InfoFireWorks){
			// 焰火
			userInfo = (UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId);
			// Fireworks always take the _o layout, whatever their ids.
			convertView = getItemO(holder);
		}else if(infoMsgBase instanceof RoomChatMsg){
			// 欢呼
			RoomChatMsg info = (RoomChatMsg)infoMsgBase;
			if(info.getAi64To()==AppKernelManager.localUserInfo.getAiUserId()){
				userInfo = (UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId);
				convertView = getItemO(holder);
			}else if(info.getAi64From()==AppKernelManager.localUserInfo.getAiUserId()){
				userInfo = (UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(
						""+AppKernelManager.localUserInfo.getAiUserId());
				convertView = getItemI(holder);
			}
		}
		
		// 聊天内容时间戳，与上次显示相隔超过5分钟才显示
		UserInfo userInfo2 = (UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(uId);
		// Example: if the partner's last shown time is 10:00:00, a message at 10:04:59 gives
		// 299000 ms and hides its label, while one at 10:05:01 gives 301000 ms, shows 10:05:01 and
		// becomes the new last shown time. Rows are drawn as they scroll into view, so the outcome
		// depends on which rows were drawn before, not on list order alone.
		if (infoMsgBase.getTime() - userInfo2.getLastShowTime() > 300000L
				|| position == 0) {
			holder.txtTime.setText(mDateFormat.format(infoMsgBase.getTime()));
			holder.txtTime.setVisibility(View.VISIBLE);
			userInfo2.setLastShowTime(infoMsgBase.getTime());
			infoMsgBase.setShowTime(true);
		}else{
			holder.txtTime.setVisibility(View.GONE);
			infoMsgBase.setShowTime(false);
		}
		// 设置已读属性
		infoMsgBase.setRead(true);
		
		// ss is a field, so on FileNotFoundException it is cleared rather than keeping the
		// text built for the previously drawn row.
		try {
			ss = UtilSina.parseMsg(context, activity,infoMsgBase, true,
					false, holder.txtMsg, RoomMainActivity.class, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ss = new SpannableStringBuilder();
		}

		holder.txtMsg.setText(ss);
		// A new listener is set on every draw; it does not pass which row was tapped and sends
		// only what=19.
		holder.txtMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("mTxt onclick");
				Message m = new Message();
				m.what = 19;
				handler.sendMessage(m);
			}
		});
		return convertView;
	}
	
	/**
	 * Replaces the list but keeps the current uId; neither setter notifies the list view, so new
	 * data shows only after the caller refreshes it.
	 */
	public void setData(ArrayList<InfoMsgBase> list) {
		data = list;
	}

	public void setData(ArrayList<InfoMsgBase> list, String id) {
		data = list;
		uId = id;
	}
}
