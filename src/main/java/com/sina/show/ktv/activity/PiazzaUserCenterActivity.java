/*
 * Shows the value-center web page inside an embedded browser within a parent activity, and turns
 * its page changes into app actions. onCreate runs initVars, then initComponent, then loadData, so
 * the WebView and its callbacks exist before loadUrl builds the index URL into mUrlIndex and opens
 * it. The browser callbacks check each URL as it loads. A wire-transfer success page leaves the
 * screen, a phone-pay result page is parsed to choose a toast, and the index page hides the finish
 * button. Back and the left title button step through page history, while the right button and the
 * success page leave through goBack(true).
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class PiazzaUserCenterActivity extends PiazzaGroupItemActivity implements
		BaseInterface, View.OnClickListener {

	private static final String TAG = PiazzaUserCenterActivity.class
			.getSimpleName();

	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	private ProgressBar mPrg;
	private LinearLayout mLinMain;
	private Context _context;

	private WebView mWeb;
	/**
	 * Index URL set by loadUrl; it stays null when there is no network, and both goBack(false) and
	 * onPageStarted compare the current URL against it.
	 */
	private String mUrlIndex;
	private ProgressDialog _dialog;

	/**
	 * Only what 3 has an action, the offline toast; every message first dismisses _dialog if it is
	 * showing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = true;
		// Only the key-down of back is handled here, and it is always reported as consumed; every
		// other key and the back key-up go to the parent activity, whose answer is returned.
		if (!(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {
			isHandle = getParent().onKeyDown(keyCode, event);
		} else {
			goBack(false);
		}
		return isHandle;
	}

	@Override
	public void goBack() {
		goBack(true);
	}

	private void goBack(boolean isFinish) {
		if(isFinish){
			Intent intent = new Intent(_context, PiazzaMainActivity.class);
			intent.putExtra("bool", true);
			// Leaving does not finish this screen; it returns to the main piazza screen with the
			// "bool" extra set to true, through the group's goBackForResult.
			goBackForResult(intent, 1, true);
		}else{
			if (mWeb != null && mWeb.getUrl() != null
					&& !"".equals(mWeb.getUrl())) {
				String currentUrl = mWeb.getUrl();
				System.out.println("currentUrl: " + currentUrl);
				// Back on either payment cashier page clears the browser history and reloads the
				// index, so back never steps into a half-done payment.
				if (currentUrl.indexOf("alipay.com/cashier/wapcashier")!=-1) {
					mWeb.clearHistory();
					mWeb.loadUrl(mUrlIndex);
				} else if (currentUrl.indexOf("www.mcashier.cn:8032")!=-1) {
					mWeb.clearHistory();
					mWeb.loadUrl(mUrlIndex);
				} else if (currentUrl.indexOf(mUrlIndex) != -1) {
					goBack();
				} else if (mWeb.canGoBack()) {
					mWeb.goBack();
				} else {
					goBack();
				}
			} else {
				goBack();
			}
		}
	}

	public void initVars() {
		_context = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {

		}
	}

	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.piazzausercenter_title);

		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mBtnRight.setOnClickListener(this);
		mBtnRight.setText(R.string.piazzavaluecenter_btn_finish);

		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setSupportZoom(true);
		// LOAD_NO_CACHE makes each load of the index fetch it again rather than reuse a cached
		// copy.
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.log(TAG, "shouldOverrideUrlLoading " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtil.log(TAG, "onLoadResource" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.log(TAG, "onPageStarted" + url);
				// The wire-transfer success page is never shown. An analytics event is logged and
				// the screen is left, and super is not called and the progress bar is not shown.
				if (url.equals("http://u.media-portal.example/wiresucc.php")
						|| url.equals("https://u.media-portal.example/wiresucc.php")) {
					MobclickAgent.onEvent(_context, "onOtherValueSuc");
					goBack();
				} else {
					// The finish button is hidden on the index page, where back already leaves,
					// and shown on any deeper page.
					if (url.equals(mUrlIndex))
						mBtnRight.setVisibility(View.GONE);
					else
						mBtnRight.setVisibility(View.VISIBLE);

					if (!mPrg.isShown()) {
						mPrg.setVisibility(View.VISIBLE);
					}
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.log(TAG, "onPageFinished" + url);
				mWeb.requestFocus();
				if (url.contains("media-portal.example/phonepay.php?result=")) {
					// Splits the query of the result page, so "result=succ&x=0" gives the pairs
					// "result=succ" and "x=0". The value of the first pair decides success, and
					// the second pair is read only when that value is not "succ".
					String data = url.substring(url.indexOf("?") + 1);
					String[] dataArray = data.split("&");
					if (dataArray[0].split("=")[1].trim().equals("succ")) {
						MobclickAgent.onEvent(_context, "onValueSuc");
						Toast.makeText(_context,
								R.string.piazzausercenter_str_suc,
								Toast.LENGTH_SHORT).show();
					} else {
						// A second value of "-2" shows the already-user message and reloads the
						// index; any other value counts as a failure and leaves the result page in
						// place.
						if(dataArray[1].split("=")[1].trim().equals("-2")){
							Toast.makeText(
									_context,
									R.string.piazzausercenter_str_alreadyuser,
									Toast.LENGTH_SHORT).show();
							mWeb.loadUrl(mUrlIndex);
						}else{
							MobclickAgent.onEvent(_context, "onValueFail");
							Toast.makeText(_context,
									R.string.piazzausercenter_str_fail,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				super.onPageFinished(view, url);
			}
		});

		mWeb.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				LogUtil.log(TAG, "progress: " + progress);
				// Progress runs from 0 to 100; at 100 the bar becomes invisible until the next
				// onPageStarted shows it again.
				mPrg.setProgress(progress);
				if (progress == 100) {
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});

		// The clients read mPrg only from page callbacks, which start after loadData runs, and by
		// then this lookup has set it.
		mPrg = (ProgressBar) findViewById(R.id.piazza_valuecenter_prg);

		// When offline, the web area is hidden and the no-network panel is shown instead; loadUrl
		// then only posts the toast message.
		if (!Constant.isNetConnect) {
			LinearLayout mLin = (LinearLayout) findViewById(R.id.piazza_valuecenter_web_lin_main);
			mLin.setVisibility(View.GONE);

			mLin = (LinearLayout) findViewById(R.id.frame_netnull_lin);
			mLin.setVisibility(View.VISIBLE);
		}

	}

	public void loadData() {
		loadUrl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack(false);
			break;
		case R.id.frame_title_img_right:
			goBack();
			break;
		}
	}

	private void loadUrl() {
		if (Constant.isNetConnect) {
			// The user id comes from the logged-in user in AppKernelManager; for id 123 the query
			// reads userid=123&payform=android.
			mUrlIndex = String.format("https://vip.media-portal.example/mobilelist.php?userid=%d&payform=%s",
					AppKernelManager.localUserInfo.getAiUserId(),
					"android");
			mWeb.loadUrl(mUrlIndex);
		} else {
			mHandler.sendEmptyMessage(3);
		}
	}

	public void clear() {
		// Only drops the dialog reference; the page and the activity stay as they are.
		_dialog = null;
	}
}
