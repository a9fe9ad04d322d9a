/*
 * Lays out user pictures in a three-column waterfall inside a vertical scroll view, and reports
 * taps on them and arrival at the top or bottom of the scroll. Callers pass each user to initData,
 * which requests the picture bitmap and places the item in whichever column is currently shortest.
 * They then call redraw, which sets the inner view's height to the tallest column and widens the
 * drawing range to cover every item added. When this view is registered as a touch listener, each
 * finger release schedules a delayed position check that fires the top or bottom callback. clear
 * empties the layout state so a new list can be fed in.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sina.show.info.InfoHotUser;
import com.sina.show.ktv.R;
import com.sina.show.util.UtilManager;
import com.sina.show.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFallView extends ScrollView implements View.OnTouchListener
{
	public static final String TAG = MyFallView.class.getSimpleName();
	public static final int MSG_SEND = 0;
	private MyPicView mPicView;
	private MyFallViewEventListener onMyFallViewEventListener;
	private Context context;
	
	/**
	 * Touch tolerance in pixels: a press counts as a tap only while both x and y stay within 30 of
	 * the down point.
	 */
	public static final int EPS_VALID = 30;
	
	public MyFallView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	public MyFallView(Context context)
	{
		super(context);

		init(context);
	}
	
	private void init(Context context){
		
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(scrollParams);

		// The wrapping LinearLayout holds the single picture view, so the scrollable extent
		// follows the height that redraw gives that view.
		LinearLayout linearLayout = new LinearLayout(context);
		scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(scrollParams);
		this.addView(linearLayout);

		mPicView = new MyPicView(context);

		ViewGroup.LayoutParams picParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPicView.setLayoutParams(picParams);

		linearLayout.addView(mPicView);
		
	}
	
	public void clear(){
		mPicView.clear();
	}
	
	public void initData(InfoHotUser uinfo){
		mPicView.initData(uinfo);
	}
	
	/**
	 * Bottom is tested first. With content 1000 px tall, an 800 px viewport and scrollY 200, 1000
	 * <= 1000 fires onMyFallViewToBottom. When content is shorter than the viewport the bottom
	 * test always holds, so the top callback is never reached.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case MSG_SEND:
				int height = mPicView.getHeight();
				
				if(height <= getScrollY() + getHeight())
				{
					if(onMyFallViewEventListener != null)
					{
						onMyFallViewEventListener.onMyFallViewToBottom();
					}
				}
				else if(getScrollY() == 0)
				{
					if(onMyFallViewEventListener != null)
					{
						onMyFallViewEventListener.onMyFallViewToTop();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_UP:
			// Waiting 200 ms lets a fling settle before the scroll position is read; every release
			// posts its own message, so several checks can run.
			myHandler.sendMessageDelayed(myHandler.obtainMessage(MSG_SEND), 200);
			break;
		default:
			break;
		}
		// Returning false leaves the event to the ScrollView, so scrolling still works.
		return false;
	}

	public void redraw(){
		mPicView.redraw();
	}
	
	public class MyPicView extends View
	{
		private boolean mFlagValid;
		private int mPosX, mPosY;

		public static final int PADDING_COL = 10;
		public static final int PADDING_ROW = 10;
		public static final int COL_COUNT = 3;

		/**
		 * mArrUrl, mArrRect and mArrTop are index-aligned in insertion order; each key is uId +
		 * "_" + picture, the same key used by mMapImage and mMapBitmap.
		 */
		private ArrayList<String> mArrUrl;
		private ArrayList<Rect> mArrRect;
		private ArrayList<Integer> mArrTop;
		private HashMap<String, InfoHotUser> mMapImage;
		private HashMap<String, Bitmap> mMapBitmap;
		private Bitmap mBitmapDefault;

		/**
		 * Per-column lists of item tops and keys in insertion order, so tops increase within each
		 * column; onViewClick searches them.
		 */
		private ArrayList<ArrayList<Integer>> mArrListTop;
		private ArrayList<ArrayList<String>> mArrListUrl;

		private int mColWidth;
		/**
		 * Next free y in each column, starting at PADDING_COL; the shortest column receives the
		 * next item.
		 */
		private int[] mArrHeight;

		private MyFallViewEventListener onMyFallViewEventListener;
		private Context context;

		/**
		 * Range of indices that onDraw paints; redraw sets it to all items, so items added later
		 * stay undrawn until the next redraw.
		 */
		private Integer mIndexStart = 0;
		private Integer mIndexEnd = 0;
		public int TEXTVIEW_HEIGHT;

		public MyPicView(Context context, AttributeSet attrs)
		{
			super(context, attrs);

			mBitmapDefault = BitmapFactory.decodeResource(getResources(), R.drawable.none_pic_hotuser);

			init(context);
		}

		public MyPicView(Context context)
		{
			super(context);

			mBitmapDefault = BitmapFactory.decodeResource(getResources(), R.drawable.none_pic_hotuser);

			init(context);
		}

		private void init(Context context)
		{
			// context must be set before getItemWidth runs below, since that method reads this
			// field.
			this.context = context;

			mArrUrl = new ArrayList<String>();
			mArrRect = new ArrayList<Rect>();
			mArrTop = new ArrayList<Integer>();
			mMapImage = new HashMap<String, InfoHotUser>();
			mMapBitmap = new HashMap<String, Bitmap>();

			mArrListTop = new ArrayList<ArrayList<Integer>>();
			mArrListUrl = new ArrayList<ArrayList<String>>();

			mColWidth = getItemWidth();

			mArrHeight = new int[COL_COUNT];
			for(int i = 0; i < COL_COUNT; i++)
			{
				mArrHeight[i] = PADDING_COL;
				mArrListTop.add(new ArrayList<Integer>());
				mArrListUrl.add(new ArrayList<String>());
			}
			// 描述
			TEXTVIEW_HEIGHT = UtilManager.getInstance()._utilPhone.getPxFromDip(30);// 文字显示图片下面
		}

		/**
		 * An item whose key is already present is skipped. Example with mColWidth 300 and a
		 * 600x400 picture: h is 200; if column 1 is shortest at 10, x is 10 + 1*310 = 320 and the
		 * rect is (320, 10, 620, 210).
		 */
		private void addData(InfoHotUser u)
		{
			if(mMapImage.get(u.getuId() + "_" + u.getuPic()) != null)
			{
				return;
			}

			int col = getColHMin();
			int x = getColX(col);
			int y = mArrHeight[col];
			int h = getItemHeight(u.getWidth(), u.getHeight());

			mArrUrl.add(u.getuId() + "_" + u.getuPic());
			mArrTop.add(y);
			Rect rect = new Rect(x, y, x + mColWidth, y + h);
			u.setRect(rect);
			mArrRect.add(rect);

			mMapImage.put(u.getuId() + "_" + u.getuPic(), u);

			mArrListTop.get(col).add(y);
			mArrListUrl.get(col).add(u.getuId() + "_" + u.getuPic());

			// The next top leaves room for the caption strip and one padding gap below the
			// picture.
			mArrHeight[col] = y + h + PADDING_COL + TEXTVIEW_HEIGHT;
		}

		/**
		 * Bounds are strict, so taps on the padding gaps return -1. With mColWidth 300, column 0
		 * spans 10 to 310, column 1 spans 320 to 620 and column 2 spans 630 to 930.
		 */
		private int getColFromX(int x)
		{
			int col = -1;

			if(x > PADDING_COL && x < (PADDING_COL + mColWidth))
			{
				col = 0;
			}
			else if(x > (PADDING_COL * 2 + mColWidth) && x < ((PADDING_COL + mColWidth) * 2))
			{
				col = 1;
			}
			else if(x > (PADDING_COL * 3 + mColWidth * 2) && x < ((PADDING_COL + mColWidth) * 3))
			{
				col = 2;
			}

			return col;
		}

		/**
		 * Strict comparison sends ties to the lowest index; getColHMin does the same, so the first
		 * three items fill columns 0, 1 and 2 in order.
		 */
		private int getColHMax()
		{
			int index = 0;
			for(int i = 1; i < COL_COUNT; i++)
			{
				if(mArrHeight[i] > mArrHeight[index])
				{
					index = i;
				}
			}
			return index;
		}

		private int getColHMin()
		{
			int index = 0;
			for(int i = 1; i < COL_COUNT; i++)
			{
				if(mArrHeight[i] < mArrHeight[index])
				{
					index = i;
				}
			}
			return index;
		}

		private int getColX(int col)
		{
			return PADDING_COL + col * (mColWidth + PADDING_COL);
		}

		/**
		 * Scales the picture's height by column width over picture width. A zero width makes the
		 * double infinite, which the int cast turns into Integer.MAX_VALUE, or 0 when height is
		 * also 0.
		 */
		private int getItemHeight(int width, int height)
		{
			return (int)(mColWidth * 1.0 / width * height);
		}

		private int getItemWidth()
		{
			Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			int width = dm.widthPixels;

			// Four paddings cover the left edge, two gaps and the right edge; a 1080 px screen
			// gives (1080 - 40) / 3 = 346.
			int result = (width - PADDING_COL * 4) / COL_COUNT;
			return result;
		}

		/**
		 * The per-column lists are rebuilt rather than cleared. mIndexEnd and the view height stay
		 * as they are until the next redraw, and onDraw skips indices past the emptied lists.
		 */
		public void clear()
		{
			mArrUrl.clear();
			mArrRect.clear();
			mArrTop.clear();
			mMapImage.clear();
			mMapBitmap.clear();

			mArrListTop.clear();
			mArrListUrl.clear();

			for(int i = 0; i < COL_COUNT; i++)
			{
				mArrHeight[i] = PADDING_COL;
				mArrListTop.add(new ArrayList<Integer>());
				mArrListUrl.add(new ArrayList<String>());
			}

		}

		/**
		 * A cached bitmap is stored at once; otherwise the callback stores it later and
		 * invalidates, so the picture appears on the next draw. addData runs either way, because
		 * layout uses the dimensions in uinfo, not the bitmap's.
		 */
		public void initData(InfoHotUser uinfo)
		{
			Bitmap bitmap = ImageUtil.getBitmap(uinfo.getuPic(), "hotuser/");

			if(bitmap == null)
			{
				// Final copy of the key for the anonymous callback, which stores the bitmap under
				// this key rather than its uId argument.
				final String imagePath = uinfo.getuId() + "_" + uinfo.getuPic();

				ImageUtil.getBitmap(uinfo.getuPic(), "hotuser/", new ImageUtil.ImageCallback()
						{
							@Override
							public void imageLoaded(Bitmap bitmap, String uId)
							{
								mMapBitmap.put(imagePath, bitmap);
								invalidate();
							}
						});
			}
			else
			{
				mMapBitmap.put(uinfo.getuId() + "_" + uinfo.getuPic(), bitmap);
			}

			addData(uinfo);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// The size check guards indices left in the range after clear.
			for(int i = mIndexStart; i < mIndexEnd; i++)
			{
				if(mArrRect.size() <= i)
				{
					continue;
				}

				Rect rect = mArrRect.get(i);
				Bitmap bmp = mMapBitmap.get(mArrUrl.get(i));
				InfoHotUser uinfo = mMapImage.get(mArrUrl.get(i));

				// Paint starts black; the shadowed frame covers the picture and its caption
				// together.
				Paint p = new Paint();
				p.setTextAlign(Paint.Align.CENTER); // 居中
				p.setAntiAlias(true);

				p.setShadowLayer(2, 2, 0, Color.GRAY); // 阴影

				// 边框
				canvas.drawRect(new Rect(rect.left, rect.top, rect.right, rect.bottom + TEXTVIEW_HEIGHT), p);

				// 取消阴影
				p.setShadowLayer(0, 0, 0, Color.TRANSPARENT);

				// A missing or recycled bitmap is drawn as a white rectangle.
				if(bmp == null || bmp.isRecycled())
				{
					// 图片
					p.setColor(Color.WHITE);
					canvas.drawRect(rect, p);
				}
				else
				{
					// 图片
					canvas.drawBitmap(bmp, null, rect, null);
				}

				// 文字
				p.setColor(Color.WHITE);
				// The caption background reaches 2 dp past the frame bottom.
				Rect rectText = new Rect(rect.left, rect.bottom, rect.right, rect.bottom + TEXTVIEW_HEIGHT + UtilManager.getInstance()._utilPhone.getPxFromDip(2));
				canvas.drawRect(rectText, p);
				p.setColor(Color.BLACK);
				// 文字显示昵称
				p.setTextSize(UtilManager.getInstance()._utilPhone.getPxFromDip(10));
				if(uinfo != null)
				{
					// Integer division: with TEXTVIEW_HEIGHT 90 the nickname baseline is 90/4*2 =
					// 44 px below the picture; the applause line sits on the caption's bottom
					// edge.
					canvas.drawText(uinfo.getNickName(), rect.centerX(), rect.bottom + TEXTVIEW_HEIGHT / 4 * 2, p);
				}

				// 文字显示赞
				p.setTextSize(UtilManager.getInstance()._utilPhone.getPxFromDip(8));
				if(uinfo != null)
				{
					canvas.drawText(context.getString(R.string.livingmain_str_cheer) + uinfo.getApplaud(), rect.centerX(), rect.bottom + TEXTVIEW_HEIGHT, p);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Always returns true so this view keeps receiving the rest of the gesture.
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				mFlagValid = true;
				mPosX = (int)event.getX();
				mPosY = (int)event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// The hit test uses the down coordinates, which are in this view's own coordinates
				// and so match the item rects.
				if (mFlagValid && (Math.abs(mPosX - event.getX()) < EPS_VALID) && (Math.abs(mPosY - event.getY()) < EPS_VALID))
				{
					onViewClick(mPosX, mPosY);
				}
				mFlagValid = false;
				mPosX = -1;
				mPosY = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mFlagValid && (Math.abs(mPosX - event.getX()) > EPS_VALID || Math.abs(mPosY - event.getY()) > EPS_VALID ))
				{
					mFlagValid = false;
				}
				break;
			default:
				break;
			}

			return true;
		}

		/**
		 * Picks the item in the tapped column whose top is nearest y; ties keep the earlier one. A
		 * tap low in a tall item can be nearer the next top, hence the fallback to the previous
		 * item. With tops 10 and 420 and the first rect ending at 400, y 380 gives index 1
		 * (distance 40); its rect misses, so index 0 is tested and matches.
		 */
		private void onViewClick(int x, int y)
		{
			int col = getColFromX(x);
			if(col == -1)
			{
				return;
			}
			ArrayList<Integer> arrTop = mArrListTop.get(col);
			ArrayList<String> arrUrl = mArrListUrl.get(col);

			int index = -1;
			int eps = Integer.MAX_VALUE;
			int temp = 0;
			for(int i = 0; i < arrTop.size(); i++)
			{
				temp = Math.abs(arrTop.get(i) - y);
				if(temp < eps)
				{
					eps = temp;
					index = i;
				}
			}

			if(index < 0)
			{
				return;
			}
			String key = arrUrl.get(index);
			InfoHotUser uinfo = mMapImage.get(key);
			if(uinfo != null)
			{
				// Rect.contains covers only the picture, so taps on the caption strip report
				// nothing.
				if(uinfo.getRect().contains(x, y))
				{
					if(onMyFallViewEventListener != null)
					{
						onMyFallViewEventListener.onImageClicked(uinfo);
					}
				}
				else if(index > 0)
				{ // 判断上图是否合法
					uinfo = mMapImage.get(arrUrl.get(index - 1));
					if(uinfo.getRect().contains(x, y))
					{
						if(onMyFallViewEventListener != null)
						{
							onMyFallViewEventListener.onImageClicked(uinfo);
						}
					}
				}

			}
		}

		/**
		 * Relies on the layout params set by the outer init.
		 */
		public void redraw()
		{
			int col = getColHMax();
			int height = mArrHeight[col];

			// 设置高度
			ViewGroup.LayoutParams params = this.getLayoutParams();
			params.height = height;
			this.setLayoutParams(params);

			mIndexStart = 0;
			mIndexEnd = mArrUrl.size();

			invalidate();
		}

		/**
		 * This listener field is separate from the outer one; the outer setter fills both.
		 */
		private void setOnMyFallViewEventListener(MyFallViewEventListener listener)
		{
			onMyFallViewEventListener = listener;
		}
	}

	/**
	 * The outer listener receives top and bottom events; the picture view's copy receives image
	 * clicks.
	 */
	public void setOnMyFallViewEventListener(MyFallViewEventListener listener)
	{
		onMyFallViewEventListener = listener;
		mPicView.setOnMyFallViewEventListener(listener);
	}

	public interface MyFallViewEventListener
	{
		public void onMyFallViewToTop();
		public void onMyFallViewToBottom();
		public void onImageClicked(InfoHotUser uinfo);
	}

}
