/*
 * Shows an AnimatedGifDrawable's current frame inline in text. When the frame has a positive
 * duration, it also advances frames on a Handler loop. draw and getSize both read the frame
 * through getDrawable, so every redraw picks up whichever frame nextFrame last selected.
 */
package com.sina.show.ktv.activity.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

/**
 * 自定义图像混合对象
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {
	private Drawable mDrawable;

	public AnimatedImageSpan(Drawable d) {
		mDrawable = d;
		final Handler mHandler;
		// The drawable must be an AnimatedGifDrawable or this cast throws. A zero duration means
		// no timer is started.
		if (((AnimatedGifDrawable) mDrawable).getFrameDuration() > 0) {
			mHandler = new Handler();
			mHandler.post(new Runnable() {
				public void run() {
					((AnimatedGifDrawable) mDrawable).nextFrame();
					// The runnable reschedules itself with the duration of the frame nextFrame
					// just selected, so frames with different delays each keep their own timing.
					mHandler.postDelayed(
							this,
							((AnimatedGifDrawable) mDrawable)
									.getFrameDuration());
				}
			});
		}
	}

	// 将指定的绘图对象绘制到画布中镜像文本
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {

		Drawable b = getDrawable();// 得到镜像文本中的图像对象
		canvas.save();
		// Puts the image's bottom edge on the line bottom; ALIGN_BASELINE lifts it further by the
		// font descent.
		int transY = bottom - b.getBounds().bottom;// 图像绘制的坐标y
		canvas.translate(x, mVerticalAlignment == ALIGN_BASELINE ? transY
				- paint.getFontMetricsInt().descent : transY);
		b.draw(canvas);// 将指定的绘图对象绘制到画布中
		canvas.restore();
	}

	// 返回镜像文本的Drawable对象
	@Override
	public Drawable getDrawable() {
		return ((AnimatedGifDrawable) mDrawable).getDrawable();
	}

	// 返回镜像文本的大小
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();// 得到镜像文本中的图像对象
		Rect rect = d.getBounds();
		if (fm != null) {
			// Line height becomes the image height above the baseline, with nothing below it.
			fm.ascent = -rect.bottom;
			fm.descent = 0;
			fm.top = fm.ascent;
			fm.bottom = 0;
		}
		return rect.right;// 显示图像的宽度
	}
}
