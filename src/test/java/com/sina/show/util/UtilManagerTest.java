package com.sina.show.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilManagerTest {

	@After
	public void tearDown() {
		Constant.isChineseT = false;
	}

	/** No one hands UtilManager a Context: it takes the application's at first use. */
	@Test
	public void findsItsContextAndConvertsUnits() {
		float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		assertEquals((int) (10 * density + 0.5f), UtilManager.getInstance()._utilPhone.getPxFromDip(10));
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
				UtilManager.getInstance()._utilPhone.getScreenWidth());
	}

	/** Province names stored in traditional script are matched in simplified script. */
	@Test
	public void convertsBetweenTraditionalAndSimplified() {
		UtilPhone phone = UtilManager.getInstance()._utilPhone;
		assertEquals("辽宁省", phone.t2s("遼寧省"));
		assertEquals("黑龙江", phone.t2s("黑龍江"));
		assertEquals("推荐主播", phone.translate("推荐主播"));
		Constant.isChineseT = true;
		assertEquals("推薦主播", phone.translate("推荐主播"));
	}
}
