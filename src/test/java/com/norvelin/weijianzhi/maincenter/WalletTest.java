/*
 * Exercises the wallet's balance, Alipay binding, withdrawal and record screens with Robolectric.
 * The withdraw helper keeps clicking the withdraw button until the started screen is the expected
 * one, because where the button leads depends on the wallet's balance answer, which arrives later.
 * The main test logs in a seeded user and binds an account. It then withdraws the whole balance,
 * sees the balance drop to zero after the wallet resumes, and finds the newest record showing that
 * amount as pending before pulling for an empty second page. The other test covers the binding
 * form's required fields and the refusal of a zero balance.
 */
package com.norvelin.weijianzhi.maincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The wallet (from the "me" tab): balance, binding Alipay, withdrawing, the records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	/**
	 * Works on any view tree, so it serves both activities and list rows built by an adapter.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searches from the decor view, which holds the activity's whole window content.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Clicks 提现 until the wallet's balance answer decides where it leads. */
	private static Intent withdraw(MyWalletActivity wallet, Class<?> expected) {
		Intent[] next = new Intent[1];
		// Each pass clicks again. Until the balance answer arrives, the click may start a
		// different screen, so only an intent for the expected class ends the wait.
		TestSupport.waitFor(() -> {
			wallet.findViewById(R.id.tixian).performClick();
			next[0] = shadowOf(wallet).getNextStartedActivity();
			return next[0].getComponent().getClassName().equals(expected.getName());
		});
		return next[0];
	}

	@Test
	public void withdrawingBindsAlipayFirstThenMovesTheBalanceIntoARecord() {
		// seed user 3 has a balance and no Alipay account
		TestSupport.login("13800000003", "abc12345");
		ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
		MyWalletActivity wallet = controller.get();
		TestSupport.waitFor(() -> text(wallet, R.id.money).startsWith("￥"));
		// The label reads like ￥12.34. Dropping the first character leaves the bare amount, 12.34,
		// which the later messages embed.
		String balance = text(wallet, R.id.money).substring(1);

		// With no account bound, the withdraw click leads to the binding screen, which is built
		// here from the intent the wallet started.
		BoundAliPayActivity bind = Robolectric.buildActivity(BoundAliPayActivity.class, withdraw(wallet, BoundAliPayActivity.class)).setup().get();
		((EditText) bind.findViewById(R.id.account)).setText("aqiang@example.com");
		((EditText) bind.findViewById(R.id.name)).setText("张强");
		bind.findViewById(R.id.login_btnnew).performClick();
		TestSupport.waitFor(bind::isFinishing);
		assertEquals("支付宝绑定成功", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming the wallet lets it pick up the new binding, so the next withdraw
		// click leads to MyTiXianActivity.
		controller.pause().resume();
		MyTiXianActivity tixian = Robolectric.buildActivity(MyTiXianActivity.class, withdraw(wallet, MyTiXianActivity.class)).setup().get();
		assertEquals("aqiang@example.com", text(tixian, R.id.pay_num));
		// The whole balance is offered: with a balance of 12.34 the label reads 提现金额 :12.34元.
		assertEquals("提现金额 :" + balance + "元", text(tixian, R.id.money));
		tixian.findViewById(R.id.affirm).performClick();
		TestSupport.waitFor(tixian::isFinishing);
		assertEquals("提现申请已提交，" + balance + "元将在1-3个工作日内到账", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		// After the withdrawal the wallet is resumed again and must show a zero balance.
		TestSupport.waitFor(() -> text(wallet, R.id.money).equals("￥0.00"));

		wallet.findViewById(R.id.tixian_record).performClick();
		TiXianRecordActivity records = Robolectric.buildActivity(TiXianRecordActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.prf_lv);
		ListView list = pull.getRefreshableView();
		// the records lie between one header (position 0) and one footer (the last position)
		ListAdapter rows = list.getAdapter();
		// A count above two means at least one record sits between the header and the footer.
		TestSupport.waitFor(() -> rows.getCount() > 2);
		// Position 1 is the first record after the header, which is the newest one.
		View newest = rows.getView(1, null, list);
		assertEquals(balance, text(newest, R.id.money));
		assertEquals("待审核", text(newest, R.id.status));
		// page 2 is empty: the list stays as it is
		int count = rows.getCount();
		pull.pullUpToRefresh();
		// The test watches the footer's first child; when it is GONE, the load of page 2 has
		// ended.
		View footer = ((ViewGroup) rows.getView(count - 1, null, list)).getChildAt(0);
		TestSupport.waitFor(() -> footer.getVisibility() == View.GONE);
		// The empty page adds no rows, so the count is unchanged.
		assertEquals(count, rows.getCount());
	}

	@Test
	public void bindingNeedsAccountAndNameAndAnEmptyBalanceIsNotWithdrawn() {
		TestSupport.newUser();
		// Built with no extras, the binding screen checks its fields in order: the account first,
		// then the name.
		BoundAliPayActivity bind = Robolectric.buildActivity(BoundAliPayActivity.class).setup().get();
		bind.findViewById(R.id.login_btnnew).performClick();
		assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.account)).setText("new@example.com");
		bind.findViewById(R.id.login_btnnew).performClick();
		assertEquals("请输姓名", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.name)).setText("新用户");
		bind.findViewById(R.id.login_btnnew).performClick();
		TestSupport.waitFor(bind::isFinishing);

		// The withdraw screen takes its amount from the "money" extra. An amount of 0.00 brings
		// the insufficient-balance toast and leaves the screen open.
		MyTiXianActivity tixian = Robolectric.buildActivity(MyTiXianActivity.class, new Intent().putExtra("money", "0.00")).setup().get();
		tixian.findViewById(R.id.affirm).performClick();
		TestSupport.waitFor(() -> "余额不足，暂时不能提现".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tixian.isFinishing());
	}
}
