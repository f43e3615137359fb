package com.norvelin.weijianzhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoOneActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoThreeActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoTwoActivity;
import com.norvelin.weijianzhi.activity.RegisterUserActivity;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** What the tests share: the backend stand-in, fresh preferences, and waiting for answers. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in once per JVM and gives sharedUtils this test's preferences. */
	public static void setUp() {
		stubserver.StubServer.ensureStarted();
		Context context = RuntimeEnvironment.getApplication();
		sharedUtils.mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		sharedUtils.editor = sharedUtils.mySharedPreferences.edit();
	}

	/** Logs in through the login screen, as a user does, and waits for the token. */
	public static void login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name_edt)).setText(phone);
		((EditText) login.findViewById(R.id.password_edt)).setText(password);
		login.findViewById(R.id.login_btnnew).performClick();
		waitFor(sharedUtils::isLogin);
	}

	/** Runs the main looper until the condition holds; answers arrive on it from other threads. */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for an answer");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Registers a new user through the register screen (with the SMS code the stand-in returned) and the profile
	 * wizard (女, 22-24岁, 自由职业); the user stays logged in. Returns what the wizard's end started.
	 */
	public static Intent register(String phone, String password) {
		RegisterUserActivity reg = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.phone_number)).setText(phone);
		reg.findViewById(R.id.time).performClick();
		waitFor(() -> ReflectionHelpers.getField(reg, "mCode") != null);
		((EditText) reg.findViewById(R.id.pass_code)).setText(ReflectionHelpers.<String>getField(reg, "mCode"));
		((EditText) reg.findViewById(R.id.password)).setText(password);
		((EditText) reg.findViewById(R.id.nick)).setText("新用户");
		reg.findViewById(R.id.affirm).performClick();
		waitFor(sharedUtils::isLogin);
		Activity three = pick(pick(pick(reg, PerfectInfoOneActivity.class, 1), PerfectInfoTwoActivity.class, 2), PerfectInfoThreeActivity.class, 10);
		waitFor(() -> shadowOf(three).peekNextStartedActivity() != null);
		return shadowOf(three).getNextStartedActivity();
	}

	/** Opens the wizard step that from started and taps the choice at position in its grid. */
	private static Activity pick(Activity from, Class<? extends Activity> step, int position) {
		Activity a = Robolectric.buildActivity(step, shadowOf(from).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.info_grid);
		grid.performItemClick(null, position, 0);
		return a;
	}
}
