/*
 * Drives the platform-facing screens in Robolectric against the backend that the base test case
 * posts to. These cover the platform page with its categories, links and feedback, the look-more
 * list, a platform product's opinions, and the merchant's notices, likes, favourites, replies and
 * searches. Each test seeds data through post calls, either as the platform operator or as a
 * freshly logged-in merchant. It then builds an activity, waits for its rows to arrive, and checks
 * texts, paging through the list's more footer, and the intent each tap starts. Screens are
 * chained by opening the next activity with the very intent the previous one started.
 */
package com.selmevio.xiangshare.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.activity.back.CommunicationActivity;
import com.selmevio.xiangshare.enterprise.activity.back.NewsActivity;
import com.selmevio.xiangshare.enterprise.activity.back.NewsListDetailsActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.AboutOpinionActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.ApplicationActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MainInformationMoreActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineAnswerActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineGoodActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineNewsActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineNewsDetailsActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.OpinionBackActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.SearchActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.UserAgreementActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PlatformTest extends AppTestCase {

	/**
	 * setup takes the activity through create, start and resume, so its views are laid out and its
	 * first requests are sent before the test reads anything.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Consumes the next intent the activity started, so two taps need two calls in tap order. If
	 * nothing was started, intent is null and the call fails with a NullPointerException.
	 */
	private static Intent started(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** the texts of every view under root with this id, in layout order */
	private static List<String> texts(View root, int id) {
		return all(root, id).stream().map(AppTestCase::text).collect(Collectors.toList());
	}

	/** the text under id in each data row of the list, laid out or not */
	private static List<String> column(ListView list, int id) {
		List<String> column = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			// Adapter position is header count plus i, so with one header data row 0 is position
			// 1. A null convertView asks the adapter for a fresh row instead of a laid-out child,
			// which is why rows scrolled off screen are read too.
			column.add(text(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(id)));
		}
		return column;
	}

	/** whether the list offers a next page */
	private static boolean hasMore(ListView list) {
		// INVISIBLE and GONE both count as no next page. The result is only meaningful once the
		// list has settled after a load.
		return more(list).getVisibility() == View.VISIBLE;
	}

	/** the view of the list's data row i (laid out) */
	private static View row(ListView list, int i) {
		// Children are numbered from the first visible position, so with one header and no
		// scrolling, data row 0 is child 1. getChildAt returns null when the row is not laid out.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** taps data row i of the list */
	private static void tap(ListView list, int i) {
		// The click position includes the headers, so the item-click listener gets the same index
		// the adapter uses; the id is passed as 0.
		list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, 0);
	}

	/** types a keyword and presses the keyboard's search key */
	private static void search(SearchActivity search, String keyword) {
		TextView edit = (TextView) search.findViewById(R.id.mSearchEdit);
		edit.requestFocus();
		edit.setText(keyword);
		// Focus and text come first so the search-key handler reads the new keyword, not the
		// previous one.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** the platform operator's merchantid and token */
	private static JSONObject operator() throws Exception {
		// Logs in without touching the app's stored user data. Only merchantid and token are kept,
		// so callers can add request fields to the result, as the feedback check does with
		// is_admin and page.
		JSONObject data = post("Merchant", "userLogin", new JSONObject().put("loginName", "13800000000").put("password", "admin123"))
				.getJSONObject("data");
		return new JSONObject().put("merchantid", data.getString("merchantid")).put("token", data.getString("token"));
	}

	/** a new category of the platform with n products (name1 first), then a new merchant logged in */
	private static String platformCategory(String name, int n) throws Exception {
		JSONObject operator = operator();
		// The operator's id and token go into the app's user data before the category and products
		// are added, so they are made under the platform. login then replaces them, and later
		// screens act as a merchant.
		FSCTApplication.setUserData("merchantid", operator.getString("merchantid"));
		FSCTApplication.setUserData("token", operator.getString("token"));
		String cateId = addCategory(name);
		// Products are named name1 to nameN in creation order; for example, with n = 11 the
		// look-more list shows name1 first and name11 on page two.
		for (int i = 1; i <= n; i++) {
			addProduct(cateId, name + i);
		}
		login("abc123");
		return cateId;
	}

	private static JSONArray platformProducts(String cateId) throws Exception {
		// No auth fields are sent; index 0 of page 1 is the product the tests compare with what
		// the screens open first.
		return post("Product", "getMainCatePro", new JSONObject().put("cate_id", cateId).put("page", "1")).getJSONArray("data");
	}

	/** a product of the merchant logged in */
	private static String myProduct() throws Exception {
		String cateId = addCategory("我的分类");
		addProduct(cateId, "我的产品");
		// The new category holds one product, so index 0 of page 1 is it; its id comes from
		// reading the list back.
		return post("Product", "getMerProList", auth().put("cate_id", cateId).put("page", "1")).getJSONArray("data").getJSONObject(0)
				.getString("pro_id");
	}

	/** a user's post on the product, and its msg_id */
	private static String userPostOn(String proId, String nickname, String content) throws Exception {
		// A post carrying proid starts an opinion on the product. The same userPost call with
		// msg_id instead, as in the opinions test, replies to an existing post.
		return userPost(new JSONObject().put("nickname", nickname).put("proid", proId).put("content", content)).getString("msg_id");
	}

	/** the merchant logged in likes (status "1") or collects ("2") the post */
	private static void operate(String msgId, String status) throws Exception {
		post("Message", "setOperatingMsg", auth().put("msg_id", msgId).put("status", status));
	}

	private static void answer(String msgId, String content) throws Exception {
		// The reply shows in the merchant's replies list, where mAnswerContentText holds it beside
		// the post it answered.
		post("Message", "createReplyMsg", auth().put("msg_id", msgId).put("content", content).put("img", "").put("suffix", ""));
	}

	@Test
	public void platformPageShowsTheOperatorItsLinksAndCategoriesAndTakesFeedback() throws Exception {
		login("abc123");
		// Fetched with the same main_id 1 the page uses, so category and product ids can be
		// compared with what the taps pass on.
		JSONObject info = post("Product", "getMainInfo", auth().put("main_id", "1").put("memberid", FSCTApplication.getUserData("merchantid")))
				.getJSONObject("data");
		OpinionBackActivity page = open(OpinionBackActivity.class, new Intent());
		ListView categories = (ListView) page.findViewById(R.id.mListView);
		// Rows load asynchronously; waiting for two makes sure both categories are laid out before
		// children 0 and 1 are read.
		waitFor(() -> rows(categories) >= 2);
		assertEquals(2, ((ViewPager) page.findViewById(R.id.mViewPager)).getAdapter().getCount());
		assertEquals("示例企业", text(page.findViewById(R.id.mCompanyText)));
		assertTrue(text(page.findViewById(R.id.mIntroduceText)).contains("平台的运营方"));
		ImageView logo = (ImageView) page.findViewById(R.id.mTopImg);
		waitFor(() -> {// Volley's image loader hands its pictures over 100 ms after they come
			// Each poll advances the main looper by 100 ms so the delayed image hand-over can run;
			// the wait ends once the logo bitmap is 120 pixels wide.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 120;
		});

		// Child order follows the page info: child 0 matches category 0 and child 1 matches
		// category 1, as the intent checks below confirm.
		View hardware = categories.getChildAt(0);
		View software = categories.getChildAt(1);
		assertEquals("智能硬件", text(hardware.findViewById(R.id.mClassNameText)));
		assertEquals(List.of("智能音箱", "智能手表", "智能门锁"), texts(hardware, R.id.mNameText));
		assertEquals(List.of("软件服务"), texts(software, R.id.mClassNameText));
		assertEquals(2, all(software, R.id.mProductItemRL).size());
		assertTrue(all(software, R.id.mLookMoreRL).stream().noneMatch(View::isShown));
		List<View> lookMore = all(hardware, R.id.mLookMoreRL);
		// In the three-product category only the last product row shows look-more; the two-product
		// category shows none.
		assertEquals(List.of(false, false, true), lookMore.stream().map(View::isShown).collect(Collectors.toList()));
		lookMore.get(2).performClick();
		Intent toMore = started(page, MainInformationMoreActivity.class);
		assertEquals(info.getJSONArray("category").getJSONObject(0).getString("cate_id"), toMore.getStringExtra("cate_id"));
		assertEquals("智能硬件", toMore.getStringExtra("title"));
		// The second product row of the second category opens that product by its pro_id.
		all(software, R.id.mProductItemRL).get(1).performClick();
		assertEquals(info.getJSONArray("category").getJSONObject(1).getJSONArray("product").getJSONObject(1).getString("pro_id"),
				started(page, ApplicationActivity.class).getStringExtra("pro_id"));

		click(page, R.id.mOfficialWebsiteRL);
		Intent toWebsite = started(page, UserAgreementActivity.class);
		assertEquals("officialWebsite", toWebsite.getStringExtra("from"));
		assertEquals(info.getJSONObject("main").getString("home_page"), toWebsite.getStringExtra("url"));
		click(page, R.id.mCustomerServicePhoneRL);
		// The dial intent names no component, so started cannot check it; it is checked by action
		// and tel: data instead.
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008000000", dial.getDataString());

		click(page, R.id.mOpinionBackText);
		Intent toFeedback = started(page, CommunicationActivity.class);
		assertEquals("OpinionBackActivity", toFeedback.getStringExtra("from"));
		assertEquals("1", toFeedback.getStringExtra("main_id"));
		CommunicationActivity feedback = open(CommunicationActivity.class, toFeedback);
		type(feedback, R.id.mContentEdit, "平台的消息提醒太少了");
		click(feedback, R.id.mRightRL);
		// The start of NewsActivity is what marks the feedback as sent.
		waitForStarted(feedback, NewsActivity.class);
		// Read back as the operator with is_admin 1. The newest entry of the first group carries
		// the text and the merchant's nickname, under a product named for feedback.
		JSONObject group = post("Message", "getMsg", operator().put("is_admin", "1").put("page", "1")).getJSONObject("data");
		assertEquals("意见反馈", group.getJSONObject("product").getString("name"));
		JSONObject posted = group.getJSONArray("list").getJSONObject(0);
		assertEquals("平台的消息提醒太少了", posted.getString("content"));
		assertEquals("测试商户", posted.getString("nickname"));
	}

	@Test
	public void lookMoreListsAllProductsOfAPlatformCategoryTenAPage() throws Exception {
		// Eleven products give one full page of ten plus one row on page two.
		String cateId = platformCategory("全部产品", 11);
		Intent toMore = new Intent().putExtra("cate_id", cateId).putExtra("title", "全部产品");
		MainInformationMoreActivity more = open(MainInformationMoreActivity.class, toMore);
		ListView list = (ListView) more.findViewById(R.id.mListView);
		waitFor(() -> rows(list) == 10);
		assertEquals("全部产品", text(more.findViewById(R.id.mTitleText)));
		assertEquals("全部产品1", text(row(list, 0).findViewById(R.id.mNameText)));
		assertTrue(hasMore(list));
		// One click fetches page two with the eleventh product, after which the footer hides.
		more(list).performClick();
		waitFor(() -> rows(list) == 11);
		assertFalse(hasMore(list));

		// Row 0 is name1, the same product as index 0 of getMainCatePro page 1.
		row(list, 0).findViewById(R.id.mProductItemRL).performClick();
		assertEquals(platformProducts(cateId).getJSONObject(0).getString("pro_id"),
				started(more, ApplicationActivity.class).getStringExtra("pro_id"));
	}

	@Test
	public void aPlatformProductTakesFeedbackAndShowsItsOpinionsFiveAPageWithLikesAndHistory() throws Exception {
		String proId = platformProducts(platformCategory("观点产品", 1)).getJSONObject(0).getString("pro_id");
		ApplicationActivity product = open(ApplicationActivity.class, new Intent().putExtra("pro_id", proId));
		// The name appears only once the product info has arrived.
		waitFor(() -> "观点产品1".equals(text(product.findViewById(R.id.mNameText))));
		assertEquals("观点产品1的介绍", text(product.findViewById(R.id.mContentText)));
		click(product, R.id.mOpinionBackText);
		Intent toFeedback = started(product, CommunicationActivity.class);
		assertEquals("ApplicationActivity", toFeedback.getStringExtra("from"));
		assertEquals(proId, toFeedback.getStringExtra("main_id"));
		CommunicationActivity feedback = open(CommunicationActivity.class, toFeedback);
		type(feedback, R.id.mContentEdit, "希望支持更多型号");
		click(feedback, R.id.mRightRL);
		waitForStarted(feedback, NewsActivity.class);

		// newest ends as the fifth post, which the opinions list shows first.
		String newest = null;
		for (int i = 1; i <= 5; i++) {
			newest = userPostOn(proId, "用户" + i, "观点" + i);
		}
		// Replies hang under newest by msg_id and add no rows, as page one still counts five.
		for (String reply : new String[] { "同意", "我也这么想" }) {
			userPost(new JSONObject().put("nickname", "路人").put("msg_id", newest).put("content", reply));
		}

		click(product, R.id.mRightText);
		AboutOpinionActivity opinions = open(AboutOpinionActivity.class, started(product, AboutOpinionActivity.class));
		ListView list = (ListView) opinions.findViewById(R.id.mListView);
		// Five a page: the five user posts fill page one, and page two holds the merchant's
		// feedback.
		waitFor(() -> rows(list) == 5);
		assertEquals("观点产品1", text(opinions.findViewById(R.id.mNameText)));
		assertEquals("观点5", text(row(list, 0).findViewById(R.id.mContentText)));
		more(list).performClick();
		waitFor(() -> rows(list) == 6);// and the merchant's feedback, the oldest
		assertFalse(hasMore(list));

		// Liking toggles. One click raises the count to 1 and sets like_status on the server, and
		// a second click brings the count back to 0.
		assertEquals("0", text(row(list, 0).findViewById(R.id.mGoodNumText)));
		row(list, 0).findViewById(R.id.mGoodLL).performClick();
		waitFor(() -> "1".equals(text(row(list, 0).findViewById(R.id.mGoodNumText))));
		assertEquals("1", post("Message", "getMsgInfo", auth().put("msg_id", newest)).getJSONObject("data").getJSONObject("info")
				.getString("like_status"));
		row(list, 0).findViewById(R.id.mGoodLL).performClick();
		waitFor(() -> "0".equals(text(row(list, 0).findViewById(R.id.mGoodNumText))));

		// Look-more on a row opens that post's details by its msg_id.
		row(list, 0).findViewById(R.id.mLookMoreText).performClick();
		assertEquals(newest, started(opinions, NewsListDetailsActivity.class).getStringExtra("msg_id"));
	}

	@Test
	public void aListPullsOrLoadsAgainAfterItsRequestFailedWithoutNetwork() throws Exception {
		String proId = platformProducts(platformCategory("重试产品", 1)).getJSONObject(0).getString("pro_id");
		userPostOn(proId, "用户", "观点1");
		AboutOpinionActivity opinions = open(AboutOpinionActivity.class, new Intent().putExtra("proid", proId));
		ListView opinionList = (ListView) opinions.findViewById(R.id.mListView);
		waitFor(() -> rows(opinionList) == 1);
		// The pull made offline fails. The pull made online after another post must still load it,
		// so a failed request leaves the list able to refresh again.
		offline(() -> drag(opinionList, 400));
		userPostOn(proId, "用户", "观点2");
		drag(opinionList, 400);
		waitFor(() -> rows(opinionList) == 2);

		String myProId = myProduct();
		// Eleven posts, each liked and answered, give the search, likes and replies lists one full
		// page plus one row.
		for (int i = 1; i <= 11; i++) {
			String msgId = userPostOn(myProId, "用户" + i, "苹果" + i);
			operate(msgId, "1");
			answer(msgId, "回复" + i);
		}
		SearchActivity search = open(SearchActivity.class, new Intent().putExtra("from", "MineGoodActivity").putExtra("type", "1"));
		ListView found = (ListView) search.findViewById(R.id.mListView);
		search(search, "苹果");
		waitFor(() -> rows(found) == 10);
		// The same check for load-more: the click made offline fails, and the next click loads row
		// eleven.
		offline(() -> more(found).performClick());
		more(found).performClick();
		waitFor(() -> rows(found) == 11);

		MineGoodActivity likes = open(MineGoodActivity.class, new Intent().putExtra("from", "mGoodRL"));
		ListView likeList = (ListView) likes.findViewById(R.id.mListView);
		waitFor(() -> rows(likeList) == 10);
		offline(() -> drag(likeList, 400));
		operate(userPostOn(myProId, "用户12", "苹果12"), "1");
		drag(likeList, 400);
		// After the online pull, the twelfth liked post is first; column reads it from the adapter
		// whether or not the row is laid out.
		waitFor(() -> "苹果12".equals(column(likeList, R.id.mContentText).get(0)));

		MineAnswerActivity replies = open(MineAnswerActivity.class, new Intent());
		ListView replyList = (ListView) replies.findViewById(R.id.mListView);
		waitFor(() -> rows(replyList) == 10);
		// Load-more on the replies list must also recover after an offline failure.
		offline(() -> more(replyList).performClick());
		more(replyList).performClick();
		waitFor(() -> rows(replyList) == 11);
	}

	@Test
	public void myNoticesPageOpenGreyOnceReadAndDeleteBySwipe() throws Exception {
		String merchantid = login("abc123").getString("merchantid");
		// Ten notices plus the welcome notice make eleven rows, ten on page one.
		for (int i = 1; i <= 10; i++) {
			backend.notify(merchantid, "系统通知", "通知" + i, "第" + i + "条通知的内容");
		}
		// The controller is kept so the screen can be paused and resumed later, which reloads the
		// list.
		ActivityController<MineNewsActivity> controller = Robolectric.buildActivity(MineNewsActivity.class).setup();
		MineNewsActivity news = controller.get();
		ListView list = (ListView) news.findViewById(R.id.mSwipeListView);
		waitFor(() -> rows(list) == 10);
		more(list).performClick();
		waitFor(() -> rows(list) == 11);
		// Newest first: the last notice sent is row 0.
		assertEquals("通知10", text(row(list, 0).findViewById(R.id.mContentText)));

		tap(list, 0);
		Intent toDetails = started(news, MineNewsDetailsActivity.class);
		String newsid = post("Merchant", "getNews", auth().put("page", "1")).getJSONArray("data").getJSONObject(0).getString("newsid");
		assertEquals(newsid, toDetails.getStringExtra("news_id"));
		WebView page = (WebView) open(MineNewsDetailsActivity.class, toDetails).findViewById(R.id.mContentWeb);
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		// The details page loads an HTML file named after the newsid.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/files/news" + newsid + ".html"));
		int grey = news.getResources().getColor(R.color.gray_BBBBBB);
		// After resume the list reloads to one page of ten; the notice just read turns grey and
		// the next one does not.
		controller.pause().resume();
		waitFor(() -> rows(list) == 10 && ((TextView) row(list, 0).findViewById(R.id.mContentText)).getCurrentTextColor() == grey);
		assertTrue(((TextView) row(list, 1).findViewById(R.id.mContentText)).getCurrentTextColor() != grey);

		View second = row(list, 1);
		assertEquals("通知9", text(second.findViewById(R.id.mContentText)));
		// The swipe starts 20 px inside the right edge at the row's vertical middle, moves left 40
		// px five times at 10 ms steps, and lifts 200 px left of the start.
		float x = list.getWidth() - 20;
		float y = second.getTop() + second.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
		View delete = second.findViewById(R.id.mDeleteText);
		assertTrue(delete.getWidth() > 0);
		// The row ends scrolled by exactly the delete button's width, so the button is fully
		// shown.
		assertEquals(delete.getWidth(), second.getScrollX());
		delete.performClick();
		// After deletion the list reloads without notice 9, still ten rows, matching the ten
		// notices left on the server's first page.
		waitFor(() -> !column(list, R.id.mContentText).contains("通知9"));
		assertEquals(10, rows(list));
		assertEquals(10, post("Merchant", "getNews", auth().put("page", "1")).getJSONArray("data").length());
	}

	@Test
	public void myLikesFavouritesAndRepliesArePagedListsThatOpenThePost() throws Exception {
		login("abc123");
		String proId = myProduct();
		String[] posts = new String[11];
		for (int i = 0; i < 11; i++) {
			posts[i] = userPostOn(proId, "用户" + i, "帖子" + i);
			operate(posts[i], "1");
			answer(posts[i], "回复" + i);
		}
		// Only post 3 is also collected (status 2), so the favourites list has one row.
		operate(posts[3], "2");

		MineGoodActivity likes = open(MineGoodActivity.class, new Intent().putExtra("from", "mGoodRL"));
		ListView likeList = (ListView) likes.findViewById(R.id.mListView);
		waitFor(() -> rows(likeList) == 10);
		assertEquals("我的点赞", text(likes.findViewById(R.id.mTitleText)));
		more(likeList).performClick();
		waitFor(() -> rows(likeList) == 11);
		// Likes are listed newest first (10, 9, ...), so data row 1 is posts[9].
		tap(likeList, 1);
		assertEquals(posts[9], started(likes, NewsListDetailsActivity.class).getStringExtra("msg_id"));

		MineGoodActivity favourites = open(MineGoodActivity.class, new Intent().putExtra("from", "mLoveRL"));
		ListView favouriteList = (ListView) favourites.findViewById(R.id.mListView);
		waitFor(() -> rows(favouriteList) == 1);
		assertEquals("我的收藏", text(favourites.findViewById(R.id.mTitleText)));
		assertEquals("帖子3", text(row(favouriteList, 0).findViewById(R.id.mContentText)));
		tap(favouriteList, 0);
		assertEquals(posts[3], started(favourites, NewsListDetailsActivity.class).getStringExtra("msg_id"));

		MineAnswerActivity replies = open(MineAnswerActivity.class, new Intent());
		ListView replyList = (ListView) replies.findViewById(R.id.mListView);
		waitFor(() -> rows(replyList) == 10);
		assertEquals("我的回复", text(replies.findViewById(R.id.mTitleText)));
		// The newest reply is shown with the post it answered.
		assertEquals("回复10", text(row(replyList, 0).findViewById(R.id.mAnswerContentText)));
		assertEquals("帖子10", text(row(replyList, 0).findViewById(R.id.mContentText)));
		more(replyList).performClick();
		waitFor(() -> rows(replyList) == 11);
		tap(replyList, 0);
		assertEquals(posts[10], started(replies, NewsListDetailsActivity.class).getStringExtra("msg_id"));
	}

	@Test
	public void searchMyLikesAndMyRepliesByKeyword() throws Exception {
		login("abc123");
		String proId = myProduct();
		String sweet = userPostOn(proId, "小张", "苹果很甜");
		String banana = userPostOn(proId, "小李", "香蕉不错");
		String dear = userPostOn(proId, "小王", "苹果太贵");
		for (String msgId : new String[] { sweet, banana, dear }) {
			operate(msgId, "1");
		}
		answer(banana, "已经补货");
		answer(dear, "下周降价");

		MineGoodActivity likes = open(MineGoodActivity.class, new Intent().putExtra("from", "mGoodRL"));
		click(likes, R.id.mSearchRL);
		Intent toSearch = started(likes, SearchActivity.class);
		assertEquals("MineGoodActivity", toSearch.getStringExtra("from"));
		assertEquals("1", toSearch.getStringExtra("type"));
		SearchActivity search = open(SearchActivity.class, toSearch);
		ListView list = (ListView) search.findViewById(R.id.mListView);
		// An empty keyword lists all three liked posts.
		search(search, "");
		waitFor(() -> rows(list) == 3);
		search(search, "苹果");
		waitFor(() -> rows(list) == 2);
		// Matches come newest first.
		assertEquals(List.of("苹果太贵", "苹果很甜"), column(list, R.id.mContentText));
		search(search, "西瓜");
		// With no match, the list is hidden and the no-content view shows.
		waitFor(() -> search.findViewById(R.id.mNoContentRL).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		MineAnswerActivity replies = open(MineAnswerActivity.class, new Intent());
		click(replies, R.id.mSearchRL);
		// The search screen is opened with the replies screen's own intent, so it searches replies
		// rather than likes.
		SearchActivity replySearch = open(SearchActivity.class, started(replies, SearchActivity.class));
		ListView replyList = (ListView) replySearch.findViewById(R.id.mListView);
		search(replySearch, "补货");
		waitFor(() -> rows(replyList) == 1);
		assertEquals("已经补货", text(row(replyList, 0).findViewById(R.id.mAnswerContentText)));
		tap(replyList, 0);
		assertEquals(banana, started(replySearch, NewsListDetailsActivity.class).getStringExtra("msg_id"));
	}

	@Test
	public void myNoticesStopLoadingMoreAtAnEmptyPage() throws Exception {
		login("abc123");
		String merchantid = FSCTApplication.getUserData("merchantid");
		for (int i = 1; i <= 9; i++) {// and the welcome notice: ten
			backend.notify(merchantid, "系统通知", "通知" + i, "内容");
		}
		MineNewsActivity news = open(MineNewsActivity.class, new Intent());
		ListView newsList = (ListView) news.findViewById(R.id.mSwipeListView);
		// Ten rows with the footer offered, so the click below asks for page two.
		waitFor(() -> rows(newsList) == 10 && hasMore(newsList));
		more(newsList).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());// the empty page has come
		// The empty page turns off load-more without dropping the ten rows already shown.
		assertFalse(hasMore(newsList));
		assertEquals(10, rows(newsList));
	}

	@Test
	public void aNewSearchStartsAtItsFirstPageAndAnEmptyLastPageKeepsTheResults() throws Exception {
		login("abc123");
		String proId = myProduct();
		for (int i = 1; i <= 10; i++) {
			// Ten apple posts fill exactly one page, so the second page of that search is empty.
			operate(userPostOn(proId, "用户" + i, "苹果" + i), "1");
		}
		operate(userPostOn(proId, "用户", "香蕉"), "1");
		SearchActivity search = open(SearchActivity.class, new Intent().putExtra("from", "MineGoodActivity").putExtra("type", "1"));
		ListView list = (ListView) search.findViewById(R.id.mListView);
		search(search, "苹果");
		waitFor(() -> rows(list) == 10 && hasMore(list));
		more(list).performClick();
		// Unlike a search with no match, an empty last page keeps the list visible with its ten
		// rows.
		waitFor(() -> !hasMore(list));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(10, rows(list));
		search(search, "香蕉");
		// The new keyword's single match sits on page one, so it only shows if the search starts
		// over from page one.
		waitFor(() -> rows(list) == 1);
		assertEquals("香蕉", text(row(list, 0).findViewById(R.id.mContentText)));
	}
}
