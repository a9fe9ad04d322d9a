/*
 * Binds a ranked list of InfoChartsPerson entries to rows of the piazza_charts_rich_list_item
 * layout. getView reuses row views through a GridHolder kept in each view's tag. It shows a
 * placeholder image, then a local or downloaded picture, marks the top three ranks with badge
 * drawables, and builds a description from the chart period. The period must be given through
 * setType before the first row is drawn, because getView compares it on every bind.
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

import com.sina.show.info.InfoChartsPerson;
import com.sina.show.ktv.R;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;

public class AdpListPiazzaChartsPerson extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<InfoChartsPerson> data;
	private Context context;
	/**
	 * Chart period that getView compares against "day", "week", "month" and "year". Any other
	 * value leaves the description text as it was.
	 */
	private String type;
	
	public AdpListPiazzaChartsPerson(Context context, ArrayList<InfoChartsPerson> data) {
		this.data = data;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The list reference belongs to the caller, so rows added or removed there appear only
		// after notifyDataSetChanged.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		// A row is inflated only when the list offers no recycled view. Its child views are looked
		// up once and cached in a GridHolder set as the tag, so later binds skip findViewById.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.piazza_charts_rich_list_item, null);
			holder = new GridHolder();
			holder.txtOrder = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_order);
			holder.img = (ImageView) convertView.findViewById(R.id.piazza_charts_rich_item_img);
			holder.txtName = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomname);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_usercount);
			holder.txtId = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomid);
			convertView.setTag(holder);
		}else{
			holder = (GridHolder) convertView.getTag();
		}
		InfoChartsPerson nowData = data.get(position);
		//图像
		holder.img.setImageResource(R.drawable.default_room_pic);
		// The placeholder is set just above so that a recycled row never keeps the previous
		// entry's picture while this one loads.
		String url = nowData.getPic();
		if(!StringUtil.isEmpty(url)){
			// 如果有图像，先从SD卡加载，若SD卡没有再从网络加载，注意此处的Callback方法，第一次返回时可能为空，当从网络加载时，结束后会有返回
			holder.img.setTag(url);
			// The first attempt reads the picture synchronously from the local "room/" cache
			// folder; null means it is not stored there yet.
			Bitmap bitmap = ImageUtil.getBitmap(url, "room/");
			final ImageView iv = holder.img;
			if(bitmap == null){//sd卡上没有本地图
				// The second call loads in the background and reports through imageLoaded, which
				// may fire after this row has been recycled for another position.
				ImageUtil.getBitmap(url,"room/", new ImageUtil.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
							// The tag holds the URL the row was last bound to. Comparing it with
							// imageUrl drops results for rows that now show another entry.
							if(iv.getTag().equals(imageUrl)){
								if(imageBitmap!=null){
									iv.setImageBitmap( imageBitmap);
									// Asks the list to redraw so the newly set bitmap is shown.
									notifyDataSetChanged();
								} 
							} 
					}
				});
			}else{//sd卡上有本地图，直接显示
				holder.img.setImageBitmap(bitmap);
			}
		}else{
			// An empty tag makes any callback still pending for this reused view fail the URL
			// check in imageLoaded.
			holder.img.setTag("");
		}
		//名次
		holder.txtOrder.setText("");
		// Rank is position plus one. Ranks 1 to 3 get a badge background with empty text and a red
		// name and id. From rank 4 on, the number is printed instead: position 4 shows "5" with a
		// black name and a gray id.
		switch(position+1){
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
			// Clears a badge left behind by a recycled top-three row.
			holder.txtOrder.setBackgroundDrawable(null);
			holder.txtOrder.setText(""+(position+1));
			holder.txtName.setTextColor(context.getResources().getColor(R.color.text_black_more));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.text_gray));
			break;
		}
		//名称和id
		holder.txtName.setText(nowData.getName()+" ("+nowData.getId()+")");
		//描述
		if(type.equals("day")){
			// The description joins the period prefix string, the user count and the user suffix
			// string.
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_day)+nowData.getUserCount()+context.getString(R.string.piazzacharts_str_user));
		}else if(type.equals("week")){
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_week)+nowData.getUserCount()+context.getString(R.string.piazzacharts_str_user));
		}else if(type.equals("month")){
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_month)+nowData.getUserCount()+context.getString(R.string.piazzacharts_str_user));
		}else if(type.equals("year")){
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_year)+nowData.getUserCount()+context.getString(R.string.piazzacharts_str_user));
		}
		
		return convertView;
	}

	/**
	 * Caches the five child views of one row; it is stored as that row's tag.
	 */
	private class GridHolder {
		TextView txtOrder;
		ImageView img;
		TextView txtName;
		TextView txtDesc;
		TextView txtId;
	}
	
	/**
	 * Sets the period that getView reads. Rows already on screen pick it up only when they are
	 * bound again.
	 */
	public void setType(String type){
		this.type = type;
	}
	
}
