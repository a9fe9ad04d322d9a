/*
 * Lists the announcements held in the shared Constant.activityList and opens the tapped one in
 * PiazzaActivityCenterWebActivity. onCreate calls initVars, initComponent and loadData in that
 * order. The broadcast receiver is registered first, the adapter is then bound to the shared list,
 * and a progress dialog is shown only while that list is empty. When a broadcast with the
 * activity-list action arrives, the receiver posts message 1 to mHandler, which dismisses the
 * dialog and refreshes the adapter. Back and the title's left button both unregister the receiver
 * and return to PiazzaMainActivity through goBackForResult.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoActivity;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpListPiazzaActivityCenter;
import com.sina.show.util.Constant;

/**
 * @description  广场公告
 */

public class PiazzaActivityCenterActivity extends PiazzaGroupItemActivity implements BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener {
	
	private static final String TAG = PiazzaActivityCenterActivity.class.getSimpleName();
	
    private ListView mLst;
    private AdpListPiazzaActivityCenter mAdapter;
    private Context _context;
	private ProgressDialog _dialog;
    private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	private LoadDataBroadcast receiver;
	
	@Override
	public void clear() {
		// Dropping the dialog reference makes loadData build a new one next time. The receiver is
		// nulled after unregistering, so a second clear skips unregistering it again.
		_dialog = null;
		//取消接收数据广播
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/** (non-Javadoc)
	 * @Description: 返回上一层
	 */
	public void goBack() {
		clear();
		Intent intent = new Intent(_context,PiazzaMainActivity.class);
		intent.putExtra("bool", true);
		goBackForResult(intent, 1, true);
	}

	@Override
	public void initComponent() {
		
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		
		mTxtTitleBig.setText(R.string.piazzaactivitycenter_title);
		mImgLeft.setOnClickListener(this);
		// 0 is the value of View.VISIBLE.
		mImgLeft.setVisibility(0);
		mLst = (ListView) findViewById(R.id.piazza_activitycenter_lst);
        
        // The adapter gets Constant.activityList itself, the same list that onItemClick indexes by
        // position.
        mAdapter = new AdpListPiazzaActivityCenter(_context,Constant.activityList);
        mLst.setAdapter(mAdapter);
        mLst.setOnItemClickListener(this);
        
        // With no network the list is hidden and the layout's no-network panel is shown instead;
        // loadData may still show the dialog.
        if(!Constant.isNetConnect){
        	mLst.setVisibility(View.GONE);
        	findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
        }
	}
	@Override
	public void initVars() {
		_context = this;
		//注册接收数据广播
		this.receiver = new LoadDataBroadcast();
		IntentFilter piazzaFilter = new IntentFilter();
		piazzaFilter.addAction("com.sina.show.broadcast.activitylist");
		registerReceiver(receiver, piazzaFilter);
	}
	@Override
	public void loadData() {
		// A list that already has entries needs no wait, so the dialog appears only when its size
		// is 0.
		if(Constant.activityList.size() <= 0){
			if (_dialog == null) {
				// The dialog uses getParent(), the hosting activity, as its context; a dialog kept
				// from before is reused.
				_dialog = new ProgressDialog(getParent());
			}
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left://回退一层
			goBack();
			break;
		default:
			break;
		}
	}
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.piazza_activitycenter);
        initVars();
        initComponent();
        loadData();
    }

	/** (non-Javadoc)
	 * @Description: 处理数据加载结果
	 */
	private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		// Every message dismisses the loading dialog first, whatever the result.
    		if (_dialog != null && _dialog.isShowing()) {
    			_dialog.dismiss();
    		}
    		
    		switch (msg.what) {
			case 1://加载数据完成
				mAdapter.notifyDataSetChanged();
				break;
			case 2://加载数据失败
				Toast.makeText(_context, R.string.piazzaactivitycenter_msg_loadfail, Toast.LENGTH_SHORT).show();
				break;
			// Case 3 falls through into default, which only breaks.
			case 3:// 网络不可用
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
			default:
				break;
			}
    	}
	};

	/** (non-Javadoc)
	 * @Description: 接收数据广播
	 */
	private class LoadDataBroadcast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// initVars registers only this action, so the check passes for each broadcast
			// received; the refresh goes through mHandler message 1.
			if (intent.getAction().equals("com.sina.show.broadcast.activitylist")) {// 群活动列表
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into the shared list. setShowed(true) marks the
		// entry before its page opens.
		InfoActivity action = Constant.activityList.get(position);
		if(action != null){
			action.setShowed(true);
			String url = action.getUrl();
			Intent intent =  new Intent(_context,PiazzaActivityCenterWebActivity.class);
			intent.putExtra("url",url);
			// Started from the parent activity rather than from this one.
			getParent().startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		boolean res = false;
		// Only the press of Back navigates; other keys, and the release of Back, go to the
		// parent's onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
			goBack();
			res = true;
		} else {
			res = getParent().onKeyDown(keyCode, event);
		}
		return res;
	}
}
