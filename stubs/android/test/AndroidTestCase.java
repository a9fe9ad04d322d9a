// Stands in for the Android test library's AndroidTestCase (android.test.base, which android-all leaves out): the base the junit/ classes compile against.
package android.test;

import android.content.Context;

public class AndroidTestCase {

	/** No instrumentation runs these cases here, so there is no context. */
	public Context getContext() {
		return null;
	}
}
