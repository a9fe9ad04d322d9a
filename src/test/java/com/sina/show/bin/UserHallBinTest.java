package com.sina.show.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.sina.show.dao.DaoLocalUser;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.IOManager;
import com.sina.show.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import host.Looping;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class UserHallBinTest extends BinTestCase {

	private final UserHallBin bin = new UserHallBin();

	@Before
	public void setUp() {
		kernelsOnMainThread();
	}

	@After
	public void tearDown() {
		AppKernelManager.localUserInfo = null;
	}

	private Message login(final String user, final String pwd) throws InterruptedException {
		call(new Runnable() {
			public void run() {
				bin.loginHall(handler, user, pwd);
			}
		});
		return last();
	}

	@Test
	public void goodPasswordLogsInAndIsRemembered() throws Exception {
		assertEquals(106, login("ktv10001", "123456").what);

		assertEquals(10001, AppKernelManager.localUserInfo.getAiUserId());
		assertEquals("小星星", AppKernelManager.localUserInfo.getApszNickName());
		assertEquals("123456", new DaoLocalUser(RuntimeEnvironment.getApplication()).getById(10001).getPassword());
		assertEquals(Arrays.asList("ktv10001", "123456"),
				Arrays.asList(new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).loadLoginInfo()));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheReason() throws Exception {
		Message reply = login("ktv10001", "654321");

		assertEquals(105, reply.what);
		assertEquals("密码错误", reply.obj);
		assertNull(AppKernelManager.localUserInfo);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void phoneRegistrationNeedsTheCodeSentToThePhone() throws Exception {
		final String phone = "13800138000";
		call(new Runnable() {
			public void run() {
				bin.loadPhoneVcode(handler, phone);
			}
		});
		Message sent = last();
		assertEquals(114, sent.what);
		assertEquals("100", ((Map<String, String>) sent.obj).get("code"));
		final String code = World.sms.get(0).code;

		call(new Runnable() {
			public void run() {
				bin.loadPhoneRegister(handler, "newuser1", "abcdef", "新人", "000000", phone);
			}
		});
		Message wrong = last();
		assertEquals("104", ((Map<String, String>) wrong.obj).get("code"));

		call(new Runnable() {
			public void run() {
				bin.loadPhoneRegister(handler, "newuser1", "abcdef", "新人", code, phone);
			}
		});
		Message done = last();
		Map<String, String> result = (Map<String, String>) done.obj;
		assertEquals(109, done.what);
		assertEquals("", result.get("message"));
		World.Account a = World.account(Long.parseLong(result.get("code")));
		assertEquals("newuser1", a.login);
		assertEquals("新人", a.nick);
	}

	@Test
	public void profileChangesReachTheHallAndThePhotoIsKept() throws Exception {
		login("ktv10001", "123456");

		call(new Runnable() {
			public void run() {
				bin.updateUserMsg(handler, 22, "星星");
			}
		});
		Message nick = last();
		assertEquals(122, nick.what);
		assertEquals(1, nick.arg1);
		assertEquals("星星", World.account(10001).nick);

		new File(IOManager.getPhotoFolder() + "temp.png").delete();

		call(new Runnable() {
			public void run() {
				bin.updateUserMsg(handler, 21, "");
			}
		});
		Message none = last();
		assertEquals(120, none.what);
		assertEquals(2, none.arg1);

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
		assertEquals(32000, photo.arg1);
		assertTrue(new File(IOManager.getPhotoFolder() + "10001_32000.png").isFile());
		assertEquals(32000, World.account(10001).photo);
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
		replies.clear();

		World.account(10001).session++;
		assertTrue(Looping.until(() -> !replies.isEmpty(), 5000));
		assertEquals(4, replies.get(0).what);
	}
}
