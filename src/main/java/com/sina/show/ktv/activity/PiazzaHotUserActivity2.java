/*
 * Shows the hot-anchor list inside a parent activity and lets the user jump into an anchor's room
 * or leave the room they are in. loadData shows a progress dialog and starts LoadDataThread, which
 * fetches JSON over HTTP, parses it into InfoHotUser items, feeds them to MyFallView and posts
 * message 1 so the redraw happens on the UI thread. Every message to mHandler first dismisses that
 * dialog. Login-room and connect-aborted callbacks are registered with BaseProcess in initVars and
 * again in onResume, and are removed only by clear(), which goBack calls before navigating away.
 */
package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.MyFallView;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilJSON;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;

import sinashow1android.info.UserInfo;

public class PiazzaHotUserActivity2 extends PiazzaGroupItemActivity implements BaseInterface,
		View.OnClickListener, MyFallView.MyFallViewEventListener {

	private static final String TAG = PiazzaHotUserActivity2.class.getSimpleName();
	/**
	 * No handler case matches this code, so it only triggers the dialog dismissal that runs for
	 * every message.
	 */
	private static final int MSG_DIALOGCANCLE = 11;

	private Context _context;

	private TextView mTxtTitleBig;
	private Button mImgLeft;
	private Button mBtnRight;

	private LinearLayout mLinMain;
	private MyFallView mFallView;

	private ImageView mImgRoom;
	private ImageView mImgClose;
	private LinearLayout mLinBottom;
	private TextView mTxtName;
	private TextView mTxtId;

	/**
	 * Keeps the loader loop alive; cleared after a response, after the last failed attempt, or by
	 * clear().
	 */
	private boolean isRunning;
	/**
	 * Failed fetch attempts, shared across the loop and never reset in this class.
	 */
	private int count;
	private ArrayList<InfoHotUser> mData;
	/**
	 * Set by onImageClicked and read by itemClick to find the room to enter.
	 */
	private InfoHotUser mInfoHotUserClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_hotuser2);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; every other key is forwarded to the parent activity, so this
		// activity must be hosted inside one.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		} else {
			return getParent().onKeyDown(keyCode, event);
		}
	}

	/**
	 * Message codes: 1 redraws the fall view, 2 shows load failure, 3 shows network failure, 4
	 * hides the bottom room bar.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Any message ends the loading or logout wait, so the dialog is dismissed before the
			// code is dispatched.
			if (_dialog != null) {
				if (_dialog.isShowing()) {
					_dialog.dismiss();
				}
			}
			switch (msg.what) {
			case 1:
				mFallView.redraw();
				break;
			case 2:
				Toast toastFail = Toast.makeText(_context, R.string.piazzahotuser_msg_loadfail, 0);
				toastFail.show();
				break;
			case 3:
				Toast toast = Toast.makeText(_context, R.string.msg_net_fail, 0);
				toast.show();
				break;
			case 4:
				mLinBottom.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) this.findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) this.findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) this.findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.piazzahotuser_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mLinMain = (LinearLayout) this.findViewById(R.id.piazza_hotuser_lin_main);
		mFallView = (MyFallView) this.findViewById(R.id.piazza_hotuser_fallview);
		mFallView.setOnMyFallViewEventListener(this);

		mLinBottom = (LinearLayout) this.findViewById(R.id.frame_bottom_lin_bottom);
		mImgRoom = (ImageView) this.findViewById(R.id.frame_bottom_img_room);
		mImgClose = (ImageView) this.findViewById(R.id.frame_bottom_img_close);
		mTxtName = (TextView) this.findViewById(R.id.frame_bottom_txt_roomname);
		mTxtId = (TextView) this.findViewById(R.id.frame_bottom_txt_roomid);

		mLinMain.setOnClickListener(this);
		mImgClose.setOnClickListener(this);

		// When offline at creation, the list is hidden and the no-network layout is shown instead;
		// loadData then starts nothing.
		if (!Constant.isNetConnect) {
			mLinMain.setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initVars() {
		_context = this;
		isRunning = true;
		mData = new ArrayList<InfoHotUser>();
		setCallback();
	}

	@Override
	public void loadData() {
		// 加载数据
		if (Constant.isNetConnect) {
			// The dialog is reused if present; clear() nulls it, so a later call builds a fresh
			// one on the parent's context.
			if (_dialog == null) {
				_dialog = new ProgressDialog(this.getParent());
			}
			_dialog.setMessage(getString(R.string.dialog_loding_data));

			_dialog.show();
			new Thread(new LoadDataThread()).start();
		}
	}

	/**
	 * 可滚动区域的加载数据
	 */
	private class LoadDataThread implements Runnable {

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// Retries immediately with no delay. With count starting at 0, failures move it
				// 0→1→2→3 and the fourth failure sees 3, stops and posts message 2, so at most
				// four requests are made.
				while (isRunning) {
					String url = String.format(
							"http://dbproxy.showapp.example:18020/fcgi_bin/get_hot_anchors.fcgi?product=%d&role=13",
							Integer.valueOf(13));
					String aryData = HttpUtil.queryStringForGet(url);

					if (aryData == null) {
						if (count == 3) {
							isRunning = false;
							mHandler.sendEmptyMessage(2);
						} else {
							count++;
						}
					} else {
						LogUtil.log(TAG, aryData);

						// Any non-null response ends the loop, even one that parses to nothing.
						isRunning = false;
						ArrayList<InfoHotUser> _data = UtilJSON.parseHotUser(aryData);
						// Each parsed item goes both into mData and into the fall view; message 1
						// then redraws once for the whole batch.
						if (_data != null && _data.size() > 0) {
							for (InfoHotUser _i : _data) {
								mData.add(_i);
								mFallView.initData(_i);
							}
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					}
				}
			} else {
				// Offline at thread start: only the progress dialog is dismissed.
				mHandler.sendEmptyMessage(MSG_DIALOGCANCLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent _intent = null;
		switch (v.getId()) {
		// Re-enters the room screen with isSecondIn set instead of logging in again.
		case R.id.frame_bottom_lin_main:
			_intent = new Intent(_context, RoomMainActivity.class);

			_intent.putExtra("isSecondIn", true);

			this.getParent().startActivity(_intent);
			break;
		case R.id.frame_bottom_img_close:
			// Without a room to return to, closing just hides the bar.
			if (!Constant.isBackFromRoom) {
				mHandler.sendEmptyMessage(4);
				return;
			}
			// Asks for confirmation only when the local user is in the room's user map (keyed by
			// the user id as a string), is not hidden, is not a guest, unread reminders are on and
			// the unread count is non-zero; otherwise it closes straight away.
			if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + AppKernelManager.localUserInfo.getAiUserId()) != null
					&& !((UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + AppKernelManager.localUserInfo.getAiUserId())).isHide()
					&& Constant.isRemindMsgNoRead
					&& !Constant.isGuest && AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount() != 0) {
				new AlertDialog.Builder(this.getParent()).setTitle(R.string.app_name).setMessage(getString(R.string.roommain_msg_noreadmsg))
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								clickClose();
							}
						}).show();
			} else {
				clickClose();
			}

			break;
		case R.id.frame_title_img_left:
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回
	 */
	public void goBack() {
		// clear() runs first so the loader loop stops and the BaseProcess callbacks are detached
		// before the main screen is opened.
		clear();
		startIntent(new Intent(_context, PiazzaMainActivity.class), 1, true);
	}

	@Override
	public void onImageClicked(InfoHotUser user) {
		mInfoHotUserClick = user;
		// The anchor's mic index is kept in the inherited field for the room login that follows.
		mMicIndex = mInfoHotUserClick.getMic();
		itemClick();
	}

	@Override
	public void onMyFallViewToTop() {

	}

	@Override
	public void onMyFallViewToBottom() {

	}

	/**
	 * 屏幕itemClick
	 */
	private void itemClick() {
		// Rooms are looked up by the room id converted to a string; an unknown id only shows a
		// toast.
		InfoRoom _tRoom = Constant.roomInfoMap.get("" + mInfoHotUserClick.getRoomId());
		if (_tRoom != null) {
			// Clicking the room the user is already in and came back from reopens it; any other
			// room goes through loginRoom.
			if (AppKernelManager.localUserInfo.getInfoRoom() != null && AppKernelManager.localUserInfo.getInfoRoom().getId() == _tRoom.getId() && Constant.isBackFromRoom) {
				// 如果点击的是自己在的房间，就直接回去，不用登陆了
				Intent _intent = new Intent(_context, RoomMainActivity.class);

				_intent.putExtra("isSecondIn", true);
				this.getParent().startActivity(_intent);
			} else {
				loginRoom(_tRoom);
			}
		} else {
			Toast _toast = Toast.makeText(_context, R.string.piazzahotuser_msg_noroom, 0);
			_toast.show();
		}
	}

	/**
	 * 设置所有的CallBack
	 */
	private void setCallback() {
		BaseProcess.getInstance().setUserLoginRoomCallback(this);
		BaseProcess.getInstance().setConnectAbortedCallback(this);
	}

	/**
	 * 清除所有的CallBack
	 */
	public void clear() {
		// Dropping the dialog reference makes the next loadData or clickClose create a new dialog.
		_dialog = null;
		isRunning = false;
		mFallView.clear();

		BaseProcess.getInstance().setUserLoginRoomCallback(null);
		BaseProcess.getInstance().setConnectAbortedCallback(null);
	}

	private void clickClose() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(this.getParent());
		}
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();
		// Logout runs off the UI thread; message 4 then dismisses the dialog and hides the bottom
		// bar.
		new Thread() {

			@Override
			public void run() {
				logoutRoom();
				mHandler.sendEmptyMessage(4);
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bar appears only after returning from a room that is still set on the local user;
		// otherwise it stays hidden.
		if (Constant.isBackFromRoom) {
			InfoRoom _tInfoRoom = AppKernelManager.localUserInfo.getInfoRoom();

			if (_tInfoRoom != null) {
				mLinBottom.setVisibility(View.VISIBLE);
				mTxtName.setText(_tInfoRoom.getName());
				mTxtId.setText(_tInfoRoom.getId() + "");

				mImgRoom.setImageBitmap(null);
				String photoUrl = _tInfoRoom.getPicUrl();
				if (!StringUtil.isEmpty(photoUrl)) {
					Bitmap bitmap = null;
					// The URL is stored as a tag so the async callback can discard a bitmap that
					// arrives after the view was given another URL.
					mImgRoom.setTag(photoUrl);
					bitmap = ImageUtil.getBitmap(photoUrl, "room/");
					if (bitmap == null) {
						final ImageView imageView = mImgRoom;
						final int isLock = _tInfoRoom.getLock();
						ImageUtil.getBitmap(photoUrl, "room/", new ImageUtil.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
								if (((String) imageView.getTag()).equals(imageUrl) && imageBitmap != null) {
									if (isLock == 0) {
										imageView.setImageBitmap(imageBitmap);
									} else {
										imageView.setImageBitmap(UtilImage.generatorContactCountIcon(_context, imageBitmap));
									}
								}
							}
						});
					} else {
						// Locked rooms (lock 1) get an overlay generated on top of the cached
						// picture.
						if (_tInfoRoom.getLock() == 1) {
							bitmap = UtilImage.generatorContactCountIcon(_context, bitmap);
						}
						mImgRoom.setImageBitmap(bitmap);
					}
				}
			}
		} else {
			mLinBottom.setVisibility(View.GONE);
		}

		// Callbacks are registered again on each resume, since clear() may have detached them.
		setCallback();
	}
}
