/*
 * Shows a web page in a WebView and turns taps on room-entry links into a room login. The address
 * comes from the "url" extra, and a bundled asset page is used when that extra is absent. When a
 * page start's address contains "enterRoom.html?roomId=", the room id is read from it. The app
 * then either logs in with cached room data or asks TaskManager to look the room up. Results come
 * back to mHandler, which logs in, opens RoomMainActivity or shows a toast, and links to another
 * scheme or host open outside the app.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.utils.LogUtil;

/**
 * 活动中心-web
 */
public class PiazzaActivityCenterWebActivity2 extends BaseActivity implements
		BaseInterface, OnClickListener{
	private final static String TAG = PiazzaActivityCenterWebActivity2.class.getSimpleName();
	/** UI组件 **/
	private TextView mTxtTitleBig, mTxtTitleSmall;
	private Button mImgLeft, mBtnRight;
	private WebView mWeb;
	private ProgressBar mPrg;
	/** 数据实体 **/
	private String mUrl,mRoomId;
	/** 常用变量 **/
	private Context _context;
	private ProgressDialog _dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_valuecenter_web);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initVars() {
		_context = this;
		// Only the "url" extra is read; with no extras mUrl stays null and loadUrl falls back to
		// the asset page.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mUrl = bundle.getString("url");
		}
	}

	@Override
	public void initComponent() {
		//设置抬头
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		// 设置标题
		mTxtTitleBig.setText(R.string.piazzaactivitycenter_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		
		mWeb.getSettings().setJavaScriptEnabled(true);//支持JS
		mWeb.getSettings().setSupportZoom(true);//支持缩放
		// Pages are fetched from the network rather than from the WebView cache.
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.getSettings().setUseWideViewPort(true);//支持viewport
		mWeb.getSettings().setLoadWithOverviewMode(true);	
		mWeb.getSettings().setBuiltInZoomControls(true);//使用内置缩放控件
		//设置Web视图
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtil.log(TAG, "onLoadResource" + url);
				super.onLoadResource(view, url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.log(TAG, "onPageFinished" + url);
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.log(TAG, "onPageStarted" + url);
				// Room-entry pages skip both the progress bar and the super call. The room id is
				// the text after "roomId=" up to the next '&', so
				// ".../enterRoom.html?roomId=42&src=a" gives "42"; with no '&' the rest of the URL
				// is kept.
				if(url.contains("enterRoom.html?roomId=")){
					String temp = url.substring(url.indexOf("roomId=")+"roomId=".length());
					int end = temp.indexOf('&');
					if (end >= 0) {
						temp = temp.substring(0, end);
					}
					mRoomId = temp;
					// A cached room logs in at once; otherwise the id is parsed and looked up, and
					// a non-numeric id shows the room-not-found toast instead. Offline, only the
					// network toast is shown.
					InfoRoom infoRoom = Constant.roomInfoMap.get(mRoomId);
					if(!Constant.isNetConnect){
						Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					}else if(infoRoom==null){
						try {
							TaskManager.findRoomByIdTask(mHandler, Integer.parseInt(mRoomId));
						} catch (NumberFormatException e) {
							Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
						}
					}else{
						// One ProgressDialog is created lazily and shared with the login started
						// from mHandler's 180 case.
						if(_dialog == null)
							_dialog = new ProgressDialog(_context);
						loginRoomDialog(infoRoom, _dialog, mHandler);
					}
				}else{
					// mPrg is assigned after the clients are set but before loadData calls
					// loadUrl, so it is set by the time this callback runs.
					if (!mPrg.isShown()){
						mPrg.setVisibility(View.VISIBLE);
					}
					super.onPageStarted(view, url, favicon);
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.log(TAG, "shouldOverrideUrlLoading " + url);
				// Returning true keeps the WebView from loading the link. A link that is not a
				// room-entry URL and differs in scheme or host from the current page is handed to
				// ACTION_VIEW, and if no app takes it the link is only logged. Same-site and
				// room-entry links get the default handling.
				if (!url.contains("enterRoom.html?roomId=") && !isSameSite(view.getUrl(), url)) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						LogUtil.log(TAG, "no handler for " + url);
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		//设置进度显示
		mWeb.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.log(TAG, "progress: " + newProgress);
				mPrg.setProgress(newProgress);
				// The bar is hidden once loading reaches 100 and shown again by the next non-room
				// page start.
				if(newProgress == 100){
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// Exposed to page script under the name "external"; GetUserInfo returns what
		// jOBaseKernel.Encrypt produces for a fixed input.
		class JsObject {
			public String GetUserInfo() {
				return AppKernelManager.jOBaseKernel.Encrypt("123456");
			} 
		}
		mWeb.addJavascriptInterface(new JsObject(), "external");
		 
		//进度条
		mPrg =(ProgressBar)findViewById(R.id.piazza_valuecenter_prg);
		
		
		// Offline, the web area is replaced by the no-network layout, though loadData still asks
		// the WebView to load.
		if(!Constant.isNetConnect){
			findViewById(R.id.piazza_valuecenter_web_lin_main).setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadData() {
		loadUrl();
	}
	
	/** 加载网页 **/
	private void loadUrl() {
		mWeb.loadUrl(mUrl != null ? mUrl : "file:///android_asset/test.html");
	}

	private boolean isSameSite(String current, String url) {
		if (current == null) {
			return true;
		}
		Uri from = Uri.parse(current);
		Uri to = Uri.parse(url);
		return TextUtils.equals(from.getScheme(), to.getScheme())
				&& TextUtils.equals(from.getHost(), to.getHost());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both press and release and never reaches super, and only the press
		// closes the page. Other keys go to the default dispatch.
		boolean flag = true;
		int keyAction = event.getAction();
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyAction == KeyEvent.ACTION_DOWN) {// 按下手机返回键
				// 退出方法(处理各活动销毁等需求)
				goBack();
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}
		
	/**
	 * Receives room lookup and login results. 180 carries the found InfoRoom and starts the login,
	 * and 201 picks its toast from arg1, with case 4 showing the HTML text in obj. 250 logs out of
	 * the room after its toast and 202 before it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 203:
				//加入房间成功，进入房间
				Intent intent = new Intent(_context, RoomMainActivity.class);
				// The room screen is started through the parent activity rather than this one.
				getParent().startActivity(intent);
				break;
			case 180:
				//找到房间，登录房间
				if(_dialog == null)
					_dialog = new ProgressDialog(_context);
				loginRoomDialog((InfoRoom)msg.obj,_dialog,mHandler);
				break;
			case 181:
				Toast.makeText(_context, R.string.livingroomlist_error_login_error, Toast.LENGTH_SHORT).show();
				break;
			case 201:
				switch (msg.arg1) {
				case 1:// 无网络
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					break;
				case 2:// 请求异常
				case 3:// 房间不存在
					Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					String msg_str = (String) msg.obj;
					Toast.makeText(_context, Html.fromHtml(msg_str), Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 250:
				Toast.makeText(_context,R.string.roommain_msg_connectedfail,Toast.LENGTH_SHORT).show();
				TaskManager.roomLogout(mHandler);
				break;
			case 202:
				TaskManager.roomLogout(mHandler);
				// obj is a Boolean that chooses between the reconnect-failed and timeout messages.
				Toast.makeText(_context,((Boolean)msg.obj)?R.string.roommain_msg_reconnectedfail:R.string.roommain_msg_connect_timeout,Toast.LENGTH_SHORT).show();
				break;
			case 3:// 无网络
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
