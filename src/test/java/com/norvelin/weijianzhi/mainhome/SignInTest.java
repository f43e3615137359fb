/*
 * Opens sign-in from the first page of the home pager and checks the calendar, the streak and the
 * points before and after signing in. Points are read back from the user bonus endpoint. A new
 * user starts with a streak of 0 and a calendar holding one entry per day of the current month,
 * set on today. That user earns 5 points for today, with 6 promised for tomorrow. A second sign-in
 * on the same day leaves the points at 5, and the title's rules button shows a popup.
 */
package com.norvelin.weijianzhi.mainhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.MainPageActivity;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** Daily sign-in, opened from the home tab's title button. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	private static String points() {
		// Reads the point field of the first data entry, as a string, for the logged-in user's
		// access token.
		return TestSupport.api("User/GetUserBonus", "access_token", sharedUtils.getAccess_token()).optJSONArray("data").optJSONObject(0).optString("point");
	}

	@Test
	public void signingInTodayAddsItsPointsOnceAndTheRulesPopUp() {
		TestSupport.newUser();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vPager)).getAdapter()).getItem(0).getView()
				.findViewById(R.id.title_right_btn2).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), opened.getComponent().getClassName());
		SignInActivity sign = Robolectric.buildActivity(SignInActivity.class, opened).setup().get();
		Gallery calendar = (Gallery) sign.findViewById(R.id.gallery);
		TextView tomorrow = (TextView) sign.findViewById(R.id.weibi), streak = (TextView) sign.findViewById(R.id.day);
		TestSupport.waitFor(() -> tomorrow.getText().toString().startsWith("明日签到"));
		assertEquals(LocalDate.now().lengthOfMonth(), calendar.getAdapter().getCount());
		// Positions start at 0, so on the 15th today sits at position 14.
		assertEquals(LocalDate.now().getDayOfMonth() - 1, calendar.getSelectedItemPosition());
		assertEquals("0", streak.getText().toString());
		assertEquals("明日签到6微币", tomorrow.getText().toString());
		assertEquals("+5微币", ((TextView) sign.findViewById(R.id.down_weibi)).getText().toString());

		Button button = (Button) sign.findViewById(R.id.qiandao);
		button.performClick();
		// The button turns to 已签到 once the sign-in answer arrives.
		TestSupport.waitFor(() -> "已签到".equals(button.getText().toString()));
		assertEquals("1", streak.getText().toString());
		assertEquals("5", points());
		// the second sign-in of the day
		button.performClick();
		// A change that must not happen cannot be waited for, so the looper is idled and the
		// unchanged state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已签到", button.getText().toString());
		assertEquals("5", points());

		sign.findViewById(R.id.title_sign).performClick();
		// The popup is found through the application's shadow, which tracks the latest popup
		// window shown.
		PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(rules.isShowing());
		// The rules popup's first child is its title label.
		assertEquals("签到规则", ((TextView) ((android.view.ViewGroup) rules.getContentView()).getChildAt(0)).getText().toString());
	}
}
