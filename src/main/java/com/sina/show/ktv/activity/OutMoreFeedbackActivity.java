/*
 * Collects a short feedback text and submits it with a GET request. The submit button rejects
 * empty text, shows the progress dialog, URL-encodes the text as UTF-8 and builds a query with the
 * local user id. It then runs CommitFeedbackThread on a new thread. That thread always posts a
 * WHAT message to handler, which toasts success and closes the screen when the result is "1",
 * toasts failure otherwise, and dismisses the dialog in both cases. A TextWatcher keeps tv showing
 * how many of 50 characters remain.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.BaseActivity;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.HttpUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OutMoreFeedbackActivity extends BaseActivity {
	
	private EditText et;
	private TextView tv;
	private Context _context;
	private Button btn;
	/**
	 * Static, so it is shared by every instance of the class. Each call to init replaces it with a
	 * dialog bound to the new screen.
	 */
	private static ProgressDialog pd;
	
	/**
	 * Shown in tv and recomputed as 50 minus the current text length on every edit.
	 */
	private int wordCount = 50; //意见反馈最多可输入字数
    private InputMethodManager imm;
	
	private static final int WHAT = 12;

    private void init()
    {
        _context = this;
        
        et = (EditText) findViewById(R.id.out_tab_more_feedback_et_content);
        tv = (TextView) findViewById(R.id.out_tab_more_feedback_tv);
        btn = (Button) findViewById(R.id.title_right);
        btn.setVisibility(View.VISIBLE);
        btn.setText("提交");
        
        ((TextView) findViewById(R.id.title_tv)).setText("意见反馈");
        ImageButton bt_back = (ImageButton) findViewById(R.id.title_left);
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setCancelable(true);
        
        btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		String content = et.getText().toString();

                if (content == null || content.equals("")) {
                	Toast.makeText(_context, "内容不能为空！", Toast.LENGTH_SHORT).show();
                	return;
                }

        		pd.setMessage("提交中...");
            	pd.show();

            	String encodedContent;
            	try {
            		// Encoding stops characters such as spaces or & in the text from splitting the
            		// query. If UTF-8 encoding throws, the raw text is sent instead.
            		encodedContent = URLEncoder.encode(content, "UTF-8");
            	} catch (UnsupportedEncodingException e) {
            		encodedContent = content;
            	}

            	String s = "http://client.ktvapp.example/show/response.api.php";
            	// The user id is read from AppKernelManager.localUserInfo when the button is
            	// tapped, so a local user must already be loaded at that point.
            	s += "?uid=" + AppKernelManager.localUserInfo.getAiUserId();
            	s += "&content=" + encodedContent;
            	s += "&ver=2.2.867.0";
            	s += "&ac=response";
            	
            	// The network call runs off the main thread. Its result comes back only through
            	// handler.
            	new Thread(new CommitFeedbackThread(s)).start();
        	}
        });
        
        tv.setText("" + wordCount);
        et.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				// For example, typing 12 characters leaves 50 - 12 = 38 shown in tv.
				wordCount = 50 - arg0.length();
				tv.setText("" + wordCount);
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Posted through the same handler, so it runs on the main thread 300 ms after init. The
		// flag value 1 is InputMethodManager.SHOW_IMPLICIT.
		handler.postDelayed(new Runnable() {
			
			public void run() {
				et.setFocusable(true);
				imm.showSoftInput(et, 1);
			}
		}, 300);
		
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.out_tab_more_feedback);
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

	/**
	 * Holds the fully built request URL. A new instance is made for each submit.
	 */
	private class CommitFeedbackThread implements Runnable {
		
		private String url;
		public CommitFeedbackThread(String url) { this.url = url; }
		
		public void run() {
			try {
				// The reply must be JSON with a "type" field. Any failure is printed and reported
				// to the handler as a failed result.
				String ret = HttpUtil.queryStringForGet(url);
				JSONObject jo = new JSONObject(ret);
				String result = jo.getString("type");
				
				Message m = new Message();
				m.what = WHAT;
				Bundle b = new Bundle();
				b.putString("result", result);
				m.setData(b);
				handler.sendMessage(m);
			} catch(Exception e) {
				e.printStackTrace();
				Message m = new Message();
				m.what = WHAT;
				Bundle b = new Bundle();
				b.putString("result", "");
				m.setData(b);
				handler.sendMessage(m);
			}
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch(msg.what)
			{
				case WHAT: 
					String result = b.getString("result");
					// Any result other than "1", including the empty string sent after a failed
					// request, counts as failure. The screen stays open so the text can be sent
					// again.
					if (result.equals("1")) {
						Toast.makeText(_context, "提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(_context, "提交失败", Toast.LENGTH_SHORT).show();
					}

					// Runs after the toast in both branches. On success, finish has already been
					// called, but the dialog is still dismissed here.
					pd.dismiss();
					break;
			}
		}
	};
    
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
    
}
