/*
 * Shows a grid of gifts taken from the current room's gift types, together with the user's
 * balance, and opens RoomGiftSendActivity for the tapped gift. initVars reads the recipient id
 * from the "id" extra, and initComponent binds the grid adapter over mArrGift. Each onResume
 * starts a LoadDataThread, which requests the balance, fills the gift list once and then posts
 * MSG_NOTIFY. mHandler, created on the main thread, updates the balance text and refreshes the
 * grid.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.Gifts;
import com.sina.show.info.GiftsType;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpGridRoomGift;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.ArrayList;

public class RoomGiftListActivity extends BaseActivity implements BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = RoomGiftListActivity.class.getSimpleName();
	private Context _context;

	/**
	 * Codes 2 and 113 both show localUserInfo's balance, 3 reports a network failure, and 11
	 * (MSG_NOTIFY) refreshes the grid.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			msg.getData();
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}

			switch (msg.what) {
			case 2:
				// show the user's current balance
				mTxtValue.setText(AppKernelManager.localUserInfo.getValuesum() + "");
				break;
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			case 11:
				mAdpGift.notifyDataSetChanged();
				break;
			case 113:
				mTxtValue.setText(AppKernelManager.localUserInfo.getValuesum() + "");
				break;
			}
		};
	};
	private TextView mTxtTitleBig, mTxtValue, mTxtName,mTxtTitleSmall;
	private Button mImgLeft, mBtnRight;
	private GridView mGrdGift;
	private ArrayList<Gifts> mArrGift;
	private AdpGridRoomGift mAdpGift;
	private long mUserId;
	private ProgressDialog _dialog;
	private static final int MSG_NOTIFY = 11;

	@Override
	public void clear() {
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is consumed on both down and up so the default handling never sees it; goBack runs
		// once per press, on key-down.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}

	@Override
	public void initComponent() {

		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.roomgift_title);

		mImgLeft.setText(R.string.frame_title_btn_left);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mBtnRight.setText(R.string.roomgift_btn_addvalue);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setVisibility(View.VISIBLE);

		mGrdGift = (GridView) findViewById(R.id.room_gift_list_grd);
		mAdpGift = new AdpGridRoomGift(_context, mArrGift);
		mGrdGift.setAdapter(mAdpGift);
		mGrdGift.setOnItemClickListener(this);

		mTxtValue = (TextView) findViewById(R.id.room_gift_list_txt_value);
		mTxtName = (TextView) findViewById(R.id.room_gift_list_txt_name);
		mTxtName.setText(AppKernelManager.localUserInfo.getApszNickName()+getString(R.string.roomgift_txt_name));

	}

	@Override
	public void initVars() {

		_context = this;
		// -1 stays when there are no extras; if extras exist without "id", Bundle.getLong returns
		// 0.
		mUserId = -1;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mUserId = bundle.getLong("id");
		}
		mArrGift = new ArrayList<Gifts>();
	}

	@Override
	public void loadData() {

		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		// Only prepares the dialog text; loading itself starts from onResume.
		_dialog.setMessage(getString(R.string.dialog_loding_data));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_gift_list);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Gifts info = mArrGift.get(position);
		Intent intent = new Intent(_context, RoomGiftSendActivity.class);
		intent.putExtra("name", info.getGift_name());
		// The image URL is the gift_image prefix plus the id and "_a_t.png", e.g. prefix "p/" with
		// id 12 gives "p/12_a_t.png".
		intent.putExtra("url", info.getGift_image() + info.getGift_id() + "_a_t.png");
		intent.putExtra("price", info.getGift_price());
		intent.putExtra("gift_id", info.getGift_id());
		// Forwards the recipient id read in initVars, -1 if none was given.
		intent.putExtra("id", mUserId);
		startActivity(intent);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every resume, so the balance is fetched again when the user comes back from the
		// send screen.
		new Thread(new LoadDataThread()).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private class LoadDataThread implements Runnable {
		public void run() {
			if (Constant.isNetConnect) {
				TaskManager.userGetValue(mHandler);
			} else {
				// Offline, the balance already held in localUserInfo is shown without a request.
				mHandler.sendEmptyMessage(2);
			}
			// fill the gift list from the current room's gift types once
			if (mArrGift.size() == 0) {
				final ArrayList<Gifts> gifts = new ArrayList<Gifts>();
				// The current room in localUserInfo must be present; null gift types are skipped.
				for (GiftsType type : AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList()) {
					if (type != null) {
						for (Gifts info : type.getGift_items()) {
							gifts.add(info);
						}
					}
				}
				mHandler.post(new Runnable() {
					public void run() {
						if (mArrGift.size() == 0) {
							mArrGift.addAll(gifts);
						}
					}
				});
			}
			// Sent after the post on the same handler, so it is handled after the list is filled
			// and the grid refresh sees the new items.
			mHandler.sendEmptyMessage(MSG_NOTIFY);
		}
	}
}
