/*
 * Feeds a grid of gifts in which each cell shows the gift's image, its name, and its price
 * followed by "U". setList must be called before the grid asks for data, because it supplies the
 * list and creates the inflater that getView uses. Each image is first looked up in the local
 * "gift/" cache by file name; if it is missing, an asynchronous load fills the cell through a
 * callback.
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

public class GiftGridAdapter extends BaseAdapter {
    
	private LayoutInflater mInflater;
	private List<Gifts> list;
	private Context context;
	/**
	 * Reassigned on every getView call, either to a new holder or to the one stored in the
	 * recycled view's tag.
	 */
	private GridHolder holder;
	
	public GiftGridAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.room_tab_msg_gift_item,
					null);

			holder = new GridHolder();

			holder.appImage = (ImageView) convertView
					.findViewById(R.id.room_tab_msg_gift_item_iv);

			holder.appName = (TextView) convertView
					.findViewById(R.id.room_tab_msg_gift_item_tv_name);
			
			holder.appPrice = (TextView) convertView
					.findViewById(R.id.room_tab_msg_gift_item_tv_price);

			convertView.setTag(holder);
            
		} else {

			holder = (GridHolder) convertView.getTag();

		} 
		
		final Gifts bean = list.get(position);
		final long gift_id = bean.getGift_id();
		
		// Resets a recycled cell to the placeholder so it does not show the previous gift's image
		// while this one loads.
		holder.appImage.setImageResource(R.drawable.test_photo);
		
		if(null != bean){
			final ImageView iv = holder.appImage;
			// Built from the image base plus gift id plus "_a_t.png"; the cache key is the text
			// after the last '/'.
			final String url = bean.getGift_image()+gift_id+"_a_t.png";
			// The tag records which URL this view now wants, so the callback can drop results for
			// a view that has since been reused.
			iv.setTag(url);
			if(!StringUtil.isEmpty(url)) {
				Bitmap bitmap = ImageUtil.getBitmap(url.substring(url.lastIndexOf("/")+1),"gift/");
				if(bitmap == null){
					ImageUtil.getBitmap(url, "gift/", new ImageUtil.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							if(iv.getTag().equals(imageUrl)&&null != bitmap) {
								iv.setImageBitmap(bitmap);
								// Keeps the loaded bitmap on the gift object as well as in the
								// view.
								bean.setBmp(bitmap);
							}
						}
					});
				}else{
					holder.appImage.setImageBitmap(bitmap);
					bean.setBmp(bitmap);
				}
			}
		}
		
		holder.appName.setText(bean.getGift_name());
		holder.appPrice.setText(bean.getGift_price() + "U");
		
		return convertView;
	}

	public void setList(List<Gifts> list) {
		this.list = list;
		this.mInflater = (LayoutInflater)context.getSystemService("layout_inflater");
	}

	private class GridHolder {
		ImageView appImage;
		
		TextView appName;
		
		TextView appPrice;
	};

}
