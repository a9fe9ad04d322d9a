/*
 * Shows the stage ranking as a pull-to-refresh list. It fetches the ranking through TaskManager,
 * which replies to mHandler, and splits the reply into five rank groups in mInfoMap. The map
 * object is the one handed to AdpStageMainRanking, so it is refilled in place and the adapter is
 * notified. onCreate must run initVars, initComponent and loadData in that order, because each
 * step uses fields the one before sets. A first-run guide image covers the screen until it is
 * tapped.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoStageMain;
import com.sina.show.info.InfoStageMainItem;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpStageMainRanking;
import com.sina.show.ktv.activity.custom.MyPullListView;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.util.Constant;
import com.sina.show.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StageMainActivity extends BaseActivity implements BaseInterface,MyPullListView.IXListViewListener,View.OnClickListener{
	
	private static final String TAG = StageMainActivity.class.getSimpleName();
	
	private Context _context;
	
	/**顶部标题*/
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	
	private ImageView mIvTakePosition;
	
	/**引导图*/
	private ImageView guideImageView;
	
	/**期数*/
	private TextView mTvIssuesNum;
	
	private RelativeLayout mRlMain;
	
	/**排行榜*/
	private MyPullListView mPullListView;
	private AdpStageMainRanking _aAdpStageMainRanking;
	private ProgressDialog _dialog;
	
	/**
	 * Issue number from the last loaded ranking; it fills the stage_rangking_issues_of format
	 * string in mTvIssuesNum.
	 */
	private String period;//期数
	
	/**
	 * Read once in initVars; true makes initComponent add the tap-to-dismiss guide image.
	 */
	private boolean isFirst;
	private SharedPreferencesUtil mUtilShare;
	
	
	private static final int ERROR = 0,MEMBER = 1, LOAD=0, LOADED=2, DIALOG=3,FULL = 4, SUCC = 5;
	
	private static int refreshCnt = 0;
	/**
	 * Reset to 0 by loadData and onRefresh; onLoadMore shows its end-of-list toast only when this
	 * equals 4.
	 */
	private int curPage = 0;
	
	/**
	 * Rank groups by list index: 0–2, 3–14, 15–38, 39–58 and 59 onward.
	 */
	ArrayList<InfoStageMainItem> firstThreeList,firstFifteenList,firstFortyList,firstSixtyList,firstBundredList;
	public int count;
	
	/**
	 * Keys 0 to 4 map to the rank groups in order. This instance is passed to the adapter, so it
	 * must be cleared and refilled, never replaced.
	 */
	Map<Integer,List<InfoStageMainItem>> mInfoMap = new HashMap<Integer,List<InfoStageMainItem>>();
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Every reply ends the request, so the progress dialog from onRefresh is dismissed
			// before any case is handled.
			if(_dialog != null && _dialog.isShowing()){
				_dialog.dismiss();
			}
			
			switch(msg.what){
			case NODATA_STAGE_RANKING://无数据
				Toast.makeText(_context, "没有数据", Toast.LENGTH_SHORT).show();
				onLoad();
			break;
			case FAILED_STAGE_RANKING://失败
				Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
				onLoad();
			break;
			case LOAD_STAGE_RANKING:
				InfoStageMain aInfoStageMain = (InfoStageMain) msg.obj;
				
				period = aInfoStageMain.getPeriod();
				String fmt = getResources().getString(R.string.stage_rangking_issues_of);
				mTvIssuesNum.setText(String.format(fmt, period));
				
				ArrayList<InfoStageMainItem>infoList = aInfoStageMain.getStageMainItemList();
				
				// The map is empty only before the first successful load; after that the old
				// groups are emptied so a refresh does not append duplicates.
				if(mInfoMap.size() > 0){
					firstThreeList.clear();
					firstFifteenList.clear();
					firstFortyList.clear();
					firstSixtyList.clear();
					firstBundredList.clear();
					
					mInfoMap.clear();
					count = 0;
				}
				
				count = infoList.size();
				
				// Each branch fills the groups its count can reach. For 45 items the next branch
				// applies: 0–2 give 3, 3–14 give 12, 15–38 give 24, 39–44 give 6, and the last
				// group stays empty.
				if(count >= 59){//100
					for(int i = 59;i < count;i++){
						firstBundredList.add(infoList.get(i));
					}
					for(int i = 39;i < 59;i++){
						firstSixtyList.add(infoList.get(i));
					}
					for(int i = 15;i < 39;i++){
						firstFortyList.add(infoList.get(i));
					}
					for(int i = 0;i < 15;i++){
						if(i > 2){
							firstFifteenList.add(infoList.get(i));
						}
						else{
							firstThreeList.add(infoList.get(i));
						}
					}
				}
				
				if(count >= 39 && count < 59){//60
					for(int i = 39;i < count;i++){
						firstSixtyList.add(infoList.get(i));
					}
					for(int i = 15;i < 39;i++){
						firstFortyList.add(infoList.get(i));
					}
					for(int i = 0;i < 15;i++){
						if(i > 2){
							firstFifteenList.add(infoList.get(i));
						}
						else{
							firstThreeList.add(infoList.get(i));
						}
					}
				}
				
				if(count >= 15 && count < 39){//40
					for(int i = 15;i < count;i++){
						firstFortyList.add(infoList.get(i));
					}
					for(int i = 0;i < 15;i++){
						if(i > 2){
							firstFifteenList.add(infoList.get(i));
						}
						else{
							firstThreeList.add(infoList.get(i));
						}
					}
				}
				
				// With fewer than 15 items only the first two groups fill; with 0 items all groups
				// stay empty.
				if(count < 15){
					for(int i = 0;i < count;i++){
						if(i > 2){
							firstFifteenList.add(infoList.get(i));
						}
						else{
							firstThreeList.add(infoList.get(i));
						}
					}
				}
				
				// Puts all five groups into the map, each under its fixed key, even when a group
				// is empty.
				if(firstThreeList != null){
					mInfoMap.put(0, firstThreeList);
				}
				if(firstFifteenList != null){
					mInfoMap.put(1, firstFifteenList);
				}
				if(firstFortyList != null){
					mInfoMap.put(2, firstFortyList);
				}
				if(firstSixtyList != null){
					mInfoMap.put(3, firstSixtyList);
				}
				if(firstBundredList != null){
					mInfoMap.put(4, firstBundredList);
				}
				
				// The adapter is refreshed through a second message, handled after this one
				// returns and the map is complete.
				mHandler.sendEmptyMessage(2);
				break;
			case 2:
				
				_aAdpStageMainRanking.notifyDataSetChanged();
				// Hides the pull header and footer spinners once the list shows the new data.
				onLoad();
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_ranking_main);
		
		// initComponent reads isFirst, mUtilShare and mInfoMap set here, and loadData needs the
		// list and adapter created there.
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		firstThreeList = new ArrayList<InfoStageMainItem>();
		firstFifteenList = new ArrayList<InfoStageMainItem>();
		firstFortyList = new ArrayList<InfoStageMainItem>();
		firstSixtyList = new ArrayList<InfoStageMainItem>();
		firstBundredList = new ArrayList<InfoStageMainItem>();
		
		mUtilShare = new SharedPreferencesUtil(this);
		isFirst = mUtilShare.isFirstStageMain();
	}

	@Override
	public void initComponent() {
			mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
			mImgLeft.setVisibility(View.INVISIBLE);
			mImgLeft.setOnClickListener(this);
			
			mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
			mBtnRight.setVisibility(View.INVISIBLE);
			
			mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
			mTxtTitleBig.setText(R.string.roommain_more_stage_ranking);
			
			mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
			
			mRlMain = (RelativeLayout) findViewById(R.id.rl_stage_main);
			// The guide is added last to the RelativeLayout and fills it, so it lies above the
			// existing views until hidden.
			if(isFirst){
				guideImageView = new ImageView(_context);
				RelativeLayout.LayoutParams aLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				guideImageView.setLayoutParams(aLayoutParams);
				guideImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				guideImageView.setImageResource(R.drawable.stage_ranking_main_guide_img);
				mRlMain.addView(guideImageView);
				
				guideImageView.setVisibility(View.VISIBLE);
				guideImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Storing the flag keeps the guide from showing on later launches; hiding
						// it uncovers the list.
						mUtilShare.setFirstStageMain();
						guideImageView.setVisibility(View.GONE);
					}
				});
			}
			
			mPullListView = (MyPullListView) findViewById(R.id.plv_stage_ranking_main);
			_aAdpStageMainRanking = new AdpStageMainRanking(_context,mInfoMap);
			mPullListView.setAdapter(_aAdpStageMainRanking);
			// Only pull-down refresh is offered; the load-more footer is switched off.
			mPullListView.setPullLoadEnable(false);
			mPullListView.setXListViewListener(this);
			
			mIvTakePosition = (ImageView) findViewById(R.id.iv_stage_ranking_take_position);
			mIvTakePosition.setOnClickListener(this);
			
			mTvIssuesNum = (TextView) findViewById(R.id.tv_stage_issues_num);
			
	}

	@Override
	public void loadData() {
		// Without a network connection nothing is fetched and the list stays empty until the user
		// pulls to refresh.
		if(Constant.isNetConnect){
			curPage = 0;
			onRefresh();
		}
	}
	
	/**
	 * 数据加载完成
	 */
	private void onLoad(){
		// Both indicators are stopped because the same replies end both a refresh and a load-more
		// request.
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();
		mPullListView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}

	@Override
	public void clear() {
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	private static final int LOAD_STAGE_RANKING = 600;
	private static final int FAILED_STAGE_RANKING = 601;
	private static final int NODATA_STAGE_RANKING = 602;

	@Override
	public void onLoadMore() {
		// Any other value sends a new ranking request, and the handler replaces the whole ranking
		// rather than appending.
		if(curPage == 4){
			Toast.makeText(_context, "已经100名，无更多数据", Toast.LENGTH_SHORT).show();
		}
		else{
			TaskManager.getStageRankingData(mHandler);
		}
	}

	@Override
	public void onRefresh() {
		// One dialog is reused across refreshes. Being cancelable lets the user dismiss it before
		// the reply arrives.
		if(_dialog == null){
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		curPage = 0;
		TaskManager.getStageRankingData(mHandler);
	}

	@Override
	public void onClick(View v) {
		Intent aIntent = null;
		switch(v.getId()){
			case R.id.iv_stage_ranking_take_position:
				// Guests only get the msg_guest toast; other users open
				// StageUserSpaceTakePositionMain.
				if(Constant.isGuest){
					Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
				}
				else{
					aIntent = new Intent(_context, StageUserSpaceTakePositionMain.class);
					_context.startActivity(aIntent);
				}
				break;
			case R.id.frame_title_img_left:
				goBack();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here on key down and routed through goBack, which runs clear before
		// finish.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
