/*
 * Robolectric tests for the merchant's feedback screens: the feedback tab in MainActivity, the
 * message feed, the liked and new-reply lists, a single thread, the answer composer, the picture
 * viewer, the user card, and recycled rows of two adapters. Each test first creates its data on
 * the server through the inherited helpers (login, post, userPost and the wrappers below), and
 * only then opens a screen, which shows what the server holds when it loads. Screens are opened
 * with start and driven with tap, click, longPress, drag and swipe. After each step the main
 * looper is drained so that posted work runs before the asserts. Screens that the code under test
 * launches are read back with started, and are often then opened for real with that same intent.
 */
package com.selmevio.xiangshare.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.activity.ImageActivity;
import com.selmevio.xiangshare.enterprise.activity.back.CommunicationActivity;
import com.selmevio.xiangshare.enterprise.activity.back.NewAnswerNewsListActivity;
import com.selmevio.xiangshare.enterprise.activity.back.NewsActivity;
import com.selmevio.xiangshare.enterprise.activity.back.NewsHomeDetailsActivity;
import com.selmevio.xiangshare.enterprise.activity.back.NewsListActivity;
import com.selmevio.xiangshare.enterprise.activity.back.NewsListDetailsActivity;
import com.selmevio.xiangshare.enterprise.activity.back.UserInformationActivity;
import com.selmevio.xiangshare.enterprise.adapter.NewsAdapter;
import com.selmevio.xiangshare.enterprise.adapter.NewsDetailsAdapter;
import com.selmevio.xiangshare.enterprise.bean.BackNewsBean;
import com.selmevio.xiangshare.enterprise.bean.NewsBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import io.github.wangeason.multiphotopicker.PhotoPickerActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Applies to every test in the class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)// legacy drawing keeps a growing text of every frame drawn
public class FeedbackTest extends AppTestCase {

	/**
	 * starts an activity as a device does: with its own copy of the intent (Robolectric would share the extras' objects) and
	 * its window visible to its views (Robolectric leaves it "gone", so their backgrounds' isVisible() stays false)
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible before get()
		// returns it. It receives the parcel copy, so the caller's intent and its extra objects
		// are never the ones the activity holds.
		T activity = Robolectric.buildActivity(type, parcelled(intent)).setup().get();
		// This must follow setup(), because the view root exists only once the window has been
		// attached.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// Runs what the lifecycle posted to the main looper, so the first views are bound before
		// the caller looks at them.
		idle();
		return activity;
	}

	/**
	 * Opens one post's thread by its msg_id, the same extra that other tests read back from
	 * intents aimed at this screen.
	 */
	private static NewsListDetailsActivity thread(String msgId) {
		return start(NewsListDetailsActivity.class, new Intent().putExtra("msg_id", msgId));
	}

	private static Intent parcelled(Intent intent) {
		// Each parcel taken from the pool must be recycled once it has been read.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds to the start; without this, createFromParcel would read from the end of what was
		// written.
		parcel.setDataPosition(0);
		// The copy is rebuilt from bytes, so its extras are new objects. The same copy is used on
		// result intents, so they arrive as a device would deliver them.
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	private static Intent started(Activity activity, Class<?> expected) {
		// Each call consumes one entry from the shadow's queue of started activities. Two checks
		// in a row therefore see two launches. If nothing was started, the intent is null and the
		// test fails on getComponent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void idle() {
		// Runs every task that is due now, without moving the clock. Delayed work such as the
		// long-press check waits for idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(View view) {
		// performClick runs the listener synchronously. idle() then runs anything that listener
		// posted.
		view.performClick();
		idle();
	}

	/** a finger holds the view past the long-press time, then lifts */
	private static void longPress(View view) {
		// The down and up events share this down time, so the view treats them as one gesture.
		long time = SystemClock.uptimeMillis();
		// The point (1, 1) lies just inside the view's top-left corner.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Moving the looper's clock on by a second lets the delayed long-press check fire while
		// the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The long press has already been handled, so this up event ends the gesture. The feed
		// test asserts that nothing else opened afterwards.
		view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	private static String toast() {
		// Returns null when no toast has been shown yet. That is why callers compare with the
		// constant first, as in "已收藏".equals(toast()).
		return ShadowToast.getTextOfLatestToast();
	}

	private static ListView list(Activity activity) {
		// Every list screen tested here uses this id, and so does the category list in
		// MainActivity.
		return (ListView) activity.findViewById(R.id.mListView);
	}

	/** the view of a list's item (from 0, after the headers), scrolled into sight */
	private static View row(ListView list, int index) {
		// Headers come first in adapter positions. With one header, item 9 is position 10.
		int position = list.getHeaderViewsCount() + index;
		list.setSelection(position);
		// Lets the list lay out its children after the jump.
		idle();
		// getChildAt counts only the children that are on screen. With position 10 and first
		// visible position 4, the child wanted is 6.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static View first(View root, int id) {
		// Fails with IndexOutOfBoundsException when no view under root has this id.
		return all(root, id).get(0);
	}

	private static boolean shown(View view) {
		// INVISIBLE and GONE both count as not shown. A parent's visibility is not checked.
		return view.getVisibility() == View.VISIBLE;
	}

	private static boolean shown(Activity activity, int id) {
		return shown(activity.findViewById(id));
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/** the texts of these views, joined by spaces, with "-" for one not shown */
	private static String texts(List<View> views) {
		StringBuilder texts = new StringBuilder();
		for (View view : views) {
			// A separator goes in front of every entry except the first. Views showing "a",
			// hidden, and "b" give "a - b".
			texts.append(texts.length() > 0 ? " " : "").append(shown(view) ? text(view) : "-");
		}
		return texts.toString();
	}

	private static String texts(Activity activity, int... ids) {
		// The ids are kept in the order given, so the expected string lists its texts in that same
		// order.
		List<View> views = new ArrayList<>();
		for (int id : ids) {
			views.add(activity.findViewById(id));
		}
		return texts(views);
	}

	/** logs in a new merchant with a category and a product, and returns its pro_id */
	private static String shop(String productName) throws Exception {
		login("abc123");
		// The product goes into the new category, so product finds it on page 1 of that category.
		return product(addCategory("茶叶"), productName);
	}

	private static String product(String cateId, String name) throws Exception {
		// The name is only sent to addProduct. The result takes the pro_id of the first entry on
		// page 1 of the category's list, as the server orders it.
		addProduct(cateId, name);
		return post("Product", "getMerProList", auth().put("cate_id", cateId).put("page", "1")).getJSONArray("data").getJSONObject(0)
				.getString("pro_id");
	}

	/** a new user of this nickname, to post through userPost */
	private static JSONObject user(String nickname) throws Exception {
		// Each caller adds the target of the post: proid for a post on a product, msg_id for an
		// answer, or merchantid with group for feedback.
		return new JSONObject().put("nickname", nickname);
	}

	/** a new user posts on a product; returns the msg_id */
	private static String onProduct(String proid, String nickname, String content) throws Exception {
		return userPost(user(nickname).put("proid", proid).put("content", content)).getString("msg_id");
	}

	/** a new user answers a post; returns the reply_msg_id */
	private static String answer(String msgId, String nickname, String content) throws Exception {
		return userPost(user(nickname).put("msg_id", msgId).put("content", content)).getString("reply_msg_id");
	}

	private static String clipboard() {
		// Reads the application's primary clip. It throws if nothing has been copied yet.
		return RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).getText().toString();
	}

	/** a count as the badges show it: "-" when hidden ("-1") */
	private static String badge(JSONObject counts, String key) throws Exception {
		// Matches how texts() writes a hidden view. For example, "-1" gives "-" and "5" gives "5".
		return counts.getString(key).equals("-1") ? "-" : counts.getString(key);
	}

	/** the row of a list of categories that shows this name */
	private static View category(ListView categories, String name) {
		// Matches every category header in the list, so a category is found wherever it sits.
		for (View row : all(categories, R.id.mClassRL)) {
			if (name.equals(text(row.findViewById(R.id.mClassTipText)))) {
				// Returns the parent so the caller also reaches the parts next to the header, such
				// as mClassLL and mClassRedText. Callers look the row up again after each tap,
				// because the list may rebind its rows.
				return (View) row.getParent();
			}
		}
		// Carries the missing name in the failure message.
		throw new AssertionError(name);
	}

	/**
	 * The operator's account has three groups and two categories. The expected badge values come
	 * from UserFeedbackInit, read after all the posts, so the screen and the test compare the same
	 * server state.
	 */
	@Test
	public void feedbackTabShowsTheAccountItsGroupsAndCategoriesWithTheirCounts() throws Exception {
		login("13800000000", "admin123");// the platform operator, which other tests post to as well
		String proid = product(addCategory("茶叶"), "春茶");
		addCategory("茶具");
		String reply = userPost(user("小李").put("msg_id", onProduct(proid, "小王", "好喝")).put("content", "同感")
				.put("img", jpeg(0xF1C40F) + "," + jpeg(0x8E44AD)).put("suffix", "jpeg,jpeg")).getString("reply_msg_id");
		userPost(user("小张").put("merchantid", "1").put("group", "main").put("content", "建议一"));
		// A second merchant sends feedback to the platform, which adds to the feedback group's
		// count.
		JSONObject other = register(newPhone(), "abc123", "1");
		post("Message", "feedback", new JSONObject().put("user_id", other.get("merchantid")).put("token", other.get("token"))
				.put("main_type", "2").put("content", "平台很好用"));
		JSONObject counts = post("Merchant", "UserFeedbackInit", auth()).getJSONObject("data");

		MainActivity main = start(MainActivity.class, new Intent());
		ListView categories = list(main);
		// Waits until the category rows match the category array that the counts call returned.
		waitFor(() -> rows(categories) == counts.optJSONArray("category").length());
		assertEquals("示例企业 企业 " + badge(counts, "all_num"), texts(main, R.id.mTitleText, R.id.mPersonTipText, R.id.mNewsRedText));
		assertEquals(badge(counts, "all_num"), text(main, R.id.mTabBackRedText));
		// The account's red dot shows while the group list is closed, and disappears once it is
		// opened.
		assertTrue(shown(main, R.id.mPersonRedText));

		click(main, R.id.mPersonRL);
		ListView group = (ListView) main.findViewById(R.id.mPersonListView);
		assertFalse(shown(main, R.id.mPersonRedText));
		assertEquals("示例企业 建议开通 意见反馈", texts(all(group, R.id.mNameText)));
		assertEquals(badge(counts, "preson_num") + " " + badge(counts, "open_num") + " " + badge(counts, "feedback_num"),
				texts(all(group, R.id.mNewRedText)));
		// The second group, "建议开通", opens the product feed with the fixed proid "open" rather than
		// a real product.
		tap(all(group, R.id.mItemPersonRL).get(1));
		assertEquals("open", started(main, NewsHomeDetailsActivity.class).getStringExtra("proid"));

		View tea = category(categories, "茶叶");
		assertTrue(shown(first(tea, R.id.mClassRedText)));
		assertFalse(shown(first(category(categories, "茶具"), R.id.mClassRedText)));
		// Opening a category shows its products and hides its red count. Closing it again restores
		// both.
		tap(first(tea, R.id.mClassRL));
		tea = category(categories, "茶叶");
		assertTrue(shown(first(tea, R.id.mClassLL)));
		assertFalse(shown(first(tea, R.id.mClassRedText)));
		assertEquals("春茶", text(first(tea, R.id.mBookNameText)));
		assertEquals("2", text(first(tea, R.id.mNewRedText)));
		tap(first(tea, R.id.mClassDetailsRL));
		// The product tile opens that product's feed by its pro_id.
		assertEquals(proid, started(main, NewsHomeDetailsActivity.class).getStringExtra("proid"));
		tap(first(tea, R.id.mClassRL));
		tea = category(categories, "茶叶");
		assertFalse(shown(first(tea, R.id.mClassLL)));
		assertTrue(shown(first(tea, R.id.mClassRedText)));

		click(main, R.id.mNewsRL);
		started(main, NewsActivity.class);
	}

	@Test
	public void messageCentreRetriesWithoutNetworkPagesLikesCollectsAndCopies() throws Exception {
		String proid = shop("春茶");
		for (int i = 1; i <= 10; i++) {
			onProduct(proid, "用户" + i, "第" + i + "条");
		}
		NewsActivity news;
		ProxySelector online = ProxySelector.getDefault();
		try (ServerSocket closed = new ServerSocket(0)) {// no network: every connection goes through a proxy that is not there
			// Every connection in this JVM now goes to the closed port and fails at once.
			ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
			// Closing early leaves the port refusing connections. The second close from
			// try-with-resources does nothing more.
			closed.close();
			news = start(NewsActivity.class, new Intent());
			waitFor(() -> shown(news, R.id.mNoNetworkRL));
		} finally {
			// Restored even when waitFor fails, so later tests are online.
			ProxySelector.setDefault(online);
		}
		ListView feed = list(news);
		assertFalse(shown(feed));
		click(news, R.id.mNoNetworkRL);
		waitFor(() -> rows(feed) == 10 && shown(feed));
		assertFalse(shown(news, R.id.mNoNetworkRL));
		// The header has no id of its own, so it is reached through the parent of mNewLL.
		View header = (View) news.findViewById(R.id.mNewLL).getParent();
		assertFalse(shown(header));

		String reply = userPost(user("小李").put("msg_id", onProduct(proid, "用户11", "第11条")).put("content", "我也觉得")
				.put("img", jpeg(0xF1C40F) + "," + jpeg(0x8E44AD)).put("suffix", "jpeg,jpeg")).getString("reply_msg_id");
		// Pulling down reloads the first page. The feed stays at 10 rows, with the newest post on
		// top.
		drag(feed, 400);
		waitFor(() -> rows(feed) == 10 && "第11条".equals(text(first(feed, R.id.mNewsDetailsText))));
		assertEquals("{春茶}", text(first(feed, R.id.mProductNameText)));
		assertTrue(shown(header));
		assertEquals("1条新消息", text(news, R.id.mNewsNumText));
		tap(first(feed, R.id.mAnswerIIISevenImg));// the second picture of a two-picture answer
		assertEquals(reply, started(news, ImageActivity.class).getStringExtra("reply_msg_id"));
		// Scrolls to the last row so that the upward drag asks for the next page, which adds the
		// 11th row.
		row(feed, 9);
		drag(feed, -400);
		waitFor(() -> rows(feed) == 11);

		row(feed, 0);
		tap(first(feed, R.id.mCommentAnswerImg));
		tap(first(feed, R.id.mPraiseRL));
		// A successful like closes the row's menu, and reopening it shows the new label.
		waitFor(() -> !shown(first(feed, R.id.CommentAnswerLL)));
		tap(first(feed, R.id.mCommentAnswerImg));
		assertEquals("已点赞", text(first(feed, R.id.mPraiseText)));
		tap(first(feed, R.id.mGoodRL));
		waitFor(() -> "已收藏".equals(toast()));
		tap(first(feed, R.id.mCommentAnswerImg));
		assertEquals("已收藏", text(first(feed, R.id.mGoodText)));
		tap(first(feed, R.id.mGoodRL));
		waitFor(() -> "取消收藏".equals(toast()));

		longPress(first(feed, R.id.mNewsDetailsText));
		assertNull(shadowOf(news).getNextStartedActivity());// the copy popup only, not the post too
		tap(popup().findViewById(R.id.mCopyText));
		assertEquals("第11条", clipboard());
		assertEquals("复制成功", toast());
		assertNull(shownPopup());
	}

	@Test
	public void likedAndNewReplyListsOpenTheirPostsAndReadingClearsTheNewRepliesHeader() throws Exception {
		String proid = shop("春茶");
		String liked = onProduct(proid, "小王", "甲");
		String other = onProduct(proid, "小赵", "乙");
		post("Message", "setOperatingMsg", auth().put("status", "1").put("msg_id", liked));
		answer(other, "小张", "回复一");
		NewsActivity news = start(NewsActivity.class, new Intent());
		waitFor(() -> rows(list(news)) == 2);
		assertEquals("1条新消息", text(news, R.id.mNewsNumText));

		click(news, R.id.mRightText);
		// The liked list is opened with the intent that the feed itself launched.
		ListView likes = list(start(NewsListActivity.class, started(news, NewsListActivity.class)));
		waitFor(() -> rows(likes) == 1);
		assertEquals("小王", text(first(likes, R.id.mNameText)));
		likes.performItemClick(row(likes, 0), 1, 1);
		assertEquals(liked, started((Activity) likes.getContext(), NewsListDetailsActivity.class).getStringExtra("msg_id"));

		click(news, R.id.mNewLL);
		Intent toReplies = started(news, NewAnswerNewsListActivity.class);
		ListView replies = list(start(NewAnswerNewsListActivity.class, toReplies));
		waitFor(() -> rows(replies) == 1);
		assertEquals("回复一", text(first(replies, R.id.mContentText)));
		drag(list(news), 400);
		waitFor(() -> !shown((View) news.findViewById(R.id.mNewLL).getParent()));

		answer(liked, "小李", "回复二");
		// Reopened with the same intent, the list now holds the new reply and the one already
		// read.
		ListView again = list(start(NewAnswerNewsListActivity.class, toReplies));
		waitFor(() -> rows(again) == 2);
		assertEquals("回复二", text(first(again, R.id.mContentText)));
		assertTrue(shown(first(again, R.id.mBottomShowHistoryRL)));// between the new and the read ones
		assertFalse(shown(all(again, R.id.mBottomShowHistoryRL).get(1)));
		again.performItemClick(row(again, 0), 1, 1);
		assertEquals(liked, started((Activity) again.getContext(), NewsListDetailsActivity.class).getStringExtra("msg_id"));
	}

	@Test
	public void aPullThatFailsWithoutNetworkCanBePulledAgain() throws Exception {
		String proid = shop("春茶");
		String msgId = onProduct(proid, "小王", "甲");
		post("Message", "setOperatingMsg", auth().put("status", "1").put("msg_id", msgId));
		answer(msgId, "小李", "回复一");
		Intent toProduct = new Intent().putExtra("proid", proid);
		List<ListView> lists = Arrays.asList(list(start(NewsListActivity.class, toProduct)), list(start(NewAnswerNewsListActivity.class, toProduct)),
				list(start(NewsHomeDetailsActivity.class, toProduct)), list(thread(msgId)));
		// One liked post and one answer give each of the four lists one row.
		waitFor(() -> lists.stream().allMatch(list -> rows(list) == 1));
		offline(() -> lists.forEach(list -> drag(list, 400)));

		// A second liked post and a second answer take each list to two rows.
		post("Message", "setOperatingMsg", auth().put("status", "1").put("msg_id", onProduct(proid, "小赵", "乙")));
		answer(msgId, "小张", "回复二");
		lists.forEach(list -> drag(list, 400));
		waitFor(() -> lists.stream().allMatch(list -> rows(list) == 2));
	}

	@Test
	public void productFeedFromTheFeedbackTabShowsTheProductAndOnlyItsPosts() throws Exception {
		login("abc123");
		String cateId = addCategory("茶叶");
		onProduct(product(cateId, "绿茶"), "小赵", "别的产品");
		String proid = product(cateId, "春茶");
		String reply = userPost(user("小李").put("msg_id", onProduct(proid, "小王", "好喝")).put("content", "同感")
				.put("img", jpeg(0xF1C40F) + "," + jpeg(0x8E44AD)).put("suffix", "jpeg,jpeg")).getString("reply_msg_id");
		MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> rows(list(main)) == 1);
		tap(first(list(main), R.id.mClassRL));
		tap(all(list(main), R.id.mClassDetailsRL).get(1));

		NewsHomeDetailsActivity home = start(NewsHomeDetailsActivity.class, started(main, NewsHomeDetailsActivity.class));
		ListView feed = list(home);
		// The top picture loads on its own, so the wait covers both the rows and the picture.
		waitFor(() -> rows(feed) == 1 && ((ImageView) home.findViewById(R.id.mTopImg)).getDrawable() != null);
		assertEquals("春茶 春茶的介绍 1条新消息", texts(home, R.id.mBookNameText, R.id.mIntroduceText, R.id.mNewsNumText));
		assertEquals("好喝", text(first(feed, R.id.mNewsDetailsText)));
		assertEquals("同感", text(first(feed, R.id.mAnswerNewsDetailsText)));
		// The product name is hidden on a feed that belongs to a single product.
		assertFalse(shown(first(feed, R.id.mProductNameText)));
		tap(first(feed, R.id.mAnswerIIISevenImg));
		// The viewer is told which reply's pictures to show.
		Intent toViewer = started(home, ImageActivity.class);
		assertEquals(reply, toViewer.getStringExtra("reply_msg_id"));
		ImageActivity viewer = start(ImageActivity.class, toViewer);
		waitFor(() -> "2/2".equals(text(viewer, R.id.num_text)));// at the picture tapped
		longPress(first(feed, R.id.mNewsDetailsText));
		assertNull(shadowOf(home).getNextStartedActivity());
		click(home, R.id.mRightText);
		assertEquals(proid, started(home, NewsListActivity.class).getStringExtra("proid"));
		click(home, R.id.mNewLL);
		assertEquals(proid, started(home, NewAnswerNewsListActivity.class).getStringExtra("proid"));
	}

	@Test
	public void aThreadIsLikedAnsweredCopiedSharedAndCollected() throws Exception {
		String msgId = onProduct(shop("春茶"), "小王", "这款茶很香");
		for (String name : new String[] { "小李", "小张", "小赵" }) {
			answer(msgId, name, name + "的回复");
		}
		// Built without start, so the activity is set up while offline and keeps no loaded thread.
		ActivityController<NewsListDetailsActivity> unloaded = Robolectric.buildActivity(NewsListDetailsActivity.class,
				new Intent().putExtra("msg_id", msgId));
		offline(unloaded::setup);// opened without network: nothing to share yet
		click(unloaded.get(), R.id.mRightText);
		tap(popup().findViewById(R.id.mShareRL));
		assertNull(shownPopup());

		NewsListDetailsActivity details = thread(msgId);
		waitFor(() -> rows(list(details)) == 3);
		assertEquals("春茶 小王", texts(details, R.id.mBookNameText, R.id.mMineNameText));

		View likers = (View) details.findViewById(R.id.mGoodPersonImg).getParent();
		assertFalse(shown(likers));
		click(details, R.id.mCommentAnswerImg);
		click(details, R.id.mPraiseRL);
		waitFor(() -> shown(likers));
		click(details, R.id.mCommentAnswerImg);
		assertEquals("已点赞", text(details, R.id.mPraiseText));
		assertFalse(details.findViewById(R.id.mPraiseRL).isEnabled());
		// Answering the post itself sets main_id only, with no reply target.
		click(details, R.id.mAnswerRL);
		Intent toAnswer = started(details, CommunicationActivity.class);
		assertEquals(msgId, toAnswer.getStringExtra("main_id"));
		assertNull(toAnswer.getStringExtra("reply_msg_id"));

		details.findViewById(R.id.mNewsDetailsText).performLongClick();
		tap(popup().findViewById(R.id.mCopyText));
		assertEquals("这款茶很香", clipboard());

		click(details, R.id.mRightText);
		tap(popup().findViewById(R.id.mGoodRL));
		waitFor(() -> "已收藏".equals(toast()));
		click(details, R.id.mRightText);
		tap(popup().findViewById(R.id.mGoodRL));
		waitFor(() -> "取消收藏".equals(toast()));// and the thread is still there to share

		click(details, R.id.mRightText);
		tap(popup().findViewById(R.id.mShareRL));
		tap(popup().findViewById(R.id.mFriendRL));
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text holds the post's content and ends with the page path built from its
		// msg_id.
		assertTrue(shared, shared.contains("这款茶很香") && shared.endsWith("/files/post" + msgId + ".html"));
		assertEquals("分享成功", toast());
		assertEquals("小赵的回复", text(row(list(details), 2).findViewById(R.id.mAnswerNewsDetailsText)));
	}

	@Test
	public void anAnswerTakesTextAndUpToFourPicturesAndAsksBeforeADraftIsDropped() throws Exception {
		String msgId = onProduct(shop("春茶"), "小王", "这款茶很香");
		answer(msgId, "小李", "同感");
		NewsListDetailsActivity details = thread(msgId);
		waitFor(() -> rows(list(details)) == 1);
		tap(row(list(details), 0).findViewById(R.id.mAnswerNewsDetailsText));
		Intent toAnswer = started(details, CommunicationActivity.class);
		CommunicationActivity answer = start(CommunicationActivity.class, toAnswer);
		assertEquals("同感", ((TextView) answer.findViewById(R.id.mContentEdit)).getHint().toString());
		click(answer, R.id.mRightRL);
		assertEquals("请输入内容", toast());
		type(answer, R.id.mContentEdit, "谢谢支持");
		click(answer, R.id.mBackText);
		assertEquals("内容还未发送，确定放弃编辑吗？", text(popup().findViewById(R.id.mWarmContentText)));
		tap(popup().findViewById(R.id.mCancelText));
		assertFalse(answer.isFinishing());

		GridView grid = (GridView) answer.findViewById(R.id.mGridView);
		// The grid starts with only the add tile at index 0. Three of four allowed pictures leave
		// the add tile at index 3, where only one more is allowed.
		pick(answer, grid, 0, 4, photos(0xC0392B, 0x27AE60, 0x2980B9));
		pick(answer, grid, 3, 1, photos(0xF1C40F));
		assertEquals(4, grid.getAdapter().getCount());// four pictures and no tile to add more
		// Tile 2 holds the third picture, so the viewer opens at "3/4".
		tap(all(grid, R.id.mAddImg).get(2));
		IntentForResult toViewer = shadowOf(answer).getNextStartedActivityForResult();
		ImageActivity viewer = start(ImageActivity.class, toViewer.intent);
		assertEquals("3/4", text(viewer, R.id.num_text));
		click(viewer, R.id.mRightRL);
		assertEquals("2/3", text(viewer, R.id.num_text));
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.mviewpager)).getCurrentItem());// the picture the counter names
		click(viewer, R.id.back_text);
		// Copied as a device would deliver the result, before the list in it is compared.
		Intent kept = parcelled(shadowOf(viewer).getResultIntent());
		// The photos are files named by colour, so equal colours give equal paths.
		assertEquals(photos(0xC0392B, 0x27AE60, 0xF1C40F), kept.getStringArrayListExtra("list"));
		shadowOf(answer).receiveResult(toViewer.intent, shadowOf(viewer).getResultCode(), kept);
		assertEquals(4, grid.getAdapter().getCount());// three pictures and the tile

		click(answer, R.id.mRightRL);
		waitFor(answer::isFinishing);
		// Index 1 because the earlier answer "同感" is reply 0.
		JSONObject sent = post("Message", "getMsgInfo", auth().put("msg_id", msgId)).getJSONObject("data").getJSONObject("info")
				.getJSONArray("reply").getJSONObject(1);
		assertEquals("谢谢支持", sent.getString("content"));
		assertEquals("小李", sent.getString("replyed_user"));
		assertEquals(3, sent.getJSONArray("image").length());

		CommunicationActivity draft = start(CommunicationActivity.class, toAnswer);
		type(draft, R.id.mContentEdit, "草稿");
		click(draft, R.id.mBackText);
		tap(popup().findViewById(R.id.mSureText));
		assertTrue(draft.isFinishing());
	}

	@Test
	public void anAnswerThatFailsWithoutNetworkStaysAndIsSentAgainWithThePicturesLeft() throws Exception {
		String msgId = onProduct(shop("春茶"), "小王", "这款茶很香");
		// Opened directly, as the thread screen opens it: main_id is the post being answered.
		CommunicationActivity answer = start(CommunicationActivity.class,
				new Intent().putExtra("main_id", msgId).putExtra("from", "NewsListDetailsActivity"));
		type(answer, R.id.mContentEdit, "谢谢支持");
		GridView grid = (GridView) answer.findViewById(R.id.mGridView);
		pick(answer, grid, 0, 4, photos(0xC0392B));
		offline(() -> click(answer, R.id.mRightRL));
		assertFalse(answer.isFinishing());
		assertEquals("谢谢支持", text(answer, R.id.mContentEdit));

		tap(all(grid, R.id.mAddImg).get(0));// the picture is deleted in the viewer
		IntentForResult toViewer = shadowOf(answer).getNextStartedActivityForResult();
		ImageActivity viewer = start(ImageActivity.class, toViewer.intent);
		click(viewer, R.id.mRightRL);
		shadowOf(answer).receiveResult(toViewer.intent, shadowOf(viewer).getResultCode(), parcelled(shadowOf(viewer).getResultIntent()));
		click(answer, R.id.mRightRL);
		waitFor(answer::isFinishing);
		JSONObject sent = post("Message", "getMsgInfo", auth().put("msg_id", msgId)).getJSONObject("data").getJSONObject("info")
				.getJSONArray("reply").getJSONObject(0);
		assertEquals("谢谢支持", sent.getString("content"));
		assertEquals(0, sent.getJSONArray("image").length());
	}

	/** taps an add tile, checks how many pictures the picker may give, and hands these back */
	private static void pick(Activity answer, GridView grid, int tile, int allowed, ArrayList<String> photos) {
		// Finds the add tile among the grid's mAddImg views by its index.
		tap(all(grid, R.id.mAddImg).get(tile));
		IntentForResult picker = shadowOf(answer).getNextStartedActivityForResult();
		assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		// Reads 0 when the extra is missing, so a launch without a limit fails here.
		assertEquals(allowed, picker.intent.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, 0));
		// Answers with RESULT_OK and the paths under SELECTED_PHOTOS, the key this picker's result
		// is read from.
		shadowOf(answer).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
		// Lets the grid rebuild from the result before the next tap.
		idle();
	}

	/** real JPEG files on the phone, one of each colour */
	private static ArrayList<String> photos(int... colours) throws Exception {
		ArrayList<String> paths = new ArrayList<>();
		for (int colour : colours) {
			// Named by the colour in hex, so the same colour always writes over the same file.
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), Integer.toHexString(colour) + ".jpg");
			// The base64 from jpeg() is decoded into the file's bytes.
			Files.write(file.toPath(), Base64.getDecoder().decode(jpeg(colour)));
			paths.add(file.getPath());
		}
		return paths;
	}

	@Test
	public void aReplyAvatarOpensTheUsersCard() throws Exception {
		String proid = shop("春茶");
		// The first post creates the user with its profile. The returned memberid lets the same
		// user post again.
		JSONObject fan = userPost(user("小李").put("proid", proid).put("content", "第一帖").put("preson_sign", "爱喝茶").put("industry", "茶业")
				.put("company", "某茶庄").put("position", "店长").put("contact_number", "13912345678"));
		String member = fan.getString("memberid");
		post("Message", "setOperatingMsg", auth().put("status", "1").put("msg_id", fan.getString("msg_id")));
		userPost(new JSONObject().put("memberid", member).put("proid", proid).put("content", "第二帖"));
		String msgId = onProduct(proid, "小王", "这款茶很香");
		userPost(new JSONObject().put("memberid", member).put("msg_id", msgId).put("content", "同感"));
		post("Message", "createReplyMsg", auth().put("msg_id", msgId).put("content", "谢谢"));
		NewsListDetailsActivity details = thread(msgId);
		waitFor(() -> rows(list(details)) == 2);
		tap(row(list(details), 1).findViewById(R.id.mHeadImg));// the merchant's own answer
		assertNull(shadowOf(details).getNextStartedActivity());
		tap(row(list(details), 0).findViewById(R.id.mHeadImg));
		Intent toCard = started(details, UserInformationActivity.class);
		assertEquals(member, toCard.getStringExtra("memberid"));

		UserInformationActivity card = start(UserInformationActivity.class, toCard);
		waitFor(() -> "小李".equals(text(card, R.id.mNameText)));
		// posts, likes, rank (every other user posts once), and the profile
		assertEquals("爱喝茶 2 1 排名 1 茶业 某茶庄 店长 联系电话：13912345678", texts(card, R.id.mSingeContentText, R.id.mReturnNumText,
				R.id.mGoodNumText, R.id.mRandNumText, R.id.mCategoryText, R.id.mCompanyText, R.id.mPositionText, R.id.mContactPhoneText));
	}

	@Test
	public void thePictureViewerSwipesThroughAPostsOrARepliesPicturesAndSavesOne() throws Exception {
		String proid = shop("春茶");
		String msgId = userPost(user("小王").put("proid", proid).put("content", "三张图")
				.put("img", jpeg(0xC0392B) + "," + jpeg(0x27AE60) + "," + jpeg(0x2980B9)).put("suffix", "jpeg,jpeg,jpeg")).getString("msg_id");
		userPost(user("小李").put("msg_id", msgId).put("content", "两张图").put("img", jpeg(0xF1C40F) + "," + jpeg(0x8E44AD)).put("suffix", "jpeg,jpeg"));
		// Kept as a controller so the test can pause and resume the same activity.
		ActivityController<NewsListDetailsActivity> controller = Robolectric.buildActivity(NewsListDetailsActivity.class,
				new Intent().putExtra("msg_id", msgId)).setup();
		NewsListDetailsActivity details = controller.get();
		// Waits for the third picture too, since rows can come before the post's pictures.
		waitFor(() -> rows(list(details)) == 1 && shown(details, R.id.mIIIThreeImg));
		click(details, R.id.mIIITwoImg);
		ImageActivity viewer = start(ImageActivity.class, started(details, ImageActivity.class));
		assertEquals("2/3", text(viewer, R.id.num_text));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.mviewpager);
		swipe(pager);
		assertEquals("3/3", text(viewer, R.id.num_text));

		first(pager, R.id.item_img).performLongClick();
		tap(popup().findViewById(R.id.mCopyText));
		// Saving runs off the click, so the test waits for the broadcast to appear.
		waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertTrue(new File(scan.getData().getPath()).length() > 0);

		tap(row(list(details), 0).findViewById(R.id.mAnswerIIITwoImg));
		ImageActivity replyViewer = start(ImageActivity.class, started(details, ImageActivity.class));
		waitFor(() -> "2/2".equals(text(replyViewer, R.id.num_text)));
		controller.pause().resume();// back from the viewer: the thread is kept as it was
		answer(msgId, "小赵", "后来的回答");
		controller.pause().resume();// back from elsewhere: reloaded as before
		waitFor(() -> rows(list(details)) == 2);
	}

	/** a finger swipes two thirds of the pager's width to the left, to the next page */
	private static void swipe(View pager) {
		// Every event shares this down time, and event i is stamped 10 ms after event i-1.
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			// Event 0 is the down, event 11 the up, and 1 to 10 are moves.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// x falls from the full width at i=0 to width*(1-10/15), a third of the width, from
			// i=10 on. A 1080-pixel pager goes from 1080 to 360. The up repeats the last point.
			pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, pager.getWidth() * (1 - Math.min(i, 10) / 15f),
					pager.getHeight() / 2f, 0));
		}
		idle();
	}

	@Test
	public void badgesShowDotsAbove99AndCountDownAsPostsAreRead() throws Exception {
		String proid = shop("春茶");
		for (int i = 0; i < 100; i++) {
			onProduct(proid, "用户" + i, "第" + i + "条");
		}
		// Kept as a controller so the test can resume it after reading.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ListView categories = list(main);
		waitFor(() -> rows(categories) == 1);
		assertEquals("测试商户 个人", texts(main, R.id.mTitleText, R.id.mPersonTipText));
		assertFalse(shown(main, R.id.mPersonRedText));
		click(main, R.id.mPersonRL);
		assertEquals(1, all(main.findViewById(R.id.mPersonListView), R.id.mItemPersonRL).size());
		tap(first(categories, R.id.mClassRL));
		assertEquals("···", text(first(categories, R.id.mNewRedText)));

		ListView feed = list(start(NewsHomeDetailsActivity.class, new Intent().putExtra("proid", proid)));
		// Loading the first page of 10 counts those posts as read.
		waitFor(() -> rows(feed) == 10);// the first page is read
		// The resume is what makes the tab fetch its counts again.
		controller.pause().resume();
		waitFor(() -> "90".equals(text(main, R.id.mTabBackRedText)));
		assertEquals("90", text(main, R.id.mNewsRedText));
		tap(first(categories, R.id.mClassRL));
		assertEquals("90", text(first(categories, R.id.mNewRedText)));
	}

	@Test
	public void likesAndCollectionsKeepTheirStateAcrossScreensAndReloads() throws Exception {
		String proid = shop("春茶");
		String msgId = onProduct(proid, "小王", "这款茶很香");
		ListView product = list(start(NewsHomeDetailsActivity.class, new Intent().putExtra("proid", proid)));
		waitFor(() -> rows(product) == 1);
		tap(first(product, R.id.mCommentAnswerImg));
		tap(first(product, R.id.mPraiseRL));
		waitFor(() -> !shown(first(product, R.id.CommentAnswerLL)));
		tap(first(product, R.id.mCommentAnswerImg));
		tap(first(product, R.id.mGoodRL));
		waitFor(() -> "已收藏".equals(toast()));

		ListView feed = list(start(NewsActivity.class, new Intent()));
		waitFor(() -> rows(feed) == 1);
		assertEquals("测试商户", text(first(feed, R.id.mGoodPersonNameText)));
		tap(first(feed, R.id.mCommentAnswerImg));
		assertEquals("已点赞", text(first(feed, R.id.mPraiseText)));
		assertEquals("已收藏", text(first(feed, R.id.mGoodText)));
		tap(first(feed, R.id.mGoodRL));
		waitFor(() -> "取消收藏".equals(toast()));

		NewsListDetailsActivity details = thread(msgId);
		waitFor(() -> "小王".equals(text(details, R.id.mMineNameText)));
		assertTrue(shown((View) details.findViewById(R.id.mGoodPersonImg).getParent()));
		click(details, R.id.mCommentAnswerImg);
		assertEquals("已点赞", text(details, R.id.mPraiseText));
		assertFalse(details.findViewById(R.id.mPraiseRL).isEnabled());
		// The collect label is back to its plain form after the uncollect.
		assertEquals("收藏", text(details, R.id.mGoodText));
	}

	@Test
	public void aRecycledRowKeepsNeitherTheToggleNorThePictureLayoutOfItsLastPost() {
		NewsBean post = new NewsBean(), picturesOnly = new NewsBean();
		post.setLike_status("0");
		// A hundred and fifty characters are enough for the adapter to show the "全文" toggle.
		post.setContent("好".repeat(150));
		picturesOnly.setLike_status("0");
		picturesOnly.setImageList(new ArrayList<>(List.of("")));
		// The only arguments given are the application context and the boolean flags.
		NewsAdapter feed = new NewsAdapter(RuntimeEnvironment.getApplication(), null, null, false, true, true);
		feed.setList(new ArrayList<>(List.of(post, picturesOnly)));
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View row = feed.getView(0, null, parent);
		assertEquals("全文", text(row.findViewById(R.id.mOpenText)));
		assertFalse(shown(feed.getView(1, row, parent).findViewById(R.id.mOpenText)));// no text, no toggle

		BackNewsBean three = new BackNewsBean(), four = new BackNewsBean();
		three.setImageList(new ArrayList<>(List.of("", "", "")));
		four.setImageList(new ArrayList<>(List.of("", "", "", "")));
		NewsDetailsAdapter thread = new NewsDetailsAdapter(RuntimeEnvironment.getApplication(), null, null);
		thread.setList(new ArrayList<>(List.of(three, four)));
		// The row made for position 0 is passed back as convertView for position 1, as a list does
		// when it recycles rows.
		View reply = thread.getView(1, thread.getView(0, null, parent), parent);
		// getRule returns 0 when the rule is not set.
		RelativeLayout.LayoutParams firstPicture = (RelativeLayout.LayoutParams) reply.findViewById(R.id.mAnswerIIIOneImg).getLayoutParams();
		assertEquals(0, firstPicture.getRule(RelativeLayout.CENTER_HORIZONTAL));// four pictures lie in two rows of two, from the left
	}
}
