/*
 * Lets the user send roses to another user by id and shows the current rose amount. Every
 * onResume, and every successful send, shows the progress dialog and asks TaskManager for the
 * amount, which mHandler writes into mTvMyroseNum with an animation. The pay button checks the two
 * text fields, then a confirmation dialog shows the progress dialog and calls initJosnString.
 * initJosnString builds a JSON request, splits its text into 32-character pieces, RSA-encrypts
 * each piece with UtilSina and joins the results for TaskManager.getStageUserSpaceSendRose.
 * mHandler dismisses the shared _dialog on any message before handling it.
 */
package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoStageSpaceSendRose;
import com.sina.show.info.InfoStageSpaceTakePositionQueryList;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilMD5;
import com.sina.show.util.UtilSina;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StageUserSpaceMyRose extends BaseActivity implements
		View.OnClickListener {
	private Button mImgLeft, mBtnRight;
	private Button mBtSendUserPay;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private TextView mTvMyroseNum;
	private LinearLayout mLlTitle;
	private EditText mEtSendNum;
	private EditText mEtRoseToUser;
	private static final String TAG = StageUserSpaceActivity.class
			.getSimpleName();
	private Context _context;
	private ProgressDialog _dialog;
	/**
	 * Set from the text fields on each pay click and read later by the confirm dialog and
	 * initJosnString, so they hold the values from the last click.
	 */
	private String roseNum;
	private String sendUserId;
	/**
	 * Rebuilt by cutOut32String on every send; holds the plain pieces in order.
	 */
	private List<String> strList;
	private InfoStageSpaceTakePositionQueryList takePositionQueryList;
	/**
	 * Optional recipient id taken from the launching intent; it may be null when no extra is
	 * passed.
	 */
	private String space_user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_space_my_rose_main);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is created once and reused; because it is cancelable, the user can dismiss it
		// before the reply arrives.
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		// Runs on every resume, so returning from PiazzaValueCenterActivity, opened by the right
		// title button, reloads the amount.
		TaskManager.getStageUserSpaceTakePostionQueryList(mHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.frame_title_img_right:
			Intent intent = new Intent(_context,
					PiazzaValueCenterActivity.class);
			intent.putExtra("activityGroup", 2);
			startActivity(intent);
			break;
		case R.id.bt_stage_space_my_rose_pay:
			roseNum = mEtSendNum.getText().toString();
			sendUserId = mEtRoseToUser.getText().toString();
			String localUserId = "" + AppKernelManager.localUserInfo.getAiUserId();
			// Sending to the local user's own id is refused before the empty-field checks.
			if (sendUserId.equals(localUserId)) {
				Toast.makeText(_context, "不能送给自己", Toast.LENGTH_SHORT).show();
			} else {
				if (roseNum != null && !roseNum.equals("") && sendUserId != null
						&& !sendUserId.equals("")) {
					// rankings_send_num is a format string, and the entered amount is filled in as
					// its argument.
					String formatStr = getResources().getString(R.string.rankings_send_num);
					takePositionDialog(_context,String.format(formatStr, roseNum));
				} else {
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;

		}

	}

	// 加密送花请求
	public void initJosnString(String amount) {
		JSONObject obj = new JSONObject();
		try {
			// Long.parseLong and Integer.parseInt throw NumberFormatException on non-numeric input
			// such as "abc"; the handler below then closes the dialog, shows a toast and returns
			// before anything is sent.
			obj.put("t_user", Long.parseLong(sendUserId));
			// URLEncoder.encode without a charset uses the platform default encoding.
			obj.put("f_nick", URLEncoder
					.encode(AppKernelManager.localUserInfo.getApszNickName()));
			obj.put("f_user", AppKernelManager.localUserInfo.getAiUserId());// 送花者ID
			// The current time in milliseconds goes in as random, so the request text differs on
			// each send.
			obj.put("random", System.currentTimeMillis());
			obj.put("pid", 13);
			obj.put("amount", Integer.parseInt(amount));
			// The password is sent as the MD5 digest produced by UtilMD5.
			obj.put("pwd", UtilMD5.EncoderByMD5(AppKernelManager.localUserInfo
					.getPassword()));// 密码要MD5
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			Toast.makeText(_context, "输入格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each piece is encrypted on its own, and the ciphertexts are concatenated in order with
		// no separator.
		cutOut32String(obj.toString());
		String jiaMiList = "";
		for (int i = 0; i < strList.size(); i++) {
			jiaMiList += UtilSina.rsaEncryption(strList.get(i));
			System.out.println("每段加密字符=======================" + jiaMiList);
		}
		TaskManager.getStageUserSpaceSendRose(mHandler, jiaMiList);
		System.out.println("加密后字符=======================" + jiaMiList);
	}

	// rsa加密前把字符串切割成32个字符一段
	private void cutOut32String(String josn) {
		int sub = 32;
		// m and n are the start and end of the current piece; n advances by 32 and m follows it.
		int m = 0, n = sub;
		strList = new ArrayList<String>();
		StringBuffer sb = new StringBuffer(josn);

		while (m < sb.length()) {
			String sub1 = sb.substring(m, n);
			strList.add(sub1);
			System.out.println("分隔字符串=====================" + sub1.length());
			n += sub;
			System.out.println("end=======================" + n);
			// m is taken from n before n is clamped, so once n passes the end, m lands exactly on
			// the length and the loop stops; for 70 characters the pieces are 0–32, 32–64 and
			// 64–70, after which m is 70.
			m = n - sub;
			if (n >= sb.length()) {
				n = sb.length();
			}
		}
	}

	private int ifTakeOrAdd(String s) {
		if (s == "0") {
			return 0;
		} else
			return 1;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is swallowed on both its down and up events, but only the down event closes the
		// screen, so one press finishes the activity once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				this.goBack();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void initVars() {
		this._context = StageUserSpaceMyRose.this;
		space_user_id = getIntent().getStringExtra("space_user_id");
	}

	@Override
	public void initComponent() {
		mLlTitle = (LinearLayout) findViewById(R.id.frame_title_lin);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setBackgroundResource(R.drawable.stage_space_pay_img);
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.my_rose);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		mTvMyroseNum = (TextView) findViewById(R.id.tv_stage_space_my_rose_num);
		mEtSendNum = (EditText) findViewById(R.id.et_stage_space_my_rose_send_num);
		mEtRoseToUser = (EditText) findViewById(R.id.et_stage_space_my_rose_to_user);
		// A passed id prefills the recipient field, which the user can still edit.
		if (space_user_id != null && space_user_id != "") {
			mEtRoseToUser.setText(space_user_id);
		}
		mBtSendUserPay = (Button) findViewById(R.id.bt_stage_space_my_rose_pay);
		mBtSendUserPay.setOnClickListener(this);
	}

	/**
	 * Nothing is loaded here; onResume, which follows onCreate, makes the amount request.
	 */
	@Override
	public void loadData() {

	}

	/**
	 * Cancel does nothing; the send button shows the shared progress dialog, then initJosnString
	 * starts the request with the amount from the last click.
	 */
	public void takePositionDialog(Context context, String message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setNegativeButton(R.string.base_logout_cancle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton(R.string.roommain_video_btn_gift_send,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (_dialog == null) {
									_dialog = new ProgressDialog(_context);
								}
								_dialog.setCancelable(true);
								_dialog.setMessage(getString(R.string.dialog_loding_data));
								_dialog.show();
								initJosnString(roseNum);
							}
						}).show();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, so both the amount query and the
			// send end the spinner whatever the outcome.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 618:
				takePositionQueryList = (InfoStageSpaceTakePositionQueryList) msg.obj;
				// Message 618 carries an InfoStageSpaceTakePositionQueryList; on success its
				// amount is shown and animated, otherwise its msg is shown in a toast.
				if (takePositionQueryList.isResult()) {
					mTvMyroseNum.setText(takePositionQueryList.getAmount());
					Animation mLoadmyRose = AnimationUtils.loadAnimation(
							_context, R.anim.my_rose_num);
					mTvMyroseNum.startAnimation(mLoadmyRose);
				} else {
					Toast.makeText(_context, takePositionQueryList.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Messages 619 and 623 only show a toast; neither one retries the request.
			case 619:
				Toast.makeText(_context, "请求超时", Toast.LENGTH_SHORT).show();
				break;

			case 622:
				InfoStageSpaceSendRose infoSendRose = (InfoStageSpaceSendRose) msg.obj;
				// After a successful send, the amount is queried again, reopening the progress
				// dialog that this handler closes when the reply arrives.
				if (infoSendRose.isResult()) {
					Toast.makeText(_context, "赠送成功", Toast.LENGTH_SHORT).show();
					if (_dialog == null) {
						_dialog = new ProgressDialog(_context);
					}
					_dialog.setCancelable(true);
					_dialog.setMessage(getString(R.string.dialog_loding_data));
					_dialog.show();
					TaskManager.getStageUserSpaceTakePostionQueryList(mHandler);
					
				} else {
					// On failure, the reply's msg is appended to a fixed prefix in the toast.
					String errorMsg = infoSendRose.getMsg();
					Toast.makeText(_context, "赠送失败" + errorMsg,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 623:
				Toast.makeText(_context, "赠送超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void goBack() {
		clear();
		this.finish();
	}

	@Override
	public void clear() {

	}
}
