/*
 * Tests RoomMsgBin's rich chart, a chart request that fails, and the paged recharge list, reading
 * each reply's what code and object from the handler.
 */
package com.sina.show.bin;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.sina.show.info.InfoChartsRich;
import com.sina.show.info.InfoValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class RoomMsgBinTest extends BinTestCase {

	private final RoomMsgBin bin = new RoomMsgBin();

	/**
	 * Pulls the user IDs out of a chart reply so their order can be compared in one assertion.
	 */
	private static List<Long> ids(Object charts) {
		List<Long> ids = new ArrayList<Long>();
		for (Object o : (List<?>) charts) {
			ids.add(((InfoChartsRich) o).getId());
		}
		return ids;
	}

	@Test
	public void theRichChartRanksTheSendersAndAFailedChartIsReported() throws Exception {
		call(new Runnable() {
			public void run() {
				bin.getChartsByRich(handler, "week");
			}
		});
		Message rich = last();
		assertEquals(300, rich.what);
		assertEquals(Arrays.asList(10001L, 10005L, 10003L), ids(rich.obj));

		call(new Runnable() {
			public void run() {
				bin.getChartsByPerson(handler, "decade");
			}
		});
		Message bad = last();
		// With "decade" as the period the person chart fails and 303 is sent.
		assertEquals(303, bad.what);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void valueListComesTenAPageNewestFirst() throws Exception {
		for (int i = 0; i < 12; i++) {
			World.Recharge r = new World.Recharge();
			r.id = 100 + i;
			// Eleven recharges, IDs 100 to 110, belong to 10001; the last, ID 111, belongs to
			// 10002 and must not appear.
			r.uid = i == 11 ? 10002 : 10001;
			r.money = 10 + i;
			r.point = 1000 + 100 * i;
			// 24L keeps the product in long: for i = 11 the step is 11 × 864,000,000 =
			// 9,504,000,000 ms, past the int range; ten days apart, the records span more than a
			// month.
			r.time = 1380000000000L + i * 24L * 3600 * 1000 * 10;
			World.recharges.add(r);
		}
		login(10001);

		call(new Runnable() {
			public void run() {
				// Empty month and pay-time arguments ask for the first page.
				bin.loadValueList(handler, "", "");
			}
		});
		Message first = last();
		assertEquals(167, first.what);
		final List<InfoValue> page = (List<InfoValue>) first.obj;
		assertEquals(10, page.size());
		assertEquals("110", page.get(0).getId());
		// The first page holds the ten newest: IDs 110 down to 101.
		assertEquals("101", page.get(9).getId());

		call(new Runnable() {
			public void run() {
				// The next page is asked for with the month and pay time of the last entry shown.
				bin.loadValueList(handler, page.get(9).getLastMonth(), page.get(9).getLastPayTime());
			}
		});
		Message next = last();
		assertEquals(168, next.what);
		List<InfoValue> rest = (List<InfoValue>) next.obj;
		assertEquals(2, rest.size());
		assertEquals("100", rest.get(0).getId());
		// ID 100 is the one own recharge left; the entry with ID "1" comes from no record added
		// here.
		assertEquals("1", rest.get(1).getId());
	}
}
