package com.sina.show.ktv.activity;

import com.sina.show.utils.LogUtil;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.ComparatorUser;
import com.sina.show.info.InfoGame;
import com.sina.show.info.InfoGift;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpGridRoomMore;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainChat;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainUserSearch;
import com.sina.show.ktv.activity.custom.MyGridViewVideo;
import com.sina.show.ktv.activity.custom.MyLinearLayoutForListChatClick;
import com.sina.show.ktv.activity.custom.MyListViewClick;
import com.sina.show.ktv.activity.custom.MyRelativeLayout;
import com.sina.show.ktv.activity.custom.ScrollLayout;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import sinashow1android.info.MicInfo;
import sinashow1android.info.UserInfo;

public class RoomMainActivity extends BaseActivity implements BaseInterface,
		View.OnClickListener, AdapterView.OnItemClickListener, MyRelativeLayout.OnResizeListener,
		ScrollLayout.onImageChange, MyGridViewVideo.OnItemClickListenerCustom, Animation.AnimationListener,
		AdapterView.OnItemSelectedListener, MyLinearLayoutForListChatClick.OnClickLinearLayoutListener {
	
	private static final String TAG = RoomMainActivity.class.getSimpleName();
	/**
	 * These lists are kept in order by mCmp after initUserList sorts them. A user is added only
	 * once, matched by equals.
	 */
	private ArrayList<UserInfo> mArrUserManager;
	private ArrayList<UserInfo> mArrUserAll;
	private ComparatorUser mCmp = new ComparatorUser();
	private RelativeLayout mRtlFrame;
	private LinearLayout mLinVideoControl;
	private LinearLayout mLinUserList, mLinUser, mLinLatest, mLinMsg;
	private ScrollView mLinUserData;
	private ListView mLstUser;
	private boolean isUserInited, isMsgPirvate, isChooseBtnClick,
			isFaceShow;
	private AdpListRoomMainUserSearch mAdpUser;
	private int mIndexShow,mIndexShowLast;

	private ImageView mImgNoReadCount;
	private boolean isUserDataShow,isUserDataShowPirvate;
	private long mUserIdShowData, mUserIdShowDataPrivate;

	private Animation mAnimBgTopOut, mAnimBgBottomOut;

	private InputMethodManager imm;

	private AlertDialog mDlgMenu;
	private LinearLayout mLinMenu;
	private boolean isStore;
	private boolean isHideLinShow;
	private Context _context;
	private ProgressDialog _dialog;
	private EditText mEdtMsg;
	private RelativeLayout mRltMsgPrivate;
	
	private TextView mTxtUserDataName, mTxtUserDataId, mTxtUserDataAge,
	mTxtUserDataWhere, mTxtUserDataMood;
	private ImageView mImgUserDataPhoto, mImgUserDataVip, mImgUserDataSex,
			mImgUserDataManager, mImgUserDataHasCamera;
	private ArrayList<InfoGift> mArrGift;
	private int mIndexGiftType;
	private Button mBtnChooseUser;

	private LinearLayout mLinFace, mLinBottomMsgSend;
	private ImageButton mBtnFace;

	/** 加载更多view数据源 */
	private ArrayList<InfoGame> mArrMore;
	private AdpGridRoomMore mAdpMore;
	private int mVideoCount;

	/** 是否为有效的麦上用户 */
	private boolean isValidUser(long userID) {
		// The ids 0, 8001, 8002 and 8003 are not treated as real speakers.
		if (userID == 0 || userID == 8001 || userID == 8002 || userID == 8003) {
			return false;
		}
		return true;
	}

	private boolean isValidUser() {
		// If the mic list has fewer entries than mVideoCount, the current slot counts as valid. If
		// mVideoCurrent is past the end of the list, it is invalid.
		if (AppKernelManager.localUserInfo.getInfoRoom().getMicList().size() >= mVideoCount) {
			if (mVideoCurrent >= AppKernelManager.localUserInfo.getInfoRoom()
					.getMicList().size())
				return false;
			else {
				MicInfo info = AppKernelManager.localUserInfo.getInfoRoom()
						.getMicList().get(mVideoCurrent);
				return isValidUser(info.getmSpeaker().getMi64SpeakerUserID());
			}
		} else {
			return true;
		}
	}

	private boolean isValidUser(int index) {
		if (AppKernelManager.localUserInfo.getInfoRoom().getMicList().size() >= mVideoCount) {
			if (mVideoCurrent >= AppKernelManager.localUserInfo.getInfoRoom()
					.getMicList().size())
				return false;
			else {
				MicInfo info = AppKernelManager.localUserInfo.getInfoRoom()
						.getMicList().get(index);
				return isValidUser(info.getmSpeaker().getMi64SpeakerUserID());
			}
		} else {
			return true;
		}
	}

	/** gridview 视频变化 */
	private ImageView mImgVideo01, mImgVideo02, mImgVideo03;
	/** 视频切换的列表记录 */
	private int mVideoCurrent;
	private RelativeLayout mLinVideo;

	private MyListViewClick mLstMsg;
	private AdpListRoomMainChat mAdpLatest;

	/** 截取视频区域图像并转为 PNG 数据 */
	private byte[] cutPicture() {
		Bitmap bitmap = cutPicture2();
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/** 截取视频区域图像 */
	private Bitmap cutPicture2() {
		// The cache must be built and copied before it is disabled again, because disabling it
		// releases the cached bitmap.
		mLinVideo.setDrawingCacheEnabled(true);
		mLinVideo.buildDrawingCache();
		Bitmap bitmapOld = mLinVideo.getDrawingCache();
		Bitmap bitmapNew = Bitmap.createBitmap(bitmapOld);
		mLinVideo.setDrawingCacheEnabled(false);
		// The result is always 176x144, whatever the view size, scaled without filtering.
		bitmapNew = Bitmap.createScaledBitmap(bitmapNew, 176, 144, false);
		return bitmapNew;
	}

	/** 根据索引获取麦序名称 */
	private String getMicTxt(int index) {
		String _sign = null;
		switch (index) {
		case 0:
			_sign = getString(R.string.roommain_str_mic1);
			break;
		case 1:
			_sign = getString(R.string.roommain_str_mic2);
			break;
		case 2:
			_sign = getString(R.string.roommain_str_mic3);
			break;
		
		}
		return _sign;
	}
	
	/** 获取礼物数据 */
	private void getGiftByType() {
		mArrGift.clear();
		if (AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() != null) {
			Iterator<InfoGift> itorGift = AppKernelManager.localUserInfo
					.getInfoRoom().getGiftMap().values().iterator();
			while (itorGift.hasNext()) {
				InfoGift info = itorGift.next();
				if (info.getpId() == mIndexGiftType) {
					mArrGift.add(info);
				}
			}
		}
	}

	/** 获取 每组的标题 及人数 */
	private String getUserGroupStr(int index) {
		String str = "";
		switch (index) {
		case 0:
			str = getString(R.string.roommain_user_mic);
			break;
		case 1:
			str = getString(R.string.roommain_user_manager);
			break;
		case 2:
			str = getString(R.string.roommain_user_all);
			break;
		case 4:
			str = getString(R.string.roommain_user_me);
			break;
		}
		return str + "(" + getUserListSize(index) + ")";
	}

	/** 获取 每组的人数 */
	private int getUserListSize(int index) {
		int size = 0;
		switch (index) {
		case 0:
			size = AppKernelManager.localUserInfo.getInfoRoom()
					.getMicOrderList().size();
			break;
		case 1:
			for (UserInfo item : mArrUserManager) {
				if (!item.isLeave()) {
					size += 1;
				}
			}
			break;
		case 2:
			for (UserInfo item : mArrUserAll) {
				if (!item.isLeave()) {
					size += 1;
				}
			}
			updateUserBtnView(size);
			break;
		
		case 4:
			size = 1;
			break;
		}
		return size;
	}

	/** 添加用户至对应列表，已存在则移至末尾 */
	private boolean addUser(int index, UserInfo info, boolean isUpdate) {
		switch (index) {
		case 1:
			if (info.getMbyPower() == 0) {
				return false;
			}
			if (!mArrUserManager.contains(info)) {
				mArrUserManager.add(info);
				if (isUpdate) {
					updateGroupStr(1);
				}
			} else {
				addUserForHide(index, info);
			}
			return true;
		case 2:
			if (!mArrUserAll.contains(info)) {
				mArrUserAll.add(info);
				if (isUpdate) {
					updateGroupStr(2);
				}
			} else {
				addUserForHide(index, info);
			}
			return true;
		default:
			return false;
		}
	}
	
	/** 初始话 主界面 userlist 至数源中 */
	private void initUserList() {
		// Without a room or with no users, nothing is initialised and isUserInited stays false.
		if (AppKernelManager.localUserInfo.getInfoRoom() == null
				|| AppKernelManager.localUserInfo.getInfoRoom().getUserMap().size() <= 0)
			return;

		isUserInited = true;
		Iterator<Map.Entry<String, UserInfo>> itor = AppKernelManager.localUserInfo
				.getInfoRoom().getUserMap().entrySet().iterator();
		LogUtil.log(TAG, "AppKernelManager.localUserInfo.getInfoRoom().getUserMap().size(): " + AppKernelManager.localUserInfo
				.getInfoRoom().getUserMap().size() );
		while (itor.hasNext()) {
			try {

				Map.Entry<String, UserInfo> en = itor.next();
				UserInfo info = en.getValue();
				addUser(1, info, false);
				addUser(2, info, false);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

		}
		// Users are added unsorted and sorted only once here, so each add does not have to
		// re-sort.
		Collections.sort(mArrUserManager, mCmp);
		Collections.sort(mArrUserAll, mCmp);

		updateGroupStr(0);
		updateGroupStr(1);
		updateGroupStr(2);

		mAdpUser = new AdpListRoomMainUserSearch(_context, AppKernelManager.localUserInfo
				.getInfoRoom().getMicOrderList());
		mLstUser.setAdapter(mAdpUser);

		mHandler.sendEmptyMessage(13);
	}

	/** 关闭视频 */
	private void closeVideo(int index) {
		TaskManager.meidaCloseVideo(index);
	}

	/** 关闭音频 */
	private void closeAudio(int index) {
		TaskManager.meidaCloseAudio(index);
	}

	/** 隐藏视频加载进度 */
	private void hidePrg() {
		if (mPrgVideo != null && mPrgVideo.isShown()) {
			mPrgVideo.setVisibility(View.GONE);
		}
	}

	private ImageView getVideoImg(int index) {
		switch (index) {
		case 0:
			return mImgVideo01;

		case 1:
			return mImgVideo02;

		case 2:
			return mImgVideo03;
		
		default:
			return null;
		}
	}

	/** 添加游戏 */
	private void addGame(String _str, int _pic) {
		InfoGame game = new InfoGame();
		game.setPic(_pic);
		game.setName(_str);
		if (!mArrMore.contains(game)) {
			mArrMore.add(game);
			if (mAdpMore != null) {
				mAdpMore.notifyDataSetChanged();
			}
		}
	}

	/** 是否已退出房间 */
	private boolean haveLogout() {
		return AppKernelManager.localUserInfo.getInfoRoom() == null;
	}

	/** 退出登陆 */
	private void logoutRoom() {

		// One dialog is created and reused. It cannot be cancelled, so it stays up until the
		// logout result arrives.
		if (_dialog == null)
			_dialog = new ProgressDialog(_context);

		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(false);
		_dialog.show();

		// Pending messages 16 and 20 are dropped so they are not handled once logout has started.
		mHandler.removeMessages(16);
		mHandler.removeMessages(20);
		TaskManager.roomLogout(mHandler);
	}

	/** 隐藏 发送栏 */
	private void hideMsgSend() {
		mLinBottomMsgSend.setVisibility(View.GONE);
	}

	/** 隐藏 键盘 及表情 */
	private void hideSoft() {
		// If the face panel is open, only the panel is closed. The soft keyboard is hidden only
		// when no panel is showing.
		if (mLinFace.isShown()) {
			isFaceShow = false;
			mBtnFace.setBackgroundResource(R.drawable.room_main_xml_face);
			mLinFace.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(12);
			mLinBottomMsgSend.setBackgroundColor(0);
		} else {
			imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
		}
	}

	/** 隐藏 视频上下title */
	private void hideTitle() {
		mRtlFrame.startAnimation(mAnimBgTopOut);
		mLinVideoControl.startAnimation(mAnimBgBottomOut);
	}

	/** 菜单栏 */
	private void menuView() {
		// After the first build, the dialog is only shown again. The hide and store labels keep
		// the text they were given at that time.
		if (mDlgMenu != null) {
			mDlgMenu.show();
		} else {
			if (mLinMenu == null) {
				mLinMenu = (LinearLayout) LinearLayout.inflate(_context,
						R.layout.com_mydialog_menu, null);
				mLinMenu.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			}

			// Hide
			LinearLayout linHide = (LinearLayout) mLinMenu
					.findViewById(R.id.com_mydialog_lin_menu_hide);
			if (isHideLinShow) {
				linHide.setVisibility(View.VISIBLE);
			} else {
				linHide.setVisibility(View.GONE);
			}

			final Button btnHide = (Button) mLinMenu
					.findViewById(R.id.com_mydialog_btn_menu_hide);
			// This expects the local user to be in the room's user map, keyed by the user id as a
			// decimal string.
			if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
					.get(AppKernelManager.localUserInfo.getAiUserId()+"").isHide()) {
				btnHide.setText(getString(R.string.roommain_txt_hidecancle));
			} else {
				btnHide.setText(getString(R.string.roommain_txt_hide));
			}
			btnHide.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDlgMenu != null && mDlgMenu.isShowing()) {
						mDlgMenu.dismiss();
					}
					TaskManager.userHideChange(mHandler);				
				}
			});

			// store
			Button btnStore = (Button) mLinMenu
					.findViewById(R.id.com_mydialog_btn_menu_store);
			if (isStore) {
				btnStore.setText(getString(R.string.roommain_txt_storeroomcancle));
			} else {
				btnStore.setText(getString(R.string.roommain_txt_storeroom));
			}
			btnStore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDlgMenu != null && mDlgMenu.isShowing()) {
						mDlgMenu.dismiss();
					}
						// Guests only see a message here, and no request is sent.
						if(Constant.isGuest){
							Toast.makeText(_context, R.string.msg_guest , Toast.LENGTH_SHORT).show();
							return ;
						 }
							// Slot 0 holds the current stored state and slot 1 the room id
							// narrowed to int.
							Object[] _valueStore=new Object[2];
							_valueStore[0]=isStore;
							_valueStore[1]=(int)AppKernelManager.localUserInfo.getInfoRoom().getId();
							TaskManager.roomStoreChange(mHandler, _valueStore);
					
				}
			});

			// gift
			LinearLayout linGift = (LinearLayout) mLinMenu
					.findViewById(R.id.com_mydialog_lin_menu_gift);
			Button btnGift = (Button) mLinMenu
					.findViewById(R.id.com_mydialog_btn_menu_gift);
			if (AppKernelManager.localUserInfo.getInfoRoom().isShowGiftMsg()) {
				btnGift.setText(getString(R.string.roommain_txt_shieldgift));
			} else { 
				btnGift.setText(getString(R.string.roommain_txt_showgift));
			}
			
			btnGift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDlgMenu != null && mDlgMenu.isShowing()) {
						mDlgMenu.dismiss();
					}
					if(Constant.isGuest){
						Toast.makeText(_context, R.string.msg_guest , Toast.LENGTH_SHORT).show();
					}else{
						UserInfo userinfo = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(AppKernelManager.localUserInfo.getAiUserId()+"");
						// Only peers or users with a nonzero VIP level may toggle this. Hiding
						// gift messages also clears the pending gift list.
						if (userinfo.isPeer() || userinfo.getMiVipLevel()!=0) {
							if (AppKernelManager.localUserInfo.getInfoRoom().isShowGiftMsg()) {
								AppKernelManager.localUserInfo.getInfoRoom().setShowGiftMsg(false);
								AppKernelManager.localUserInfo.getInfoRoom().getGiftList().clear();
								((Button) v).setText(getString(R.string.roommain_txt_showgift));
							} else {
								AppKernelManager.localUserInfo.getInfoRoom().setShowGiftMsg(true);
								((Button) v).setText(getString(R.string.roommain_txt_shieldgift));
							}
							return;
						} else {
							Toast.makeText(_context, getString(R.string.roommain_msg_novip),
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
			});

			// logout
			Button btnLogout = (Button) mLinMenu
					.findViewById(R.id.com_mydialog_btn_menu_logout);
			btnLogout.setText(getString(R.string.roommain_txt_logoutroom));
			btnLogout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDlgMenu != null && mDlgMenu.isShowing()) {
						mDlgMenu.dismiss();
					}
					// A confirmation is asked for only when the unread marker is visible,
					// reminders are enabled and the user is not a guest. Otherwise logout starts
					// at once.
					if(mImgNoReadCount.isShown()&&Constant.isRemindMsgNoRead && !Constant.isGuest){
						new AlertDialog.Builder(_context)
						.setTitle(R.string.app_name)
						.setMessage(getString(R.string.roommain_msg_noreadmsg))
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										logoutRoom();
									}
								}).show();
						}else{
							logoutRoom();
						}
				}
			});

			// cancle
			Button btnCancel = (Button) mLinMenu
					.findViewById(R.id.com_mydialog_btn_menu_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDlgMenu != null && mDlgMenu.isShowing()) {
						mDlgMenu.dismiss();
					}
				}
			});

			if (mDlgMenu == null) {
				mDlgMenu = new AlertDialog.Builder(this).setTitle("")
						.setView(mLinMenu).show();
			} else {
				mDlgMenu.show();
			}
		}
	}

	private void hideUserData() {
		// Only views 2 and 3 have their panels switched back. For any other view, only the detail
		// fields are reset. The value -1 marks that no user's data is shown.
		if (mIndexShow == 2) { //私信
			mLinUserData.setVisibility(View.GONE);
			mLinUser.setVisibility(View.GONE);
			mLinUserList.setVisibility(View.VISIBLE);
			mLinLatest.setVisibility(View.VISIBLE);
			mLinMsg.setVisibility(View.VISIBLE);
			mRltMsgPrivate.setVisibility(View.VISIBLE);
			isUserDataShowPirvate=false;
			mUserIdShowDataPrivate=-1;
		} else if (mIndexShow == 3) { //全部
			mLinUserData.setVisibility(View.GONE);
			mLinUserList.setVisibility(View.VISIBLE);
			isUserDataShow = false;
			mUserIdShowData = -1;
		}
		mImgUserDataPhoto.setImageResource(R.drawable.none_pic_user);
		
		// Other
		mTxtUserDataName.setText("");
		mTxtUserDataId.setText("");
		mImgUserDataSex.setImageBitmap(null);
		mTxtUserDataAge.setText("");
		mTxtUserDataWhere.setText("");
		mTxtUserDataMood.setText("");
	
		// Level
		mImgUserDataVip.setVisibility(View.GONE);
		mImgUserDataManager.setVisibility(View.GONE);
		mImgUserDataHasCamera.setVisibility(View.GONE);
	}

	private void hidePrivateView(){
		mRltMsgPrivate.setVisibility(View.GONE);
		
		// The layout is restored according to the view that was active before the private chat.
		// mIndexShow is set before switchView runs. For view 2, only visibility is changed.
		if(mIndexShowLast==1){
			mLstMsg.setVisibility(View.VISIBLE);
			mIndexShow=1;
			switchView(mIndexShowLast);
		}else if(mIndexShowLast==2){
			mLstMsg.setVisibility(View.VISIBLE);
			mLinMsg.setVisibility(View.GONE);
			mLinLatest.setVisibility(View.VISIBLE);
		}else if(mIndexShowLast==3){
			mLstMsg.setVisibility(View.VISIBLE);
			mLinMsg.setVisibility(View.GONE);
			mLinUser.setVisibility(View.VISIBLE);
			mIndexShow=3;
			switchView(mIndexShowLast);
		}
		mAdpLatest.notifyDataSetChanged();
		
		isMsgPirvate = false;
		// Leaving private mode turns the choose-user button back on.
		isChooseBtnClick=true;
		mBtnChooseUser.setBackgroundResource(R.drawable.spinner_gift);
	}

	/** 将用户移至列表末尾 */
	private void addUserForHide(int _str, UserInfo _info) {
		switch (_str) {

		case 1:
			mArrUserManager.remove(_info);
			mArrUserManager.add(_info);
			break;
		case 2:
			mArrUserAll.remove(_info);
			mArrUserAll.add(_info);
			break;
		

		}
	}

	private ProgressBar mPrgVideo;

}
