/*
 * Robolectric checks of rules in helpers the screens rely on: what Misc counts as a value and when
 * a response logs the user out, that FileUtil.copy reports a partly failed folder copy, how
 * DialogCreater ties clicks to flags and tracks open dialogs, and how ProvinceCity groups cities.
 * Each test starts from TestSupport.setUp().
 */
package com.norvelin.weijianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.file.utils.FileUtil;
import com.norvelin.weijianzhi.util.DialogCreater;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.ProvinceCity;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Rules of the own helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class OwnLogicTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void anEmptyValueIsNoValueAndOnlyAnExpiredTokenLogsOut() {
		// Null and the empty string are not values; "0" is.
		assertFalse(Misc.notNull(null));
		assertFalse(Misc.notNull(""));
		assertTrue(Misc.notNull("0"));
		Application app = RuntimeEnvironment.getApplication();
		sharedUtils.setAccess_token("t1");
		// A failed response without "error":"invalid_token" must leave the user logged in and
		// start nothing.
		Misc.isOverdueToken(app, "{\"status\":false,\"errMessage\":\"网络错误\"}");
		assertTrue(sharedUtils.isLogin());
		assertNull(shadowOf(app).getNextStartedActivity());
		// The same failure with "error":"invalid_token" clears the login and starts LoginActivity.
		Misc.isOverdueToken(app, "{\"status\":false,\"errMessage\":\"登录已过期\",\"error\":\"invalid_token\"}");
		assertFalse(sharedUtils.isLogin());
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFolderCopyWithAFailedPartReportsTheFailure() throws Exception {
		File from = Files.createTempDirectory("from").toFile(), to = Files.createTempDirectory("to").toFile();
		new File(from, "sub").mkdir();
		Files.write(new File(from, "sub/a").toPath(), new byte[] { 1 });
		// Places a directory exactly where the file from/sub/a must be written, so that one part
		// of the copy cannot succeed.
		new File(to, "sub/a").mkdirs();
		for (int i = 0; i < 6; i++) Files.write(new File(from, "f" + i).toPath(), new byte[] { 2 });
		// Both paths carry a trailing slash. The overall result must be false because of the
		// blocked part.
		assertFalse(FileUtil.copy(from + "/", to + "/"));
		// The blocked part must not stop the rest: the sixth plain file still has to arrive.
		assertTrue(new File(to, "f5").isFile());
	}

	@Test
	public void aDialogReportsItsOwnFlagAndIsForgottenOnceClosed() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array so the anonymous callback can record the flag it receives.
		int[] clicked = { -1 };
		DialogCreater.PDialogCallback callback = new DialogCreater.PDialogCallback() {
			public void onDialogClick(int flag, int which, View view) {
				clicked[0] = flag;
			}
			public boolean onDialogKey(int flag, KeyEvent event, View view) {
				return false;
			}
			public void onDismiss(int flag, View view) {
			}
			public void cancel(int flag, View view) {
			}
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		};
		// Two dialogs on the same activity with flags 1 and 7. Clicking the second must report 7,
		// so each dialog keeps its own flag.
		DialogCreater.showDialog(a, "a", "first", null, callback, 1, "ok", null);
		((AlertDialog) DialogCreater.showDialog(a, "a", "second", null, callback, 7, "ok", null)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click handling posted to the main looper run before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, clicked[0]);

		DialogCreater.GateWayDialog.IDialogCallback gate = new DialogCreater.GateWayDialog.IDialogCallback() {
			public void processDialog(int flag, View dialogView, int button) {
			}
			public void onDismiss(int flag) {
			}
		};
		// A final argument of 0 must throw, while 1 shows a dialog.
		assertThrows(RuntimeException.class, () -> DialogCreater.GateWayDialog.showDialog(a, "a", "none", gate, 2, 0));
		DialogCreater.GateWayDialog.showDialog(a, "a", "one", gate, 3, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once its button is clicked, the dialog map no longer holds the activity's key.
		assertFalse(DialogCreater.GateWayDialog.getDialogMap().containsKey(a.toString()));
	}

	@Test
	public void eachCityIsListedUnderItsProvince() {
		List<String> provinces = ProvinceCity.initDataCity(RuntimeEnvironment.getApplication().getResources());
		Map<String, List<ProvinceCity.ProvinceAndCity>> cities = ProvinceCity.initData(RuntimeEnvironment.getApplication().getResources());
		// The resource must yield 34 province names.
		assertEquals(34, provinces.size());
		assertTrue(provinces.contains("广东省"));
		boolean guangzhou = false;
		for (ProvinceCity.ProvinceAndCity city : cities.get("广东省")) {
			// Passes only if Guangdong has a city named 广州 whose id text is not empty.
			guangzhou |= "广州".equals(city.name) && !city.id.isEmpty();
		}
		assertTrue(guangzhou);
		// 广州 must not appear under Hubei, which checks that cities are grouped by provinceId.
		for (ProvinceCity.ProvinceAndCity city : cities.get("湖北省")) {
			assertFalse("广州".equals(city.name));
		}
	}
}
