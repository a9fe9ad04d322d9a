package com.sina.show.ktv.activity;
import com.sina.show.utils.LogUtil;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.sina.show.info.InfoGift;
import com.sina.show.info.InfoGiftType;
import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpGridRoomGift;
import com.sina.show.ktv.activity.adapter.AdpGridRoomGiftType;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainDropChooseUser;
import com.sina.show.ktv.activity.custom.MyGridViewVideo;
import com.sina.show.ktv.activity.custom.MyLinearLayoutForListChatClick;
import com.sina.show.ktv.activity.custom.MyRelativeLayout;
import com.sina.show.ktv.activity.custom.ScrollLayout;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilNet;
import com.sina.show.util.UtilSina;
import java.util.ArrayList;
import sinashow1android.info.UserInfo;

public class RoomMainActivity extends BaseActivity implements BaseInterface,
		View.OnClickListener, AdapterView.OnItemClickListener,
		MyRelativeLayout.OnResizeListener, ScrollLayout.onImageChange,
		MyGridViewVideo.OnItemClickListenerCustom, Animation.AnimationListener,
		AdapterView.OnItemSelectedListener,
		MyLinearLayoutForListChatClick.OnClickLinearLayoutListener {

	private static final String TAG = RoomMainActivity.class.getSimpleName();
	private Context _context;

	private boolean isSecondIn;
	private boolean isNewRoom;
	private boolean isFirstResume;
	private boolean isFaceShow;
	private boolean isFling;
	private InputMethodManager imm;
	private int mIndexGiftPosition;
	private int mIndexGiftTypePosition;
	private int mIndexChooseUser;
	private AdpGridRoomGiftType mAdpGiftType;
	private AdpGridRoomGift mAdpGift;
	private ArrayList<InfoGift> mArrGift;
	private InfoGift mGiftSelected;
	private ArrayList<UserInfo> mArrSearch;
	private AdpListRoomMainDropChooseUser mAdpDropChooseUser;
	private ArrayList<UserInfo> mArrDropChooseUser;
	private boolean isUserSearch;
	private PopupWindow mPopSearch;
	private PopupWindow mPopCheer;
	private PopupWindow mPopChooseUser;
	private ProgressDialog _dialog;
	private ArrayList<InfoRoom> mArrRoom;
	private ArrayList<UserInfo> mArrUserAll;
	private ArrayList<UserInfo> mArrUserManager;
	private Button mBtnChooseUser;
	private ImageButton mBtnFace;
	private EditText mEdtMsg;
	private int mGiftCount;
	private int mIndexGiftType;
	private int mIndexShow;
	private int mIndexUserShow;
	private LinearLayout mLinBottom;
	private LinearLayout mLinBottomMsgSend;
	private LinearLayout mLinFace;
	private RelativeLayout mRtlFrame;
	private int mVideoCount;
	private int mVideoCurrent;
	private boolean[] videoOpen = {true, true, true};

	@Override
	public void onItemClickCustom(int id) {
		// Flags the switch first so that onPause, which only closes videos when isNewRoom is
		// false, leaves them to the room change. The progress dialog is created once and then
		// reused.
		InfoRoom roominfo = mArrRoom.get(id);
		isNewRoom = true;
		clear();
		Constant.isBackFromRoom = true;
		if (_dialog == null) {
			_dialog = new ProgressDialog(this);
		}
		loginRoomDialog(roominfo, _dialog, mHandler);
	}

	@Override
	public void onImageChangeListener(int index) {
		// Keep the page that was showing before mVideoCurrent is overwritten; both branches close
		// or switch away from that old page. videoOpen holds three entries, so page indexes must
		// stay within 0..2.
		int videoIndex = mVideoCurrent;
		mVideoCurrent = index;
		// Pages at or past mVideoCount hold no video, so the previous stream is closed if it was
		// open and the title bar is hidden.
		if (index >= mVideoCount) {
			hidePrg();
			if (videoOpen[videoIndex]) {
				TaskManager.meidaCloseVideo(videoIndex);
			}

			if (mRtlFrame.isShown()) {
				hideTitle();
			}
		} else {
			setVideoName();
			setVideoControl();
			if (isValidUser()) {
				// A page whose video was turned off gets the placeholder image, and the previous
				// stream is closed instead of switched.
				if (!videoOpen[index]) {
					hidePrg();
					TaskManager.meidaCloseVideo(videoIndex);
					setImageViewForNoVideo(index);
				} else {
					// When Constant.isVideoAlert is set and the device is on a mobile network,
					// only the placeholder is shown and no switch is started.
					if (Constant.isVideoAlert
							&& UtilNet.isMobileNetWrok(_context)) {
						setImageViewForNoVideo(index);
					} else {
						showPrg();
						TaskManager.meidaChangeMic(videoIndex, index);
					}
				}
			} else {
				hidePrg();
			}
		}
	}

	@Override
	public void onImageClickLisener(int position) {
		// The title bar only appears for taps on video pages; the face panel or keyboard is closed
		// for every tap.
		if (position < mVideoCount) {
			showTitle();
		}
		if (mLinFace.isShown()) {
			isFaceShow = false;
			mBtnFace.setBackgroundResource(R.drawable.room_main_xml_face);
			mLinFace.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(12);
			mLinBottomMsgSend.setBackgroundColor(Color.TRANSPARENT);
		} else {
			imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
		}
	}

	@Override
	public void onResize(int w, int h, int oldw, int oldh) {
		LogUtil.log(TAG, "h: " + h + ", old: " + oldh);
		// Only resizes that start below the full device height and have the screen height on one
		// side are handled; other layout changes are ignored.
		if (oldh < UtilManager.getInstance()._utilPhone.getAllHeight()) {
			if (oldh == UtilManager.getInstance()._utilPhone.getScreenHeight()
					|| h == UtilManager.getInstance()._utilPhone
							.getScreenHeight()) {
				// The layout grew back to screen height. Nothing is done while mIndexShow is 3.
				if (h > oldh) {
					if (mIndexShow != 3) {
						mHandler.sendEmptyMessage(12);
					}
				} else {
					if (mIndexShow != 3) {
						// The layout shrank. The bottom bar is hidden at once, and message 11 goes
						// to the front of the queue so it runs before anything already pending.
						mLinBottom.setBackgroundDrawable(null);
						mLinBottom.setVisibility(View.GONE);
						Message msg = new Message();
						msg.what = 11;
						mHandler.sendMessageAtFrontOfQueue(msg);
					}
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinner rows map to fixed gift counts, e.g. row 8 gives 521. Any row outside 0..12
		// leaves the previous count unchanged.
		switch (position) {
		case 0:
			mGiftCount = 1;
			break;
		case 1:
			mGiftCount = 9;
			break;
		case 2:
			mGiftCount = 13;
			break;
		case 3:
			mGiftCount = 14;
			break;
		case 4:
			mGiftCount = 21;
			break;
		case 5:
			mGiftCount = 66;
			break;
		case 6:
			mGiftCount = 88;
			break;
		case 7:
			mGiftCount = 99;
			break;
		case 8:
			mGiftCount = 521;
			break;
		case 9:
			mGiftCount = 666;
			break;
		case 10:
			mGiftCount = 888;
			break;
		case 11:
			mGiftCount = 999;
			break;
		case 12:
			mGiftCount = 1314;
			break;

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is registered again on every resume so room callbacks reach this instance.
		TaskManager.roomInitHandler(mHandler);
		Constant.isBackFromRoom = false;
		// Only on the first resume of a fresh entry on a mobile network is the network change
		// reported, after a 2000 ms delay.
		if (!isSecondIn && isFirstResume
				&& UtilNet.isMobileNetWrok(_context)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					TaskManager.netChange3G(mHandler);
				}
			}, 2000);
		}
		// On re-entry the page count is read from the room mic list before the names are set.
		if (isSecondIn && isFirstResume) {
			mVideoCount = AppKernelManager.localUserInfo.getInfoRoom()
					.getMicList().size();
			setVideoName();
		}
		// Covers every resume except the first of a fresh entry, so videos closed in onPause are
		// reopened.
		if (isSecondIn || !isFirstResume) {
			switchVideo();
		}
		updateNoReadCount();
		bind360Service();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.log(TAG, "RoomMainActivity onPause");
		// Clearing this makes later resumes go through switchVideo.
		isFirstResume = false;
		// Videos are left alone while a room switch is under way.
		if (!isNewRoom) {
			for (int i = 0; i < mVideoCount; i++) {
				closeVideo(i);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.log(TAG, "RoomMainActivity onStop");
		stop360Service();
	}

	@Override
	public void onStartMove() {
		isFling = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserInfo info = null;
		switch (parent.getId()) {
		case R.id.room_main_bottom_grd_more:
			switch (position) {
			case 0:
				Intent intentGiftValue = new Intent(_context,
						PiazzaValueCenterActivity.class);
				intentGiftValue.putExtra("id",
						AppKernelManager.localUserInfo.getInfoRoom().getId());
				intentGiftValue.putExtra("activityGroup", 2);
				startActivity(intentGiftValue);
				break;
			case 1:
				if (Constant.isGuest) {
					Toast.makeText(_context, R.string.msg_guest,
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(this, GameEggActivity.class);
				startActivity(intent);
				break;
			case 2:
				if (Constant.isGuest) {
					Toast.makeText(_context, R.string.msg_guest,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (mArrDropChooseUser != null) {
					Intent intentBag = new Intent(this, RoomBagActivity.class);
					intentBag.putExtra("object", mArrDropChooseUser);
					startActivity(intentBag);
				}
				break;
			case 3:
				UtilSina.isInstall360Body(iBDCooperationService, mHandler,
						_context);
				break;
			case 4:

				Intent intentStage = new Intent(this, StageMainActivity.class);
				intentStage.putExtra("InfoRoomID", ""
						+ AppKernelManager.localUserInfo.getInfoRoom().getId());
				startActivity(intentStage);

				break;
			case 5:

				Intent wageIntent = new Intent(this, RoomWageActivity.class);
				startActivity(wageIntent);

				break;
			default:
				break;
			}
			break;
		case R.id.room_main_bottom_lst_latest:
			UserInfo userInfo = (UserInfo) AppKernelManager.localUserInfo
					.getInfoRoom().getUserPrivateList().get(position);
			if (userInfo != null) {
				// The choose-user list holds no duplicates: a known user is just reselected, a new
				// one is appended and selected. Lookup relies on UserInfo equality.
				if (mArrDropChooseUser.contains(userInfo)) {
					mIndexChooseUser = mArrDropChooseUser.indexOf(userInfo);
				} else {
					mArrDropChooseUser.add(userInfo);
					mAdpDropChooseUser.notifyDataSetChanged();
					mIndexChooseUser = mArrDropChooseUser.size() - 1;
				}
				mBtnChooseUser.setText(userInfo.getMpszNickName());
				showPrivateView(userInfo.getM_i64UserID());
			}

			break;
		case R.id.room_main_bottom_lst_user:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			// mIndexUserShow picks the source list: 2 for all users, 1 for managers, 0 for the mic
			// order list. Any other value leaves info null, so nothing happens.
			if (mIndexUserShow == 2) {
				info = mArrUserAll.get(position);
			} else if (mIndexUserShow == 1) {
				info = mArrUserManager.get(position);
			} else if (mIndexUserShow == 0) {
				info = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom()
						.getMicOrderList().get(position);
			}
			if (info != null) {
				if (!isValidUser(info.getM_i64UserID())) {
					Toast.makeText(_context,
							R.string.roommain_msg_novaliduser,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (mArrDropChooseUser.contains(info)) {
					mIndexChooseUser = mArrDropChooseUser.indexOf(info);
				} else {
					mArrDropChooseUser.add(info);
					mAdpDropChooseUser.notifyDataSetChanged();
					mIndexChooseUser = mArrDropChooseUser.size() - 1;
				}
				mBtnChooseUser.setText(info.getMpszNickName());
				showUserData(info.getM_i64UserID());
			}
			break;
		case R.id.room_main_bottom_lst_usersearch:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			UserInfo userInfoTemp = mArrSearch.get(position);
			if (userInfoTemp != null) {
				if (!isValidUser(userInfoTemp.getM_i64UserID())) {
					Toast.makeText(_context,
							R.string.roommain_msg_novaliduser,
							Toast.LENGTH_SHORT).show();
					return;
				}
				isUserSearch = false;
				if (mPopSearch != null) {
					mPopSearch.dismiss();
				}
				if (mArrDropChooseUser.contains(userInfoTemp)) {
					mIndexChooseUser = mArrDropChooseUser
							.indexOf(userInfoTemp);
				} else {
					mArrDropChooseUser.add(userInfoTemp);
					mAdpDropChooseUser.notifyDataSetChanged();
					mIndexChooseUser = mArrDropChooseUser.size() - 1;
				}
				mBtnChooseUser.setText(userInfoTemp.getMpszNickName());
				showUserData(userInfoTemp.getM_i64UserID());
			}
			break;
		case R.id.room_main_bottom_grd_emotion:

			int imageSize = UtilManager.getInstance()._utilPhone
					.setImageSize();

			// The span covers the whole "~@name=~" token, so the image replaces the marker text
			// while the text itself stays in the message. faceStr and faceIds must share the same
			// order.
			SpannableString spannableString = new SpannableString("~@"
					+ UtilSina.faceStr[position] + "=~");
			Bitmap d = BitmapFactory.decodeResource(getResources(),
					UtilSina.faceIds[position]);
			Bitmap bitmap = Bitmap.createScaledBitmap(d, imageSize, imageSize,
					true);
			ImageSpan span = new ImageSpan(bitmap);
			spannableString.setSpan(span, 0, ("~@" + UtilSina.faceStr[position]
					+ "=~").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mEdtMsg.append(spannableString);

			break;
		case R.id.room_main_drop_cheer_lst:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (mPopCheer != null) {
				mPopCheer.dismiss();
			}
			// This reads mIndexChooseUser, so it must point into mArrDropChooseUser when the cheer
			// list is used.
			Object[] params = new Object[] {
					mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID(),
					position };
			TaskManager.roomSendFlower(mHandler, params);
			break;
		case R.id.room_main_drop_chooseuser_lst:
			if (mPopChooseUser != null) {
				mPopChooseUser.dismiss();
			}
			mIndexChooseUser = position;
			UserInfo user = mArrDropChooseUser.get(mIndexChooseUser);
			mBtnChooseUser.setText(user.getMpszNickName());
			break;
		case R.id.room_main_drop_gift_grd_gifttype:
			mAdpGiftType.setSelectedIndex(position);
			mAdpGiftType.notifyDataSetChanged();

			// Reselecting the type that holds the chosen gift brings back its highlight. Any other
			// type only clears the highlight; mGiftSelected is kept.
			if (mIndexGiftTypePosition == position) {
				mIndexGiftType = ((InfoGiftType) AppKernelManager.localUserInfo
						.getInfoRoom().getGiftTypeList().get(position))
						.getCategory_id();
				getGiftByType();
				mAdpGift.setSelectedIndex(mIndexGiftPosition);
				mAdpGift.notifyDataSetChanged();
			} else {
				mIndexGiftType = ((InfoGiftType) AppKernelManager.localUserInfo
						.getInfoRoom().getGiftTypeList().get(position))
						.getCategory_id();
				getGiftByType();
				mAdpGift.setSelectedIndex(-1);
				mAdpGift.notifyDataSetChanged();
			}
			break;
		case R.id.room_main_drop_gift_grd_gift:
			// Tapping the selected gift again, under the same type, clears both the selection and
			// the stored positions by setting them to -1.
			if (mIndexGiftTypePosition == mAdpGiftType.getSelectedIndex()
					&& mIndexGiftPosition == position) {
				mAdpGift.setSelectedIndex(-1);
				mGiftSelected = null;
				mIndexGiftTypePosition = -1;
				mIndexGiftPosition = -1;
			} else {
				mIndexGiftPosition = position;
				mIndexGiftTypePosition = mAdpGiftType.getSelectedIndex();
				mAdpGift.setSelectedIndex(position);
				mGiftSelected = mArrGift.get(position);
			}
			mAdpGift.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private class LuckMsgGoneThread implements Runnable {
		@Override
		public void run() {
			txtGone();
		}
	}
	
}
