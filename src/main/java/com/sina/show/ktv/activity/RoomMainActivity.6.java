package com.sina.show.ktv.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.sina.show.info.InfoGame;
import com.sina.show.info.InfoGift;
import com.sina.show.info.InfoRoom;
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
import com.sina.show.ktv.activity.adapter.AdpListRoomMainUserSearch2;
import com.sina.show.ktv.activity.adapter.AdpListRoomPrivateChat;
import com.sina.show.ktv.activity.custom.MyGridViewVideo;
import com.sina.show.ktv.activity.custom.MyLinearLayoutForListChatClick;
import com.sina.show.ktv.activity.custom.MyListViewClick;
import com.sina.show.ktv.activity.custom.MyPullDownListView;
import com.sina.show.ktv.activity.custom.MyRelativeLayout;
import com.sina.show.ktv.activity.custom.ScrollLayout;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilManager;
import java.util.ArrayList;
import sinashow1android.info.UserInfo;

/**
 * Main room screen. It is its own listener for clicks, item clicks, resizing, pager page changes,
 * video grid clicks, the gift animation, spinner selection and chat list taps.
 */
public class RoomMainActivity extends BaseActivity implements BaseInterface, View.OnClickListener,
		AdapterView.OnItemClickListener, MyRelativeLayout.OnResizeListener, ScrollLayout.onImageChange,
		MyGridViewVideo.OnItemClickListenerCustom, Animation.AnimationListener, AdapterView.OnItemSelectedListener,
		MyLinearLayoutForListChatClick.OnClickLinearLayoutListener {
	private ProgressDialog _dialogReconnected;
	private Context _context;
	
	private FrameLayout mFrmMain;
	private RelativeLayout mFrmTop;
	private ScrollLayout mSrl;
	
	private LinearLayout mLinGift,mLinGiftShow,mLinVideoControl;
	private TextView mTxtGift,mTxtGift2,mTxtLuck;
	private Button mImgLeft, mBtnRight;
	private LinearLayout mLinBottom;
	
	private CheckBox mCbxPrivate;
	private ImageButton mBtnFace, mBtnCheer, mBtnGift;
	
	private ImageView mImgVideo01, mImgVideo02, mImgVideo03, mImgVideoFull,
			mImgVideoPlay, mImgShare,mImgUserDataManager,mImgUserDataHasCamera,mImgUserDataVip,
			mImgUserDataSex,mImgUserDataPhoto,mImgUserDataChat,mImgUserDataGift,mImgUserDataClose,mImgSearch,
			mImgSearchHide,mImgClosePrivate;
	
	private Animation mAnim,mAnimBgTopIn,mAnimBgTopOut,mAnimBgBottomIn,mAnimBgBottomOut;
	
	
	private MyRelativeLayout mLinMain;
	private MyLinearLayoutForListChatClick mLinMsgLst;
	private MyGridViewVideo mGrdRoom;
	private MyListViewClick mLstMsg;
	private MyPullDownListView mLstMsgPrivate;
	
	private ProgressBar mPrgVideo;
	
	private RelativeLayout mRtlFrame,mLinVideo,mRltMsgPrivate;
	
	private ArrayList<InfoRoom> mArrRoom;
	private ArrayList<InfoGame> mArrMore;
	private ArrayList<InfoGift> mArrGift;
	private ArrayList<UserInfo> mArrDropChooseUser;
	private AdpGridRoomMain mAdpRoom;
	private AdpListRoomMainDropCheer mAdpDropCheer;
	private AdpListRoomMainDropChooseUser mAdpDropChooseUser;
	private AdpGridRoomGift mAdpGift;
	private AdpGridRoomGiftType mAdpGiftType;
	private ArrayAdapter<CharSequence> mAdpGiftCount;
	private AdpGridRoomMore mAdpMore;
	private AdpListRoomMainMsg mAdpMsg;
	private AdpListRoomPrivateChat mAdpMsgPrivate;
	
	private LinearLayout mLinBottomMsgChoose,mLinBottomMsgSend,mLinBottomSwitch;
	private View mPopViewChooseUser, mPopViewCheer,mPopViewGift,mPopViewSearch;
	private PopupWindow mPopChooseUser, mPopCheer,mPopGift,mPopSearch;
	private ListView mPopViewChooseUserLst, mPopViewCheerLst,mLstLatest,mLstUser,mLstUserSearch;
	private Button mBtnChooseUser,mBtnLatest,mBtnChat,mBtnUser,mBtnMore,mPopViewBtnSend,mBtnSend;
	
	private GridView mPopViewGridGift, mPopViewGridGiftType, mGrdMore,mGrdFace;
	private LinearLayout mLinMore,mLinUser,mLinUserList,mLinUserSwitch,mLinFace,mLinLatest;
	/**
	 * Null while no gift is chosen. It is cleared when the gift popup closes.
	 */
	private InfoGift mGiftSelected;
	
	private ImageView mImgGameEgg,mImgGameEggClose;
	
	private ImageView mImgNoReadCount;
	
	private ScrollView mLinUserData;
	private EditText mEdtMsg,mEdtSearch;
	private LinearLayout mLinMsg;
	
	private ArrayList<UserInfo> mArrSearch,mArrUserAll;
	
	private AdpGridRoomMainFace mAdpFace;
	private AdpListRoomMainChat mAdpLatest;
	private AdpListRoomMainUserSearch2 mAdpUserSearch;
	
	/**
	 * mIndexLastRemove is the row long-pressed in the latest list. mIndexChooseUser is an index
	 * into mArrDropChooseUser.
	 */
	private int mIndexLastRemove,mIndexChooseUser;
	
	private TextView mPopViewTxtValue ;
	private Spinner mPopViewSpinCount;
	private ImageView mPopViewImgValue;
	
	/**
	 * -1 for the gift position means no gift is chosen, and type 0 is the first gift type. Both
	 * are reset when the gift popup closes.
	 */
	private int mIndexGiftPosition,mIndexGiftTypePosition;
	/**
	 * Builds the whole room screen in code. A top block of fixed height holds the video pager, and
	 * a bottom block fills the rest of the screen. The popups (user picker, cheer, gift, search)
	 * are created here but not shown. mArrRoom, mArrGift, mArrMore, mArrSearch and
	 * mArrDropChooseUser must already be set, and the local user's room must be non-null, before
	 * this runs.
	 */
	@Override
	public void initComponent() {
		
		
		
		// 顶部视图
		mLinMain = (MyRelativeLayout) findViewById(R.id.room_lin_main);
		mLinMain.setOnResizeListener(this);
		mLinMain.setOnClickListener(this);

		mFrmMain = (FrameLayout) findViewById(R.id.room_main_frm);

		// Inflating with a null root drops the layout params of the XML root, so explicit
		// FrameLayout params are supplied when the view is added.
		mFrmTop = (RelativeLayout) LayoutInflater.from(_context).inflate(
				R.layout.room_main2_top, null);
		int lp_width = UtilManager.getInstance()._utilPhone.getScreenWidth();
		// The top block's height comes from the screen width. For example, 720 / 1.2222222 =
		// 589.09, and the int cast truncates it to 589.
		int lp_height = (int) (lp_width / 1.2222222f);
		FrameLayout.LayoutParams mFrmTopLp = new FrameLayout.LayoutParams(
				lp_width, lp_height);
		mFrmTopLp.gravity = Gravity.TOP;
		mFrmMain.addView(mFrmTop, mFrmTopLp);

		// top title
		mRtlFrame = (RelativeLayout) mFrmTop.findViewById(R.id.frame_title_rlt);
		mRtlFrame.setBackgroundResource(R.drawable.room_main2_title_bg);

		mTxtTitleBig = (TextView) mFrmTop
				.findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) mFrmTop
				.findViewById(R.id.frame_title_txt_small);

		mImgLeft = (Button) mFrmTop.findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) mFrmTop.findViewById(R.id.frame_title_img_right);

		// The title reads as the room name followed by the id in brackets, for example
		// "Name(1234)".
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
		mLinGiftShow = (LinearLayout) mFrmTop.findViewById(R.id.room_main_top_lin_gift_show);
		mTxtGift = (TextView) mFrmTop.findViewById(R.id.room_main_top_txt_gift);
		mTxtGift2 = (TextView) mFrmTop.findViewById(R.id.room_main_top_txt_gift2);

		// Video Content
		mLinVideo = (RelativeLayout) mFrmTop.findViewById(R.id.room_main_top_lin_video);
		mSrl = new ScrollLayout(_context);
		// Set the current page before any child is added. The jump to it is only needed when it is
		// not the first page.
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
		// The order of addView fixes the page order in the pager: the three video images come
		// first, then the room grid as the fourth page.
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
		// The grid cell size is a third of the top block after three gaps are taken off. For
		// example, if 30dp is 60px, then (720 - 180) / 3 = 180 wide and (589 - 180) / 3 = 136
		// high.
		int item_width = (lp_width - 3 * space) / 3;
		int item_height = (lp_height - 3 * space) / 3;

		// The vertical spacing between rows equals a whole cell height, not the 30dp gap.
		mGrdRoom.setVerticalSpacing(item_height);

		
		mGrdRoom.setBackgroundColor(Color.BLACK);
		mSrl.addView(mGrdRoom, srl_lp);
		// The grid holds the pager so that it can act on the pager from its own item handling.
		mGrdRoom.setmSrl(mSrl);
		mAdpRoom = new AdpGridRoomMain(_context, mArrRoom, item_width, item_height);
		mGrdRoom.setAdapter(mAdpRoom);
		mGrdRoom.setOnItemClickListenerCustom(this);
		
		mPrgVideo = new ProgressBar(_context);
		mPrgVideo.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams mPrgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPrgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Added after mSrl so that the RelativeLayout draws the spinner on top of the video pages.
		// It starts visible.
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
		// The bottom block takes whatever height the top block leaves. On a 720x1280 screen that
		// is 1280 - 589 = 691, so the two blocks together fill the frame.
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
		mLinMsgLst.setOnClickLinearLayoutListener(this);
		mLstMsg = (MyListViewClick) mLinBottom.findViewById(R.id.room_main_bottom_lst_chat);
		// The adapter is built on the room's own message list, so new messages added to that list
		// show up after a data change notice.
		mAdpMsg = new AdpListRoomMainMsg(_context, this, AppKernelManager.localUserInfo.getInfoRoom().getMsgList(),mHandler);
		mLstMsg.setAdapter(mAdpMsg);
		mLstMsg.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mLstMsg.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 means the list is idle. Mode 2 (always scroll) is kept only while the
				// user rests on the last row. Otherwise mode 1 (normal) is used, so incoming
				// messages do not pull the user away from older lines they are reading.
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
		// Needs at least one entry in mArrDropChooseUser. An empty list throws here.
		mBtnChooseUser.setText(mArrDropChooseUser.get(0).getMpszNickName());
		mBtnChooseUser.setOnClickListener(this);
		mPopViewChooseUser = LayoutInflater.from(_context).inflate(R.layout.room_main_drop_chooseuser, null);// 下拉列表视图
		// The popup width is a multiple of a text size dimension, in px, so it scales with the
		// font size. The height is a fixed 160dp.
		mPopChooseUser = new PopupWindow(mPopViewChooseUser, (int) (_context.getResources().getDimension(R.dimen.textsize_6)*24),
				UtilManager.getInstance()._utilPhone.getPxFromDip(160));// 下拉列表布局参数
		// With a background, focusable and outside touch set, a tap outside the popup or the back
		// key closes it.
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
		// On close the gift picker returns to its starting state: no gift chosen (index -1), the
		// first count in the spinner, and the first gift type. mAdpGift and mPopViewSpinCount are
		// assigned further down, which is fine as long as the popup cannot close before this
		// method ends.
		mPopGift.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mAdpGift.setSelectedIndex(-1);
				mPopViewSpinCount.setSelection(0);
				mAdpGiftType.setSelectedIndex(0);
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
		mPopSearch = new PopupWindow(mPopViewSearch,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mPopSearch.setBackgroundDrawable(new BitmapDrawable());
		mPopSearch.setFocusable(true);
		mPopSearch.setOutsideTouchable(true);
		mPopSearch.setAnimationStyle(R.style.popupwindowAnim);
		// On close, restore resize mode for the keyboard, empty the query and its results, and
		// make the background fully opaque again (alpha 255).
		mPopSearch.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// Clearing the text also fires afterTextChanged below, which empties mArrSearch as
				// well.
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
				// An empty query shows no users at all. It does not show the full list.
				if(s.toString()==null || s.toString().equals("")){
					mArrSearch.clear();
					if(mAdpUserSearch!=null){
						mAdpUserSearch.notifyDataSetChanged();
					}
					return;
				}
				mArrSearch.clear();
				// If mArrUserAll is null, the results stay empty.
				if(mArrUserAll!= null){
					for(UserInfo userInfo:mArrUserAll){
						// The match is a case-sensitive substring check on the decimal user id or
						// the nickname. For example, the query "12" matches id 31245.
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
		mLstMsgPrivate.setonRefreshListener(new MyPullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mLstMsgPrivate.onRefreshComplete();
				// Pull-to-refresh finishes at once and opens the profile of the user picked in the
				// drop list. mIndexChooseUser must be within mArrDropChooseUser.
				showUserData(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID());
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) { // 停止滚动，并且已滚动到最后一行
					mLstMsg.setTranscriptMode(2);
				} else {
					mLstMsg.setTranscriptMode(1);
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
		mAdpLatest = new AdpListRoomMainChat(_context, this, AppKernelManager.localUserInfo.getInfoRoom().getUserPrivateList());
		mLstLatest.setAdapter(mAdpLatest);
		mLstLatest.setOnItemClickListener(this);
		mLstLatest.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pressed row is kept in a field for the delete entry of the context menu.
				// Returning true uses up the long press.
				mIndexLastRemove = position;
				mLstLatest.showContextMenu();
				return true;
			}
		});
		mLstLatest.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The menu has one entry only, delete, under a title.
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
				// The title bar is hidden only after the slide-out ends, so it stays visible while
				// it animates.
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
				// Same for the video controls: they go away only once their slide-out has
				// finished.
				mLinVideoControl.setVisibility(View.GONE);
			}
		});
		
		
		// The screen starts with the title bar and the send tools hidden.
		mRtlFrame.setVisibility(View.GONE);
		mLinBottomMsgSend.setVisibility(View.GONE);
		// 尝试重连的对话框相关
		if (_dialogReconnected == null) {
			_dialogReconnected = new ProgressDialog(_context);
		}
		_dialogReconnected.setCanceledOnTouchOutside(false);
		_dialogReconnected.setMessage(getString(R.string.roommain_msg_reconnected));
		_dialogReconnected.setCancelable(false);

		mViewGameEgg = LinearLayout.inflate(_context, R.layout.room_main_game_egg, null);
		mImgGameEgg = (ImageView) mViewGameEgg.findViewById(R.id.room_main_game_egg_img_egg);
		mImgGameEggClose = (ImageView) mViewGameEgg.findViewById(R.id.room_main_game_egg_img_close);
		mImgGameEgg.setOnClickListener(this);
		mImgGameEggClose.setOnClickListener(this);
	}
    }
