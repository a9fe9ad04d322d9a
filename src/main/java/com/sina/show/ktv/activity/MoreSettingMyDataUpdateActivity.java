/*
 * Lets the signed-in user edit their profile (nickname, mood, sex, birthday, province and city,
 * avatar) on a form filled from AppKernelManager.localUserInfo. Save runs SaveDataThread, which
 * packs the fields into MDUserItemInfo entries for jOBaseKernel.SetUserInfo. The reply comes back
 * through onChgUserInfo, registered in initVars, which copies the form into localUserInfo, the
 * DaoLocalUser cache and the room kernel. An avatar change goes through camera (request 3) and
 * crop (request 4), or the album picker straight to request 4. SaveImgThread then uploads the
 * cropped file and reports to mHandler on the UI thread. mPhotoNumber, mFileTemp and _dialog are
 * shared by these paths, and mTypeGroup decides whether the parent activity hosts results and
 * navigation.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.callback.UserUpdateDataCallback;
import com.sina.show.dao.DaoLocalUser;
import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.MyDialog;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.OBaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilImage;
import com.sina.show.utils.IOManager;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.MD5Util;
import com.sina.show.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sinashow1android.info.MDUserItemInfo;

/**
 * onCreate calls the BaseInterface steps in a fixed order, initVars then initComponent then
 * loadData, because loadData needs both the DAO and context from the first and the bound views
 * from the second.
 */
public class MoreSettingMyDataUpdateActivity extends MoreSettingGroupItemActivity implements BaseInterface, OnClickListener, UserUpdateDataCallback, OnDateChangedListener, OnItemSelectedListener
{
	// Radio
	private static final int SEX_MALE = 0;
	private static final int SEX_FEMALE = 1;
	
	private static final String TAG = MoreSettingGroupItemActivity.class.getSimpleName();
	// 消息
	private static final int MSG_PHOTO = 10;
	/**
	 * Besides these two codes, mHandler also handles the literal codes 1 (update succeeded) and 3
	 * (network failure); SaveImgThread sends 3 on every kind of network or upload error.
	 */
	private static final int MSG_PHOTO_FAIL = 11;
	
	private View mRoot;
	/**
	 * Set to the parent activity when hosted in a group (mTypeGroup 1), otherwise to this; used
	 * for inflating, dialogs and adapters so they attach to the visible window.
	 */
	private Context mContext;
	/**
	 * Defaults to 1 when the intent has no extras; 1 means embedded in a parent activity, any
	 * other value means standalone.
	 */
	private int mTypeGroup;
	
	// 控件
	private TextView mTxtTitleBig, mTxtId, mTxtTitleSmall;
	private Button mImgLeft, mBtnRight;
	private ImageView mImgPhoto;
	private EditText mEdtName, mEdtMood;
	private RadioGroup mRdgSex;
	private RadioButton mRdoMale, mRdoFemale;
	private DatePicker mDpkBirthday;
	private Spinner mSpnProvince, mSpnCity;
	private MyDialog mDialog;
	
	private ArrayAdapter<CharSequence> mAdpProvince;
	private ArrayAdapter<CharSequence> mAdpCity;
	
	// 变量	
	private int mPhotoNumber;
	private Context _context;
	/**
	 * Output path for the camera shot; stays null on the album route and is deleted once cropping
	 * has finished.
	 */
	private String mPhotoPath;
	/**
	 * The cropped image temp.png; after the server confirms the profile change it is renamed to
	 * the uploaded avatar's name.
	 */
	private File mFileTemp;
	/**
	 * isRunning and count drive the upload retry loop; clear() sets isRunning false, so the loop
	 * stops after its current attempt.
	 */
	private boolean isRunning;
	private int count;
	private DaoLocalUser mDaoUser;
	
	// 消息句柄
	private Handler mHandler = new Handler()
	{
		// The Handler is created with the activity on the main thread, so this runs on the UI
		// thread; it dismisses the progress dialog before acting on any message.
		@Override
		public void handleMessage(Message msg)
		{
			if(_dialog != null && _dialog.isShowing())
			{
				_dialog.dismiss();
			}
			switch (msg.what)
			{
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			
			case 1:
				Toast.makeText(_context, R.string.moresettingmydataupdate_msg_updateok, Toast.LENGTH_SHORT).show();
				break;
				
			case MSG_PHOTO:
				// Shows the freshly uploaded avatar by decoding the local cropped file rather than
				// downloading it again.
				mImgPhoto.setImageBitmap(BitmapFactory.decodeFile(mFileTemp.getAbsolutePath()));
				break;
				
			case MSG_PHOTO_FAIL:
				Toast.makeText(_context, R.string.moresettingmydataupdate_msg_photofail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Unregisters this activity as the update callback so a late server reply cannot reach a
	 * closed screen, drops the dialog reference and halts any upload loop.
	 */
	public void clear()
	{
		_dialog = null;
		isRunning = false;
		OBaseProcess.getInstance().setUserUpdateDataCallback(null);
	}
	
	/**
	 * In group mode it returns by starting the profile view activity through startIntent;
	 * standalone, it broadcasts the user-changed action and finishes itself.
	 */
	public void goBack()
	{
		clear();
		if (mTypeGroup == 1)
		{
			Intent intent = new Intent(_context, MoreSettingMyDataActivity.class);
			startIntent(intent, 2, true);
			
		}
		else
		{
			Intent intent = new Intent();  
		    intent.setAction("com.activity.maintabactivity.changeuser");  
		    _context.sendBroadcast(intent);  
		    this.finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 获取Activity的GroupType
		mTypeGroup = 1;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			mTypeGroup = bundle.getInt("activityGroup");
		}
		// 区分Activity
		if (mTypeGroup == 1)
		{
			mContext = getParent();
		}
		else
		{
			mContext = this;
		}
		// 绑定视图
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mRoot = inflater.inflate(R.layout.more_setting_mydata_update, null);
		setContentView(mRoot);
		// 初始化
		initVars();
		initComponent();
		loadData();
	}
	
	@Override
	public void initVars()
	{
		_context = this;
		this.mPhotoPath = null;
		this.mPhotoNumber = -1;
		this.mDaoUser = new DaoLocalUser(_context);
		
		// From here on, the server's answer to SetUserInfo is delivered to onChgUserInfo.
		OBaseProcess.getInstance().setUserUpdateDataCallback(this);
	}

	@Override
	public void initComponent()
	{
		// 绑定控件ID
		mTxtTitleBig = (TextView) mRoot.findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) mRoot.findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) mRoot.findViewById(R.id.frame_title_img_right);
		
		// 初始化标题栏
		mTxtTitleBig.setText(R.string.moresettingmydataupdate_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(mImgLeft.VISIBLE);
		mBtnRight.setText(R.string.moresettingmydataupdate_btn_save);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setVisibility(mBtnRight.VISIBLE);
		
		// 绑定控件
		mImgPhoto = (ImageView) mRoot.findViewById(R.id.more_setting_mydata_update_img_photo);
		mImgPhoto.setOnClickListener(this);
		mEdtName = (EditText) mRoot.findViewById(R.id.more_setting_mydata_update_edt_name);
		mTxtId = (TextView) mRoot.findViewById(R.id.more_setting_mydata_update_txt_id);
		mEdtMood = (EditText) mRoot.findViewById(R.id.more_setting_mydata_update_edt_mood);
		mRdgSex = (RadioGroup) mRoot.findViewById(R.id.more_setting_mydata_update_rdg_sex);
		mRdoMale = (RadioButton) mRoot.findViewById(R.id.more_setting_mydata_update_rdo_male);
		mRdoFemale = (RadioButton) mRoot.findViewById(R.id.more_setting_mydata_update_rdo_female);
		mDpkBirthday = (DatePicker) mRoot.findViewById(R.id.more_setting_mydata_update_dpk);
		mSpnProvince = (Spinner) mRoot.findViewById(R.id.more_setting_mydata_update_spn_province);
		mSpnCity = (Spinner) mRoot.findViewById(R.id.more_setting_mydata_update_spn_city);
		
	}

	@Override
	public void loadData()
	{
		// 加载头像图片
		int _res = AppKernelManager.localUserInfo.getAusPhotoNumber();
		// getIdentifier returns 0 when no drawable named "icon" plus the number exists; for
		// example, photo number 5 looks up icon5, and if that is absent the avatar is loaded by
		// URL.
		int _id = _context.getResources().getIdentifier("icon" + _res, "drawable", 
									_context.getPackageName());
		if (_id > 0)
			mImgPhoto.setImageResource(_id);
		else
		{
			String strUrl = "";
			// Numbers below 32000 are stock faces on one server; 32000 and above are uploaded
			// avatars, named by user id and number, matching the range SaveImgThread assigns.
			if (_res < 32000)
			{
				strUrl = "http://face.example/client/3.0/face/80/" + _res + ".png";
			}
			else
			{
				strUrl = "http://upload.example/upload/uploadimg/" + AppKernelManager.localUserInfo.getAiUserId() + "_" + 
												_res + ".png";
				
			}
			if (StringUtil.isEmpty(strUrl) == false)
			{
				// 图片控件标签绑定URL
				mImgPhoto.setTag(strUrl);
				// 获取img缓存
				Bitmap bitmap = ImageUtil.getBitmap(strUrl.substring(strUrl.lastIndexOf("/") + 1), "photo/");
				// 本地无缓存，从网络加载
				if (bitmap == null)
				{
					final ImageView iv = mImgPhoto;
					ImageUtil.getBitmap(strUrl, "photo/", 
							new ImageUtil.ImageCallback()
					{
						@Override
						public void imageLoaded(Bitmap bitmap,
								String path)
						{
							// Only applies the bitmap if the view was not re-tagged with another
							// URL while loading and the download produced an image.
							if (((String) iv.getTag()).equals(path) && bitmap != null)
							{
								iv.setImageBitmap(bitmap);
							}
						}
					});
				}
				// 本地有缓存，直接加载显示
				else
				{
					mImgPhoto.setImageBitmap(bitmap);
				}
			}
		}
		
		mEdtName.setText(AppKernelManager.localUserInfo.getApszNickName());
		mTxtId.setText(AppKernelManager.localUserInfo.getAiUserId() + "");
		// false maps to male and true to female, the same mapping SaveDataThread uses when it
		// sends "0" for male and "1" for female.
		if (!AppKernelManager.localUserInfo.isMbSex())
		{
			mRdoMale.setChecked(true);
		}
		else
		{
			mRdoFemale.setChecked(true);
		}
		mEdtMood.setText(AppKernelManager.localUserInfo.getMacUserEmotion());
		// DatePicker months are zero-based while the stored month is 1 to 12, so stored month 3
		// (March) becomes 2; onCreate's listener is this activity.
		mDpkBirthday.init(AppKernelManager.localUserInfo.getMwBirthdayYear(),
					AppKernelManager.localUserInfo.getMbyBirthdayMonth() - 1, 
					AppKernelManager.localUserInfo.getMbyBirthdayDay(), this);
		mAdpProvince = ArrayAdapter.createFromResource(mContext, R.array.province, android.R.layout.simple_spinner_item);
		mAdpProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnProvince.setAdapter(mAdpProvince);
		// getPosition returns -1 when the stored province is not in the array, and the spinner
		// then stays on its first entry.
		int provincePos = mAdpProvince.getPosition(AppKernelManager.localUserInfo.getMacProvince());
		if (provincePos >= 0)
			mSpnProvince.setSelection(provincePos);
		// The city list starts from R.array.bj; the province listener is attached last, and
		// onItemSelected then swaps in the list for the selected province when the spinner reports
		// its selection.
		mAdpCity = ArrayAdapter.createFromResource(mContext, R.array.bj, android.R.layout.simple_spinner_item);
		mAdpCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCity.setAdapter(mAdpCity);
		mSpnProvince.setOnItemSelectedListener(this);
	}
	
	@Override
	public void handlerForResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or crop leaves everything unchanged.
		if(resultCode != RESULT_OK) return;
		
		// 4: 剪切完成
		if(requestCode == 4)
		{
			// The progress dialog is created once and reused; mHandler dismisses it when the
			// upload thread reports back.
			if(_dialog == null) _dialog = new ProgressDialog(mContext);  	
			_dialog.setMessage(getString(R.string.dialog_moresetting_savepic));
			_dialog.show();
			// The raw camera shot is no longer needed once cropping has produced temp.png; on the
			// album route mPhotoPath is null and nothing is deleted.
			if(mPhotoPath != null)
				IOManager.deleteFile(mPhotoPath);
			// 保存图片
			Thread thread = new Thread(new SaveImgThread());
			thread.start();
		}
		// 3: 拍照完成，进入剪切
		else if(requestCode == 3)
		{	
			// The crop produces a 1:1, 40x40 PNG written to temp.png in the photo folder, the same
			// file SaveImgThread uploads.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(mPhotoPath)), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 40);
			intent.putExtra("outputY", 40);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
			
			String directoryName = IOManager.getPhotoFolder();
			intent.putExtra("output", Uri.fromFile(new File(directoryName + "temp.png")));
			// In group mode the request is started from the parent activity, which hosts this
			// screen.
			if(mTypeGroup == 1)
			{
				getParent().startActivityForResult(intent, 4);
			}
			else
			{
				startActivityForResult(intent, 4);
			}
		}
	}

	@Override
	public void onChgUserInfo(byte bType, byte bRet, long bReserve)
	{
		// bType 1 is treated as success and any other value as failure; bRet and bReserve are not
		// read.
		switch (bType)
		{
		case 1:
			{
				// 弹出修改成功提示
				Toast.makeText(_context, R.string.moresettingmydata_msg_ok, Toast.LENGTH_SHORT).show();
				// 重命名照片
				if(mFileTemp != null)
				{
					String directoryName = IOManager.getPhotoFolder();
					// Gives the cropped file the userId_number.png name pattern that loadData uses
					// as the cache key for uploaded avatars.
					mFileTemp.renameTo(new File(directoryName + AppKernelManager.localUserInfo.getAiUserId() + "_" + mPhotoNumber + ".png"));
				}
				// 更新本地用户信息
				AppKernelManager.localUserInfo.setApszNickName(mEdtName.getText().toString());
				AppKernelManager.localUserInfo.setMacUserEmotion(mEdtMood.getText().toString());
				// -1 means no successful upload chose a new avatar number, so the stored number is
				// kept.
				if(mPhotoNumber != -1)
					AppKernelManager.localUserInfo.setAusPhotoNumber(mPhotoNumber);
				AppKernelManager.localUserInfo.setMacProvince((String)mSpnProvince.getSelectedItem());
				AppKernelManager.localUserInfo.setMacCity((String)mSpnCity.getSelectedItem());
				AppKernelManager.localUserInfo.setMwBirthdayYear(mDpkBirthday.getYear());
				// Converts the DatePicker's zero-based month back to 1 to 12 and narrows it to a
				// byte; for example, 6 becomes 7.
				AppKernelManager.localUserInfo.setMbyBirthdayMonth((byte)(mDpkBirthday.getMonth() + 1));
				AppKernelManager.localUserInfo.setMbyBirthdayDay((byte)mDpkBirthday.getDayOfMonth());
				
				// 修改本地缓存信息对象
				LoginUserCache infoCache = mDaoUser.getById(AppKernelManager.localUserInfo.getAiUserId());
				infoCache.setApszNickName(mEdtName.getText().toString());
				if(mPhotoNumber != -1)
					infoCache.setAusPhotoNumber(mPhotoNumber);
				mDaoUser.update(infoCache);
				
				// 更新内核信息
				AppKernelManager.jRoomKernel.initUserInfo(AppKernelManager.localUserInfo.getAiUserId(), 
						AppKernelManager.localUserInfo.getApszNickName(), 
						AppKernelManager.localUserInfo.getPassword(), 
						(short)AppKernelManager.localUserInfo.getAusPhotoNumber(), 
						"2.41.390", 
						false, 
						(short) 13);
			}
			break;
			
		default:
			Toast.makeText(_context, R.string.moresettingmydata_msg_fail, Toast.LENGTH_SHORT).show();
			break;
		}
		// Closes the progress dialog opened by the save button, whether the update succeeded or
		// failed.
		if(_dialog != null && _dialog.isShowing())
		{
			_dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.frame_title_img_left: 
			goBack();
			break;
			
		case R.id.frame_title_img_right:
			// The dialog stays visible until onChgUserInfo answers the request sent by
			// SaveDataThread.
			if(_dialog == null) _dialog = new ProgressDialog(mContext);  	
			_dialog.setMessage(getString(R.string.dialog_moresetting_savedata));
			_dialog.show();
			Thread thread = new Thread(new SaveDataThread());
			thread.start();
			break;
			
		case R.id.more_setting_mydata_update_img_photo:
			// 弹出菜单框选择相机或相册
			if(mDialog == null)
			{
				mDialog = new MyDialog(mContext);
				mDialog.setOnLocalClick(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(mDialog != null && mDialog.isShowing())
			    		{
			    			mDialog.dismiss();
			    		}
						// 调用系统剪切头像程序
						Intent intent = UtilImage.getImageClipIntent(_context);
						if (intent != null) 
						{
							if(mTypeGroup == 1)
							{
								getParent().startActivityForResult(intent, 4);
							}
							else
							{
								startActivityForResult(intent, 4);
							}
						}
					}
				});
				mDialog.setOnCameraClick(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(mDialog != null && mDialog.isShowing())
			    		{
			    			mDialog.dismiss();
			    		}
						String directoryName = IOManager.getPhotoFolder();
						// The camera writes to camera.png; the request-3 branch of
						// handlerForResult reads this path to start cropping.
						mPhotoPath = directoryName + "camera.png";
						if(mTypeGroup == 1)
						{
							UtilImage.callCamera(getParent(), mPhotoPath);
						}
						else
						{
							UtilImage.callCamera(MoreSettingMyDataUpdateActivity.this, mPhotoPath);
						}
					}
				});
			}
			mDialog.setContentView(mDialog.setUserPhotoLayout(_context, this));
	    	mDialog.showDialog(0, 0, false);
			break;
		}
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth)
	{
		view.updateDate(year, monthOfYear, dayOfMonth);		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id)
	{
		// Picks the city array whose fixed province name matches the selected entry; if none
		// matches, mAdpCity keeps the adapter it already had.
		String strProvince = (String)mSpnProvince.getItemAtPosition(position);
		if (strProvince.equals("\u5317\u4eac\u5e02"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.bj, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u5929\u6d25\u5e02"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.tj, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u6cb3\u5317\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hb, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u5c71\u897f\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sx, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u5185\u8499\u53e4"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.nm, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u8fbd\u5b81\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.ln, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u5409\u6797\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.jl, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u9ed1\u9f99\u6c5f"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hlj, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u4e0a\u6d77\u5e02"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sh, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u6c5f\u82cf\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.js, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u6d59\u6c5f\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.zj, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u5b89\u5fbd\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.ah, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u798f\u5efa\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.fj, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u6c5f\u897f\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.jx, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u5c71\u4e1c\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sd, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u6cb3\u5357\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hn, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u6e56\u5317\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hub, android.R.layout.simple_spinner_item);
		}		
		else if (strProvince.equals("\u6e56\u5357\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hun, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u5e7f\u4e1c\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gd, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u5e7f\u897f"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gx, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u6d77\u5357\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.hain, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u91cd\u5e86\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.cq, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u56db\u5ddd\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.sc, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u8d35\u5dde\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gz, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u4e91\u5357\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.yn, android.R.layout.simple_spinner_item);
		}	
		else if (strProvince.equals("\u897f\u85cf\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.xz, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u9655\u897f\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.shanx, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u7518\u8083\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.gs, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u9752\u6d77\u7701"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.qh, android.R.layout.simple_spinner_item);
		}		
		else if (strProvince.equals("\u5b81\u590f"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.nx, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u65b0\u7586"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.xj, android.R.layout.simple_spinner_item);
		}
		
		else if (strProvince.equals("\u9999\u6e2f"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.xg, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u6fb3\u95e8"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.am, android.R.layout.simple_spinner_item);
		}
		else if (strProvince.equals("\u53f0\u6e7e"))
		{
			mAdpCity = ArrayAdapter.createFromResource(this, R.array.tw, android.R.layout.simple_spinner_item);
		}
		mAdpCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCity.setAdapter(mAdpCity);
		// Preselects the stored city when it exists in the new list; -1 leaves the first city
		// selected.
		int cityPos = mAdpCity.getPosition(AppKernelManager.localUserInfo.getMacCity());
		if (cityPos >= 0)
			mSpnCity.setSelection(cityPos);
	}

	/**
	 * Leaves the city list as it is when the province selection is cleared.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}
	
	// 线程 保存修改数据
	private class SaveDataThread implements Runnable
	{
		@Override
		public void run()
		{
			// Field codes sent: 1 photo number (only when set), 2 nickname, 3 sex ("0" or "1",
			// only if a button is checked), 9 province, 10 city, 5 birthday, 12 mood.
			List<MDUserItemInfo> list = new ArrayList<MDUserItemInfo>();
			if(mPhotoNumber != -1)
				list.add(new MDUserItemInfo((byte) 1, mPhotoNumber + ""));
			list.add(new MDUserItemInfo((byte) 2, mEdtName.getText().toString()));
			if(mRdoMale.isChecked())
			{
				list.add(new MDUserItemInfo((byte) 3, "0"));
			}
			else if (mRdoFemale.isChecked())
			{
				list.add(new MDUserItemInfo((byte) 3, "1"));
			}
			list.add(new MDUserItemInfo((byte) 9, (String)mSpnProvince.getSelectedItem()));
			list.add(new MDUserItemInfo((byte) 10, (String)mSpnCity.getSelectedItem()));
			// The birthday is sent as year-month-day with a 1-based month and no zero padding, for
			// example 1990-7-4.
			list.add(new MDUserItemInfo((byte) 5, 
					mDpkBirthday.getYear() + "-" + (mDpkBirthday.getMonth() + 1) + "-" + mDpkBirthday.getDayOfMonth()));
			list.add(new MDUserItemInfo((byte) 12, mEdtMood.getText().toString()));
			
			// SetUserInfo takes an array, so the variable-length list is copied into one of
			// exactly its size.
			MDUserItemInfo[] infos = new MDUserItemInfo[list.size()];
			for(int i = 0; i < list.size(); i++)
			{
				infos[i] = list.get(i);
			}
			AppKernelManager.jOBaseKernel.SetUserInfo(infos);
		}
	}
	
	// 线程 上传头像图片
	private class SaveImgThread implements Runnable
	{
		@Override
		public void run()
		{
			// Without a network connection no attempt is made and code 3 is reported.
			if(Constant.isNetConnect)
			{
				isRunning = true;
				count = 1;
				// Kept so every failure path can restore the avatar number that was in use before
				// this upload.
				int lastNumber = mPhotoNumber;
				// 重置用户头像编号
				if(AppKernelManager.localUserInfo.getAusPhotoNumber() >= 32000 && AppKernelManager.localUserInfo.getAusPhotoNumber() < 32768)
				{
					mPhotoNumber = AppKernelManager.localUserInfo.getAusPhotoNumber() + 1;
				}
				else
				{
					mPhotoNumber = 32000;
				}
				try
				{
					String directoryName = IOManager.getPhotoFolder();
					mFileTemp = new File(directoryName + "temp.png");
					// 通过http连接上传图片
					String strUrl;
					// The same name appears in the query, in the signature and in the file name
					// used after a successful save.
					String name = AppKernelManager.localUserInfo.getAiUserId() + "_" + mPhotoNumber + ".png";
					// The code parameter is MD5Util's digest of uid, file size and name followed
					// by a constant, so it changes whenever any of them changes.
					strUrl = "http://client.example/FlashImageCropper/upload.php?name=" + name + 
							"&uid=" + AppKernelManager.localUserInfo.getAiUserId() + 
							"&size=" + mFileTemp.length() + 
							"&code=" + MD5Util.getMD5Str("" + AppKernelManager.localUserInfo.getAiUserId() + mFileTemp.length() + name + 
									"SALT_PLACEHOLDER");
					// 最多尝试3次，直到获取到返回信息
					while(isRunning)
					{
						String strRet = UtilHttp.queryStringForPostWithFile(strUrl, mFileTemp);
						if(strRet == null)
						{
							if(count == 3)
							{
								isRunning = false;
								mPhotoNumber = lastNumber;
								mHandler.sendEmptyMessage(3);
							}
							else
							{
								count++;
							}
						}
						else if(strRet.contains("num=1"))
						{
							isRunning = false;
							LogUtil.log(TAG, strRet);
							mHandler.sendEmptyMessage(MSG_PHOTO);
						}
						else
						{
							isRunning = false;
							mPhotoNumber = lastNumber;
							LogUtil.log(TAG, strRet);
							mHandler.sendEmptyMessage(MSG_PHOTO_FAIL);
						}
					}
				}
				catch(Exception e)
				{
					mPhotoNumber = lastNumber;
					mHandler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
			else
			{
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A back press is consumed and handled by goBack; other keys go to the parent activity
		// when hosted, otherwise to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			goBack();
			return true;
		}
		else
			return this.getParent() != null ? this.getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
	}
}
