/*
 * Exercises GameBin's egg calls for account 10001, checking the reply codes and objects on the
 * handler and how each call changes the account's balance in World.
 */
package com.sina.show.bin;

import static org.junit.Assert.assertEquals;

import com.sina.show.info.InfoEgg;
import com.sina.show.info.InfoEggPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class GameBinTest extends BinTestCase {

	private final GameBin mBin = new GameBin();

	@Test
	public void strikeAndHarvestArePaidFromTheBalance() throws Exception {
		login(10001);
		call(() -> mBin.eggGet(handler));
		InfoEgg egg = (InfoEgg) last().obj;
		// 400 answers eggGet; a fresh account has egg ID 0 and a maximum of 10.
		assertEquals(400, last().what);
		assertEquals(0, egg.getEggid());
		assertEquals(10, egg.getMaxegg());

		call(() -> mBin.eggCheck(handler));
		assertEquals(402, last().what);
		assertEquals(1, ((InfoEgg) last().obj).getEggid());
		// A strike costs the egg's price, taken from the starting 5000.
		assertEquals(5000 - egg.getPrice(), World.account(10001).valuesum);

		call(() -> mBin.eggPay(handler));
		InfoEggPay pay = (InfoEggPay) last().obj;
		assertEquals(404, last().what);
		assertEquals(1, pay.getEggid());
		// Harvesting pays paynum back on top of the balance left after the strike.
		assertEquals(5000 - egg.getPrice() + pay.getPaynum(), World.account(10001).valuesum);
	}

	@Test
	public void nothingToHarvestFails() throws Exception {
		login(10001);
		call(() -> mBin.eggPay(handler));
		// Without a strike first there is nothing to harvest: 405 comes back and the balance stays
		// 5000.
		assertEquals(405, last().what);
		assertEquals(5000, World.account(10001).valuesum);
	}
}
