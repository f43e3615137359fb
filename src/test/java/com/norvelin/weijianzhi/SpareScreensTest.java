/*
 * Starts screens and adapters directly with Robolectric and checks what they show and open: titles
 * and menu targets of the password screens, the sign, preview and popup content, and the rows of
 * several adapters. text() and opened() read a TextView by id and the next activity an activity
 * started. Each test starts from TestSupport.setUp().
 */
package com.norvelin.weijianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvelin.weijianzhi.activity.AlterPassWordActivity;
import com.norvelin.weijianzhi.activity.AlterUserPassWordActivity;
import com.norvelin.weijianzhi.activity.ForgetPasswordActivity;
import com.norvelin.weijianzhi.activity.RegisterUserActivity;
import com.norvelin.weijianzhi.adapter.MainBannerPagerAdapter;
import com.norvelin.weijianzhi.adapter.MainHotAdapter;
import com.norvelin.weijianzhi.adapter.MyAddressadapterOne;
import com.norvelin.weijianzhi.adapter.MyAddressadapterTwo;
import com.norvelin.weijianzhi.adapter.MyIndustryadapterTwo;
import com.norvelin.weijianzhi.circle.CircleSignActivity;
import com.norvelin.weijianzhi.entity.BeansCity;
import com.norvelin.weijianzhi.entity.BeansProvince;
import com.norvelin.weijianzhi.entity.MainHotTextEntity;
import com.norvelin.weijianzhi.entity.MianIndexImageEntity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.maincenter.MyLoginForGetActivity;
import com.norvelin.weijianzhi.mainhome.PreviewActivity;
import com.norvelin.weijianzhi.newmy.NewuserPopWindow;
import com.norvelin.weijianzhi.view.IndustryData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Screens and adapters that nothing in the app opens, started directly. */
@RunWith(RobolectricTestRunner.class)
public class SpareScreensTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	/**
	 * Assumes the id belongs to a TextView in the activity's content.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so consecutive calls see consecutive
	 * starts.
	 */
	private static String opened(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void passwordMenusOpenTheirScreens() {
		Activity alter = Robolectric.buildActivity(AlterPassWordActivity.class).setup().get();
		assertEquals("密码修改", text(alter, R.id.title_mid_tv));
		// Each menu entry must open its own screen: pay_alter opens ForgetPasswordActivity and
		// user_alter opens AlterUserPassWordActivity.
		alter.findViewById(R.id.pay_alter).performClick();
		assertEquals(ForgetPasswordActivity.class.getName(), opened(alter));
		alter.findViewById(R.id.user_alter).performClick();
		assertEquals(AlterUserPassWordActivity.class.getName(), opened(alter));

		// With type "pay", the title and the remember entry refer to the payment password, and
		// that entry opens RegisterUserActivity.
		Activity pay = Robolectric.buildActivity(MyLoginForGetActivity.class, new Intent().putExtra("type", "pay")).setup().get();
		assertEquals("支付密码管理", text(pay, R.id.title_mid_tv));
		// The expected text begins with two tab characters.
		assertEquals("\t\t我记得原支付密码", text(pay, R.id.my_remember));
		pay.findViewById(R.id.my_remember).performClick();
		assertEquals(RegisterUserActivity.class.getName(), opened(pay));
		// Without the extra, the forget entry reads as the login-password variant.
		Activity login = Robolectric.buildActivity(MyLoginForGetActivity.class).setup().get();
		assertEquals("\t\t我忘记原登录密码", text(login, R.id.my_forget));
	}

	@Test
	public void signPreviewAndPopupShowTheirContent() {
		Activity sign = Robolectric.buildActivity(CircleSignActivity.class).setup().get();
		// CircleSignActivity only has to get as far as setting a content view.
		assertNotNull(shadowOf(sign).getContentView());

		// A 40x30 bitmap is sent as PNG bytes under "bitmap"; the preview's content view must be
		// an ImageView showing it at width 40.
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		ActivityController<PreviewActivity> previewing = Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtra("bitmap", png.toByteArray())).setup();
		ImageView image = (ImageView) shadowOf(previewing.get()).getContentView();
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The user leaves and comes back: the picture shown is not the one recycled at stop.
		previewing.pause().stop().restart().start().resume();
		// The drawable shown after resume must hold a bitmap that has not been recycled.
		assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());

		NewuserPopWindow popup = new NewuserPopWindow(RuntimeEnvironment.getApplication());
		// Built from the application context, the popup's content must contain pop_lv.
		assertNotNull(popup.getContentView().findViewById(R.id.pop_lv));
	}

	@Test
	public void spareAdaptersShowTheirRows() throws Exception {
		// TestSupport.call returns the response string of doHttpHotText called with "" and 1; its
		// data array is parsed with Gson and bound to the adapter.
		String jobs = TestSupport.call(h -> HttpRequestUtils.doHttpHotText("", 1, h));
		MainHotAdapter hot = new MainHotAdapter(RuntimeEnvironment.getApplication());
		hot.onBoundData(Arrays.asList(new Gson().fromJson(new JSONObject(jobs).getJSONArray("data").toString(), MainHotTextEntity[].class)));
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		// The first row shows the job title and the sign-up count from the response.
		assertEquals("周末门店服务员", ((TextView) hot.getView(0, null, parent).findViewById(R.id.main_title)).getText().toString());
		assertEquals("1人已报名", ((TextView) hot.getView(0, null, parent).findViewById(R.id.main_applynum)).getText().toString());
		// Requests with 2, or with "北京市", must return an empty data array.
		assertEquals(0, new JSONObject(TestSupport.call(h -> HttpRequestUtils.doHttpHotText("", 2, h))).getJSONArray("data").length());
		assertEquals(0, new JSONObject(TestSupport.call(h -> HttpRequestUtils.doHttpHotText("北京市", 1, h))).getJSONArray("data").length());
		// Rebinds two entries that carry only sort_mark values 2 and 3.
		hot.onBoundData(Arrays.asList(new Gson().fromJson("[{\"sort_mark\":\"2\"},{\"sort_mark\":\"3\"}]", MainHotTextEntity[].class)));
		android.view.View badged = hot.getView(0, null, parent);
		// Row 1 is built on the view made for row 0, and its select_service image must end with no
		// drawable, so a reused row does not keep row 0's image.
		assertNull(((ImageView) hot.getView(1, badged, parent).findViewById(R.id.select_service)).getDrawable());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		android.support.v4.view.ViewPager banner = new android.support.v4.view.ViewPager(host);
		banner.setAdapter(new MainBannerPagerAdapter(new ArrayList<MianIndexImageEntity>(), host));
		host.setContentView(banner);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With an empty image list, the banner must have no child pages after layout.
		assertEquals(0, banner.getChildCount());

		Gson gson = new Gson();
		// The TypeToken keeps the generic list type so Gson builds BeansProvince items.
		ArrayList<BeansProvince> provinces = gson.fromJson("[{\"name\":\"北京市\"},{\"name\":\"广东省\"}]", new TypeToken<ArrayList<BeansProvince>>() {}.getType());
		MyAddressadapterOne one = new MyAddressadapterOne(provinces, RuntimeEnvironment.getApplication());
		one.isSelect(1);
		TextView selected = (TextView) one.getView(1, null, parent);
		assertEquals("广东省", selected.getText().toString());
		int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red);
		// After isSelect(1), row 1 must use the red colour resource.
		assertEquals(red, selected.getCurrentTextColor());
		// A city with an empty districts list must still show its name.
		ArrayList<BeansCity> citys = gson.fromJson("[{\"name\":\"广州\",\"districts\":[]}]", new TypeToken<ArrayList<BeansCity>>() {}.getType());
		MyAddressadapterTwo two = new MyAddressadapterTwo(citys, RuntimeEnvironment.getApplication());
		assertEquals("广州", ((TextView) two.getView(0, null, parent)).getText().toString());
		IndustryData.ProvinceAndCity industry = new IndustryData.ProvinceAndCity();
		industry.name = "餐饮";
		MyIndustryadapterTwo industries = new MyIndustryadapterTwo(Arrays.asList(industry), RuntimeEnvironment.getApplication());
		// The industry adapter shows the name of each IndustryData.ProvinceAndCity item.
		assertEquals("餐饮", ((TextView) industries.getView(0, null, parent)).getText().toString());
	}
}
