/*
 * Turns each room theme into a centered two-line text cell: the node name, then the theme's total
 * user count in brackets, so a theme with 12 users shows [12人] on its second line.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sina.show.info.STLRoomTheme;

import java.util.ArrayList;

/**
 * 大厅的房间主题格子: 主题名和该主题下的总人数。
 */
public class AdpGridLivingMain extends AdpTextCells<STLRoomTheme> {

	public AdpGridLivingMain(Context context, ArrayList<STLRoomTheme> data) {
		super(context, data);
	}

	@Override
	protected void bindView(TextView txt, int position, STLRoomTheme item) {
		// 同 AdpListLivingMain 的人数写法: "[12人]"
		txt.setText(item.getNodeName() + "\n[" + item.getAllUser() + "人]");
	}

}
