/*
 * Shows one mic slot's video full screen. The slot index comes from the intent extra "id" and
 * defaults to 0. On each resume the activity registers its handler with TaskManager and opens that
 * slot's video. On stop it closes the video, unless goBack is already ending the screen. The
 * handler turns incoming ARGB frames for the current slot into bitmaps and recycles older ones, so
 * only the shown frame is kept. Tapping the image or pressing Back finishes with result code 2.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.utils.PhoneWrap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

import sinashow1android.info.MicInfo;
import sinashow1android.info.SpeakerInfo;

public class RoomVideoFullActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

	private static final String TAG = RoomVideoFullActivity.class.getSimpleName();
	private static final int MSG_VIDEO = 10;
	
	private Context _context;
	private ProgressDialog _dialog;

	/**
	 * Every message first dismisses the progress dialog. Message 355 carries "videoBuffer",
	 * "index", "width" and "height", and frames whose index differs from mVideoCurrent are
	 * dropped. Message 359 refreshes the placeholder image for the current slot.
	 */
	private Handler mHandler
	= new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			
			//video
			case 355:
				if(b!=null){
					int intBuff[] = b.getIntArray("videoBuffer");
					int index= b.getInt("index");
					int width = b.getInt("width");
					int height = b.getInt("height");
					if(index==mVideoCurrent){
						// The int buffer must hold at least width*height pixels; for example, a
						// 320x240 frame needs 76800 ints, or createBitmap throws.
						Bitmap bitmap = Bitmap.createBitmap(intBuff, width, height, Bitmap.Config.ARGB_8888);
						if(mImageVideo!=null){
							mImageVideo.setImageBitmap(bitmap);
							if(mPrgVideo!=null && mPrgVideo.isShown()){
								mPrgVideo.setVisibility(View.GONE);
							}
							// release previously cached frames
							for(Iterator<SoftReference<Bitmap>> it = mCacheBmp.iterator(); it.hasNext();){
								SoftReference<Bitmap> ref = it.next();
								if(ref!=null){
									if(ref.get()!=null){
										ref.get().recycle();
									}
									it.remove();
								}
							}
							// Kept so the next frame can recycle this bitmap.
							mCacheBmp.add(new SoftReference(bitmap));
						}
					}
				}
				break;
		
			case 359:
				setVideoName();
				break;
			default:
				break;
			}
		};
	};
	
	/** Variables ****************************************************************************/
	private ProgressBar mPrgVideo;
	private ImageView mImageVideo;
	/**
	 * Index into the room's mic list, set once in initVars and used to filter frames and pick
	 * placeholders.
	 */
	private int mVideoCurrent;
	private ArrayList<SoftReference<Bitmap>> mCacheBmp = new ArrayList<SoftReference<Bitmap>>();
	/**
	 * Set only by goBack, so that onStop skips closeVideo while the activity is finishing.
	 */
	private boolean isFinishing;
	
	/** Functions ****************************************************************************/
	private void openVideo(int id){
		TaskManager.meidaOpenVideo(id);
	}
	
	private void closeVideo(int id){
		TaskManager.meidaCloseVideo(id);
	}
	
	/**
	 * Returns false when the mic list is no longer than mVideoCurrent; otherwise it reads the
	 * speaker user id of slot id and passes it to the long overload.
	 */
	private boolean isValidUser(int id) {
		if (mVideoCurrent >= AppKernelManager.localUserInfo.getInfoRoom().getMicList().size()) {
			return false;
		} else {
			SpeakerInfo m = ((MicInfo) AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(id)).getmSpeaker();
			long uid = m.getMi64SpeakerUserID();
			return isValidUser(uid);
		}	
	}
	
	private boolean isValidUser(long uid) {
		// A uid of zero or any of the three listed ids counts as no real speaker.
		return  !(uid==0 || uid==8001 || uid==8002 || uid==8003);
	}
	
	/**
	 * With the video alert on and a mobile network, the audio-only image always replaces the view.
	 * Otherwise the not-open image shows only when the slot has no valid speaker, and frames keep
	 * the view. In both cases an invalid current slot hides the spinner.
	 */
	private void setImageViewForNoVideo(int id) {
		if (!isValidUser(id)) {
			if (id == mVideoCurrent && mPrgVideo!=null && mPrgVideo.isShown()) {
				mPrgVideo.setVisibility(View.GONE);
			}
		}
		if (Constant.isVideoAlert && PhoneWrap.IsMobileNetWrok(_context)) {
			mImageVideo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mImageVideo.setImageResource(R.drawable.icon_setting_only_audio);
		} else { 
			if (!isValidUser(id)) {
				mImageVideo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				mImageVideo.setImageResource(R.drawable.icon_setting_not_open);
			}
		}
	}
	
	/**
	 * Acts only when the slot index is inside the mic list and that slot has a speaker object.
	 */
	private void setVideoName(){
		if (AppKernelManager.localUserInfo.getInfoRoom().getMicList().size() > mVideoCurrent) {
			SpeakerInfo m = ((MicInfo) AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(mVideoCurrent)).getmSpeaker();
			if (m != null) {
				long uid = m.getMi64SpeakerUserID();
				setImageViewForNoVideo(mVideoCurrent);
			}
		}
	}
	
	@Override
	public void clear() {
		_dialog = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// Back is consumed on both down and up, but goBack runs only on down, so one press
		// finishes once.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			ret = true;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public void goBack() {
		clear();
		isFinishing = true;
		setResult(2);
		finish();
	}

	@Override
	public void initComponent() {
		mImageVideo = (ImageView)findViewById(R.id.room_video_full_img);
		mImageVideo.setOnClickListener(this);
		mPrgVideo = (ProgressBar)findViewById(R.id.room_video_full_prg);
	}

	@Override
	public void initVars() {
		_context = this;
		mVideoCurrent = 0;
		isFinishing = false;
		// Without extras the slot stays 0.
		Bundle b = getIntent().getExtras();
		if(b!=null){
			mVideoCurrent = b.getInt("id");
		}
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.room_video_full_img:
			goBack();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_video_full);
		getWindow().getDecorView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		initVars();
		// Runs after setContentView, because the views are looked up in that layout.
		initComponent();
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered again on every resume, so frames and slot updates reach this handler while it
		// is in front.
		TaskManager.roomInitHandler(mHandler);
		if(!isFinishing){
			openVideo(mVideoCurrent);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(!isFinishing){
			closeVideo(mVideoCurrent);
		}
	}
	
}
