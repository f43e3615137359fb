/*
 * Checks the city picker, with the located city supplied through system properties that setUp sets
 * and tearDown clears. The picker returns a bundle named "bund" holding a name and a code under
 * result code 200, and result reads both. One test clicks each hot city in the list header, finds
 * the list row of the same name, and checks that both return the same code. Another starts without
 * a location and checks that the location client is stopped once the screen is destroyed. The
 * third touches the letter bar at G and checks the overlay, the jump to G's group, and the overlay
 * hiding again.
 */
package com.norvelin.weijianzhi.mainhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The city picker: the located city, hot cities and the A-Z list from res/raw/locationare.xml, which agree on codes. */
@RunWith(RobolectricTestRunner.class)
public class CitysSearchActivityTest {
	private CitysSearchActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.setUp();
		// This name is expected as the located city in the list header.
		System.setProperty("baidu.location.city", "广州市");
		System.setProperty("baidu.location.citycode", "257");
		activity = Robolectric.buildActivity(CitysSearchActivity.class).setup().get();
		// Idling the main looper runs posted work, so the header already shows the located city
		// when a test starts.
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) activity.findViewById(R.id.city_list);
	}

	@After
	public void tearDown() {
		// Cleared after each test so the next one starts without a location; the second test calls
		// this itself for that reason.
		System.clearProperty("baidu.location.city");
		System.clearProperty("baidu.location.citycode");
	}

	/** The result the picker returns: {name, code} in the bundle "bund", under result code 200. */
	private String[] result() {
		// The result code is checked first, so a click that set no result fails here.
		assertEquals(200, shadowOf(activity).getResultCode());
		Bundle bund = shadowOf(activity).getResultIntent().getBundleExtra("bund");
		return new String[] { bund.getString("name"), bund.getString("code") };
	}

	private String rowName(int position) {
		// Builds a fresh row view for the position and reads its name label.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void hotCitiesAndTheListReturnTheSameCodes() {
		// Position 0 is the header, holding the located city and the hot-city buttons.
		View head = list.getAdapter().getView(0, null, list);
		assertEquals("广州市", ((TextView) head.findViewById(R.id.posi_city)).getText().toString());
		head.findViewById(R.id.city_guangzhou).performClick();
		assertEquals("广州 151800", String.join(" ", result()));
		int[] hot = { R.id.city_beijing, R.id.city_shanghai, R.id.city_guangzhou, R.id.city_shenzhen, R.id.city_hangzhou, R.id.city_nanjing,
				R.id.city_tianjin, R.id.city_wuhan, R.id.city_chongqing };
		for (int id : hot) {
			head.findViewById(id).performClick();
			String[] picked = result();
			// The scan starts at 1 to skip the header and stops at the first row whose name equals
			// the hot city's name, e.g. 广州.
			int row = 1;
			while (!rowName(row).equals(picked[0])) row++;
			shadowOf(list).performItemClick(row);
			// The hot city's name is the failure message, so a mismatch names the city whose codes
			// differ.
			assertEquals(picked[0], picked[1], result()[1]);
		}
	}

	@Test
	public void withoutAFixTheLocationClientStopsWhenTheScreenCloses() {
		tearDown();
		ActivityController<CitysSearchActivity> screen = Robolectric.buildActivity(CitysSearchActivity.class).setup();
		activity = screen.get();
		list = (ListView) activity.findViewById(R.id.city_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.city_beijing).performClick();
		assertEquals("北京", result()[0]);
		screen.pause().stop().destroy();
		// The client is a private field, so it is read by reflection after destroy.
		assertFalse(ReflectionHelpers.<LocationClient>getField(activity, "mLocationClient").isStarted());
	}

	@Test
	public void theLetterBarJumpsToTheLettersGroup() {
		View bar = activity.findViewById(R.id.cityLetterListView);
		// "G" is the 7th of 26 letters.
		float y = bar.getHeight() * 6.5f / 26;
		bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		TextView overlay = (TextView) activity.findViewById(R.id.overlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("G", overlay.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		// The jump selects the first row of G's group, and that row shows its alpha header.
		int first = list.getSelectedItemPosition();
		View row = list.getAdapter().getView(first, null, list);
		assertEquals("G", ((TextView) row.findViewById(R.id.alpha)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.alpha).getVisibility());
		// Two seconds later the overlay must be hidden again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, overlay.getVisibility());
	}
}
