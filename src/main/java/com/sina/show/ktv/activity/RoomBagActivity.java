/*
 * Bag screen opened from a room's more menu. initVars takes the list of possible gift recipients
 * from the "object" extra and falls back to an empty list, and loadData shows their nicknames in a
 * plain list. Back, whether the title button or the back key, simply finishes the page.
 */
package com.sina.show.ktv.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.ktv.R;

import java.util.ArrayList;

import sinashow1android.info.UserInfo;

/**
 * 背包：房间“更多”里打开，object 为房间里可选的赠送对象（第 0 个是所有人）。
 * 背包里的物品没有来源，只显示背包为空和这些赠送对象。
 */
public class RoomBagActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

	private Context _context;
	private ArrayList<UserInfo> mArrUser;

	private Button mImgLeft;
	private TextView mTxtTitleBig;
	private ListView mLstUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_bag);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void initVars() {
		_context = this;
		// Starts empty so loadData works when the extra is missing.
		mArrUser = new ArrayList<UserInfo>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("object") != null) {
			// Unchecked cast: the extra is expected to be an ArrayList of UserInfo.
			mArrUser = (ArrayList<UserInfo>) bundle.getSerializable("object");
		}
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mTxtTitleBig.setText(R.string.roommain_more_bag);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mLstUser = (ListView) findViewById(R.id.room_bag_lst_user);
	}

	@Override
	public void loadData() {
		ArrayList<String> names = new ArrayList<String>();
		for (UserInfo user : mArrUser) {
			// Names keep the list's order, so the all-users entry at index 0 stays first.
			names.add(user.getMpszNickName());
		}
		mLstUser.setAdapter(new ArrayAdapter<String>(_context, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
		clear();
		finish();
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
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the press and the release of back are consumed, but only the press closes the page,
		// so it closes once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
