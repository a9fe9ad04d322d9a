package com.sina.show.bin;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.sina.show.info.InfoChartsGift;
import com.sina.show.info.InfoChartsRich;
import com.sina.show.info.InfoRoom;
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

	private static List<Long> ids(Object charts) {
		List<Long> ids = new ArrayList<Long>();
		for (Object o : (List<?>) charts) {
			ids.add(((InfoChartsRich) o).getId());
		}
		return ids;
	}

	@Test
	public void chartsRankTheGiftsSentInThePeriod() throws Exception {
		Runnable giftChart = new Runnable() {
			public void run() {
				bin.getChartsByGift(handler, "day");
			}
		};
		call(giftChart);
		Message day = last();
		assertEquals(301, day.what);
		assertEquals(Arrays.asList(10003L, 10005L), ids(day.obj));
		assertEquals(5090, ((InfoChartsGift) ((List<?>) day.obj).get(0)).getuPoint());

		World.sendGift(10003, 10002, 440002, 202, 1);
		World.giftsSent.get(0).time -= 400L * 24 * 3600 * 1000;
		call(giftChart);
		assertEquals(Arrays.asList(10002L, 10003L, 10005L), ids(last().obj));
		assertEquals(90, ((InfoChartsGift) ((List<?>) last().obj).get(1)).getuPoint());

		call(new Runnable() {
			public void run() {
				bin.getChartsByRich(handler, "week");
			}
		});
		Message rich = last();
		assertEquals(300, rich.what);
		assertEquals(Arrays.asList(10003L, 10005L), ids(rich.obj));

		call(new Runnable() {
			public void run() {
				bin.getChartsByPerson(handler, "decade");
			}
		});
		Message bad = last();
		assertEquals(303, bad.what);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void nameSearchFindsMatchingRoomsOrNone() throws Exception {
		call(new Runnable() {
			public void run() {
				bin.findRoomByName(handler, "午夜");
			}
		});
		Message found = last();
		assertEquals(182, found.what);
		List<InfoRoom> rooms = (List<InfoRoom>) found.obj;
		assertEquals(1, rooms.size());
		assertEquals(440002, rooms.get(0).getId());
		assertEquals(1, rooms.get(0).getCur_user());
		assertEquals(7102, rooms.get(0).getPort());

		call(new Runnable() {
			public void run() {
				bin.findRoomByName(handler, "不存在的房间");
			}
		});
		Message none = last();
		assertEquals(183, none.what);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void valueListComesTenAPageNewestFirst() throws Exception {
		for (int i = 0; i < 12; i++) {
			World.Recharge r = new World.Recharge();
			r.id = 100 + i;
			r.uid = i == 11 ? 10002 : 10001;
			r.money = 10 + i;
			r.point = 1000 + 100 * i;
			r.time = 1380000000000L + i * 24L * 3600 * 1000 * 10;
			World.recharges.add(r);
		}
		login(10001);

		call(new Runnable() {
			public void run() {
				bin.loadValueList(handler, "", "");
			}
		});
		Message first = last();
		assertEquals(167, first.what);
		final List<InfoValue> page = (List<InfoValue>) first.obj;
		assertEquals(10, page.size());
		assertEquals("110", page.get(0).getId());
		assertEquals("101", page.get(9).getId());

		call(new Runnable() {
			public void run() {
				bin.loadValueList(handler, page.get(9).getLastMonth(), page.get(9).getLastPayTime());
			}
		});
		Message next = last();
		assertEquals(168, next.what);
		List<InfoValue> rest = (List<InfoValue>) next.obj;
		assertEquals(2, rest.size());
		assertEquals("100", rest.get(0).getId());
		assertEquals("1", rest.get(1).getId());
	}
}
