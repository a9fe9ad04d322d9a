/*
 * Comment list under a log entry, reusing the guestbook row layout. Rows keep their three views in
 * a ViewHolder stored as the view's tag, so findViewById runs only when a row is inflated. Each
 * row picks whose avatar and nickname to show from reply_uid.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.show.info.InfoStageSpaceLogDetailItem;
import com.sina.show.ktv.R;

import java.util.List;

/**
 * 日志详情下的评论列表, 行布局同留言板: 头像、评论者昵称和评论; 回复在评论前写"回复被回复的人:"。
 */
public class AdpStageSpaceTaLogDetails extends AdpListBase<InfoStageSpaceLogDetailItem> {

	/** 照片评论(子类型)的列表也从这里传入 */
	public AdpStageSpaceTaLogDetails(Context context, List<? extends InfoStageSpaceLogDetailItem> itemList) {
		super(context, itemList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.stage_user_space_leave_message_item, null);
			holder = new ViewHolder();
			holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_stage_leave_message_item_avater);
			holder.mTvNickName = (TextView) convertView.findViewById(R.id.tv_stage_leave_message_item_username);
			holder.mTvMessage = (TextView) convertView.findViewById(R.id.tv_stage_leave_message_item_message);
			convertView.setTag(holder);
		} else {
			// Only rows inflated here carry a ViewHolder tag, so this cast holds as long as the
			// list gets back only its own rows.
			holder = (ViewHolder) convertView.getTag();
		}
		InfoStageSpaceLogDetailItem item = list.get(position);
		// The default avatar is set as the background, apart from the image the loader sets, so it
		// shows behind or until the loaded avatar.
		holder.mIvAvatar.setBackgroundResource(R.drawable.stage_ranking_default_img_small);
		// reply_uid 为 "0" 是 user_id 的评论, 否则是 reply_uid 回复 user_id 的(同留言板)
		if ("0".equals(item.getReply_uid())) {
			ImageLoader.getInstance().displayImage(item.getUser_avatar(), holder.mIvAvatar);
			holder.mTvNickName.setText(item.getUser_nick());
			holder.mTvMessage.setText(item.getMessage());
		} else {
			ImageLoader.getInstance().displayImage(item.getReply_uid_avatar(), holder.mIvAvatar);
			holder.mTvNickName.setText(item.getReply_uid_nick());
			// For a reply the row shows the replier, and the text names the replied-to user: with
			// user_nick A and message hi it reads 回复A:hi.
			holder.mTvMessage.setText("回复" + item.getUser_nick() + ":" + item.getMessage());
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView mIvAvatar;
		private TextView mTvNickName;
		private TextView mTvMessage;
	}

}
