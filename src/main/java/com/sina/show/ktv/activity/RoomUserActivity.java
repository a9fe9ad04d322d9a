/*
 * Shows the room's user list in three tabs (all users, users with a nonzero power, and visitors),
 * plus a text search over the full list. The lists, the adapter and the flags are static and
 * shared with a static Handler. The handler takes room events by message code, patches or rebuilds
 * the lists from Constant.userCacheMap, and refreshes the adapter only while the screen is resumed
 * and no search is showing. status picks the list the adapter shows, and isSearch swaps in the
 * search results. onCreate schedules the first rebuild, onResume builds the adapter once, and
 * onDestroy clears the lists, the cache maps and the flags.
 */
package com.sina.show.ktv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.BaseActivity;
import com.sina.show.info.ComparatorUser;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.Constant;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.PhotoAndPeer;
import com.sina.show.utils.StringUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import sinashow1android.info.UserInfo;

/**
 * 房间用户
 */
public class RoomUserActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private final static String TAG = RoomUserActivity.class.getSimpleName();

	/**
	 * Set true in onResume and false in onStop and onDestroy; while false the handler still
	 * updates the lists but does not touch the adapter.
	 */
	private static boolean isResume = false;
	/**
	 * True while the search box holds text; every refresh path skips setData in that state, so the
	 * search results are not replaced by a tab list.
	 */
	private static boolean isSearch = false;
	/**
	 * Longest nickname shown in a row; for example "abcdefgh" is shown as "abcdef..".
	 */
	private static final int VAR_STRINGLENGTH = 6;

	private Context _context;

	private ListView lv;

	// 全部用户按钮
	private Button btn_all;
	// 管理用户按钮
	private Button btn_manager;
	// 来访用户按钮
	private Button btn_late;

	/**
	 * The one comparator used for every sort of the three user lists.
	 */
	private static ComparatorUser cu = new ComparatorUser();
	/**
	 * Static Vectors shared by the handler and the activity; within this class hideUsers is filled
	 * and emptied but never handed to the adapter.
	 */
	public static List<UserInfo> allUsers = new Vector<UserInfo>();
	public static List<UserInfo> managerUsers = new Vector<UserInfo>();
	public static List<UserInfo> lateUsers = new Vector<UserInfo>();
	public static List<UserInfo> hideUsers = new Vector<UserInfo>();

	/**
	 * Static so the static handler can reach it; it is null before the first onResume and after
	 * onDestroy, which is how the handler knows to skip UI work.
	 */
	private static UsersListAdapter adapter;

	// 搜索框
	private EditText et_search;
	/**
	 * Results of the latest search, rebuilt on every text change and cleared by a tab click or by
	 * the search box losing focus.
	 */
	private List<UserInfo> searchUser = new Vector<UserInfo>();

	// 找自己
	private ImageButton ib_findme;
	/**
	 * -1 means no highlight; the find-me button sets it to the local user's index and an item
	 * click resets it, and getView highlights the local user's row while it is not -1.
	 */
	private int findmeIndex = -1;

	// 0：全部   1：管理   2：来访
	private static int status = 0;
	/**
	 * Set true whenever a handler refresh notifies the adapter; the find-me button and onDestroy
	 * set it back to false.
	 */
	private static boolean isAdapterUpdate = false;

	/**
	 * Becomes true once the delayed initUser has run, and is reset in onDestroy.
	 */
	public static boolean isInitUser = false;

	/**
	 * GetUserStatus : 判断用户状态
	 *
	 * @param statusIndex
	 *            表示查询的位置(即要判断第几位的含义0-13的范围)
	 * @param subject
	 *            查询的主体
	 * @return 该位是否被置位
	 */
	private static boolean GetUserStatus(int statusIndex, int subject) {

		int value = 0;
		// Tests bit statusIndex of subject: index 4 with subject 0x13 gives 0x13 & 0x10 = 0x10, so
		// true; index 2 gives 0x13 & 0x4 = 0, so false. Indexes outside 0 to 13 leave value at 0
		// and return false.
		switch (statusIndex) {
		case 0:
			value = subject & 1;
			break;
		case 1:
			value = subject & 0x2;
			break;
		case 2:
			value = subject & 0x4;
			break;
		case 3:
			value = subject & 0x8;
			break;
		case 4:
			value = subject & 0x10;
			break;
		case 5:
			value = subject & 0x20;
			break;
		case 6:
			value = subject & 0x40;
			break;
		case 7:
			value = subject & 0x80;
			break;
		case 8:
			value = subject & 0x100;
			break;
		case 9:
			value = subject & 0x200;
			break;
		case 10:
			value = subject & 0x400;
			break;
		case 11:
			value = subject & 0x800;
			break;
		case 12:
			value = subject & 0x1000;
			break;
		case 13:
			value = subject & 0x2000;
			break;
		default:
			break;
		}

		return value != 0 ? true : false;
	}

	public static void initRoomUser() {
		// Runs initUser 500 ms later through the static handler, then marks the users as loaded.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				initUser();
				isInitUser = true;
			}
		}, 500);
	}

	private static void initUser() {
		// lateUsers is not cleared, so visitors survive a full rebuild.
		allUsers.clear();
		hideUsers.clear();
		managerUsers.clear();

		Iterator<Map.Entry<String, UserInfo>> it = Constant.userCacheMap.entrySet()
				.iterator();
		UserInfo ui;

		LogUtil.log(TAG, "Constant.userCacheMap.size(): "
				+ Constant.userCacheMap.size());
		while (it.hasNext()) {
			ui = it.next().getValue();
			// 权限 -1 -> 127 ；-2 -> 126
			if (ui.getMbyPower() == -1) {
				ui.setMbyPower((byte) 127);
			} else if (ui.getMbyPower() == -2) {
				ui.setMbyPower((byte) 126);
			}

			if (ui.getMiVipLevel() < 0) {
				// A negative VIP level is shifted up by 0xa4 (164); for example -4 becomes 160.
				ui.setMiVipLevel(ui.getMiVipLevel() + 0xa4);
			}

			//是否有视频
			if (GetUserStatus(4, ui.getMlUserState())) {
				ui.setHaveVideo(true);
			} else {
				ui.setHaveVideo(false);
			}
			//是否隐身
			if (!ui.isHideChange()) {
				if (GetUserStatus(1, ui.getMlUserState())) {
					ui.setHide(true);
					if (!hideUsers.contains(ui)) {
						hideUsers.add(ui);

					}
				} else {
					ui.setHide(false);
				}
			}
			//是否禁言
			if (GetUserStatus(0, ui.getMlUserState())) {
				ui.setGad(true);
			} else {
				ui.setGad(false);
			}
			//是否有管理权限
			if (0 != ui.getMbyPower() && !managerUsers.contains(ui)) {
				managerUsers.add(ui);
			}

			if (!allUsers.contains(ui)) {

				allUsers.add(ui);
			}

		}

		LogUtil.log(TAG, "allUsers.size(): " + allUsers.size());
	}

	/**
	 * Message codes: 2 carries a serialized "user"; 3, 4 and 31 send a "userId" long and 7 and 22
	 * a long to look up in Constant.userCacheMap. Code 4 rebuilds everything, 7 and 31 add a
	 * visitor, and 22 marks a seller.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			UserInfo user;
			switch (msg.what) {

				// 房间用户进入或更新
			case 2:
				LogUtil.log(TAG, "alluser: " + allUsers.size());
				user = (UserInfo) bundle.getSerializable("user");

				// 来访用户列表中已有该用户时替换为新数据
				if (lateUsers.contains(user)) {
					// Only when the user is already a visitor are the old entries in lateUsers and
					// allUsers replaced by the incoming object, which takes over the chat list of
					// the cached entry.
					UserInfo u = Constant.userCacheMap
							.get("" + user.getM_i64UserID());

					lateUsers.remove(user);
					allUsers.remove(user);
					/**
					 * 该类型的消息需要保留历史聊天信息时，视屏chatlist也必须对应
					 */
					user.setChatList(u.getChatList());
					lateUsers.add(user);
					allUsers.add(user);
				}

				//是否有视频
				if (GetUserStatus(4, user.getMlUserState())) {
					user.setHaveVideo(true);
				} else {
					user.setHaveVideo(false);
				}
				//是否隐身
				if (GetUserStatus(1, user.getMlUserState())) {
					user.setHide(true);
					if (!hideUsers.contains(user)) {
						hideUsers.add(user);
					}
				} else {
					user.setHide(false);
				}
				//是否禁言
				if (GetUserStatus(0, user.getMlUserState())) {
					user.setGad(true);
				} else {
					user.setGad(false);
				}
				// The cache now holds the incoming object, so later lookups by id (exit, seller,
				// find-me) find this instance.
				Constant.userCacheMap.put("" + user.getM_i64UserID(), user);

				// Nothing here removes a user from managerUsers when power drops to 0; that only
				// happens on exit or a full rebuild.
				if (0 != user.getMbyPower()
						&& !managerUsers.contains(user)) {
					managerUsers.add(user);
				}

				if (!allUsers.contains(user)) {
					allUsers.add(user);
				}
				// 更新界面
				if (user.getM_i64UserID() != AppKernelManager.localUserInfo
						.getAiUserId()
						&& adapter != null && isResume) {
					LogUtil.log(TAG, "update user add");

					// Changes to the local user's own entry do not trigger a refresh; otherwise
					// the shown tab's list is re-sorted and bound again.
					if (!isSearch) {
						if (status == 0) {
							Collections.sort(allUsers, cu);
							adapter.setData(allUsers);

						} else if (status == 1) {
							Collections.sort(managerUsers, cu);
							adapter.setData(managerUsers);

						} else if (status == 2) {
							Collections.sort(lateUsers, cu);
							adapter.setData(lateUsers);

						}
						if (!isAdapterUpdate)
							isAdapterUpdate = true;
						adapter.notifyDataSetChanged();
					}

				}

				break;

				// 房间用户退出
			case 3:

				long userID = bundle.getLong("userId");
				// The departed user stays in userCacheMap and in lateUsers, so the visitor tab
				// still lists them.
				UserInfo user_new = Constant.userCacheMap.get("" + userID);

				if (managerUsers.contains(user_new)) {
					managerUsers.remove(user_new);
				}
				if (hideUsers.contains(user_new)) {
					hideUsers.remove(user_new);
				}
				if (allUsers.contains(user_new)) {
					allUsers.remove(user_new);
				}
				if (adapter != null && isResume) {
					LogUtil.log(TAG, "update user remove");

					if (!isSearch) {

						if (!isAdapterUpdate)
							isAdapterUpdate = true;
						// No re-sort is needed, since removing an entry keeps the remaining order.
						adapter.notifyDataSetChanged();

					}
				}

				break;

			case 7:
				long userId = bundle.getLong("userId");

				UserInfo vc = Constant.userCacheMap.get("" + userId);

				// Codes 7 and 31 both append the visitor once and refresh only when the visitor
				// tab is showing.
				if (!lateUsers.contains(vc)) {

					lateUsers.add(vc);
					// 更新界面

					if (adapter != null && isResume) {

						if (!isSearch && status == 2) {

							Collections.sort(lateUsers, cu);
							adapter.setData(lateUsers);
							if (!isAdapterUpdate)
								isAdapterUpdate = true;
							adapter.notifyDataSetChanged();

						}
					}
				}

				break;

			case 4:
				initUser();
				// 更新界面
				if (adapter != null && isResume) {
					LogUtil.log(TAG, "update user add");
					if (!isSearch) {
						if (status == 0) {
							Collections.sort(allUsers, cu);
							adapter.setData(allUsers);

						} else if (status == 1) {
							Collections.sort(managerUsers, cu);
							adapter.setData(managerUsers);

						} else if (status == 2) {
							Collections.sort(lateUsers, cu);
							adapter.setData(lateUsers);

						}

						if (!isAdapterUpdate)
							isAdapterUpdate = true;
						adapter.notifyDataSetChanged();
					}
				}

				break;
			case 22:
				long vipId = bundle.getLong("userId");

				UserInfo v = Constant.userCacheMap.get("" + vipId);

				if (v != null) {
					// Seller 1 makes getView show the seller icon; only the all and manager tabs
					// are refreshed here.
					v.setSeller(1);
					// 更新界面

					if (0 != v.getMbyPower() && !managerUsers.contains(v)) {
						managerUsers.add(v);
					}

					if (!allUsers.contains(v)) {

						allUsers.add(v);
					}

					if (adapter != null && isResume) {
						LogUtil.log(TAG, "update user add");
						if (!isSearch) {
							if (status == 0) {
								Collections.sort(allUsers, cu);
								adapter.setData(allUsers);
								if (!isAdapterUpdate)
									isAdapterUpdate = true;
								adapter.notifyDataSetChanged();

							} else if (status == 1) {
								Collections.sort(managerUsers, cu);
								adapter.setData(managerUsers);
								if (!isAdapterUpdate)
									isAdapterUpdate = true;
								adapter.notifyDataSetChanged();
							}
						}
					}

				}
				break;

			case 31:
				long lateId = bundle.getLong("userId");

				UserInfo lateInfo = Constant.userCacheMap.get("" + lateId);
				LogUtil.log(TAG, lateInfo.toString());

				if (!lateUsers.contains(lateInfo)) {

					lateUsers.add(lateInfo);
					// 更新界面

					if (adapter != null && isResume) {

						if (!isSearch && status == 2) {

							Collections.sort(lateUsers, cu);
							adapter.setData(lateUsers);
							if (!isAdapterUpdate)
								isAdapterUpdate = true;
							adapter.notifyDataSetChanged();

						}
					}
				}

				break;

			default:
				break;
			}

		}

	};

	/**
	 * 是否为内置头像编号
	 */
	private boolean isPhoteExist(int photoId) {
		// True for the listed ids and ranges; for example 10120 is in 10100 to 10139 and returns
		// true, while 10050 falls between ranges and returns false.
		if (photoId == 0
				|| photoId == 1
				|| photoId == 100
				|| photoId == 101
				|| photoId == 102
				|| photoId == 104
				|| photoId == 5016
				|| photoId == 5018
				|| photoId == 5021

				|| photoId == 10402
				|| photoId == 10404
				|| photoId == 10406
				|| photoId == 10408
				|| photoId == 10418
				|| photoId == 10420
				|| photoId == 10423

				|| (photoId >= 10000 && photoId <= 10049)
				|| (photoId >= 10100 && photoId <= 10139)
				|| (photoId >= 10202 && photoId <= 10240)
				|| (photoId >= 10300 && photoId <= 10309)
				|| (photoId >= 10500 && photoId <= 10523)) {
			return true;
		}
		return false;
	}

	/**
	 * Public re-sort of the shown tab; unlike the handler it does not check isResume or set
	 * isAdapterUpdate.
	 */
	public static void sort() {
		if (adapter != null) {
			if (!isSearch) {

				if (status == 0) {
					Collections.sort(allUsers, cu);
					adapter.setData(allUsers);

				} else if (status == 1) {
					Collections.sort(managerUsers, cu);
					adapter.setData(managerUsers);

				} else if (status == 2) {
					Collections.sort(lateUsers, cu);
					adapter.setData(lateUsers);

				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	private static void sortUser() {
		// Sorts only allUsers; onResume calls it right after creating the adapter, while the
		// adapter is bound to allUsers.
		Collections.sort(allUsers, cu);
		adapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		// Any tab click ends the search; setText("") also fires the text watcher, which binds the
		// adapter to the current tab's list before the switch below picks the new one.
		isSearch = false;
		et_search.setText("");
		searchUser.clear();

		switch (v.getId()) {
		case R.id.room_tab_user_btn_all:
			// Clicking the tab that is already selected only clears the search.
			if (status != 0) {
				Collections.sort(allUsers, cu);
				adapter.setData(allUsers);
				adapter.notifyDataSetChanged();

				status = 0;

				btn_all.setTextColor(Color.parseColor("#FFCD20"));
				btn_late.setTextColor(Color.WHITE);
				btn_manager.setTextColor(Color.WHITE);

			}

			break;

		case R.id.room_tab_user_btn_manange:
			if (status != 1) {
				Collections.sort(managerUsers, cu);
				adapter.setData(managerUsers);
				adapter.notifyDataSetChanged();

				status = 1;

				btn_manager.setTextColor(Color.parseColor("#FFCD20"));
				btn_all.setTextColor(Color.WHITE);
				btn_late.setTextColor(Color.WHITE);
			}

			break;

		case R.id.room_tab_user_btn_late:
			if (status != 2) {
				Collections.sort(lateUsers, cu);
				adapter.setData(lateUsers);
				adapter.notifyDataSetChanged();
				status = 2;

				btn_late.setTextColor(Color.parseColor("#FFCD20"));
				btn_all.setTextColor(Color.WHITE);
				btn_manager.setTextColor(Color.WHITE);

			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.room_tab_user);
		this._context = this;

		LogUtil.log(TAG, "RoomUserActivity onCreate");

		lv = (ListView) findViewById(R.id.room_tab_user_lv_user);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Any item click drops the find-me highlight on the next redraw.
				findmeIndex = -1;

				UserInfo ui = null;

				// position indexes whichever list the adapter shows, so this choice must match the
				// binding made by search, tab clicks and the handler.
				if (isSearch) {
					ui = searchUser.get(position);

				} else {
					if (status == 0) {
						ui = allUsers.get(position);

					} else if (status == 1) {

						ui = managerUsers.get(position);
					} else if (status == 2) {

						ui = lateUsers.get(position);
					}

				}

				if (ui != null) {

					// 自己和系统用户不可私聊
					if (ui.getM_i64UserID() == AppKernelManager.localUserInfo
							.getAiUserId()
							|| ui.getM_i64UserID() == 8001L
							|| ui.getM_i64UserID() == 8002L
							|| ui.getM_i64UserID() == 8003L)
						return;

					// Opens the private chat screen with the chosen user passed as the "bean"
					// extra.
					Intent intent = new Intent(_context,
							RoomMsgWithSomeBodyActivity.class);
					intent.putExtra("bean", ui);

					startActivity(intent);
				}
			}

		});

		btn_all = (Button) findViewById(R.id.room_tab_user_btn_all);
		btn_manager = (Button) findViewById(R.id.room_tab_user_btn_manange);
		btn_late = (Button) findViewById(R.id.room_tab_user_btn_late);

		btn_all.setOnClickListener(this);
		btn_all.setTextColor(Color.parseColor("#FFCD20"));

		btn_manager.setOnClickListener(this);
		btn_late.setOnClickListener(this);

		et_search = (EditText) findViewById(R.id.room_tab_user_et_search);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Matches the text as a substring of the decimal user id or of the nickname, for
				// example "12" matches id 51234; it always searches allUsers, whatever tab is
				// selected.
				if (s.toString() != null && !s.toString().equals("")) {

					isSearch = true;
					searchUser.clear();

					if (allUsers != null) {
						for (UserInfo u : allUsers) {

							if ((u.getM_i64UserID() + "").contains(s)
									|| u.getMpszNickName().contains(s)) {

								searchUser.add(u);
							}
						}

					}

					adapter.setData(searchUser);
					adapter.notifyDataSetChanged();
					if (searchUser.size() == 0) {
						// 搜索结果为空
					}

				} else {

					// Empty text restores the current tab's list without re-sorting it.
					isSearch = false;

					if (status == 0) {
						adapter.setData(allUsers);
					} else if (status == 1) {
						adapter.setData(managerUsers);
					} else if (status == 2) {
						adapter.setData(lateUsers);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					LogUtil.log(TAG, "get focus");

				} else {

					// Losing focus empties the box, which through the text watcher also restores
					// the tab's list.
					LogUtil.log(TAG, "lost focus");
					et_search.setText("");
					searchUser.clear();

				}

			}
		});

		ib_findme = (ImageButton) findViewById(R.id.room_tab_user_ib_findme);
		ib_findme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finds the local user's cached entry and its index in the current tab's list;
				// search mode is not considered.
				UserInfo ui = Constant.userCacheMap.get(""
						+ AppKernelManager.localUserInfo.getAiUserId());
				int index = -1;

				if (status == 0) {
					index = allUsers.indexOf(ui);
				} else if (status == 1) {
					index = managerUsers.indexOf(ui);
				} else if (status == 2) {
					index = lateUsers.indexOf(ui);
				}
				if (index != -1) {
					lv.requestFocusFromTouch();
					isAdapterUpdate = false;
					findmeIndex = index;
					// Scrolls so the local user's row sits about two rows below the top: index 7
					// selects row 5, while index 1 or 2 selects row 0.
					if (findmeIndex - 2 <= 0)
						lv.setSelection(0);
					else
						lv.setSelection(findmeIndex - 2);
					if (!isAdapterUpdate) {
						adapter.notifyDataSetChanged();
					}

				}
			}
		});

		initRoomUser();
	}

	@Override
	protected void onDestroy() {

		LogUtil.log(TAG, "RoomUserActivity onDestory");
		// Nulling the static adapter first makes handler messages that arrive later skip UI work;
		// the shared cache maps are cleared here as well.
		adapter = null;

		Constant.userCacheMap.clear();
		Constant.giftMsgCatchMap.clear();
		Constant.giftTypeCatchList.clear();

		allUsers.clear();
		managerUsers.clear();
		hideUsers.clear();
		lateUsers.clear();

		status = 0;
		isSearch = false;
		isResume = false;
		isAdapterUpdate = false;
		isInitUser = false;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns false for every key without calling super, so this activity does no default key
		// handling and reports each key as unhandled.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		isResume = true;

		LogUtil.log(TAG, "RoomUserActivity onResume");

		// The activity runs inside a parent activity whose layout holds room_tab_main_mll, and
		// that background is set on every resume.
		getParent().findViewById(R.id.room_tab_main_mll)
				.setBackgroundResource(R.drawable.app_programa_bg02);

		// The adapter is built once and bound to allUsers; later resumes only re-sort and rebind
		// the shown tab.
		if (adapter == null) {
			LogUtil.log(TAG, "onResume2");
			adapter = new UsersListAdapter();
			adapter.setData(allUsers);
			lv.setAdapter(adapter);

			sortUser();
			LogUtil.log(TAG, "onResumt data over");

		} else {
			if (!isSearch) {
				if (status == 0) {
					Collections.sort(allUsers, cu);
					adapter.setData(allUsers);

				} else if (status == 1) {
					Collections.sort(managerUsers, cu);
					adapter.setData(managerUsers);

				} else if (status == 2) {
					Collections.sort(lateUsers, cu);
					adapter.setData(lateUsers);

				}
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		isResume = false;
	}

	/**
	 * 房间用户列表适配器
	 * 
	 */
	private class UsersListAdapter extends BaseAdapter {
		/**
		 * Holds whatever list setData was given by reference, so list changes made by the handler
		 * show after notifyDataSetChanged.
		 */
		private List<UserInfo> list;

		private LayoutInflater inflater = LayoutInflater.from(_context);

		/**
		 * Shared field, but each getView call sets it before using it.
		 */
		ViewHolder holder = null;

		public int getCount() {
			return list.size();
		}

		public List<UserInfo> getData() {
			return list;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {

				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.room_tab_user_item,
						null);

				holder.iv_peer = (ImageView) convertView
						.findViewById(R.id.room_tab_user_item_iv_peer);
				holder.iv_seller = (ImageView) convertView
						.findViewById(R.id.room_tab_user_item_iv_seller);
				holder.iv_photo = (ImageView) convertView
						.findViewById(R.id.room_tab_user_item_iv_photo);
				holder.tv_nickName = (TextView) convertView
						.findViewById(R.id.room_tab_user_item_tv_nickname);
				holder.tv_userId = (TextView) convertView
						.findViewById(R.id.room_tab_user_item_tv_userid);
				holder.iv_power = (ImageView) convertView
						.findViewById(R.id.room_tab_user_item_iv_power);
				holder.iv_haveVideo = (ImageView) convertView
						.findViewById(R.id.room_tab_user_item_iv_havevideo);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserInfo ui = list.get(position);

			PhotoAndPeer.getInstance().setPeer(ui, holder.iv_peer);

			short photoId = ui.getMwPhotoNum();

			// The placeholder is set first so a recycled row never keeps the previous user's
			// avatar while a new one loads.
			holder.iv_photo.setImageResource(R.drawable.test_photo);

			if (ui.isHide()) {

				// Hidden users get a dimmed avatar, alpha 120 out of 255.
				holder.iv_photo.setAlpha(120);
			} else {

				holder.iv_photo.setAlpha(255);
			}

			int pid;

			// Looks for a bundled drawable named "icon" plus the photo number, for example
			// icon10005; getIdentifier returns 0 when there is none, and the remote image is used
			// instead.
			pid = getResources().getIdentifier("icon" + ui.getMwPhotoNum(),
					"drawable", getPackageName());

			if (pid > 0) {
				holder.iv_photo.setImageResource(pid);
			} else {

				String photoUrl = "http://img.example/uc/avatar/"
						+ photoId + ".png";

				if (!StringUtil.isEmpty(photoUrl)) {
					// Tagging the view with the URL lets the async callback skip the bitmap if the
					// recycled row now shows another user.
					holder.iv_photo.setTag(photoUrl);

					// The cache key is the file name after the last slash, "<photoId>.png", in the
					// "photo/" folder.
					Bitmap cacheImage = ImageUtil.getBitmap(photoUrl
							.substring(photoUrl.lastIndexOf("/") + 1),
							"photo" + "/");

					if (null == cacheImage) {
						final ImageView iv = holder.iv_photo;

						ImageUtil.getBitmap(photoUrl, "photo" + "/",
								new ImageUtil.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap bitmap,
											String photoUrl) {
										if (((String) iv.getTag())
												.equals(photoUrl)) {

											if (bitmap != null)
												iv.setImageBitmap(bitmap);
										}

									}
								});

					} else {
						holder.iv_photo.setImageBitmap(cacheImage);
					}

				}
			}

			String nickname = ui.getMpszNickName();

			if (nickname.length() > VAR_STRINGLENGTH)
				nickname = nickname.substring(0, VAR_STRINGLENGTH) + "..";

			holder.tv_nickName.setText(nickname);
			holder.tv_userId.setText(ui.getM_i64UserID() + "");

			// Power badges: -2 and 126 use powers[4], -1 and 127 use powers[5], and 4, 6, 7 and 8
			// use powers[0] to powers[3]. Any other value shows no badge, and negative values are
			// remapped as in initUser.
			if(ui.getMbyPower() != 0) {
				switch (ui.getMbyPower()) {
					case -2:
						ui.setMbyPower((byte) 126);
						holder.iv_power.setImageResource(Constant.powers[4]);
						break;

					case -1:
						ui.setMbyPower((byte) 127);
						holder.iv_power.setImageResource(Constant.powers[5]);
						break;

					case 4:
						holder.iv_power.setImageResource(Constant.powers[0]);
						break;

					case 6:
						holder.iv_power.setImageResource(Constant.powers[1]);
						break;

					case 7:
						holder.iv_power.setImageResource(Constant.powers[2]);
						break;

					case 8:
						holder.iv_power.setImageResource(Constant.powers[3]);
						break;

					case 126:
						holder.iv_power.setImageResource(Constant.powers[4]);
						break;

					case 127:
						holder.iv_power.setImageResource(Constant.powers[5]);
						break;

					default:
						holder.iv_power.setImageBitmap(null);
						break;
				}
			}else{
				holder.iv_power.setImageBitmap(null);
			}



			if (ui.isHaveVideo()) {
				holder.iv_haveVideo.setImageResource(R.drawable.icon_user_photo);

			} else {
				holder.iv_haveVideo.setImageBitmap(null);
			}
			// Seller 1 shows the seller icon; any other value hides it with GONE.
			if (ui.getSeller() == 1) {
				holder.iv_seller.setImageResource(R.drawable.icon_user_seller);
				holder.iv_seller.setVisibility(View.VISIBLE);
			} else {
				holder.iv_seller.setImageBitmap(null);
				holder.iv_seller.setVisibility(View.GONE);
			}

			// Only the local user's row is highlighted while find-me is active; every other row
			// resets its background because rows are recycled.
			if (findmeIndex != -1) {
				if(ui.getM_i64UserID() == AppKernelManager.localUserInfo
						.getAiUserId()) {
					convertView
							.setBackgroundResource(R.drawable.roomlist_grid_item_background_select);
				} else
					convertView.setBackgroundColor(0);
			} else
				convertView.setBackgroundColor(0);

			return convertView;
		}

		public void setData(List<UserInfo> list) {
			this.list = list;
		}
	}

	/**
	 * Child views of one row, cached on the row through setTag so getView does not search for them
	 * again.
	 */
	class ViewHolder {
		ImageView iv_peer;
		ImageView iv_power;
		ImageView iv_haveVideo;
		ImageView iv_seller;// 卖家

		ImageView iv_photo;
		TextView tv_nickName;
		TextView tv_userId;
	}

}
