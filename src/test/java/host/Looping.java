package host;

import android.os.Looper;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the main looper in real time (its clock going on as the time passes) while the program's
 * worker threads and the stand-ins answer.
 */
public class Looping {

	/** Runs the main looper until done says true or ms pass; returns done's last answer. */
	public static boolean until(Callable<Boolean> done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return true;
	}
}
