/*
 * Shows the rooms of one theme. They are fetched by theme id through TaskManager and delivered to
 * mHandler as MSG_ROOM, which swaps them into the list the adapter already holds. A room-list
 * broadcast from the lobby runs the same fetch again, so the list refreshes without user action.
 * Tapping a room either reopens the room screen, when it is the room the user just came back from,
 * or logs in through the inherited loginRoom. Login and connection callbacks are attached to
 * BaseProcess in onResume and detached by clear, which goBack calls before switching the group
 * back to the lobby page.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpListLivingMain;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.utils.LogUtil;

import java.util.ArrayList;

/**
 * 某主题下的房间列表（LivingMainActivity2 点主题打开，extras id 为主题ID、name 为主题名）。
 * 点房间登录进入；大厅更新了房间信息（BROADCAST_ROOMLIST）时重新拉取。
 */
public class LivingRoomListActivity extends LivingGroupItemActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = LivingRoomListActivity.class.getSimpleName();
	/**
	 * Message code for a successful room fetch; msg.obj then carries the room list.
	 */
	private static final int MSG_ROOM = 185;// 房间列表拉取成功

	private Context _context;
	private int mThemeId;
	private String mThemeName;
	private ArrayList<InfoRoom> mArrRoom;
	private AdpListLivingMain mAdpRoom;
	private RoomListReceiver mReceiver;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any reply, success or failure, ends the loading state, so the dialog is dismissed
			// before the switch.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case MSG_ROOM:
				// The list is refilled in place rather than replaced because the adapter was built
				// on this same instance; assigning a new list would leave the adapter showing
				// stale rooms.
				mArrRoom.clear();
				mArrRoom.addAll((ArrayList<InfoRoom>) msg.obj);
				mAdpRoom.notifyDataSetChanged();
				break;
			// Code 3 is handled as a network failure; only a toast is shown and the current list
			// is kept.
			case 3:// 网络连接失败
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(TAG, "======LivingRoomListActivity onCreate=============");
		setContentView(R.layout.living_roomlist);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		// With no "id" extra the theme id falls back to 0 and is still sent to the fetch task.
		mThemeId = getIntent().getIntExtra("id", 0);
		mThemeName = getIntent().getStringExtra("name");
		// Must exist before initComponent, which hands this list to the adapter.
		mArrRoom = new ArrayList<InfoRoom>();
	}

	@Override
	public void initComponent() {
		((TextView) findViewById(R.id.frame_title_txt_big)).setText(mThemeName);
		Button btnLeft = (Button) findViewById(R.id.frame_title_img_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		ListView lstRoom = (ListView) findViewById(R.id.living_roomlist_lst);
		mAdpRoom = new AdpListLivingMain(_context, mArrRoom);
		lstRoom.setAdapter(mAdpRoom);
		lstRoom.setOnItemClickListener(this);
		mReceiver = new RoomListReceiver();
		// The receiver is registered as not exported, so only broadcasts from this app trigger a
		// refetch; onDestroy unregisters it.
		registerReceiver(mReceiver, new IntentFilter(LivingMainActivity2.BROADCAST_ROOMLIST), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void loadData() {
		// The dialog is built once and reused on later loads; it uses the parent activity as its
		// context because this page runs inside an activity group.
		if (_dialog == null) {
			_dialog = new ProgressDialog(getParent());
		}
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		// The result arrives later on mHandler, which dismisses the dialog shown above.
		TaskManager.roomGetRoomTask(mHandler, mThemeId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume because other pages replace these single callbacks on
		// BaseProcess.
		BaseProcess.getInstance().setUserLoginRoomCallback(this);
		BaseProcess.getInstance().setConnectAbortedCallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initComponent.
		unregisterReceiver(mReceiver);
	}

	@Override
	public void clear() {
		BaseProcess.getInstance().setUserLoginRoomCallback(null);
		BaseProcess.getInstance().setConnectAbortedCallback(null);
	}

	@Override
	public void goBack() {
		// Callbacks are detached first so BaseProcess no longer calls into this page once the
		// lobby replaces it.
		clear();
		startIntent(new Intent(_context, LivingMainActivity2.class), LivingActivityGroup.ID_LIVINGMAIN, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		// Every key is consumed, not only back, so no key reaches the parent group.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.frame_title_img_left) {
			goBack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The room is taken by list position, which matches the adapter because both share
		// mArrRoom.
		InfoRoom infoRoom = mArrRoom.get(position);
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
		} else if (AppKernelManager.localUserInfo.getInfoRoom() != null
				&& AppKernelManager.localUserInfo.getInfoRoom().getId() == infoRoom.getId() && Constant.isBackFromRoom) {
			// 从房间返回，点的还是这个房间：直接回去
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			getParent().startActivity(intent);
		} else {
			// Resets the inherited mic index to 1 before a fresh login.
			mMicIndex = 1;
			loginRoom(infoRoom);
		}
	}

	/**
	 * 大厅更新了房间信息
	 */
	private class RoomListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast triggers a full refetch for this theme; the result replaces the list
			// through MSG_ROOM.
			TaskManager.roomGetRoomTask(mHandler, mThemeId);
		}
	}
}
