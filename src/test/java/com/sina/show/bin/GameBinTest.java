package com.sina.show.bin;

import static org.junit.Assert.assertEquals;

import com.sina.show.info.InfoEgg;
import com.sina.show.info.InfoEggPay;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WebServer;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class GameBinTest {

	private final GameBin mBin = new GameBin();
	private BinReplies mReplies;

	@BeforeClass
	public static void startServer() throws Exception {
		WebServer.start();
	}

	@AfterClass
	public static void stopServer() {
		WebServer.stop();
	}

	@Before
	public void setUp() {
		World.reset();
		mReplies = new BinReplies();
	}

	@Test
	public void strikeAndHarvestArePaidFromTheBalance() throws Exception {
		BinReplies.login(10001);
		mReplies.call(() -> mBin.eggGet(mReplies.handler));
		InfoEgg egg = (InfoEgg) mReplies.last().obj;
		assertEquals(400, mReplies.last().what);
		assertEquals(0, egg.getEggid());
		assertEquals(10, egg.getMaxegg());

		mReplies.call(() -> mBin.eggCheck(mReplies.handler));
		assertEquals(402, mReplies.last().what);
		assertEquals(1, ((InfoEgg) mReplies.last().obj).getEggid());
		assertEquals(5000 - egg.getPrice(), World.account(10001).valuesum);

		mReplies.call(() -> mBin.eggPay(mReplies.handler));
		InfoEggPay pay = (InfoEggPay) mReplies.last().obj;
		assertEquals(404, mReplies.last().what);
		assertEquals(1, pay.getEggid());
		assertEquals(5000 - egg.getPrice() + pay.getPaynum(), World.account(10001).valuesum);
	}

	@Test
	public void aStrikeWithTooLittleBalanceIsRefused() throws Exception {
		BinReplies.login(10004);
		mReplies.call(() -> mBin.eggCheck(mReplies.handler));
		assertEquals(406, mReplies.last().what);
		assertEquals(0, World.account(10004).valuesum);
		mReplies.call(() -> mBin.eggGet(mReplies.handler));
		assertEquals(0, ((InfoEgg) mReplies.last().obj).getEggid());
	}

	@Test
	public void nothingToHarvestFails() throws Exception {
		BinReplies.login(10001);
		mReplies.call(() -> mBin.eggPay(mReplies.handler));
		assertEquals(405, mReplies.last().what);
		assertEquals(5000, World.account(10001).valuesum);
	}
}
