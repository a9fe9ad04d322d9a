/*
 * Runs decoding on a background thread with its own Looper. run() builds a zxing reader configured
 * with the format and charset hints, creates the handler, and then opens a latch, so getHandler
 * blocks until that handler exists. Each decode message carries one preview frame, and the outcome
 * is posted to the activity's handler as success or failure. A quit message ends the loop and the
 * thread.
 */
package com.sina.show.ktv.activity.custom.zxing.decoding;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.PiazzaScanCodeActivity;
import com.sina.show.ktv.activity.custom.zxing.camera.CameraManager;

/**
 * 解码线程: 收到 R.id.decode 的一帧就用 zxing 解, 解出回 R.id.decode_succeeded(带缩略图), 否则
 * R.id.decode_failed, 都发给界面的 handler。R.id.quit 结束线程。
 */
final class DecodeThread extends Thread {

	/**
	 * Bundle key under which the success message carries the thumbnail bitmap.
	 */
	public static final String BARCODE_BITMAP = "barcode_bitmap";

	private final PiazzaScanCodeActivity activity;
	private final Hashtable<DecodeHintType, Object> hints;
	/**
	 * Opened once run() has assigned handler, so no caller reads the field before then.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(PiazzaScanCodeActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		hints = new Hashtable<DecodeHintType, Object>();
		// 不指定格式时 zxing 试所有格式
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			// Limits decoding to the given formats; the hint is left out when the list is null or
			// empty.
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			// Character set used to read text payloads.
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	Handler getHandler() {
		try {
			// Blocks the caller, which here is the main-thread constructor of
			// CaptureActivityHandler, until run() has created the handler.
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// 继续等不到也只能返回
		}
		// If the wait is interrupted before the latch opens, this can return null.
		return handler;
	}

	@Override
	public void run() {
		// prepare() must come before the Handler is created so the handler binds to this thread's
		// looper.
		Looper.prepare();
		// The reader is created and used only on this thread.
		final MultiFormatReader multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					// arg1 and arg2 are the width and height that
					// CameraManager.requestPreviewFrame put into the message.
					decode(multiFormatReader, (byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == R.id.quit) {
					// Ends loop(), so run() returns and the thread finishes, which lets the join
					// in quitSynchronously return.
					Looper.myLooper().quit();
				}
			}
		};
		// Counted down only after handler is assigned, so getHandler never sees the field unset.
		handlerInitLatch.countDown();
		Looper.loop();
	}

	private void decode(MultiFormatReader multiFormatReader, byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result rawResult = null;
		try {
			// HybridBinarizer turns the luminance into black and white, and decodeWithState reuses
			// the hints set in run().
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 这一帧里没有码
		} finally {
			// Clears the reader's internal state after every attempt, whether it succeeded or
			// failed.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// The thumbnail is a reduced ARGB rendering of the luminance that the activity can
			// display.
			bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			// A null result means a ReaderException was caught, and this message makes the main
			// handler request the next frame.
			Message.obtain(activity.getHandler(), R.id.decode_failed).sendToTarget();
		}
	}

}
