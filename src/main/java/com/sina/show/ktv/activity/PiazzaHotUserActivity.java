/*
 * Shows popular hosts as a header entry plus a grid, loaded once over HTTP, and enters a chosen
 * host's room. onCreate runs initVars, initComponent and loadData in that order. loadData shows a
 * progress dialog and starts LoadDataThread, which reports to mHandler with message 1 (list), 2
 * (load failure) or 3 (offline). A click sets mInfoHotUserClick, and itemClick either reopens the
 * current room or starts a room login whose outcome arrives in onLoginSucc or onLoginFailed.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomLocal;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpGridPiazzaHotUser;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilJSON;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;

public class PiazzaHotUserActivity extends PiazzaGroupItemActivity implements
		BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnTouchListener {

	private static final String TAG = PiazzaHotUserActivity.class
			.getSimpleName();

	private Context _context;
	/**
	 * Loop flag for LoadDataThread, cleared when a response arrives, after the retry limit, or by
	 * clear().
	 */
	private boolean isRunning;
	private AdpGridPiazzaHotUser mAdapter;
	/**
	 * Entry from the latest click; itemClick looks up its room and onLoginSucc reads its mic.
	 */
	private InfoHotUser mInfoHotUserClick;
	private ArrayList<InfoHotUser> mData;

	private TextView mTxtTitleBig, mTxtUserName, mTxtRoomName;
	private Button mImgLeft, mBtnRight;
	private ImageView mImg;
	private RelativeLayout mRltFirstImg;
	private GridView mGrd;
	private ScrollView mScl;
	private InfoRoomLocal mInfoRoom;// 进入的直播间
	/**
	 * First loaded entry, taken out of mData and shown in the header block.
	 */
	private InfoHotUser mInfoHotUser;// 热门用户
	private int count;
	private boolean isGetGiftRunning;

	@Override
	public void initComponent() {
		// title
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.piazzahotuser_title);
		mImgLeft.setOnClickListener(this);

		mImgLeft.setVisibility(View.VISIBLE);
		// body
		mScl = (ScrollView) findViewById(R.id.piazza_hotuser_srl);
		mScl.setOnTouchListener(this);
		mRltFirstImg = (RelativeLayout) findViewById(R.id.piazza_hotuser_rlt_firstimg);
		mRltFirstImg.setOnClickListener(this);
		mImg = (ImageView) findViewById(R.id.piazza_hotuser_img);
		mTxtRoomName = (TextView) findViewById(R.id.piazza_hotuser_txt_roomname);
		mTxtUserName = (TextView) findViewById(R.id.piazza_hotuser_txt_username);
		mGrd = (GridView) findViewById(R.id.piazza_hotuser_grd);
		// The adapter holds the same mData list, so handler changes show after
		// notifyDataSetChanged; mData must already exist, hence initVars runs first.
		mAdapter = new AdpGridPiazzaHotUser(_context, mData);
		mGrd.setAdapter(mAdapter);
		mGrd.setOnItemClickListener(this);

		// Offline: show the no-network panel. loadData still runs, and the loader only sends
		// message 3 without a connection.
		if (!Constant.isNetConnect) {
			mScl.setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initVars() {
		_context = this;
		this.isRunning = true; // 线程运行状象
		mData = new ArrayList<InfoHotUser>();

		setCallback();
	}

	@Override
	public void loadData() {
		// The dialog is built on the parent activity, which also receives startActivity calls and
		// unhandled keys.
		if (_dialog == null)
			_dialog = new ProgressDialog(getParent());
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		new Thread(new LoadDataThread()).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;

		case R.id.piazza_hotuser_rlt_firstimg:
			if (AppKernelManager.localUserInfo == null) {
				Toast.makeText(_context, R.string.livingmain_err_user_null,
						Toast.LENGTH_SHORT).show();
			} else {
				mInfoHotUserClick = mInfoHotUser;
				itemClick();
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_hotuser);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null,
					Toast.LENGTH_SHORT).show();
		} else {
			// Grid positions index mData directly because the header entry was already removed
			// from it.
			mInfoHotUserClick = mData.get(position);
			itemClick();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event goes to goBack; everything else, including its up event,
		// is passed to the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		} else {
			return getParent().onKeyDown(keyCode, event);
		}
	}

	/**
	 * business implementation
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome ends loading, so the dialog is dismissed before the switch.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 1:// 热门用户获取成功
				// Message 1 carries a nonempty list, added here first, so index 0 exists. Moving it
				// out keeps the header user out of the grid.
				mData.addAll((ArrayList<InfoHotUser>) msg.obj);
				mInfoHotUser = mData.remove(0);
				mAdapter.notifyDataSetChanged();
				fillFirstImg();
				break;
			case 2:// 热门用户获取失败
				Toast.makeText(_context, R.string.piazzahotuser_msg_loadfail,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:// 服务未返回
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private class LoadDataThread implements Runnable {
		@Override
		public void run() {
			if (Constant.isNetConnect) {
				while (isRunning) {
					// The single %d is filled with 13, so both query parameters are 13.
					String _url = String.format(
							"http://dbproxy.show.example:18020/"
									+ "fcgi_bin/get_hot_anchors.fcgi?"
									+ "product=%d&role=13",
							Integer.valueOf(13));
					String data = HttpUtil.queryStringForGet(_url);
					if (null != data) {
						LogUtil.log(TAG, data);
						// Any non-null body ends the loop, even one that parses to nothing, which
						// is reported as message 2.
						isRunning = false;
						ArrayList<InfoHotUser> mTmp = UtilJSON
								.parseHotUser(data);
						if (mTmp != null && mTmp.size() > 0) {
							// Entries travel with message 1 and are added on the UI thread
							// before the handler removes the first.
							mHandler.obtainMessage(1, mTmp).sendToTarget();
						} else {
							mHandler.sendEmptyMessage(2);
						}
					} else {
						// count starts at 0 and grows on each null reply; the fourth null reply
						// sees 3 and stops, so at most four requests are made, back to back.
						if (count == 3) {
							isRunning = false;
							mHandler.sendEmptyMessage(2);
						} else {
							count++;
						}
					}
				}
			} else {
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	private void itemClick() {
		// roomInfoMap is keyed by the room id as a string, so room 1001 is looked up as "1001"; an
		// unknown room gives the no-room toast.
		InfoRoom mInfoRoom = Constant.roomInfoMap.get(mInfoHotUserClick
				.getRoomId() + "");
		if (mInfoRoom != null) {
			// Reopens the room screen with isSecondIn instead of logging in again, only when the
			// user came back from this same room.
			if (AppKernelManager.localUserInfo.getInfoRoom() != null
					&& AppKernelManager.localUserInfo.getInfoRoom().getId() == mInfoRoom.getId()
					&& Constant.isBackFromRoom) {
				// 从房间返回时，而且还是当前房间
				Intent intent = new Intent(_context, RoomMainActivity.class);
				intent.putExtra("isSecondIn", true);
				getParent().startActivity(intent);
			} else {
				// This activity is registered in setCallback as the room-login callback, so the
				// result arrives in onLoginSucc or onLoginFailed.
				loginRoom(mInfoRoom);
			}
		} else {
			Toast.makeText(_context, R.string.piazzahotuser_msg_noroom,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void goBack() {
		// clear() stops the loader and unregisters both callbacks before leaving.
		clear();
		startIntent(new Intent(_context, PiazzaMainActivity.class), 1, true);
	}

	private void fillFirstImg() {
		if (mInfoHotUser != null) {
			mImg.setImageResource(R.drawable.none_pic_hotuser);
			if (mInfoHotUser != null) {
				final ImageView imageView = mImg;
				final String picUrl = mInfoHotUser.getuPic();
				// The tag records the URL this view should show; the async callback applies its
				// bitmap only if the tag still matches.
				mImg.setTag(picUrl);
				if (!StringUtil.isEmpty(picUrl)) {
					// Tries a cached bitmap named by the text after the last slash under
					// "hotuser/" (a URL ending /a/b.jpg gives b.jpg); if none, it fetches by full
					// URL with a callback.
					Bitmap bm = ImageUtil
							.getBitmap(
									picUrl.substring(picUrl.lastIndexOf("/") + 1),
									"hotuser/");
					if (bm == null) {
						ImageUtil.getBitmap(picUrl, "hotuser/",
								new ImageUtil.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap,
											String imageUrl) {
										if (((String) imageView.getTag())
												.equals(imageUrl)) {
											if (imageBitmap != null) {
												imageView
														.setImageBitmap(imageBitmap);
											}
										}
									}
								});
					} else {
						mImg.setImageBitmap(bm);
					}
				}
			}
			// Names are filled only when the host's room is known, but the header block is shown
			// either way.
			InfoRoom mInfoRoom = Constant.roomInfoMap.get(mInfoHotUser
					.getRoomId() + "");
			if (mInfoRoom != null) {
				mTxtRoomName.setText(mInfoRoom.getName());
				mTxtUserName.setText(mInfoHotUser.getNickName());
			}

			mRltFirstImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置callback
	 */
	private void setCallback() {
		// Called from initVars and again in onResume, so registration returns after clear() set
		// both callbacks to null.
		BaseProcess.getInstance().setUserLoginRoomCallback(this);
		BaseProcess.getInstance().setConnectAbortedCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCallback();
	}

	/**
	 * 销毁业务资源
	 */
	public void clear() {
		// Dropping the dialog makes the next loadData build a fresh one.
		_dialog = null;
		this.isRunning = false;
		isGetGiftRunning = false;
		BaseProcess.getInstance().setUserLoginRoomCallback(null);
		BaseProcess.getInstance().setConnectAbortedCallback(null);
	}

	@Override
	public void onLoginSucc() {
		_dialog.setMessage(getString(R.string.dialog_loginroom_login));
		Intent mIntent = new Intent(_context, RoomMainActivity.class);
		// The clicked host's mic goes to the room screen as userMic.
		mIntent.putExtra("userMic", mInfoHotUserClick.getMic());
		// 消除登陆进度等待窗口
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}
		getParent().startActivity(mIntent);
	}

	@Override
	public void onLoginFailed(Message msg) {
		// The room held in the local user info is logged out, its id narrowed to int, and cleared
		// before the error shows.
		long roomId = AppKernelManager.localUserInfo.getInfoRoom().getId();
		AppKernelManager.jBaseKernel.logOut((int) roomId);
		AppKernelManager.localUserInfo.setInfoRoom(null);
		Bundle res = msg.getData();
		if (res == null) {
			Toast.makeText(_context, R.string.livingroomlist_error_login_error,
					Toast.LENGTH_SHORT).show();

		} else {
			// An "error" string is shown as HTML; a missing bundle or key falls back to the
			// generic login error.
			if (res.getString("error") == null) {
				Toast.makeText(_context,
						R.string.livingroomlist_error_login_error,
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(_context,
						Html.fromHtml(res.getString("error")),
						Toast.LENGTH_SHORT).show();
			}
		}
		// 消除登陆进度等待窗口
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		}
		// Returning false leaves the event to the scroll view.
		return false;
	}
}
