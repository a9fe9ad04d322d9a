/*
 * Runs the scan loop on the main thread. Construction starts the decode thread and the camera
 * preview and requests the first frame at once. A decode_failed message asks for the next frame,
 * decode_succeeded ends the loop and hands the result to the activity, and restart_preview starts
 * a new round. The state field decides whether focusing and restarting happen, and
 * quitSynchronously shuts down both the preview and the decode thread.
 */
package com.sina.show.ktv.activity.custom.zxing.decoding;

import java.util.Vector;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.PiazzaScanCodeActivity;
import com.sina.show.ktv.activity.custom.zxing.camera.CameraManager;

/**
 * 扫码界面的主线程 Handler: 开预览, 一帧帧交给解码线程, 解出后交给界面的 handleDecode;
 * 界面发 R.id.restart_preview 再开始扫。
 */
public final class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final PiazzaScanCodeActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(PiazzaScanCodeActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
		decodeThread.start();
		// Starting in SUCCESS lets the following restartPreviewAndDecode pass its guard and
		// request the first frame.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// 解码期间一直对焦
			if (state == State.PREVIEW) {
				// The focus loop only re-arms while in PREVIEW, so after a success or a quit the
				// delayed message is no longer renewed.
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			// Leaving PREVIEW ends the focus loop and lets a later restart_preview begin a new
			// round.
			state = State.SUCCESS;
			Bitmap barcode = message.getData().getParcelable(DecodeThread.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			// 没解出就取下一帧
			state = State.PREVIEW;
			// The frame goes straight to the decode thread's handler, which replies here with
			// decode_succeeded or decode_failed.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		// Tells the decode thread's looper to quit, and join then waits for that thread to end.
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// 不再等
		}
		// Removes results the decode thread has already posted so none reach the activity after
		// shutdown; a pending auto_focus does nothing because the state is DONE.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.restart_preview);
	}

	private void restartPreviewAndDecode() {
		// The guard keeps a second restart from requesting duplicate frames while a round is
		// already in PREVIEW, and blocks restarts after DONE.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}

}
