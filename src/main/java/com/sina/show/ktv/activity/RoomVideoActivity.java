/*
 * Shows the video or audio state of up to three room mics in a tab, with one mic on screen at a
 * time. Most state is static so the shared handler, the lifecycle methods and the scroll callbacks
 * can all reach it. onResume runs initMedia once; after that it only switches the current mic's
 * video on or off. The handler turns TYPE_VIDEO frames for currentVideo into a bitmap and drops
 * every other frame. Scrolling moves video from the old mic to the new one. Each media call is
 * routed to the My* methods when Constant.androidVersion is 8 or less, and to the *SL methods
 * otherwise.
 */
package com.sina.show.ktv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.BaseActivity;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.ScrollLayout;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.Constant;
import com.sina.show.utils.LogUtil;

import java.util.ArrayList;

import sinashow1android.info.MicInfo;
import sinashow1android.info.SpeakerInfo;
import sinashow1android.info.UserInfo;

/**
 * Registers itself with the ScrollLayout so page swipes and taps come back through
 * onImageChangeListener and onImageClickLisener.
 */
public class RoomVideoActivity extends BaseActivity implements ScrollLayout.onImageChange {
	/**
	 * Assigned in init and used by the static handler and the click listener to show toasts and
	 * start activities.
	 */
	private static Context _context;
	private Intent service;
	private static final String TAG = RoomVideoActivity.class.getSimpleName();
	// 音视频相关
	private static Bitmap videoImg;
	/**
	 * Passed to handler.removeCallbacks in onDestroy.
	 */
	public static Runnable run;
	/**
	 * While true, TYPE_VIDEO frames are ignored; changeSpeaker and onDestroy set it back to false.
	 */
	public static boolean isFling = false;// 是否滑动
	/**
	 * Cleared by initVideoName and changeSpeaker when the shown mic has speaker ID 0, 8001, 8002
	 * or 8003, which stops frames from being drawn.
	 */
	private static boolean isValid = true;// 麦上的人是否有效用户id
	/**
	 * Index into mMicInfos and the mic number passed to jMedia; initMedia sets it to 0 and
	 * onImageChangeListener changes it.
	 */
	private static short currentVideo;// 当前的视频
	/**
	 * Per instance and false until initMedia succeeds, so onResume knows whether the first full
	 * setup is still pending.
	 */
	private boolean isInit = false;// 是否进行初始化媒体操作
	public static boolean isOpenSucc = false;// 判断调用open是否成功
	public static boolean isOpened = false;// 判断open()方法是否得到调用
	/**
	 * Entry i describes mic i; initVideoName labels at most the first three entries.
	 */
	public static ArrayList<MicInfo> mMicInfos = new ArrayList<MicInfo>();// 视频相关的麦的信息
	/**
	 * Every per-mic loop runs over indexes 0 to videoCount - 1, and setImageVisible and the page
	 * dots read it as 1, 2 or 3.
	 */
	public static int videoCount = 3;// 视频个数

	// 控件
	private static ProgressBar pb;// 加载音视频等待动画
	private static ImageView iv;// 音视频图片区域
	private static TextView mTxtName;// 视频人名1流麦
	private static TextView mTxtName2;// 视频人名2流麦
	private static TextView mTxtName3;// 视频人名3流麦
	private static ImageView iv_point;// 图片下方的点

	private ListView lv;// 消息ListView

	// 功能变量
	private static boolean isChangeSpeaker = false; // 是否已处理过换麦消息

	// 麦标志
	private static final short VAR_CLOSE = 0;
	/**
	 * Passed as the second and third state arguments of MySetMicState and setMicStateSL.
	 */
	private static final short VAR_OPEN = 1;

	// handler标志
	public static final int AUDIO = 0;
	/**
	 * AUDIO and VIDEO equal VAR_CLOSE and VAR_OPEN, so in changeMedia the media type is passed
	 * straight through as the third state argument; TYPE_VIDEO also equals VIDEO.
	 */
	public static final int VIDEO = 1;
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_AUDIO = 2;

	/**
	 * Handler message codes that are processed on the handler's thread; 41, 42 and 89 are handled
	 * as bare numbers below.
	 */
	private static final int MSG_INITMEDIA = 90;
	private static final int MSG_OPENFAIL = 91;
	public static final int MSG_NOTOPEN = 92;

	/**
	 * Applies a media change for the whole room. When open succeeded, VAR_CLOSE goes to every mic
	 * and VAR_OPEN goes only to currentVideo. The view is updated either way. Example:
	 * changeMedia(VIDEO, VAR_OPEN) with currentVideo 1 on a newer device calls setMicStateSL(1, 1,
	 * 1). If mic 1's speaker ID is 0 or 8001 to 8003, it then shows the not-open icon; otherwise
	 * it clears the image and shows the spinner until a frame arrives. The mMicInfos entry at
	 * currentVideo and its speaker must exist.
	 */
	public static void changeMedia(short audio, int Vi) {
		switch (audio) {
		case AUDIO:
			if (isOpenSucc) {
				switch (Vi) {
				case VAR_CLOSE:
					for (int i = 0; i < RoomVideoActivity.videoCount; i++) {
						// Devices reporting version 8 or lower use the My* calls, and all others
						// use the *SL calls; every media call in the class branches this way.
						if (Constant.androidVersion <= 8) {
							AppKernelManager.jMedia.MySetMicState((short) i,
									(short) Vi, audio);
						} else {
							AppKernelManager.jMedia.setMicStateSL((short) i,
									(short) Vi, audio);
						}
					}
					break;
				case VAR_OPEN:
					if (Constant.androidVersion <= 8) {
						AppKernelManager.jMedia.MySetMicState(currentVideo,
								(short) Vi, audio);
					} else {
						AppKernelManager.jMedia.setMicStateSL(currentVideo,
								(short) Vi, audio);
					}
					break;
				}
			}
			iv.setImageResource(R.drawable.icon_setting_only_audio);
			pb.setVisibility(View.GONE);
			break;
		case VIDEO:
			if (isOpenSucc) {
				switch (Vi) {
				case VAR_CLOSE:
					for (int i = 0; i < RoomVideoActivity.videoCount; i++) {
						if (Constant.androidVersion <= 8) {
							AppKernelManager.jMedia.MySetMicState((short) i,
									(short) Vi, audio);
						} else {
							AppKernelManager.jMedia.setMicStateSL((short) i,
									(short) Vi, audio);
						}
					}
					break;
				case VAR_OPEN:
					if (Constant.androidVersion <= 8) {
						AppKernelManager.jMedia.MySetMicState(currentVideo,
								(short) Vi, audio);
					} else {
						AppKernelManager.jMedia.setMicStateSL(currentVideo,
								(short) Vi, audio);
					}
					break;
				}
			}
			// These speaker IDs mean there is no real speaker to show video for, so the spinner
			// would never be replaced by a frame.
			long user_id = mMicInfos.get(currentVideo).getmSpeaker()
					.getMi64SpeakerUserID();
			if (user_id == 0 || user_id == 8001 || user_id == 8002
					|| user_id == 8003) {
				iv.setImageResource(R.drawable.icon_setting_not_open);
				pb.setVisibility(View.GONE);
			} else {
				iv.setImageBitmap(null);
				pb.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	// Handler
	public static Handler handler = new Handler() {
		// Runs on the thread the handler was bound to. Frame, init, toast, speaker-change and
		// reconnect messages are all processed here one at a time.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			switch (msg.what) {
			case TYPE_VIDEO:
				// A frame is drawn only in a video room, while no swipe is in progress, when the
				// shown mic has a valid speaker and media has not been closed.
				if (Constant.isVideo && !isFling && isValid) {
					if (!Constant.isMediaClose) {
						// The old bitmap is recycled only when the new frame is for the shown mic,
						// because a replacement is created right below; frames for other mics
						// leave it on screen.
						if (videoImg != null && data.getInt("index") == currentVideo) {
							videoImg.recycle();
							videoImg = null;
						}
						videoBuf = null;
						videoBuf = data.getIntArray("video");
						int number = data.getInt("index");
						int width = data.getInt("width");
						int height = data.getInt("height");
						// createBitmap expects at least width * height ints, one ARGB pixel each.
						// For example, a 320 × 240 frame needs 76800 ints.
						if (number == currentVideo) {
							videoImg = Bitmap.createBitmap(videoBuf, width,
									height, Bitmap.Config.ARGB_8888);
							if (iv != null) {
								iv.setImageBitmap(videoImg);
							}
							if (pb != null) {
								pb.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
			// Posted from init once mic info is present, so the name labels are filled after the
			// views are bound.
			case MSG_INITMEDIA:
				initVideoName();
				break;
			case MSG_OPENFAIL:
				AppKernelManager.getToast(_context, "音视频初始化异常").show();
				break;
			case MSG_NOTOPEN:
				AppKernelManager.getToast(_context, "音视频初始化中").show();
				break;
			// Labels are refreshed only once the views exist. Setting isChangeSpeaker then stops
			// init from posting MSG_INITMEDIA a second time.
			case 42:
				if (mTxtName != null) {
					initVideoName();
					isChangeSpeaker = true;
				}
				break;
			case 41:
				setImageVisible();
				break;
			// Closing and reopening run on a new thread rather than the handler's. If
			// reconnectInit fails, it reports back through this handler with MSG_OPENFAIL.
			case 89:
				Thread t = new Thread() {
					public void run() {
						if (Constant.androidVersion <= 8) {
							AppKernelManager.jMedia.close();
						} else {
							AppKernelManager.jMedia.closeSL();
						}
						reconnectInit();
					};
				};
				t.start();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Holds the pixel array of the most recent frame; a new frame replaces it.
	 */
	private static int[] videoBuf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(TAG, "RoomVideoActivity onCreate");
		setContentView(R.layout.room_tab_video);
		// Volume keys adjust the music stream while this activity has focus.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		service = new Intent();
		service.setAction("com.sinashow.phonelistener.service");
		// 隐式的服务 Intent 须指明包名
		service.setPackage(getPackageName());
		// The service is started here and stopped in onDestroy, so it runs for the activity's
		// lifetime.
		startService(service);
		init();
	}

	/**
	 * Binds the views into static fields that the handler and the static helpers use, then
	 * registers the scroll listener.
	 */
	public void init() {
		_context = RoomVideoActivity.this;
		isInit = false;
		mTxtName = (TextView) findViewById(R.id.tv_room_tab_video);// 视频人名1麦
		mTxtName2 = (TextView) findViewById(R.id.tv_room_tab_video2);// 视频人名2麦
		mTxtName3 = (TextView) findViewById(R.id.tv_room_tab_video3);// 视频人名3麦
		lv = (ListView) findViewById(R.id.lv_room_tab_video);// 消息ListView
		iv = (ImageView) findViewById(R.id.iv_room_tab_video);// 音视频图片区域
		pb = (ProgressBar) findViewById(R.id.pb_room_tab_video);
		pb.setVisibility(View.VISIBLE);
		// If a speaker-change message was already handled, the labels are current and no init
		// message is posted; with an empty list there is nothing to label.
		if (!isChangeSpeaker && mMicInfos.size() > 0) {
			handler.sendEmptyMessage(MSG_INITMEDIA);
		}
		ScrollLayout scroll = (ScrollLayout) findViewById(R.id.scroll_room_tab_video);
		scroll.setListener(this);
		iv_point = (ImageView) findViewById(R.id.iv_room_tab_video_point);
	}

	/**
	 * Runs the media setup in order: open, set the mic states, then create each mic. On success it
	 * sets isInit and isResume, which later let onResume and onPause just toggle the current mic.
	 * If open fails, only a toast is posted and isInit stays false, so the next onResume tries
	 * again.
	 */
	public void initMedia() {
		initOpen();// 开启open()方法
		LogUtil.log(TAG, "========================================");
		if (isOpenSucc) {
			if (!Constant.isVideo) {// 不是视频房间
				// 关闭全部麦的视频
				for (int i = 0; i < RoomVideoActivity.videoCount; i++) {
					if (Constant.androidVersion <= 8) {
						AppKernelManager.jMedia.MySetMicState((short) i,
								VAR_OPEN, VAR_CLOSE);
					} else {
						AppKernelManager.jMedia.setMicStateSL((short) i,
								VAR_OPEN, VAR_CLOSE);
					}
				}
			} else {// 是视频房间
				// Starting at 1 leaves mic 0 unchanged in a video room, since it is the default
				// mic shown.
				for (int i = 1; i < RoomVideoActivity.videoCount; i++) {
					// 关闭第1麦以外各麦的视频
					if (Constant.androidVersion <= 8) {
						AppKernelManager.jMedia.MySetMicState((short) i,
								VAR_OPEN, VAR_CLOSE);
					} else {
						AppKernelManager.jMedia.setMicStateSL((short) i,
								VAR_OPEN, VAR_CLOSE);
					}
				}
			}
			// When Constant.isAudio is false, this runs after the loops above and overrides them:
			// every mic gets VAR_CLOSE for both states.
			if (!Constant.isAudio) {
				for (short i = 0; i < RoomVideoActivity.videoCount; i++) {
					if (Constant.androidVersion <= 8) {
						AppKernelManager.jMedia.MySetMicState(i,
								VAR_CLOSE, VAR_CLOSE);
					} else {
						AppKernelManager.jMedia.setMicStateSL(i,
								VAR_CLOSE, VAR_CLOSE);
					}
				}
			}
			currentVideo = 0;// 默认播放第一麦
			for (int i = 0; i < RoomVideoActivity.videoCount; i++) {
				if (Constant.androidVersion <= 8) {
					AppKernelManager.jMedia.MyCreateMic((short) i);
				} else {
					AppKernelManager.jMedia.createMicSL((short) i);
				}
			}
			isInit = true;
			isResume = true;
		} else {
			handler.sendEmptyMessage(MSG_OPENFAIL);
		}
	}

	/**
	 * Opens media for the local user in Constant.ROOM. Only a result greater than 0 counts as
	 * success.
	 */
	private static void initOpen() {
		int result = 0;
		if (Constant.androidVersion <= 8) {
			result = AppKernelManager.jMedia.MyOpen(
					AppKernelManager.localUserInfo.getAiUserId(), Constant.ROOM,
					13);
		} else {
			result = AppKernelManager.jMedia.openSL(
					AppKernelManager.localUserInfo.getAiUserId(), Constant.ROOM,
					13);
		}
		// isOpened records that open was attempted, whatever the result; isOpenSucc is set only
		// for a positive result, also of a reconnect, and cleared in onDestroy or when a reconnect
		// fails to reopen.
		isOpened = true;
		if (result > 0) {
			isOpenSucc = true;
		}
	}

	@Override
	protected void onDestroy() {
		// The handler and most fields are static and outlive the activity, so they are reset here
		// for the next instance.
		super.onDestroy();
		LogUtil.log(TAG, "RoomVideoActivity onDestory");
		handler.removeCallbacks(run);
		stopService(service);
		videoImg = null;
		// The handler checks iv before drawing, so frames that arrive after this point are not
		// drawn into this view.
		iv = null;
		mTxtName = null;
		mMicInfos.clear();
		RoomMsgActivity.adapter = null;
		RoomMsgActivity.list.clear();
		isFling = false;
		isValid = true;
		// Clearing isChangeSpeaker and isOpened lets the next init post MSG_INITMEDIA and run its
		// setup from the start again.
		isChangeSpeaker = false;
		isInit = false;
		isOpenSucc = false;
		isOpened = false;
		iv_point = null;
	}

	/**
	 * Runs on the worker thread started by message 89 and repeats the initMedia steps. Unlike
	 * initMedia, it keeps currentVideo and first turns video off on every mic, then turns it back
	 * on for the current mic in a video room. It does not touch isInit.
	 */
	private static void reconnectInit() {
		int ret;
		if (Constant.androidVersion <= 8) {
			ret = AppKernelManager.jMedia.MyOpen(
					AppKernelManager.localUserInfo.getAiUserId(), Constant.ROOM,
					13);
		} else {
			ret = AppKernelManager.jMedia.openSL(
					AppKernelManager.localUserInfo.getAiUserId(), Constant.ROOM,
					13);
		}
		if (ret > 0) {
			isOpenSucc = true;
			for (int i = 0; i < RoomVideoActivity.videoCount; i++) {
				if (Constant.androidVersion <= 8) {
					AppKernelManager.jMedia.MySetMicState((short) i,
							VAR_OPEN, VAR_CLOSE);
				} else {
					AppKernelManager.jMedia.setMicStateSL((short) i,
							VAR_OPEN, VAR_CLOSE);
				}
			}
			if (Constant.isVideo) {
				if (Constant.androidVersion <= 8) {
					AppKernelManager.jMedia.MySetMicState(currentVideo,
							VAR_OPEN, VAR_OPEN);
				} else {
					AppKernelManager.jMedia.setMicStateSL(currentVideo,
							VAR_OPEN, VAR_OPEN);
				}
			}
			if (!Constant.isAudio) {
				for (short i = 0; i < RoomVideoActivity.videoCount; i++) {
					if (Constant.androidVersion <= 8) {
						AppKernelManager.jMedia.MySetMicState(i,
								VAR_CLOSE, VAR_CLOSE);
					} else {
						AppKernelManager.jMedia.setMicStateSL(i,
								VAR_CLOSE, VAR_CLOSE);
					}
				}
			}
			for (short i = 0; i < RoomVideoActivity.videoCount; i++) {
				if (Constant.androidVersion <= 8) {
					AppKernelManager.jMedia.MyCreateMic(i);
				} else {
					AppKernelManager.jMedia.createMicSL(i);
				}
			}
		} else {
			isOpenSucc = false;
			handler.sendEmptyMessage(MSG_OPENFAIL);
		}
	}

	/**
	 * Set only by a successful initMedia, so onPause does nothing before the first setup.
	 */
	private boolean isResume = false;

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.log(TAG, "RoomVideoActivity onStop");
		if (isResume && isOpenSucc && !Constant.isMediaClose) {
			if (Constant.isVideo) {
				if (Constant.androidVersion <= 8) {
					AppKernelManager.jMedia.MySetMicState(currentVideo,
							VAR_OPEN, VAR_CLOSE);
				} else {
					AppKernelManager.jMedia.setMicStateSL(currentVideo,
							VAR_OPEN, VAR_CLOSE);
				}
			} else {
				if (Constant.androidVersion <= 8) {
					AppKernelManager.jMedia.MySetMicState(currentVideo,
							VAR_OPEN, VAR_CLOSE);
				} else {
					AppKernelManager.jMedia.setMicStateSL(currentVideo,
							VAR_OPEN, VAR_CLOSE);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Media is marked open again on every resume before any setup runs.
		Constant.isMediaClose = false;
		LogUtil.log(TAG, "RoomVideoActivity onResume");
		// Uses getParent(), so this activity must be hosted in a parent activity whose layout
		// contains room_tab_main_mll.
		View mTabContent = getParent().findViewById(
				R.id.room_tab_main_mll);
		mTabContent.setBackgroundResource(R.drawable.app_programa_bg02);
		// Before the first successful setup, the code waits 500 ms on this thread and then calls
		// initMedia.
		if (!isInit) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!Constant.isMediaClose) {
				initMedia();
			}
		} else {
			// In a video room the image is cleared and the spinner shown until the next frame
			// arrives for the current mic. Otherwise the mic gets (VAR_OPEN, VAR_CLOSE).
			if (Constant.isVideo && isOpenSucc && !Constant.isMediaClose) {
				iv.setImageBitmap(null);
				pb.setVisibility(View.VISIBLE);
				if (Constant.androidVersion <= 8) {
					AppKernelManager.jMedia.MySetMicState(currentVideo,
							VAR_OPEN, VAR_OPEN);
				} else {
					AppKernelManager.jMedia.setMicStateSL(currentVideo,
							VAR_OPEN, VAR_OPEN);
				}
			} else {
				if (Constant.androidVersion <= 8) {
					AppKernelManager.jMedia.MySetMicState(currentVideo,
							VAR_OPEN, VAR_CLOSE);
				} else {
					AppKernelManager.jMedia.setMicStateSL(currentVideo,
							VAR_OPEN, VAR_CLOSE);
				}
			}
			changeSpeaker();
		}
		// The message adapter is created once and shared through RoomMsgActivity.adapter;
		// onDestroy sets it back to null.
		if (RoomMsgActivity.adapter == null) {
			RoomMsgActivity.adapter = new RoomMsgActivity().new MsgListAdapter(
					this);
			lv.setAdapter(RoomMsgActivity.adapter);
		}
		setImageVisible();
	}

	/**
	 * 初始化视频用户昵称
	 */
	private static void initVideoName() {
		// Sets isValid to true first, so it ends false only if the speaker on the current mic has
		// one of the placeholder IDs.
		isValid = true;
		for (int i = 0; i < mMicInfos.size(); i++) {
			SpeakerInfo speak = mMicInfos.get(i).getmSpeaker();
			String speakname = "";
			// Index 0 gets the mic 1 prefix and index 1 the mic 2 prefix. Every higher index gets
			// the mic 3 prefix, but only index 2 is written to a label below.
			if (i == 0) {
				speakname = speakname + "1麦 ";
			} else if (i == 1) {
				speakname = speakname + "2麦 ";
			} else {
				speakname = speakname + "3麦 ";
			}
			// A null speaker leaves only the prefix in the label.
			if (speak != null) {
				long user_id = speak.getMi64SpeakerUserID();
				if (user_id == 8001) {
					speakname = speakname + "守麦员";
					if (i == currentVideo) {
						if (!Constant.isVideo) {
							iv.setImageResource(R.drawable.icon_setting_only_audio);
							pb.setVisibility(View.GONE);
						} else {
							iv.setImageResource(R.drawable.icon_setting_not_open);
							pb.setVisibility(View.GONE);
						}
						isValid = false;
					}
				} else if (user_id == 8002) {
					speakname = speakname + "守麦员";
					if (i == currentVideo) {
						if (!Constant.isVideo) {
							iv.setImageResource(R.drawable.icon_setting_only_audio);
							pb.setVisibility(View.GONE);
						} else {
							iv.setImageResource(R.drawable.icon_setting_not_open);
							pb.setVisibility(View.GONE);
						}
						isValid = false;
					}
				} else if (user_id == 8003) {
					speakname = speakname + "守麦员";
					if (i == currentVideo) {
						if (!Constant.isVideo) {
							iv.setImageResource(R.drawable.icon_setting_only_audio);
							pb.setVisibility(View.GONE);
						} else {
							iv.setImageResource(R.drawable.icon_setting_not_open);
							pb.setVisibility(View.GONE);
						}
						isValid = false;
					}
				} else if (user_id == 0) {
					speakname = speakname + "此麦当前无人";
					if (i == currentVideo) {
						if (!Constant.isVideo) {
							iv.setImageResource(R.drawable.icon_setting_only_audio);
							pb.setVisibility(View.GONE);
						} else {
							iv.setImageResource(R.drawable.icon_setting_not_open);
							pb.setVisibility(View.GONE);
						}
						isValid = false;
					}
				} else {
					// For any other ID, the nickname comes from the speaker's user object.
					speakname = speakname + speak.getmUser().getMpszNickName();// 上麦人名字
					LogUtil.log(TAG, "speakname: " + speakname);
					if (!Constant.isVideo) {
						if (i == currentVideo) {
							iv.setImageResource(R.drawable.icon_setting_only_audio);
							pb.setVisibility(View.GONE);
						}
					}
				}
			}
			LogUtil.log(TAG, speakname + "===" + i);
			// Entries past index 2 get a label built but never shown.
			switch (i) {
			case 0:
				mTxtName.setText(speakname);
				break;
			case 1:
				mTxtName2.setText(speakname);
				break;
			case 2:
				mTxtName3.setText(speakname);
				break;
			}
		}
	}

	/**
	 * With one mic the page dots are hidden, and with two the two-dot image is used. With three
	 * the layout's own image is kept.
	 */
	private static void setImageVisible() {
		if (RoomVideoActivity.videoCount == 1) {
			if (iv_point != null) {
				iv_point.setVisibility(View.GONE);
			}
		} else if (RoomVideoActivity.videoCount == 2) {
			if (iv_point != null) {
				iv_point.setBackgroundResource(R.drawable.video_point2_01);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onImageChangeListener(int index) {
		// The old picture is cleared and the spinner shown before the new page's ImageView is
		// bound to iv.
		pb.setVisibility(View.VISIBLE);
		iv.setImageBitmap(null);
		switch (index) {
		case 0:
			iv = (ImageView) findViewById(R.id.iv_room_tab_video);
			if (RoomVideoActivity.videoCount == 2) {
				iv_point.setBackgroundResource(R.drawable.video_point2_01);
			} else {
				iv_point.setBackgroundResource(R.drawable.video_point_01);
			}
			break;
		case 1:
			if (RoomVideoActivity.videoCount == 2) {
				iv_point.setBackgroundResource(R.drawable.video_point2_02);
			} else {
				iv_point.setBackgroundResource(R.drawable.video_point_02);
			}
			iv = (ImageView) findViewById(R.id.iv_room_tab_video2);
			break;
		case 2:
			iv_point.setBackgroundResource(R.drawable.video_point_03);
			iv = (ImageView) findViewById(R.id.iv_room_tab_video3);
			break;

		default:
			break;
		}

		// Video is switched off on the old mic before it is switched on for the new one. Example:
		// moving from page 0 to page 2 sends (VAR_OPEN, VAR_CLOSE) to mic 0 and (VAR_OPEN,
		// VAR_OPEN) to mic 2.
		if (Constant.isVideo && RoomVideoActivity.isOpenSucc) {
			if (Constant.androidVersion <= 8) {
				AppKernelManager.jMedia.MySetMicState(currentVideo,
						VAR_OPEN, VAR_CLOSE);
				AppKernelManager.jMedia.MySetMicState((short) index,
						VAR_OPEN, VAR_OPEN);
			} else {
				AppKernelManager.jMedia.setMicStateSL(currentVideo,
						VAR_OPEN, VAR_CLOSE);
				AppKernelManager.jMedia.setMicStateSL((short) index,
						VAR_OPEN, VAR_OPEN);
			}
		}
		LogUtil.log(TAG, "currentVideo: " + currentVideo + ", videoIndex: "
				+ index);
		// Updated only after the calls above, which need the old index to switch off the previous
		// mic.
		currentVideo = (short) index;
		changeSpeaker();
	}

	@Override
	public void onImageClickLisener(int index) {
		// Guests only get a toast; a mic at index without a speaker opens nothing.
		if (Constant.isGuest) {
			Toast.makeText(_context, "游客暂时不能查看公屏，私屏和用户列表", Toast.LENGTH_SHORT)
					.show();
		} else if (index < mMicInfos.size() && mMicInfos.get(index).getmSpeaker() != null) {
			UserInfo userinfo = mMicInfos.get(index).getmSpeaker().getmUser();
			// Mics whose user ID is 0 or 8001 to 8003 open nothing. Otherwise the UserInfo is
			// passed as the "bean" extra to the one-to-one message screen.
			if (userinfo != null && userinfo.getM_i64UserID() != 8001
					&& userinfo.getM_i64UserID() != 8002
					&& userinfo.getM_i64UserID() != 8003
					&& userinfo.getM_i64UserID() != 0) {
				Intent intent = new Intent(_context,
						RoomMsgWithSomeBodyActivity.class);
				intent.putExtra("bean", userinfo);
				startActivity(intent);
			}
		}
	}

	/**
	 * Without an entry at currentVideo only isFling is cleared. In an audio room the audio icon is
	 * shown and isValid stays true for any user ID.
	 */
	private static void changeSpeaker() {
		// Resetting isValid first means the result depends only on the mic now at currentVideo.
		isValid = true;
		// An index past the end of mMicInfos is treated as having no speaker, instead of being
		// read from the list.
		SpeakerInfo speaker = currentVideo < mMicInfos.size()
				? mMicInfos.get(currentVideo).getmSpeaker() : null;
		if (speaker != null) {
			long user_id = speaker.getMi64SpeakerUserID();
			if (!Constant.isVideo) {
				iv.setImageResource(R.drawable.icon_setting_only_audio);
				pb.setVisibility(View.GONE);
			} else if (user_id == 8001) {
				iv.setImageResource(R.drawable.icon_setting_not_open);
				pb.setVisibility(View.GONE);
				isValid = false;
			} else if (user_id == 8002) {
				iv.setImageResource(R.drawable.icon_setting_not_open);
				pb.setVisibility(View.GONE);
				isValid = false;
			} else if (user_id == 8003) {
				iv.setImageResource(R.drawable.icon_setting_not_open);
				pb.setVisibility(View.GONE);
				isValid = false;
			} else if (user_id == 0) {
				iv.setImageResource(R.drawable.icon_setting_not_open);
				pb.setVisibility(View.GONE);
				isValid = false;
			}
		}
		// Set to false in every case, so frame drawing resumes once the page change has been
		// handled.
		isFling = false;
	}

}
