/*
 * Builds the "more" menu screen, where every row is handled by the one onClick. A row either fills
 * the shared intent and reaches the single startActivity at the end, or handles itself and returns
 * early. Guest users (Constant.isGuest) see the profile and password rows greyed out, and tapping
 * those rows does nothing. Switching account runs UserBehaviorService.logoutHall on a background
 * thread behind a progress dialog, then posts MSG_CHANGEUSER to handler. Handler dismisses the
 * dialog on the main thread and opens the login screen.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.show.BaseActivity;
import com.sina.show.ktv.R;
import com.sina.show.service.UserBehaviorService;
import com.sina.show.utils.Constant;

public class OutMoreActivity extends BaseActivity implements View.OnClickListener {

    private Context _context;
    /**
     * Created once in init and shared between the account-switch click, which shows it, and
     * handler, which dismisses it.
     */
    private ProgressDialog pd;
    private LinearLayout ll_updateuserdata, ll_updatepassword, ll_setting, ll_changeuser, ll_createuser, ll_logout, ll_feedback, ll_about;
    private RelativeLayout ll_userdata;
    private TextView tv_updateuserdata, tv_updatepassword;

    /**
     * The what code sent from the account-switch thread to handler.
     */
    private static final int MSG_CHANGEUSER = 1;

    private void init() {
        _context = this;

        pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        // The user cannot dismiss this dialog. It closes only when handler receives MSG_CHANGEUSER
        // after logoutHall has returned.
        pd.setCancelable(false);
        ((TextView) findViewById(R.id.title_tv)).setText("更多");

        ll_updateuserdata = (LinearLayout) findViewById(R.id.out_tab_more_ll_updateuserdata);
        ll_updatepassword = (LinearLayout) findViewById(R.id.out_tab_more_ll_updatepassword);
        ll_setting = (LinearLayout) findViewById(R.id.out_tab_more_ll_setting);
        ll_changeuser = (LinearLayout) findViewById(R.id.out_tab_more_ll_changeuser);
        ll_createuser = (LinearLayout) findViewById(R.id.out_tab_more_ll_createuser);
        ll_logout = (LinearLayout) findViewById(R.id.out_tab_more_ll_logout);
        ll_feedback = (LinearLayout) findViewById(R.id.out_tab_more_ll_feedback);
        ll_about = (LinearLayout) findViewById(R.id.out_tab_more_ll_about);

        ll_updateuserdata.setOnClickListener(this);
        ll_updatepassword.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_changeuser.setOnClickListener(this);
        ll_createuser.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_about.setOnClickListener(this);

        ll_userdata = (RelativeLayout) findViewById(R.id.out_tab_more_ll_userdata);
        tv_updateuserdata = (TextView) findViewById(R.id.out_tab_more_tv_updateuserdata);
        tv_updatepassword = (TextView) findViewById(R.id.out_tab_more_tv_updatepassword);

        // Only the look of the two rows changes here. The guest check that actually blocks them is
        // in onClick.
        if (Constant.isGuest) {
            ll_userdata.setBackgroundResource(R.drawable.setting_more_bg_gray);

            tv_updateuserdata.setTextColor(Color.GRAY);
            tv_updatepassword.setTextColor(Color.GRAY);
        }

    }

    @Override
    public void onClick(View v) {

        // Filled in by the switch below. Cases that handle themselves return before startActivity
        // is reached.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.out_tab_more_ll_updateuserdata:
                // Guests get no response at all, because the return skips the shared
                // startActivity.
                if (!Constant.isGuest)
                    intent.setClass(_context, OutMoreUpdateUserDataActivity.class);
                else
                    return;
                break;
            case R.id.out_tab_more_ll_updatepassword:
                if (!Constant.isGuest)
                    intent.setClass(_context, OutMoreUpdatePassword.class);
                else
                    return;
                break;
            case R.id.out_tab_more_ll_changeuser:
                pd.setMessage("切换帐号，请稍后");
                pd.show();

                // logoutHall runs off the main thread. Its completion is handed back through
                // handler, which runs on the main thread where the dialog can be dismissed and an
                // activity started.
                Thread newThread = new Thread() {
                    public void run() {
                        UserBehaviorService.logoutHall(_context, false);
                        handler.sendEmptyMessage(MSG_CHANGEUSER);
                    }
                };
                newThread.start();

                return;
            case R.id.out_tab_more_ll_createuser:
                intent.setClass(_context, OutMoreCreateUserActivity.class);
                break;
            case R.id.out_tab_more_ll_setting:
                intent.setClass(_context, OutMoreSetting.class);
                break;
            case R.id.out_tab_more_ll_feedback:
                intent.setClass(_context, OutMoreFeedbackActivity.class);
                break;
            case R.id.out_tab_more_ll_about:
                intent.setClass(_context, OutMoreAboutActivity.class);
                break;
            case R.id.out_tab_more_ll_logout:
                // Delegates to BaseActivity.logout and skips the shared startActivity.
                super.logout();
                return;
        }

        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.out_tab_more);
        init();

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case MSG_CHANGEUSER:

                    pd.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(_context, UserLoginActivity.class);

                    // Opens the login screen with the "change" extra set to true, as the
                    // registration screen also does after logging out.
                    intent.putExtra("change", true);
                    startActivity(intent);
                    break;
            }
        }
    };

}
