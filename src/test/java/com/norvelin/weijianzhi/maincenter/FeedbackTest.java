package com.norvelin.weijianzhi.maincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.service.UpImageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Feedback (EdittextActivity as the "me" tab opens it, no extras): text and photos sent to Setup/Feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	/** Adds a photo as a user does: the popup's gallery row, a picture, then the crop. */
	private static void addPhoto(EdittextActivity activity) {
		activity.findViewById(R.id.com_open).performClick();
		// The popup's photo row starts the gallery pick. That started intent is answered with a
		// picture URI, and only then is the crop started.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo).performClick();
		Uri picture = Uri.parse("content://media/external/images/media/1");
		// receiveResult takes the request code from the started intent, so each answer must use
		// the intent just taken. The first is the gallery pick and the second is the crop.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
		// The crop answers with a bitmap in the "data" extra and no URI.
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	@Test
	public void feedbackWithAPhotoIsSentAndThePhotoUploaded() {
		TestSupport.login("13800000001", "123456");
		EdittextActivity activity = Robolectric.buildActivity(EdittextActivity.class).setup().get();
		assertEquals("意见反馈", activity.titleMidtV.getText().toString());
		addPhoto(activity);
		((EditText) activity.findViewById(R.id.edit_id)).setText("任务审核能再快一点吗");
		activity.findViewById(R.id.edit_bu).performClick();
		// Sending finishes the screen only after the server has answered, so the toast is checked
		// after the wait.
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		// the photo goes to the upload host under the name sent with the feedback
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The first name in "namelist" is the one that went out with the feedback text.
		String name = upload.getStringArrayListExtra("namelist").get(0);
		// The upload service is built and started here by hand. Robolectric only records a started
		// service.
		Robolectric.buildService(UpImageService.class, upload).create().startCommand(0, 1);
		// The host answers "no such resource" until the upload has arrived.
		TestSupport.waitFor(() -> !TestSupport.fetch("http://images.example/" + name).contains("no such resource"));
	}

	@Test
	public void aCancelledCameraCropsNothingAndACropAfterTheScreenIsMadeAgainIsKept() {
		ActivityController<EdittextActivity> screen = Robolectric.buildActivity(EdittextActivity.class).setup();
		EdittextActivity activity = screen.get();
		// The camera's answer (request 8) when the user cancels it: the camera itself cannot start here, as
		// Robolectric's media store does not scan the file it is given.
		activity.onActivityResult(8, Activity.RESULT_CANCELED, null);
		// A cancelled camera answer must start no crop.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The screen is made again while the crop is open (its fields are not kept), then the crop answers.
		activity = screen.recreate().get();
		// Request 11 is the crop's answer. It arrives on the new instance, after the fields of the
		// first one are gone.
		activity.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// One thumbnail shows that the crop was kept even though the screen was made again.
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.lin_image)).getChildCount());
	}

	@Test
	public void emptyTextIsRefusedTextStopsAt200AndAFourthPhotoIsRefused() {
		EdittextActivity activity = Robolectric.buildActivity(EdittextActivity.class).setup().get();
		activity.findViewById(R.id.edit_bu).performClick();
		assertEquals("请输入您要反馈的内容", ShadowToast.getTextOfLatestToast());
		// The screen stays open when the text is empty.
		assertFalse(activity.isFinishing());
		EditText edit = (EditText) activity.findViewById(R.id.edit_id);
		// 250 characters are typed and the field keeps 200. The counter then reads "200/200".
		edit.setText(new String(new char[250]).replace('\0', '字'));
		assertEquals(200, edit.getText().length());
		assertEquals("200/200", ((TextView) activity.findViewById(R.id.textcount)).getText().toString());
		for (int i = 0; i < 3; i++) {
			addPhoto(activity);
		}
		// The fourth tap is refused at the photo button. The popup never opens and the three
		// thumbnails stay.
		activity.findViewById(R.id.com_open).performClick();
		assertEquals("最多上传三张照片", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.lin_image)).getChildCount());
	}
}
