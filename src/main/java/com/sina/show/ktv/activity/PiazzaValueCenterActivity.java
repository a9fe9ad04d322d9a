/*
 * Lists six fixed recharge packages with the user's balance, and opens a web activity for the one
 * tapped. onCreate reads the room id and hosting mode from the intent, wires the title and the six
 * rows, then passes mHandler to TaskManager.userGetValue; the handler's case 113 redraws the
 * balance. mGroupType decides routing throughout. The value 1, which is also the default, sends
 * key events and new activities through the parent activity, and any other value makes this a
 * standalone activity that simply finishes.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;

public class PiazzaValueCenterActivity extends PiazzaGroupItemActivity
		implements BaseInterface, View.OnClickListener {

	private static final String TAG = PiazzaValueCenterActivity.class
			.getSimpleName();

	/**
	 * Parallel to ARRAY_MONEY: one index is one package, and each point amount is 1000 times its
	 * money amount, so index 0 is 10000 points for 10.
	 */
	private static final int[] ARRAY_UPOINT = { 10000, 30000, 50000, 100000,
			200000, 500000 };
	private static final int[] ARRAY_MONEY = { 10, 30, 50, 100, 200, 500 };

	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtValue;
	private LinearLayout mLin01;
	private LinearLayout mLin02;
	private LinearLayout mLin03;
	private LinearLayout mLin04;
	private LinearLayout mLin05;
	private LinearLayout mLin06;
	private Context _context;

	/**
	 * 1 means the screen is hosted in a parent activity; initVars sets it to 1 again before
	 * reading the extras.
	 */
	private int mGroupType = 1;
	private long mRoomId = 0l;

	private ProgressDialog _dialog;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			// Redraws the balance from the shared user info; loadData hands this handler to the
			// value request.
			case 113:
				mTxtValue
						.setText(""
								+ AppKernelManager.localUserInfo.getValuesum());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_valuecenter);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = true;
		// Back key-down always leaves through goBack and is consumed; other keys go to the parent
		// when hosted, or to the default handling when standalone.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		} else {
			if (mGroupType == 1) {
				isHandle = getParent().onKeyDown(keyCode, event);
			} else {
				isHandle = super.onKeyDown(keyCode, event);
			}
		}
		return isHandle;
	}

	@Override
	public void goBack() {
		clear();
		// When hosted, leaving opens the main piazza screen through the group's startIntent; when
		// standalone, the activity just finishes.
		if (mGroupType == 1) {
			Intent indexIntent = new Intent(_context, PiazzaMainActivity.class);
			startIntent(indexIntent, 1, true);
		} else {
			finish();
		}
	}

	public void initVars() {
		_context = this;
		mGroupType = 1;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The room id is read as an int with a default of 0 and widened into the long field;
			// without extras it stays 0 and the group type stays 1.
			mRoomId = bundle.getInt("id",0);
			mGroupType = bundle.getInt("activityGroup", 1);
		}
	}

	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.piazzavaluecenter_title);

		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mTxtValue = (TextView) findViewById(R.id.piazza_valuecenter_txt_value);
		// The balance is shown at once only when a user is loaded; otherwise the text keeps its
		// layout value until message 113 arrives.
		if (AppKernelManager.localUserInfo != null) {
			mTxtValue
					.setText(AppKernelManager.localUserInfo.getValuesum() + "");
		}

		mLin01 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_01);
		mLin02 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_02);
		mLin03 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_03);
		mLin04 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_04);
		mLin05 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_05);
		mLin06 = (LinearLayout) findViewById(R.id.piazza_valuecenter_lin_06);

		mLin01.setOnClickListener(this);
		mLin02.setOnClickListener(this);
		mLin03.setOnClickListener(this);
		mLin04.setOnClickListener(this);
		mLin05.setOnClickListener(this);
		mLin06.setOnClickListener(this);
	}

	public void loadData() {
		TaskManager.userGetValue(mHandler);
	}

	@Override
	public void onClick(View v) {
		// Only the left title button and the six rows get this listener, so every click that
		// reaches the intent has chosen a package with nonzero amounts.
		int uPoint = 0;
		int money = 0;
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			return;
		case R.id.piazza_valuecenter_lin_01:
			uPoint = ARRAY_UPOINT[0];
			money = ARRAY_MONEY[0];
			break;
		case R.id.piazza_valuecenter_lin_02:
			uPoint = ARRAY_UPOINT[1];
			money = ARRAY_MONEY[1];
			break;
		case R.id.piazza_valuecenter_lin_03:
			uPoint = ARRAY_UPOINT[2];
			money = ARRAY_MONEY[2];
			break;
		case R.id.piazza_valuecenter_lin_04:
			uPoint = ARRAY_UPOINT[3];
			money = ARRAY_MONEY[3];
			break;
		case R.id.piazza_valuecenter_lin_05:
			uPoint = ARRAY_UPOINT[4];
			money = ARRAY_MONEY[4];
			break;
		case R.id.piazza_valuecenter_lin_06:
			uPoint = ARRAY_UPOINT[5];
			money = ARRAY_MONEY[5];
			break;
		}
		Intent intent = new Intent(_context, PiazzaValueCenterWebActivity.class);
		// Points are sent divided by 100, both values as strings: row 2 gives "300" and "30". The
		// room id goes as a long.
		intent.putExtra("upoint", uPoint / 100 + "");
		intent.putExtra("money", money + "");
		intent.putExtra("id", mRoomId);
		// When hosted, the parent activity starts the web page, matching how key events are
		// routed.
		if (mGroupType == 1)
			getParent().startActivity(intent);
		else
			startActivity(intent);
	}
}
