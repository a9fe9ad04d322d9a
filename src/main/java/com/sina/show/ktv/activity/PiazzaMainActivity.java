/*
 * Runs the square's home screen: an auto-scrolling banner gallery of activities with a row of
 * position dots, shortcut tiles to other screens, and a room search box whose results replace the
 * main panel with a list of rooms. Background tasks from TaskManager report back as messages to
 * mHandler, which fills the gallery or room list, opens rooms and shows error toasts. Gallery
 * autoplay is a self-reposting Runnable on the same handler, and it is stopped by touch, pause and
 * new gallery data. onCreate must run initVars, then initComponent, then loadData, because each
 * step uses state that the previous one sets up.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpGalleryPiazzaMain;
import com.sina.show.ktv.activity.adapter.AdpListLivingMain;
import com.sina.show.ktv.activity.custom.MyGallery;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;
import com.sina.show.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PiazzaMainActivity extends PiazzaGroupItemActivity implements BaseInterface, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {
    private static final String TAG = PiazzaMainActivity.class.getSimpleName();
    /**
     * Delay in milliseconds between automatic gallery advances, and before autoplay resumes after
     * it is interrupted.
     */
    private static final int GALLERY_TIME = 5000;
    /**
     * Message code that advances the gallery by one item. It must not clash with the other codes
     * mHandler handles.
     */
    private static final int MSG_SWITCH = 12;
    private LinearLayout mLinMain;
    private LinearLayout mLinHotRoom;
    private LinearLayout mLinHotUser;
    private LinearLayout mLinActivityCenter;
    private LinearLayout mLinValueCenter;
    private LinearLayout mLinScanCode;
    private LinearLayout mLinAppList;
    private LinearLayout mLinCharts;
    private TextView mTxtActivityCenter;
    private ImageView mImgHotRoom;
    private ImageView mImgHotUser;
    private ImageView mImgActivityCenter;
    private ImageView mImgValueCenter;
    private ImageView mImgScanCode;
    private ImageView mImgAppList;
    private ImageView mImgCharts;
    private ListView mLstMain;
    private AdpListLivingMain mAdpMain;
    private ArrayList<InfoRoom> mArrData;
    private TextView mTxtNoData;
    private EditText mEdtRoom;
    private RelativeLayout mLinGly;
    private MyGallery mGly;
    private AdpGalleryPiazzaMain mAdpGly;
    /**
     * Activity list delivered by message 161. On a gallery click it takes precedence over mArrGly2
     * whenever it is non-empty.
     */
    private ArrayList<InfoActivity> mArrGly;
    /**
     * Activity list delivered by message 160. It is used for gallery clicks only while mArrGly is
     * empty.
     */
    private ArrayList<InfoActivity> mArrGly2;
    private ArrayList<ImageView> mArrImageView;
    private LinearLayout mLinPoints;
    private ImageView mImgDefault;
    /**
     * Gallery position whose dot is drawn as selected, so the next selection change knows which
     * dot to reset.
     */
    private int mCurrentPosition;
    private PlayGalleryThread mPlayThread;

    /**
     * Counts automatic gallery advances. It is reset in initVars and loadData.
     */
    private int count;
    private Context _context;
    private InputMethodManager imm;

    private ProgressDialog _dialog;
    private boolean isBackFromActivityCenter;

    private TextView mTxtTitleBig;
    private TextView mTxtTitleSmall;
    private Button mImgLeft;
    private Button mBtnRight;

    /**
     * Every message first dismisses the shared progress dialog if it is showing, so any task
     * result, success or failure, ends the loading state started by loginRoomDialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (_dialog != null && _dialog.isShowing()) {
                _dialog.dismiss();
            }

            switch (msg.what) {
            // Builds one dot per activity, swaps the default placeholder image for the gallery,
            // attaches a fresh adapter and starts autoplay.
            case 160:
                mArrGly2 = (ArrayList<InfoActivity>) msg.obj;
                mGly.mPointCount = mArrGly2.size();
                createImageView(mArrGly2);
                if (mImgDefault.isShown()) {
                    mImgDefault.setVisibility(View.GONE);
                }
                if (!mGly.isShown()) {
                    mGly.setVisibility(View.VISIBLE);
                }
                mAdpGly = new AdpGalleryPiazzaMain(_context, mArrGly2);
                mGly.setAdapter(mAdpGly);
                mHandler.postDelayed(mPlayThread, GALLERY_TIME);

                break;
            // Same as 160 but first broadcasts the activity-list action and removes any pending
            // autoplay run before posting a new one. That keeps a single autoplay chain running.
            case 161:
                Intent intent0 = new Intent();
                intent0.setAction("com.sina.show.broadcast.activitylist");
                sendBroadcast(intent0);
                mHandler.removeCallbacks(mPlayThread);
                mArrGly = (ArrayList<InfoActivity>) msg.obj;
                mGly.mPointCount = mArrGly.size();
                createImageView(mArrGly);
                if (mImgDefault.isShown()) {
                    mImgDefault.setVisibility(View.GONE);
                }
                if (!mGly.isShown()) {
                    mGly.setVisibility(View.VISIBLE);
                }
                mAdpGly = new AdpGalleryPiazzaMain(_context, mArrGly);
                mGly.setAdapter(mAdpGly);
                mHandler.postDelayed(mPlayThread, GALLERY_TIME);

                break;
            case MSG_SWITCH:

                // Moves one item forward with animation. Key code 22 with a null event is also
                // passed to the gallery's onKeyDown, so any key handling in MyGallery runs as
                // well.
                mGly.setSelection(mGly.getSelectedItemPosition() + 1, true);
                count++;
                mGly.onKeyDown(22, null);
                
                break;
            // Search found nothing: the room list is emptied and only the no-data text stays
            // visible. The main panel, gallery and list are all hidden.
            case 183:
                mArrData.clear();
                if (mLinMain.isShown()) {
                    mLinMain.setVisibility(View.GONE);
                }
                if (mLinGly.isShown()) {
                    mLinGly.setVisibility(View.GONE);
                }
                if (!mTxtNoData.isShown()) {
                    mTxtNoData.setVisibility(View.VISIBLE);
                }
                if (mLstMain.isShown()) {
                    mLstMain.setVisibility(View.GONE);
                }
                break;


            // Search results: the list is refilled in place rather than reassigned, because
            // mArrData is the list given to AdpListLivingMain in initComponent;
            // notifyDataSetChanged then redraws it.
            case 182:
                if (mEdtRoom.getText().toString() == null || "".equals(mEdtRoom.getText().toString())) {
                    mEdtRoom.setText("");
                }
                mArrData.clear();
                mArrData.addAll((ArrayList<InfoRoom>) msg.obj);
                if (mLinMain.isShown()) {
                    mLinMain.setVisibility(View.GONE);
                }
                if (mLinGly.isShown()) {
                    mLinGly.setVisibility(View.GONE);
                }
                if (mTxtNoData.isShown()) {
                    mTxtNoData.setVisibility(View.GONE);
                }
                if (!mLstMain.isShown()) {
                    mLstMain.setVisibility(View.VISIBLE);
                }
                if (mAdpMain != null) {
                    mAdpMain.notifyDataSetChanged(); 
                }
                break;
            // Room entry succeeded, so the room screen is started through the parent activity.
            case 203:
                Intent intent = new Intent(_context, RoomMainActivity.class);
                getParent().startActivity(intent);
                break;
            // arg1 chooses the toast: 1 is a network failure, 2 and 3 share the room-null message,
            // and 4 shows msg.obj rendered as HTML. Any other arg1 shows nothing.
            case 201:
                switch (msg.arg1) {
                case 1:
                    Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(_context, Html.fromHtml((String) msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            // Leaves the room first, then picks the toast from the Boolean in msg.obj: false gives
            // the connect-timeout text, true gives the reconnect-failed text.
            case 202:
                TaskManager.roomLogout(this);
                
                Boolean bool = (Boolean) msg.obj;
                if (!bool.booleanValue()) {
                    Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_context, R.string.roommain_msg_reconnectedfail, Toast.LENGTH_SHORT).show();
                }
                break;
            case 250:
                Toast.makeText(_context, R.string.roommain_msg_connectedfail, Toast.LENGTH_SHORT).show();
                TaskManager.roomLogout(this);
                break;
            case 3:
                Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
                break;
            }
        }

    };

    /**
     * 创建将要在gallery下方显示的点
     */
    private void createImageView(ArrayList<InfoActivity> arr) {
        // Old dots are removed from both the layout and mArrImageView, so the two stay in step and
        // match the new list's size. A null or empty list leaves no dots.
        mLinPoints.removeAllViews();
        mArrImageView.clear();
        if (arr != null && arr.size() > 0) {
            for (int i = 0; i < arr.size(); i++) {
                ImageView img = new ImageView(_context);
                // Only the first dot starts selected; onItemSelected moves the highlight later.
                if (i == 0) {
                    img.setImageResource(R.drawable.piazza_main_img_point_select);
                } else {
                    img.setImageResource(R.drawable.piazza_main_img_point);
                }
                mLinPoints.addView(img);
                mArrImageView.add(img);
            }
        }
    }

    @Override
    public void goBack() {

    }

    @Override
    public void handlerForResult(int requestCode, int resultCode, Intent data) {
        // Called when the activity center opened with request code 4 returns. The flag is cleared
        // again in onPause and onStop.
        super.handlerForResult(requestCode, resultCode, data);
        LogUtil.log(TAG, "piazzaMainActivity handlerForResult");
        isBackFromActivityCenter = true;
    }

    @Override
    public void initComponent() {
        // Title bar views are looked up first so the big title can be set before the rest of the
        // layout is wired.
        mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
        mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
        mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
        mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

        mTxtTitleBig.setText(R.string.piazzamain_title);
        
        mLinMain = (LinearLayout) findViewById(R.id.piazza_lin_main);
        mLinHotRoom = (LinearLayout) findViewById(R.id.piazza_lin_hotroom);
        mLinHotUser = (LinearLayout) findViewById(R.id.piazza_lin_hotuser);
        mLinActivityCenter = (LinearLayout) findViewById(R.id.piazza_lin_activitycenter);
        mTxtActivityCenter = (TextView) findViewById(R.id.piazza_activitycenter_txt_new);
        mLinValueCenter = (LinearLayout) findViewById(R.id.piazza_lin_valuecenter);
        mLinScanCode = (LinearLayout) findViewById(R.id.piazza_lin_scancode);
        mLinCharts = (LinearLayout) findViewById(R.id.piazza_lin_charts);

        // Each tile's container and its image share one click handler, and onClick treats both ids
        // the same way.
        mLinHotRoom.setOnClickListener(this);
        mLinHotUser.setOnClickListener(this);
        mLinActivityCenter.setOnClickListener(this);
        mLinValueCenter.setOnClickListener(this);
        mLinScanCode.setOnClickListener(this);
        mLinCharts.setOnClickListener(this);

        mImgHotRoom = (ImageView) findViewById(R.id.piazza_img_hotroom);
        mImgHotUser = (ImageView) findViewById(R.id.piazza_img_hotuser);
        mImgActivityCenter = (ImageView) findViewById(R.id.piazza_activitycenter_img);
        mImgValueCenter = (ImageView) findViewById(R.id.piazza_img_valuecenter);
        mImgScanCode = (ImageView) findViewById(R.id.piazza_img_scancode);
        mImgAppList = (ImageView) findViewById(R.id.piazza_img_applist);
        mImgCharts = (ImageView) findViewById(R.id.piazza_img_charts);

        mImgHotRoom.setOnClickListener(this);
        mImgHotUser.setOnClickListener(this);
        mImgActivityCenter.setOnClickListener(this);
        mImgValueCenter.setOnClickListener(this);
        mImgScanCode.setOnClickListener(this);
        mImgAppList.setOnClickListener(this);
        mImgCharts.setOnClickListener(this);

        mLstMain = (ListView) findViewById(R.id.piazza_lst_main);
        // mArrData must already exist from initVars; this adapter shows exactly that list, which
        // message 182 later refills.
        mAdpMain = new AdpListLivingMain(_context, mArrData);
        mLstMain.setAdapter(mAdpMain);
        mLstMain.setOnItemClickListener(this);
        mTxtNoData = (TextView) findViewById(R.id.piazza_txt_nodata);
        mEdtRoom = (EditText) findViewById(R.id.piazza_edt_search);
        mEdtRoom.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search box returns to the home view: the result list and no-data
                // text are hidden and the main panel and gallery come back.
                if (s.toString() == null || s.toString().trim().equals("")) {
                    if (mTxtNoData.isShown()) {
                        mTxtNoData.setVisibility(View.GONE);
                    }
                    if (mLstMain.isShown()) {
                        mLstMain.setVisibility(View.GONE);
                    }
                    if (!mLinMain.isShown()) {
                        mLinMain.setVisibility(View.VISIBLE);
                    }
                    if (!mLinGly.isShown()) {
                        mLinGly.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        mEdtRoom.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the Enter key-down event is acted on and consumed; other keys and the
                // key-up return false so the EditText handles them normally.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 隐藏输入法
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    // Blank or whitespace-only text starts no search, but the keyboard is still
                    // hidden and the Enter is still consumed.
                    if (mEdtRoom.getText().toString() != null && !mEdtRoom.getText().toString().trim().equals("")) {
                        TaskManager.findRoomByNameTask(mHandler, mEdtRoom.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        mTxtTitleSmall.setVisibility(View.VISIBLE);

        mLinGly = (RelativeLayout) findViewById(R.id.piazza_lin_gly);
        mLinPoints = (LinearLayout) findViewById(R.id.piazza_lin_points);
        // A placeholder image fills the gallery area until the first activity list arrives;
        // message 160 or 161 hides it.
        mImgDefault = new ImageView(_context);
        // Height is screen width times 0.28125. For example, a 1080-pixel-wide screen gives
        // 303.75, truncated to 303 pixels.
        int heightGly = (int) (UtilManager.getInstance()._utilPhone.getScreenWidth() * 0.28125f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                heightGly);
        mImgDefault.setScaleType(ImageView.ScaleType.FIT_XY);
        mImgDefault.setImageResource(R.drawable.piazza_main_gly_default);
        mLinGly.addView(mImgDefault, params);
        mGly = (MyGallery) findViewById(R.id.piazza_gly);
        mGly.setOnItemSelectedListener(this);
        mGly.setOnTouchListener(this);
        mGly.setOnItemClickListener(this);
        // mCurrentPosition is 0 from initVars, so the gallery starts at its first item.
        mGly.setSelection(mCurrentPosition);
    }

    @Override
    public void initVars() {
        // Resets all per-screen state. It must run before initComponent, which needs _context,
        // mArrData and imm.
        _context = this;
        count = 0;
        mCurrentPosition = 0;
        isBackFromActivityCenter = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The caller can pass "bool" in the extras to start with the back-from-activity-center
            // flag set; with no extras it stays false.
            isBackFromActivityCenter = bundle.getBoolean("bool");
        }
        LogUtil.log(TAG, "piazzaMainActivity initVars, " + isBackFromActivityCenter);
        mArrData = new ArrayList<InfoRoom>();
        mArrGly = new ArrayList<InfoActivity>();
        mArrGly2 = new ArrayList<InfoActivity>();
        mArrImageView = new ArrayList<ImageView>();
        // Created once and reused, so removeCallbacks(mPlayThread) anywhere in this class cancels
        // every pending autoplay run.
        mPlayThread = new PlayGalleryThread();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void loadData() {
        // Clears the shared activity list and hides the "new" label before asking for fresh
        // activities. The result arrives as a message on mHandler.
        Constant.activityList.clear();
        count = 0;
        mTxtActivityCenter.setVisibility(View.GONE);
        TaskManager.activityListTask(mHandler);
    }

    @Override
    public void onClick(View v) {
        // Any click first hides the keyboard and takes focus off the search box.
        imm.hideSoftInputFromWindow(mEdtRoom.getWindowToken(), 0);
        mEdtRoom.clearFocus();
        Intent intent;
        switch (v.getId()) {
        case R.id.frame_title_img_left:
        	goBack();
        	break;
        case R.id.piazza_lin_hotroom:
        case R.id.piazza_img_hotroom:
            // The integer passed to startIntent or startIntentForResult differs for each target
            // screen.
            startIntent(new Intent(_context, PiazzaHotRoomActivity.class), 2, false);
            break;

        case R.id.piazza_lin_hotuser:
        case R.id.piazza_img_hotuser:
            // Hot users, value center and scan code all refuse guests first, then refuse when no
            // local user info is loaded. Each refusal shows a toast and returns before any screen
            // opens.
            if (Constant.isGuest) {
                Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
                return;
            }
            if (AppKernelManager.localUserInfo == null) {
                Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
                return;
            } else {
                intent = new Intent(_context, PiazzaUserCenterWebActivity.class);
                getParent().startActivity(intent);
            }
            break;
        case R.id.piazza_lin_activitycenter:
        case R.id.piazza_activitycenter_img:
        	// The only tile opened for a result, which brings handlerForResult back here.
        	startIntentForResult(new Intent(_context, PiazzaActivityCenterActivity.class), 4);
            break;
        case R.id.piazza_lin_valuecenter:
        case R.id.piazza_img_valuecenter:
        	if (Constant.isGuest) {
                Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
                return;
            }
            if (AppKernelManager.localUserInfo == null) {
                Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Records an analytics event before opening the value center.
                MobclickAgent.onEvent(_context, "onRoomMenuClick", "充值中心");
                intent = new Intent(this, PiazzaValueCenterActivity.class);
                startIntent(intent, 5, false);
            }
            break;
        case R.id.piazza_lin_scancode:
        case R.id.piazza_img_scancode:
        	if (Constant.isGuest) {
                Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
                return;
            }
            if (AppKernelManager.localUserInfo == null) {
                Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // 跳转到二维码扫码页面
                intent = new Intent(this, PiazzaScanCodeActivity.class);
                startIntent(intent, 7, false);
            }
            break;
        case R.id.piazza_img_applist:
            Intent intent2 = new Intent(this, PiazzaAppListActivity.class);
            startIntent(intent2, 6, false);
            break;
        case R.id.piazza_lin_charts:
        case R.id.piazza_img_charts:
            startIntent(new Intent(_context, PiazzaChartsActivity.class), 9, false);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call order matters: views need initVars' state, and loadData needs the views that
        // initComponent found.
        super.onCreate(savedInstanceState);
        LogUtil.log(TAG, "piazzaMainActivity onCreate");
        setContentView(R.layout.piazza_main);
        initVars();
        initComponent();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InfoRoom info;
        Intent intent;
        String url;
        Intent intentNor;
        switch (parent.getId()) {
        case R.id.piazza_gly:
            // The modulo maps the gallery position back into the list. For example, position 5
            // with 3 activities gives index 2.
            if (mArrGly.size() == 0) {
                url = mArrGly2.get(position % mArrGly2.size()).getUrl();
            } else {
                url = mArrGly.get(position % mArrGly.size()).getUrl();
            }
        	// Links containing ".apk" in any letter case go to the system viewer as a new task,
        	// and a launch failure becomes a toast. Every other link opens in the in-app web
        	// activity.
        	if (url.toLowerCase().contains(".apk") ) {
        		intentNor = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        		intentNor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		try {
        			startActivity(intentNor);
        		} catch (Exception e) {
        			e.printStackTrace();
        			Toast.makeText(_context, R.string.piazzaapplist_msg_urlerror, Toast.LENGTH_SHORT).show();
        		}
			} else {
			    intentNor = new Intent(_context, PiazzaActivityCenterWebActivity.class);
	            intentNor.putExtra("url", url);
	            getParent().startActivity(intentNor);
			}
            break;
        case R.id.piazza_lst_main:
            // Tapping a room needs local user info. If the user is already in this same room and
            // Constant.isBackFromRoom is true, the room screen is simply reopened with isSecondIn;
            // otherwise a room login starts.
            if (AppKernelManager.localUserInfo == null) {
                Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
                return;
            } else {
                info = mArrData.get(position);
                if (AppKernelManager.localUserInfo.getInfoRoom() == null
                        || AppKernelManager.localUserInfo.getInfoRoom().getId() != info.getId()
                        || Constant.isBackFromRoom == false) {
                    // The progress dialog is created once with the parent as its context, then
                    // reused for later logins; mHandler dismisses it.
                    if (_dialog == null) {
                        _dialog = new ProgressDialog(getParent());
                    }
                    loginRoomDialog(info, _dialog, mHandler);
                } else {
                    intent = new Intent(_context, RoomMainActivity.class);
                    intent.putExtra("isSecondIn", true);
                    getParent().startActivity(intent);
                }
            }
            break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // The dot update runs 200 ms later on the handler. It removes pending autoplay, resets the
        // old dot, selects the new one and restarts the 5000 ms wait, so manual and automatic
        // selections both delay the next advance.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                mHandler.removeCallbacks(mPlayThread);
                // Positions are wrapped by the dot count. For example, with 3 dots position 7
                // highlights dot 1. At least one dot must exist by then.
                mArrImageView.get(mCurrentPosition % mArrImageView.size()).setImageResource(
                        R.drawable.piazza_main_img_point);
                mCurrentPosition = position;
                mArrImageView.get(mCurrentPosition % mArrImageView.size()).setImageResource(
                        R.drawable.piazza_main_img_point_select);
                mHandler.postDelayed(mPlayThread, GALLERY_TIME);
            }
        }, 200);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.log(TAG, "piazzaMainActivity onNewIntent");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil.log(TAG, "piazzaMainActivity onPause");
        // Autoplay stops while the screen is hidden; onResume restarts it.
        isBackFromActivityCenter = false;
        mHandler.removeCallbacks(mPlayThread);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.log(TAG, "piazzaMainActivity onResume");
        // The small title shows the guest label, the user's nickname, or a loading text while user
        // info is still missing.
        if (Constant.isGuest) {
            mTxtTitleSmall.setText(R.string.base_str_tourist);
        } else if (AppKernelManager.localUserInfo != null) {
            mTxtTitleSmall.setText("" + AppKernelManager.localUserInfo.getApszNickName());
        } else {
            mTxtTitleSmall.setText(R.string.livingmain_loding);
        }
        // Autoplay restarts only once some activity list has arrived, because before that the
        // gallery has no items to advance.
        if ((mArrGly != null && mArrGly.size() > 0) || (mArrGly2 != null && mArrGly2.size() > 0)) {
            mHandler.postDelayed(mPlayThread, GALLERY_TIME);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log(TAG, "piazzaMainActivity onStop");
        isBackFromActivityCenter = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A finger down stops autoplay and lifting it restarts autoplay after 5000 ms. Returning
        // false lets the gallery still receive the touch for scrolling and clicks.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mHandler.removeCallbacks(mPlayThread);
            break;
        case MotionEvent.ACTION_UP:
            mHandler.postDelayed(mPlayThread, 5000);
            break;
        }
        return false;
    }

    /**
     * Despite its name, this is a Runnable posted on mHandler, so it runs on the main thread. Each
     * run requests one advance and schedules the next one GALLERY_TIME later, so the chain
     * continues until removeCallbacks cancels it.
     */
    private class PlayGalleryThread implements Runnable {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_SWITCH);
            mHandler.postDelayed(mPlayThread, GALLERY_TIME);
        }

    }
}
