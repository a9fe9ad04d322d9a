package com.sina.show.ktv.activity;

import com.sina.show.utils.LogUtil;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.ComparatorUser;
import com.sina.show.info.InfoGiftType;
import com.sina.show.info.InfoLocalUser;
import com.sina.show.info.InfoMsgI;
import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpGridRoomGiftType;
import com.sina.show.ktv.activity.adapter.AdpGridRoomMain;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainDropChooseUser;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainMsg;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainUserSearch;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainUserSearch2;
import com.sina.show.ktv.activity.adapter.AdpListRoomPrivateChat;
import com.sina.show.ktv.activity.custom.MyDialog;
import com.sina.show.ktv.activity.custom.MyGridViewVideo;
import com.sina.show.ktv.activity.custom.MyLinearLayoutForListChatClick;
import com.sina.show.ktv.activity.custom.MyPullDownListView;
import com.sina.show.ktv.activity.custom.MyRelativeLayout;
import com.sina.show.ktv.activity.custom.ScrollLayout;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilNet;
import com.sina.show.util.UtilSina;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import sinashow1android.info.MicInfo;
import sinashow1android.info.UserInfo;

/**
 * Activity - 直播间主界面
 * 
 */

public class RoomMainActivity extends BaseActivity implements BaseInterface,
		View.OnClickListener, AdapterView.OnItemClickListener,
		MyRelativeLayout.OnResizeListener, ScrollLayout.onImageChange, MyGridViewVideo.OnItemClickListenerCustom,
		Animation.AnimationListener, AdapterView.OnItemSelectedListener,
		MyLinearLayoutForListChatClick.OnClickLinearLayoutListener {

	private static final String TAG = RoomMainActivity.class.getSimpleName();
	private Context _context;
	private ProgressDialog _dialog;
	private ProgressDialog _dialogReconnected;
	private boolean isFaceClickOnSoft;
	private boolean isFaceShow;
	private boolean isFling;
	private boolean isHideLinShow;
	private boolean isLuck;
	private boolean isMsgPirvate;
	private boolean isNewRoom;
	private boolean isStore;
	private boolean isTxtUserClick;
	private boolean isUserInited;
	private boolean isUserSearch;
	private AdpListRoomMainDropChooseUser mAdpDropChooseUser;
	private AdpGridRoomGiftType mAdpGiftType;
	private AdpListRoomMainMsg mAdpMsg;
	private AdpListRoomPrivateChat mAdpMsgPrivate;
	private AdpGridRoomMain mAdpRoom;
	private AdpListRoomMainUserSearch mAdpUser;
	private AdpListRoomMainUserSearch2 mAdpUserSearch;
	private ArrayList<UserInfo> mArrDropChooseUser;
	private ArrayList<InfoRoom> mArrRoom;
	private ArrayList<UserInfo> mArrUserAll;
	private ArrayList<UserInfo> mArrUserManager;
	private Button mBtnChooseUser;
	private ImageButton mBtnFace;
	private CheckBox mCbxPrivate;
	private MyDialog mDlgGameEgg;
	private EditText mEdtMsg;
	private ImageView mImgVideo02;
	private ImageView mImgVideo03;
	private int mIndexChooseUser;
	private int mIndexGiftType;
	private int mIndexShow;
	private int mIndexUserShow;
	private LinearLayout mLinBottom;
	private LinearLayout mLinBottomMsgChoose;
	private LinearLayout mLinBottomMsgSend;
	private LinearLayout mLinBottomSwitch;
	private LinearLayout mLinFace;
	private LinearLayout mLinGift;
	private LinearLayout mLinMenu;
	private MyLinearLayoutForListChatClick mLinMsgLst;
	private MyPullDownListView mLstMsgPrivate;
	private LuckMsgGoneThread mLuckMsgGoneThread;
	private Button mPopViewBtnSend;
	private GridView mPopViewGridGiftType;
	private TextView mPopViewTxtValue;
	private ProgressBar mPrgVideo;
	private RelativeLayout mRtlFrame;
	private ScrollLayout mSrl;
	private TextView mTxtLuck;
	private int mVideoCount;
	private int mVideoCurrent;
	private View mViewGameEgg;
	/**
	 * There is one frame cache per video screen: mCacheBmp for screen 0, mCacheBmp2 for screen 1,
	 * mCacheBmp3 for screen 2. Each list should end up holding only the newest frame, so older
	 * bitmaps can be recycled.
	 */
	private ArrayList<SoftReference<Bitmap>> mCacheBmp = new ArrayList<SoftReference<Bitmap>>();
	private ArrayList<SoftReference<Bitmap>> mCacheBmp2 = new ArrayList<SoftReference<Bitmap>>();
	private ArrayList<SoftReference<Bitmap>> mCacheBmp3 = new ArrayList<SoftReference<Bitmap>>();
	private ComparatorUser mCmp = new ComparatorUser();
	/**
	 * This holds a per-screen open flag indexed by video screen. It has only three entries, so
	 * screen indexes above 2 have no flag.
	 */
	private boolean[] videoOpen = {true, true, true};
	
	/**
	 * All UI updates for the room arrive here as messages keyed by msg.what. The no-argument
	 * Handler binds to the looper of the thread that builds the activity, so every case runs on
	 * the UI thread and may touch views directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			
			// 更新余额显示
			case 113:
				mPopViewTxtValue.setText(AppKernelManager.localUserInfo.getValuesum()+"");
				break;
				
			case 178:
				String url = (String)msg.obj;
				LogUtil.log(TAG, "360下载地址" + url);
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				// Pinning the stock browser component skips the app chooser.
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				_context.startActivity(intent);
				break;
				
			case 350:
				if (!haveLogout()) {
					if (AppKernelManager.localUserInfo.getInfoRoom().getMicList().size() > 0) {
						for (int i = 0; i < mVideoCount; i++) {
							TaskManager.meidaCreateMic(
									i,
									((MicInfo) AppKernelManager.localUserInfo.getInfoRoom().getMicList()
											.get(i)).getMstruAudioConfig()
											.getMusKBitsPerSec());
						}
					} else {
						mVideoCount = 0;
					}
				}
				break;
				
			// 登录房间失败
			case 201:
				// Both progress dialogs are closed before the toast and logout. Every failure code
				// ends in logoutRoom, whether or not a toast is shown.
				if ((_dialogReconnected != null && _dialogReconnected.isShowing())) {
					_dialogReconnected.dismiss();
				}
				if ((_dialog != null && _dialog.isShowing())) {
					_dialog.dismiss();
				}
				switch (msg.arg1) {
				// 网络失败
				case 1:
					Toast.makeText(_context, R.string.msg_net_fail,Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					// For code 4, obj carries HTML text from the server, rendered through
					// Html.fromHtml.
					String msgStr = (String) msg.obj;
					Toast.makeText(_context, Html.fromHtml(msgStr), Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
								
				logoutRoom();
				break;
			// 重连超时
			case 202:
				if ((_dialogReconnected != null && _dialogReconnected.isShowing())) {
					_dialogReconnected.dismiss();
				}
				if ((_dialog != null && _dialog.isShowing())) {
					_dialog.dismiss();
				}
				TaskManager.roomLogout(this);
				// obj is a Boolean: true shows the reconnect-failed text, and false shows the
				// connect-timeout text.
				if ((Boolean) msg.obj) {
					Toast.makeText(_context, R.string.roommain_msg_reconnectedfail, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
				}

				break;
				
			case 203:
				// For a new room, a fresh instance of this activity is started before this one
				// clears and finishes. isBackFromRoom is reset before the switch. Otherwise only
				// the reconnect dialog is closed.
				if(isNewRoom){
					if ((_dialog != null && _dialog.isShowing())) {
						_dialog.dismiss();
					}
					Constant.isBackFromRoom = false;
					// 重置房间
					Intent intent2 = new Intent(_context,RoomMainActivity.class);
					startActivity(intent2);
					clear();
					finish();
				}else{
					if ((_dialogReconnected != null && _dialogReconnected.isShowing())) {
						_dialogReconnected.dismiss();
					}
					
				}
				break;
				
			// 返回房间列表
			case 204:
				if ((_dialogReconnected != null && _dialogReconnected.isShowing())) {
					_dialogReconnected.dismiss();
				}
				if ((_dialog != null && _dialog.isShowing())) {
					_dialog.dismiss();
				}
				Constant.isBackFromRoom = false;
				// clear() runs before finish() so room state is released while the activity still
				// exists.
				clear();
				finish();
				break;

			// 初始化礼物分类
			case 205:
				if (!haveLogout()) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// grid width = screen width / 4 * number of gift types. For example, 480 px
					// and 6 types gives 120 * 6 = 720, a strip one quarter of a screen per column.
					// The division runs first, so any remainder is dropped.
					params.width = UtilManager.getInstance()._utilPhone.getScreenWidth() / 4 * AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList().size();
					mPopViewGridGiftType.setLayoutParams(params);
					mPopViewGridGiftType.setNumColumns(AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList().size());
					mAdpGiftType = new AdpGridRoomGiftType(_context, AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList());
					mPopViewGridGiftType.setAdapter(mAdpGiftType);
					// The first gift type becomes the default selection, so the type list must not
					// be empty.
					mIndexGiftType = ((InfoGiftType) AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList().get(0)).getCategory_id();
				}
				break;

			// 重连
			case 250:
				if (_dialogReconnected != null && !_dialogReconnected.isShowing()) {
					_dialogReconnected.show();
				}
				break;

			case 251:
				int result = msg.arg1;
				break;

			case 252:
				// 刷新业务消息到界面
				notifyMsgList();
				// Both user lists are re-sorted only while the user panel is open.
				if(mIndexShow == 3){					
					Collections.sort(mArrUserManager, mCmp);
					Collections.sort(mArrUserAll, mCmp);
					if(mAdpUser != null){
						mAdpUser.notifyDataSetChanged();
					}
				}
				break;

			// 添加用户
			case 253:
				if (!haveLogout()) {
					// The user lists are built lazily on the first add or remove.
					if (!isUserInited) {
						initUserList();
					}
					// obj is a Long user id. The map lookup uses its string form, and an unknown
					// id does nothing.
					UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(((Long) msg.obj) + "");
					if (user != null) {
						// Both lists are sorted only when the add succeeded and the user panel
						// (mIndexShow 3) is showing that list. Otherwise they stay unsorted until
						// case 252 runs with the panel open.
						if(addUser(1, user, true) && mIndexShow == 3 && mIndexUserShow == 1){
							Collections.sort(mArrUserManager, mCmp);
							Collections.sort(mArrUserAll, mCmp);
							if(mAdpUser != null){
								mAdpUser.notifyDataSetChanged();
							}
						}
						if(addUser(2, user, true) && mIndexShow == 3 && mIndexUserShow == 2){
							Collections.sort(mArrUserAll, mCmp);
							Collections.sort(mArrUserManager, mCmp);
							if(mAdpUser != null){
								mAdpUser.notifyDataSetChanged();
							}
						}
					}
				}
				break;

			// 删除用户
			case 254:
				if (!haveLogout()) {
					if (!isUserInited) {
						initUserList();
					}
					UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(((Long) msg.obj) + "");
					if (user != null) {
						// Removing an entry keeps the remaining order, so no re-sort is needed
						// here.
						if(removeUser(1, user, true) && mIndexShow == 3 && mIndexUserShow == 1){
							if(mAdpUser != null){
								mAdpUser.notifyDataSetChanged();
							}
						}
						if(removeUser(2, user, true) && mIndexShow == 3 && mIndexUserShow == 2){
							if(mAdpUser != null){
								mAdpUser.notifyDataSetChanged();
							}
						}
					}
					// The search result adapter is also refreshed, so a removed user does not
					// linger in an open search.
					if(isUserSearch && mAdpUserSearch != null){
						mAdpUserSearch.notifyDataSetChanged();
					}
				}
				break;

			// 强制退出房间
			case 255:
				// The dialog cannot be cancelled, so confirming is the only way out. Confirming
				// logs out and then posts message 4 to this handler.
				new AlertDialog.Builder(_context).setCancelable(false)
						.setMessage((String) msg.obj)
						.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// One mic is created per video slot, using the bitrate of
										// the mic at the same index. The mic list must therefore
										// hold at least mVideoCount entries, or get(i) throws. An
										// empty mic list sets mVideoCount to 0, which disables
										// frame drawing in case 355.
										logoutRoom();
										mHandler.sendEmptyMessage(4);
									}
								}).show();
				break;

			// 禁言及权限变更
			case 256:
				if (!haveLogout()) {
					// obj must be an Object[] holding the user id at [0] and a Byte code at [1].
					// Codes 12 and 13 set or clear the gad flag, and codes 10 and 11 set power to
					// 4 or 0. Any other code changes nothing.
					Object[] arrBanSpeech = (Object[]) msg.obj;
					notifyMsgList();
					// The user map is keyed by the id's decimal string, so the id is concatenated
					// with "" before lookup.
					UserInfo userBanSpeech = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + arrBanSpeech[0]);
					if (userBanSpeech != null) {
						if ((Byte) arrBanSpeech[1] == 12) {
							userBanSpeech.setGad(true);
						} else if ((Byte) arrBanSpeech[1] == 13) {
							userBanSpeech.setGad(false);
						} else if ((Byte) arrBanSpeech[1] == 10) {
							userBanSpeech.setMbyPower((short) 4);
						} else if ((Byte) arrBanSpeech[1] == 11) {
							userBanSpeech.setMbyPower((short) 0);
						}
					}
				}
				break;

			// 在个人私信列表中接受私信
			case 257:
				if (!haveLogout()) {
					// obj is a long[] of two ids. The unread count is refreshed only when element
					// [1] equals the local user's id.
					long[] nPrivateUserId = (long[]) msg.obj;
					notifyPrivateMsgList(nPrivateUserId[1], nPrivateUserId[0]);
					notifyMsgList();
					notifyLatestList(nPrivateUserId[1], nPrivateUserId[0]);
					// 更新未读私信数目
					if (nPrivateUserId[1] == AppKernelManager.localUserInfo.getAiUserId())
						updateNoReadCount();
				}
				break;

			// 刷新消息列表
			case 258:
				if(mAdpMsg!=null)
				mAdpMsg.notifyDataSetChanged();
				
				break;
			// 实时刷新消息列表
			case 259:
				notifyMsgList();
				
				break;

			// 接受私信
			case 262:
				// The gift panel is shown only when neither it nor mRtlFrame is already on screen.
				if (!(mLinGift.isShown()) && !(mRtlFrame.isShown()))
					showGift();

				long[] nPrivateUserId262 = (long[]) msg.obj;
				notifyPrivateMsgList(nPrivateUserId262[1], nPrivateUserId262[0]);
				notifyLatestList(nPrivateUserId262[1], nPrivateUserId262[0]);
				// 更新未读私信数目
				if (nPrivateUserId262[1] == AppKernelManager.localUserInfo.getAiUserId())
					updateNoReadCount();
				break;

			// 接受私信
			case 264:
				if (!(mLinGift.isShown()) && !(mRtlFrame.isShown()))
					showGift();

				long[] nPrivateUserId263 = (long[]) msg.obj;
				notifyPrivateMsgList(nPrivateUserId263[1], nPrivateUserId263[0]);
				notifyLatestList(nPrivateUserId263[1], nPrivateUserId263[0]);
				// 更新未读私信数目
				if (nPrivateUserId263[1] == AppKernelManager.localUserInfo.getAiUserId())
					updateNoReadCount();
				break;
				
			// 发送私信
			case 263:				
				if (!(mLinGift.isShown()) && !(mRtlFrame.isShown()))
					showGift();

				long[] nPrivateUserId264 = (long[]) msg.obj;
				// This works from the currently chosen recipient, not from msg.obj, so
				// mIndexChooseUser must be a valid index into mArrDropChooseUser.
				notifyPrivateMsgList(AppKernelManager.localUserInfo.getAiUserId(), mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID());
				notifyLatestList(AppKernelManager.localUserInfo.getAiUserId(), -1L);
				updateNoReadCount();
				break;

			// 记录本地私信并刷新私信列表
			case 265:
				// This records the text just sent as a local private message, stamped with the
				// current time and marked read so it does not add to the unread count.
				InfoMsgI infoMsg = new InfoMsgI();
				infoMsg.setMsg((String) msg.obj);
				infoMsg.setTime(new Date().getTime());
				infoMsg.setRead(true);
				UtilSina.updateMsgMap(infoMsg, mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()+"", false);
				notifyPrivateMsgList(AppKernelManager.localUserInfo.getAiUserId(), mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID());
				break;

			// 送礼结果
			case 266:
				// arg1 is the gift result code. Code 1 means success and updates the balance and
				// the visible message list. Codes without a case show nothing.
				switch (msg.arg1) {
				case 0:					
					Toast.makeText(_context, R.string.roommain_error_gift_0, Toast.LENGTH_SHORT).show();
					break;

				// 发送成功
				case 1:					
					mPopViewTxtValue.setText(AppKernelManager.localUserInfo.getValuesum()+"");
					Toast.makeText(_context, R.string.roommain_error_gift_1, Toast.LENGTH_SHORT).show();
					if (isMsgPirvate) {
						// If the private list already has an adapter with data, only a refresh is
						// needed. Otherwise the chosen user's messages are bound, but only when
						// the map holds an entry for them; if not, the list is left unchanged.
						if (mLstMsgPrivate.getAdapter() != null && mAdpMsgPrivate.getData() != null && mAdpMsgPrivate.getData().size() > 0) {
							mAdpMsgPrivate.notifyDataSetChanged();
						} else {
							if (AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()+"") != null) {
								mAdpMsgPrivate.setData(AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()+""), 
										mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()+"");
								mLstMsgPrivate.setAdapter(mAdpMsgPrivate);
							}
						}
					}else{
						if(mAdpMsg != null)
						mAdpMsg.notifyDataSetChanged();
					}
					
					break;

				case 2:
					Toast.makeText(_context, R.string.roommain_error_gift_2, Toast.LENGTH_SHORT).show();
					break;

				case 3:
					Toast.makeText(_context, R.string.roommain_error_gift_3, Toast.LENGTH_SHORT).show();
					break;

				case 4:
					Toast.makeText(_context, R.string.roommain_error_gift_4, Toast.LENGTH_SHORT).show();
					break;

				case 5:
					Toast.makeText(_context, R.string.roommain_error_gift_5, Toast.LENGTH_SHORT).show();
					break;

				case 6:
					Toast.makeText(_context, R.string.roommain_error_gift_6, Toast.LENGTH_SHORT).show();
					break;

				case 7:
					Toast.makeText(_context, R.string.roommain_error_gift_7, Toast.LENGTH_SHORT).show();
					break;

				case 8:
					Toast.makeText(_context, R.string.roommain_error_gift_8, Toast.LENGTH_SHORT).show();
					break;

				case 9:
					Toast.makeText(_context, R.string.roommain_error_gift_9, Toast.LENGTH_SHORT).show();
					break;
				case 10:
					Toast.makeText(_context, R.string.roommain_error_gift_10, Toast.LENGTH_SHORT).show();
					break;
				case 14:
					Toast.makeText(_context, R.string.roommain_error_gift_14, Toast.LENGTH_SHORT).show();
					break;
				case 15:
					Toast.makeText(_context, R.string.roommain_error_gift_15, Toast.LENGTH_SHORT).show();
					break;
				case 16:
					Toast.makeText(_context, R.string.roommain_error_gift_16, Toast.LENGTH_SHORT).show();
					break;
				case 17:
					Toast.makeText(_context, R.string.roommain_error_gift_17, Toast.LENGTH_SHORT).show();
					break;
				}

				break;

			case 268:
				isHideLinShow = true;				
				// 修改权限列表显示可隐身								
				AppKernelManager.localUserInfo.setMbyPower(AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(AppKernelManager.localUserInfo.getAiUserId()+"").getMbyPower());
				addGame(getString(R.string.roommain_more_wage), R.drawable.room_more_wage);	
				break;

			// 接受私信
			case 269:
				long[] nPrivateUserId3 = (long[]) msg.obj;
				notifyPrivateMsgList(nPrivateUserId3[1], nPrivateUserId3[0]);
				notifyMsgList();
				notifyLatestList(nPrivateUserId3[1], nPrivateUserId3[0]);
				// 更新未读私信数目
				if (nPrivateUserId3[1] == AppKernelManager.localUserInfo
						.getAiUserId())
					updateNoReadCount();

				break;
				
			// 显示幸运消息
			case 270:
				// If a luck message is already showing, its pending hide is cancelled and the
				// message is hidden first. Without this, the earlier 3000 ms timer would clear the
				// new text early.
				if (isLuck) {
					mHandler.removeCallbacks(mLuckMsgGoneThread);
					txtGone();
				}
				isLuck = true;
				mTxtLuck.setVisibility(View.VISIBLE);
				mTxtLuck.setText((String) msg.obj);				
				Animation shakeAnimation = AnimationUtils.loadAnimation(
						_context, R.anim.shake);
				mTxtLuck.startAnimation(shakeAnimation);
				
				// The message hides itself 3000 ms after it appears.
				mHandler.postDelayed(mLuckMsgGoneThread, 3000L);
				break;

			// 更新个人信息
			case 112:
				setUserInfo((InfoLocalUser) msg.obj);
				break;

			case 300:
				if (isMsgPirvate) {
					if (mLstMsgPrivate.getAdapter() != null && mAdpMsgPrivate.getData() != null && mAdpMsgPrivate.getData().size() > 0) {
						mAdpMsgPrivate.notifyDataSetChanged();
					} else {
						if (AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()+"") != null) {
							mAdpMsgPrivate.setData(AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()+""), 
									mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()+"");
							mLstMsgPrivate.setAdapter(mAdpMsgPrivate);
						}
					}
				}else{
					if(mAdpMsg!=null)
					mAdpMsg.notifyDataSetChanged();
				}
				break;

			case 301:
				if (mIndexShow == 1) {
					if (mCbxPrivate.isChecked()) {
						showPrivateView(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID());
					} else {
						mAdpMsg.notifyDataSetChanged();
					}
								
				}else{
					if (mLstMsgPrivate.getAdapter() != null && mAdpMsgPrivate.getData() != null && mAdpMsgPrivate.getData().size() > 0) {
						mAdpMsgPrivate.notifyDataSetChanged();
					} else {
						if (AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()+"") != null) {
							mAdpMsgPrivate.setData(AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()+""), 
									mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()+"");
							mLstMsgPrivate.setAdapter(mAdpMsgPrivate);
						}
					}
				}
				
				break;

			// 左侧菜单隐身
			case 302:
				if(mLinMenu != null){
					if((Boolean)msg.obj){
						((Button)mLinMenu.findViewById(R.id.com_mydialog_btn_menu_hide)).setText(R.string.roommain_txt_hidecancle);
						Toast.makeText(_context, R.string.roommain_msg_hideok, Toast.LENGTH_SHORT).show();
					}else{
						((Button)mLinMenu.findViewById(R.id.com_mydialog_btn_menu_hide)).setText(R.string.roommain_txt_hide);
						Toast.makeText(_context, R.string.roommain_msg_canclehideok, Toast.LENGTH_SHORT).show();
					}
				}
				break;

			// toast提示
			case 303:
				Toast.makeText(_context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;

			// 左侧菜单收藏房间
			case 304:
				if(mLinMenu != null){
					if((Boolean)msg.obj){
						Toast.makeText(_context, R.string.roommain_msg_storeroom, Toast.LENGTH_SHORT).show();
						isStore = true;
						((Button)mLinMenu.findViewById(R.id.com_mydialog_btn_menu_store)).setText(R.string.roommain_txt_storeroomcancle);
					}else{
						Toast.makeText(_context, R.string.roommain_msg_storeroomcancle, Toast.LENGTH_SHORT).show();
						isStore = false;
						((Button)mLinMenu.findViewById(R.id.com_mydialog_btn_menu_store)).setText(R.string.roommain_txt_storeroom);
					}
				}
				break;

			// toast提示（字符串资源）
			case 306:
				Toast.makeText(_context, msg.arg1, Toast.LENGTH_SHORT).show();
				break;

			// 礼物档次不够，升级
			case 307:
				showNotEnough();
				mPopViewBtnSend.setEnabled(true);
				
				break;

			// 隐身
			case 309:
				showHide();
				mPopViewBtnSend.setEnabled(true);				
				break;

			// 追加房间列表
			case 207:
				ArrayList<InfoRoom> arrRoom = (ArrayList<InfoRoom>) msg.obj;
				// Received rooms are appended to the current list, which is not cleared first.
				mArrRoom.addAll(arrRoom);			
				mAdpRoom.notifyDataSetChanged();
				break;

			// 初始化视频失败
			case 351:
				Toast.makeText(_context, R.string.roommain_error_initvideo, Toast.LENGTH_SHORT).show();
				break;

			// 初始化视频画面:数量				
			case 358:				
				// There is always one screen more than the number of videos; with 2 videos the
				// ScrollLayout gets 3 screens.
				mVideoCount = msg.arg1;		
				mSrl.setmScreenCount(mVideoCount+1);				
				// Image views beyond the video count are hidden. A count of 3 or more leaves all
				// of them visible.
				switch (mVideoCount) {
				case 1:
					mImgVideo02.setVisibility(View.GONE);
					mImgVideo03.setVisibility(View.GONE);
					break;
				case 2:
					mImgVideo03.setVisibility(View.GONE);
					break;

				default:
					break;
				}				
				TaskManager.meidaOpen(mHandler);
				// The progress bar is hidden only when the video alert is on and the connection is
				// mobile.
				if (Constant.isVideoAlert && UtilNet.isMobileNetWrok(_context) && mPrgVideo != null) {
					mPrgVideo.setVisibility(View.GONE);
				}
				break;

			// 初始化视频画面：名称
			case 359:
				setVideoName();				
				break;

			// 视频消息
			case 355:
				// A frame is drawn only when all of these hold: bundle data exists, no fling is in
				// progress, the current screen is below the video count, and that screen is open.
				// With mVideoCount at 0 every frame is dropped.
				if (bundle != null && !isFling && mVideoCurrent < mVideoCount && videoOpen[mVideoCurrent]) {
					int[] videoBuffer = bundle.getIntArray("videoBuffer");
					int index = bundle.getInt("index");
					int width = bundle.getInt("width");
					int height = bundle.getInt("height");	
					// Frames for screens other than the one on view are discarded, not cached.
					if (index == mVideoCurrent) {	
						
						// The int array must hold at least width * height pixels; 320 x 240 needs
						// 76800 entries. RGB_565 uses 2 bytes per pixel instead of 4.
						Bitmap bitmap = Bitmap.createBitmap(videoBuffer, width,
								height, Bitmap.Config.RGB_565);
						// 防止返回获取图像时getVideoImg(index)为空
						if (getVideoImg(index) != null) {			
							getVideoImg(index).setScaleType(ImageView.ScaleType.FIT_XY);
							getVideoImg(index).setImageBitmap(bitmap);
							hidePrg();
							// The new bitmap is handed to the ImageView before any old one is
							// recycled, so the view is never left pointing at a recycled bitmap.
							// The current screen's list is emptied and refilled with the new
							// frame. The other two lists are cut down to their last entry, which
							// is the most recent frame added for that screen.
							switch (mVideoCurrent) {
							case 0:								
								for(SoftReference<Bitmap> softBmp : mCacheBmp2){
									if(softBmp != null){
										if(mCacheBmp2.indexOf(softBmp) != mCacheBmp2.size() - 1){
											if(softBmp.get() != null){
												softBmp.get().recycle();
											}
											mCacheBmp2.remove(softBmp);
										}										
									}
								}
								for(SoftReference<Bitmap> softBmp : mCacheBmp3){
									if(softBmp != null){
										if(mCacheBmp3.indexOf(softBmp) != mCacheBmp3.size() - 1){
											if(softBmp.get() != null){
												softBmp.get().recycle();
											}
											mCacheBmp3.remove(softBmp);
										}										
									}									
								}
								Iterator<SoftReference<Bitmap>> iteratorBmp = mCacheBmp.iterator();
								while (iteratorBmp.hasNext()) {
									SoftReference<Bitmap> softBmp = iteratorBmp.next();
									if (softBmp != null) {
										if (softBmp.get() != null) {
											softBmp.get().recycle();
										}
										iteratorBmp.remove();
									}
								}
								mCacheBmp.add(new SoftReference<Bitmap>(bitmap));
								break;
							case 1:
								for(SoftReference<Bitmap> softBmp : mCacheBmp){
									if(softBmp != null){
										if(mCacheBmp.indexOf(softBmp) != mCacheBmp.size() - 1){
											if(softBmp.get() != null){
												softBmp.get().recycle();
											}
											mCacheBmp.remove(softBmp);
										}										
									}
								}
								for(SoftReference<Bitmap> softBmp : mCacheBmp3){
									if(softBmp != null){
										if(mCacheBmp3.indexOf(softBmp) != mCacheBmp3.size() - 1){
											if(softBmp.get() != null){
												softBmp.get().recycle();
											}
											mCacheBmp3.remove(softBmp);
										}										
									}								
								}
								Iterator<SoftReference<Bitmap>> iteratorBmp2 = mCacheBmp2.iterator();
								while (iteratorBmp2.hasNext()) {
									SoftReference<Bitmap> softBmp = iteratorBmp2.next();
									if (softBmp != null) {
										if (softBmp.get() != null) {
											softBmp.get().recycle();
										}
										iteratorBmp2.remove();
									}
								}
								mCacheBmp2.add(new SoftReference<Bitmap>(bitmap));
								break;
							case 2:
								for(SoftReference<Bitmap> softBmp : mCacheBmp2){
									if(softBmp != null){
										if(mCacheBmp2.indexOf(softBmp) != mCacheBmp2.size() - 1){
											if(softBmp.get() != null){
												softBmp.get().recycle();
											}
											mCacheBmp2.remove(softBmp);
										}										
									}
								}
								for (SoftReference<Bitmap> softBmp : mCacheBmp) {
									if (softBmp != null) {
										if (mCacheBmp.indexOf(softBmp) != mCacheBmp.size() - 1) {
											if (softBmp.get() != null) {
												softBmp.get().recycle();
											}
											mCacheBmp.remove(softBmp);
										}
									}
								}
								
								Iterator<SoftReference<Bitmap>> iteratorBmp3 = mCacheBmp3.iterator();
								while (iteratorBmp3.hasNext()) {
									SoftReference<Bitmap> softBmp = iteratorBmp3.next();
									if (softBmp != null) {
										if (softBmp.get() != null) {
											softBmp.get().recycle();
										}
										iteratorBmp3.remove();
									}
								}
								mCacheBmp3.add(new SoftReference<Bitmap>(bitmap));
								break;

							default:
								break;
							}
						}
					}
				}
				break;

			// 刷新消息列表
			case 356:
				if(mAdpMsg!=null)
				mAdpMsg.notifyDataSetChanged();
				break;

			// 更新分组信息
			case 357:
				updateGroupStr(0);
				// The adapter is refreshed only when the user panel shows list 0.
				if (mIndexShow == 3 && mIndexUserShow == 0 && mAdpUser != null) {
					mAdpUser.notifyDataSetChanged();
				}
				break;

			// 关闭视频
			case 360:
				// When the video alert is on and the connection is mobile, any screen may be
				// closed, including the one on view. Otherwise the screen on view is kept open.
				if (Constant.isVideoAlert && UtilNet.isMobileNetWrok(_context)) {
					closeVideo(msg.arg1);
				}else{
					if (msg.arg1 != mVideoCurrent) {
						closeVideo(msg.arg1);
					}
				}
				break;

			case 361:
				Toast.makeText(_context, "上麦成功-->" + msg.arg1, Toast.LENGTH_SHORT).show();
				break;

			// 游戏,游戏蛋
			case 20:
				// The egg dialog is built once and reused on later messages.
				if (mDlgGameEgg == null) {
					mDlgGameEgg = new MyDialog(_context);
					mDlgGameEgg.setContentView(mViewGameEgg);
				}
				mDlgGameEgg.show();
				break;

			// 显示分享
			case 18:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				showShareView();
				break;

			// 提示登录
			case 16:
				new AlertDialog.Builder(_context) 
						.setCancelable(true)
						.setMessage(getString(R.string.roommain_msg_guestdialog))
						.setNegativeButton(R.string.livinglogin_btn_regist, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,int which) {									
									}
								}).setPositiveButton(R.string.livinglogin_btn_cancle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				break;

			// 显示底部消息发送按钮
			case 19:
				// Case 17 sets isTxtUserClick to skip the next showMsgSend, and the flag is
				// cleared here so only one call is skipped.
				if (!isTxtUserClick)
					showMsgSend();

				isTxtUserClick = false;
				
				break;
				
			case 11:
				// In the chat view or in private mode, this hides the switch bar and the message
				// list, closes the face panel, and moves focus to the input box. In the user panel
				// only the switch bar is hidden.
				if (mIndexShow == 1 || isMsgPirvate) {
					mLinBottomSwitch.setVisibility(View.GONE);
					mLinMsgLst.setVisibility(View.INVISIBLE);
					mLinBottomMsgChoose.setVisibility(View.VISIBLE);
					if (isFaceShow) {
						isFaceShow = false;
						mLinFace.setVisibility(View.GONE);
						mBtnFace.setBackgroundResource(R.drawable.room_main_xml_face);
					}
					mLinBottomMsgSend.setBackgroundResource(R.drawable.room_main2_edt_bg);
					mLinBottom.setVisibility(View.VISIBLE);
					mEdtMsg.setFocusable(true);
					mEdtMsg.requestFocus();
				} else if(mIndexShow == 3){
					if(mLinBottomSwitch.isShown())
						mLinBottomSwitch.setVisibility(View.GONE);
					mLinBottomMsgSend.setBackgroundResource(R.drawable.room_main2_edt_bg);
				}
				
				break;
			case 12:
				// isFaceClickOnSoft swallows exactly one restore pass and is reset, so the next
				// message 12 runs normally.
				if (isFaceClickOnSoft) {
					isFaceClickOnSoft = false;
					return;
				}
				if (mIndexShow == 1 || isMsgPirvate) {
					if (!mLinFace.isShown() && !mLinBottomSwitch.isShown()) {
						mLinBottomSwitch.setVisibility(View.VISIBLE);
						mEdtMsg.clearFocus();
					}
					if (!mLinMsgLst.isShown()) {
						mLinMsgLst.setVisibility(View.VISIBLE);
						mLinBottom.setBackgroundResource(R.drawable.room_main2_bg);
					}
					if (!mLinBottomMsgChoose.isShown())
						mLinBottomMsgChoose.setVisibility(View.VISIBLE);
					mLinBottomMsgSend.setBackgroundColor(Color.TRANSPARENT);
				}else if (mIndexShow == 3){
					if(!mLinBottomSwitch.isShown()){
						mLinBottomSwitch.setVisibility(View.VISIBLE);
					}
					if (!mLinMsgLst.isShown()) {
						mLinMsgLst.setVisibility(View.VISIBLE);
					}
					if (!mLinBottomMsgChoose.isShown())
						mLinBottomMsgChoose.setVisibility(View.VISIBLE);
				}
				break;
				
			// 显示消息发送按钮
			case 17:
				isTxtUserClick = true;
				UserInfo user = (UserInfo) msg.obj;
				// The user is added to the recipient list only if contains() finds no equal entry.
				// The selected index is then taken from the list, so it points at the existing
				// entry either way.
				if (!mArrDropChooseUser.contains(user)) {
					mArrDropChooseUser.add(user);
					mAdpDropChooseUser.notifyDataSetChanged();					
				} 
				mBtnChooseUser.setText(user.getMpszNickName());
				mIndexChooseUser = mArrDropChooseUser.indexOf(user);
				if (!mLinBottomMsgSend.isShown())
					showMsgSend();
				break;
				
			default:
				break;
			}
		}

	};
}
