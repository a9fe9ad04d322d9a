/*
 * Lists apps fetched through TaskManager.loadAppList and opens an app's download address when its
 * row is tapped. mData is the list held by the adapter, so mHandler refills it in place and
 * notifies the adapter. Offline, the list is hidden and no request is made. Back, from either the
 * title button or the key, switches the group back to PiazzaMainActivity.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoApp;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpListPiazzaAppList;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.util.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 应用列表
 */
public class PiazzaAppListActivity extends PiazzaGroupItemActivity implements
		BaseInterface, OnClickListener, OnItemClickListener {
	private final static String TAG = PiazzaAppListActivity.class.getSimpleName();
	/** UI组件 **/
	private TextView mTxtTitleBig, mTxtTitleSmall;
	private Button mImgLeft, mBtnRight;
	private ListView mLst;
	/** 数据实体 **/
	private AdpListPiazzaAppList mAdapter;
	private ArrayList<InfoApp> mData;
	/** 常用变量 **/
	private Context _context;
	private ProgressDialog _dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_applist);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		// Created before initComponent so the adapter is built over this same list.
		mData = new ArrayList<InfoApp>();
	}

	@Override
	public void initComponent() {
		//设置抬头
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		// 设置标题
		mTxtTitleBig.setText(R.string.piazzaapplist_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mLst = (ListView) findViewById(R.id.piazza_applist_lst);
		mAdapter = new AdpListPiazzaAppList(_context, mData);
		mLst.setAdapter(mAdapter);
		mLst.setOnItemClickListener(this);
		
		if(!Constant.isNetConnect){
			mLst.setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadData() {
		// The loading dialog is built on the parent activity because this screen runs as a child
		// of the activity group. It is reused across calls and dismissed by mHandler on any reply.
		if(Constant.isNetConnect){
			if(_dialog==null)
				_dialog = new ProgressDialog(getParent());
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();
			TaskManager.loadAppList(mHandler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		int keyAction = event.getAction();
		// A back press goes to goBack; every other key event, including the back release, goes to
		// the parent's onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyAction == KeyEvent.ACTION_DOWN) {// 按下手机返回键
			// 退出方法(处理各活动销毁等需求)
			goBack();
		} else {
			flag = getParent().onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void clear() {
		// Dropping the dialog lets the next loadData build a new one.
		_dialog = null;
		
	}

	@Override
	public void goBack() {
		clear();
		Intent intent = new Intent(_context, PiazzaMainActivity.class);
		// Index 1 is the main-screen index that PiazzaActivityGroup uses for ID_MAIN, and true
		// asks for this screen to be destroyed on the way back.
		startIntent(intent, 1, true);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before any result is handled, whether success or failure.
			if(_dialog!=null&&_dialog.isShowing())
				_dialog.dismiss();
			switch (msg.what) {
			case 165:// 加载成功
				// On success the list is replaced rather than appended to, so a reload leaves no
				// duplicates.
				mData.clear();
				ArrayList<InfoApp> data = (ArrayList<InfoApp>) msg.obj;
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
				break;
			case 166:// 加载失败
				Toast.makeText(_context,R.string.piazzaapplist_msg_loadfail,Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tap is recorded as a MobclickAgent "onAppClick" event carrying the trimmed app name.
		// The download URL is trimmed before parsing, and the catch-all turns a bad or unhandled
		// URL into a toast.
		MobclickAgent.onEvent(_context, "onAppClick",mData.get(position).getApp_name().trim());
		String url = mData.get(position).getDown_url();
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(_context,R.string.piazzaapplist_msg_urlerror,Toast.LENGTH_SHORT).show();
		}
	}

}
