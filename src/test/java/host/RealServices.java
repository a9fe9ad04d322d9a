package host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the program's own services as on a device (robolectric.properties names this shadow):
 * startService and bindService create the service once (onCreate), a start calls onStartCommand,
 * and a bind hands the connection the service's onBind binder. Other services keep Robolectric's
 * behaviour. HostApplication retires the services of the previous run.
 */
@Implements(className = "android.app.ContextImpl")
public class RealServices extends ShadowContextImpl {

	private static final Map<String, Service> running = new HashMap<String, Service>();

	@Implementation
	protected ComponentName startService(Intent intent) {
		ComponentName name = super.startService(intent);
		Service service = service(intent);
		if (service != null) {
			service.onStartCommand(intent, 0, 0);
		}
		return name;
	}

	@Implementation
	protected boolean bindService(Intent intent, final ServiceConnection connection, int flags) {
		Service service = service(intent);
		if (service == null) {
			return super.bindService(intent, connection, flags);
		}
		final ComponentName name = intent.getComponent();
		final IBinder binder = service.onBind(intent);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				connection.onServiceConnected(name, binder);
			}
		});
		return true;
	}

	/** The running service the intent names, created at first use; null when it is not the program's. */
	private static Service service(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			return null;
		}
		synchronized (running) {
			Service service = running.get(component.getClassName());
			if (service == null) {
				try {
					Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
					// attached, then created here: ServiceController.create() would also run the main looper
					service = Robolectric.buildService(type, intent).get();
					service.onCreate();
				} catch (ClassNotFoundException e) {
					return null;
				}
				running.put(component.getClassName(), service);
			}
			return service;
		}
	}

	/**
	 * Unbinds and destroys the services of the previous run and interrupts the threads running
	 * their code, as the end of the program's process would stop them.
	 */
	static void retire() {
		synchronized (running) {
			for (Service service : running.values()) {
				service.onUnbind(new Intent());
				service.onDestroy();
			}
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement frame : thread.getStackTrace()) {
					if (running.containsKey(frame.getClassName().replaceAll("\\$.*", ""))) {
						thread.interrupt();
						break;
					}
				}
			}
			running.clear();
		}
	}
}
