package com.sina.show.ktv.activity;

import com.sina.show.utils.NetUtil;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.ComparatorUser;
import com.sina.show.info.InfoGift;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainChat;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainMsg;
import com.sina.show.ktv.activity.adapter.AdpListRoomMainUserSearch;
import com.sina.show.ktv.activity.custom.MyDialog;
import com.sina.show.ktv.activity.custom.MyGridViewVideo;
import com.sina.show.ktv.activity.custom.MyLinearLayoutForListChatClick;
import com.sina.show.ktv.activity.custom.MyRelativeLayout;
import com.sina.show.ktv.activity.custom.ScrollLayout;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilNet;
import com.sina.show.util.UtilSina;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import sinashow1android.info.MicInfo;
import sinashow1android.info.UserInfo;

/**
 * Room screen: handles the clicks for the top bar, the four bottom tabs, the private-chat bar, the
 * popups and the video controls. mIndexShow holds the open bottom tab: 1 chat, 2 latest, 3 users,
 * 4 more.
 */
public class RoomMainActivity extends BaseActivity implements BaseInterface, View.OnClickListener,
        AdapterView.OnItemClickListener, MyRelativeLayout.OnResizeListener, ScrollLayout.onImageChange,
        MyGridViewVideo.OnItemClickListenerCustom, Animation.AnimationListener, AdapterView.OnItemSelectedListener,
        MyLinearLayoutForListChatClick.OnClickLinearLayoutListener {
    private Context _context;
    // *****************************列表
    /** 在线用户列表 */
    private ListView mLstUser;
    /** 管理用户数组 */
    private ArrayList<UserInfo> mArrUserManager;
    /** 所有用户数组 */
    private ArrayList<UserInfo> mArrUserAll;
    /** 当前用户表索引(0：公麦位，1：管理员，2：全部用户) */
    private int mIndexUserShow;
    /** 类型:所有用户 */
    private TextView mTxtUserAll;
    /** 类型:管理 */
    private TextView mTxtUserManager;
    /** 类型:公麦用户 */
    private TextView mTxtUserMic;
    private ComparatorUser mCmp = new ComparatorUser();
    /** 列表适配器:Latest */
    private AdpListRoomMainChat mAdpLatest;
    /** 列表适配器:Msg */
    private AdpListRoomMainMsg mAdpMsg;
    /** 列表适配器:User */
    private AdpListRoomMainUserSearch mAdpUser;

    /** 底部:底部按钮布局 */
    private LinearLayout mLinBottom;
    /** 底部:主按钮布局 */
    private LinearLayout mLinBottomSwitch;
    /** 底部:消息发送布局 */
    private LinearLayout mLinBottomMsgSend;
    /** 底部:表情布局 */
    private LinearLayout mLinFace;
    // 公共
    /** 当前View的索引 */
    private int mIndexShow;
    /** 上次移除的私聊记录索引 */
    private int mIndexLastRemove;

    /** 输入:编辑框 */
    private EditText mEdtMsg;
    /** 输入:表情按钮 */
    private ImageButton mBtnFace;
    /**
     * Set when the face panel opens while the send bar, rather than the main button bar, is
     * showing.
     */
    private boolean isFaceClickOnSoft;
    /** 表情面板是否显示 */
    private boolean isFaceShow;
    /** 键盘:控制 */
    private InputMethodManager imm;
    /**
     * The user chooser popup opens only while this is true.
     */
    private boolean isChooseBtnClick;
    // 搜索

    private PopupWindow mPopSearch;
    private View mPopViewSearch;
    private EditText mEdtSearch;
    private boolean isUserSearch;

    private PopupWindow mPopChooseUser;
    /** 布局:私聊按钮布局 */
    private LinearLayout mLinBottomMsgChoose;
    private MyLinearLayoutForListChatClick mLinMsgLst;
    // 礼物
    /** 私聊:是否免费聊,主动发消息前标志 */
    private CheckBox mCbxPrivate;
    /** 礼物:当前选中的礼物 */
    private InfoGift mGiftSelected;
    /** 礼物:发送按钮 */
    private Button mPopViewBtnSend;
    /** 礼物:礼物发送数量 */
    private int mGiftCount;
    // Popup
    /** 喝彩:喝彩 */
    private PopupWindow mPopCheer;
    /** 礼物:礼物 */
    private PopupWindow mPopGift;

    // *****************************视频
    /** 视频:主图标控制"播放\暂停" */
    private ImageView mImgVideoPlay;
    /** 视频:是否滑动屏幕 */
    private boolean isFling;
    /** 视频:视频总数 */
    private int mVideoCount;
    /** 视频:当前位置 */
    private int mVideoCurrent;

    /** 信息:私聊，聊天开始添加的用户数据 */
    private ArrayList<UserInfo> mArrDropChooseUser;
    /** 当前:私聊可选用户索引 */
    private int mIndexChooseUser;
    /** 游戏点蛋活动圆蛋 */
    private MyDialog mDlgGameEgg;

    /**
     * Whether the user lists have been built. It is checked before opening tab 3 or 4.
     */
    private boolean isUserInited;

    /**
     * When true, onDestroy keeps the room handler.
     */
    private boolean isNewRoom;
    /**
     * One open flag per video slot, indexed by mVideoCurrent, with all three starting open. Only
     * three slots exist, so an index of 3 or more throws ArrayIndexOutOfBoundsException even if
     * mVideoCount is larger.
     */
    private boolean[] videoOpen = new boolean[]{true, true, true};
    /**
     * Set and cleared together with videoOpen, so sound and picture stay in step for each slot.
     */
    private boolean[] audioOpen = new boolean[]{true, true, true};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // topbar
            case R.id.frame_title_img_left:
                goBack();
                break;
            case R.id.frame_title_img_right:
                menuView();
                break;
            // 底部切换
            case R.id.room_main_bottom_btn_chat:
                // Tapping the tab that is already open does nothing: no view switch and no
                // refresh.
                if (mIndexShow != 1) {
                    mIndexShow = 1;
                    switchView(mIndexShow);
                    mAdpMsg.notifyDataSetChanged();
                }
                break;
            case R.id.room_main_bottom_btn_latest:
                if (mIndexShow != 2) {
                    mIndexShow = 2;
                    switchView(mIndexShow);
                    mAdpLatest.notifyDataSetChanged();
                }
                break;
            case R.id.room_main_bottom_btn_user:
                if (mIndexShow != 3) {
                    // The user lists are built the first time tab 3 or 4 opens. This must happen
                    // before the sorts below, which read them.
                    if (!isUserInited)
                        initUserList();
                    mIndexShow = 3;
                    switchView(mIndexShow);

                    // Both lists are sorted in place each time the tab opens, so users added since
                    // the last visit appear in order once the adapter is told.
                    Collections.sort(mArrUserManager, mCmp);
                    Collections.sort(mArrUserAll, mCmp);
                    mAdpUser.notifyDataSetChanged();
                }
                break;
            case R.id.room_main_bottom_btn_more:
                if (mIndexShow != 4) {
                    if (!isUserInited)
                        initUserList();
                    mIndexShow = 4;
                    switchView(mIndexShow);

                    Collections.sort(mArrUserManager, mCmp);
                    Collections.sort(mArrUserAll, mCmp);
                    mAdpUser.notifyDataSetChanged();
                }
                break;

            // 布局切换(底部消息队列):私聊
            case R.id.room_main_bottom_img_close_private:
                hidePrivateView();
                break;
            case R.id.room_main_bottom_spn_chooseuser:
                if (isChooseBtnClick) {
                    if (null != mPopChooseUser) {
                        if (!mLinMsgLst.isShown()) {
                            imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
                            // The location is read inside the delayed task, one second after the
                            // keyboard was asked to hide, so the popup is placed from the layout
                            // as it stands then, not as it stood at the click.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int[] location = new int[2];
                                    // 获取绑定View的屏幕位置
                                    v.getLocationOnScreen(location);
                                    // 在指定位置显示popupWindow
                                    mPopChooseUser.showAtLocation(v, Gravity.LEFT | Gravity.TOP,
                                            location[0],
                                            location[1] - mPopChooseUser.getHeight());
                                }
                            }, 1000);
                        } else {
                            int[] location = new int[2];
                            // 获取绑定View的屏幕位置
                            v.getLocationOnScreen(location);
                            // 在指定位置显示popupWindow
                            mPopChooseUser.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0],
                                    location[1] - mPopChooseUser.getHeight());
                        }
                    }
                }
                break;
            case R.id.room_main_bottom_btn_cheer:
                if (null != mPopCheer) {
                    if (!mLinMsgLst.isShown()) {
                        imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                // 获取绑定View的屏幕位置
                                v.getLocationOnScreen(location);
                                // 在指定位置显示popupWindow
                                mPopCheer.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0],
                                        location[1] - mPopCheer.getHeight());
                            }
                        }, 1000);
                    } else {
                        int[] location = new int[2];
                        // 获取绑定View的屏幕位置
                        v.getLocationOnScreen(location);
                        // 在指定位置显示popupWindow
                        mPopCheer.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0],
                                location[1] - mPopCheer.getHeight());
                    }
                }
                break;
            case R.id.room_main_bottom_btn_gift:
                if (!mLinMsgLst.isShown()) {
                    imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGiftSend();
                        }
                    }, 1000);

                } else {
                    showGiftSend();
                }
                break;
            case R.id.room_main_bottom_btn_face:
                mEdtMsg.setFocusable(true);
                mEdtMsg.requestFocus();
                // The face button toggles between the face panel and the keyboard. The edit box
                // takes focus first in both cases.
                if (mLinFace.isShown()) {
                    isFaceShow = false;
                    mBtnFace.setBackgroundResource(R.drawable.room_main_xml_face);
                    mLinFace.setVisibility(View.GONE);
                    imm.toggleSoftInputFromWindow(mEdtMsg.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                } else {
                    isFaceShow = true;
                    mBtnFace.setBackgroundResource(R.drawable.room_main_xml_key);
                    // A hidden main button bar means the send bar is up. That is recorded in
                    // isFaceClickOnSoft before the keyboard is hidden to make room for the panel.
                    if (!mLinBottomSwitch.isShown()) {
                        isFaceClickOnSoft = true;
                        imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
                    }
                    mLinBottomSwitch.setVisibility(View.GONE);
                    mLinMsgLst.setVisibility(View.GONE);
                    mLinBottomMsgChoose.setVisibility(View.GONE);
                    mLinFace.setVisibility(View.VISIBLE);
                    // With the face panel open, the background moves from the send bar to the
                    // whole bottom bar.
                    mLinBottom.setBackgroundResource(R.drawable.room_main2_bg);
                    mLinBottomMsgSend.setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            case R.id.room_main_bottom_btn_send:
                // Guests cannot send. The input is cleared, and the return skips hideSoft, so the
                // keyboard stays as it was.
                if (Constant.isGuest) {
                    Toast.makeText(_context, R.string.roommain_msg_isguest, Toast.LENGTH_SHORT).show();
                    mEdtMsg.setText("");
                    return;
                }
                String str = mEdtMsg.getText().toString();
                // Text made only of whitespace is rejected. The box is cleared whether or not a
                // message was sent.
                if (str != null && !str.trim().equals("")) {
                    // Entry 0 of the chooser always sends with the private flag off. It still
                    // supplies the target user id.
                    if (mIndexChooseUser == 0)
                        mCbxPrivate.setChecked(false);
                    // The order is text, private flag, target id. mIndexChooseUser must be a valid
                    // index into mArrDropChooseUser.
                    Object[] objs = new Object[]{str, mCbxPrivate.isChecked(), mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID()};
                    TaskManager.roomSendMsgPrivate(mHandler, objs);
                } else {
                    Toast.makeText(_context, R.string.roommain_error_sendnull, Toast.LENGTH_SHORT).show();
                }
                mEdtMsg.setText("");
                hideSoft();
                break;
            // 发送布局(底部消息队列):类型菜单键
            case R.id.room_main_bottom_txt_mic:
                // mIndexUserShow selects 0 mic, 1 managers, 2 all. The selected label gets the
                // highlight drawable and white text, and the others get a transparent background
                // and light blue rgb(160, 215, 255) text.
                if (mIndexUserShow != 0) {
                    mIndexUserShow = 0;
                    // The mic tab shows the room's mic order list directly, not one of the sorted
                    // copies. The list then scrolls back to the top.
                    mAdpUser.setmData(AppKernelManager.localUserInfo.getInfoRoom().getMicOrderList());
                    mAdpUser.notifyDataSetChanged();

                    mTxtUserAll.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserManager.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserMic.setBackgroundResource(R.drawable.room_main2_drop_gifttype_selected);
                    mTxtUserAll.setTextColor(Color.rgb(160, 215, 255));
                    mTxtUserManager.setTextColor(Color.rgb(160, 215, 255));
                    mTxtUserMic.setTextColor(Color.WHITE);
                    mLstUser.setSelection(0);
                }
                break;
            case R.id.room_main_bottom_txt_manager:
                if (mIndexUserShow != 1) {
                    mIndexUserShow = 1;
                    mAdpUser.setmData(mArrUserManager);
                    mAdpUser.notifyDataSetChanged();

                    mTxtUserAll.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserManager.setBackgroundResource(R.drawable.room_main2_drop_gifttype_selected);
                    mTxtUserMic.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserAll.setTextColor(Color.rgb(160, 215, 255));
                    mTxtUserManager.setTextColor(Color.WHITE);
                    mTxtUserMic.setTextColor(Color.rgb(160, 215, 255));
                    mLstUser.setSelection(0);
                }
                break;
            case R.id.room_main_bottom_txt_all:
                if (mIndexUserShow != 2) {
                    mIndexUserShow = 2;
                    mAdpUser.setmData(mArrUserAll);
                    mAdpUser.notifyDataSetChanged();

                    mTxtUserAll.setBackgroundResource(R.drawable.room_main2_drop_gifttype_selected);
                    mTxtUserManager.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserMic.setBackgroundColor(Color.TRANSPARENT);
                    mTxtUserAll.setTextColor(Color.WHITE);
                    mTxtUserManager.setTextColor(Color.rgb(160, 215, 255));
                    mTxtUserMic.setTextColor(Color.rgb(160, 215, 255));
                    mLstUser.setSelection(0);
                }
                break;
            case R.id.room_main_bottom_img_usersearch:

                // With pan mode the window slides up instead of resizing when the keyboard opens,
                // so the popup shown at 0,0 keeps its size.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // Marks that the search popup is open. It is cleared when the hide button closes
                // it.
                isUserSearch = true;
                if (mPopSearch != null) {
                    // An alpha of 200 out of 255 leaves the search background about 78% opaque.
                    mPopViewSearch.getBackground().setAlpha(200);// 设置好透明度
                    mPopSearch.showAtLocation(v, Gravity.LEFT | Gravity.TOP, 0, 0);
                }
                mEdtSearch.setFocusable(true);
                mEdtSearch.requestFocus();
                imm.toggleSoftInputFromWindow(mEdtMsg.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                break;
            case R.id.room_main_top_img_videopley:
                // When video alerts are on and the phone is on a mobile network, play and pause
                // are refused.
                if (Constant.isVideoAlert && UtilNet.isMobileNetWrok(_context)) {
                    Toast.makeText(_context, R.string.roommain_msg_novalidvideo,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The && order matters: the index is checked against mVideoCount before the mic
                // list is read, so get() is never called past the end of the list.
                if (mVideoCurrent < mVideoCount&&UtilSina
                        .isUserCanClick(((MicInfo) AppKernelManager.localUserInfo
                                .getInfoRoom()
                                .getMicList()
                                .get(mVideoCurrent))
                                .getmSpeaker().getmUser())){
                    if (videoOpen[mVideoCurrent]) {
                        MobclickAgent.onEvent(_context,
                                "onRoomMenuClick",
                                getString(R.string.roommain_menu_video_close));
                        hidePrg();
                        // Video and audio are closed together, and both flags are cleared below,
                        // so the next tap takes the open branch.
                        closeVideo(mVideoCurrent);
                        closeAudio(mVideoCurrent);
                        videoOpen[mVideoCurrent] = false;
                        audioOpen[mVideoCurrent] = false;
                        // mVideoCurrent is read when this task runs one second later, so the
                        // no-video image goes to whichever slot is current at that moment.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                setImageViewForNoVideo(mVideoCurrent);
                            }
                        }, 1000);
                        mImgVideoPlay
                                .setImageResource(R.drawable.room_main2_img_videoplay);
                    } else {
                        MobclickAgent
                                .onEvent(_context,
                                        "onRoomMenuClick",
                                        getString(R.string.roommain_menu_video_open));
                        showPrg();
                        openVideo(mVideoCurrent);
                        openAudio(mVideoCurrent);
                        videoOpen[mVideoCurrent] = true;
                        audioOpen[mVideoCurrent] = true;

                        mImgVideoPlay
                                .setImageResource(R.drawable.room_main2_img_videostop);
                    }
                }
                break;

            case R.id.room_main_top_img_videofull:
                if (!isValidUser()) {
                    Toast.makeText(_context, R.string.roommain_msg_novaliduser,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mVideoCurrent < mVideoCount) {

                    if (Constant.isVideoAlert
                            && UtilNet.isMobileNetWrok(_context)) {
                        Toast.makeText(_context,
                                R.string.roommain_msg_novalidvideo,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Constant.isVideoAlert
                            && UtilNet.isMobileNetWrok(_context)) {
                    } else {
                        if (videoOpen[mVideoCurrent]) {
                            MobclickAgent.onEvent(_context, "onRoomMenuClick",
                                    getString(R.string.roommain_menu_full));
                            Intent intentFullVideo = new Intent(_context,
                                    RoomVideoFullActivity.class);
                            // The full-screen screen receives the slot index as "id", under
                            // request code 1. It only opens for a slot whose video is on.
                            intentFullVideo.putExtra("id", mVideoCurrent);
                            startActivityForResult(intentFullVideo, 1);
                        }
                    }

                }
                break;
            case R.id.room_main_top_img_share:
                if (Constant.isGuest) {
                    Toast.makeText(_context, R.string.msg_guest,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isValidUser()) {
                    Toast.makeText(_context, R.string.roommain_msg_novaliduser,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mVideoCurrent < mVideoCount) {
                    MobclickAgent.onEvent(_context, "onRoomMenuClick",
                            getString(R.string.roommain_menu_print));
                    shareView();
                }
                break;
            // 排行:富豪值
            case R.id.room_main_drop_gift_img_value:
                MobclickAgent.onEvent(_context, "onRoomMenuClick",
                        getString(R.string.roommain_menu_value));
                Intent intentValue = new Intent(_context,
                        PiazzaValueCenterActivity.class);
                intentValue.putExtra("id", AppKernelManager.localUserInfo
                        .getInfoRoom().getId());
                intentValue.putExtra("activityGroup", 2);
                startActivity(intentValue);
                break;
            case R.id.room_main_drop_gift_btn_send:
                if (!NetUtil.checkAppNetConnectionState(_context)) {
                    Toast.makeText(_context, R.string.msg_net_fail,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mGiftSelected != null) {
                    mPopViewBtnSend.setEnabled(false);
                    int giftId = (int) mGiftSelected.getGift_id();
                    // The map is fetched again on every send, so each tap checks against the
                    // current rules.
                    Map map = UtilSina.ifAllowSend();
                    // Gift ids appear in the map as strings. A listed gift may only go to users
                    // whose profession type is in its array: type 3 is matched as "3". A user with
                    // no profession is refused. A gift that is not listed goes to anyone.
                    if (map.containsKey("" + giftId)) {
                        if (mArrDropChooseUser.get(mIndexChooseUser)
                                .getUserProfession() != null) {
                            if (UtilSina.isHave(
                                    (String[]) map.get("" + giftId),
                                    ""
                                            + (int) mArrDropChooseUser.get(
                                            mIndexChooseUser)
                                            .getUserProfession().getType())) {
                                TaskManager.roomSendGift(
                                        mHandler,
                                        mArrDropChooseUser.get(mIndexChooseUser)
                                                .getM_i64UserID(),
                                        giftId,
                                        mGiftSelected.getGift_name(),
                                        mGiftCount,
                                        mGiftSelected.getGift_price());
                            } else {
                                Toast.makeText(_context, "不能送给此用户", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(_context, "不能送给此用户", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        TaskManager.roomSendGift(
                                mHandler,
                                mArrDropChooseUser.get(mIndexChooseUser)
                                        .getM_i64UserID(),
                                giftId,
                                mGiftSelected.getGift_name(),
                                mGiftCount,
                                mGiftSelected.getGift_price());
                    }

                    // The button is enabled again and the popup closed even when the recipient was
                    // refused.
                    mPopViewBtnSend.setEnabled(true);
                    mPopGift.dismiss();
                    // After a send attempt, the private view opens for the chosen recipient.
                    showPrivateView(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID());
                }
                break;
            case R.id.room_main_bottom_img_usersearch_hide:
                isUserSearch = false;
                if (mPopSearch != null) {
                    mPopSearch.dismiss();
                }
                break;
            // 游戏
            case R.id.room_main_game_egg_img_egg:
                // The egg dialog is closed before the game opens, so it is not showing on return.
                if (mDlgGameEgg != null && mDlgGameEgg.isShowing()) {
                    mDlgGameEgg.dismiss();
                }
                Intent intent = new Intent(RoomMainActivity.this,
                        GameEggActivity.class);
                startActivity(intent);
                break;
            case R.id.room_main_game_egg_img_close:
                if (mDlgGameEgg != null && mDlgGameEgg.isShowing()) {
                    mDlgGameEgg.dismiss();
                }
                break;
            case R.id.room_main_userdata_btn_gift:
                showGiftSend();
                break;
            case R.id.room_main_userdata_btn_talk:
                // Talking opens the private view for the chosen user, brings up the send bar if
                // hidden, then focuses the input and toggles the keyboard.
                showPrivateView(mArrDropChooseUser.get(mIndexChooseUser).getM_i64UserID());

                if (!mLinBottomMsgSend.isShown()) {
                    showMsgSend();
                }

                mEdtMsg.setFocusable(true);
                mEdtMsg.requestFocus();
                imm.toggleSoftInputFromWindow(mEdtMsg.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                break;
            case R.id.room_main_userdata_img_close:
                hideUserData();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClickListener() {
        showMsgSend();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 删除长按选中的私聊记录
        AppKernelManager.localUserInfo.getInfoRoom().getUserPrivateList().remove(mIndexLastRemove);
        mAdpLatest.notifyDataSetChanged();
        updateNoReadCount();
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_main2);
        // Without room info the screen closes before any setup, but onDestroy still runs.
        if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
            Toast.makeText(RoomMainActivity.this,
                    R.string.livingroomlist_error_login_error,
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // 防止进入锁屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            initVars();
            initComponent();
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared room handler is released only when the screen is not being left for a new
        // room.
        if (!isNewRoom)
            TaskManager.roomReleaseHandler();
    }

    @Override
    public void onEndMove() {

        // A finished swipe clears the fling flag.
        isFling = false;
    }

}
