/*
 * Exercises the discover tab's circle feature end to end under Robolectric, talking to the app's
 * HTTP API both through its screens and directly. Each test logs in through TestSupport, opens
 * screens with open, follows the intents that each screen starts with started, and waits on lists
 * with list. Those lists wrap their rows in a HeaderViewListAdapter behind pull-to-refresh
 * headers. The api and token helpers post forms to the same API to seed topics and comments, and
 * to check the server's state after a UI action, such as like and interest counts, a saved
 * nickname or a deleted topic. Positions passed to performItemClick include the header rows, which
 * find adds.
 */
package com.norvelin.weijianzhi.circle;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.MainPageActivity;
import com.norvelin.weijianzhi.circle.bean.TopicEntitys;
import com.norvelin.weijianzhi.circle.photo.ImagePreActivity;
import com.norvelin.weijianzhi.service.UpImageService;
import com.norvelin.weijianzhi.utils.sharedUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/** The circle jobs, from the discover tab's entry to the stand-in's state. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	/**
	 * Runs before every test; several tests also seed their own data through api on top of what
	 * this prepares.
	 */
	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	// ---- the jobs ----

	@Test
	public void firstVisitJoinsCirclesAndSetsTheNicknameThenLaterVisitsOpenTheFeed() throws Exception {
		// On a first visit the circle entry opens JoinCircleActivity rather than the feed; the
		// last step checks that a later tap goes to TopicListActivity.
		TestSupport.login("13800000002", "654321");
		MainPageActivity main = open(MainPageActivity.class, null);
		main.findViewById(R.id.radio_two).performClick();
		main.findViewById(R.id.friends_cicle).performClick();
		JoinCircleActivity join = open(JoinCircleActivity.class, started(main, JoinCircleActivity.class));
		// iv8 becoming visible is taken as the sign that the circle choices have loaded.
		TestSupport.waitFor(() -> join.findViewById(R.id.iv8).getVisibility() == View.VISIBLE);
		join.findViewById(R.id.iv0).performClick();
		// A second tap on the same circle undoes the first, which the feed check below depends on.
		join.findViewById(R.id.iv0).performClick();
		join.findViewById(R.id.iv1).performClick();
		join.findViewById(R.id.iv0_check).performClick();
		// a join that fails (the token has run out), then another circle and join again
		String token = sharedUtils.getAccess_token();
		sharedUtils.setAccess_token("expired");
		join.findViewById(R.id.btn_join).performClick();
		// The failed request must finish before the real token is put back, so the retry runs with
		// a valid one.
		TestSupport.settle();
		sharedUtils.setAccess_token(token);
		join.findViewById(R.id.iv2).performClick();
		join.findViewById(R.id.btn_join).performClick();
		// The screen finishes only after a successful join, and the next screen it starts is
		// NickNameActivity.
		TestSupport.waitFor(join::isFinishing);
		NickNameActivity nick = open(NickNameActivity.class, started(join, NickNameActivity.class));
		((EditText) nick.findViewById(R.id.et_nick)).setText("小红帽");
		nick.findViewById(R.id.sure).performClick();
		TestSupport.waitFor(nick::isFinishing);
		TopicListActivity feed = open(TopicListActivity.class, started(nick, TopicListActivity.class));
		ListView lv = list(feed, R.id.prf_lv);
		// circles 2 (吃货族) and 3 were joined, 1 was deselected
		assertTrue(find(lv, "推荐学校旁边的麻辣烫，十块钱管饱") > 0);
		// find returns -1 when no row carries the text, so topics of the deselected circle must be
		// absent.
		assertEquals(-1, find(lv, "期末考试周，大家加油！"));
		// The profile is read back from the API to show that the nickname was saved on the server,
		// not only shown.
		JSONObject me = api("User/GetUserInfo", "access_token", sharedUtils.getAccess_token()).getJSONArray("data").getJSONObject(0);
		assertEquals("小红帽", me.getString("nick_name"));
		main.findViewById(R.id.friends_cicle).performClick();
		// The same entry now leads straight to the feed, and started asserts the type.
		started(main, TopicListActivity.class);
	}

	@Test
	public void feedIsPulledAndPagedAndItsUnreadBannerOpensTheNotifiedTopic() throws Exception {
		TestSupport.login("13800000003", "abc12345");
		// Eleven extra topics in circle 8 make the feed longer than its first page of ten, so a
		// pull-up has more to load.
		for (int i = 0; i < 11; i++) {
			api("Circle/CreateTopic", "access_token", sharedUtils.getAccess_token(), "circle_id", "8", "content_text", "分页话题" + i, "content_image", "");
		}
		// A comment from a second account on topic 3 gives this user the single unread notice that
		// the banner reports.
		api("Circle/CreateComment", "access_token", token("13800000001", "123456"), "topic_id", "3", "target_id", "0", "content", "看到你的话题了");
		TopicListActivity feed = open(TopicListActivity.class, null);
		PullToRefreshListView prf = (PullToRefreshListView) feed.findViewById(R.id.prf_lv);
		ListView lv = list(feed, R.id.prf_lv);
		assertEquals(10, rows(lv).getCount());
		prf.pullUpToRefresh();
		TestSupport.waitFor(() -> rows(lv).getCount() > 10);
		// Every loaded id must be distinct, so the second page may not repeat rows of the first.
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < rows(lv).getCount(); i++) ids.add(((TopicEntitys) rows(lv).getItem(i)).id);
		assertEquals(rows(lv).getCount(), ids.size());
		prf.pullDownToRefresh();
		// Pull-down reloads from the first page and replaces the rows instead of appending to
		// them, so the count falls back to ten.
		TestSupport.waitFor(() -> rows(lv).getCount() == 10);

		TextView banner = (TextView) feed.findViewById(R.id.tv_notify);
		TestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("您有1条未读消息", banner.getText().toString());
		banner.performClick();
		Intent intent = started(feed, CircleNotifyActivity.class);
		// The intent goes through a parcel before use, so extras that cannot be written and read
		// back would fail here.
		intent = parcelled(intent);
		CircleNotifyActivity notify = open(CircleNotifyActivity.class, intent);
		ListView msgs = list(notify, R.id.lv_prf);
		View row = rows(msgs).getView(0, null, msgs);
		assertEquals("看到你的话题了", ((TextView) row.findViewById(R.id.notify_content)).getText().toString());
		assertEquals("周末livehouse有人一起吗", ((TextView) row.findViewById(R.id.notify_topic)).getText().toString());
		// Positions include the header rows, so the first message sits at getHeaderViewsCount().
		msgs.performItemClick(row, msgs.getHeaderViewsCount(), 0);
		// The message leads back to topic 3, the one commented on above.
		assertEquals("3", started(notify, TopicViewActivity.class).getStringExtra("topic_id"));
	}

	@Test
	public void postsTextWithPhotosInTheChosenCircle() throws Exception {
		// This test posts a topic with a chosen circle and two photos, then checks on the server
		// that the text and both uploaded images arrived.
		TestSupport.login("13800000001", "123456");
		TopicListActivity feed = open(TopicListActivity.class, null);
		feed.findViewById(R.id.title_right_btn2).performClick();
		TopicCreateActivity create = open(TopicCreateActivity.class, started(feed, TopicCreateActivity.class));
		((EditText) create.findViewById(R.id.topic_title_et)).setText("晒晒今天的晚霞");

		create.findViewById(R.id.sign).performClick();
		Intent ask = started(create, SignCircleActivity.class);
		SignCircleActivity sign = open(SignCircleActivity.class, ask);
		((ListView) sign.findViewById(R.id.list)).performItemClick(null, 8, 8);
		assertTrue(sign.isFinishing());
		// Robolectric does not deliver results by itself, so the finished screen's code and intent
		// are handed to the creating screen by hand.
		shadowOf(create).receiveResult(ask, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
		assertEquals("装13吧", ((TextView) create.findViewById(R.id.sign)).getText().toString());

		// External storage is reported as mounted before the grid tap opens the popup with its
		// photo entry.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((AdapterView<?>) create.findViewById(R.id.gridv)).performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo).performClick();
		ask = started(create, com.why.photoaibum.PhotoAlbumActivity.class);
		assertEquals(0, ask.getIntExtra("number", -1));
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The picker answers with file paths joined by '|'; one wide image and one small image are
		// written to the folder it reads.
		String picked = picture(new File(dir, "a.png"), 1200) + "|" + picture(new File(dir, "b.png"), 300);
		shadowOf(create).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		// With two photos picked, the grid shows three items.
		assertEquals(3, ((AdapterView<?>) create.findViewById(R.id.gridv)).getAdapter().getCount());

		create.findViewById(R.id.title_right_btn2).performClick();
		// Robolectric records started services without running them, so the upload service is
		// built and started here with the recorded intent.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(UpImageService.class, upload).create().startCommand(0, 1);
		TestSupport.closed(create);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The new topic is found in circle 9 by its text; if it is missing, posted stays null and
		// the split below throws NullPointerException, failing the test.
		JSONArray topics = api("Circle/ListCircleTopic", "circle_id", "9", "access_token", sharedUtils.getAccess_token()).getJSONArray("data");
		JSONObject posted = null;
		for (int i = 0; i < topics.length(); i++) {
			if (topics.getJSONObject(i).getString("content_text").equals("晒晒今天的晚霞")) posted = topics.getJSONObject(i);
		}
		// content_image holds the stored image keys joined by '|'; each key must be served by the
		// image host with a non-empty body.
		String[] keys = posted.getString("content_image").split("\\|");
		assertEquals(2, keys.length);
		for (String key : keys) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://image-cdn.example/" + key).openConnection();
			assertEquals(200, c.getResponseCode());
			assertTrue(c.getInputStream().readAllBytes().length > 0);
		}
	}

	@Test
	public void topicShowsItsCommentsTakesCommentsAndRepliesAndItsOwnerDeletesIt() throws Exception {
		TestSupport.login("13800000001", "123456");
		// The account first makes a topic of its own, so the owner's delete button can be used at
		// the end; its id comes from the first data entry.
		String mine = api("Circle/CreateTopic", "access_token", sharedUtils.getAccess_token(), "circle_id", "1", "content_text", "这条稍后删除",
				"content_image", "").getJSONArray("data").getJSONObject(0).getString("id");
		TopicListActivity feed = open(TopicListActivity.class, null);
		ListView lv = list(feed, R.id.prf_lv);
		// find's position goes to performItemClick unchanged, since both count the header rows.
		lv.performItemClick(null, find(lv, "期末考试周，大家加油！"), 0);
		TopicViewActivity view = open(TopicViewActivity.class, started(feed, TopicViewActivity.class));
		ListView comments = (ListView) view.findViewById(R.id.comment_lv);
		TestSupport.waitFor(() -> comments.getAdapter() != null);
		assertEquals("期末考试周，大家加油！", ((TextView) view.findViewById(R.id.content_text)).getText().toString());
		// Row 1 is a seeded reply, shown as 回复 followed by the target's name and the text.
		assertEquals("回复 阿强:谢谢～", comment(comments, 1));
		int before = comments.getAdapter().getCount();

		((EditText) view.findViewById(R.id.comment_et)).setText("一起加油");
		view.findViewById(R.id.send).performClick();
		// a comment tapped while the topic reloads: right after the post's answer, which clears the box
		for (int i = 0; ((EditText) view.findViewById(R.id.comment_et)).length() > 0 && i < 3000; i++) {
			// Runs main-looper tasks one at a time and sleeps when the looper is idle, stopping
			// once the box is empty or after 3000 rounds, so the reload that follows the post may
			// still be pending.
			if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
			else shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// This tap lands while the topic reloads; the wait below shows that the new comment still
		// arrives and the count grows by one.
		comments.performItemClick(null, 1, 0);
		TestSupport.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == before + 1);
		assertEquals("一起加油", comment(comments, before));
		// Tapping row 1 again turns the next message into a reply, and the hint names its target.
		comments.performItemClick(null, 1, 0);
		assertEquals("回复:小明", ((EditText) view.findViewById(R.id.comment_et)).getHint().toString());
		((EditText) view.findViewById(R.id.comment_et)).setText("收到");
		view.findViewById(R.id.send).performClick();
		TestSupport.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == before + 2);
		assertEquals("回复 小明:收到", comment(comments, before + 1));
		((EditText) view.findViewById(R.id.comment_et)).setText("我也加油");
		view.findViewById(R.id.send).performClick();
		TestSupport.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == before + 3);
		assertEquals("我也加油", comment(comments, before + 2));

		// lv still belongs to the feed, which stays open behind the topic screens.
		lv.performItemClick(null, find(lv, "这条稍后删除"), 0);
		TopicViewActivity own = open(TopicViewActivity.class, started(feed, TopicViewActivity.class));
		TestSupport.waitFor(() -> ((ListView) own.findViewById(R.id.comment_lv)).getAdapter() != null);
		own.findViewById(R.id.topic_delete).performClick();
		TestSupport.waitFor(own::isFinishing);
		// Once the topic is deleted, ViewTopic answers with status false.
		assertFalse(api("Circle/ViewTopic", "topic_id", mine, "access_token", sharedUtils.getAccess_token()).getBoolean("status"));
	}

	@Test
	public void feedRowsLikeAndUnlikeAndOpenTheirImages() throws Exception {
		TestSupport.login("13800000001", "123456");
		TopicListActivity feed = open(TopicListActivity.class, null);
		ListView lv = list(feed, R.id.prf_lv);
		int at = find(lv, "期末考试周，大家加油！");
		// The row is built fresh from the adapter, outside the list, and its views are clicked
		// directly.
		View row = lv.getAdapter().getView(at, null, lv);
		TextView count = (TextView) row.findViewById(R.id.friends_zan_num_iv);
		// the adapter gives the like button its row's index as id
		View like = row.findViewById(at - lv.getHeaderViewsCount());
		assertEquals("1", count.getText().toString());
		like.performClick();
		// likes reads like_number from the API, so the server count must move from 1 to 2 and back
		// to 1.
		TestSupport.waitFor(() -> likes("1") == 2);
		assertEquals("2", count.getText().toString());
		like.performClick();
		TestSupport.waitFor(() -> likes("1") == 1);
		assertEquals("1", count.getText().toString());
		// a row without a like state shows liked, and a tap unlikes it
		((TopicEntitys) rows(lv).getItem(at - lv.getHeaderViewsCount())).is_like = null;
		View shown = lv.getAdapter().getView(at, null, lv).findViewById(at - lv.getHeaderViewsCount());
		// The selected state is what marks a row as liked.
		assertTrue(shown.isSelected());
		shown.performClick();
		TestSupport.waitFor(() -> !shown.isSelected());
		// The unlike request must finish before the image part of the test begins.
		TestSupport.settle();

		// iv1 is the row's second image, so the preview opens at index 1 and counts 2/2.
		row.findViewById(R.id.iv1).performClick();
		Intent intent = started(feed, ImagePreActivity.class);
		assertEquals("topic/1-1.png|topic/1-2.png", intent.getStringExtra("imgUrls"));
		ImagePreActivity pre = open(ImagePreActivity.class, intent);
		assertEquals(1, ((ViewPager) pre.findViewById(R.id.image_pre_pager)).getCurrentItem());
		assertEquals("2/2", ((TextView) pre.findViewById(R.id.image_pre_num)).getText().toString());
	}

	@Test
	public void searchShowsRecommendedTermsThenMatchingCirclesAndPagedTopicsAndFollowsACircle() throws Exception {
		// Another account fills circle 9 with ten topics that match the search word, which takes
		// up the first result page, so the seeded topic in circle 1 appears only after a pull-up.
		String other = token("13800000003", "abc12345");
		for (int i = 0; i < 10; i++) {
			api("Circle/CreateTopic", "access_token", other, "circle_id", "9", "content_text", "考试技巧" + i, "content_image", "");
		}
		TestSupport.login("13800000002", "654321");
		TopicListActivity feed = open(TopicListActivity.class, null);
		feed.findViewById(R.id.title_right_btn1).performClick();
		TopicSearchActivity search = open(TopicSearchActivity.class, started(feed, TopicSearchActivity.class));
		ListView terms = (ListView) search.findViewById(R.id.search_recommend);
		TestSupport.waitFor(() -> terms.getAdapter() != null);
		assertEquals(5, terms.getAdapter().getCount());
		terms.performItemClick(null, 0, 0);
		// A recommended term is passed on unchanged as the key extra.
		assertEquals(terms.getAdapter().getItem(0), started(search, TopicSearchDetailActivity.class).getStringExtra("key"));
		EditText key = (EditText) search.findViewById(R.id.title_left_edit);
		// Clearing the recorded starts means that the next started call sees only what the typed
		// search starts.
		shadowOf(search).clearNextStartedActivities();
		typeAndPressKey(key, "考试");
		TopicSearchDetailActivity detail = open(TopicSearchDetailActivity.class, started(search, TopicSearchDetailActivity.class));
		// The key press must start the detail screen only once, even though Android follows an
		// unhandled action with an Enter.
		assertNull(shadowOf(search).getNextStartedActivity());
		ListView lv = list(detail, R.id.lv_prf);
		assertEquals("大学盟", ((TextView) detail.findViewById(R.id.tv0)).getText().toString());
		assertEquals(10, rows(lv).getCount());
		((PullToRefreshListView) detail.findViewById(R.id.lv_prf)).pullUpToRefresh();
		TestSupport.waitFor(() -> find(lv, "期末考试周，大家加油！") > 0);
		lv.performItemClick(null, find(lv, "期末考试周，大家加油！"), 0);
		assertEquals("1", started(detail, TopicViewActivity.class).getStringExtra("topic_id"));

		detail.findViewById(R.id.ly_circle_0).performClick();
		CircleViewActivity circle = open(CircleViewActivity.class, started(detail, CircleViewActivity.class));
		assertEquals("大学盟", ((TextView) circle.findViewById(R.id.name)).getText().toString());
		assertTrue(find(list(circle, R.id.lv_prf), "期末考试周，大家加油！") > 0);
		// interest reads a circle's interest_number from the circle list, so a follow must raise
		// it by one.
		int fans = interest("1");
		circle.findViewById(R.id.follow).performClick();
		TestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(fans + 1, interest("1"));
	}

	@Test
	public void moreThanFourMatchingCirclesOpenTheCircleList() throws Exception {
		TestSupport.login("13800000002", "654321");
		TopicSearchActivity search = open(TopicSearchActivity.class, null);
		EditText key = (EditText) search.findViewById(R.id.title_left_edit);
		typeAndPressKey(key, "与");
		TopicSearchDetailActivity detail = open(TopicSearchDetailActivity.class, started(search, TopicSearchDetailActivity.class));
		list(detail, R.id.lv_prf);
		assertEquals("更多", ((TextView) detail.findViewById(R.id.tv3)).getText().toString());
		detail.findViewById(R.id.ly_circle_3).performClick();
		Intent intent = parcelled(started(detail, CircleListActivity.class));
		CircleListActivity all = open(CircleListActivity.class, intent);
		ListView lv = list(all, R.id.lv_prf);
		// The full list holds six circles, and row 5, the last, is the one that is followed and
		// opened.
		assertEquals(6, rows(lv).getCount());
		View row = rows(lv).getView(5, null, lv);
		assertEquals("装13吧", ((TextView) row.findViewById(R.id.name)).getText().toString());
		int fans = interest("9");
		row.findViewById(R.id.follow).performClick();
		TestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(fans + 1, interest("9"));
		// The click position adds the header rows to the row index.
		lv.performItemClick(row, lv.getHeaderViewsCount() + 5, 0);
		assertEquals("9", started(all, CircleViewActivity.class).getStringExtra("circle_id"));
	}

	// ---- refusals the screens check ----

	@Test
	public void emptyChoicesAreRefused() throws Exception {
		TestSupport.login("13800000003", "abc12345");
		JoinCircleActivity join = open(JoinCircleActivity.class, null);
		// Joining with no circle selected is refused on the screen.
		join.findViewById(R.id.btn_join).performClick();
		assertEquals("请先选择圈子", ShadowToast.getTextOfLatestToast());
		NickNameActivity nick = open(NickNameActivity.class, null);
		nick.findViewById(R.id.sure).performClick();
		assertEquals("请先填写昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());

		TopicCreateActivity create = open(TopicCreateActivity.class, null);
		create.findViewById(R.id.title_right_btn2).performClick();
		TestSupport.waitFor(() -> "请输入话题内容".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(create.isFinishing());

		// someone else's topic: no delete button; an empty comment is not sent
		TopicViewActivity view = open(TopicViewActivity.class, new Intent().putExtra("topic_id", "1").putExtra("user_id", "1"));
		assertEquals(View.GONE, view.findViewById(R.id.topic_delete).getVisibility());
		TestSupport.waitFor(() -> ((ListView) view.findViewById(R.id.comment_lv)).getAdapter() != null);
		((EditText) view.findViewById(R.id.comment_et)).setText("   ");
		view.findViewById(R.id.send).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A null intent is replaced by an empty one; in both cases the class name is set to the
		// type, so an intent recorded from another screen opens this one.
		Intent i = intent == null ? new Intent() : intent;
		i.setClassName(RuntimeEnvironment.getApplication(), type.getName());
		// setup runs create through resume; window focus and a main-looper idle let posted work
		// run before the test touches any view.
		T activity = Robolectric.buildActivity(type, i).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Types the text into the box and presses the key that the box asks for, as the keyboard does; Android follows
	 * an action that the listener leaves unhandled with an Enter, which the looper then delivers.
	 */
	private static void typeAndPressKey(EditText key, String text) {
		key.setText(text);
		key.requestFocus();
		// Masking the IME options leaves only the action id that the keyboard would send.
		key.onEditorAction(key.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that from started last, which must be of the type. */
	private static Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity removes the recorded start, so each call sees the next one; if
		// none is left, the null intent throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The intent as the system hands it over: written to a parcel and read back. */
	private static Intent parcelled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// Reading the extras' size makes the bundle unparcel now, while the parcel is still valid
		// and before it is recycled.
		copy.getExtras().size();
		p.recycle();
		return copy;
	}

	/** The list inside a pull-to-refresh view, once its rows have arrived. */
	private static ListView list(Activity a, int id) {
		// Waits for both the header wrapper and the wrapped row adapter, since the rows arrive
		// after the screen opens.
		ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		TestSupport.waitFor(() -> lv.getAdapter() instanceof HeaderViewListAdapter && rows(lv) != null);
		return lv;
	}

	private static ListAdapter rows(ListView lv) {
		// Removes the header wrapper, so counts and items cover data rows only.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The list position of the topic row with the text, or -1. */
	private static int find(ListView lv, String text) {
		for (int i = 0; i < rows(lv).getCount(); i++) {
			// Adds the header count, so the result can go straight to performItemClick.
			if (text.equals(((TopicEntitys) rows(lv).getItem(i)).content_text)) return i + lv.getHeaderViewsCount();
		}
		return -1;
	}

	private static String comment(ListView comments, int i) {
		// Builds the row fresh by adapter index; this index carries no header offset.
		View row = comments.getAdapter().getView(i, null, comments);
		return ((TextView) row.findViewById(R.id.comment_content)).getText().toString();
	}

	private static int likes(String topic) {
		try {
			return Integer.parseInt(api("Circle/ViewTopic", "topic_id", topic, "access_token", sharedUtils.getAccess_token())
					.getJSONObject("data").getString("like_number"));
		} catch (Exception e) {
			// Checked failures are wrapped so that this helper can be called inside a waitFor
			// lambda, which cannot throw them.
			throw new AssertionError(e);
		}
	}

	private static int interest(String circle) throws Exception {
		JSONArray all = api("Circle/ListCircle").getJSONArray("data");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(circle)) return all.getJSONObject(i).getInt("interest_number");
		}
		// An unknown id fails the test rather than returning a count.
		throw new AssertionError("no circle " + circle);
	}

	/** A real PNG of the width, written where the photo picker looks. */
	private static String picture(File file, int width) throws Exception {
		file.getParentFile().mkdirs();
		// The height is half the width, for example 1200 by 600, and every pixel is black.
		ImageIO.write(new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	/** A form POST to the stand-in's API, as the app sends it. */
	private static JSONObject api(String path, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/" + path).openConnection();
		c.setDoOutput(true);
		StringBuilder form = new StringBuilder();
		// kv holds names and values in turn, and only the values are URL-encoded; an odd length
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// With setDoOutput set, writing the body sends the request as a POST.
		c.getOutputStream().write(form.toString().getBytes(UTF_8));
		try (InputStream in = c.getInputStream()) {
			// An HTTP error status makes getInputStream throw IOException, which fails the calling
			// test.
			return new JSONObject(new String(in.readAllBytes(), UTF_8));
		}
	}

	private static String token(String tel, String password) throws Exception {
		// The login answer's code is exchanged for an access token, and sharedUtils is left
		// untouched, so the app's own session does not change.
		String code = api("site/login", "username", tel, "password", password).getJSONObject("data").getString("code");
		return api("site/GetAccessToken", "code", code).getString("access_token");
	}
}
