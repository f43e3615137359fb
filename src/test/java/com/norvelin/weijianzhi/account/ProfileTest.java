/*
 * Edits the profile opened from the me tab under Robolectric, talking to the test server as a
 * registered user. Each picker screen is built from the intent the profile started, a row is
 * tapped, and the picker's result is handed back by hand with receiveResult. Each change must
 * bring a save toast, which is then reset so the next wait sees a new one. A fresh profile screen
 * then shows what the server kept. The avatar test follows the gallery, the crop and the upload
 * service to the broadcast, then compares the uploaded bytes with the local file.
 */
package com.norvelin.weijianzhi.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.PerfectInfoActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoAddressActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoCitysActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoOneListActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoThreelistActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoTwoListActivity;
import com.norvelin.weijianzhi.service.UpImageService;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The profile opened from the "me" tab: the list pickers, the area picker and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static PerfectInfoActivity open() {
		PerfectInfoActivity info = Robolectric.buildActivity(PerfectInfoActivity.class, new Intent().putExtra("iscenter", true)).setup().get();
		// The layout shows a sex before the profile arrives: wait for the loaded one.
		TestSupport.waitFor(() -> ReflectionHelpers.getField(info, "netSex") != null);
		// Clears the toasts shown so far, so that saved() only matches one raised after this
		// point.
		ShadowToast.reset();
		return info;
	}

	/** Opens the screen that from started for a result, taps the row at position of its list, returns its result. */
	private static Activity pick(Activity from, Class<? extends Activity> type, int listId, int position) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(type, intent).setup().get();
		ListView list = (ListView) picker.findViewById(listId);
		// A real row view from the adapter is passed, so a listener that reads the clicked view
		// gets one instead of null.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		// Robolectric does not return a picker's result to its caller on its own; this hands over
		// the code and data the picker set.
		shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	private static void saved() {
		TestSupport.waitFor(() -> "资料已保存".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void ageSexIdentityAndAreaAreSavedAndShownAgain() {
		TestSupport.register("13900000301", "pw1234");
		PerfectInfoActivity info = open();
		info.findViewById(R.id.birthday).performClick();
		// Row 9 of the age list is later shown as 45岁以上, sex row 0 as 男, and identity row 6 as
		// 教育人员.
		pick(info, PerfectInfoTwoListActivity.class, R.id.perfect_list, 9);
		saved();
		info.findViewById(R.id.lin_sex).performClick();
		pick(info, PerfectInfoOneListActivity.class, R.id.perfect_list, 0);
		saved();
		info.findViewById(R.id.iam).performClick();
		pick(info, PerfectInfoThreelistActivity.class, R.id.perfect_list, 6);
		saved();
		info.findViewById(R.id.address).performClick();
		Intent toAddress = shadowOf(info).getNextStartedActivity();
		Activity provinces = Robolectric.buildActivity(PerfectInfoAddressActivity.class, toAddress).setup().get();
		ListView list = (ListView) provinces.findViewById(R.id.one_list);
		// Province row 18 starts the city list, whose row 0 ends up as 广州.
		list.performItemClick(list.getAdapter().getView(18, null, list), 18, 0);
		// The city's result goes to the province screen, whose own result is then passed on to the
		// profile.
		pick(provinces, PerfectInfoCitysActivity.class, R.id.one_list, 0);
		shadowOf(info).receiveResult(toAddress, shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
		saved();
		assertEquals("广州", text(info, R.id.address_tv));

		// A new screen reloads the profile from the server, so these checks show that the edits
		// were stored there.
		PerfectInfoActivity again = open();
		assertEquals("男", text(again, R.id.tv_sex));
		assertEquals("45岁以上", text(again, R.id.birthday_tv));
		assertEquals("教育人员", text(again, R.id.iam_tv));
		assertEquals("广州", text(again, R.id.address_tv));
	}

	@Test
	public void withoutAProfileToLoadThePickersOpenToo() {
		// No iscenter extra and no registered user, yet the pickers must still start.
		PerfectInfoActivity info = Robolectric.buildActivity(PerfectInfoActivity.class).setup().get();
		info.findViewById(R.id.lin_sex).performClick();
		assertEquals(PerfectInfoOneListActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.iam).performClick();
		assertEquals(PerfectInfoThreelistActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.address).performClick();
		assertEquals(PerfectInfoAddressActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theAvatarFromTheGalleryIsCroppedUploadedAndKept() throws Exception {
		TestSupport.register("13900000302", "pw1234");
		PerfectInfoActivity info = open();
		info.findViewById(R.id.icon).performClick();
		ReflectionHelpers.<PopupWindow>getField(info, "mPop").getContentView().findViewById(R.id.photo).performClick();
		Intent gallery = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Any content Uri will do; the test only checks that the crop request carries it on.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals(picked, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop answer carries its bitmap in the data extra.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The upload runs in the service the app started, as the host would run it.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric does not run started services, so the service is built from the app's intent
		// and given one start command.
		Robolectric.buildService(UpImageService.class, upload).create().startCommand(0, 1);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		TestSupport.waitFor(() -> broadcasts.stream().anyMatch(i -> "com.norvelin.weijianzhi.pic".equals(i.getAction())));
		saved();
		// The first upload key becomes the stored avatar, and the first file path is the file that
		// was uploaded.
		String key = upload.getStringArrayListExtra("namelist").get(0);
		assertEquals(key, sharedUtils.getUserPic());
		byte[] file = Files.readAllBytes(Paths.get(upload.getStringArrayListExtra("applylist").get(0)));
		// Fetches the stored object by that key from the image host the tests use and compares it
		// byte for byte with the local file.
		try (InputStream in = new URL("http://images.example/" + key).openStream()) {
			assertArrayEquals(file, in.readAllBytes());
		}
	}
}
