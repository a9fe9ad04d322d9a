/*
 * Binds a ranked list of InfoChartsRich entries to the same row layout as the person chart, with a
 * GridHolder cached in each row's tag for reuse. Each bind resets the picture to a user
 * placeholder. It then shows a bitmap from the local "photo/" cache or, failing that, one
 * delivered later through ImageUtil's callback. Rows are styled by rank, with badges for the top
 * three, the name is followed by the id in brackets, and the description view is hidden.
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

import com.sina.show.info.InfoChartsRich;
import com.sina.show.ktv.R;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;

public class AdpListPiazzaChartsRich extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<InfoChartsRich> data;
	private Context context;
	
	public AdpListPiazzaChartsRich(Context context, ArrayList<InfoChartsRich> data) {
		this.data = data;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The count follows the caller's list, which is held by reference; changes there need
		// notifyDataSetChanged.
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
		// Inflates only when no recycled view is offered, and caches the child lookups in the tag
		// for later binds.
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
		InfoChartsRich nowData = data.get(position);
		//图像
		holder.img.setImageResource(R.drawable.none_pic_user);
		// The scale type is reset on every bind because a recycled view keeps whatever was set
		// before.
		holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = nowData.getPic();
		if(!StringUtil.isEmpty(url)){
			// 如果有图像，先从SD卡加载，若SD卡没有再从网络加载，注意此处的Callback方法，第一次返回时可能为空，当从网络加载时，结束后会有返回
			holder.img.setTag(url);
			// Synchronous lookup in the local "photo/" folder; null means the picture has to be
			// downloaded.
			Bitmap bitmap = ImageUtil.getBitmap(url, "photo/");
			final ImageView iv = holder.img;
			if(bitmap == null){//sd卡上没有本地图
				// The background load reports through imageLoaded, possibly after the row now
				// shows another entry.
				ImageUtil.getBitmap(url,"photo/", new ImageUtil.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
							// Only applies the bitmap if the row's tag still holds the URL that
							// was requested.
							if(iv.getTag().equals(imageUrl)){
								if(imageBitmap!=null){
									iv.setImageBitmap( imageBitmap);
									// Triggers a redraw so the loaded picture appears.
									notifyDataSetChanged();
								} 
							} 
					}
				});
			}else{//sd卡上有本地图，直接显示
				holder.img.setImageBitmap(bitmap);
			}
		}else{
			// An empty tag makes stale callbacks for this reused view fail the URL check.
			holder.img.setTag("");
		}
		//名次
		holder.txtOrder.setText("");
		// Position 0 becomes rank 1 and gets the number1 badge with red text. Position 3 becomes
		// rank 4 and falls to the default branch, which prints "4".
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
			// Removes a badge that a recycled top-three row may still carry.
			holder.txtOrder.setBackgroundDrawable(null);
			holder.txtOrder.setText(""+(position+1));
			holder.txtName.setTextColor(context.getResources().getColor(R.color.text_black_more));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.text_gray));
			break;
		}
		//名称和id
		holder.txtName.setText(nowData.getName()+" ("+nowData.getId()+")");
		//描述
		holder.txtDesc.setVisibility(View.GONE);
		
		return convertView;
	}

	private class GridHolder {
		TextView txtOrder;
		ImageView img;
		TextView txtName;
		TextView txtDesc;
		TextView txtId;
	}
	
}
