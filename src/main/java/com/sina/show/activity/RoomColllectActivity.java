/*
 * Lists the rooms in Constant.roomStoreMap and enters the one that is tapped. onCreate builds the
 * list view through initComponent. loadData refills mArrStore from the map on each onResume, so
 * changes made on other screens show up on return. A tap hands the room ID to
 * BaseActivity.loginRoom(long), which may look the room up first.
 */
package com.sina.show.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.activity.adapter.AdpListLivingMain;
import com.sina.show.util.Constant;

import java.util.ArrayList;

/**
 * 收藏的直播间：Constant.roomStoreMap 中的房间，点击进入
 */
public class RoomColllectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<InfoRoom> mArrStore = new ArrayList<InfoRoom>();
	private AdpListLivingMain mAdpStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initComponent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void initComponent() {
		ListView lstStore = new ListView(this);
		mAdpStore = new AdpListLivingMain(this, mArrStore);
		lstStore.setAdapter(mAdpStore);
		lstStore.setOnItemClickListener(this);
		setContentView(lstStore);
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
}
