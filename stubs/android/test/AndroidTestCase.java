// Stands in for the Android test library's AndroidTestCase (android.test.base, which android-all leaves out): the base the junit/ classes compile against.
package android.test;

import android.content.Context;

public class AndroidTestCase {

	protected Context mContext;

	/** The runner hands each case the application's context, as instrumentation does. */
	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
