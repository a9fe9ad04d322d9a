/*
 * GridView that draws a stretched line bitmap under each row before drawing its children. The row
 * count is the child count divided by the column count, rounded up, and the row height comes from
 * the first child of the first item. The column count comes from android:numColumns in the XML
 * attributes, defaulting to 3.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sina.show.ktv.R;

public class MyGridViewLineBackground extends GridView {

    private static String NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android";
    private Bitmap mBmp;
    private int mColumnNum;
    
    // 背景图高度
    private int mRowBgHeight;
    
    public MyGridViewLineBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.room_more_line);
        // Only this constructor exists, so the view must come from XML with non-null attributes.
        mColumnNum = attrs.getAttributeIntValue(NAMESPACE_ANDROID, "numColumns", 3);
        mRowBgHeight = 23;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Each item must be a ViewGroup with at least one child, or the cast and the height read
        // below fail.
        ViewGroup firstItem = (ViewGroup)this.getChildAt(0);
        if (firstItem == null) {
            super.dispatchDraw(canvas);
            return;
        }
        
        // 第一个ITEM
        View view = firstItem.getChildAt(0);
        int itemHeight = view.getHeight();
        // 向下偏移量
        int padding = 0;
        int width = getWidth();
        
        // Children are the attached item views; for example 7 children over 3 columns give
        // ceil(7/3) = 3 rows.
        int rowCount = getChildCount();
        rowCount = (int)Math.ceil((double)rowCount / (double)mColumnNum);
        
        Rect dstRect = null;
        Rect srcRect = new Rect(0, 0, mBmp.getWidth(), mBmp.getHeight());
        for (int i = 0; i < rowCount; i++) {
            // 第一条背景与其他背景位置不一致
            if (i == 0) {
                // The first line sits in the bottom 23 px of row 0, and later lines start at
                // (i+1)*itemHeight. With itemHeight 100, the lines cover 77 to 100, then 200 to
                // 223.
                dstRect = new Rect(0, padding + itemHeight - mRowBgHeight, width, padding + itemHeight);
            } else {
                dstRect = new Rect(0, (i + 1) * itemHeight, width, (i + 1) * itemHeight + mRowBgHeight);
            }
            canvas.drawBitmap(mBmp, srcRect, dstRect, null);
        }
        super.dispatchDraw(canvas);
    }
}
