/*
 * Shows the room's fund and online-time figures and lets the user claim today's wage. onCreate
 * calls loadData, which sends the room id and user id through TaskManager only when
 * Constant.isNetConnect is set. Results come back to mHandler: 174 brings an InfoWage that
 * notifyView renders, and 175 shows a load-failure toast. Clicking the wage button sends a claim
 * request; 176 marks it claimed and shows the amount dialog, while 177 toasts the returned text.
 * Any message dismisses the progress dialog.
 */
package com.sina.show.ktv.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoWage;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

public class RoomWageActivity extends BaseActivity implements BaseInterface, View.OnClickListener{
	
	private static final String TAG = RoomWageActivity.class.getSimpleName();
	private Context _context;
	private ProgressDialog _dialog;
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
            if (_dialog != null && _dialog.isShowing()) {
                _dialog.dismiss();
            }
			switch(msg.what){
			
			case 174:
				// Stored so that getWageSuc can later show today_may_receive.
				mInfoWage = (InfoWage) msg.obj;
				notifyView();
				break;
			case 175:
				Toast.makeText(_context, R.string.roomwage_msg_loadfail, Toast.LENGTH_SHORT).show();
				break;
				
			case 176:
				getWageSuc(msg.obj);
				break;
				
			case 177:
				Toast.makeText(_context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Control
	 * */
	private TextView mTxtTitleBig;
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtGjxAll;
	private TextView mTxtGjxUse;
	private TextView mTxtGjxToday;
	private TextView mTxtWageGet;
	private TextView mTxtTimeToday;
	private TextView mTxtTimeYestoday;
	private Button mBtn;
	
	/**
	 * Variables
	 * */
	private InfoWage mInfoWage;
	private Dialog mAlert;
	private TextView mTxtU;
	private Button mBtnOk;
	
	/**
	 * Functions
	 * */
	private void getWageSuc(Object str){
		mTxtU.setText("+" + mInfoWage.today_may_receive + getString(R.string.gameegg_str_upoint));
		mBtn.setText(R.string.roomwage_btn_alreday);
		mBtn.setClickable(false);
		mBtn.setBackgroundResource(R.drawable.more_setting_btn_logout);
		if(mAlert!=null){
			mAlert.show();
		}else{
			Toast.makeText(_context, (String)str, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * For example, is_wage=0 gives the disabled "no" button. is_wage=1 with is_receive=0 gives a
	 * clickable claim button, and is_receive=1 gives the disabled already-claimed button.
	 */
	private void notifyView(){
		mTxtGjxAll.setText(mInfoWage.total_room_fund + getString(R.string.gameegg_str_upoint));
		mTxtGjxUse.setText(mInfoWage.can_receive_fund + getString(R.string.gameegg_str_upoint));
		mTxtGjxToday.setText(mInfoWage.today_new_fund + getString(R.string.gameegg_str_upoint));
		mTxtWageGet.setText(mInfoWage.today_may_receive + getString(R.string.gameegg_str_upoint));
		mTxtTimeToday.setText(mInfoWage.today_online + getString(R.string.roomwage_txt_time_h));
		mTxtTimeYestoday.setText(mInfoWage.yesterday_online + getString(R.string.roomwage_txt_time_h));
		mBtn.setVisibility(View.VISIBLE);
		// Reset on every refresh, since an earlier render or claim may have disabled the button.
		mBtn.setClickable(true);
		if(mInfoWage.is_wage==0){//不可领取
			mBtn.setText(R.string.roomwage_btn_no);
			mBtn.setClickable(false);
			mBtn.setBackgroundResource(R.drawable.living_login_btn_regist);
		
		}else{//可以领取
			//是否领取
			if(mInfoWage.is_receive==0){//no
				mBtn.setText(R.string.roomwage_btn_get);
			}else{//yes
				mBtn.setText(R.string.roomwage_btn_alreday);
				mBtn.setClickable(false);
				mBtn.setBackgroundResource(R.drawable.more_setting_btn_logout);
			}
		}
	}
	
	@Override
	public void clear() {
		_dialog = null;
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}


	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView)findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button)findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button)findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.roomwage_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		
		mTxtGjxAll = (TextView)findViewById(R.id.room_wage_txt_gjx_all);
		mTxtGjxUse = (TextView)findViewById(R.id.room_wage_txt_gjx_use);
		mTxtGjxToday = (TextView)findViewById(R.id.room_wage_txt_gjx_today);
		mTxtWageGet = (TextView)findViewById(R.id.room_wage_txt_wage_today);
		mTxtTimeToday = (TextView)findViewById(R.id.room_wage_txt_time_today);
		mTxtTimeYestoday = (TextView)findViewById(R.id.room_wage_txt_time_yestoday);
		mBtn = (Button)findViewById(R.id.room_wage_btn);
		mBtn.setOnClickListener(this);
		
		//dialog
		mAlert = new Dialog(_context, R.style.MyDialog);
		LinearLayout ll = (LinearLayout)LinearLayout.inflate(_context, R.layout.room_wage_dialog, null);
		mTxtU = (TextView)ll.findViewById(R.id.room_wage_dialog_txt_u);
		mBtnOk = (Button)ll.findViewById(R.id.room_wage_dialog_btn);
		mBtnOk.setOnClickListener(this);
		mAlert.setContentView(ll);
	}

	@Override
	public void initVars() {
		_context = this;
		
	}

	@Override
	public void loadData() {
		// Without a network neither a dialog nor a request is made, and the fields keep their
		// layout values.
		if (!Constant.isNetConnect) {
			return;
		}
		if (_dialog == null) {
			_dialog = new ProgressDialog(this);
		}
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		// Arguments go in the order room id, then user id, the same order as the claim request.
		Object[] obj = { AppKernelManager.localUserInfo.getInfoRoom().getId(),
				AppKernelManager.localUserInfo.getAiUserId() };
		TaskManager.roomWageMsg(mHandler, obj);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.frame_title_img_left:
			goBack();
			break;
			
		case R.id.room_wage_btn:
			if (_dialog == null) {
				// Created here with the parent activity as context only when loadData has not
				// already made one.
				_dialog = new ProgressDialog(getParent());
			}
			_dialog.setMessage(getString(R.string.dialog_wage_get));
			_dialog.show();
			Object[] obj = { AppKernelManager.localUserInfo.getInfoRoom().getId(),
					AppKernelManager.localUserInfo.getAiUserId() };
			TaskManager.roomWageGet(mHandler, obj);
			break;
			
		case R.id.room_wage_dialog_btn:
			if(mAlert!=null && mAlert.isShowing()){
				mAlert.dismiss();
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_wage);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
			ret = true;
			goBack();
		} else {
			// Keys other than Back-down are forwarded to the parent activity, so this activity
			// must run inside one.
			ret = getParent().onKeyDown(keyCode, event);
		}
		return ret;
	}
}
