/*
 * Covers both ways a password changes, using accounts made through TestSupport.register. A reset
 * starts from the login screen's forgot link and runs through two screens. The first screen takes
 * the phone and the SMS code, the second the new password, and only the second screen's server
 * call checks the code. A change starts from the settings and needs the old password. Each test
 * ends by proving that the old password is refused and the new one logs in.
 */
package com.norvelin.weijianzhi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.AlterUserPassWordActivity;
import com.norvelin.weijianzhi.activity.ForgetPasswordActivity;
import com.norvelin.weijianzhi.activity.ForgetPasswordTwoActivity;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.maincenter.SettingActivity;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Resetting a forgotten password with the SMS code, and changing it with the old one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Asserts that from started the expected screen and builds that screen from the very same
	 * intent, so its extras pass through.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The old password no longer logs in. */
	private static void refused(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_name_edt, phone);
		type(login, R.id.password_edt, password);
		login.findViewById(R.id.login_btnnew).performClick();
		TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sharedUtils.isLogin());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() {
		TestSupport.register("13900000201", "old123");
		// Registration leaves the user logged in; clearing it lets refused() assert that no login
		// is stored.
		sharedUtils.clearUserData();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgetPassword).performClick();
		ForgetPasswordActivity one = next(login, ForgetPasswordActivity.class);
		type(one, R.id.phone_edt, "13900000201");
		one.findViewById(R.id.get_yanzheng_btn).performClick();
		// The code button's label ending in 秒 is taken as the sign that the SMS request was
		// answered.
		TestSupport.waitFor(() -> ((TextView) one.findViewById(R.id.get_yanzheng_btn)).getText().toString().endsWith("秒"));
		// A wrong code still opens the second screen, since the first screen does not check it;
		// the server refuses it there, and that screen stays open.
		type(one, R.id.yanzheng_edt, "12345x");
		one.findViewById(R.id.save_btn).performClick();
		ForgetPasswordTwoActivity wrong = next(one, ForgetPasswordTwoActivity.class);
		// On the second screen, the new password field also has the id phone_edt.
		type(wrong, R.id.phone_edt, "new456");
		wrong.findViewById(R.id.save_btn).performClick();
		TestSupport.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrong.isFinishing());
		// Reads the code the server issued for this phone's forget request through its Stub/Sms
		// path, then submits again from the same first screen.
		type(one, R.id.yanzheng_edt, TestSupport.api("Stub/Sms", "tel", "13900000201", "purpose", "forget").optJSONObject("data").optString("code"));
		one.findViewById(R.id.save_btn).performClick();

		ForgetPasswordTwoActivity two = next(one, ForgetPasswordTwoActivity.class);
		type(two, R.id.phone_edt, "new456");
		two.findViewById(R.id.save_btn).performClick();
		TestSupport.waitFor(two::isFinishing);
		assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
		// The reset closes the first screen as well as the second.
		assertTrue(one.isFinishing());

		refused("13900000201", "old123");
		TestSupport.login("13900000201", "new456");
	}

	@Test
	public void thePasswordIsChangedWithTheOldOneOnlyThenLoggedInAgain() {
		TestSupport.register("13900000202", "old123");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.pass_setting).performClick();
		AlterUserPassWordActivity alter = next(setting, AlterUserPassWordActivity.class);
		type(alter, R.id.oldPaw, "old123");
		type(alter, R.id.newpaw, "new456");
		type(alter, R.id.newpawtwo, "new789");
		alter.findViewById(R.id.login_btnnew).performClick();
		// Differing new passwords are refused locally with a toast, before any call.
		assertEquals("两次输入密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
		type(alter, R.id.oldPaw, "wrong1");
		type(alter, R.id.newpaw, "new456");
		type(alter, R.id.newpawtwo, "new456");
		alter.findViewById(R.id.login_btnnew).performClick();
		// A wrong old password gives no signal to wait for. The looper is therefore run for two
		// seconds of wall time before checking that no dialog appeared and the user is still
		// logged in.
		long settle = System.currentTimeMillis() + 2000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > settle);
		assertNull(AlterUserPassWordActivity.mDialog);
		assertTrue(sharedUtils.isLogin());

		type(alter, R.id.oldPaw, "old123");
		alter.findViewById(R.id.login_btnnew).performClick();
		// With the right old password, the answer shows the static dialog and clears the login.
		TestSupport.waitFor(() -> AlterUserPassWordActivity.mDialog != null);
		assertTrue(AlterUserPassWordActivity.mDialog.isShowing());
		assertFalse(sharedUtils.isLogin());
		// The dialog's confirm button is read from its mConfirmButton field; tapping it starts the
		// login screen with isFinish and closes this screen.
		ReflectionHelpers.<Button>getField(AlterUserPassWordActivity.mDialog, "mConfirmButton").performClick();
		Intent login = shadowOf(alter).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFinish", false));
		assertTrue(alter.isFinishing());

		refused("13900000202", "old123");
		TestSupport.login("13900000202", "new456");
	}
}
