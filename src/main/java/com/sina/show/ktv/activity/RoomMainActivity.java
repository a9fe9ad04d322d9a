package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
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

import com.sina.show.info.ComparatorUser;
import com.sina.show.info.InfoGame;
import com.sina.show.info.InfoGift;
import com.sina.show.info.InfoRoom;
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
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;
import sinashow1android.info.UserInfo;

/** 房间主界面 */
public class RoomMainActivity extends BaseActivity implements BaseInterface,
		View.OnClickListener, AdapterView.OnItemClickListener, MyRelativeLayout.OnResizeListener,
		ScrollLayout.onImageChange, MyGridViewVideo.OnItemClickListenerCustom , Animation.AnimationListener, AdapterView.OnItemSelectedListener, MyLinearLayoutForListChatClick.OnClickLinearLayoutListener{
	public static final int USER_MAXLENGTH = 10;
	private static final String TAG = RoomMainActivity.class.getSimpleName();

	/**
	 * Top-level tab ids run from 1 to 4, so no tab uses 0.
	 */
	private static final int STA_CHAT = 1;
	private static final int STA_LATEST = 2;
	private static final int STA_USER = 3;
	private static final int STA_MORE = 4;
	/**
	 * User sub-view ids are a separate set that reuses the tab values: STA_USER_MANAGER equals
	 * STA_CHAT, and STA_USER_ME equals STA_MORE. Compare a value only against ids from its own
	 * set.
	 */
	private static final int STA_USER_MIC = 0;
	private static final int STA_USER_MANAGER = 1;
	private static final int STA_USER_ALL = 2;
	private static final int STA_USER_ME = 4;

	/**
	 * Same value and type as TIME_LUCKMSGGONE. Changing one does not change the other.
	 */
	private static final long TIME_HIDETITLE = 3000;

	/**
	 * Message codes must stay distinct from each other, or one message's handling would run for
	 * another.
	 */
	private static final int MSG_VIDEO = 10;
	private static final int MSG_INPUTSHOW = 11;
	private static final int MSG_INPUTHIDE = 12;
	private static final int MSG_USERCHANGE = 13;

	private static final int MSG_GUESTDIALOG = 16;
	/**
	 * These codes are public, so code outside this class can refer to them. Renumbering them
	 * affects those callers too.
	 */
	public static final int MSG_CHOOSEUSER = 17;
	public static final int MSG_CUTPIC = 18;
	public static final int MSG_TXT = 19;
	private static final int MSG_SHOWEGG = 20;

	private static final long TIME_LUCKMSGGONE = 3000;
	/**
	 * The lock is static, so synchronizing on it blocks across every instance of this activity,
	 * not just the current one.
	 */
	private static Object lock = new Object();
	private Context _context;
	private InputMethodManager imm;
	private int mIndexShow;
	private int mIndexShowLast;
	private int mIndexUserShow;
	private int mIndexLastRemove;
	private boolean isUserSearch;
	private boolean isFirstResume;
	private boolean isSecondIn;
	private boolean isNewRoom;
	private AdpListRoomMainDropChooseUser mAdpDropChooseUser;
	private ArrayList<UserInfo> mArrDropChooseUser;
	private ListView mPopViewChooseUserLst;
	private View mPopViewChooseUser;
	private PopupWindow mPopChooseUser;
	/** Dialog */
	private AlertDialog mDlgShare;
	private AlertDialog mDlgMenu;
	private ProgressDialog _dialog;
	private ProgressDialog _dialogReconnected;

	/** 判断是礼物赠送视图 */
	private boolean isRunningGiftShow;
	private int mGiftCount;
	private InfoGift mGiftSelected;
	private int mIndexGiftType;
	private int mIndexGiftPosition;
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
	private AdpGridRoomMain mAdpRoom;
	private AdpListRoomMainUserSearch mAdpUser;
	private AdpListRoomMainUserSearch2 mAdpUserSearch;

	/** Controls */
	private Animation mAnim;
	private Animation mAnimBgBottomIn, mAnimBgBottomOut, mAnimBgTopIn, mAnimBgTopOut;
	private MyRelativeLayout mLinMain;
	private FrameLayout mFrmMain;
	private RelativeLayout mFrmTop;
	private LinearLayout mLinMsg;
	private RelativeLayout mRltMsgPrivate;
	private MyLinearLayoutForListChatClick mLinMsgLst;
	private ImageView mImgClosePrivate;
	
	private LinearLayout mLinMore, mLinLatest, mLinUser,
			mLinUserSwitch,mLinUserList;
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
	private MyListViewClick mLstMsg;

	private MyPullDownListView mLstMsgPrivate;

	private ImageButton mBtnCheer;
	private ImageButton mBtnGift;
	private Button mBtnChooseUser;
	private CheckBox mCbxPrivate;

	private EditText mEdtMsg;
	private EditText mEdtSearch;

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

	private ArrayList<InfoGame> mArrMore;
	private AdpGridRoomMore mAdpMore;
	private GridView mGrdMore;

	private ArrayList<InfoGift> mArrGift;
	private ArrayList<InfoRoom> mArrRoom;
	private ArrayList<UserInfo> mArrSearch;
	private ArrayList<UserInfo> mArrUserAll;
	private ArrayList<UserInfo> mArrUserManager;

	private Button mBtnChat, mBtnLatest, mBtnUser, mBtnMore;

	private boolean isLuck;
	private boolean isStore;
	private TextView mTxtLuck;
	private SpannableStringBuilder mGiftMsg, mGiftMsg2;
	private LinearLayout mLinShare;
	/** 分享内容 */
	private String mShareMsg, mShareMsgWeixin;

	/** 表情控件 */
	private ImageButton mBtnFace;
	private LinearLayout mLinFace;
	private GridView mGrdFace;

	/** 礼品赠送控件 */
	private LinearLayout mLinGiftShow;
	private TextView mTxtGift;
	private TextView mTxtGift2;
	private LinearLayout mLinMenu;
	private Button mBtnRight;
	private Spinner mPopViewSpinCount;

	private Button mImgLeft;
	
	/** 复位控件 */
	private boolean isFling, isFaceShow, isTxtUserClick, isUserDataShow, isUserDataShowPirvate;
	private ListView mLstUser,mLstUserSearch,mLstLatest;
	private MyGridViewVideo mGrdRoom;
	private ImageView mImgGameEgg,mImgGameEggClose;
	private View mViewGameEgg;
	private MyDialog mDlgGameEgg;
	/** luck轮播消息 */
	private TextView mTxtTitleBig, mTxtTitleSmall, mTxtUserCount,mTxtUserAll,mTxtUserManager,mTxtUserMic,mTxtMicName;
	private ImageView mImgVideoPlay,mImgVideoFull,mImgUserDataHasCamera,mImgNoReadCount;
	private ImageView mImgShare;
	private ImageView mImgUserDataClose,mImgUserDataSex,mImgUserDataVip,mImgUserDataGift,mImgUserDataChat,mImgUserDataManager,mImgUserDataPhoto,mImgVideo01,mImgVideo02,mImgVideo03;
	private TextView mTxtUserDataAge,mTxtUserDataName,mTxtUserDataId,mTxtUserDataWhere,mTxtUserDataMood;
	private ProgressBar mPrgVideo;
	private ScrollLayout mSrl;
	private int mVideoCurrent, mVideoCount;

	/**
	 * The field holds the single runnable that calls txtGone(). Reuse this same instance rather
	 * than creating new ones each time.
	 */
	private LuckMsgGoneThread mLuckMsgGoneThread;
	private Bitmap mBmpCut;
	private byte[] mBmpBytes;

	/** 用户列表相关对象 */
	private boolean isChooseBtnClick;
	private int mIndexChooseUser;
	private String mChooseUserPrivateName;
	private boolean isFaceClickOnSoft;//私聊表情
	private int mIndexChooseUserPrivate;
	private UserInfo mCurrentUser;
	private boolean isMsgPirvate;
	private boolean isUserInited;//用户列表是否未刷新
	private boolean isHideLinShow;//判断私聊页面隐藏键盘时底部控件是否处于显示状态
	private long mUserIdShowDataPrivate;
	private long mUserIdShowData;

	/** 图片缓存 */
	private ArrayList<SoftReference<Bitmap>> mCacheBmp = new ArrayList<>();
	/**
	 * Like mCacheBmp, these caches hold soft references that the garbage collector may clear under
	 * memory pressure. get() can return null at any time, so check the result before drawing.
	 */
	private ArrayList<SoftReference<Bitmap>> mCacheBmp2 = new ArrayList<>();
	private ArrayList<SoftReference<Bitmap>> mCacheBmp3 = new ArrayList<>();
	private ComparatorUser mCmp = new ComparatorUser();
	private Random mRandom = new Random();
	/**
	 * SimpleDateFormat is not thread-safe, so use this shared instance from one thread only. It
	 * formats with the default locale and time zone, giving a 19-character text such as digits in
	 * the form 0000-00-00 00:00:00.
	 */
	private SimpleDateFormat mDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 三路视频、音频的开关状态 */
	private boolean[] videoOpen = {true, true, true};
	/**
	 * videoOpen and audioOpen have a fixed length of three, one slot per path, indexed 0 to 2.
	 * Every slot starts as true. An index of 3 or more throws ArrayIndexOutOfBoundsException.
	 */
	private boolean[] audioOpen = {true, true, true};

	/**
	 * This class is only a Runnable and starts no thread of its own. txtGone() runs on whatever
	 * thread executes it.
	 */
	private class LuckMsgGoneThread implements Runnable {
		@Override
		public void run() {
			txtGone();
		}
	}

}
