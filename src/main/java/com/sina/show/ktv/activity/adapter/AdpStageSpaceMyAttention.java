/*
 * Binds a list of followed-user items to list rows, each showing an avatar, a nickname, a user id
 * and, when present, a room id. Rows are recycled through convertView, and a ViewHolder in the
 * view's tag avoids repeated view lookups. The avatar is fetched asynchronously by the Universal
 * Image Loader singleton, using one set of display options built in the constructor.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sina.show.info.InfoStageSpaceMyAttentionItem;
import com.sina.show.ktv.R;

import java.util.List;

/**
 * The item list is held by reference, so the caller's later changes show up once
 * notifyDataSetChanged is called.
 */
public class AdpStageSpaceMyAttention extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<InfoStageSpaceMyAttentionItem> myAttentionItems;
	private ImageLoader imageLoader;
	/**
	 * Built once and shared by every row; resetViewBeforeLoading clears a recycled row's old
	 * avatar before the new one arrives.
	 */
	private DisplayImageOptions options;

	public AdpStageSpaceMyAttention(Context mContext,
			List<InfoStageSpaceMyAttentionItem> myAttentionItems) {
		this.mContext = mContext;
		this.myAttentionItems = myAttentionItems;
		this.inflater = LayoutInflater.from(mContext);

		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空时显示的图片
				.showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
				.resetViewBeforeLoading(true) // 设置图片在加载前是否重置、复位
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.displayer(new FadeInBitmapDisplayer(300)) // 设置图片显示方式
				.build();
		// displayImage requires this global singleton to have been initialised with a
		// configuration before the first row is bound.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {

		return myAttentionItems.size();
	}

	@Override
	public Object getItem(int position) {

		return myAttentionItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null parent means the layout's root layout_ attributes are ignored and the
			// ListView supplies default params.
			view = inflater
					.inflate(
							R.layout.stage_user_space_my_attention_item,
							null);
			holder.mIvAvatar = (ImageView) view
					.findViewById(R.id.iv_stage_my_attention_item_avater);
			holder.mTvNickName = (TextView) view
					.findViewById(R.id.tv_stage_my_attention_item_username);
			holder.mTvRoomId = (TextView) view
					.findViewById(R.id.tv_stage_my_attention_item_roomid);
			holder.mTvUid = (TextView) view
					.findViewById(R.id.tv_stage_my_attention_item_uid);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoStageSpaceMyAttentionItem item = myAttentionItems.get(position);
		// A null room id would throw here, so getRid must return a non-null string; an empty one
		// hides the room-id line, and otherwise it is shown.
		if (!item.getRid().equals("")) {
			holder.mTvRoomId.setVisibility(View.VISIBLE);
			// The resource string is used as a format pattern with the room id as its single
			// argument; the user id below is formatted the same way.
			String roomid = mContext.getResources().getString(R.string.room_id);
			holder.mTvRoomId.setText(String.format(roomid, item.getRid()));
		} else {
			holder.mTvRoomId.setVisibility(View.GONE);
		}
		holder.mTvNickName.setText(item.getNick());
		
		String userid = mContext.getResources().getString(R.string.user_id);
		holder.mTvUid.setText(String.format(userid, item.getUid()));
		// The background stays behind the avatar as a placeholder until the loader draws the image
		// or its empty or error drawable.
		holder.mIvAvatar.setBackgroundResource(R.drawable.stage_ranking_default_img_small);
		imageLoader.displayImage(item.getAvatar(),
				holder.mIvAvatar, options);
		return view;
	}

	/**
	 * Caches the four child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		private ImageView mIvAvatar;
		private TextView mTvNickName;
		private TextView mTvRoomId;
		private TextView mTvUid;
	}
}
