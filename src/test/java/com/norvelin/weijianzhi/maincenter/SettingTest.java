/*
 * Tests for SettingActivity. open() builds the screen and stores it in the activity field that
 * started() and the tests use. started() clicks a row until the row starts an activity. click()
 * walks a view tree to press the dialog button that has the given text. The tests cover the chat
 * rows, the about and password screens, clearing the cache twice, and the version check leading to
 * a download intent.
 */
package com.norvelin.weijianzhi.maincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.AlterUserPassWordActivity;
import com.norvelin.weijianzhi.view.sweetalert.SweetAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings (from the "me" tab, no extras): QQ rows, about, change password, clear the cache, check the version. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Set only by open(), so open() must run before started() or any findViewById on it.
	 */
	private SettingActivity activity;

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	private SettingActivity open() {
		return activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** Clicks the row until it starts something (the QQ rows do nothing before Setup/GetWeiJobInfo answers). */
	private Intent started(int row) {
		// The one-element array lets the lambda hand back the intent it found.
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> {
			activity.findViewById(row).performClick();
			return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	/** Clicks the button with this text under the view (the dialogs' buttons have no id). */
	private static boolean click(View view, String text) {
		// The search is depth-first: the first Button in child order whose text matches is
		// clicked, and the result of performClick is returned.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view.performClick();
		}
		// The instanceof test sits in the loop condition, so a leaf that is not a Button skips the
		// loop and returns false.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void qqRowsAboutAndPasswordOpenWithWhatTheStandInHolds() {
		open();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800054321&version=1", started(R.id.service_setting).getDataString());
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1", started(R.id.shangwu_setting).getDataString());
		assertEquals(AlterUserPassWordActivity.class.getName(), started(R.id.pass_setting).getComponent().getClassName());
		// The about screen is built from the intent the row started, so it gets whatever extras
		// SettingActivity put in.
		WJZActivity about = Robolectric.buildActivity(WJZActivity.class, started(R.id.wjz_setting)).setup().get();
		TextView customer = (TextView) about.findViewById(R.id.wjz_customer_qq);
		// Both text labels are filled only after the answer arrives, so the wait watches the first
		// one before either is compared.
		TestSupport.waitFor(() -> customer.getText().length() > 0);
		assertEquals("800054321", customer.getText().toString());
		assertEquals("800012345", ((TextView) about.findViewById(R.id.wjz_busines_qq)).getText().toString());
		assertEquals("版本号: 3.0.6", ((TextView) about.findViewById(R.id.wjz_version)).getText().toString());
	}

	@Test
	public void clearingTheCacheEmptiesItAndThenNeedsNoClearing() throws Exception {
		// The image loader is set up once per test run, with the first test's cache folder: empty it.
		ImageLoader.getInstance().clearDiskCache();
		// 2048 bytes is 2048 / 1024 = 2.0KB, and the pattern below accepts 2.0KB to 2.9KB so other
		// small files in the cache do not break the check.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		open();
		TextView size = (TextView) activity.findViewById(R.id.clear_text);
		assertTrue(size.getText().toString(), size.getText().toString().matches("2\\.\\dKB"));
		activity.findViewById(R.id.clear_layout).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertFalse(cached.exists());
		// After clearing, the size label reads "0kb" in lower case, unlike the KB format used for
		// the measured size.
		assertEquals("0kb", size.getText().toString());
		assertEquals("缓存已经清除", ShadowToast.getTextOfLatestToast());
		// With nothing left to clear, a second click only shows a toast.
		activity.findViewById(R.id.clear_layout).performClick();
		assertEquals("无需清空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkingTheVersionOffersTheStandInsNewerDownload() {
		open().findViewById(R.id.lin_jiance).performClick();
		// The version answer arrives later, so the wait lasts until the newest dialog is the
		// SweetAlertDialog.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		// Confirming starts an activity whose data is the download URL from the version answer.
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://www.app.example/download/weijianzhi-3.0.7.apk", download.getDataString());
	}
}
