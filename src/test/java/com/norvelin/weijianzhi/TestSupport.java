package com.norvelin.weijianzhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoOneActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoThreeActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoTwoActivity;
import com.norvelin.weijianzhi.activity.RegisterUserActivity;
import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.qiniu.ResumableIO;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.apache.http.Header;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the tests share: the backend stand-in, fresh preferences, and waiting for answers. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in once per JVM and gives sharedUtils this test's preferences. */
	public static void setUp() {
		stubserver.StubServer.ensureStarted();
		// Answers to the previous test's calls would reach this test's looper and preferences: let them come, then drop them.
		for (int i = 0; calls.get() > 0 && i < 750; i++) {
			pause();
		}
		// Drops every message still queued on the main looper, including answers posted for the
		// previous test.
		Shadow.<ShadowPausedMessageQueue>extract(Looper.getMainLooper().getQueue()).reset();
		trackCalls();
		Context context = RuntimeEnvironment.getApplication();
		// Both fields are static, so they must be re-pointed at this test's application on every
		// setUp.
		sharedUtils.mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		sharedUtils.editor = sharedUtils.mySharedPreferences.edit();
	}

	/** Logs in through the login screen, as a user does, and waits for the token. */
	public static void login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name_edt)).setText(phone);
		((EditText) login.findViewById(R.id.password_edt)).setText(password);
		login.findViewById(R.id.login_btnnew).performClick();
		// The login screen sets the login state only after the answer arrives on the main looper.
		waitFor(sharedUtils::isLogin);
	}

	/** Runs the main looper until the condition holds; answers arrive on it from other threads. */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 15 seconds of wall-clock time, not looper time.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for an answer");
			}
			// idle() runs only messages already due and does not move the looper clock; closed()
			// moves it when needed.
			shadowOf(Looper.getMainLooper()).idle();
			// Yields so the HTTP threads can finish and post their answers.
			pause();
		}
	}

	private static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Sends form fields to the stand-in (e.g. "http://api.example/User/GetUserBonus") and returns its answer's text. */
	public static String fetch(String url, String... keyValues) {
		try {
			StringBuilder form = new StringBuilder();
			// keyValues alternate key and value; an odd count throws
			// ArrayIndexOutOfBoundsException. Only values are URL-encoded.
			for (int i = 0; i < keyValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(java.net.URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			// Writing a body makes the request a POST.
			c.setDoOutput(true);
			c.getOutputStream().write(form.toString().getBytes("UTF-8"));
			// For a status of 400 or more, getInputStream() throws, so the error body is read
			// instead. Refusals come back as text too.
			return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The answer of an API path of the stand-in, as JSON. */
	public static org.json.JSONObject api(String path, String... keyValues) {
		try {
			return new org.json.JSONObject(fetch("http://api.example/" + path, keyValues));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Registers a new user (password 123456) with the stand-in and logs in as that user, forgetting the screen the
	 * login started; returns the phone number.
	 */
	public static String newUser() {
		String tel = newTel();
		// optJSONObject returns null when "data" is absent, which makes this line throw
		// NullPointerException.
		String code = api("ShortMessage/Reg", "tel", tel).optJSONObject("data").optString("code");
		api("site/Registered", "tel", tel, "messageCode", code, "password", "123456");
		login(tel, "123456");
		// The login started the main page; it is dropped so a test's next read sees only what it
		// starts itself.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return tel;
	}

	/** A phone number that no user of the stand-in has yet. */
	public static String newTel() {
		// Eight digits from microseconds modulo 10^8, repeating every 100 seconds. Example:
		// nanoTime 123456789012345 gives 123456789012, then 56789012, so "13956789012".
		return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** Waits for the screen to close, letting the looper's clock run: screens close a moment after their last answer. */
	public static void closed(Activity screen) {
		waitFor(() -> {
			// Each check moves the looper clock by 100 ms so that delayed finish() posts come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return screen.isFinishing();
		});
	}

	private static final AtomicInteger calls = new AtomicInteger();

	/** This test's calls: loopj 1.4.4 holds a handler only weakly, and an answer whose handler was collected is lost. */
	private static final List<Runnable> requests = Collections.synchronizedList(new ArrayList<>());

	/** Counts the calls in flight, so that settle() can wait for them, and keeps their requests with their handlers. */
	private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
		@Override
		protected <T> RunnableFuture<T> newTaskFor(Runnable request, T value) {
			// submit() passes every call through here. Keeping the request keeps its handler
			// reachable until the next setUp.
			requests.add(request);
			return super.newTaskFor(request, value);
		}

		@Override
		public void execute(Runnable command) {
			// Counted once per call, whether it comes through submit() or execute(). submit() ends
			// in execute().
			calls.incrementAndGet();
			super.execute(command);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			// Runs even when the call threw, so the count always returns to zero.
			calls.decrementAndGet();
		}
	};

	/** Runs the calls of the app's loopj clients on the counting pool, keeping this test's requests only. */
	private static void trackCalls() {
		// Releases the previous test's requests so their handlers can be collected.
		requests.clear();
		for (AsyncHttpClient client : new AsyncHttpClient[] { HttpRequestUtils.mAsyncHttpClient, HttpRequestUtils.loginClient,
				ReflectionHelpers.getStaticField(RequestFactory.class, "client"), ReflectionHelpers.getStaticField(ResumableIO.class, "client") }) {
			client.setThreadPool(pool);
		}
	}

	/** Waits until every call made since setUp() has been answered on the main looper (also the ones a screen ignores). */
	public static void settle() {
		waitFor(() -> calls.get() == 0);
		// Answers are posted to the looper before the call's thread reaches afterExecute. This
		// idle runs the ones still queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The body of one call made with the app's HttpRequestUtils, which request is given the handler for. */
	public static String call(Consumer<AsyncHttpResponseHandler> request) {
		// A one-element array so the anonymous handler can set the result the lambda below reads.
		String[] body = new String[1];
		request.accept(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] b) {
				body[0] = new String(b, StandardCharsets.UTF_8);
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] b, Throwable e) {
				// A failure without a body yields "", so the wait ends on every answer.
				body[0] = b == null ? "" : new String(b, StandardCharsets.UTF_8);
			}
		});
		waitFor(() -> body[0] != null);
		return body[0];
	}

	/**
	 * Registers a new user through the register screen (with the SMS code the stand-in returned) and the profile
	 * wizard (女, 22-24岁, 自由职业); the user stays logged in. Returns what the wizard's end started.
	 */
	public static Intent register(String phone, String password) {
		RegisterUserActivity reg = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.phone_number)).setText(phone);
		reg.findViewById(R.id.time).performClick();
		// mCode is set only when the SMS answer arrives; the code field is filled from it.
		waitFor(() -> ReflectionHelpers.getField(reg, "mCode") != null);
		((EditText) reg.findViewById(R.id.pass_code)).setText(ReflectionHelpers.<String>getField(reg, "mCode"));
		((EditText) reg.findViewById(R.id.password)).setText(password);
		((EditText) reg.findViewById(R.id.nick)).setText("新用户");
		reg.findViewById(R.id.affirm).performClick();
		waitFor(sharedUtils::isLogin);
		// Each step is built from the intent the step before it started. Positions 1, 2 and 10 are
		// the wizard's choices.
		Activity three = pick(pick(pick(reg, PerfectInfoOneActivity.class, 1), PerfectInfoTwoActivity.class, 2), PerfectInfoThreeActivity.class, 10);
		// The wizard's end starts its next screen only after its answer, so it is waited for.
		waitFor(() -> shadowOf(three).peekNextStartedActivity() != null);
		return shadowOf(three).getNextStartedActivity();
	}

	/** Opens the wizard step that from started and taps the choice at position in its grid. */
	private static Activity pick(Activity from, Class<? extends Activity> step, int position) {
		Activity a = Robolectric.buildActivity(step, shadowOf(from).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.info_grid);
		// No row view is passed; the grid's listener must cope with a null view.
		grid.performItemClick(null, position, 0);
		return a;
	}
}
