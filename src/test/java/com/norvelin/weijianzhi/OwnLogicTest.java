package com.norvelin.weijianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.ProvinceCity;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Rules of the own helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class OwnLogicTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void anEmptyValueIsNoValueAndOnlyAnExpiredTokenLogsOut() {
		assertFalse(Misc.notNull(null));
		assertFalse(Misc.notNull(""));
		assertTrue(Misc.notNull("0"));
		Application app = RuntimeEnvironment.getApplication();
		sharedUtils.setAccess_token("t1");
		Misc.isOverdueToken(app, "{\"status\":false,\"errMessage\":\"网络错误\"}");
		assertTrue(sharedUtils.isLogin());
		assertNull(shadowOf(app).getNextStartedActivity());
		Misc.isOverdueToken(app, "{\"status\":false,\"errMessage\":\"登录已过期\",\"error\":\"invalid_token\"}");
		assertFalse(sharedUtils.isLogin());
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachCityIsListedUnderItsProvince() {
		List<String> provinces = ProvinceCity.initDataCity(RuntimeEnvironment.getApplication().getResources());
		Map<String, List<ProvinceCity.ProvinceAndCity>> cities = ProvinceCity.initData(RuntimeEnvironment.getApplication().getResources());
		assertEquals(34, provinces.size());
		assertTrue(provinces.contains("广东省"));
		boolean guangzhou = false;
		for (ProvinceCity.ProvinceAndCity city : cities.get("广东省")) {
			guangzhou |= "广州".equals(city.name) && !city.id.isEmpty();
		}
		assertTrue(guangzhou);
		for (ProvinceCity.ProvinceAndCity city : cities.get("湖北省")) {
			assertFalse("广州".equals(city.name));
		}
	}
}
