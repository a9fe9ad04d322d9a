package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.WebServer;

/**
 * The program's start (README): with the stand-ins up, starts the launcher activity (or the one
 * -Dactivity names, e.g. UserLoginActivity) under Robolectric, runs the main looper while the
 * worker threads answer, prints the text the screen shows and writes it as target/start.png.
 * Not named *Test, so the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** How long the program runs before the screen is taken, in ms (-Dwait) */
	private static final long WAIT = Long.getLong("wait", 6000);

	@Test
	public void start() throws Exception {
		nativeGraphics();
		WebServer.start();
		try {
			Class<? extends Activity> type = activityClass();
			Activity activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
			Looping.until(() -> false, WAIT);
			View decor = activity.getWindow().getDecorView();
			StringBuilder text = new StringBuilder("== " + activity.getClass().getName() + "\n");
			texts(decor, text);
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					text.append("== dialog\n");
					texts(dialog.getWindow().getDecorView(), text);
				}
			}
			System.out.println(text);
			System.out.println("PNG: " + png(decor));
		} finally {
			WebServer.stop();
		}
	}

	/**
	 * Sets the native graphics' JNI class references up on the main thread, through a decode from a
	 * file as the image workers do: left to the first worker thread's decode, that set-up could abort
	 * the JVM ("JniConstants: Class not found: java/nio/FloatBuffer").
	 */
	private static void nativeGraphics() {
		BitmapFactory.decodeFile(new File("src/main/res/drawable/icon.png").getAbsolutePath());
	}

	/** -Dactivity: a class name, short ones in com.sina.show.ktv.activity; otherwise the launcher */
	private static Class<? extends Activity> activityClass() throws Exception {
		String name = System.getProperty("activity", "");
		if (name.isEmpty()) {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			name = launcher.getComponent().getClassName();
		} else if (!name.contains(".")) {
			name = "com.sina.show.ktv.activity." + name;
		}
		return Class.forName(name).asSubclass(Activity.class);
	}

	/** The text of every shown TextView (buttons too), one a line, in layout order */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.length() > 0) {
				out.append(t).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	private static String png(View decor) throws Exception {
		int width = decor.getResources().getDisplayMetrics().widthPixels;
		int height = decor.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/start.png").getAbsoluteFile();
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file.getPath();
	}
}
