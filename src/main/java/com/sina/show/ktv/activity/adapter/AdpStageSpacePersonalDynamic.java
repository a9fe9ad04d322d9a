/*
 * Drives a personal activity feed that mixes two row kinds: log posts, whose type is "1", and
 * photo-album posts, which are every other type. Each getView inflates a fresh row for the item's
 * kind. It fills the avatar and name from static state on StageUserSpaceActivity, formats the time
 * with UtilSina, and wires clicks that open the log or photo detail activities. A tap on the like
 * count of an unpraised item sends a praise request through TaskManager with the caller's handler.
 * mLogHandler turns a successful reply into an UpdateList call, which marks the matching item
 * praised, stores the new count and redraws the list.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoStageSpacePersonalDynamicItem;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.StageUserSpaceActivity;
import com.sina.show.ktv.activity.StageUserSpaceLogDetailActivity;
import com.sina.show.ktv.activity.StageUserSpaceTaPhotoDetailActivity;
import com.sina.show.ktv.activity.custom.MyGridView;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.util.UtilSina;

import java.util.List;
import java.util.Map;

public class AdpStageSpacePersonalDynamic extends BaseAdapter {
	/**
	 * getItemViewType returns only 0 or 1, which fits the Android rule that view types lie in
	 * 0..getViewTypeCount()-1.
	 */
	private final int TYPE_COUNT = 2;
	private final int ONE_TYPE = 0;
	private final int TWO_TYPE = 1;
	private int currentType;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Public and shared with the caller by reference; UpdateList writes back into this same list.
	 */
	public List<InfoStageSpacePersonalDynamicItem> personalDynamicItemList;
	/**
	 * A snapshot taken at construction; if the activity's bitmap was still null then, every row
	 * falls back to initBitmap with the avatar URL.
	 */
	private Bitmap avatarBitmap;
	private Handler mHandler;
	/**
	 * These static fields are shared by every instance of the adapter and start as null or 0.
	 */
	private static TextView photoLikeView;
	private static TextView logLikeView;
	private static InfoStageSpacePersonalDynamicItem personalDynamicItemSta;
	private static int positionSta;
	
	public AdpStageSpacePersonalDynamic(Context mContext,
			List<InfoStageSpacePersonalDynamicItem> personalDynamicItemList,
			Handler mHandler) {
		this.mContext = mContext;
		this.personalDynamicItemList = personalDynamicItemList;
		this.mHandler=mHandler;
		inflater = LayoutInflater.from(mContext);
		avatarBitmap = StageUserSpaceActivity.avatarBitmap;
	}

	/**
	 * Updates the row only when the item at position is the very same object as the static
	 * personalDynamicItemSta, since it uses == and not equals. For example, with position 2 and
	 * pnum "15", a matching item gets count "15" and praised "1", and the next redraw shows the
	 * red icon with 15. notifyDataSetChanged runs whether or not it matched. A position outside
	 * the list throws from getItem.
	 */
	public void UpdateList(int position,String pnum){
		
		if(personalDynamicItemSta==(InfoStageSpacePersonalDynamicItem) this.getItem(position)){
			System.out.println("/////////////////////////////////////////");
			personalDynamicItemSta.setPnum(pnum);
			personalDynamicItemSta.setIspraised("1");
			personalDynamicItemList.set(position, personalDynamicItemSta);
		}
		System.out.println("赞结果============================"+personalDynamicItemList.toString()+"========================"+position);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return personalDynamicItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return personalDynamicItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
 
	@Override
	public int getItemViewType(int position) {
		InfoStageSpacePersonalDynamicItem item = (InfoStageSpacePersonalDynamicItem) getItem(position);
		// A null type would throw; any value other than "1", including "2", selects the photo
		// layout.
		return item.getType().equals("1") ? ONE_TYPE : TWO_TYPE;
	}
//	日志点赞结果，成功后刷新列表
	Handler mLogHandler= new Handler(){
		public void handleMessage(Message msg) {
		switch(msg.what){
		case 644:
		{
			Map<String ,String> map= (Map<String, String>) msg.obj;
			
	    	if(map.get("code").equals("A00006"))
	    	{
	    		System.out.println("日志************************************");
	    		UpdateList(positionSta,map.get("num"));
	    	}
		    }
		break;
	}
  }
 };
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// Recomputed on every call, and it decides which of the two layouts is inflated.
		currentType = getItemViewType(position);
		
		if (currentType == ONE_TYPE) {
			// 不复用convertView，每次重新创建
			OneViewHolder mOneViewHolder;
			mOneViewHolder = new OneViewHolder();
			// Since every call inflates anew, the passed convertView is overwritten and the tag
			// set below is never read back in this adapter.
			convertView = inflater.inflate(R.layout.stage_user_space_personal_dynamic_log, null);
			mOneViewHolder.mAvatar = (ImageView) convertView
					.findViewById(R.id.iv_space_personal_dynamic_log_item_avatar);
			mOneViewHolder.mUserName = (TextView) convertView
					.findViewById(R.id.tv_space_personal_dynamic_log_item_name);
			mOneViewHolder.mDescribe = (TextView) convertView
					.findViewById(R.id.tv_space_personal_dynamic_log_item_describe);
			mOneViewHolder.mTime = (TextView) convertView
					.findViewById(R.id.tv_space_personal_dynamic_log_item_time);
			mOneViewHolder.mLogContent = (TextView) convertView
					.findViewById(R.id.tv_space_personal_dynamic_log_content);
			mOneViewHolder.mCommentCount = (TextView) convertView
					.findViewById(R.id.tv_space_personal_dynamic_log_comment_count);
			mOneViewHolder.mLikeCount = (TextView) convertView
					.findViewById(R.id.tv_space_personal_dynamic_log_like_count);
			convertView.setTag(mOneViewHolder);
			// Declared final so that the click listeners below capture this row's item.
			final InfoStageSpacePersonalDynamicItem personalDynamicItem = (InfoStageSpacePersonalDynamicItem) getItem(position);
			if (avatarBitmap != null) {
				mOneViewHolder.mAvatar.setImageBitmap(avatarBitmap);
			} else {
				StageUserSpaceActivity.initBitmap(StageUserSpaceActivity.avatarUrl,
						mOneViewHolder.mAvatar, mContext);
			}
			mOneViewHolder.mUserName.setText(StageUserSpaceActivity.userName);
			mOneViewHolder.mDescribe.setText("发表了日志");
			// Formatted once and reused both for display and as the "logrelease_time" extra passed
			// to the detail screen.
			final String time=UtilSina.getStandardDate(personalDynamicItem.getTime());
			mOneViewHolder.mTime.setText(time);
			mOneViewHolder.mLogContent.setText(personalDynamicItem.getLogContent());
			mOneViewHolder.mCommentCount.setText(personalDynamicItem.getCnum());

			
		
			
			// setCompoundDrawables draws nothing unless bounds are set first, which the next line
			// does from the drawable's minimum size. Both branches show the praise count; only
			// praised rows swap in the red icon.
			if(personalDynamicItem.getIspraised().equals("1")){
				Drawable top=mContext.getResources().getDrawable(R.drawable.stage_space_praise_img_red);
				top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
				mOneViewHolder.mLikeCount.setCompoundDrawables(top, null, null,null);
				mOneViewHolder.mLikeCount.setText(personalDynamicItem.getPnum());
			}else{
				mOneViewHolder.mLikeCount.setText(personalDynamicItem.getPnum());
			}
			
			
			// Tapping either the comment count or the log text opens the same log detail, keyed by
			// the item id as "bid".
			mOneViewHolder.mCommentCount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext, StageUserSpaceLogDetailActivity.class);
					intent.putExtra("bid", personalDynamicItem.getId());
					System.out.println("*****************日志日期===================================="+time+"------"+personalDynamicItem.getId());
					intent.putExtra("logrelease_time", time);
					mContext.startActivity(intent);
				}
			});
			mOneViewHolder.mLogContent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext, StageUserSpaceLogDetailActivity.class);
					intent.putExtra("bid", personalDynamicItem.getId());
					System.out.println("*****************日志日期===================================="+time+"------"+personalDynamicItem.getId());
					
					intent.putExtra("logrelease_time", time);
					mContext.startActivity(intent);
				}
			});
			
			mOneViewHolder.mLikeCount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A praised item only shows a toast. Otherwise the request goes out with
					// mHandler, the handler the caller passed in, so the reply is delivered there
					// and not to mLogHandler.
					if(personalDynamicItem.getIspraised().equals("1"))
						Toast.makeText(mContext, "已经赞过", Toast.LENGTH_SHORT).show();
					else{
						
					TaskManager.getStageUserSpacePraiseLog(mHandler, personalDynamicItem.getId());
					
				}}
			});
		} else {
			// 不复用convertView，每次重新创建
			TwoViewHodler mTwoViewHolder;
			mTwoViewHolder = new TwoViewHodler();
			convertView = inflater.inflate(R.layout.stage_user_space_personal_dynamic_photo, null);
			mTwoViewHolder.mAvatar = (ImageView) convertView
					.findViewById(R.id.iv_space_personal_dynamic_photo_item_avatar);
			mTwoViewHolder.mUserName = (TextView) convertView
					.findViewById(R.id.tv_space_personal_dynamic_photo_item_name);
			mTwoViewHolder.mDescribe = (TextView) convertView
					.findViewById(R.id.tv_space_personal_dynamic_photo_item_describe);
			mTwoViewHolder.mTime = (TextView) convertView
					.findViewById(R.id.tv_space_personal_dynamic_photo_item_time);
			mTwoViewHolder.mPhotosGrid = (MyGridView) convertView
					.findViewById(R.id.gv_space_personal_dynamic_photo_item);
			mTwoViewHolder.mCommentCount = (TextView) convertView
					.findViewById(R.id.tv_space_personal_dynamic_photo_comment_count);
			mTwoViewHolder.mLikeCount = (TextView) convertView
					.findViewById(R.id.tv_space_personal_dynamic_photo_like_count);
			convertView.setTag(mTwoViewHolder);
			final InfoStageSpacePersonalDynamicItem personalDynamicItem = (InfoStageSpacePersonalDynamicItem) getItem(position);
			if (avatarBitmap != null) {
				mTwoViewHolder.mAvatar.setImageBitmap(avatarBitmap);
			} else {
				StageUserSpaceActivity.initBitmap(StageUserSpaceActivity.avatarUrl,
						mTwoViewHolder.mAvatar, mContext);
			}
			mTwoViewHolder.mUserName.setText(StageUserSpaceActivity.userName);
			mTwoViewHolder.mDescribe.setText("发表相册");
			final String time=UtilSina.getStandardDate(personalDynamicItem.getTime());
			mTwoViewHolder.mTime.setText(time);
			
			mTwoViewHolder.mCommentCount.setText(personalDynamicItem.getCnum());
			
		
			
			if(personalDynamicItem.getIspraised().equals("1")){
				Drawable top=mContext.getResources().getDrawable(R.drawable.stage_space_praise_img_red);
				top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
				mTwoViewHolder.mLikeCount.setCompoundDrawables(top, null, null,null);
				mTwoViewHolder.mLikeCount.setText(personalDynamicItem.getPnum());
			}else{
				mTwoViewHolder.mLikeCount.setText(personalDynamicItem.getPnum());
			}
			
			// A nested adapter over this item's photo list fills a three-column grid;
			// setHorizontalSpacing and setVerticalSpacing take raw pixels, so the gaps are 4 px at
			// any density.
			AdpStagePersonalSynamicItem adp = new AdpStagePersonalSynamicItem(
					mContext, personalDynamicItem.getContent());
			mTwoViewHolder.mPhotosGrid.setNumColumns(3);
			mTwoViewHolder.mPhotosGrid.setGravity(Gravity.CENTER);
			mTwoViewHolder.mPhotosGrid.setHorizontalSpacing(4);
			mTwoViewHolder.mPhotosGrid.setVerticalSpacing(4);
			mTwoViewHolder.mPhotosGrid.setAdapter(adp);
			mTwoViewHolder.mPhotosGrid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(mContext,
									StageUserSpaceTaPhotoDetailActivity.class);
							intent.putExtra(
									"aid",
									personalDynamicItem.getContent()
											.get(position).getAid());
							intent.putExtra(
									"pid",
									personalDynamicItem.getContent()
											.get(position).getPid());
							intent.putExtra("photoIspraised", personalDynamicItem.getIspraised());
							intent.putExtra(
									"taPhotoUrl",
									personalDynamicItem.getContent()
											.get(position).getUrl());
							String time=UtilSina.getStandardDate(personalDynamicItem.getTime());
							intent.putExtra(
									"release_time",
									time);
							
							mContext.startActivity(intent);
						}
					});
			mTwoViewHolder.mCommentCount
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									StageUserSpaceTaPhotoDetailActivity.class);
							// The comment link always opens the first photo, so getContent() must
							// hold at least one entry or get(0) throws IndexOutOfBoundsException.
							intent.putExtra("aid", personalDynamicItem
									.getContent().get(0).getAid());
							intent.putExtra("pid", personalDynamicItem
									.getContent().get(0).getPid());
							intent.putExtra(
									"taPhotoUrl",
									personalDynamicItem.getContent().get(0)
											.getUrl());
							String time=UtilSina.getStandardDate(personalDynamicItem.getTime());
							intent.putExtra(
									"release_time",
									time);
							mContext.startActivity(intent);
						}
					});
			
			mTwoViewHolder.mLikeCount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(personalDynamicItem.getIspraised().equals("1"))
						Toast.makeText(mContext, "已经赞过", Toast.LENGTH_SHORT).show();
					else{
					
					// Praise for a photo post is sent with the album id of the first photo, which
					// needs the same non-empty photo list.
					TaskManager.getStageUserSpacePraiseOhPhtoto(mHandler, personalDynamicItem
							.getContent().get(0).getAid());}
				}
			});
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Holds the views of a log row; TwoViewHodler below holds those of a photo row, which has a
	 * photo grid in place of the log text.
	 */
	private final class OneViewHolder {
		public ImageView mAvatar;
		public TextView mUserName;
		public TextView mDescribe;
		public TextView mTime;
		public TextView mLogContent;
		public TextView mCommentCount;
		public TextView mLikeCount;
	}

	private final class TwoViewHodler {
		public ImageView mAvatar;
		public TextView mUserName;
		public TextView mDescribe;
		public TextView mTime;
		public MyGridView mPhotosGrid;
		public TextView mCommentCount;
		public TextView mLikeCount;
	}
}
