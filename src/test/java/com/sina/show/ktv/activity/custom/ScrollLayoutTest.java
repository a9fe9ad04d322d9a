/*
 * Drives a ScrollLayout with three images and a MyGridViewVideo grid as its pages, with touch
 * events along x, and records its listener callbacks and grid item clicks. The third image is
 * hidden, so three screens remain. The tests check which drags switch screens, that taps report
 * clicks, and that the grid passes drags back to the ScrollLayout.
 */
package com.sina.show.ktv.activity.custom;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {

	private ScrollLayout mSrl;
	private MyGridViewVideo mGrd;
	private final List<String> mCalls = new ArrayList<String>();

	/** 与房间里一样: 3 张视频图 + 房间格子, 2 路视频时第 3 张图隐藏, 共 3 屏 */
	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		mSrl = new ScrollLayout(context);
		mSrl.setListener(new ScrollLayout.onImageChange() {
			public void onImageChangeListener(int index) {
				mCalls.add("change " + index);
			}

			public void onImageClickLisener(int index) {
				mCalls.add("click " + index);
			}

			public void onStartMove() {
				mCalls.add("start");
			}

			public void onEndMove() {
				mCalls.add("end");
			}
		});
		for (int i = 0; i < 3; i++) {
			mSrl.addView(new ImageView(context));
		}
		// With the third image hidden, the pages are image 0, image 1 and the grid.
		mSrl.getChildAt(2).setVisibility(View.GONE);
		mGrd = new MyGridViewVideo(context);
		mGrd.setNumColumns(2);
		mGrd.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		// The grid holds the ScrollLayout so a drag that starts on it can still move the screens.
		mGrd.setmSrl(mSrl);
		mGrd.setOnItemClickListenerCustom(new MyGridViewVideo.OnItemClickListenerCustom() {
			public void onItemClickCustom(int i) {
				mCalls.add("item " + i);
			}
		});
		mSrl.addView(mGrd);
		// The screen count is set to three to match the visible pages.
		mSrl.setmScreenCount(3);
		mSrl.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		// The width is 300, so a quarter of the screen is 75 pixels.
		mSrl.layout(0, 0, 300, 200);
	}

	private void touch(int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, 20, 0);
		mSrl.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void drag(float from, float to) {
		touch(MotionEvent.ACTION_DOWN, from);
		touch(MotionEvent.ACTION_MOVE, (from + to) / 2);
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
	}

	@Test
	public void dragPastAQuarterSwitchesScreenShorterDragOrTapDoesNot() {
		// A drag of 100 pixels is more than 75, so the layout moves to screen 1.
		drag(250, 150);
		// A drag of 50 pixels is less than 75: start and end are reported, but the screen stays at
		// 1.
		drag(250, 200);
		touch(MotionEvent.ACTION_DOWN, 100);
		// A tap with no move is a click on the current screen, 1.
		touch(MotionEvent.ACTION_UP, 100);

		assertEquals("[start, change 1, end, start, end, click 1]", mCalls.toString());
	}

	@Test
	public void hiddenPageTakesNoScreenAndTheGridDrivesTheLayout() {
		// The hidden image takes no width, so the grid sits at 2 × 300 = 600.
		assertEquals(600, mGrd.getLeft());
		drag(250, 150);
		drag(250, 150);
		// 最后一屏再往左拖不会越界
		drag(250, 100);
		// 格子里点一项是点格子, 拖动交给 ScrollLayout 翻回上一屏
		touch(MotionEvent.ACTION_DOWN, 50);
		// On the grid screen a tap reaches the grid, and x 50 falls in column 0, giving item 0.
		touch(MotionEvent.ACTION_UP, 50);
		// A 150-pixel drag to the right that starts on the grid moves back to screen 1.
		drag(50, 200);

		assertEquals("[start, change 1, end, start, change 2, end, start, end, item 0, start, change 1, end]",
				mCalls.toString());
	}

}
