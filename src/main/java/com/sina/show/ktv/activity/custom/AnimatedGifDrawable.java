/*
 * Decodes a GIF stream into the frames of an AnimationDrawable. It tracks a current-frame index
 * that callers step by hand instead of running the built-in animation. setSource must come first,
 * because it fills the frames that the getters and nextFrame read through mCurrentIndex. Each
 * nextFrame call notifies the optional listener so a host can redraw.
 */
package com.sina.show.ktv.activity.custom;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sina.show.util.UtilGif;
import com.sina.show.utils.LogUtil;

import java.io.InputStream;

/**
 * 自定义一个Drawable动画对象,显示GIF
 */
public class AnimatedGifDrawable extends AnimationDrawable {

	public interface UpdateListener {
		public void update();
	}

	private static final String TAG = AnimatedGifDrawable.class.getSimpleName();
	private Bitmap bitmap;
	private BitmapDrawable drawable;
	private int mCurrentIndex = 0;
	private UpdateListener mListener;
	private UtilGif decoder = new UtilGif();
	private InputStream source;

	public Drawable getDrawable() {
		return getFrame(mCurrentIndex);
	}

	public int getFrameDuration() {
		return getDuration(mCurrentIndex);
	}

	public InputStream getSource() {
		return source;
	}

	public UpdateListener getmListener() {
		return mListener;
	}

	public void nextFrame() {
		// Wraps around, so with 3 frames the index runs 0, 1, 2, 0.
		mCurrentIndex = (mCurrentIndex + 1) % getNumberOfFrames();

		if (mListener != null) {
			mListener.update();
		}
	}

	/**
	 * 
	 * @param source
	 *            : 加载动画播放的GIF图片的流
	 */
	public void setSource(InputStream source) {
		this.source = source;
		decoder.read(source);
		
		LogUtil.log(TAG, "decoder.getFrameCount(): " + decoder.getFrameCount());

		// Above five frames, only the first frame is kept, with duration 0, and the listener is
		// cleared. AnimatedImageSpan starts its timer only for a positive duration, so such a GIF
		// shows as a still image.
		if (decoder.getFrameCount() > 5) {
			bitmap = decoder.getFrame(0);
			drawable = new BitmapDrawable(bitmap);
			// Bounds are half the bitmap size, so a 40x30 frame gets 0, 0, 20, 15.
			drawable.setBounds(0, 0, bitmap.getWidth() / 2,
					bitmap.getHeight() / 2);

			addFrame(drawable, 0);
			setBounds(0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			mListener = null;
		} else {
			for (int i = 0; i < decoder.getFrameCount(); i++) {
				bitmap = decoder.getFrame(i);

				drawable = new BitmapDrawable(bitmap);
				drawable.setBounds(0, 0, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2);
				// A delay of 0 is replaced by 50 ms so the frame still gets a positive duration.
				addFrame(drawable, decoder.getDelay(i) == 0 ? 50
						: decoder.getDelay(i));

				// The drawable's own bounds follow the first frame only.
				if (i == 0) {
					setBounds(0, 0, bitmap.getWidth() / 2,
							bitmap.getHeight() / 2);
				}
			}
		}

	}

	public void setmListener(UpdateListener mListener) {
		this.mListener = mListener;
	}

}
