/*
 * Drives the login screen under Robolectric against the test server, through its fields, buttons
 * and intent extras, as a user would. The answer to a successful login arrives asynchronously on
 * the main looper, so each one is awaited through sharedUtils.isLogin or through the screen
 * finishing. Refusals that need no server call are asserted from the latest toast right after the
 * click. The server's refusal is awaited the same way.
 */
package com.norvelin.weijianzhi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.activity.MainPageActivity;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in: the two steps, the remembered phone, the password toggle, the refusals and the extras. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	/**
	 * Builds a login screen with the given intent (null for a plain launch) and fills both fields
	 * without submitting.
	 */
	private static LoginActivity typed(Intent intent, String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.user_name_edt)).setText(phone);
		((EditText) login.findViewById(R.id.password_edt)).setText(password);
		return login;
	}

	@Test
	public void loginStoresTheTokenOpensTheMainPageAndRemembersThePhone() {
		LoginActivity login = typed(null, "13800000001", "123456");
		EditText password = (EditText) login.findViewById(R.id.password_edt);
		// The eye toggle flips the input type between the visible-password variation and the
		// masked text password; tapping twice must restore the masked one.
		login.findViewById(R.id.ispassword).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		login.findViewById(R.id.ispassword).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

		login.findViewById(R.id.login_btnnew).performClick();
		TestSupport.waitFor(sharedUtils::isLogin);
		assertEquals("13800000001", sharedUtils.getUserName());
		assertEquals("小明", sharedUtils.gettnick_name());
		assertEquals("1", sharedUtils.getUserId());
		assertEquals(MainPageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());

		// A fresh screen with no extras is expected to prefill the phone of the last successful
		// login.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.user_name_edt)).getText().toString());
	}

	@Test
	public void aNicknameWithTheWordErrorLogsInToo() {
		String tel = TestSupport.newTel();
		String code = TestSupport.api("ShortMessage/Reg", "tel", tel).optJSONObject("data").optString("code");
		// The nickname contains the letters of the word error; the test asserts that such an
		// account still logs in normally.
		TestSupport.api("site/Registered", "tel", tel, "messageCode", code, "password", "123456", "username", "terror");
		LoginActivity login = typed(null, tel, "123456");
		login.findViewById(R.id.login_btnnew).performClick();
		TestSupport.waitFor(login::isFinishing);
		assertEquals("terror", sharedUtils.gettnick_name());
		assertEquals(MainPageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shortInputAndAWrongPasswordAreRefused() {
		LoginActivity login = typed(null, "1380000000", "123456");
		login.findViewById(R.id.login_btnnew).performClick();
		// Ten digits are refused at once with a toast, so no waiting is needed; the five-character
		// password after it is refused the same way.
		assertEquals("手机号长度11位", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.user_name_edt)).setText("13800000001");
		((EditText) login.findViewById(R.id.password_edt)).setText("12345");
		login.findViewById(R.id.login_btnnew).performClick();
		assertEquals("请输入6位以上密码", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.password_edt)).setText("1234567");
		// Seven characters pass the local checks, so this login goes to the server, and only its
		// answer brings the toast; hence the wait.
		login.findViewById(R.id.login_btnnew).performClick();
		TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sharedUtils.isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void extrasDecideWhereBackAndLoginLead() {
		// With isalter, back leads to the main page; with isPage set, back just closes the screen.
		LoginActivity alter = typed(new Intent().putExtra("isalter", true), "", "");
		alter.findViewById(R.id.title_left_btn_back).performClick();
		assertEquals(MainPageActivity.class.getName(), shadowOf(alter).getNextStartedActivity().getComponent().getClassName());

		LoginActivity page = typed(new Intent().putExtra("isPage", "3"), "", "");
		page.findViewById(R.id.title_left_btn_back).performClick();
		assertTrue(page.isFinishing());

		// With isFinish, a successful login closes the screen without starting anything. Both the
		// token and the finishing are awaited before checking that no screen was started.
		LoginActivity stay = typed(new Intent().putExtra("isFinish", true), "13800000002", "654321");
		stay.findViewById(R.id.login_btnnew).performClick();
		TestSupport.waitFor(sharedUtils::isLogin);
		TestSupport.waitFor(stay::isFinishing);
		assertNull(shadowOf(stay).getNextStartedActivity());
	}
}
