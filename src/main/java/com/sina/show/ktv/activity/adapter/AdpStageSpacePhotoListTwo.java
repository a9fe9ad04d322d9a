/*
 * Pager adapter for the large photo view: instantiateItem makes a fresh ImageView per page, adds
 * it to the pager and returns the view itself as the page key, so isViewFromObject is an identity
 * check and destroyItem removes that same view. Tapping any page toggles the one shared title bar.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.show.info.InfoStageSpacePhotoDetailListItem;
import com.sina.show.ktv.activity.StageUserSpacePhotoDetailListActivityTwo;

import java.util.List;

/**
 * 相册大图翻页: 每页一张照片, 点照片显示或收起标题栏。
 */
public class AdpStageSpacePhotoListTwo extends PagerAdapter {

	private Context mContext;
	private List<InfoStageSpacePhotoDetailListItem> mList;
	private DisplayImageOptions mOptions;
	/**
	 * Title bar owned by the hosting screen; the click listener of every page toggles this same
	 * view.
	 */
	private LinearLayout mLlTitle;

	public AdpStageSpacePhotoListTwo(Context context, StageUserSpacePhotoDetailListActivityTwo activity,
			List<InfoStageSpacePhotoDetailListItem> list, DisplayImageOptions options, LinearLayout title) {
		mContext = context;
		mList = list;
		mOptions = options;
		mLlTitle = title;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(mContext);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown is true only if the bar and all its ancestors are visible, so a bar
				// inside a hidden parent is set VISIBLE rather than GONE.
				mLlTitle.setVisibility(mLlTitle.isShown() ? View.GONE : View.VISIBLE);
			}
		});
		ImageLoader.getInstance().displayImage(mList.get(position).getPhoto_path(), img, mOptions);
		// The page is attached at full size here; ViewPager expects instantiateItem to add the
		// view to the container itself.
		container.addView(img, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
