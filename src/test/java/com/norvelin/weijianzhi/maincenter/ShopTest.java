/*
 * Drives the shop screen with Robolectric. Each company field is filled by opening its row's
 * editor, then either typing and saving or backing out, and the editor's result is fed back to the
 * shop, whose labels then show the saved text. The first test submits the company and publishes a
 * job. It then follows the pay-selection intent, looks the job up by the jobId in its "date"
 * extra, and checks the company fields and the amount on the pay screen. The second test checks
 * that a company without a name is refused with a toast.
 */
package com.norvelin.weijianzhi.maincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.maintask.PaySelectActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shop (from the "me" tab, no extras): company name, address and introduction, the company, the job and its bill. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Each test builds this before calling edit, because edit clicks on this activity and feeds
	 * the editor's result back into it.
	 */
	private MyShopActivity shop;

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	/**
	 * The cast fails if the view with this id is not a TextView.
	 */
	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the row's editor, types the text and saves it (null: goes back instead); the shop gets the editor's result. */
	private void edit(int row, String title, String text) {
		shop.findViewById(row).performClick();
		// The click only records the editor intent. The editor is built from that same intent so
		// it gets the row's extras, and the same intent goes back to receiveResult so the shop can
		// match the result to its request.
		Intent intent = shadowOf(shop).getNextStartedActivity();
		EdittextActivity edit = Robolectric.buildActivity(EdittextActivity.class, intent).setup().get();
		assertEquals(title, edit.titleMidtV.getText().toString());
		if (text == null) {
			edit.onBackPressed();
		} else {
			((EditText) edit.findViewById(R.id.edit_id)).setText(text);
			edit.findViewById(R.id.edit_bu).performClick();
		}
		// Saving and going back must both finish the editor, so its result code and result intent
		// are final before they are handed over.
		assertTrue(edit.isFinishing());
		shadowOf(shop).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void shopSubmitsItsCompanyAndPublishesAJobUpToItsBill() throws Exception {
		TestSupport.newUser();
		shop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		edit(R.id.shop_com_name, "公司名字", "阿强小吃店");
		edit(R.id.shop_com_address, "详细地址", "天河区示例路2号");
		edit(R.id.shop_com_intro, "公司简介", "十年老店");
		assertEquals("阿强小吃店", text(shop, R.id.shop_com_name_tv));
		assertEquals("天河区示例路2号", text(shop, R.id.shop_com_address_tv));
		assertEquals("十年老店", text(shop, R.id.shop_com_intro_tv));
		shop.findViewById(R.id.shop_add_company).performClick();
		// Submitting answers later, so the test waits for the success toast instead of checking
		// right after the click.
		TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

		shop.findViewById(R.id.shop_publish).performClick();
		Intent[] bill = new Intent[1];
		// The one-element array lets the lambda keep the started intent. getNextStartedActivity
		// consumes it, so the first non-null intent is the one kept.
		TestSupport.waitFor(() -> (bill[0] = shadowOf(shop).getNextStartedActivity()) != null);
		assertEquals(PaySelectActivity.class.getName(), bill[0].getComponent().getClassName());
		// The bill travels as JSON in the extra named "date". The first entry of its data array
		// carries jobId and totalAmount.
		JSONObject data = new JSONObject(bill[0].getStringExtra("date")).optJSONArray("data").optJSONObject(0);
		// the stand-in holds the job under the shop's company, with the shop's address and introduction
		JSONObject job = TestSupport.api("job/GetJobDetail", "jobId", data.optString("jobId")).optJSONArray("data").optJSONObject(0);
		assertEquals("阿强小吃店", job.optString("company_name"));
		assertEquals("天河区示例路2号", job.optString("full_address"));
		assertEquals("十年老店", job.optString("depict"));
		PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, bill[0]).setup().get();
		// The pay screen appends 元 to the bill's totalAmount, e.g. a totalAmount of 50 shows as
		// 50元.
		assertEquals(data.optString("totalAmount") + "元", text(pay, R.id.money));
	}

	@Test
	public void aCompanyWithoutANameIsNotSubmittedAndGoingBackKeepsTheField() {
		shop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		// Backing out of the editor gives the shop no text, so the name label stays empty.
		edit(R.id.shop_com_name, "公司名字", null);
		assertEquals("", text(shop, R.id.shop_com_name_tv));
		shop.findViewById(R.id.shop_add_company).performClick();
		// The toast is read right after the click with no wait, so the empty name is refused on
		// the spot.
		assertEquals("请填写公司名字", ShadowToast.getTextOfLatestToast());
	}
}
