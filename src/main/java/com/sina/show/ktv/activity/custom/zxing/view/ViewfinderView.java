/*
 * Draws an overlay above the camera preview: a centred square frame with the area around it
 * darkened. Without a result bitmap it draws a green border and a red line that moves down the
 * frame, redrawing only the frame area every 100 ms. When a result bitmap is set, it is scaled
 * into the frame and the animation stops until drawViewfinder clears the bitmap.
 */
package com.sina.show.ktv.activity.custom.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖在预览画面上的取景框: 框外压暗, 框上画边和扫描线; 解出后在框里显示码的缩略图。
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 100L;
	/**
	 * ARGB with partial alpha, so the preview stays visible but dimmed outside the frame.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xff00ff00;
	private static final int LASER_COLOR = 0xffff0000;

	private final Paint paint = new Paint();
	private final Rect frame = new Rect();
	private Bitmap resultBitmap;
	private int laserY;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// 居中的正方形, 边长为短边的 5/8
		int side = Math.min(width, height) * 5 / 8;
		// For example, a 720 by 1280 view gives a side of 450 and a frame from 135,415 to 585,865.
		frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setColor(MASK_COLOR);
		// Four rectangles cover the areas above, left of, right of and below the frame, leaving
		// the inside clear.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		if (resultBitmap != null) {
			// Stretches the bitmap into the frame and returns before the border and line are
			// drawn, which also stops the redraw loop.
			canvas.drawBitmap(resultBitmap, null, frame, null);
			return;
		}
		paint.setColor(FRAME_COLOR);
		// Each border is a 2 px band along the inside of a frame edge.
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + 2, frame.bottom, paint);
		canvas.drawRect(frame.right - 2, frame.top, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - 2, frame.right, frame.bottom, paint);

		// 扫描线从上往下走
		laserY = (laserY + 5) % Math.max(side, 1);
		// The line moves 5 px per frame and the modulo wraps it back to the top; Math.max keeps
		// the divisor at least 1 before the view has a size.
		paint.setColor(LASER_COLOR);
		canvas.drawRect(frame.left + 2, frame.top + laserY, frame.right - 2, frame.top + laserY + 2, paint);
		// Schedules the next frame 100 ms later and invalidates only the frame rectangle.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

}
