/*
 * Logs in through UserHallBin and tests two follow-ups: updating the photo, which uploads only
 * when a saved temp.png exists, and the status handler, which gets message 4 when the account's
 * session changes.
 */
package com.sina.show.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.IOManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import host.Looping;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class UserHallBinTest extends BinTestCase {

	private final UserHallBin bin = new UserHallBin();

	@Before
	public void setUp() {
		// Kernel tasks run on the main looper, where call() and Looping deliver them.
		kernelsOnMainThread();
	}

	@After
	public void tearDown() {
		AppKernelManager.localUserInfo = null;
	}

	/**
	 * Overloads the inherited login(long): this one performs a real hall login with name and
	 * password.
	 */
	private void login(final String user, final String pwd) throws InterruptedException {
		call(new Runnable() {
			public void run() {
				bin.loginHall(handler, user, pwd);
			}
		});
	}

	@Test
	public void thePhotoReachesTheHallOnlyWhenOneIsSaved() throws Exception {
		login("ktv10001", "123456");

		// Removed first so the first update finds no saved photo.
		new File(IOManager.getPhotoFolder() + "temp.png").delete();

		call(new Runnable() {
			public void run() {
				bin.updateUserMsg(handler, 21, "");
			}
		});
		Message none = last();
		assertEquals(120, none.what);
		assertEquals(2, none.arg1);

		// The photo folder may not exist yet, so it is created before writing.
		IOManager.CreatedPhotoFolder();
		FileOutputStream out = new FileOutputStream(IOManager.getPhotoFolder() + "temp.png");
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		call(new Runnable() {
			public void run() {
				bin.updateUserMsg(handler, 21, "");
			}
		});
		Message photo = last();
		assertEquals(121, photo.what);
		// arg1 carries the new photo number, 32000, which also names the stored file
		// 10001_32000.png.
		assertEquals(32000, photo.arg1);
		assertTrue(new File(IOManager.getPhotoFolder() + "10001_32000.png").isFile());
		assertEquals(32000, World.account(10001).photo);
		// The uploaded file holds the four bytes written above.
		assertEquals(4, World.uploaded("10001_32000.png").data.length);
	}

	@Test
	public void signingInElsewhereSendsFourToTheLastRegisteredScreen() throws Exception {
		login("ktv10001", "123456");
		final UserStatusChangeBin status = new UserStatusChangeBin();
		call(new Runnable() {
			public void run() {
				status.initHandler(handler);
			}
		});
		// Cleared so only the status message counts in the wait below.
		replies.clear();

		// Raising the session is what this test treats as a sign-in elsewhere; the reply arrives
		// later, hence the wait of up to 5000 ms.
		World.account(10001).session++;
		assertTrue(Looping.until(() -> !replies.isEmpty(), 5000));
		assertEquals(4, replies.get(0).what);
	}
}
