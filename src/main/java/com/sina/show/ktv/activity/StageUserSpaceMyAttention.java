/*
 * Shows a list of InfoStageSpaceMyAttentionItem entries in a pull-to-refresh ListView, loading it
 * page by page through TaskManager and receiving the results on mHandler. The first load from
 * onCreate and each footer pull send attentionCount, the number of items already held. A header
 * pull resets the counters and the list before asking again. Replies with what 507 are appended to
 * myAttentionItemList, which the adapter shares, so notifyDataSetChanged is enough to redraw.
 * Tapping a row opens that user's space only when UtilSina.isOpenSpace accepts the item's flag.
 */
package com.sina.show.ktv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoStageSpaceMyAttention;
import com.sina.show.info.InfoStageSpaceMyAttentionItem;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpStageSpaceMyAttention;
import com.sina.show.ktv.activity.custom.PullToRefreshView;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.util.UtilSina;

import java.util.ArrayList;
import java.util.List;

public class StageUserSpaceMyAttention extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private Button mImgLeft, mBtnRight;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private PullToRefreshView mPrfView;
	private LinearLayout mLlTitle;
	private static final String TAG = StageUserSpaceMyAttention.class
			.getSimpleName();
	private Context _context;
	private ListView mLvAttention;
	/**
	 * Backs the adapter directly; items are added and cleared in place, so the adapter built in
	 * initComponent keeps seeing the same list object.
	 */
	private List<InfoStageSpaceMyAttentionItem> myAttentionItemList;
	private AdpStageSpaceMyAttention adpStageSpaceMyAttention;
	/**
	 * Number of items received since the last reset, sent as the argument of each request; after a
	 * first reply of 20 items, the next footer request passes 20.
	 */
	private int attentionCount = 0;
	/**
	 * Counts the replies handled since the last reset, empty ones included; zero means the next
	 * reply starts a fresh list.
	 */
	private int attentionCurPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout picks it up.
		setTheme(R.style.Transparent);
		setContentView(R.layout.stage_user_space_my_attention_frag);
		// Order matters: initVars creates the list that initComponent hands to the adapter, and
		// the adapter must exist before loadData's reply arrives.
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			// The roll_down exit animation is applied only on this title-button path, not when the
			// back key closes the screen.
			overridePendingTransition(0, R.anim.roll_down);
			break;

		default:
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here on its down event; other keys go to the hosting parent activity
		// when there is one.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.goBack();
			return true;
		} else if (this.getParent() != null) {
			return this.getParent().onKeyDown(keyCode, event);
		} else {
			// 单独打开（空间的菜单）时没有父界面
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void initVars() {
		_context = StageUserSpaceMyAttention.this;

		myAttentionItemList = new ArrayList<InfoStageSpaceMyAttentionItem>();

	}

	@Override
	public void initComponent() {
		mLlTitle = (LinearLayout) findViewById(R.id.frame_title_lin);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mBtnRight.setVisibility(View.GONE);
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.my_attention);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		mPrfView = (PullToRefreshView) findViewById(R.id.pfv_stage_user_my_attention);
		mLvAttention = (ListView) findViewById(R.id.lv_stage_space_my_attention);
		adpStageSpaceMyAttention = new AdpStageSpaceMyAttention(_context,
				myAttentionItemList);
		mLvAttention.setAdapter(adpStageSpaceMyAttention);
		
		mPrfView.setOnHeaderRefreshListener(this);
		mPrfView.setOnFooterRefreshListener(this);

		mLvAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// position is used directly as the list index, matching the adapter built over
				// this same list.
				if (myAttentionItemList != null) {
					InfoStageSpaceMyAttentionItem stageSpaceMyAttentionItem = myAttentionItemList
							.get(position);
					ifIntentSpace(stageSpaceMyAttentionItem);
				}
			}
		});
	}

	// 跳转个人空间
	public void ifIntentSpace(InfoStageSpaceMyAttentionItem getItem) {
		// Only items whose isspace flag passes UtilSina.isOpenSpace start StageUserSpaceActivity,
		// with their uid as the userID extra; all other items get a short toast instead.
		if (UtilSina.isOpenSpace(getItem.getIsspace())) {
			Intent intent = new Intent(_context, StageUserSpaceActivity.class);
			intent.putExtra("userID", getItem.getUid());
			_context.startActivity(intent);
		} else
			Toast.makeText(_context, "未开通空间", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void loadData() {
		// Sends the current count, which is zero on the first load.
		TaskManager.getStageUserSpaceMyAttention(mHandler, attentionCount);
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage can change the
	 * list and adapter directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 507:
				InfoStageSpaceMyAttention infoStageSpaceMyAttention = (InfoStageSpaceMyAttention) msg.obj;
				List<InfoStageSpaceMyAttentionItem> infoStageSpaceMyAttentionList = infoStageSpaceMyAttention
						.getMyAttentionItems();
				// A reply that arrives while no page has been counted replaces whatever is shown,
				// and the count restarts from zero before this reply is added.
				if (attentionCurPage == 0 && myAttentionItemList.size() > 0) {
					myAttentionItemList.clear();
					attentionCount = 0;
				}
				// A null or empty page adds nothing, but attentionCurPage still advances below; a
				// first reply of 20 gives count 20, page 1, and a next reply of 15 gives count 35,
				// page 2.
				if (infoStageSpaceMyAttentionList != null
						&& infoStageSpaceMyAttentionList.size() > 0) {
					attentionCount += infoStageSpaceMyAttentionList.size();
					myAttentionItemList.addAll(infoStageSpaceMyAttentionList);
				}
				attentionCurPage++;
				System.out.println("my_attention页数和条数==============="
						+ "" + attentionCount + "=============" + ""
						+ attentionCurPage);
				adpStageSpaceMyAttention.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void goBack() {
		clear();
		finish();
	}

	@Override
	public void clear() {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		attentionCount = 0;
		attentionCurPage = 0;
		// Clearing and notifying first empties the view at once, and the request then goes out
		// with a count of zero.
		myAttentionItemList.clear();
		adpStageSpaceMyAttention.notifyDataSetChanged();
		TaskManager.getStageUserSpaceMyAttention(mHandler, attentionCount);

		// The header indicator is closed after a fixed one second, whether or not the reply has
		// arrived.
		mPrfView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPrfView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Continues after the items already held; the footer indicator closes after the same fixed
		// one second.
		TaskManager.getStageUserSpaceMyAttention(mHandler, attentionCount);

		mPrfView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPrfView.onFooterRefreshComplete();
			}
		}, 1000);
	}
}
