/*
 * Checks the older task detail and the screens that open it: the app category fragment with its
 * pick, consume and weibi filters, the history of done tasks, and the banner pager. It also covers
 * the older step adapter. Fragments are hosted in a bare FragmentActivity, and settle is called
 * after each action whose answer arrives later. Each detail is built from the intent that the list
 * or banner started, so it gets exactly the extras those screens pass, and the test checks its
 * header, button label and started URLs. The lists put a pull header at position 0 and a footer at
 * the end, so task rows start at position 1.
 */
package com.norvelin.weijianzhi.mainsort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.maincenter.SettingWebViewActivity;
import com.norvelin.weijianzhi.mainhome.MainIndexPager;
import com.norvelin.weijianzhi.maintask.MessageListDoneActivity;
import com.norvelin.weijianzhi.newmy.DetailBean.DataEntity.StepInfoEntity;
import com.norvelin.weijianzhi.newmy.StatusAdapter;
import com.norvelin.weijianzhi.newmy.TaskDetailsActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The older task detail and the screens that open it: the app categories, the history of done tasks, the banner pager. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsActivityTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	private static FragmentActivity host(Fragment fragment) {
		// A bare FragmentActivity gives the fragment a lifecycle without any of the app's screens
		// around it.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit at once so the fragment's view exists before settle and before the
		// caller looks up views.
		host.getSupportFragmentManager().executePendingTransactions();
		TestSupport.settle();
		return host;
	}

	private static ListView rows(FragmentActivity host) {
		return ((PullToRefreshListView) host.findViewById(R.id.prf_lv)).getRefreshableView();
	}

	private static int count(ListView list) {
		// Subtracts the header and footer views so only task rows count, e.g. 4 list items with
		// one header and one footer give 2 tasks.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Title of the n-th task row (1 is the first: the pull header comes before it). */
	private static String title(ListView list, int n) {
		// Builds the view at position n from the wrapped adapter, where position 0 is the header.
		return ((TextView) list.getAdapter().getView(n, null, list).findViewById(R.id.title)).getText().toString();
	}

	private static TaskDetailsActivity detail(Intent intent) {
		TaskDetailsActivity detail = Robolectric.buildActivity(TaskDetailsActivity.class, intent).setup().get();
		// settle lets the detail's answer arrive before the caller reads fields.
		TestSupport.settle();
		return detail;
	}

	private static String button(TaskDetailsActivity detail) {
		return ((Button) detail.findViewById(R.id.button)).getText().toString();
	}

	/** The header's title: its openers pass no header, so it comes from the detail's answer. */
	private static String header(TaskDetailsActivity detail) {
		return ((TextView) detail.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void appCategoriesOpenTheOlderDetailWhoseButtonTakesTheNextStep() throws Exception {
		TestSupport.newUser();
		FragmentActivity host = host(ApplyExperFragment.newInstance("app-das"));
		ListView list = rows(host);
		// Before any filter, the category lists both of its tasks.
		assertEquals(2, count(list));
		host.findViewById(R.id.app_pick).performClick();
		TestSupport.settle();
		// The pick filter leaves a single task.
		assertEquals(1, count(list));
		assertEquals("试玩新游戏《星际矿工》", title(list, 1));
		host.findViewById(R.id.app_consume).performClick();
		TestSupport.settle();
		// The consume filter finds nothing, which gives a toast and an empty list.
		assertEquals("暂无任务", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(list));
		host.findViewById(R.id.weibi).performClick();
		TestSupport.settle();
		assertEquals("注册体验“理财通”", title(list, 1));

		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(host).getNextStartedActivity();
		// The list passes only id and type, so the header is filled from the detail's answer.
		assertEquals("1001", open.getStringExtra("id"));
		assertEquals("app", open.getStringExtra("type"));
		TaskDetailsActivity detail = detail(open);
		assertEquals("注册体验“理财通”", header(detail));
		// The first step offers the download; the tab inside the label matches how the detail
		// writes it.
		assertEquals("下\t载", button(detail));
		detail.findViewById(R.id.button).performClick();
		TestSupport.settle();
		// The download button starts a view intent for the apk's URL.
		assertEquals("http://www.app.example/download/finance.apk", shadowOf(detail).getNextStartedActivity().getDataString());
		// The download is taken: the next step is the registration page.
		detail = detail(open);
		assertEquals("开始注册", button(detail));
		detail.findViewById(R.id.button).performClick();
		TestSupport.settle();
		// Registration opens the registration page, whose URL ends in the task id 1001.
		assertEquals("http://www.app.example/Page/reg/1001", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void aDetailOpenedWithTheListsHeaderStillShowsTheStepPageAndPeriod() {
		TestSupport.login("13800000001", "123456");
		// These are the extras the list header passes: title, money, application count and logo
		// path as well as id and type.
		Intent open = new Intent().putExtra("id", "1001").putExtra("type", "app").putExtra("title", "注册体验“理财通”").putExtra("money", "3.00")
				.putExtra("application_number", "121").putExtra("logo_url", "logo/1001.png");
		TaskDetailsActivity detail = detail(open);
		assertEquals("注册体验“理财通”", header(detail));
		// The review period still comes from the detail's answer even though the header extras are
		// given.
		assertEquals("审核周期3天", ((TextView) detail.findViewById(R.id.period)).getText().toString());
		// The web view loads the step page for the task id.
		assertEquals("https://api.example/Task/Step/id/1001", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aCategoryTappedBeforeTheFirstAnswerListsOnlyItsTasksAndItsFooterOpensNothing() {
		TestSupport.login("13800000001", "123456");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// There is no settle between adding the fragment and tapping, so the filter is applied
		// before the first list answer arrives.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ApplyExperFragment.newInstance("app-das")).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.app_pick).performClick();
		TestSupport.settle();
		ListView list = rows(host);
		// Only the pick category's task is listed; the unfiltered answer that comes later does not
		// replace it.
		assertEquals(1, count(list));
		assertEquals("试玩新游戏《星际矿工》", title(list, 1));
		// Earlier starts are cleared so the next check sees only what the footer click starts.
		shadowOf(host).clearNextStartedActivities();
		// The last position is the footer, and tapping it must start nothing.
		shadowOf(list).performItemClick(list.getCount() - 1);
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void theHistoryListsDoneTasksWhoseDetailIsFinished() {
		TestSupport.login("13800000001", "123456");
		MessageListDoneActivity history = Robolectric.buildActivity(MessageListDoneActivity.class).setup().get();
		TestSupport.settle();
		// The title bar names the screen 历史任务.
		assertEquals("历史任务", ((TextView) history.findViewById(R.id.title_mid_tv)).getText().toString());
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.prf_lv)).getRefreshableView();
		assertEquals("试玩新游戏《星际矿工》", title(list, 1));
		shadowOf(history).clearNextStartedActivities();
		shadowOf(list).performItemClick(list.getCount() - 1);// the footer below the rows
		assertNull(shadowOf(history).getNextStartedActivity());
		shadowOf(list).performItemClick(1);
		TaskDetailsActivity detail = detail(shadowOf(history).getNextStartedActivity());
		assertEquals("试玩新游戏《星际矿工》", header(detail));
		// A finished task shows 完成, and its button is not clickable.
		assertEquals("完\t成", button(detail));
		assertFalse(detail.findViewById(R.id.button).isClickable());
		// The download step has passed: the title bar offers the download again.
		detail.findViewById(R.id.title_rightimage).performClick();
		assertEquals("http://www.app.example/download/miner.apk", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void theBannerPagerRollsAndItsBannersNeedLogin() {
		FragmentActivity host = host(new MainIndexPager());
		ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
		RadioGroup dots = (RadioGroup) host.findViewById(R.id.bg_page_number);
		// Two banners give two page dots.
		assertEquals(2, dots.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// After four seconds the pager has rolled on to the second banner.
		assertEquals(1, pager.getCurrentItem());
		// The checked dot's id is 1, the same as the page index.
		assertEquals(1, dots.getCheckedRadioButtonId());

		// instantiateItem returns the banner view for page 0, which is clicked directly.
		View task = (View) pager.getAdapter().instantiateItem(pager, 0);
		task.performClick();
		// While logged out, the banner opens login instead of the task.
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		TestSupport.login("13800000001", "123456");
		task.performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(TaskDetailsActivity.class.getName(), open.getComponent().getClassName());
		TaskDetailsActivity detail = detail(open);
		assertEquals("试玩新游戏《星际矿工》", header(detail));
		assertEquals("完\t成", button(detail));
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(SettingWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The second banner opens a web page whose address is passed in the "Url" extra.
		assertEquals("http://www.app.example/Page/activity/1", page.getStringExtra("Url"));
	}

	@Test
	public void theBannerPagerStopsWithItsViewAndFillsTheNextOne() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The user leaves before the banners come: their answer is dropped.
		MainIndexPager left = new MainIndexPager();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().beginTransaction().remove(left).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Settling after the removal lets the first fragment's answer come back with no view left
		// to fill.
		TestSupport.settle();

		MainIndexPager banner = new MainIndexPager();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, banner).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		TestSupport.settle();
		// The pager is kept so it can still be checked after its view is torn down.
		ViewPager old = (ViewPager) banner.getView().findViewById(R.id.pager);
		host.getSupportFragmentManager().beginTransaction().detach(banner).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Four seconds after the detach, the old pager has not rolled, unlike an attached one,
		// which moves to page 1.
		assertEquals(0, old.getCurrentItem());
		host.getSupportFragmentManager().beginTransaction().attach(banner).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		TestSupport.settle();
		// Attaching again creates a new view, which gets both dots and an adapter again.
		assertEquals(2, ((RadioGroup) banner.getView().findViewById(R.id.bg_page_number)).getChildCount());
		assertNotNull(((ViewPager) banner.getView().findViewById(R.id.pager)).getAdapter());
	}

	@Test
	public void aLoggedOutUserIsSentToLoginFromTheCategories() {
		FragmentActivity host = host(ApplyExperFragment.newInstance("app-dow"));
		// Tapping the first row while logged out opens login.
		shadowOf(rows(host)).performItemClick(1);
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	private static StepInfoEntity step(String id, String action, String desc, String data, String status) {
		StepInfoEntity step = new StepInfoEntity();
		step.stepId = id;
		step.action = action;
		step.action_desc = desc;
		step.step_data = data;
		step.user_step_status = status;
		// Each step built here has empty user_data.
		step.user_data = "";
		return step;
	}

	@Test
	public void theOlderStepAdapterShowsEachStatusAndTakesTheStepTapped() throws Exception {
		TestSupport.newUser();
		Intent open = new Intent().putExtra("id", "1002").putExtra("type", "question").putExtra("stepUrl", "https://api.example/Task/Step/id/1002");
		TaskDetailsActivity1 detail = Robolectric.buildActivity(TaskDetailsActivity1.class, open).setup().get();
		TestSupport.settle();
		// The button opens the step menu window.
		detail.findViewById(R.id.button).performClick();
		assertTrue(detail.menuWindow.isShowing());
		List<StepInfoEntity> steps = new ArrayList<>();
		steps.add(step("10021", "open_url_question", "填写问卷", "http://www.app.example/Page/question/1002", ""));
		steps.add(step("1", "upload_image", "上传截图", "{}", "wait"));
		steps.add(step("2", "upload_image", "上传截图", "{}", "pass"));
		steps.add(step("3", "upload_image", "上传截图", "{}", "reject"));
		ListView parent = new ListView(detail);
		// Each unstarted step after the current one waits, not only the row laid out last.
		List<StepInfoEntity> fresh = new ArrayList<>();
		// Three rows of unstarted steps are laid out, and the middle one is tapped.
		View[] rows = new View[3];
		for (int i = 0; i < rows.length; i++) {
			fresh.add(step("1002" + i, "open_url_question", "填写问卷", "http://www.app.example/Page/question/1002", ""));
		}
		StatusAdapter later = new StatusAdapter(detail, fresh, false);
		for (int i = 0; i < rows.length; i++) {
			rows[i] = later.getView(i, null, parent);
		}
		// The tapped row is neither the first nor the last laid out, and the menu must still be
		// showing afterwards.
		rows[1].findViewById(R.id.item_Rlayout).performClick();
		assertTrue(detail.menuWindow.isShowing());
		StatusAdapter adapter = new StatusAdapter(detail, steps, false);
		// Labels per user_step_status: empty shows the step's action_desc, wait shows 等待审核, pass
		// shows 通过, and reject shows 驳回,请重做.
		String[] shown = { "填写问卷", "等待审核", "通过", "驳回,请重做" };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], ((Button) adapter.getView(i, null, parent).findViewById(R.id.mid_btn)).getText().toString());
		}
		// The first step is open_url_question, so tapping it dismisses the menu and opens its
		// step_data URL.
		adapter.getView(0, null, parent).findViewById(R.id.item_Rlayout).performClick();
		TestSupport.settle();
		assertFalse(detail.menuWindow.isShowing());
		assertEquals("http://www.app.example/Page/question/1002", shadowOf(detail).getNextStartedActivity().getDataString());
	}
}
