/*
 * Edits the user's avatar and nickname. The avatar is picked from drawables named "icon" plus a
 * number, and that number is what is sent. save sends both values to the kernel on a worker
 * thread; the answer arrives through onChgUserInfo, registered with OBaseProcess only between
 * onResume and onPause, which on success copies the values into the local user and closes the
 * page.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.show.callback.UserUpdateDataCallback;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.PhotoWindow;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.OBaseProcess;
import com.sina.show.utils.StringUtil;

import sinashow1android.info.MDUserItemInfo;

/**
 * 修改资料：头像（从内置头像中选）与昵称
 */
public class OutMoreUpdateUserDataActivity extends OutPageActivity implements PhotoWindow.IPhotoChooserObserver,
		UserUpdateDataCallback {

	private ImageView iv_photo;
	private EditText et_nickname;
	private ProgressDialog pd;
	/**
	 * Current avatar number; set from the user at start and replaced by each pick in the photo
	 * window.
	 */
	private int photoNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_tab_more_updateuserdata);

		initTitle("修改资料");
		Button btn_save = (Button) findViewById(R.id.title_right);
		btn_save.setVisibility(View.VISIBLE);
		btn_save.setText("保存");
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});

		pd = new ProgressDialog(this);
		pd.setIndeterminate(true);
		pd.setMessage("提交中...");

		iv_photo = (ImageView) findViewById(R.id.out_tab_more_updateuserdata_iv_photo);
		iv_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PhotoWindow photoWindow = new PhotoWindow(OutMoreUpdateUserDataActivity.this);
				photoWindow.setFaceChooserObserver(OutMoreUpdateUserDataActivity.this);
				photoWindow.show(v);
			}
		});
		et_nickname = (EditText) findViewById(R.id.out_tab_more_updateuserdata_et_nickname);

		photoNumber = AppKernelManager.localUserInfo.getAusPhotoNumber();
		// getIdentifier returns 0 when no drawable has that name, so the layout's default image is
		// kept in that case.
		int res = getResources().getIdentifier("icon" + photoNumber, "drawable", getPackageName());
		if (res > 0) {
			iv_photo.setImageResource(res);
		}
		et_nickname.setText(AppKernelManager.localUserInfo.getApszNickName());
	}

	private void save() {
		// The nickname is trimmed before the empty check and before sending.
		final String nick = et_nickname.getText().toString().trim();
		if (StringUtil.isEmpty(nick)) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		pd.show();
		new Thread() {
			public void run() {
				// Item type 1 carries the avatar number as text and type 2 the nickname; the call
				// runs off the UI thread and its result comes back through onChgUserInfo.
				AppKernelManager.jOBaseKernel.SetUserInfo(new MDUserItemInfo[] {
						new MDUserItemInfo((byte) 1, photoNumber + ""), new MDUserItemInfo((byte) 2, nick) });
			}
		}.start();
	}

	/**
	 * 头像图片名为"icon"+头像编号
	 */
	@Override
	public void onPhotoChoosed(int resId) {
		// Drops the four-character "icon" prefix from the resource name, so "icon12" gives avatar
		// 12.
		photoNumber = Integer.parseInt(getResources().getResourceEntryName(resId).substring(4));
		iv_photo.setImageResource(resId);
	}

	@Override
	public void onChgUserInfo(byte result, byte count, long seqNum) {
		// The dialog shown by save is dismissed on every result.
		pd.dismiss();
		// Only a result of 1 counts as success.
		if (result == 1) {
			// The local user takes photoNumber and the trimmed field text, the same values save
			// sent.
			AppKernelManager.localUserInfo.setAusPhotoNumber(photoNumber);
			AppKernelManager.localUserInfo.setApszNickName(et_nickname.getText().toString().trim());
			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered while in front so replies reach this page; onPause removes it.
		OBaseProcess.getInstance().setUserUpdateDataCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		OBaseProcess.getInstance().setUserUpdateDataCallback(null);
	}
}
