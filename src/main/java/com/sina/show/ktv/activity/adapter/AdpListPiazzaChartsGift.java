/*
 * Shows the gift ranking as a numbered list of InfoChartsGift entries, with a picture, name and
 * id, and points for the chosen period. getView reuses rows through a GridHolder and resets the
 * picture, rank badge and colours on every bind, since recycled rows may come from any rank.
 * Pictures come from ImageUtil at once or through a callback that checks the ImageView tag against
 * the URL. The period text depends on type, which setType must supply before the list draws.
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

import com.sina.show.info.InfoChartsGift;
import com.sina.show.ktv.R;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;

//Piazza--礼物榜
public class AdpListPiazzaChartsGift extends BaseAdapter {
	private Context context;
	private ArrayList<InfoChartsGift> data;
	private LayoutInflater mInflater;
	/**
	 * Ranking period compared against day, week, month and year; getView calls equals on it, so it
	 * must be set to a non-null value before the first bind.
	 */
	private String type;

	public AdpListPiazzaChartsGift(Context context, ArrayList<InfoChartsGift> data){
		this.data = data;
		this.context = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.piazza_charts_rich_list_item, null);
			holder = new GridHolder();
			holder.txtOrder = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_order);
			holder.img = (ImageView) convertView.findViewById(R.id.piazza_charts_rich_item_img);
			holder.txtName = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomname);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_usercount);
			holder.txtId = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomid);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		InfoChartsGift gift = data.get(position);
		// Picture and scale type are reset per bind so a recycled row never shows another entry's
		// photo.
		holder.img.setImageResource(R.drawable.none_pic_user);
		holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String picUrl = gift.getPic();
		if (!StringUtil.isEmpty(picUrl)) {
			holder.img.setTag(picUrl);
			// Pictures are looked up in the photo/ folder; a null result switches to the callback
			// form.
			Bitmap bitmap = ImageUtil.getBitmap(picUrl, "photo/");
			if (bitmap == null) {
				final ImageView iv = holder.img;
				ImageUtil.getBitmap(picUrl, "photo/", new ImageUtil.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						if (((String)iv.getTag()).equals(imageUrl)) {
							if (imageBitmap != null) {
								iv.setImageBitmap(imageBitmap);
								// Redraws the list once the late picture is drawn.
								AdpListPiazzaChartsGift.this.notifyDataSetChanged();
							}
						}
					}
				});
			} else {
				holder.img.setImageBitmap(bitmap);
			}
		} else {
			// An empty tag makes any callback for an earlier URL fail the equals check.
			holder.img.setTag("");
		}
		
		// The rank text is cleared first so a row reused from rank 4 or lower does not show its
		// old number over a badge.
		holder.txtOrder.setText("");
		// Ranks are one-based: position 0 is rank 1. Ranks 1 to 3 get a badge drawable with red
		// name and id.
		switch (position + 1) {
		case 1:
			holder.txtOrder.setBackgroundResource(R.drawable.piazza_charts_number1);
			holder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
			break;
		case 2:
			holder.txtOrder.setBackgroundResource(R.drawable.piazza_charts_number2);
			holder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
			break;
		case 3:
			holder.txtOrder.setBackgroundResource(R.drawable.piazza_charts_number3);
			holder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
			break;
		default:
			// Removing the background clears a badge left by a recycled top-three row; position 9,
			// for example, shows the text 10 in normal colours.
			holder.txtOrder.setBackgroundDrawable(null);
			holder.txtOrder.setText((position + 1) + "");
			holder.txtName.setTextColor(context.getResources().getColor(R.color.text_black_more));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.text_gray));
			break;
		}
		// The title is the name followed by the id in brackets, like name (12345).
		holder.txtName.setText(gift.getName() + " (" + gift.getId() + ")");
		// The description is a period label, then uPoint, then a unit suffix; any other type value
		// leaves the previous text in place.
		if (type.equals("day")) {
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_day_gift) + gift.getuPoint() + context.getString(R.string.piazzacharts_str_bi));
		} else if (type.equals("week")) {
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_week_gift) + gift.getuPoint() + context.getString(R.string.piazzacharts_str_bi));
		} else if (type.equals("month")) {
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_month_gift) + gift.getuPoint() + context.getString(R.string.piazzacharts_str_bi));
		} else if (type.equals("year")) {
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_year_gift) + gift.getuPoint() + context.getString(R.string.piazzacharts_str_bi));
		}
		
		return convertView;
	}

	/**
	 * Changing the type does not redraw by itself; the list shows the new label on its next bind.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	private class GridHolder{
		ImageView img;
		TextView txtName;
		TextView txtId;
		TextView txtDesc;
		TextView txtOrder;
	}

}
