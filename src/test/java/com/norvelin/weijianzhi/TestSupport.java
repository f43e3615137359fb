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

	/** Posts a form to the backend stand-in's API (https://api.example/path) and returns the answer. */
	public static String api(String path, String... keysAndValues) {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(java.net.URLEncoder.encode(keysAndValues[i + 1], java.nio.charset.StandardCharsets.UTF_8));
		}
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://api.example/" + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a new user at the stand-in and logs it in through the login screen; returns its phone. */
	public static String newUser() {
		String tel = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
		String code = api("ShortMessage/Reg", "tel", tel).replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
		api("site/Registered", "tel", tel, "password", "pass1234", "messageCode", code, "username", "");
		login(tel, "pass1234");
		// The login screen has started the main page: leave no started screen behind.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return tel;
	}
}
