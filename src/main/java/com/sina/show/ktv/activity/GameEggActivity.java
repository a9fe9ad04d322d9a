/*
 * Runs an egg-smashing game screen. Requests from onCreate, button clicks and the auto-smash
 * countdown all go to TaskManager with mHandler; replies land in mHandler's switch, which updates
 * mInfoEgg, mMaxLevle and mArrLevels. notifyView then plays a one-shot frame animation and, after
 * a fixed delay, calls setImage to show the egg, tips, reward and buttons. Auto mode loops: each
 * setImage queues a MSG_COUNTDOWN tick, three ticks show "3", "2", "1", and the fourth calls
 * eggCheck. A result bitmap can be captured from mFrmMain and shared through the Umeng social
 * panel.
 */
package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.sina.show.info.InfoEgg;
import com.sina.show.info.InfoEggPay;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilGif;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilWeixin;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameEggActivity extends BaseActivity implements BaseInterface, View.OnClickListener{
	private static final String TAG = GameEggActivity.class.getSimpleName();

	/**
	 * Passed to setImage to pick the up or down tip text; TYPE_STOP leaves the current tip text as
	 * it is.
	 */
	private static final int TYPE_UP = 1;
	private static final int TYPE_DOWN = 2;
	private static final int TYPE_STOP = 3;

	/**
	 * Codes kept apart from the numeric reply codes that the handler also switches on.
	 */
	private static final int MSG_COUNTDOWN = 11;
	private static final int MSG_CUTPIC = 12;


	/**
	 * Delay in milliseconds between countdown ticks, and between a finished setImage and the next
	 * tick in auto mode.
	 */
	private static final long TIME_COUNTDOWN = 500;
	/**
	 * Labels the countdown walks through by mIndexCountDown; reaching the array length means
	 * "smash now".
	 */
	private static final String[] VAR_COUNTDOWN = {
		"3"
		, "2"
		, "1"
	};

	private Context _context;


	/**
	 * Next VAR_COUNTDOWN slot to show, from 0 to VAR_COUNTDOWN.length; reset to 0 on each smash
	 * and on stop.
	 */
	private int mIndexCountDown;
	private boolean isCanDo;
	/**
	 * True while auto mode runs; checked by setImage to queue the next tick and by the failure
	 * cases to stop the loop.
	 */
	private boolean isAutoDo;

	//最大的level值
	private int mMaxLevle;
	//自动砸蛋等级
	private int mIndexAuto;
	/**
	 * Choices for the auto-level dialog, built when egg info arrives; null until then, so the
	 * dialog refuses to open.
	 */
	private String[] mArrLevels;

	//分享图片
	private Bitmap mBmpCut;

	/**
	 * Reused across shares; created on first use only.
	 */
	private ProgressDialog _dialog;

	/**
	 * Latest egg state from the server; null until the first reply, and many clicks refuse to act
	 * while it is null.
	 */
	private InfoEgg mInfoEgg;

	//组件相关
	private AnimationDrawable mAnimChicken;
	private AnimationDrawable mAnimOver;
	private AnimationDrawable mAnimUp;
	private AnimationDrawable mAnimDown;
	private AnimationDrawable mAnimDo;

	private Animation mAnimHammer;

	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;
	private TextSwitcher mTxtCountDown;
	private TextView mTxtUpgradeValue;
	private TextView mTxtCurrentValue;
	private TextView mTxtReward;
	private Button mBtnDo;
	private Button mBtnAutoDo;
	private Button mBtnStop;
	private Button mBtnHarvest;
	private Button mBtnAutoLevel;
	private Button mBtnTips;
	//蛋的动画
	private ImageView mImgEggAnim;
	//蛋
	private ImageView mImgEgg;
	private ImageView mImgDesc;
	//锤子
	private ImageView mImgHammer;

	//锤子、自动锤子
	private LinearLayout mLinTools;
	private LinearLayout mLinAutoTools;

	private RelativeLayout mRltReward;

	//动画组合块
	private FrameLayout mFrmMain;

	//分享文字
	private String mShareMsg;
	private String mShareMsgWeixin;

	/**
	 * Formats the timestamp appended to the share text.
	 */
	private SimpleDateFormat mDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Created on the main thread during field setup, so every case below runs on the UI thread and
	 * may touch views.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int w = msg.what;
			switch (w) {
			case 400:
				// Initial egg state: store it and build the auto-level choices from 4 to maxegg.
				mInfoEgg = (InfoEgg)msg.obj;
				mMaxLevle = mInfoEgg.getMaxegg();
				// For maxegg 10 the array has 10 + 1 - 4 = 7 slots, filled "4" through "10";
				// maxegg below 3 would give a negative size.
				mArrLevels = new String[mMaxLevle + 1 - 4];
				for (int i = 0; i < mArrLevels.length; i++) {
					mArrLevels[i] = "" + (i + 4);
				}
				mTxtUpgradeValue.setText(mInfoEgg.getPrice() + getString(R.string.gameegg_str_upoint));
				// Shows the fetched egg straight away with no transition animation.
				setImage(mInfoEgg.getEggid(), TYPE_UP);
				break;
			case 401:
				Toast.makeText(_context, R.string.gameegg_msg_getfail, Toast.LENGTH_SHORT).show();
				// Without egg info the screen is unusable, so it closes.
				goBack();
				break;
			case 402:
				//这里需要更新用户
				TaskManager.userGetValue(mHandler);

				// A smash result: the user's points are refreshed, then notifyView animates to the
				// new level.
				clearView();
				mInfoEgg = (InfoEgg)msg.obj;
				notifyView();
				break;
			case 403:
				// Undoes the click lock from the smash button so the user can retry; the same
				// three calls appear in case 406.
				mBtnDo.setClickable(true);
				mBtnAutoDo.setClickable(true);
				mBtnHarvest.setClickable(true);
				// Auto mode must stop here, or a failed smash would leave the countdown waiting
				// for a setImage that never comes.
				if (isAutoDo) {
					stopCountDown();
				}
				clearView();

				Toast.makeText(_context, R.string.gameegg_msg_checkfail, Toast.LENGTH_SHORT).show();
				break;
			case 404:
				InfoEggPay pay = (InfoEggPay)msg.obj;
				// Shows the harvest dialog with the egg id and amount from the payment reply.
				showHarvest(pay.getEggid(), pay.getPaynum());
				break;
			case 405:
				// After a failed payment, reload so the screen matches the server state.
				loadData();
				Toast.makeText(_context, R.string.gameegg_msg_payfail, Toast.LENGTH_SHORT).show();
				break;
			case 113:
				// Reads the point total from the shared local user info, which the value request
				// refreshes.
				mTxtCurrentValue.setText(AppKernelManager.localUserInfo.getValuesum() + getString(R.string.gameegg_str_upoint));
				break;
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			case 406://余额不足
				mBtnDo.setClickable(true);
				mBtnAutoDo.setClickable(true);
				mBtnHarvest.setClickable(true);
				if (isAutoDo) {
					stopCountDown();
				}
				clearView();

				// Cancel is bound to the positive slot and the top-up action to the negative slot,
				// so the two buttons' on-screen order follows that binding.
				new AlertDialog.Builder(_context)
				.setTitle(R.string.roomgiftsend_msg_noenoughvalue)
				.setPositiveButton(R.string.roomgiftsend_btn_cancle,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setNegativeButton(R.string.roomgiftsend_btn_ok,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// Opens the points page for the user's current room; the extras are read
						// by that activity.
						intent = new Intent(_context, PiazzaValueCenterActivity.class);
						intent.putExtra("id", AppKernelManager.localUserInfo.getInfoRoom().getId());
						intent.putExtra("activityGroup", 2);
						startActivity(intent);
					}
				}).show();

				break;
			case MSG_COUNTDOWN://自动砸蛋倒计时
				// Keeps ticking only while auto mode is on and the egg is below the target level
				// mIndexAuto; otherwise stopCountDown ends the loop and restores the manual tools.
				if (isAutoDo && mInfoEgg != null && mInfoEgg.getEggid() < mIndexAuto) {
					// After "3", "2", "1" have shown, the fourth tick lands here: reset the index,
					// hide the label and smash. No new tick is queued; the next one comes from
					// setImage once the result has animated.
					if (mIndexCountDown >= VAR_COUNTDOWN.length) {//砸蛋
						mIndexCountDown = 0;
						// Preloads "3" into the hidden switcher so the next round starts from a
						// clean label.
						mTxtCountDown.setText(VAR_COUNTDOWN[mIndexCountDown]);
						mTxtCountDown.setVisibility(View.GONE);
						TaskManager.eggCheck(mHandler);
					}
					else {
						mTxtCountDown.setVisibility(View.VISIBLE);
						// Example: index 0 shows "3" and moves to 1; ticks at 0, 500 and 1000 ms
						// show "3", "2", "1", and the tick at 1500 ms smashes.
						notifyCountDown();
						mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, TIME_COUNTDOWN);
					}
				}
				else {
					stopCountDown();
				}
				break;
			case MSG_CUTPIC://截图
				// Dismisses the "capturing" dialog that shareView opened, then opens the share
				// panel.
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				showShareView();
				break;
			}

		}
	};

	/**
	 * Recycles each frame bitmap that is still live and drops the reference, so frames are safe to
	 * pass in twice.
	 */
	private void clearFrame(UtilGif.GifFrame[] frames) {
		if (frames != null) {
			for (UtilGif.GifFrame f : frames) {
				if (f.image != null && !f.image.isRecycled()) {
					f.image.recycle();
					f.image = null;
				}
			}
		}
	}

	/**
	 * Only drops the smash flag; the views keep whatever they show.
	 */
	private void clearView() {
		isCanDo = false;
	}

	//截取动画区域并缩放为分享小图
	private Bitmap cutPicture2() {
		// Reads the view's drawing cache, so mFrmMain must already be laid out; the copy is taken
		// before the cache is turned off, which may free it.
		mFrmMain.setDrawingCacheEnabled(true);
		mFrmMain.buildDrawingCache();
		Bitmap bmp = Bitmap.createBitmap(mFrmMain.getDrawingCache());
		mFrmMain.setDrawingCacheEnabled(false);
		// Share thumbnail is a fixed 80x80 pixels whatever the view's aspect ratio.
		return Bitmap.createScaledBitmap(bmp, 80, 80, false);
	}

	/**
	 * Shows the label at the current index, then advances; the caller must keep mIndexCountDown
	 * below VAR_COUNTDOWN.length.
	 */
	private void notifyCountDown() {
		mTxtCountDown.setText(VAR_COUNTDOWN[mIndexCountDown]);

		mIndexCountDown++;
	}

	/**
	 * Picks one of four one-shot animations from stat and egg id, then hands off to setImage after
	 * a delay matched to that animation.
	 */
	private void notifyView() {
		mTxtUpgradeValue.setText(mInfoEgg.getPrice() + getString(R.string.gameegg_str_upoint));

		// Stat 0 means the level went down or the egg broke; any other stat is treated as a rise.
		if (mInfoEgg.getStat() == 0) {
			//如果是碎
			if (mInfoEgg.getEggid() == 0) {
				mImgEggAnim.setVisibility(View.VISIBLE);
				mImgEggAnim.setImageResource(R.anim.game_egg_over);
				mImgEgg.setImageBitmap(null);
				mAnimOver = null;
				// The cast only works because the anim resource set just above is a
				// frame-animation list; a plain image resource would throw here.
				mAnimOver = (AnimationDrawable)mImgEggAnim.getDrawable();
				mAnimOver.setOneShot(true);

				//开始播放
				mAnimOver.start();

				// The runnable reads mInfoEgg when it runs, not when it is posted, so a newer
				// reply within 1200 ms decides what is shown.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mImgEggAnim.setVisibility(View.INVISIBLE);
						mAnimOver.stop();
						//显示出来
						setImage(mInfoEgg.getEggid(), TYPE_UP);
					}
				}, 1200);
			}
			else {
				// Drop to a nonzero level: down animation, then TYPE_DOWN so setImage shows the
				// "down" tip.
				mImgEggAnim.setVisibility(View.VISIBLE);
				mImgEggAnim.setImageResource(R.anim.game_egg_down);
				mImgEgg.setImageBitmap(null);
				//开始动画
				mAnimDown = null;
				mAnimDown = (AnimationDrawable)mImgEggAnim.getDrawable();
				mAnimDown.setOneShot(true);

				//开始播放
				mAnimDown.start();

				// 2200 ms covers the down animation before the static egg replaces it.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mImgEggAnim.setVisibility(View.INVISIBLE);
						mAnimDown.stop();
						//显示出来
						setImage(mInfoEgg.getEggid(), TYPE_DOWN);
					}
				}, 2200);
			}
		}
		else {
			//如果到第10级
			if (mInfoEgg.getEggid() == 10) {
				// Level 10 on a rise plays its own animation, 1400 ms long.
				mImgEggAnim.setVisibility(View.VISIBLE);
				mImgEggAnim.setImageResource(R.anim.game_egg_chicken);
				mImgEgg.setImageBitmap(null);
				//开始播放
				mAnimChicken = null;
				mAnimChicken = (AnimationDrawable)mImgEggAnim.getDrawable();
				mAnimChicken.setOneShot(true);

				mAnimChicken.start();

				mHandler.postDelayed(new Runnable() {
					public void run() {
						mImgEggAnim.setVisibility(View.INVISIBLE);
						mAnimChicken.stop();
						//显示出来
						setImage(mInfoEgg.getEggid(), TYPE_UP);
					}
				}, 1400);
			}
			else {
				// Unlike the other three branches, mImgEgg is not cleared here, so the old egg
				// stays under the rise animation.
				mImgEggAnim.setVisibility(View.VISIBLE);
				mImgEggAnim.setImageResource(R.anim.game_egg_up);
				//开始动画
				mAnimUp = null;
				mAnimUp = (AnimationDrawable)mImgEggAnim.getDrawable();
				mAnimUp.setOneShot(true);

				//开始播放
				mAnimUp.start();

				mHandler.postDelayed(new Runnable() {
					public void run() {
						// Clears the animation view's image before hiding it.
						mImgEggAnim.setImageBitmap(null);
						mImgEggAnim.setVisibility(View.INVISIBLE);
						mAnimUp.stop();
						//显示出来
						setImage(mInfoEgg.getEggid(), TYPE_UP);
					}
				}, 2200);
			}
		}

	}

	/**
	 * Maps levels 1 to 10 to their display names; any other id, including 0, gives an empty
	 * string.
	 */
	private String parseEggStr(int eggId) {
		String tips = "";
		switch (eggId) {
		case 1:
			tips = getString(R.string.gameegg_str_level_1);
			break;
		case 2:
			tips = getString(R.string.gameegg_str_level_2);
			break;
		case 3:
			tips = getString(R.string.gameegg_str_level_3);
			break;
		case 4:
			tips = getString(R.string.gameegg_str_level_4);
			break;
		case 5:
			tips = getString(R.string.gameegg_str_level_5);
			break;
		case 6:
			tips = getString(R.string.gameegg_str_level_6);
			break;
		case 7:
			tips = getString(R.string.gameegg_str_level_7);
			break;
		case 8:
			tips = getString(R.string.gameegg_str_level_8);
			break;
		case 9:
			tips = getString(R.string.gameegg_str_level_9);
			break;
		case 10:
			tips = getString(R.string.gameegg_str_level_10);
			break;
		}

		return tips;
	}

	/**
	 * Final state for a level: re-enables the action buttons, picks their look, sets the egg
	 * image, tip and reward, and in auto mode queues the next countdown tick.
	 */
	private void setImage(int eggId, int type) {
		// Unlocks the buttons that the smash click disabled.
		mBtnDo.setClickable(true);
		mBtnAutoDo.setClickable(true);
		mBtnHarvest.setClickable(true);

		//初始化为普通按钮
		if (!isAutoDo) {
			//全部显示
			mBtnDo.setBackgroundResource(R.drawable.game_egg_goon_click_xml);
			// In auto mode these button looks and visibilities are left alone.
			mBtnHarvest.setBackgroundResource(R.drawable.game_egg_harvest_click_xml);

			mBtnHarvest.setVisibility(View.VISIBLE);
			mBtnDo.setVisibility(View.VISIBLE);
			mBtnAutoDo.setVisibility(View.VISIBLE);
		}
		//显示钱
		mRltReward.setVisibility(View.VISIBLE);
		// Reward text uses paycash from mInfoEgg, not the eggId argument.
		mTxtReward.setText(getString(R.string.gameegg_str_price) + mInfoEgg.getPaycash() + getString(R.string.gameegg_str_bi));
		//显示提示
		mBtnTips.setVisibility(View.VISIBLE);

		// eggId 0 hides the reward and tips and shows the start-button look; ids outside 0 to 10
		// change only what was set above.
		switch (eggId) {
		case 0:
			if (!isAutoDo) {
				mBtnDo.setBackgroundResource(R.drawable.game_egg_do_click_xml);
				//换背景
				mImgEgg.setBackgroundColor(0);

				mBtnHarvest.setVisibility(View.GONE);
			}
			mImgEgg.setImageResource(R.drawable.egg_0);
			mBtnTips.setVisibility(View.INVISIBLE);
			mRltReward.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mImgEgg.setImageResource(R.drawable.egg_1);
			// TYPE_STOP keeps whatever tip is already shown, so stopping auto mode does not
			// rewrite it.
			if (type != TYPE_STOP) {
				mBtnTips.setText(type == TYPE_UP ? getString(R.string.gameegg_str_level_up_1) : getString(R.string.gameegg_str_level_down_1));
			}

			break;
		case 2:
			mImgEgg.setImageResource(R.drawable.egg_2);
			if (type != TYPE_STOP) {
				mBtnTips.setText((type == TYPE_UP ? getString(R.string.gameegg_str_level_up_2) : getString(R.string.gameegg_str_level_down_2)));
			}
			break;
		case 3:
			mImgEgg.setImageResource(R.drawable.egg_3);
			if (type != TYPE_STOP) {
				mBtnTips.setText(type == TYPE_UP ? getString(R.string.gameegg_str_level_up_3) : getString(R.string.gameegg_str_level_down_3));
			}
			break;
		case 4:
			mImgEgg.setImageResource(R.drawable.egg_4);
			if (type != TYPE_STOP) {
				mBtnTips.setText((type == TYPE_UP ? getString(R.string.gameegg_str_level_up_4) : getString(R.string.gameegg_str_level_down_4)));
			}
			break;
		case 5:
			mImgEgg.setImageResource(R.drawable.egg_5);
			if (type != TYPE_STOP) {
				mBtnTips.setText((type == TYPE_UP ? getString(R.string.gameegg_str_level_up_5) : getString(R.string.gameegg_str_level_down_5)));
			}
			break;
		case 6:
			mImgEgg.setImageResource(R.drawable.egg_6);
			if (type != TYPE_STOP) {
				mBtnTips.setText((type == TYPE_UP ? getString(R.string.gameegg_str_level_up_6) : getString(R.string.gameegg_str_level_down_6)));
			}
			break;
		case 7:
			mImgEgg.setImageResource(R.drawable.egg_7);
			if (type != TYPE_STOP) {
				mBtnTips.setText((type == TYPE_UP ? getString(R.string.gameegg_str_level_up_7) : getString(R.string.gameegg_str_level_down_7)));
			}
			break;
		case 8:
			mImgEgg.setImageResource(R.drawable.egg_8);
			if (type != TYPE_STOP) {
				mBtnTips.setText((type == TYPE_UP ? getString(R.string.gameegg_str_level_up_8) : getString(R.string.gameegg_str_level_down_8)));
			}
			break;
		case 9:
			mImgEgg.setImageResource(R.drawable.egg_9);
			if (type != TYPE_STOP) {
				mBtnTips.setText((type == TYPE_UP ? getString(R.string.gameegg_str_level_up_9) : getString(R.string.gameegg_str_level_down_9)));
			}
			break;
		case 10:
			mImgEgg.setImageResource(R.drawable.egg_10);
			// Level 10 always shows the rise tip, whatever the type.
			mBtnTips.setText(R.string.gameegg_str_level_up_10);
			break;
		}

		//到顶级
		if (eggId == mMaxLevle) {
			// At the top level only harvest is offered: smash and auto buttons are hidden and the
			// harvest button changes look.
			mBtnHarvest.setBackgroundResource(R.drawable.game_egg_harvest_all_click_xml);

			mBtnDo.setVisibility(View.GONE);
			mBtnAutoDo.setVisibility(View.GONE);
		}

		//如果有倒计时
		if (isAutoDo) {
			// This is what keeps auto mode looping: each finished result schedules the next
			// countdown tick.
			mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, TIME_COUNTDOWN);
		}
	}

	/**
	 * Builds both share texts, captures the result bitmap, then queues MSG_CUTPIC so the share
	 * panel opens on a later handler turn after the capture dialog is shown.
	 */
	private void shareView() {
		//显示自己的分享图片

		mShareMsg = UtilManager.getInstance()._utilPhone.
		translate(
				"我正在" 
				+ AppKernelManager.localUserInfo.getInfoRoom().getName() 
				+ "("+AppKernelManager.localUserInfo.getInfoRoom().getId()+")"+"房间玩"
				+ "#"
				+ "凿金蛋游戏"
				+ "#"
				+", 已经凿到"
				+ parseEggStr(mInfoEgg.getEggid()) + " , "
				+ "获得 " + mInfoEgg.getPaycash()
				+"U点奖励, 大家一起来玩吧"
				+ "地址：" + "http://download.example/mobile/install/app.apk"
				+ " ["
				+ mDataFormat.format(new Date()) 
				+"]");
		// Shorter text used only by the two custom platforms added in showShareView.
		mShareMsgWeixin = UtilManager.getInstance()._utilPhone.
		translate(
				"我在玩"
				+"#"
				+ "凿金蛋游戏"
				+ "#"
				+", 已经凿到"
				+ mInfoEgg.getEggid()+"级  "
				+"，获得  " + ( mInfoEgg.getPaycash()) + "U点奖励"
				);
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setMessage(getString(R.string.dialog_cutpic));
		_dialog.show();

		// Frees the previous capture before taking a new one; mBmpCut holds one bitmap at a time.
		if (mBmpCut != null && !mBmpCut.isRecycled()) {
			mBmpCut.recycle();
		}
		mBmpCut = cutPicture2();
		//回主线程
		mHandler.sendEmptyMessage(MSG_CUTPIC);
	}

	/**
	 * Congratulates the user on a harvest; every button path ends in loadData to reload the egg.
	 */
	private void showHarvest(int eggId, int paynum) {
		// A share button is offered only from level 4 up; lower levels get only the confirm
		// button.
		if (eggId >= 4) {//大于4级
			String harvest = UtilManager.getInstance()._utilPhone.translate(
					"恭喜您将鸡蛋凿到"
					+ parseEggStr(eggId) + ", "
					+ "获得"
					+ "  " + paynum + "U点奖励");

			new AlertDialog.Builder(_context)
			.setTitle(harvest)
			.setPositiveButton(R.string.gameegg_btn_yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadData();
				}
			})
			.setNegativeButton(R.string.gameegg_btn_yesandshare, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Share first so the capture sees the current egg before loadData replaces it.
					shareView();
					loadData();
				}
			})
			.show();
		}
		else {
			String harvest = UtilManager.getInstance()._utilPhone.translate(
					"恭喜您将鸡蛋凿到"
					+ parseEggStr(eggId) + ", "
					+ "获得"
					+ "  " + paynum + "U点奖励");

			new AlertDialog.Builder(_context)
			.setTitle(harvest)
			.setPositiveButton(R.string.gameegg_btn_yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadData();
				}
			})
			.show();
		}
	}

	/**
	 * Opens the Umeng share panel with the text and captured image from shareView, plus two custom
	 * entries that send through UtilWeixin.
	 */
	private void showShareView() {
		//分享 
		UMSocialService mController = UMServiceFactory.getUMSocialService("sinashow", RequestType.SOCIAL);                        
		mController.setShareContent(mShareMsg);

		// Relies on shareView having set mBmpCut just before MSG_CUTPIC arrived.
		mController.setShareMedia(new UMImage(_context,mBmpCut));
		SocializeConfig config = new SocializeConfig(); 
		config.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN, SHARE_MEDIA.QZONE); 
		
		// SMS, mail and location are turned off, so only the listed platforms and the two custom
		// entries remain.
		config.setShareSms(false); 
		config.setShareMail(false); 
		config.setDefaultShareLocation(false);
		
		//自定义平台添加微信
		CustomPlatform platform = new CustomPlatform(getString(R.string.roommain_str_weixin), R.drawable.weixin_icon);     
		// Sends the image bytes the panel hands over, with mShareMsgWeixin rather than mShareMsg.
		platform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
			@Override
			public void onClick(CustomPlatform customPlatform, String url, UMediaObject umediaObject) {
				UtilWeixin.sendImg(_context, umediaObject.toByte(), mShareMsgWeixin);
			}
		};
		
		CustomPlatform platformFriend = new CustomPlatform(getString(R.string.roommain_str_weixinfriend), R.drawable.wxcircel);     
		platformFriend.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
			@Override
			public void onClick(CustomPlatform customPlatform, String url, UMediaObject umediaObject) {
				UtilWeixin.sendImgToFriend(_context, mShareMsgWeixin, umediaObject.toByte());
			}
		};
		
		config.addCustomPlatform(platform);
		config.addCustomPlatform(platformFriend);
		mController.setConfig(config);
		mController.openShare(_context,false);
	}

	/**
	 * Switches to auto mode and swaps in the auto toolbar; the first tick is sent at once, so "3"
	 * shows with no wait.
	 */
	private void startCountDown() {
		isAutoDo = true;
		//隐藏
		mImgHammer.setVisibility(View.GONE);
		mLinTools.setVisibility(View.GONE);
		mLinAutoTools.setVisibility(View.VISIBLE);

		//开始倒计时
		mHandler.sendEmptyMessage(MSG_COUNTDOWN);
	}

	/**
	 * isAutoDo must be cleared before setImage runs below; otherwise setImage would queue another
	 * countdown tick and restart the loop. Any tick still queued is removed here.
	 */
	private void stopCountDown() {
		isAutoDo = false;
		mHandler.removeMessages(MSG_COUNTDOWN);

		mImgHammer.setVisibility(View.VISIBLE);
		mTxtCountDown.setVisibility(View.GONE);
		mIndexCountDown = 0;

		if (mInfoEgg != null) {
			setImage(mInfoEgg.getEggid(), TYPE_STOP);
		}

		mLinAutoTools.setVisibility(View.GONE);
		mLinTools.setVisibility(View.VISIBLE);
	}

	@Override
	public void clear() {
		stopCountDown();
	}

	@Override
	public void goBack() {
		// Clearing first removes queued ticks so none runs after finish.
		clear();
		finish();
	}

	/**
	 * Binds the views, wires the click listeners and sizes the egg views; _context must already be
	 * set because the switcher factory uses it.
	 */
	@Override
	public void initComponent() {

		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft =  (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.gameegg_title);

		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		//组合块
		mFrmMain = (FrameLayout) findViewById(R.id.game_egg_frm_main);
		mLinTools = (LinearLayout) findViewById(R.id.game_egg_lin_btntools);
		mLinAutoTools = (LinearLayout) findViewById(R.id.game_egg_lin_autotools);
		mRltReward = (RelativeLayout) findViewById(R.id.game_egg_rlt_reward);
		mImgDesc = (ImageView) findViewById(R.id.game_egg_btn_desc);

		mTxtUpgradeValue = (TextView) findViewById(R.id.game_egg_txt_upgradevalue);
		mTxtCurrentValue = (TextView) findViewById(R.id.game_egg_txt_currentvalue);
		mTxtReward  = (TextView) findViewById(R.id.game_egg_txt_reward);
		mBtnDo = (Button) findViewById(R.id.game_egg_btn_do);
		mBtnAutoDo = (Button) findViewById(R.id.game_egg_btn_autodo);
		mBtnStop = (Button) findViewById(R.id.game_egg_btn_stop);
		mBtnHarvest = (Button) findViewById(R.id.game_egg_btn_harvest);
		mBtnAutoLevel = (Button) findViewById(R.id.game_egg_btn_autolevel);
		mBtnTips = (Button) findViewById(R.id.game_egg_btn_tips);
		mImgEgg = (ImageView) findViewById(R.id.game_egg_img_egg);
		mImgEggAnim = (ImageView) findViewById(R.id.game_egg_img_egg_anim);
		mImgHammer = (ImageView) findViewById(R.id.game_egg_img_hammer);
		mImgHammer.setImageResource(R.drawable.game_egg_do01);
		mImgDesc = (ImageView) findViewById(R.id.game_egg_btn_desc);

		//开始砸蛋
		mBtnDo.setOnClickListener(this);
		//开启自动
		mBtnAutoDo.setOnClickListener(this);
		//关闭自动
		mBtnStop.setOnClickListener(this);
		//收货
		mBtnHarvest.setOnClickListener(this);
		mBtnAutoLevel.setOnClickListener(this);
		//蛋
		mImgEgg.setOnClickListener(this);
		//说明
		mImgDesc.setOnClickListener(this);


		// The factory builds the switcher's text views: red, centered, sized in pixels because
		// getDimension returns pixels.
		mTxtCountDown = (TextSwitcher) findViewById(R.id.game_egg_txt_countdown);
		mTxtCountDown.setFactory(new ViewSwitcher.ViewFactory() {

			public View makeView() {
				TextView t = new TextView(_context);
				t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_24));
				t.setTextColor(0xFFFF0000);
				t.setGravity(Gravity.CENTER);

				return t;
			}
		});

		mTxtCountDown.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.game_egg_txt_in));

		//设置初始蛋
		mImgEgg.setImageResource(R.drawable.egg_0);
		//动画层的大小
		int w = (int) (UtilManager.getInstance()._utilPhone.getScreenWidth() * 1.0f * 5f / 3f);
		int h = UtilManager.getInstance()._utilPhone.getScreenHeight() / 2;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImgEgg.getLayoutParams();
		lp.width = w;
		lp.height = h;
		mImgEgg.setLayoutParams(lp);

		// The animation view gets the same size as the egg view so the animations line up over the
		// egg.
		lp = (RelativeLayout.LayoutParams) mImgEggAnim.getLayoutParams();
		lp.width = w;
		lp.height = h;
		mImgEggAnim.setLayoutParams(lp);
	}

	/**
	 * Sets defaults used before the first reply: auto target 5 and top level 10; the 400 reply
	 * replaces mMaxLevle.
	 */
	@Override
	public void initVars() {
		_context = this;
		isCanDo = false;
		isAutoDo = false;
		mIndexCountDown = 0;
		//自动砸到5级
		mIndexAuto = 5;
		//最大10
		mMaxLevle = 10;

		//得到跳转参数
		if (this.getIntent().getExtras() != null) {
		}

		//做好动画
		mAnimHammer = AnimationUtils.loadAnimation(this, R.anim.game_egg_hammer);
	}

	/**
	 * Requests egg state and point total; called at start, after a failed payment and after every
	 * harvest dialog.
	 */
	@Override
	public void loadData() {
		TaskManager.eggGet(mHandler);

		//更新用户点数
		TaskManager.userGetValue(mHandler);
	}

	/**
	 * All clicks come here; several actions refuse to run until mInfoEgg or mArrLevels is loaded.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.game_egg_btn_do://开始砸蛋
			if (mInfoEgg == null) {
				Toast.makeText(_context, R.string.gameegg_str_gameinit, Toast.LENGTH_SHORT).show();
				return;
			}
			// The flag is set just above, so the hammer branch below always runs.
			isCanDo = true;
			mImgHammer.setVisibility(View.VISIBLE);

			// Locks the three action buttons until a reply re-enables them, through setImage, case
			// 403 or case 406, so one click sends one check.
			mBtnDo.setClickable(false);
			mBtnAutoDo.setClickable(false);
			mBtnHarvest.setClickable(false);

			if (isCanDo) {
				mImgHammer.startAnimation(mAnimHammer);
				// The 200 ms delay lets the hammer swing start before the request goes out.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						TaskManager.eggCheck(mHandler);
					}
				}, 200);
			}
			break;
		case R.id.game_egg_btn_harvest:
			// The payment reply goes to cases 404 or 405.
			TaskManager.eggPay(mHandler);
			break;
		case R.id.game_egg_btn_autodo:
			if (mInfoEgg == null) {
				Toast.makeText(_context, R.string.gameegg_str_gameinit, Toast.LENGTH_SHORT).show();
				return;
			}
			// Auto mode only runs below the target; an egg already at or above mIndexAuto is
			// refused with a toast.
			if (mInfoEgg != null && mInfoEgg.getEggid() >= mIndexAuto) {
				Toast.makeText(_context, R.string.gameegg_msg_autolevel_toolow, Toast.LENGTH_SHORT).show();
				return;
			}
			startCountDown();
			break;
		case R.id.game_egg_btn_stop:
			stopCountDown();
			break;
		case R.id.game_egg_btn_autolevel:
			if (mArrLevels == null) {
				Toast.makeText(_context, R.string.gameegg_msg_init, Toast.LENGTH_SHORT).show();
				return;
			}

			new AlertDialog.Builder(_context)
			.setTitle(R.string.gameegg_str_level)
			.setItems(mArrLevels, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Index into the same array the dialog listed, so which is always in range.
					String str = mArrLevels[which];

					try {
						mIndexAuto = Integer.parseInt(str);
						mBtnAutoLevel.setText(str);
					} catch (Exception e) {
						e.printStackTrace();
						// On a parse failure the target falls back to the default level 5.
						mIndexAuto = 5;
						mBtnAutoLevel.setText("5");
					}
				}
			}).show();
			break;
		case R.id.game_egg_btn_desc:
			startActivity(new Intent(_context, GameEggWebActivity.class));
			break;
		}

	}

	/**
	 * initVars, initComponent and loadData run in that order, because the listeners need _context
	 * and mAnimHammer, and replies write into views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_egg);

		this.initVars();
		this.initComponent();
		this.loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down and routed through goBack so the countdown stops before the
		// activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
