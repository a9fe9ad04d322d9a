package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.BaseActivity;
import com.sina.show.info.ChatVerifyCode;
import com.sina.show.info.FireWorks;
import com.sina.show.info.GiftNotify;
import com.sina.show.info.Gifts;
import com.sina.show.info.Prompt;
import com.sina.show.info.RoomChatMsgI;
import com.sina.show.info.UserChatMsg;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.GridAdapter;
import com.sina.show.ktv.activity.custom.FaceWindow;
import com.sina.show.ktv.activity.custom.GiftWindow;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.BaseProcess.IChatMessageWithSomeBody;
import com.sina.show.sroom.BaseProcess.IOnChatVerifyCode;
import com.sina.show.sroom.BaseProcess.IOnLineWarn;
import com.sina.show.sroom.ValueAddedProcess;
import com.sina.show.utils.Constant;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.ImageUtil.ImageCallback;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.PhotoAndPeer;
import com.sina.show.utils.StringUtil;
import com.sina.show.utils.UValue;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sinashow1android.info.BigGiftNotifyInfo;
import sinashow1android.info.UserInfo;

/**
 * 类名：RoomMsgWithSomeBodyActivity 
 * 功能：显示与某人的聊天
 */

public class RoomMsgWithSomeBodyActivity extends BaseActivity implements
		IChatMessageWithSomeBody, IOnLineWarn, IOnChatVerifyCode {

	private static final String TAG = RoomMsgWithSomeBodyActivity.class
			.getSimpleName();

	private static Context _context;

	private ImageView iv_photo;// 当前用户照片
	private ImageView iv_peer;// 等级图片识别

	private TextView tv_name;// 当前用户昵称显示文本
	private TextView tv_id;// 当前用户Id显示文本
	private static TextView tv_leave;// 当前用户离开不在房间

	private static final int OFFLINE = 2;// 用户下线状态
	private static final int ONLINE = 1;// 用户上线状态
	private static final int MESSAGEWARN = 0;// 消息提醒变换
	private static boolean isLeave = false;// 判断用户是否离开房间
	private boolean isFromHide = false;// 对方是否为隐身状态

	private GiftWindow giftWindow;// 礼物窗口
	private FaceWindow faceWindow;// 表情窗口

	private InputMethodManager imm;// 输入法管理器

	private EditText et_msg;// 输入窗口
	private ListView lv_msg;// 历史消息列表
	private static List<Object> list = new ArrayList<Object>();
	private static MsgListAdapter adapter;// ListView适配器

	private static long _fromId;// 对方ID

	private PopupWindow giftSendWindow;// 礼物发送对话框
	private static TextView tv_luck;

	private static String awardPropResult;// 中奖文本显示

	private GridAdapter emoticonAdapter;// 表情适配器
	private Drawable faceDraw;// 表情图

	final int[] emoticonList = Constant.faceIds;// 表情集合
	final String[] emoticonStrList = Constant.faceStr;// 表情对应字符串
	private GridView gv_emotion;// 表情网格
	private Button btn_gift;// 礼物按钮
	private Button btn_send;// 发送按钮
	private Button btn_face;// 表情按钮
	private CheckBox tbtn;// 悄悄話狀態
	private LinearLayout ll_emotion;// 表情布局

	private List<String> faceList = new ArrayList<String>();// 表情字符串

	private static UserInfo userBean;// 当前用户信息

	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			LogUtil.log(TAG, "somebody: " + msg.what);
			if ((msg.what == MESSAGEWARN || msg.what == 18 || msg.what == 23) && list.size() >= 100) {
				list.remove(0);
			}
			switch (msg.what) {
			case MESSAGEWARN:
				list = Constant.userCacheMap.get("" + _fromId).getChatList();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case ONLINE:
				Toast.makeText(_context, "用户已回来", Toast.LENGTH_SHORT).show();
				isLeave = false;
				tv_leave.setText("");
				break;
			case OFFLINE:
				isLeave = true;
				tv_leave.setText("(离开房间)");
				break;
			case 18:// 提示消息
				Prompt prompt = (Prompt) b.getSerializable("bean");
				list.add(prompt);
				adapter.notifyDataSetChanged();
				break;
			case 23:// 验证码
			{
				String url = b.getString("url");
				ChatVerifyCode bean = new ChatVerifyCode(url, url.split("=")[1]);
				list.add(bean);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
				break;
			case 29:// 发送礼物结果
				sendGiftResult = b.getByte("result");
				break;
			case 33:
			{
				awardPropResult = b.getString("result");
				Toast.makeText(_context, awardPropResult, Toast.LENGTH_SHORT)
						.show();
				tv_luck.setText(awardPropResult);
				awardPropResult = "";
			}
				break;
			}
		}
	};

	private static int sendGiftResult;// 礼物发送结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_tab_chat_someone);
		init();
	}

	public void init() {
		_context = this;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		ImageButton title_left = (ImageButton) findViewById(R.id.title_left);
		title_left.setVisibility(0);
		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		UserInfo user = (UserInfo) getIntent().getSerializableExtra("bean");

		iv_photo = (ImageView) findViewById(R.id.room_tab_chat_someone_iv_photo);
		if (isFromHide = user.isHide()) {
			// 是否为隐身状态
			iv_photo.setAlpha(120);
		}
		iv_peer = (ImageView) findViewById(R.id.room_tab_chat_someone_iv_peer);

		tv_name = (TextView) findViewById(R.id.room_tab_chat_someone_tv_nickname);
		tv_id = (TextView) findViewById(R.id.room_tab_chat_someone_tv_userid);
		tv_leave = (TextView) findViewById(R.id.room_tab_chat_someone_tv_leave);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("公共聊天中");

		PhotoAndPeer.getInstance().setPeer(user, iv_peer);// 设置用户等级图片

		short photoNum = user.getMwPhotoNum();

		int res = getResources().getIdentifier(
				"icon" + (int) user.getMwPhotoNum(), "drawable",
				getPackageName());
		if (res > 0) {
			iv_photo.setImageResource(res);
		} else {
			String url = "http://www.img-cdn.example/uc/avatar/" + (int) photoNum
					+ ".png";
			if (!StringUtil.isEmpty(url)) {
				Bitmap bmp = ImageUtil
						.getBitmap(
								url.substring(url.lastIndexOf("/") + 1),
								"photo/");
				if (bmp == null) {
					final ImageView iv = iv_photo;
					ImageUtil.getBitmap(url, "photo/",
							new ImageCallback() {
								@Override
								public void imageLoaded(Bitmap b, String u) {
									if (url.equals(u) && b != null) {
										iv.setImageBitmap(b);
									}
								}
							});
				} else {
					iv_photo.setImageBitmap(bmp);
				}
			}
		}

		tv_name.setText(user.getMpszNickName());
		tv_id.setText("" + user.getM_i64UserID());

		_fromId = user.getM_i64UserID();
		isLeave = false;
		LogUtil.log(TAG, "isLeave: "
				+ !RoomUserActivity.allUsers
						.contains(user));
		if (!RoomUserActivity.allUsers
				.contains(user)) {
			isLeave = true;
			tv_leave.setText("(离开房间)");
		}
		userBean = Constant.userCacheMap.get("" + _fromId);

		list = userBean.getChatList();

		lv_msg = (ListView) findViewById(R.id.room_tab_chat_someone_lv_msg);
		adapter = new MsgListAdapter();
		lv_msg.setAdapter(adapter);
		et_msg = (EditText) findViewById(R.id.room_tab_chat_someone_et_msg);
		btn_send = (Button) findViewById(R.id.room_tab_chat_someone_btn_send);
		btn_face = (Button) findViewById(R.id.room_tab_chat_someone_btn_face);
		btn_gift = (Button) findViewById(R.id.title_right);
		btn_gift.setBackgroundResource(R.drawable.msg_gift_level);
		btn_gift.setVisibility(0);
		
		tbtn = (CheckBox) findViewById(R.id.room_tab_chat_someone_tbn);

		btn_face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_emotion.isShown()) {
					btn_face.getBackground().setLevel(0);
					ll_emotion.startAnimation(AnimationUtils.loadAnimation(
							_context, R.anim.emotion_out));
					ll_emotion.setVisibility(View.GONE);
				} else {
					btn_face.getBackground().setLevel(1);
					ll_emotion.startAnimation(AnimationUtils.loadAnimation(
							_context, R.anim.emotion_in));
					ll_emotion.setVisibility(View.VISIBLE);
					et_msg.clearFocus();
					imm.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
				}
			}
		});
		et_msg.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && ll_emotion.isShown()) {
					btn_face.getBackground().setLevel(0);
					ll_emotion.setVisibility(View.GONE);
				}
			}
		});

		btn_gift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constant.isGuest) {
					Toast.makeText(_context, "游客不能发礼物", Toast.LENGTH_SHORT)
							.show();
				} else {
					btn_gift.getBackground().setLevel(1);
					if (giftWindow == null) {
						giftWindow = new GiftWindow(_context);
					} else {
						giftWindow.updateValue();
					}
					GiftSendClass giftSendClass = new GiftSendClass(v);
					giftWindow.setGiftChooserObserver(giftSendClass);
					giftWindow.show(v);
				}
			}
		});

		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLeave) {
					Toast.makeText(_context, "对方已下线", Toast.LENGTH_SHORT).show();
				} else {
					String str = et_msg.getText().toString();
					if (str == null || str.trim().equals("")) {
						Toast.makeText(_context, "空消息", Toast.LENGTH_SHORT).show();
					} else {
						if (!Constant.isNetNull) {
							if (!Constant.isRoomCanChat&&!tbtn.isChecked()) {
					            Prompt prompt = new Prompt("公聊功能已被管理员关闭！", 0L, 0x21, true);
								prompt.setTime(new Date());
								list.add(prompt);
								adapter.notifyDataSetChanged();
								et_msg.setText("");
							} else if (Constant.userCacheMap.get(""+AppKernelManager.localUserInfo.getAiUserId()).isGad()) { //被禁言
					            Prompt prompt = new Prompt("你被管理员禁言了！", 0L, 0x21, true);
								prompt.setTime(new Date());
								list.add(prompt);
								adapter.notifyDataSetChanged();
								et_msg.setText("");
							}else if (Constant.userCacheMap.get(""+AppKernelManager.localUserInfo.getAiUserId()).isHide()&&!tbtn.isChecked()) { //隐身
					            Prompt prompt = new Prompt("隐身状态下只能进行私聊", 0L, 0x21, true);
								prompt.setTime(new Date());
								list.add(prompt);
								adapter.notifyDataSetChanged();
								et_msg.setText("");
							} else if (user.isHide()&&!tbtn.isChecked()) { //对方隐身
					            Prompt prompt = new Prompt("对方是隐身状态，请使用私聊！", 0L, 0x21, true);
								prompt.setTime(new Date());
								list.add(prompt);
								adapter.notifyDataSetChanged();
								et_msg.setText("");
							}
							else if (AppKernelManager.jkBaseKernel.isLegalWithinMem(str)!=0&&
									   AppKernelManager.jkBaseKernel.isLegalWithinFile(str)!=0) {
								LogUtil.log(TAG,
										et_msg.getText().toString());
								if (tbtn.isChecked()) {
									list.add(new RoomChatMsgI(
											"[ 悄悄的说 ]" + str, new Date()));
								}else {
									list.add(new RoomChatMsgI(str, new Date()));
								}
								userBean.setLastChat(new Date().getTime());
								adapter.notifyDataSetChanged();
								et_msg.setText("");

								LogUtil.log(TAG, "send msg start");
								try {
									StringBuffer sb = new StringBuffer(
											"#:,B,0,0|");

									int atIndex = 0;
									int faceNum = 0;
									Pattern p = Pattern.compile("~@m[0-9]+=~");
									Matcher m = p.matcher(str);
									while (m.find()) {
										String replace = m.group();
										String emoNum = replace.substring(2,
												replace.indexOf("="));
										int index = atIndex + (m.start() - faceNum);// 真实
																					// 的坐标
										faceNum = m.end();
										sb.append(Integer.toHexString(index));
										sb.append(":");
										sb.append(emoNum.toUpperCase() + ".gif");
										sb.append(";");
										atIndex = index + 1;
										str = str.replace(replace, "\u0002");// 0x02
									}
									sb.delete(sb.length() - 1, sb.length());

									sb.replace(0, 1,
											Integer.toHexString(str.length()));

									if (tbtn.isChecked()) {
										AppKernelManager.jBaseKernel.sendChat((byte) 2, _fromId,
												"%1对%2说: ", sb.toString(), str);//密聊
									}else {
										
										AppKernelManager.jBaseKernel.sendChat((byte) 0, _fromId,
												"%1对%2说: ", sb.toString(), str);//公聊
									}

									UserInfo t = Constant.userCacheMap
											.get("" + _fromId);
									if (!RoomUserActivity.lateUsers
											.contains(t)) {
										RoomUserActivity.lateUsers.add(t);
									}
									RoomChatActivity.isChange = true;
								} catch (Exception e) {
									e.printStackTrace();
								}
								LogUtil.log(TAG, "send msg end");
							} else {
					            Prompt prompt = new Prompt("系统过滤，你发送的信息含有非法字符，请重新输入！", 0L, 0x21, true);
								prompt.setTime(new Date());
								list.add(prompt);
								adapter.notifyDataSetChanged();
								et_msg.setText("");
							}
						} else {
							Toast.makeText(_context, "网络已断开",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		gv_emotion = (GridView) findViewById(R.id.room_tab_chat_someone_emotion);

		emoticonAdapter = new GridAdapter(_context);
		emoticonAdapter.setList(emoticonList);
		gv_emotion.setAdapter(emoticonAdapter);
		ll_emotion = (LinearLayout) findViewById(R.id.room_tab_chat_someone_ll_emotion);
		gv_emotion.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SpannableString ss = new SpannableString("~@"
						+ emoticonStrList[position] + "=~");
				ImageSpan span = new ImageSpan(BitmapFactory.decodeResource(
						getResources(), emoticonList[position]), ImageSpan.ALIGN_BASELINE);
				ss.setSpan(
						span,
						0,
						("~@" + emoticonStrList[position] + "=~" ).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				et_msg.append(ss);
				btn_face.getBackground().setLevel(0);
				ll_emotion.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onLine(long userId) {
		if (userId == _fromId) {
			handler.sendEmptyMessage(ONLINE);
		}
	}

	@Override
	public void offLine(long userId) {
		if (userId == _fromId) {
			handler.sendEmptyMessage(OFFLINE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.log(TAG, "RoomMsgWithSomeBody  onResume");
		BaseProcess.getInstance().setIcmwsb(this);
		BaseProcess.getInstance().setIow(this);
		BaseProcess.getInstance().setIcvc(this);
		ValueAddedProcess.getInstance().setIcmwsb(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.log(TAG, "RoomMsgWithSomeBody  onPause");
		BaseProcess.getInstance().setIcmwsb(null);
		BaseProcess.getInstance().setIow(null);
		BaseProcess.getInstance().setIcvc(null);
		ValueAddedProcess.getInstance().setIcmwsb(null);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.log(TAG, "RoomMsgWithSomeBody  onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.log(TAG, "RoomMsgWithSomeBody  onDestory");
		isLeave = false;
		adapter = null;
	}

	@Override
	public void update(long fromId) {
		LogUtil.log(TAG, "somebody：" + fromId);
		if (fromId == _fromId) {
			handler.sendEmptyMessage(MESSAGEWARN);
		}
	}

	private class MsgListAdapter extends BaseAdapter {

		private LayoutInflater inflater;// 布局器

		private SpannableStringBuilder ss;// 字符串替换

		public MsgListAdapter() {
			inflater = LayoutInflater.from(_context);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_chat = null;
			faceList.clear();
			Object obj = list.get(position);
			if (obj instanceof UserChatMsg) {
				convertView = inflater.inflate(
						R.layout.room_tab_chat_someone_item2, null);
				tv_chat = (TextView) convertView
						.findViewById(R.id.room_tab_chat_someone_item_tv_msg2);
				TextView tv_time = (TextView) convertView
						.findViewById(R.id.room_tab_chat_someone_item_tv_time2);
				UserChatMsg bean = (UserChatMsg) obj;
				String str = "";
				if (bean.getByChatType() == 2) {
					str += "[ 悄悄的说 ]";
				}

				String str1 = bean.getApszContent();
				String str2 = bean.getApszContrl();
				String[] str3 = str2.split("\\|");

				if (str3.length >= 2 && str3[1] != null
						&& !"".equals(str3[1].trim()) && str3[1].contains(":")) {
					StringBuffer str_1 = new StringBuffer(str1);
					String[] str4 = str3[1].split(";");
					int faceNum = 0;
					for (int i = 0; i < str4.length; i++) {
						String[] str5 = str4[i].split(":");
						if (str5.length < 2) {
							continue;
						}
						int dot = str5[1].lastIndexOf(".");
						if (dot < 0) {
							continue;
						}
						str5[1] = str5[1].substring(0, dot).toLowerCase();
						int offset;
						try {
							offset = Integer.valueOf(str5[0], 16).intValue()
									+ faceNum;
						} catch (NumberFormatException e) {
							continue;
						}
						if (offset < 0 || offset > str_1.length()) {
							continue;
						}
						str_1.insert(offset, "~@" + str5[1]);
						faceList.add("~@" + str5[1]);
						faceNum += ("~@" + str5[1]).length();
					}
					str += str_1.toString();
				} else {
					str += str1;
				}
				ss = new SpannableStringBuilder(str);
				int faceTag = 0;
				for (Iterator<String> i = faceList.iterator(); i.hasNext();) {
					String face = i.next();
					int index = str.indexOf(face, faceTag);
					String fid = face.substring(2);
					if (index != -1) {
						int res = getResources().getIdentifier(fid,
								"drawable", getPackageName());
						boolean isNum = true;
						try {
							Integer.parseInt(fid);
						} catch (Exception e) {
							isNum = false;
						}
						if (res > 0 && !isNum) {
							faceDraw = getResources().getDrawable(res);
							faceDraw.setBounds(0, 0,
									faceDraw.getIntrinsicWidth(),
									faceDraw.getIntrinsicHeight());
							ImageSpan span = new ImageSpan(faceDraw,
									ImageSpan.ALIGN_BASELINE);
							ss.setSpan(span, index, index + face.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							String url = "http://i2.img-cdn.example/uc/EmotionsImage/"
									+ fid.toUpperCase() + ".gif";
							if (!StringUtil.isEmpty(url)) {
								Bitmap bitmap = ImageUtil
										.getBitmap(
												url.substring(url
														.lastIndexOf("/") + 1),
												"face/");
								final int start = index;
								final int end = start + face.length();
								if (bitmap == null) {
									final SpannableStringBuilder sbBuilder = ss;
									ImageUtil.getBitmap(url, "face/",
											new ImageCallback() {
												@Override
												public void imageLoaded(
														Bitmap b, String u) {
													if (url.equals(u)
															&& b != null) {
														ImageSpan innerSpan = new ImageSpan(
																b,
																ImageSpan.ALIGN_BASELINE);
														sbBuilder.setSpan(
																innerSpan,
																start,
																end,
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													}
												}
											});
								} else {
									ImageSpan innerSpan = new ImageSpan(bitmap,
											ImageSpan.ALIGN_BASELINE);
									ss.setSpan(innerSpan, start, end,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
						}
						faceTag = index + face.length();
					}
				}
				tv_chat.append(ss);
				tv_time.setText(new SimpleDateFormat("HH:mm:ss").format(bean
						.getTime()));
			} else if (obj instanceof RoomChatMsgI) {
				RoomChatMsgI bean = (RoomChatMsgI) obj;
				convertView = inflater.inflate(
						R.layout.room_tab_chat_someone_item1, null);
				tv_chat = (TextView) convertView
						.findViewById(R.id.room_tab_chat_someone_item_tv_msg1);
				TextView tv_time = (TextView) convertView
						.findViewById(R.id.room_tab_chat_someone_item_tv_time1);
				String overStr = bean.getMsg();
				ss = new SpannableStringBuilder(overStr);
				Pattern pattern = Pattern.compile("~@m[0-9]+=~");
				Matcher m = pattern.matcher(overStr);
				while (m.find()) {
					String replace = m.group();
					String face = replace.substring(2, replace.indexOf("="));
					final int start = m.start();
					final int end = m.end();
					int res = getResources().getIdentifier(face, "drawable",
							getPackageName());
					boolean isNum = true;
					try {
						Integer.parseInt(face);
					} catch (Exception e) {
						isNum = false;
					}
					if (res > 0 && !isNum) {
						faceDraw = getResources().getDrawable(res);
						faceDraw.setBounds(0, 0, faceDraw.getIntrinsicWidth(),
								faceDraw.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(faceDraw,
								ImageSpan.ALIGN_BASELINE);
						ss.setSpan(span, start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						String url = "http://i2.img-cdn.example/uc/EmotionsImage/"
								+ face.toUpperCase() + ".gif";
						if (!StringUtil.isEmpty(url)) {
							Bitmap bitmap = ImageUtil.getBitmap(url
									.substring(url.lastIndexOf("/") + 1),
									"face/");
							if (bitmap == null) {
								final SpannableStringBuilder sbBuilder = ss;
								ImageUtil.getBitmap(url, "face/",
										new ImageCallback() {
											@Override
											public void imageLoaded(Bitmap b,
													String u) {
												if (url.equals(u) && b != null) {
													ImageSpan span = new ImageSpan(
															b,
															ImageSpan.ALIGN_BASELINE);
													sbBuilder
															.setSpan(
																	span,
																	start,
																	end,
																	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
											}
										});
							} else {
								ImageSpan span = new ImageSpan(bitmap,
										ImageSpan.ALIGN_BASELINE);
								ss.setSpan(span, start, end,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
				}
				tv_chat.append(ss);
				tv_time.setText(new SimpleDateFormat("HH:mm:ss").format(bean
						.getTime()));
			} else if (obj instanceof Prompt) {
				convertView = inflater.inflate(
						R.layout.room_tab_chat_someone_item1, null);
				tv_chat = (TextView) convertView
						.findViewById(R.id.room_tab_chat_someone_item_tv_msg1);
				TextView tv_time = (TextView) convertView
						.findViewById(R.id.room_tab_chat_someone_item_tv_time1);
				Prompt bean = (Prompt) obj;
				faceDraw = getResources().getDrawable(R.drawable.icon_prompt);
				faceDraw.setBounds(0, 0, faceDraw.getIntrinsicWidth(),
						faceDraw.getIntrinsicHeight());
				String overStr;
				if (bean.getAusPropType() == 33) {
					overStr = "~@pic=~" + bean.getMsg();
					ss = new SpannableStringBuilder(overStr);
					ss.setSpan(
							new ForegroundColorSpan(Color.parseColor("#99CC00")),
							0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ImageSpan span = new ImageSpan(faceDraw,
							ImageSpan.ALIGN_BASELINE);
					ss.setSpan(span, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (bean.getAusPropType() == 0) {
					ss = new SpannableStringBuilder(bean.getMsg() != null ? bean.getMsg() : "");

				} else if (bean.getAusPropType() == 1) {
					ss = new SpannableStringBuilder(bean.getMsg() != null ? bean.getMsg() : "");

				}
				tv_chat.append(ss);
				tv_time.setText(new SimpleDateFormat("HH:mm:ss").format(bean
						.getTime()));
			}else if(obj instanceof ChatVerifyCode) {
				
				convertView = inflater.inflate(
						R.layout.room_tab_chat_someone_item1, null);
				tv_chat = (TextView) convertView
						.findViewById(R.id.room_tab_chat_someone_item_tv_msg1);
				TextView tv_time = (TextView) convertView
						.findViewById(R.id.room_tab_chat_someone_item_tv_time1);
				ChatVerifyCode cvc = (ChatVerifyCode) obj;
				String imgUrl = cvc.getUrl();
				String imgName = cvc.getName();
				
				ss = new SpannableStringBuilder("请输入验证码：~@pic=~");
				ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				if (!StringUtil.isEmpty(imgUrl)) {
					Bitmap bitmap = ImageUtil.getBitmap(imgUrl
							.substring(imgUrl.lastIndexOf("/") + 1),
							"verify/");
					if (bitmap == null) {
						final SpannableStringBuilder sbBuilder = ss;
						ImageUtil.getBitmap(imgUrl, "verify/",
								new ImageCallback() {
									@Override
									public void imageLoaded(Bitmap b,
											String u) {
										if (imgUrl.equals(u) && b != null) {
											ImageSpan span = new ImageSpan(
													b,
													ImageSpan.ALIGN_BASELINE);
											sbBuilder
													.setSpan(
															span,
															7,
															14,
															Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									}
								});
					} else {
						ImageSpan span = new ImageSpan(bitmap,
								ImageSpan.ALIGN_BASELINE);
						ss.setSpan(span,7,14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				tv_chat.append(ss);
			} else if (obj instanceof GiftNotify) {
				GiftNotify bean = (GiftNotify) obj;
				Gifts gifts = Constant.giftMsgCatchMap.get(""
						+ bean.getAiGiftID());
				String overStr = null;
				if (bean.getAi64UserTo() == AppKernelManager.localUserInfo
						.getAiUserId()) {
					convertView = inflater.inflate(
							R.layout.room_tab_chat_someone_item2, null);
					tv_chat = (TextView) convertView
							.findViewById(R.id.room_tab_chat_someone_item_tv_msg2);
					TextView tv_time = (TextView) convertView
							.findViewById(R.id.room_tab_chat_someone_item_tv_time2);
					if (gifts == null) {
						overStr = "送给您" + bean.getAiUseCount() + "个 "
								+ bean.getApszGiftName() + "~@pic=~";
					} else {
						if (Constant.isGuest) {
							overStr = "送给您" + bean.getAiUseCount()
									+ gifts.getGift_unit() + " "
									+ bean.getApszGiftName() + "~@pic=~";
						} else {
							overStr = "送给您" + bean.getAiUseCount()
									+ gifts.getGift_unit() + " "
									+ bean.getApszGiftName()
									+ "~@pic=~，您获得"
									+ UValue.getUPoint(
											gifts.getGift_property(),
											gifts.getGift_price(), bean.getAiUseCount())
									+ "U点";
						}
					}
					ss = new SpannableStringBuilder(overStr);
					int tag = overStr.indexOf("~@pic=~");
					if (tag != -1) {
						String gid = bean.getAiGiftID() + "";
						LogUtil.log(TAG, gid + "==" + tag);
						if (gifts != null) {
							String urlString = gifts.getGift_image() + gid
									+ "_a_t.png";
							if (!StringUtil.isEmpty(urlString)) {
								Bitmap bmp = ImageUtil.getBitmap(urlString
										.substring(urlString.lastIndexOf("/") + 1),
										"gift/");
								final int start = tag;
								final int end = tag + 7;
								if (bmp == null) {
									final SpannableStringBuilder sbBuilder = ss;
									ImageUtil.getBitmap(urlString, "gift/",
											new ImageCallback() {

												@Override
												public void imageLoaded(
														Bitmap b, String u) {
													if (urlString.equals(u)
															&& b != null) {
														ImageSpan span = new ImageSpan(
																b,
																ImageSpan.ALIGN_BASELINE);
														sbBuilder
																.setSpan(
																		span,
																		start,
																		end,
																		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													}
												}
											});
								} else {
									ImageSpan span = new ImageSpan(bmp,
											ImageSpan.ALIGN_BASELINE);
									ss.setSpan(span, start, end,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
						} else {
							faceDraw = _context.getResources().getDrawable(
									R.drawable.im_default_gift);
							faceDraw.setBounds(0, 0,
									faceDraw.getIntrinsicWidth(),
									faceDraw.getIntrinsicHeight());
							ImageSpan span = new ImageSpan(faceDraw,
									ImageSpan.ALIGN_BASELINE);
							ss.setSpan(span, tag, tag + 7,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					tv_chat.append(ss);
					tv_time.setText(new SimpleDateFormat("HH:mm:ss")
							.format(bean.getTime()));
				} else if (bean.getAi64UserFrom() == AppKernelManager.localUserInfo
						.getAiUserId()) {
					convertView = inflater.inflate(
							R.layout.room_tab_chat_someone_item1, null);
					tv_chat = (TextView) convertView
							.findViewById(R.id.room_tab_chat_someone_item_tv_msg1);
					TextView tv_time = (TextView) convertView
							.findViewById(R.id.room_tab_chat_someone_item_tv_time1);
					if (gifts == null) {
						overStr = "~@pic=~您送了" + bean.getAiUseCount() + "个 "
								+ bean.getApszGiftName();
					} else {
						overStr = "~@pic=~您送了" + bean.getAiUseCount()
								+ gifts.getGift_unit() + " "
								+ bean.getApszGiftName();
					}
					ss = new SpannableStringBuilder(overStr);
					int tag = overStr.indexOf("~@pic=~");
					if (tag != -1) {
						String gid = bean.getAiGiftID() + "";
						LogUtil.log(TAG, gid + "==" + tag);
						if (gifts != null) {
							String urlString = gifts.getGift_image() + gid
									+ "_a_t.png";
							if (!StringUtil.isEmpty(urlString)) {
								Bitmap bmp = ImageUtil.getBitmap(urlString
										.substring(urlString.lastIndexOf("/") + 1),
										"gift/");
								final int start = tag;
								final int end = tag + 7;
								if (bmp == null) {
									final SpannableStringBuilder sbBuilder = ss;
									ImageUtil.getBitmap(urlString, "gift/",
											new ImageCallback() {

												@Override
												public void imageLoaded(
														Bitmap b, String u) {
													if (urlString.equals(u)
															&& b != null) {
														ImageSpan span = new ImageSpan(
																b,
																ImageSpan.ALIGN_BASELINE);
														sbBuilder
																.setSpan(
																		span,
																		start,
																		end,
																		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													}
												}
											});
								} else {
									ImageSpan span = new ImageSpan(bmp,
											ImageSpan.ALIGN_BASELINE);
									ss.setSpan(span, start, end,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
						} else {
							faceDraw = _context.getResources().getDrawable(
									R.drawable.im_default_gift);
							faceDraw.setBounds(0, 0,
									faceDraw.getIntrinsicWidth(),
									faceDraw.getIntrinsicHeight());
							ImageSpan span = new ImageSpan(faceDraw,
									ImageSpan.ALIGN_BASELINE);
							ss.setSpan(span, tag, tag + 7,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					tv_chat.append(ss);
					tv_time.setText(new SimpleDateFormat("HH:mm:ss")
							.format(bean.getTime()));
				}
			} else if (obj instanceof BigGiftNotifyInfo) {
				BigGiftNotifyInfo bean = (BigGiftNotifyInfo) obj;
				Gifts gifts = Constant.giftMsgCatchMap.get(""
						+ bean.getMiGiftID());
				String overStr = null;
				if (bean.getMi64ToID() == AppKernelManager.localUserInfo
						.getAiUserId()) {
					convertView = inflater.inflate(
							R.layout.room_tab_chat_someone_item2, null);
					tv_chat = (TextView) convertView
							.findViewById(R.id.room_tab_chat_someone_item_tv_msg2);
					TextView tv_time = (TextView) convertView
							.findViewById(R.id.room_tab_chat_someone_item_tv_time2);
					if (gifts == null) {
						overStr = "送给您" + bean.getMiCount() + "个 "
								+ bean.getMpszGiftName() + "~@pic=~";
					} else {
						if (Constant.isGuest) {
							overStr = "送给您" + bean.getMiCount()
									+ gifts.getGift_unit() + " "
									+ bean.getMpszGiftName() + "~@pic=~";
						} else {
							overStr = "送给您" + bean.getMiCount()
									+ gifts.getGift_unit() + " "
									+ bean.getMpszGiftName()
									+ "~@pic=~，您获得"
									+ UValue.getUPoint(
											gifts.getGift_property(),
											gifts.getGift_price(), bean.getMiCount())
									+ "U点";
						}
					}
					ss = new SpannableStringBuilder(overStr);
					int tag = overStr.indexOf("~@pic=~");
					if (tag != -1) {
						String gid = bean.getMiGiftID() + "";
						LogUtil.log(TAG, gid + "==" + tag);
						if (gifts != null) {
							String urlString = gifts.getGift_image() + gid
									+ "_a_t.png";
							if (!StringUtil.isEmpty(urlString)) {
								Bitmap bmp = ImageUtil.getBitmap(urlString
										.substring(urlString.lastIndexOf("/") + 1),
										"gift/");
								final int start = tag;
								final int end = tag + 7;
								if (bmp == null) {
									final SpannableStringBuilder sbBuilder = ss;
									ImageUtil.getBitmap(urlString, "gift/",
											new ImageCallback() {

												@Override
												public void imageLoaded(
														Bitmap b, String u) {
													if (urlString.equals(u)
															&& b != null) {
														ImageSpan span = new ImageSpan(
																b,
																ImageSpan.ALIGN_BASELINE);
														sbBuilder
																.setSpan(
																		span,
																		start,
																		end,
																		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													}
												}
											});
								} else {
									ImageSpan span = new ImageSpan(bmp,
											ImageSpan.ALIGN_BASELINE);
									ss.setSpan(span, start, end,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
						} else {
							faceDraw = _context.getResources().getDrawable(
									R.drawable.im_default_gift);
							faceDraw.setBounds(0, 0,
									faceDraw.getIntrinsicWidth(),
									faceDraw.getIntrinsicHeight());
							ImageSpan span = new ImageSpan(faceDraw,
									ImageSpan.ALIGN_BASELINE);
							ss.setSpan(span, tag, tag + 7,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					tv_chat.append(ss);
					tv_time.setText(new SimpleDateFormat("HH:mm:ss")
							.format(bean.getTime()));
				} else if (bean.getMi64FromID() == AppKernelManager.localUserInfo
						.getAiUserId()) {
					convertView = inflater.inflate(
							R.layout.room_tab_chat_someone_item1, null);
					tv_chat = (TextView) convertView
							.findViewById(R.id.room_tab_chat_someone_item_tv_msg1);
					TextView tv_time = (TextView) convertView
							.findViewById(R.id.room_tab_chat_someone_item_tv_time1);
					if (gifts == null) {
						overStr = "~@pic=~您送了" + bean.getMiCount() + "个 "
								+ bean.getMpszGiftName();
					} else {
						overStr = "~@pic=~您送了" + bean.getMiCount()
								+ gifts.getGift_unit() + " "
								+ bean.getMpszGiftName();
					}
					ss = new SpannableStringBuilder(overStr);
					int tag = overStr.indexOf("~@pic=~");
					if (tag != -1) {
						String gid = bean.getMiGiftID() + "";
						LogUtil.log(TAG, gid + "==" + tag);
						if (gifts != null) {
							String urlString = gifts.getGift_image() + gid
									+ "_a_t.png";
							if (!StringUtil.isEmpty(urlString)) {
								Bitmap bmp = ImageUtil.getBitmap(urlString
										.substring(urlString.lastIndexOf("/") + 1),
										"gift/");
								final int start = tag;
								final int end = tag + 7;
								if (bmp == null) {
									final SpannableStringBuilder sbBuilder = ss;
									ImageUtil.getBitmap(urlString, "gift/",
											new ImageCallback() {

												@Override
												public void imageLoaded(
														Bitmap b, String u) {
													if (urlString.equals(u)
															&& b != null) {
														ImageSpan span = new ImageSpan(
																b,
																ImageSpan.ALIGN_BASELINE);
														sbBuilder
																.setSpan(
																		span,
																		start,
																		end,
																		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
													}
												}
											});
								} else {
									ImageSpan span = new ImageSpan(bmp,
											ImageSpan.ALIGN_BASELINE);
									ss.setSpan(span, start, end,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
						} else {
							faceDraw = _context.getResources().getDrawable(
									R.drawable.im_default_gift);
							faceDraw.setBounds(0, 0,
									faceDraw.getIntrinsicWidth(),
									faceDraw.getIntrinsicHeight());
							ImageSpan span = new ImageSpan(faceDraw,
									ImageSpan.ALIGN_BASELINE);
							ss.setSpan(span, tag, tag + 7,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					tv_chat.append(ss);
					tv_time.setText(new SimpleDateFormat("HH:mm:ss")
							.format(bean.getTime()));
				}
			} else if (obj instanceof FireWorks) {
				String overStr;
				FireWorks bean = (FireWorks) obj;
				Gifts gifts = Constant.giftMsgCatchMap.get(""
						+ bean.getAiGiftID());
				convertView = inflater.inflate(
						R.layout.room_tab_chat_someone_item1, null);
				tv_chat = (TextView) convertView
						.findViewById(R.id.room_tab_chat_someone_item_tv_msg1);
				TextView tv_time = (TextView) convertView
						.findViewById(R.id.room_tab_chat_someone_item_tv_time1);
				if (gifts == null) {
					overStr = "他发了" + bean.getAiUseCount() + "个烟花 ~@pic=~"
							+ "，您获得" + bean.getAi64GainPoint();
				} else {
					overStr = "他发了" + bean.getAiUseCount() + "个"
							+ gifts.getGift_name() + "~@pic=~" + "，您获得"
							+ bean.getAi64GainPoint();
				}
				ss = new SpannableStringBuilder(overStr);
				int tag = overStr.indexOf("~@pic=~");
				if (tag != -1) {
					String gid = bean.getAiGiftID() + "";
					LogUtil.log(TAG, gid + "==" + tag);
					if (gifts != null) {
						String urlString = gifts.getGift_image() + gid
								+ "_a_t.png";
						if (!StringUtil.isEmpty(urlString)) {
							Bitmap bmp = ImageUtil.getBitmap(urlString
									.substring(urlString.lastIndexOf("/") + 1),
									"gift/");
							final int start = tag;
							final int end = tag + 7;
							if (bmp == null) {
								final SpannableStringBuilder sbBuilder = ss;
								ImageUtil.getBitmap(urlString, "gift/",
										new ImageCallback() {

											@Override
											public void imageLoaded(Bitmap b,
													String u) {
												if (urlString.equals(u)
														&& b != null) {
													ImageSpan span = new ImageSpan(
															b,
															ImageSpan.ALIGN_BASELINE);
													sbBuilder
															.setSpan(
																	span,
																	start,
																	end,
																	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
											}
										});
							} else {
								ImageSpan span = new ImageSpan(bmp,
										ImageSpan.ALIGN_BASELINE);
								ss.setSpan(span, start, end,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					} else {
						faceDraw = _context.getResources().getDrawable(
								R.drawable.im_default_gift);
						faceDraw.setBounds(0, 0, faceDraw.getIntrinsicWidth(),
								faceDraw.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(faceDraw,
								ImageSpan.ALIGN_BASELINE);
						ss.setSpan(span, tag, tag + 7,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				tv_chat.append(ss);
				tv_time.setText(new SimpleDateFormat("HH:mm:ss").format(bean
						.getTime()));
			}
			tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
			return convertView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class GiftSendClass implements
			GiftWindow.IGiftChooserObserver {

		private View parentView;// 弹窗依附的视图
		private TextView tv_giftName;// 礼物名称
		private ImageView iv;// 礼物图片显示
		private AnimationDrawable ad;// 动态帧动画
		private SeekBar sb;// 调节控件
		private int count;// 购买个数
		private String gift_unit;// 礼物单位
		private TextView tv_count;// 显示个数
		private ImageButton ib_add;// 增加按钮
		private ImageButton ib_reduce;// 减少按钮
		private ImageButton btn_cancle;// 取消按钮
		private Bitmap bmp_gift;// 礼物图片
		private int max = 1000;// 购买最大数目
		private Button btn_send;// 确认发送
		private volatile boolean isLong;// 长按状态
		private String txt_name;// 文字内容
		private int price;// 礼物价格

		private OnImageButtonTouchListener listener = new OnImageButtonTouchListener();// 触屏监听

		private class OnImageButtonTouchListener implements OnTouchListener {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogUtil.log(TAG, "down");
					isLong = true;
					break;
				case MotionEvent.ACTION_MOVE:
					LogUtil.log(TAG, "move");
					break;
				case MotionEvent.ACTION_UP:
					LogUtil.log(TAG, "up");
					isLong = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					LogUtil.log(TAG, "cancle");
					isLong = false;
					break;
				}
				return false;
			}
		}

		public GiftSendClass(View parentView) {
			this.parentView = parentView;
		}

		private class GiftSendCountThread implements Runnable {
			private int flag;

			public GiftSendCountThread(int flag) {
				this.flag = flag;
			}

			@Override
			public void run() {
				while (isLong) {
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					giftSendHandler.sendEmptyMessage(flag);
				}
			}
		}

		private Handler giftSendHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					if (count <= 1) {
						break;
					}
					LogUtil.log(TAG, "count: " + --count);
					tv_count.setText(count + gift_unit);
					sb.setProgress(count);
					break;
				case 1:
					if (count >= max) {
						break;
					}
					LogUtil.log(TAG, "count: " + ++count);
					tv_count.setText(count + gift_unit);
					sb.setProgress(count);
					break;
				case 2:
					if (sendGiftResult == -1) {
						giftSendHandler.sendEmptyMessageDelayed(2, 1500);
						break;
					}
					switch (sendGiftResult) {
					case 0:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "服务器验证失败",
								Toast.LENGTH_SHORT).show();
						break;
					case 1:
						iv.setImageResource(R.drawable.im_send_gift_suc);
						tv_giftName.setText("发送成功\n");
						giftSendHandler.sendEmptyMessageDelayed(3, 1000);
						break;
					case 2:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "道具使用检查超时",
								Toast.LENGTH_SHORT).show();
						break;
					case 3:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "队列已满", Toast.LENGTH_SHORT)
								.show();
						break;
					case 4:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "本地素材下载中",
								Toast.LENGTH_SHORT).show();
						break;
					case 5:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "道具下载失败",
								Toast.LENGTH_SHORT).show();
						break;
					case 6:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "未知错误", Toast.LENGTH_SHORT)
								.show();
						break;
					case 7:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "版本过低",
								Toast.LENGTH_SHORT).show();
						break;
					case 8:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "道具不存在",
								Toast.LENGTH_SHORT).show();
						break;
					case 9:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "道具商城错误",
								Toast.LENGTH_SHORT).show();
						break;
					case 10:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "HTTP库错误",
								Toast.LENGTH_SHORT).show();
						break;
					case 14:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "获取道具信息失败",
								Toast.LENGTH_SHORT).show();
						break;
					case 15:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "减少用户余额失败",
								Toast.LENGTH_SHORT).show();
						break;
					case 16:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "增加收礼人金额失败",
								Toast.LENGTH_SHORT).show();
						break;
					case 17:
						iv.setImageResource(R.drawable.im_send_gift_fail);
						Toast.makeText(_context, "增加资金池金额失败",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					max = AppKernelManager.localUserInfo.getValuesum() / price;
					sb.setMax(max);
					if (max == 0) {
						tv_count.setText("买不起");
					} else {
						tv_count.setText(count + gift_unit);
					}
					break;
				case 3:
					iv.setImageBitmap(bmp_gift);
					if (awardPropResult != null && !awardPropResult.equals("")) {
						tv_luck.setText(awardPropResult);
					}
					break;
				}
			}
		};

		@Override
		public void onGiftChoosed(final Gifts bean) {
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewPopwindow = inflater.inflate(
					R.layout.room_tab_msg_gift_send_dialog, null);
			giftSendWindow = new PopupWindow(viewPopwindow,
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
			giftSendWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			giftSendWindow.setBackgroundDrawable(new ColorDrawable());

			btn_cancle = (ImageButton) viewPopwindow
					.findViewById(R.id.title_left);
			btn_cancle.setVisibility(0);
			btn_send = (Button) viewPopwindow.findViewById(R.id.title_right);
			btn_send.setText("赠送");
			btn_send.setVisibility(0);
			ib_add = (ImageButton) viewPopwindow
					.findViewById(R.id.room_tab_msg_gift_send_dialog_ib_add);
			ib_reduce = (ImageButton) viewPopwindow
					.findViewById(R.id.room_tab_msg_gift_send_dialog_ib_reduce);
			iv = (ImageView) viewPopwindow
					.findViewById(R.id.room_tab_msg_gift_send_dialog_iv);
			tv_giftName = (TextView) viewPopwindow
					.findViewById(R.id.room_tab_msg_gift_send_dialog_tv_name);
			tv_luck = (TextView) viewPopwindow
					.findViewById(R.id.room_tab_msg_gift_send_dialog_tv_luck);
			tv_count = (TextView) viewPopwindow
					.findViewById(R.id.room_tab_msg_gift_send_dialog_tv_count);
			sb = (SeekBar) viewPopwindow
					.findViewById(R.id.room_tab_msg_gift_send_dialog_sb);

			gift_unit = bean.getGift_unit();
			bmp_gift = bean.getBmp();
			iv.setImageBitmap(bmp_gift);

			LogUtil.log(TAG,
					"AppKernelManager.localUserInfo.getValuesum()/bean.getGift_price()"
							+ (AppKernelManager.localUserInfo.getValuesum() / bean
									.getGift_price()));
			price = bean.getGift_price();
			max = AppKernelManager.localUserInfo.getValuesum() / price;
			sb.setMax(max);

			count = 1;
			sb.setProgress(count);
			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					if (progress == 0) {
						seekBar.setProgress(1);
						count = 1;
					} else {
						count = progress;
					}
					tv_count.setText(count + gift_unit);
				}
			});
			txt_name = bean.getGift_name() + " " + bean.getGift_price() + "U";
			tv_giftName.setText(txt_name);
			if (max == 0) {
				tv_count.setText("买不起");
			} else {
				tv_count.setText(count + gift_unit);
			}

			ib_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (count < max && max > 0) {
						tv_count.setText(++count + gift_unit);
					}
				}
			});
			ib_reduce.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (count > 1) {
						tv_count.setText(--count + gift_unit);
					}
				}
			});

			ib_add.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					LogUtil.log(TAG, "long");
					if (count < max && max > 0) {
						new Thread(new GiftSendCountThread(1)).start();
					}
					return true;
				}
			});
			ib_reduce.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (count > 1) {
						new Thread(new GiftSendCountThread(-1)).start();
					}
					return true;
				}
			});

			ib_add.setOnTouchListener(listener);
			ib_reduce.setOnTouchListener(listener);

			btn_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					giftSendWindow.dismiss();
				}
			});

			btn_send.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Constant.isNetNull) {
						if (isLeave) {
							iv.setImageResource(R.drawable.im_send_gift_fail);
							Toast.makeText(_context, "对方已下线",
									Toast.LENGTH_SHORT).show();
						} else if (Constant.userCacheMap.get(""+AppKernelManager.localUserInfo.getAiUserId()).isHide()) {
							iv.setImageResource(R.drawable.im_send_gift_fail);
							Toast.makeText(_context, "隐身状态不能发礼物！", Toast.LENGTH_SHORT).show();
						} else if (isFromHide) {
							iv.setImageResource(R.drawable.im_send_gift_fail);
							Toast.makeText(_context, "对方隐身，不能接收礼物！", Toast.LENGTH_SHORT).show();
						} else if (count != 0 && count * price <= AppKernelManager.localUserInfo.getValuesum()) {
							sendGiftResult = -1;
							AppKernelManager.jValueAddedKernel.sendGift(_fromId,
									Integer.parseInt(bean.getGift_id() + ""),
									bean.getGift_name(), count);
							tv_luck.setText("");
							iv.setImageResource(R.anim.anim_gift_send);
							ad = (AnimationDrawable) iv.getDrawable();
							ad.start();
							giftSendHandler.sendEmptyMessageDelayed(2, 1500);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									_context);
							builder.setMessage("余额不足，请充值")
									.setCancelable(false)
									.setPositiveButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

												}
											})
									.setNegativeButton("充值",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													Intent intent = new Intent(
															_context,
															PiazzaValueCenterActivity.class);
													intent.putExtra("fromRoom",
															true);
													intent.putExtra("activityGroup", 2);
													startActivity(intent);
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					} else {
						Toast.makeText(_context, "网络已断开", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			giftSendWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		}

		@Override
		public void onDismiss() {
			btn_gift.getBackground().setLevel(0);
		}
	}

	@Override
	public void updateChatVerifyCode(String chatVerifyUrl) {
		Message msg = new Message();
		msg.what = 23;
		Bundle b = new Bundle();
		b.putString("url", chatVerifyUrl);
		msg.setData(b);
		handler.sendMessage(msg);
	}

}
