/*
 * Drives the app's older screens end to end under Robolectric against an HTTP service. Each test
 * builds activities with the intents their callers would send, types into views, clicks, then
 * polls the main looper until a toast, a list count or a started intent appears. The helpers share
 * global state: SettingsV2 holds the bound user's uid and ukey, which me() turns into request
 * credentials, and post() talks to the same service directly to read SMS codes, arm failures,
 * change server data and check what a screen saved. bind() must run before any screen that needs a
 * login, and await() is the one place where looper time and real time advance.
 */
package com.norvelin.weijianzhi.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.AllMircoActivity;
import com.norvelin.weijianzhi.activity.BuySupportActivity;
import com.norvelin.weijianzhi.activity.ChangePasswordActivity;
import com.norvelin.weijianzhi.activity.CooperSuggestActivity;
import com.norvelin.weijianzhi.activity.Explorer_TestActivity;
import com.norvelin.weijianzhi.activity.InformationActivity;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.activity.Main;
import com.norvelin.weijianzhi.activity.MainPageActivity;
import com.norvelin.weijianzhi.activity.MessageListActivity;
import com.norvelin.weijianzhi.activity.PaypalActivity;
import com.norvelin.weijianzhi.activity.RankingListActivity;
import com.norvelin.weijianzhi.activity.RegisterActivity;
import com.norvelin.weijianzhi.activity.SonTaskActivity;
import com.norvelin.weijianzhi.activity.SubmitTaskActivity;
import com.norvelin.weijianzhi.activity.TaskDetail;
import com.norvelin.weijianzhi.activity.TaskListActivity;
import com.norvelin.weijianzhi.activity.TaskPointBonusActivity;
import com.norvelin.weijianzhi.activity.WriteMircoAcitivity;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.fragment.AccountSettingFragment;
import com.norvelin.weijianzhi.fragment.IndexFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The legacy sliding-menu generation (/v1/ API), each screen started as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {

	/**
	 * Runs before every test, so each starts from TestSupport's shared setup.
	 */
	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@After
	public void tearDown() {
		// Some tests set the location properties; clearing them keeps a city or district from
		// leaking into the next test, and the nearby-task test relies on the district being
		// absent.
		System.clearProperty("baidu.location.city");
		System.clearProperty("baidu.location.district");
	}

	// ---- helpers ----

	/** Runs the main looper, its clock too (the screens post their requests 50 ms later), until the condition holds. */
	static void await(BooleanSupplier condition) {
		// Real-time budget of 30 seconds; once it is exceeded, the assertTrue below fails with
		// "timed out".
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// Each round moves the paused looper clock 100 ms, so a request a screen posts 50 ms
			// later runs in the first round. The sleep then gives background threads real time to
			// deliver their answers.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure rather than an early exit from the loop.
				throw new AssertionError(e);
			}
		}
	}

	static void awaitToast(String text) {
		try {
			// Only the latest toast is compared, so a matching toast that a later one has replaced
			// does not count.
			await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			// Replaces the bare timeout with a message that names the expected text and the toast
			// actually last shown.
			throw new AssertionError("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** A form POST to the stand-in (v1/... or a current API path), as another client would send it (the SMS the user reads). */
	static JSONObject post(String path, String... kv) throws Exception {
		// The path is appended to a fixed host, for example "v1/sendMessage" or "Task/Openurl".
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.taskhub.example/" + path).openConnection();
		c.setDoOutput(true);
		StringBuilder form = new StringBuilder();
		// kv holds alternating names and values, and an odd count throws at kv[i + 1]. Only values
		// are URL-encoded. Example: ("tel", "138", "code", "a b") gives tel=138&code=a+b.
		for (int i = 0; i < kv.length; i += 2) form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		// setDoOutput turns the connection into a POST, and writing the body sends the form.
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		// The body must be a JSON object, or the constructor throws. An error status makes
		// getInputStream throw IOException, which the caller sees as a failure.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Whether the media store (the upload host) holds key. */
	static boolean media(String key) {
		try {
			// Only a 200 answer counts as present. Callers wrap this in await because uploads
			// finish after the screen reports success.
			return ((HttpURLConnection) new URL("http://images.example/" + key).openConnection()).getResponseCode() == 200;
		} catch (java.io.IOException e) {
			// Any connection error reads as "not stored yet", so polling keeps going instead of
			// failing.
			return false;
		}
	}

	/** The bound user's credentials as the screens send them. */
	static String[] me() {
		// Returns the pairs uid, value, ukey, value for post(). The stored ukey goes through
		// Encrypt.getEncrypt first, the same form the screens send.
		return new String[] { "uid", SettingsV2.get("uid"), "ukey", com.norvelin.weijianzhi.encrypt.Encrypt.getEncrypt(SettingsV2.get("ukey")) };
	}

	/**
	 * Appends extra name/value pairs after the credentials. Example: me() has 4 elements, and
	 * with(me(), "startid", "0") has 6.
	 */
	static String[] with(String[] a, String... b) {
		// copyOf pads the new slots with nulls, and arraycopy fills them.
		String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}


	/**
	 * The cast fails if the id is not an EditText, which points the test at a wrong view.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		// Reads whatever text the view currently shows, including text set by a network answer, so
		// calls inside await see updates.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Registers (a new number) or binds (a registered one) through RegisterActivity as LeftFragment opens it. */
	static RegisterActivity bind(String tel, String password) throws Exception {
		// Clearing settings first ensures the screen starts unbound. Flag "change" is the extra
		// the menu passes.
		SettingsV2.clear();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("flag", "change")).setup().get();
		type(reg, R.id.user_name_edt, "新用户");
		type(reg, R.id.phone_edt, tel);
		type(reg, R.id.password_edt, password);
		type(reg, R.id.ok_password_edt, password);
		// Asks the service for a code for this number and types the code it returns, just as a
		// user would copy it from the SMS.
		type(reg, R.id.yanzheng_edt, post("v1/sendMessage", "tel", tel).getJSONObject("data").getString("code"));
		reg.findViewById(R.id.regist_btn).performClick();
		// islogin "2" is the value the register screen stores once binding succeeds.
		await(() -> "2".equals(SettingsV2.get("islogin")));
		// startedClass consumes the next started intent, so after bind the caller's queue no
		// longer holds the MainPageActivity start.
		assertEquals(MainPageActivity.class.getName(), startedClass(reg));
		return reg;
	}

	/** The platform's media store, which turns a camera intent's file:// output into a content:// one. */
	public static class MediaProvider extends android.content.ContentProvider {
		/**
		 * Answers every call with the same content URI under EXTRA_STREAM, whatever the method.
		 * The avatar test registers this provider under the authority "media".
		 */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/file/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets Robolectric finish creating the provider. The remaining
			// overrides return null or 0, because only call() is used.
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** The next activity started for a result (the plain starts in between are skipped). */
	static Intent forResult(Activity a) {
		// A one-element array lets the lambda hand its result out of await.
		Intent[] found = new Intent[1];
		await(() -> {
			// Each call removes an entry from the queue. Plain startActivity calls are queued with
			// a negative request code, so the loop below drops them.
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
			while (next != null && next.requestCode < 0) next = shadowOf(a).getNextStartedActivityForResult();
			// The intent is kept only when a for-result start is found, and returning true ends
			// the wait.
			found[0] = next == null ? null : next.intent;
			return next != null;
		});
		return found[0];
	}

	static String startedClass(Activity a) {
		// Consumes one started intent and returns its class name, or null when nothing was
		// started.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	// ---- shell: Main, LeftFragment, IndexFragment ----

	@Test
	public void mainShowsTheHomeUnderTheMenuWithTheUsersData() throws Exception {
		// The location city is read from this property, so the menu's city line can be checked.
		System.setProperty("baidu.location.city", "广州市");
		// Binds an existing account whose server data supplies the nickname, points and commission
		// asserted below.
		bind("13800000001", "123456");
		org.robolectric.android.controller.ActivityController<Main> home = Robolectric.buildActivity(Main.class).setup();
		Main main = home.get();
		IndexFragment index = (IndexFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_center_fragment);
		// Both the task list and the commission load asynchronously, so the test waits for 5
		// adapter rows and the formatted bonus together.
		await(() -> index.mList.getAdapter().getCount() == 5 && text(main, R.id.bonusTxt).equals("￥12.50"));
		ViewPager banner = (ViewPager) index.getView().findViewById(R.id.vp);
		await(() -> banner.getAdapter().getCount() == 2);
		// Builds a separate gallery with six pictures and moves it to the last page. The step
		// passes only if paging to index 5 throws nothing.
		com.norvelin.weijianzhi.util.AutoSwitchGallery six = new com.norvelin.weijianzhi.util.AutoSwitchGallery(main);
		for (int i = 0; i < 6; i++) six.addPictrue("http://images.example/banner" + i + ".jpg");
		((ViewPager) six.findViewById(R.id.vp)).setCurrentItem(5);
		assertEquals("小明", text(main, R.id.NicknameTxt));
		assertEquals("13800000001", text(main, R.id.phoneTxt));
		assertEquals("广州市", text(main, R.id.city_txt));
		assertEquals("35分", text(main, R.id.pointTxt));
		// The closed state is read through getSlideMenu and the open state through getSlidingMenu.
		// The test expects both to report the same menu.
		assertFalse(main.getSlideMenu().isMenuShowing());
		index.getView().findViewById(R.id.menuButton).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// The Home row closes the menu again, and the center stays on the index.
		main.findViewById(R.id.Home_layout).performClick();
		assertFalse(main.getSlideMenu().isMenuShowing());
		index.getView().findViewById(R.id.index_joke).performClick();
		Intent joke = shadowOf(main).getNextStartedActivity();
		assertEquals(AllMircoActivity.class.getName(), joke.getComponent().getClassName());
		// The joke entry opens the micro-post list with type "1", the same value the joke list
		// test uses.
		assertEquals("1", joke.getStringExtra("type"));
		index.getView().findViewById(R.id.index_task).performClick();
		assertEquals(TaskListActivity.class.getName(), startedClass(main));
		banner.getChildAt(0).performClick();
		// The first banner page opens a task group by name, without waiting for a request.
		assertEquals("APP体验专区", shadowOf(main).getNextStartedActivity().getStringExtra("tname"));
		// Arms a failure for v1/gettaskinfo, so the second banner's lookup fails. The test then
		// waits only for the wait dialog to close.
		post("Stub/Fail", "path", "v1/gettaskinfo");
		banner.getChildAt(1).performClick();
		await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A list row first fetches the task, so the start is awaited rather than read at once.
		index.mList.performItemClick(null, 0, 0);
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent newest = shadowOf(main).getNextStartedActivity();
		// Name and flag are joined so that one assertion reports both on mismatch.
		assertEquals("旅行偏好调查|normal", newest.getStringExtra("tname") + "|" + newest.getStringExtra("flag"));
		// Leaving the home before the task's answer comes: the answer is dropped.
		index.mList.performItemClick(null, 0, 0);
		// The activity is destroyed while the second row's request is still pending.
		home.pause().stop().destroy();
		// Waits 1.5 s of real time, long enough for the answer to arrive. No activity may be
		// started from the destroyed screen.
		long answered = System.currentTimeMillis() + 1500;
		await(() -> System.currentTimeMillis() > answered);
		assertEquals(null, shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void menuRowsOpenTheirScreensWithTheExtrasTheyNeed() throws Exception {
		bind("13800000001", "123456");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		await(() -> text(main, R.id.pointTxt).equals("35分"));
		// The three arrays run in parallel: row i must start screens[i] with flag flags[i]. A null
		// flag means the screen gets no "flag" extra.
		int[] rows = { R.id.message_layout, R.id.point_layout, R.id.bonus_layout, R.id.to_be_submitted_layout, R.id.all_task_layout,
				R.id.cooperation_layout, R.id.suggestion_layout, R.id.hotline_layout };
		String[] flags = { null, "point", "bonus", "tobesubmit", null, "cooper", "suggest", "hotline" };
		Class<?>[] screens = { MessageListActivity.class, TaskPointBonusActivity.class, TaskPointBonusActivity.class, TaskPointBonusActivity.class,
				TaskListActivity.class, CooperSuggestActivity.class, CooperSuggestActivity.class, CooperSuggestActivity.class };
		// Each click's intent is consumed right away, so every row is checked against its own
		// start.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(flags[i], next.getStringExtra("flag"));
		}
		// The completed-task row first fetches the user's task list, so its start is awaited.
		main.findViewById(R.id.completed_layout).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent done = shadowOf(main).getNextStartedActivity();
		// The failure message includes the intent and its extras, to show what was sent instead of
		// "carrout".
		assertEquals(done.toString() + done.getExtras(), "carrout", done.getStringExtra("flag"));
		assertFalse(((java.util.List<?>) done.getSerializableExtra("carroutList")).isEmpty());
		main.findViewById(R.id.personal_layout).performClick();
		// Idling the looper commits the fragment transaction that swaps the center to the account
		// settings.
		shadowOf(Looper.getMainLooper()).idle();
		AccountSettingFragment account = (AccountSettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_center_fragment);
		assertEquals("13800000001", ((TextView) account.getView().findViewById(R.id.account_phone)).getText().toString());
		// With v1/getUserTaskList failing, the row must still close its wait dialog.
		post("Stub/Fail", "path", "v1/getUserTaskList");
		main.findViewById(R.id.completed_layout).performClick();
		await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A wrong ukey makes the server refuse the request. The screen must show the re-login
		// toast and close its dialog.
		SettingsV2.set("ukey", "expired");
		main.findViewById(R.id.completed_layout).performClick();
		awaitToast("登录信息已失效，请重新登录");
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loggedOutMenuRowsAskForTheLogin() {
		// The test never binds here, so every menu row below meets the logged-out state.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.iconImg).performClick();
		// The avatar only toasts when logged out; it starts nothing.
		assertEquals("请先登录您的微兼职", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.message_layout).performClick();
		assertEquals("请登录微兼职", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), startedClass(main));
		// A logged-out menu row opens the login screen and finishes the main screen behind it.
		assertTrue(main.isFinishing());
	}

	@Test
	public void theMenuAvatarIsPhotographedCroppedAndUploaded() throws Exception {
		// The avatar code needs mounted external storage before it will offer the camera.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The camera path goes through the provider registered under "media" to turn the file
		// output into a content URI.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		bind(TestSupport.newTel(), "secret1");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "faceImage.jpg");
		photo.getParentFile().mkdirs();
		// Gives the camera's output file known bytes, so the upload can be shown to differ from
		// it.
		java.nio.file.Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		main.findViewById(R.id.iconImg).performClick();
		// Item 1 of the avatar chooser is the choice that starts the camera for a result.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent camera = forResult(main);
		// An empty result stands for the camera having written its photo to the output file.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = forResult(main);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries an 8 by 8 bitmap under "data", which the screen uploads.
		Intent cropped = new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped);
		awaitToast("头像设置成功");
		JSONObject data = post("v1/getUserData", me()).getJSONObject("data");
		// The stored avatar URL must contain "avatar/" plus the uid and a dash.
		assertTrue(data.getString("avatar").contains("avatar/" + SettingsV2.get("uid") + "-"));
		byte[] uploaded = new URL(data.getString("avatar")).openStream().readAllBytes();
		// Comparing the uploaded bytes with the photo file proves that the cropped bitmap, not the
		// raw capture, was sent.
		assertFalse("the camera's uncropped file was uploaded", java.util.Arrays.equals(java.nio.file.Files.readAllBytes(photo.toPath()), uploaded));
		// With a wrong ukey, the same camera and crop sequence must end in the upload-failure
		// toast.
		SettingsV2.set("ukey", "expired");
		main.findViewById(R.id.iconImg).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		// The first forResult returns the camera start and the second returns the crop start, in
		// that order.
		shadowOf(main).receiveResult(forResult(main), Activity.RESULT_OK, new Intent());
		shadowOf(main).receiveResult(forResult(main), Activity.RESULT_OK, cropped);
		awaitToast("上传图片失败");
	}

	// ---- tasks: list, sub-tasks, detail, answering and submitting, drafts ----

	static String row(ListView list, int position, int id) {
		// Inflates a fresh row through the adapter with no recycled view and reads the bound text.
		// Positions count the header rows.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Clicks a data row of a list with headers (XListView's refresh header and the banner come first). */
	static void clickRow(ListView list, int position) {
		// The row's view is passed along so click listeners that read the clicked view get one.
		// The position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void taskListShowsAllTasksThenTheNearbyOnesAndOpensATaskOrItsSubTasks() throws Exception {
		// With a district set, the nearby filter has a location to send.
		System.setProperty("baidu.location.district", "天河区");
		// TASK_FLAG is static, so it keeps its value across activities and tests and must be set
		// before building.
		TaskListActivity.TASK_FLAG = 1;
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// 13 is the adapter count including the header rows, so data rows start at position 2.
		await(() -> lv.getAdapter().getCount() == 13);
		assertEquals("APP体验专区", row(lv, 2, R.id.img_title));
		assertEquals("大学生消费习惯问卷", row(lv, 3, R.id.img_title));
		// A group row opens SonTaskActivity with the group's name instead of a task detail.
		clickRow(lv, 2);
		Intent sub = shadowOf(list).getNextStartedActivity();
		assertEquals(SonTaskActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals("APP体验专区", sub.getStringExtra("tname"));
		list.findViewById(R.id.mainTitile).performClick();
		// The title opens a popup window, and its nearTask entry reloads the list filtered by
		// location.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.nearTask).performClick();
		await(() -> lv.getAdapter().getCount() == 4);
		assertEquals("附近的任务", text(list, R.id.mainTitile));
		// After filtering, position 2 holds a task that was at position 3 in the full list.
		assertEquals("大学生消费习惯问卷", row(lv, 2, R.id.img_title));
		clickRow(lv, 2);
		await(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TaskDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("normal", detail.getStringExtra("flag"));
		// A plain task row fetches the task first and passes its items as the midList extra, 7
		// entries here.
		assertEquals(7, ((java.util.List<?>) detail.getSerializableExtra("midList")).size());
	}

	@Test
	public void nearbyTasksNeedALocationAndTheRowsShownStayUsable() {
		TaskListActivity.TASK_FLAG = 1;
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// No district is set in this test, so the nearby request cannot be made.
		await(() -> lv.getAdapter().getCount() == 13);
		list.findViewById(R.id.mainTitile).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.nearTask).performClick();
		awaitToast("定位失败，无法获取附近的任务");
		// After the location failure the earlier rows stay in the adapter, so row 2 still opens
		// its group.
		clickRow(lv, 2);
		assertEquals("APP体验专区", shadowOf(list).getNextStartedActivity().getStringExtra("tname"));
	}

	@Test
	public void aRefusedCompletedTaskListClosesItsWaitDialog() throws Exception {
		String tel = TestSupport.newTel();
		bind(tel, "secret1");
		TaskListActivity.TASK_FLAG = 1;
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		await(() -> ((ListView) list.findViewById(R.id.lv)).getAdapter().getCount() == 13);
		// Changing the password through the API makes the ukey held by the screen stale.
		post("v1/editpassword", with(me(), "oldpassword", "secret1", "newpassword", "secret2", "pincode", sms(tel)));
		list.findViewById(R.id.mainTitile).performClick();
		// The carrytask popup entry requests completed tasks. The server refuses the stale ukey,
		// so the toast appears and the dialog must close.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.carrytask).performClick();
		awaitToast("登录信息已失效，请重新登录");
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens task tid as SonTaskActivity does for a row of group 2001, and returns the TaskDetail intent. */
	static Intent detailFromSubTasks(String tid) {
		// The sub-task screen reads the group id from settings rather than from its intent.
		SettingsV2.set("tid", "2001");
		SonTaskActivity son = Robolectric.buildActivity(SonTaskActivity.class, new Intent().putExtra("tname", "APP体验专区")).setup().get();
		ListView lv = (ListView) son.findViewById(R.id.lv_sontask);
		await(() -> lv.getAdapter().getCount() == 2);
		// Task 1001 is the first of the group's two rows; any other id picks the second.
		clickRow(lv, tid.equals("1001") ? 0 : 1);
		// The detail is started only after the task is fetched, hence the wait.
		await(() -> shadowOf(son).peekNextStartedActivity() != null);
		return shadowOf(son).getNextStartedActivity();
	}

	@Test
	public void aTaskThatNeedsAnApplicationIsAppliedForThenShownAsApplied() throws Exception {
		bind(TestSupport.newTel(), "secret1");
		Intent detail = detailFromSubTasks("1004");
		// A task that needs approval arrives with flag "needapply".
		assertEquals("needapply", detail.getStringExtra("flag"));
		TaskDetail task = Robolectric.buildActivity(TaskDetail.class, detail).setup().get();
		assertEquals("申请任务", text(task, R.id.applicationBtn));
		task.findViewById(R.id.applicationBtn).performClick();
		awaitToast("已经提交申请，请等待审核通过~");
		// After applying, reopening the same row gives flag "disable", and the button then only
		// reports that review is pending.
		Intent again = detailFromSubTasks("1004");
		assertEquals("disable", again.getStringExtra("flag"));
		TaskDetail applied = Robolectric.buildActivity(TaskDetail.class, again).setup().get();
		assertEquals("已申请", text(applied, R.id.applicationBtn));
		applied.findViewById(R.id.applicationBtn).performClick();
		awaitToast("任务申请审核中，请耐心等待");
	}

	/** A page of the question pager, found by its question text. */
	static android.view.View page(ViewPager pager, String tip) {
		// Only pages the ViewPager has already created are its children, so callers move to a page
		// before looking it up.
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.View v = pager.getChildAt(i);
			if (tip.equals(((TextView) v.findViewById(R.id.tv_tip)).getText().toString())) return v;
		}
		throw new AssertionError("no page " + tip);
	}

	/** Accepts task 1002 from the task list and returns its question screen. */
	static SubmitTaskActivity acceptQuestionnaire() {
		TaskListActivity.TASK_FLAG = 1;
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		await(() -> lv.getAdapter().getCount() == 13);
		// Row 3 of the full list is task 1002, the questionnaire.
		clickRow(lv, 3);
		await(() -> shadowOf(list).peekNextStartedActivity() != null);
		TaskDetail task = Robolectric.buildActivity(TaskDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The button label shows a task that can be taken directly, and clicking it starts the
		// answer screen with flag "apply".
		assertEquals("立即申请", text(task, R.id.applicationBtn));
		task.findViewById(R.id.applicationBtn).performClick();
		await(() -> shadowOf(task).peekNextStartedActivity() != null);
		Intent submit = shadowOf(task).getNextStartedActivity();
		assertEquals("apply", submit.getStringExtra("flag"));
		return Robolectric.buildActivity(SubmitTaskActivity.class, submit).setup().get();
	}

	static java.io.File picture(String name) throws Exception {
		// Each call writes the same few bytes under the given name in the app's external files
		// directory, overwriting any earlier file.
		java.io.File f = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		java.nio.file.Files.write(f.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 7, 7 });
		return f;
	}

	@Test
	public void questionPagesAreAnsweredAndSubmittedWithTheirPhotoAndRecording() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		bind(TestSupport.newTel(), "secret1");
		SubmitTaskActivity submit = acceptQuestionnaire();
		ViewPager pager = (ViewPager) submit.findViewById(R.id.submit_pager);
		// Saving before anything is answered is refused locally with a toast, without a request.
		submit.findViewById(R.id.saveBtn).performClick();
		assertEquals("请完成所有题目后再提交~", ShadowToast.getTextOfLatestToast());
		pager.setCurrentItem(1);
		((EditText) page(pager, "你就读的学校").findViewById(R.id.et_input)).setText("示例大学");
		pager.setCurrentItem(2);
		((android.widget.RadioGroup) page(pager, "你每月的生活费是多少？").findViewById(R.id.radioGroup)).getChildAt(2).performClick();
		pager.setCurrentItem(3);
		android.widget.RadioGroup pay = (android.widget.RadioGroup) page(pager, "你常用的支付方式（可多选）").findViewById(R.id.radioGroup);
		pay.getChildAt(0).performClick();
		pay.getChildAt(4).performClick();
		// Children 2 and 4 are each clicked twice more, which toggles each back to its prior
		// state. The selection is then the same as after children 0 and 4.
		for (int i : new int[] { 2, 2, 4, 4 }) pay.getChildAt(i).performClick();
		// The answers live in CollectionAdapter's static jsonObj, which is read by reflection to
		// check the stored multi-choice value.
		JSONObject answers = org.robolectric.util.ReflectionHelpers.getStaticField(com.norvelin.weijianzhi.adapter.CollectionAdapter.class, "jsonObj");
		assertEquals("1|3", answers.getString("pay"));
		pager.setCurrentItem(4);
		page(pager, "拍一张学生证照片").findViewById(R.id.shooting_btn).performClick();
		// The neutral button of the photo dialog starts the album picker for a result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent album = forResult(submit);
		// The picker result gives the file path as a string extra "data". The screen then reports
		// one selected file.
		shadowOf(submit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("data", picture("card.jpg").getPath()));
		assertEquals("已选择1个文件", ShadowToast.getTextOfLatestToast());
		pager.setCurrentItem(5);
		android.view.View voice = page(pager, "用一句话说说你的消费观（录音）");
		voice.findViewById(R.id.shooting_btn).performClick();
		// The recording file is written between start and stop, so that a file exists at the AMR
		// path when recording ends.
		java.nio.file.Files.write(new java.io.File(com.norvelin.weijianzhi.util.AudioFileFunc.getAMRFilePath()).toPath(), new byte[] { 1, 2, 3 });
		voice.findViewById(R.id.stop_btn).performClick();
		// The stop is confirmed asynchronously through the time label.
		await(() -> "录音已停止".equals(((TextView) voice.findViewById(R.id.timeTxt)).getText().toString()));
		pager.setCurrentItem(6);
		page(pager, "把问卷分享给同学").findViewById(R.id.btn_share).performClick();
		submit.findViewById(R.id.saveBtn).performClick();
		awaitToast("任务提交成功");
		String uid = SettingsV2.get("uid");
		// The server's task list must now hold a row with status "5" for this user.
		assertTrue(post("v1/getUserTaskList", me()).getJSONArray("data").toString().contains("\"status\":\"5\""));
		// Uploads run after the success toast, so the stored keys are polled. A key is made of
		// "data", the task id, the uid, the answer name and a 1-based index.
		await(() -> media("data_1002_" + uid + "_card_1.jpg") && media("data_1002_" + uid + "_voice_1.amr"));
	}

	static android.net.ConnectivityManager connectivity() {
		return (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void anAnswerSheetSavedOfflineIsSubmittedLaterFromTheDrafts() throws Exception {
		bind(TestSupport.newTel(), "secret1");
		TaskDetail task = Robolectric.buildActivity(TaskDetail.class, detailFromSubTasks("1001")).setup().get();
		task.findViewById(R.id.applicationBtn).performClick();
		await(() -> shadowOf(task).peekNextStartedActivity() != null);
		SubmitTaskActivity submit = Robolectric.buildActivity(SubmitTaskActivity.class, shadowOf(task).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) submit.findViewById(R.id.submit_pager);
		pager.setCurrentItem(2);
		((EditText) page(pager, "注册时使用的手机号").findViewById(R.id.et_input)).setText("13800000009");
		pager.setCurrentItem(3);
		page(pager, "上传注册成功截图").findViewById(R.id.shooting_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(submit).receiveResult(forResult(submit), Activity.RESULT_OK,
				new Intent().putExtra("data", picture("shot.jpg") + "|" + picture("b.jpg") + "|" + picture("c.jpg") + "|" + picture("gone.jpg")));
		// The current network is kept so it can be restored after the offline save.
		android.net.NetworkInfo network = connectivity().getActiveNetworkInfo();
		// With no active network, saving stores the answer sheet as a draft instead of sending it.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		submit.findViewById(R.id.saveBtn).performClick();
		assertEquals("网络不可用，任务已保存到待提交任务", ShadowToast.getTextOfLatestToast());
		shadowOf(connectivity()).setActiveNetworkInfo(network);
		// Clears the intents queued by the submit screen, so that nothing left over is read later.
		shadowOf(submit).clearNextStartedActivities();
		acceptQuestionnaire();// another task taken after the draft was saved
		// TASK_FLAG is still 1 from acceptQuestionnaire, since it is static.
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		list.findViewById(R.id.mainTitile).performClick();
		// The wait_task popup entry opens the drafts screen with flag "tobesubmit".
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wait_task).performClick();
		Intent draftsIntent = shadowOf(list).getNextStartedActivity();
		assertEquals("tobesubmit", draftsIntent.getStringExtra("flag"));
		TaskPointBonusActivity drafts = Robolectric.buildActivity(TaskPointBonusActivity.class, draftsIntent).setup().get();
		ListView lv = (ListView) drafts.findViewById(R.id.point_bonuts_listview);
		assertEquals("注册体验“理财通”", row(lv, 0, R.id.pointNameTxt));
		// The draft list totals the rewards of the saved drafts; this draft alone gives 3.00.
		assertEquals("总计：3.00元", text(drafts, R.id.pointTxt));
		clickRow(lv, 0);
		// Deleting one of the four files after the draft was saved makes that upload fail while
		// the other three succeed.
		picture("gone.jpg").delete();
		// The positive button of the draft's dialog submits it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("任务提交成功");
		String rows = post("v1/getUserTaskList", me()).getJSONArray("data").toString();
		// [^}]* keeps the bonus, point and status checks inside the same JSON object as the task
		// name.
		assertTrue(rows, rows.matches(".*注册体验“理财通”\",\"bonus\":\"3.00\",\"point\":\"20\"[^}]*\"status\":\"5\".*"));
		String key = "data_1001_" + SettingsV2.get("uid") + "_shot_";
		await(() -> media(key + "1.jpg") && media(key + "2.jpg") && media(key + "3.jpg"));
		// showedToast searches every toast shown, because the failure toast for the missing file
		// is no longer the latest.
		assertTrue(ShadowToast.showedToast("上传失败~"));
	}

	@Test
	public void pointsCommissionCompletedTasksAndTheRankingShowTheUsersRecords() throws Exception {
		bind("13800000001", "123456");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		await(() -> text(main, R.id.pointTxt).equals("35分") && text(main, R.id.bonusTxt).equals("￥12.50"));
		main.findViewById(R.id.point_layout).performClick();
		TaskPointBonusActivity points = Robolectric.buildActivity(TaskPointBonusActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) points.findViewById(R.id.point_bonuts_listview);
		assertEquals("我的积分", text(points, R.id.mainTitile));
		// The points screen totals the points shown on the menu, 35 here.
		assertEquals("总计：35", text(points, R.id.pointTxt));
		assertEquals("50分", row(lv, 0, R.id.timefenTxt));
		main.findViewById(R.id.bonus_layout).performClick();
		TaskPointBonusActivity bonus = Robolectric.buildActivity(TaskPointBonusActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		lv = (ListView) bonus.findViewById(R.id.point_bonuts_listview);
		assertEquals("12.50元", text(bonus, R.id.allbonus_bonus));
		assertEquals("10.00元", text(bonus, R.id.allbonus_check_out));
		assertEquals("试玩新游戏《星际矿工》", row(lv, 0, R.id.pointNameTxt));
		assertEquals("8.00元", row(lv, 0, R.id.pointfen));
		main.findViewById(R.id.completed_layout).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		TaskPointBonusActivity done = Robolectric.buildActivity(TaskPointBonusActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("已完成任务", text(done, R.id.mainTitile));
		assertEquals(4, ((ListView) done.findViewById(R.id.point_bonuts_listview)).getAdapter().getCount());
		// The save button on the commission screen opens the ranking.
		bonus.findViewById(R.id.saveBtn).performClick();
		RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class, shadowOf(bonus).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) ranking.findViewById(R.id.rankinglist);
		// The same ranking page is fetched directly, so the screen can be compared with server
		// data rather than fixed values.
		JSONObject board = post("v1/getrankinglist", with(me(), "startid", "0")).getJSONObject("data");
		// The adapter holds two rows beyond the list entries, so the first entry sits at position
		// 1.
		await(() -> rows.getAdapter().getCount() == board.optJSONArray("list").length() + 2);
		assertEquals(board.getJSONObject("userInfo").getString("bonus_total") + "元", text(ranking, R.id.ranking_bonus));
		assertEquals(board.getJSONObject("userInfo").getString("rank"), text(ranking, R.id.ranking_rank));
		assertEquals(board.getJSONArray("list").getJSONObject(0).getString("name"), row(rows, 1, R.id.rank_name_text));
		int shown = rows.getAdapter().getCount();
		// startid is the number of entries already shown (count minus the two extra rows). This
		// predicts what the load-more click will fetch.
		JSONArray more = post("v1/getrankinglist", with(me(), "startid", String.valueOf(shown - 2))).getJSONObject("data").optJSONArray("list");
		// Clicking the last row asks for the next page. It either toasts that there is nothing
		// more or grows the list by the page's length.
		rows.getAdapter().getView(shown - 1, null, rows).performClick();
		if (more == null) awaitToast("没有更多数据啦~");
		else await(() -> rows.getAdapter().getCount() == shown + more.length());
	}

	@Test
	public void commissionIsCashedOutOnceNoTakenTaskIsLeftUnfinished() throws Exception {
		String tel = TestSupport.newTel();
		bind(tel, "secret1");
		// The stored ukey is decoded from URL-safe Base64 to get a token for the Task/ API. An
		// empty ukey gives an empty token.
		String token = SettingsV2.get("ukey").isEmpty() ? "" : new String(android.util.Base64.decode(SettingsV2.get("ukey"), android.util.Base64.URL_SAFE));
		// Steps 6001 and 6002 are completed and 6002 is reviewed as passed, which sets up this
		// account's commission before cash-out is tried.
		post("Task/Openurl", "access_token", token, "stepId", "6001");
		post("Task/UploadImageAndText", "access_token", token, "stepId", "6002", "imagePath", "upload/novice.png");
		post("Stub/Review", "tel", tel, "stepId", "6002", "status", "pass");
		// Taking task 1002 without finishing it must block the cash-out.
		String utid = post("v1/createusertask", with(me(), "tid", "1002")).getJSONObject("data").getString("utid");
		Intent intent = new Intent().putExtra("flag", "bonus").putExtra("bonusList", new java.util.ArrayList<java.util.HashMap<String, String>>());
		TaskPointBonusActivity bonus = Robolectric.buildActivity(TaskPointBonusActivity.class, intent).setup().get();
		bonus.findViewById(R.id.ApplyToCashBtn).performClick();
		awaitToast("提现前请先完成该任务~");
		// Besides the toast, the blocked cash-out opens the unfinished task's detail.
		Intent detail = shadowOf(bonus).getNextStartedActivity();
		assertEquals(TaskDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("大学生消费习惯问卷", detail.getStringExtra("tname"));
		// Submitting the taken task through the API clears the block, and a fresh screen is built
		// to retry.
		post("v1/taskSubmit", with(me(), "utid", utid, "content", "{\"school\":\"示例大学\",\"cost\":1,\"pay\":\"1\",\"card\":\"k\"}"));
		bonus = Robolectric.buildActivity(TaskPointBonusActivity.class, intent).setup().get();
		bonus.findViewById(R.id.ApplyToCashBtn).performClick();
		awaitToast("请先绑定支付宝账号");
		// Binding the payout account needs an SMS code, read from the service like a user would.
		post("v1/editUserAlipay", with(me(), "key", post("v1/sendMessage", "tel", tel).getJSONObject("data").getString("code"), "alipayuser", tel,
				"alipayname", "张三"));
		bonus.findViewById(R.id.ApplyToCashBtn).performClick();
		awaitToast("申请提现成功，请耐心等待");
		JSONObject data = post("v1/getuserbonuslist", me()).getJSONObject("data");
		// After cashing out, the remaining commission is 0.00 and the cash-out total is 1.00.
		assertEquals("0.00", data.getString("bonus"));
		assertEquals("1.00", data.getString("checkoutTotal"));
	}

	@Test
	public void aCheckoutThatFailsOnTheNetworkClosesItsWaitDialog() throws Exception {
		bind(TestSupport.newTel(), "secret1");
		// The next v1/checkout request fails on the network, and the screen must close its wait
		// dialog and toast.
		post("Stub/Fail", "path", "v1/checkout");
		Intent intent = new Intent().putExtra("flag", "bonus").putExtra("bonusList", new java.util.ArrayList<java.util.HashMap<String, String>>());
		TaskPointBonusActivity bonus = Robolectric.buildActivity(TaskPointBonusActivity.class, intent).setup().get();
		bonus.findViewById(R.id.ApplyToCashBtn).performClick();
		await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("网络不给力，请稍后重试~", ShadowToast.getTextOfLatestToast());
	}

	// ---- account: register and bind, password, profile, Alipay, messages ----

	static String sms(String tel) throws Exception {
		return post("v1/sendMessage", "tel", tel).getJSONObject("data").getString("code");
	}

	@Test
	public void registerChecksItsFormThenTheCodeAndAnExistingNumbersPassword() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("flag", "reg")).setup().get();
		String tel = TestSupport.newTel();
		type(reg, R.id.user_name_edt, "小李");
		type(reg, R.id.phone_edt, tel);
		type(reg, R.id.password_edt, "secret1");
		// Mismatched passwords are rejected locally, so the toast can be read without waiting.
		type(reg, R.id.ok_password_edt, "secret2");
		reg.findViewById(R.id.regist_btn).performClick();
		assertEquals("两次输入密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ok_password_edt, "secret1");
		reg.findViewById(R.id.get_yanzheng_btn).performClick();
		awaitToast("短信发送成功");
		// A code the service never issued is rejected by the server.
		type(reg, R.id.yanzheng_edt, "abcdef");
		reg.findViewById(R.id.regist_btn).performClick();
		awaitToast("验证码错误或已过期");
		// An already registered number with a different password is refused, so registration does
		// not take over an account.
		type(reg, R.id.phone_edt, "13800000002");
		type(reg, R.id.yanzheng_edt, sms("13800000002"));
		reg.findViewById(R.id.regist_btn).performClick();
		awaitToast("该手机号已注册，请输入正确的密码");
		type(reg, R.id.phone_edt, tel);
		type(reg, R.id.yanzheng_edt, sms(tel));
		// The first register request fails on the network and closes its dialog; the retry
		// succeeds.
		post("Stub/Fail", "path", "v1/reg");
		reg.findViewById(R.id.regist_btn).performClick();
		awaitToast("网络不给力，请稍后重试~");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		reg.findViewById(R.id.regist_btn).performClick();
		await(() -> "2".equals(SettingsV2.get("islogin")));
		assertEquals(MainPageActivity.class.getName(), startedClass(reg));
		// A successful registration stores the typed name and phone in settings.
		assertEquals("小李", SettingsV2.get("username"));
		assertEquals(tel, SettingsV2.get("phone"));
	}

	@Test
	public void changePasswordNeedsTheOldPasswordAndTheCodeThenLogsOut() throws Exception {
		String tel = TestSupport.newTel();
		bind(tel, "secret1");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// Everything is valid except the old password, so the server reports that error.
		type(change, R.id.old_password_edt, "wrong00");
		type(change, R.id.new_password_edt, "newpass1");
		type(change, R.id.confirmNewPassword_edt, "newpass1");
		change.findViewById(R.id.get_yanzheng_btn).performClick();
		type(change, R.id.yanzheng_edt, sms(tel));
		change.findViewById(R.id.saveBtn).performClick();
		awaitToast("原密码错误");
		type(change, R.id.old_password_edt, "secret1");
		change.findViewById(R.id.saveBtn).performClick();
		awaitToast("修改密码成功,请重新登录");
		// A password change logs the user out by clearing islogin to "".
		assertEquals("", SettingsV2.get("islogin"));
		assertEquals(MainPageActivity.class.getName(), startedClass(change));
		// Logging in through site/login with the new password confirms the server saved it.
		assertTrue(post("site/login", "username", tel, "password", "newpass1").getBoolean("status"));
	}

	@Test
	public void informationShowsTheProfileAndSavesTheEditedOne() throws Exception {
		bind("13800000001", "123456");
		InformationActivity mine = Robolectric.buildActivity(InformationActivity.class).setup().get();
		// The profile loads asynchronously into the form.
		await(() -> text(mine, R.id.name_edt).equals("王小明"));
		assertEquals("男", text(mine, R.id.sex_txt));
		post("Stub/Fail", "path", "v1/getUserDetailData");
		// A second screen built while the detail request fails must toast and close its dialog.
		Robolectric.buildActivity(InformationActivity.class).setup();
		awaitToast("网络不给力，请稍后重试~");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		bind(TestSupport.newTel(), "secret1");
		InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
		// A new account may have no details; the wait ends on the fill-in toast or on a sex value
		// already loaded.
		await(() -> "请填写详细信息~".equals(ShadowToast.getTextOfLatestToast()) || !text(info, R.id.sex_txt).equals("请选择"));
		type(info, R.id.name_edt, "李四");
		// A non-numeric age passes the form but is rejected with a format toast on save.
		type(info, R.id.age_edt, "二十");
		type(info, R.id.qq_edt, "12345");
		info.findViewById(R.id.sex_layout).performClick();
		// The sex row opens a popup, and its entry sets the label.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.women_txt).performClick();
		assertEquals("女", text(info, R.id.sex_txt));
		info.findViewById(R.id.saveBtn).performClick();
		awaitToast("年龄格式不正确");
		type(info, R.id.age_edt, "20");
		post("Stub/Fail", "path", "v1/editUserDetailData");
		info.findViewById(R.id.saveBtn).performClick();
		awaitToast("网络不给力，请稍后重试~");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The save is retried after the armed failure; success returns to the main page.
		info.findViewById(R.id.saveBtn).performClick();
		awaitToast("修改成功");
		assertEquals(MainPageActivity.class.getName(), startedClass(info));
		JSONObject data = post("v1/getUserDetailData", me()).getJSONObject("data");
		assertEquals("李四|20|12345|女", data.getString("name") + "|" + data.getString("age") + "|" + data.getString("qq") + "|" + data.getString("sex"));
		// Another new account saves without picking a sex, and the stored sex stays empty.
		bind(TestSupport.newTel(), "secret1");
		InformationActivity other = Robolectric.buildActivity(InformationActivity.class).setup().get();
		await(() -> !text(other, R.id.sex_txt).equals("请选择"));
		type(other, R.id.name_edt, "王五");
		type(other, R.id.age_edt, "30");
		other.findViewById(R.id.saveBtn).performClick();
		// This save is checked by the screen finishing rather than by a toast.
		await(other::isFinishing);
		data = post("v1/getUserDetailData", me()).getJSONObject("data");
		assertEquals("王五|", data.getString("name") + "|" + data.getString("sex"));
	}

	@Test
	public void paypalAccountIsSetWithTheSmsCode() throws Exception {
		String tel = TestSupport.newTel();
		bind(tel, "secret1");
		PaypalActivity paypal = Robolectric.buildActivity(PaypalActivity.class).setup().get();
		// With no payout account stored, opening the screen asks for one.
		awaitToast("请填写您的支付宝信息");
		type(paypal, R.id.paypal_name_edt, "张三");
		type(paypal, R.id.paypal_number_edt, "zhangsan@example.com");
		paypal.findViewById(R.id.saveBtn).performClick();
		// An empty code is rejected locally before any request.
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		type(paypal, R.id.verification_edt, "abcdef");
		paypal.findViewById(R.id.saveBtn).performClick();
		awaitToast("验证码错误或已过期");
		paypal.findViewById(R.id.sendyanzhen).performClick();
		awaitToast("短信发送成功");
		type(paypal, R.id.verification_edt, sms(tel));
		paypal.findViewById(R.id.saveBtn).performClick();
		awaitToast("修改支付宝信息成功");
		// A successful save finishes the screen, and the account is then read back from the
		// server.
		assertTrue(paypal.isFinishing());
		assertEquals("zhangsan@example.com", post("v1/getUserData", me()).getJSONObject("data").getString("alipayuser"));
	}

	@Test
	public void messagesAreListedAndALongPressDeletesOne() throws Exception {
		bind("13800000001", "123456");
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		ListView lv = (ListView) messages.findViewById(R.id.messageListview);
		await(() -> lv.getAdapter().getCount() == 2);
		assertEquals("新任务上线", row(lv, 0, R.id.message_title));
		// Opening the list resets the new-message marker to "0".
		assertEquals("0", SettingsV2.get("new_message_red_point"));
		// The long-click listener is called directly with a null view, since only the position
		// matters.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The row is removed locally once the looper idles, before the server delete is confirmed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("任务审核通过", row(lv, 0, R.id.message_title));
		// The server-side delete is polled until one message remains.
		await(() -> {
			try {
				return post("v1/getPushList", me()).getJSONObject("data").getJSONArray("list").length() == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void messagesCloseTheirWaitDialogAndKeepTheRowWhenTheServerRefusesOrFails() throws Exception {
		// With settings cleared there are no credentials, so the list request is refused.
		SettingsV2.clear();
		Robolectric.buildActivity(MessageListActivity.class).setup();
		await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("登录信息已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// This account has a single message, which the delete checks below keep.
		bind("13800000003", "abc12345");
		post("Stub/Fail", "path", "v1/getPushList");
		Robolectric.buildActivity(MessageListActivity.class).setup();
		await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("网络不给力，请稍后重试~", ShadowToast.getTextOfLatestToast());
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		ListView lv = (ListView) messages.findViewById(R.id.messageListview);
		await(() -> lv.getAdapter().getCount() == 1);
		// Long-press, confirm, wait for the dialog to close, then check that the only row is still
		// shown.
		Runnable delete = () -> {
			lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals("欢迎使用微兼职", row(lv, 0, R.id.message_title));
		};
		// Deleting message 3 through the API first makes the screen's delete get a "not found"
		// answer.
		post("v1/pushDelete", with(me(), "mid", "3"));
		delete.run();
		assertEquals("消息不存在或已删除", ShadowToast.getTextOfLatestToast());
		// The second delete fails on the network, and the row must still stay.
		post("Stub/Fail", "path", "v1/pushDelete");
		delete.run();
		assertEquals("网络不给力，请稍后重试~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cooperationSuggestionAndHotlineAreOneScreen() {
		CooperSuggestActivity cooper = Robolectric.buildActivity(CooperSuggestActivity.class, new Intent().putExtra("flag", "cooper")).setup().get();
		assertEquals("企业合作", text(cooper, R.id.mainTitile));
		type(cooper, R.id.more_name, "陈经理");
		type(cooper, R.id.more_tel, "13900000000");
		type(cooper, R.id.more_email, "chen@example.com");
		type(cooper, R.id.content, "希望合作推广");
		cooper.findViewById(R.id.submitMirco).performClick();
		awaitToast("提交成功~");
		// A successful cooperation request finishes the screen.
		assertTrue(cooper.isFinishing());
		CooperSuggestActivity suggest = Robolectric.buildActivity(CooperSuggestActivity.class, new Intent().putExtra("flag", "suggest")).setup().get();
		assertEquals("产品建议", text(suggest, R.id.mainTitile));
		type(suggest, R.id.more_name, "小明");
		type(suggest, R.id.more_tel, "13900000000");
		type(suggest, R.id.more_email, "not-an-email");
		type(suggest, R.id.content, "希望增加夜间模式");
		suggest.findViewById(R.id.submitMirco).performClick();
		// The suggestion form also needs the phone model, so it is incomplete until that field is
		// filled.
		assertEquals("请填写完整信息~", ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.more_phonemodel, "Pixel");
		suggest.findViewById(R.id.submitMirco).performClick();
		// The e-mail is checked only once the other fields are complete.
		awaitToast("邮箱格式不正确");
		CooperSuggestActivity hotline = Robolectric.buildActivity(CooperSuggestActivity.class, new Intent().putExtra("flag", "hotline")).setup().get();
		// The hotline flag uses the same screen with a different title.
		assertEquals("客服热线", text(hotline, R.id.mainTitile));
	}

	// ---- micro posts: jokes, dreams, ideas ----

	@Test
	public void jokesAreListedLikedOnceSharedAndTheOtherKindsOfferBuyAndSupport() throws Exception {
		bind("13800000001", "123456");
		AllMircoActivity jokes = Robolectric.buildActivity(AllMircoActivity.class, new Intent().putExtra("type", "1")).setup().get();
		ListView lv = (ListView) jokes.findViewById(R.id.mirco_lv);
		await(() -> lv.getAdapter().getCount() == 5);
		// Position 2 is the first post after the header rows.
		android.view.View fresh = lv.getAdapter().getView(2, null, lv);
		assertEquals("今天的外卖比我先到教室。", ((TextView) fresh.findViewById(R.id.mirco_content)).getText().toString());
		fresh.findViewById(R.id.mirco_praise).performClick();
		awaitToast("您已成功点赞~");
		// The like count on the same row view updates after the server accepts the like.
		assertEquals("1", ((TextView) fresh.findViewById(R.id.tv_praise)).getText().toString());
		fresh.findViewById(R.id.mirco_praise).performClick();
		// A second like is refused locally, without a request.
		assertEquals("您已赞过~", ShadowToast.getTextOfLatestToast());
		fresh.findViewById(R.id.mirco_share).performClick();
		assertEquals("分享功能暂不可用", ShadowToast.getTextOfLatestToast());
		jokes.findViewById(R.id.writeMirco).performClick();
		assertEquals("1", shadowOf(jokes).getNextStartedActivity().getStringExtra("type"));
		AllMircoActivity ideas = Robolectric.buildActivity(AllMircoActivity.class, new Intent().putExtra("type", "3")).setup().get();
		ListView ideaList = (ListView) ideas.findViewById(R.id.mirco_lv);
		await(() -> ideaList.getAdapter().getCount() > 3);
		ideaList.getAdapter().getView(2, null, ideaList).findViewById(R.id.mirco_buy).performClick();
		// An idea row's buy button opens the buy/support screen with flag "buy".
		assertEquals("buy", shadowOf(ideas).getNextStartedActivity().getStringExtra("flag"));
		AllMircoActivity dreams = Robolectric.buildActivity(AllMircoActivity.class, new Intent().putExtra("type", "2")).setup().get();
		ListView dreamList = (ListView) dreams.findViewById(R.id.mirco_lv);
		await(() -> dreamList.getAdapter().getCount() == 3);
		dreamList.getAdapter().getView(1, null, dreamList).findViewById(R.id.mirco_dream_price).performClick();
		Intent support = shadowOf(dreams).getNextStartedActivity();
		// A dream row's price button opens support with that post's id, here "3".
		assertEquals("support|3", support.getStringExtra("flag") + "|" + support.getStringExtra("id"));
		dreams.onRefresh();
		// Two seconds of looper time let the refresh request and its delayed handling run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Laying out the list again makes it take in the refreshed adapter.
		dreamList.layout(dreamList.getLeft(), dreamList.getTop(), dreamList.getRight(), dreamList.getBottom());
		// A refresh replaces the rows rather than appending, so the count stays 3.
		await(() -> dreamList.getAdapter().getCount() == 3);
	}

	@Test
	public void anIdeaIsWrittenWithAFilePickedInTheExplorerAndUploaded() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		bind(TestSupport.newTel(), "secret1");
		java.io.File plan = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "plan.pdf");
		plan.getParentFile().mkdirs();
		// The file starts with a PDF header, and it sits in external storage where the explorer
		// lists files.
		java.nio.file.Files.write(plan.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
		WriteMircoAcitivity write = Robolectric.buildActivity(WriteMircoAcitivity.class, new Intent().putExtra("type", "3")).setup().get();
		write.findViewById(R.id.mirco_addfile).performClick();
		Intent pick = forResult(write);
		// The explorer is built with the pick intent, as the system would start it.
		Explorer_TestActivity explorer = Robolectric.buildActivity(Explorer_TestActivity.class, pick).setup().get();
		ListView files = (ListView) explorer.findViewById(R.id.explorer_list);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			// The matching name is clicked, which sets the explorer's result and finishes it.
			if ("plan.pdf".equals(files.getAdapter().getItem(i))) files.performItemClick(null, i, i);
		}
		assertTrue(explorer.isFinishing());
		// The explorer's result is handed back to the write screen as the answer to its request.
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(explorer).getResultIntent());
		assertEquals("plan.pdf", text(write, R.id.mirco_file));
		type(write, R.id.mirco_content, "按课程交换二手教材");
		type(write, R.id.mirco_price, ".5");
		// The price field keeps ".5" as typed and does not reformat it.
		assertEquals(".5", text(write, R.id.mirco_price));
		type(write, R.id.mirco_price, "99");
		type(write, R.id.mirco_phone, "13900000000");
		write.findViewById(R.id.submitMirco).performClick();
		// Without a title the form is incomplete.
		assertEquals("请填写完整信息~", ShadowToast.getTextOfLatestToast());
		type(write, R.id.mirco_title, "二手教材交换");
		write.findViewById(R.id.submitMirco).performClick();
		awaitToast("提交成功,请等待审核~");
		// The newest idea comes first, and its price is stored with two decimals, "99.00".
		JSONObject idea = post("v1/gettmlist", with(me(), "type", "3", "startid", "0")).getJSONArray("data").getJSONObject(0);
		assertEquals("二手教材交换|99.00", idea.getString("title") + "|" + idea.getString("pricing"));
		// Stripping the media host leaves the stored key, which must name the uid and keep the
		// .pdf extension.
		String key = idea.getString("fileurl").replace("http://images.example/", "");
		assertTrue(key.startsWith("originality_" + SettingsV2.get("uid") + "_") && key.endsWith(".pdf"));
		await(() -> media(key));
	}

	@Test
	public void sponsoringADreamNeedsANameAndPhoneAndAnAmount() {
		// The screen is built before binding, so it holds whatever login state existed at
		// creation.
		BuySupportActivity support = Robolectric.buildActivity(BuySupportActivity.class, new Intent().putExtra("flag", "support").putExtra("id", "3")).setup().get();
		try {
			// The test method declares no checked exceptions, so bind's exception is rethrown as
			// an assertion failure.
			bind(TestSupport.newTel(), "secret1");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		assertEquals("赞助信息", text(support, R.id.mainTitile));
		type(support, R.id.more_name, "王五");
		// A three-digit phone is invalid and is rejected on submit.
		type(support, R.id.more_tel, "123");
		type(support, R.id.support_money, ".5");
		assertEquals(".5", text(support, R.id.support_money));
		type(support, R.id.support_money, "5");
		type(support, R.id.support_item, "川藏线骑行装备");
		// Once another field has been edited, the amount reads "5.00" while ".5" had stayed as
		// typed.
		assertEquals("5.00", text(support, R.id.support_money));
		BuySupportActivity buy = Robolectric.buildActivity(BuySupportActivity.class, new Intent().putExtra("flag", "buy").putExtra("id", "3")).setup().get();
		type(buy, R.id.buy_money, ".5");
		assertEquals(".5", text(buy, R.id.buy_money));
		support.findViewById(R.id.submitMirco).performClick();
		awaitToast("请填写姓名和正确的手机号");
		// An invalid name or phone toasts and finishes the screen.
		assertTrue(support.isFinishing());
		BuySupportActivity again = Robolectric.buildActivity(BuySupportActivity.class, new Intent().putExtra("flag", "support").putExtra("id", "3")).setup().get();
		type(again, R.id.more_name, "王五");
		type(again, R.id.more_tel, "13900000000");
		type(again, R.id.support_money, "5");
		type(again, R.id.support_item, "川藏线骑行装备");
		// A fresh screen with a valid phone and amount is submitted and goes to review.
		again.findViewById(R.id.submitMirco).performClick();
		awaitToast("提交成功,请等待审核~");
	}
}
