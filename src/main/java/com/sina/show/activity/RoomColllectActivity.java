package com.sina.show.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.activity.adapter.AdpListLivingMain;
import com.sina.show.util.Constant;
import com.sina.show.utils.LogUtil;

import java.util.ArrayList;

/**
 * 收藏的直播间：Constant.roomStoreMap 中的房间，点击进入
 */
public class RoomColllectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String TAG = "RoomColllectActivity";
	private ListView mLstStore;
	private ArrayList<InfoRoom> mArrStore;
	private AdpListLivingMain mAdpStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVars();
		initComponent();
		LogUtil.log(TAG, "onCreate()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void initVars() {
		mArrStore = new ArrayList<InfoRoom>();
	}

	@Override
	public void initComponent() {
		mLstStore = new ListView(this);
		mAdpStore = new AdpListLivingMain(this, mArrStore);
		mLstStore.setAdapter(mAdpStore);
		mLstStore.setOnItemClickListener(this);
		setContentView(mLstStore);
	}

	@Override
	public void loadData() {
		mArrStore.clear();
		mArrStore.addAll(Constant.roomStoreMap.values());
		mAdpStore.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		loginRoom(mArrStore.get(position).getId());
	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {

	}
}
