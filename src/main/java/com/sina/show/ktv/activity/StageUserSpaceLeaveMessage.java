/*
 * Shows the leave messages on a user's space screen and lets the user post a new message, reply to
 * one or delete one. Pages come from TaskManager, which is handed mHandler and the count already
 * loaded; the results arrive as messages 609 (a page), 624, 628 and 626 (outcomes of post, reply
 * and delete-type requests). A page result fills the shared list that backs the adapter. The other
 * results restart paging from zero when their code is "A00006". The tapped list item and the mode
 * flag mIndexChecked, both set by clicks, decide what the send and reply buttons do.
 */
package com.sina.show.ktv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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

import com.sina.show.info.InfoStageSpaceLeaveMessage;
import com.sina.show.info.InfoStageSpaceLeaveMessageItem;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpStageSpaceLeaveMessage;
import com.sina.show.ktv.activity.custom.PullToRefreshView;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handler messages are read on the main thread, so list, counters and views are touched from one
 * thread only.
 */
@SuppressLint("HandlerLeak")
public class StageUserSpaceLeaveMessage extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private final static String TAG = StageUserSpaceLeaveMessage.class
			.getSimpleName();
	private Context _context;
	private String sid;
	/**
	 * Mode values for mIndexChecked: STA_REPLY makes send post a reply to infoLeaveMsgItem,
	 * STA_LEAVE makes it post a new message.
	 */
	private static final int STA_REPLY = 0x01;
	private static final int STA_LEAVE = 0x02;
	private int mIndexChecked;
	private List<InfoStageSpaceLeaveMessageItem> leaveMessageItems;
	/**
	 * Last row tapped in the list, set by onItemClick; the reply button and reply-mode send act on
	 * it.
	 */
	private InfoStageSpaceLeaveMessageItem infoLeaveMsgItem;
	/**
	 * Number of items loaded so far, passed to TaskManager as the paging position. Example: a
	 * first page of 10 items makes it 10, so the next footer pull asks from 10.
	 */
	private int messageCount = 0;
	/**
	 * Count of page results received since the last reset; 0 means the next page result replaces
	 * the list instead of appending.
	 */
	private int messageCurPage = 0;
	private AdpStageSpaceLeaveMessage adpStageSpaceLeaveMessage;
	private LinearLayout mLlTitle;
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private ListView mLvLeaveMessage;
	private PullToRefreshView mPrfView;
	private LinearLayout mLlStageInputBox;// 底部输入布局
	private EditText mEtStageInputBox;// 底部输入框
	private Button mBtSend;// 底部发送按钮
	private LinearLayout mLlStageReply;
	private Button mBtStageReply;
	private Button mBtStageCannel;
	private ImageView mIvCouch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_space_leave_message);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;

		// The screen starts in leave mode, so the first send posts a new message.
		mIndexChecked = STA_LEAVE;
		leaveMessageItems = new ArrayList<InfoStageSpaceLeaveMessageItem>();

		// The id of the space owner; initComponent dereferences it, so the intent is expected to
		// carry this extra.
		sid = getIntent().getStringExtra("space_user_id");
	}

	@Override
	public void initComponent() {
		mLlTitle = (LinearLayout) findViewById(R.id.theme_title);
		mImgLeft = (Button) mLlTitle.findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mBtnRight = (Button) mLlTitle.findViewById(R.id.frame_title_img_right);
		mBtnRight.setBackgroundResource(R.drawable.stage_space_leave_msg);

		mBtnRight.setOnClickListener(this);

		System.out.println("空间留言sid=========================="+sid);
		// The local id is turned into a string by appending "" so it can be compared with sid; on
		// one's own space the post button is hidden.
		if (sid.equals(AppKernelManager.localUserInfo.getAiUserId() + "")) {
			mBtnRight.setVisibility(View.GONE);
		} else {
			mBtnRight.setVisibility(View.VISIBLE);
		}
		
		mTxtTitleBig = (TextView) mLlTitle
				.findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.space_prohibited_message);
		mTxtTitleSmall = (TextView) mLlTitle
				.findViewById(R.id.frame_title_txt_small);
		
		//沙发
		mIvCouch = (ImageView) findViewById(R.id.iv_stage_user_leave_message_couch);
		mIvCouch.setOnClickListener(this);

		mPrfView = (PullToRefreshView) findViewById(R.id.pfv_stage_user_leave_message);
		mLvLeaveMessage = (ListView) findViewById(R.id.lv_stage_space_leave_message);
		// The adapter holds the same list object as leaveMessageItems, so each change to that list
		// needs notifyDataSetChanged to show.
		adpStageSpaceLeaveMessage = new AdpStageSpaceLeaveMessage(_context,
				leaveMessageItems);
		mLvLeaveMessage.setAdapter(adpStageSpaceLeaveMessage);
		mLvLeaveMessage.setOnItemClickListener(this);
		mPrfView.setOnHeaderRefreshListener(this);
		mPrfView.setOnFooterRefreshListener(this);

		mLlStageInputBox = (LinearLayout) findViewById(R.id.ll_satge_space_leave_message_input_box);
		mEtStageInputBox = (EditText) findViewById(R.id.et_satge_space_leave_message_box);
		mBtSend = (Button) findViewById(R.id.bt_satge_space_leave_message__send);
		mBtSend.setOnClickListener(this);

		mLlStageReply = (LinearLayout) findViewById(R.id.ll_satge_space_leave_message_reply);
		mBtStageReply = (Button) findViewById(R.id.bt_satge_space_leave_message_reply);
		mBtStageReply.setOnClickListener(this);
		mBtStageCannel = (Button) findViewById(R.id.bt_satge_space_leave_message_cannel);
		mBtStageCannel.setOnClickListener(this);

	}

	@Override
	public void loadData() {
		// First request, with messageCount still 0.
		TaskManager.getStageUserSpaceLeaveMessage(mHandler, messageCount);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {
		clear();
		finish();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Page result. A non-null list hides the empty-state couch icon, even when it has no
			// items; a null list shows it.
			case 609:
				InfoStageSpaceLeaveMessage infoStageSpaceLeaveMessage = (InfoStageSpaceLeaveMessage) msg.obj;
				List<InfoStageSpaceLeaveMessageItem> msgItems = infoStageSpaceLeaveMessage
						.getLeaveMessageItemList();
				if (msgItems != null) {
					// After a reset the page counter is 0, so old rows are dropped before the new
					// page is added; later pages append.
					if (messageCurPage == 0) {
						if (leaveMessageItems.size() > 0) {
							leaveMessageItems.clear();
							messageCount = 0;
						}
					}
					if (msgItems != null && msgItems.size() > 0) {
						// Example: 20 rows loaded and a page of 5 arrives, so messageCount becomes
						// 25 and 25 rows show.
						messageCount += msgItems.size();
						leaveMessageItems.addAll(msgItems);
					}
					// Counted even for an empty page, so later results keep appending.
					++messageCurPage;
					adpStageSpaceLeaveMessage.notifyDataSetChanged();
					mIvCouch.setVisibility(View.GONE);
				} else {
					// With no list in the reply, a first-page result still empties the screen.
					if (messageCurPage == 0) {
						if (leaveMessageItems.size() > 0) {
							leaveMessageItems.clear();
							messageCount = 0;
						}
					}
					adpStageSpaceLeaveMessage.notifyDataSetChanged();
					mIvCouch.setVisibility(View.VISIBLE);
				}

				break;
			case 624:
				Map<String, Object> mapSendLeaveMessage = (Map<String, Object>) msg.obj;
				String codeLeaveMessage = (String) mapSendLeaveMessage
						.get("code");
				// Only on code "A00006" does paging restart from zero. The list is not cleared
				// here; the next page result clears it because messageCurPage is 0.
				if (codeLeaveMessage.equals("A00006")) {
					messageCount = 0;
					messageCurPage = 0;
					TaskManager.getStageUserSpaceLeaveMessage(mHandler,
							messageCount);
				}
				// The input is emptied whatever code came back.
				mEtStageInputBox.setText("");
				break;
			case 628:
				Map<String, Object> mapSendReply = (Map<String, Object>) msg.obj;
				String codeReply = (String) mapSendReply.get("code");
				if (codeReply.equals("A00006")) {
					messageCount = 0;
					messageCurPage = 0;
					TaskManager.getStageUserSpaceLeaveMessage(mHandler,
							messageCount);
				}
				// The input is emptied whatever code came back.
				mEtStageInputBox.setText("");
				break;

			case 626:
				Map<String, Object> mapReply = (Map<String, Object>) msg.obj;
				String codReply = (String) mapReply.get("code");
				// Same restart as the other results, but the input text is left as it is.
				if (codReply.equals("A00006")) {
					messageCount = 0;
					messageCurPage = 0;
					TaskManager.getStageUserSpaceLeaveMessage(mHandler,
							messageCount);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Unlike the result handlers, this empties the list at once, before any data comes back.
		messageCount = 0;
		messageCurPage = 0;
		leaveMessageItems.clear();
		adpStageSpaceLeaveMessage.notifyDataSetChanged();
		TaskManager.getStageUserSpaceLeaveMessage(mHandler, messageCount);
		// The spinner is closed after a fixed second, whether or not the request has answered.
		mPrfView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPrfView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the items after the messageCount already loaded; the counters change only when
		// the page result arrives.
		TaskManager.getStageUserSpaceLeaveMessage(mHandler, messageCount);
		mPrfView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPrfView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = true;
		// Back on key down finishes this screen. Every other key goes to the parent activity when
		// a group hosts this screen, else (opened on its own, as the space screen opens it) to the
		// activity's own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				clear();
				this.finish();
				return isback;
			}
		}
		if (getParent() != null) {
			isback = getParent().onKeyDown(keyCode, event);
		} else {
			isback = super.onKeyDown(keyCode, event);
		}
		return isback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			overridePendingTransition(0, R.anim.roll_down);
			break;
		case R.id.frame_title_img_right:
			// Guests get a toast and nothing else.
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Toggles the input box; opening it always switches to leave mode and raises the soft
			// keyboard on the field.
			if (mLlStageInputBox.getVisibility() == View.VISIBLE) {
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.GONE);
			} else {
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mIndexChecked = STA_LEAVE;
				mEtStageInputBox.setFocusable(true);
				mEtStageInputBox.setFocusableInTouchMode(true);
				mEtStageInputBox.requestFocus();
				InputMethodManager imm = (InputMethodManager) mEtStageInputBox
						.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEtStageInputBox, 0);
			}
			break;
		case R.id.bt_satge_space_leave_message__send:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Reply mode sends only if a row was tapped; empty text in either mode shows a toast
			// and sends nothing.
			if (mIndexChecked == STA_REPLY) {
				if (mEtStageInputBox.getText().toString() == null
						|| mEtStageInputBox.getText().toString().equals("")) {
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (infoLeaveMsgItem != null) {
						TaskManager
								.getStageUserSpaceSendLeaveMessageReply(
										mHandler,
										infoLeaveMsgItem.getMessage_id(),
										mEtStageInputBox.getText().toString());
					}
				}
			} else {
				if (mEtStageInputBox.getText().toString() == null
						|| mEtStageInputBox.getText().toString().equals("")) {
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				} else {
					TaskManager.getStageUserSpaceSendLeaveMessage(mHandler,
							mEtStageInputBox.getText().toString());
				}
			}
			break;
		case R.id.bt_satge_space_leave_message_reply:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Repeats the test in onItemClick, so the button acts as labelled there. Reply_uid "0"
			// compares the row's user_id with the local user, else reply_uid is compared. A match
			// sends a delete request. Otherwise the input opens in reply mode with the other
			// person's nick as hint.
			if (infoLeaveMsgItem.getReply_uid().equals("0")) {
				if (infoLeaveMsgItem.getUser_id().equals(
						AppKernelManager.localUserInfo.getAiUserId() + "")) {
					if (infoLeaveMsgItem != null) {
						TaskManager.getStageUserSpaceDelLeaveMessage(mHandler,
								infoLeaveMsgItem.getMessage_id());
						mLlStageReply.setVisibility(View.GONE);
					}
				} else {
					mLlStageReply.setVisibility(View.GONE);
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtStageInputBox.setFocusable(true);
					mEtStageInputBox.setFocusableInTouchMode(true);
					mEtStageInputBox.requestFocus();
					InputMethodManager imm1 = (InputMethodManager) mEtStageInputBox
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm1.showSoftInput(mEtStageInputBox, 0);
					// Set after the input opens, so the next send posts a reply to
					// infoLeaveMsgItem.
					mIndexChecked = STA_REPLY;
					mEtStageInputBox.setHint(infoLeaveMsgItem.getUser_nick());
				}
			} else {
				if (infoLeaveMsgItem.getReply_uid().equals(
						AppKernelManager.localUserInfo.getAiUserId() + "")) {
					if (infoLeaveMsgItem != null) {
						TaskManager.getStageUserSpaceDelLeaveMessage(mHandler,
								infoLeaveMsgItem.getMessage_id());
						mLlStageReply.setVisibility(View.GONE);
					}
				} else {
					mLlStageReply.setVisibility(View.GONE);
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtStageInputBox.setFocusable(true);
					mEtStageInputBox.setFocusableInTouchMode(true);
					mEtStageInputBox.requestFocus();
					InputMethodManager imm1 = (InputMethodManager) mEtStageInputBox
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm1.showSoftInput(mEtStageInputBox, 0);
					mIndexChecked = STA_REPLY;
					mEtStageInputBox.setHint(infoLeaveMsgItem.getReply_uid_nick());
				}
			}
			break;
		case R.id.bt_satge_space_leave_message_cannel:
			// Only hides the reply/delete bar; infoLeaveMsgItem keeps the tapped row.
			mLlStageReply.setVisibility(View.GONE);
			break;
		case R.id.iv_stage_user_leave_message_couch:
			if (Constant.isGuest) {
				Toast.makeText(_context, R.string.msg_guest,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Same toggle as the title's right button, used when the empty-state icon is tapped.
			if (mLlStageInputBox.getVisibility() == View.VISIBLE) {
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.GONE);
			} else {
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mIndexChecked = STA_LEAVE;
				mEtStageInputBox.setFocusable(true);
				mEtStageInputBox.requestFocus();
				InputMethodManager imm = (InputMethodManager) mEtStageInputBox
						.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEtStageInputBox, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		// Kept for the reply button. Each tap hides the input box and shows the bar, whose button
		// reads delete when the row belongs to the local user, else reply.
		infoLeaveMsgItem = leaveMessageItems.get(position);
		// Ownership follows the same rule as the reply button: user_id when reply_uid is "0", else
		// reply_uid.
		if (infoLeaveMsgItem.getReply_uid().equals("0")) {
			if (infoLeaveMsgItem.getUser_id().equals(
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
			if (infoLeaveMsgItem.getReply_uid().equals(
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
}
