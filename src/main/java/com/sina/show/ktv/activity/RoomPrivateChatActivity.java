/*
 * Runs a one-to-one chat screen with a single room user, whose id and name arrive as intent
 * extras. Messages come from the shared per-user list in the room info of
 * AppKernelManager.localUserInfo, keyed by the user id string, and the list adapter shows them
 * page by page, with a history button while more pages remain. TaskManager gets this screen's
 * Handler in onResume, and that Handler receives send results and incoming-message events; it
 * refreshes the adapter when an event concerns this user. Sending passes the text, the private
 * flag and the target id to TaskManager.roomSendMsgPrivate. The emotion grid and the soft keyboard
 * are kept from showing together by using the resize callbacks of MyLinearLayout.
 */
package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoMsgBase;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpGridRoomMainFace;
import com.sina.show.ktv.activity.adapter.AdpListRoomPrivateChat2;
import com.sina.show.ktv.activity.custom.MyLinearLayout;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;

import java.util.ArrayList;

import sinashow1android.info.UserInfo;

/**
 * 私聊
 */
public class RoomPrivateChatActivity extends BaseActivity implements BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener, MyLinearLayout.OnResizeListener, CompoundButton.OnCheckedChangeListener
{

	private final static String TAG = RoomPrivateChatActivity.class.getSimpleName();

	/**
	 * 软键盘显示
	 */
	private static final int MSG_INPUTSHOW = 11;
	/**
	 * 软件盘隐藏
	 */
	private static final int MSG_INPUTHIDE = 12;

	/**
	 * The activity itself, set in initVars; used to build dialogs, toasts and intents.
	 */
	private Context _context;

	// title
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;

	private InputMethodManager imm;

	private MyLinearLayout mLinMain;
	private CheckBox mBtnPrivate;
	private Button mBtnInfo;
	private ImageButton mBtnGift;
	private ListView mLstMsg;
	private Button mBtnShowHistory;
	private ProgressDialog _dialog;

	private EditText mEdtMsg;
	private ImageButton mBtnFace;
	private Button mBtnSend;
	private LinearLayout mLinFace;
	private GridView mGrdFace;
	private AdpGridRoomMainFace mAdpFace;
	private Button mBtnRight;

	/**
	 * Kept as a string because it is the key into the room's user and message maps; it is parsed
	 * to long for id comparisons and extras.
	 */
	private String mUserId;
	private String mUserName;
	/**
	 * The room's record for this user, or null if the user map has no entry; its private flag
	 * mirrors the checkbox.
	 */
	private UserInfo mInfoUser;
	private AdpListRoomPrivateChat2 mAdpMsg;

	/**
	 * Every message first dismisses the progress dialog if it is showing, then is dispatched on
	 * what.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			msg.getData();
			if (_dialog != null && _dialog.isShowing())
			{
				_dialog.dismiss();
			}
			switch (msg.what)
			{
			// 软键盘输入显示
			case MSG_INPUTSHOW:
				// Keyboard came up, so the emotion panel is closed to keep only one input area
				// open.
				if (mLinFace.isShown())
				{
					mBtnFace.setBackgroundResource(R.drawable.room_main_img_face);
					mLinFace.setVisibility(View.GONE);
				}
				break;

			// 软件盘隐藏
			case MSG_INPUTHIDE:
				// Keyboard went away with no panel showing, so the edit box loses focus.
				if (!mLinFace.isShown())
				{
					mEdtMsg.clearFocus();
				}
				break;

			// error message: confirm, then close with result
			case 255:
				// Not cancelable, so the user must confirm; confirming returns RESULT_OK with
				// "bool" set to true and closes the screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(_context).setCancelable(false).setMessage((String) msg.obj);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent();
						intent.putExtra("bool", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				builder.show();
				break;

			case 306:
				// arg1 is passed to the int overload of makeText, so it is used as a string
				// resource id.
				Toast.makeText(_context, msg.arg1, Toast.LENGTH_SHORT).show();
				break;

			// private message from this user to the local user
			case 257:
				// Index 0 is matched against this chat's user and index 1 against the local user,
				// so only a message from this user to the local user refreshes the list.
				long[] longs = (long[]) msg.obj;
				if (mAdpMsg != null)
				{
					if (longs[0] == Long.parseLong(mUserId) && longs[1] == AppKernelManager.localUserInfo.getAiUserId())
					{
						// The adapter has no data if no list existed for this user at creation; by
						// now the map holds one, so it is attached before refreshing.
						if (mAdpMsg.getData() == null)
						{
							mAdpMsg.setData((ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + mUserId));
							mLstMsg.setAdapter(mAdpMsg);
						}
						notifyMsgAdapter();
					}
				}
				break;
			// Refreshes regardless of which users the event concerns.
			case 261:
				if (mAdpMsg != null)
				{
					if (mAdpMsg.getData() == null)
					{
						mAdpMsg.setData((ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + mUserId));
						mLstMsg.setAdapter(mAdpMsg);
					}
					notifyMsgAdapter();
				}
				break;
			case 262:
				long[] data = (long[]) msg.obj;
				if (mAdpMsg != null)
				{
					// Refreshes when either id in the pair is this chat's user.
					if (data[0] == Long.parseLong(mUserId) || data[1] == Long.parseLong(mUserId))
					{
						if (mAdpMsg.getData() == null)
						{
							mAdpMsg.setData((ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + mUserId));
							mLstMsg.setAdapter(mAdpMsg);
						}
						notifyMsgAdapter();
					}
				}
				break;
			// Refreshes regardless of which users the event concerns.
			case 263:
				if (mAdpMsg != null)
				{
					if (mAdpMsg.getData() == null)
					{
						mAdpMsg.setData((ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + mUserId));
						mLstMsg.setAdapter(mAdpMsg);
					}
					notifyMsgAdapter();
				}
				break;
			case 264:
				long[] sends = (long[]) msg.obj;
				if (mAdpMsg != null)
				{
					// Same rule as 262: either id in the pair must be this chat's user.
					if (sends[0] == Long.parseLong(mUserId) || sends[1] == Long.parseLong(mUserId))
					{
						if (mAdpMsg.getData() == null)
						{
							mAdpMsg.setData((ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + mUserId));
							mLstMsg.setAdapter(mAdpMsg);
						}
						notifyMsgAdapter();
					}
				}
				break;
			}
		}
	};

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Storing the flag on the user record lets initComponent restore the checkbox the next
		// time this chat opens.
		if (mInfoUser != null)
		{
			mInfoUser.setPrivate(isChecked);
		}
		if (isChecked)
		{
			mBtnPrivate.setText(R.string.roomprivatechat_btn_private_check);
		}
		else
		{
			mBtnPrivate.setText(R.string.roomprivatechat_btn_private);
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.frame_title_img_left:
			goBack();
			break;

		case R.id.room_private_chat_lin_main:
			// Tapping the background closes the emotion panel if it is open, otherwise hides the
			// keyboard.
			if (mLinFace.isShown())
			{
				mBtnFace.setBackgroundResource(R.drawable.room_main_img_face);
				mLinFace.setVisibility(View.GONE);
			}
			else
			{
				imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
			}

			break;
		case R.id.room_private_chat_btn_info:
			Intent intent = new Intent(_context, RoomUserDataActivity.class);
			// The user data screen receives the id as a long, not as the string used here.
			intent.putExtra("id", Long.parseLong(mUserId));
			intent.putExtra("name", mUserName);
			intent.putExtra("bool", true);
			startActivity(intent);

			break;
		case R.id.room_private_chat_btn_showhistory:
			// Each tap shows one more page, then hides the button once the last page is reached.
			// For 45 messages, 45 % 20 is 5, so the last page is 45 / 20 + 1 = 3; for 40 messages
			// it is 40 / 20 = 2.
			int page = mAdpMsg.getmIndexPage() + 1;
			mAdpMsg.setmIndexPage(page);
			mAdpMsg.notifyDataSetChanged();
			if (((ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + mUserId)).size() % 20 == 0)
			{
				if (((ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + mUserId)).size() / 20 == page)
				{
					mBtnShowHistory.setVisibility(View.GONE);
				}
			}
			else
			{
				if (((ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + mUserId)).size() / 20 + 1 == page)
				{
					mBtnShowHistory.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.room_private_chat_btn_face:

			// Focus is requested first so that the keyboard toggle below acts on the edit box.
			mEdtMsg.setFocusable(true);
			mEdtMsg.requestFocus();
			// Toggles between the panel and the keyboard: an open panel is replaced by the
			// keyboard, otherwise the panel opens and the keyboard hides.
			if (mLinFace.isShown())
			{
				mBtnFace.setBackgroundResource(R.drawable.room_main_img_face);
				mLinFace.setVisibility(View.GONE);
				imm.toggleSoftInputFromWindow(mEdtMsg.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
			}
			else
			{
				mBtnFace.setBackgroundResource(R.drawable.room_main_img_face_check);
				mLinFace.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
			}
			break;
		case R.id.room_private_chat_btn_send:
			String content = mEdtMsg.getText().toString();
			// Blank or whitespace-only text is not sent; a toast is shown instead.
			if (content == null || content.trim().equals(""))
			{
				Toast.makeText(_context, R.string.roommain_error_sendnull, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Order of the array is content, private flag, target user id.
				Object[] obj = new Object[] { content, mBtnPrivate.isChecked(), Long.parseLong(mUserId) };
				TaskManager.roomSendMsgPrivate(mHandler, obj);
			}
			// Runs whether or not a send happened: the list redraws, the input is cleared and both
			// input areas close.
			mAdpMsg.notifyDataSetChanged();
			mEdtMsg.setText("");
			hideSoft();
			break;
		}
	}

	/**
	 * Closes the emotion panel if open and hides the keyboard in every case.
	 */
	private void hideSoft()
	{
		if (mLinFace.isShown())
		{
			mBtnFace.setBackgroundResource(R.drawable.room_main_img_face);
			mLinFace.setVisibility(View.GONE);
			mEdtMsg.clearFocus();
		}
		imm.hideSoftInputFromWindow(mEdtMsg.getWindowToken(), 0);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_private_chat);

		// Order matters: initVars reads the extras that initComponent needs for the title and the
		// map lookups.
		initVars();
		initComponent();
		loadData();
	}

	protected void onStop()
	{
		super.onStop();
	}

	protected void onResume()
	{
		super.onResume();
		// Gives TaskManager this screen's handler each time it comes to the foreground, so results
		// and incoming messages are reported here.
		TaskManager.roomInitHandler(mHandler);
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	public void initVars()
	{
		this._context = this;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		this.mUserName = "";
		this.mUserId = "";
		Bundle extras = getIntent().getExtras();
		// Without extras, name and id stay empty strings.
		if (extras != null)
		{
			this.mUserName = extras.getString("name");
			this.mUserId = extras.getString("id");
		}

	}

	public void initComponent()
	{
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(mUserName);
		mTxtTitleSmall.setText(mUserId);
		mTxtTitleSmall.setVisibility(View.VISIBLE);
		mImgLeft.setText(R.string.frame_title_btn_left);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mLinMain = (MyLinearLayout) findViewById(R.id.room_private_chat_lin_main);
		mLinMain.setOnResizeListener(this);
		mLinMain.setOnClickListener(this);
		mBtnPrivate = (CheckBox) findViewById(R.id.room_private_chat_btn_private);
		mBtnPrivate.setOnCheckedChangeListener(this);
		// If the user is not in the map, the checkbox keeps its layout default.
		mInfoUser = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + mUserId);
		if (mInfoUser != null)
		{
			if (mInfoUser.isPrivate())
			{
				mBtnPrivate.setChecked(true);
				mBtnPrivate.setText(R.string.roomprivatechat_btn_private_check);
			}
			else
			{
				mBtnPrivate.setChecked(false);
				mBtnPrivate.setText(R.string.roomprivatechat_btn_private);
			}
		}
		mBtnInfo = (Button) findViewById(R.id.room_private_chat_btn_info);
		mBtnGift = (ImageButton) findViewById(R.id.room_private_chat_btn_gift);
		mBtnInfo.setOnClickListener(this);
		mBtnGift.setOnClickListener(this);
		mLstMsg = (ListView) findViewById(R.id.room_private_chat_lst_msg);
		ArrayList<InfoMsgBase> listData = (ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + mUserId);
		mAdpMsg = new AdpListRoomPrivateChat2(_context, this, mUserId);
		if (listData != null)
		{
			mAdpMsg.setData(listData);
			mLstMsg.setAdapter(mAdpMsg);
			// Opening the chat shows every stored message, so all are marked read.
			for (InfoMsgBase data : listData)
			{
				data.setRead(true);
			}
		}

		mBtnShowHistory = (Button) findViewById(R.id.room_private_chat_btn_showhistory);
		mBtnShowHistory.setOnClickListener(this);

		if (listData != null)
		{
			// The button appears when the list holds more than the current page count times 20; at
			// page 1, 25 messages exceed 20 and show it.
			if (listData.size() > mAdpMsg.getmIndexPage() * 20)
			{
				mBtnShowHistory.setVisibility(View.VISIBLE);
			}

		}

		mEdtMsg = (EditText) findViewById(R.id.room_private_chat_edt_msg);
		mEdtMsg.clearFocus();
		mBtnFace = (ImageButton) findViewById(R.id.room_private_chat_btn_face);
		mBtnSend = (Button) findViewById(R.id.room_private_chat_btn_send);
		mBtnFace.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mLinFace = (LinearLayout) findViewById(R.id.room_private_chat_lin_emotion);
		mGrdFace = (GridView) findViewById(R.id.room_private_chat_grd_emotion);
		mAdpFace = new AdpGridRoomMainFace(_context);
		mGrdFace.setAdapter(mAdpFace);
		mGrdFace.setOnItemClickListener(this);
	}

	public void loadData()
	{
	}

	public void clear()
	{
	}

	/**
	 * Returns RESULT_OK without extras, unlike the error dialog, which adds "bool".
	 */
	public void goBack()
	{
		clear();
		setResult(RESULT_OK);
		this.finish();
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN. Back first closes an open
		// emotion panel and leaves only on a later press; true is returned for both down and up so
		// the system never handles back itself.
		if (event.getKeyCode() == 4)
		{
			if (event.getAction() == 0)
			{
				if (mLinFace.isShown())
				{
					mBtnFace.setBackgroundResource(R.drawable.room_main_img_face);
					mLinFace.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(MSG_INPUTHIDE);
				}
				else
				{
					goBack();
				}
			}
			return true;
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int posi, long id)
	{
		// faceStr and faceIds are read at the same grid position, so they must stay parallel
		// arrays.
		SpannableString temp = new SpannableString("~@" + com.sina.show.utils.Constant.faceStr[posi] + "=~");
		// 将资源转换为图片
		ImageSpan imgSpan = new ImageSpan(BitmapFactory.decodeResource(getResources(), com.sina.show.utils.Constant.faceIds[posi]), 1);
		// The image span covers the whole "~@name=~" token, so the box shows the picture while the
		// text that is sent keeps the token.
		temp.setSpan(imgSpan, 0, ("~@" + com.sina.show.utils.Constant.faceStr[posi] + "=~").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEdtMsg.append(temp);
	}

	public void onResize(int w, int h, int oldw, int oldh)
	{
		System.out.println("h: " + h + ", old: " + oldh);
		// A taller layout means the keyboard closed; a shorter or unchanged one is taken as the
		// keyboard opening. Both cases post to the handler rather than changing views here.
		if (h > oldh)
		// 软件盘被隐藏
		{
			mHandler.sendEmptyMessage(MSG_INPUTHIDE);
		}
		else
		// 软件盘显示
		{
			mHandler.sendEmptyMessage(MSG_INPUTSHOW);
		}
	}

	/**
	 * Attaches the map's list if the adapter has none yet; otherwise shows the history button
	 * again when the list has grown past the pages already shown, then redraws.
	 */
	private void notifyMsgAdapter()
	{
		if (mAdpMsg.getData() == null)
		{
			mAdpMsg.setData((ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + mUserId));
			mLstMsg.setAdapter(mAdpMsg);
		}
		else
		{
			ArrayList<InfoMsgBase> listData = (ArrayList<InfoMsgBase>) AppKernelManager.localUserInfo.getInfoRoom().getUserMsgMap().get("" + mUserId);
			if (listData != null)
			{
				if (listData.size() > mAdpMsg.getmIndexPage() * 20)
				{
					mBtnShowHistory.setVisibility(View.VISIBLE);
				}

			}
			mAdpMsg.notifyDataSetChanged();
		}
	}

}
