/*
 * Tests for the "me" tab, run under Robolectric, each starting from TestSupport.setUp. The tab is
 * shown either inside MainPageActivity after a login, or alone in a bare FragmentActivity. Its
 * labels load asynchronously, so each check first polls with TestSupport.waitFor. The expected
 * values come from calling the same API the tab uses. Row clicks are checked through the intent
 * each click starts, and the help page is checked both by the URL its WebView loads and by the
 * content fetched from that URL.
 */
package com.norvelin.weijianzhi.maincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.MainPageActivity;
import com.norvelin.weijianzhi.activity.PerfectInfoActivity;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "me" tab: the user's name, avatar, points and balance, the rows it opens, and the help page. */
@RunWith(RobolectricTestRunner.class)
public class MainCenterTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void meTabShowsTheUserFromTheStandInAndEachRowOpensItsScreen() {
		TestSupport.login("13800000001", "123456");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// Selecting the fourth tab and idling the main looper lets the pager build that page's
		// view before it is read below.
		main.findViewById(R.id.radio_four).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vPager)).getAdapter()).getItem(3).getView();
		TextView points = (TextView) tab.findViewById(R.id.jifen), balance = (TextView) tab.findViewById(R.id.money);
		// The comparisons below run only once the points label carries its "微币" suffix, that is,
		// after the answer has been written.
		TestSupport.waitFor(() -> points.getText().toString().endsWith("微币"));
		// The expected figures are the first element of the API's data array, fetched with the
		// access token saved by the login.
		JSONObject bonus = TestSupport.api("User/GetUserBonus", "access_token", sharedUtils.getAccess_token()).optJSONArray("data").optJSONObject(0);
		assertEquals(bonus.optString("point") + "微币", points.getText().toString());
		assertEquals(bonus.optString("bonus") + "元", balance.getText().toString());
		JSONObject user = TestSupport.api("User/GetUserInfo", "access_token", sharedUtils.getAccess_token()).optJSONArray("data").optJSONObject(0);
		// The username label shows the phone number used to log in, not a field of the user-info
		// answer.
		assertEquals("13800000001", ((TextView) tab.findViewById(R.id.username)).getText().toString());
		assertEquals(user.optString("nick_name"), ((TextView) tab.findViewById(R.id.nicheng)).getText().toString());
		// The avatar counts as loaded once the image loader's memory cache holds a bitmap for the
		// host plus the saved picture path.
		String avatar = "http://images.example/" + sharedUtils.getUserPic();
		TestSupport.waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty());

		// rows and screens are parallel arrays, so rows[i] must open screens[i]; extend both
		// together.
		int[] rows = { R.id.setting, R.id.mywallet, R.id.shop, R.id.suggest, R.id.newbie, R.id.jiantou };
		Class<?>[] screens = { SettingActivity.class, MyWalletActivity.class, MyShopActivity.class, EdittextActivity.class,
				SettingWebViewActivity.class, PerfectInfoActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each check sees only the
			// intent its own click started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// 联系客服 does nothing until Setup/GetWeiJobInfo has answered, then opens a QQ chat with the customer QQ
		Intent[] qq = new Intent[1];
		// The click repeats inside the wait because clicks before the answer start nothing; the
		// one-element array carries the intent out of the lambda.
		TestSupport.waitFor(() -> {
			tab.findViewById(R.id.service_setting).performClick();
			return (qq[0] = shadowOf(main).getNextStartedActivity()) != null;
		});
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800054321&version=1", qq[0].getDataString());
	}

	@Test
	public void aCameraAnswerWithoutAPictureLeavesTheAvatarAlone() {
		// A bare FragmentActivity hosts the fragment on its own, and executePendingTransactions
		// applies the commit now so the icon view exists for the click.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainCenterFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(host).getNextStartedActivity();
		// The camera's answer carries only the output path extra, with no picture data behind it,
		// and no service may start as a result.
		shadowOf(host).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, camera.getStringExtra(MediaStore.EXTRA_OUTPUT)));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		TestSupport.settle();
	}

	@Test
	public void helpShowsTheNovicePageTheStandInServes() {
		// The "type" extra picks the page; "新手帮助" should load the novice-task URL checked below.
		Intent help = new Intent().putExtra("type", "新手帮助");
		SettingWebViewActivity activity = Robolectric.buildActivity(SettingWebViewActivity.class, help).setup().get();
		String url = shadowOf((WebView) activity.findViewById(R.id.setting_webview)).getLastLoadedUrl();
		assertEquals("http://www.app.example/Setup/NoviceTask", url);
		String page = TestSupport.fetch(url);
		// The fetched page is the failure message, so a mismatch shows what was served.
		assertTrue(page, page.contains("<title>新手帮助</title>"));
	}
}
