/*
 * Takes a free-text message from the edit box, sends it through TaskManager.commitFeedback, and
 * reacts to the reply in mHandler on the main thread. onCreate runs initVars, initComponent and
 * loadData in that order, and goBack depends on the _context set in initVars. A tap on submit
 * shows a progress dialog, and the handler dismisses it when any reply message arrives. The back
 * key and the left title button both go to goBack, which asks the parent group to show
 * MoreSettingActivity. In onResume, after a 500 ms delay, the edit box gets focus and the soft
 * keyboard is requested.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.util.UtilManager;

/**
 * 产品乿--意⾒见⻚页
 * 
 */
public class MoreSettingFeedbackActivity extends MoreSettingGroupItemActivity
		implements BaseInterface, View.OnClickListener {

	private static final String TAG = LivingLoginActivity.class.getSimpleName();

	private Context _context;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	private ProgressDialog _dialog;

	private LinearLayout mLin;
	private EditText mEdtMsg;
	private Button mBtnSubmit;
	private InputMethodManager imm;
	/**
	 * Set in onDestroy and read by the handler, because a reply can arrive after this page has
	 * been destroyed, and it must then not navigate.
	 */
	private boolean mDestroyed;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply, whatever its code, closes the dialog first, so a failure or network
			// error never leaves it on screen.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}

			switch (msg.what) {
			// On 123 a success toast is shown, and the page returns to settings only while it is
			// still alive.
			case 123:
				UtilManager
						.getInstance()._utilPhone
						.toastShow(R.string.moresettingfeedback_msg_suc, Toast.LENGTH_SHORT);
				if (!mDestroyed) {
					goBack();
				}
				break;
			// On 124 and 3 only a toast is shown and the typed text stays, so the user can submit
			// again.
			case 124:
				UtilManager
						.getInstance()._utilPhone
						.toastShow(R.string.moresettingfeedback_msg_fail, Toast.LENGTH_SHORT);
				break;
			case 3:
				UtilManager.getInstance()._utilPhone.toastShow(R.string.msg_net_fail, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 判断用户输⼊入信息是否合理理规则
	 * 
	 * @return true or false
	 */
	private boolean check() {

		// Returns false when the text is null or exactly empty. Nothing is trimmed, so a message
		// of only spaces such as "  " passes.
		return (!(mEdtMsg.getText() == null) && !mEdtMsg.getText().toString().equals("")) ? true
				: false;
	}

	@Override
	public void clear() {
		// Only drops the reference and does not dismiss the dialog, so the next submit builds a
		// new one.
		_dialog = null;
	}

	@Override
	public void goBack() {
		clear();
		Intent intent = new Intent(_context, MoreSettingActivity.class);
		// Index 1 and clearTop true go to the inherited startIntent, which forwards to the parent
		// group only if the target class and the parent type match.
		startIntent(intent, 1, true);
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.moresettingfeedback_title);

		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		// 获取布局文件句句句柄
		mLin = (LinearLayout) findViewById(R.id.moresettingfeedback_main);
		// A tap on the empty page area counts as a click, so tapping outside the box hides the
		// keyboard.
		mLin.setOnClickListener(this);
		// 获取意⻅见反反传输⼊入内容编辑框框句句句柄
		mEdtMsg = (EditText) findViewById(R.id.more_setting_feedback_et_content);
		// 获取提交按钮实例
		mBtnSubmit = (Button) findViewById(R.id.more_setting_feedback_btn_submit);
		mBtnSubmit.setOnClickListener(this);
		// 获取输⼊入管理理器器句句句柄
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	public void initVars() {
		_context = this;
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onClick(View v) {
		// 关闭输⼊入法
		imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
		// Every click first hides the keyboard and drops focus from the box, whichever view was
		// tapped.
		mEdtMsg.clearFocus();
		
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.moresettingfeedback_main:
			imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
			break;
		// 提交按钮响应事件
		case R.id.more_setting_feedback_btn_submit:
			if (check()) {
				if (_dialog == null) {
					// The dialog is built on the parent activity because this page is hosted
					// inside a group. It is reused across submits until clear runs.
					_dialog = new ProgressDialog(getParent());
				}
				_dialog.setMessage(getText(R.string.dialog_moresetting_submit));
				_dialog.show();
				// The task replies to mHandler, which closes the dialog and picks the toast.
				TaskManager.commitFeedback(mHandler, mEdtMsg.getText()
						.toString());
			} else {
				// An empty message is not sent and only a toast explains why.
				UtilManager
						.getInstance()._utilPhone
						.toastShow(R.string.moresettingfeedback_msg_isnull, Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_feedback);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so that a reply arriving from here on skips goBack.
		mDestroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of the back key is consumed. Every other key event is handed to the
		// parent activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 这⾥里里处理理返回键
			goBack();
			return true;
		}
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The runnable is posted on mHandler, so it runs on the main thread 500 ms after each
		// resume. It makes the box focusable in touch mode before requesting focus, and
		// SHOW_IMPLICIT asks for the keyboard without forcing it.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mEdtMsg.setFocusable(true);
				mEdtMsg.setFocusableInTouchMode(true);
				mEdtMsg.requestFocus();
				// 显示输入法
				imm.showSoftInput(mEdtMsg, InputMethodManager.SHOW_IMPLICIT);

				
			}
		}, 500);
		

	}
}
