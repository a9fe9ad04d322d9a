/*
 * Shows another user's stage space: a header with nickname, IDs, signature, avatar and follow and
 * like counters, above three paged tabs (album, personal dynamics, visitors) that are switched by
 * tab buttons or horizontal swipes. onCreate runs initVars, initComponent and initListener in that
 * order, and the first two must stay in that order because the adapters and the tab indicator use
 * the lists and tab width set up in initVars. Requests go out through TaskManager with mHandler,
 * and handleMessage applies each reply by its message code to the shared lists, counters and
 * views. Several fields are static and shared by every instance, so onResume restores this
 * instance's owner ID and avatar.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoStageSpacePersonalData;
import com.sina.show.info.InfoStageSpacePersonalDynamic;
import com.sina.show.info.InfoStageSpacePersonalDynamicItem;
import com.sina.show.info.InfoStageSpaceTaPhoto;
import com.sina.show.info.InfoStageSpaceTaPhotoItem;
import com.sina.show.info.InfoStageSpaceVisitors;
import com.sina.show.info.InfoStageSpaceVisitorsItem;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpStageSpacePersonalDynamic;
import com.sina.show.ktv.activity.adapter.AdpStageSpaceTaPhotos;
import com.sina.show.ktv.activity.adapter.AdpStageSpaceVisitors;
import com.sina.show.ktv.activity.custom.MenuPopAdapter;
import com.sina.show.ktv.activity.custom.PullToRefreshView;
import com.sina.show.ktv.activity.custom.UgcAnimations;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StageUserSpaceActivity extends BaseActivity implements
		BaseInterface, View.OnClickListener {
	private static final String TAG = StageUserSpaceActivity.class
			.getSimpleName();

	/**
	 * Set to the newest instance in initVars; because it is static, a newer instance of this
	 * screen replaces it for all of them.
	 */
	private static Context _context;

	public static Bitmap avatarBitmap;

	private ProgressDialog _dialog;

	/**
	 * Owner ID taken from the "userID" extra; static, so opening another space overwrites it,
	 * which is why onResume reads the extra again.
	 */
	public static String spaceMasterID;
	private String sid;

	/**
	 * Avatar URL of the space loaded most recently; initBitmap matches loaded URLs against it to
	 * decide which bitmap is the avatar.
	 */
	public static String avatarUrl;
	public static InfoStageSpacePersonalData personalData;
	/**
	 * Instance copy of the last personal data, kept apart from the static personalData; the like
	 * button reads its praise flag.
	 */
	private InfoStageSpacePersonalData mSpacePersonalData;
	/**
	 * This instance's own avatar URL, used by onResume to put the static avatarUrl back after
	 * another space has changed it.
	 */
	private String mSpaceAvatarUrl;
	public static String userName;

	private List<InfoStageSpaceTaPhotoItem> taPhotoList;
	private List<InfoStageSpacePersonalDynamicItem> personalDynamicList;
	private List<InfoStageSpaceVisitorsItem> visitorsList;

	private LinearLayout mLlIncludeTitle;
	private LinearLayout mLlTitle;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTvStageRoomID;
	private TextView mTvStageProfessionalID;
	private TextView mTvStagePersonalDynamic;
	private ImageView mIvStageUserAvater;
	private ImageView mIvStageUserAvaterGrass;

	// Ta的相册
	private PullToRefreshView mPrlTaPhotos;
	private Button mBtTaPhotos;
	private GridView mGvTaphotos;
	private AdpStageSpaceTaPhotos adpStageSpaceTaPhotos;
	/**
	 * Album items received so far, sent as the offset of the next request; photosCurPage counts
	 * replies since the last reset, and 0 means the next reply replaces the list.
	 */
	private int photosCount = 0;
	private int photosCurPage = 0;

	// Ta的动态
	private PullToRefreshView mPrlPersonaldynamic;
	private Button mBtPersonaldynamic;
	private ListView mLvStagePersonalDynamic;
	private AdpStageSpacePersonalDynamic adpStageSpacePersonalDynamic;
	private int dynamicCount = 0;
	private int dynamicCurPage = 0;

	// TA来访客
	private PullToRefreshView mPrlVisitors;
	private Button mBtVisitors;
	private GridView mGvVisitors;
	private AdpStageSpaceVisitors adpStageSpaceVisitors;
	private int visitorsCount = 0;
	private int visitorsCurPage = 0;

	private ImageView mIvSendRose;
	private LinearLayout mLlAttention;
	private TextView mTvAttention;
	private ImageView mIvAttention;
	private LinearLayout mLlLike;
	private TextView mTvLikeNum;
	private ImageView mIvLike;

	/**
	 * Tab values held by mIndexChecked; a value minus one is the tab's slot index for the
	 * indicator, e.g. visitors is slot 2.
	 */
	private final static int STA_TAPHOTO = 1;
	private final static int STA_PERSONAL = 2;
	private final static int STA_VISITORS = 3;
	private int mIndexChecked;
	/**
	 * A third of the screen width, set in initVars; one slot of the tab indicator.
	 */
	private int mTabWidth;

	/**
	 * Avatar bitmap handed to the avatar screen; static, and written from initBitmap, including
	 * its asynchronous callback.
	 */
	private static Bitmap mBtpAvater;

	private View mMenuView;
	private ListView mMenuListView;
	private PopupWindow mMenuPopupWindow;
	/**
	 * Order matters: the menu listener treats position 0 as the first entry and every other
	 * position as the second.
	 */
	private String mPopupWindowItems[] = { "我的关注", "空间留言" };
	private Animation alreadOperatingAnim;
	private Animation notOperatingAnim;

	private final static int AL_ATTENTION = 1;
	private final static int NOT_ATTENTION = 0;

	/**
	 * Holds AL_ATTENTION or NOT_ATTENTION, set from personal data and follow replies; decides
	 * whether a tap follows or unfollows.
	 */
	private int mIfAttention;
	private ImageView mImage;

	/**
	 * Minimum horizontal travel, in touch coordinates, for an up event to count as a swipe.
	 */
	private static final int MIN_DIST = 120;
	private float lastX;
	private float newX;
	private float lastY;
	private float newY;
	private boolean isMove;
	private boolean isLeft;


	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity; every TaskManager request here is given this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the loading dialog first, whatever its code; the branches that
			// start another load show it again.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			/* 获取个人空间数据 */
			case 500:
				// Stored both in the static field and in the instance copy that the like button
				// reads.
				personalData = (InfoStageSpacePersonalData) msg.obj;
				mSpacePersonalData = personalData;
				/* 返回状态码 */
				if (personalData.getCode().equals("A00006")) {
					mTxtTitleBig.setText(personalData.getNick());
					// sid is passed as "space_user_id" by the menu and rose screens, and stays
					// null until this reply succeeds.
					sid = personalData.getSid();
					System.out.println("个人空间sid==========================" + sid);

					String string = getResources().getString(
							R.string.berufsmensch_id);
					mTvStageProfessionalID.setText(String.format(string, sid));

					string = getResources().getString(R.string.space_id);
					mTvStageRoomID.setText(String.format(string,
							personalData.getRid()));

					userName = personalData.getNick();

					mTvStagePersonalDynamic.setText(personalData.getSignature());

					// Only "0" takes the not-followed branch; any other value is treated as
					// followed.
					if (personalData.getIsfollow().equals("0")) {
						if (notOperatingAnim != null) {
							mIvAttention.startAnimation(notOperatingAnim);
						}
						string = getResources().getString(R.string.attention_ta);
						mTvAttention.setText(String.format(string,
								personalData.getFans()));
						mIfAttention = StageUserSpaceActivity.NOT_ATTENTION;
					} else {
						if (alreadOperatingAnim != null) {
							mIvAttention.startAnimation(alreadOperatingAnim);
						}
						string = getResources().getString(
								R.string.already_attention_ta);
						mTvAttention.setText(String.format(string,
								personalData.getFans()));
						mIfAttention = StageUserSpaceActivity.AL_ATTENTION;

					}

					if (personalData.getIspraised().equals("0")) {
						string = getResources().getString(
								R.string.stage_bottom_like);
						mTvLikeNum.setText(String.format(string,
								personalData.getPnum()));
					} else {
						string = getResources().getString(
								R.string.already_like_ta);
						mTvLikeNum.setText(String.format(string,
								personalData.getPnum()));
					}

					// The extra avatar overlay is shown for this type value only and is not hidden
					// again here.
					if (personalData.getUtype().equals("11")) {
						mIvStageUserAvaterGrass.setVisibility(View.VISIBLE);
					}

					avatarUrl = personalData.getAvatar();
					mSpaceAvatarUrl = avatarUrl;
					// initBitmap shows a round placeholder at once and swaps in the avatar when it
					// is cached or finishes loading.
					initBitmap(avatarUrl, mIvStageUserAvater,
							StageUserSpaceActivity._context);
				} else { // 系统错误
					Toast.makeText(StageUserSpaceActivity._context, "系统错误",
							Toast.LENGTH_SHORT).show();
				}
				break;
			/* 获取Ta的相册列表 */
			case 501:
				InfoStageSpaceTaPhoto taPhoto = (InfoStageSpaceTaPhoto) msg.obj;
				if (taPhoto.getCode().equals("A00006")) {
					List<InfoStageSpaceTaPhotoItem> photoList = taPhoto
							.getSpaceTaPhotoItemsList();

					// A reply arriving while the page counter is 0 replaces the list, so a header
					// refresh or first load never appends to stale items.
					if (photosCurPage == 0 && taPhotoList.size() > 0) {
						taPhotoList.clear();
						photosCount = 0;
					}
					if (photoList != null && photoList.size() > 0) {
						photosCount += photoList.size();
						taPhotoList.addAll(photoList);
					}

					// The load-more footer is hidden when the total is below 20; e.g. a first
					// reply of 12 items hides it, while 20 or more keeps it for another pull.
					if (taPhotoList.size() < 20) {
						mPrlTaPhotos.mFooterView.setVisibility(View.GONE);
					}

					// Trace: a first reply of 20 items gives count 20 and page 1, so the next
					// footer pull asks from offset 20; a second reply of 5 gives 25 and page 2.
					photosCurPage++;
					adpStageSpaceTaPhotos.notifyDataSetChanged();
				} else {
					Toast.makeText(
							StageUserSpaceActivity._context,
							StageUserSpaceActivity._context.getResources()
									.getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
				}
				// Both refresh indicators are completed on success and failure alike, so whichever
				// pull started the request stops spinning.
				mPrlTaPhotos.onHeaderRefreshComplete();
				mPrlTaPhotos.onFooterRefreshComplete();
				break;
			/* 获取Ta的来访者 */
			case 502:
				InfoStageSpaceVisitors visitors = (InfoStageSpaceVisitors) msg.obj;
				if (visitors.getCode().equals("A00006")) {
					List<InfoStageSpaceVisitorsItem> visitorsItemList = visitors
							.getList();

					// Visitors page the same way as the album, except that the footer is never
					// hidden here.
					if (visitorsCurPage == 0
							&& visitorsList.size() > 0) {
						visitorsList.clear();
						visitorsCount = 0;
					}
					if (visitorsItemList != null && visitorsItemList.size() > 0) {
						visitorsCount += visitorsItemList.size();
						visitorsList.addAll(visitorsItemList);
					}

					visitorsCurPage++;
					adpStageSpaceVisitors.notifyDataSetChanged();

				} else {
					Toast.makeText(
							StageUserSpaceActivity._context,
							StageUserSpaceActivity._context.getResources()
									.getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
				}
				mPrlVisitors.onHeaderRefreshComplete();
				mPrlVisitors.onFooterRefreshComplete();
				break;
			/* 获取个人动态 */
			case 503:
				InfoStageSpacePersonalDynamic dynamic = (InfoStageSpacePersonalDynamic) msg.obj;
				if (dynamic.getCode().equals("A00006")) {
					List<InfoStageSpacePersonalDynamicItem> itemlList = dynamic
							.getList();

					if (dynamicCurPage == 0
							&& personalDynamicList.size() > 0) {
						personalDynamicList.clear();
						dynamicCount = 0;
					}
					if (itemlList != null && itemlList.size() > 0) {
						dynamicCount += itemlList.size();
						personalDynamicList.addAll(itemlList);
					}

					dynamicCurPage++;
					adpStageSpacePersonalDynamic.notifyDataSetChanged();
				} else {
					Toast.makeText(
							StageUserSpaceActivity._context,
							StageUserSpaceActivity._context.getResources()
									.getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
				}
				mPrlPersonaldynamic.onHeaderRefreshComplete();
				mPrlPersonaldynamic.onFooterRefreshComplete();
				break;
			/* 点赞 */
			case 504:
				// The reply is a Map whose "code" entry must be present, since equals is called on
				// it; "num" supplies the new like count.
				Map praise = (Map) msg.obj;
				String praiseCode = (String) praise.get("code");
				if (praiseCode.equals("A00006")) {
					String string = getResources().getString(
							R.string.already_like_ta);
					mTvLikeNum.setText(String.format(string, praise.get("num")));
				}
				break;
			/* 关注 */
			case 506:
				// Success switches the text and state to followed; otherwise the reply's own "msg"
				// text is shown.
				Map attention = (Map) msg.obj;
				String attentionCode = (String) attention.get("code");
				if (attentionCode.equals("A00006")) {
					String string = getResources().getString(
							R.string.already_attention_ta);
					mTvAttention
							.setText(String.format(string, attention.get("num")));
					mIfAttention = StageUserSpaceActivity.AL_ATTENTION;
				} else {
					Toast.makeText(StageUserSpaceActivity._context,
							(CharSequence) (attention.get("msg")),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// These codes all show the same generic failure toast and change no state.
			case 508:
				Toast.makeText(StageUserSpaceActivity._context, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 509:
				Toast.makeText(StageUserSpaceActivity._context, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 605:
				Toast.makeText(StageUserSpaceActivity._context, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 606:
				Toast.makeText(StageUserSpaceActivity._context, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 607:
				Toast.makeText(StageUserSpaceActivity._context, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 611:
				Toast.makeText(StageUserSpaceActivity._context, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			/* 重新加载个人动态 */
			case 644:
				// Cases 644 and 646 do the same work: clear the dynamics, reset paging and
				// re-request from offset 0, showing the dialog again because the top of the
				// handler closed it; a non-matching code is ignored.
				Map personalDynamicMap = (Map) msg.obj;
				String code = (String) personalDynamicMap.get("code");
				if (code.equals("A00006")) {
					if (_dialog == null) {
						_dialog = new ProgressDialog(StageUserSpaceActivity._context);
					}
					_dialog.setCancelable(true);
					_dialog.setMessage(getString(R.string.dialog_loding_data));
					_dialog.show();
					System.out.println("日志************************************");
					personalDynamicList.clear();
					dynamicCount = 0;
					dynamicCurPage = 0;
					TaskManager.getStageUserSpacePersonalDynamic(mHandler,
							dynamicCount);
				}
				break;
			case 645:
				Toast.makeText(StageUserSpaceActivity._context, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			/* 重新加载个人动态 */
			case 646:
				Map uploadAlbumMap = (Map) msg.obj;
				String uploadAlbumCode = (String) uploadAlbumMap.get("code");
				if (uploadAlbumCode.equals("A00006")) {
					if (_dialog == null) {
						_dialog = new ProgressDialog(StageUserSpaceActivity._context);
					}
					_dialog.setCancelable(true);
					_dialog.setMessage(getString(R.string.dialog_loding_data));
					_dialog.show();
					System.out.println("相册************************************");
					personalDynamicList.clear();
					dynamicCount = 0;
					dynamicCurPage = 0;
					TaskManager.getStageUserSpacePersonalDynamic(mHandler,
							dynamicCount);
				}
				break;
			case 647:
				Toast.makeText(StageUserSpaceActivity._context, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			/* 取消关注 */
			case 648:
				// Mirror of case 506: success switches the text and state to not followed;
				// otherwise the reply's "msg" is shown.
				Map cannelAttention = (Map) msg.obj;
				String cannelAttentionCode = (String) cannelAttention
						.get("code");
				if (cannelAttentionCode.equals("A00006")) {
					String string = getResources().getString(
							R.string.attention_ta);
					mTvAttention.setText(String.format(string,
							cannelAttention.get("num")));
					mIfAttention = StageUserSpaceActivity.NOT_ATTENTION;
				} else {
					Toast.makeText(StageUserSpaceActivity._context,
							(CharSequence) (cannelAttention.get("msg")),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 649:
				Toast.makeText(StageUserSpaceActivity._context, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void clear() {

	}

	/**
	 * Back is consumed for both down and up so the superclass never sees it; goBack runs only on
	 * the down event, so one press closes the screen once.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean tag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			tag = true;
		} else {
			tag = super.dispatchKeyEvent(event);
		}
		return tag;
	}

	/**
	 * Detects horizontal swipes before child views see them, and moves one tab per swipe.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts as a non-swipe; only the up event can set isMove.
			isMove = false;
			lastX = event.getX();
			lastY = event.getY();
			LogUtil.log(TAG, "lastX: " + lastX);
			break;
		case MotionEvent.ACTION_UP:
			newX = event.getX();
			newY = event.getY();
			LogUtil.log(TAG, "newX: " + newX);
			// Example: down at (300, 400), up at (150, 420): dx is -150, which reaches 120 and
			// beats the vertical 20, so it is a swipe with isLeft true and the album tab moves to
			// dynamics.
			if (Math.abs(newX - lastX) >= MIN_DIST
					&& Math.abs(newX - lastX) > Math.abs(newY - lastY)) {
				isMove = true;
				if ((newX - lastX) > 0) {
					isLeft = false;
				} else {
					isLeft = true;
				}
			}
			LogUtil.log(TAG, "newX - lastX: " + (newX - lastX));
			// A swipe's up event is consumed and not passed on, so it does not also click a child;
			// swipes stop at the end tabs without wrapping.
			if (isMove) {
				switch (mIndexChecked) {
				case STA_TAPHOTO:
					if (isLeft) {
						showPersonalDynamicView();
					}
					break;
				case STA_PERSONAL:
					if (isLeft) {
						showVisitorsView();
					} else {
						showTaPhotosView();
					}
					break;
				case STA_VISITORS:
					if (!isLeft) {
						showPersonalDynamicView();
					}
					break;
				}
				return true;
			}
			break;
		}
		// Other events, including the up event of a short drag, pass through normally, so taps
		// still reach child views.
		ret = super.dispatchTouchEvent(event);
		return ret;
	}

	@Override
	public void goBack() {
		// clear is empty in this class, so going back only finishes the activity.
		clear();
		finish();
	}

	/**
	 * Slides the red indicator between tab slots; e.g. a 720-pixel screen gives mTabWidth 240, and
	 * moving from slot 0 to slot 2 animates x from 0 to 480.
	 */
	private void imageTranslate(int from, int to) {
		TranslateAnimation translate = new TranslateAnimation(from * mTabWidth,
				to * mTabWidth, 0, 0);
		translate.setDuration(1000);
		// fillAfter keeps the indicator at the target slot after the one-second animation; the
		// next call starts from the slot it is given.
		translate.setFillAfter(true);
		translate.setFillBefore(true);
		mImage.startAnimation(translate);
	}

	/**
	 * Loads a round image into iv, keyed by the URL without its query; url must be non-null
	 * because indexOf is called on it first.
	 */
	public static void initBitmap(String url, final ImageView iv, Context context) {
		// Example: "a/b.jpg?v=2" becomes "a/b.jpg"; a URL that starts with "?" becomes empty and
		// only the placeholder is shown.
		int temp = url.indexOf("?");
		if (temp >= 0) {
			url = url.substring(0, temp);
		}

		// The placeholder is decoded from the resources of the static _context, not from the
		// context argument.
		iv.setImageBitmap(UtilImage.toRoundBitmap(BitmapFactory.decodeResource(
				_context.getResources(), R.drawable.stage_ranking_default_img_small)));
		if (!StringUtil.isEmpty(url)) {
			// The tag records which URL this view is waiting for, so a late callback for an
			// earlier URL is ignored.
			iv.setTag(url);
			// Only the space owner's avatar is kept for the avatar screen; photos load through
			// here too.
			final boolean isAvatar = avatarUrl != null && avatarUrl.startsWith(url);
			// Everything after the last "/" is used as the cache name, so "a/b.jpg" is looked up
			// as "b.jpg" in "stage/".
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			Bitmap bmp = ImageUtil.getBitmap(fileName, "stage/");
			if (bmp == null) {

				ImageUtil.getBitmap(url, "stage/",
						new ImageUtil.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bitmap, String url1) {
								// Applies the bitmap only if the view still waits for this URL; a
								// null bitmap leaves the placeholder in place.
								if (((String) iv.getTag()).equals(url1)) {
									if (bitmap != null) {
										if (isAvatar)
											mBtpAvater = bitmap;
										iv.setImageBitmap(UtilImage
												.toRoundBitmap(bitmap));
									}
								}
							}
						});
			} else {
				if (isAvatar)
					mBtpAvater = bmp;
				iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
			}
		}
	}

	/**
	 * Wires the menu, the item clicks and the pull-to-refresh handlers of all three tabs; it needs
	 * the views and lists from initComponent and initVars.
	 */
	private void initListener() {
		mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mMenuPopupWindow.dismiss();
				if (position == 0) {
					// Guests get a toast instead of the follow list; the message-board entry below
					// has no such check.
					if (Constant.isGuest) {
						Toast.makeText(_context, R.string.msg_guest,
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(_context,
								StageUserSpaceMyAttention.class);
						// sid is null until the personal data reply has succeeded.
						intent.putExtra("space_user_id", sid);
						_context.startActivity(intent);
						StageUserSpaceActivity.this.overridePendingTransition(
								R.anim.roll_up, R.anim.roll);
					}
				} else {
					Intent intent = new Intent(_context,
							StageUserSpaceLeaveMessage.class);
					intent.putExtra("space_user_id", sid);
					_context.startActivity(intent);
				}
			}
		});

		// Ta的相册
		mGvTaphotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(_context,
						StageUserSpaceTaPhotoDetailActivity.class);
				// Passes the tapped photo's IDs, path and upload time formatted by UtilSina.
				intent.putExtra("aid", taPhotoList.get(position).getAid());
				intent.putExtra("pid", taPhotoList.get(position).getPid());
				intent.putExtra("taPhotoUrl", taPhotoList.get(position)
						.getPhoto_path());
				intent.putExtra("release_time", UtilSina
						.getStandardDate(taPhotoList.get(position)
								.getUpload_dt()));
				_context.startActivity(intent);
			}
		});
		mPrlTaPhotos
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull empties the list at once and resets count and page, so the
						// reply replaces rather than appends.
						taPhotoList.clear();
						adpStageSpaceTaPhotos.notifyDataSetChanged();
						photosCount = 0;
						photosCurPage = 0;
						TaskManager.getStageUserSpaceTaPhotos(mHandler,
								photosCount);
					}
				});
		mPrlTaPhotos
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// A footer pull asks from the current count, e.g. offset 20 after one full
						// page.
						TaskManager.getStageUserSpaceTaPhotos(mHandler,
								photosCount);
					}
				});

		// Ta的动态
		mPrlPersonaldynamic
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						personalDynamicList.clear();
						adpStageSpacePersonalDynamic.notifyDataSetChanged();
						dynamicCount = 0;
						dynamicCurPage = 0;
						TaskManager.getStageUserSpacePersonalDynamic(mHandler,
								dynamicCount);
					}
				});

		mPrlPersonaldynamic
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						TaskManager.getStageUserSpacePersonalDynamic(mHandler,
								dynamicCount);
					}
				});

		// TA的来访者
		mGvVisitors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the visitor's own space, or shows a toast if they have none.
				InfoStageSpaceVisitorsItem item = visitorsList.get(position);
				ifIntentSpace(item);
			}
		});

		mPrlVisitors
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						visitorsList.clear();
						adpStageSpaceVisitors.notifyDataSetChanged();
						visitorsCount = 0;
						visitorsCurPage = 0;
						TaskManager.getStageUserSpaceVisitors(mHandler,
								visitorsCount);
					}
				});

		mPrlVisitors
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						TaskManager.getStageUserSpaceVisitors(mHandler,
								visitorsCount);
					}
				});
	}

	/**
	 * Toggles the menu below the right title button, resetting the adapter on each call.
	 */
	private void initMorePopupWindow() {
		MenuPopAdapter menuAdapter = new MenuPopAdapter(_context,
				mPopupWindowItems);
		mMenuListView.setAdapter(menuAdapter);
		// initComponent already creates the window, so this branch only builds one if it is
		// missing.
		if (mMenuPopupWindow == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			// Half the screen width wide, and focusable so a tap outside can dismiss it.
			mMenuPopupWindow = new PopupWindow(mMenuView, width / 2,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mMenuPopupWindow.setAnimationStyle(R.style.ModePopupAnimation);
		}

		if (mMenuPopupWindow.isShowing()) {
			mMenuPopupWindow.dismiss();
		} else {
			mMenuPopupWindow.showAsDropDown(mBtnRight, 0, 0);
		}
	}

	/**
	 * Switches to the dynamics tab; the guard makes a repeat tap or swipe a no-op.
	 */
	private void showPersonalDynamicView() {
		if (mIndexChecked != STA_PERSONAL) {
			mPrlTaPhotos.setVisibility(View.GONE);
			mPrlPersonaldynamic.setVisibility(View.VISIBLE);
			mPrlVisitors.setVisibility(View.GONE);
			// Coming from the album the panels slide right to left, and from visitors left to
			// right.
			if (mIndexChecked == STA_TAPHOTO) {
				mPrlPersonaldynamic.startAnimation(AnimationUtils.loadAnimation(
						_context, R.anim.in_r2l));
				mPrlTaPhotos.startAnimation(AnimationUtils.loadAnimation(_context,
						R.anim.out_r2l));
			} else {
				mPrlPersonaldynamic.startAnimation(AnimationUtils.loadAnimation(
						_context, R.anim.in_l2r));
				mPrlVisitors.startAnimation(AnimationUtils.loadAnimation(_context,
						R.anim.out_l2r));
			}
			// Moves the indicator from the old slot to slot 1 before mIndexChecked is updated,
			// since the old value gives the start slot.
			imageTranslate(mIndexChecked - 1, STA_PERSONAL - 1);
			mIndexChecked = STA_PERSONAL;
			mBtTaPhotos.setTextColor(getResources().getColor(R.color.maintab_tool));
			mBtPersonaldynamic.setTextColor(getResources()
					.getColor(R.color.tab_blue));
			mBtVisitors
					.setTextColor(getResources().getColor(R.color.maintab_tool));
			// loadData shows the dialog and fetches only if this tab's list is empty.
			loadData();
		}
	}

	/**
	 * Switches to the album tab; entries always come from the right-hand tabs, so every animation
	 * here runs left to right.
	 */
	private void showTaPhotosView() {
		if (mIndexChecked != STA_TAPHOTO) {
			mPrlTaPhotos.setVisibility(View.VISIBLE);
			mPrlPersonaldynamic.setVisibility(View.GONE);
			mPrlVisitors.setVisibility(View.GONE);

			mPrlTaPhotos.startAnimation(AnimationUtils.loadAnimation(_context,
					R.anim.in_l2r));

			if (mIndexChecked == STA_PERSONAL) {
				mPrlPersonaldynamic.startAnimation(AnimationUtils.loadAnimation(
						_context, R.anim.out_l2r));
			} else {
				mPrlVisitors.startAnimation(AnimationUtils.loadAnimation(_context,
						R.anim.out_l2r));
			}

			imageTranslate(mIndexChecked - 1, STA_TAPHOTO - 1);

			mIndexChecked = STA_TAPHOTO;
			mBtTaPhotos.setTextColor(getResources().getColor(R.color.tab_blue));
			mBtPersonaldynamic.setTextColor(getResources().getColor(
					R.color.maintab_tool));
			mBtVisitors
					.setTextColor(getResources().getColor(R.color.maintab_tool));
			loadData();
		}
	}

	/**
	 * Switches to the visitors tab; entries always come from the left, so every animation here
	 * runs right to left.
	 */
	private void showVisitorsView() {
		if (mIndexChecked != STA_VISITORS) {
			mPrlTaPhotos.setVisibility(View.GONE);
			mPrlPersonaldynamic.setVisibility(View.GONE);
			mPrlVisitors.setVisibility(View.VISIBLE);

			mPrlVisitors.startAnimation(AnimationUtils.loadAnimation(_context,
					R.anim.in_r2l));

			if (mIndexChecked == STA_TAPHOTO) {
				mPrlTaPhotos.startAnimation(AnimationUtils.loadAnimation(_context,
						R.anim.out_r2l));
			} else {

				mPrlPersonaldynamic.startAnimation(AnimationUtils.loadAnimation(
						_context, R.anim.out_r2l));
			}

			imageTranslate(mIndexChecked - 1, STA_VISITORS - 1);
			mIndexChecked = STA_VISITORS;
			mBtTaPhotos.setTextColor(getResources().getColor(R.color.maintab_tool));
			mBtPersonaldynamic.setTextColor(getResources().getColor(
					R.color.maintab_tool));
			mBtVisitors
					.setTextColor(getResources().getColor(R.color.tab_blue));
			loadData();
		}
	}

	/**
	 * Opens a new instance of this screen for the visitor, which resets the static owner ID,
	 * context and avatar that onResume later restores.
	 */
	public void ifIntentSpace(InfoStageSpaceVisitorsItem item) {
		if (UtilSina.isOpenSpace(item.getIsspace())) {
			Intent intent = new Intent(_context, StageUserSpaceActivity.class);
			intent.putExtra("userID", item.getUid());
			_context.startActivity(intent);
		} else {
			Toast.makeText(_context, "未开通空间", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the menu window, looks up views, binds the adapters and shows the dialog while the
	 * personal data request runs.
	 */
	@Override
	public void initComponent() {
		mMenuView = LayoutInflater.from(_context).inflate(
				R.layout.stage_popupwindow, null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		mMenuPopupWindow = new PopupWindow(mMenuView, width / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mMenuPopupWindow.setAnimationStyle(R.style.ModePopupAnimation);
		mMenuListView = (ListView) mMenuView
				.findViewById(R.id.home_popupwindow_display);

		mLlIncludeTitle = (LinearLayout) findViewById(R.id.stage_space_head_title);
		mLlTitle = (LinearLayout) mLlIncludeTitle
				.findViewById(R.id.frame_title_lin);

		mImgLeft = (Button) mLlIncludeTitle
				.findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mBtnRight = (Button) mLlIncludeTitle
				.findViewById(R.id.frame_title_img_right);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setBackgroundResource(R.drawable.stage_space_more);
		mTxtTitleBig = (TextView) mLlIncludeTitle
				.findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.space_prohibited_message);
		mTxtTitleSmall = (TextView) mLlIncludeTitle
				.findViewById(R.id.frame_title_txt_small);

		mTvStageRoomID = (TextView) findViewById(R.id.tv_stage_user_head_room_id);

		mTvStageProfessionalID = (TextView) findViewById(R.id.tv_stage_user_professional_id);

		mTvStagePersonalDynamic = (TextView) findViewById(R.id.tv_stage_user_personal_dynamic);

		mIvStageUserAvater = (ImageView) findViewById(R.id.iv_stage_user_head_avatar);
		mIvStageUserAvater.setOnClickListener(this);
		mIvStageUserAvaterGrass = (ImageView) findViewById(R.id.iv_stage_user_head_avatar_grass);

		// Ta的相册
		mPrlTaPhotos = (PullToRefreshView) findViewById(R.id.pfv_stage_user_ta_photo);

		mBtTaPhotos = (Button) findViewById(R.id.rb_stage_user_ta_photo);

		mBtTaPhotos.setOnClickListener(this);

		mGvTaphotos = (GridView) findViewById(R.id.gdv_stage_user_ta_photo);

		// Adapters hold the lists created in initVars; handler code mutates those same lists and
		// calls notifyDataSetChanged.
		adpStageSpaceTaPhotos = new AdpStageSpaceTaPhotos(_context,taPhotoList);

		mGvTaphotos.setAdapter(adpStageSpaceTaPhotos);

		// Ta的动态
		mPrlPersonaldynamic = (PullToRefreshView) findViewById(R.id.pfv_stage_user_personal_dynamic);

		mBtPersonaldynamic = (Button) findViewById(R.id.rb_stage_user_personal_dynamic);

		mBtPersonaldynamic.setOnClickListener(this);

		mLvStagePersonalDynamic = (ListView) findViewById(R.id.lv_stage_user_personal_dynamic);

		// The dynamics adapter gets mHandler too, so its messages also reach handleMessage.
		adpStageSpacePersonalDynamic = new AdpStageSpacePersonalDynamic(_context,personalDynamicList,mHandler);

		mLvStagePersonalDynamic.setAdapter(adpStageSpacePersonalDynamic);

		// TA来访客
		mPrlVisitors = (PullToRefreshView) findViewById(R.id.pfv_stage_user_visitors);

		mBtVisitors = (Button) findViewById(R.id.rb_stage_user_visitors);

		mBtVisitors.setOnClickListener(this);

		mGvVisitors = (GridView) findViewById(R.id.gdv_stage_user_visitors);

		adpStageSpaceVisitors = new AdpStageSpaceVisitors(_context, visitorsList);

		mGvVisitors.setAdapter(adpStageSpaceVisitors);

		// The album tab is selected first, matching the indicator's start position at slot 0.
		mIndexChecked = STA_TAPHOTO;

		RelativeLayout mRlTab = (RelativeLayout) findViewById(R.id.rl_stage_user_tab);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Left margin is one eighth of a tab slot, e.g. 30 pixels when mTabWidth is 240.
		lp.setMargins(mTabWidth / 8, 0, 0, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mImage = new ImageView(_context);
		mImage.setImageResource(R.drawable.frame_middle_img_red);

		mRlTab.addView(mImage, lp);

		mIvSendRose = (ImageView) findViewById(R.id.iv_stage_space_bottom_sent_rose);
		mIvSendRose.setOnClickListener(this);

		mLlAttention = (LinearLayout) findViewById(R.id.ll_stage_space_bottom_attention);
		mLlAttention.setOnClickListener(this);
		mTvAttention = (TextView) findViewById(R.id.tv_stage_space_bottom_attention);
		mIvAttention = (ImageView) findViewById(R.id.iv_stage_space_bottom_attention);

		mLlLike = (LinearLayout) findViewById(R.id.ll_stage_space_bottom_like);
		mLlLike.setOnClickListener(this);
		mTvLikeNum = (TextView) findViewById(R.id.tv_stage_space_bottom_like_num);
		mIvLike = (ImageView) findViewById(R.id.iv_stage_space_bottom_like);

		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		// The personal data request; its reply fills the header, sid and follow and like state.
		TaskManager.getStageUserSpacePersionalData(mHandler);
	}

	/**
	 * Must run before initComponent: it sets the lists, tab width and animations that the views
	 * and adapters use.
	 */
	@Override
	public void initVars() {
		// The static context now points to this instance, for every method that uses _context.
		_context = this;
		spaceMasterID = this.getIntent().getStringExtra("userID");

		mTabWidth = UtilManager.getInstance()._utilPhone.getScreenWidth() / 3;
		// Placeholder data so the like check has an object to read before the real reply arrives.
		personalData = new InfoStageSpacePersonalData();
		mSpacePersonalData = personalData;
		taPhotoList = new ArrayList<InfoStageSpaceTaPhotoItem>();
		personalDynamicList = new ArrayList<InfoStageSpacePersonalDynamicItem>();
		visitorsList = new ArrayList<InfoStageSpaceVisitorsItem>();

		alreadOperatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.stage_rotate_alread_attention);
		LinearInterpolator interpolator = new LinearInterpolator();
		alreadOperatingAnim.setInterpolator(interpolator);
		notOperatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.stage_rotate_not_attention);
		LinearInterpolator interpolator1 = new LinearInterpolator();
		notOperatingAnim.setInterpolator(interpolator1);
	}

	/**
	 * Shows the dialog, then either fetches the selected tab's first page or closes the dialog
	 * again.
	 */
	@Override
	public void loadData() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();

		switch (mIndexChecked) {
		// Ta的动态
		case STA_PERSONAL:
			// Offline, the dynamics tab shows the no-network layout and makes no request.
			if (!Constant.isNetConnect) { // 无网络
				mLvStagePersonalDynamic.setVisibility(View.GONE);
				findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
			} else { // 有网络
				mPrlTaPhotos.setVisibility(View.GONE);
				mPrlPersonaldynamic.setVisibility(View.VISIBLE);
				mPrlVisitors.setVisibility(View.GONE);
				// Only an empty list triggers a request, so returning to a loaded tab just closes
				// the dialog.
				if (personalDynamicList.size() <= 0) {
					TaskManager.getStageUserSpacePersonalDynamic(mHandler,
							dynamicCount);
				} else {
					_dialog.dismiss();
				}
			}
			break;
		// Ta的相册
		case STA_TAPHOTO:
			// Unlike the other tabs, the album tab closes the dialog when offline but still goes
			// on to its visibility and request steps.
			if (!Constant.isNetConnect) { // 无网络
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
			}
			mPrlTaPhotos.setVisibility(View.VISIBLE);
			mPrlPersonaldynamic.setVisibility(View.GONE);
			mPrlVisitors.setVisibility(View.GONE);
			if (taPhotoList.size() <= 0) {
				TaskManager.getStageUserSpaceTaPhotos(mHandler, photosCount);
			} else {
				_dialog.dismiss();
			}
			break;
		// ta的来访者
		case STA_VISITORS:
			// Offline handling for visitors hides the dynamics list view and shows the no-network
			// layout.
			if (!Constant.isNetConnect) { // 无网络
				mLvStagePersonalDynamic.setVisibility(View.GONE);
				findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
			} else {// 有网络
				mPrlTaPhotos.setVisibility(View.GONE);
				mPrlPersonaldynamic.setVisibility(View.GONE);
				mPrlVisitors.setVisibility(View.VISIBLE);
				if (visitorsList.size() <= 0) {
					TaskManager.getStageUserSpaceVisitors(mHandler,
							visitorsCount);
				} else {
					_dialog.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:

			goBack();
			break;
		case R.id.frame_title_img_right:

			initMorePopupWindow();
			break;
		case R.id.iv_stage_user_head_avatar:
			Intent intent = new Intent(_context,
					StageUserSpaceAvaterActivity.class);
			// The avatar bitmap is sent only once one has been loaded; otherwise the screen starts
			// without it.
			if (mBtpAvater != null) {
				intent.putExtra("btpAvater", mBtpAvater);
			}
			_context.startActivity(intent);
			break;
		case R.id.ll_stage_space_bottom_attention:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
			} else {
				// The icon animation plays before the request, and the text changes only when the
				// reply arrives.
				if (mIfAttention == StageUserSpaceActivity.NOT_ATTENTION) {

					if (notOperatingAnim != null) {
						mIvAttention.startAnimation(notOperatingAnim);
					}
					// 关注
					TaskManager.getStageUserSpaceAttention(mHandler);
				} else {

					if (alreadOperatingAnim != null) {
						mIvAttention.startAnimation(alreadOperatingAnim);
					}
					// 取消关注
					TaskManager.getStageUserSpaceCannelAttention(mHandler);

				}
			}
			break;
		case R.id.ll_stage_space_bottom_like:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Reads the praise flag of the last personal data; "0" allows a like request, any
				// other value disables the button.
				if (mSpacePersonalData.getIspraised().equals("0")) {
					Animation animation = UgcAnimations
							.clickAnimation(500L);
					animation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(
										Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
								}
							});
					mIvLike.startAnimation(animation);
					TaskManager.getStageUserSpacePraise(mHandler);
				} else {
					mLlLike.setClickable(false);
					Toast.makeText(_context, "已喜欢"
							, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.iv_stage_space_bottom_sent_rose:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent startMyRose = new Intent(_context,
						StageUserSpaceMyRose.class);
				// Like the menu entries, this passes sid, which is null before the personal data
				// reply succeeds.
				startMyRose.putExtra("space_user_id", sid);
				_context.startActivity(startMyRose);
			}
			break;
		// Ta的相册
		case R.id.rb_stage_user_ta_photo:
			showTaPhotosView();
			break;
		// Ta的动态
		case R.id.rb_stage_user_personal_dynamic:
			showPersonalDynamicView();
			break;
		// TA来访客
		case R.id.rb_stage_user_visitors:
			showVisitorsView();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initVars, initComponent and initListener must run in this order, since each uses what
		// the previous one set up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_sapce_head);
		initVars();
		initComponent();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read because another instance opened from a visitor may have overwritten the static
		// owner ID.
		spaceMasterID = getIntent().getStringExtra("userID");
		// Example: after visiting a visitor's space, avatarUrl holds their URL; this instance
		// restores its own, clears the shared bitmap and reloads the avatar.
		if (mSpaceAvatarUrl != null && !mSpaceAvatarUrl.equals(avatarUrl)) {
			avatarUrl = mSpaceAvatarUrl;
			mBtpAvater = null;
			initBitmap(mSpaceAvatarUrl, mIvStageUserAvater, _context);
		}
		// Runs on every resume, including the first right after onCreate, which is when the album
		// tab's first page is requested.
		loadData();
	}

}
