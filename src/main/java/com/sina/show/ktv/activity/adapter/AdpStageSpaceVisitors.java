package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.info.InfoStageSpaceVisitorsItem;
import com.sina.show.ktv.R;

import java.util.List;

/**
 * 个人空间"Ta的访客"格子: 默认头像和访客 ID。
 */
public class AdpStageSpaceVisitors extends BaseAdapter {

	private Context mContext;
	private List<InfoStageSpaceVisitorsItem> visitorsList;

	public AdpStageSpaceVisitors(Context context, List<InfoStageSpaceVisitorsItem> visitorsList) {
		this.mContext = context;
		this.visitorsList = visitorsList;
	}

	@Override
	public int getCount() {
		return visitorsList.size();
	}

	@Override
	public Object getItem(int position) {
		return visitorsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt = (TextView) convertView;
		if (txt == null) {
			txt = new TextView(mContext);
			txt.setGravity(Gravity.CENTER);
			txt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.stage_ranking_default_img_small, 0, 0);
		}
		// 同排行榜的写法 "ID:123"
		txt.setText("ID:" + visitorsList.get(position).getUid());
		return txt;
	}

}
