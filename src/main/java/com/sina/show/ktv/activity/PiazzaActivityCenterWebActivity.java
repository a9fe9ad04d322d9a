package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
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

import java.io.File;
import java.net.URLDecoder;

/**
 * @description  广场公告WEB页面
 */

public class PiazzaActivityCenterWebActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
	
	private static final String TAG = PiazzaActivityCenterWebActivity.class.getSimpleName();
    /**
     * Start address from the url extra; loadUrl appends the language parameter to it in place.
     */
    private String mUrl;
    private WebView mWeb;
    private ProgressBar mPrg;
    private Context _context;
    private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	
	private static final String FLAG = "LANG";
	private static final String FLAG_ZH_CN = "zh_cn";
	private static final String FLAG_ZH_TW = "zh_tw";
	private static final String FLAG_EN = "en";
	/**
	 * onPageStarted looks for these prefixes anywhere in a page URL and reads the text after // as
	 * room data or as a target page name.
	 */
	private static final String STR_ROOM = "enterChatRoom://";
	private static final String STR_OTHER = "enter://";
	private static final String STR_VALUE = "RechargeCenter";
	
	private String mRoomId;
	/**网页所在主机*/
	private String mHomeHost;
	/**当前网页地址*/
	private volatile String mPageUrl;
	private ProgressDialog _dialog;
	/**是否已跳转*/
	private boolean isJumb;
	
	/** (non-Javadoc)
	 * @Description: 加载网页
	 */
	private void loadUrl() {
		if(Constant.isNetConnect){
			if(Constant.isChineseT){
				// Example: a.html becomes a.html?LANG=zh_tw, while a.html?x=1 becomes
				// a.html?x=1&LANG=zh_tw.
				mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + FLAG +"=" + FLAG_ZH_TW;
			}else{
				mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + FLAG +"=" + FLAG_ZH_CN;
			}
			mWeb.loadUrl(mUrl.trim());
		}else{
			// With no network nothing is loaded, and message 3 shows a toast.
			mHandler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Trims before parsing so that surrounding spaces do not hide the host; a URL without a host
	 * part, such as a relative one, gives null.
	 */
	private static String hostOf(String url) {
		if (url == null) {
			return null;
		}
		return Uri.parse(url.trim()).getHost();
	}

	private boolean isHomePage(String url) {
		String host = hostOf(url);
		// The comparison ignores case, so a page on the same host written in other letter case
		// counts as home. A null host (no page yet, or a URL without a host) never counts as home.
		return host != null && host.equalsIgnoreCase(mHomeHost);
	}

	@Override
	public void clear() {
		// Stops the page and drops all cookies and the WebView cache, so the next visit starts
		// without them.
		mWeb.stopLoading();
		// createInstance has to come before getInstance, which throws otherwise.
		CookieSyncManager.createInstance(this);  
        CookieSyncManager.getInstance().startSync();  
        CookieManager.getInstance().removeAllCookie();
		mWeb.clearCache(true);
	}
	
	/** (non-Javadoc)
	 * @Description: 清除缓存的辅助方法
	 */
	private int clearCacheFolder(File dir) {
		// Recurses into a subfolder before trying to delete it, so the folder is empty by then.
		// Example: one file plus a subfolder with two files returns 4. A null listFiles ends in
		// the catch and returns the count so far.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {

					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child);
					}
					if (child.delete()) {
						deletedFiles++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both press and release, so it never reaches default handling; only
		// the press runs goBack.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/** (non-Javadoc)
	 * @Description: 返回上一层
	 */
	public void goBack() {
		clear();
		finish();
	}
	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		
		mTxtTitleBig.setText(R.string.piazzaactivitycenter_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(0);
		
		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		// Pages need JavaScript to call the external object added below.
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setSupportZoom(true);
		// LOAD_NO_CACHE makes every load fetch from the network.
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.getSettings().setUseWideViewPort(true);
		mWeb.getSettings().setLoadWithOverviewMode(true);
		mWeb.getSettings().setBuiltInZoomControls(true);	
		
		mWeb.setWebViewClient(new WebViewClient(){
			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtil.log(TAG, "onLoadResource: " + url);
				super.onLoadResource(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.log(TAG, "onPageFinished: " + url);
				// mPageUrl follows the latest page start or finish, and GetUserInfo checks its
				// host. It is volatile because the script bridge calls in on a background thread.
				mPageUrl = url;
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
				LogUtil.log(TAG, "onPageStarted: " + URLDecoder.decode(url));
				mPageUrl = url;
				// isJumb makes the link handling run only until a jump starts; after that, special
				// URLs fall through to normal loading.
				if(!isJumb){//未跳转过
					if(url.contains(STR_ROOM)){//转入房间
						String newUrl = url.split("//")[1];
						String[] strs = newUrl.split(",");
						mRoomId = strs[0];
						final InfoRoom roomInfo = Constant.roomInfoMap.get(mRoomId);
						
						if(Constant.isNetConnect){
							mWeb.loadUrl("");
							if(_dialog == null){
								_dialog = new ProgressDialog(_context);
							}
							_dialog.setMessage(getString(R.string.dialog_loginroom_login));
							_dialog.setCancelable(false);
							_dialog.setCanceledOnTouchOutside(false);
							_dialog.show();
							
							// A room id that is not a number makes parseInt throw; the catch then
							// closes the dialog and no lookup starts.
							if(roomInfo == null){//数据不存在重新请求
								try {
									TaskManager.findRoomByIdTask(mHandler,Integer.parseInt(mRoomId));
								} catch (Exception e) {
									e.printStackTrace();
									_dialog.dismiss();
								}
							}else{
								loginRoomDialog(roomInfo, _dialog, mHandler);
							}
							
							// isJumb is set only when a network is present; with no network only
							// the toast shows, and a later room link is handled again.
							isJumb = true;
						}else{
							Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
						}
						return;						
					}else if(url.contains(STR_OTHER)){//跳转其它页面
						String targetName = url.split("//")[1];
						if(STR_VALUE.equals(targetName)){
							isJumb = true;
							Intent intent = new Intent(_context,PiazzaValueCenterActivity.class);
							intent.putExtra("activityGroup", 2);
			    			startActivity(intent);
			    			mWeb.reload();
			    			isJumb = true;
			    			finish();
			    			return;
						}
					}
				}
				
				// Shows the bar for a normal page start; onProgressChanged hides it at 100.
				if(!mPrg.isShown()) mPrg.setVisibility(View.VISIBLE);
	            super.onPageStarted(view, url, favicon);
			}
				
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.log(TAG, "onReceivedError: " + failingUrl + ",description:" + description);
				super.onReceivedError(view, errorCode, description,
						failingUrl);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.log(TAG, "WebView.getUrl(): " + view.getUrl());
				LogUtil.log(TAG, "shouldOverrideUrlLoading: " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWeb.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.log(TAG, "progress: " + newProgress);
				mPrg.setProgress(newProgress);
				if(newProgress == 100){
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});
		// 供网页脚本获取当前用户信息
		mWeb.addJavascriptInterface(new Object()
        { 
          @JavascriptInterface
          public String GetUserInfo(){

                  // Scripts call this as external.GetUserInfo. It returns the user id, a comma and
                  // the password passed through jOBaseKernel.Encrypt, but only for a non-guest
                  // user with local info whose current page is on the start URL's host. In every
                  // other case it returns an empty string.
                  if (!Constant.isGuest&&AppKernelManager.localUserInfo != null&&isHomePage(mPageUrl))
                  {
                  	String mInfo = String.valueOf(AppKernelManager.localUserInfo.getAiUserId())
                  			+ ","
                          + AppKernelManager.jOBaseKernel.Encrypt(AppKernelManager.localUserInfo.getPassword());
                  	return  mInfo;	
                  }else{
                  	return  "";
                  }

                  } 
        }, "external");
		
		mPrg = (ProgressBar) findViewById(R.id.piazza_valuecenter_prg);
		
		// With no network the web area is hidden and the no-network panel is shown; loadData then
		// posts message 3.
		if(!Constant.isNetConnect){
			findViewById(R.id.piazza_valuecenter_web_lin_main).setVisibility(View.GONE);
        	findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void initVars() {
		_context = this;
		isJumb = false;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mUrl = bundle.getString("url");
		}
		// The start URL's host stays fixed for the activity's life. Without a url extra it is
		// null, and isHomePage is then always false.
		mHomeHost = hostOf(mUrl);
	}
	@Override
	public void loadData() {
		loadUrl();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left://回退一层
			goBack();
			break;
		default:
			break;
		}
	}
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.piazza_valuecenter_web);
        // Order matters: initVars sets mUrl and mHomeHost, initComponent creates mWeb and mPrg,
        // and loadData uses both.
        initVars();
        initComponent();
        loadData();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
	}

	/** (non-Javadoc)
	 * @Description: 处理网络及房间登录消息
	 */
	private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		
    		switch (msg.what) {
			case 3://网络不可用
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			case 181://登录失败
				// Messages 181 and 201 close the dialog before their toast, while 180 reuses or
				// creates one and passes it to loginRoomDialog.
				if (_dialog != null && _dialog.isShowing()) {
				    _dialog.dismiss();
				}
				Toast.makeText(_context, R.string.livingroomlist_error_login_error, Toast.LENGTH_SHORT).show();
				break;
			case 180://请求房间信息成功
				if(_dialog == null){
					_dialog = new ProgressDialog(_context);
				}
				InfoRoom room = (InfoRoom)msg.obj;
				loginRoomDialog(room, _dialog, this);
				break;
			case 201:// 登陆房间出错
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				// arg1 picks the text: 2 and 3 share one message, 4 shows the HTML string in
				// msg.obj, and 1 shows a network failure. Any other value shows nothing, yet the
				// activity still finishes.
				switch (msg.arg1) {
				case 2:
				case 3:
					Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(_context, Html.fromHtml((String)msg.obj), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					break;
				}
				PiazzaActivityCenterWebActivity.this.finish();
				break;
			case 202:// 房间网络异常
				if (_dialog != null && _dialog.isShowing()) {
				    _dialog.dismiss();
				}
				// Logs out of the room before closing. msg.obj is a Boolean that says whether this
				// was a reconnect, and it chooses the toast.
				TaskManager.roomLogout(this);
				boolean isReconnect = (Boolean)msg.obj;
				if (isReconnect) {
					Toast.makeText(_context, R.string.roommain_msg_reconnectedfail, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
				}
				finish();
				break;
			case 203:// 房间连接成功
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				// On success the room screen opens and this page closes.
				Intent intent = new Intent(_context,RoomMainActivity.class);
				startActivity(intent);
				finish();
				break;
			case 250:// 房间连接失败
				// Unlike the other failures, 250 logs out but leaves this page open.
				Toast.makeText(_context, R.string.roommain_msg_connectedfail, Toast.LENGTH_SHORT).show();
				TaskManager.roomLogout(this);
				break;
			}
    	}
	};
}
