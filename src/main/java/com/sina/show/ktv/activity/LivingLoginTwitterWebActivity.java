/*
 * Hosts the Twitter authorization page in a WebView loaded from the "url" extra, with JavaScript
 * on and caching off. It watches each page start for the callback address. When that address
 * carries a non-empty oauth_verifier, the activity returns it as a RESULT_OK extra under the same
 * key and finishes. The other overrides only log or call super.
 */
package com.sina.show.ktv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.show.ktv.R;

public class LivingLoginTwitterWebActivity extends Activity {

	private static final String TAG = LivingLoginTwitterWebActivity.class.getSimpleName();

	private WebView mWeb;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_login_twitter_web);

		mWeb = (WebView) findViewById(R.id.living_login_twitter_web_webview);
		WebSettings settings = mWeb.getSettings();
		settings.setJavaScriptEnabled(true);// 开启JavaScript支持
		settings.setSupportZoom(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);

		mWeb.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				Log.i(TAG, "onLoadResource" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "onPageFinished" + url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, "onPageStarted" + url);
				// The OAuth callback page carries the verifier as a query parameter
				if (url.startsWith("http://twitter-callback.example/")) {
					Uri u = Uri.parse(url);
					String verifier = u.getQueryParameter("oauth_verifier");
					if (verifier != null && !"".equals(verifier)) {
						Intent i = new Intent();
						i.putExtra("oauth_verifier", verifier);
						setResult(RESULT_OK, i);
						finish();
					}
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "shouldOverrideUrlLoading " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWeb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.i(TAG, "progress: " + newProgress);
			}
		});

		// The page address comes only from the starting intent's "url" extra.
		String extra = getIntent().getStringExtra("url");
		mWeb.loadUrl(extra);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
