/*
 * Exercises the mine tab and the settings screens under Robolectric against the test backend: tab
 * counts and badges, the update check and download, exit and logout, the password change,
 * notification switches, email binding with its daily digest, the about page and the email
 * checker. Tests seed data through post and backend calls, build activities, drive them with
 * click, type and popup, and wait for asynchronous answers with waitFor and waitForRequests before
 * asserting. Several tests set values with FSCTApplication.setUserData before building a screen,
 * because the screens read that stored state, and some check it again afterwards.
 */
package com.selmevio.xiangshare.enterprise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.selmevio.xiangshare.enterprise.activity.FirstLoginActivity;
import com.selmevio.xiangshare.enterprise.activity.LoginActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.AboutActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.AdvancedSettingActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.ChangeEmailActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineAnswerActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineGoodActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineInformationActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineNewsActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineNewsDetailsActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.NotificationActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.OpinionBackActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.PasswordManageActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.RelevanceEmailActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.ResetLoginPasswordActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.SettingActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.UserAgreementActivity;
import com.selmevio.xiangshare.enterprise.updateservice.DownloadService;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

public class SettingsTest extends AppTestCase {

	/** clicks the view, and returns the intent it started, which must be for expected */
	private static Intent opens(Activity activity, int id, Class<?> expected) {
		click(activity, id);
		// The shadow's queue hands out each started intent once, so consecutive calls check
		// consecutive starts from the same screen.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start and resume, so the screen has made its views and sent its first
		// requests before the test uses it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static boolean shown(Activity activity, int id) {
		// Only VISIBLE counts as shown; GONE and INVISIBLE both return false.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static boolean on(Activity activity, int id) {
		// These screens show their switch state through the selected flag, so that flag is what is
		// read.
		return activity.findViewById(id).isSelected();
	}

	/** whether the view shows a 60px picture (as jpeg makes), after Volley's ImageLoader has handed it out */
	private static boolean shows60pxPicture(ImageView view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));// the loader batches its answers for 100 ms
		// Any other drawable, or none, returns false, so the caller can keep polling until the
		// loaded avatar replaces a placeholder.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 60;
	}

	@Test
	public void mineTabShowsTheMerchantItsCountsAndBadgesAndEachRowOpensItsScreen() throws Exception {
		String me = login("abc123").getString("merchantid");
		post("Merchant", "saveHeaderImage", auth().put("img", jpeg(0x5A4E98)).put("suffix", "jpeg"));
		String[] posts = new String[3];
		for (int i = 0; i < 3; i++) {// answers all three, likes the first, collects the others
			// userPost creates a post addressed to this merchant in the main group and returns its
			// msg_id.
			posts[i] = userPost(new JSONObject().put("merchantid", me).put("group", "main").put("nickname", "用户" + i).put("content", "好评" + i))
					.getString("msg_id");
			// A reply to each post brings the answered count to 3.
			post("Message", "createReplyMsg", auth().put("msg_id", posts[i]).put("content", "谢谢"));
			// Status 1 on the first post and 2 on the other two give the tab counts of 1 and 2
			// checked below.
			post("Message", "setOperatingMsg", auth().put("msg_id", posts[i]).put("status", i == 0 ? "1" : "2"));
		}
		backend.notify(me, "系统通知", "新功能", "邮箱绑定已上线");// with the welcome notice, two unread
		String code = post("Merchant", "getUserInfo", auth()).getJSONObject("data").getString("merchant_code");

		// Stored tab index 2 makes MainActivity open on the mine tab.
		FSCTApplication.setFootBtnSelect("FootBtnSelect", 2);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ImageView head = (ImageView) main.findViewById(R.id.mHeadImg);
		// Polls for both the answered count and the avatar, since they arrive with separate
		// answers.
		waitFor(() -> "3".equals(text(main.findViewById(R.id.mBackNumText))) && shows60pxPicture(head));// the uploaded avatar
		waitForRequests();// the tab asks twice (view made, resumed)
		assertEquals("测试商户", text(main.findViewById(R.id.mNameText)));
		// The merchant number row is formatted from a string resource with the server's
		// merchant_code.
		assertEquals(main.getString(R.string.mMerchantNoText, code), text(main.findViewById(R.id.mMerchantNoText)));
		assertEquals("1", text(main.findViewById(R.id.mGoodNumText)));
		assertEquals("2", text(main.findViewById(R.id.mLoveNumText)));
		assertEquals("2", text(main.findViewById(R.id.mNewsRedNumText)));
		waitFor(() -> shown(main, R.id.mTabMineRedText));
		assertEquals("2", text(main.findViewById(R.id.mTabMineRedText)));
		assertTrue(shown(main, R.id.mSettingRedNumText));// 1.0 is older than the release
		// The stored is_update value records the result of the version check. The settings test
		// below sets it to reach either state.
		assertEquals("1", FSCTApplication.getUserData("is_update"));

		opens(main, R.id.mHeadRL, MineInformationActivity.class);
		opens(main, R.id.mRightText, MineNewsActivity.class);
		// Both rows open the same screen, told apart by the "from" extra.
		assertEquals("mGoodRL", opens(main, R.id.mGoodRL, MineGoodActivity.class).getStringExtra("from"));
		assertEquals("mLoveRL", opens(main, R.id.mLoveRL, MineGoodActivity.class).getStringExtra("from"));
		opens(main, R.id.mBackRL, MineAnswerActivity.class);
		opens(main, R.id.mOpinionBackRL, OpinionBackActivity.class);
		opens(main, R.id.mSettingRL, SettingActivity.class);

		// Opens each notice's detail screen with its newsid and waits until its content loads.
		// Reading them is what clears the badges checked below.
		JSONArray news = post("Merchant", "getNews", auth().put("page", "1")).getJSONArray("data");
		for (int i = 0; i < news.length(); i++) {
			MineNewsDetailsActivity read = open(MineNewsDetailsActivity.class,
					new Intent().putExtra("news_id", news.getJSONObject(i).getString("newsid")));
			waitFor(() -> shadowOf((WebView) read.findViewById(R.id.mContentWeb)).getLastLoadedUrl() != null);
		}
		controller.pause().resume();// back from the notices
		waitFor(() -> !shown(main, R.id.mNewsRedNumText) && !shown(main, R.id.mTabMineRedText));

		FSCTApplication.setUserData("is_admin", "1");// as a login of the platform operator stores it
		MainActivity platform = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The feedback row is hidden for the platform operator.
		assertFalse(shown(platform, R.id.mOpinionBackRL));
	}

	@Test
	public void checkingForAnUpdateListsTheNotesAndDownloadsTheReleaseForTheInstaller() throws Exception {
		login("abc123");
		// With is_update "0", the check row is disabled and the up-to-date label is shown.
		FSCTApplication.setUserData("is_update", "0");
		SettingActivity current = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(current.findViewById(R.id.mCheckUpDownRL).isEnabled());
		assertTrue(shown(current, R.id.mIsUpdateText));

		FSCTApplication.setUserData("is_update", "1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(settings.findViewById(R.id.mCheckUpDownRL).isEnabled());
		click(settings, R.id.mCheckUpDownRL);
		// The dialog appears only once the release notes have been fetched.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String notes = shadowOf(dialog).getMessage().toString();
		assertEquals("版本:1.1\n新增邮箱绑定\n优化消息提醒\n修复已知问题", notes);// the notes come oldest first, shown newest first
		// Confirming starts DownloadService with the release address in the "url" extra. Idling
		// runs the posted work so the start is recorded.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toService = shadowOf(settings).getNextStartedService();
		assertEquals(DownloadService.class.getName(), toService.getComponent().getClassName());

		// startCommand(0, 1) delivers the intent with no flags and start id 1, as the system would
		// for a first start.
		DownloadService service = Robolectric.buildService(DownloadService.class, toService).create().startCommand(0, 1).get();
		// The service stops itself once the download is written and the installer has been
		// started.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// the installer is another app: it can't read this app's files by path, and Android refuses a file:// address leaving the app
		assertEquals("content", installer.getData().getScheme());
		assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reads the release straight from its address and again through the content address handed
		// to the installer, then compares them byte for byte, so the installer receives the whole
		// file.
		try (InputStream release = new URL(toService.getStringExtra("url")).openStream();
				InputStream handed = service.getContentResolver().openInputStream(installer.getData())) {
			assertArrayEquals(release.readAllBytes(), handed.readAllBytes());
		}
	}

	@Test
	public void exitClosesTheAppOrLogsOutForgettingThePassword() throws Exception {
		login("abc123");
		// Auto-login is set on so that each exit path shows whether it clears it.
		FSCTApplication.setUserData("is_auto_logo", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.mExitBtn);
		// Cancel closes the popup and leaves everything as it was.
		popup().findViewById(R.id.mCancelRL).performClick();
		assertNull(shownPopup());
		click(settings, R.id.mExitBtn);
		// Close finishes every screen without opening the login screen, and keeps auto-login on.
		popup().findViewById(R.id.mCloseRL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertEquals("1", FSCTApplication.getUserData("is_auto_logo"));

		MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingActivity settings2 = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings2, R.id.mExitBtn);
		// Exit opens the login screen, finishes the other screens, and clears the saved login.
		popup().findViewById(R.id.mExitRL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toLogin = shadowOf(settings2).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertTrue(main2.isFinishing() && settings2.isFinishing());
		// The stored password is the four-letter string "null", not a null reference.
		assertEquals("null", FSCTApplication.getUserData("password"));
		assertEquals("0", FSCTApplication.getUserData("is_auto_logo"));
		LoginActivity login = open(LoginActivity.class, toLogin);
		// The account stays stored and is prefilled on the login screen, with the password left
		// empty.
		assertEquals(FSCTApplication.getUserData("account"), text(login.findViewById(R.id.mUserNameEdit)));
		assertEquals("", text(login.findViewById(R.id.mPasswordEdit)));
	}

	@Test
	public void changeTheLoginPasswordAfterCheckingTheOldOneThenLogInWithTheNewOne() throws Exception {
		login("abc123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		PasswordManageActivity manage = open(PasswordManageActivity.class, opens(settings, R.id.mPasswordManageRL, PasswordManageActivity.class));
		ResetLoginPasswordActivity reset = open(ResetLoginPasswordActivity.class,
				opens(manage, R.id.mResetLoginPasswordRL, ResetLoginPasswordActivity.class));
		// Five characters keep Next disabled; six enable it.
		type(reset, R.id.mBeforePasswordEdit, "wrong");
		assertFalse(reset.findViewById(R.id.mNextBtn).isEnabled());
		type(reset, R.id.mBeforePasswordEdit, "wrong1");
		click(reset, R.id.mNextBtn);
		// The old password is checked by the server, and the second step stays hidden until it
		// passes.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shown(reset, R.id.mNextRL));
		type(reset, R.id.mBeforePasswordEdit, "abc123");
		click(reset, R.id.mNextBtn);
		waitFor(() -> shown(reset, R.id.mNextRL));
		type(reset, R.id.mNewPasswordEdit, "new456");
		click(reset, R.id.mFinishBtn);
		// Finishing sends the user to the login screen, closes settings too, and clears the stored
		// password.
		Intent toLogin = waitForStarted(reset, LoginActivity.class);
		assertTrue(settings.isFinishing() && reset.isFinishing());
		assertEquals("null", FSCTApplication.getUserData("password"));

		LoginActivity login = open(LoginActivity.class, toLogin);
		// The old password is now refused.
		type(login, R.id.mPasswordEdit, "abc123");
		click(login, R.id.mLoginBtn);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.mPasswordEdit, "new456");
		click(login, R.id.mLoginBtn);
		waitForStarted(login, FirstLoginActivity.class);
	}

	@Test
	public void notificationSwitchesAreKeptByTheServerAndPushFollowsThem() throws Exception {
		login("abc123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Intent toNotices = opens(settings, R.id.mNotificationRL, NotificationActivity.class);
		NotificationActivity notices = open(NotificationActivity.class, toNotices);
		// The switches come from the server, so the requests must be answered before they are
		// read.
		waitForRequests();
		// A new account starts with all three switches on and push running.
		assertTrue(on(notices, R.id.mNotificationBtn) && on(notices, R.id.mVoiceToggleBtn) && on(notices, R.id.mShakeToggleBtn));
		assertFalse(JPushInterface.isPushStopped(notices));

		// Turning notifications off asks for confirmation first; cancelling leaves the switch on.
		click(notices, R.id.mNotificationBtn);
		View warning = popup();
		assertEquals("关闭后将收不到新消息的通知，确定关闭吗？", text(warning.findViewById(R.id.mWarmContentText)));
		warning.findViewById(R.id.mCancelText).performClick();
		assertTrue(on(notices, R.id.mNotificationBtn));
		click(notices, R.id.mNotificationBtn);
		popup().findViewById(R.id.mSureText).performClick();
		waitFor(() -> !on(notices, R.id.mNotificationBtn));
		// Once the switch is off, push is stopped and the voice and shake rows are hidden.
		assertTrue(JPushInterface.isPushStopped(notices));
		assertFalse(shown(notices, R.id.mVoiceRL) || shown(notices, R.id.mShakeRL));

		// Reopening with the same intent shows the state the server kept, not anything held by the
		// earlier screen.
		NotificationActivity again = open(NotificationActivity.class, toNotices);
		waitForRequests();
		assertFalse(on(again, R.id.mNotificationBtn) || shown(again, R.id.mVoiceRL));
		// Turning notifications on again needs no confirmation, and it restores push and the
		// sub-rows.
		click(again, R.id.mNotificationBtn);
		waitFor(() -> on(again, R.id.mNotificationBtn) && shown(again, R.id.mVoiceRL));
		assertFalse(JPushInterface.isPushStopped(again));
		click(again, R.id.mVoiceToggleBtn);
		waitFor(() -> !on(again, R.id.mVoiceToggleBtn));
		click(again, R.id.mShakeToggleBtn);
		waitFor(() -> !on(again, R.id.mShakeToggleBtn));

		// A third screen reads all three switches back: main on, voice and shake off.
		NotificationActivity third = open(NotificationActivity.class, toNotices);
		waitForRequests();
		assertTrue(on(third, R.id.mNotificationBtn));
		assertFalse(on(third, R.id.mVoiceToggleBtn) || on(third, R.id.mShakeToggleBtn));
	}

	@Test
	public void bindAnEmailWithItsCodeSetTheDailyDigestThenChangeTheEmail() throws Exception {
		login("abc123");
		// Digits from newPhone make the address unique for each run.
		String email = "shop" + newPhone() + "@mail.example.com";
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		RelevanceEmailActivity bind = open(RelevanceEmailActivity.class, opens(settings, R.id.mBindEmailRL, RelevanceEmailActivity.class));
		// An address without a dot in the domain is refused when a code is requested, and Next
		// stays disabled although a code is typed.
		type(bind, R.id.mEmailEdit, "shop@mail");
		type(bind, R.id.mCodeEdit, "123456");
		click(bind, R.id.mCodeText);
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.findViewById(R.id.mNextBtn).isEnabled());
		type(bind, R.id.mEmailEdit, email);
		click(bind, R.id.mCodeText);
		waitFor(() -> !bind.findViewById(R.id.mCodeText).isEnabled());
		type(bind, R.id.mCodeEdit, backend.sentCode(email));
		click(bind, R.id.mNextBtn);
		// Binding leads straight to the digest settings and stores the address in user data.
		waitForStarted(bind, AdvancedSettingActivity.class);
		assertEquals(email, FSCTApplication.getUserData("email"));

		// Once an email is bound, the same settings row opens the digest screen instead.
		Intent toDigest = opens(settings, R.id.mBindEmailRL, AdvancedSettingActivity.class);
		AdvancedSettingActivity digest = open(AdvancedSettingActivity.class, toDigest);
		waitForRequests();
		// The bound address is shown masked with the same helper the test checks below.
		assertEquals(Utils.parEmail(email), text(digest.findViewById(R.id.mEmailText)));
		ToggleButton toggle = (ToggleButton) digest.findViewById(R.id.mBackToggleBtn);
		assertFalse(toggle.isChecked());
		// Turning the digest on reveals the time row. The dialog's TimePicker sets 21:30, and the
		// positive button saves it.
		toggle.performClick();
		click(digest, R.id.mSettingTimeRL);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.timepicker);
		picker.setHour(21);
		picker.setMinute(30);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForRequests();
		AdvancedSettingActivity reopened = open(AdvancedSettingActivity.class, toDigest);
		ToggleButton saved = (ToggleButton) reopened.findViewById(R.id.mBackToggleBtn);
		waitFor(saved::isChecked);
		assertEquals("21:30", text(reopened.findViewById(R.id.mTimeText)));
		// Turning the digest off hides the time row at once; the reopened screen confirms the
		// server kept it off.
		saved.performClick();
		assertFalse(shown(reopened, R.id.mSettingTimeRL));
		waitForRequests();
		AdvancedSettingActivity off = open(AdvancedSettingActivity.class, toDigest);
		waitForRequests();
		assertFalse(((ToggleButton) off.findViewById(R.id.mBackToggleBtn)).isChecked());

		// The title's right control opens the email change screen.
		ChangeEmailActivity change = open(ChangeEmailActivity.class, opens(off, R.id.mRightRL, ChangeEmailActivity.class));
		assertEquals("已关联邮箱:" + Utils.parEmail(email), text(change.findViewById(R.id.mBindedPhoneText)));
		click(change, R.id.mCodeText);
		waitFor(() -> !change.findViewById(R.id.mCodeText).isEnabled());
		// Appending a digit to the sent code makes it wrong.
		type(change, R.id.mCodeEdit, backend.sentCode(email) + "1");
		click(change, R.id.mNextBtn);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		String count = text(change.findViewById(R.id.mCodeText));// a wrong code leaves the countdown running
		// Waits for the label to change, which proves the countdown is still ticking after the
		// refusal.
		waitFor(() -> !count.equals(text(change.findViewById(R.id.mCodeText))));
		type(change, R.id.mCodeEdit, backend.sentCode(email));
		click(change, R.id.mNextBtn);
		waitFor(() -> shown(change, R.id.mNewEmailRl));
		String newEmail = "new" + email;
		type(change, R.id.mNewEmailEdit, newEmail);
		click(change, R.id.mNewCodeText);
		waitFor(() -> !change.findViewById(R.id.mNewCodeText).isEnabled());
		// Three seconds of wall-clock time are measured from the request for the new address's
		// code.
		long sent = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - sent >= 3000);
		String left = text(change.findViewById(R.id.mNewCodeText));// the first countdown no longer counts along: 56 or 57, not 54
		// Strips the suffix to get the seconds left: 56 or more passes, while 54 would fail.
		assertTrue(left, Integer.parseInt(left.replace("s后重新发送", "")) >= 56);
		type(change, R.id.mNewCodeEdit, backend.sentCode(newEmail));
		click(change, R.id.mFinishBtn);
		waitFor(change::isFinishing);
		assertEquals(newEmail, FSCTApplication.getUserData("email"));
		// Logs in directly to confirm the server, not just local storage, holds the new address.
		JSONObject login = new JSONObject().put("loginName", FSCTApplication.getUserData("account")).put("password", "abc123");
		assertEquals(newEmail, post("Merchant", "userLogin", login).getJSONObject("data").getString("email"));
	}

	@Test
	public void aboutOpensTheTerms() {
		// No login is needed to open the about page and the terms.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AboutActivity about = open(AboutActivity.class, opens(settings, R.id.mAboutRL, AboutActivity.class));
		Intent toTerms = opens(about, R.id.mServiceText, UserAgreementActivity.class);
		// The terms screen is told it was opened from the about page through the "agree" extra.
		assertEquals("agree", toTerms.getStringExtra("from"));
		UserAgreementActivity terms = open(UserAgreementActivity.class, toTerms);
		assertEquals("商户服务协议", text(terms.findViewById(R.id.mTitleText)));
		// The terms are loaded into the WebView as data with a base URL, and their text contains
		// the title.
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data.contains("商户服务协议"));
	}

	@Test
	public void emailAddressesAreChecked() {
		// Accepted forms include dots, plus signs, underscores and hyphens in the local part, a
		// hyphen in the domain, and upper case.
		for (String good : new String[] { "zhang.san@mail.example.com", "a+b_c-d@x-y.cn", "ZHANG@EXAMPLE.COM" }) {
			assertTrue(good, Utils.getCheckE_mail(good));
		}
		// Rejected forms: missing local part or domain, a domain with no dot, a one-letter last
		// label, a space, a doubled @, empty or doubled dots, and a trailing dot.
		for (String bad : new String[] { "zhangsan", "zhang@", "@x.com", "zhang@x", "zhang@x.c", "zhang san@x.com", "zhang@@x.com",
				"zhang@x..com", "zhang@.com", "zhang@x.com." }) {
			assertFalse(bad, Utils.getCheckE_mail(bad));
		}
	}
}
