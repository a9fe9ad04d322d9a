package host;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * The application Robolectric (the program's host here) creates for tests and the start command.
 * It lets ActivityGroup and TabActivity children start as on a device: SDK 35's
 * ActivityThread.startActivityNow needs a system context and asks the package manager for the SDK
 * sandbox package, and a child started by a LocalActivityManager must see its parent. The
 * program's own services run (RealServices).
 */
public class HostApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		RealServices.retire();
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", getBaseContext());
		Object pm = getPackageManager();
		final Object real = ReflectionHelpers.getField(pm, "mPM");
		try {
			Class<?> type = Class.forName("android.content.pm.IPackageManager");
			ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
				if (m.getName().equals("getSdkSandboxPackageName")) {
					return "com.android.sdksandbox";
				}
				try {
					return m.invoke(real, a);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// No 360 safe guard is installed here: its service can't be bound, as on a phone without it.
		Shadows.shadowOf(this).declareActionUnbindable("com.qihoo360.mobilesafe.service.BD_COOPERATION");
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				Activity parent = ReflectionHelpers.getField(activity, "mParent");
				if (parent != null) {
					Shadows.shadowOf(activity).setParent(parent);
				}
			}

			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}
}
