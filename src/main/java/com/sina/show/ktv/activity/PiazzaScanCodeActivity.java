package com.sina.show.ktv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.zxing.camera.CameraManager;
import com.sina.show.ktv.activity.custom.zxing.decoding.CaptureActivityHandler;
import com.sina.show.ktv.activity.custom.zxing.decoding.InactivityTimer;
import com.sina.show.ktv.activity.custom.zxing.view.ViewfinderView;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilJSON;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.LogUtil;

import java.io.IOException;
import java.util.Vector;

public class PiazzaScanCodeActivity extends PiazzaGroupItemActivity implements BaseInterface, View.OnClickListener, SurfaceHolder.Callback {

	// ---------data param--------- //
	private Context _context;
	private final static String TAG = PiazzaScanCodeActivity.class.getSimpleName();
	/**
	 * Runs the decode loop. It is null whenever the camera is closed, and null checks guard each
	 * use.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists. The surface callbacks set it, and prepareScan reads
	 * it to decide whether to open the camera now or wait for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in prepareScan on every resume and passed as-is to CaptureActivityHandler,
	 * together with characterSet.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * False when the ringer is not in normal mode, so scans then only vibrate.
	 */
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
		
	// ---------GUI param--------- //
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
    private SurfaceView scanPreview = null;
    private TextView txtResult;
    private LinearLayout mLinSuc;
    private LinearLayout mLinMain;
    private RelativeLayout mRlt;
	// ---------Handler--------- //
	private Handler mHandler = new Handler(); 

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	// --------- Override ---------- //
	@Override
	public void clear() {
		// Decoding stops before the camera closes, and then the inactivity timer is shut down.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (CameraManager.get() != null)
			CameraManager.get().closeDriver();
		if (inactivityTimer != null)
			inactivityTimer.shutdown();
	}

	@Override
	public void goBack() {
		clear();
		Intent intent = new Intent(_context, PiazzaMainActivity.class);
		startIntent(intent, 1, true);
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView)findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button)findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button)findViewById(R.id.frame_title_img_right);
		
		mTxtTitleBig.setText(R.string.piazzascancode_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		
		viewfinderView = (ViewfinderView) findViewById(R.id.piazza_scancode_vfd);
		txtResult = (TextView)findViewById(R.id.piazza_scancode_txt);
		scanPreview = (SurfaceView) findViewById(R.id.piazza_scancode_suf);
		mLinSuc = (LinearLayout) findViewById(R.id.piazza_scancode_lin_suc);
	}

	@Override
	public void initVars() {
		_context = this;
		// Must run before any CameraManager.get() call in initCamera, onPause or clear.
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	    // setContentView has already run in onCreate, so this lookup finds the view.
	    mRlt = (RelativeLayout) findViewById(R.id.piazza_scancode_rlt);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_scancode);
		initVars();
		initComponent();
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer may already have been shut down by clear via goBack.
		if(inactivityTimer!=null)
			inactivityTimer.shutdown();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			goBack();
		}else{
			isReturn = getParent().onKeyDown(keyCode, event);
		}
		return isReturn;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.log(TAG, "PiazzaScanCodeActivity onPause");
		// Releases the camera while paused; onResume reopens it through prepareScan.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (CameraManager.get() != null)
			CameraManager.get().closeDriver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		prepareScan();
	}

	public void handleDecode(Result rawResult, Bitmap barcode) {
		// Resets the inactivity timer, freezes the scanned image in the viewfinder and gives
		// feedback before the text is handled on mHandler.
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		playBeepSoundAndVibrate();
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				String resultText = rawResult.getText();
				if(resultText.contains("http://")){
					if(AppKernelManager.localUserInfo == null){
						Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
						return;
					}
					final String url = rawResult.getText() + "&user_id=" + AppKernelManager.localUserInfo.getAiUserId() + 
						"&password=" + AppKernelManager.localUserInfo.getPassword();
					// 网络请求在子线程，结果交回主线程
					new Thread() {
						@Override
						public void run() {
							// A blocking GET on the worker thread; a null reply is treated like a
							// failed parse.
							final String ret = HttpUtil.queryStringForGet(url);
							mHandler.post(new Runnable(){

								@Override
								public void run() {
									if(ret != null){
										LogUtil.log(TAG, ret);
										if(UtilJSON.parseScanCode(ret)){
											mLinSuc.setVisibility(View.VISIBLE);
									        // The 500 ms delay lets the success panel show before
									        // goBack closes the camera and leaves.
									        mHandler.postDelayed(new Runnable(){

												@Override
												public void run() {
													goBack();
												} 
									        }, 500);
										}else{
											Toast.makeText(_context, getString(R.string.piazzascancode_msg_novaild) 
																	+ url, Toast.LENGTH_LONG).show();
										}
									}else{
										Toast.makeText(_context, getString(R.string.piazzascancode_msg_novaild) 
																+ url, Toast.LENGTH_LONG).show();
									}
									//2秒后再次可用
									if(handler != null){
										// After 2000 ms restart_preview resumes scanning. If the
										// activity has paused, handler is null and nothing is
										// scheduled.
										handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
									}
								}
							});
						}
					}.start();
					// Returns so that the restart at the end is not scheduled twice; this branch
					// schedules its own restart in the reply.
					return;
				}else{
					Toast.makeText(_context, getString(R.string.piazzascancode_msg_novaild)+resultText, Toast.LENGTH_LONG).show();
				}
				//2秒后再次可用
				if(handler != null){
					handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
				}
			}
		});
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If openDriver throws, the trace is printed and no handler is created, so no scanning
			// happens until the next resume.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		// An existing handler is reused rather than replaced.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard opens the camera only once per surface creation.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
	
	private void prepareScan() {
		SurfaceHolder surfaceHolder = scanPreview.getHolder();
		if (hasSurface)
			initCamera(surfaceHolder);
		else {
			// With no surface yet, the callback is registered and surfaceCreated opens the camera.
			// Older Android releases need the push-buffers type for camera preview.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
			playBeep = false;
		initBeepSound();
		vibrate = true;
		viewfinderView.setBackgroundColor(Color.TRANSPARENT);
	}
	
	private void initBeepSound() {
		// The player is built once. An IOException leaves it null, after which scans only vibrate.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}
	
	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null)
			mediaPlayer.start();
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start replays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};
}
