/*
 * Drives MainPageActivity and the screens its lists open, under Robolectric. The helpers walk the
 * view tree: main() builds and idles the home screen; tab and page reach fragments through nested
 * FragmentPagerAdapters, with pager finding a tab's inner ViewPager. list, rows and done read a
 * PullToRefreshListView's rows and load indicators, and started asserts which screen a click
 * opened. Data loads asynchronously, so tests poll with waitFor until rows or flags appear before
 * asserting. Several tests prepare server-side task states through TestSupport.api or the
 * shared-preferences cache first.
 */
package com.norvelin.weijianzhi.task;

import static com.norvelin.weijianzhi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.activity.MainPageActivity;
import com.norvelin.weijianzhi.activity.MuchOrFastActivity;
import com.norvelin.weijianzhi.maincenter.SettingWebViewActivity;
import com.norvelin.weijianzhi.mainsort.MessageListActivity;
import com.norvelin.weijianzhi.newmy.TaskDetailsActivity1;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The task lists: home category pages with the banner, the discover lists, my tasks and the task messages. */
@RunWith(RobolectricTestRunner.class)
public class TaskListsTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	static void idle() {
		// Runs the tasks posted to the main looper, so fragment transactions and handler posts
		// queued by setup or a click have run before views are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainPageActivity main() {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// Without this idle the tab fragments may not have views yet, and tab(...).getView() would
		// return null.
		idle();
		return main;
	}

	static Fragment tab(MainPageActivity main, int i) {
		// Callers use the returned fragment's getView(), so this works only while the app's
		// adapter hands back the fragment already attached, not a fresh one.
		return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vPager)).getAdapter()).getItem(i);
	}

	/** Page i of the pager inside a tab. */
	static Fragment page(MainPageActivity main, int tab, int i) {
		// The inner pager is reached by searching the tab's view tree rather than by id.
		return ((FragmentPagerAdapter) pager(tab(main, tab).getView()).getAdapter()).getItem(i);
	}

	static ViewPager pager(View view) {
		// Depth-first search in child order: the first ViewPager met wins.
		if (view instanceof ViewPager) {
			return (ViewPager) view;
		}
		// The instanceof check sits in the loop condition, so a leaf view skips the loop and
		// yields null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ViewPager found = pager(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static PullToRefreshListView list(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.prf_lv);
	}

	/** The titles shown by the list's rows (headers and footers left out). */
	static List<String> rows(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		List<String> titles = new ArrayList<String>();
		// The adapter counts headers and footers too. With 2 headers, 10 tasks and 1 footer, the
		// count is 13 and i runs from 2 to 11, giving 10 titles.
		for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so earlier
			// rows are never reused here.
			titles.add(((TextView) adapter.getView(i, null, lv).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	/** No refresh or load indicator shows (the list's first header and footer hold them). */
	static boolean done(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		// Position 0 is the first header and position count minus footers is the first footer.
		// With a count of 13 and 1 footer, that footer is position 12. Both hold their indicator
		// as child 0, and it must be GONE for the list to count as done.
		return ((ViewGroup) adapter.getView(0, null, lv)).getChildAt(0).getVisibility() == View.GONE
				&& ((ViewGroup) adapter.getView(adapter.getCount() - lv.getFooterViewsCount(), null, lv)).getChildAt(0).getVisibility() == View.GONE;
	}

	static Intent started(Activity activity, Class<?> screen) {
		// Fails with a NullPointerException if nothing was started, and consumes the intent it
		// checks.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void homePagesListTheTasksPageAndOpenTheDetail() {
		MainPageActivity main = main();
		// Page 0 of tab 0 is the all-tasks list.
		PullToRefreshListView all = list(page(main, 0, 0).getView());
		// The first page holds 10 tasks. A pull-up adds an eleventh, and a second pull-up adds
		// nothing, so the test waits on the indicators and not on a count. A pull-down reloads
		// only the first page.
		waitFor(() -> rows(all).size() == 10);
		assertEquals("注册体验“理财通”", rows(all).get(0));
		all.pullUpToRefresh();
		waitFor(() -> rows(all).size() == 11);
		all.pullUpToRefresh();
		waitFor(() -> done(all));
		assertEquals(11, rows(all).size());
		all.pullDownToRefresh();
		waitFor(() -> rows(all).size() == 10);

		// The category tabs: the question page lists only questionnaires.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) tab(main, 0).getView().findViewById(R.id.indicator)).getChildAt(0);
		// The strip's child 2 selects the third page, the questionnaire page.
		tabs.getChildAt(2).performClick();
		idle();
		PullToRefreshListView questions = list(page(main, 0, 2).getView());
		waitFor(() -> rows(questions).size() == 4);
		assertEquals(Arrays.asList("大学生消费习惯问卷", "手机使用习惯调查", "外卖平台满意度问卷", "旅行偏好调查"), rows(questions));
		// A recycled row shows only its own task's tags.
		com.norvelin.weijianzhi.adapter.SortTaskBaseAdapter tagged = new com.norvelin.weijianzhi.adapter.SortTaskBaseAdapter(main);
		// Two tasks: the first tagged 1|2, the second with an empty tag.
		tagged.onBoundData(Arrays.asList(new com.google.gson.Gson().fromJson("[{\"taskTag\":\"1|2\"},{\"taskTag\":\"\"}]",
				com.norvelin.weijianzhi.entity.TaskListEntity[].class)));
		// Row 1 is bound into the view made for row 0 as convertView, so tags left over from row 0
		// would still show if the adapter did not hide them.
		View row = tagged.getView(1, tagged.getView(0, null, questions), questions);
		assertEquals(View.GONE, row.findViewById(R.id.tag_one).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tag_two).getVisibility());

		// A row opens the detail with what the row shows (the first row sits under two headers on "all").
		waitFor(() -> banner(page(main, 0, 0).getView()) != null);
		shadowOf(all.getRefreshableView()).performItemClick(2);
		Intent detail = started(main, TaskDetailsActivity1.class);
		// The extras carry the row's own values; money is shown with two decimals.
		assertEquals("1001", detail.getStringExtra("id"));
		assertEquals("3.00", detail.getStringExtra("money"));
		assertTrue(detail.getBooleanExtra("isFromList", false));
		assertEquals("https://api.example/Task/Step/id/1001", detail.getStringExtra("stepUrl"));
		TaskDetailsActivity1 screen = Robolectric.buildActivity(TaskDetailsActivity1.class, detail).setup().get();
		TextView button = (TextView) screen.findViewById(R.id.button);
		waitFor(() -> button.getText().length() > 0);
		assertEquals("注册体验“理财通”", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// The detail loads the stepUrl extra into its WebView.
		assertEquals(detail.getStringExtra("stepUrl"), shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
		// Logged out, the task cannot start: the button leads to login.
		assertEquals("开始任务", button.getText().toString());
		button.performClick();
		started(screen, LoginActivity.class);
	}

	/** The banner's pager, once the banner header shows. */
	static ViewGroup banner(View page) {
		ViewGroup box = (ViewGroup) page.findViewById(R.id.top_news_viewpager);
		// Child 0 of top_news_viewpager is the banner's pager. The result is null until the header
		// is filled, so waitFor can poll it.
		return box == null || box.getChildCount() == 0 ? null : (ViewGroup) box.getChildAt(0);
	}

	@Test
	public void bannerOpensItsTaskOrPageOnceLoggedIn() {
		MainPageActivity main = main();
		View all = page(main, 0, 0).getView();
		// The banner has two items.
		waitFor(() -> banner(all) != null && banner(all).getChildCount() == 2);
		ViewGroup pager = banner(all);
		// Logged out, a banner click leads to login, not to the task.
		pager.getChildAt(0).performClick();
		started(main, LoginActivity.class);

		TestSupport.login("13800000002", "654321");
		pager.getChildAt(0).performClick();
		// After login, the same view, clicked again, opens task 1004.
		Intent task = started(main, TaskDetailsActivity1.class);
		assertEquals("1004", task.getStringExtra("id"));
		// The default true makes the assert check that the banner sets isFromList to false
		// explicitly.
		assertFalse(task.getBooleanExtra("isFromList", true));
		TaskDetailsActivity1 screen = Robolectric.buildActivity(TaskDetailsActivity1.class, task).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.title);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("试玩新游戏《星际矿工》", title.getText().toString());
		// The second banner item is a page, not a task; it opens in SettingWebViewActivity.
		pager.getChildAt(1).performClick();
		Activity page = Robolectric.buildActivity(SettingWebViewActivity.class, started(main, SettingWebViewActivity.class)).setup().get();
		assertEquals("http://www.app.example/Page/activity/1", shadowOf((WebView) page.findViewById(R.id.setting_webview)).getLastLoadedUrl());
	}

	@Test
	public void discoverListsHighRewardAndQuickTasks() {
		MainPageActivity main = main();
		// radio_two selects the discover tab, and idle lets its fragment attach.
		main.findViewById(R.id.radio_two).performClick();
		idle();
		View discover = tab(main, 1).getView();
		discover.findViewById(R.id.much_money).performClick();
		Intent much = started(main, MuchOrFastActivity.class);
		assertEquals("muchmoney", much.getStringExtra("type"));
		MuchOrFastActivity list = Robolectric.buildActivity(MuchOrFastActivity.class, much).setup().get();
		// MuchOrFastActivity holds one prf_lv, so it is found from the decor view.
		waitFor(() -> rows(list(list.getWindow().getDecorView())).size() == 2);
		assertEquals(Arrays.asList("注册体验“理财通”", "试玩新游戏《星际矿工》"), rows(list(list.getWindow().getDecorView())));
		// This list has one header, so position 2 is the second row, task 1004. On the home list,
		// with the banner as a second header, position 2 is the first row.
		shadowOf(list(list.getWindow().getDecorView()).getRefreshableView()).performItemClick(2);
		assertEquals("1004", started(list, TaskDetailsActivity1.class).getStringExtra("id"));

		discover.findViewById(R.id.fast_finish).performClick();
		// fast_finish opens the same activity class as much_money, and the list is read the same
		// way.
		MuchOrFastActivity fast = Robolectric.buildActivity(MuchOrFastActivity.class, started(main, MuchOrFastActivity.class)).setup().get();
		waitFor(() -> rows(list(fast.getWindow().getDecorView())).size() == 3);
		assertEquals(Arrays.asList("大学生消费习惯问卷", "分享夏日活动到朋友圈", "关注微兼职公众号"), rows(list(fast.getWindow().getDecorView())));
	}

	@Test
	public void aHighRewardListWhoseKeptPageHasNoDataIsRefreshedFromTheServer() {
		// A cached answer for the muchmoney list, valid in form but with null data, is stored
		// before the screen opens.
		sharedUtils.editor.putString("listsortmuchmoney", "{\"status\":true,\"data\":null}").commit();
		MuchOrFastActivity list = Robolectric.buildActivity(MuchOrFastActivity.class, new Intent().putExtra("type", "muchmoney")).setup().get();
		// Despite that cache, the screen must fetch and show the two high-reward tasks.
		waitFor(() -> rows(list(list.getWindow().getDecorView())).size() == 2);
	}

	@Test
	public void myTasksListEachStateWithRedDotsAndTheMessages() {
		String tel = TestSupport.newUser();
		String token = sharedUtils.getAccess_token();
		// One task is put in each state, in tab order: the questionnaire is under way, 1004 has
		// pictures waiting for review, 1003 is rejected at its picture step, and the 10061 open
		// step finishes 天天阅读.
		TestSupport.api("Task/Answer", "access_token", token, "stepId", "10021");
		TestSupport.api("Task/Dowload", "access_token", token, "stepId", "10041");
		TestSupport.api("Task/UploadImageAndText", "access_token", token, "stepId", "10042", "imagePath", "a.jpg|b.jpg|c.jpg");
		TestSupport.api("Task/Share", "access_token", token, "stepId", "10031", "shareStatus", "1");
		TestSupport.api("Task/UploadImageAndText", "access_token", token, "stepId", "10032", "imagePath", "b.jpg");
		TestSupport.api("Stub/Review", "tel", tel, "stepId", "10032", "status", "reject");
		TestSupport.api("Task/Openurl", "access_token", token, "stepId", "10061");

		MainPageActivity main = main();
		// The home screen caches the task prompt answer under notifyTaskData; a Y in it means some
		// state has news.
		waitFor(() -> sharedUtils.getString("notifyTaskData").contains("Y"));
		TextView myTasks = (TextView) main.findViewById(R.id.radio_three);
		// Index 1 of getCompoundDrawables() is the top drawable, the tab's icon, which turns red.
		assertEquals(R.drawable.tab_icon_task_black_red, shadowOf(myTasks.getCompoundDrawables()[1]).getCreatedFromResId());
		myTasks.performClick();
		idle();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) tab(main, 2).getView().findViewById(R.id.indicator)).getChildAt(0);
		String[] titles = { "大学生消费习惯问卷", "试玩新游戏《星际矿工》", "分享夏日活动到朋友圈", "注册体验“天天阅读”" };
		for (int i = 0; i < 4; i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			// Index 0 is the left drawable, the per-state red dot.
			assertEquals(R.drawable.icon_mytask_dian_red, shadowOf(tab.getCompoundDrawables()[0]).getCreatedFromResId());
			tab.performClick();
			idle();
			PullToRefreshListView list = list(page(main, 2, i).getView());
			waitFor(() -> rows(list).size() == 1);
			assertEquals(titles[i], rows(list).get(0));
			// The footer row (没有更多了) opens nothing.
			shadowOf(list.getRefreshableView()).performItemClick(list.getRefreshableView().getCount() - 1);
		}
		// Each list seen, no state has news any more.
		assertTrue(TestSupport.api("Prompt/TaskPrompt", "access_token", token).toString().contains("{\"in\":\"N\",\"wait\":\"N\",\"reject\":\"N\",\"done\":\"N\"}"));

		// The back-styled button on the my-tasks tab opens the message list.
		tab(main, 2).getView().findViewById(R.id.title_left_btn_back).performClick();
		Activity messages = Robolectric.buildActivity(MessageListActivity.class, started(main, MessageListActivity.class)).setup().get();
		ListView lv = list(messages.getWindow().getDecorView()).getRefreshableView();
		// The count includes the list's header, so position 1 is the newest message.
		waitFor(() -> lv.getAdapter().getCount() == 4);
		View newest = lv.getAdapter().getView(1, null, lv);
		assertEquals("注册体验“天天阅读”", ((TextView) newest.findViewById(R.id.message_title)).getText().toString());
		assertEquals("任务已完成，奖励1.50元、10微币已发放", ((TextView) newest.findViewById(R.id.message_content)).getText().toString());
		assertEquals("第2步审核未通过，请重新提交",
				((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.message_content)).getText().toString());
		list(messages.getWindow().getDecorView()).pullUpToRefresh();
		// A pull-up with no further page shows a toast and adds no rows.
		waitFor(() -> "没有更多消息了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, lv.getAdapter().getCount());
	}

	@Test
	public void myTasksTabsWithoutNewsInTheCacheShowNoDot() {
		TestSupport.newUser();
		MainPageActivity main = main();
		// Waits for the home screen's own prompt answer to be cached first, so it cannot overwrite
		// the value stored next.
		waitFor(() -> sharedUtils.getString("notifyTaskData").length() > 0);
		// Only in is flagged; tabs whose key is absent from the cached data must show the empty
		// dot.
		sharedUtils.editor.putString("notifyTaskData", "{\"status\":true,\"data\":{\"in\":\"Y\"}}").commit();
		main.findViewById(R.id.radio_three).performClick();
		idle();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) tab(main, 2).getView().findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(R.drawable.icon_mytask_dian_red, shadowOf(((TextView) tabs.getChildAt(0)).getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(R.drawable.icon_mytask_dian_null, shadowOf(((TextView) tabs.getChildAt(3)).getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void aHomeClosedBeforeItsBannerArrivesIgnoresIt() {
		ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
		idle();
		// The screen is destroyed before its banner request can answer.
		controller.pause().stop().destroy();
		// settle lets the late answer arrive; the test passes if handling it after destroy throws
		// nothing.
		TestSupport.settle();
	}

	@Test
	public void loggedOutSignInAndMyTasksLeadToLogin() {
		MainPageActivity main = main();
		// The sign-in button and the my-tasks tab both open login with isPage 3 when nobody is
		// logged in.
		tab(main, 0).getView().findViewById(R.id.title_right_btn2).performClick();
		assertEquals("3", started(main, LoginActivity.class).getStringExtra("isPage"));
		main.findViewById(R.id.radio_three).performClick();
		assertEquals("3", started(main, LoginActivity.class).getStringExtra("isPage"));
	}
}
