/*
 * Hosts the registration web page in a WebView with JavaScript enabled. Each onResume shows the
 * loading dialog and reloads the registration URL built from PromotionService.QID1 and QID2. The
 * WebChromeClient reports 100% progress through mProgressHandler, which dismisses the dialog. When
 * the page navigates to a URL on the passport host, shouldOverrideUrlLoading takes two query
 * parameters from it, logs out of the hall, opens the login screen with those parameters as extras
 * and finishes.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sina.show.BaseActivity;
import com.sina.show.ktv.R;
import com.sina.show.service.PromotionService;
import com.sina.show.service.UserBehaviorService;
import com.sina.show.utils.LogUtil;

public class OutMoreCreateUserActivity extends BaseActivity {
	private static final String TAG = OutMoreCreateUserActivity.class.getSimpleName();

    private WebView mWebView;
	private Context _context;
	private ProgressDialog pd;
	
	private void init() {
		_context = this;
		
		((TextView) findViewById(R.id.title_tv)).setText("创建用户");
		ImageButton bt_back = (ImageButton) findViewById(R.id.title_left);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		pd = new ProgressDialog(this);
		pd.setIndeterminate(true);
		pd.setMessage("加载数据...");
		// The dialog is cancelable, so Back can dismiss it while the page is still loading.
		pd.setCancelable(true);
		
		mWebView = (WebView) findViewById(R.id.out_tab_more_createuser_wv);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading is stopped for every intercepted URL, including URLs that are not on the
				// passport host.
				view.stopLoading();
				
				LogUtil.log(TAG, url);
				
				// Registration finished: pass the first and third query parameters on to the login page
				if (url.contains("http://passport.ktvapp.example/")) {
					// Takes the text after the first '?'. With "?a=1&b=2&c=3", extras a=1 and c=3
					// are passed on. At least three name=value pairs are needed, or the URL is
					// ignored.
					String s = url.substring(url.indexOf("?") + 1);
					LogUtil.log(TAG, s);
					String[] sArray = s.split("&");
					String[] sArray1 = sArray[0].split("=");
					String[] sArray2 = sArray.length > 2 ? sArray[2].split("=") : new String[0];
					if (sArray1.length > 1 && sArray2.length > 1) {
						Intent i = new Intent();
						i.setClass(_context, UserLoginActivity.class);
						// Logs out with the same logoutHall call that OutMoreActivity makes when
						// switching account, before the login screen is opened.
						UserBehaviorService.logoutHall(_context, false);
						i.putExtra("change", true);
						i.putExtra(sArray1[0], sArray1[1]);
						i.putExtra(sArray2[0], sArray2[1]);
				        startActivity(i);
				        finish();
					}
				}
			    // The WebViewClient base implementation returns false, so the WebView goes on to
			    // handle the URL itself.
			    return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the final 100% update sends a message. The "length" value of 1 is the key
				// mProgressHandler switches on, not a real length.
				if (newProgress == 100) {
					Message m = new Message();
					Bundle b = m.getData();
					b.putInt("length", 1);
					mProgressHandler.sendMessage(m);
				}
			}
		});

	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.out_tab_more_createuser);
        
        init();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击键盘上的回退按钮
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
		if (pd != null && !pd.isShowing()) {
		    pd.show();
		}

		// The URL is rebuilt and reloaded on every resume, so coming back to this screen starts
		// registration again from its first page. The pid is always passed as 13.
		String s = String.format("http://passport.ktvapp.example/ios_reg.php?pid=%s&qid=%s&qid2=%s", 13, PromotionService.QID1, PromotionService.QID2);
		LogUtil.log(TAG, s);
		mWebView.loadUrl(s);
	}
	
	private Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Switches on the bundle's "length" int rather than msg.what. A message without that
			// key reads as 0 and is ignored.
			switch (b.getInt("length")) {
				case 1:
					pd.dismiss();
					break;
			}
		}
	};
}
