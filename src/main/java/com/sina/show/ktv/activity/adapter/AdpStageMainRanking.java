/*
 * Shows a stage ranking as list rows whose data comes from mMap keyed by row position: row 0 shows
 * the first three users of its list as images with IDs, and each later row shows a titled
 * three-column MyGridView filled by an AdpStageMainGridItem. Both row kinds reuse convertView
 * through holders kept as view tags, which works because getItemViewType and getViewTypeCount keep
 * the two layouts apart. Every tap on a head image or grid cell goes through ifIntentSpace, which
 * opens StageUserSpaceActivity for users whose space is open and otherwise shows a toast.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sina.show.info.InfoStageMainItem;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.StageMainActivity;
import com.sina.show.ktv.activity.StageUserSpaceActivity;
import com.sina.show.ktv.activity.custom.MyGridView;
import com.sina.show.util.UtilSina;

import java.util.List;
import java.util.Map;

public class AdpStageMainRanking extends BaseAdapter {

	/**
	 * View type ids must stay within 0..TYPE_COUNT-1, as BaseAdapter requires of getItemViewType.
	 */
	private final int TYPE_COUNT = 2;
	private final int FIRST_TYPE = 0;
	private final int OTHERS_TYPE = 1;

	private Context mContext;
	/**
	 * Maps a row position to that row's user list; getCount uses the map size, so keys are
	 * expected to run from 0 to size-1, and a missing key makes getItem return null.
	 */
	private Map<Integer, List<InfoStageMainItem>> mMap;
	private LayoutInflater mInflater;
	/**
	 * Set at the start of each getView call and read only within it.
	 */
	private int currentType;
	private StageMainActivity stageMainActivity;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public AdpStageMainRanking(Context context,
			Map<Integer, List<InfoStageMainItem>> map) {
		mContext = context;
		mMap = map;
		mInflater = LayoutInflater.from(mContext);
		stageMainActivity = new StageMainActivity();

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				.build();

		// The ImageLoader singleton must already be initialised with a configuration before
		// displayImage is called here.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Position is boxed to an Integer key for the lookup; a null map and an absent key both
		// give null.
		if (mMap == null)
			return null;

		if (position > 0) {
			return mMap.get(position);
		} else
			return mMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only row 0 gets the head layout; since the list view hands back only convertViews of the
		// same type, the getTag casts below stay valid.
		return position == 0 ? FIRST_TYPE : OTHERS_TYPE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		currentType = getItemViewType(position);

		// 第一个item
		if (currentType == FIRST_TYPE) {
			FirstViewHolder holder = null;
			// Inflating once and caching the found views in the tag spares repeated findViewById
			// calls on reused rows.
			if (convertView == null) {
				holder = new FirstViewHolder();
				convertView = mInflater.inflate(
						R.layout.stage_ranking_main_head, null);

				holder.mIvOne = (ImageView) convertView
						.findViewById(R.id.iv_stage_main_head_one);
				holder.mIvTwo = (ImageView) convertView
						.findViewById(R.id.iv_stage_main_head_two);
				holder.mIvThree = (ImageView) convertView
						.findViewById(R.id.iv_stage_main_head_three);
				holder.mTvOne = (TextView) convertView
						.findViewById(R.id.tv_stage_main_head_one_id);
				holder.mTvTwo = (TextView) convertView
						.findViewById(R.id.tv_stage_main_head_two_id);
				holder.mTvThree = (TextView) convertView
						.findViewById(R.id.tv_stage_main_head_three_id);

				convertView.setTag(holder);
			} else {
				holder = (FirstViewHolder) convertView.getTag();
			}

			// With fewer than three on the stage the missing places show no ID, keep the
			// placeholder and open nothing.
			final List<InfoStageMainItem> threeList = (List<InfoStageMainItem>) getItem(position);
			holder.mTvOne.setText(threeList.size() > 0 ? "ID:" + threeList.get(0).getUser_id() : "");
			holder.mTvTwo.setText(threeList.size() > 1 ? "ID:" + threeList.get(1).getUser_id() : "");
			holder.mTvThree.setText(threeList.size() > 2 ? "ID:" + threeList.get(2).getUser_id() : "");

			// Each slot is reset to the placeholder first so a reused row does not keep an earlier
			// user's photo; displayImage replaces it once the photo loads.
			holder.mIvOne.setImageResource(R.drawable.stage_ranking_default_img_middle);
			holder.mIvTwo.setImageResource(R.drawable.stage_ranking_default_img_middle);
			holder.mIvThree.setImageResource(R.drawable.stage_ranking_default_img_middle);
			
			if (threeList.size() > 0)
				imageLoader.displayImage(threeList.get(0).getPhoto_path(), holder.mIvOne);
			if (threeList.size() > 1)
				imageLoader.displayImage(threeList.get(1).getPhoto_path(), holder.mIvTwo);
			if (threeList.size() > 2)
				imageLoader.displayImage(threeList.get(2).getPhoto_path(), holder.mIvThree);

			// Listeners capture this call's threeList and are set again on each draw, so a tap
			// uses the list the row currently shows.
			holder.mIvOne.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (threeList.size() > 0)
						ifIntentSpace(threeList.get(0));
				}
			});
			holder.mIvTwo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (threeList.size() > 1)
						ifIntentSpace(threeList.get(1));
				}
			});
			holder.mIvThree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (threeList.size() > 2)
						ifIntentSpace(threeList.get(2));
				}
			});
		} else {
			// 其余item
			OthersViewHolder holder = null;
			if (convertView == null) {
				holder = new OthersViewHolder();
				convertView = mInflater.inflate(R.layout.stage_ranking_main_item, null);

				holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_stage_ranking_main_item_title);
				holder.mGridView = (MyGridView) convertView.findViewById(R.id.gv_stage_ranking_main_item);
				convertView.setTag(holder);
			} else {
				holder = (OthersViewHolder) convertView.getTag();
			}

			AdpStageMainGridItem adpStageMainGridItem;
			// A new grid adapter is built on every draw from this row's list.
			adpStageMainGridItem = new AdpStageMainGridItem(mContext,
					(List<InfoStageMainItem>) getItem(position));

			// Only rows 1 to 4 get a title here; any other row keeps whatever title text its view
			// already holds.
			if (position == 1) {
				holder.mTvTitle.setText("前15名");
			} else if (position == 2) {
				holder.mTvTitle.setText("前40名");
			} else if (position == 3) {
				holder.mTvTitle.setText("前60名");
			} else if (position == 4) {
				holder.mTvTitle.setText("前100名");
			}
			holder.mGridView.setNumColumns(3);
			holder.mGridView.setHorizontalSpacing(2);
			holder.mGridView.setVerticalSpacing(2);
			holder.mGridView.setAdapter(adpStageMainGridItem);

			holder.mGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int itemPosition, long id) {
							// The tapped item is read from mMap at tap time using the row position
							// captured from getView, not from the grid adapter's own list.
							InfoStageMainItem info = (InfoStageMainItem) (mMap.get(position))
									.get(itemPosition);
							ifIntentSpace(info);
						}
					});
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	public final class FirstViewHolder {
		public ImageView mIvOne;
		public ImageView mIvTwo;
		public ImageView mIvThree;
		public TextView mTvOne;
		public TextView mTvTwo;
		public TextView mTvThree;
	}

	public final class OthersViewHolder {
		public TextView mTvTitle;
		public MyGridView mGridView;
	}

	/**
	 * Passes the item's state string to UtilSina.isOpenSpace; when it passes,
	 * StageUserSpaceActivity is started from mContext with the user's id under the "userID" extra,
	 * otherwise a short toast tells the user the space is not open.
	 */
	public void ifIntentSpace(InfoStageMainItem item) {
		String currentState = item.getState();
		if (UtilSina.isOpenSpace(currentState)) {
			Intent intent = new Intent(mContext, StageUserSpaceActivity.class);
			String currentUserID = item.getUser_id();
			intent.putExtra("userID", currentUserID);
			mContext.startActivity(intent);
		} else {
			Toast.makeText(mContext, "未开通空间", Toast.LENGTH_SHORT).show();
		}
	}
}
