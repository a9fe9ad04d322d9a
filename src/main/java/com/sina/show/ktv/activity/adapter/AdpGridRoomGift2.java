/*
 * Fills a grid of gifts, each cell showing the gift image, name and price. Cells are recycled
 * through a holder stored in the view tag. Each image is taken from a local cache under "gift/" or
 * downloaded, with the view tag guarding against late results.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.info.Gifts;
import com.sina.show.ktv.R;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.util.List;

public class AdpGridRoomGift2 extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<Gifts> list;

	public AdpGridRoomGift2(Context context, List<Gifts> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int p, View c, ViewGroup parent) {

		GridHolder gridHolder = null;

		if (c == null) {
			c = mInflater.inflate(R.layout.room_gift_list_item, null);
			gridHolder = new GridHolder();
			gridHolder.appImage = (ImageView) c.findViewById(R.id.room_gift_list_item_img);
			gridHolder.appName = (TextView) c.findViewById(R.id.room_gift_list_item_txt_name);
			gridHolder.appPrice = (TextView) c.findViewById(R.id.room_gift_list_item_txt_price);
			c.setTag(gridHolder);
		} else {
			gridHolder = (GridHolder) c.getTag();
		}

		Gifts appTmp = list.get(p);

		long appId = appTmp.getGift_id();

		// Placeholder first, so a recycled cell does not keep the previous gift's image while
		// loading.
		gridHolder.appImage.setImageResource(R.drawable.none_pic_gift);

		if (appTmp != null) {
			// The image URL is the gift's image base followed by its id and a fixed suffix, e.g.
			// id 12 ends in 12_a_t.png. That suffix is also the cache file name when the base ends
			// with a slash.
			String imgUrl = appTmp.getGift_image() + appId + "_a_t.png";
			final ImageView photoView = gridHolder.appImage;
			photoView.setTag(imgUrl);
			if (!StringUtil.isEmpty(imgUrl)) {
				String tempPhotoName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
				Bitmap tempBitmap = ImageUtil.getBitmap(tempPhotoName, "gift/");
				if (tempBitmap == null) {
					ImageUtil.getBitmap(imgUrl, "gift/", new ImageUtil.ImageCallback() {

						public void imageLoaded(Bitmap imageBitmap, String fileId) {
							// Applies the bitmap only if the cell is still waiting for this URL.
							if (photoView.getTag().equals(fileId) && imageBitmap != null) {
								photoView.setImageBitmap(imageBitmap);
							}
						}
					});
				} else {
					gridHolder.appImage.setImageBitmap(tempBitmap);
				}
			}
		}

		gridHolder.appName.setText(appTmp.getGift_name());
		// Price is shown with a trailing U, e.g. 100 becomes 100U.
		gridHolder.appPrice.setText(appTmp.getGift_price()+"U");

		return c;
	}

	private class GridHolder {
		ImageView appImage;
		TextView appName;
		TextView appPrice;
	}

}
