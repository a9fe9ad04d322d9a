/*
 * Shows three ranking lists (rich, gift, popularity), each for a day, week, month or year period,
 * and lets the user enter a room from the popularity list. onCreate calls initVars, initComponent
 * and loadData in that order, because the adapters are built over the lists that initVars creates.
 * The tab buttons set mIndexCheck and the radio group sets mIndexChartsCheck; loadData uses both
 * to start a TaskManager request that replies through mHandler. Reply codes 300–302 refill the
 * matching list, and showData then refreshes and shows only the current tab's ListView. Tapping a
 * popularity row either reopens the current room or looks the room up, and reply 180 hands it to
 * loginRoomDialog.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoChartsGift;
import com.sina.show.info.InfoChartsPerson;
import com.sina.show.info.InfoChartsRich;
import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpListPiazzaChartsGift;
import com.sina.show.ktv.activity.adapter.AdpListPiazzaChartsPerson;
import com.sina.show.ktv.activity.adapter.AdpListPiazzaChartsRich;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.ArrayList;

public class PiazzaChartsActivity extends PiazzaGroupItemActivity implements BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	
	// --------- data param ---------- //
	private Context _context;
	private final static String TAG = PiazzaChartsActivity.class.getSimpleName();
	/**
	 * Loading dialog shared by loadData, onItemClick and the handler. It is created lazily on the
	 * parent activity and dismissed when any handler message arrives.
	 */
	private ProgressDialog _dialog;
	/**
	 * The active tab, one of TYPE_RICH, TYPE_GIFT or TYPE_PERSON. It picks the request in loadData
	 * and the visible list in showData.
	 */
	private int mIndexCheck;
	/**
	 * Period string sent with every request: "day", "week", "month" or "year". The gift and
	 * popularity adapters also receive it through setType.
	 */
	private String mIndexChartsCheck;
	
	/**
	 * Each adapter holds these same list objects, so replies clear and refill them in place
	 * instead of replacing the reference.
	 */
	private ArrayList<InfoChartsRich> mArrRich;
	private ArrayList<InfoChartsGift> mArrGift;
	private ArrayList<InfoChartsPerson> mArrPerson;
	
	private AdpListPiazzaChartsRich mAdpRich;
	private AdpListPiazzaChartsGift mAdpGfit;
	private AdpListPiazzaChartsPerson mAdpPerson;
	
	private final static int TYPE_RICH = 1;		//土豪榜
	private final static int TYPE_GIFT = 2;		//礼物榜
	private final static int TYPE_PERSON = 3;	//人气榜
	public final static int TYPE_CHARTS_DAY = 1;
	public final static int TYPE_CHARTS_WEEK = 2;
	public final static int TYPE_CHARTS_MONTH = 3;
	public final static int TYPE_CHARTS_YEAR = 4;
	
	// --------- GUI param ---------- //
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	private Button mBtnRich;
	private Button mBtnGift;
	private Button mBtnPerson;
	private RadioGroup mRdg;
	private ListView mLstRich;
	private ListView mLstGfit;
	private ListView mLstPerson;
	
	// --------- Handler ---------- //
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any reply, success or failure, first dismisses the loading dialog so it never stays
			// up after a response.
			if(_dialog!=null && _dialog.isShowing())
				_dialog.dismiss();

			switch (msg.what) {
			case 201:// 请求失败
				// arg1 picks the failure text: 1 is a network failure, 2 and 3 share the
				// room-missing text, and 4 renders msg.obj as an HTML string. Any other arg1 shows
				// nothing.
				switch(msg.arg1){
				case 1:
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(_context, Html.fromHtml((String)msg.obj), Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 300:// 土豪榜数据
				mArrRich.clear();
				// Unchecked cast, so msg.obj must be an ArrayList<InfoChartsRich> for code 300.
				mArrRich.addAll((ArrayList<InfoChartsRich>)msg.obj);
				// showData switches on mIndexCheck, not on the message code. For example, if the
				// user moves to the gift tab while a rich request is pending, the reply fills
				// mArrRich but the gift adapter is the one refreshed.
				showData();
				break;
			case 301:// 礼物榜数据
				mArrGift.clear();
				mArrGift.addAll((ArrayList<InfoChartsGift>)msg.obj);
				// The period is set before showData so that the redrawn rows use the period just
				// loaded.
				mAdpGfit.setType(mIndexChartsCheck);
				showData();
				break;
			case 302:// 人气榜数据
				mArrPerson.clear();
				mArrPerson.addAll((ArrayList<InfoChartsPerson>)msg.obj);
				mAdpPerson.setType(mIndexChartsCheck);
				showData();
				break;
			case 303:// 加载失败
				Toast.makeText(_context, R.string.piazzacharts_msg_loadfail, Toast.LENGTH_SHORT).show();
				break;
				
			//房间操作
			case 202:
				// Logs out of the room first. msg.obj true selects the reconnect-failed toast and
				// false selects the timeout toast.
				TaskManager.roomLogout(this);
				if((Boolean)msg.obj)
					Toast.makeText(_context, R.string.roommain_msg_reconnectedfail, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 180:// 房间信息：进入房间
				// Room details have arrived; the shared dialog and this handler are passed on so
				// loginRoomDialog can continue the login.
				loginRoomDialog((InfoRoom) msg.obj, _dialog, this);
				break;
			case 181:// 没有这个房间
				Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
				break;
			case 203:// 已经进入房间 直接进入房间界面
				Intent intentRoom = new Intent(_context, RoomMainActivity.class);
				// Started through getParent() because this screen runs inside the group.
				getParent().startActivity(intentRoom);
				break;
			}
		}
	};

	// --------- Override layout ---------- //
	@Override
	public void clear() {
		// Only drops the reference and does not dismiss the dialog; the next loadData builds a new
		// one.
		_dialog = null;
	}

	@Override
	public void goBack() {
		clear();
		Intent intent = new Intent(_context, PiazzaMainActivity.class);
		// Type 1 with isClear true, routed through the group only when the parent is a
		// PiazzaActivityGroup.
		startIntent(intent, 1, true);
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView)findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button)findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button)findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.piazzacharts_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mBtnRich = (Button)findViewById(R.id.piazza_charts_btn_rich);
		mBtnGift = (Button)findViewById(R.id.piazza_charts_btn_gift);
		mBtnPerson = (Button)findViewById(R.id.piazza_charts_btn_person);
		
		mBtnRich.setOnClickListener(this);
		mBtnGift.setOnClickListener(this);
		mBtnPerson.setOnClickListener(this);

		mRdg = (RadioGroup)findViewById(R.id.piazza_charts_rdg);
		mRdg.setOnCheckedChangeListener(this);
		
		mLstRich = (ListView)findViewById(R.id.piazza_charts_lst_rich);
		// Needs mArrRich from initVars; if initVars has not run, the adapter would wrap null.
		mAdpRich = new AdpListPiazzaChartsRich(_context, mArrRich);
		mLstRich.setAdapter(mAdpRich);
		
		mLstGfit = (ListView)findViewById(R.id.piazza_charts_lst_gift);
		mAdpGfit = new AdpListPiazzaChartsGift(_context, mArrGift);
		mLstGfit.setAdapter(mAdpGfit);
		
		mLstPerson = (ListView)findViewById(R.id.piazza_charts_lst_person);
		mAdpPerson = new AdpListPiazzaChartsPerson(_context, mArrPerson);
		mLstPerson.setAdapter(mAdpPerson);
		// Only the popularity list reacts to taps.
		mLstPerson.setOnItemClickListener(this);
	}

	@Override
	public void initVars() {
		_context = this;
		// Defaults are the rich tab and the "day" period, which together form the first request
		// made from onCreate.
		mIndexCheck = TYPE_RICH;
		mIndexChartsCheck = "day";
		mArrRich = new ArrayList<InfoChartsRich>();
		mArrGift = new ArrayList<InfoChartsGift>();
		mArrPerson = new ArrayList<InfoChartsPerson>();
	}

	@Override
	public void loadData() {
		// While offline nothing happens: no dialog, no request and no reply message.
		if(Constant.isNetConnect){
			if(_dialog == null){
				_dialog = new ProgressDialog(getParent());
				// Cancelable, so Back can close the dialog, but the request it covers still runs
				// and its reply is still handled.
				_dialog.setCancelable(true);
			}
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();
			switch (mIndexCheck) {
			case TYPE_RICH:
				TaskManager.getChartsByRich(mHandler,mIndexChartsCheck);
				break;
			case TYPE_GIFT:
				TaskManager.getChartsByGift(mHandler,mIndexChartsCheck);
				break;
			case TYPE_PERSON:
				TaskManager.getChartsByPerson(mHandler,mIndexChartsCheck);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		// Each period button stores its string and reloads the current tab. Unknown ids keep the
		// old period.
		switch (id) {
		case R.id.piazza_charts_rdo_day:
			mIndexChartsCheck = "day";
			loadData();
			break;
		case R.id.piazza_charts_rdo_week:
			mIndexChartsCheck = "week";
			loadData();
			break;
		case R.id.piazza_charts_rdo_month:
			mIndexChartsCheck = "month";
			loadData();
			break;
		case R.id.piazza_charts_rdo_year:
			mIndexChartsCheck = "year";
			loadData();
			break;
		default:
			break;
		}
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.piazza_charts_btn_rich:
			// The selected tab's text uses the selected colour and the others are reset. The
			// visible list only switches when data arrives through showData.
			mIndexCheck = TYPE_RICH;
			mBtnRich.setTextColor(getResources().getColor(R.color.maintab_tool_selected));
			mBtnGift.setTextColor(getResources().getColor(R.color.maintab_tool));
			mBtnPerson.setTextColor(getResources().getColor(R.color.maintab_tool));
			loadData();
			break;
		case R.id.piazza_charts_btn_gift:
			mIndexCheck = TYPE_GIFT;
			mBtnGift.setTextColor(getResources().getColor(R.color.maintab_tool_selected));
			mBtnRich.setTextColor(getResources().getColor(R.color.maintab_tool));
			mBtnPerson.setTextColor(getResources().getColor(R.color.maintab_tool));
			loadData();
			break;
		case R.id.piazza_charts_btn_person:
			mIndexCheck = TYPE_PERSON;
			mBtnPerson.setTextColor(getResources().getColor(R.color.maintab_tool_selected));
			mBtnGift.setTextColor(getResources().getColor(R.color.maintab_tool));
			mBtnRich.setTextColor(getResources().getColor(R.color.maintab_tool));
			loadData();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_charts);
		initVars();
		initComponent();
		loadData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mArrPerson directly, which is valid because it is the popularity
		// adapter's own list.
		InfoChartsPerson infoChartsPerson = mArrPerson.get(position);
		InfoRoom infoRoom = new InfoRoom();
    	infoRoom.setId(infoChartsPerson.getId());
    	infoRoom.setPicUrl(infoChartsPerson.getPic());
    	infoRoom.setName(infoChartsPerson.getName());
		// Checks run in order: not logged in, then offline, then the same room while leaving one.
		// For example, after coming back from room 42, tapping room 42 reopens RoomMainActivity
		// with isSecondIn and sends no request.
		if(AppKernelManager.localUserInfo == null){//判断是否登录
			Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
		}else if(!Constant.isNetConnect){//判断网络是否良好
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		}else if(Constant.isBackFromRoom && AppKernelManager.localUserInfo.getInfoRoom() != null
				&& AppKernelManager.localUserInfo.getInfoRoom().getId() == infoRoom.getId()){//是否正处于退房过程中且为同一房间
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			getParent().startActivity(intent);
		}else{
			// The dialog is created but not shown here; the reply with code 180 passes it to
			// loginRoomDialog.
			if(_dialog == null)
				_dialog = new ProgressDialog(getParent());
			// 榜上只有房间的ID、图片和名字：先取房间的信息（180）再进入
			TaskManager.findRoomByIdTask(mHandler, (int) infoRoom.getId());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A Back key-down goes to goBack and is consumed. Other keys are forwarded to the parent,
		// and its result is returned.
		boolean isReturn = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			goBack();
		}else{
			isReturn = getParent().onKeyDown(keyCode, event);
		}
		return isReturn;
	}
	
	private void showData(){
		switch (mIndexCheck) {
		case TYPE_RICH:
			mAdpRich.notifyDataSetChanged();
			mLstRich.setVisibility(View.VISIBLE);
			mLstGfit.setVisibility(View.GONE);
			mLstPerson.setVisibility(View.GONE);
			break;
		case TYPE_GIFT:
			mAdpGfit.notifyDataSetChanged();
			mLstRich.setVisibility(View.GONE);
			mLstGfit.setVisibility(View.VISIBLE);
			mLstPerson.setVisibility(View.GONE);
			break;
		case TYPE_PERSON:
			mAdpPerson.notifyDataSetChanged();
			mLstRich.setVisibility(View.GONE);
			mLstGfit.setVisibility(View.GONE);
			mLstPerson.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
}
