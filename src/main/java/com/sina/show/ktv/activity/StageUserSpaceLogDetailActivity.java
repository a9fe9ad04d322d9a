/*
 * Shows one space log entry in a list header, with its text, author, time, comment count and
 * praise count, and pages its messages in the list below. It also lets the user leave a message,
 * reply to or delete a message, and praise the log. onCreate runs initVars, initComponent and
 * loadData in that order. loadData asks only for the log content; when the handler receives that
 * content without an error, it asks for the first page of messages. Every network result returns
 * through the single mHandler, which dismisses the shared progress dialog and moves the paging
 * counters. A successful send, reply or delete resets those counters and reloads the messages from
 * the start.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.sina.show.info.InfoStageSpaceLogDetail;
import com.sina.show.info.InfoStageSpaceLogDetailContent;
import com.sina.show.info.InfoStageSpaceLogDetailItem;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpStageSpaceTaLogDetails;
import com.sina.show.ktv.activity.custom.MyPullListView;
import com.sina.show.ktv.activity.custom.PullToRefreshView;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 舞台空间日志详情
 */
public class StageUserSpaceLogDetailActivity extends BaseActivity implements
		MyPullListView.IXListViewListener, View.OnClickListener,
		AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = StageUserSpaceActivity.class
			.getSimpleName();

	private Button mImgLeft;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mBtnRight;
	private LinearLayout mLlTitle;
	private ListView mLvlogDetail;

	private TextView mTvUsername;
	private TextView mTvContent;
	private TextView mTvDetailTime;
	private TextView mTvCommentCount;
	private TextView mTvPraiseCount;

	private LinearLayout mLlCommentCount;
	private LinearLayout mLlPraiseCount;
	private ImageView mIvPraiseCount;

	private View mHeadView;
	private Context _context;
	private String aid;
	private String bid;// 日志的ID
	/**
	 * Time string passed in the intent under "logrelease_time"; initComponent shows it in the
	 * header only when the extra was present.
	 */
	private String release_time;

	private ImageView mIvCouch;
	private Button mBtStageReply;
	private Button mBtStageCannel;

	private PullToRefreshView pullToRefreshView;
	private AdpStageSpaceTaLogDetails _aAdpStageSpaceTaLogDetails;
	private InfoStageSpaceLogDetail logDetails;
	private InfoStageSpaceLogDetailContent logDetailContent;
	private List<InfoStageSpaceLogDetailItem> logDetailItemList;
	/**
	 * Message the user last tapped in the list. onItemClick sets it, and the reply, delete and
	 * send actions in onClick read it.
	 */
	private InfoStageSpaceLogDetailItem logDetailItem;
	/**
	 * Running total of messages loaded. It is passed with bid to every message-list request and
	 * grows by each page's size, so after pages of 10 and 7 items it holds 17.
	 */
	private int LogDetailCount = 0;
	/**
	 * Count of non-empty pages appended since the last reset. While it is 0, the next list reply
	 * replaces the list instead of adding to it.
	 */
	private int LogDetailCurPage = 0;
	private EditText mEtInput;
	private Button mBtSend;
	/**
	 * Holds STA_REPLY or STA_LEAVE and decides which send request the send button makes. Before
	 * any choice it is 0, which takes the leave-message branch.
	 */
	private int mIndexChecked;
	private LinearLayout mLlStageReply;
	private static final int STA_REPLY = 1;
	private static final int STA_LEAVE = 2;
	private LinearLayout mLlStageInputBox;
	/**
	 * Created on first use and shared by every request; mHandler dismisses it whenever any reply
	 * arrives.
	 */
	private ProgressDialog _dialog;
	/**
	 * Set when a praise request succeeds, so a repeated tap shows the 'already praised' notice.
	 */
	private boolean mPraised = false;

	/**
	 * Back is consumed on both key down and key up, so goBack runs once, on ACTION_DOWN, and the
	 * default back handling never runs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void goBack() {
		finish();
		clear();
	}

	/**
	 * Needs _context and logDetailItemList from initVars. The adapter gets the same list object
	 * that mHandler later fills, so notifyDataSetChanged is enough to refresh it.
	 */
	public void initComponent() {
		mLlTitle = (LinearLayout) findViewById(R.id.frame_title_lin);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mBtnRight.setVisibility(View.GONE);
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.details_with_log);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);

		mLlStageInputBox = (LinearLayout) findViewById(R.id.ll_satge_space_leave_message_input_box);
		mBtSend = (Button) findViewById(R.id.bt_stage_space_ta_photo_detail_send);
		mBtSend.setOnClickListener(this);
		mEtInput = (EditText) findViewById(R.id.et_stage_space_ta_photo_detail_input);

		mLlStageReply = (LinearLayout) findViewById(R.id.ll_satge_space_leave_message_reply);
		mBtStageReply = (Button) findViewById(R.id.bt_satge_space_leave_message_reply);
		mBtStageReply.setOnClickListener(this);
		mBtStageCannel = (Button) findViewById(R.id.bt_satge_space_leave_message_cannel);
		mBtStageCannel.setOnClickListener(this);

		mHeadView = LayoutInflater.from(_context).inflate(
				R.layout.stage_user_space_ta_log_details_head, null);
		mTvUsername = (TextView) mHeadView
				.findViewById(R.id.tv_space_ta_log_details_head_name);
		mTvContent = (TextView) mHeadView
				.findViewById(R.id.tv_space_ta_log_details_head_content);
		mTvDetailTime = (TextView) mHeadView
				.findViewById(R.id.tv_space_ta_log_details_head_time);
		if (release_time != null) {
			mTvDetailTime.setText(release_time.toString());
		}
		mTvCommentCount = (TextView) mHeadView
				.findViewById(R.id.tv_space_ta_log_details_head_comment_count);
		mLlCommentCount = (LinearLayout) mHeadView
				.findViewById(R.id.ll_space_ta_log_details_head_comment_count);
		mLlCommentCount.setOnClickListener(this);

		mTvPraiseCount = (TextView) mHeadView
				.findViewById(R.id.tv_space_ta_log_details_head_like_count);

		mLlPraiseCount = (LinearLayout) mHeadView
				.findViewById(R.id.ll_space_ta_log_details_head_like_count);
		mIvPraiseCount = (ImageView) mHeadView
				.findViewById(R.id.iv_space_ta_log_details_head_like_count);
		mLlPraiseCount.setOnClickListener(this);

		_aAdpStageSpaceTaLogDetails = new AdpStageSpaceTaLogDetails(_context,
				logDetailItemList);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pfv_stage_user_ta_photo_detail_list);
		mLvlogDetail = (ListView) findViewById(R.id.lv_stage_user_ta_photo_detail_list);
		// The header is added before setAdapter and is not selectable. It takes list position 0,
		// which is why onItemClick subtracts one.
		mLvlogDetail.addHeaderView(mHeadView, null, false);
		mLvlogDetail.setAdapter(_aAdpStageSpaceTaLogDetails);
		mLvlogDetail.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		mIvCouch = (ImageView) findViewById(R.id.iv_stage_user_ta_photo_detail_couch);
		mIvCouch.setOnClickListener(this);

	}

	public void initVars() {
		_context = this;
		aid = getIntent().getStringExtra("aid");
		bid = getIntent().getStringExtra("bid");
		release_time = getIntent().getStringExtra("logrelease_time");
		System.out.println("跳转过来的时间"
				+ "=========================" + release_time
				+ "================" + bid);
		logDetailItemList = new ArrayList<InfoStageSpaceLogDetailItem>();
	}

	/**
	 * Requests only the log content; the message list is requested from mHandler once that content
	 * arrives.
	 */
	public void loadData() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		/** 获取舞台空间日志内容 **/
		TaskManager.getStageUserSpaceLogContent(mHandler, bid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.frame_title_img_left:// 返回

			goBack();
			break;
		// When reply_uid is "0", ownership is judged by user_id; otherwise it is judged by
		// reply_uid. If the local user owns the message, this button deletes it; if not, it opens
		// the input box in reply mode. For example, with reply_uid "0", user_id "42" and local
		// user id 42, a delete is sent for the message's cid.
		case R.id.bt_satge_space_leave_message_reply:// 留言区回复或删除
			if (logDetailItem.getReply_uid().equals("0")) {// 判断是不是第一次留言
				if (logDetailItem.getUser_id().equals(
						"" + AppKernelManager.localUserInfo.getAiUserId())) {
					if (logDetailItem != null) {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
						System.out.println("日志删除**********************************"
								+ logDetailItem.getCid());
						TaskManager.getStageUserSpaceDelLogMessage(mHandler,
								logDetailItem.getCid());
						// The reply bar is hidden and the input cleared at once, before the delete
						// result comes back as a 642 message.
						mLlStageReply.setVisibility(View.GONE);
						mEtInput.setText("");
					}
				} else {
					mLlStageReply.setVisibility(View.GONE);
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtInput.setFocusable(true);
					mEtInput.setFocusableInTouchMode(true);
					mEtInput.requestFocus();
					((InputMethodManager) mEtInput.getContext()
							.getSystemService(INPUT_METHOD_SERVICE))
							.showSoftInput(mEtInput, 0);
					mIndexChecked = STA_REPLY;
					if (logDetailItem != null) {
						// The hint shows whose message is being answered: user_nick for a
						// top-level message and reply_uid_nick for a reply.
						mEtInput.setHint(logDetailItem.getUser_nick());
					}
				}
			}// 判断是不是第一次留言
			else {
				if (logDetailItem.getReply_uid()
						.equals(""
								+ AppKernelManager.localUserInfo.getAiUserId())) {
					if (logDetailItem != null) {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
						TaskManager.getStageUserSpaceDelLogMessage(mHandler,
								logDetailItem.getCid());
						mLlStageReply.setVisibility(View.GONE);
						mEtInput.setText("");
					}
				} else {
					mLlStageReply.setVisibility(View.GONE);
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtInput.setFocusable(true);
					mEtInput.setFocusableInTouchMode(true);
					mEtInput.requestFocus();
					((InputMethodManager) mEtInput.getContext()
							.getSystemService(INPUT_METHOD_SERVICE))
							.showSoftInput(mEtInput, 0);
					mIndexChecked = STA_REPLY;
					if (logDetailItem != null) {
						System.out
								.println("日志留言回复**********************************");
						mEtInput.setHint(logDetailItem.getReply_uid_nick());
					}
				}
			}
			break;
		case R.id.bt_satge_space_leave_message_cannel:// 留言区取消
			mLlStageReply.setVisibility(View.GONE);
			break;
		// Tapping the comment count opens the input box in leave-message mode, unless the local
		// user is the space owner recorded in StageUserSpaceActivity.spaceMasterID.
		case R.id.ll_space_ta_log_details_head_comment_count:// 日志对评论
			if (StageUserSpaceActivity.spaceMasterID
					.equals(""+AppKernelManager.localUserInfo.getAiUserId())) {
				Toast.makeText(_context, "不能给自己留言", Toast.LENGTH_SHORT).show();
			} else {

				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mEtInput.setFocusable(true);
				mEtInput.setFocusableInTouchMode(true);
				mEtInput.requestFocus();
				((InputMethodManager) mEtInput.getContext().getSystemService(
						INPUT_METHOD_SERVICE)).showSoftInput(mEtInput, 0);
				mIndexChecked = STA_LEAVE;
			}
			break;
		case R.id.ll_space_ta_log_details_head_like_count:// 日志对赞
			// Praise is refused if the server reported ispraised "1" or a praise already succeeded
			// in this screen. The request uses logDetails, which exists only after a message-list
			// reply.
			if (mPraised || (logDetailContent != null
					&& logDetailContent.getIspraised().equals("1"))) {
				Toast.makeText(_context, "已经赞过", Toast.LENGTH_SHORT).show();
			} else {
				if (logDetails != null) {
					if (_dialog == null) {
						_dialog = new ProgressDialog(_context);
					}
					_dialog.setCancelable(true);
					_dialog.setMessage(getString(R.string.dialog_loding_data));
					_dialog.show();
					TaskManager.getStageUserSpacePraiseLog(mHandler,
							logDetails.getBid());
				}
			}
			break;
		case R.id.bt_stage_space_ta_photo_detail_send:// 日志发送
			// Reply mode needs both a tapped message and logDetails. Leave mode needs logDetails.
			// Without them, the tap sends nothing and the typed text stays in the field.
			if (mIndexChecked == STA_REPLY) {// 留言区回复日志
				// An empty field shows a notice; text made only of spaces still passes this check.
				if (mEtInput.getText().toString() == null
						|| mEtInput.getText().toString().equals("")) {
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (logDetailItem != null) {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
						TaskManager.getStageUserSpaceSendLogMessageReply(
								mHandler, logDetails.getBid(),
								logDetailItem.getCid(), mEtInput.getText()
										.toString());
						mEtInput.setText("");
					}
				}
			} else {
				if (mEtInput.getText().toString() == null
						|| mEtInput.getText().toString().equals("")) {
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (logDetails != null) {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
						TaskManager.getStageUserSpaceSendLogMessage(mHandler,
								logDetails.getBid(), mEtInput.getText()
										.toString());
						mEtInput.setText("");
					}
				}

			}

			break;
		// The placeholder image shown when there are no messages also opens the input box in
		// leave-message mode, with the same space-owner check.
		case R.id.iv_stage_user_ta_photo_detail_couch:// 没有留言的地方
			if (StageUserSpaceActivity.spaceMasterID
					.equals(""+AppKernelManager.localUserInfo.getAiUserId())) {
				Toast.makeText(_context, "不能给自己留言", Toast.LENGTH_SHORT).show();
			} else {

				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mEtInput.setFocusable(true);
				mEtInput.setFocusableInTouchMode(true);
				mEtInput.requestFocus();
				((InputMethodManager) mEtInput.getContext().getSystemService(
						INPUT_METHOD_SERVICE)).showSoftInput(mEtInput, 0);
				mIndexChecked = STA_LEAVE;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Created while the activity is being built, so handleMessage runs on the main thread and can
	 * touch views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed for every message, including results that never showed the dialog.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 636: // 舞台空间日志内容
				logDetailContent = (InfoStageSpaceLogDetailContent) msg.obj;
				if (logDetailContent.getCode().equals("A00007")) {// 系统错误
					Toast.makeText(_context, "系统错误", Toast.LENGTH_SHORT).show();
				} else {
					mTvContent.setText(logDetailContent.getContent().replace(
							"\\n", "\r\n"));// 接口返回的字符串要把\\n换成\r\n
					mTvCommentCount.setText("("
							+ logDetailContent.getCnum() + ")");
					mTvUsername.setText(logDetailContent.getNick());
					// The red praise image is set only when praised; otherwise the icon keeps its
					// layout background.
					if (logDetailContent.getIspraised().equals("1")) {
						mIvPraiseCount
								.setBackgroundResource(R.drawable.stage_space_praise_img_red);
						mTvPraiseCount.setText("("
								+ logDetailContent.getPnum() + ")");
					} else {
						mTvPraiseCount.setText("("
								+ logDetailContent.getPnum() + ")");
					}
					// The content and list requests are chained. After a header refresh
					// LogDetailCount is 0, so this asks for the first page.
					TaskManager.getStageUserSpaceLogDetails(mHandler,
							LogDetailCount, bid);
				}
				break;
			case 613:// 舞台空间日志列表
				// Kept so that its getBid can be used later for praise and send requests.
				logDetails = (InfoStageSpaceLogDetail) msg.obj;
				if (logDetails.getCode().equals("A00007")) {
					// On error, the empty placeholder appears only when nothing has been loaded
					// yet.
					if (LogDetailCurPage == 0 && logDetailItemList.isEmpty()) {
						mIvCouch.setVisibility(View.VISIBLE);
					}
					Toast.makeText(_context, "系统错误", Toast.LENGTH_SHORT).show();

				} else {
					List<InfoStageSpaceLogDetailItem> aBollList = logDetails
							.getList();
					if (aBollList != null) {
						// A reset after send, reply or delete leaves the old items on screen until
						// this reply arrives. For example, with 20 items shown and a send that
						// succeeds, the next page of 10 clears the list, after which
						// LogDetailCount is 10 and LogDetailCurPage is 1.
						if (LogDetailCurPage == 0
								&& logDetailItemList.size() > 0) {
							logDetailItemList.clear();
							LogDetailCount = 0;
						}
						// An empty page leaves both counters unchanged, so the next footer refresh
						// asks for the same position again.
						if (aBollList != null && aBollList.size() > 0) {
							LogDetailCount += aBollList.size();
							logDetailItemList.addAll(aBollList);
							LogDetailCurPage++;
						}
						_aAdpStageSpaceTaLogDetails.notifyDataSetChanged();
						mIvCouch.setVisibility(View.GONE);
					} else {
						if (LogDetailCurPage == 0
								&& logDetailItemList.size() > 0) {
							logDetailItemList.clear();
							LogDetailCount = 0;
						}
						_aAdpStageSpaceTaLogDetails.notifyDataSetChanged();
						mIvCouch.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 634:// 看日志详情发表留言
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				String code = (String) map.get("code");
				// A code of A00006 is treated as success. Zeroing the counters makes the reload
				// replace the list rather than add to it.
				if (code.equals("A00006")) { // 日志留言成功 重新获取数据
					LogDetailCount = 0;
					LogDetailCurPage = 0;
					Toast.makeText(_context, "发送成功", Toast.LENGTH_SHORT).show();
					TaskManager.getStageUserSpaceLogDetails(mHandler,
							LogDetailCount, bid);
				} else {
					Toast.makeText(_context, (CharSequence) map.get("msg"),
							Toast.LENGTH_SHORT).show();
				}
				// The input is cleared whether or not the send succeeded.
				mEtInput.setText("");
				break;
			case 640:// 看日志详情发表留言回复
				Map<String, Object> map1 = (Map<String, Object>) msg.obj;
				String code1 = (String) map1.get("code");
				if (code1.equals("A00006")) { // 日志回复留言成功 重新获取数据
					LogDetailCount = 0;
					LogDetailCurPage = 0;
					Toast.makeText(_context, "发送成功", Toast.LENGTH_SHORT).show();
					TaskManager.getStageUserSpaceLogDetails(mHandler,
							LogDetailCount, bid);
				} else {
					Toast.makeText(_context, (CharSequence) map1.get("msg"),
							Toast.LENGTH_SHORT).show();
				}
				mEtInput.setText("");
				break;
			// A successful delete reloads from the start. Any other code shows the server's "msg"
			// text as a toast.
			case 642:// 日志留言删除
				Map<String, Object> map2 = (Map<String, Object>) msg.obj;
				String code2 = (String) map2.get("code");
				if (code2.equals("A00006")) { // 日志删除成功 重新获取数据
					LogDetailCount = 0;
					LogDetailCurPage = 0;
					Toast.makeText(_context, "删除成功", Toast.LENGTH_SHORT).show();
					TaskManager.getStageUserSpaceLogDetails(mHandler,
							LogDetailCount, bid);
				} else {
					Toast.makeText(_context, (CharSequence) map2.get("msg"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 644:// 日志对赞
				Map<String, Object> map3 = (Map<String, Object>) msg.obj;
				String code3 = (String) map3.get("code");
				if (code3.equals("A00006")) {
					// Marks the praise locally so a second tap is refused without asking the
					// server. The new count is read from the result's "num" entry.
					mPraised = true;
					mIvPraiseCount
							.setBackgroundResource(R.drawable.stage_space_praise_img_red);
					mTvPraiseCount.setText("(" + (String) map3.get("num") + ")");
				}
				break;
			default:
				break;
			}
		}
	};

	public void clear() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_space_ta_photo_details);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Asks for the next page from the current LogDetailCount. The footer spinner is hidden after a
	 * fixed second, whether or not the reply has arrived.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		TaskManager.getStageUserSpaceLogDetails(mHandler, LogDetailCount, bid);
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	/**
	 * Clears the list at once and asks for the log content again, which then chains to the first
	 * message page, so the header counts are refreshed as well.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		LogDetailCount = 0;
		LogDetailCurPage = 0;
		logDetailItemList.clear();
		_aAdpStageSpaceTaLogDetails.notifyDataSetChanged();
		TaskManager.getStageUserSpaceLogContent(mHandler, bid);
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	/**
	 * Only picks the message and labels the reply bar as delete or reply, using the same ownership
	 * rule as the reply button. The action itself runs when that button is tapped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		logDetailItem = logDetailItemList.get(position - 1);

		if (logDetailItem.getReply_uid().equals("0")) {// 判断是不是第一次留言
			if (logDetailItem.getUser_id().equals(
					"" + AppKernelManager.localUserInfo.getAiUserId())) {
				mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(
						R.string.livingmain_menu_del));
				mLlStageReply.setVisibility(View.VISIBLE);
			} else {
				mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(R.string.reply));
				mLlStageReply.setVisibility(View.VISIBLE);
			}
		}// 判断是不是第一次留言
		else {
			if (logDetailItem.getReply_uid().equals(
					"" + AppKernelManager.localUserInfo.getAiUserId())) {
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
}
