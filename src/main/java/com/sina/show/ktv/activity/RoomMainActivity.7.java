package com.sina.show.ktv.activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import com.sina.show.info.InfoGame;
import com.sina.show.info.InfoGift;
import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.MyGridViewVideo;
import com.sina.show.ktv.activity.custom.MyLinearLayoutForListChatClick;
import com.sina.show.ktv.activity.custom.MyRelativeLayout;
import com.sina.show.ktv.activity.custom.ScrollLayout;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilNet;
import java.util.ArrayList;
import sinashow1android.info.UserInfo;

public class RoomMainActivity extends BaseActivity implements BaseInterface, View.OnClickListener,
        AdapterView.OnItemClickListener, MyRelativeLayout.OnResizeListener,
        ScrollLayout.onImageChange, MyGridViewVideo.OnItemClickListenerCustom, Animation.AnimationListener,
        AdapterView.OnItemSelectedListener, MyLinearLayoutForListChatClick.OnClickLinearLayoutListener {

    private Context _context;

    private int mIndexShow;
    private int mIndexUserShow;
    private boolean isUserInited;

    private boolean isUserDataShow;
    private boolean isUserDataShowPirvate;
    private InputMethodManager imm;

    private final class LuckMsgGoneThread implements Runnable {
        @Override
        public void run() {
            txtGone();
        }
    }

    private boolean isFling;
    private boolean isUserSearch;

    private boolean isSecondIn;
    private boolean isFirstResume;
    private int mVideoCurrent;

    private boolean isHideLinShow;
    private boolean isStore;

    private boolean isRunningGiftShow;

    private boolean isChooseBtnClick;

    private int mIndexChooseUser; // 0 默认为--所有

    private boolean isMsgPirvate;
    private int mGiftCount;

    private boolean isLuck;
    private boolean isNewRoom;
    private LuckMsgGoneThread mLuckMsgGoneThread;

    private boolean isFaceShow;

    private boolean isFaceClickOnSoft;

    private int mIndexGiftType;
    private int mIndexGiftTypePosition;
    private int mIndexGiftPosition;
    private int mIndexLastRemove;

    private SpannableStringBuilder mGiftMsg;
    private SpannableStringBuilder mGiftMsg2;
    private TextView mTxtGift;
    private TextView mTxtGift2;

    private ArrayList<UserInfo> mArrUserManager; // 管理员和房主列表
    private ArrayList<UserInfo> mArrUserAll; // 所有用户
    private ArrayList<UserInfo> mArrSearch; // 结果
    private ArrayList<UserInfo> mArrDropChooseUser;
    private ArrayList<InfoGift> mArrGift;

    private ArrayList<InfoRoom> mArrRoom;

    private ArrayList<InfoGame> mArrMore;

    @Override
    public void initVars() {
        _context = this;
        imm = (InputMethodManager) this.getSystemService(_context.INPUT_METHOD_SERVICE);
        mIndexShow = 4;
        mIndexUserShow = 0;
        isUserInited = false;
        isFling = false;
        isSecondIn = false;
        isFirstResume = true;
        mVideoCurrent = 0;
        isHideLinShow = false;
        isRunningGiftShow = true;
        mIndexChooseUser = 0;
        isMsgPirvate = false;
        mGiftCount = 1;
        isLuck = false;
        isNewRoom = false;
        isFaceClickOnSoft = false;
        isUserDataShow = false;
        isUserDataShowPirvate = false;
        isFaceShow = false;
        isUserSearch = false;
        isChooseBtnClick = true;
        mIndexGiftType = 0;
        mIndexGiftTypePosition = 0;
        mIndexGiftPosition = -1;
        mIndexLastRemove = -1;

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            isSecondIn = mBundle.getBoolean("isSecondIn", false);
            mVideoCurrent = mBundle.getInt("userMic", 0);
            if (mVideoCurrent != 0) {
                // userMic is treated as one-based when nonzero, so 3 becomes index 2. Both 0 and 1
                // map to index 0.
                mVideoCurrent--;
            }
        }
        mArrUserManager = new ArrayList<UserInfo>();
        mArrUserAll = new ArrayList<UserInfo>();
        mArrSearch = new ArrayList<UserInfo>();
        mArrRoom = new ArrayList<InfoRoom>();
        mArrDropChooseUser = new ArrayList<UserInfo>();
        mArrGift = new ArrayList<InfoGift>();
        mArrMore = new ArrayList<InfoGame>();

        UserInfo u = new UserInfo();
        u.setMpszNickName(getString(R.string.roommain_str_all));
        u.setM_i64UserID(0L);
        // A fixed "all" entry with user ID 0 is kept at index 0 of the drop-down list. This
        // matches mIndexChooseUser starting at 0, so real users begin at index 1.
        mArrDropChooseUser.add(0, u);

        // 设置音量键和media音量同步
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // A single Runnable instance is created here and kept for reuse.
        mLuckMsgGoneThread = new LuckMsgGoneThread();

        addGame(getString(R.string.roommain_more_value), R.drawable.room_more_value);
        addGame(getString(R.string.roommain_more_egg), R.drawable.room_more_egg);
        addGame(getString(R.string.roommain_more_bag), R.drawable.room_more_bag);
        addGame(getString(R.string.roommain_more_memory_scrubbing), R.drawable.room_more_360clean);
        addGame(getString(R.string.roommain_more_stage_ranking), R.drawable.room_more_stage_ranking);
        // Only users with power 6 or higher get the extra entry and isHideLinShow set. The entry
        // is appended last, after the five fixed ones.
        if (AppKernelManager.localUserInfo.getMbyPower() >= 6) {
            isHideLinShow = true;
            addGame(getString(R.string.roommain_more_wage), R.drawable.room_more_wage);
        }
    }

    @Override
    public void loadData() {
        if (!isSecondIn) {// 不是第二次进入房间
            TaskManager.roomAfterLogined(mHandler,
                    AppKernelManager.localUserInfo.getInfoRoom().getId());
        } else {
            // On a repeat entry with the gift type list already loaded, the full room reload is
            // skipped. Only the guest-like request runs, and message 205 is posted at once.
            // Without the list, the first-entry path runs instead.
            if (AppKernelManager.localUserInfo.getInfoRoom().getGiftTypeList() != null) {
                TaskManager.roomGuestLike(mHandler,
                        AppKernelManager.localUserInfo.getInfoRoom().getId());
                mHandler.sendEmptyMessage(205);
            } else {
                TaskManager.roomAfterLogined(mHandler,
                        AppKernelManager.localUserInfo.getInfoRoom().getId());
            }
        }

        // On a mobile network both start counters are reset to 0 on every data load.
        if (UtilNet.isMobileNetWrok(_context)) {
            Constant.audio_today_start = 0L;
            Constant.video_today_start = 0L;
        }

        // The room ID is turned into a string to form the key. Any non-null entry marks the room
        // as stored.
        if (Constant.roomStoreMap.get(AppKernelManager.localUserInfo.getInfoRoom().getId() + "") == null) {
            isStore = false;
        } else {
            isStore = true;
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);

        // Only request code 1 is handled. RESULT_OK logs out of the room only when the returned
        // intent exists and carries "bool" as true. Result code 2 only refreshes the video name.
        if (arg1 == RESULT_OK && arg0 == 1) {
            if (arg2 != null) {
                if (arg2.getBooleanExtra("bool", false)) {
                    logoutRoom();
                }
            }
        } else if (arg1 == 2 && arg0 == 1) {
            setVideoName();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each finished animation clears both lines and calls showGift again, which keeps the gift
        // queue running. Once isRunningGiftShow is false, the chain stops here.
        if (isRunningGiftShow) {
            mGiftMsg = null;
            mGiftMsg2 = null;
            mTxtGift.setText("");
            mTxtGift2.setText("");
            mTxtGift2.setVisibility(View.GONE);
            showGift(); // 每结束一次 去调用一次
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 开始之后 显示部分内容
        if (mGiftMsg != null) {
            mTxtGift.setText(mGiftMsg);
        }
        if (mGiftMsg2 != null) {
            mTxtGift2.setVisibility(View.VISIBLE);
            mTxtGift2.setText(mGiftMsg2);
        }
    }
}
