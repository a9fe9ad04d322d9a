/*
 * Shows the installed and latest version numbers held in Constant and lets the user start an
 * update when Constant.isNeedUpdate is set. The button handler checks the shared
 * Constant.isUpdating flag first. It then makes sure the APK download folder exists, or clears old
 * APK files from an existing one, and only then starts UpdateService.
 */
package com.sina.show.ktv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.BaseActivity;
import com.sina.show.ktv.R;
import com.sina.show.utils.Constant;
import com.sina.show.utils.IOManager;

public class OutMoreAboutActivity extends BaseActivity {

    private TextView mTvLatestVersion, mTvLocalVersion, mTvLatest;
    private Button mBtn;
    private Context _context;

    /**
     * Must run after setContentView in onCreate, because every findViewById here looks up views in
     * that layout.
     */
    private void init() {
        _context = this;

        mTvLatestVersion = (TextView) findViewById(R.id.out_tab_more_about_tv_latest_version);
        mTvLocalVersion = (TextView) findViewById(R.id.out_tab_more_about_tv_local_version);
        mTvLatest = (TextView) findViewById(R.id.out_tab_more_about_tv_latest);
        mBtn = (Button) findViewById(R.id.out_tab_more_about_btn);

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an update is already running, a tap only shows a toast, so UpdateService
                // is not started a second time.
                if (Constant.isUpdating) {
                    Toast.makeText(_context, "软件已经开始升级了", Toast.LENGTH_SHORT).show();
                } else {
                    // Only an existing folder has old APK files deleted. If the folder cannot be
                    // created, the tap ends with a toast and the service is never started.
                    if (!IOManager.isCreatedApkFolder()) { // 检查文件存放目录
                        if (!IOManager.CreatedApkFolder()) { // 创建目录
                            Toast.makeText(_context, "软件升级失败，存储卡可能已满。", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else { // 删除原文件夹中的apk文件
                        IOManager.deleteApkFile();
                    }

                    Intent i = new Intent(_context, UpdateService.class);
                    _context.startService(i);
                }
            }
        });

        mTvLocalVersion.setText(Constant.localVersion + "");
        // The update button is made visible only in this branch. Otherwise the latest-version text
        // is never set and a message goes into mTvLatest instead.
        if (Constant.isNeedUpdate) {
            mTvLatestVersion.setText(Constant.latestVersion + "");
            mBtn.setVisibility(View.VISIBLE);
        } else {
            mTvLatest.setText("当前版本是最新版本，无需更新。");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.out_tab_more_about);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly and consumes the key. All other keys go to the base
        // class.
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

    }

}
