/*
 * About page showing the installed version and, when the update check reported a newer one, its
 * notes and an update button. loadData reads the check's result from Constant.updateType and
 * Constant.updateStr rather than checking again. The update button refuses to start while
 * Constant.isUpdating is set, clears any earlier APK, makes sure the download folder can be
 * created and only then starts UpdateService.
 */
package com.sina.show.ktv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.ktv.R;
import com.sina.show.util.Constant;
import com.sina.show.utils.IOManager;
import com.sina.show.utils.LogUtil;

/**
 * 更多--关于我们：本机版本；有新版本时显示更新说明，按钮交 UpdateService 下载
 * （旧版的 OutMoreAboutActivity 用同一布局）
 */
public class MoreSettingAboutUsActivity extends MoreSettingGroupItemActivity implements
		BaseInterface, View.OnClickListener {
	private static final String TAG = MoreSettingAboutUsActivity.class
			.getSimpleName();

	private Context _context;

	private TextView mTxtTitleBig;
	private Button mImgLeft;

	private TextView mTvLatestVersion, mTvLocalVersion, mTvLatest;
	private Button mBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_setting_aboutus);

		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);

		mTxtTitleBig.setText(R.string.moresettingaboutus_title);

		mImgLeft.setOnClickListener(MoreSettingAboutUsActivity.this);
		mImgLeft.setVisibility(View.VISIBLE);

		mTvLatestVersion = (TextView) findViewById(R.id.out_tab_more_about_tv_latest_version);
		mTvLocalVersion = (TextView) findViewById(R.id.out_tab_more_about_tv_local_version);
		mTvLatest = (TextView) findViewById(R.id.out_tab_more_about_tv_latest);
		mBtn = (Button) findViewById(R.id.out_tab_more_about_btn);
		mBtn.setOnClickListener(MoreSettingAboutUsActivity.this);
	}

	@Override
	public void loadData() {
		try {
			// The version shown is the versionName of this app's own package.
			mTvLocalVersion.setText(getString(R.string.moresettingaboutus_txt_version,
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the exception is only logged and the version text keeps its layout
			// default.
			LogUtil.log(TAG, e.toString());
		}
		// 更新检查的结果（updateType 不为 0 即有新版本）
		if (Constant.updateType != 0) {
			// The button stays hidden unless an update exists, so the click branch below only runs
			// in that case.
			mTvLatestVersion.setText(Constant.updateStr);
			mBtn.setVisibility(View.VISIBLE);
		} else {
			// With no update, a message is shown instead of the update text.
			mTvLatest.setText(R.string.tab_str_update_new);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.out_tab_more_about_btn:// 立即更新
			// Prevents a second download from starting while one is still running.
			if (Constant.isUpdating) {
				Toast.makeText(_context, R.string.tab_str_update_already,
						Toast.LENGTH_SHORT).show();
			} else {
				// Any old APK file is removed before the folder check and the new download.
				IOManager.deleteApkFile();
				// A false result is reported to the user as the storage-full message and nothing
				// is downloaded.
				if (!IOManager.CreatedApkFolder()) {
					Toast.makeText(_context, R.string.tab_str_update_full,
							Toast.LENGTH_SHORT).show();
				} else {
					startService(new Intent(_context, UpdateService.class));
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		// Keys other than back are handed to the parent group.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
		clear();
		startIntent(new Intent(_context, MoreSettingActivity.class),
				MoreSettingActivityGroup.ID_MORESETTING, true);
	}
}
