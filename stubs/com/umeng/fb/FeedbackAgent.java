// Stands in for the umeng feedback SDK: the call to open its feedback screen is logged.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		Log.d("FeedbackAgent", "startFeedbackActivity from " + mContext.getClass().getSimpleName());
	}
}
