package com.sina.show.ktv.activity;

import com.sina.show.utils.LogUtil;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.ComparatorUser;
import com.sina.show.info.InfoLocalUser;
import com.sina.show.info.InfoMsgBase;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpGridRoomGift;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainChat;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainDropChooseUser;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainMsg;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainUserSearch;
import com.sina.show.ktv.activity.adapter.AdpListRoomPrivateChat;
import com.sina.show.ktv.activity.custom.MyGridViewVideo;
import com.sina.show.ktv.activity.custom.MyLinearLayoutForListChatClick;
import com.sina.show.ktv.activity.custom.MyPullDownListView;
import com.sina.show.ktv.activity.custom.MyRelativeLayout;
import com.sina.show.ktv.activity.custom.ScrollLayout;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilNet;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilString;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import sinashow1android.info.MicInfo;
import sinashow1android.info.SpeakerInfo;
import sinashow1android.info.UserInfo;

public class RoomMainActivity extends BaseActivity implements BaseInterface, View.OnClickListener,
				AdapterView.OnItemClickListener, MyRelativeLayout.OnResizeListener, ScrollLayout.onImageChange,
				MyGridViewVideo.OnItemClickListenerCustom, Animation.AnimationListener,
				AdapterView.OnItemSelectedListener ,MyLinearLayoutForListChatClick.OnClickLinearLayoutListener {
	private static final String TAG = RoomMainActivity.class.getSimpleName();
	private Context _context;
	private ProgressDialog _dialog;

	private AdpListRoomMainChat mAdpLatest;
	private AdpListRoomMainMsg mAdpMsg;
	private AdpListRoomPrivateChat mAdpMsgPrivate;
	private PopupWindow mPopGift;
	private AdpListRoomMainUserSearch mAdpUser;//用户列表的Adapter
	private boolean isMsgPirvate;

	private ArrayList<UserInfo> mArrUserAll;//所有用户列表
	private ArrayList<UserInfo> mArrUserManager;//管理员列表
	private LinearLayout mLinBottom, mLinGift, mLinGiftShow, mLinBottomMsgSend;
	private MyPullDownListView mLstMsgPrivate;
	private SpannableStringBuilder mGiftMsg, mGiftMsg2;
	private RelativeLayout mRtlFrame;
	private ImageView mImgVideoPlay;
	private ImageView mImgUserDataHasCamera;
	private ImageView mImgUserDataManager;
	private ImageView mImgUserDataPhoto;
	private ImageView mImgUserDataSex;
	private ImageView mImgUserDataVip;
	private TextView mTxtMicName;
	private TextView mTxtUserDataAge;
	private TextView mTxtUserDataId;
	private TextView mTxtUserDataMood;
	private TextView mTxtUserDataName;
	private TextView mTxtUserDataWhere;
	private Animation mAnim;
	private int mIndexChooseUser; // 选择用户索引
	private int mVideoCurrent;
	private String mShareMsg, mShareMsgWeixin;
	private Bitmap mBmpCut;
	private AdpGridRoomGift mAdpGift;
	private ComparatorUser mCmp = new ComparatorUser();//用户排序比较器
	private SimpleDateFormat mDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//分享消息中的时间格式
	private AdpListRoomMainDropChooseUser mAdpDropChooseUser; // 选择用户
	private ArrayList<UserInfo> mArrDropChooseUser; // 可选择的用户列表
	/**
	 * One flag per mic slot, all open by default; indexes into it must stay in 0..2.
	 */
	private boolean[] videoOpen = { true, true, true };

	private int mIndexShow;

	/**
	 * Only acts while the latest-activity view (mIndexShow 2) is showing; isShow -1 means refresh
	 * only.
	 */
	private void notifyLatestList(long dstUserId, long isShow) {
		// isShow: -1 只刷新列表, 否则为需要重新加入用户列表的用户ID
		if (dstUserId == AppKernelManager.localUserInfo.getAiUserId()) {
			if (mIndexShow == 2) {
				if (null != mAdpLatest) {
					mAdpLatest.notifyDataSetChanged();
				}
				if (isShow != -1) {
					UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + isShow);
					if (user != null) {
						// Only hidden users are added back; each list is re-sorted only when
						// addUser reports a change, which keeps comparator order.
						if (user.isHide()) {
							if (addUser(1, user, true)) {
								Collections.sort(mArrUserManager, mCmp);
							}
							if (addUser(2, user, true)) {
								Collections.sort(mArrUserAll, mCmp);
							}
							if (mAdpUser != null) {
								mAdpUser.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	}

	private void notifyMsgList() {
		if (mIndexShow == 1) {
			if (null != mAdpMsg) {
				mAdpMsg.notifyDataSetChanged();
			}
		}
	}

	private void notifyPrivateMsgList(long selectuser) {
		if (AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + selectuser) != null) {
			mAdpMsgPrivate.setData(AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + selectuser),
					"" + selectuser);
			mLstMsgPrivate.setAdapter(mAdpMsgPrivate);
			// Selecting size - 1 scrolls to the newest message.
			mLstMsgPrivate.setSelection(AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + selectuser).size() - 1);

		} else {
			// An empty list is bound so the view does not keep the previously selected user's
			// messages.
			mAdpMsgPrivate.setData(new ArrayList<InfoMsgBase>(), ""
					+ selectuser);
			mLstMsgPrivate.setAdapter(mAdpMsgPrivate);
		}
	}

	/**
	 * Incoming messages are keyed by selectuser; when the local user is the sender the
	 * conversation is keyed by dstUserId instead.
	 */
	private void notifyPrivateMsgList(long dstUserId, long selectuser) {

		// 如果消息发给自己
		if (dstUserId == AppKernelManager.localUserInfo.getAiUserId()) {
			// 1.判断该界面是否为最新动态  2.判断是否为私聊消息
			if (mIndexShow == 2 && isMsgPirvate) {
				// 已有私聊数据则直接刷新
				if (mLstMsgPrivate.getAdapter() != null
						&& mAdpMsgPrivate.getData() != null
						&& mAdpMsgPrivate.getData().size() > 0) {
					mAdpMsgPrivate.notifyDataSetChanged();
				} else {
					// 判断数据是否为空
					if (AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + selectuser) != null) {
						mAdpMsgPrivate.setData(AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + selectuser),
								"" + selectuser);
						mLstMsgPrivate.setAdapter(mAdpMsgPrivate);
					}
				}
			}
		} else {
			// 自己发给别人 则刷新私聊列表
			if (selectuser == AppKernelManager.localUserInfo.getAiUserId()) {
				if (mIndexShow == 2) {
					if (isMsgPirvate) {
						// 已有私聊数据则直接刷新
						if (mLstMsgPrivate.getAdapter() != null
								&& mAdpMsgPrivate.getData() != null
								&& mAdpMsgPrivate.getData().size() > 0) {
							mAdpMsgPrivate.notifyDataSetChanged();
						} else {
							// 判断数据是否为空
							if (AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + dstUserId) != null) {
								mAdpMsgPrivate.setData(AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + dstUserId),
										"" + dstUserId);
								mLstMsgPrivate.setAdapter(mAdpMsgPrivate);
							}
						}
					}
				}
			}

		}
	}

	// 打开音频
	private void openAudio(int index) {
		TaskManager.meidaOpenAudio(index);
	}

	// 打开视频
	private void openVideo(int index) {
		TaskManager.meidaOpenVideo(index);
	}

	/**
	 * 按级别去掉用户
	 * 
	 * @param level
	 *            分组类
	 * @param user
	 *            用户
	 */
	private boolean removeUser(int level, UserInfo user, boolean isNotify) {
		boolean isChange = false;
		switch (level) {
			case 1: // 管理员
				// Only users with a non-zero power can sit in the manager list; isNotify decides
				// whether the group count text is rebuilt.
				if (user.getMbyPower() != 0 && mArrUserManager.contains(user)) {
					mArrUserManager.remove(user);
					if (isNotify) {
						updateGroupStr(1);
					}
					isChange = true;
				}
				break;
			case 2: // 所有用户
				if (mArrUserAll.contains(user)) {
					mArrUserAll.remove(user);
					if (isNotify) {
						updateGroupStr(2);
					}
					isChange = true;
				}
				break;
		}
		return isChange;
	}

	private void setImageViewForNoVideo(int type) {
		// Guards against a current index beyond the mic list.
		if (mVideoCurrent < AppKernelManager.localUserInfo.getInfoRoom().getMicList().size()) {
			if (!isValidUser(type) && type == mVideoCurrent) { // 当前位置不是有效用户时隐藏进度条
				hidePrg();
			}
			// Audio-only is shown when this slot's video is switched off, or when the video alert
			// is on and the device is on a mobile network.
			boolean only = !videoOpen[type] || (Constant.isVideoAlert && UtilNet.isMobileNetWrok(_context));
			if (only) { // 音频模式
				getVideoImg(type).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				getVideoImg(type).setImageResource(R.drawable.icon_setting_only_audio);
			} else { // 普通模式
				if (!isValidUser(type)) {
					getVideoImg(type).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					getVideoImg(type).setImageResource(R.drawable.icon_setting_not_open);
				}
			}
		}
	}

	private void setUserInfo(InfoLocalUser user) {
		String url = "";
		// getIdentifier returns 0 when no drawable "icon<number>" exists, which sends the lookup
		// to the uploaded-photo branch.
		int photoId = _context.getResources().getIdentifier("icon" + user.getAusPhotoNumber(), "drawable",
				_context.getPackageName());
		if (photoId > 0) { // 表情数据
			mImgUserDataPhoto.setImageResource(photoId);
		} else { // 用户上传照片
			// Photo numbers below 32000 use the shared face path; larger numbers also carry the
			// user id in the file name.
			if (user.getAusPhotoNumber() < 32000) {
				url = "http://img.example/uc/client/3.0/face/80/" + user.getAusPhotoNumber() + ".png";
			} else {
				url = "http://upload.example/upload/uploadimg/" + user.getAiUserId() + "_" + user.getAusPhotoNumber()
						+ ".png";
			}
			if (!UtilString.isEmpty(url)) {
				mImgUserDataPhoto.setTag(url);
				// The cache key is the last path segment, so a url ending in /12.png is looked up
				// as 12.png in the photo folder.
				String path = url.substring(url.lastIndexOf("/") + 1);
				Bitmap bmp = UtilImage.getBitmap(path, "/photo");
				if (bmp == null) {
					final ImageView iv = mImgUserDataPhoto;
					UtilImage.getBitmap(url, "/photo", new UtilImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bmp, String url) {
							// The tag is compared so that a slow download for an earlier user
							// cannot overwrite the photo of the user now on display.
							if (((String) iv.getTag()).equals(url)) {
								if (bmp != null) {
									iv.setImageBitmap(UtilImage.getRoundedCornerBitmap(bmp, -1));
								}
							}
						}
					}, _context);
				} else {
					mImgUserDataPhoto.setImageBitmap(UtilImage.getRoundedCornerBitmap(bmp, -1));
				}
			}
		}
		if (!UtilString.isBlank(user.getApszNickName())) {
			this.mTxtUserDataName.setText(user.getApszNickName());
		}
		mTxtUserDataId.setText(user.getAiUserId() + "");
		if (!user.isMbSex()) {
			mImgUserDataSex.setImageResource(R.drawable.sex_man);
		} else {
			mImgUserDataSex.setImageResource(R.drawable.sex_female);
		}
		// getYear counts from 1900, so 1900 is added back; the result is a plain year difference
		// that ignores whether the birthday has passed this year.
		mTxtUserDataAge.setText(((new Date()).getYear() + 1900 - user.getMwBirthdayYear()) + "");
		mTxtUserDataWhere.setText(user.getMacProvince() + " " + user.getMacCity());
		mTxtUserDataMood.setText(user.getMacUserEmotion());
		
		UserInfo u = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + user.getAiUserId());
		if (null != u) {
			Drawable pho = UtilSina.getVipPho(u.getMiVipLevel(), getResources());
			if (null != pho) {
				mImgUserDataVip.setImageDrawable(pho);
			}
		}
		
		// The peer badge and the VIP badge share one ImageView, and a peer badge takes precedence
		// over any VIP badge.
		if (null != u) {
			if(u.isPeer())
			{
				Drawable pho = UtilSina.getPeerPho(u.getPeerLevel(), getResources());
				mImgUserDataVip.setImageDrawable(pho);
				mImgUserDataVip.setVisibility(View.VISIBLE);
			}
			else
			{
				if (u.getMiVipLevel() != 0) {
					Drawable pho = UtilSina.getVipPho(u.getMiVipLevel(), getResources());
					mImgUserDataVip.setImageDrawable(pho);
					mImgUserDataVip.setVisibility(View.VISIBLE);
				} else {
					mImgUserDataVip.setVisibility(View.GONE);
				}
			}
			
			if (u.getMbyPower() != 0) {
				mImgUserDataManager.setImageDrawable(UtilSina.getPowerPho(u.getMbyPower(), _context.getResources()));
				mImgUserDataManager.setVisibility(View.VISIBLE);
			} else {
				mImgUserDataManager.setVisibility(View.GONE);
				mImgUserDataManager.setImageBitmap(null);
			}
			
			if (u.isHaveVideo()) {
				mImgUserDataHasCamera.setVisibility(View.VISIBLE);
			} else {
				mImgUserDataHasCamera.setVisibility(View.GONE);
			}
		}
		
		// The progress dialog is closed only after all fields have been filled.
		if(_dialog!=null)
		{
		 	if(_dialog.isShowing())
		 	{
		 		_dialog.dismiss();
		 	}
		}
	}

	private void setVideoControl() {
		// mVideoCurrent indexes videoOpen, so it must stay below 3.
		if (videoOpen[mVideoCurrent]) {
			mImgVideoPlay.setImageResource(R.drawable.room_main2_img_videostop);
		} else {
			mImgVideoPlay.setImageResource(R.drawable.room_main2_img_videoplay);
		}
	}

	private void setVideoName() {
		if (AppKernelManager.localUserInfo.getInfoRoom().getMicList().size() > 0 && mVideoCurrent < AppKernelManager.localUserInfo.getInfoRoom().getMicList().size()) {
			SpeakerInfo speaker = AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(mVideoCurrent).getmSpeaker();
			String nickName = "";
			if (speaker != null) {
				long id = speaker.getMi64SpeakerUserID();
				setImageViewForNoVideo(mVideoCurrent);
				// 8001~8003 为收麦员
				if (id == 8001L || id == 8002L || id == 8003L) {
					nickName += (getString(R.string.roommain_str_shoumaiyuan));
				} else {
					// A speaker id of 0 means the mic position has no user.
					if (id == 0) {
						nickName += getString(R.string.roommain_str_micnouser);
					} else {
						UserInfo user = speaker.getmUser();
						if (user != null) {
							nickName += user.getMpszNickName();
						}
					}
				}
			}
			LogUtil.log(TAG, "speakname: " + nickName); 
			LogUtil.log(TAG, "count: "); 
			
			mTxtMicName.setText(getMicTxt(mVideoCurrent)+" "+ nickName);
			
			// With a single entry, valid mic users are appended directly; otherwise contains keeps
			// a user from being listed twice.
			if (mArrDropChooseUser.size() == 1) {
				List<MicInfo> speakers = AppKernelManager.localUserInfo.getInfoRoom().getMicList();
				UserInfo u=null;
				for (MicInfo tmp:speakers)
				{					
					 u = tmp.getmSpeaker().getmUser();
					if (null != u) {
						long userId = u.getM_i64UserID();
						if (isValidUser(userId)) {
							mArrDropChooseUser.add(u);
						}
					}
				}
				 
				mAdpDropChooseUser.notifyDataSetChanged();
			} else {
				
				List<MicInfo> speakers = AppKernelManager.localUserInfo.getInfoRoom().getMicList();
				UserInfo u=null;
				for (MicInfo tmp:speakers)
				{					
					 u  = tmp.getmSpeaker().getmUser();
					if (null != u) {
						long userId = u.getM_i64UserID();
						if (isValidUser(userId)) {
							if (!mArrDropChooseUser.contains(u)) {
								mArrDropChooseUser.add(u);
							}
						}
					}
				}
				
				mAdpDropChooseUser.notifyDataSetChanged();
			}
		}
	}

	// 分享
	private void shareView() {
		UserInfo userInfo = AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(mVideoCurrent).getmSpeaker().getmUser();
		if (UtilSina.isUserCanClick(userInfo)) {
			mShareMsg = UtilManager.getInstance()._utilPhone.translate("#示例直播主播#之我推荐——" + userInfo.getMpszNickName()
					+ "(" + userInfo.getM_i64UserID() + "), 房间：" +
					AppKernelManager.localUserInfo.getInfoRoom().getName()
					+ "(" + AppKernelManager.localUserInfo.getInfoRoom().getId()
					+ ")。视频邂逅地址：http://dl.example/mobile/install/app.apk" + " [" + mDataFormat.format(new Date()) + "]");
			mShareMsgWeixin = AppKernelManager.localUserInfo.getInfoRoom().getName() + "(" + userInfo.getMpszNickName() + ")";
			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
			}
			_dialog.setMessage(getString(R.string.dialog_cutpic));
			_dialog.show();
			// The previous capture is recycled before it is replaced so its pixel memory is
			// released.
			if (mBmpCut != null) {
				if (!mBmpCut.isRecycled()) {
					mBmpCut.recycle();
				}
			}
			mBmpCut = cutPicture2();
			// Message 18 is posted only after the share texts and mBmpCut are set.
			mHandler.sendEmptyMessage(18);
		}
	}

	private void showGift() {
		mGiftMsg = null;
		mGiftMsg2 = null;
		// Up to two queued gifts are turned into banner text per call: mGiftMsg from entry 0 and
		// mGiftMsg2 from entry 1.
		if (AppKernelManager.localUserInfo.getInfoRoom().getGiftList().size() > 0) {
			mGiftMsg = UtilSina.parseGiftMsg(AppKernelManager.localUserInfo.getInfoRoom().getGiftList().get(0),
					_context,

					new ClickableSpan() {
						@Override
						public void onClick(View widget) {

						}

						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setColor(Color.WHITE);
						}
					});
			if (AppKernelManager.localUserInfo.getInfoRoom().getGiftList().size() > 1) {
				mGiftMsg2 = UtilSina.parseGiftMsg(AppKernelManager.localUserInfo.getInfoRoom().getGiftList().get(1),
						_context,

						new ClickableSpan() {
							@Override
							public void onClick(View widget) {

							}

							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setColor(Color.WHITE);
							}
						});
			}
			// A first gift that cannot be parsed is dropped from the queue so the next call can
			// move on to the following one.
			if (mGiftMsg == null) {
				AppKernelManager.localUserInfo.getInfoRoom().getGiftList().remove(0);
				mLinGift.setVisibility(View.GONE);
				mLinGiftShow.setVisibility(View.GONE);
			} else {
				// While mRtlFrame is on screen the banner stays hidden and the queued gifts are
				// left in the list, to be shown on a later call.
				if (mRtlFrame.isShown()) {
					mLinGift.setVisibility(View.GONE);
					mLinGiftShow.setVisibility(View.GONE);
				} else {
					if (mGiftMsg2 != null) {
						// Index 1 is removed before index 0 so that removing the first entry does
						// not shift the second one out of place.
						AppKernelManager.localUserInfo.getInfoRoom().getGiftList().remove(1);
					}
					AppKernelManager.localUserInfo.getInfoRoom().getGiftList().remove(0);
					if (!mRtlFrame.isShown()) {
						if (!mLinGiftShow.isShown()) {
							mLinGiftShow.setVisibility(View.VISIBLE);
						}
						if (!mLinGift.isShown()) {
							mLinGift.setVisibility(View.VISIBLE);
						}
						mLinGiftShow.startAnimation(mAnim);
					}
				}
			}
		} else {
			mLinGift.setVisibility(View.GONE);
			mLinGiftShow.setVisibility(View.GONE);
		}
		
	}

	private void showGiftSend() {
		// 判断用户的登陆类是否为游客
		if (Constant.isGuest) {
			Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
			return;
		}
		// 未选择具体用户时不能送礼
		if (mIndexChooseUser == 0) {
			Toast.makeText(_context, R.string.roommain_msg_cannotsendgift_thisuser, Toast.LENGTH_SHORT).show();
			return;
		}
		// 请求用户的金币及VIP值
		TaskManager.userGetValue(mHandler);
		// 显示送礼物PopupWindow
		if (mPopGift != null) {
			// The popup copies the bottom bar's screen position and size so it covers the bar
			// exactly.
			int[] location = new int[2];
			mLinBottom.getLocationOnScreen(location);
			mPopGift.setHeight(mLinBottom.getHeight());
			mPopGift.setWidth(mLinBottom.getWidth());
			mPopGift.showAtLocation(mLinBottom, Gravity.LEFT | Gravity.TOP, location[0], location[1]);
			// 加载对应的礼物列表
			getGiftByType();
			mAdpGift.notifyDataSetChanged();
		}
	}

	private void showHide() {
		new AlertDialog.Builder(_context).setMessage(getString(R.string.roommain_msg_cantnotsendgift_hide))
		// 取消
		.setNegativeButton(R.string.roommain_str_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int v) {

			}
		})
		// 确定
		.setPositiveButton(R.string.roommain_str_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int v) {
				// 取消隐身
				AppKernelManager.jBaseKernel.changeHermitState(false);

				Toast.makeText(_context, R.string.roommain_msg_canclehideok, Toast.LENGTH_SHORT).show();
			}
		}).show();
	}

	private void showMsgSend() {
		// Tapping again closes the send bar.
		if (mLinBottomMsgSend.isShown()) {
			hideMsgSend();
		} else {
			mLinBottomMsgSend.setVisibility(View.VISIBLE);
		}

	}
}
