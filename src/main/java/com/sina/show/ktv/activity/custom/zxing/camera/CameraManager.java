/*
 * Holds the one device camera used for code scanning in a shared instance that init creates and
 * get returns. Callers open the driver on a preview surface, start the preview, and then ask for
 * single frames or focus passes. Results come back as messages on a Handler the caller supplies.
 * The previewing flag turns requests into no-ops unless the preview is running, and closeDriver
 * stops the preview before releasing the camera.
 */
package com.sina.show.ktv.activity.custom.zxing.camera;

import java.io.IOException;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * 扫码用的摄像头: 打开、预览, 按请求取一帧预览画面或对一次焦, 结果发给给定的 Handler。
 */
public final class CameraManager {

	/** 对焦完成后隔这么久再对焦 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * Shared instance; get() returns null until init has run.
	 */
	private static CameraManager cameraManager;

	private Camera camera;
	private boolean previewing;

	public static void init(Context context) {
		// Only the first call creates the instance, and later calls keep it.
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() gives the first back-facing camera and returns null when the device
			// has none, which is reported here as an IOException.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// 竖屏显示
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// The preview is stopped first so any pending one-shot callback is cleared and the
			// previewing flag is reset before release.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Removes a pending one-shot callback so no frame is delivered after the preview
			// stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** 下一帧预览画面以 message(arg1 宽, arg2 高, obj 数据)发给 handler */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			// The one-shot callback fires for the next frame only, so each decode round must call
			// this again to get another frame.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// The size is read from the current camera parameters, so the width and height
					// describe this frame's layout.
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	public void requestAutoFocus(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					// Posts the message again after the delay whether or not focusing succeeded,
					// so a receiver that calls back here keeps focusing in a loop.
					handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
				}
			});
		}
	}

	/** 整帧的亮度(YUV 的 Y 平面) */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Uses the whole frame as the crop with no horizontal flip; the data must start with a
		// width*height luminance plane.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

}
