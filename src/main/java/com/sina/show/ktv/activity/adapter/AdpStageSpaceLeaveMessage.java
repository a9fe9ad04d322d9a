/*
 * Lists messages left in a user's space: each row shows an avatar, a nickname and an HTML line of
 * the form 对(name)说:message whose image tags are drawn with local face drawables. A reply_uid of
 * "0" marks a message from its author to the space owner, and any other value a reply, which shows
 * the replier's nick and avatar and addresses the author instead. Rows are reused through a
 * ViewHolder kept as the view tag, and avatars load asynchronously through the shared ImageLoader
 * with the options built in the constructor.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.sina.show.info.InfoStageSpaceLeaveMessageItem;
import com.sina.show.ktv.R;
import com.sina.show.util.UtilSina;

import java.util.List;

public class AdpStageSpaceLeaveMessage extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; getCount and getView read it on each call, so changes appear once the
	 * list view is refreshed.
	 */
	private List<InfoStageSpaceLeaveMessageItem> leaveMessageItemList;
	private LayoutInflater inflater;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	/**
	 * Used only to map an image source to a local drawable id, where 0 means no match.
	 */
	private UtilSina utilSina;

	public AdpStageSpaceLeaveMessage(Context context,
			List<InfoStageSpaceLeaveMessageItem> leaveMessageItemList) {
		this.mContext = context;
		this.leaveMessageItemList = leaveMessageItemList;
		inflater = LayoutInflater.from(this.mContext);

		// Empty URIs show ic_empty and failed loads show ic_error; the view is cleared before each
		// load so a reused row drops its old avatar, results are cached on disc, and bitmaps use
		// RGB_565 (2 bytes per pixel) with a 300 ms fade-in.
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader = ImageLoader.getInstance();
		
		utilSina = new UtilSina();
	}

	@Override
	public int getCount() {
		return leaveMessageItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return leaveMessageItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.stage_user_space_leave_message_item, null);
			holder = new ViewHolder();
			holder.mIvAvatar = (ImageView) convertView
					.findViewById(R.id.iv_stage_leave_message_item_avater);
			holder.mTvNickName = (TextView) convertView
					.findViewById(R.id.tv_stage_leave_message_item_username);
			holder.mTvMessage = (TextView) convertView
					.findViewById(R.id.tv_stage_leave_message_item_message);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoStageSpaceLeaveMessageItem item = leaveMessageItemList.get(position);
		
		// The placeholder is set as the background, so it stays behind the avatar that
		// displayImage later sets as the image.
		holder.mIvAvatar.setBackgroundResource(R.drawable.stage_ranking_default_img_small);
		// getReply_uid must not be null here. Example: reply_uid "0", user_nick A, space_user_nick
		// B and message hi show A with 对(B)说:hi; for a reply, reply_uid_nick C is shown with
		// 对(A)说:hi.
		if (item.getReply_uid().equals("0")) {
			holder.mTvNickName.setText(item.getUser_nick());
			// Html.fromHtml calls this getter once for each img tag in the text; returning null
			// leaves that image to Html's default handling.
			holder.mTvMessage.setText(Html.fromHtml("对("+item.getSpace_user_nick()+")说:"+item.getMessage(), new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;

					// An id of 0 means the source names no local face, so no drawable is loaded.
					int id = utilSina.getLocalFaceInfo(source);
					
					if (id != 0) {
						// Bounds are set to the drawable's own size because the image span draws
						// within those bounds and would otherwise have no size.
						drawable = mContext.getResources().getDrawable(id);
						if (drawable != null)

							drawable.setBounds(0, 0, drawable
									.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					}

					return drawable;
				}
			}, null));

			String user_avatar = item.getUser_avatar();
			imageLoader.displayImage(user_avatar, holder.mIvAvatar, options);
		} else {
			holder.mTvNickName.setText(item.getReply_uid_nick());
			// Same face lookup as above, but the line is addressed to the message's author.
			holder.mTvMessage.setText(Html.fromHtml("对("+item.getUser_nick()+")说:"+item.getMessage(), new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;

					int id = utilSina.getLocalFaceInfo(source);
					
					if (id != 0 ) {
						drawable = mContext.getResources().getDrawable(id);
						if (drawable != null)

							drawable.setBounds(0, 0, drawable
									.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					}

					return drawable;
				}
			}, null));

			String reply_uid_avatar = item.getReply_uid_avatar();
			imageLoader.displayImage(reply_uid_avatar, holder.mIvAvatar, options);
		}

		return convertView;
	}

	/**
	 * Caches the three row views found when the row layout is inflated.
	 */
	private class ViewHolder {
		private ImageView mIvAvatar;
		private TextView mTvNickName;
		private TextView mTvMessage;
	}
}
