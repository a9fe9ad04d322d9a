/*
 * Changes the user's password. commit checks the fields, builds a GET request carrying the user
 * id, both passwords and a check value, and runs it on a worker thread. The reply's "type" field
 * is posted to handler, which on "1" updates the in-memory user, the saved auto-login password and
 * the saved account entry, then closes the page. Any other reply, or any exception, shows a
 * failure toast and leaves everything unchanged.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.LocalUserUtil;
import com.sina.show.utils.MD5Util;
import com.sina.show.utils.SharedPreferencesUtil;
import com.sina.show.utils.StringUtil;

import org.json.JSONObject;

/**
 * 修改密码：原密码、新密码提交到通行证服务器，回复 {"type":"1"} 为成功
 */
public class OutMoreUpdatePassword extends OutPageActivity {

	/**
	 * Format pattern with four %s slots filled in order: user id, old password, new password,
	 * check value.
	 */
	private static final String URL = "http://passport.ktvapp.example/modify_pwd.php?uid=%s&oldpwd=%s&newpwd=%s&chk=%s";
	/**
	 * Message code for the reply posted by the worker thread.
	 */
	private static final int WHAT = 12;

	private EditText et_old, et_new, et_confirm;
	private ProgressDialog pd;
	/**
	 * Kept in a field because the handler needs it after the request returns, to update the stored
	 * copies.
	 */
	private String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_tab_more_updatepassword);

		initTitle("修改密码");
		Button btn = (Button) findViewById(R.id.title_right);
		btn.setVisibility(View.VISIBLE);
		btn.setText("提交");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				commit();
			}
		});

		et_old = (EditText) findViewById(R.id.out_tab_more_updatepassword_et_old);
		et_new = (EditText) findViewById(R.id.out_tab_more_updatepassword_et_new);
		et_confirm = (EditText) findViewById(R.id.out_tab_more_updatepassword_et_confirm);

		pd = new ProgressDialog(this);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setMessage("提交中...");
	}

	private void commit() {
		String oldPassword = et_old.getText().toString();
		newPassword = et_new.getText().toString();
		// Empty old or new password is rejected before any request is made.
		if (StringUtil.isEmpty(oldPassword) || StringUtil.isEmpty(newPassword)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The new password must equal the confirmation field exactly; no trimming is applied.
		if (!newPassword.equals(et_confirm.getText().toString())) {
			Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		pd.show();
		// Reads the logged-in user's id from AppKernelManager, so a logged-in user is expected
		// here.
		long uid = AppKernelManager.localUserInfo.getAiUserId();
		// The check value is the MD5 of the id, old password and new password joined as text,
		// followed by a fixed suffix; for uid 1001, old "a" and new "b" it hashes "1001ab" plus
		// that suffix.
		String chk = MD5Util.getMD5String(uid + oldPassword + newPassword + "CHK_SALT_PLACEHOLDER");
		// Both passwords are URL-encoded as UTF-8 before going into the query; the id and the MD5
		// value are inserted as they are.
		final String url = String.format(URL, uid, StringUtil.urlEncode(oldPassword, "UTF-8"),
				StringUtil.urlEncode(newPassword, "UTF-8"), chk);
		new Thread() {
			public void run() {
				// Defaults to an empty string so a failed request or unparsable reply reaches the
				// handler as a failure rather than null.
				String result = "";
				try {
					result = new JSONObject(HttpUtil.queryStringForGet(url)).getString("type");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Results go back through the handler so UI and state updates run on the main
				// thread.
				Message m = handler.obtainMessage(WHAT);
				m.obj = result;
				handler.sendMessage(m);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			// Comparing from the constant side also treats a null obj as failure.
			if ("1".equals(msg.obj)) {
				AppKernelManager.localUserInfo.setPassword(newPassword);
				// 自动登录保存的密码、登录页保存的帐号的密码一并更新
				SharedPreferences sp = new SharedPreferencesUtil(OutMoreUpdatePassword.this).getSp();
				// The auto-login password is replaced only if one was saved, so users who never
				// stored it do not get one now.
				if (!StringUtil.isEmpty(sp.getString("UserPassword", ""))) {
					sp.edit().putString("UserPassword", newPassword).commit();
				}
				LocalUserUtil userUtil = new LocalUserUtil(OutMoreUpdatePassword.this);
				LoginUserCache saved = userUtil.getById(AppKernelManager.localUserInfo.getAiUserId());
				// The saved account is updated only when it exists and already holds a password.
				if (saved != null && !StringUtil.isEmpty(saved.getPassword())) {
					saved.setPassword(newPassword);
					userUtil.update(saved);
				}
				Toast.makeText(OutMoreUpdatePassword.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(OutMoreUpdatePassword.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
