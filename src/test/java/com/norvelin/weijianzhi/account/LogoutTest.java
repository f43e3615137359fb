/*
 * Logs in, opens the main page and the settings, then logs out from the settings. Both screens
 * must close, the stored user must be cleared, and the login screen must start with isalter set.
 * The saved token is then put back to show that the server refuses it and the app sends the user
 * to log in again.
 */
package com.norvelin.weijianzhi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.activity.MainPageActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoActivity;
import com.norvelin.weijianzhi.maincenter.SettingActivity;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Logging out from the settings, and the revoked token refused afterwards. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void logoutRevokesTheTokenClearsTheUserAndShowsLogin() {
		TestSupport.login("13800000002", "654321");
		String token = sharedUtils.getAccess_token();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Drains every start recorded so far, so the next one read after the tap is the login
		// screen that the logout starts.
		while (app.getNextStartedActivity() != null) {
		}
		setting.findViewById(R.id.exit_app).performClick();
		TestSupport.waitFor(setting::isFinishing);
		TestSupport.waitFor(main::isFinishing);
		assertFalse(sharedUtils.isLogin());
		assertEquals("", sharedUtils.getUserName());
		Intent login = app.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isalter", false));

		// A call with the revoked token is refused, and the app asks for a login again.
		sharedUtils.setAccess_token(token);
		PerfectInfoActivity info = Robolectric.buildActivity(PerfectInfoActivity.class, new Intent().putExtra("iscenter", true)).setup().get();
		// The refusal arrives asynchronously; the app's reaction clears the login, and that is
		// what is awaited.
		TestSupport.waitFor(() -> !sharedUtils.isLogin());
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}
}
