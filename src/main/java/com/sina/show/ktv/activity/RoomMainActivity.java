/*
 * Runs the screen for one live video room. The top area pages through up to three mic video feeds
 * and a grid of recommended rooms. The bottom area switches among public chat, recent private
 * chats, user lists and a grid of extra actions. Server and media events arrive as numbered
 * messages on mHandler, which updates the shared room state in AppKernelManager.localUserInfo and
 * refreshes the adapters that read it. onCreate needs a room in that state and then calls
 * initVars, initComponent and loadData in that order, because the views read lists and indexes set
 * up by initVars and the loading tasks reply through the handler. onResume registers the handler
 * with TaskManager and resumes video; onPause closes every video stream. The current target user
 * is always mArrDropChooseUser at mIndexChooseUser, where index 0 is an "all" placeholder with
 * user id 0.
 */
package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.ComparatorUser;
import com.sina.show.info.Gifts;
import com.sina.show.info.GiftsType;
import com.sina.show.info.InfoGame;
import com.sina.show.info.InfoMsgBase;
import com.sina.show.info.InfoMsgI;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpGridRoomGift;
import com.sina.show.ktv.activity.adapter.AdpGridRoomGiftType;
import com.sina.show.ktv.activity.adapter.AdpGridRoomMain;
import com.sina.show.ktv.activity.adapter.AdpGridRoomMainFace;
import com.sina.show.ktv.activity.adapter.AdpGridRoomMore;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainChat;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainDropCheer;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainDropChooseUser;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainMsg;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainUserSearch;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainUserSearch2;
import com.sina.show.ktv.activity.adapter.AdpListRoomPrivateChat;
import com.sina.show.ktv.activity.custom.MyDialog;
import com.sina.show.ktv.activity.custom.MyGridViewVideo;
import com.sina.show.ktv.activity.custom.MyLinearLayoutForListChatClick;
import com.sina.show.ktv.activity.custom.MyListViewClick;
import com.sina.show.ktv.activity.custom.MyPullDownListView;
import com.sina.show.ktv.activity.custom.MyRelativeLayout;
import com.sina.show.ktv.activity.custom.ScrollLayout;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilString;
import com.sina.show.util.UtilWeixin;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.NetUtil;
import com.sina.show.utils.PhoneWrap;
import com.sina.show.utils.PhotoAndPeer;
import com.sina.show.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import sinashow1android.info.MicInfo;
import sinashow1android.info.SpeakerInfo;
import sinashow1android.info.UserInfo;


/** 房间主界面 */
public class RoomMainActivity extends BaseActivity implements BaseInterface,
		View.OnClickListener, AdapterView.OnItemClickListener, MyRelativeLayout.OnResizeListener,
		ScrollLayout.onImageChange, MyGridViewVideo.OnItemClickListenerCustom , Animation.AnimationListener, AdapterView.OnItemSelectedListener, MyLinearLayoutForListChatClick.OnClickLinearLayoutListener{
	public static final int USER_MAXLENGTH = 10;
	private static final String TAG = RoomMainActivity.class.getSimpleName();

	/**
	 * Values for the bottom tab held in mIndexShow: 1 public chat, 2 recent private chats, 3 user
	 * lists, 4 the extra-actions grid. The code compares mIndexShow against the literals 1 to 4
	 * rather than these names, so they must stay in step.
	 */
	private static final int STA_CHAT = 1;
	private static final int STA_LATEST = 2;
	private static final int STA_USER = 3;
	private static final int STA_MORE = 4;
	/**
	 * Values for mIndexUserShow, which picks the list that the shared mAdpUser shows: 0 mic order,
	 * 1 managers, 2 all users. Group 4 is the self group and is used only by getUserGroupStr and
	 * getUserListSize.
	 */
	private static final int STA_USER_MIC = 0;
	private static final int STA_USER_MANAGER = 1;
	private static final int STA_USER_ALL = 2;
	private static final int STA_USER_ME = 4;

	private static final long TIME_HIDETITLE = 3000;

	/**
	 * Codes that match the literal what values handled in mHandler: 10 video, 11 keyboard shown,
	 * 12 keyboard hidden, 13 user list built, 16 guest prompt, 17 user chosen from chat, 18
	 * screenshot ready to share, 19 toggle the send bar, 20 egg dialog.
	 */
	private static final int MSG_VIDEO = 10;
	private static final int MSG_INPUTSHOW = 11;
	private static final int MSG_INPUTHIDE = 12;
	private static final int MSG_USERCHANGE = 13;

	private static final int MSG_GUESTDIALOG = 16;
	public static final int MSG_CHOOSEUSER = 17;
	public static final int MSG_CUTPIC = 18;
	public static final int MSG_TXT = 19;
	private static final int MSG_SHOWEGG = 20;

	/**
	 * Display time of a luck message. Case 270 posts the hide runnable with the same 3000 ms
	 * written as a literal.
	 */
	private static final long TIME_LUCKMSGGONE = 3000;
	private static Object lock = new Object();
	private Context _context;
	private InputMethodManager imm;
	/**
	 * Current bottom tab, starting at 4 from initVars. Many handler cases refresh an adapter only
	 * when its tab is the one visible, and showPrivateView forces this to 2 while a private chat
	 * is open.
	 */
	private int mIndexShow;
	/**
	 * Tab that was visible when the private chat opened; hidePrivateView restores it.
	 */
	private int mIndexShowLast;
	/**
	 * Which user sublist mAdpUser currently shows (0 mic order, 1 managers, 2 all). Add and remove
	 * events re-sort and refresh only when the changed list is the visible one.
	 */
	private int mIndexUserShow;
	/**
	 * Position long-pressed in the recent-chats list; onContextItemSelected removes that entry
	 * from the room's private list.
	 */
	private int mIndexLastRemove;
	/**
	 * True while the user-search popup is open, so a user removal also refreshes the search
	 * adapter.
	 */
	private boolean isUserSearch;
	/**
	 * True until the first onPause. Together with isSecondIn it lets onResume choose between
	 * scheduling the mobile-network check, restoring the video count, and reopening the current
	 * video.
	 */
	private boolean isFirstResume;
	/**
	 * Read from the "isSecondIn" intent extra. When true, loadData may reuse gift types already
	 * loaded and onResume restores the video pages from the mic list.
	 */
	private boolean isSecondIn;
	/**
	 * Set when a recommended room is picked. Login success (203) then restarts this activity, and
	 * onPause and onDestroy skip closing video and releasing the handler.
	 */
	private boolean isNewRoom;
	private AdpListRoomMainDropChooseUser mAdpDropChooseUser;
	/**
	 * Candidate recipients for chat, gifts and flowers, shown by the choose-user popup. initVars
	 * inserts the "all" entry with id 0 at index 0, and entries are appended from chat clicks, the
	 * user lists, search, recent chats and mic speakers. Membership checks use contains, so they
	 * rely on UserInfo equality.
	 */
	private ArrayList<UserInfo> mArrDropChooseUser;
	private ListView mPopViewChooseUserLst;
	private View mPopViewChooseUser;
	private PopupWindow mPopChooseUser;
	/** Dialog */
	private AlertDialog mDlgShare;
	/**
	 * Menu dialog built once by menuView; later calls only show it again.
	 */
	private AlertDialog mDlgMenu;
	/**
	 * Progress dialog shared by logout, room switching and screenshot capture. Each path sets its
	 * own message before showing it.
	 */
	private ProgressDialog _dialog;
	/**
	 * Blocking dialog shown on 250 while the connection is retried and dismissed by results 201 to
	 * 204.
	 */
	private ProgressDialog _dialogReconnected;

	/** 判断是礼物赠送视图 */
	private boolean isRunningGiftShow;
	/**
	 * Quantity sent with a gift. onItemSelected sets it from the count spinner position; it starts
	 * at 1.
	 */
	private int mGiftCount;
	/**
	 * Gift picked in the gift popup; null when nothing is selected, in which case the send button
	 * does nothing.
	 */
	private Gifts mGiftSelected;
	/**
	 * Category id, not a grid position, that getGiftByType matches against each gift's pId.
	 */
	private int mIndexGiftType;
	/**
	 * Position of the selected gift within the filtered gift grid, or -1 for none.
	 */
	private int mIndexGiftPosition;
	/**
	 * Type-tab position where the current gift was picked, so that going back to that tab
	 * highlights the gift again.
	 */
	private int mIndexGiftTypePosition;

	/** Adapters */
	private AdpListRoomMainDropCheer mAdpDropCheer;
	private AdpGridRoomMainFace mAdpFace;
	private AdpGridRoomGift mAdpGift;
	private ArrayAdapter<CharSequence> mAdpGiftCount;
	private AdpGridRoomGiftType mAdpGiftType;
	private AdpListRoomMainChat mAdpLatest;
	private AdpListRoomMainMsg mAdpMsg;
	private AdpListRoomPrivateChat mAdpMsgPrivate;
	/**
	 * Adapter for the recommended-room grid on the last video page, backed by mArrRoom.
	 */
	private AdpGridRoomMain mAdpRoom;
	/**
	 * Created only in initUserList, so it stays null until the user lists are built; every refresh
	 * checks for null first. Its data source is swapped between the mic order list,
	 * mArrUserManager and mArrUserAll.
	 */
	private AdpListRoomMainUserSearch mAdpUser;
	private AdpListRoomMainUserSearch2 mAdpUserSearch;

	/** Controls */
	private Animation mAnim;
	/**
	 * Slide animations for the title bar and the video control bar. The out animations set their
	 * views to GONE in listeners added in initComponent.
	 */
	private Animation mAnimBgBottomIn, mAnimBgBottomOut, mAnimBgTopIn, mAnimBgTopOut;
	/**
	 * Root layout that reports size changes to onResize, which uses them to detect the soft
	 * keyboard opening or closing.
	 */
	private MyRelativeLayout mLinMain;
	private FrameLayout mFrmMain;
	private RelativeLayout mFrmTop;
	private LinearLayout mLinMsg;
	private RelativeLayout mRltMsgPrivate;
	/**
	 * Container of the public message list. Its click callback, onClickListener, toggles the send
	 * bar.
	 */
	private MyLinearLayoutForListChatClick mLinMsgLst;
	private ImageView mImgClosePrivate;
	
	private LinearLayout mLinMore, mLinLatest, mLinUser,
			mLinUserSwitch,mLinUserList;
	/**
	 * Profile panel that takes the place of the user list when a user is selected.
	 */
	private ScrollView mLinUserData;
	private RelativeLayout mLinVideo;
	private LinearLayout mLinVideoControl;
	private LinearLayout mLinBottom;
	private LinearLayout mLinBottomMsgChoose, mLinBottomMsgSend,
			mLinBottomSwitch;

	private ImageView mImgSearch;
	private ImageView mImgSearchHide;

	private LinearLayout mLinGift;
	private RelativeLayout mRtlFrame;
	private Button mBtnSend;
	/**
	 * Public chat list whose adapter reads the room's message list directly.
	 */
	private MyListViewClick mLstMsg;

	private MyPullDownListView mLstMsgPrivate;

	private ImageButton mBtnCheer;
	private ImageButton mBtnGift;
	private Button mBtnChooseUser;
	private CheckBox mCbxPrivate;

	private EditText mEdtMsg;
	private EditText mEdtSearch;

	/**
	 * Popups for sending gifts, choosing flowers (cheer) and searching users. Each is focusable
	 * and dismissed by a touch outside.
	 */
	private PopupWindow mPopGift, mPopCheer, mPopSearch;

	/** 弹出窗口礼品 */
	private View mPopViewGift;
	private GridView mPopViewGridGift, mPopViewGridGiftType;
	/** 弹出窗口打赏 */
	private View mPopViewCheer;
	private ImageView mPopViewImgValue;
	private TextView mPopViewTxtValue;
	private ListView mPopViewCheerLst;
	private Button mPopViewBtnSend;
	/** 弹出窗口搜索 */
	private View mPopViewSearch;

	/**
	 * Entries of the extra-actions grid. onItemClick maps grid positions 0 to 5 to fixed actions,
	 * so the insertion order in initVars and in case 268 decides what each cell opens.
	 */
	private ArrayList<InfoGame> mArrMore;
	private AdpGridRoomMore mAdpMore;
	private GridView mGrdMore;

	/**
	 * Gifts of the selected type, cleared and refilled by getGiftByType and shown by mAdpGift.
	 */
	private ArrayList<Gifts> mArrGift;
	/**
	 * Recommended rooms, extended by message 207 and clicked through onItemClickCustom.
	 */
	private ArrayList<InfoRoom> mArrRoom;
	/**
	 * Search results, rebuilt from mArrUserAll on every text change and cleared when the popup
	 * closes.
	 */
	private ArrayList<UserInfo> mArrSearch;
	/**
	 * Every room user known to this screen, sorted with mCmp. Users marked as leaving stay in the
	 * list but are not counted in the group label.
	 */
	private ArrayList<UserInfo> mArrUserAll;
	/**
	 * Users whose power value is not 0; addUser refuses users with power 0 for this group.
	 */
	private ArrayList<UserInfo> mArrUserManager;

	private Button mBtnChat, mBtnLatest, mBtnUser, mBtnMore;

	/**
	 * True while a luck message is on screen. A new message first cancels the pending hide and
	 * hides the old text, so only one hide runnable is ever queued.
	 */
	private boolean isLuck;
	/**
	 * Whether this room is in Constant.roomStoreMap; sent with the favourite request and updated
	 * from result 304.
	 */
	private boolean isStore;
	private TextView mTxtLuck;
	/**
	 * Up to two parsed gift messages shown in one pass of the gift-scroll animation.
	 * onAnimationStart writes them to the text views and onAnimationEnd clears them.
	 */
	private SpannableStringBuilder mGiftMsg, mGiftMsg2;
	private LinearLayout mLinShare;
	/** 分享内容 */
	private String mShareMsg, mShareMsgWeixin;

	/** 表情控件 */
	private ImageButton mBtnFace;
	/**
	 * Face-picker panel, shown in place of the tab switcher and message list.
	 */
	private LinearLayout mLinFace;
	private GridView mGrdFace;

	/** 礼品赠送控件 */
	private LinearLayout mLinGiftShow;
	/**
	 * First and second line of the gift strip, filled from mGiftMsg and mGiftMsg2.
	 */
	private TextView mTxtGift;
	private TextView mTxtGift2;
	private LinearLayout mLinMenu;
	private Button mBtnRight;
	private Spinner mPopViewSpinCount;

	private Button mImgLeft;
	
	/** 复位控件 */
	private boolean isFling, isFaceShow, isTxtUserClick, isUserDataShow, isUserDataShowPirvate;
	/**
	 * mLstUser shows the group selected by mIndexUserShow; mLstUserSearch shows mArrSearch;
	 * mLstLatest shows the room's private-chat users.
	 */
	private ListView mLstUser,mLstUserSearch,mLstLatest;
	private MyGridViewVideo mGrdRoom;
	private ImageView mImgGameEgg,mImgGameEggClose;
	private View mViewGameEgg;
	/**
	 * Egg dialog, created on first use by message 20 and reused afterwards.
	 */
	private MyDialog mDlgGameEgg;
	/** luck轮播消息 */
	private TextView mTxtTitleBig, mTxtTitleSmall, mTxtUserCount,mTxtUserAll,mTxtUserManager,mTxtUserMic,mTxtMicName;
	/**
	 * mImgNoReadCount is the unread-private-message marker, updated by updateNoReadCount.
	 */
	private ImageView mImgVideoPlay,mImgVideoFull,mImgUserDataHasCamera,mImgNoReadCount;
	private ImageView mImgShare;
	private ImageView mImgUserDataClose,mImgUserDataSex,mImgUserDataVip,mImgUserDataGift,mImgUserDataChat,mImgUserDataManager,mImgUserDataPhoto,mImgVideo01,mImgVideo02,mImgVideo03;
	private TextView mTxtUserDataAge,mTxtUserDataName,mTxtUserDataId,mTxtUserDataWhere,mTxtUserDataMood;
	private ProgressBar mPrgVideo;
	/**
	 * Pager holding the three video views and the room grid. initComponent adds four pages and
	 * message 358 sets the page count to mVideoCount + 1, so the last page is always the room
	 * grid.
	 */
	private ScrollLayout mSrl;
	/**
	 * mVideoCurrent is the visible pager page; it equals mVideoCount when the room grid is
	 * showing, which many checks use to mean "no video slot". mVideoCount is the number of video
	 * slots, set by message 358 or from the mic list on a second entry.
	 */
	private int mVideoCurrent, mVideoCount;

	/**
	 * Runnable posted 3000 ms after a luck message; it runs txtGone on the main thread.
	 */
	private LuckMsgGoneThread mLuckMsgGoneThread;
	/**
	 * Scaled screenshot of the video area shared by showShareView. shareView recycles the previous
	 * one before taking a new one.
	 */
	private Bitmap mBmpCut;
	private byte[] mBmpBytes;

	/** 用户列表相关对象 */
	private boolean isChooseBtnClick;
	/**
	 * Index into mArrDropChooseUser of the current recipient; 0 means "all", which blocks gifts
	 * and forces public chat.
	 */
	private int mIndexChooseUser;
	/**
	 * Nickname of the private-chat partner, used to restore the chooser label when switching back
	 * to tab 2.
	 */
	private String mChooseUserPrivateName;
	/**
	 * Set when opening the face panel hides an open keyboard, so that the keyboard-hidden message
	 * 12 that follows is ignored once and the face panel keeps its layout.
	 */
	private boolean isFaceClickOnSoft;//私聊表情
	/**
	 * Recipient index saved by showPrivateView; switchView restores it if another user was picked
	 * meanwhile.
	 */
	private int mIndexChooseUserPrivate;
	private UserInfo mCurrentUser;
	/**
	 * True while the private chat view replaces the public list. Gift results and refreshes then
	 * update mAdpMsgPrivate instead of mAdpMsg.
	 */
	private boolean isMsgPirvate;
	/**
	 * initUserList sets this to true, and back to false when iteration throws, so a later user
	 * event or tab click retries the build.
	 */
	private boolean isUserInited;//用户列表是否未刷新
	/**
	 * Decides whether menuView shows the hide option. It is set when the local power is at least 6
	 * in initVars, or on message 268.
	 */
	private boolean isHideLinShow;//判断私聊页面隐藏键盘时底部控件是否处于显示状态
	/**
	 * User id whose profile is open in the private tab, or -1; switchView(2) reopens it.
	 */
	private long mUserIdShowDataPrivate;
	/**
	 * User id whose profile is open in the users tab, or -1; switchView(3) reopens it.
	 */
	private long mUserIdShowData;

	/** 图片缓存 */
	private ArrayList<SoftReference<Bitmap>> mCacheBmp = new ArrayList<>();
	/**
	 * Frame caches for slots 1 and 2; mCacheBmp holds slot 0. Case 355 keeps only the latest frame
	 * of the visible slot and trims the other slots to their last entry.
	 */
	private ArrayList<SoftReference<Bitmap>> mCacheBmp2 = new ArrayList<>();
	private ArrayList<SoftReference<Bitmap>> mCacheBmp3 = new ArrayList<>();
	/**
	 * Comparator used to sort both user lists after each insertion batch.
	 */
	private ComparatorUser mCmp = new ComparatorUser();
	private Random mRandom = new Random();
	/**
	 * Formats the timestamp appended to the share text.
	 */
	private SimpleDateFormat mDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 三路视频、音频的开关状态 */
	private boolean[] videoOpen = {true, true, true};
	/**
	 * Audio state per mic slot 0 to 2, switched together with videoOpen by the play/stop button.
	 * videoOpen decides whether a slot shows frames or an audio-only placeholder.
	 */
	private boolean[] audioOpen = {true, true, true};

	/**
	 * A Runnable posted on mHandler, not a separate thread, so txtGone runs on the UI thread.
	 */
	private class LuckMsgGoneThread implements Runnable {
		@Override
		public void run() {
			txtGone();
		}
	}

	
	/**
	 * Main-thread dispatcher for numeric codes sent by TaskManager tasks, adapters and this class.
	 * The type of msg.obj and the meaning of arg1 depend on the code, as each case below casts
	 * them.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			
			// 更新余额显示
			case 113:
				// Refreshes the balance shown in the gift popup after showGiftSend requested it
				// with userGetValue.
				mPopViewTxtValue.setText(AppKernelManager.localUserInfo.getValuesum()+"");
				break;
				
			// Opens the URL in msg.obj in the stock browser component. If that component is not
			// installed, startActivity throws ActivityNotFoundException and the plain VIEW intent
			// lets any browser handle it.
			case 178:
				String url = (String)msg.obj;
				LogUtil.log(TAG, "360下载地址" + url);
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				try {
					_context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				break;
				
			// Once logged in, creates one media mic per video slot, passing each mic's audio bit
			// rate. With an empty mic list the video count is reset to 0 instead.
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
				// Login failed: closes both dialogs and shows a toast chosen by arg1 (1 network, 2
				// or 3 no such room, 4 HTML text from msg.obj).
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
					String msgStr = (String) msg.obj;
					Toast.makeText(_context, Html.fromHtml(msgStr), Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
								
				// Logs out even after a failed login so the room session is released; logoutRoom
				// shows the progress dialog again with the logout text.
				logoutRoom();
				break;
			// 重连超时
			case 202:
				// Reconnection gave up. Inside the handler, this is the Handler itself, so the
				// logout result comes back here. msg.obj is a Boolean: true picks the
				// reconnect-failed toast and false the timeout toast.
				if ((_dialogReconnected != null && _dialogReconnected.isShowing())) {
					_dialogReconnected.dismiss();
				}
				if ((_dialog != null && _dialog.isShowing())) {
					_dialog.dismiss();
				}
				TaskManager.roomLogout(this);
				if ((Boolean) msg.obj) {
					Toast.makeText(_context, R.string.roommain_msg_reconnectedfail, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
				}

				break;
				
			// Login succeeded. When switching to a recommended room, a fresh RoomMainActivity is
			// started and this one finishes. Otherwise a reconnect succeeded and only the
			// reconnect dialog closes.
			case 203:
				if(isNewRoom){
					if ((_dialog != null && _dialog.isShowing())) {
						_dialog.dismiss();
					}
					// Cleared because the screen is moving to a new room instance, not back to the
					// room list.
					Constant.isBackFromRoom = false;
					// 重置房间
					Intent intent2 = new Intent(_context,RoomMainActivity.class);
					startActivity(intent2);
					// clear stops the pending guest and egg messages and the gift-strip loop
					// before this instance finishes.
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
				// Logout finished: closes both dialogs, stops pending work and finishes this
				// screen.
				if ((_dialogReconnected != null && _dialogReconnected.isShowing())) {
					_dialogReconnected.dismiss();
				}
				if ((_dialog != null && _dialog.isShowing())) {
					_dialog.dismiss();
				}
				Constant.isBackFromRoom = false;
				clear();
				finish();
				break;

			// 初始化礼物分类
			case 205:
				// Builds the gift-type tab row. Each tab is a quarter of the screen width, so the
				// grid is wider than the screen and scrolls horizontally. For example, 6 types on
				// a 720 px screen give 180 × 6 = 1080 px with 6 columns. The first type becomes
				// the default filter, so the list must hold at least one type.
				if (!haveLogout()) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.width = UtilManager.getInstance()._utilPhone.getScreenWidth() / 4 * AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList().size();
					mPopViewGridGiftType.setLayoutParams(params);
					mPopViewGridGiftType.setNumColumns(AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList().size());
					mAdpGiftType = new AdpGridRoomGiftType(_context, AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList());
					mPopViewGridGiftType.setAdapter(mAdpGiftType);
					mIndexGiftType = ((GiftsType) AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList().get(0)).getCategory_id();
				}
				break;

			// 重连
			case 250:
				// Shows the reconnect dialog once; repeated 250 messages do nothing while it is
				// showing.
				if (_dialogReconnected != null && !_dialogReconnected.isShowing()) {
					_dialogReconnected.show();
				}
				break;

			case 251:
				int result = msg.arg1;
				break;

			// Refreshes the public list, and re-sorts both user lists when the users tab is
			// visible so changed ranks show at once.
			case 252:
				// 刷新业务消息到界面
				notifyMsgList();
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
				// A user entered; msg.obj is the Long user id, looked up as a string key in the
				// room user map. The lists are built first if needed. addUser(1) refuses users
				// with power 0, so each list is sorted and refreshed only when it changed and is
				// the visible sublist.
				if (!haveLogout()) {
					if (!isUserInited) {
						initUserList();
					}
					UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(((Long) msg.obj) + "");
					if (user != null) {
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
				// A user left. removeUser returns true only when the user was in that list, so the
				// adapter is refreshed only for a real change in the visible sublist. Search
				// results are refreshed too while the search popup is open.
				if (!haveLogout()) {
					if (!isUserInited) {
						initUserList();
					}
					UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(((Long) msg.obj) + "");
					if (user != null) {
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
					if(isUserSearch && mAdpUserSearch != null){
						mAdpUserSearch.notifyDataSetChanged();
					}
				}
				break;

			// 强制退出房间
			case 255:
				// Forced exit: a dialog that cannot be cancelled shows the server text from
				// msg.obj, and its only button logs out.
				new AlertDialog.Builder(_context).setCancelable(false)
						.setMessage((String) msg.obj)
						.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										logoutRoom();
										mHandler.sendEmptyMessage(4);
									}
								}).show();
				break;

			// 禁言及权限变更
			case 256:
				// Gag or power change. msg.obj is {user id, Byte code}: 12 gags and 13 ungags the
				// user, 10 sets power 4 and 11 resets it to 0. Other codes leave the user
				// unchanged.
				if (!haveLogout()) {
					Object[] arrBanSpeech = (Object[]) msg.obj;
					notifyMsgList();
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
					long[] nPrivateUserId = (long[]) msg.obj;
					// msg.obj is {other user id, destination id}. The unread marker is recounted
					// only when the destination is the local user.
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
				// Starts the gift strip only when it is idle and the title bar is hidden, matching
				// the conditions under which showGift displays messages.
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
				// Same handling as 262: start the idle gift strip, refresh the private and recent
				// lists, and recount unread when the local user is the destination.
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
				// After sending a private message, refreshes the conversation of the currently
				// chosen recipient. The -1 makes notifyLatestList refresh only, without re-adding
				// any user.
				if (!(mLinGift.isShown()) && !(mRtlFrame.isShown()))
					showGift();

				long[] nPrivateUserId264 = (long[]) msg.obj;
				notifyPrivateMsgList(AppKernelManager.localUserInfo.getAiUserId(), mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID());
				notifyLatestList(AppKernelManager.localUserInfo.getAiUserId(), -1L);
				updateNoReadCount();
				break;

			// 记录本地私信并刷新私信列表
			case 265:
				// Stores the text just sent as a read local message under the current recipient's
				// id, then reloads that conversation.
				InfoMsgI infoMsg = new InfoMsgI();
				infoMsg.setMsg((String) msg.obj);
				infoMsg.setTime(new Date().getTime());
				infoMsg.setRead(true);
				UtilSina.updateMsgMap(infoMsg, mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()+"", false);
				notifyPrivateMsgList(AppKernelManager.localUserInfo.getAiUserId(), mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID());
				break;

			// 送礼结果
			case 266:
				// Gift result in arg1. Code 1 refreshes the balance and then either the private
				// conversation or the public list, depending on which is visible. Codes 0 to 10
				// and 14 to 17 each show their own string; any other code shows nothing.
				switch (msg.arg1) {
				case 0:					
					Toast.makeText(_context, R.string.roommain_error_gift_0, Toast.LENGTH_SHORT).show();
					break;

				// 发送成功
				case 1:					
					mPopViewTxtValue.setText(AppKernelManager.localUserInfo.getValuesum()+"");
					Toast.makeText(_context, R.string.roommain_error_gift_1, Toast.LENGTH_SHORT).show();
					// If the private adapter already holds messages it only needs a refresh.
					// Otherwise the recipient's message list is bound, provided one exists yet.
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
				// The local power changed. Enables the hide option, copies the new power from the
				// local user's entry in the room map and adds the wage entry, which addGame skips
				// if an equal entry already exists.
				isHideLinShow = true;				
				// 修改权限列表显示可隐身								
				AppKernelManager.localUserInfo.setMbyPower(AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(AppKernelManager.localUserInfo.getAiUserId()+"").getMbyPower());
				addGame(getString(R.string.roommain_more_wage), R.drawable.room_more_wage);	
				break;

			// 接受私信
			case 269:
				// Same as 257: refreshes the private, public and recent lists, and recounts unread
				// when the local user is the destination.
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
				// A luck message is already showing, so its pending hide is cancelled and it is
				// hidden now; the new message then starts its own 3000 ms timer.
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
				
				mHandler.postDelayed(mLuckMsgGoneThread, 3000L);
				break;

			// 更新个人信息
			case 112:
				// Profile data for the panel, requested by showUserData through userGetOtherInfo.
				setUserInfo((LocalUserInfo) msg.obj);
				break;

			// Refresh request: updates the private conversation when it is open, else the public
			// list, using the same bind-or-notify rule as gift result 1.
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

			// On the chat tab, a checked private box moves into the private view for the current
			// recipient; otherwise the public list is refreshed. On other tabs the private
			// conversation is refreshed or bound.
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
				// Result of the hide toggle; msg.obj true means now hidden. The menu layout exists
				// only once menuView has run, hence the null check.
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
				// Shows the text in msg.obj as a toast.
				Toast.makeText(_context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;

			// 左侧菜单收藏房间
			case 304:
				// Result of the favourite toggle; msg.obj true means stored. isStore follows it so
				// the next request sends the new state.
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
				// arg1 is a string resource id, so the resource overload of makeText is used.
				Toast.makeText(_context, msg.arg1, Toast.LENGTH_SHORT).show();
				break;

			// 礼物档次不够，升级
			case 307:
				// The send button was disabled while a gift request was pending; it is enabled
				// again after the balance warning.
				showNotEnough();
				mPopViewBtnSend.setEnabled(true);
				
				break;

			// 隐身
			case 309:
				// The gift was refused because the local user is hidden. The dialog offers to
				// leave hidden mode, and the send button is enabled again.
				showHide();
				mPopViewBtnSend.setEnabled(true);				
				break;

			// 追加房间列表
			case 207:
				// Appends recommended rooms to the grid on the last video page.
				ArrayList<InfoRoom> arrRoom = (ArrayList<InfoRoom>) msg.obj;
				mArrRoom.addAll(arrRoom);			
				mAdpRoom.notifyDataSetChanged();
				break;

			// 初始化视频失败
			case 351:
				// Shows the video-init failure toast.
				Toast.makeText(_context, R.string.roommain_error_initvideo, Toast.LENGTH_SHORT).show();
				break;

			// 初始化视频画面:数量				
			case 358:				
				// Sets up the video pages. The pager gets mVideoCount + 1 screens so the room grid
				// stays last. With 1 slot the second and third views are hidden, with 2 only the
				// third, and 3 or more keep all. Media then opens. When the mobile-network alert
				// is on, no video will play, so the spinner is hidden.
				mVideoCount = msg.arg1;		
				mSrl.setmScreenCount(mVideoCount+1);				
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
				if (Constant.isVideoAlert && PhoneWrap.IsMobileNetWrok(_context) && mPrgVideo != null) {
					mPrgVideo.setVisibility(View.GONE);
				}
				break;

			// 初始化视频画面：名称
			case 359:
				// Mic data is ready: refresh the slot label and add the mic speakers as
				// recipients.
				setVideoName();				
				break;

			// 视频消息
			case 355:
				// Video frame. Frames are dropped while the pager flings, while the grid page is
				// showing (mVideoCurrent equals mVideoCount) and for slots switched off. The
				// bundle carries ARGB ints plus index, width and height, and the array must hold
				// width × height values for createBitmap.
				if (bundle != null && !isFling && mVideoCurrent < mVideoCount && videoOpen[mVideoCurrent]) {
					int[] videoBuffer = bundle.getIntArray("videoBuffer");
					int index = bundle.getInt("index");
					int width = bundle.getInt("width");
					int height = bundle.getInt("height");	
					// Frames for slots other than the visible one are ignored, so only one slot is
					// decoded at a time.
					if (index == mVideoCurrent) {	
						
						Bitmap bitmap = Bitmap.createBitmap(videoBuffer, width,
								height, Bitmap.Config.RGB_565);
						// 防止返回获取图像时getVideoImg(index)为空
						if (getVideoImg(index) != null) {			
							// FIT_XY stretches the frame over the view; setImageViewForNoVideo
							// switches to CENTER_INSIDE for placeholder icons, so the scale type
							// must be set back here.
							getVideoImg(index).setScaleType(ImageView.ScaleType.FIT_XY);
							getVideoImg(index).setImageBitmap(bitmap);
							hidePrg();
							// Keeps one live frame per slot. Older frames of the visible slot are
							// recycled because the ImageView now shows the new bitmap. The other
							// two caches are trimmed to their last entry, which their views may
							// still display.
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
								// An Iterator is used so entries can be removed while this slot's
								// cache is emptied.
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
								// After this step the slot's cache holds only the frame now on
								// screen.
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
				// Refreshes the public message list.
				if(mAdpMsg!=null)
				mAdpMsg.notifyDataSetChanged();
				break;

			// 更新分组信息
			case 357:
				// Mic order changed: refreshes the mic group label, and the list itself when the
				// mic sublist is visible on the users tab.
				updateGroupStr(0);
				if (mIndexShow == 3 && mIndexUserShow == 0 && mAdpUser != null) {
					mAdpUser.notifyDataSetChanged();
				}
				break;

			// 关闭视频
			case 360:
				// A slot's video should stop. With the mobile-network alert on, any slot is
				// closed. Otherwise the visible slot keeps playing and only the others are closed.
				if (Constant.isVideoAlert && PhoneWrap.IsMobileNetWrok(_context)) {
					closeVideo(msg.arg1);
				}else{
					if (msg.arg1 != mVideoCurrent) {
						closeVideo(msg.arg1);
					}
				}
				break;

			// Shows a toast with the mic index from arg1.
			case 361:
				Toast.makeText(_context, "上麦成功-->" + msg.arg1, Toast.LENGTH_SHORT).show();
				break;

			// 游戏,游戏蛋
			case 20:
				// Shows the egg dialog, inflated once and reused.
				if (mDlgGameEgg == null) {
					mDlgGameEgg = new MyDialog(_context);
					mDlgGameEgg.setContentView(mViewGameEgg);
				}
				mDlgGameEgg.show();
				break;

			// 显示分享
			case 18:
				// Sent by shareView after the screenshot was taken. The capture dialog closes and
				// the share panel opens with mBmpCut.
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				showShareView();
				break;

			// 提示登录
			case 16:
				// Guest prompt; both buttons only close the dialog.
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
				// Toggles the send bar unless message 17 just showed it for a chosen user. The
				// flag is used once and then cleared.
				if (!isTxtUserClick)
					showMsgSend();

				isTxtUserClick = false;
				
				break;
				
			// Keyboard shown (posted by onResize). On the chat tab or in private chat, the tab
			// switcher and the message list make room for the input. INVISIBLE keeps the list's
			// space, and an open face panel is closed. On the users tab only the switcher is
			// hidden.
			case 11:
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
			// Keyboard hidden. If the face panel caused the hide, it is skipped once so the panel
			// stays. Otherwise the switcher, message list and recipient tools are restored; the
			// switcher is left hidden while the face panel is open.
			case 12:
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
				// A user was picked from a chat line. It is added to the recipients if new and
				// selected; indexOf is read after the add so the index is valid. isTxtUserClick
				// stops the next 19 from hiding the send bar again.
				isTxtUserClick = true;
				UserInfo user = (UserInfo) msg.obj;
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

	/** 是否为有效的麦上用户 */
	private boolean isValidUser(long userID) {
		// Id 0 is an empty mic and 8001 to 8003 are the placeholder speakers that setVideoName
		// labels specially, so none of them can be chatted with or gifted.
		if (userID == 0 || userID == 8001 || userID == 8002 || userID == 8003) {
			return false;
		}
		return true;
	}

	/**
	 * Judges the speaker on the visible page. When the mic list covers every slot, a page past the
	 * list (the grid page) is invalid and otherwise the speaker id decides. When fewer mics than
	 * slots are known, the page counts as valid: 3 slots with 2 mics gives true without a lookup.
	 */
	private boolean isValidUser() {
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

	/**
	 * Same rule as isValidUser(), but the speaker looked up is the one at index. The bound check
	 * still compares mVideoCurrent, so a false can come from the current page rather than from
	 * index.
	 */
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

	/** 截取视频区域图像并转为 PNG 数据 */
	private byte[] cutPicture() {
		// Returns the screenshot as PNG bytes; the quality argument has no effect for PNG.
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
		// Copies the video area's drawing cache. The copy is made before the cache is disabled
		// because disabling releases the cached bitmap. The copy is then scaled to 176 × 144
		// without filtering.
		mLinVideo.setDrawingCacheEnabled(true);
		mLinVideo.buildDrawingCache();
		Bitmap bitmapOld = mLinVideo.getDrawingCache();
		Bitmap bitmapNew = Bitmap.createBitmap(bitmapOld);
		mLinVideo.setDrawingCacheEnabled(false);
		bitmapNew = Bitmap.createScaledBitmap(bitmapNew, 176, 144, false);
		return bitmapNew;
	}

	/** 根据索引获取麦序名称 */
	private String getMicTxt(int index) {
		// Label for mic slots 0 to 2; any other index returns null.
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
		// Keeps the gifts whose pId equals the selected category id. The order follows the gift
		// map's value iteration, and a null map leaves the list empty.
		mArrGift.clear();
		if (AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() != null) {
			Iterator<Gifts> itorGift = AppKernelManager.localUserInfo
					.getInfoRoom().getGiftMap().values().iterator();
			while (itorGift.hasNext()) {
				Gifts info = itorGift.next();
				if (info.getpId() == mIndexGiftType) {
					mArrGift.add(info);
				}
			}
		}
	}

	/** 获取 每组的标题 及人数 */
	private String getUserGroupStr(int index) {
		// Builds the tab label plus its count, for example the "all" label followed by "(12)" when
		// 12 users have not left.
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
		// Counts group members. The mic group uses the mic order size and the self group is always
		// 1. Managers and all users count only entries not marked as leaving: 5 entries with 2
		// leaving give 3. Counting the "all" group also updates the bottom tab counter as a side
		// effect.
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
		// Returns true when the user is in the requested list after the call. A new user is
		// appended, with the group label updated if isUpdate is true; an existing one is moved to
		// the end. Users with power 0 are refused for the manager group. No sorting is done here,
		// so callers sort afterwards.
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
		// Copies the room user map into both lists once. With no room or an empty map it returns
		// with isUserInited still false, so a later event or tab click retries. An exception part
		// way also clears the flag, leaving the partly filled lists for the next attempt.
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
				// isUpdate is false here; the three labels are set once after the loop.
				addUser(1, info, false);
				addUser(2, info, false);
			} catch (Exception e) {
				e.printStackTrace();
				isUserInited = false;
				return;
			}

		}
		Collections.sort(mArrUserManager, mCmp);
		Collections.sort(mArrUserAll, mCmp);

		updateGroupStr(0);
		updateGroupStr(1);
		updateGroupStr(2);

		// The adapter starts on the mic order list, matching the initial mIndexUserShow of 0.
		mAdpUser = new AdpListRoomMainUserSearch(_context, AppKernelManager.localUserInfo
				.getInfoRoom().getMicOrderList());
		mLstUser.setAdapter(mAdpUser);

		mHandler.sendEmptyMessage(13);
	}

	/** 关闭视频 */
	private void closeVideo(int index) {
		// Stops the video stream of the given slot.
		TaskManager.meidaCloseVideo(index);
	}

	/** 关闭音频 */
	private void closeAudio(int index) {
		// Stops the audio stream of the given slot.
		TaskManager.meidaCloseAudio(index);
	}

	/** 隐藏视频加载进度 */
	private void hidePrg() {
		// Hides the video spinner only when it is showing.
		if (mPrgVideo != null && mPrgVideo.isShown()) {
			mPrgVideo.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps slot 0 to 2 to its video view; any other index returns null, so callers check for null
	 * before use.
	 */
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
		// Appends an entry to the extra-actions grid unless an equal InfoGame is already in the
		// list, so repeated calls for the wage entry do not duplicate it.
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
		// The room object is cleared on logout. Handler cases guard with this because messages can
		// still arrive after logout.
		return AppKernelManager.localUserInfo.getInfoRoom() == null;
	}

	/** 退出登陆 */
	private void logoutRoom() {

		// Shows a blocking logout dialog and drops pending guest-prompt and egg messages, so
		// neither opens during logout. The logout task then reports back through mHandler.
		if (_dialog == null)
			_dialog = new ProgressDialog(_context);

		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(false);
		_dialog.show();

		mHandler.removeMessages(16);
		mHandler.removeMessages(20);
		TaskManager.roomLogout(mHandler);
	}

	/** 隐藏 发送栏 */
	private void hideMsgSend() {
		// Hides the input bar; showMsgSend shows it again.
		mLinBottomMsgSend.setVisibility(View.GONE);
	}

	/** 隐藏 键盘 及表情 */
	private void hideSoft() {
		// An open face panel is closed and message 12 is posted to restore the layout, as a
		// keyboard hide would. Otherwise only the keyboard is hidden, and onResize sends 12 when
		// the layout grows.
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
		// Starts the slide-out animations; their end listeners set both views to GONE.
		mRtlFrame.startAnimation(mAnimBgTopOut);
		mLinVideoControl.startAnimation(mAnimBgBottomOut);
	}

	/** 菜单栏 */
	private void menuView() {
		// Builds the menu dialog on the first call; later calls only show it. Button labels set
		// here reflect the state at first build and are kept current afterwards by results 302 and
		// 304.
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
			// The hide option is visible only when isHideLinShow is set.
			if (isHideLinShow) {
				linHide.setVisibility(View.VISIBLE);
			} else {
				linHide.setVisibility(View.GONE);
			}

			// The label follows the local user's hide flag, read from the room map, so the local
			// user must be present there.
			final Button btnHide = (Button) mLinMenu
					.findViewById(R.id.com_mydialog_btn_menu_hide);
			if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
					.get(AppKernelManager.localUserInfo.getAiUserId()+"").isHide()) {
				btnHide.setText(getString(R.string.roommain_txt_hidecancle));
			} else {
				btnHide.setText(getString(R.string.roommain_txt_hide));
			}
			// Closes the menu and asks for the hide state to flip; the result arrives as 302.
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
			// Label follows isStore, read from Constant.roomStoreMap in loadData.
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
						if(Constant.isGuest){
							Toast.makeText(_context, R.string.msg_guest , Toast.LENGTH_SHORT).show();
							return ;
						 }
							// Payload {current favourite state, room id as int}; the result
							// arrives as 304 and flips isStore.
							Object[] _valueStore=new Object[2];
							_valueStore[0]=isStore;
							_valueStore[1]=(int)AppKernelManager.localUserInfo.getInfoRoom().getId();
							TaskManager.roomStoreChange(mHandler, _valueStore);
					
				}
			});

			// gift
			LinearLayout linGift = (LinearLayout) mLinMenu
					.findViewById(R.id.com_mydialog_lin_menu_gift);
			// Toggles whether gift messages are shown. Only peers or users with a nonzero VIP
			// level may switch it, and hiding also clears the queued gift messages so the strip
			// stops.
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
			// Logout from the menu; it asks for confirmation only when unread private messages
			// exist.
			btnLogout.setText(getString(R.string.roommain_txt_logoutroom));
			btnLogout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDlgMenu != null && mDlgMenu.isShowing()) {
						mDlgMenu.dismiss();
					}
					// The unread warning appears only if the unread marker is visible, the
					// reminder setting is on and the user is not a guest; otherwise logout starts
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

			// Creates the dialog around the menu layout on the first call.
			if (mDlgMenu == null) {
				mDlgMenu = new AlertDialog.Builder(this).setTitle("")
						.setView(mLinMenu).show();
			} else {
				mDlgMenu.show();
			}
		}
	}

	/**
	 * Closes the profile panel. In the private tab it restores the conversation views hidden by
	 * showUserData; in the users tab it shows the list again. Clearing the saved id stops
	 * switchView from reopening the panel. The fields are then reset to blanks.
	 */
	private void hideUserData() {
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

	/**
	 * Leaves the private chat for the tab recorded in mIndexShowLast. For tabs 1 and 3 switchView
	 * redraws the tab. For tab 2 mIndexShow is already 2 from showPrivateView, so the recent list
	 * is shown directly. The chooser is unlocked again.
	 */
	private void hidePrivateView(){
		mRltMsgPrivate.setVisibility(View.GONE);
		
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
		isChooseBtnClick=true;
		mBtnChooseUser.setBackgroundResource(R.drawable.spinner_gift);
	}

	/** 将用户移至列表末尾 */
	private void addUserForHide(int _str, UserInfo _info) {
		// Moves an existing user to the end of the chosen list; remove relies on UserInfo
		// equality.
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

	/**
	 * Acts only for messages to the local user while tab 2 is visible. A sender id other than -1
	 * whose user is hidden is re-added to both lists, which are sorted when addUser reports the
	 * user present.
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

	/**
	 * Refreshes the public list only while the chat tab is visible.
	 */
	private void notifyMsgList() {
		if (mIndexShow == 1) {
			if (null != mAdpMsg) {
				mAdpMsg.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Binds the conversation with a user and scrolls to its last message. With no history an empty
	 * list is bound, so old messages from the previous partner are not left on screen.
	 */
	private void notifyPrivateMsgList(long selectuser) {
		if (AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + selectuser) != null) {
			mAdpMsgPrivate.setData(AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + selectuser),
					"" + selectuser);
			mLstMsgPrivate.setAdapter(mAdpMsgPrivate);
			mLstMsgPrivate.setSelection(AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + selectuser).size() - 1);

		} else {
			mAdpMsgPrivate.setData(new ArrayList<InfoMsgBase>(), ""
					+ selectuser);
			mLstMsgPrivate.setAdapter(mAdpMsgPrivate);
		}
	}

	/**
	 * Incoming case: when the local user is the destination and the private view is open, the
	 * bound conversation is refreshed, or the sender's list is bound if nothing is shown yet.
	 * Outgoing case: the local user is the sender, and the conversation keyed by the destination
	 * is refreshed or bound.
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
					// The adapter already holds this conversation's list, so notifying is enough.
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
				// The local user is the sender, so the conversation is keyed by the destination.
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
		// Asks TaskManager to start audio for the slot.
		TaskManager.meidaOpenAudio(index);
	}

	// 打开视频
	private void openVideo(int index) {
		// Asks TaskManager to start video for the slot.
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
		// Returns true only when the user was in the list and has been removed. Users with power 0
		// are never in the manager list, so they are skipped there. isNotify refreshes the group
		// label.
		boolean isChange = false;
		switch (level) {
			case 1: // 管理员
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

	/**
	 * Shows a placeholder on a slot with no picture, but only while the visible page is within the
	 * mic list. A slot switched off, or the mobile-network alert, gives the audio-only icon.
	 * Otherwise a slot without a valid speaker gets the not-open icon, and a valid one keeps its
	 * last frame.
	 */
	private void setImageViewForNoVideo(int type) {
		if (mVideoCurrent < AppKernelManager.localUserInfo.getInfoRoom().getMicList().size()) {
			if (!isValidUser(type) && type == mVideoCurrent) { // 当前位置不是有效用户时隐藏进度条
				hidePrg();
			}
			boolean only = !videoOpen[type] || (Constant.isVideoAlert && PhoneWrap.IsMobileNetWrok(_context));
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

	/**
	 * Fills the profile panel. A drawable named "icon" plus the photo number is used if one
	 * exists. Otherwise the photo is fetched by URL, from the cache first and then asynchronously.
	 * The panel's progress dialog is closed at the end.
	 */
	private void setUserInfo(LocalUserInfo user) {
		String url = "";
		int photoId = _context.getResources().getIdentifier("icon" + user.getAusPhotoNumber(), "drawable",
				_context.getPackageName());
		if (photoId > 0) { // 表情数据
			mImgUserDataPhoto.setImageResource(photoId);
		} else { // 用户上传照片
			// Photo numbers below 32000 pick a stock face image by number. Larger ones pick a
			// per-user upload named with the user id and the number, for example user 123 with
			// number 32005 gives 123_32005.png.
			if (user.getAusPhotoNumber() < 32000) {
				url = "http://img.example/uc/client/3.0/face/80/" + user.getAusPhotoNumber() + ".png";
			} else {
				url = "http://upload.example/upload/uploadimg/" + user.getAiUserId() + "_" + user.getAusPhotoNumber()
						+ ".png";
			}
			if (!StringUtil.isEmpty(url)) {
				mImgUserDataPhoto.setTag(url);
				// The cache key is the file name after the last slash.
				String path = url.substring(url.lastIndexOf("/") + 1);
				Bitmap bmp = ImageUtil.getBitmap(path, "photo/");
				if (bmp == null) {
					final ImageView iv = mImgUserDataPhoto;
					ImageUtil.getBitmap(url, "photo/", new ImageUtil.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bmp, String url) {
							// The view's tag holds the last requested URL, so a slow load for an
							// earlier user cannot overwrite the current photo.
							if (((String) iv.getTag()).equals(url)) {
								if (bmp != null) {
									iv.setImageBitmap(UtilImage.getRoundedCornerBitmap(bmp, -1));
								}
							}
						}
					});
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
		// Date.getYear counts from 1900, hence the +1900 before the birth year is subtracted; the
		// age is by calendar year only.
		mTxtUserDataAge.setText(((new Date()).getYear() + 1900 - user.getMwBirthdayYear()) + "");
		mTxtUserDataWhere.setText(user.getMacProvince() + " " + user.getMacCity());
		mTxtUserDataMood.setText(user.getMacUserEmotion());
		
		// VIP and manager badges come from the room user map entry, since the profile data does
		// not carry them. A peer badge takes precedence over the VIP badge.
		UserInfo u = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + user.getAiUserId());
		if (null != u) {
			Drawable pho = PhotoAndPeer.getInstance().getVipPho(u.getMiVipLevel(), getResources());
			if (null != pho) {
				mImgUserDataVip.setImageDrawable(pho);
			}
		}
		
		if (null != u) {
			if(u.isPeer())
			{
				Drawable pho = PhotoAndPeer.getInstance().getPeerPho(u.getPeerLevel(), getResources());
				mImgUserDataVip.setImageDrawable(pho);
				mImgUserDataVip.setVisibility(View.VISIBLE);
			}
			else
			{
				if (u.getMiVipLevel() != 0) {
					Drawable pho = PhotoAndPeer.getInstance().getVipPho(u.getMiVipLevel(), getResources());
					mImgUserDataVip.setImageDrawable(pho);
					mImgUserDataVip.setVisibility(View.VISIBLE);
				} else {
					mImgUserDataVip.setVisibility(View.GONE);
				}
			}
			
			// A nonzero power shows its badge; otherwise the badge is hidden and its image
			// cleared.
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
		
		if(_dialog!=null)
		{
		 	if(_dialog.isShowing())
		 	{
		 		_dialog.dismiss();
		 	}
		}
	}

	/**
	 * The button shows "stop" while the visible slot's video is on and "play" while it is off;
	 * mVideoCurrent must be a slot index here.
	 */
	private void setVideoControl() {
		if (videoOpen[mVideoCurrent]) {
			mImgVideoPlay.setImageResource(R.drawable.room_main2_img_videostop);
		} else {
			mImgVideoPlay.setImageResource(R.drawable.room_main2_img_videoplay);
		}
	}

	/**
	 * Labels the visible slot with its mic name and speaker: the collector label for ids 8001 to
	 * 8003, the no-user label for id 0, otherwise the nickname. It also adds every valid mic
	 * speaker to the recipients. When only the "all" entry exists, speakers are added without a
	 * duplicate check.
	 */
	private void setVideoName() {
		if (AppKernelManager.localUserInfo.getInfoRoom().getMicList().size() > 0 && mVideoCurrent < AppKernelManager.localUserInfo.getInfoRoom().getMicList().size()) {
			SpeakerInfo speaker = AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(mVideoCurrent).getmSpeaker();
			String nickName = "";
			if (speaker != null) {
				long id = speaker.getMi64SpeakerUserID();
				// Switches the view to a placeholder if the slot has no picture to show.
				setImageViewForNoVideo(mVideoCurrent);
				// 8001~8003 为收麦员
				if (id == 8001L || id == 8002L || id == 8003L) {
					nickName += (getString(R.string.roommain_str_shoumaiyuan));
				} else {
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
		// Shares the speaker on the visible slot, which only clickable users allow. The share text
		// carries nickname, ids, room name and a timestamp. A new 176 × 144 screenshot replaces
		// the old one, which is recycled first, and message 18 opens the panel once the capture is
		// done.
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
			if (mBmpCut != null) {
				if (!mBmpCut.isRecycled()) {
					mBmpCut.recycle();
				}
			}
			mBmpCut = cutPicture2();
			mHandler.sendEmptyMessage(18);
		}
	}

	/**
	 * Shows up to two gift messages from the head of the room gift list. An unparsable first entry
	 * is dropped and the strip hidden. While the title bar is up, the strip is hidden and the
	 * messages stay queued. Otherwise the used entries are removed and the scroll animation
	 * starts; its end calls this again until the list is empty.
	 */
	private void showGift() {
		mGiftMsg = null;
		mGiftMsg2 = null;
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
			if (mGiftMsg == null) {
				AppKernelManager.localUserInfo.getInfoRoom().getGiftList().remove(0);
				mLinGift.setVisibility(View.GONE);
				mLinGiftShow.setVisibility(View.GONE);
			} else {
				if (mRtlFrame.isShown()) {
					mLinGift.setVisibility(View.GONE);
					mLinGiftShow.setVisibility(View.GONE);
				} else {
					if (mGiftMsg2 != null) {
						// Index 1 is removed before index 0 so that the second removal still hits
						// the intended entry.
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

	/**
	 * Opens the gift popup over the bottom area, using its exact position and size. Guests and the
	 * "all" recipient are refused. The balance is requested first and arrives as 113, and the gift
	 * grid is refilled for the current type before showing.
	 */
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

	/**
	 * Asks whether to leave hidden mode so a gift can be sent. Confirming switches hidden mode off
	 * directly through the kernel and shows a toast; cancelling does nothing.
	 */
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

	/**
	 * Toggles the input bar between shown and hidden.
	 */
	private void showMsgSend() {
		if (mLinBottomMsgSend.isShown()) {
			hideMsgSend();
		} else {
			mLinBottomMsgSend.setVisibility(View.VISIBLE);
		}

	}

	// 换宝石提示
	private void showNotEnough() {
		// Warns that the balance is too low; the negative button opens the value center for this
		// room.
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

	/**
	 * Binds the conversation with the given user, hides the current tab's content and records the
	 * tab and recipient. The chooser is locked and the private box checked. mIndexShow is forced
	 * to 2 because the private refresh paths test for tab 2.
	 */
	private void showPrivateView(long id) {
		notifyPrivateMsgList(id);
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
		mIndexShowLast = mIndexShow;
		mIndexChooseUserPrivate = mIndexChooseUser;
		mChooseUserPrivateName = mArrDropChooseUser.get(mIndexChooseUser).getMpszNickName();
		mRltMsgPrivate.setVisibility(View.VISIBLE);
		isMsgPirvate = true;
		isChooseBtnClick = false;
		mBtnChooseUser.setBackgroundResource(R.drawable.spinner_gift_enable);
		mCbxPrivate.setChecked(true);
		updateNoReadCount();
		mIndexShow = 2;
		switchViewBackgroud();
	}

	/**
	 * 分享面板：友盟平台加微信、微信朋友圈、Twitter、Facebook
	 */
	private void showShareView() {
		// Opens the Umeng share panel with mShareMsg and the screenshot. Four standard platforms
		// are enabled, and SMS, mail and location are turned off. Four custom entries built from
		// string resources are added: two pass the image bytes to UtilWeixin, and two open
		// RoomShareActivity with id 2 or 1 plus the text and image bytes.
		UMSocialService umSocialService = UMServiceFactory.getUMSocialService("sinashow", RequestType.SOCIAL);
		umSocialService.setShareContent(mShareMsg);
		umSocialService.setShareMedia(new UMImage(_context, mBmpCut));
		SocializeConfig config = new SocializeConfig();
		config.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN, SHARE_MEDIA.QZONE);
		config.setShareSms(false);
		config.setShareMail(false);
		config.setDefaultShareLocation(false);
		CustomPlatform weixin = new CustomPlatform(getString(R.string.roommain_str_weixin), R.drawable.weixin_icon);
		weixin.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
			@Override
			public void onClick(CustomPlatform platform, String entity, UMediaObject object) {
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

	/**
	 * Starts the fade-out animation and hides the text at the same moment, then clears isLuck so
	 * the next message starts fresh.
	 */
	private void txtGone() {
		Animation operatingAnim = AnimationUtils.loadAnimation(_context,
				R.anim.txt_out);
		mTxtLuck.startAnimation(operatingAnim);
		mTxtLuck.setVisibility(View.GONE);
		isLuck = false;
	}

	/**
	 * Focuses the input; the keyboard is toggled only when the face panel was open and gets closed
	 * here.
	 */
	private void showSoft() {
		mEdtMsg.setFocusable(true);
		mEdtMsg.requestFocus();
		if (mLinFace.isShown()) {
			mBtnFace.setBackgroundResource(R.drawable.room_main_xml_face);
			mLinFace.setVisibility(View.GONE);
			imm.toggleSoftInputFromWindow(mEdtMsg.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	/**
	 * Toggles the title and control bars. Showing them hides the gift strip, and showGift keeps it
	 * hidden until the title bar goes away.
	 */
	private void showTitle() {
		if (mRtlFrame.isShown()) {
			hideTitle();
		} else {
			mLinGift.setVisibility(View.GONE);
			mRtlFrame.setVisibility(View.VISIBLE);
			mRtlFrame.startAnimation(mAnimBgTopIn);
			mLinVideoControl.setVisibility(View.VISIBLE);
			mLinVideoControl.startAnimation(mAnimBgBottomIn);
		}
	}

	/**
	 * Shows the spinner only if it is not already shown.
	 */
	private void showPrg() {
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
		// Restarts the visible slot after resume; the grid page is skipped. A switched-off slot or
		// the mobile-network alert shows a placeholder instead of opening video, and an invalid
		// speaker only hides the spinner.
		if (mVideoCurrent != mVideoCount) {
			if (isValidUser()) {
				if (!videoOpen[mVideoCurrent]) {
					hidePrg();
					setImageViewForNoVideo(mVideoCurrent);
				} else if (Constant.isVideoAlert && PhoneWrap.IsMobileNetWrok(_context)) {
					setImageViewForNoVideo(mVideoCurrent);
				} else {
					showPrg();
					openVideo(mVideoCurrent);
				}
			} else {
				hidePrg();
			}
		}
	}
	
	/**
	 * Shows one bottom tab and highlights its button. Tab 1 leaves private chat visually but keeps
	 * isMsgPirvate. Tab 2 returns to an open private chat, restoring its recipient, or shows the
	 * recent list. Tabs 2 and 3 reopen a profile panel that was open before.
	 */
	private void switchView(int index) {
		switch (index) {
		case 1:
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
				// Another user may have been picked meanwhile, so the saved partner is selected
				// again.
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

	/**
	 * Highlights only the button for mIndexShow, without changing visible content; used after
	 * showPrivateView changes the tab.
	 */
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
		// Refreshes one group label (0 mic, 1 managers, 2 all). Group 4 computes the count but has
		// no label.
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
		// Recounts unread private messages after 500 ms and shows the marker when the room count
		// is not 0.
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

	/**
	 * Writes the user count as "(n)" on the users tab button.
	 */
	private void updateUserBtnView(int count) {
		mTxtUserCount.setText("(" + count + ")");
	}

	/**
	 * 显示用户信息
	 * 
	 * @param userId
	 */
	private void showUserData(long userId) {
		// The local user's profile is filled at once without chat or gift buttons. For anyone else
		// the profile is requested and arrives as 112. In the private tab the user panel
		// temporarily replaces the conversation, and the saved id lets switchView reopen it.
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

	/**
	 * Closes the visible slot's video and shows its placeholder; nothing happens on the grid page.
	 */
	public void closeVideo() {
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
		// Leaves without logging out; isBackFromRoom tells the next screen that the room is still
		// joined.
		Constant.isBackFromRoom = true;
		clear();
		this.finish();
	}

	/**
	 * 实现按键监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both key down and key up, and acts once on key down. With a network
		// connection the screen is left and the room kept; without one the user is logged out.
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
		// Drops pending guest-prompt and egg messages and stops the gift-strip loop in
		// onAnimationEnd.
		mHandler.removeMessages(16);
		mHandler.removeMessages(20);
		isRunningGiftShow = false;
	}
	/**
	 * Builds both halves of the screen. The top area is the screen width wide and width /
	 * 1.2222222 high (about 11:9); a 720 px width gives 589 px. The bottom area fills the
	 * remaining height. The pager receives three video views and the room grid in that order, so
	 * page index equals slot index.
	 */
	@Override
	public void initComponent() {
		
		
		
		// 顶部视图
		mLinMain = (MyRelativeLayout) findViewById(R.id.room_lin_main);
		// Size changes of the root drive keyboard detection in onResize.
		mLinMain.setOnResizeListener(this);
		mLinMain.setOnClickListener(this);

		mFrmMain = (FrameLayout) findViewById(R.id.room_main_frm);

		mFrmTop = (RelativeLayout) LayoutInflater.from(_context).inflate(
				R.layout.room_main2_top, null);
		int lp_width = UtilManager.getInstance()._utilPhone.getScreenWidth();
		int lp_height = (int) (lp_width / 1.2222222f);
		FrameLayout.LayoutParams mFrmTopLp = new FrameLayout.LayoutParams(
				lp_width, lp_height);
		mFrmTopLp.gravity = Gravity.TOP;
		mFrmMain.addView(mFrmTop, mFrmTopLp);

		// top title
		mRtlFrame = (RelativeLayout) mFrmTop.findViewById(R.id.frame_title_rlt);
		// The title bar background is set here, and the bar starts hidden further below.
		mRtlFrame.setBackgroundResource(R.drawable.room_main2_title_bg);

		mTxtTitleBig = (TextView) mFrmTop
				.findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) mFrmTop
				.findViewById(R.id.frame_title_txt_small);

		mImgLeft = (Button) mFrmTop.findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) mFrmTop.findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(AppKernelManager.localUserInfo.getInfoRoom().getName() + "(" + AppKernelManager.localUserInfo.getInfoRoom().getId() + ")");

		mImgLeft.setBackgroundResource(R.drawable.room_main_xml_left);
		mImgLeft.setText("");
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mBtnRight.setBackgroundResource(R.drawable.room_main_xml_right);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);
		
		//礼物秀
		mLinGift = (LinearLayout) mFrmTop.findViewById(R.id.room_main_top_lin_gift);
		// Gift strip views, filled by onAnimationStart.
		mLinGiftShow = (LinearLayout) mFrmTop.findViewById(R.id.room_main_top_lin_gift_show);
		mTxtGift = (TextView) mFrmTop.findViewById(R.id.room_main_top_txt_gift);
		mTxtGift2 = (TextView) mFrmTop.findViewById(R.id.room_main_top_txt_gift2);

		// Video Content
		mLinVideo = (RelativeLayout) mFrmTop.findViewById(R.id.room_main_top_lin_video);
		// The pager starts on the slot taken from the intent; setToScreen moves there only when it
		// is not the first page.
		mSrl = new ScrollLayout(_context);
		mSrl.setmCurScreen(mVideoCurrent);
		if(mVideoCurrent!= 0){
			mSrl.setToScreen(mVideoCurrent);
		}
		mSrl.setListener(this);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mLinVideo.addView(mSrl, lp);
		ViewGroup.LayoutParams srl_lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mImgVideo01 = new ImageView(_context);
		mImgVideo01.setScaleType(ImageView.ScaleType.FIT_XY);
		mImgVideo01.setBackgroundResource(R.drawable.bg_video_view);
		mSrl.addView(mImgVideo01, srl_lp);
		
		mImgVideo02 = new ImageView(_context);
		mImgVideo02.setScaleType(ImageView.ScaleType.FIT_XY);
		mImgVideo02.setBackgroundResource(R.drawable.bg_video_view);
		mSrl.addView(mImgVideo02, srl_lp);
		
		mImgVideo03 = new ImageView(_context);
		mImgVideo03.setScaleType(ImageView.ScaleType.FIT_XY);
		mImgVideo03.setBackgroundResource(R.drawable.bg_video_view);
		mSrl.addView(mImgVideo03, srl_lp);
		mGrdRoom = new MyGridViewVideo(_context);
		mGrdRoom.setNumColumns(2);

		int gpadding = UtilManager.getInstance()._utilPhone.getPxFromDip(5);
		mGrdRoom.setPadding(gpadding, gpadding, gpadding, gpadding);
		mGrdRoom.setGravity(Gravity.CENTER);

		int space = UtilManager.getInstance()._utilPhone.getPxFromDip(30);
		// Grid cell size is a third of the area after three spacings. On a 720 px width with 30 dp
		// = 60 px this is (720 − 180) / 3 = 180 px. The cell height also becomes the vertical
		// spacing.
		int item_width = (lp_width - 3 * space) / 3;
		int item_height = (lp_height - 3 * space) / 3;

		mGrdRoom.setVerticalSpacing(item_height);

		
		mGrdRoom.setBackgroundColor(Color.BLACK);
		mSrl.addView(mGrdRoom, srl_lp);
		mGrdRoom.setmSrl(mSrl);
		mAdpRoom = new AdpGridRoomMain(_context, mArrRoom, item_width, item_height);
		mGrdRoom.setAdapter(mAdpRoom);
		mGrdRoom.setOnItemClickListenerCustom(this);
		
		mPrgVideo = new ProgressBar(_context);
		mPrgVideo.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams mPrgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPrgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLinVideo.addView(mPrgVideo,mPrgLp);
		
		mLinVideoControl = (LinearLayout) mFrmTop.findViewById(R.id.room_main_top_lin_videocontrol);
		mTxtMicName = (TextView) mFrmTop.findViewById(R.id.room_main_top_txt_micname);
		mImgVideoFull = (ImageView) mFrmTop
				.findViewById(R.id.room_main_top_img_videofull);
		mImgVideoPlay = (ImageView) mFrmTop
				.findViewById(R.id.room_main_top_img_videopley);
		mImgShare = (ImageView) mFrmTop.findViewById(R.id.room_main_top_img_share);
		mImgVideoFull.setOnClickListener(this);
		mImgVideoPlay.setOnClickListener(this);
		mImgShare.setOnClickListener(this);
		mTxtLuck = (TextView) mFrmTop.findViewById(R.id.room_main_top_txt_luck);

		// 底部视图
		mLinBottom = (LinearLayout) LayoutInflater.from(_context).inflate(
				R.layout.room_main2_bottom, null);
		// The bottom container's height is the screen height minus the top area's height.
		FrameLayout.LayoutParams mFrmBottomLp = new FrameLayout.LayoutParams(
				lp_width, UtilManager.getInstance()._utilPhone.getScreenHeight()
						- lp_height);
		mFrmBottomLp.gravity = Gravity.BOTTOM;
		mFrmMain.addView(mLinBottom, mFrmBottomLp);

		mLinBottomSwitch = (LinearLayout) mLinBottom.findViewById(R.id.room_main_lin_bottom_lin_switch);
		mBtnLatest = (Button) mLinBottom.findViewById(R.id.room_main_bottom_btn_latest);
		mBtnChat = (Button) mLinBottom.findViewById(R.id.room_main_bottom_btn_chat);
		mBtnUser = (Button) mLinBottom.findViewById(R.id.room_main_bottom_btn_user);
		mBtnMore = (Button) mLinBottom.findViewById(R.id.room_main_bottom_btn_more);
		
		mBtnLatest.setOnClickListener(this);
		mBtnChat.setOnClickListener(this);
		mBtnUser.setOnClickListener(this);
		mBtnMore.setOnClickListener(this);
		
		
		mImgNoReadCount = (ImageView) mLinBottom.findViewById(R.id.room_txt_noread);
		
		mTxtUserCount = (TextView) mLinBottom.findViewById(R.id.room_main_bottom_txt_usercount);
		
		mLinMsg = (LinearLayout) mLinBottom.findViewById(R.id.room_main_bottom_lin_chat);
		// 文字内容
		mLinMsgLst = (MyLinearLayoutForListChatClick) mLinBottom.findViewById(R.id.room_main_bottom_lin_chatlist);
		// Taps on the message container toggle the send bar through onClickListener.
		mLinMsgLst.setOnClickLinearLayoutListener(this);
		mLstMsg = (MyListViewClick) mLinBottom.findViewById(R.id.room_main_bottom_lst_chat);
		mAdpMsg = new AdpListRoomMainMsg(_context, this, AppKernelManager.localUserInfo.getInfoRoom().getMsgList(),mHandler);
		mLstMsg.setAdapter(mAdpMsg);
		// The list starts in always-scroll mode. The listener switches to normal mode (1) when the
		// user scrolls away from the last row, and back to always-scroll (2) once scrolling stops
		// at the bottom, so new messages do not pull the user down while reading.
		mLstMsg.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mLstMsg.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) { // 停止滚动，并且已滚动到最后一行
					mLstMsg.setTranscriptMode(2);
				} else {
					mLstMsg.setTranscriptMode(1);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		mLinBottomMsgChoose = (LinearLayout) mLinBottom.findViewById(R.id.room_main_bottom_lin_msgchoosetool);
		mLinBottomMsgSend = (LinearLayout) mLinBottom.findViewById(R.id.room_main_bottom_lin_msgsendtool);

		mBtnChooseUser = (Button) mLinBottom.findViewById(R.id.room_main_bottom_spn_chooseuser);
		mCbxPrivate = (CheckBox) mLinBottom.findViewById(R.id.room_main_bottom_cbx_private);
		mBtnCheer = (ImageButton) mLinBottom.findViewById(R.id.room_main_bottom_btn_cheer);
		mBtnGift = (ImageButton) mLinBottom.findViewById(R.id.room_main_bottom_btn_gift);
		mBtnCheer.setOnClickListener(this);
		mBtnGift.setOnClickListener(this);
		// Reads the "all" placeholder added by initVars, so initVars must run first.
		mBtnChooseUser.setText(mArrDropChooseUser.get(0).getMpszNickName());
		mBtnChooseUser.setOnClickListener(this);
		mPopViewChooseUser = LayoutInflater.from(_context).inflate(R.layout.room_main_drop_chooseuser, null);// 下拉列表视图
		// Popup width is 24 times the textsize_6 dimension and the height is 160 dp; the flower
		// popup below uses 22 times.
		mPopChooseUser = new PopupWindow(mPopViewChooseUser, (int) (_context.getResources().getDimension(R.dimen.textsize_6)*24),
				UtilManager.getInstance()._utilPhone.getPxFromDip(160));// 下拉列表布局参数
		// A background drawable lets the outside-touch setting close the popup.
		mPopChooseUser.setBackgroundDrawable(new BitmapDrawable());
		mPopChooseUser.setFocusable(true);
		mPopChooseUser.setOutsideTouchable(true);
		
		mPopViewChooseUserLst = (ListView) mPopViewChooseUser.findViewById(R.id.room_main_drop_chooseuser_lst);
		mAdpDropChooseUser = new AdpListRoomMainDropChooseUser(_context, mArrDropChooseUser,_context.getResources().getDimension(R.dimen.textsize_6));
		
		mPopViewChooseUserLst.setAdapter(mAdpDropChooseUser);
		mPopViewChooseUserLst.setOnItemClickListener(this);
		
		mPopViewCheer = LayoutInflater.from(_context).inflate(
				R.layout.room_main_drop_cheer, null);// 下拉列表视图
		mPopCheer = new PopupWindow(mPopViewCheer,(int) (_context.getResources().getDimension(R.dimen.textsize_6)*22),
				UtilManager.getInstance()._utilPhone.getPxFromDip(160));// 下拉列表布局参数
		mPopCheer.setBackgroundDrawable(new BitmapDrawable());
		mPopCheer.setFocusable(true);
		mPopCheer.setOutsideTouchable(true);
		mPopViewCheerLst = (ListView) mPopViewCheer.findViewById(R.id.room_main_drop_cheer_lst);
		mAdpDropCheer = new AdpListRoomMainDropCheer(_context,_context.getResources().getDimension(R.dimen.textsize_6));
		mPopViewCheerLst.setAdapter(mAdpDropCheer);
		mPopViewCheerLst.setOnItemClickListener(this);

		mPopViewGift = LayoutInflater.from(_context).inflate(R.layout.room_main_drop_gift, null);
		mPopGift = new PopupWindow(mPopViewGift);
		mPopGift.setBackgroundDrawable(new BitmapDrawable());
		mPopGift.setFocusable(true);
		mPopGift.setOutsideTouchable(true);
		// Closing the gift popup resets the count to 1 via spinner position 0, the type to the
		// first tab, and clears the gift selection, so each opening starts clean.
		mPopGift.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mAdpGift.setSelectedIndex(-1);
				mPopViewSpinCount.setSelection(0);
				mAdpGiftType.setSelectedIndex(0);
				mIndexGiftType = ((GiftsType) AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList().get(0)).getCategory_id();
				mGiftSelected = null;
				mIndexGiftTypePosition = 0;
				mIndexGiftPosition = -1;
			}
		});
		
		mPopViewGridGiftType = (GridView) mPopViewGift.findViewById(R.id.room_main_drop_gift_grd_gifttype);
		mPopViewGridGift = (GridView) mPopViewGift.findViewById(R.id.room_main_drop_gift_grd_gift);
		mAdpGift = new AdpGridRoomGift(_context, mArrGift);
		mPopViewGridGift.setAdapter(mAdpGift);
		mPopViewGridGiftType.setOnItemClickListener(this);
		mPopViewGridGift.setOnItemClickListener(this);
		mPopViewTxtValue = (TextView) mPopViewGift.findViewById(R.id.room_main_drop_gift_txt_u);
		mPopViewBtnSend = (Button) mPopViewGift.findViewById(R.id.room_main_drop_gift_btn_send);
		mPopViewImgValue = (ImageView) mPopViewGift.findViewById(R.id.room_main_drop_gift_img_value);
		mPopViewImgValue.setOnClickListener(this);
		mPopViewSpinCount = (Spinner) mPopViewGift.findViewById(R.id.room_main_drop_gift_spn);
		mAdpGiftCount = ArrayAdapter.createFromResource(_context, R.array.gift_sum,
				android.R.layout.simple_spinner_item);
		mAdpGiftCount.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mPopViewSpinCount.setAdapter(mAdpGiftCount);
		mPopViewSpinCount.setOnItemSelectedListener(this);
		mPopViewBtnSend.setOnClickListener(this);
		
		
		
		mPopViewSearch = LayoutInflater.from(_context).inflate(R.layout.room_main_drop_search, null);
		mPopViewSearch.setBackgroundColor(Color.parseColor("#000000"));
		// Full-screen search popup. Opening it switches the window to pan mode, and its dismiss
		// listener restores resize mode, clears the text and results, and resets the alpha set on
		// opening.
		mPopSearch = new PopupWindow(mPopViewSearch,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mPopSearch.setBackgroundDrawable(new BitmapDrawable());
		mPopSearch.setFocusable(true);
		mPopSearch.setOutsideTouchable(true);
		mPopSearch.setAnimationStyle(R.style.popupwindowAnim);
		mPopSearch.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				mEdtSearch.setText("");
				mArrSearch.clear();
				mAdpUserSearch.notifyDataSetChanged();
				mPopViewSearch.getBackground().setAlpha(255);
			}
		});
		mEdtSearch = (EditText) mPopViewSearch.findViewById(R.id.room_main_bottom_edt_usersearch);
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty query just clears the results. Otherwise a user matches when the text
				// is contained in the decimal id or in the nickname, so "12" matches id 5123.
				if(s.toString()==null || s.toString().equals("")){
					mArrSearch.clear();
					if(mAdpUserSearch!=null){
						mAdpUserSearch.notifyDataSetChanged();
					}
					return;
				}
				mArrSearch.clear();
				if(mArrUserAll!= null){
					for(UserInfo userInfo:mArrUserAll){
						if((userInfo.getM_i64UserID()+"").contains(s) || userInfo.getMpszNickName().contains(s)){
							mArrSearch.add(userInfo);
						}
					}
				}
				if(mAdpUserSearch!=null){
					mAdpUserSearch.notifyDataSetChanged();
				}
			}
		});
		mImgSearchHide = (ImageView) mPopViewSearch.findViewById(R.id.room_main_bottom_img_usersearch_hide);
		mImgSearchHide.setOnClickListener(this);
		mLstUserSearch = (ListView) mPopViewSearch.findViewById(R.id.room_main_bottom_lst_usersearch);
		
		mAdpUserSearch = new AdpListRoomMainUserSearch2(_context, mArrSearch);
		mLstUserSearch.setAdapter(mAdpUserSearch);
		mLstUserSearch.setOnItemClickListener(this);
		
		
		

		mBtnSend = (Button) mLinBottom.findViewById(R.id.room_main_bottom_btn_send);
		mEdtMsg = (EditText) mLinBottom.findViewById(R.id.room_main_bottom_edt_msg);
		mBtnSend.setOnClickListener(this);
		mBtnFace = (ImageButton) mLinBottom.findViewById(R.id.room_main_bottom_btn_face);
		mBtnFace.setOnClickListener(this);
		mLinFace = (LinearLayout) mLinBottom.findViewById(R.id.room_main_bottom_lin_emotion);
		mGrdFace = (GridView) mLinBottom.findViewById(R.id.room_main_bottom_grd_emotion);
		mAdpFace = new AdpGridRoomMainFace(_context);
		mGrdFace.setAdapter(mAdpFace);
		mGrdFace.setOnItemClickListener(this);
		
		
		mRltMsgPrivate = (RelativeLayout) mLinBottom
				.findViewById(R.id.room_main_bottom_rlt_chat_private);
		mLstMsgPrivate = (MyPullDownListView) mLinBottom
				.findViewById(R.id.room_main_bottom_lst_chat_private);
		mLstMsgPrivate.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// Pulling the private conversation down opens the partner's profile instead of loading
		// older messages.
		mLstMsgPrivate.setonRefreshListener(new MyPullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mLstMsgPrivate.onRefreshComplete();
				showUserData(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID());
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same transcript-mode switching as the public list.
				if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) { // 停止滚动，并且已滚动到最后一行
					mLstMsgPrivate.setTranscriptMode(2);
				} else {
					mLstMsgPrivate.setTranscriptMode(1);
				}
			}

			@Override
			public void onClick() {
				
				showMsgSend();
			}

		});

		mAdpMsgPrivate = new AdpListRoomPrivateChat(_context, this,mHandler);
		mImgClosePrivate = (ImageView) mLinBottom.findViewById(R.id.room_main_bottom_img_close_private);
		mImgClosePrivate.setOnClickListener(this);
		
		mLinLatest = (LinearLayout) mLinBottom.findViewById(R.id.room_main_bottom_lin_lastest);
		mLstLatest = (ListView) mLinBottom.findViewById(R.id.room_main_bottom_lst_latest);
		// The recent-chats list reads the room's private-user list directly; long-press removal
		// edits that same list.
		mAdpLatest = new AdpListRoomMainChat(_context, this, AppKernelManager.localUserInfo.getInfoRoom().getUserPrivateList());
		mLstLatest.setAdapter(mAdpLatest);
		mLstLatest.setOnItemClickListener(this);
		mLstLatest.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the pressed position for onContextItemSelected before opening the menu.
				mIndexLastRemove = position;
				mLstLatest.showContextMenu();
				return true;
			}
		});
		mLstLatest.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(getString(R.string.livingmain_menu_title));
				menu.add(getString(R.string.livingmain_menu_del));
			}
		});
		
		mLinUser = (LinearLayout) mLinBottom.findViewById(R.id.room_main_bottom_lin_user);
		mLinUserList = (LinearLayout) mLinBottom.findViewById(R.id.room_main_bottom_lin_userlist);
		mLinUserSwitch = (LinearLayout) mLinBottom.findViewById(R.id.room_main_bottom_lin_userswitch);
		mTxtUserAll = (TextView) mLinBottom.findViewById(R.id.room_main_bottom_txt_all);
		mTxtUserMic = (TextView) mLinBottom.findViewById(R.id.room_main_bottom_txt_mic);
		mTxtUserManager = (TextView) mLinBottom.findViewById(R.id.room_main_bottom_txt_manager);
		mTxtUserAll.setOnClickListener(this);
		mTxtUserMic.setOnClickListener(this);
		mTxtUserManager.setOnClickListener(this);
		mImgSearch = (ImageView) mLinBottom.findViewById(R.id.room_main_bottom_img_usersearch);
		mImgSearch.setOnClickListener(this);
		
		mLstUser = (ListView) mLinBottom.findViewById(R.id.room_main_bottom_lst_user);
		mLstUser.setOnItemClickListener(this);

		mLinUserData = (ScrollView) mLinBottom.findViewById(R.id.room_main_bottom_lin_userdata);
		mImgUserDataPhoto = (ImageView) mLinBottom.findViewById(R.id.room_main_userdata_img_photo);
		mImgUserDataSex = (ImageView) mLinBottom.findViewById(R.id.room_main_userdata_img_sex);
		mImgUserDataVip = (ImageView) mLinBottom.findViewById(R.id.room_main_userdata_img_vip);
		mImgUserDataManager = (ImageView) mLinBottom.findViewById(R.id.room_main_userdata_img_manager);
		mImgUserDataHasCamera = (ImageView) mLinBottom.findViewById(R.id.room_main_userdata_img_hasCamera);
		
		mTxtUserDataName = (TextView) mLinBottom.findViewById(R.id.room_main_userdata_txt_name);
		mTxtUserDataId = (TextView) mLinBottom.findViewById(R.id.room_main_userdata_txt_id);
		mTxtUserDataWhere = (TextView) mLinBottom.findViewById(R.id.room_main_userdata_txt_where);
		mTxtUserDataAge = (TextView) mLinBottom.findViewById(R.id.room_main_userdata_txt_age);
		mTxtUserDataMood = (TextView) mLinBottom.findViewById(R.id.room_main_userdata_txt_mood);
		
		mImgUserDataChat = (ImageView) mLinBottom.findViewById(R.id.room_main_userdata_btn_talk);
		mImgUserDataGift = (ImageView) mLinBottom.findViewById(R.id.room_main_userdata_btn_gift);
		mImgUserDataClose = (ImageView) mLinBottom.findViewById(R.id.room_main_userdata_img_close);
		
		mImgUserDataChat.setOnClickListener(this);
		mImgUserDataGift.setOnClickListener(this);
		mImgUserDataClose.setOnClickListener(this);
		
		
		mLinMore = (LinearLayout) mLinBottom.findViewById(R.id.room_main_bottom_lin_more);
		mGrdMore = (GridView) mLinBottom.findViewById(R.id.room_main_bottom_grd_more);
		mAdpMore = new AdpGridRoomMore(this, mArrMore);
		mGrdMore.setAdapter(mAdpMore);
		mGrdMore.setOnItemClickListener(this);
		
		mAnim = AnimationUtils.loadAnimation(_context,R.anim.gift_scroll);
		mAnim.setAnimationListener(this);
		
		mAnimBgTopIn = AnimationUtils.loadAnimation(_context,R.anim.bg_in);
		mAnimBgTopOut = AnimationUtils.loadAnimation(_context,R.anim.bg_out);
		mAnimBgTopOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mRtlFrame.setVisibility(View.GONE);
			}
		});
		
		mAnimBgBottomIn = AnimationUtils.loadAnimation(_context,R.anim.bg_bottom_in);
		mAnimBgBottomOut = AnimationUtils.loadAnimation(_context,R.anim.bg_bottom_out);
		mAnimBgBottomOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLinVideoControl.setVisibility(View.GONE);
			}
		});
		
		
		// The title bar and the input bar start hidden; showTitle and showMsgSend reveal them.
		mRtlFrame.setVisibility(View.GONE);
		mLinBottomMsgSend.setVisibility(View.GONE);
		// 尝试重连的对话框相关
		if (_dialogReconnected == null) {
			// Reconnect dialog that cannot be cancelled, shown by message 250.
			_dialogReconnected = new ProgressDialog(_context);
		}
		_dialogReconnected.setCanceledOnTouchOutside(false);
		_dialogReconnected.setMessage(getString(R.string.roommain_msg_reconnected));
		_dialogReconnected.setCancelable(false);

		// Egg dialog content; the egg image starts GameEggActivity and the close image only
		// dismisses the dialog.
		mViewGameEgg = LinearLayout.inflate(_context, R.layout.room_main_game_egg, null);
		mImgGameEgg = (ImageView) mViewGameEgg.findViewById(R.id.room_main_game_egg_img_egg);
		mImgGameEggClose = (ImageView) mViewGameEgg.findViewById(R.id.room_main_game_egg_img_close);
		mImgGameEgg.setOnClickListener(this);
		mImgGameEggClose.setOnClickListener(this);
	}

    @Override
    public void initVars() {
        // Resets the screen state, starting on tab 4 with the gift-strip loop enabled and the
        // "all" recipient selected.
        _context = this;
        imm = (InputMethodManager) this.getSystemService(_context.INPUT_METHOD_SERVICE);
        mIndexShow = 4;
        mIndexUserShow = 0;
        isUserInited = false;
        isFling = false;
        isSecondIn = false;
        isFirstResume = true;
        mVideoCurrent = 0;
        isHideLinShow = false;
        isRunningGiftShow = true;
        mIndexChooseUser = 0;
        isMsgPirvate = false;
        mGiftCount = 1;
        isLuck = false;
        isNewRoom = false;
        isFaceClickOnSoft = false;
        isUserDataShow = false;
        isUserDataShowPirvate = false;
        isFaceShow = false;
        isUserSearch = false;
        isChooseBtnClick = true;
        mIndexGiftType = 0;
        mIndexGiftTypePosition = 0;
        mIndexGiftPosition = -1;
        mIndexLastRemove = -1;

        // The "userMic" extra is 1-based while slots are 0-based, so 2 becomes slot 1. Both 0 and
        // 1 map to slot 0.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            isSecondIn = mBundle.getBoolean("isSecondIn", false);
            mVideoCurrent = mBundle.getInt("userMic", 0);
            if (mVideoCurrent != 0) {
                mVideoCurrent--;
            }
        }
        mArrUserManager = new ArrayList<UserInfo>();
        mArrUserAll = new ArrayList<UserInfo>();
        mArrSearch = new ArrayList<UserInfo>();
        mArrRoom = new ArrayList<InfoRoom>();
        mArrDropChooseUser = new ArrayList<UserInfo>();
        mArrGift = new ArrayList<Gifts>();
        mArrMore = new ArrayList<InfoGame>();

        // Index 0 is the "all" recipient with id 0. Sending to it forces public chat and gift
        // sending refuses it.
        UserInfo u = new UserInfo();
        u.setMpszNickName(getString(R.string.roommain_str_all));
        u.setM_i64UserID(0L);
        mArrDropChooseUser.add(0, u);

        // 设置音量键和media音量同步
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Created before any luck message can arrive, since case 270 posts it.
        mLuckMsgGoneThread = new LuckMsgGoneThread();

        // Insertion order fixes grid positions 0 to 4 used by onItemClick. The wage entry, added
        // only for power 6 or more, becomes position 5.
        addGame(getString(R.string.roommain_more_value), R.drawable.room_more_value);
        addGame(getString(R.string.roommain_more_egg), R.drawable.room_more_egg);
        addGame(getString(R.string.roommain_more_bag), R.drawable.room_more_bag);
        addGame(getString(R.string.roommain_more_memory_scrubbing), R.drawable.room_more_360clean);
        addGame(getString(R.string.roommain_more_stage_ranking), R.drawable.room_more_stage_ranking);
        // Power 6 or more also enables the hide option in the menu.
        if (AppKernelManager.localUserInfo.getMbyPower() >= 6) {
            isHideLinShow = true;
            addGame(getString(R.string.roommain_more_wage), R.drawable.room_more_wage);
        }
    }

    @Override
    public void loadData() {
        // First entry runs the full after-login load. A second entry with gift types already
        // present skips it and rebuilds the type tabs through 205; without types the full load
        // runs anyway.
        if (!isSecondIn) {// 不是第二次进入房间
            TaskManager.roomAfterLogined(mHandler,
                    AppKernelManager.localUserInfo.getInfoRoom().getId());
        } else {
            if (AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList() != null) {
                TaskManager.roomGuestLike(mHandler,
                        AppKernelManager.localUserInfo.getInfoRoom().getId());
                mHandler.sendEmptyMessage(205);
            } else {
                TaskManager.roomAfterLogined(mHandler,
                        AppKernelManager.localUserInfo.getInfoRoom().getId());
            }
        }
        // 视频区最后一页的推荐房间（207）
        TaskManager.roomGetRecommendRoomTask(mHandler, AppKernelManager.localUserInfo.getInfoRoom().getId() + "");

        // On a mobile network the two Constant start values are reset to 0.
        if (PhoneWrap.IsMobileNetWrok(_context)) {
            Constant.audio_today_start = 0L;
            Constant.video_today_start = 0L;
        }

        // A room is a favourite when its id string is a key in Constant.roomStoreMap.
        if (Constant.roomStoreMap.get(AppKernelManager.localUserInfo.getInfoRoom().getId() + "") == null) {
            isStore = false;
        } else {
            isStore = true;
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Request 1 is the full-screen video. RESULT_OK with a true "bool" extra logs out. Result
        // code 2 refreshes the slot label and recipients.
        super.onActivityResult(arg0, arg1, arg2);

        if (arg1 == RESULT_OK && arg0 == 1) {
            if (arg2 != null) {
                if (arg2.getBooleanExtra("bool", false)) {
                    logoutRoom();
                }
            }
        } else if (arg1 == 2 && arg0 == 1) {
            setVideoName();
        }
    }

    /**
     * Each finished gift scroll clears the strip and calls showGift for the next messages, forming
     * a loop that ends when the gift list is empty or clear() stops it.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (isRunningGiftShow) {
            mGiftMsg = null;
            mGiftMsg2 = null;
            mTxtGift.setText("");
            mTxtGift2.setText("");
            mTxtGift2.setVisibility(View.GONE);
            showGift(); // 每结束一次 去调用一次
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * The text is set when the animation starts, so it appears with the scroll. The second line is
     * shown only when a second message exists.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        // 开始之后 显示部分内容
        if (mGiftMsg != null) {
            mTxtGift.setText(mGiftMsg);
        }
        if (mGiftMsg2 != null) {
            mTxtGift2.setVisibility(View.VISIBLE);
            mTxtGift2.setText(mGiftMsg2);
        }
    }

    /**
     * Dispatches clicks by view id. Every listener set with this in initComponent arrives here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // topbar
            case R.id.frame_title_img_left:
                goBack();
                break;
            case R.id.frame_title_img_right:
                menuView();
                break;
            // 底部切换
            case R.id.room_main_bottom_btn_chat:
                // Tab buttons do nothing when their tab is already showing.
                if (mIndexShow != 1) {
                    mIndexShow = 1;
                    switchView(mIndexShow);
                    mAdpMsg.notifyDataSetChanged();
                }
                break;
            case R.id.room_main_bottom_btn_latest:
                if (mIndexShow != 2) {
                    mIndexShow = 2;
                    switchView(mIndexShow);
                    mAdpLatest.notifyDataSetChanged();
                }
                break;
            case R.id.room_main_bottom_btn_user:
                if (mIndexShow != 3) {
                    // The users and extra-actions tabs build the user lists on first use and
                    // re-sort them before showing.
                    if (!isUserInited)
                        initUserList();
                    mIndexShow = 3;
                    switchView(mIndexShow);

                    Collections.sort(mArrUserManager, mCmp);
                    Collections.sort(mArrUserAll, mCmp);
                    if (mAdpUser != null)
                        mAdpUser.notifyDataSetChanged();
                }
                break;
            case R.id.room_main_bottom_btn_more:
                if (mIndexShow != 4) {
                    if (!isUserInited)
                        initUserList();
                    mIndexShow = 4;
                    switchView(mIndexShow);

                    Collections.sort(mArrUserManager, mCmp);
                    Collections.sort(mArrUserAll, mCmp);
                    if (mAdpUser != null)
                        mAdpUser.notifyDataSetChanged();
                }
                break;

            // 布局切换(底部消息队列):私聊
            case R.id.room_main_bottom_img_close_private:
                // Closes the private chat and returns to the tab it came from.
                hidePrivateView();
                break;
            // The chooser opens only while not locked by private chat. With the keyboard up
            // (message list hidden) the keyboard is closed first and the popup shown 1000 ms
            // later, after the layout has settled. The popup's top is the button's y minus the
            // popup height, so it opens upward.
            case R.id.room_main_bottom_spn_chooseuser:
                if (isChooseBtnClick) {
                    if (null != mPopChooseUser) {
                        if (!mLinMsgLst.isShown()) {
                            imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int[] location = new int[2];
                                    // 获取绑定View的屏幕位置
                                    v.getLocationOnScreen(location);
                                    // 在指定位置显示popupWindow
                                    mPopChooseUser.showAtLocation(v, Gravity.LEFT | Gravity.TOP,
                                            location[0],
                                            location[1] - mPopChooseUser.getHeight());
                                }
                            }, 1000);
                        } else {
                            int[] location = new int[2];
                            // 获取绑定View的屏幕位置
                            v.getLocationOnScreen(location);
                            // 在指定位置显示popupWindow
                            mPopChooseUser.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0],
                                    location[1] - mPopChooseUser.getHeight());
                        }
                    }
                }
                break;
            // Flower popup, opened above the button with the same keyboard delay as the chooser.
            case R.id.room_main_bottom_btn_cheer:
                if (null != mPopCheer) {
                    if (!mLinMsgLst.isShown()) {
                        imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                // 获取绑定View的屏幕位置
                                v.getLocationOnScreen(location);
                                // 在指定位置显示popupWindow
                                mPopCheer.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0],
                                        location[1] - mPopCheer.getHeight());
                            }
                        }, 1000);
                    } else {
                        int[] location = new int[2];
                        // 获取绑定View的屏幕位置
                        v.getLocationOnScreen(location);
                        // 在指定位置显示popupWindow
                        mPopCheer.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0],
                                location[1] - mPopCheer.getHeight());
                    }
                }
                break;
            // With the keyboard up it is closed first and the gift popup opens 1000 ms later, so
            // the popup is placed over the settled bottom area.
            case R.id.room_main_bottom_btn_gift:
                if (!mLinMsgLst.isShown()) {
                    imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGiftSend();
                        }
                    }, 1000);

                } else {
                    showGiftSend();
                }
                break;
            // Toggles the face panel. Opening it while the keyboard is up sets isFaceClickOnSoft,
            // so the resulting 12 does not undo the panel layout. Closing it toggles the keyboard
            // back.
            case R.id.room_main_bottom_btn_face:
                mEdtMsg.setFocusable(true);
                mEdtMsg.requestFocus();
                if (mLinFace.isShown()) {
                    isFaceShow = false;
                    mBtnFace.setBackgroundResource(R.drawable.room_main_xml_face);
                    mLinFace.setVisibility(View.GONE);
                    imm.toggleSoftInputFromWindow(mEdtMsg.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                } else {
                    isFaceShow = true;
                    mBtnFace.setBackgroundResource(R.drawable.room_main_xml_key);
                    if (!mLinBottomSwitch.isShown()) {
                        isFaceClickOnSoft = true;
                        imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
                    }
                    mLinBottomSwitch.setVisibility(View.GONE);
                    mLinMsgLst.setVisibility(View.GONE);
                    mLinBottomMsgChoose.setVisibility(View.GONE);
                    mLinFace.setVisibility(View.VISIBLE);
                    mLinBottom.setBackgroundResource(R.drawable.room_main2_bg);
                    mLinBottomMsgSend.setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            // Guests cannot send. Blank text shows an error. With the "all" recipient the private
            // box is cleared first, so the payload {text, private flag, recipient id} is always
            // public for id 0. The input is emptied either way.
            case R.id.room_main_bottom_btn_send:
                if (Constant.isGuest) {
                    Toast.makeText(_context, R.string.roommain_msg_isguest, Toast.LENGTH_SHORT).show();
                    mEdtMsg.setText("");
                    return;
                }
                String str = mEdtMsg.getText().toString();
                if (str != null && !str.trim().equals("")) {
                    if (mIndexChooseUser == 0)
                        mCbxPrivate.setChecked(false);
                    Object[] objs = new Object[]{str, mCbxPrivate.isChecked(), mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()};
                    TaskManager.roomSendMsgPrivate(mHandler, objs);
                } else {
                    Toast.makeText(_context, R.string.roommain_error_sendnull, Toast.LENGTH_SHORT).show();
                }
                mEdtMsg.setText("");
                hideSoft();
                break;
            // 发送布局(底部消息队列):类型菜单键
            case R.id.room_main_bottom_txt_mic:
                // Each group label swaps the shared adapter's data, highlights itself, dims the
                // other two and scrolls to the top; a repeated click or a missing adapter does
                // nothing.
                if (mIndexUserShow != 0 && mAdpUser != null) {
                    mIndexUserShow = 0;
                    mAdpUser.setmData(AppKernelManager.localUserInfo.getInfoRoom().getMicOrderList());
                    mAdpUser.notifyDataSetChanged();

                    mTxtUserAll.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserManager.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserMic.setBackgroundResource(R.drawable.room_main2_drop_gifttype_selected);
                    mTxtUserAll.setTextColor(Color.rgb(160, 215, 255));
                    mTxtUserManager.setTextColor(Color.rgb(160, 215, 255));
                    mTxtUserMic.setTextColor(Color.WHITE);
                    mLstUser.setSelection(0);
                }
                break;
            case R.id.room_main_bottom_txt_manager:
                if (mIndexUserShow != 1 && mAdpUser != null) {
                    mIndexUserShow = 1;
                    mAdpUser.setmData(mArrUserManager);
                    mAdpUser.notifyDataSetChanged();

                    mTxtUserAll.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserManager.setBackgroundResource(R.drawable.room_main2_drop_gifttype_selected);
                    mTxtUserMic.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserAll.setTextColor(Color.rgb(160, 215, 255));
                    mTxtUserManager.setTextColor(Color.WHITE);
                    mTxtUserMic.setTextColor(Color.rgb(160, 215, 255));
                    mLstUser.setSelection(0);
                }
                break;
            case R.id.room_main_bottom_txt_all:
                if (mIndexUserShow != 2 && mAdpUser != null) {
                    mIndexUserShow = 2;
                    mAdpUser.setmData(mArrUserAll);
                    mAdpUser.notifyDataSetChanged();

                    mTxtUserAll.setBackgroundResource(R.drawable.room_main2_drop_gifttype_selected);
                    mTxtUserManager.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserMic.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserAll.setTextColor(Color.WHITE);
                    mTxtUserManager.setTextColor(Color.rgb(160, 215, 255));
                    mTxtUserMic.setTextColor(Color.rgb(160, 215, 255));
                    mLstUser.setSelection(0);
                }
                break;
            // Pan mode keeps the layout from resizing while the search keyboard is up; the popup's
            // dismiss listener restores resize mode.
            case R.id.room_main_bottom_img_usersearch:

                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                isUserSearch = true;
                if (mPopSearch != null) {
                    mPopViewSearch.getBackground().setAlpha(200);// 设置好透明度
                    mPopSearch.showAtLocation(v, Gravity.LEFT | Gravity.TOP, 0, 0);
                }
                mEdtSearch.setFocusable(true);
                mEdtSearch.requestFocus();
                imm.toggleSoftInputFromWindow(mEdtMsg.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                break;
            // Play/stop for the visible slot, refused under the mobile-network alert. It acts only
            // on a video page whose speaker is clickable. Stopping closes audio and video together
            // and sets the placeholder 1000 ms later; starting reopens both.
            case R.id.room_main_top_img_videopley:
                if (Constant.isVideoAlert && PhoneWrap.IsMobileNetWrok(_context)) {
                    Toast.makeText(_context, R.string.roommain_msg_novalidvideo,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mVideoCurrent < mVideoCount&&UtilSina
                        .isUserCanClick(((MicInfo) AppKernelManager.localUserInfo
                                .getInfoRoom()
                                .getMicList()
                                .get(mVideoCurrent))
                                .getmSpeaker().getmUser())){
                    if (videoOpen[mVideoCurrent]) {
                        MobclickAgent.onEvent(_context,
                                "onRoomMenuClick",
                                getString(R.string.roommain_menu_video_close));
                        hidePrg();
                        closeVideo(mVideoCurrent);
                        closeAudio(mVideoCurrent);
                        videoOpen[mVideoCurrent] = false;
                        audioOpen[mVideoCurrent] = false;
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                setImageViewForNoVideo(mVideoCurrent);
                            }
                        }, 1000);
                        mImgVideoPlay
                                .setImageResource(R.drawable.room_main2_img_videoplay);
                    } else {
                        MobclickAgent
                                .onEvent(_context,
                                        "onRoomMenuClick",
                                        getString(R.string.roommain_menu_video_open));
                        showPrg();
                        openVideo(mVideoCurrent);
                        openAudio(mVideoCurrent);
                        videoOpen[mVideoCurrent] = true;
                        audioOpen[mVideoCurrent] = true;

                        mImgVideoPlay
                                .setImageResource(R.drawable.room_main2_img_videostop);
                    }
                }
                break;

            // Opens the visible slot full screen with request code 1, only for a valid speaker,
            // outside the mobile-network alert and while the slot's video is on.
            case R.id.room_main_top_img_videofull:
                if (!isValidUser()) {
                    Toast.makeText(_context, R.string.roommain_msg_novaliduser,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mVideoCurrent < mVideoCount) {

                    if (Constant.isVideoAlert
                            && PhoneWrap.IsMobileNetWrok(_context)) {
                        Toast.makeText(_context,
                                R.string.roommain_msg_novalidvideo,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Constant.isVideoAlert
                            && PhoneWrap.IsMobileNetWrok(_context)) {
                    } else {
                        if (videoOpen[mVideoCurrent]) {
                            MobclickAgent.onEvent(_context, "onRoomMenuClick",
                                    getString(R.string.roommain_menu_full));
                            Intent intentFullVideo = new Intent(_context,
                                    RoomVideoFullActivity.class);
                            intentFullVideo.putExtra("id", mVideoCurrent);
                            startActivityForResult(intentFullVideo, 1);
                        }
                    }

                }
                break;
            // Share needs a registered user, a valid speaker and a video page; shareView then
            // takes the screenshot.
            case R.id.room_main_top_img_share:
                if (Constant.isGuest) {
                    Toast.makeText(_context, R.string.msg_guest,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isValidUser()) {
                    Toast.makeText(_context, R.string.roommain_msg_novaliduser,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mVideoCurrent < mVideoCount) {
                    MobclickAgent.onEvent(_context, "onRoomMenuClick",
                            getString(R.string.roommain_menu_print));
                    shareView();
                }
                break;
            // 排行:富豪值
            case R.id.room_main_drop_gift_img_value:
                // Opens the value center for this room.
                MobclickAgent.onEvent(_context, "onRoomMenuClick",
                        getString(R.string.roommain_menu_value));
                Intent intentValue = new Intent(_context,
                        PiazzaValueCenterActivity.class);
                intentValue.putExtra("id", AppKernelManager.localUserInfo
                        .getInfoRoom().getId());
                intentValue.putExtra("activityGroup", 2);
                startActivity(intentValue);
                break;
            // Sends the selected gift, provided the network is up. Gifts listed by
            // UtilSina.ifAllowSend may go only to recipients whose profession type is in that
            // gift's list; others get a toast. Unlisted gifts always go. The popup then closes and
            // the private chat with the recipient opens.
            case R.id.room_main_drop_gift_btn_send:
                if (!NetUtil.checkAppNetConnectionState(_context)) {
                    Toast.makeText(_context, R.string.msg_net_fail,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mGiftSelected != null) {
                    mPopViewBtnSend.setEnabled(false);
                    int giftId = (int) mGiftSelected.getGift_id();
                    Map map = UtilSina.ifAllowSend();
                    if (map.containsKey("" + giftId)) {
                        if (mArrDropChooseUser.get(mIndexChooseUser)
                                .getUserProfession() != null) {
                            if (UtilSina.isHave(
                                    (String[]) map.get("" + giftId),
                                    ""
                                            + (int) mArrDropChooseUser.get(
                                            mIndexChooseUser)
                                            .getUserProfession().getType())) {
                                TaskManager.roomSendGift(
                                        mHandler,
                                        mArrDropChooseUser.get(mIndexChooseUser)
                                                .getM_i64UserID(),
                                        giftId,
                                        mGiftSelected.getGift_name(),
                                        mGiftCount,
                                        mGiftSelected.getGift_price());
                            } else {
                                Toast.makeText(_context, "不能送给此用户", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(_context, "不能送给此用户", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        TaskManager.roomSendGift(
                                mHandler,
                                mArrDropChooseUser.get(mIndexChooseUser)
                                        .getM_i64UserID(),
                                giftId,
                                mGiftSelected.getGift_name(),
                                mGiftCount,
                                mGiftSelected.getGift_price());
                    }

                    // Re-enabled right away; results 307 and 309 also re-enable it.
                    mPopViewBtnSend.setEnabled(true);
                    mPopGift.dismiss();
                    showPrivateView(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID());
                }
                break;
            case R.id.room_main_bottom_img_usersearch_hide:
                isUserSearch = false;
                if (mPopSearch != null) {
                    mPopSearch.dismiss();
                }
                break;
            // 游戏
            case R.id.room_main_game_egg_img_egg:
                // Closes the egg dialog and opens the egg game.
                if (mDlgGameEgg != null && mDlgGameEgg.isShowing()) {
                    mDlgGameEgg.dismiss();
                }
                Intent intent = new Intent(RoomMainActivity.this,
                        GameEggActivity.class);
                startActivity(intent);
                break;
            case R.id.room_main_game_egg_img_close:
                if (mDlgGameEgg != null && mDlgGameEgg.isShowing()) {
                    mDlgGameEgg.dismiss();
                }
                break;
            // Gift button on the profile panel, for the recipient selected when the profile
            // opened.
            case R.id.room_main_userdata_btn_gift:
                showGiftSend();
                break;
            // Opens private chat with the selected user, shows the input bar and raises the
            // keyboard.
            case R.id.room_main_userdata_btn_talk:
                showPrivateView(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID());

                if (!mLinBottomMsgSend.isShown()) {
                    showMsgSend();
                }

                mEdtMsg.setFocusable(true);
                mEdtMsg.requestFocus();
                imm.toggleSoftInputFromWindow(mEdtMsg.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                break;
            // Closes the profile panel.
            case R.id.room_main_userdata_img_close:
                hideUserData();
                break;

            default:
                break;
        }
    }

    /**
     * Called by the message container on tap; toggles the input bar.
     */
    @Override
    public void onClickListener() {
        showMsgSend();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 删除长按选中的私聊记录
        AppKernelManager.localUserInfo.getInfoRoom().getUserPrivateList().remove(mIndexLastRemove);
        mAdpLatest.notifyDataSetChanged();
        updateNoReadCount();
        return super.onContextItemSelected(item);
    }

    /**
     * Without a joined room the screen closes at once; otherwise the screen is kept on and setup
     * runs in the order initVars, initComponent, loadData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_main2);
        if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
            Toast.makeText(RoomMainActivity.this,
                    R.string.livingroomlist_error_login_error,
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // 防止进入锁屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            initVars();
            initComponent();
            loadData();
        }
    }

    /**
     * The room handler is released only when leaving the room, not when switching to a recommended
     * room, whose new instance registers its own handler in onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isNewRoom)
            TaskManager.roomReleaseHandler();
    }

    /**
     * Pager movement ended; video frames are accepted again.
     */
    @Override
    public void onEndMove() {

        isFling = false;
    }

	/**
	 * Joins a recommended room. isNewRoom makes login success (203) restart this screen, and clear
	 * stops this instance's pending work first.
	 */
	@Override
	public void onItemClickCustom(int id) {
		InfoRoom roominfo = mArrRoom.get(id);
		isNewRoom = true;
		clear();
		Constant.isBackFromRoom = true;
		if (_dialog == null) {
			_dialog = new ProgressDialog(this);
		}
		loginRoomDialog(roominfo, _dialog, mHandler);
	}

	/**
	 * Pager moved from the old slot to index. Reaching the grid page closes the old slot's video
	 * and hides the title bar. On a video page the label and button are updated. Moving from slot
	 * 0 to slot 1 with both on and no network alert calls meidaChangeMic(0, 1); a switched-off
	 * target closes the old stream and shows a placeholder.
	 */
	@Override
	public void onImageChangeListener(int index) {
		int videoIndex = mVideoCurrent;
		mVideoCurrent = index;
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
				if (!videoOpen[index]) {
					hidePrg();
					TaskManager.meidaCloseVideo(videoIndex);
					setImageViewForNoVideo(index);
				} else {
					if (Constant.isVideoAlert
							&& PhoneWrap.IsMobileNetWrok(_context)) {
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

	/**
	 * A tap on a video page toggles the title bar; any tap also closes the face panel, posting 12
	 * as a keyboard hide would, or the keyboard.
	 */
	@Override
	public void onImageClickLisener(int position) {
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

	/**
	 * Detects the keyboard from height changes that start or end at the screen height. Shrinking
	 * (for example 1280 to 800) means the keyboard opened: the bottom area is hidden and 11 goes
	 * to the front of the queue. Growing sends 12. The users tab is skipped, and the case runs
	 * only when the old height is below getAllHeight.
	 */
	@Override
	public void onResize(int w, int h, int oldw, int oldh) {
		LogUtil.log(TAG, "h: " + h + ", old: " + oldh);
		if (oldh < UtilManager.getInstance()._utilPhone.getAllHeight()) {
			if (oldh == UtilManager.getInstance()._utilPhone.getScreenHeight()
					|| h == UtilManager.getInstance()._utilPhone
							.getScreenHeight()) {
				if (h > oldh) {
					if (mIndexShow != 3) {
						mHandler.sendEmptyMessage(12);
					}
				} else {
					if (mIndexShow != 3) {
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

	/**
	 * Maps the count spinner position to the quantity sent; positions 0 to 12 give 1, 9, 13, 14,
	 * 21, 66, 88, 99, 521, 666, 888, 999 and 1314. This must follow the order of R.array.gift_sum,
	 * and any other position keeps the previous count.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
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

	/**
	 * Registers this handler with TaskManager again on each resume. A first, fresh entry on a
	 * mobile network runs the network check after 2000 ms. A second entry takes the video count
	 * from the mic list. Later resumes, or a second entry, reopen the visible slot.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TaskManager.roomInitHandler(mHandler);
		Constant.isBackFromRoom = false;
		if (!isSecondIn && isFirstResume
				&& PhoneWrap.IsMobileNetWrok(_context)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					TaskManager.netChange3G(mHandler);
				}
			}, 2000);
		}
		if (isSecondIn && isFirstResume) {
			mVideoCount = AppKernelManager.localUserInfo.getInfoRoom()
					.getMicList().size();
			setVideoName();
		}
		if (isSecondIn || !isFirstResume) {
			switchVideo();
		}
		updateNoReadCount();
		bind360Service();
	}

	/**
	 * Marks that the first resume is over and closes every slot's video, unless the screen is
	 * switching rooms.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.log(TAG, "RoomMainActivity onPause");
		isFirstResume = false;
		if (!isNewRoom) {
			for (int i = 0; i < mVideoCount; i++) {
				closeVideo(i);
			}
		}
	}

	/**
	 * Stops the service bound in onResume.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.log(TAG, "RoomMainActivity onStop");
		stop360Service();
	}

	/**
	 * Pager started moving; case 355 drops frames while isFling is true so decoding does not
	 * compete with the scroll.
	 */
	@Override
	public void onStartMove() {
		isFling = true;
	}

	/**
	 * Dispatches item clicks by the id of the list or grid that was clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserInfo info = null;
		switch (parent.getId()) {
		case R.id.room_main_bottom_grd_more:
			// Positions follow the order of mArrMore: 0 value center, 1 egg game, 2 bag (given the
			// recipient list), 3 UtilSina service check, 4 stage ranking for this room, 5 wage.
			// Guests are refused for 1 and 2.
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
		// Selects the clicked partner as recipient, adding it if new, and opens the private chat
		// with it.
		case R.id.room_main_bottom_lst_latest:
			UserInfo userInfo = (UserInfo) AppKernelManager.localUserInfo
					.getInfoRoom().getUserPrivateList().get(position);
			if (userInfo != null) {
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
		// The clicked row is read from the list that mIndexUserShow says is showing. Guests and
		// invalid ids are refused. Otherwise the user becomes the recipient and the profile opens.
		case R.id.room_main_bottom_lst_user:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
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
		// Same as the user list, but the search popup closes before the profile opens.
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
		// Appends the face token "~@name=~" to the input. An ImageSpan over the whole token shows
		// the icon scaled to the phone's face size, while the text still carries the token.
		case R.id.room_main_bottom_grd_emotion:

			int imageSize = UtilManager.getInstance()._utilPhone
					.setImageSize();

			SpannableString spannableString = new SpannableString("~@"
					+ com.sina.show.utils.Constant.faceStr[position] + "=~");
			Bitmap d = BitmapFactory.decodeResource(getResources(),
					com.sina.show.utils.Constant.faceIds[position]);
			Bitmap bitmap = Bitmap.createScaledBitmap(d, imageSize, imageSize,
					true);
			ImageSpan span = new ImageSpan(bitmap);
			spannableString.setSpan(span, 0, ("~@" + com.sina.show.utils.Constant.faceStr[position]
					+ "=~").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mEdtMsg.append(spannableString);

			break;
		// Sends flowers to the current recipient, with the list position as the flower choice;
		// guests are refused.
		case R.id.room_main_drop_cheer_lst:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (mPopCheer != null) {
				mPopCheer.dismiss();
			}
			Object[] params = new Object[] {
					mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID(),
					position };
			TaskManager.roomSendFlower(mHandler, params);
			break;
		// Picks a recipient from the chooser popup; position equals the index in
		// mArrDropChooseUser.
		case R.id.room_main_drop_chooseuser_lst:
			if (mPopChooseUser != null) {
				mPopChooseUser.dismiss();
			}
			mIndexChooseUser = position;
			UserInfo user = mArrDropChooseUser.get(mIndexChooseUser);
			mBtnChooseUser.setText(user.getMpszNickName());
			break;
		// Switches the gift type. The previous selection is highlighted again only when returning
		// to the tab where it was made; other tabs show no selection, although mGiftSelected is
		// kept.
		case R.id.room_main_drop_gift_grd_gifttype:
			mAdpGiftType.setSelectedIndex(position);
			mAdpGiftType.notifyDataSetChanged();

			if (mIndexGiftTypePosition == position) {
				mIndexGiftType = ((GiftsType) AppKernelManager.localUserInfo
						.getInfoRoom().getGiftTypeList().get(position))
						.getCategory_id();
				getGiftByType();
				mAdpGift.setSelectedIndex(mIndexGiftPosition);
				mAdpGift.notifyDataSetChanged();
			} else {
				mIndexGiftType = ((GiftsType) AppKernelManager.localUserInfo
						.getInfoRoom().getGiftTypeList().get(position))
						.getCategory_id();
				getGiftByType();
				mAdpGift.setSelectedIndex(-1);
				mAdpGift.notifyDataSetChanged();
			}
			break;
		// Tapping the selected gift again clears the selection; any other tap selects the gift and
		// records the type tab it belongs to.
		case R.id.room_main_drop_gift_grd_gift:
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
}
