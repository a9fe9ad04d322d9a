package com.sina.show.junit;

import static org.junit.Assert.assertTrue;

import android.test.AndroidTestCase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.WebServerRule;
import standin.World;

/**
 * Runs the AndroidTestCase classes of junit/ as an instrumentation run would: every public test*
 * method on a fresh case whose context is the application, against the kernel and server stand-ins.
 * The cases run in a sandbox of their own (its own static state, as an instrumentation run has its
 * own process), so the kernel answers they leave behind reach no other test.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sina.show.junit")
public class AndroidTestCasesTest {

	private static final Class<?>[] CASES = { OMGTest.class, PhoneWrapTest.class, RoomTest.class, STLApiTest.class,
			UtilTest.class };

	@Rule
	public WebServerRule server = new WebServerRule();

	private final String name;

	public AndroidTestCasesTest(String name) {
		this.name = name;
	}

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> cases() {
		List<String> names = new ArrayList<String>();
		for (Class<?> c : CASES) {
			for (Method m : c.getMethods()) {
				if (m.getName().startsWith("test") && m.getParameterTypes().length == 0) {
					names.add(c.getSimpleName() + "." + m.getName());
				}
			}
		}
		Collections.sort(names);
		List<Object[]> list = new ArrayList<Object[]>();
		for (String n : names) {
			list.add(new Object[] { n });
		}
		return list;
	}

	@Before
	public void room() {
		if (!name.startsWith("UtilTest.")) {
			return;
		}
		// UtilTest asks the room information server for room 440099
		World.Room r = new World.Room();
		r.id = 440099;
		r.name = "测试房间";
		r.ip = "127.0.0.1";
		r.port = 7199;
		World.rooms.add(r);
	}

	@Test
	public void runs() throws Throwable {
		String[] parts = name.split("\\.");
		AndroidTestCase test = (AndroidTestCase) Class.forName(getClass().getPackage().getName() + "." + parts[0])
				.newInstance();
		test.setContext(RuntimeEnvironment.getApplication());
		// the emotions case prints its list and catches a missing assets file: keep what it prints
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			test.getClass().getMethod(parts[1]).invoke(test);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		} finally {
			System.setOut(stdout);
			stdout.print(out.toString("UTF-8"));
		}
		if (name.equals("UtilTest.testRequestEmotionsInfo")) {
			assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("添加表情：m1\n"));
		}
	}
}
