/*
 * Checks the app's start flow under Robolectric. The splash screen is built, the main looper's
 * clock is pushed two seconds, and the screen the splash then starts is read from the
 * application's record of started activities. On a first launch that screen is the guide. The
 * guide's start button must open the main page and close the guide, and a new splash then goes
 * straight to the main page. On a later launch, after a login and a preference write, each of the
 * four radio buttons must move the pager to its index and show the matching fragment.
 */
package com.norvelin.weijianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norvelin.weijianzhi.activity.GuiDeUiActivity;
import com.norvelin.weijianzhi.activity.GuiDeUiTwoActivity;
import com.norvelin.weijianzhi.activity.MainPageActivity;
import com.norvelin.weijianzhi.maincenter.MainCenterFragment;
import com.norvelin.weijianzhi.mainhome.FinderFragment;
import com.norvelin.weijianzhi.mainsort.MianSortFragment;
import com.norvelin.weijianzhi.maintask.TaskMangFragment;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: splash, guide on a first launch, the main page and its four tabs on a later one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	private Intent splash() {
		Robolectric.buildActivity(GuiDeUiTwoActivity.class).setup();
		// Runs the messages the splash posted with a delay of up to two seconds; without this, no
		// next screen would have been started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsTheGuideWhichLeadsToTheMainPage() {
		Intent guide = splash();
		assertEquals(GuiDeUiActivity.class.getName(), guide.getComponent().getClassName());
		GuiDeUiActivity activity = Robolectric.buildActivity(GuiDeUiActivity.class, guide).setup().get();
		activity.findViewById(R.id.guide_start).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals(MainPageActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void laterLaunchShowsTheMainPageAndEachTabItsFragment() {
		TestSupport.login("13800000001", "123456");
		// The login started the main page; left in the record, that start would be what splash()
		// returns.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		sharedUtils.editor.putString("isfirstLogin", "true").commit();
		Intent main = splash();
		assertEquals(MainPageActivity.class.getName(), main.getComponent().getClassName());
		MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, main).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		int[] radios = { R.id.radio_one, R.id.radio_two, R.id.radio_three, R.id.radio_four };
		Class<?>[] tabs = { MianSortFragment.class, FinderFragment.class, TaskMangFragment.class, MainCenterFragment.class };
		for (int i = 0; i < 4; i++) {
			activity.findViewById(radios[i]).performClick();
			// Page changes and fragment views are posted to the looper, so they are run before the
			// checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, pager.getCurrentItem());
			// getItem must give back the fragment already attached at i, since the next line needs
			// its view.
			Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
			assertTrue(tabs[i].isInstance(tab));
			assertTrue(tab.getView().isShown());
		}
	}
}
