package host;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows with no overrides, so that TabActivity, TabHost and TabSpec run their real code and a
 * tab's intent starts its activity, as on a device (robolectric.properties names them).
 */
public class RealTabs {
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}
}
