/*
 * GridView that paints rows of the line bitmap from the first child's top down to its own bottom,
 * then draws the children over them.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.sina.show.ktv.R;

public class MyGridViewLineBackground2 extends GridView {
	private Bitmap mBmp = BitmapFactory.decodeResource(getResources(),
			R.drawable.room_more_line);

	public MyGridViewLineBackground2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridViewLineBackground2(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// A scrolled first child can have a negative top, so stripes start above the view and move
		// with the content.
		int top = 0;
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			top = child.getTop();
		}
		int width = mBmp.getWidth();
		int height = mBmp.getHeight();
		int screenW = getWidth();
		int screenH = getHeight();
		
		while(top < screenH){
			for(int x = 0;x < screenW;x+=width){
				canvas.drawBitmap(mBmp, x, top, null);
			}
			// Each pass replaces mBmp with a copy scaled to the view width at the bitmap's height,
			// so after the first pass a single tile spans each row.
			mBmp = Bitmap.createScaledBitmap(mBmp, screenW, height, false);
			canvas.drawBitmap(mBmp, 0, top, null);
			top += height; 
		}
		
		
		super.dispatchDraw(canvas);
	}
}
