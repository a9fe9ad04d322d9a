package com.sina.show.ktv.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.BaseActivity;
import com.sina.show.info.ChatVerifyCode;
import com.sina.show.info.FireWorks;
import com.sina.show.info.GiftNotify;
import com.sina.show.info.Prompt;
import com.sina.show.info.UserBeOperated;
import com.sina.show.info.UserChatBoradCast;
import com.sina.show.info.UserChatMsg;
import com.sina.show.info.UserChatPeerMsg;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.GridAdapter;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.utils.Constant;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.MsgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sinashow1android.info.BigGiftNotifyInfo;
import sinashow1android.info.UserInfo;

public class RoomMsgActivity extends BaseActivity implements BaseProcess.IOnChatVerifyCode {
	private static final String TAG = RoomMsgActivity.class.getSimpleName();

	private Context _context;
	private ListView lv;
	private EditText et_msg;
	private Button btn_send;
	private Button btn_face;
	private GridView gv_emotion;
	private LinearLayout ll_emotion;
	private InputMethodManager imm;

	private GridAdapter emoticonAdapter;
	final int[] emoticonList = Constant.faceIds;
	final String[] emoticonStrList = Constant.faceStr;

	public static List<Object> list = new ArrayList<Object>();
	public static MsgListAdapter adapter;

	private List<String> faceList = new ArrayList<String>();
	private Drawable faceDraw;
	private boolean isSetListView = false;

	public static Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			// 公聊
			case 7:
				UserChatMsg _userChatMsg = (UserChatMsg) bundle
						.getSerializable("bean");
				if (_userChatMsg.getByChatType() == 0) {
					list.add(_userChatMsg);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// 全局广播
			case 8:
				UserChatBoradCast _userChatBoradCast = (UserChatBoradCast) bundle
						.getSerializable("bean");
				list.add(_userChatBoradCast);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			// 该用户已经被某人操作
			case 10:
				UserBeOperated _userBeOperated = (UserBeOperated) bundle
						.getSerializable("bean");
				// 是要请出自己的
				if (_userBeOperated.getAi64UserID() == AppKernelManager.localUserInfo
						.getAiUserId()) {
					switch (_userBeOperated.getByOpType()) {
					// 本房间 ，本系统禁止进入,踢出
					case 14:
					case 15:
					case 16:
					case 29:
					case 30:
						Message newMsg = new Message();
						// 判断是谁踢出的
						Bundle bb = new Bundle();

						if (_userBeOperated.getAi64ManagerID() == 0
								|| Constant.userCacheMap.get(""
										+ _userBeOperated.getAi64ManagerID()) == null) {
							bb.putString("msg", "你已被管理员请出！" + "原因："
									+ _userBeOperated.getApszDescribe());
						} else {
							bb.putString(
									"msg",
									"你已被管理员："
											+ Constant.userCacheMap.get(""
													+ _userBeOperated
															.getAi64ManagerID())
													.getMpszNickName() + "请出！"
											+ "原因：" + _userBeOperated
											.getApszDescribe());
						}
						newMsg.setData(bb);
						newMsg.what = 100;
						RoomTabMainActivity.handler.sendMessage(newMsg);

						break;

					default:
						list.add(_userBeOperated);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					list.add(_userBeOperated);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 15:
				Prompt _bradcast = (Prompt) bundle.getSerializable("bean");
				list.add(_bradcast);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 25:
				BigGiftNotifyInfo _bigfiftNotifyInfo = (BigGiftNotifyInfo) bundle
						.getSerializable("bean");
				list.add(_bigfiftNotifyInfo);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 31:
				GiftNotify _giftNotify = (GiftNotify) bundle
						.getSerializable("bean");
				list.add(_giftNotify);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 34:
				FireWorks _fireWorks = (FireWorks) bundle
						.getSerializable("bean");
				list.add(_fireWorks);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 40:
				Prompt _smg = (Prompt) bundle.getSerializable("bean");
				list.add(_smg);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 21:
				long ai64UserID = bundle.getLong("userId");
				int peerLevel = bundle.getInt("peerLevel");
				UserInfo userInfo = Constant.userCacheMap.get("" + ai64UserID);
				if (userInfo != null) {
					userInfo.setPeer(true);
					userInfo.setPeerLevel(peerLevel);
					RoomUserActivity.sort();
					list.add(new UserChatPeerMsg(ai64UserID,
							userInfo.getMpszNickName(), peerLevel));
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 23:
				String urlcopy = bundle.getString("url");
				String code = urlcopy.split("=")[1];
				ChatVerifyCode vc = new ChatVerifyCode(urlcopy, code);
				list.add(vc);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			if (list.size() > 50) {
				list.remove(0);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

		};
	};

	private void initAnimation() {

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		lv.setLayoutAnimation(controller);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_tab_msg);
		_context = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		lv = (ListView) findViewById(R.id.room_tab_msg_lv_msg);
		et_msg = (EditText) findViewById(R.id.room_tab_msg_et_msg);
		btn_send = (Button) findViewById(R.id.room_tab_msg_btn_send);
		btn_face = (Button) findViewById(R.id.room_tab_msg_btn_face);
		btn_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_emotion.isShown()) {
					if (!RoomTabMainActivity.rg.isShown()) {
						RoomTabMainActivity.rg.setVisibility(android.view.View.VISIBLE);
					}
					btn_face.getBackground().setLevel(0);
					ll_emotion.startAnimation(AnimationUtils.loadAnimation(
							_context, R.anim.emotion_out));
					ll_emotion.setVisibility(View.GONE);
					et_msg.setFocusable(true);
					et_msg.setFocusableInTouchMode(true);
				} else {
					btn_face.getBackground().setLevel(1);
					ll_emotion.startAnimation(AnimationUtils.loadAnimation(
							_context, R.anim.emotion_in));
					ll_emotion.setVisibility(View.VISIBLE);
					et_msg.clearFocus();
					imm.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);

					RoomTabMainActivity.handler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		});

		et_msg.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && ll_emotion.isShown()) {
					btn_face.getBackground().setLevel(0);
					ll_emotion.setVisibility(View.GONE);
				}

			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = et_msg.getText().toString();
				if (msg != null && !msg.trim().equals("")) {

					// 判断公聊状态是否是关闭的
					if (!Constant.isRoomCanChat) {
						Prompt prompt = new Prompt("公聊功能已被管理员关闭！", 0, 33,
								true);
						list.add(prompt);
						adapter.notifyDataSetChanged();
						et_msg.setText("");
						return;
					}

					UserInfo userinfo = Constant.userCacheMap.get(""
							+ AppKernelManager.localUserInfo.getAiUserId());
					if (userinfo.isGad()) {
						Prompt prompt = new Prompt("你被管理员禁言了！", 0, 33, true);
						list.add(prompt);
						adapter.notifyDataSetChanged();
						et_msg.setText("");
						return;
					}

					if (userinfo.isHide()) {
						Prompt prompt = new Prompt("隐身状态下只能进行私聊", 0, 33,
								true);
						list.add(prompt);
						adapter.notifyDataSetChanged();
						et_msg.setText("");
						return;
					}

					// 非法字符过滤
					if (AppKernelManager.jkBaseKernel
							.isLegalWithinMem(msg) == 0
							|| AppKernelManager.jkBaseKernel
									.isLegalWithinFile(msg) == 0) {
						Prompt prompt = new Prompt("系统过滤，你发送的信息含有非法字符，请重新输入！", 0, 33,
								true);
						list.add(prompt);
						adapter.notifyDataSetChanged();
						et_msg.setText("");
						return;
					} else {
						LogUtil.log(TAG, "" + et_msg.getText());
						list.add("[你] 对 [大家] 说：\n" + msg);
						adapter.notifyDataSetChanged();
						et_msg.setText("");
						LogUtil.log(TAG, "send msg start");
						try {
							// 表情标记 ~@mNN=~ 替换为 \u0002，其位置与图片名写入消息头
							StringBuffer sb = new StringBuffer("#:,B,0,0|");
							Pattern p = Pattern.compile("~@m[0-9]+=~");
							Matcher matcher = p.matcher(msg);
							int begin2end = 0;
							int n = 0;
							int len = 0;
							String m = null;

							while (matcher.find()) {
								m = matcher.group();
								n = matcher.start() - begin2end;
								begin2end = matcher.end();
								len = len + n;
								sb.append(Integer.toHexString(len));
								sb.append(":");
								sb.append(m.substring(2, m.indexOf("="))
										.toUpperCase() + ".gif");
								sb.append(";");
								len++;
								msg = msg.replace(m, "\u0002");
							}
							sb.delete(sb.length() - 1, sb.length());
							sb.replace(0, 1, Integer.toHexString(msg.length()));
							AppKernelManager.jBaseKernel.sendChat((byte) 0,
									0L,
									"%1对%2说: ",
									sb.toString(), msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					LogUtil.log(TAG, "send msg end");

				} else {
					Toast.makeText(_context, "空消息", Toast.LENGTH_SHORT).show();
				}
			}
		});

		emoticonAdapter = new GridAdapter(_context);
		gv_emotion = (GridView) findViewById(R.id.room_tab_msg_emotion);
		emoticonAdapter.setList(emoticonList);
		gv_emotion.setAdapter(emoticonAdapter);
		ll_emotion = (LinearLayout) findViewById(R.id.room_tab_msg_ll_emotion);
		gv_emotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 将选中的表情图片 放到输入框中
				SpannableString ss = new SpannableString("~@"
						+ emoticonStrList[position] + "=~");
				ss.setSpan(
						new ImageSpan(BitmapFactory.decodeResource(
								getResources(), emoticonList[position]),
								DynamicDrawableSpan.ALIGN_BASELINE), 0,
						("~@" + emoticonStrList[position] + "=~").length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				et_msg.append(ss);
				btn_face.getBackground().setLevel(0);
				ll_emotion.setVisibility(View.GONE);
				if (!RoomTabMainActivity.rg.isShown()) {
					RoomTabMainActivity.rg.setVisibility(android.view.View.VISIBLE);
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
		list.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseProcess.getInstance().setIcvc(null);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		getParent().findViewById(R.id.room_tab_main_mll).setBackgroundResource(
				R.drawable.msg_bg);
		BaseProcess.getInstance().setIcvc(this);

		if (adapter == null) {
			adapter = new MsgListAdapter(this);
		}
		if (!isSetListView) {
			lv.setAdapter(adapter);
			isSetListView = true;
		}
	}

	public class MsgListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context _context;
		private SpannableStringBuilder ss;

		public MsgListAdapter(Context context) {
			_context = context;
			inflater = LayoutInflater.from(context);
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
			TextView tmp = null;
			faceList.clear();
			if (position % 2 == 0) {
				convertView = inflater.inflate(R.layout.room_tab_msg_item1,
						null);
				tmp = (TextView) convertView
						.findViewById(R.id.room_tab_msg_item_tv_msg1);
			} else {
				convertView = inflater.inflate(R.layout.room_tab_msg_item2,
						null);
				tmp = (TextView) convertView
						.findViewById(R.id.room_tab_msg_item_tv_msg2);
			}
			ss = MsgUtil.createMsg(list.get(position), _context);
			if (ss != null) {
				tmp.append(ss);
				tmp.setTextColor(Color.GRAY);
				tmp.setMovementMethod(LinkMovementMethod.getInstance());
			}
			return convertView;
		}
	}

	@Override
	public void updateChatVerifyCode(String url) {
		Message msg = new Message();
		msg.what = 23;
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
