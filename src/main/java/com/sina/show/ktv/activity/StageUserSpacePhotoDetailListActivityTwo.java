/*
 * Shows one album's photos in a swipeable pager, opening on the photo whose id arrives in the
 * intent, with an "n/total" counter in the title bar and a share panel. onCreate runs initVars,
 * initComponent, loadData and initListener in that order. The album list is consumed in mHandler's
 * case 615, which replaces the list, finds the start index, builds the adapter and writes the
 * title. The share button captures the pager as a bitmap and posts MSG_CUTPIC, and the handler
 * then closes the progress dialog and opens the share panel. mCurrentPosition is shared by the
 * page listener, the title and the save-to-album action.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sina.show.info.InfoStageSpacePhotoDetailList;
import com.sina.show.info.InfoStageSpacePhotoDetailListItem;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpStageSpacePhotoListTwo;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilWeixin;
import com.sina.show.utils.ImageUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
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
import java.util.ArrayList;
import java.util.List;

/**
 * @discription 个人空间——详情——个人空间详情——图片列表详情
 */
public class StageUserSpacePhotoDetailListActivityTwo extends BaseActivity implements View.OnClickListener,IWXAPIEventHandler {
	
	private static final String TAG = StageUserSpaceMyAttention.class.getSimpleName();
	private Context _context;
	
	/*************************图片列表信息******************************/
	private List<InfoStageSpacePhotoDetailListItem> photoDetailListItemList;

	/***********************适配器***************************************/
	private AdpStageSpacePhotoListTwo adpStageSpacePhotoList;
	
	
	/*************************控件变量**********************************/
	private LinearLayout mLlTitle;	//标题标签布局
	private Button mImgLeft;	//左按钮
	private Button mBtnRight;	//分享
	private TextView mTxtTitleBig;	//标题
	private TextView mTxtTitleSmall;	//标题
	private ViewPager pager;	//ViewPager布局
	private ProgressDialog _dialog;
	
	/**
	 * Holds the most recent pager capture; shareView recycles the previous one before replacing
	 * it, and showShareView wraps it as the shared image.
	 */
	private Bitmap mBmpCut;	//分享时需要截屏放入此变量
	private String mShareMsg;	//分享信息
	/**
	 * Built from the same text as mShareMsg and used only by the two WeChat platforms.
	 */
	private String mShareMsgWeixin;//微信分享
	
	/*****************对话框******************/
	private final static int MSG_CUTPIC = 12;
	
	//专辑id
	private String aid;	
	
	//标题头的照片序列
	private int mCurrentPosition;
	/**
	 * Total photo count shown after the slash in the title; it stays 0 until the list arrives.
	 */
	private int mPhotosCount;
	//标题头的照片序列标识
	private String mCurrentPositionId;
	private SimpleDateFormat mDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**************一下是配置相关****************/
	private DisplayImageOptions options;
	
	/*******************Handler******************/
	private Handler mHandler = new Handler() {
		// The handler is created as a field of the activity, so these cases run on the main thread
		// and may touch views directly.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//列表数据显示
			case 615:
				System.out.println("====================================================================="+aid);
				
				// msg.obj must be an InfoStageSpacePhotoDetailList; any other object makes this
				// cast throw.
				InfoStageSpacePhotoDetailList _info = (InfoStageSpacePhotoDetailList) msg.obj;
				
				if (photoDetailListItemList.size() > 0) {
					photoDetailListItemList.clear();
				}
				
				// The list field is replaced outright rather than filled, so the adapter below
				// receives the freshly loaded list object.
				photoDetailListItemList = _info.getList();
				// The scan keeps the last matching index. If no pid matches, mCurrentPosition
				// keeps its earlier value, which is 0 on the first load. Example: pids [a, b, c]
				// with id "b" gives index 1, and the title reads "2/3".
				for (int i = 0; i < photoDetailListItemList.size(); i ++){
					if(photoDetailListItemList.get(i).getPid().equals(mCurrentPositionId)){
						mCurrentPosition = i;
					}
				}
				mPhotosCount = photoDetailListItemList.size();
				adpStageSpacePhotoList = new AdpStageSpacePhotoListTwo(_context,StageUserSpacePhotoDetailListActivityTwo.this,
						photoDetailListItemList,options,mLlTitle);
				pager.setAdapter(adpStageSpacePhotoList);
				pager.setCurrentItem(mCurrentPosition);
				// 打开的这张不一定换页（第一张），标题在这里先写上
				changeContent();
				
								
				adpStageSpacePhotoList.notifyDataSetChanged();
				
				break;
			
			
			//分享调用
			case MSG_CUTPIC:
				// The dialog was shown by shareView and must be closed before the panel opens over
				// it.
				if(_dialog != null && _dialog.isShowing()){
					_dialog.dismiss();
				}
				showShareView();
				break;
			
			default:
				break;
			}
		}
	};
	
	private void changeContent(){
		// Positions are zero-based, hence the +1; position 0 of 5 photos reads "1/5".
		mTxtTitleBig.setText((mCurrentPosition+1) + "/" + mPhotosCount);
	}
	
	//分享截图
		private Bitmap cutPicture2() {
			// Captures the visible pager: the drawing cache is enabled, built and copied, and the
			// copy is scaled to 200x400.
			pager.setDrawingCacheEnabled(true);
			pager.buildDrawingCache();
			Bitmap bbitmap = pager.getDrawingCache();
			// A copy is taken because disabling the drawing cache on the next line releases the
			// cache bitmap.
			Bitmap bitmap = Bitmap.createBitmap(bbitmap);
			pager.setDrawingCacheEnabled(false);
			// The size is fixed at 200x400 whatever the pager's aspect ratio, and scaling is done
			// without filtering.
			bitmap = Bitmap.createScaledBitmap(bitmap, 200, 400, false);
			return bitmap;
		}
		
		private void initListener() {
			// Keeps mCurrentPosition in step with the visible page, so the title and the save
			// action both refer to the photo on screen.
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
				}

				@Override
				public void onPageSelected(int position) {
					mCurrentPosition = position;
					
					changeContent();
				}

			});
		}
		
		private void shareView() {
			StageUserSpaceActivity.personalData.getNick();
			// The nickname comes from the static personalData on StageUserSpaceActivity; both
			// share messages are the same text passed through translate.
			mShareMsg = UtilManager.getInstance()._utilPhone.translate(
					StageUserSpaceActivity.personalData.getNick() + 
					"靓照,我刚刚在#新浪SHOW 秀舞台#发了靓照，小伙伴们快来一起玩耍吧！");
			mShareMsgWeixin = UtilManager.getInstance()._utilPhone.translate(
					StageUserSpaceActivity.personalData.getNick() + 
					"靓照,我刚刚在#新浪SHOW 秀舞台#发了靓照，小伙伴们快来一起玩耍吧！");
			
			// The dialog is created once and reused on later shares.
			if (_dialog == null){
				_dialog = new ProgressDialog(_context);
		    }
		    _dialog.setMessage(getString(R.string.dialog_cutpic));
		    _dialog.show();
		    // Recycling frees the previous capture's pixels before a new capture replaces the
		    // field.
		    if (mBmpCut != null && !mBmpCut.isRecycled()){
		    	mBmpCut.recycle();
		    }
		    mBmpCut = cutPicture2();
		    // Posting the message hands the rest of the work to the handler, which dismisses the
		    // dialog and then calls showShareView.
		    mHandler.sendEmptyMessage(MSG_CUTPIC);
		}
	
	
	//分享view
	private void showShareView() {
		// 要分享的内容
		final UMSocialService controller1 = UMServiceFactory.getUMSocialService("sinashow", RequestType.SOCIAL);

		// Text and image come from the fields that shareView set, so this method must run after
		// shareView.
		controller1.setShareContent(mShareMsg);
		
		UMImage urlImage1 = new UMImage(_context, mBmpCut);
		controller1.setShareMedia(urlImage1);
		SocializeConfig config = new SocializeConfig();

		// These four platforms are the built-in targets; SMS, mail and location sharing are
		// switched off.
		config.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN, SHARE_MEDIA.QZONE);
		config.setShareSms(false);

		config.setShareMail(false);
		// 根据经纬度显示位置
		config.setDefaultShareLocation(false);

		// 友盟分享
		CustomPlatform weixinPlatform = new CustomPlatform(getString(R.string.roommain_str_weixin), R.drawable.weixin_icon);
		// WeChat chat sharing sends the media object's bytes together with the WeChat message.
		weixinPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
			@Override
			public void onClick(CustomPlatform platform, String arg1, UMediaObject objImg) {
				// weixin通知activity
				UtilWeixin.sendImg(_context, objImg.toByte(), mShareMsgWeixin);

			}
		};

		CustomPlatform weixinFriendPlatform = new CustomPlatform(getString(R.string.roommain_str_weixinfriend),
				R.drawable.wxcircel);
		weixinFriendPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
			@Override
			public void onClick(CustomPlatform platform, String arg1, UMediaObject objImg) {
				// The moments variant takes the message before the bytes, which is the reverse of
				// sendImg.
				UtilWeixin.sendImgToFriend(_context, mShareMsgWeixin, objImg.toByte());
			}
		};

		CustomPlatform twitterPlatform = new CustomPlatform(getString(R.string.roommain_str_twitter),
				R.drawable.living_login_btn_login_twitter);
		twitterPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
			@Override
			public void onClick(CustomPlatform platform, String arg1, UMediaObject objImg) {
				// Twitter and Facebook both open RoomShareActivity with the same extras; only "id"
				// differs, 2 here and 1 for Facebook.
				Intent _intent = new Intent(_context, RoomShareActivity.class);
				_intent.putExtra("id", 2);
				_intent.putExtra("info", mShareMsg);
				_intent.putExtra("object", objImg.toByte());
				startActivity(_intent);
			}
		};

		CustomPlatform facebookPlatform = new CustomPlatform(getString(R.string.roommain_str_facebook),
				R.drawable.living_login_btn_login_facebook);
		facebookPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
			@Override
			public void onClick(CustomPlatform platform, String arg1, UMediaObject objImg) {

				Intent _intent = new Intent(_context, RoomShareActivity.class);
				_intent.putExtra("id", 1);
				_intent.putExtra("info", mShareMsg);
				_intent.putExtra("object", objImg.toByte());
				startActivity(_intent);

			}
		};

		// 保存到相册
		CustomPlatform savePlatform = new CustomPlatform(getString(R.string.download_pic),
				R.drawable.save_to_album);
		savePlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {

			@Override
			public void onClick(CustomPlatform platform, String arg1, UMediaObject objImg) {
				// Does nothing unless the list holds an item at mCurrentPosition, which is only
				// true once data has loaded. The success toast appears only when a bitmap comes
				// back. A null result shows nothing.
				if (mCurrentPosition >= photoDetailListItemList.size()) {
					return;
				}
				ImageUtil.getBitmap(photoDetailListItemList.get(mCurrentPosition).getPhoto_path(), "stage/", new ImageUtil.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						if(bitmap != null){
							Toast.makeText(_context, "成功", Toast.LENGTH_SHORT).show();
						}
						
					}
				});

			}
		};

		// The five custom platforms are added to the config object, which is applied to the
		// controller just before the panel opens.
		config.addCustomPlatform(weixinPlatform);
		config.addCustomPlatform(weixinFriendPlatform);
		config.addCustomPlatform(twitterPlatform);
		config.addCustomPlatform(facebookPlatform);
		config.addCustomPlatform(savePlatform);
		
		controller1.setConfig(config);
		// openShare uses the config set just above, so setConfig has to come first.
		controller1.openShare(_context, false);

	}
	
	@Override
	public void goBack() {
		// clear() has an empty body, so this step only finishes the activity; the left title
		// button and the back key both come here.
		clear();
		finish();
	}

	@Override
	public void clear() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.stage_user_space_photo_detail_list_main_two);
		
		initVars();	//变量初始化
		
		initComponent(); // 界面初始化
		
		loadData();
		
		initListener();	// 监听器初始化
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed; returning true stops the default handling,
		// so goBack runs once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initVars() {
		_context = this;
		// A missing extra yields null for either id; aid is passed to the loader as it is.
		mCurrentPositionId = getIntent().getStringExtra("currentPositionPid");
		aid = getIntent().getStringExtra("currentPositionAid");
		
		// Starting with an empty list lets the handler's size check and the save action's bounds
		// check run before any data arrives.
		photoDetailListItemList = new ArrayList<InfoStageSpacePhotoDetailListItem>();
		
		// These options are handed to the adapter: placeholders for empty or failed URIs, disc
		// caching, RGB_565 bitmaps and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}

	@Override
	public void initComponent() {
		
		// The title buttons and texts are looked up inside this layout, which is also passed to
		// the adapter.
		mLlTitle = (LinearLayout) findViewById(R.id.theme_title);
		
		mImgLeft = (Button) mLlTitle.findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		
		mBtnRight = (Button) mLlTitle.findViewById(R.id.frame_title_img_right);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setBackgroundResource(R.drawable.stage_share);
		mBtnRight.setOnClickListener(this);
		
		mTxtTitleBig = (TextView) mLlTitle.findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) mLlTitle.findViewById(R.id.frame_title_txt_small);
		
		pager = (ViewPager) findViewById(R.id.vp_space_photo_detail_list_viewpager);
		
	}

	@Override
	public void loadData() {
		// mHandler is passed along, and the list result is handled in its case 615.
		TaskManager.getStageUserSpacePhotoDetailsList(mHandler,aid);
		
	}
	
	//View点击监听事件：切记增加事件监听的时候要增加相应的Id
		@Override
		public void onClick(View v) {
			// Each id handled here must belong to a view registered with setOnClickListener(this)
			// in initComponent.
			switch (v.getId()) {
			case R.id.frame_title_img_left:	//返回按钮				
				goBack();
				break;
			case R.id.frame_title_img_right://分享按钮
				shareView();			
				break;
			default:
				break;
			}
		}

		@Override
		public void onReq(BaseReq req) {
			
		}

		@Override
		public void onResp(BaseResp resp) {
			// Each WeChat error code is mapped to a string resource; any code not listed shows the
			// "unknown" message.
			int result = 0;

			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.errcode_success;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.errcode_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				break;
			default:
				result = R.string.errcode_unknown;
				break;
			}

			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		}

}
