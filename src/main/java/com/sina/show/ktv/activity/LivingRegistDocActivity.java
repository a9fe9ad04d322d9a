/*
 * Shows one remote web page inside a WebView under a title bar; the left button and the Back key
 * both close the screen. onCreate runs initVars, initComponent and loadData in that order, because
 * the handler's toast needs _context and loadUrl needs the configured WebView. The shared
 * Constant.isNetConnect flag decides whether the page loads. When it is false, the web area is
 * hidden, a no-network panel is shown and a toast is posted through the handler.
 */
package com.sina.show.ktv.activity;

import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.ktv.R;
import com.sina.show.util.Constant;
import com.sina.show.utils.LogUtil;

public class LivingRegistDocActivity extends BaseActivity implements BaseInterface, View.OnClickListener{
	private static final String TAG = LivingRegistDocActivity.class.getSimpleName();

	private Context _context;
	private TextView mTxtTitleBig,mTxtTitleSmall;
	private Button mImgLeft, mBtnRight;
	private WebView mWeb;
	private ProgressBar mPrg;
	
	/**
	 * Acts only on what == 3, which loadUrl posts when there is no connection, and shows the
	 * network-failure toast on the main thread; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		};
	};
	
	private void loadUrl(){
		if(Constant.isNetConnect){
			mWeb.loadUrl("https://passport.example/tk.php");
		}else{
			mHandler.sendEmptyMessage(3);
		}
	}
	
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
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.livingregistdoc_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		
		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		// Enabling the wide viewport with overview mode scales the page to the screen width, and
		// LOAD_NO_CACHE makes every load go to the network instead of the cache.
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setSupportZoom(true);
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.getSettings().setUseWideViewPort(true);
		mWeb.getSettings().setLoadWithOverviewMode(true);
		mWeb.getSettings().setBuiltInZoomControls(true);
		
		mWeb.setWebViewClient(new WebViewClient(){
			public void onLoadResource(WebView view, String url) {
				LogUtil.log(TAG, "onLoadResource" + url);
				super.onLoadResource(view, url);
			};
			
			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.log(TAG, "onPageFinished" + url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.log(TAG, "onPageStarted" + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.log(TAG, "shouldOverrideUrlLoading " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			
		});
		mWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				LogUtil.log(TAG, "progress: " + progress);
				mPrg.setProgress(progress);
				if (progress == 100) {
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mPrg = (ProgressBar) findViewById(R.id.piazza_valuecenter_prg);
		
		if (!Constant.isNetConnect) {
			findViewById(R.id.piazza_valuecenter_web_lin_main).setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initVars() {
		_context = this;
	}

	@Override
	public void loadData() {
		loadUrl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		}
	}
}
