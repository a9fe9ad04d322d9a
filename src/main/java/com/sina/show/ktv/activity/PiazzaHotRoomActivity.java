/*
 * Shows a list of hot rooms inside a parent activity and lets the user enter a room or return to
 * the one already joined. onCreate runs initVars, initComponent and then loadData. TaskManager
 * calls report back through mHandler, which dismisses any progress dialog and then updates the
 * list or bottom bar, or shows a toast, according to the message code. When
 * Constant.isBackFromRoom is set, onResume fills a bottom bar with the current room, from which
 * the user can re-enter it or log out. Room screens and dialogs are started through getParent(),
 * so a parent activity must exist.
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
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpListLivingMain;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;

import sinashow1android.info.UserInfo;

public class PiazzaHotRoomActivity extends PiazzaGroupItemActivity implements
		BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = PiazzaHotRoomActivity.class
			.getSimpleName();
	private Context _context;

	/**
	 * Each message first dismisses a showing progress dialog, so every TaskManager reply ends the
	 * wait that loadData or clickClose started, whatever the outcome.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 163:
				// hot room list loaded
				mArrData.clear();
				// The list is replaced rather than appended, so a repeated load does not duplicate
				// rooms; the adapter was built over mArrData, so notifyDataSetChanged redraws it.
				mArrData.addAll((ArrayList<InfoRoom>) msg.obj);
				mAdpMain.notifyDataSetChanged();
				break;
			case 164:
				Toast.makeText(_context, R.string.piazzahotroom_msg_loadfail,
						Toast.LENGTH_SHORT).show();
				break;
			case 203:
				// room login succeeded
				Intent intent = new Intent(_context, RoomMainActivity.class);
				// Started from the parent activity, like every room launch on this screen; unlike
				// the re-entry paths it carries no "isSecondIn" extra.
				getParent().startActivity(intent);
				break;
			case 201:
				// room login failed
				switch (msg.arg1) {
				// arg1 selects the failure text: 1 network, 2 and 3 a missing room, 4 a server
				// message; other values show nothing.
				case 1:
					// 网络失败
					Toast.makeText(_context, R.string.msg_net_fail,
							Toast.LENGTH_SHORT).show();
					break;
				// Case 2 has no break and falls through to case 3, so both show the same toast.
				case 2:
					// 房间不存在
				case 3:
					Toast.makeText(_context,
							R.string.livingroomlist_error_login_roomnull,
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					// For code 4, msg.obj must be a String holding HTML, rendered through
					// Html.fromHtml.
					Toast.makeText(_context, Html.fromHtml((String) msg.obj),
							Toast.LENGTH_SHORT).show();
					break;
				}

				break;
			case 250:
				// Codes 250 and 202 log out of the room before reporting; replies to that logout
				// come back to this same handler.
				TaskManager.roomLogout(this);
				Toast.makeText(_context, R.string.roommain_msg_connectedfail,
						Toast.LENGTH_SHORT).show();
				mLinBottom.setVisibility(View.GONE);
				break;
			case 202:
				TaskManager.roomLogout(this);
				// msg.obj must be a Boolean here; true selects the reconnect-failed text and false
				// the timeout text.
				boolean istry = (Boolean) msg.obj;
				if (istry) {
					Toast.makeText(_context,
							R.string.roommain_msg_reconnectedfail,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(_context,
							R.string.roommain_msg_connect_timeout,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Code 4 is also sent by onClick itself when the close icon is pressed while not back
			// from a room; like 204 it only hides the bottom bar.
			case 4:
				mLinBottom.setVisibility(View.GONE);
				break;
			case 204:
				mLinBottom.setVisibility(View.GONE);
				break;
			}
		}

		;
	};
	private ListView mLstMain;
	private ArrayList<InfoRoom> mArrData;
	private AdpListLivingMain mAdpMain;
	private TextView mTxtTitleBig, mTxtName, mTxtId;
	private ImageView mImgRoom, mImgClose;
	private LinearLayout mLinMain, mLinBottom;
	private Button mImgLeft, mBtnRight;
	private ProgressDialog _dialog;

	@Override
	public void clear() {

		// Only the dialog reference is dropped; loadData, clickClose and onItemClick recreate it
		// when they find it null.
		_dialog = null;
	}

	@Override
	public void goBack() {

		clear();
		// Returns to PiazzaMainActivity through the inherited startIntent helper.
		startIntent(new Intent(_context, PiazzaMainActivity.class),
				1, true);
	}

	@Override
	public void initComponent() {

		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.piazzahotroom_title);

		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mLstMain = (ListView) findViewById(R.id.piazza_hotroom_lst_main);
		// mArrData must already exist at this point, which initVars ensures by running first.
		mAdpMain = new AdpListLivingMain(_context, mArrData);
		mLstMain.setAdapter(mAdpMain);
		mLstMain.setOnItemClickListener(this);

		_dialog = new ProgressDialog(getParent());

		mLinBottom = (LinearLayout) findViewById(R.id.frame_bottom_lin_bottom);
		mLinMain = (LinearLayout) findViewById(R.id.frame_bottom_lin_main);
		mImgRoom = (ImageView) findViewById(R.id.frame_bottom_img_room);
		mImgClose = (ImageView) findViewById(R.id.frame_bottom_img_close);
		mTxtName = (TextView) findViewById(R.id.frame_bottom_txt_roomname);
		mTxtId = (TextView) findViewById(R.id.frame_bottom_txt_roomid);
		mLinMain.setOnClickListener(this);
		mImgClose.setOnClickListener(this);

		// Offline, the list is swapped for the no-network layout, and loadData also skips the
		// request.
		if (!Constant.isNetConnect) {
			mLstMain.setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initVars() {

		_context = this;
		mArrData = new ArrayList<InfoRoom>();
	}

	@Override
	public void loadData() {
		
		if (Constant.isNetConnect) {
			if (_dialog == null) {
				_dialog = new ProgressDialog(getParent());
			}
			_dialog.setCancelable(true);
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();
			// The result arrives on mHandler as code 163 with the room list in msg.obj, or as 164
			// on failure.
			TaskManager.loadHotRoom(mHandler);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.frame_bottom_lin_main:
			Intent intent = new Intent(_context, RoomMainActivity.class);
			// The "isSecondIn" extra is set only on the re-entry paths here and in onItemClick.
			intent.putExtra("isSecondIn", true);
			getParent().startActivity(intent);
			break;
		case R.id.frame_bottom_img_close:
			// When not back from a room, the bar is only hidden via message 4 and no logout is
			// made.
			if (!Constant.isBackFromRoom) {
				mHandler.sendEmptyMessage(4);
			} else {
				// A confirmation appears only if the local user is in the room's user map, keyed
				// by the id as a string, and is not hidden, reminders are on, the user is not a
				// guest and the unread count is nonzero; otherwise logout starts at once.
				if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
						.get("" + AppKernelManager.localUserInfo.getAiUserId()) != null
						&& !((UserInfo) AppKernelManager.localUserInfo.getInfoRoom()
								.getUserMap()
								.get("" + AppKernelManager.localUserInfo.getAiUserId())).isHide() 
								&& Constant.isRemindMsgNoRead
						&& !Constant.isGuest
						&& AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount() != 0) {
					// Cancel keeps the room as is; OK proceeds to logout.
					new AlertDialog.Builder(getParent())
							.setTitle(R.string.app_name)
							.setMessage(
									getString(R.string.roommain_msg_noreadmsg))
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											clickClose();

										}
									}).show();
				} else {
					clickClose();
				}

			}
			break;
		}
	}

	/**
	 * Shows a logout progress dialog and asks TaskManager to log out; the next message on mHandler
	 * dismisses the dialog.
	 */
	private void clickClose() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(getParent());
		}
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();
		TaskManager.roomLogout(mHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_hotroom);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes mArrData directly, matching the adapter rows.
		InfoRoom room = mArrData.get(position);
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null,
					Toast.LENGTH_SHORT).show();
		} else if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT)
					.show();
		} else if (Constant.isBackFromRoom
				&& AppKernelManager.localUserInfo.getInfoRoom() != null
				&& AppKernelManager.localUserInfo.getInfoRoom().getId() == room
						.getId()) {
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			getParent().startActivity(intent);
		} else {
			if (_dialog == null) {
				_dialog = new ProgressDialog(getParent());
			}
			// Other rooms go through the inherited loginRoomDialog, which is given mHandler, where
			// login codes 203 and 201 are handled.
			loginRoomDialog(room , _dialog , mHandler);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		// Back on key-down returns to the piazza main screen and consumes the event; all other
		// keys are passed to the parent activity's onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			result = true;
		} else {
			result = getParent().onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (Constant.isBackFromRoom) {
			InfoRoom room = AppKernelManager.localUserInfo.getInfoRoom();
			if (room != null) {
				mLinBottom.setVisibility(View.VISIBLE);
				mTxtName.setText(room.getName());
				mTxtId.setText(room.getId() + "");
				// Clears the previous picture so a stale image is not shown while the new one
				// loads.
				mImgRoom.setImageBitmap(null);
				String url = room.getPicUrl();
				if (!StringUtil.isEmpty(url)) {
					// The tag records which URL the view wants now; the async callback compares
					// against it so a late image for an earlier room is dropped.
					mImgRoom.setTag(url);
					Bitmap bitmap = ImageUtil.getBitmap(url, "room/");
					final ImageView iv = mImgRoom;
					final int isLock = room.getLock();
					if (bitmap == null) {
						ImageUtil.getBitmap(url, "room/",
								new ImageUtil.ImageCallback() {

									public void imageLoaded(Bitmap bitmap,
											String imageUrl) {
										if (((String) iv.getTag())
												.equals(imageUrl)) {
											if (bitmap != null) {
												// In the async path any nonzero lock value gets the
												// icon passed through generatorContactCountIcon; in
												// the cached path below only a lock of 1 does.
												if (isLock == 0) {
													iv.setImageBitmap(bitmap);
												} else {
													iv.setImageBitmap(UtilImage
															.generatorContactCountIcon(
																	_context,
																	bitmap));
												}
											}

										}

									}

								});
					} else {
						if (room.getLock() == 1) {
							bitmap = UtilImage.generatorContactCountIcon(
									_context, bitmap);
						}
						mImgRoom.setImageBitmap(bitmap);
					}

				}

				// mHandler is handed to TaskManager each time the bar is shown with a room.
				TaskManager.roomInitHandlerReconnected(mHandler);
			}
		} else {
			mLinBottom.setVisibility(View.GONE);
		}

	}

}
