/*
 * Shows a room's loudspeaker feed and lets the user send a big or small loudspeaker message. The
 * static handler receives network results: what 27 reports a send result and closes the drawer,
 * and what 28 appends an entry to the shared static list and refreshes the adapter. For each
 * entry, getView turns the content and its control string into a styled SpannableStringBuilder.
 * The control string's segments set colour runs, level badges, face images and links. The handler
 * uses the static _context, tv_balance and sd, so it needs onCreate to have run first; onDestroy
 * resets the adapter and clears the list for the next instance.
 */
package com.sina.show.ktv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.BaseActivity;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.PhotoAndPeer;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import sinashow1android.info.LoudSpeakerNotifyInfo;

public class RoomLoudspeakerActivity extends BaseActivity {
	private static final String TAG = RoomLoudspeakerActivity.class
			.getSimpleName();
	/**
	 * Static so the handler can refresh it. It is created once in onResume and reset to null in
	 * onDestroy.
	 */
	private static MsgListAdapter adapter;
	private static Context _context;
	private ListView lv;
	private TextView tv_price, tv_word;// 价格，字数
	private Button btn_big, btn_small, btn_send, btn_vaule;
	/**
	 * Loudspeaker type passed to sendLoudSpeaker: 5 for big and 4 for small, as set by the two
	 * buttons. The same values select the icon in getView.
	 */
	private byte type = 5;
	private EditText et_msg;
	private static TextView tv_balance;// 余额
	private int wordCount = 50;// 最多50字
	private Drawable faceDraw;
	private List<String> faceList = new ArrayList<String>();
	/**
	 * Shared feed filled by the handler and read by the adapter. The handler caps it at 50
	 * entries.
	 */
	public static List<LoudSpeakerNotifyInfo> list = new ArrayList<LoudSpeakerNotifyInfo>();
	private static SlidingDrawer sd;

	/**
	 * Fades each row in over 500 ms while it slides vertically. With a delay of 0.5, each list
	 * child starts half an animation duration after the previous one.
	 */
	private void initAnimation() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		set.addAnimation(animation);
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(500);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		lv.setLayoutAnimation(controller);
	}

	private SpannableStringBuilder parseLoud(String[] parts, String str,
			String text, int sub, int id, LoudSpeakerNotifyInfo info)
			{
		
		String datas = "";
		// The badge marker is added only when the sender has a peer or VIP level. The span code
		// below finds it by searching for "~@f".
		if(info.getMbyFromPeerLevel()!=0 || info.getMbyFromVipLevel()!=0){
			datas= "~@pic=~"+"~@f";
		}else{
			datas="~@pic=~";
		}
		String name = info.getMpszFromNick();
		long id2 = info.getMi64FromID();
		datas+=name;
		datas += "(" + id2 + ")";
		if (id == R.drawable.icon_big_loud)
			datas += "发了个大喇叭：";
		else
			datas += "发了个小喇叭：";
		
		// The control string is "colour segment|face list". For the string built on send,
		// "c:,B,0,FF0000|", the text after the last comma of segment 0 gives "#FF0000".
		String[] colorTemp=str.split("\\|");
		
		String t = repairColor(colorTemp[0].substring(colorTemp[0].lastIndexOf(",") + 1, colorTemp[0].length()));
		LogUtil.log(TAG, t);
		
		
		
		// Face entries are separated by ';' and each one is "hexPosition:Xname.ext". The first
		// char and the extension are dropped, and the name is lowercased.
		if (colorTemp.length >= 2 && colorTemp[1]!=null && !"".equals(colorTemp[1].trim()) && colorTemp[1].contains(":")) {
			StringBuffer buffer = new StringBuffer(text);
			String[] faces = colorTemp[1].split(";");
			int offset=0;
			for (int j = 0; j < faces.length; j++) {
				String[] tests = faces[j].split(":");
				tests[1] = tests[1].substring(1, tests[1].lastIndexOf("."))
						.toLowerCase();
				// Each insertion shifts later text, so the lengths already inserted are added to
				// the position. Example: "1a:xSmile.gif" inserts "~@smile" at 26, and the next
				// position is moved by 7.
				buffer.insert(Integer.valueOf(tests[0], 16)+offset, "~@"
						+ tests[1]);
				faceList.add("~@"+ tests[1]);
				offset+= ("~@"+ tests[1]).length();
			}
			
			datas += buffer.toString();
		} else
			datas += text;
		
		LogUtil.log(TAG, datas);
		final SpannableStringBuilder ssb = new SpannableStringBuilder(datas);
		ssb.setSpan(new ImageSpan(_context, id), 0, sub, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// With a badge, every offset is shifted by the 3 chars of "~@f" instead of starting at
		// sub. A peer level takes priority over a VIP level for the badge image.
		int startId = datas.indexOf("~@f");
		if(startId!=-1){
			if(info.getMbyFromPeerLevel()!=0){
				Drawable drawable = PhotoAndPeer.getInstance().getPeerPho(info.getMbyFromPeerLevel(), getResources());
				if(drawable!=null)
					ssb.setSpan(new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE),startId,startId+3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				if(info.getMbyFromVipLevel()!=0){
					Drawable drawable = PhotoAndPeer.getInstance().getVipPho(info.getMbyFromVipLevel(), getResources());
					if(drawable!=null)
						ssb.setSpan(new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE),startId,startId+3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			ssb.setSpan(new ForegroundColorSpan(
					Color.parseColor("#FF0000")), startId+3, startId+3+name.length()+(id2+"()").length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(
					Color.parseColor("#FF0000")), startId+3+name.length()+(id2+"()").length()+3, startId+3+name.length()+(id2+"()").length()+3+3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(
					Color.parseColor(t)),startId+3+name.length()+(id2+"()").length()+3+3+1,
					datas.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			ssb.setSpan(new ForegroundColorSpan(
					Color.parseColor("#FF0000")), sub, sub+name.length()+(id2+"()").length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ssb.setSpan(new ForegroundColorSpan(
					Color.parseColor("#FF0000")), sub+name.length()+(id2+"()").length()+3, sub+name.length()+(id2+"()").length()+3+3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(
					Color.parseColor(t)),sub+name.length()+(id2+"()").length()+3+3+1,
					datas.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		

		// off moves past each match, so a token that appears twice in the text is matched at
		// successive places in list order.
		int off = 0;
		for (String str_tt : faceList) {
			int s = datas.indexOf(str_tt, off);
			String filename = str_tt.substring(2);
			if (s != -1) {
				// A bundled drawable named "loud"+name is used first. Otherwise the image is taken
				// from the "face/" cache by file name, or downloaded.
				int colorId = getResources().getIdentifier("loud" + filename, "drawable", getPackageName());
				if(colorId>0){
					faceDraw = getResources().getDrawable(colorId);
					faceDraw.setBounds(0, 0, faceDraw.getIntrinsicWidth(),
							faceDraw.getIntrinsicHeight());
					ssb.setSpan(
							new ImageSpan(faceDraw,
									ImageSpan.ALIGN_BASELINE), s, s
									+ str_tt.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					final String url = "http://images.example/uc/EmotionsImage/"+ filename.toUpperCase() + ".gif";
					if (!StringUtil.isEmpty(url)) {
						final Bitmap bitmap = ImageUtil.getBitmap(
								url.substring(url.lastIndexOf("/") + 1),
								"face/");
						final int start = s;
						final int end = s + str_tt.length();
						if (bitmap == null) {
							ImageUtil
									.getBitmap(url, "face/",
											new ImageUtil.ImageCallback() {
												@Override
												public void imageLoaded(
														Bitmap bm,
														String url2) {
													// The callback can arrive after this method has
													// returned. It sets the span on the same builder
													// only for the matching URL and a non-null bitmap.
													if (url.equals(url2)&& bm!= null)
														ssb.setSpan(
																new ImageSpan(
																		bm,ImageSpan.ALIGN_BASELINE),
																start, end,
																Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
												}
											});
						} else {
							ssb.setSpan(new ImageSpan(bitmap,ImageSpan.ALIGN_BASELINE),
									start, end,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				
				
				off = str_tt.length() + s;
			}
		}
		return ssb;
	}

	// Pads a hex color to six digits with trailing zeros and prefixes '#'
	private String repairColor(String color) {
		String result;
		// Example: "F0" becomes "#F00000". Strings of six or more chars are passed through
		// unchanged to Color.parseColor.
		switch (color.length()) {
		case 0:
			result = "#000000";
			break;
		case 1:
			result = "#" + color + "00000";
			break;
		case 2:
			result = "#" + color + "0000";
			break;
		case 3:
			result = "#" + color + "000";
			break;
		case 4:
			result = "#" + color + "00";
			break;
		case 5:
			result = "#" + color + "0";
			break;
		default:
			result = "#" + color;
			break;
		}
		return result;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_tab_loudspeaker);
		_context = this;
		lv = (ListView) findViewById(R.id.room_tab_loudspeaker_lv_msg);
		tv_price = (TextView) findViewById(R.id.room_tab_loudspeaker_tv_price);
		tv_balance = (TextView) findViewById(R.id.room_tab_loudspeaker_tv_balance);
		tv_word = (TextView) findViewById(R.id.room_tab_loudspeaker_tv_word);
		// Remaining chars are 50 minus the current text length, as computed in afterTextChanged
		// below.
		tv_word.setText("还可以输入" + wordCount + "字");
		tv_price.setText("30000U点/条");
		tv_balance.setText("余额：" + AppKernelManager.localUserInfo.getValuesum()
				+ "U点");
		btn_big = (Button) findViewById(R.id.room_tab_loudspeaker_btn_big);
		btn_small = (Button) findViewById(R.id.room_tab_loudspeaker_btn_small);
		btn_big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_small.setBackgroundColor(0);
				btn_big.setBackgroundResource(R.drawable.roomlist_click);
				type = 5;
				tv_price.setText("30000U点/条");
			}
		});
		btn_small.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_big.setBackgroundColor(0);
				btn_small.setBackgroundResource(R.drawable.roomlist_click);
				type = 4;
				tv_price.setText("5000U点/条");
			}
		});
		et_msg = (EditText) findViewById(R.id.room_tab_loudspeaker_et_msg);
		et_msg.addTextChangedListener(new TextWatcher() {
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
				// Computed from the full text on every edit, so pasting and deleting are counted
				// the same way.
				wordCount = 50 - s.length();
				tv_word.setText("还可以输入" + wordCount + "字");
			}
		});
		btn_send = (Button) findViewById(R.id.room_tab_loudspeaker_btn_send);
		btn_vaule = (Button) findViewById(R.id.room_tab_loudspeaker_btn_vaule);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = et_msg.getText().toString();
				// Blank or whitespace-only messages are not sent.
				if (msg != null && msg.trim().length() > 0
						&& !msg.trim().equals("")) {
					// The control string is the message length in hex followed by a single red
					// colour segment. Example: 12 chars gives "c:,B,0,FF0000|".
					String controlStr = Integer.toHexString(msg.length())+":,B,0,FF0000|";
					AppKernelManager.jValueAddedKernel.sendLoudSpeaker(type, msg, controlStr);
					et_msg.setText("");
					// Shows the balance as held locally right away. The success branch of the
					// handler refreshes it again.
					tv_balance.setText("余额："
							+ AppKernelManager.localUserInfo.getValuesum()
							+ "U点");
				}
			}
		});
		btn_vaule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context,
						PiazzaValueCenterActivity.class);
				// These extras mark the value centre as opened from within a room.
				intent.putExtra("fromRoom", true);
				intent.putExtra("activityGroup", 2);
				startActivity(intent);
			}
		});
		sd = (SlidingDrawer) findViewById(R.id.silidingbar);
	}

	/**
	 * Static, so network code can post to it without an activity reference. It reaches the UI only
	 * through the static fields set in onCreate.
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case 27:
				// Result 15 means insufficient balance and 1 means success. Every other code is
				// reported as a failure. The drawer is closed in all three cases.
				switch (b.getInt("result")) {
				// 发送失败 余额不足
				case 15:
					Toast.makeText(_context, "余额不足，请充值！",
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(_context, "喇叭发送成功！",
							Toast.LENGTH_SHORT).show();
					tv_balance.setText("余额："
							+ AppKernelManager.localUserInfo.getValuesum()
							+ "U点");
					break;
				default:
					Toast.makeText(_context,
							"发送失败，请重试！", Toast.LENGTH_SHORT).show();
					break;
				}
				sd.close();
				break;
			case 28:
				LoudSpeakerNotifyInfo bean = (LoudSpeakerNotifyInfo) b.getSerializable("bean");
				// Keeps at most 50 entries by dropping the oldest.
				if (list.size() >= 50) {
					list.remove(0);
				}
				list.add(bean);
				// Entries that arrive before onResume creates the adapter are still kept and shown
				// once it attaches.
				if(adapter!=null)
					adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so this activity reports every key as
		// unhandled and applies no default key action.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is static and survives across resumes, so it is attached only once per
		// instance lifecycle. onDestroy nulls it for the next instance.
		if(adapter==null){
			adapter = new MsgListAdapter();
			lv.setAdapter(adapter);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Clearing the static list here stops a later instance from showing this feed.
		adapter = null;
		list.clear();
		super.onDestroy();
	}

	/**
	 * Renders the shared list. The returned view and spans are rebuilt on every getView call, with
	 * no caching.
	 */
	private class MsgListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private SpannableStringBuilder ss;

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
			
			// parseLoud appends to faceList, so tokens from earlier rows must be removed first.
			faceList.clear();
			TextView tv;
			View v;
			// Even and odd rows use different layouts with different text view ids.
			if (position % 2 == 0) {
				v = inflater.inflate(R.layout.room_tab_msg_item1, null);
				tv = (TextView) v.findViewById(R.id.room_tab_msg_item_tv_msg1);
			} else {
				v = inflater.inflate(R.layout.room_tab_msg_item2, null);
				tv = (TextView) v.findViewById(R.id.room_tab_msg_item_tv_msg2);
			}
			LoudSpeakerNotifyInfo bean = list.get(position);
			String content = bean.getMpszContent();
			String str = bean.getMpszControl();
			try {
			// Each ';' part is "length:...,colour". offset starts at 7 to skip the "~@pic=~"
			// placeholder that the icon span covers.
			String[] parts = str.split(";");
			int offset = 7;
			switch (bean.getMbyType()) {
			case 4:
				ss = parseLoud(parts, str, content, 7,
						R.drawable.icon_small_loud, bean);
				break;
			case 5:
				ss = parseLoud(parts, str, content, 7,
						R.drawable.icon_big_loud, bean);
				break;
			case 6:
				ss = new SpannableStringBuilder("~@pic=~"+content);
				ss.setSpan(
						new ImageSpan(_context, R.drawable.icon_system_loud),
						0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (parts.length > 1) {
					// Colours consecutive runs. Example: "3:,B,0,FF0000;4:,B,0,00FF00" makes
					// [7,10) red and [10,14) green.
					for (String p : parts) {
						String sub1 = p.substring(0, p.indexOf(":"));
						String color = "#"+p.substring(p.lastIndexOf(",") + 1,
								p.length());
						LogUtil.log(TAG,sub1+" " +color+"  "+ss.length());
						ss.setSpan(new ForegroundColorSpan(Color
								.parseColor(color)), offset, Integer
								.parseInt(sub1) + offset,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						offset += Integer.parseInt(sub1);
					}
				} else {
					String p = parts[0];
					String sub1 = p.substring(0, p.indexOf(":"));
					String color = "#"+p.substring(p.lastIndexOf(",") + 1,
							p.length());
					LogUtil.log(TAG,sub1+" " +color+"  "+ss.length());		
					// With a single part, its colour covers the whole content.
					ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
							7, content.length()+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				break;
			case 7:
				if(content.contains("|http://")){
					int i = content.indexOf("|");
					
					String url = content.substring(i+1);
					String contentStr = content.substring(0, i);
					LogUtil.log(TAG,"url: "+url+"  contentStr: "+contentStr);
					ss = new SpannableStringBuilder("~@pic=~"+contentStr);
					ss.setSpan(
							new ImageSpan(_context, R.drawable.icon_system_loud),
							0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (parts.length > 1) {
						int offset2 =0;
						for(int j=0;j<parts.length;j++){
							String p = parts[j];
							String sub1 = p.substring(0, p.indexOf(":"));
							String color = "#"+p.substring(p.lastIndexOf(",") + 1,
									p.length());
							
							// The last part colors the whole text. Its link starts after the
							// total length of the earlier parts.
							if(j+1==parts.length){
								// The last part colours the whole text. offset2 holds the summed
								// lengths of the earlier parts, so the link starts there.
								ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 7,
										contentStr.length()+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new URLSpan(url), offset2+7,
										contentStr.length()+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}else{
								ss.setSpan(new ForegroundColorSpan(Color
										.parseColor(color)), offset, Integer
										.parseInt(sub1) + offset,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							
							offset2 += Integer.parseInt(sub1);
							offset += Integer.parseInt(sub1);
							
						}
					} else {
						String p = parts[0];
						String sub1 = p.substring(0, p.indexOf(":"));
						String color = "#"+p.substring(p.lastIndexOf(",") + 1,
								p.length());		
						ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
								7, contentStr.length()+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new URLSpan(url), 7,
								contentStr.length()+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}else{
					ss = new SpannableStringBuilder("~@pic=~"+content);
					ss.setSpan(
							new ImageSpan(_context, R.drawable.icon_system_loud),
							0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (parts.length > 1) {
						for(int j=0;j<parts.length;j++){
							String p = parts[j];
							String sub1 = p.substring(0, p.indexOf(":"));
							String color = "#"+p.substring(p.lastIndexOf(",") + 1,
									p.length());
							ss.setSpan(new ForegroundColorSpan(Color
									.parseColor(color)), offset, Integer
									.parseInt(sub1) + offset,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							offset += Integer.parseInt(sub1);
							
						}
					} else {
						String p = parts[0];
						String sub1 = p.substring(0, p.indexOf(":"));
						String color = "#"+p.substring(p.lastIndexOf(",") + 1,
								p.length());		
						ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
								7, content.length()+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				break;
			case 10:
				if(content.contains("|http://")){
					int i = content.indexOf("|");
					String url = content.substring(i+1);
					String contentStr = content.substring(0, i);
					ss = new SpannableStringBuilder("~@pic=~"+contentStr);
					ss.setSpan(
							new ImageSpan(_context, R.drawable.icon_gold_loud),
							0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Here offset2 already includes the 7-char placeholder. The last part gets
					// both the link and its colour from that point to the end.
					int offset2 =7;
					for(int j=0;j<parts.length;j++){
						String p = parts[j];
						String sub1 = p.substring(0, p.indexOf(":"));
						String color = "#"+p.substring(p.lastIndexOf(",") + 1,p.length());	
						if((j + 1) == parts.length){
							LogUtil.log(TAG,"start: "+offset2);		
							ss.setSpan(new URLSpan(url), offset2,contentStr.length()+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), offset2,contentStr.length()+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), offset2, Integer.parseInt(sub1) + offset2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							offset2 += Integer.parseInt(sub1);
						}
					}
				}else{
					ss = new SpannableStringBuilder("~@pic=~"+content);
					ss.setSpan(
							new ImageSpan(_context, R.drawable.icon_gold_loud),
							0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					for (String p : parts) {
						String sub1 = p.substring(0, p.indexOf(":"));
						String color = "#"+p.substring(p.lastIndexOf(",") + 1,p.length());
						ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), offset,Integer.parseInt(sub1) + offset,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						offset += Integer.parseInt(sub1);
					}
				}
				
				break;
			case 11:
				ss = new SpannableStringBuilder(content);
				break;
			default:
				ss = new SpannableStringBuilder(content);
				break;
			}
			} catch (RuntimeException e) {
				LogUtil.log(TAG, "control: " + str);
				faceList.clear();
				ss = new SpannableStringBuilder(content != null ? content : "");
			}
			// Appended to a freshly inflated view, so the text holds only this entry.
			// LinkMovementMethod makes the URLSpans clickable.
			tv.append(ss);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			return v;
		}

	}

}
