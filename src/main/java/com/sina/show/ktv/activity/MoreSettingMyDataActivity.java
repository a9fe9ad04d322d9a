/*
 * Shows the signed-in user's profile (photo, nickname, sex, birthday, area and mood) and lets each
 * item be edited in its own dialog. Confirming a dialog sets mTypeIndex to a code from 21 to 26
 * and calls update(), which shows a progress dialog and passes mHandler with an Object[]{type,
 * value} to TaskManager.updateUserMsg. mHandler closes the progress dialog on every message and
 * sends code 122 to onChgUserInfo. On success that method copies the new value into
 * AppKernelManager.localUserInfo and posts code 1, whose case refreshes the matching summary row.
 * mTypeIndex ties the dialog, the request and the reply together, so it must be set before
 * update() runs. When mActivityGroup is 1 the page is hosted inside a parent activity, and its
 * dialogs, inflater and startActivityForResult calls all go through getParent().
 */
package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.dao.DaoLocalUser;
import com.sina.show.dao.DaoUser;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.MyDialog;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilString;
import com.sina.show.utils.IOManager;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.ImageUtil.ImageCallback;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * The activity is its own listener: one onClick serves every row by view id, onDateSet receives
 * the birthday picker result, and onItemSelected reacts to the province spinner.
 */
public class MoreSettingMyDataActivity extends MoreSettingGroupItemActivity
		implements BaseInterface, OnClickListener, OnDateSetListener,
		OnItemSelectedListener {
	private static final String TAG = MoreSettingMyDataActivity.class.getSimpleName();
	private static final String PATTERN_NICK = "^[a-zA-Z0-9\u4e00-\u9fa5]{1,20}$";
	/**
	 * Handler code that redraws the avatar from localUserInfo. It is kept apart from the bare
	 * codes 1, 3, 120, 121 and 122 used in handleMessage.
	 */
	private static final int MSG_PHOTO = 10;
	private Context _context;
	/**
	 * A single progress dialog, created lazily by update() on the right context and reused
	 * afterwards; clear() and goBack() drop the reference.
	 */
	private ProgressDialog _dialog;

	// components
	private TextView mTxtSex;
	private TextView mTxtBirthday;
	private TextView mTxtWhere;
	private TextView mTxtMood;

	private TextView mTxtTitleSmall;
	private TextView mTxtTitleBig;
	private Button mImgLeft;
	private Button mBtnRight;
	private ImageView mImgPhoto;
	private TextView mTxtName;
	private TextView mTxtId;
	private View mViewNick;
	private EditText mEdtNick;
	private View mViewSex;
	private RadioButton mRdoMale;
	private RadioButton mRdoFemale;
	/**
	 * Built anew on every birthday tap from the birthday stored in localUserInfo.
	 */
	private DatePickerDialog mViewBirthday;
	private View mViewMood;
	private EditText mEdtMood;
	private View mViewArea;
	private Spinner mSpnProvince;
	private Spinner mSpnCity;
	/**
	 * Built once in loadData from R.array.province and reused by each area dialog.
	 */
	private ArrayAdapter<CharSequence> mAdpProvince;
	/**
	 * Replaced on every getAdapterByProvince call, so it always holds the city list of the
	 * province looked up last.
	 */
	private ArrayAdapter<CharSequence> mAdpCity;
	/**
	 * Photo-source chooser whose view becomes the body of mAlert. The camera and gallery callbacks
	 * dismiss mAlert before they leave the page.
	 */
	private MyDialog mDialog;
	/**
	 * Holds the alert currently shown by any row; each tap overwrites it.
	 */
	private AlertDialog mAlert;

	// values
	private int mActivityGroup;
	/**
	 * Dialog layouts are inflated through this inflater, which is tied to the parent activity when
	 * mActivityGroup is 1 and to this activity otherwise.
	 */
	private LayoutInflater mInflater;
	/**
	 * The birthday picked in onDateSet. mMonth keeps the picker's 0-based month, and update(), the
	 * handler and onChgUserInfo each read these three fields.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Set to 32000 in initVars; the handler's photo case builds the local file name from it.
	 */
	private int mPhotoNumber;
	private boolean isRunning;
	private int count;
	/**
	 * Output file for a camera shot. It stays null until the camera option is chosen; the crop
	 * step reads it and update() deletes it after a photo upload starts.
	 */
	private String mPhotoPath;
	private File mFileTemp;

	// data
	private DaoUser mDaoUser;
	/**
	 * The user shown on this page, either the in-memory user or the first stored row.
	 */
	private LocalUserInfo mInfoUser;
	/**
	 * Cache of login rows; only a nickname change writes back to it.
	 */
	private DaoLocalUser mDaoLocalUser;

	 //type
	private int mTypeIndex;

	// threads
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that built the activity, so
		// every branch here runs on the UI thread and may touch views.
		@Override
		public void handleMessage(Message msg) {

			// Dismissing before the switch means any reply, including an unknown code, ends the
			// progress spinner.
			if (null != _dialog && _dialog.isShowing()) {
				_dialog.dismiss();
			}

			switch (msg.what) {
			case MSG_PHOTO:
				setImagePhoto(AppKernelManager.localUserInfo);
				break;
			// Code 3 is reported as a network failure.
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			// result
			case 120:
				
				// Code 120 reports a failed photo upload through arg1: 1 and 4 show the same
				// failure text, 2 means no file and 3 means the file is too big. Any other arg1
				// shows nothing.
				if (msg.arg1 == 1) {
					Toast.makeText(_context,
							R.string.moresettingmydataupdate_msg_photofail,
							Toast.LENGTH_SHORT).show();
					
				}else if (msg.arg1 == 2) {
					Toast.makeText(_context,
							R.string.moresettingmydataupdate_msg_photonofile,
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 3) {
					Toast.makeText(_context,
							R.string.moresettingmydataupdate_msg_phototoobig,
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 4) {
					Toast.makeText(_context,
							R.string.moresettingmydataupdate_msg_photofail,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// success
			case 121:
			
				// Code 121 carries the new photo number in arg1. For example, user 5 with arg1
				// 32001 decodes "<photoFolder>5_32001.png" and shows it with rounded corners.
				mImgPhoto.setImageBitmap(UtilImage.getRoundedCornerBitmap(
						BitmapFactory.decodeFile(IOManager.getPhotoFolder()
								+ AppKernelManager.localUserInfo.getAiUserId()
								+ "_" + msg.arg1 + ".png"),
						-1));
				break;

			// result

			case 122:
				// Code 122 carries the server result in arg1; onChgUserInfo treats 1 as success
				// and anything else as failure.
				onChgUserInfo(msg.arg1);
				break;
			case 1:
				
				// Only the summary row for the type just saved is refreshed, after which a shared
				// success toast is shown.
				switch (mTypeIndex) {
				case 21:
					// The photo case builds the file name from mPhotoNumber, which initVars sets
					// to 32000, rather than from a number sent in the message.
					mImgPhoto.setImageBitmap(UtilImage.getRoundedCornerBitmap(
							BitmapFactory.decodeFile(IOManager.getPhotoFolder()
									+ AppKernelManager.localUserInfo
											.getAiUserId()
									+ "_"
									+ mPhotoNumber
									+ ".png"),
							-1));
					break;
				case 22:// type nick

					// The edit box is emptied after its text is copied; the next tap inflates a
					// fresh view anyway.
					mTxtName.setText(mEdtNick.getText().toString());
					mEdtNick.setText("");

					break;
				case 23:// type sex

					if (mRdoMale.isChecked()) {
						mTxtSex.setText(R.string.moresettingmydataupdate_txt_sex_male);
					} else {
						mTxtSex.setText(R.string.moresettingmydataupdate_txt_sex_female);
					}

					break;
				case 24:// type birthday

					// The picker's month is 0-based, hence the +1. Picking 5 March 1990 gives
					// monthOfYear 2, so the row shows "1990-3-5".
					mTxtBirthday.setText(mYear + "-" + (mMonth + 1) + "-"
							+ mDay);

					break;
				case 25:// type area

					// The row is built from the spinners' selections at the moment the message
					// arrives.
					mTxtWhere.setText((String) mSpnProvince.getSelectedItem()
							+ " " + (String) mSpnCity.getSelectedItem());

					break;
				case 26:// type mood

					mTxtMood.setText(mEdtMood.getText().toString());
					mEdtMood.setText("");

					break;
				}

				Toast.makeText(_context,
						R.string.moresettingmydataupdate_msg_updateok,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// model
	@Override
	public void clear() {
		// This only drops the reference; a dialog still on screen is not dismissed here.
		_dialog = null;
	}

	// fold the activity
	@Override
	public void goBack() {

		clear();
		_dialog = null;

		// Group 1 hands control back through startIntent from the superclass; any other group
		// simply finishes.
		Intent intent;

		// Group 1 returns to the settings menu; a page opened on its own (group 2) closes.
		switch (mActivityGroup) {
		case 1:

			intent = new Intent(_context, MoreSettingActivity.class);
			startIntent(intent, 1, true);

			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Same steps as onActivityResult. Request 4 means an image is ready and starts the upload.
	 * Request 3 crops the camera file at mPhotoPath, which only the camera option sets; new
	 * File(null) would throw. Results other than RESULT_OK are ignored.
	 */
	@Override
	public void handlerForResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:
				
				update();
				
				break;
			case 3:
 
				// The crop asks for a square 1:1 image of 80 by 80 in PNG, written to temp.png in
				// the photo folder. Its result comes back as request 4, which leads on to
				// update().
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(new File(mPhotoPath)),
						"image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 80);
				intent.putExtra("outputY", 80);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.PNG.name());
				
				File file;
				String path = IOManager.getPhotoFolder();

				file = new File(path + "temp.png");

				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

				// In group mode the request is started from the parent, so the result is delivered
				// to the parent activity rather than here.
				if (mActivityGroup == 1) {
					getParent().startActivityForResult(intent, 4);
				} else {
					startActivityForResult(intent, 4);
				}

				break;

			}
		}
	}

	// controller
	@Override
	public void initComponent() {

		// Binds the title bar and summary rows. It must run after setContentView, and every row
		// container sends its clicks to onClick.
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.moresettingmydata_title);

		mImgLeft.setOnClickListener(this);

		mImgLeft.setVisibility(View.VISIBLE);

		mImgPhoto = (ImageView) findViewById(R.id.more_setting_mydata_img_photo);
		mTxtName = (TextView) findViewById(R.id.more_setting_mydata_txt_name);
		mTxtId = (TextView) findViewById(R.id.more_setting_mydata_txt_id);
		mTxtSex = (TextView) findViewById(R.id.more_setting_mydata_txt_sex);
		mTxtBirthday = (TextView) findViewById(R.id.more_setting_mydata_txt_birthday);
		mTxtWhere = (TextView) findViewById(R.id.more_setting_mydata_txt_where);
		mTxtMood = (TextView) findViewById(R.id.more_setting_mydata_txt_mood);

		findViewById(R.id.more_setting_mydata_lin_photo).setOnClickListener(
				this);
		findViewById(R.id.more_setting_mydata_lin_name).setOnClickListener(
				this);
		findViewById(R.id.more_setting_mydata_lin_sex).setOnClickListener(this);
		findViewById(R.id.more_setting_mydata_lin_birthday).setOnClickListener(
				this);
		findViewById(R.id.more_setting_mydata_lin_where).setOnClickListener(
				this);
		findViewById(R.id.more_setting_mydata_lin_mood).setOnClickListener(
				this);

	}

	@Override
	public void initVars() {

		// _context and the DAOs must exist before loadData runs, which is why onCreate calls this
		// method first.
		_context = this;
		mPhotoPath = null;
		mPhotoNumber = 32000;
		// start up
		mActivityGroup = 1;
		// With no extras the page defaults to group 1. With extras but no "activityGroup" key,
		// getInt returns 0, which takes the standalone path everywhere.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mActivityGroup = bundle.getInt("activityGroup");
		}

		mDaoUser = new DaoUser(_context);
		mDaoLocalUser = new DaoLocalUser(_context);

		// layout inflater
		if (mActivityGroup == 1) {
			mInflater = LayoutInflater.from(getParent());
		} else {
			mInflater = LayoutInflater.from(this);
		}

	}

	@Override
	public void loadData() {

		// Fills the summary rows and prepares the spinner adapters from whichever user is chosen
		// here.
		if (AppKernelManager.localUserInfo == null) {
			// Without an in-memory user, the first stored row is used. This assumes getAll() is
			// non-empty and holds LocalUserInfo.
			mInfoUser = (LocalUserInfo) mDaoUser.getAll().get(0);
		} else {
			mInfoUser = AppKernelManager.localUserInfo;
		}

		if (mInfoUser != null) {

			setImagePhoto(mInfoUser);

			mTxtName.setText(mInfoUser.getApszNickName());
			mTxtId.setText(mInfoUser.getAiUserId() + "");
			// isMbSex false shows male and true shows female; update() uses the same mapping when
			// it sends "0" for male and "1" for female.
			if (!mInfoUser.isMbSex()) {
				mTxtSex.setText(R.string.moresettingmydataupdate_txt_sex_male);
			} else {
				mTxtSex.setText(R.string.moresettingmydataupdate_txt_sex_female);
			}
			// The stored month is already 1-based and kept as a byte, so the int casts print
			// numbers. Year 1990, month 3, day 5 prints "1990-3-5".
			mTxtBirthday.setText(mInfoUser.getMwBirthdayYear()
					+ "-"
					+ ((int)mInfoUser.getMbyBirthdayMonth())
					+ "-"
					+ ((int)mInfoUser.getMbyBirthdayDay()));
			mTxtWhere.setText(mInfoUser.getMacProvince() + " "
					+ mInfoUser.getMacCity());
			mTxtMood.setText(mInfoUser.getMacUserEmotion());

			mAdpProvince = ArrayAdapter.createFromResource(_context,
					R.array.province, android.R.layout.simple_spinner_item);
			mAdpProvince
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Every branch of getAdapterByProvince assigns mAdpCity, so the next line never meets
			// a null adapter, even for an unknown province.
			getAdapterByProvince(mInfoUser.getMacProvince());
			mAdpCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		}

	}

	/**
	 * Receives results only for requests started by this activity itself, that is, when
	 * mActivityGroup is not 1. The branches match handlerForResult.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:
				
				update();
				
				break;
			case 3:

				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(new File(mPhotoPath)),
						"image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 80);
				intent.putExtra("outputY", 80);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.PNG.name());

				File file;
				
				String path = IOManager.getPhotoFolder();

				file = new File(path + "temp.png");

				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

				if (mActivityGroup == 1) {
					getParent().startActivityForResult(intent, 4);
				} else {
					startActivityForResult(intent, 4);
				}

				break;

			}
		}
	}

	// visual
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.more_setting_mydata_lin_photo:
			if (mActivityGroup == 1) {
				// The chooser, and the alert around it, use the parent context in group mode, like
				// every other dialog on this page.
				mDialog = new MyDialog(getParent());
			} else {
				mDialog = new MyDialog(this);
			}
			// Picking from local images skips the camera and crop steps: the clip intent returns
			// as request 4 and goes straight to update(). A null intent starts nothing.
			mDialog.setOnLocalClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mTypeIndex is set before the external activity starts, so update() treats
					// the later result as a photo upload.
					mTypeIndex = 21;

					if (mAlert != null && mAlert.isShowing()) {
						mAlert.dismiss();
					}
					
					Intent intent = UtilImage.getImageClipIntent(_context);
					if (intent != null) {
						if (mActivityGroup == 1) {
							getParent().startActivityForResult(intent, 4);
						} else {
							startActivityForResult(intent, 4);
						}
					}
				}
			});
			mDialog.setOnCameraClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mTypeIndex = 21;

					if (mAlert != null && mAlert.isShowing()) {
						mAlert.dismiss();
					}

					// The camera writes to camera.png in the photo folder; request 3 then crops
					// that file.
					String path = IOManager
							.getPhotoFolder();
					mPhotoPath = path + "camera.png";
					
					if (mActivityGroup == 1) {
						UtilImage.callCamera(getParent(),mPhotoPath);
					} else {
						UtilImage.callCamera(MoreSettingMyDataActivity.this,mPhotoPath);
					}

				}
			});
			if (mActivityGroup == 1) {
				mAlert = new AlertDialog.Builder(getParent())
						.setTitle(R.string.moresettingmydata_str_photo)
						.setView(mDialog.setUserPhotoLayout(_context, this))
						.show();
			} else {
				mAlert = new AlertDialog.Builder(this)
						.setTitle(R.string.moresettingmydata_str_photo)
						.setView(mDialog.setUserPhotoLayout(_context, this))
						.show();
			}
			break;
		case R.id.more_setting_mydata_lin_name:

			// A new nickname view is inflated on every tap and prefilled from localUserInfo, which
			// therefore must be non-null here.
			mViewNick = mInflater.inflate(
					R.layout.more_setting_mydata_update_nick, null);
			mEdtNick = (EditText) mViewNick
					.findViewById(R.id.more_setting_mydata_update_nick_edt);
			mEdtNick.setText(AppKernelManager.localUserInfo.getApszNickName());

			if (mActivityGroup == 1) {
				mAlert = new AlertDialog.Builder(getParent())
						.setTitle(R.string.moresettingmydata_str_name)
						.setView(mViewNick)
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The checks run in order. Blank input is dropped with no
										// toast and no request. Next comes the pattern check, and
										// then both kernel word checks, where a 0 from either one
										// rejects the name. Only then does update() run; "hello
										// world" already stops at the pattern because of the
										// space.
										mTypeIndex = 22;

										if (!UtilString.isBlank(mEdtNick
												.getText().toString())) {
											if (!Pattern
													.compile(PATTERN_NICK)
													.matcher(
															mEdtNick.getText()
																	.toString())
													.matches()) {
												Toast.makeText(
														_context,
														R.string.livingregist_msg_nickerror,
														Toast.LENGTH_SHORT)
														.show();
											} else if (AppKernelManager.jkBaseKernel.isLegalWithinMem(mEdtNick.getText().toString()) == 0 || AppKernelManager.jkBaseKernel.isLegalWithinFile(mEdtNick.getText().toString())==0) {
												Toast.makeText(
														_context,
														R.string.roommain_msg_isnotuserword,
														Toast.LENGTH_SHORT)
														.show();
											} else {
												update();
											}
										}
									}
								}).show();
			} else {
				mAlert = new AlertDialog.Builder(this)
						.setTitle(R.string.moresettingmydata_str_name)
						.setView(mViewNick)
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mTypeIndex = 22;

										if (!UtilString.isBlank(mEdtNick
												.getText().toString())) {
											if (!Pattern
													.compile(PATTERN_NICK)
													.matcher(
															mEdtNick.getText()
																	.toString())
													.matches()) {
												Toast.makeText(
														_context,
														R.string.livingregist_msg_nickerror,
														Toast.LENGTH_SHORT)
														.show();
											} else if (AppKernelManager.jkBaseKernel.isLegalWithinMem(mEdtNick.getText().toString()) == 0 || AppKernelManager.jkBaseKernel.isLegalWithinFile(mEdtNick.getText().toString())==0) {
												Toast.makeText(
														_context,
														R.string.roommain_msg_isnotuserword,
														Toast.LENGTH_SHORT)
														.show();
											} else {
												update();
											}
										}
									}
								}).show();
			}

			// Focus is enabled after show() so the prefilled name can be edited straight away.
			mEdtNick.setFocusable(true);
			mEdtNick.setFocusableInTouchMode(true);

			break;
		case R.id.more_setting_mydata_lin_sex:

			mViewSex = mInflater.inflate(R.layout.more_setting_mydata_update_sex, null);
			mRdoMale = (RadioButton) mViewSex
					.findViewById(R.id.more_setting_mydata_update_sex_rdo_male);
			mRdoFemale = (RadioButton) mViewSex
					.findViewById(R.id.more_setting_mydata_update_sex_rdo_female);

			// The radio buttons start from mInfoUser's current sex.
			if (!mInfoUser.isMbSex()) {
				mRdoMale.setChecked(true);
			} else {
				mRdoFemale.setChecked(true);
			}

			if (mActivityGroup == 1) {
				mAlert = new AlertDialog.Builder(getParent())
						.setTitle(R.string.moresettingmydata_str_sex)
						.setView(mViewSex)
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// update() reads the checked radio button itself, so no
										// value is passed here.
										mTypeIndex = 23;

										update();
									}
								}).show();
			} else {
				mAlert = new AlertDialog.Builder(this).setTitle(R.string.moresettingmydata_str_sex).setView(mViewSex)
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mTypeIndex = 23;

										update();
									}
								}).show();
			}

			break;
		case R.id.more_setting_mydata_lin_birthday:

			// DatePickerDialog takes a 0-based month while the stored month is 1-based, hence the
			// -1. A stored month of 3 opens the picker on March. The chosen date arrives in
			// onDateSet.
			if (mActivityGroup == 1) {
				mViewBirthday = new DatePickerDialog(getParent(), this,
						AppKernelManager.localUserInfo.getMwBirthdayYear(),
						AppKernelManager.localUserInfo.getMbyBirthdayMonth()-1,
						AppKernelManager.localUserInfo.getMbyBirthdayDay());
			} else {
				mViewBirthday = new DatePickerDialog(this, this,
						AppKernelManager.localUserInfo.getMwBirthdayYear(),
						AppKernelManager.localUserInfo.getMbyBirthdayMonth()-1,
						AppKernelManager.localUserInfo.getMbyBirthdayDay());
			}
			mViewBirthday.show();

			break;
		case R.id.more_setting_mydata_lin_where:

			mViewArea = mInflater
					.inflate(R.layout.more_setting_mydata_update_area, null);
			mSpnProvince = (Spinner) mViewArea
					.findViewById(R.id.more_setting_mydata_update_area_spn_province);
			mSpnCity = (Spinner) mViewArea
					.findViewById(R.id.more_setting_mydata_update_area_spn_city);

			// The province listener is attached before the stored selection is applied. When the
			// province changes it rebuilds and resets the city spinner.
			mSpnCity.setAdapter(mAdpCity);
			mSpnProvince.setAdapter(mAdpProvince);
			mSpnProvince.setOnItemSelectedListener(MoreSettingMyDataActivity.this);

			// The index of the stored province in R.array.province. A value of -1, for an unknown
			// or unlisted province, leaves both spinners on their defaults.
			int j = Arrays.asList(this.getResources().getStringArray(R.array.province)).indexOf(mInfoUser.getMacProvince());
			if (j  != -1){
				mSpnProvince.setSelection(j,true);
				// getAdapterByProvince returns the city names used for the index lookup and also
				// replaces mAdpCity. mSpnCity keeps the adapter that was set above.
				int i = Arrays.asList(getAdapterByProvince(mInfoUser.getMacProvince())).indexOf(mInfoUser.getMacCity());
				if (i != -1){
					mSpnCity.setSelection(i,true);		
				}
			}

			if (mActivityGroup == 1) {
				mAlert = new AlertDialog.Builder(getParent())
						.setTitle(R.string.moresettingmydata_str_where)
						.setView(mViewArea)
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										mTypeIndex = 25;

										update();
									}
								}).show();
			} else {
				mAlert = new AlertDialog.Builder(this)
						.setTitle(R.string.moresettingmydata_str_where)
						.setView(mViewArea)
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mTypeIndex = 25;

										update();
									}
								}).show();
			}

			break;
		case R.id.more_setting_mydata_lin_mood:
			mViewMood = mInflater.inflate(
					R.layout.more_setting_mydata_update_mood, null);
			mEdtMood = (EditText) mViewMood
					.findViewById(R.id.more_setting_mydata_update_mood_edt);
			mEdtMood.setText(AppKernelManager.localUserInfo.getMacUserEmotion());

			if (mActivityGroup == 1) {
				mAlert = new AlertDialog.Builder(getParent())
						.setTitle(R.string.moresettingmydata_str_mood)
						.setView(mViewMood)
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Blank text is dropped without a request, so an empty
										// mood is never sent from here.
										mTypeIndex = 26;

										if (!UtilString.isBlank(mEdtMood
												.getText().toString())) {
											// Mood text gets only the two kernel word checks; no
											// character pattern is applied, unlike the nickname.
											if (AppKernelManager.jkBaseKernel.isLegalWithinMem(mEdtMood.getText().toString()) == 0 || AppKernelManager.jkBaseKernel.isLegalWithinFile(mEdtMood.getText().toString()) == 0) {
												Toast.makeText(_context,R.string.roommain_msg_isnotuserword,Toast.LENGTH_SHORT).show();
											}else{
												update();
											}
										}
									}
								}).show();
			} else {
				mAlert = new AlertDialog.Builder(this)
						.setTitle(R.string.moresettingmydata_str_mood)
						.setView(mViewMood)
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										mTypeIndex = 26;

										if (!UtilString.isBlank(mEdtMood
												.getText().toString())) {
											if (AppKernelManager.jkBaseKernel.isLegalWithinMem(mEdtMood.getText().toString()) == 0 || AppKernelManager.jkBaseKernel.isLegalWithinFile(mEdtMood.getText().toString()) == 0 ) {
												Toast.makeText(_context,R.string.roommain_msg_isnotuserword,Toast.LENGTH_SHORT).show();
											}else{
												update();
											}
										}
									}
								}).show();
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_mydata);

		// The order matters: initVars supplies _context and the DAOs, initComponent binds the
		// views, and loadData fills them.
		initVars();
		initComponent();

		loadData();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// A picked date counts as the future only if it falls after the current instant.
		mTypeIndex = 24;
		// a date in the future is replaced by today
		Date date = new Date(year-1900, monthOfYear, dayOfMonth);
		Date currentDate = new Date();
		if (date.getTime()>currentDate.getTime()){
			// Today's year, month (0-based) and day replace the future date, keeping the same
			// month convention as the picker.
			mYear = Calendar.getInstance().get(Calendar.YEAR);
			mMonth = Calendar.getInstance().get(Calendar.MONTH);
			mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		}else{
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
		}
		
		// The request is sent even if the chosen date equals the stored one.
		update();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled on key-down and returns true so the default back action does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();

			return true;
		} else {
			switch (mActivityGroup) {
			case 1:

				// Other keys go to the hosting parent in group mode.
				return getParent().onKeyDown(keyCode, event);
			default:
				return super.onKeyDown(keyCode, event);
			}
		}

	}

	// additional
	private void update() {
		
		// The progress dialog needs a window context: the parent's in group mode, this activity's
		// otherwise.
		if (_dialog == null) {
			if (mActivityGroup == 1) {
				_dialog = new ProgressDialog(getParent());
			} else {
				_dialog = new ProgressDialog(this);
			}
		}

		Object[] params = null;
		switch (mTypeIndex) {
		case 21:
			// A photo upload sends {21, ""}. The camera file is deleted once the request starts;
			// the cropped image lives in temp.png, a separate file.
			_dialog.setMessage(getString(R.string.dialog_moresetting_savepic));
			_dialog.show();
			
			if (mPhotoPath != null){
				LogUtil.log(TAG,mPhotoPath);
			}
			
			if (mPhotoPath != null){
				IOManager.deleteFile(mPhotoPath);
			}
			
			params = new Object[] { 21, "" };
			
			TaskManager.updateUserMsg(mHandler, params);
			break;
		default:
			_dialog.setMessage(getString(R.string.dialog_moresetting_savedata));
			_dialog.show();
			
			// Each remaining type sends {mTypeIndex, value}, where the value is read from the
			// widgets of the dialog just confirmed.
			switch (mTypeIndex) {
			case 22:
				params = new Object[]{mTypeIndex,mEdtNick.getText().toString()};
				TaskManager.updateUserMsg(mHandler, params);

				break;
			case 23:
				String mSex;
				
				// Male is sent as "0" and female as "1", matching isMbSex false for male.
				if(mRdoMale.isChecked()){
					mSex = "" + 0;
				} else
					mSex = "" + 1;

				params = new Object[]{mTypeIndex,mSex};
				TaskManager.updateUserMsg(mHandler, params);
				
				break;
			case 24:
				// The month goes out exactly as stored in mMonth, 0-based. For 5 March 1990 the
				// array is {"1990", "2", "5"}.
				String[] mDate = {"" + mYear,
						"" + mMonth, "" + mDay};
				
				params = new Object[]{mTypeIndex,mDate};
				TaskManager.updateUserMsg(mHandler, params);

				break;
			case 25:
				// Province and city are the spinners' current item strings.
				String[] mGroup = {(String) mSpnProvince.getSelectedItem(),
						(String) mSpnCity.getSelectedItem()};

				params = new Object[]{mTypeIndex,mGroup};
				TaskManager.updateUserMsg(mHandler, params);

				break;
			case 26:
				params = new Object[]{mTypeIndex,mEdtMood.getText().toString()};
				TaskManager.updateUserMsg(mHandler, params);

				break;
			}
			break;
		}

	}

	/**
	 * A result of 1 writes the confirmed value into localUserInfo and posts code 1 so the row
	 * refreshes. Any other value shows the failure toast, and no local data changes.
	 */
	private void onChgUserInfo(int result) {
		
		switch (result) {
		case 1:

			switch (mTypeIndex) {
			case 22:// nick
				
				// Besides the in-memory user, the nickname is also written to the cached login row
				// for this user id.
				AppKernelManager.localUserInfo.setApszNickName(mEdtNick.getText().toString());
				
				LoginUserCache cachedata = mDaoLocalUser.getById(AppKernelManager.localUserInfo.getAiUserId());
				cachedata.setApszNickName(mEdtNick.getText().toString());
				mDaoLocalUser.update(cachedata);
								
				break;// sex
			case 23:
				
				// A checked male button stores false and otherwise true, the same mapping loadData
				// reads.
				if (mRdoMale.isChecked()) {
					AppKernelManager.localUserInfo.setMbSex(false);
				} else {
					AppKernelManager.localUserInfo.setMbSex(true);
				}
				
				break;// birthday
			case 24:
				AppKernelManager.localUserInfo.setMwBirthdayYear(mYear);
				// The stored month goes back to 1-based: mMonth 2 is stored as 3.
				AppKernelManager.localUserInfo.setMbyBirthdayMonth((byte) (mMonth + 1));
				AppKernelManager.localUserInfo.setMbyBirthdayDay((byte) mDay);
				
				break;// province& city
			case 25:
				
				AppKernelManager.localUserInfo.setMacProvince((String) mSpnProvince.getSelectedItem());
				AppKernelManager.localUserInfo.setMacCity((String) mSpnCity.getSelectedItem());
				
				break;// emotion
			case 26:
				
				AppKernelManager.localUserInfo.setMacUserEmotion(mEdtMood.getText().toString());
				
				break;
			}
			
			// After every successful change the room kernel is re-initialised with the current id,
			// nickname, password and photo number. The photo number is cast to short, so 32000
			// fits but 40000 would become -25536.
			AppKernelManager.jRoomKernel.initUserInfo(AppKernelManager.localUserInfo.getAiUserId(),
					AppKernelManager.localUserInfo.getApszNickName(),
					AppKernelManager.localUserInfo.getPassword(),
					(short) AppKernelManager.localUserInfo.getAusPhotoNumber(),
					"2.41.390",false,(short) 13);

			// The row refresh runs from the handler's case 1, not here.
			mHandler.sendEmptyMessage(1);
			break;

		default:
			Toast.makeText(_context, R.string.moresettingmydata_msg_fail,Toast.LENGTH_SHORT).show();

			if (null != _dialog && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			break;
		}

	}

	/**
	 * A bundled drawable named "icon" plus the number is used first; getIdentifier returns 0 when
	 * none exists. Otherwise numbers below 32000 map to a shared avatar URL by number, and higher
	 * ones to a per-user upload URL.
	 */
	private void setImagePhoto(LocalUserInfo user) {

		int photo_no = user.getAusPhotoNumber();

		int resId = _context.getResources().getIdentifier(
				"icon" + photo_no, "drawable",
				_context.getPackageName());

		if (resId > 0) {

			mImgPhoto.setImageResource(resId);
		} else {

			String url;

			if (photo_no < 32000) {
				url = "http://faces.example/face/80/" + photo_no
						+ ".png";
			} else {
				url = "http://upload.example/uploadimg/" + user.getAiUserId()
						+ "_" + photo_no + ".png";
			}

			if (!StringUtil.isEmpty(url)) {

				// The tag records which URL this view currently wants, so late downloads can be
				// matched against it.
				mImgPhoto.setTag(url);
				final ImageView imageView = mImgPhoto;

				// The cache key is the file name after the last '/'; user 5 with photo 32001 looks
				// for "5_32001.png" under "photo/".
				final Bitmap bitmap = ImageUtil.getBitmap(url.substring(url.lastIndexOf("/") + 1),
								"photo/");

				if (bitmap == null) {
					ImageUtil.getBitmap(url,"photo/",
							new ImageCallback() {

								@Override
								public void imageLoaded(Bitmap bitmap,
										String imageUrl) {
									// A result is applied only if the view still wants that URL,
									// so a slower, older download cannot overwrite a newer avatar.
									if (((String) (imageView.getTag()))
													.equals(imageUrl)) {
										if (bitmap != null) {

											imageView.setImageBitmap(UtilImage
													.getRoundedCornerBitmap(
															bitmap, -1));
										}
									}
								}
							});
				} else {
					imageView.setImageBitmap(UtilImage.getRoundedCornerBitmap(bitmap,-1));
				}

			}
		}
	}

	/**
	 * The name first passes through t2s and is then matched exactly against the listed provinces.
	 * The match sets mAdpCity to that province's city adapter and returns the same names as an
	 * array.
	 */
	private String[] getAdapterByProvince(String province) {
		String[] mAdpArray;
		String pro = UtilManager.getInstance()._utilPhone.t2s(province);

		if (pro.equals("北京市")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.bj,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.bj);
		} else if (pro.equals("天津市")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.tj,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.tj);
		} else if (pro.equals("河北省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hb,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.hb);
		} else if (pro.equals("山西省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sx,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.sx);
		} else if (pro.equals("内蒙古")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.nm,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.nm);
		} else if (pro.equals("辽宁省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.ln,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.ln);
		} else if (pro.equals("吉林省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.jl,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.jl);
		} else if (pro.equals("黑龙江")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hlj,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.hlj);
		} else if (pro.equals("上海市")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sh,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.sh);
		} else if (pro.equals("江苏省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.js,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.js);
		} else if (pro.equals("浙江省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.zj,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.zj);
		} else if (pro.equals("安徽省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.ah,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.ah);
		} else if (pro.equals("福建省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.fj,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.fj);
		} else if (pro.equals("江西省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.jx,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.jx);
		} else if (pro.equals("山东省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sd,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.sd);
		} else if (pro.equals("河南省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hn,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.hn);
		} else if (pro.equals("湖北省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hub,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.hub);
		} else if (pro.equals("湖南省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hun,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.hun);
		} else if (pro.equals("广东省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gd,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.gd);
		} else if (pro.equals("广西")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gx,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.gx);
		} else if (pro.equals("海南省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hain,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.hain);
		} else if (pro.equals("重庆省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.cq,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.cq);
		} else if (pro.equals("四川省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sc,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.sc);
		} else if (pro.equals("贵州省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gz,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.gz);
		} else if (pro.equals("云南省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.yn,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.yn);
		} else if (pro.equals("西藏省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.xz,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.xz);
		} else if (pro.equals("陕西省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.shanx,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.shanx);
		} else if (pro.equals("甘肃省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gs,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.gs);
		} else if (pro.equals("青海省")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.qh,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.qh);
		} else if (pro.equals("宁夏")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.nx,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.nx);
		} else if (pro.equals("新疆")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.xj,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.xj);
		} else if (pro.equals("香港")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.xg,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.xg);
		} else if (pro.equals("澳门")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.am,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.am);
		} else if (pro.equals("台湾")) {
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.tw,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.tw);
		} else {
			// Any unmatched name, whether misspelled or unlisted, falls back to the first
			// province's city list.
			mAdpCity = ArrayAdapter.createFromResource(_context, R.array.bj,
					android.R.layout.simple_spinner_item);
			mAdpArray = getResources().getStringArray(R.array.bj);
		}

		return mAdpArray;
	}

	/**
	 * position indexes the province spinner, so the local named city actually holds a province
	 * name. A fresh city adapter replaces the list, so the city choice starts over with the new
	 * province's entries.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String city = (String) mSpnProvince.getItemAtPosition(position);
		getAdapterByProvince(city);
		mAdpCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCity.setAdapter(mAdpCity);
		

	}

	/**
	 * With nothing selected, the current city list stays as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		

	}

	

}
