/*
 * Shows the user's balance and a paged list of value records. loadData shows a dialog and sends
 * two requests to mHandler: the balance, and one page of records keyed by mMonth and mPayTime. A
 * full page of PAGE_COUNT rows clears isRunning. The scroll listener then loads the next page when
 * the list rests at its last row, using the last record's month and pay time as keys. When leaving
 * through goBack, clear replaces the cached records in DaoInfoValue with the list loaded on this
 * visit. initVars must run before initComponent because the adapter wraps mData.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.dao.DaoInfoValue;
import com.sina.show.info.InfoValue;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpListMoreSettingMyWallet;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;

import java.util.ArrayList;

/**
 * 产品乿--我的钱包⻚页
 * 
 */
public class MoreSettingMyWalletActivity extends MoreSettingGroupItemActivity implements
		BaseInterface, View.OnClickListener {

	private static final String TAG = LivingLoginActivity.class.getSimpleName();

	private Context _context;
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private TextView mTxtValue;

	private ProgressDialog _dialog;
	private ListView mLst;
	private AdpListMoreSettingMyWallet mAdapter;
	/**
	 * The adapter is given this same list, so addAll followed by notifyDataSetChanged is enough to
	 * show new rows.
	 */
	private ArrayList<InfoValue> mData;
	/**
	 * Blocks overlapping page loads. It stays true from start-up until a full page arrives.
	 */
	private boolean isRunning;
	private String mMonth;// ⽉月初时间戳
	private String mPayTime;// 支付时间戳
	private int mIndexShow;// 已加载的页数
	private int mIndexStart;// 开始拿取数据的数据索引
	private int mCount;// 拿取数据数量量
	private DaoInfoValue mDaoValue;

	private static final int MSG_NODATA = 10;
	private static final int MSG_MPS = 11;
	// 每⻚页显示数据
	private static final int PAGE_COUNT = 10;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// Any reply closes the dialog, including the balance reply 113. Because loadData sends
			// two requests, the first reply to arrive closes it.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 167:
			case 168: {
				ArrayList<InfoValue> data = (ArrayList<InfoValue>) msg.obj;
				// A reply with exactly PAGE_COUNT rows counts as a full page, sets mIndexStart to 0
				// and clears isRunning, which lets the scroll listener load more. A shorter reply
				// stores its size and stops further loads. For example, 10 rows give mIndexStart 0
				// and 7 rows give 7.
				if (data.size() == PAGE_COUNT) {
					mIndexShow++;
					mIndexStart = 0;
					isRunning = false;
				} else {
					mIndexStart = data.size();
				}
				// Rows are appended whatever their count, so an empty reply adds nothing but still
				// sets mIndexStart to 0 rows.
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
				break;
			}	
			// 加载失败：已有记录时，滚动到底部可再次加载
			case 3:
				// With an empty list isRunning stays true, which keeps the scroll listener from
				// reading a last row that does not exist.
				isRunning = mData.isEmpty();
				break;
			// 获取新浪币余额成功
			case 113:
				// Appending "" turns the value sum into text for the label.
				mTxtValue.setText(AppKernelManager.localUserInfo.getValuesum() + "");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void clear() {
		_dialog = null;

		// The old cache is removed only when the DAO reports data. Then every loaded record is
		// saved, so the cache holds exactly this visit's list.
		if (mDaoValue.isHaveData()) {
			mDaoValue.delete();
		}
		for (InfoValue info : mData) {
			mDaoValue.save(info);
		}

	}

	@Override
	public void goBack() {
		clear();
		Intent intent = new Intent(_context, MoreSettingActivity.class);
		startIntent(intent, 1, true);
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.moresettingmywallet_title);

		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		// 右上角⻚页⾯面跳转按钮
		mBtnRight.setText(R.string.roomgift_btn_addvalue);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setVisibility(View.VISIBLE);

		mTxtValue = (TextView) findViewById(R.id.more_setting_mywallet_txt_value);

		// The balance label is filled only when a local user exists. Otherwise it waits for reply
		// 113.
		if (AppKernelManager.localUserInfo != null) {
			mTxtValue.setText(AppKernelManager.localUserInfo.getValuesum() + "");
		}
		mLst = (ListView) findViewById(R.id.more_setting_mywallet_lst_main);
		mAdapter = new AdpListMoreSettingMyWallet(_context, mData);
		mLst.setAdapter(mAdapter);
		mLst.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部且上一页已满时加载下一页
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& mIndexStart == 0 && !isRunning) {
					// The last row's month and pay time become the keys of the next request.
					mMonth = mData.get(mData.size() - 1).getLastMonth();
					mPayTime = mData.get(mData.size() - 1).getLastPayTime();
					// Set before loadData so that further idle events cannot start a second
					// request before this one replies.
					isRunning = true;
					loadData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
	}

	@Override
	public void initVars() {
		_context = this;
		// Starting true stops the scroll listener from firing before the first page arrives.
		isRunning = true;
		mMonth = "";
		mPayTime = "";
		// Counts full pages received, starting at 1 and rising by one on each full reply.
		mIndexShow = 1;
		mIndexStart = 0;
		mData = new ArrayList<InfoValue>();
		mDaoValue = new DaoInfoValue(_context);

	}

	@Override
	public void loadData() {
		if (_dialog == null) {
			// The dialog is built on the parent because this page is hosted inside a group.
			_dialog = new ProgressDialog(getParent());
		}
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		// 获取现有余额余额
		TaskManager.userGetValue(mHandler);
		// 获取拿取消费记录
		String[] loginfo = { mMonth, mPayTime };
		TaskManager.loadValueList(mHandler, loginfo);
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {

		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.frame_title_img_right:
			// This page is opened with startActivity directly rather than through the group, and
			// it carries the extra activityGroup 2.
			intent = new Intent(_context, PiazzaValueCenterActivity.class);
			intent.putExtra("activityGroup", 2);
			startActivity(intent);	
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_mywallet);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 这里处理返回键
			goBack();
			return true;
		}
		// Keys other than the back key's down event are handed to the parent activity.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
