package com.sina.show.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

import com.sina.show.info.InfoMsg;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.ktv.activity.custom.MyClickableSpan;
import com.sina.show.manager.AppKernelManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import sinashow1android.info.BigGiftNotifyInfo;
import sinashow1android.info.UserInfo;
import standin.StageEndpoints;

@RunWith(RobolectricTestRunner.class)
public class UtilSinaTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		InfoRoom room = new InfoRoom();
		room.getUserMap().put("11", user(11, "甲"));
		LocalUserInfo me = new LocalUserInfo();
		me.setAiUserId(22);
		me.setInfoRoom(room);
		AppKernelManager.localUserInfo = me;
	}

	@After
	public void tearDown() {
		AppKernelManager.localUserInfo = null;
	}

	private static UserInfo user(long id, String nick) {
		UserInfo u = new UserInfo();
		u.setM_i64UserID(id);
		u.setMpszNickName(nick);
		return u;
	}

	/** A public chat line: the face the sender typed sits at its 0x02 place as an image. */
	@Test
	public void chatWithFaceCodeBecomesSpans() throws Exception {
		InfoMsg msg = new InfoMsg((byte) 0, 11, 0, "4:,B,0,0|2:M1.GIF", "hi\u0002!");
		SpannableStringBuilder ss = UtilSina.parseMsg(context, null, msg, false, false, null, Activity.class, null);

		assertEquals("[甲]对[大家]说：hi~@m1=~!", ss.toString());
		ImageSpan[] faces = ss.getSpans(0, ss.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		assertEquals(ss.toString().indexOf("~@m1=~"), ss.getSpanStart(faces[0]));
		assertEquals(ss.toString().indexOf("!"), ss.getSpanEnd(faces[0]));
		MyClickableSpan[] names = ss.getSpans(0, ss.length(), MyClickableSpan.class);
		assertEquals(1, names.length);
		assertEquals("甲", ss.subSequence(ss.getSpanStart(names[0]), ss.getSpanEnd(names[0])).toString());
	}

	@Test
	public void previewAndPrivateViewsShowOnlyText() throws Exception {
		InfoMsg msg = new InfoMsg((byte) 0, 11, 22, "4:,B,0,0|2:M1.GIF", "hi\u0002!");

		SpannableStringBuilder preview = UtilSina.parseMsg(context, null, msg, true, true, null, Activity.class, null);
		assertEquals("hi[表情]!", preview.toString());
		assertEquals(0, preview.getSpans(0, preview.length(), Object.class).length);

		assertNull(UtilSina.parseMsg(context, null, new Object(), false, false, null, Activity.class, null));
	}

	@Test
	public void giftBannerNamesBothUsersAndTheCount() {
		BigGiftNotifyInfo gift = new BigGiftNotifyInfo(11, "甲", (byte) 0, (byte) 0, 33, "乙", (byte) 0, (byte) 0, 7,
				"跑车", 3);
		ClickableSpan span = new ClickableSpan() {
			@Override
			public void onClick(android.view.View widget) {
			}
		};
		SpannableStringBuilder ss = UtilSina.parseGiftMsg(gift, context, span);

		assertEquals("甲送给乙 3个跑车", ss.toString());
		assertEquals(0, ss.getSpanStart(span));
		assertEquals(ss.length(), ss.getSpanEnd(span));
		assertNull(UtilSina.parseGiftMsg("not a gift", context, span));
	}

	/** Each 32-character piece encrypts to a 172-character block that the stage stand-in's key opens. */
	@Test
	public void rsaChunkRoundTrip() throws Exception {
		String piece = "{\"amount\":5,\"pwd\":\"abc\",\"type\":1";
		String block = UtilSina.rsaEncryption(piece);
		assertEquals(172, block.length());

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(StageEndpoints.PRIVATE_KEY))));
		assertEquals(piece, new String(cipher.doFinal(Base64.getDecoder().decode(block)), "UTF-8"));
	}
}
