/*
 * Main hall screen with three swipeable tabs: a grid of room themes, a falling view of hot users,
 * and an expandable list of stored and recently visited rooms. onCreate prepares state, starts and
 * binds services, registers callbacks, builds views, logs into the hall and starts worker threads.
 * Those threads fetch themes, then room info, then per-theme user counts over HTTP and report back
 * through mHandler messages that refresh adapters on the main thread. Login callbacks cancel the
 * MSG_TIMEOUT message that LoginThread queues. Shared state lives in the Constant maps and
 * AppKernelManager.localUserInfo.
 */
package com.sina.show.ktv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.callback.UserLoginCallback;
import com.sina.show.callback.UserStoreRoomListCallback;
import com.sina.show.callback.UserValueCallback;
import com.sina.show.dao.DaoInfoTheme;
import com.sina.show.dao.DaoLateRoom;
import com.sina.show.dao.DaoLocalUser;
import com.sina.show.dao.DaoUser;
import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomLocal;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.info.STLRoomTheme;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpGridLivingMain;
import com.sina.show.ktv.activity.adapter.AdpListLivingMainMyRoom;
import com.sina.show.ktv.activity.custom.MyExpandableListView;
import com.sina.show.ktv.activity.custom.MyFallView;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.OBaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilPhone;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.MD5Util;
import com.sina.show.utils.SharedPreferencesUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import sinashow1android.info.UserInfo;

/**
 * 活色
 */
public class LivingMainActivity2 extends LivingGroupItemActivity implements
		BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener,
		UserLoginCallback, UserStoreRoomListCallback, UserValueCallback,
		MyFallView.MyFallViewEventListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener {
	/**
	 * Action broadcast from the MSG_ROOM_SUC branch each time the room list has loaded.
	 */
	public static final String BROADCAST_ROOMLIST = "com.activity.livingmainactivity.roomlist";
	/**
	 * Tab indices are 1-based; imageTranslate multiplies (index - 1) by mTabWidth to place the
	 * indicator.
	 */
	private static final int STA_ROOM = 1;
	private static final int STA_HOTUSER = 2;
	private static final int STA_MYROOM = 3;
	/**
	 * Message codes for mHandler; the handler also handles the raw codes 3 and 4, which have no
	 * constant.
	 */
	private static final int MSG_ROOMTHEME_FAIL = 10;// 主题列表拉取失败
	private static final int MSG_ROOMTHEME_SUC = 11;// 主题列表拉取成功
	private static final int MSG_ROOM_FAIL = 12;// 房间列表拉取失败
	private static final int MSG_ROOM_SUC = 13;// 房间列表拉取成功
	private static final int MSG_TIMEOUT = 14;// 登录大厅超时
	private static final int MSG_TOLOGIN = 15;// 登录失败，跳入登录页
	private static final int MSG_NETFAILE_SETNAME = 16;
	private static final int MSG_HOTUSER_SUC = 17;
	private static final int MSG_HOTUSER_FAIL = 18;
	private static final int MSG_ROOMTHEME_SUC2 = 19;// 主题列表本地拉取成功
	/** 广义的参考值，大于此值行为才响应 **/
	private static final int MIN_DIST = 120;
	/**
	 * Set on ACTION_UP when the swipe went right-to-left (newX < lastX); read only when isMove is
	 * true.
	 */
	private boolean isLeft;
	/**
	 * Touch coordinates from ACTION_DOWN (last) and ACTION_UP (new), compared in
	 * dispatchTouchEvent.
	 */
	private float lastX;
	private float newX;
	private float lastY;
	private float newY;
	/**
	 * True only when the latest UP qualified as a horizontal swipe; reset on every ACTION_DOWN.
	 */
	private boolean isMove;
	private static final String TAG = LivingMainActivity2.class
			.getSimpleName();
	/**
	 * Currently shown tab, one of STA_ROOM, STA_HOTUSER, STA_MYROOM; loadData and the swipe logic
	 * switch on it.
	 */
	private int mIndexChecked;
	private Button mImgLeft;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mBtnRight;
	private Button mBtnRoom;
	private Button mBtnMyRoom;
	private GridView mGrdRoom;
	private Context _context;
	private SharedPreferencesUtil mUtilSharedP;
	/**
	 * Set from the "isupdate" extra of the login screen's result; when true, the title and login
	 * button are refreshed.
	 */
	private boolean mUpdate;
	private boolean isGuestLogin;
	private boolean isGetGiftRunning;
	private DaoLocalUser mDaoUser;
	private DaoUser mDaoUser2;
	private DaoInfoTheme mDaoInfoTheme;
	private InfoRoomLocal mInfoRoom;
	private ImageView mImage;
	/**
	 * One third of the screen width, so the indicator can sit under any of the three tabs.
	 */
	private int mTabWidth;
	/**
	 * Backing list of the theme grid adapter; it is only replaced inside runnables posted to
	 * mHandler, so the swap happens on the main thread.
	 */
	private ArrayList<STLRoomTheme> mArrRoom;
	/**
	 * Stored rooms (group 0) and recent rooms (group 1) of the my-room list; loadData adds them to
	 * mLstMyRoomChildren in that order.
	 */
	private ArrayList<InfoRoom> mArrStore;
	private ArrayList<InfoRoom> mArrLate;
	/**
	 * Hot users last shown; GetHotUserThread replays them at once when the tab opens again.
	 */
	private ArrayList<InfoHotUser> mArrHotUser;
	private AdpGridLivingMain mAdpRoom;
	private LinearLayout mLinBottom;
	private LinearLayout mLinMain;
	private ImageView mImgRoom;
	private TextView mTxtName;
	private TextView mTxtId;
	private ImageView mImgClose;
	private LinearLayout mLinRoom;
	private LinearLayout mLinHotUser;
	private Button mBtnHotUser;
	private MyFallView mFallView;
	private DaoLateRoom mDaoLateRoom;
	private MyExpandableListView mLstMyRoom;// 收藏列表
	private FrameLayout mLinMyRoom;
	/**
	 * Keeps the getRoomTTL polling loop running; onStop clears it so the loop ends after its
	 * current sleep.
	 */
	private boolean isUpdateRoomInfo;

	/**
	 * Group titles and children for the expandable list; the indexes of the two lists must match.
	 */
	private ArrayList<String> mLstMyRoomGroup;
	private ArrayList<ArrayList<InfoRoom>> mLstMyRoomChildren;
	private AdpListLivingMainMyRoom mAdpMyRoom;
	/**
	 * Scratch list filled during parsing so mArrHotUser is replaced only when a full result is in
	 * hand.
	 */
	private ArrayList<InfoHotUser> mArrHotUserTemp;
	/**
	 * Every message first dismisses any showing progress dialog, so each loader's result also ends
	 * its spinner.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (_dialog != null && _dialog.isShowing())
				_dialog.dismiss();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			// Sent by onLoginNetFial with the name of the offline user or the guest label.
			case MSG_NETFAILE_SETNAME:
				mTxtTitleSmall.setText(bundle.getString("name"));
				break;
			case 3:// 网络连接失败
				// Network failure also drops the pending login timeout so the login screen is not
				// opened a second time.
				mHandler.removeMessages(MSG_TIMEOUT);
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			// Sent by clickClose once logoutRoom has returned, and directly when the close icon is
			// tapped outside a room.
			case 4:// 隐藏底部房间栏
				mLinBottom.setVisibility(View.GONE);
				break;
			case MSG_ROOM_SUC: {
				// With a logged-in user, requests the stored list if it is still empty and fills
				// the recent list once from the database.
				if (AppKernelManager.localUserInfo != null) {
					if (Constant.roomStoreMap.size() <= 0)
						AppKernelManager.jOBaseKernel.GetRoomList();
					if (mArrLate.size() <= 0) {
						// userId stays -1 when no user is known, so getAll is asked for that id.
						long userId = -1;
						if (AppKernelManager.localUserInfo == null) {
							if (mDaoUser.getLastLoginUser() != null)
								userId = mDaoUser.getLastLoginUser()
										.getAiUserId();
						} else {
							userId = Constant.isGuest ? DaoLateRoom.GUEST_ID
									: AppKernelManager.localUserInfo.getAiUserId();
						}
						ArrayList<InfoRoom> lateTemp = mDaoLateRoom
								.getAll(userId);
						// Database rows are swapped for the live entries in roomInfoMap; rooms no
						// longer in the map are dropped. With an empty map the raw rows are used.
						if (Constant.roomInfoMap.size() > 0) {
							for (InfoRoom infoRoom : lateTemp) {
								InfoRoom mInfoRoom = Constant.roomInfoMap
										.get("" + infoRoom.getId());
								if (mInfoRoom != null)
									mArrLate.add(mInfoRoom);
							}
						} else {
							mArrLate.addAll(lateTemp);
						}
						mAdpMyRoom.notifyDataSetChanged();
					}
				}
				// Lets other screens know the room list has loaded.
				Intent intent = new Intent();
				intent.setAction(BROADCAST_ROOMLIST);
				sendBroadcast(intent);
				if (!isUpdateRoomInfo) {// 只发送一次
					// initVars sets the flag to true, so the loop only starts here after onStop
					// has cleared it.
					isUpdateRoomInfo = true;
					new Thread(new LoadRoomInfoLoop()).start();
				}
				break;
			}
			case MSG_ROOM_FAIL:
				break;
			case MSG_ROOMTHEME_FAIL:
				break;
			// Themes came from the network or the local database; refresh the grid and start
			// fetching room info.
			case MSG_ROOMTHEME_SUC2:
				mAdpRoom.notifyDataSetChanged();
				new Thread(new LoadRoomInfo()).start();
				break;
			// Counts were filled by getRoomInfoList; refresh the grid and replace the stored
			// themes so offline starts can show them.
			case MSG_ROOMTHEME_SUC:
				mAdpRoom.notifyDataSetChanged();
				if (mDaoInfoTheme.isHaveData()) {
					mDaoInfoTheme.delete();
				}
				for (STLRoomTheme infoRoomTheme : mArrRoom) {
					mDaoInfoTheme.save(infoRoomTheme);
				}
				break;
			// Fires 15 s after LoginThread started a login with saved credentials if no login
			// callback removed it; logs out and reopens login with those credentials.
			case MSG_TIMEOUT:
				AppKernelManager.jOBaseKernel.LogOut();
				AppKernelManager.localUserInfo = null;
				Toast.makeText(_context, R.string.dialog_loding_timeout,
						Toast.LENGTH_SHORT).show();
				Intent intent1 = new Intent(_context, LivingLoginActivity.class);
				intent1.putExtra("name", bundle.getString("name"));
				intent1.putExtra("password", bundle.getString("password"));
				// Request code 1 comes back through handlerForResult.
				getParent().startActivityForResult(intent1, 1);
				break;
			case MSG_TOLOGIN: {
				mHandler.removeMessages(MSG_TIMEOUT);
				Intent intent = new Intent(_context, LivingLoginActivity.class);
				intent.putExtra("name", bundle.getString("name"));
				getParent().startActivityForResult(intent, 1);
				break;
			}
			case MSG_HOTUSER_FAIL:
				Toast.makeText(_context, R.string.piazzahotuser_msg_loadfail,
						Toast.LENGTH_SHORT).show();
				break;
			// GetHotUserThread has fed mFallView; redraw it on the main thread.
			case MSG_HOTUSER_SUC:
				mFallView.redraw();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Posted to mHandler, so loadData runs on the main thread; showRoomView and showMyView remove
	 * any pending post.
	 */
	private Runnable mHotUserThread;
	private NotifiService mService;
	private Intent service;
	private Intent servicePhoneListener;
	private Intent flowStatisticsService;
	
	/**
	 * Binds views and adapters and starts the login; it needs the lists built by initVars.
	 */
	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.tab_living);
		mBtnRight.setText(R.string.livingmain_btn_loging);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setVisibility(View.VISIBLE);
		mLinRoom = (LinearLayout) findViewById(R.id.living_lin_room);
		mBtnRoom = (Button) findViewById(R.id.living_main_btn_room);
		mBtnRoom.setOnClickListener(this);
		mGrdRoom = (GridView) findViewById(R.id.living_grd_room);
		// The adapter keeps this list reference, so later changes show after notifyDataSetChanged.
		mAdpRoom = new AdpGridLivingMain(_context, mArrRoom);
		mGrdRoom.setAdapter(mAdpRoom);
		mGrdRoom.setOnItemClickListener(this);

		mLinBottom = (LinearLayout) findViewById(R.id.frame_bottom_lin_bottom);
		mLinMain = (LinearLayout) findViewById(R.id.frame_bottom_lin_main);
		mImgRoom = (ImageView) findViewById(R.id.frame_bottom_img_room);
		mImgClose = (ImageView) findViewById(R.id.frame_bottom_img_close);
		mTxtName = (TextView) findViewById(R.id.frame_bottom_txt_roomname);
		mTxtId = (TextView) findViewById(R.id.frame_bottom_txt_roomid);
		mLinMain.setOnClickListener(this);
		mImgClose.setOnClickListener(this);

		mLinHotUser = (LinearLayout) findViewById(R.id.living_lin_hotuser);
		mBtnHotUser = (Button) findViewById(R.id.living_main_btn_hotuser);
		mBtnHotUser.setOnClickListener(this);
		mFallView = (MyFallView) findViewById(R.id.living_main_fallview);
		mFallView.setOnMyFallViewEventListener(this);

		mLinMyRoom = (FrameLayout) findViewById(R.id.living_lin_myroom);
		mBtnMyRoom = (Button) findViewById(R.id.living_main_btn_myroom);
		mBtnMyRoom.setOnClickListener(this);
		mLstMyRoom = (MyExpandableListView) findViewById(R.id.living_lst_myroom);
		mAdpMyRoom = new AdpListLivingMainMyRoom(_context, mLstMyRoomGroup,
				mLstMyRoomChildren);
		mLstMyRoom.setAdapter(mAdpMyRoom);
		mLstMyRoom.setOnChildClickListener(this);
		mLstMyRoom.setOnGroupExpandListener(this);

		mTxtTitleSmall.setVisibility(View.VISIBLE);
		mTxtTitleSmall.setText(R.string.livingmain_loding);
		// Callbacks are registered before the login starts so its results reach this activity.
		setCallback();
		loginHallPuc("", "");
		RelativeLayout rltMain = (RelativeLayout) findViewById(R.id.living_main_rlt);
		android.widget.RelativeLayout.LayoutParams laypParams = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The indicator starts one eighth of a tab from the left; with a 720 px screen, mTabWidth
		// is 240 and the margin is 30.
		laypParams.setMargins(mTabWidth / 8, 0, 0, 0);
		laypParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mImage = new ImageView(_context);
		mImage.setImageResource(R.drawable.frame_middle_img);
		rltMain.addView(mImage, laypParams);
	}

	@Override
	public void initVars() {
		_context = this;

		isGuestLogin = true;

		// Start on the room theme tab.
		mIndexChecked = 1;
		mUpdate = false;
		isGetGiftRunning = true;
		mUtilSharedP = new SharedPreferencesUtil(_context);
		// For example, 1080 / 3 = 360 px per tab.
		mTabWidth = UtilPhone.getScreenWidth(_context) / 3;
		mMicIndex = 1;
		isUpdateRoomInfo = true;
		mDaoUser = new DaoLocalUser(_context);
		mDaoLateRoom = new DaoLateRoom(_context);
		mDaoInfoTheme = new DaoInfoTheme(_context);
		mDaoUser2 = new DaoUser(_context);
		mArrRoom = new ArrayList<STLRoomTheme>();
		mArrStore = new ArrayList<InfoRoom>();
		mArrLate = new ArrayList<InfoRoom>();
		mArrHotUser = new ArrayList<InfoHotUser>();
		mArrHotUserTemp = new ArrayList<InfoHotUser>();

		mLstMyRoomGroup = new ArrayList<String>();
		// Group 0 is the stored list and group 1 the recent list, in the same order loadData adds
		// the children.
		mLstMyRoomGroup.add(getString(R.string.livingmain_store));
		mLstMyRoomGroup.add(getString(R.string.livingmain_late));
		mLstMyRoomChildren = new ArrayList<ArrayList<InfoRoom>>();
		mHotUserThread = new Runnable() {

			@Override
			public void run() {
				loadData();
			}
		};
	}

	@Override
	public void loadData() {
		switch (mIndexChecked) {
		case STA_ROOM:
			if (_dialog == null) {
				_dialog = new ProgressDialog(getParent());
			}
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();
			// Offline there is nothing to wait for; online the dialog stays until a theme message
			// arrives, unless themes are already loaded.
			if (!Constant.isNetConnect) {
				if (_dialog != null && _dialog.isShowing())
					_dialog.dismiss();
			} else {
				clearFallView();
				if (mArrRoom.size() > 0)
					_dialog.dismiss();
			}
			break;
		case STA_HOTUSER:
			if (_dialog == null) {
				_dialog = new ProgressDialog(getParent());
			}
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			if (mArrHotUser.size() <= 0) {
				_dialog.show();
			}
			// Offline, the hot-user area is swapped for the no-network view and no fetch is
			// started.
			if (!Constant.isNetConnect) {
				findViewById(R.id.living_lin_hotuser_main).setVisibility(
						View.GONE);
				findViewById(R.id.frame_netnull_lin).setVisibility(
						View.VISIBLE);
				if (_dialog != null && _dialog.isShowing())
					_dialog.dismiss();
				return;
			} else {
				findViewById(R.id.living_lin_hotuser_main).setVisibility(
						View.VISIBLE);
				findViewById(R.id.frame_netnull_lin).setVisibility(View.GONE);
			} 
 
			new Thread(new GetHotUserThread()).start();
			break;
		case STA_MYROOM:
			if (_dialog == null) {
				_dialog = new ProgressDialog(getParent());
			}
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();
			clearFallView();
			mArrStore.clear();
			// An empty store map triggers a server request whose reply arrives in onRoomlist;
			// otherwise the list is copied from the map.
			if (Constant.roomStoreMap.size() <= 0) {
				AppKernelManager.jOBaseKernel.GetRoomList();
			} else {
				Collection<InfoRoom> collection = Constant.roomStoreMap
						.values();
				for (InfoRoom infoRoom : collection) {
					mArrStore.add(infoRoom);
				}
				_dialog.dismiss();
			}
			mArrLate.clear();
			long userId = -1;
			if (AppKernelManager.localUserInfo == null) {
				if (mDaoUser.getLastLoginUser() != null) {
					userId = mDaoUser.getLastLoginUser().getAiUserId();
				}
			} else {
				userId = Constant.isGuest ? DaoLateRoom.GUEST_ID
						: AppKernelManager.localUserInfo.getAiUserId();
			}
			// Recent rooms come from the database per user, then are mapped to live entries as in
			// the MSG_ROOM_SUC branch.
			ArrayList<InfoRoom> lateTemp = mDaoLateRoom.getAll(userId);
			if (Constant.roomInfoMap.size() > 0) {
				for (InfoRoom infoRoom : lateTemp) {
					InfoRoom mInfoRoom = Constant.roomInfoMap.get(""
							+ infoRoom.getId());
					if (mInfoRoom != null)
						mArrLate.add(mInfoRoom);
				}
			} else {
				mArrLate.addAll(lateTemp);
			}
			// Children are rebuilt in group order (store, recent), and both groups are expanded.
			mLstMyRoomChildren.clear();
			mLstMyRoomChildren.add(mArrStore);
			mLstMyRoomChildren.add(mArrLate);
			mLstMyRoom.expandGroup(0);
			mLstMyRoom.expandGroup(1);
			mAdpMyRoom.notifyDataSetChanged();
			_dialog.dismiss();
			break;
		default:
			break;
		}
	}

	// ===================拉取房间列表==========================

	private class LoadRoomInfoLoop implements Runnable {
		/**
		 * Waits three minutes before the first poll, because LoadRoomInfo has just done one pass
		 * through getRoomTTL2.
		 */
		@Override
		public void run() {
			try {
				Thread.sleep(3 * 60 * 1000);// 3分钟
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			getRoomTTL();
		}
	}

	/** 循环获取房间列表动态信息 */
	private void getRoomTTL() {
		while (isUpdateRoomInfo) {
			String url = String
					.format("http://api.example:10082/fcgi-bin/get_public.fcgi?type=%d&entry=%d&chk=%s",
							3, 13, MD5Util.getMD5Str("313123456"));
			String json = HttpUtil.queryStringForGet(url);
			if (json != null) {// 数据获取成功
				InfoRoomLocal mInfoRoom = UtilJSON.parseTTLRoomInfo(json);
				if (mInfoRoom != null) {
					getRoomInfoList();
					try {
						Thread.sleep(3 * 60 * 1000);// 3分钟
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					sleep3S("\u83b7\u53d6\u623f\u95f4\u5217\u8868\u52a8\u6001\u4fe1\u606f\u5931\u8d25\uff0c2\u79d2\u540e\u91cd\u8bd5");
				}
			} else {
				sleep3S("\u83b7\u53d6\u623f\u95f4\u5217\u8868\u52a8\u6001\u4fe1\u606f\u5931\u8d25\uff0c2\u79d2\u540e\u91cd\u8bd5");
			}
		}
	}

	/**
	 * Same request as getRoomTTL, but repeated only until the first successful parse, then it
	 * returns with counts recomputed.
	 */
	private void getRoomTTL2() {
		boolean isRunning = true;
		while (isRunning) {
			String url = String
					.format("http://api.example:10082/fcgi-bin/get_public.fcgi?type=%d&entry=%d&chk=%s",
							3, 13, MD5Util.getMD5Str("313123456"));
			String json = HttpUtil.queryStringForGet(url);
			if (json != null) {// 数据获取成功
				InfoRoomLocal mInfoRoom = UtilJSON.parseTTLRoomInfo(json);
				if (mInfoRoom != null) {
					getRoomInfoList();
					isRunning = false;
				} else {
					sleep3S("\u83b7\u53d6\u623f\u95f4\u5217\u8868\u52a8\u6001\u4fe1\u606f\u5931\u8d25\uff0c2\u79d2\u540e\u91cd\u8bd5");
				}
			} else {
				sleep3S("\u83b7\u53d6\u623f\u95f4\u5217\u8868\u52a8\u6001\u4fe1\u606f\u5931\u8d25\uff0c2\u79d2\u540e\u91cd\u8bd5");
			}
		}
	}

	/**
	 * Fetches the static room list with a different type than the theme request and retries every
	 * two seconds until roomInfoMap is non-empty. It then runs getRoomTTL2 on this thread, so user
	 * counts are ready before MSG_ROOM_SUC is sent.
	 */
	private class LoadRoomInfo implements Runnable {
		boolean isRunning = true;

		@Override
		public void run() {
			// Offline it gives up at once, so an offline theme load never reaches MSG_ROOM_SUC.
			if (!Constant.isNetConnect)
				return;
			while (isRunning) {
				LogUtil.log(TAG, "\u5f02\u6b65\u52a0\u8f7d\u623f\u95f4\u5217\u8868");
				String url = String.format("http://api.example:10082/fcgi-bin/get_public.fcgi?type=%d&entry=%d&chk=%s",
						2, 13, MD5Util.getMD5Str("213123456"));
				String json = HttpUtil.queryStringForGet(url);
				if (json != null) {// 数据获取成功
					UtilJSON.parseSTLRoomInfo(json);
					// Success is judged by the shared map rather than by a return value, so a map
					// filled earlier also counts.
					if (Constant.roomInfoMap.size() > 0) {// 房间列表获取成功
						getRoomTTL2();
						isRunning = false;
						mHandler.sendEmptyMessage(MSG_ROOM_SUC);
					} else {
						sleep3S("\u83b7\u53d6\u623f\u95f4\u5217\u8868\u9759\u6001\u4fe1\u606f\u5931\u8d25\uff0c2\u79d2\u540e\u91cd\u8bd5");
					}
				} else {
					sleep3S("\u83b7\u53d6\u623f\u95f4\u5217\u8868\u9759\u6001\u4fe1\u606f\u5931\u8d25\uff0c2\u79d2\u540e\u91cd\u8bd5");
				}
			}
		}
	}

	/** 统计各主题下所有房间的人数 */
	private void getRoomInfoList() {
		List<InfoRoom> listRoom = new ArrayList<InfoRoom>(
				Constant.roomInfoMap.values());
		for (STLRoomTheme infoTheme : mArrRoom) {
			int theme = infoTheme.getNodeId();
			int allUser = 0;
			for (InfoRoom infoRoom : listRoom) {
				if (infoRoom.getNode() == theme) {
					int icnt = infoRoom.getCur_user();
					allUser = allUser + icnt;
				}
			}
			infoTheme.setAllUser(allUser);
		}
		// The handler then refreshes the grid and saves the counted themes.
		mHandler.sendEmptyMessage(MSG_ROOMTHEME_SUC);
	}

	/** 睡眠2秒后重试 */
	private void sleep3S(String msg) {
		LogUtil.log(TAG, msg);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// ===================拉取房间主题列表==========================
	private class LoadRoomTheme implements Runnable {
		private boolean isRunning = true;

		@Override
		public void run() {
			if (!Constant.isNetConnect) {
				final ArrayList<STLRoomTheme> cached = new ArrayList<STLRoomTheme>(
						mDaoInfoTheme.getAll());
				// The list swap is posted before the message is sent to the same handler, so the
				// queue runs it before the grid refresh.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mArrRoom.clear();
						mArrRoom.addAll(cached);
					}
				});
				mHandler.sendEmptyMessage(MSG_ROOMTHEME_SUC2);
				return;
			}
			while (isRunning) {
				LogUtil.log(TAG, "\u5f02\u6b65\u52a0\u8f7d\u623f\u95f4\u4e3b\u9898");
				String url = String.format("http://api.example:10082/fcgi-bin/get_public.fcgi?type=%d&entry=%d&chk=%s",
						1, 13, MD5Util.getMD5Str("113123456"));
				String json = HttpUtil.queryStringForGet(url);
				if (json != null) {// 数据获取成功
					ArrayList<STLRoomTheme> arrRoom = UtilJSON
							.parseSTLRoomTheme(json);
					if (arrRoom != null) {// 房间主题列表获取成功
						final ArrayList<STLRoomTheme> result = arrRoom;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mArrRoom.clear();
								mArrRoom.addAll(result);
							}
						});
						isRunning = false;
						// Both paths send MSG_ROOMTHEME_SUC2, which starts LoadRoomInfo.
						mHandler.sendEmptyMessage(MSG_ROOMTHEME_SUC2);
					} else {
						sleep3S("\u83b7\u53d6\u623f\u95f4\u4e3b\u9898\u5217\u8868\u5931\u8d25\uff0c2\u79d2\u540e\u91cd\u8bd5");
					}
				} else {
					sleep3S("\u83b7\u53d6\u623f\u95f4\u4e3b\u9898\u5217\u8868\u5931\u8d25\uff0c2\u79d2\u540e\u91cd\u8bd5");
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(TAG, "======LivingMainActivity onCreate=============");
		setContentView(R.layout.living_main2);
		initVars();
		goService();
		register();
		initComponent();
		loadData();
		// Copies the saved alert preferences into the global flags read elsewhere.
		Constant.isMsgAlert = mUtilSharedP.is3G_MSG();
		Constant.isVoiceAlert = mUtilSharedP.is3G_VOICE();
		Constant.isVideoAlert = mUtilSharedP.is3G_VIDEO();
		Constant.isRemindMsgNoRead = mUtilSharedP.isNoReadMsgWarn();
	}
	/**
	 * Keeps the NotifiService instance that cancle later calls.
	 */
	private ServiceConnection sConnection=new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("onServiceConnected");
			mService=((NotifiService.ServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("onServiceDisconnected");
			mService=null;
		}
		
	};

	private ServiceConnection flowConnection=new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("onServiceDisconnected");
		}
		
	};
	
	/**
	 * The services are bound through the application context and also started, so stopping them in
	 * cancle takes both stopService and unbindService.
	 */
	private void goService(){
		servicePhoneListener=new Intent(_context,PhoneListenerService.class);
		startService(servicePhoneListener);
		service=new Intent(_context,NotifiService.class);
		getApplicationContext().bindService(service, sConnection, Context.BIND_AUTO_CREATE);
		_context.startService(service);	
		flowStatisticsService=new Intent(_context,FlowStatisticsService.class);
		getApplicationContext().bindService(flowStatisticsService, flowConnection, Context.BIND_AUTO_CREATE);
		_context.startService(flowStatisticsService);	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 关闭底部房间栏并退出房间
	 */
	private void clickClose() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(getParent());
		}
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();
		new Thread() {
			public void run() {
				logoutRoom();
				mHandler.sendEmptyMessage(4);
			};
		}.start();
	}

	@Override
	public void handlerForResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {// 登录大厅
				if (data != null) {
					mUpdate = data.getBooleanExtra("isupdate", false);
					if (mUpdate) {
						updateTitleName();
						if (!Constant.isGuest
								&& !AppKernelManager.localUserInfo
										.getPassword().equals("")) {
							mBtnRight.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	@Override
	public void loginHallPuc(String name, String password) {
		LogUtil.log(TAG, "LivingMainActivity2 loginHallPuc");
		if (!Constant.isChangeUser) {
			new Thread(new LoginThread()).start();
		} else {
			updateTitleName();
			if (!Constant.isGuest) {
				mBtnRight.setVisibility(View.GONE);
			}
		}
		new Thread(new LoadRoomTheme()).start();
	}

	/** 登录大厅线程 */
	private class LoginThread implements Runnable {
		@Override
		public void run() {
			String[] mInfo = mUtilSharedP.loadLoginInfo();
			Message msg = new Message();
			msg.what = MSG_TIMEOUT;
			Bundle bundle = new Bundle();
			bundle.putString("name", mInfo[0]);
			bundle.putString("password", mInfo[1]);
			msg.setData(bundle);
			if (!mInfo[0].equals("") && !mInfo[1].equals("")) {
				mHandler.sendMessageDelayed(msg, 15000);
			}
			loginHall(mInfo[0], mInfo[1]);
		}
	}

	/**
	 * Registers this activity with both process singletons; onResume calls it again so this
	 * instance is the registered one whenever it is in front.
	 */
	private void setCallback() {
		OBaseProcess.getInstance().setUserLoginMsgCallback(this);
		OBaseProcess.getInstance().setUserStoreRoomListCallback(this);
		OBaseProcess.getInstance().setUserValueCallback(this);
		BaseProcess.getInstance().setUserLoginRoomCallback(this);
		BaseProcess.getInstance().setConnectAbortedCallback(this);
		setUserLoginCallback(this);
	}

	/** 更新标题栏中的用户名 */
	private void updateTitleName() {
		if (!Constant.isGuest
				&& !AppKernelManager.localUserInfo.getPassword().equals("")) {
			if (AppKernelManager.localUserInfo != null) {
				mTxtTitleSmall.setText(""
						+ AppKernelManager.localUserInfo.getApszNickName());
			}
		} else {
			mTxtTitleSmall.setText("\u6e38\u5ba2");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.log(TAG, "======LivingMainActivity onResume=============");
		if (mGrdRoom != null) {
			if (UtilPhone.getSystemVersion() >= 14) {
				mGrdRoom.setFocusable(true);
				mGrdRoom.requestFocusFromTouch();
			}
		}
		if (Constant.isBackFromRoom && !mLinBottom.isShown()) {// 从房间返回显示
			InfoRoom mInfoRoom = AppKernelManager.localUserInfo.getInfoRoom();
			if (mInfoRoom != null) {
				mLinBottom.setVisibility(View.VISIBLE);
				mTxtName.setText(mInfoRoom.getName());
				mTxtId.setText(mInfoRoom.getId() + "");
				mImgRoom.setImageBitmap(null);
				String url = mInfoRoom.getPicUrl();
				if (!StringUtil.isEmpty(url)) {
					// The tag records which URL the view expects; the async callback sets its
					// bitmap only if the tag still matches, so a late image for an older room is
					// dropped.
					mImgRoom.setTag(url);
					Bitmap bitmap = ImageUtil.getBitmap(url, "room/");
					if (bitmap == null) {
						final ImageView imageView = mImgRoom;
						final int isLock = mInfoRoom.getLock();
						ImageUtil.getBitmap(url, "room/", new ImageUtil.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bitmap, String url1) {
								if (((String) imageView.getTag()).equals(url1)) {
									if (bitmap != null) {
										// Locked rooms get their image passed through
										// generatorContactCountIcon before display.
										if (isLock == 0) {
											imageView.setImageBitmap(bitmap);
										} else {
											imageView
													.setImageBitmap(UtilImage
															.generatorContactCountIcon(
																	_context,
																	bitmap));
										}
									}
								}
							}
						});
					} else {
						if (mInfoRoom.getLock() == 1) {
							bitmap = UtilImage.generatorContactCountIcon(
									_context, bitmap);
						}
						mImgRoom.setImageBitmap(bitmap);
					}
				}
			}

		} else if (!Constant.isBackFromRoom) {
			mLinBottom.setVisibility(View.GONE);
		}

		// A user exists but no room info arrived yet, so the theme and room loaders are started
		// again.
		if (AppKernelManager.localUserInfo != null
				&& Constant.roomInfoMap.size() <= 0) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!Constant.isGuest
							&& !AppKernelManager.localUserInfo.getPassword()
									.equals("")) {
						mBtnRight.setVisibility(View.GONE);
					}
				}
			}, 1000);
			updateTitleName();
			new Thread(new LoadRoomTheme()).start();
		}

		setCallback();
		// isChangeUser is handled once, then cleared.
		if (Constant.isChangeUser) {
			updateTitleName();
			mBtnRight.setVisibility(Constant.isGuest ? View.VISIBLE : View.GONE);
			AppKernelManager.jOBaseKernel.GetRoomList();
			Constant.isChangeUser = false;
		}
		// The hot-user tab is refreshed on every resume; onStop clears its view.
		if (mIndexChecked == STA_HOTUSER) {
			loadData();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.log(TAG, "======LivingMainActivity onStop=============");
		if (mIndexChecked == STA_HOTUSER) {
			clearFallView();
		}
		isUpdateRoomInfo = false;
	}

	private void clearFallView() {
		mFallView.clear();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.frame_bottom_lin_main:// 条状栏房间名
			intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			getParent().startActivity(intent);
			break;
		case R.id.frame_bottom_img_close:// 条状栏关闭
			// Outside a room only the bar is hidden; back from a room, the room is also left.
			if(!Constant.isBackFromRoom)
				mHandler.sendEmptyMessage(4);
			else {//从房间退回大厅
				// When the user is listed in the room and not hidden, reminders are on, the user
				// is not a guest and unread messages remain, a confirm dialog asks first. Cancel
				// keeps the room; confirm calls clickClose.
				if(AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+AppKernelManager.localUserInfo.getAiUserId())!=null&&!((UserInfo)AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+AppKernelManager.localUserInfo.getAiUserId())).isHide())
					if (Constant.isRemindMsgNoRead&&!Constant.isGuest
						&&AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount()!=0) {
						new AlertDialog.Builder(getParent())
						.setTitle(R.string.app_name)
						.setMessage(getString(R.string.roommain_msg_noreadmsg))
						.setNegativeButton("\u53d6\u6d88",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) { }
								})
						.setPositiveButton("\u786e\u5b9a",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										clickClose();
									}
								}).show();
					return;
				}
				clickClose();
			}
			break;
		case R.id.frame_title_img_right:
			// A manual login replaces the automatic one, so its timeout must not fire.
			mHandler.removeMessages(MSG_TIMEOUT);
			intent = new Intent(_context, LivingLoginActivity.class);
			getParent().startActivityForResult(intent, 1);
			break;
		case R.id.living_main_btn_room:
			showRoomView();
			break;
		case R.id.living_main_btn_hotuser:
			showHotUserView();
			break;
		case R.id.living_main_btn_myroom:
			showMyView();
			break;
		default:
			break;
		}

	}

	/** 显示房间列表 */
	private void showRoomView() {
		mHandler.removeCallbacks(mHotUserThread);// 防抖转圈线程
		if (mIndexChecked != STA_ROOM) {
			mLinRoom.setVisibility(View.VISIBLE);
			mLinHotUser.setVisibility(View.GONE);
			clearFallView();
			mLinMyRoom.setVisibility(View.GONE);
			mLinRoom.startAnimation(AnimationUtils.loadAnimation(_context,
					R.anim.in_l2r));
			// The outgoing pane depends on the previous tab; both slide left-to-right.
			if (mIndexChecked == STA_HOTUSER) {
				mLinHotUser.startAnimation(AnimationUtils.loadAnimation(
						_context, R.anim.out_l2r));
			} else {
				mLinMyRoom.startAnimation(AnimationUtils.loadAnimation(_context,
						R.anim.out_l2r));
			}
			// From hot users (2) to rooms (1), the indicator moves from mTabWidth * 1 to 0.
			imageTranslate(mIndexChecked - 1, STA_ROOM - 1);
			mIndexChecked = STA_ROOM;
			mBtnRoom.setTextColor(getResources().getColor(
					R.color.maintab_tool_selected));
			mBtnHotUser.setTextColor(getResources().getColor(
					R.color.maintab_tool));
			mBtnMyRoom.setTextColor(getResources().getColor(
					R.color.maintab_tool));
			loadData();
		}
	}

	/** 显示热门用户 */
	private void showHotUserView() {
		// Hot users load through a post to mHandler instead of a direct call, so showRoomView and
		// showMyView can cancel it.
		if (mIndexChecked != STA_HOTUSER) {
			mFallView.clear();
			mLinRoom.setVisibility(View.GONE);
			mLinHotUser.setVisibility(View.VISIBLE);
			mLinMyRoom.setVisibility(View.GONE);
			if (mIndexChecked == STA_ROOM) {
				mLinHotUser.startAnimation(AnimationUtils.loadAnimation(
						_context, R.anim.in_r2l));
				mLinRoom.startAnimation(AnimationUtils.loadAnimation(_context,
						R.anim.out_r2l));
			} else {
				mLinHotUser.startAnimation(AnimationUtils.loadAnimation(
						_context, R.anim.in_l2r));
				mLinMyRoom.startAnimation(AnimationUtils.loadAnimation(_context,
						R.anim.out_l2r));
			}
			imageTranslate(mIndexChecked - 1, STA_HOTUSER - 1);
			mIndexChecked = STA_HOTUSER;
			mBtnRoom.setTextColor(getResources().getColor(
					R.color.maintab_tool));
			mBtnHotUser.setTextColor(getResources().getColor(
					R.color.maintab_tool_selected));
			mBtnMyRoom.setTextColor(getResources().getColor(
					R.color.maintab_tool));
			mHandler.post(mHotUserThread);
		}
	}

	/** 显示我的房间 */
	private void showMyView() {
		mHandler.removeCallbacks(mHotUserThread);
		if (mIndexChecked != STA_MYROOM) {
			mLinRoom.setVisibility(View.GONE);
			mLinHotUser.setVisibility(View.GONE);
			mFallView.clear();
			mLinMyRoom.setVisibility(View.VISIBLE);
			mLinMyRoom.startAnimation(AnimationUtils.loadAnimation(_context,
					R.anim.in_r2l));
			if (mIndexChecked == STA_ROOM) {
				mLinRoom.startAnimation(AnimationUtils.loadAnimation(_context,
						R.anim.out_r2l));
			} else {
				mLinHotUser.startAnimation(AnimationUtils.loadAnimation(
						_context, R.anim.out_r2l));
			}
			imageTranslate(mIndexChecked - 1, STA_MYROOM - 1);
			mIndexChecked = STA_MYROOM;
			mBtnRoom.setTextColor(getResources().getColor(
					R.color.maintab_tool));
			mBtnHotUser.setTextColor(getResources().getColor(
					R.color.maintab_tool));
			mBtnMyRoom.setTextColor(getResources().getColor(
					R.color.maintab_tool_selected));
			loadData();
		}
	}

	/** 指示条动画 */
	private void imageTranslate(int fromXDelta, int toXDelta) {
		TranslateAnimation animation = new TranslateAnimation(mTabWidth
				* fromXDelta, mTabWidth * toXDelta, 0, 0);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		animation.setFillBefore(true);
		mImage.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		STLRoomTheme infoRoom = null;
		switch (parent.getId()) {
		case R.id.living_grd_room:
			infoRoom = mArrRoom.get(position);
			intent = new Intent(_context, LivingRoomListActivity.class);
			intent.putExtra("id", infoRoom.getNodeId());
			intent.putExtra("name", infoRoom.getNodeName());
			startIntent(intent, 2, false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		System.out.println("livingMain dispatch touch");
		System.out.println("=====================================");
		boolean ret = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMove = false;
			lastX = ev.getX();
			lastY = ev.getY();
			LogUtil.log(TAG, "lastX: " + lastX);
			ret = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			newX = ev.getX();
			newY = ev.getY();
			LogUtil.log(TAG, "newX: " + newX);
			// A swipe shorter than 120 px, or more vertical than horizontal, leaves isMove false
			// and the UP goes on to the views.
			if (Math.abs(newX - lastX) >= MIN_DIST) {
				if (Math.abs(newX - lastX) > Math.abs(newY - lastY)) {
					isMove = true;
					if (newX - lastX > 0)
						isLeft = false;
					else
						isLeft = true;
				}
			}
			LogUtil.log(TAG, "newX - lastX: " + (newX - lastX));
			// A recognized swipe is not passed to super, so children never get this UP; a swipe
			// past either end still consumes it.
			if (isMove) {
				switch (mIndexChecked) {
				case STA_ROOM:
					if (isLeft) {
						showHotUserView();
						ret = true;
					}
					break;
				case STA_HOTUSER:
					if (isLeft) {
						showMyView();
					} else {
						showRoomView();
					}
					break;
				case STA_MYROOM:
					if (isLeft) {
						ret = true;
					} else {
						showHotUserView();
					}
					break;
				}
			} else {
				ret = super.dispatchTouchEvent(ev);
			}
			break;

		default:
			ret = super.dispatchTouchEvent(ev);
			break;
		}
		return ret;

	}

	/** 用户信息获取成功，显示昵称 */
	@Override
	public void onGetUserInfoSuc() {
		mTxtTitleSmall.setText(AppKernelManager.localUserInfo.getApszNickName());
	}

	@Override
	public void onLoginGuest() {
		mHandler.removeMessages(MSG_TIMEOUT);
		mTxtTitleSmall.setText("\u6e38\u5ba2");
	}

	@Override
	public void onLoginFail(String msg) {
		mHandler.removeMessages(MSG_TIMEOUT);
		Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(_context, LivingLoginActivity.class);
		getParent().startActivityForResult(intent, 1);
	}

	@Override
	public void onLoginSuccess() {
		mHandler.removeMessages(MSG_TIMEOUT);
		if (!Constant.isGuest) {
			mBtnRight.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoginNetFial() {
		mHandler.removeMessages(MSG_TIMEOUT);
		String usernameString = "\u6e38\u5ba2";
		ArrayList<LocalUserInfo> mArrLocal = mDaoUser2.getAll();
		LocalUserInfo mInfoLocal = null;
		if (mArrLocal.size() > 0) {
			mInfoLocal = mArrLocal.get(0);
			usernameString = mInfoLocal.getApszNickName();
			AppKernelManager.localUserInfo = mInfoLocal;
		} else {
			Constant.isGuest = true;
			AppKernelManager.localUserInfo = new LocalUserInfo();
		}

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("name", usernameString);
		msg.what = MSG_NETFAILE_SETNAME;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onImageClicked(InfoHotUser mUser) {
		InfoRoom infoRoom = Constant.roomInfoMap.get("" + mUser.getRoomId());
		mMicIndex = mUser.getMic();
		if (infoRoom != null) {
			itemClick(infoRoom);
		} else {
			Toast.makeText(_context, R.string.piazzahotuser_msg_noroom,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks in order: a current user, the network, and a room entry with a non-empty IP. The same
	 * room while returning from it reopens the room screen without a new login; any other case
	 * calls loginRoom with the live map entry.
	 */
	private void itemClick(InfoRoom infoRoom) {
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null,
					Toast.LENGTH_SHORT).show();
		} else if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT)
					.show();
		} else if (Constant.roomInfoMap.get(""
				+ infoRoom.getId()) == null
				|| Constant.roomInfoMap.get("" + infoRoom.getId())
						.getIp() == null
				|| "".equals(Constant.roomInfoMap.get(""
						+ infoRoom.getId()).getIp())) {
			Toast.makeText(_context, R.string.livingmain_err_loaddata,
					Toast.LENGTH_SHORT).show();
		} else {
			if (AppKernelManager.localUserInfo.getInfoRoom() != null
					&& AppKernelManager.localUserInfo.getInfoRoom()
							.getId() == infoRoom.getId()
					&& Constant.isBackFromRoom) {
				Intent intent = new Intent(_context, RoomMainActivity.class);
				intent.putExtra("isSecondIn", true);
				getParent().startActivity(intent);
			} else {
				loginRoom(Constant.roomInfoMap.get(""
						+ infoRoom.getId()));
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		InfoRoom infoRoom = mLstMyRoomChildren.get(groupPosition).get(
				childPosition);
		mMicIndex = 1;
		itemClick(infoRoom);
		return false;
	}

	/** 房间列表信息拉取成功 */
	@Override
	public void onRoomlist() {
		if (_dialog != null && _dialog.isShowing())
			_dialog.dismiss();
		if (Constant.roomStoreMap.size() > 0) {
			mArrStore.clear();
			Collection<InfoRoom> collection = Constant.roomStoreMap.values();
			for (InfoRoom infoRoom : collection) {
				mArrStore.add(infoRoom);
			}
			mAdpMyRoom.notifyDataSetChanged();
		}
	}

	/** 跳转到登录页并带上用户名 */
	@Override
	public void onLastLogoutUser(String USN) {
		Message msg = new Message();
		msg.what = MSG_TOLOGIN;
		Bundle bundle = new Bundle();
		bundle.putString("name", USN);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void getUserValue(Message msg) {
		int userValue = msg.getData().getInt("value");
		LogUtil.log(TAG, "value: " + userValue);
		AppKernelManager.localUserInfo.setValuesum(userValue);
	}

	@Override
	public void onGroupExpand(int groupPosition) {

		mLstMyRoom.removeMask();
	}

	/**
	 * Empty, as the fall view listener interface requires.
	 */
	@Override
	public void onMyFallViewToBottom() {
	}

	@Override
	public void onMyFallViewToTop() {
	}

	/**
	 * 获取热门用户列表信息
	 */
	private class GetHotUserThread implements Runnable {
		@Override
		public void run() {
			if (mArrHotUser.size() > 0) {// 防抖
				for (InfoHotUser mInfoHotUser : mArrHotUser) {
					mFallView.initData(mInfoHotUser);// 防抖动画刷新
				}
				mHandler.sendEmptyMessage(MSG_HOTUSER_SUC);
			}
			try {
				Thread.sleep(600);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (!Constant.isNetConnect)
				return;
			int failCount = 0;
			boolean isRunning = true;
			while (isRunning) {
				if(mIndexChecked!=STA_HOTUSER)
					return;
				String url = String.format("http://hotlist.example:18020/fcgi_bin/get_hot_anchors.fcgi?product=%d&role=13",
						13);
				String json = HttpUtil.queryStringForGet(url);
				if (json == null) {// 数据获取失败
					if (failCount == 3) {
						isRunning = false;
						mHandler.sendEmptyMessage(MSG_HOTUSER_FAIL);
					} else {
						failCount++;
					}
				} else {// 获取成功
					LogUtil.log(TAG, json);
					ArrayList<InfoHotUser> arrHotUser = UtilJSON
							.parseHotUser(json);
					if (arrHotUser != null && arrHotUser.size() > 0) {// 数据解析成功
						// The view is cleared and refilled item by item; leaving mid-loop for a
						// tab change keeps mArrHotUser unchanged.
						mArrHotUserTemp.clear();
						clearFallView();
						for (InfoHotUser mInfoHotUser : arrHotUser) {
							if(mIndexChecked!=STA_HOTUSER)
								return;
							mArrHotUserTemp.add(mInfoHotUser);
							mFallView.initData(mInfoHotUser);// 防抖动画刷新
						}
						mArrHotUser.clear();
						mArrHotUser.addAll(mArrHotUserTemp);
						mHandler.sendEmptyMessage(MSG_HOTUSER_SUC);
						isRunning = false;
					} else {
						isRunning = false;
						mHandler.sendEmptyMessage(MSG_HOTUSER_FAIL);
					}
				}
			}
		}

	}

	/**
	 * Stops the services, unregisters, unbinds both connections and then calls cancle on the
	 * grandparent MainTabActivity. mService must already be connected, as it is dereferenced here.
	 */
	public void cancle() {
		stopService(servicePhoneListener);
		mService.cancle();
		unRegister();
		stopService(service);
		getApplicationContext().unbindService(sConnection);
		stopService(flowStatisticsService);
		getApplicationContext().unbindService(flowConnection);
		stopService();
		((MainTabActivity) getParent().getParent()).cancle();
	}

}
