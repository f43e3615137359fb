/*
 * Drives a task's detail screen and its step popup under Robolectric for click, share and picture
 * steps and for the guide task. detail and row open TaskDetailsActivity1 with the extras a list
 * row passes, and loaded waits until the progress button shows text. steps opens the popup and
 * lays out every step row, and tap, status and stepText read or click those rows. Picture steps
 * pass through pick, which writes real PNG files and answers the album picker. upload then runs
 * UpImageService by hand, and submitted checks through the api helper what the server kept for
 * task 1001's third step and that each stored image answers over HTTP. Server-side progress is set
 * up first through TestSupport.api calls that finish earlier steps.
 */
package com.norvelin.weijianzhi.task;

import static com.norvelin.weijianzhi.TestSupport.api;
import static com.norvelin.weijianzhi.TestSupport.waitFor;
import static com.norvelin.weijianzhi.task.TaskListsTest.idle;
import static com.norvelin.weijianzhi.task.TaskListsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.MainPageActivity;
import com.norvelin.weijianzhi.mainsort.SubmitPicActivity;
import com.norvelin.weijianzhi.mainsort.TaskShareAcrivity;
import com.norvelin.weijianzhi.newmy.MySubmitPicActivity;
import com.norvelin.weijianzhi.newmy.NewUserTaskDetailsActivity1;
import com.norvelin.weijianzhi.newmy.ProgressButton;
import com.norvelin.weijianzhi.newmy.SelectPicPopupWindow;
import com.norvelin.weijianzhi.newmy.TaskDetailsActivity1;
import com.norvelin.weijianzhi.service.UpImageService;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.why.photoaibum.PhotoAlbumActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** A task's detail and its steps: click steps, sharing, pictures (first submission and resubmission), the guide task. */
@RunWith(RobolectricTestRunner.class)
public class TaskStepsTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	/** Opens a task's detail with the extras a list row passes, and waits for it to load. */
	static TaskDetailsActivity1 detail(String id) {
		return loaded(Robolectric.buildActivity(TaskDetailsActivity1.class, row(id)).setup().get());
	}

	static Intent row(String id) {
		// Empty strings stand for the row's display values; the detail fills them from its own
		// answer. stepUrl is built from the id the same way a list row passes it.
		return new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity1.class).putExtra("id", id).putExtra("type", "app")
				.putExtra("mPackName", "").putExtra("title", "").putExtra("money", "").putExtra("application_number", "")
				.putExtra("logo_url", "").putExtra("isFromList", true).putExtra("stepUrl", "https://api.example/Task/Step/id/" + id);
	}

	static <T extends Activity> T loaded(T detail) {
		// The button stays empty until the detail's answer has been parsed, so non-empty text
		// marks a loaded screen.
		waitFor(() -> button(detail).getText().length() > 0);
		return detail;
	}

	static TextView button(Activity detail) {
		return (TextView) detail.findViewById(R.id.button);
	}

	/** Presses the progress button and returns the step rows of the popup, as the list lays them out. */
	static List<View> steps(Activity detail) {
		button(detail).performClick();
		// Both detail classes expose a menuWindow field; the press on the button fills and shows
		// it.
		SelectPicPopupWindow popup = detail instanceof NewUserTaskDetailsActivity1 ? ((NewUserTaskDetailsActivity1) detail).menuWindow
				: ((TaskDetailsActivity1) detail).menuWindow;
		ListView lv = (ListView) popup.getContentView().findViewById(R.id.pop_lv);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, so every returned view belongs to
			// its own position.
			rows.add(lv.getAdapter().getView(i, null, lv));
		}
		return rows;
	}

	static String stepText(TaskDetailsActivity1 detail) {
		steps(detail);
		// step_text sits in the popup outside the list; steps(detail) is called first so the popup
		// is open and up to date.
		return ((TextView) detail.menuWindow.getContentView().findViewById(R.id.step_text)).getText().toString();
	}

	static String status(View row) {
		return ((TextView) row.findViewById(R.id.tv_right)).getText().toString();
	}

	static void tap(View row) {
		// The click target is the row's item_Rlayout, not the row itself.
		row.findViewById(R.id.item_Rlayout).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void clickStepsPassInOrderAndOpenTheirPages() {
		TestSupport.newUser();
		TaskDetailsActivity1 detail = detail("1001");
		assertEquals("开始任务", button(detail).getText().toString());
		List<View> steps = steps(detail);
		// The later steps wait for the first, whichever row was laid out last: the popup stays, nothing is asked.
		tap(steps.get(1));
		TestSupport.settle();
		assertNull(toast());
		assertTrue(detail.menuWindow.isShowing());
		// A tap inside the popup's content keeps it open, one just above the content closes it.
		View content = detail.menuWindow.getContentView().findViewById(R.id.pop_layout);
		assertTrue(content.getTop() > 0);
		// Touches are in content view coordinates. With content at top 200, y 201 falls inside and
		// keeps the popup open, and y 199 falls above it and closes it.
		detail.menuWindow.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, content.getTop() + 1, 0));
		assertTrue(detail.menuWindow.isShowing());
		detail.menuWindow.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, content.getTop() - 1, 0));
		assertFalse(detail.menuWindow.isShowing());
		tap(steps.get(0));
		// The first step's address is the download link, opened as a view intent.
		assertEquals("http://www.app.example/download/finance.apk", browsed(detail));

		TaskDetailsActivity1 again = detail("1001");
		// Reopened after the first step, the task counts as under way and the second step is open.
		assertEquals("任务进行中", button(again).getText().toString());
		steps = steps(again);
		assertEquals("(通过)", status(steps.get(0)));
		tap(steps.get(1));
		assertEquals("http://www.app.example/Page/reg/1001", browsed(again));

		// Answering a questionnaire opens it the same way.
		TaskDetailsActivity1 question = detail("1002");
		tap(steps(question).get(0));
		assertEquals("http://www.app.example/Page/question/1002", browsed(question));
		// A fresh detail shows the questionnaire step as passed after its page was opened.
		assertEquals("(通过)", status(steps(detail("1002")).get(0)));
	}

	@Test
	public void shareStepSharesAndReports() {
		TestSupport.newUser();
		TaskDetailsActivity1 detail = detail("1003");
		tap(steps(detail).get(0));
		// taskid carries the step id 10031, not the task id 1003.
		Intent intent = started(detail, TaskShareAcrivity.class);
		assertEquals("10031", intent.getStringExtra("taskid"));
		TaskShareAcrivity share = Robolectric.buildActivity(TaskShareAcrivity.class, intent).setup().get();
		assertEquals("夏日活动，一起来赚零花钱", ((TextView) share.findViewById(R.id.share_title)).getText().toString());
		assertEquals("http://www.app.example/Page/share/1003", ((TextView) share.findViewById(R.id.share_url)).getText().toString());
		share.findViewById(R.id.share_btn).performClick();
		// The share screen reports the share and finishes; the toast confirms it.
		waitFor(share::isFinishing);
		assertEquals("分享成功", toast());
		assertEquals("(通过)", status(steps(detail("1003")).get(0)));
	}

	@Test
	public void picturesAreUploadedWithTheFieldsAndWaitForReview() throws Exception {
		TestSupport.newUser();
		String token = sharedUtils.getAccess_token();
		// The first two steps of 1001 are finished through the api, so the picture step, row 2, is
		// the next one.
		api("Task/Dowload", "access_token", token, "stepId", "10011");
		api("Task/Openurl", "access_token", token, "stepId", "10012");
		TaskDetailsActivity1 detail = detail("1001");
		tap(steps(detail).get(2));
		Intent intent = started(detail, SubmitPicActivity.class);
		// The step asks for at least two pictures.
		assertEquals("2", intent.getStringExtra("image_number"));
		SubmitPicActivity submit = Robolectric.buildActivity(SubmitPicActivity.class, intent).setup().get();
		submit.findViewById(R.id.edit_bu).performClick();
		// Pressing submit with no pictures is refused with the minimum from image_number.
		assertEquals("至少上传2张照片", toast());

		// already is 0 because nothing has been picked yet.
		pick(submit, 0, "a.png", "b.png", "c.png");// at least two: a third is taken too
		// mlin holds the input fields the step asks for; the first one is the registered phone
		// field.
		EditText tel = (EditText) ((ViewGroup) submit.findViewById(R.id.mlin)).getChildAt(0);
		assertEquals("注册手机号", tel.getHint().toString());
		submit.findViewById(R.id.edit_bu).performClick();
		waitFor(() -> "请填写注册手机号".equals(toast()));
		// One started-service intent is taken off the queue here so that upload() below gets the
		// one from the accepted press.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();

		tel.setText("13912345678");
		submit.findViewById(R.id.edit_bu).performClick();
		// The service is run by hand; submit is then expected to close, with the success toast
		// shown.
		upload();
		TestSupport.closed(submit);
		assertEquals("上传成功", toast());

		TaskDetailsActivity1 again = detail("1001");
		assertEquals("您已完成所有步骤\n请耐心等待审核", stepText(again));
		assertEquals("(等待审核)", status(steps(again).get(2)));
		// Three pictures are served and the phone number is stored with them.
		assertEquals("13912345678", submitted(3).getString("tel"));
	}

	@Test
	public void rejectedPicturesAreResubmittedAndTheTaskFinishesOnceReviewed() throws Exception {
		String phone = TestSupport.newUser();
		String token = sharedUtils.getAccess_token();
		api("Task/Dowload", "access_token", token, "stepId", "10011");
		api("Task/Openurl", "access_token", token, "stepId", "10012");
		// Step 3 already holds two pictures and a phone number, and the review below rejects it.
		api("Task/UploadImageAndText", "access_token", token, "stepId", "10013", "imagePath", "upload/1/10013-1.png|upload/1/10022-1.png", "tel", "13912345678");
		api("Stub/Review", "tel", phone, "stepId", "10013", "status", "reject");
		TaskDetailsActivity1 detail = detail("1001");
		// The popup names the rejected step as the one to do.
		assertEquals("请进行第3步", stepText(detail));
		List<View> steps = steps(detail);
		assertEquals("(驳回)", status(steps.get(2)));
		tap(steps.get(2));
		Intent intent = started(detail, MySubmitPicActivity.class);
		// The resubmission screen gets the earlier pictures as a pipe-joined urls string.
		assertEquals("upload/1/10013-1.png|upload/1/10022-1.png", intent.getStringExtra("urls"));
		MySubmitPicActivity submit = Robolectric.buildActivity(MySubmitPicActivity.class, intent).setup().get();
		GridView grid = (GridView) submit.findViewById(R.id.gridv);
		// Deleting the second picture leaves one of the two required, so the next submit is
		// refused.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.delete_image).performClick();// the rejected second picture
		// The phone field is refilled from the earlier submission.
		assertEquals("13912345678", ((EditText) ((ViewGroup) submit.findViewById(R.id.mlin)).getChildAt(0)).getText().toString());
		submit.findViewById(R.id.edit_bu).performClick();
		assertEquals("至少上传2张照片", toast());
		// already is 1: the kept picture counts toward the picker's number.
		pick(submit, 1, "c.png");
		submit.findViewById(R.id.edit_bu).performClick();
		upload();
		TestSupport.closed(submit);
		assertEquals("(等待审核)", status(steps(detail("1001")).get(2)));
		// Two pictures are stored, the new one first and the kept one last.
		assertTrue(submitted(2).getString("imagePath").endsWith("|upload/1/10013-1.png"));

		// Once the review passes, the task is done and its rows open nothing.
		api("Stub/Review", "tel", phone, "stepId", "10013", "status", "pass");
		TaskDetailsActivity1 done = detail("1001");
		assertEquals("完成", button(done).getText().toString());
		assertEquals("您已完成任务", stepText(done));
		tap(steps(done).get(0));
		idle();
		assertNull(shadowOf(done).peekNextStartedActivity());
	}

	@Test
	public void aResubmissionWithoutEarlierPicturesCountsNone() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySubmitPicActivity.class).putExtra("id", "10013")
				.putExtra("image_number", "1").putExtra("urls", "");
		MySubmitPicActivity submit = Robolectric.buildActivity(MySubmitPicActivity.class, intent).setup().get();
		// An empty urls extra must count as zero pictures: the grid holds only the add cell, and
		// the minimum of 1 is not met.
		assertEquals(1, ((GridView) submit.findViewById(R.id.gridv)).getAdapter().getCount());// the add button only
		submit.findViewById(R.id.edit_bu).performClick();
		assertEquals("至少上传1张照片", toast());
	}

	@Test
	public void theOpenPopupFollowsAReloadAndTheButtonNamesEveryState() {
		TestSupport.newUser();
		// The controller is kept so the screen can be paused and resumed below.
		ActivityController<TaskDetailsActivity1> controller = Robolectric.buildActivity(TaskDetailsActivity1.class, row("1001")).setup();
		TaskDetailsActivity1 detail = loaded(controller.get());
		steps(detail);
		// The list is captured while the popup is open.
		ListView lv = (ListView) detail.menuWindow.getContentView().findViewById(R.id.pop_lv);
		controller.pause().resume();
		TestSupport.settle();
		// After a pause, resume and settle, the same ListView holds the three steps of the
		// reloaded answer, so an open popup follows a reload.
		assertEquals(3, lv.getAdapter().getCount());

		// A first step sent back for redoing is a task under way, on both details.
		String rejected = "{\"status\":true,\"data\":{\"stepInfo\":[{\"action\":\"upload_image\",\"action_desc\":\"上传截图\",\"id\":\"1\","
				+ "\"position\":\"1\",\"user_step_status\":\"reject\",\"user_data\":\"\",\"step_data\":\"{}\"}]}}";
		// parseData is private and is called through reflection with a one-step answer whose only
		// step is rejected.
		ReflectionHelpers.callInstanceMethod(TaskDetailsActivity1.class, detail, "parseData", ClassParameter.from(String.class, rejected));
		assertEquals("任务进行中", button(detail).getText().toString());
		// The guide screen gets the same row extras, with id 600 and the class switched.
		Intent guideIntent = row("600").setClass(RuntimeEnvironment.getApplication(), NewUserTaskDetailsActivity1.class);
		NewUserTaskDetailsActivity1 guide = loaded(Robolectric.buildActivity(NewUserTaskDetailsActivity1.class, guideIntent).setup().get());
		ReflectionHelpers.callInstanceMethod(NewUserTaskDetailsActivity1.class, guide, "parseData", ClassParameter.from(String.class, rejected));
		// The same rejected answer reads as "under way" on the detail and as "continue" on the
		// guide.
		assertEquals("继续任务", button(guide).getText().toString());

		// A progress button made in code, without a max, draws.
		ProgressButton made = new ProgressButton(detail, null, 0);
		made.layout(0, 0, 300, 48);
		// The button is laid out to 300 by 48 and drawn into a bitmap of the same size; the check
		// is that drawing throws nothing.
		made.draw(new Canvas(Bitmap.createBitmap(300, 48, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void theGuideTaskOpensFromTheMainPageOverlay() {
		TestSupport.newUser();
		// This flag makes the home screen show its overlay with the guide task's entry.
		sharedUtils.editor.putString("openMengbanHome", "yes").commit();
		MainPageActivity main = TaskListsTest.main();
		assertEquals(View.VISIBLE, main.findViewById(R.id.frame_mengban).getVisibility());
		main.findViewById(R.id.new_task).performClick();
		Intent intent = started(main, NewUserTaskDetailsActivity1.class);
		assertEquals("600", intent.getStringExtra("id"));
		NewUserTaskDetailsActivity1 guide = loaded(Robolectric.buildActivity(NewUserTaskDetailsActivity1.class, intent).setup().get());
		assertEquals("新手任务：了解微兼职", ((TextView) guide.findViewById(R.id.title)).getText().toString());
		assertEquals("开始任务", button(guide).getText().toString());
		tap(steps(guide).get(0));
		assertEquals("http://www.app.example/Page/guide/600", browsed(guide));
		// Reopened after its first step, the guide task offers to continue.
		assertEquals("继续任务", button(loaded(Robolectric.buildActivity(NewUserTaskDetailsActivity1.class, intent).setup().get())).getText().toString());
	}

	@Test
	public void aTaskGoneFromTheStandInClosesItsDetailWithTheReason() {
		TestSupport.newUser();
		// The server knows no task 999; the detail closes itself and shows the reason as a toast.
		TaskDetailsActivity1 detail = Robolectric.buildActivity(TaskDetailsActivity1.class, row("999")).setup().get();
		waitFor(detail::isFinishing);
		assertEquals("任务不存在或已下线", toast());
	}

	@Test
	public void aTaskWhoseAppIsInstalledCannotBeTaken() {
		TestSupport.newUser();
		PackageInfo app = new PackageInfo();
		// The package name matches the task's app, so the detail refuses the task and disables its
		// button.
		app.packageName = "com.example.finance";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		TaskDetailsActivity1 detail = detail("1001");
		assertEquals("已安装相关应用，不可申请该任务!", button(detail).getText().toString());
		assertFalse(button(detail).isClickable());
	}

	/** Answers the picker the screen opened with new pictures written to external storage. */
	static void pick(Activity screen, int already, String... names) throws Exception {
		// Files can only be written while external storage reports itself mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GridView grid = (GridView) screen.findViewById(R.id.gridv);
		// The last grid cell is the add button; clicking it opens the album picker.
		shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
		Intent picker = started(screen, PhotoAlbumActivity.class);
		// number must equal the pictures already on the screen; -1 makes a missing extra fail.
		assertEquals(already, picker.getIntExtra("number", -1));
		StringBuilder paths = new StringBuilder();
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		for (String name : names) {
			File file = new File(dir, name);
			// Real 600 by 400 PNG files are written so the upload can read them.
			ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", file);
			// Paths are joined with a pipe, for example ".../a.png|.../b.png".
			paths.append(paths.length() == 0 ? "" : "|").append(file.getPath());
		}
		// The result goes back to the screen as if the picker returned with these paths.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", paths.toString()));
	}

	/** Runs the upload service the screen started, as the system would. */
	static void upload() {
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpImageService.class.getName(), service.getComponent().getClassName());
		// The service is created and started once, with flags 0 and start id 1.
		Robolectric.buildService(UpImageService.class, service).create().startCommand(0, 1);
	}

	/** Waits for the screen to open a page in the browser and returns its address. */
	static String browsed(Activity screen) {
		// Opening the browser may happen after a request answers, so this polls before taking the
		// intent.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity().getDataString();
	}

	/** What the stand-in holds of the picture step of task 1001: the pictures it serves, and the fields. */
	static JSONObject submitted(int pictures) throws Exception {
		JSONObject answer = api("Task/taskDetail", "access_token", sharedUtils.getAccess_token(), "id", "1001");
		// Row 2 is the picture step; its user_data is a JSON string, parsed here in its own right.
		JSONObject data = new JSONObject(answer.getJSONObject("data").getJSONArray("stepInfo").getJSONObject(2)
				.getString("user_data"));
		// imagePath holds pipe-separated storage keys, one per picture, and their count must match
		// pictures.
		String[] keys = data.getString("imagePath").split("\\|");
		assertEquals(pictures, keys.length);
		for (String key : keys) {
			// Each key must answer 200 from the image host, so the upload really stored every
			// picture.
			assertEquals(200, ((HttpURLConnection) new URL("http://images.example/" + key).openConnection()).getResponseCode());
		}
		return data;
	}
}
