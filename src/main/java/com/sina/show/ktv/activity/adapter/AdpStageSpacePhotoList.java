/*
 * Shows a list of photo thumbnails. The constructor reads the screen width once from the
 * Activity's default display. Each newly inflated row sizes its background frame to a square a
 * quarter of the screen width after 40dp is taken off. Every bind resets a placeholder background
 * and hands the photo path to StageUserSpaceActivity.initBitmap to load into the image view.
 */
package com.sina.show.ktv.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.show.info.InfoStageSpacePhotoDetailListItem;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.StageUserSpaceActivity;

import java.util.List;

public class AdpStageSpacePhotoList extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<InfoStageSpacePhotoDetailListItem> photoDetailListItems;
	/**
	 * Measured only in the constructor, so a later rotation or resize is not reflected in the
	 * thumbnail size.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;
	private Activity mActivity;

	public AdpStageSpacePhotoList(Context mContext,Activity mActivity,
			List<InfoStageSpacePhotoDetailListItem> photoDetailListItems) {
		this.mContext = mContext;
		this.mActivity=mActivity;
		this.photoDetailListItems = photoDetailListItems;
		inflater = LayoutInflater.from(mContext);
		DisplayMetrics dm = new DisplayMetrics();
		// mActivity must be non-null, since the metrics come from its window manager.
		mActivity.getWindowManager().getDefaultDisplay()
		.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}

	@Override
	public int getCount() {
		return photoDetailListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return photoDetailListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.stage_photo_list_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view
					.findViewById(R.id.photolist_item_img);
			holder.image_bg = (ImageView) view
					.findViewById(R.id.photolist_item_img_bg);
			// Converts 40dp to pixels for the current density; at density 2.0 this gives 80 px.
			int MineSize= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics());
			// FrameLayout params are used, which requires image_bg's parent in the layout to be a
			// FrameLayout; only the background view is resized here.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Integer division truncates; for example, a 720 px wide screen at density 2.0 gives
			// (720 - 80) / 4 = 160 px per side.
			params.width = (mScreenWidth - MineSize) / 4;
			params.height = (mScreenWidth - MineSize) / 4;
			holder.image_bg.setLayoutParams(params);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		InfoStageSpacePhotoDetailListItem item = photoDetailListItems
				.get(position);
		// Set on every bind, for new and recycled rows alike, so the placeholder is in place
		// before initBitmap loads this item's photo into the same view.
		holder.image.setBackgroundResource(R.drawable.default_room_pic);
		StageUserSpaceActivity.initBitmap(item.getPhoto_path(), holder.image, mContext);
		return view;
	}

	class ViewHolder {
		ImageView image;
		ImageView image_bg;
	}
}
