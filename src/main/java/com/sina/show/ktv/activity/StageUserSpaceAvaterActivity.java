/*
 * Shows a Bitmap passed in the Intent extra "btpAvater" in a single ImageView, and closes on any
 * touch.
 */
package com.sina.show.ktv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sina.show.ktv.R;

public class StageUserSpaceAvaterActivity extends BaseActivity{
	
	private Bitmap mBitmap;
	private ImageView mIvView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_space_avater);
		
		
		initVars();
		initComponent();
	}
	

	@Override
	public void initVars() {
		Intent aIntent = getIntent();
		// A missing extra yields null, which leaves the ImageView empty.
		mBitmap = (Bitmap) aIntent.getParcelableExtra("btpAvater");
	}

	@Override
	public void initComponent() {
		mIvView = (ImageView) findViewById(R.id.iv_space_avater_big);
		mIvView.setImageBitmap(mBitmap);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void goBack() {
		
	}

	@Override
	public void clear() {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The screen closes on the first touch event, so any tap returns to the caller.
		finish();
		return true;
	}

}
