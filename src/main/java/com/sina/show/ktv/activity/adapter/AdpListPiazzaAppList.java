/*
 * Shows an app list where each row has an icon, name and intro from an InfoApp. Every bind first
 * resets the icon, then, if the app has a picture URL, draws a bitmap that ImageUtil returns at
 * once or requests it with a callback. The ImageView tag holds the URL being waited for, so a
 * callback whose URL no longer matches the row is ignored.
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

import com.sina.show.info.InfoApp;
import com.sina.show.ktv.R;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;

// Piazza--应用列表
public class AdpListPiazzaAppList extends BaseAdapter {
	private Context context;
	private ArrayList<InfoApp> mData;
	private LayoutInflater mInflater;
	
	public AdpListPiazzaAppList(Context context, ArrayList<InfoApp> mData){
		this.mData = mData;
		this.context = context;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int index) {
		return mData.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.piazza_applist_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.piazza_applist_item_img);
			holder.txtName = (TextView)convertView.findViewById(R.id.piazza_applist_item_txt_name);
			holder.txtIntro = (TextView)convertView.findViewById(R.id.piazza_applist_item_txt_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		InfoApp info = mData.get(postion);
		holder.txtName.setText(info.getApp_name());
		holder.txtIntro.setText(info.getIntro());
		
		//加载本地图片
		holder.img.setBackgroundResource(R.drawable.ic_launcher);
		holder.img.setImageDrawable(null);
		holder.img.setTag("");
		
		//加载网络图片
		String url = info.getPic_url();
		if (!StringUtil.isEmpty(url)) {
			// The file name is the text after the last slash, for example a/b/icon.png gives
			// icon.png; with no slash lastIndexOf gives -1 and the whole URL is kept.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			holder.img.setTag(url);
			// The immediate lookup receives the file name, while the callback form below receives
			// the full URL, which is also what the tag check compares.
			Bitmap bitmap = ImageUtil.getBitmap(fileName, "app/");
			if (bitmap == null) {
				final ImageView iv = holder.img;
				ImageUtil.getBitmap(url, "app/", new ImageUtil.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						// A late bitmap is drawn only if the view still carries this URL; a null
						// bitmap leaves the view empty over the launcher background.
						if (((String)iv.getTag()).equals(imageUrl)) {
							if (imageBitmap != null) {
								iv.setImageBitmap(imageBitmap);
							}
						}
					}
				});
			} else {
				holder.img.setImageBitmap(bitmap);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView img;
		TextView txtName;
		TextView txtIntro;
	}

}
