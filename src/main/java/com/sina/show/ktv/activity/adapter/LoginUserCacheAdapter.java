/*
 * Lists cached login users, showing each user's id, a display name and an avatar. The name is the
 * nickname when flat is 0 and the email otherwise. The avatar is a bundled drawable named "icon"
 * plus the photo number when one exists; otherwise a remote PNG is fetched through the "photo/"
 * cache. getItem returns the position itself and getItemId always returns 0.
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

import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.util.List;

public class LoginUserCacheAdapter extends BaseAdapter {

    List<LoginUserCache> items;
    Context context;
    
    class ViewHolder {
    	TextView textnum;
    	TextView textName;
    	ImageView imageView;
    }
    
    public LoginUserCacheAdapter(List<LoginUserCache> items,Context context){
    	 this.items=items;
    	 this.context=context;
    }
    
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.login_user_catch_item, null);

			holder.textnum = (TextView) convertView
					.findViewById(R.id.tv_nicknum);
			holder.textName = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();	
		}
	   
		LoginUserCache u=items.get(position);
		if(u.getFlat() == 0){							
			holder.textName.setText(u.getApszNickName());
		}else{
			holder.textName.setText(u.getEmail());
		}
		
		holder.textnum.setText(u.getAiUserId()+"");
		// Default icon shown until a bundled or downloaded avatar replaces it.
		holder.imageView.setImageResource(R.drawable.icon);
		
		int resId = u.getAusPhotoNumber();
		// getIdentifier returns 0 when no resource matches; photo number 3, for example, looks up
		// drawable "icon3".
		int imgID = context.getResources().getIdentifier("icon"+resId, "drawable", context.getPackageName());
		if(imgID > 0){
			// Clears the tag so a pending download for a previous row's URL no longer matches this
			// view.
			holder.imageView.setTag("");
			holder.imageView.setImageResource(imgID);
		}else{
			final String url = "http://img.show.example/uc/avatar/" + u.getAusPhotoNumber() + ".png";
			if(!StringUtil.isEmpty(url)) {
				final ImageView iv = holder.imageView;
				iv.setTag(url);
				// The cache key is the file name after the last '/', for example "3.png".
				Bitmap bitmap = ImageUtil.getBitmap(url.substring(url.lastIndexOf("/")+1),"photo/");
				if(bitmap == null){
					ImageUtil.getBitmap(url, "photo/", new ImageUtil.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							// Applies the bitmap only if the view still wants this URL, since a
							// recycled row may have been rebound in the meantime.
							if(iv.getTag().equals(imageUrl)&&null != bitmap) {
								iv.setImageBitmap(bitmap);
							}
						}
					});
				}else{
					holder.imageView.setImageBitmap(bitmap);
				}
			}
		}
		
		return convertView;
	}

}
