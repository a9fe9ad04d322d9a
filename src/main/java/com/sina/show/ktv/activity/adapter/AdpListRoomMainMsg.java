/*
 * Renders room chat entries of mixed types as rich-text rows. For each row, getView asks
 * UtilSina.parseMsg to turn the stored object into a SpannableStringBuilder and puts it in a fresh
 * TextView inside a LinearLayout. It hides gift, big-gift, firework and peer-chat entries when the
 * current room's settings turn gift messages off. Tapping a row sends message 19 to the owner's
 * handler, which is also passed to parseMsg.
 */
package com.sina.show.ktv.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.show.info.InfoFireWorks;
import com.sina.show.info.InfoGiftNotify;
import com.sina.show.info.UserChatPeerMsg;
import com.sina.show.ktv.activity.RoomMainActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import sinashow1android.info.BigGiftNotifyExInfo;

public class AdpListRoomMainMsg extends BaseAdapter{

	private static final String TAG = AdpListRoomMainMsg.class.getSimpleName();
	
	private Context context;
	private Activity activity;
	/**
	 * Holds objects of several types; parseMsg and the instanceof checks in getView decide how
	 * each one is shown.
	 */
	private ArrayList<Object> data;
	/**
	 * Overwritten on every getView call, so it only carries the result of the latest parse.
	 */
	private SpannableStringBuilder ss;
	private Handler handler;
	
	public AdpListRoomMainMsg(Context context, Activity activity, ArrayList<Object> data,Handler handler)
	{
		this.data = data;
		this.context = context;
		this.activity = activity;
		this.handler = handler;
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
		// A new layout and TextView are built on every call and convertView is ignored, so nothing
		// from an earlier row carries over.
		LinearLayout layout = new LinearLayout(context);
		TextView mTxt = new TextView(context);
		mTxt.setTextColor(Color.WHITE);
		UtilManager.getInstance()._utilPhone.setTextSize(mTxt);
		mTxt.setPadding(UtilManager.getInstance()._utilPhone.getPxFromDip(8), 0,0,5);
		
		Object obj = data.get(position);
		try {
			ss = UtilSina.parseMsg(context, activity, obj, false, false,
					null, RoomMainActivity.class, handler);
		} catch (FileNotFoundException e) {
			// A missing file during parsing leaves this row blank instead of failing the whole
			// list.
			ss = null;
			e.printStackTrace();
		}
		if(ss==null){
			mTxt.setText("");
			// LinkMovementMethod is what lets clickable spans in the text respond to touches.
			mTxt.setMovementMethod(LinkMovementMethod.getInstance());//此行必写，不然是设置不成功
		}else{
			mTxt.setText(ss);
			mTxt.setMovementMethod(LinkMovementMethod.getInstance());//此行必写，不然是设置不成功
		}
		
		// Filtered entries are hidden rather than removed, so positions and the count still match
		// the data list. When the room info is null, no filtering is done and every row stays
		// visible.
		if (null != AppKernelManager.localUserInfo.getInfoRoom()
				&& !AppKernelManager.localUserInfo.getInfoRoom()
						.isShowGiftMsg()
				&& (obj instanceof InfoGiftNotify
						|| obj instanceof BigGiftNotifyExInfo
						|| obj instanceof InfoFireWorks || obj instanceof UserChatPeerMsg)) {
			mTxt.setVisibility(View.GONE);
		} else {
			mTxt.setVisibility(View.VISIBLE);
		}
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row takes the full width and the height
		// of its text.
		layout.addView(mTxt, new LinearLayout.LayoutParams(-1,-2));
		mTxt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				System.out.println("mTxt onclick");
				Message msg = new Message();
				// The what code 19 is what the owning handler receives for a tap on a message row.
				msg.what = 19;
				handler.sendMessage(msg);
			}
		});
		return layout;
	}

}
