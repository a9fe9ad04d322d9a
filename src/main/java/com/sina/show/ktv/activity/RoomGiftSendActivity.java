/*
 * Lets the user send one room gift to another room member. The gift's name, image URL, price, id
 * and the receiver's id come from the launching intent, and the spinner sets how many are sent.
 * Pressing send checks the network and hands mHandler to TaskManager.roomSendGift. Replies come
 * back as Messages to mHandler, which shows toasts, dialogs, a lucky-bonus text or a send
 * animation. After the animation, loadData restores the static gift picture. mHandler is also
 * passed to TaskManager.roomInitHandler on every resume.
 */
package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.NetUtil;
import com.sina.show.utils.StringUtil;

import sinashow1android.info.UserInfo;

/**
 * 房间礼物发送界面
 * */
public class RoomGiftSendActivity extends BaseActivity implements
		BaseInterface, View.OnClickListener, AdapterView.OnItemSelectedListener {

	// 类名
	private static final String TAG = RoomGiftSendActivity.class.getSimpleName();

	private static final String EXT_LUCK = "result";

	private static final int MSG_LUCK = 10;

	// 上下文
	private Context _context;

	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;

	// 礼物名称
	private TextView mTxtName;
	// 赠送对象
	private TextView mTxtTo;
	// 幸运加成
	private TextView mTxtLuck;

	private Spinner mSpn;
	private ArrayAdapter<String> mAdapter;

	private ImageView mImgAnim;
	// 礼物图片
	private ImageView mImgAnim2;

	private Button mBtnSend;

	// 礼物名
	private String mGiftName;
	private String mGiftUrl;
	// 礼物ID
	private long mGiftId;
	// 礼物单价
	private int mGiftPrice;
	// 赠送数量
	private int mSendCount;
	// 赠送对象ID
	private long mUserId;

	private boolean isLuck;

	private final String[] mArrData = { "1", "9(长久)", "13(一生)", "14(一世)",
			"21(爱你)", "66(一切顺利)", "88(发发)", "99(爱你久久)", "521(我爱你)", "666(六六大顺)",
			"888(发大财)", "999(天成地久)", "1314(一生一世)" };

	private AnimationDrawable mAnim;

	private ProgressDialog _dialog;

	/**
	 * Runs on the thread that creates the activity. msg.what selects the event, and for 266
	 * msg.arg1 selects the result code, where 1 means success and every other listed code is an
	 * error. Unlisted codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			msg.getData();

			// 房间送礼消息处理
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}

			switch (msg.what) {
			case 266: {// 送礼错误
				switch (msg.arg1) {// 错误类型
				case 0:// 服务器验证失败
					Toast.makeText(_context, "服务器验证失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 1:// 发送成功
					Toast.makeText(_context, "发送礼物成功", Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:// 道具使用检查超时
					Toast.makeText(_context, "道具使用检查超时", Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:// 队列已满
					Toast.makeText(_context, "队列已满", Toast.LENGTH_SHORT).show();
					break;
				case 4:// 本地素材下载中
					Toast.makeText(_context, "本地素材下载中", Toast.LENGTH_SHORT)
							.show();
					break;
				case 5:// 道具下载失败
					Toast.makeText(_context, "道具下载失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 6:// 未知错误
					Toast.makeText(_context, "未知错误", Toast.LENGTH_SHORT).show();
					break;
				case 8:// 道具不存在
					Toast.makeText(_context, "道具不存在", Toast.LENGTH_SHORT).show();
					break;
				case 9:// 道具商城错误
					Toast.makeText(_context, "道具商城错误", Toast.LENGTH_SHORT).show();
					break;
				case 10:
					Toast.makeText(_context, "HTTP库错误", Toast.LENGTH_SHORT).show();
					break;
				case 14:// 获取道具信息失败
					Toast.makeText(_context, "获取道具信息失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 15:// 减少用户余额失败
					Toast.makeText(_context, "减少用户余额失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 16:// 增加收礼人金额失败
					Toast.makeText(_context, "增加收礼人金额失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 17:// 增加资金池金额失败
					Toast.makeText(_context, "增加资金池金额失败",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			}
				break;

			case 306:// 提示信息
				// arg1 goes to the int overload of makeText, so it is read as a string resource
				// id, not as a number to show.
				Toast.makeText(_context, msg.arg1, Toast.LENGTH_SHORT).show();
				break;
			case 307: {// 余额不足
				showNotEnough();
			}
				break;

			case 308: {// 收到礼物
				// If a lucky-bonus text from an earlier 265 is still showing, it is faded out
				// before the new animation starts.
				if (isLuck) {
					txtGone();
				}

				mImgAnim.setVisibility(View.VISIBLE);
				mImgAnim2.setVisibility(View.GONE);
				mImgAnim.setBackgroundResource(R.anim.anim_gift_send);
				mAnim = (AnimationDrawable) mImgAnim.getBackground();
				mAnim.start();

				// The Runnable is posted on this same handler, so loadData runs on the UI thread
				// 2400 ms later. That hides the frame animation and shows the static gift image
				// again.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						loadData();
					}

				}, 2400);
			}
				break;

			// msg.obj must be a String, since it is cast directly. isLuck stays true until the
			// next 308 or txtGone call clears it.
			case 265: {// 幸运中奖
				isLuck = true;
				mTxtLuck.setVisibility(View.VISIBLE);
				mTxtLuck.setText((String) msg.obj);

				Animation anim = AnimationUtils.loadAnimation(_context,
						R.anim.shake);
				mTxtLuck.startAnimation(anim);
			}
				break;
			case 309: {// 隐身状态
				showHide();
			}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 提示隐身状态不能送礼，询问是否取消隐身
	 * */
	private void showHide() {
		// "No" only closes the dialog. "Yes" turns off the invisible (hermit) state through the
		// kernel and confirms with a toast, so the user must press send again.
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setMessage("隐身状态不能发送礼物，取消隐身？")
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int id) {
						AppKernelManager.jBaseKernel.changeHermitState(false);
						Toast.makeText(_context, R.string.roommain_msg_canclehideok, Toast.LENGTH_SHORT).show();
					}
				}).show();
	}

	/**
	 * 显示金额不足信息
	 * */
	private void showNotEnough() {
		// Not cancelable, so back cannot dismiss it. Both buttons only close the dialog and start
		// no recharge or retry.
		final AlertDialog.Builder _builder = new AlertDialog.Builder(_context);
		_builder.setMessage(getString(R.string.roomgiftsend_msg_noenoughvalue))
				.setCancelable(false)
				.setPositiveButton(R.string.roomgiftsend_btn_cancle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int id) {

							}
						})
				.setNegativeButton(R.string.roomgiftsend_btn_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int id) {

							}
						});
		final AlertDialog alert = _builder.create();
		alert.show();
	}

	/**
	 * The fade-out animation is started, but the view is set GONE right away. isLuck is reset so a
	 * later 308 does not try to hide it again.
	 */
	private void txtGone() {
		Animation a = AnimationUtils.loadAnimation(_context, R.anim.txt_out);
		mTxtLuck.startAnimation(a);
		mTxtLuck.setVisibility(View.GONE);

		isLuck = false;

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.room_gift_send);

		initVars();
		initComponent();

		loadData();
	}

	@Override
	public void initVars() {
		_context = this;

		// These defaults hold when the activity is started without extras. With extras, a missing
		// key falls back to Bundle's default: null for strings, 0 for numbers.
		mSendCount = 1;
		mUserId = -1;
		mGiftId = -1;

		isLuck = false;

		mGiftUrl = null;

		Bundle _bund = this.getIntent().getExtras();
		if (_bund != null) {
			mGiftName = _bund.getString("name");
			mGiftUrl = _bund.getString("url");
			mGiftPrice = _bund.getInt("price");
			mUserId = _bund.getLong("id");
			mGiftId = _bund.getLong("gift_id");
		}
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);

		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.roomgiftsend_title);

		mImgLeft.setText(R.string.frame_title_btn_left);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		// 礼物名称
		mTxtName = (TextView) findViewById(R.id.room_gift_send_txt_name);
		// 赠送对象
		mTxtTo = (TextView) findViewById(R.id.room_gift_send_txt_to);

		// 幸运加成
		mTxtLuck = (TextView) findViewById(R.id.room_gift_send_txt_luck);

		// For example, name "Rose" with price 10 shows as "Rose(10" plus the unit string and ")".
		mTxtName.setText(mGiftName + "(" + mGiftPrice
				+ getString(R.string.roomgiftsend_txt_u) + ")");

		// The room's user map is keyed by the receiver id as a decimal string, for example
		// "12345". An entry is expected to exist, since the result is used without a null check.
		UserInfo _tempInfo = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom()
				.getUserMap().get("" + mUserId);
		mTxtTo.setText(_tempInfo.getMpszNickName());

		// 多礼物
		mSpn = (Spinner) findViewById(R.id.room_gift_send_spn);
		// Labels are shown in mArrData order. onItemSelected maps each position to the leading
		// number of its label, so the two must be edited together.
		mAdapter = new ArrayAdapter<String>(_context,
				android.R.layout.simple_spinner_item, mArrData);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpn.setAdapter(mAdapter);
		mSpn.setOnItemSelectedListener(this);

		// 动画效果
		mImgAnim = (ImageView) findViewById(R.id.room_gift_send_img_anim);
		// 静态图片
		mImgAnim2 = (ImageView) findViewById(R.id.room_gift_send_img_anim2);
		// 送礼按钮
		mBtnSend = (Button) findViewById(R.id.room_gift_send_btn_send);
		mBtnSend.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// Resets to the idle state: the animation view is hidden, and the static view shows the
		// placeholder until a bitmap is found.
		mImgAnim.setVisibility(View.GONE);
		mImgAnim.setBackgroundResource(R.drawable.im_send_gift_animation1);
		mImgAnim2.setVisibility(View.VISIBLE);
		mImgAnim2.setBackgroundResource(R.drawable.none_pic_gift);

		// 设置图片
		if (mGiftUrl != null) {
			// The URL is stored as a tag so the async callback can check that the view still wants
			// this image before setting it.
			mImgAnim2.setTag(mGiftUrl);

			if (!StringUtil.isEmpty(mGiftUrl)) {

				// 取指定目录下图片
				String _fileName = mGiftUrl.substring(mGiftUrl.lastIndexOf("/") + 1);

				Bitmap _bitmap = ImageUtil.getBitmap(_fileName, "gift/");

				if (_bitmap == null) {
					ImageView iv = mImgAnim2;
					ImageUtil.getBitmap(mGiftUrl, "gift/",
							new ImageUtil.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageDrawable,
										String imageUrl) {
									// Ignores a late result whose URL no longer matches the view's
									// tag. A null bitmap leaves the placeholder in place.
									if (((String) iv.getTag()).equals(imageUrl)) {
										if (imageDrawable != null) {
											iv.setImageBitmap(imageDrawable);
										}

									}
								}
							});
				} else {
					mImgAnim2.setImageBitmap(_bitmap);
				}

			}
		}
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
		this.clear();
		this.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.frame_title_img_left:
			this.goBack();
			break;
		// 赠送礼物
		case R.id.room_gift_send_btn_send:
			// Without a connection, nothing is sent and no message will reach mHandler.
			if (!NetUtil.checkAppNetConnectionState(_context)) {
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The long gift id is narrowed to int for the call. Results arrive asynchronously
			// through mHandler as the codes handled above.
			TaskManager.roomSendGift(mHandler, mUserId, (int) mGiftId,
					mGiftName, mSendCount, mGiftPrice);

			break;

		}
	}

	// Spinner item selection Listener
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 12 match the 13 entries of mArrData. For example, position 8 ("521(我爱你)")
		// sets mSendCount to 521. Any other position keeps the previous count.
		switch (position) {
		case 0:
			mSendCount = 1;
			break;
		case 1:
			mSendCount = 9;
			break;
		case 2:
			mSendCount = 13;
			break;
		case 3:
			mSendCount = 14;
			break;
		case 4:
			mSendCount = 21;
			break;
		case 5:
			mSendCount = 66;
			break;
		case 6:
			mSendCount = 88;
			break;
		case 7:
			mSendCount = 99;
			break;
		case 8:
			mSendCount = 521;
			break;
		case 9:
			mSendCount = 666;
			break;
		case 10:
			mSendCount = 888;
			break;
		case 11:
			mSendCount = 999;
			break;
		case 12:
			mSendCount = 1314;
			break;
		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Given the handler on each resume, so replies for the room are handled by this instance
		// while it is in front.
		TaskManager.roomInitHandler(mHandler);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and the up events of the back key are consumed, but goBack runs only on
		// down, so finish is called once per press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				this.goBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
