package host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows with no overrides, so that ActivityGroup, TabActivity, TabHost and TabSpec run their
 * real code, a tab's intent starts its activity and getCurrentActivity() answers from the
 * LocalActivityManager, as on a device (robolectric.properties names them).
 */
public class RealTabs {
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}
}
