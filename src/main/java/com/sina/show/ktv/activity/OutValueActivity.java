package com.sina.show.ktv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;

/**
 * 充值：当前U点与可充值的金额（房间里余额不足时打开）
 */
public class OutValueActivity extends OutPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_valuecenter);
		((TextView) findViewById(R.id.frame_title_txt_big)).setText(R.string.piazzavaluecenter_title);
		View back = findViewById(R.id.frame_title_img_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.piazza_valuecenter_txt_value)).setText(""
				+ AppKernelManager.localUserInfo.getValuesum());
	}
}
