/*
 * Shows each visitor as a text cell with the small default ranking avatar above and "ID:" plus the
 * visitor uid below; no per-visitor picture is loaded.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sina.show.info.InfoStageSpaceVisitorsItem;
import com.sina.show.ktv.R;

import java.util.List;

/**
 * 个人空间"Ta的访客"格子: 默认头像和访客 ID。
 */
public class AdpStageSpaceVisitors extends AdpTextCells<InfoStageSpaceVisitorsItem> {

	public AdpStageSpaceVisitors(Context context, List<InfoStageSpaceVisitorsItem> visitorsList) {
		super(context, visitorsList);
	}

	@Override
	protected void bindView(TextView txt, int position, InfoStageSpaceVisitorsItem item) {
		// The drawable sits on top only; the zero ids leave the other sides empty.
		txt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.stage_ranking_default_img_small, 0, 0);
		// 同排行榜的写法 "ID:123"
		txt.setText("ID:" + item.getUid());
	}

}
