/*
 * Drives PaySelectActivity, the screen that confirms a published job's bill, under Robolectric.
 * Every test logs in as one account and publishes a job through HttpRequestUtils via
 * TestSupport.call. The raw answer to that call is handed to the screen as its "date" extra.
 * balance() reads the account's bonus before and after each test, so a charge or its absence shows
 * up as a difference between BigDecimal values. Pay-way choice, the pay-password screen and the
 * password dialog are all driven through clicks on real views, and TestSupport.settle or waitFor
 * lets the asynchronous requests land before anything is checked.
 */
package com.norvelin.weijianzhi.maintask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.entity.PublishPositionEntity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Confirming a published job's bill: Alipay (left unpaid) or the balance with the pay password, set on the way. */
@RunWith(RobolectricTestRunner.class)
public class PaySelectActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// Every test in this class runs as this account, so balance() always reads the same
		// account's bonus.
		TestSupport.login("13800000004", "pay12345");
	}

	/** The bill answered for a new job of one place at the given wage, as the publishing screen would pass it on. */
	private static Intent bill(String pay) {
		// These static fields describe the job to publish and are set before the publish call
		// below; being static, they keep their values into later tests until overwritten.
		PublishPositionEntity.posiName = "周末发传单";
		PublishPositionEntity.posiType = "派发";
		PublishPositionEntity.posiNumber = "1";
		PublishPositionEntity.posiPay = pay;
		PublishPositionEntity.bouns_type = "天";
		PublishPositionEntity.posiData = "2015-08-01";
		PublishPositionEntity.positime = "9:00-12:00";
		// The response body is passed on unparsed; alipayLeavesTheJobUnpaid later reads
		// data[0].jobId back out of the same string.
		String body = TestSupport.call(h -> HttpRequestUtils.doHttpPublishPosition("发传单", "李先生", "13800000004", "", "0", h));
		return new Intent().putExtra("date", body);
	}

	private static BigDecimal balance() throws Exception {
		String body = TestSupport.call(HttpRequestUtils::doHttpGetUsetMoney);
		// Takes bonus from the first entry of the data array. assertEquals on BigDecimal uses
		// equals, which also compares scale, so the server must report the bonus with the same
		// number of decimals each time: 10.00 minus 1.50 gives 8.50, which does not equal 8.5.
		return new BigDecimal(new JSONObject(body).getJSONArray("data").getJSONObject(0).getString("bonus"));
	}

	private static String text(android.app.Activity a, int id) {
		// Only valid for ids whose view is a TextView or a subclass of it; any other view fails
		// the cast.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types into the pay password dialog and presses 确定. */
	private static void enterPayPassword(PaySelectActivity pay, String password) {
		// With the balance chosen and a pay password already set, pressing pay brings up an
		// AlertDialog; the latest one the shadow saw is taken. Its password EditText is the first
		// child of pswView.
		pay.findViewById(R.id.pay).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) dialog.findViewById(R.id.pswView)).getChildAt(0)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the request started by the dialog's positive button finish, so the caller's toast
		// and balance checks see its outcome.
		TestSupport.settle();
	}

	@Test
	public void paysFromTheBalanceAfterSettingThePayPassword() throws Exception {
		// Read before the screen opens, so that any charge the screen makes shows as a difference
		// from this value.
		BigDecimal before = balance();
		PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, bill("1.5")).setup().get();
		// The wage 1.5 is shown with two decimals and the 元 suffix.
		assertEquals("1.50元", text(pay, R.id.money));
		// lin_pop opens a popup listing the pay ways. Item 1 is the balance; Alipay is what the
		// screen shows with no pick, as the other test checks.
		pay.findViewById(R.id.lin_pop).performClick();
		ListView ways = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jzpsn_list_find__order);
		shadowOf(ways).performItemClick(1);
		assertEquals("账户余额支付", text(pay, R.id.pay_type));

		// No pay password yet: the screen that sets one opens; it refuses two different entries.
		pay.findViewById(R.id.pay).performClick();
		// getNextStartedActivity removes the intent it returns, so a later call in the same test
		// sees the next one.
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(PayPassWrodActivity.class.getName(), next.getComponent().getClassName());
		PayPassWrodActivity set = Robolectric.buildActivity(PayPassWrodActivity.class, next).setup().get();
		((EditText) set.findViewById(R.id.pay_paw)).setText("12345");
		set.findViewById(R.id.next).performClick();
		// Five digits are refused on length alone, before the second field is compared.
		assertEquals("支付密码只能为六位", ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.pay_paw)).setText("246810");
		((EditText) set.findViewById(R.id.pay_paw_two)).setText("246811");
		set.findViewById(R.id.next).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.pay_paw_two)).setText("246810");
		set.findViewById(R.id.next).performClick();
		// The set screen finishes only once the password is accepted; waitFor polls until it does.
		TestSupport.waitFor(set::isFinishing);

		// A short entry is refused by the dialog, a wrong one by the backend: nothing is paid.
		enterPayPassword(pay, "2468");
		assertEquals("支付密码只能为六位", ShadowToast.getTextOfLatestToast());
		// Six digits pass the dialog's length check, so this wrong password reaches the server,
		// which refuses it.
		enterPayPassword(pay, "135790");
		// The screen stays open and the balance is unchanged after the refused payment.
		assertFalse(pay.isFinishing());
		assertEquals(before, balance());

		enterPayPassword(pay, "246810");
		// Paying is asynchronous; the success toast marks the point where the balance can be read
		// again.
		TestSupport.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pay.isFinishing());
		// Exactly the bill is taken: for example 20.00 before becomes 18.50 after.
		assertEquals(before.subtract(new BigDecimal("1.50")), balance());
	}

	@Test
	public void alipayLeavesTheJobUnpaid() throws Exception {
		// The job is published before the balance is read, so the comparison below covers only
		// what the pay screen does.
		Intent bill = bill("0.8");
		BigDecimal before = balance();
		PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, bill).setup().get();
		// No way is picked from the popup, so the default Alipay way is used.
		assertEquals("支付宝支付", text(pay, R.id.pay_type));
		pay.findViewById(R.id.pay).performClick();
		TestSupport.settle();
		// Pressing pay with Alipay neither closes the screen nor moves money.
		assertFalse(pay.isFinishing());
		assertEquals(before, balance());
		String jobId = new JSONObject(bill.getStringExtra("date")).getJSONArray("data").getJSONObject(0).getString("jobId");
		// Paying the same job now through the alipay way still succeeds. The test takes this as
		// showing that the earlier press left the job unpaid.
		String unpaid = TestSupport.call(h -> HttpRequestUtils.doHttpPayJob(jobId, "alipay", "", "0.80", h));
		assertTrue(new JSONObject(unpaid).getBoolean("status"));
	}
}
