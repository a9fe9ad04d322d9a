/*
 * Shows rooms grouped by theme tabs, loads the themes and room lists on background threads, and
 * logs into the room the user picks. init starts two workers. LoadRoomTheme fetches the themes
 * once, sets defaultNodeId from the first theme and posts ROOMTHEMELIST so the handler sizes and
 * fills the tab strip. LoadRoomInfo fetches static room data and then enters getRoomTTL, which
 * refreshes roomInfoList every three minutes, filters it into infos for the current node and posts
 * ROOMINFOLIST. Tab clicks, horizontal flings and the search box all change which list the shared
 * grid adapter shows. Tapping a room stores its address in Constant and calls loginRoom, and the
 * handler treats message 6 as a login success and 1 as a failure.
 */
package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.BaseActivity;
import com.sina.show.info.STLRoomInfo;
import com.sina.show.info.STLRoomTheme;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.Constant;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.IMEIUtil;
import com.sina.show.utils.IPUtil;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.JSONUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.MD5Util;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnGestureListener so the detector attached to the room grid can report flings; only
 * onFling acts, and the other callbacks return false or do nothing.
 */
public class OutRoomListActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {

	private EditText et_search;
	private GridView gv_roomlist;
	/**
	 * Views, adapters, context and dialog are static so the static handler and static bitmap
	 * helpers can reach them; each init overwrites them.
	 */
	private static GridView gv_tabs;
	private static HorizontalScrollView hSclView;

	private static RoomTitleList ap_tabs;
	private static GridAdapter ap_roomlist;

	private static Context _context;
	private static Resources _res;

	private static final String TAG = OutRoomListActivity.class.getSimpleName();

	/**
	 * Shown while a room is being entered; the handler dismisses it on message 6 or 1, and
	 * cancelling it aborts the login.
	 */
	private static ProgressDialog pd;
	private static final int ROOMTHEMELIST = 11;
	private static final int ROOMINFOLIST = 12;
	private static final int GIFTLISTSUCC = 22;

	/**
	 * Position of the selected theme in roomThemeList; tab clicks set it, and onFling keeps it
	 * between 0 and size-1.
	 */
	private int currentIndex = 0;
	/**
	 * Written by LoadRoomTheme on a worker thread and read later on the main thread by the
	 * Runnable that getRoomTTL posts.
	 */
	private int defaultNodeId;
	/**
	 * Rebuilt in place by getRoomInfoList, so the adapter that holds this same list sees new
	 * contents after a notify.
	 */
	private ArrayList<STLRoomInfo> infos = new ArrayList<STLRoomInfo>();
	/**
	 * Rooms from every node whose id or name contains the search text.
	 */
	private List<STLRoomInfo> searchRoom = new ArrayList<STLRoomInfo>();

	private GestureDetector detector;
	private static ArrayList<STLRoomTheme> roomThemeList;
	/**
	 * Full room list, replaced on each refresh; it stays null until the first successful parse,
	 * and getRoomInfoList and the search watcher check for that.
	 */
	private static ArrayList<STLRoomInfo> roomInfoList;

	/**
	 * Chooses which list an item click indexes into, and blocks fling tab switching while a search
	 * is active.
	 */
	private boolean isSearch = false;
	private boolean isUpdateRoomInfo = true;
	/**
	 * getRoomTTL loops only while its captured value equals this field, so an old loop that is
	 * still sleeping exits once onPause bumps it, even if onResume has set isUpdateRoomInfo back
	 * to true.
	 */
	private volatile int updateGeneration = 0;
	/**
	 * Keeps loginRoom's gift-list thread retrying until a response arrives; cancelling the dialog
	 * clears it.
	 */
	private boolean isGiftListRunning = true;
	/**
	 * Checked after the gift list loads; it is false when the user cancelled the dialog, which
	 * suppresses the kernel login.
	 */
	private static boolean isStartActivity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_tab_roomlist);
		init();
	}

	private void init() {
		_context = this;
		_res = getResources();

		((TextView) findViewById(R.id.title_tv)).setText("房间推荐");
		pd = new ProgressDialog(this);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		// Cancelling stops the gift retry, stops a pending login from starting and logs out of
		// Constant.ROOM.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Constant.isReconnect = false;
				isGiftListRunning = false;
				isStartActivity = false;
				Toast.makeText(_context, "取消登录房间", Toast.LENGTH_SHORT).show();
				AppKernelManager.jBaseKernel.logOut(Constant.ROOM);
			}
		});

		hSclView = (HorizontalScrollView) findViewById(R.id.out_tab_roomlist_ll_tabs);
		gv_tabs = (GridView) findViewById(R.id.out_tab_roomlist_gv_tabs);
		// A tab click rebuilds infos for that theme's node, clears any search and sets the adapter
		// again to redraw the grid. It sets selectedIndex equal to currentIndex so RoomTitleList
		// highlights the tab.
		gv_tabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentIndex = position;
				STLRoomTheme theme = roomThemeList.get(currentIndex);
				defaultNodeId = theme.getNodeId();
				getRoomInfoList(defaultNodeId);
				// Clearing the text fires afterTextChanged, which with empty text shows infos and
				// clears isSearch once rooms are loaded.
				et_search.setText("");
				searchRoom.clear();
				ap_roomlist.setData(infos);
				gv_roomlist.setAdapter(ap_roomlist);

				ap_tabs.setSelectedIndex(position);
				ap_tabs.notifyDataSetInvalidated();
			}
		});
		gv_roomlist = (GridView) findViewById(R.id.out_tab_roomlist_gv_roomlist);

		ap_tabs = new RoomTitleList(_context);
		ap_roomlist = new GridAdapter(_context);

		ap_roomlist.setData(infos);
		gv_roomlist.setAdapter(ap_roomlist);

		detector = new GestureDetector(this);
		gv_roomlist.setLongClickable(true);
		// Forwards touches to the detector; a fling that changes the tab returns true and consumes
		// the event.
		gv_roomlist.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

		gv_roomlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Constant.isNetNull) {
					AppKernelManager.getToast(_context,
							"网络连接已断开，请检查网络状况").show();
				} else {
					// Resets both flags so a login cancelled earlier does not block this one.
					isStartActivity = true;
					isGiftListRunning = true;
					STLRoomInfo bean = null;
					// Uses the same list the adapter currently shows, so the position maps to the
					// room that was tapped.
					if (isSearch) {
						bean = searchRoom.get(position);
					} else {
						bean = infos.get(position);
					}

					// Unlocked rooms join at once with an empty password. The Constant fields set
					// here are read later by loginRoom's thread.
					if (bean.getLock() == 0) {// 0表示无锁
						pd.setMessage("初始化数据，请稍后...");
						pd.show();
						long id2 = bean.getId();
						Constant.ROOM = (int) id2;
						Constant.name = bean.getName();
						Constant.ip = IPUtil.parseIp(bean.getIp());
						Constant.port = IPUtil.hBytesToInt(IPUtil.toLH(bean
								.getPort()));
						Constant.password = "";

						LogUtil.log(TAG, "item on click");
						LogUtil.log(TAG, id2 + ","
								+ Constant.ip + ":" + Constant.port
								+ ",roomname：" + Constant.ROOM);

						loginRoom();
					} else {// 否则，加上密码的验证
						// Locked rooms ask for a password first; OK runs the same setup with the
						// typed password, and Cancel does nothing.
						final EditText ev_pass = new EditText(_context);

						final STLRoomInfo bean2 = bean;
						new AlertDialog.Builder(_context).setMessage("请输入密码：")
								.setView(ev_pass).setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface contextWindow,
													int i) {
												pd.setMessage("初始化数据，请稍后...");
												pd.show();

												long id2 = bean2.getId();
												Constant.ROOM = (int) id2;
												Constant.name = bean2
														.getName();
												Constant.ip = IPUtil
														.parseIp(bean2.getIp());
												Constant.port = IPUtil
														.hBytesToInt(IPUtil
																.toLH(bean2
																		.getPort()));
												Constant.password = ev_pass
														.getText().toString();

												LogUtil.log(TAG, "item on click");
												LogUtil.log(TAG, id2 + ","
														+ Constant.ip + ":"
														+ Constant.port
														+ ",roomname："
														+ Constant.ROOM);

												loginRoom();
											}
										}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface contextWindow,
													int i) {
											}
										}).show();
					}

				}
			}
		});

		et_search = (EditText) findViewById(R.id.out_tab_roomlist_et_search);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Searching is only possible once roomInfoList has entries; before that it shows a
				// loading toast.
				if (roomInfoList != null && roomInfoList.size() > 0) {
					if (s.toString() != null && !s.toString().equals("")) {
						// A selectedIndex of 1000 matches no tab unless currentIndex is 1000, so
						// no tab is highlighted during a search.
						ap_tabs.setSelectedIndex(1000);
						ap_tabs.notifyDataSetChanged();

						searchRoom.clear();
						// Searches every node, not only the current tab; the id is matched as
						// decimal text, so "12" finds id 3120 and any name containing "12".
						for (STLRoomInfo bean : roomInfoList) {
							if (("" + bean.getId()).contains(s)
									|| bean.getName().contains(s)) {
								searchRoom.add(bean);
							}
						}

						ap_roomlist.setData(searchRoom);
						ap_roomlist.notifyDataSetChanged();
						isSearch = true;
					} else {
						ap_tabs.setSelectedIndex(currentIndex);
						ap_tabs.notifyDataSetChanged();
						ap_roomlist.setData(infos);
						ap_roomlist.notifyDataSetChanged();
						isSearch = false;
					}
				} else {
					Toast.makeText(_context, "数据加载中", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Losing focus clears the text, and through the watcher the grid goes back to infos.
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					LogUtil.log(TAG, "get focus");
				} else {
					LogUtil.log(TAG, "lost focus");
					et_search.setText("");
					searchRoom.clear();
				}
			}
		});

		// Both loaders run at the same time, so getRoomTTL's first filter uses whatever
		// defaultNodeId holds at that moment.
		new Thread(new LoadRoomTheme()).start();
		new Thread(new LoadRoomInfo()).start();

		LogUtil.log(
				TAG,
				"==================================================================================================");
	}

	/**
	 * Fetches the gift list for Constant.ROOM on a new thread, retrying until the response is
	 * non-null. It parses the list into Constant.giftMsgCatchMap and then asks the kernel to log
	 * in with the stored address, password and device IMEI.
	 */
	private void loginRoom() {
		new Thread() {// 下载礼物
			@Override
			public void run() {
				while (isGiftListRunning) {
					String url = String
							.format("http://gift.api.vendor.example/interface/getgiftlist.php?entry=%d&hall_id=%s",
									13, Constant.ROOM + "");
					String jsonStr = HttpUtil.queryStringForGet(url);
					LogUtil.log(TAG, "礼物列表: " + jsonStr);
					if (jsonStr == null) {
						LogUtil.log(TAG, "加载礼物列表失败");
					} else {
						// Clearing the flag before parsing makes this the last pass of the loop.
						isGiftListRunning = false;
						Constant.giftMsgCatchMap = JSONUtil.parseGift(jsonStr);
						if (isStartActivity) {
							AppKernelManager.jBaseKernel.loginRoom(Constant.ROOM,
									Constant.ip, Constant.port,
									Constant.password,
									IMEIUtil.getIMEI(_context));
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Blocks the calling thread for as long as refreshing continues. It captures the generation so
	 * that onPause can end this loop.
	 */
	private void getRoomTTL() {
		final int generation = updateGeneration;
		while (isUpdateRoomInfo && generation == updateGeneration) {
			String url = String.format(
					"http://tls.api.vendor.example:10082/fcgi-bin/get_public.fcgi?type=%d&entry=%d&chk=%s", 3, 13,
					MD5Util.getMD5Str("313" + "YOUR_CHK_KEY"));
			String jsonStr = HttpUtil.queryStringForGet(url);
			if (jsonStr == null) {
				sleep3S("获取房间列表动态信息失败，2秒后重试");
			} else {
				// A null response or a null parse result is retried after sleep3S, and the old
				// list stays until then.
				roomInfoList = JSONUtil.parseTTLRoomInfo(jsonStr);
				if (roomInfoList == null) {
					sleep3S("获取房间列表动态信息失败，2秒后重试");
				} else {
					// The filter runs on the main thread because it changes the list the adapter
					// reads and may show a toast. It is posted before ROOMINFOLIST on the same
					// queue, so the notify sees the rebuilt infos.
					handler.post(new Runnable() {
						@Override
						public void run() {
							getRoomInfoList(defaultNodeId);
						}
					});
					Message msg = new Message();
					msg.what = ROOMINFOLIST;
					handler.sendMessage(msg);
					try {
						// 180000 ms is three minutes; both loop conditions are checked again when
						// it wakes.
						Thread.sleep(180000l); // 每隔3分钟下载房间列表
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Logs the message and sleeps 1500 ms; an interrupt is printed and the caller simply retries.
	 */
	private void sleep3S(String string) {
		LogUtil.log(TAG, string);
		try {
			Thread.sleep(1500l);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Fetches static room data, type 2. Success is judged by Constant.roomInfoMap being non-empty
	 * after parsing, and then getRoomTTL holds this thread. When that loop ends, the runnable
	 * stops if roomInfoList was loaded and otherwise starts again with the static fetch.
	 */
	private class LoadRoomInfo implements Runnable {
		boolean isRunning = true;

		@Override
		public void run() {
			while (isRunning) {
				LogUtil.log(TAG, "异步加载房间列表");
				String url = String
						.format("http://tls.api.vendor.example:10082/fcgi-bin/get_public.fcgi?type=%d&entry=%d&chk=%s",
								2, 13,
								MD5Util.getMD5Str("213" + "YOUR_CHK_KEY"));
				String jsonStr = HttpUtil.queryStringForGet(url);
				if (jsonStr == null) {
					sleep3S("获取房间列表静态信息失败，2秒后重试");
				} else {
					JSONUtil.parseSTLRoomInfo(jsonStr);
					if (Constant.roomInfoMap.size() > 0) {
						getRoomTTL();
					} else {
						sleep3S("获取房间列表静态信息失败，2秒后重试");
						continue;
					}

					if (roomInfoList != null) {
						isRunning = false;
					}
				}
			}
		}
	}

	/**
	 * Rebuilds infos with the rooms on the given node whose property is null or "0"; a room on
	 * that node with property "1" is left out. It must run on the main thread because it can show
	 * a toast.
	 */
	private void getRoomInfoList(int defaultNodeId) {
		if (roomInfoList == null) {
			Toast.makeText(_context, "数据加载中", Toast.LENGTH_SHORT).show();
			return;
		}

		infos.clear();
		for (STLRoomInfo bean : roomInfoList) {
			if (bean.getNode() == defaultNodeId) {
				if (bean.getProperty() != null) {
					if (bean.getProperty().equals("0")) {
						infos.add(bean);
					}
				} else {
					infos.add(bean);
				}
			}
		}
	}

	/**
	 * onResume uses this to restart only the three-minute refresh, without fetching the static
	 * data again.
	 */
	private class LoadRoomInfoLoop implements Runnable {
		@Override
		public void run() {
			getRoomTTL();
		}
	}

	/**
	 * Retries until the theme list parses to non-null, then makes the first theme's node the
	 * default and posts ROOMTHEMELIST.
	 */
	private class LoadRoomTheme implements Runnable {
		private boolean isRunning = true;

		public void run() {
			while (isRunning) {
				LogUtil.log(TAG, "异步加载房间主题");
				String url = String
						.format("http://tls.api.vendor.example:10082/fcgi-bin/get_public.fcgi?type=%d&entry=%d&chk=%s",
								1, 13,
								MD5Util.getMD5Str("113" + "YOUR_CHK_KEY"));
				String jsonStr = HttpUtil.queryStringForGet(url);

				if (jsonStr == null) {
					sleep3S("获取房间主题列表失败，2秒后重试");
				} else {
					roomThemeList = JSONUtil.parseSTLRoomTheme(jsonStr);
					if (roomThemeList == null) {
						sleep3S("获取房间主题列表失败，2秒后重试");
					} else {
						isRunning = false;
						defaultNodeId = roomThemeList.get(0).getNodeId();
						Message msg = new Message();
						msg.what = ROOMTHEMELIST;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Acts on flings that are at least as fast horizontally as vertically and travel more than 100
	 * px across. A right fling (velocityX > 0) moves to the previous theme and a left fling to the
	 * next, held at both ends; with 4 themes at index 3, a left fling stays on 3 but still reloads
	 * the list.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;

		if (Math.abs(velocityY) <= Math.abs(velocityX)) { // 判断X轴方向移动的距离比Y轴大
			if (Math.abs(e1.getX() - e2.getX()) > 100) {
				if (!isSearch) {
					if (roomThemeList != null && roomThemeList.size() > 0) {
						LogUtil.log(TAG,
								"onFling**********************************************************");
						if (velocityX > 0) { // 向右滑动
							if (currentIndex != 0) {
								currentIndex--;
							}
						} else {
							if (currentIndex != roomThemeList.size() - 1) {
								currentIndex++;
							}
						}
						defaultNodeId = roomThemeList.get(currentIndex)
								.getNodeId();
						getRoomInfoList(defaultNodeId);
						et_search.setText("");
						searchRoom.clear();
						ap_roomlist.setData(infos);
						gv_roomlist.setAdapter(ap_roomlist);

						// The strip is only visible when there is more than one theme. The scroll
						// target is the width of the tab at currentIndex times the index, so tabs
						// 80 px wide at index 2 scroll to 160.
						if (hSclView.isShown()) {
							ap_tabs.setSelectedIndex(currentIndex);
							hSclView.smoothScrollTo(
									gv_tabs.getChildAt(currentIndex).getWidth()
											* currentIndex, 0);
							ap_tabs.notifyDataSetInvalidated();
						}

						result = true;
					}
				}
			}
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Shows whichever list setData last gave it, either infos or searchRoom; init calls setData
	 * before the grid asks getCount.
	 */
	private class GridAdapter extends BaseAdapter {
		private List<STLRoomInfo> list;
		private Context context;
		private LayoutInflater mInflater;

		public GridAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Keeps the reference, so later in-place changes to that list show up after
		 * notifyDataSetChanged.
		 */
		public void setData(List<STLRoomInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled cells through GridHolder. It first sets a placeholder, then shows the
		 * room picture from the cache or loads it asynchronously.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.out_tab_roomlist_rooms_item, null);
				holder = new GridHolder();
				holder.appImage = (ImageView) convertView
						.findViewById(R.id.out_tab_roomlist_rooms_item_iv);
				holder.appName = (TextView) convertView
						.findViewById(R.id.out_tab_roomlist_rooms_item_tv_name);
				holder.appPrice = (TextView) convertView
						.findViewById(R.id.out_tab_roomlist_rooms_item_tv_price);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}

			final STLRoomInfo bean = list.get(position);
			bean.getId();
			LogUtil.log(TAG, "bean: " + bean);

			// A lock value of 1 gets a rounded default picture with a lock badge; any other value
			// gets the plain default.
			if (bean.getLock() == 1) {// 0:是无锁
				BitmapDrawable drawable = (BitmapDrawable) _res
						.getDrawable(R.drawable.default_room_pic);
				Bitmap b = drawable.getBitmap();
				b = getRoundedCornerBitmap(b, 5);
				Bitmap iconBmp = generatorContactCountIcon(b);

				holder.appImage.setImageBitmap(iconBmp);
			} else {
				holder.appImage.setImageResource(R.drawable.default_room_pic);
			}

			String picUrl = bean.getPicUrl();
			if (!StringUtil.isEmpty(picUrl)) {
				// The tag records which URL this cell now expects, because recycled cells can be
				// reused for another room before a download finishes.
				holder.appImage.setTag(bean.getPicUrl());

				Bitmap bitmap;
				// The cache is keyed by the part after the last "/", so ".../a/b.jpg" is looked up
				// as "b.jpg" under "room/".
				String fileName = picUrl.substring(picUrl.lastIndexOf("/") + 1);
				bitmap = ImageUtil.getBitmap(fileName, "room/");
				if (bitmap == null) {
					final ImageView iv = holder.appImage;
					final int isLock = bean.getLock();
					ImageUtil.getBitmap(picUrl, "room/",
							new ImageUtil.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap,
										String imageUrl) {
									// Drops the image if the cell has since been bound to a
									// different URL; isLock was captured when the request was
									// made.
									if (((String) iv.getTag()).equals(imageUrl)) {
										if (imageBitmap != null) {
											if (isLock == 0) {
												iv.setImageBitmap(getRoundedCornerBitmap(
														imageBitmap, 5));
											} else {
												iv.setImageBitmap(generatorContactCountIcon(getRoundedCornerBitmap(
														imageBitmap, 5)));
											}
										}
									}
								}
							});
				} else {
					if (bean.getLock() == 1) {
						bitmap = getRoundedCornerBitmap(bitmap, 5);
						bitmap = generatorContactCountIcon(bitmap);
					}
					holder.appImage.setImageBitmap(bitmap);
				}
			} else {
				// An empty tag makes late callbacks for this cell's old URL fail the tag check.
				holder.appImage.setTag("");
			}

			String name = bean.getName();
			// Names longer than 5 characters become the first 4 plus "..", so "abcdef" shows as
			// "abcd.."; names of 5 characters stay whole.
			if (name.length() > 5) {
				name = name.substring(0, 4) + "..";
			}
			holder.appName.setText(name);
			// Shows current users over the maximum, e.g. "12/50".
			holder.appPrice.setText(bean.getCur_user() + "/"
					+ bean.getMaxUser());
			return convertView;
		}

		private class GridHolder {
			ImageView appImage;
			TextView appName;
			TextView appPrice;
		}
	}

	/**
	 * Tab adapter over the static roomThemeList; the handler attaches it only after ROOMTHEMELIST,
	 * when the list is non-null.
	 */
	private class RoomTitleList extends BaseAdapter {
		private TextView tv;
		private int selectedIndex = 0;
		private Context context;
		private LayoutInflater mInflater;

		public RoomTitleList(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return roomThemeList.size();
		}

		@Override
		public Object getItem(int position) {
			return roomThemeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call, without recycling.
			convertView = mInflater.inflate(
					R.layout.out_tab_roomlist_grid_item, null);
			tv = (TextView) convertView
					.findViewById(R.id.out_tab_roomlist_grid_item_tv);
			STLRoomTheme bean = roomThemeList.get(position);
			String nodeName = bean.getNodeName();
			tv.setText(nodeName);
			// Highlights a tab only when its position equals both currentIndex and selectedIndex.
			if (currentIndex == position && currentIndex == selectedIndex) {
				tv.setTextColor(Color.parseColor("#FFCD20"));
			} else {
				tv.setTextColor(Color.WHITE);
			}
			return convertView;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}
	}

	private static final int GAP = 10;

	/**
	 * Scales any input to 72x96 px, paints a rounded rectangle and draws the bitmap over it with
	 * SRC_IN, keeping only the pixels inside the shape. The corner radii are radius across and
	 * radius+GAP down, so 5 gives 5 by 15.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		int originWidth = bitmap.getWidth();
		int originHeight = bitmap.getHeight();
		int width = 72;
		int height = 96;
		float sx = ((float) width / originWidth);
		float sy = ((float) height / originHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight,
				matrix, true);

		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears to transparent so the cut-off corners stay transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, radius, radius + GAP, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Stretches the icon into a square of the system app-icon size, so a 72x96 input is squashed,
	 * then draws the lock bitmap dip2px(15) in from the right and bottom edges. With a size of 72
	 * and density 2, the offset is 30 and the lock is drawn at (42,42).
	 */
	private static Bitmap generatorContactCountIcon(Bitmap icon) {
		int scan = (int) _res.getDimension(android.R.dimen.app_icon_size);
		Bitmap outBitmap = Bitmap.createBitmap(scan, scan, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outBitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, scan, scan);
		canvas.drawBitmap(icon, src, dst, paint);

		Bitmap iconBitmap = getResIcon(R.drawable.icon_lock);
		int off = dip2px(15);
		canvas.drawBitmap(iconBitmap, scan - off, scan - off, null);

		return outBitmap;
	}

	/**
	 * Returns null when the drawable is not a BitmapDrawable.
	 */
	private static Bitmap getResIcon(int iconRes) {
		Bitmap icon = null;
		Drawable recordDrawable = _res.getDrawable(iconRes);
		if (recordDrawable instanceof BitmapDrawable) {
			BitmapDrawable draw = (BitmapDrawable) recordDrawable;
			icon = draw.getBitmap();
		}
		return icon;
	}

	/**
	 * Converts dp to px as density*dp+0.5, truncated: density 1.5 turns 15 dp into 23, and density
	 * 2 turns 80 dp into 160. At density 1 it returns the value unchanged.
	 */
	private static int dip2px(int dpValue) {
		int px = 1;
		final float scale = _res.getDisplayMetrics().density;
		if (scale != px) {
			return (int) (scale * dpValue + 0.5f);
		} else {
			return dpValue;
		}
	}

	/**
	 * Bumping the generation makes the running getRoomTTL loop exit after its current sleep or
	 * request.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isUpdateRoomInfo = false;
		updateGeneration++;
	}

	/**
	 * Restarts refreshing only after a pause; the first resume after onCreate finds the flag still
	 * true and starts no second loop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isUpdateRoomInfo) {
			isUpdateRoomInfo = true;
			new Thread(new LoadRoomInfoLoop()).start();
		}
	}

	/**
	 * Static handler shared by the loaders and login flow; it touches views, so the messages it
	 * handles must reach it on the main thread.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			// Login succeeded: opens the room screen and dismisses the progress dialog.
			case 6: // 登录房间成功
				pd.setMessage("登录房间，请稍后...");
				data.getString("pszTopic");
				Intent intent = new Intent(_context, RoomTabMainActivity.class);
				_context.startActivity(intent);
				pd.dismiss();
				break;
			// Login failed: logs out and shows pszError rendered as HTML when present, or a
			// generic message otherwise.
			case 1:
				Constant.isReconnect = false;
				AppKernelManager.jBaseKernel.logOut(Constant.ROOM);
				if (data == null) {
					Toast.makeText(_context, "登录房间失败", Toast.LENGTH_SHORT).show();
				} else {
					if (data.getString("pszError") == null) {
						Toast.makeText(_context, "登录房间失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								_context,
								Html.fromHtml(data.getString("pszError")),
								Toast.LENGTH_SHORT).show();
					}
				}
				pd.dismiss();
				break;
			// The tab strip is shown only for more than one theme. Its width is themes times 80
			// dp, raised to the screen width: 3 themes at density 2 give 480 px, widened to 720 on
			// a 720-px screen, so each column is 240.
			case ROOMTHEMELIST:
				if (roomThemeList.size() > 1) {
					hSclView.setVisibility(View.VISIBLE);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					int widthPixels = _res.getDisplayMetrics().widthPixels;
					int tabWidth = roomThemeList.size() * dip2px(80);
					if (tabWidth <= widthPixels) {
						tabWidth = widthPixels;
					}
					params.width = tabWidth;
					gv_tabs.setLayoutParams(params);
					gv_tabs.setNumColumns(roomThemeList.size());
					gv_tabs.setAdapter(ap_tabs);
				}
				break;
			// Redraws the grid after the posted filter has rebuilt infos.
			case ROOMINFOLIST:
				ap_roomlist.notifyDataSetChanged();
				break;
			}
		}
	};

}
