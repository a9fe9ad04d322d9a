/*
 * Fills a grid with hot users, each cell showing an avatar, the name of the user's room and the
 * user's nickname. getView reuses inflated cells through a GridHolder kept in the view tag and
 * resets the avatar to a placeholder. It then shows a cached image or starts a download. Room
 * names come from the shared Constant.roomInfoMap.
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

import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.R;
import com.sina.show.util.Constant;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.StringUtil;

import java.util.List;

public class AdpGridPiazzaHotUser extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<InfoHotUser> list;

	public AdpGridPiazzaHotUser(Context context, List<InfoHotUser> list) {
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
		// The item id is simply the position.
		return position;
	}

	public View getView(int p, View c, ViewGroup parent) {

		GridHolder gridHolder = null;

		// A new cell is inflated only when no recycled view is offered. The holder stored in its
		// tag saves repeated findViewById calls.
		if (c == null) {
			c = mInflater.inflate(R.layout.piazza_hotuser_grid_item, null);
			gridHolder = new GridHolder();
			gridHolder.mImgPhoto = (ImageView) c.findViewById(R.id.piazza_hotuser_grid_item_img);
			gridHolder.mTxtRoomName = (TextView) c.findViewById(R.id.piazza_hotuser_grid_item_txt_roomname);
			gridHolder.mTxtUserName = (TextView) c.findViewById(R.id.piazza_hotuser_grid_item_txt_username);
			c.setTag(gridHolder);
		} else {
			gridHolder = (GridHolder) c.getTag();
		}

		InfoHotUser hotUser = list.get(p);

		// Reset first so a recycled cell never shows the previous user's picture while the new one
		// loads.
		gridHolder.mImgPhoto.setImageResource(R.drawable.none_pic_hotuser);

		if (hotUser != null) {
			String imgUrl = hotUser.getuPic();

			final ImageView photoView = gridHolder.mImgPhoto;
			// The tag holds the URL being loaded, and the callback applies its bitmap only if the
			// tag still matches. This keeps a recycled cell from showing a late image meant for an
			// earlier position.
			photoView.setTag(imgUrl);
			if (!StringUtil.isEmpty(imgUrl)) {
				// The last path segment names the cached file under "hotuser/", e.g. a URL ending
				// in /b.png looks for b.png.
				String tempPhotoName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
				Bitmap tempBitmap = ImageUtil.getBitmap(tempPhotoName, "hotuser/");
				if (tempBitmap == null) {
					ImageUtil.getBitmap(imgUrl, "hotuser/", new ImageUtil.ImageCallback() {

						public void imageLoaded(Bitmap imageBitmap, String fileId) {
							if (photoView.getTag().equals(fileId) && imageBitmap != null) {
								photoView.setImageBitmap(imageBitmap);
							}
						}
					});
				} else {
					gridHolder.mImgPhoto.setImageBitmap(tempBitmap);
				}
			}
		}

		// The room is looked up by its id as a string. The text views are filled only when the room
		// is known, and cleared otherwise.
		InfoRoom roomTmp = Constant.roomInfoMap.get("" + hotUser.getRoomId());

		if (roomTmp != null) {
			gridHolder.mTxtRoomName.setText(roomTmp.getName());
			gridHolder.mTxtUserName.setText(hotUser.getNickName());
		} else {
			gridHolder.mTxtRoomName.setText("");
			gridHolder.mTxtUserName.setText("");
		}

		return c;
	}

	private class GridHolder {
		ImageView mImgPhoto;
		TextView mTxtRoomName;
		TextView mTxtUserName;
	}
}
