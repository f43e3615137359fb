/*
 * Drives registration end to end under Robolectric: the login screen's link to the sign-up form,
 * the SMS-code form, the result of the profile wizard, the agreement page and the form's refusals.
 * Each test builds its activities directly with Robolectric, reads views by id and reads toasts
 * through ShadowToast. The first test also checks that the new account holds the profile that
 * PerfectInfoActivity shows, and that it can log in again after the stored user data is cleared.
 */
package com.norvelin.weijianzhi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.activity.MainPageActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoThreeActivity;
import com.norvelin.weijianzhi.activity.RegisterUserActivity;
import com.norvelin.weijianzhi.activity.XieYiActivity;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Registering with the SMS code, the profile wizard after it, the agreement page and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Runs before every test, so each one starts from the state that TestSupport.setUp prepares.
	 */
	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	/**
	 * Reads a view's text as a String; the id must belong to a TextView or a subclass of it, or
	 * the cast throws ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registerThenTheWizardSavesTheProfileAndTheNewUserLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iszhice).performClick();
		// The link only starts RegisterUserActivity; the registration itself goes through
		// TestSupport.register below.
		assertEquals(RegisterUserActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		Intent end = TestSupport.register("13900000101", "qwe123");
		assertEquals(MainPageActivity.class.getName(), end.getComponent().getClassName());
		assertEquals("13900000101", sharedUtils.getUserName());
		// The screen is opened with iscenter set to true, and its fields fill in later, so the
		// nickname must be non-empty before any field is compared.
		PerfectInfoActivity info = Robolectric.buildActivity(PerfectInfoActivity.class, new Intent().putExtra("iscenter", true)).setup().get();
		TestSupport.waitFor(() -> !text(info, R.id.tv_nicheng).isEmpty());
		assertEquals("新用户", text(info, R.id.tv_nicheng));
		assertEquals("女", text(info, R.id.tv_sex));
		assertEquals("22-24岁", text(info, R.id.birthday_tv));
		assertEquals("自由职业", text(info, R.id.iam_tv));

		// Clearing the stored user data first means the login below starts without the session
		// that registration left behind.
		sharedUtils.clearUserData();
		TestSupport.login("13900000101", "qwe123");
	}

	@Test
	public void theWizardsEndStaysWhenItsAnswerIsRefused() {
		// The make extra carries the earlier wizard answers joined by '|'; the click on grid
		// position 10 picks the answer that should be refused, and the screen must neither finish
		// nor start another screen.
		PerfectInfoThreeActivity three = Robolectric.buildActivity(PerfectInfoThreeActivity.class, new Intent().putExtra("make", "女|22-24岁")).setup().get();
		((GridView) three.findViewById(R.id.info_grid)).performItemClick(null, 10, 0);
		TestSupport.settle();
		assertFalse(three.isFinishing());
		assertNull(shadowOf(three).getNextStartedActivity());
	}

	@Test
	public void theCodeStartsTheCountdownAndTheAgreementOpens() throws Exception {
		RegisterUserActivity reg = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.phone_number)).setText("13900000102");
		// Tapping the time view asks for a code; once the countdown runs, its text ends with the
		// seconds suffix and the view no longer takes clicks.
		reg.findViewById(R.id.time).performClick();
		TestSupport.waitFor(() -> text(reg, R.id.time).endsWith("秒"));
		assertFalse(reg.findViewById(R.id.time).isClickable());

		reg.findViewById(R.id.tv_text).performClick();
		XieYiActivity xieyi = Robolectric.buildActivity(XieYiActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) xieyi.findViewById(R.id.setting_webview)).getLastLoadedUrl();
		// The agreement URL is the HttpUrls.switchs base followed by Setup/Agreement; the page is
		// then fetched over the network and its text is checked.
		assertEquals(HttpUrls.switchs + "Setup/Agreement", url);
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page.contains("用户协议") && page.contains("800054321"));
		}
	}

	@Test
	public void aShortPhoneATakenPhoneAWrongCodeAndNoConsentAreRefused() {
		// Four refusals on one form, in this order: a ten-digit number is rejected at once, a
		// number that is already registered is rejected once the server answers, a wrong code is
		// rejected on submit, and an unticked agreement box stops the submit.
		RegisterUserActivity reg = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.phone_number)).setText("1390000010");
		reg.findViewById(R.id.time).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		((EditText) reg.findViewById(R.id.phone_number)).setText("13800000001");
		reg.findViewById(R.id.time).performClick();
		TestSupport.waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) reg.findViewById(R.id.phone_number)).setText("13900000103");
		reg.findViewById(R.id.time).performClick();
		TestSupport.waitFor(() -> text(reg, R.id.time).endsWith("秒"));
		((EditText) reg.findViewById(R.id.pass_code)).setText("000000x");
		((EditText) reg.findViewById(R.id.password)).setText("qwe123");
		// The wrong-code toast is read without waiting, so the code is checked on the screen
		// itself.
		reg.findViewById(R.id.affirm).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		((EditText) reg.findViewById(R.id.pass_code)).setText(ReflectionHelpers.<String>getField(reg, "mCode"));
		// The box starts ticked, so this click unticks it.
		reg.findViewById(R.id.checkBox).performClick();
		reg.findViewById(R.id.affirm).performClick();
		assertEquals("您需要同意用户协议", ShadowToast.getTextOfLatestToast());
		// None of the refusals may leave a logged-in session behind.
		assertFalse(sharedUtils.isLogin());
	}
}
