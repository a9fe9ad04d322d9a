/*
 * Payment page built on the user-centre web page: initVars reads the amount and room from the
 * extras, and loadData opens the payment URL in the inherited WebView when online; offline it
 * defers to the parent's own loadData.
 */
package com.sina.show.ktv.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

/**
 * 充值页面：PiazzaValueCenterActivity 选的金额（upoint 百U点, money 元）和所在房间（id）交给充值网页，
 * 付款结果与用户中心的网页相同
 */
public class PiazzaValueCenterWebActivity extends PiazzaUserCenterWebActivity {

	/**
	 * Format slots in order: user id, U points, money, room id, payment source.
	 */
	private static final String URL_PAY = "http://vip.media-portal.example/mobilepay.php?userid=%d&upoint=%s&money=%s&roomid=%d&payform=%s";

	private String mUpoint;
	private String mMoney;
	private long mRoomId;

	@Override
	public void initVars() {
		super.initVars();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mUpoint = bundle.getString("upoint");
			mMoney = bundle.getString("money");
			// Room id defaults to 0 when the extras omit it; if there are no extras at all, every
			// field stays at its default.
			mRoomId = bundle.getLong("id", 0l);
		}
	}

	@Override
	public void initComponent() {
		super.initComponent();
		((TextView) findViewById(R.id.frame_title_txt_big)).setText(R.string.piazzavaluecenter_title);
	}

	@Override
	public void loadData() {
		if (Constant.isNetConnect) {
			// Stored in the parent's mUrlIndex, which the parent page uses as this page's address.
			mUrlIndex = String.format(URL_PAY, AppKernelManager.localUserInfo.getAiUserId(), mUpoint, mMoney, mRoomId,
					"android");
			mWeb.loadUrl(mUrlIndex);
		} else {
			// Offline, the parent's handling runs instead of any request.
			super.loadData();
		}
	}
}
