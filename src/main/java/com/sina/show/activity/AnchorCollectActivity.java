/*
 * Shows the anchors held in Constant.anchorStoreMap in a two-column grid and enters the room of
 * the anchor that is tapped. Each onResume copies the map into mArrAnchor, the list the adapter
 * reads. When the map is empty and a user is logged in, onResume also asks TaskManager for the
 * stored anchors. Any message that reaches mHandler reloads the list from the map. A tap passes
 * the anchor's room ID to BaseActivity.loginRoom(long).
 */
package com.sina.show.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sina.show.activity.adapter.HomePageStickyGridAdapter;
import com.sina.show.info.InfoAnchor;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.ArrayList;

/**
 * 收藏的主播：Constant.anchorStoreMap 中的主播，点击进入主播所在的房间
 */
public class AnchorCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * The adapter holds this list by reference. loadData refills it in place and then notifies, so
	 * the adapter sees the new rows without being rebuilt.
	 */
	private ArrayList<InfoAnchor> mArrAnchor = new ArrayList<InfoAnchor>();
	private HomePageStickyGridAdapter mAdpAnchor;

	/**
	 * 收藏的主播已取到：刷新
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView grdAnchor = new GridView(this);
		grdAnchor.setNumColumns(2);
		mAdpAnchor = new HomePageStickyGridAdapter(this, mArrAnchor, mHandler);
		grdAnchor.setAdapter(mAdpAnchor);
		grdAnchor.setOnItemClickListener(this);
		setContentView(grdAnchor);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
		if (Constant.anchorStoreMap.size() <= 0 && AppKernelManager.localUserInfo != null) {
			TaskManager.getStoreAnchor(mHandler, "" + AppKernelManager.localUserInfo.getAiUserId());
		}
	}

	@Override
	public void loadData() {
		mArrAnchor.clear();
		mArrAnchor.addAll(Constant.anchorStoreMap.values());
		mAdpAnchor.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		loginRoom(mArrAnchor.get(position).getmRoomID());
	}
}
