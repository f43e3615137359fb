package com.norvelin.weijianzhi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
