/*
 * Shows a fixed web page in a WebView with a title bar whose left button, like the back key,
 * closes the screen. onCreate sets the layout and then runs initVars, initComponent and loadData
 * in that order, because the views must exist and the URL must be set before loading. When
 * Constant.isNetConnect is false, a no-network panel replaces the page and a toast is shown
 * instead of loading.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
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

public class GameEggWebActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
	private final static String TAG = GameEggWebActivity.class.getSimpleName();
	private String mUrl;
	private String mRoomId;
	private Context _context;

	private Button mImgLeft;
	private TextView mTxtTitleBig;
	private Button mBtnRight;
	private WebView mWeb;
	
	private ProgressBar mPrg;
	private ProgressDialog _dialog;
	
	/**
	 * Code 3 is the no-network toast; other codes are ignored.
	 */
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			
			// 无网络连接
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	
	@Override
    public void goBack() {
        clear();
        finish();
    }
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, and only the down calls
        // goBack, so one press finishes once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                goBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

	private void loadUrl() {
		// Called from onCreate, before this activity's onResume refreshes the flag, so it holds
		// the last value set elsewhere.
		if(Constant.isNetConnect)
		{
		mWeb.loadUrl(mUrl.trim());
		}
		else
		{
			mHandler.sendEmptyMessage(3);
		}
	}

	public void loadData() {
		loadUrl();

	}

	public void initVars() {
		_context = this;
		mUrl = "http://games.example/1/2013/0529/665.html";
	}

	public void clear() {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		}

	}

	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.gameegg_str_gamerule);

		mImgLeft.setOnClickListener(this);

		mImgLeft.setVisibility(View.VISIBLE);

		// JavaScript and zoom are on, the cache is bypassed, and wide-viewport overview mode fits
		// the page to the screen.
		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setSupportZoom(true);
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.getSettings().setUseWideViewPort(true);
		mWeb.getSettings().setLoadWithOverviewMode(true);
		mWeb.getSettings().setBuiltInZoomControls(true);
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
				// The bar appears when a page starts; the chrome client below hides it at 100
				// percent.
				if(!mPrg.isShown())
				{
					mPrg.setVisibility(View.VISIBLE);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.log(TAG, "shouldOverrideUrlLoading " + url);
				// The default returns false, so the WebView follows links itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.log(TAG, "progress: " + newProgress);
				mPrg.setProgress(newProgress);
				if(newProgress == 100)
				{
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Looked up after the clients are set, which works because they first run when loadData
		// starts the load.
		mPrg = (ProgressBar) findViewById(R.id.piazza_valuecenter_prg);
		if(!Constant.isNetConnect)
		{
			// Without network the web container is hidden and the no-network panel is shown.
			findViewById(R.id.piazza_valuecenter_web_lin_main).setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
		
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_valuecenter_web);

		initVars();
		initComponent();
		loadData();

	}



	protected void onResume() {
		super.onResume();

	}
}
