/*
 * Shows one photo from a user's space with its comment list, praise count and a message box, and
 * sends comments, replies, deletions and praises for it. onCreate runs initVars, initComponent and
 * loadData in that order, and loadData starts both the scaled image load and the first page
 * request. Every TaskManager request reports back through mHandler, which dismisses the shared
 * progress dialog, then updates the counts or the paged list, or resets paging and asks again for
 * the first page. A tap on a list row stores the row in photoDetailItem, and the reply/delete bar
 * and the reply send path then read that stored row. photoDetailCount is the paging offset passed
 * to each request, and photoDetailCurPage tells the handler whether a response replaces the list
 * or adds to it.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sina.show.info.InfoStageSpacePhotoDetail;
import com.sina.show.info.InfoStageSpacePhotoDetailItem;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpStageSpaceTaPhotoDetails;
import com.sina.show.ktv.activity.custom.MyPullListView;
import com.sina.show.ktv.activity.custom.PullToRefreshView;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StageUserSpaceTaPhotoDetailActivity extends BaseActivity
		implements MyPullListView.IXListViewListener, View.OnClickListener,
		AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = StageUserSpaceActivity.class
			.getSimpleName();
	private Context _context;
	private ProgressDialog _dialog;
	private LinearLayout mLlTitle;
	private Button mImgLeft;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mBtnRight;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private ImageView mIvPhoto;
	private View mHeadView;
	private LinearLayout mLlCommentCount;
	private TextView mTvCommentCount;
	private LinearLayout mLlPraiseCount;
	private TextView mTvPraiseCount;
	private ListView mLvPhotoDetail;
	private ImageView mIvCouch; // 留言图标
	private ImageView mIvPraiseCount;// 点赞
	private LinearLayout mLlStageInputBox;// 输入箱子
	private EditText mEtInput; // 回复输入框
	private Button mBtSend;// 输入箱发送按钮
	private LinearLayout mLlStageReply;// 回复或者删除condition

	private Button mBtStageReply;
	private Button mBtStageCannel;
	/**
	 * Picks the path taken by the send button. The reply button sets STA_REPLY, and the couch icon
	 * or the comment counter sets STA_LEAVE. initVars starts it at 2, which equals STA_LEAVE.
	 */
	private int mIndexChecked; // 1:回复 2:留言(默认)
	private AdpStageSpaceTaPhotoDetails _aAdpStageSpaceTaPhotoDetails;
	private List<InfoStageSpacePhotoDetailItem> photoDetailItemList;
	private TextView mTvDetailTime;
	/**
	 * Offset passed to each details request. It grows by the size of each non-empty page, so after
	 * a first page of 10 items the next request asks from offset 10.
	 */
	private int photoDetailCount = 0;
	/**
	 * Only compared with 0. While it is 0, an incoming page replaces the list instead of adding to
	 * it. It rises by one after each non-empty page.
	 */
	private int photoDetailCurPage = 0;

	private InfoStageSpacePhotoDetail photoDetails;
	/**
	 * Set only by onItemClick. The reply/delete button and the send path in reply mode both read
	 * it, so a row must have been tapped before either is used.
	 */
	private InfoStageSpacePhotoDetailItem photoDetailItem; // 回复和删除show详情信息

	private String aid; // 照片Id
	private String pid; // 相框Id
	private String photoUrl; // 相片链接
	private String release_time; // 发布时间
	private PullToRefreshView pullToRefreshView;

	private static final int STA_REPLY = 1;
	private static final int STA_LEAVE = 2;

	private Bitmap photoBitmap;

	/**
	 * Runs on the main thread. Every message first closes the progress dialog shown by the click
	 * handlers or getScaleBitmap, whatever its type.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (null != _dialog && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			// msg.obj is an InfoStageSpacePhotoDetail. Nothing on screen changes unless its code
			// equals "A00006".
			case 611:// 拿到照片详情数据
				photoDetails = (InfoStageSpacePhotoDetail) msg.obj;
				if (photoDetails.getCode().equals("A00006")) {
					// Counts are shown in parentheses, so a cnum of 5 shows as "(5)".
					mTvCommentCount.setText("(" + photoDetails.getCnum() + ")");
					mTvPraiseCount.setText("(" + photoDetails.getPnum() + ")");
					if (release_time != null) {
						mTvDetailTime.setText(release_time + "通过空间发表");
					}
					List<InfoStageSpacePhotoDetailItem> photoDetailList = photoDetails
							.getList();
					if (null != photoDetailList) {
						// A first-page response, after a header refresh or after a successful
						// post, throws away the rows already held so they are not listed twice.
						if (photoDetailCurPage == 0
								&& photoDetailItemList.size() > 0) {
							photoDetailItemList.clear();
							photoDetailCount = 0;
						}
						// Offset and page move on only for a non-empty list, so an empty page
						// leaves the next load-more request at the same offset.
						if (null != photoDetailList
								&& photoDetailList.size() > 0) {
							photoDetailCount = photoDetailCount
									+ photoDetailList.size();
							photoDetailItemList.addAll(photoDetailList);
							photoDetailCurPage++;
						}
						_aAdpStageSpaceTaPhotoDetails.notifyDataSetChanged();
						// The couch icon is hidden whenever the response carries a list, even an
						// empty one, and it is shown only when the list is null.
						mIvCouch.setVisibility(View.GONE);
					} else {
						if (photoDetailCurPage == 0
								&& photoDetailItemList.size() > 0) {
							photoDetailItemList.clear();
							photoDetailCount = 0;
						}
						_aAdpStageSpaceTaPhotoDetails.notifyDataSetChanged();
						mIvCouch.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 639:
				Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 646: {
				// msg.obj is a map with "code" and "num" keys. Both branches turn the praise icon
				// red. Only a matching code updates the count; any other code shows the
				// already-praised toast instead.
				@SuppressWarnings("unchecked")
				Map<String, String> praiseMap = (Map<String, String>) msg.obj;
				if (praiseMap.get("code").equals("A00006")) {
					mIvPraiseCount
							.setBackgroundResource(R.drawable.stage_space_praise_img_red);
					mTvPraiseCount.setText("(" + praiseMap.get("num") + ")");
				} else {
					mIvPraiseCount
							.setBackgroundResource(R.drawable.stage_space_praise_img_red);
					Toast.makeText(_context, "已赞过", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case 647:
				Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			// A matching code resets the offset and page to 0 and asks again for the first page,
			// which the 611 branch then uses to replace the list. The input is cleared whatever
			// the code.
			case 630: {
				@SuppressWarnings("unchecked")
				Map<String, String> praiseMap = (Map<String, String>) msg.obj;
				if (praiseMap.get("code").equals("A00006")) {
					photoDetailCount = 0;
					photoDetailCurPage = 0;
					TaskManager.getStageUserSpacePhotoDetails(mHandler,
							photoDetailCount, aid);
				}
				mEtInput.setText("");
			}
				break;
			// Handled the same way as 630: a matching code reloads from offset 0, and the input
			// text is always cleared.
			case 632: {
				@SuppressWarnings("unchecked")
				Map<String, String> praiseMap = (Map<String, String>) msg.obj;
				if (praiseMap.get("code").equals("A00006")) {
					photoDetailCount = 0;
					photoDetailCurPage = 0;
					TaskManager.getStageUserSpacePhotoDetails(mHandler,
							photoDetailCount, aid);
				}
				mEtInput.setText("");
			}
				break;
			// A matching code reloads from offset 0 as well, but this case leaves the input text
			// alone.
			case 638: {
				@SuppressWarnings("unchecked")
				Map<String, String> praiseMap = (Map<String, String>) msg.obj;
				if (praiseMap.get("code").equals("A00006")) {
					photoDetailCount = 0;
					photoDetailCurPage = 0;
					TaskManager.getStageUserSpacePhotoDetails(mHandler,
							photoDetailCount, aid);
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The back key is consumed on both ACTION_DOWN and ACTION_UP, so the superclass never sees it.
	 * Only ACTION_DOWN calls goBack, which keeps finish from being called twice.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int code = event.getKeyCode();
		boolean bHandled = false;
		if (code == KeyEvent.KEYCODE_BACK) {
			if (action == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			bHandled = true;
		} else {
			bHandled = super.dispatchKeyEvent(event);
		}

		return bHandled;
	}

	@Override
	public void clear() {
	}

	/**
	 * Runs clear before finishing, so anything added to clear runs on both the title close button
	 * and the back key.
	 */
	@Override
	public void goBack() {
		clear();
		this.finish();
	}

	/**
	 * Shows the progress dialog, then has the image loader fetch the URI and stretch the bitmap to
	 * fill mScreenWidth across and 500 pixels down, without keeping its aspect ratio.
	 */
	public void getScaleBitmap(String imageUri) {
		if (null == _dialog) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		imageLoader.loadImage(imageUri, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (null != loadedImage) {
					int width = loadedImage.getWidth();
					int height = loadedImage.getHeight();
					// 宽度铺满屏幕，高度固定为500
					float scale = (float) mScreenWidth / width;
					float heightScale = (float) 500 / height;
					Matrix m = new Matrix();

					m.postScale(scale, heightScale);
					Bitmap bitmap2 = Bitmap.createBitmap(loadedImage, 0, 0,
							width, height, m, true);

					mIvPhoto.setImageBitmap(bitmap2);
					// The dialog is closed here only when a bitmap arrived. The dialog is shared,
					// so a handler message can also close it.
					if (null != _dialog && _dialog.isShowing()) {
						_dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * The order matters. initVars creates _context and photoDetailItemList, which initComponent
	 * passes to the inflater and the adapter, and loadData needs imageLoader, aid and the views
	 * the handler writes to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stage_user_space_ta_photo_details);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initComponent() {
		mLlTitle = (LinearLayout) this.findViewById(R.id.frame_title_lin);
		mImgLeft = (Button) this.findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mBtnRight = (Button) this.findViewById(R.id.frame_title_img_right);
		mBtnRight.setVisibility(View.GONE);
		mBtnRight.setBackgroundResource(R.drawable.stage_space_more);
		mTxtTitleBig = (TextView) this.findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.details_with_picture);
		mTxtTitleSmall = (TextView) this
				.findViewById(R.id.frame_title_txt_small);

		// The input box and the reply/delete bar live in the activity layout. Click handlers
		// switch between them so that at most one is shown at a time.
		mLlStageInputBox = (LinearLayout) findViewById(R.id.ll_satge_space_leave_message_input_box);
		mBtSend = (Button) findViewById(R.id.bt_stage_space_ta_photo_detail_send);
		mBtSend.setOnClickListener(this);
		mEtInput = (EditText) findViewById(R.id.et_stage_space_ta_photo_detail_input);
		mLlStageReply = (LinearLayout) findViewById(R.id.ll_satge_space_leave_message_reply);
		mBtStageReply = (Button) findViewById(R.id.bt_satge_space_leave_message_reply);
		mBtStageReply.setOnClickListener(this);
		mBtStageCannel = (Button) findViewById(R.id.bt_satge_space_leave_message_cannel);
		mBtStageCannel.setOnClickListener(this);

		/** 头部 */
		mHeadView = LayoutInflater.from(_context).inflate(
				R.layout.stage_user_space_ta_photo_details_head, null);
		mIvPhoto = (ImageView) mHeadView
				.findViewById(R.id.iv_stage_ta_photo_details_img);
		mIvPhoto.setOnClickListener(this);
		mTvDetailTime = (TextView) mHeadView
				.findViewById(R.id.tv_stage_ta_photo_details_time);
		mLlCommentCount = (LinearLayout) mHeadView
				.findViewById(R.id.ll_stage_ta_photo_details_comment_count);
		mTvCommentCount = (TextView) mHeadView
				.findViewById(R.id.tv_stage_ta_photo_details_comment_count);
		mLlCommentCount.setOnClickListener(this);

		mLlPraiseCount = (LinearLayout) mHeadView
				.findViewById(R.id.ll_stage_ta_photo_details_like_count);
		mTvPraiseCount = (TextView) mHeadView
				.findViewById(R.id.tv_stage_ta_photo_details_like_count);
		mIvPraiseCount = (ImageView) mHeadView
				.findViewById(R.id.iv_stage_ta_photo_details_like_count);
		mLlPraiseCount.setOnClickListener(this);
		// 留言
		mIvCouch = (ImageView) this
				.findViewById(R.id.iv_stage_user_ta_photo_detail_couch);
		mIvCouch.setOnClickListener(this);
		// list
		_aAdpStageSpaceTaPhotoDetails = new AdpStageSpaceTaPhotoDetails(
				_context, photoDetailItemList);

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pfv_stage_user_ta_photo_detail_list);
		mLvPhotoDetail = (ListView) findViewById(R.id.lv_stage_user_ta_photo_detail_list);
		// The header holds the photo, time and counters. It is added as not selectable, but it
		// still takes list position 0, which is why onItemClick subtracts one.
		mLvPhotoDetail.addHeaderView(mHeadView, null, false);
		mLvPhotoDetail.setAdapter(_aAdpStageSpaceTaPhotoDetails);
		mLvPhotoDetail.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void initVars() {
		_context = this;
		mIndexChecked = 2;
		// aid identifies the photo in every TaskManager call here. pid is only passed on when the
		// photo is tapped.
		aid = getIntent().getStringExtra("aid");
		pid = getIntent().getStringExtra("pid");
		photoUrl = getIntent().getStringExtra("taPhotoUrl");
		photoBitmap = getIntent().getParcelableExtra("taPhotoBit");
		release_time = getIntent().getStringExtra("release_time");
		System.out.println("intent传递============" + aid + "//////" + pid
				+ "///////" + photoUrl + "///////" + release_time + "////////");
		photoDetailItemList = new ArrayList<InfoStageSpacePhotoDetailItem>();

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void loadData() {
		// The image load and the first details request, at offset 0, both start here, and each can
		// close the shared dialog when it finishes.
		getScaleBitmap(photoUrl);
		TaskManager.getStageUserSpacePhotoDetails(mHandler, photoDetailCount,
				aid);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:// 关闭
			goBack();
			break;
		// Uses the same test as onItemClick, so the action matches the button's label. If the
		// stored row is a top-level message (reply_uid "0") written by the local user, or a reply
		// whose reply_uid is the local user, the row is deleted. Otherwise the input opens in
		// reply mode, with the other person's nick as hint.
		case R.id.bt_satge_space_leave_message_reply:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Local user ids are turned into strings by adding "" so they can be compared with the
			// string ids on the row.
			if (photoDetailItem.getReply_uid().equals("0")) {
				if (photoDetailItem.getUser_id().equals(
						AppKernelManager.localUserInfo.getAiUserId() + "")) {
					if (null != photoDetailItem) {
						if (null == _dialog) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
						TaskManager.getStageUserSpaceDelPhotoMessage(mHandler,
								photoDetailItem.getCid());
						mLlStageReply.setVisibility(View.GONE);
					}

				} else {
					mLlStageReply.setVisibility(View.GONE);
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtInput.setFocusable(true);
					mEtInput.setFocusableInTouchMode(true);
					mEtInput.requestFocus();
					InputMethodManager imm = (InputMethodManager) mEtInput
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEtInput, 0);
					mIndexChecked = STA_REPLY;
					mEtInput.setHint(photoDetailItem.getUser_nick());
				}
			} else {
				if (photoDetailItem.getReply_uid().equals(
						AppKernelManager.localUserInfo.getAiUserId() + "")) {
					if (null != photoDetailItem) {
						if (null == _dialog) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
						TaskManager.getStageUserSpaceDelPhotoMessage(mHandler,
								photoDetailItem.getCid());
						mLlStageReply.setVisibility(View.GONE);
					}

				} else {
					mLlStageReply.setVisibility(View.GONE);
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtInput.setFocusable(true);
					mEtInput.setFocusableInTouchMode(true);
					mEtInput.requestFocus();
					InputMethodManager imm = (InputMethodManager) mEtInput
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEtInput, 0);
					mIndexChecked = STA_REPLY;
					mEtInput.setHint(photoDetailItem.getReply_uid_nick());
				}
			}

			break;
		case R.id.bt_satge_space_leave_message_cannel:
			mLlStageReply.setVisibility(View.GONE);

			break;
		// 留言
		case R.id.bt_stage_space_ta_photo_detail_send:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// In reply mode the text goes to the author shown in the reply hint. In the default
			// mode it is posted as a new message on the photo. Empty text only shows a toast.
			if (mIndexChecked == STA_REPLY) {
				if (mEtInput.getText().toString() != null
						&& !mEtInput.getText().toString().equals("")) {
					if (null != photoDetailItem) {
						if (null == _dialog) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
						// The reply goes to user_id when the row is a top-level message, and to
						// reply_uid otherwise. This is the same person whose nick was put in the
						// hint.
						TaskManager.getStageUserSpaceSendPhotoMessageReply(
								mHandler, aid, photoDetailItem.getReply_uid()
										.equals("0") ? photoDetailItem
										.getUser_id() : photoDetailItem
										.getReply_uid(),
								mEtInput.getText().toString());
					}
				} else {
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				}

			} else {
				if (mEtInput.getText().toString() != null
						&& !mEtInput.getText().toString().equals("")) {
					if (null == _dialog) {
						_dialog = new ProgressDialog(_context);
					}
					_dialog.setCancelable(true);
					_dialog.setMessage(getString(R.string.dialog_loding_data));
					_dialog.show();
					TaskManager.getStageUserSpaceSendPhotoMessage(mHandler,
							aid, mEtInput.getText().toString());
				} else {
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.iv_stage_user_ta_photo_detail_couch:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Leaving a message is refused when the space being viewed belongs to the local user.
			// That is decided by StageUserSpaceActivity's static spaceMasterID.
			if (StageUserSpaceActivity.spaceMasterID
					.equals(AppKernelManager.localUserInfo.getAiUserId() + "")) {

				Toast.makeText(_context, "不能给自己留言", Toast.LENGTH_SHORT).show();
			} else {

				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mEtInput.setFocusable(true);
				mEtInput.setFocusableInTouchMode(true);
				mEtInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) mEtInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEtInput, 0);
				mEtInput.setFocusable(true);
				mIndexChecked = STA_LEAVE;
			}
			break;
		// Opens the list view of photos, passing pid and aid so it can start at this photo.
		case R.id.iv_stage_ta_photo_details_img: {
			Intent in_photo_detailList = new Intent(_context,
					StageUserSpacePhotoDetailListActivityTwo.class);
			in_photo_detailList.putExtra("currentPositionPid", pid);
			in_photo_detailList.putExtra("currentPositionAid", aid);
			_context.startActivity(in_photo_detailList);
		}
			break;
		// 评论
		case R.id.ll_stage_ta_photo_details_comment_count:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (StageUserSpaceActivity.spaceMasterID
					.equals(AppKernelManager.localUserInfo.getAiUserId() + "")) {

				Toast.makeText(_context, "不能给自己留言", Toast.LENGTH_SHORT).show();
			} else {
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mEtInput.setFocusable(true);
				mEtInput.setFocusableInTouchMode(true);
				mEtInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) mEtInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEtInput, 0);

				mIndexChecked = STA_LEAVE;
			}
			break;
		// 点赞
		case R.id.ll_stage_ta_photo_details_like_count:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// The dialog is shown before aid is checked. The praise request goes out only when aid
			// is non-null and non-empty.
			if (null == _dialog) {
				_dialog = new ProgressDialog(_context);
			}
			_dialog.setCancelable(true);
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();
			if (aid != null && !aid.equals("")) {
				TaskManager.getStageUserSpacePraiseOhPhtoto(mHandler, aid);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Does not send anything. It stores the tapped row, hides the input box, and shows the
	 * reply/delete bar labelled delete for the local user's own message or reply and labelled
	 * reply otherwise.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有头部，位置需减一
		photoDetailItem = photoDetailItemList.get(position - 1);
		System.out.println("照片评价列表position=================================="
				+ photoDetailItem.getUser_id());
		if (photoDetailItem.getReply_uid().equals("0")) {
			if (photoDetailItem.getUser_id().equals(
					AppKernelManager.localUserInfo.getAiUserId() + "")) {
				mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(
						R.string.livingmain_menu_del));
				mLlStageReply.setVisibility(View.VISIBLE);
			} else {
				mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(R.string.reply));
				mLlStageReply.setVisibility(View.VISIBLE);
			}
		} else {
			if (photoDetailItem.getReply_uid().equals(
					AppKernelManager.localUserInfo.getAiUserId() + "")) {
				mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(
						R.string.livingmain_menu_del));
				mLlStageReply.setVisibility(View.VISIBLE);
			} else {
				mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(R.string.reply));
				mLlStageReply.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Asks for the next page from the current offset. The handler adds it to the list because the
	 * page is then past 0.
	 */
	@Override
	public void onLoadMore() {
		TaskManager.getStageUserSpacePhotoDetails(mHandler, photoDetailCount,
				aid);
	}

	/**
	 * Clears the list on screen at once, then asks for the first page. The refresh indicator is
	 * ended after a fixed 1000 ms, whether or not the response has arrived.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		photoDetailCount = 0;
		photoDetailCurPage = 0;
		photoDetailItemList.clear();
		_aAdpStageSpaceTaPhotoDetails.notifyDataSetChanged();

		TaskManager.getStageUserSpacePhotoDetails(mHandler, photoDetailCount,
				aid);
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	/**
	 * Sends no request. It only ends the footer indicator after 1000 ms, so more rows come only
	 * through onLoadMore.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

}
