package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.MyLinearLayout;
import com.sina.show.manager.ActivityManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.service.PromotionService;
import com.sina.show.utils.Constant;
import com.sina.show.utils.IMEIUtil;
import com.sina.show.utils.IOManager;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.SharedPreferencesUtil;

public class RoomTabMainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener{
	
	private static final String TAG = RoomTabMainActivity.class.getSimpleName();
	
	public static final int VAR_INPUTHIDE = 1;
	public static final int VAR_INPUTSHOW = 2;
	
	private static final int VAR_LOGOUT = 88;
	public static final int VAR_RECONNECT = 89;
	private static Context _context;
	private static Resources _res;
	
	private static ProgressDialog pd_logout ,pd; 
	
	private static TabHost mTabHost;
	private String _videoTag = "tab video";
	private String _msgTag = "tab msg";
	private String _chatTag = "tab chat";
	private String _userTag = "tab user";
	private String _logoutTag = "tab logout";
	
	private Button rb_video,rb_msg,rb_chat,rb_user,btn_set;
	
	public static RadioGroup rg;
	private MyLinearLayout mll;
	private static View rl_title;
	
	private PopupWindow popupWindow; 
	private CheckBox cb_a1,cb_b1, cb_b2, cb_c;
	private SharedPreferencesUtil spUtil;
	
	private static TextView tv_count;
	private static int chatCount = 0;
	private static boolean haveNoRead = false;
	
	private static float scale;
	private boolean isClickLogout = false;
	private static AlertDialogShow show;
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				//停止视频播放计时器
				PromotionService.timeStop();
				
				//断网时清空未读信息
				chatCount = 0;
				haveNoRead = false;
				
				if(pd != null){
					Constant.isReconnect = true;
					pd.setMessage("正在重连，请稍后...");
					pd.show();
					if(!Constant.isNetNull)
						AppKernelManager.jBaseKernel.loginRoom(Constant.ROOM,Constant.ip, Constant.port, Constant.password,IMEIUtil.getIMEI(_context));
				}else{
					OutRoomListActivity.handler.sendEmptyMessage(1);
				}
				break;
			case VAR_INPUTHIDE:
					rg.setVisibility(View.GONE);
				break;
			case VAR_INPUTSHOW:
					rg.setVisibility(View.VISIBLE);
					if(rl_title != null){
						rl_title.setVisibility(View.VISIBLE);
					}
				break;
			case 6:
				if(pd != null && pd.isShowing())
					pd.dismiss();
				Toast.makeText(ActivityManager.getTopActivityFromStack(), "重连进入房间成功！", Toast.LENGTH_SHORT).show();
				RoomUserActivity.initRoomUser();
				
				//启动播放计时器
				PromotionService.timeStart();
				break;
			case 7:
				chatCount++;
				if(!haveNoRead){
					haveNoRead = true;
				}
				if(mTabHost != null){
					if(!mTabHost.getCurrentTabTag().equals("tab chat")){
						if(!Constant.isGuest){
							tv_count.setText(chatCount+"");
							tv_count.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case VAR_LOGOUT:
				RoomVideoActivity.isOpenSucc = false;
				((RoomTabMainActivity)_context).finish();
				pd_logout.dismiss();
				break;
			case VAR_RECONNECT:
				
				RoomUserActivity.isInitUser = false;
				AppKernelManager.jBaseKernel.loginRoom(Constant.ROOM, Constant.ip, Constant.port, 
						Constant.password,IMEIUtil.getIMEI(_context));
				
				//通知刷新视频View
				RoomVideoActivity.handler.sendEmptyMessage(VAR_RECONNECT);
				break;
			case 100:
				show.setMsg(msg.getData().getString("msg"));
				show.kickout();
				break;
				
			}
		};
	};
	
	private class AlertDialogShow{
		private Context _context;
		private String msg;
		
		public AlertDialogShow(Context context){
			this._context = context;
		}
		
		public void setMsg(String msg){
			this.msg = msg; 
		}
		private void kickout() {
			new AlertDialog.Builder(_context)
			.setCancelable(false)
			.setMessage(msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Constant.isMediaClose = true;
					AppKernelManager.jBaseKernel.logOut(Constant.ROOM);
					
					if(Constant.androidVersion <= 8){
						AppKernelManager.jMedia.close();
					}else{
						AppKernelManager.jMedia.closeSL();
					}
	
					IOManager.deleteDirectory(IOManager.getVerifyFolder());
					
					Constant.isReconnect = false;
					Constant.ROOM = 0;
					
					handler.sendEmptyMessage(VAR_LOGOUT);
				}
			}).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_tab_main);
		
		init();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearCountIcon();
		
		pd = null;
		pd_logout = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PromotionService.timeStart();
		if(chatCount != 0){
			if(!mTabHost.getCurrentTabTag().equals("tab chat")){
				if(!Constant.isGuest){
					tv_count.setText(chatCount+"");
					tv_count.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void init(){
		
		show = new AlertDialogShow(this);
		
		_context = this;
		_res = getResources();
		
		scale = _res.getDisplayMetrics().density;
		
		TextView tv_name = (TextView) findViewById(R.id.title_tv);
		tv_name.setText(Constant.name);
		TextView tv_roomid = (TextView) findViewById(R.id.title_tv_roomid);
		tv_roomid.setVisibility(View.VISIBLE);
		tv_roomid.setText("("+Constant.ROOM+")");
		btn_set = (Button) findViewById(R.id.title_right);
		btn_set.setVisibility(View.VISIBLE);
		btn_set.setText("设置");
		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow == null){
					View convertView =  LayoutInflater.from(_context).inflate(R.layout.room_tab_main_setting, null);
					cb_a1 = (CheckBox) convertView.findViewById(R.id.room_tab_main_setting_cb_a1);
					cb_b1 = (CheckBox) convertView.findViewById(R.id.room_tab_main_setting_cb_b1);
					cb_b2 = (CheckBox) convertView.findViewById(R.id.room_tab_main_setting_cb_b2);
					cb_c = null;
					if(Constant.userCacheMap.get(AppKernelManager.localUserInfo.getAiUserId()+"").getMbyPower()>=6 && !Constant.isGuest){
						LinearLayout ll_cb_c = (LinearLayout) convertView.findViewById(R.id.room_tab_main_setting_rl_hide);
						ll_cb_c.setVisibility(View.VISIBLE);
						cb_c = (CheckBox) convertView.findViewById(R.id.room_tab_main_setting_cb_c);
						cb_c.setOnCheckedChangeListener(RoomTabMainActivity.this);
						if(Constant.userCacheMap.get(AppKernelManager.localUserInfo.getAiUserId()+"").isHide()){
							cb_c.setChecked(true);
						}else{
							cb_c.setChecked(false);
						}
					}
					if(!Constant.isGuest){
						if(spUtil.isNoReadMsgWarn()){
							cb_a1.setChecked(true);
						}else{
							cb_a1.setChecked(false);
						}
						
						LinearLayout ll_cb_a2 = (LinearLayout) convertView.findViewById(R.id.room_tab_main_setting_logout1);
						ll_cb_a2.setVisibility(View.VISIBLE);
						LinearLayout ll_cb_b2 = (LinearLayout) convertView.findViewById(R.id.room_tab_main_setting_logout2);
						ll_cb_b2.setVisibility(View.VISIBLE);
					}
					
					cb_a1.setOnCheckedChangeListener(RoomTabMainActivity.this);
					cb_b1.setOnCheckedChangeListener(RoomTabMainActivity.this);
					cb_b2.setOnCheckedChangeListener(RoomTabMainActivity.this);
					
					if(spUtil.isVideo()){
						cb_b1.setChecked(true);
					}else{
						cb_b1.setChecked(false);
					}
					if(spUtil.isAudio()){
						cb_b2.setChecked(true);
					}else{
						cb_b2.setChecked(false);
					}
					popupWindow = new PopupWindow(convertView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.showAsDropDown(v, 0, 10); 
				}else{
					popupWindow.showAsDropDown(v, 0, 10); 
				}
			}
		});
		tv_count = (TextView) findViewById(R.id.room_tab_main_tv_count);
		
		initTabHost();
		initTabWidget();
		
		pd = new ProgressDialog(this);
		pd_logout = new ProgressDialog(this);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Toast.makeText(_context, "重连失败，请重新进入房间", Toast.LENGTH_SHORT).show();
				logoutRoom();
			}
		});
		
		spUtil = new SharedPreferencesUtil(this);
		
		//是否提示未读消息
		if(spUtil.isNoReadMsgWarn()){
			Constant.isRemindMsgNoRead = true;
		}else{
			Constant.isRemindMsgNoRead = false;
		}
		if(spUtil.isVideo()){
			Constant.isVideo = true;
		}else{
			Constant.isVideo = false;
		}
		if(spUtil.isAudio()){
			Constant.isAudio = true;
		}else{
			Constant.isAudio = false;
		}
		
		rg = (RadioGroup) findViewById(R.id.room_tab_main_rg);
		rl_title = findViewById(R.id.include_userlist); 
		mll = (MyLinearLayout) findViewById(R.id.room_tab_main_mll);
		mll.setOnResizeListener(new MyLinearLayout.OnResizeListener() {
			public void onResize(int w, int h, int oldw, int oldh) {
				if(h > oldh){
					//软键盘收起，显示底部栏
					handler.sendEmptyMessage(VAR_INPUTSHOW);
				}else{
					//软键盘弹起，隐藏底部栏
					handler.sendEmptyMessage(VAR_INPUTHIDE);
				}
			}
		});
	}
	
	private void initTabHost(){
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec(_videoTag)
				.setIndicator("")
				.setContent(new Intent(this,RoomVideoActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(_msgTag)
				.setIndicator("")
				.setContent(new Intent(this,RoomMsgActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(_chatTag)
				.setIndicator("")
				.setContent(new Intent(this,RoomChatActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(_userTag)
				.setIndicator("")
				.setContent(new Intent(this,RoomUserActivity.class)));
		//依次切换各Tab，使其Activity都被创建，最后停在视频Tab
		mTabHost.setCurrentTabByTag(_chatTag);
		mTabHost.setCurrentTabByTag(_msgTag);
		mTabHost.setCurrentTabByTag(_userTag);
		mTabHost.setCurrentTabByTag(_videoTag);
	}

	private void initTabWidget(){
		rb_video = (Button) findViewById(R.id.radio_room_tab_main_video);
		rb_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rb_video.getBackground().getLevel() != 0){
					rb_video.getBackground().setLevel(0);
					rb_msg.getBackground().setLevel(0);
					rb_chat.getBackground().setLevel(0);
					rb_user.getBackground().setLevel(0);
					mTabHost.setCurrentTabByTag(_videoTag);
				}
			}
		});
		
		rb_msg = (Button) findViewById(R.id.radio_room_tab_main_msg);
		rb_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(Constant.isGuest){
					rb_video.getBackground().setLevel(0);
					rb_msg.getBackground().setLevel(0);
					AppKernelManager.getToast(_context, "游客暂时不能查看公屏，私屏和用户列表").show();
				}else{
					if(rb_msg.getBackground().getLevel() != 1){
						rb_video.getBackground().setLevel(1);
						rb_msg.getBackground().setLevel(1);
						rb_chat.getBackground().setLevel(0);
						rb_user.getBackground().setLevel(0);
						mTabHost.setCurrentTabByTag(_msgTag);
					}
				}
				
			}
			
		});
		
		rb_chat = (Button) findViewById(R.id.radio_room_tab_main_chat);
		rb_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Constant.isGuest){
					rb_chat.getBackground().setLevel(0);
					rb_video.getBackground().setLevel(0);
					AppKernelManager.getToast(_context, "游客暂时不能查看公屏，私屏和用户列表").show();
				}else{
					if(rb_chat.getBackground().getLevel() != 1){
						rb_video.getBackground().setLevel(1);
						rb_msg.getBackground().setLevel(0);
						rb_chat.getBackground().setLevel(1);
						rb_user.getBackground().setLevel(0);
						mTabHost.setCurrentTabByTag(_chatTag);
						
						chatCount = 0;
						clearCountIcon();
					}
				}
				
			}
			
		});
		
		rb_user = (Button) findViewById(R.id.radio_room_tab_main_user);
		rb_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Constant.isGuest){
					rb_user.getBackground().setLevel(0);
					rb_video.getBackground().setLevel(0);
					AppKernelManager.getToast(_context, "游客暂时不能查看公屏，私屏和用户列表").show();
				}else{
					if(rb_user.getBackground().getLevel() != 1){
						rb_video.getBackground().setLevel(1);
						rb_msg.getBackground().setLevel(0);
						rb_chat.getBackground().setLevel(0);
						rb_user.getBackground().setLevel(1);
						mTabHost.setCurrentTabByTag(_userTag);
					}
				}
				
			}
			
		});
		
		Button logout = (Button) findViewById(R.id.radio_room_tab_main_logout);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd.dismiss();
				logoutRoom();
			}
		});
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.room_tab_main_setting_cb_c:
			if(isChecked){
				AppKernelManager.jBaseKernel.changeHermitState(true);
			}else{
				AppKernelManager.jBaseKernel.changeHermitState(false);
			}
			break;
		}
		
		int id = buttonView.getId();
		if(popupWindow != null){
			switch (id) {
			case R.id.room_tab_main_setting_cb_a1:
			case R.id.room_tab_main_setting_cb_b1:
			case R.id.room_tab_main_setting_cb_b2:
			case R.id.room_tab_main_setting_cb_c:
				if(id == R.id.room_tab_main_setting_cb_a1){
					if(cb_a1.isChecked()){
						spUtil.setNoReadMsgWarn(true);
						Constant.isRemindMsgNoRead = true;
					}else{
						spUtil.setNoReadMsgWarn(false);
						Constant.isRemindMsgNoRead = false;
					}
				}else if(id == R.id.room_tab_main_setting_cb_b1){
					if(cb_b1.isChecked()){
						spUtil.setVideo(true);
						Constant.isVideo = true;
						RoomVideoActivity.changeMedia((short) 1, 1);
					}else{
						spUtil.setVideo(false);
						Constant.isVideo = false;
						RoomVideoActivity.changeMedia((short) 0, 1);
					}
				}else if(id == R.id.room_tab_main_setting_cb_b2){
					if(cb_b2.isChecked()){
						spUtil.setAudio(true);
						Constant.isAudio = true;
						RoomVideoActivity.changeMedia((short) 1, 0);
					}else{
						spUtil.setAudio(false);
						Constant.isAudio = false;
						RoomVideoActivity.changeMedia((short) 0, 0);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void clearCountIcon(){

		tv_count.setVisibility(View.GONE);
		
		chatCount = 0;
		haveNoRead = false;
	}

	private static int dip2px(int size){
		if(scale == 1){
			return size;
		}else{
			return Math.round(size * scale);
		}
	}
	
	private static Bitmap getResIcon(int flag){
		Bitmap photo = null;
		Drawable drawable = _res.getDrawable(flag);  
        if (drawable instanceof BitmapDrawable) {  
            photo = ((BitmapDrawable)drawable).getBitmap();  
        }  
        return photo; 
	}

	private static Bitmap generatorContactCountIcon(Bitmap iconBitmap) {
        int icon_width = iconBitmap.getWidth();
		int width = dip2px(icon_width + 0);
		int height = dip2px(icon_width + 0);

		Bitmap contactIcon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(iconBitmap, src, dst, iconPaint);

		int mUnreadCount = chatCount;

		// draw text of number of new contact
        String count = String.valueOf(mUnreadCount);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setColor(Color.BLACK);//黑色圆底
        canvas.drawCircle(width - dip2px(10), height - dip2px(30), dip2px(10), textPaint);
        textPaint.setColor(Color.RED);//设置红色的文字
        textPaint.setTextSize(dip2px(12));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD); 
        canvas.drawText(count, width - dip2px(13), height - dip2px(25), textPaint);

        return contactIcon;
    }
	
	private void logoutRoom(){
		if(haveNoRead && Constant.isRemindMsgNoRead&&!Constant.isGuest){
			new AlertDialog.Builder(_context).setMessage("有未读信息，是否退出房间？")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isClickLogout = true;
					String currentTabTag = mTabHost.getCurrentTabTag();
					if(currentTabTag.equals(_videoTag)){
						rb_video.getBackground().setLevel(0);
					}else if(currentTabTag.equals(_chatTag)){
						rb_chat.getBackground().setLevel(1);
					}else if(currentTabTag.equals(_msgTag)){
						rb_msg.getBackground().setLevel(1);
					}else if(currentTabTag.equals(_userTag)){
						rb_user.getBackground().setLevel(1);
					}
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					clear();
					
				}
			}).show();
		}else{
			
			clear();
			
		}
	}
	
	private void clear(){
		
		//停止视频播放计时器
		PromotionService.timeStop();
			
		pd_logout.setCancelable(false);
		pd_logout.setMessage("退出房间中...");
		pd_logout.show();
		
		Constant.isMediaClose = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppKernelManager.jBaseKernel.logOut(Constant.ROOM);
				
				if(Constant.androidVersion <= 8){
					AppKernelManager.jMedia.close();
				}else{
					AppKernelManager.jMedia.closeSL();
				}
				
				IOManager.deleteDirectory(IOManager.getVerifyFolder());
				
				Constant.isReconnect = false;
				Constant.ROOM = 0;
				
				handler.sendEmptyMessage(VAR_LOGOUT);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			LogUtil.log(TAG,TAG);
			if(keyCode == KeyEvent.KEYCODE_BACK){
					logoutRoom();//登出房间
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
	}
	
}
