package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.MyGridViewVideo;
import com.sina.show.ktv.activity.custom.MyLinearLayoutForListChatClick;
import com.sina.show.ktv.activity.custom.MyListViewClick;
import com.sina.show.ktv.activity.custom.MyRelativeLayout;
import com.sina.show.ktv.activity.custom.ScrollLayout;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilNet;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilWeixin;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import java.util.ArrayList;
import sinashow1android.info.UserInfo;

public class RoomMainActivity extends BaseActivity implements
		BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener,
		MyRelativeLayout.OnResizeListener, ScrollLayout.onImageChange,
		MyGridViewVideo.OnItemClickListenerCustom, Animation.AnimationListener,
		AdapterView.OnItemSelectedListener, MyLinearLayoutForListChatClick.OnClickLinearLayoutListener {
	// 声明
	// context
	private Context _context;

	/**
	 * One open flag per video slot, indexed by mVideoCurrent. Slots start open; a closed slot gets
	 * the no-video image instead of being opened.
	 */
	private boolean[] videoOpen = new boolean[] { true, true, true };

	// View
	private Button mBtnChat;
	private Button mBtnLatest;
	private Button mBtnUser;
	private Button mBtnMore;

	private LinearLayout mLinMsg;
	private LinearLayout mLinLatest;
	private LinearLayout mLinFace;
	private LinearLayout mLinGift;
	private LinearLayout mLinUser;
	private LinearLayout mLinMore;
	private LinearLayout mLinVideoControl;
	private RelativeLayout mRtlFrame;

	private MyListViewClick mLstMsg;

	private EditText mEdtMsg;
	private ImageButton mBtnFace;

	private LinearLayout mLinUserList;
	private ScrollView mLinUserData;
	private ImageView mImgUserDataChat;
	private ImageView mImgUserDataGift;
	private TextView mTxtUserMic;
	private TextView mTxtUserManager;
	private TextView mTxtUserAll;
	private TextView mTxtUserCount;

	private ProgressBar mPrgVideo;

	private Animation mAnimBgTopIn;
	private Animation mAnimBgBottomIn;

	private int mVideoCount;
	private int mVideoCurrent;
	private int mIndexShow;
	private boolean isMsgPirvate;
	private boolean isRunningGiftShow;
	private boolean isChooseBtnClick;
	private boolean isUserDataShow;
	private boolean isUserDataShowPirvate;
	private long mUserIdShowData;
	private long mUserIdShowDataPrivate;

	// 私聊
	private String mChooseUserPrivateName;
	private int mIndexChooseUserPrivate;
	private int mIndexChooseUser;
	private int mIndexShowLast;
	private ArrayList<UserInfo> mArrDropChooseUser;

	private Button mBtnChooseUser;
	private RelativeLayout mRltMsgPrivate;
	private CheckBox mCbxPrivate;

	private InputMethodManager imm;

	// 分享
	private String mShareMsg;
	private String mShareMsgWeixin;

	private Bitmap mBmpCut;
	private ImageView mImgNoReadCount;
	private TextView mTxtLuck;

	private boolean isLuck;

	// 换宝石提示
	private void showNotEnough() {
		// Not cancelable, so one of the two buttons must be chosen.
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setMessage(getString(R.string.roomgiftsend_msg_noenoughvalue))
		.setCancelable(false)
		.setPositiveButton(R.string.roomgiftsend_btn_cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {

			}
		})
		.setNegativeButton(R.string.roomgiftsend_btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				Intent intent = new Intent(_context, PiazzaValueCenterActivity.class);
				intent.putExtra("id", AppKernelManager.localUserInfo.getInfoRoom().getId());
				intent.putExtra("activityGroup", 2);
				startActivity(intent);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showPrivateView(long id) {
		notifyPrivateMsgList(id);
		// mIndexShow: 1 chat, 2 latest, 3 user list, 4 more.
		if (mIndexShow == 1) {// 公聊
			mLstMsg.setVisibility(View.GONE);
		} else if (mIndexShow == 2) {// 最新
			mLinLatest.setVisibility(View.GONE);
			mLinMsg.setVisibility(View.VISIBLE);
			mLstMsg.setVisibility(View.GONE);
		} else if (mIndexShow == 3) {// 用户列表
			mLinUser.setVisibility(View.GONE);
			mLinMsg.setVisibility(View.VISIBLE);
			mLstMsg.setVisibility(View.GONE);
		}
		// Remember the tab shown before entering private chat, since mIndexShow is overwritten
		// below.
		mIndexShowLast = mIndexShow;
		// Saved so switchView(2) can restore this user if the drop-down choice changes later.
		// mIndexChooseUser must be a valid index into mArrDropChooseUser.
		mIndexChooseUserPrivate = mIndexChooseUser;
		mChooseUserPrivateName = mArrDropChooseUser.get(mIndexChooseUser).getMpszNickName();
		mRltMsgPrivate.setVisibility(View.VISIBLE);
		isMsgPirvate = true;
		isChooseBtnClick = false;
		mBtnChooseUser.setBackgroundResource(R.drawable.spinner_gift_enable);
		mCbxPrivate.setChecked(true);
		updateNoReadCount();
		// Private chat lives on tab 2. mIndexShow must be set before switchViewBackgroud, which
		// reads it to choose the highlighted button.
		mIndexShow = 2;
		switchViewBackgroud();
	}

	/**
	 * 分享面板：友盟平台加微信、微信朋友圈、Twitter、Facebook
	 */
	private void showShareView() {
		UMSocialService umSocialService = UMServiceFactory.getUMSocialService("sinashow", RequestType.SOCIAL);
		umSocialService.setShareContent(mShareMsg);
		// The shared image is mBmpCut; set it before calling this.
		umSocialService.setShareMedia(new UMImage(_context, mBmpCut));
		SocializeConfig config = new SocializeConfig();
		config.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN, SHARE_MEDIA.QZONE);
		// SMS, mail and location are turned off; only the listed platforms and the custom ones
		// below appear.
		config.setShareSms(false);
		config.setShareMail(false);
		config.setDefaultShareLocation(false);
		CustomPlatform weixin = new CustomPlatform(getString(R.string.roommain_str_weixin), R.drawable.weixin_icon);
		weixin.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
			@Override
			public void onClick(CustomPlatform platform, String entity, UMediaObject object) {
				// Weixin gets the image bytes directly with mShareMsgWeixin, not mShareMsg.
				UtilWeixin.sendImg(_context, object.toByte(), mShareMsgWeixin);
			}
		};
		CustomPlatform weixinFriend = new CustomPlatform(getString(R.string.roommain_str_weixinfriend),
				R.drawable.wxcircel);
		weixinFriend.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
			@Override
			public void onClick(CustomPlatform platform, String entity, UMediaObject object) {
				UtilWeixin.sendImgToFriend(_context, mShareMsgWeixin, object.toByte());
			}
		};
		CustomPlatform twitter = new CustomPlatform(getString(R.string.roommain_str_twitter),
				R.drawable.living_login_btn_login_twitter);
		twitter.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
			@Override
			public void onClick(CustomPlatform platform, String entity, UMediaObject object) {
				Intent intent = new Intent(_context, RoomShareActivity.class);
				// RoomShareActivity tells Twitter (2) from Facebook (1) by this id.
				intent.putExtra("id", 2);
				intent.putExtra("info", mShareMsg);
				intent.putExtra("object", object.toByte());
				startActivity(intent);
			}
		};
		CustomPlatform facebook = new CustomPlatform(getString(R.string.roommain_str_facebook),
				R.drawable.living_login_btn_login_facebook);
		facebook.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
			@Override
			public void onClick(CustomPlatform platform, String entity, UMediaObject object) {
				Intent intent = new Intent(_context, RoomShareActivity.class);
				intent.putExtra("id", 1);
				intent.putExtra("info", mShareMsg);
				intent.putExtra("object", object.toByte());
				startActivity(intent);
			}
		};
		config.addCustomPlatform(weixin);
		config.addCustomPlatform(weixinFriend);
		config.addCustomPlatform(twitter);
		config.addCustomPlatform(facebook);
		umSocialService.setConfig(config);
		umSocialService.openShare(_context, false);
	}

	private void txtGone() {
		Animation operatingAnim = AnimationUtils.loadAnimation(_context,
				R.anim.txt_out);
		// The fade-out starts before the view is set GONE. isLuck is reset so the text can be
		// shown again.
		mTxtLuck.startAnimation(operatingAnim);
		mTxtLuck.setVisibility(View.GONE);
		isLuck = false;
	}

	private void showSoft() {
		mEdtMsg.setFocusable(true);
		mEdtMsg.requestFocus();
		// The keyboard is toggled only when the face panel was open. Otherwise the edit box just
		// takes focus.
		if (mLinFace.isShown()) {
			mBtnFace.setBackgroundResource(R.drawable.room_main_xml_face);
			mLinFace.setVisibility(View.GONE);
			imm.toggleSoftInputFromWindow(mEdtMsg.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	private void showTitle() {
		// Calling this again while the frame is shown hides it, so it acts as a toggle.
		if (mRtlFrame.isShown()) {
			hideTitle();
		} else {
			// The gift panel is hidden before the title frame and video controls slide in.
			mLinGift.setVisibility(View.GONE);
			mRtlFrame.setVisibility(View.VISIBLE);
			mRtlFrame.startAnimation(mAnimBgTopIn);
			mLinVideoControl.setVisibility(View.VISIBLE);
			mLinVideoControl.startAnimation(mAnimBgBottomIn);
		}
	}

	private void showPrg() {
		// Safe to call before the progress bar exists. Visibility is set only when it is not
		// already shown.
		if (mPrgVideo != null) {
			if (!mPrgVideo.isShown()) {
				mPrgVideo.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 切换到当前视频：无效用户只隐藏进度，关闭的麦或移动网络提示下显示无视频图片
	 */
	private void switchVideo() {
		// mVideoCurrent equal to mVideoCount means no slot is selected, so nothing is switched.
		// Otherwise mVideoCurrent must be below 3 to index videoOpen.
		if (mVideoCurrent != mVideoCount) {
			if (isValidUser()) {
				if (!videoOpen[mVideoCurrent]) {
					hidePrg();
					setImageViewForNoVideo(mVideoCurrent);
				} else if (Constant.isVideoAlert && UtilNet.isMobileNetWrok(_context)) {
					setImageViewForNoVideo(mVideoCurrent);
				} else {
					showPrg();
					openVideo(mVideoCurrent);
				}
			} else {
				// An invalid user never opens video; only the progress bar is hidden.
				hidePrg();
			}
		}
	}
	
	private void switchView(int index) {
		switch (index) {
		case 1:
			// The chat tab makes the user chooser clickable again. Private mode hides it and sets
			// the disabled background.
			isChooseBtnClick = true;
			mBtnChooseUser.setBackgroundResource(R.drawable.spinner_gift);
			if(isMsgPirvate){
				mRltMsgPrivate.setVisibility(View.GONE);
				mLstMsg.setVisibility(View.VISIBLE);
			}
			mLinMsg.setVisibility(View.VISIBLE);
			mLinLatest.setVisibility(View.GONE);
			mLinUser.setVisibility(View.GONE);
			mLinMore.setVisibility(View.GONE);
			mBtnChat.setBackgroundResource(R.drawable.room_main2_btn_chat_checked);
			mBtnLatest.setBackgroundResource(R.drawable.room_main2_btn_latest);
			mBtnUser.setBackgroundResource(R.drawable.room_main2_btn_user);
			mBtnMore.setBackgroundResource(R.drawable.room_main2_btn_more);
			break;
		case 2:
			if (isMsgPirvate) {
				isChooseBtnClick = false;
				mBtnChooseUser.setBackgroundResource(R.drawable.spinner_gift_enable);
				// Put back the private-chat partner if the drop-down was moved to someone else
				// while on another tab.
				if(mIndexChooseUser != mIndexChooseUserPrivate){
					mIndexChooseUser = mIndexChooseUserPrivate;
					mBtnChooseUser.setText(mChooseUserPrivateName);
				}
				updateNoReadCount();
				mLstMsg.setVisibility(View.GONE);
				mRltMsgPrivate.setVisibility(View.VISIBLE);
				mLinMsg.setVisibility(View.VISIBLE);
				mLinLatest.setVisibility(View.GONE);
				mLinUser.setVisibility(View.GONE);
				mLinMore.setVisibility(View.GONE);
			} else {
				mLinMsg.setVisibility(View.GONE);
				mLinLatest.setVisibility(View.VISIBLE);
				mLinUser.setVisibility(View.GONE);
				mLinMore.setVisibility(View.GONE);
			}
			// Reopen the user data last opened from tab 2.
			if (isUserDataShowPirvate) {
				showUserData(mUserIdShowDataPrivate);
			}
			mBtnChat.setBackgroundResource(R.drawable.room_main2_btn_chat);
			mBtnLatest.setBackgroundResource(R.drawable.room_main2_btn_latest_checked);
			mBtnUser.setBackgroundResource(R.drawable.room_main2_btn_user);
			mBtnMore.setBackgroundResource(R.drawable.room_main2_btn_more);
			break;
		case 3:
			if (isUserDataShow) {
				showUserData(mUserIdShowData);
			} else {
				hideUserData();
			}
			mLinMsg.setVisibility(View.GONE);
			mLinLatest.setVisibility(View.GONE);
			mLinUser.setVisibility(View.VISIBLE);
			mLinMore.setVisibility(View.GONE);
			mBtnChat.setBackgroundResource(R.drawable.room_main2_btn_chat);
			mBtnLatest.setBackgroundResource(R.drawable.room_main2_btn_latest);
			mBtnUser.setBackgroundResource(R.drawable.room_main2_btn_user_checked);
			mBtnMore.setBackgroundResource(R.drawable.room_main2_btn_more);
			break;
		case 4:
			mLinMsg.setVisibility(View.GONE);
			mLinLatest.setVisibility(View.GONE);
			mLinUser.setVisibility(View.GONE);
			mLinMore.setVisibility(View.VISIBLE);
			mBtnChat.setBackgroundResource(R.drawable.room_main2_btn_chat);
			mBtnLatest.setBackgroundResource(R.drawable.room_main2_btn_latest);
			mBtnUser.setBackgroundResource(R.drawable.room_main2_btn_user);
			mBtnMore.setBackgroundResource(R.drawable.room_main2_btn_more_checked);
			break;
		default:
			break;
		}
	}

	private void switchViewBackgroud() {
		switch (mIndexShow) {
		case 1:
			mBtnChat.setBackgroundResource(R.drawable.room_main2_btn_chat_checked);
			mBtnLatest.setBackgroundResource(R.drawable.room_main2_btn_latest);
			mBtnUser.setBackgroundResource(R.drawable.room_main2_btn_user);
			mBtnMore.setBackgroundResource(R.drawable.room_main2_btn_more);
			break;
		case 2:
			mBtnChat.setBackgroundResource(R.drawable.room_main2_btn_chat);
			mBtnLatest.setBackgroundResource(R.drawable.room_main2_btn_latest_checked);
			mBtnUser.setBackgroundResource(R.drawable.room_main2_btn_user);
			mBtnMore.setBackgroundResource(R.drawable.room_main2_btn_more);
			break;
		case 3:
			mBtnChat.setBackgroundResource(R.drawable.room_main2_btn_chat);
			mBtnLatest.setBackgroundResource(R.drawable.room_main2_btn_latest);
			mBtnUser.setBackgroundResource(R.drawable.room_main2_btn_user_checked);
			mBtnMore.setBackgroundResource(R.drawable.room_main2_btn_more);
			break;
		case 4:
			mBtnChat.setBackgroundResource(R.drawable.room_main2_btn_chat);
			mBtnLatest.setBackgroundResource(R.drawable.room_main2_btn_latest);
			mBtnUser.setBackgroundResource(R.drawable.room_main2_btn_user);
			mBtnMore.setBackgroundResource(R.drawable.room_main2_btn_more_checked);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新用户分组标题 0:麦, 1:管理, 2:全部
	 */
	private void updateGroupStr(int group) {
		// Only groups 0, 1, 2 and 4 are handled; any other value does nothing.
		switch (group) {
		case 0:
			mTxtUserMic.setText(getUserGroupStr(0));
			break;
		case 1:
			mTxtUserManager.setText(getUserGroupStr(1));
			break;
		case 2:
			mTxtUserAll.setText(getUserGroupStr(2));
			break;
		case 4:
			getUserGroupStr(4);
			break;
		default:
			break;
		}
	}

	/**
	 * 延时刷新私聊未读提示
	 */
	private void updateNoReadCount() {
		// Runs on mHandler after 500 ms. The badge shows when the room's unread count is nonzero
		// and is hidden when it is zero.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UtilSina.getNoReadCount();
				if (AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount() != 0) {
					if (!mImgNoReadCount.isShown()) {
						mImgNoReadCount.setVisibility(View.VISIBLE);
					}
				} else {
					mImgNoReadCount.setVisibility(View.GONE);
				}
			}
		}, 500L);
	}

	private void updateUserBtnView(int count) {
		// A count of 12 is shown as "(12)".
		mTxtUserCount.setText("(" + count + ")");
	}

	/**
	 * 显示用户信息
	 * 
	 * @param userId
	 */
	private void showUserData(long userId) {
		// Your own profile is filled from local data, and the chat and gift icons are hidden.
		// Other users are fetched through TaskManager, with the result going to mHandler.
		if(AppKernelManager.localUserInfo.getAiUserId() == userId){
			// 自己的信息
			setUserInfo(AppKernelManager.localUserInfo);
			mImgUserDataChat.setVisibility(View.GONE);
			mImgUserDataGift.setVisibility(View.GONE);
		}else {
			TaskManager.userGetOtherInfo(mHandler, userId);
			mImgUserDataChat.setVisibility(View.VISIBLE);
			mImgUserDataGift.setVisibility(View.VISIBLE);
		}
		// Tabs 2 and 3 each remember their own shown user, so switchView can restore it per tab.
		// On other tabs nothing is recorded.
		if (mIndexShow == 2) {
			mLinMsg.setVisibility(View.GONE);
			mLinLatest.setVisibility(View.GONE);
			mRltMsgPrivate.setVisibility(View.GONE);
			mLinUser.setVisibility(View.VISIBLE);
			mLinUserList.setVisibility(View.GONE);
			mLinUserData.setVisibility(View.VISIBLE);
			isUserDataShowPirvate = true;
			mUserIdShowDataPrivate = userId;
		} else if (mIndexShow == 3) {
			mLinUserList.setVisibility(View.GONE);
			mLinUserData.setVisibility(View.VISIBLE);
			isUserDataShow = true;
			mUserIdShowData = userId;
		}
	}

	public void closeVideo() {
		// Uses the same no-slot guard as switchVideo; with no slot selected, nothing is closed.
		if (mVideoCurrent != mVideoCount) {
			closeVideo(mVideoCurrent);
			setImageViewForNoVideo(mVideoCurrent);
		}
	}

	/**
	 * 返回
	 */
	@Override
	public void goBack() {
		// The flag is set before clear and finish, so it is already true when this activity
		// closes.
		Constant.isBackFromRoom = true;
		clear();
		this.finish();
	}

	/**
	 * 实现按键监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up, but acts only on down, so one press leaves once.
		// Without a network connection, logoutRoom is used instead of goBack.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (Constant.isNetConnect) {
					goBack();
				} else {
					logoutRoom();
				}
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 清理：移除待处理消息 16、20，重置送礼物展示状态
	 */
	@Override
	public void clear() {
		// Pending messages with these what codes are dropped so they are not delivered after
		// leaving.
		mHandler.removeMessages(16);
		mHandler.removeMessages(20);
		isRunningGiftShow = false;
	}
}
