/*
 * Walks the enterprise app's sign-in screens under Robolectric: splash, guide, login, company
 * sign-up, password reset and the main tab bar. Each test builds activities with Robolectric, acts
 * on views through the click and type helpers from AppTestCase, and moves the main looper clock so
 * delayed work such as the three-second splash runs. Steps that reach the server are awaited with
 * waitFor or waitForStarted. The backend field supplies sent codes and notices. Values stored
 * through FSCTApplication carry state from one screen to the next within a test, and the
 * assertions read them back.
 */
package com.selmevio.xiangshare.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selmevio.xiangshare.enterprise.activity.ApplyAccountActivity;
import com.selmevio.xiangshare.enterprise.activity.ApplyActivity;
import com.selmevio.xiangshare.enterprise.activity.FirstLoginActivity;
import com.selmevio.xiangshare.enterprise.activity.ForgetPasswordActivity;
import com.selmevio.xiangshare.enterprise.activity.GetAccountActivity;
import com.selmevio.xiangshare.enterprise.activity.LoginActivity;
import com.selmevio.xiangshare.enterprise.activity.SettingPasswordActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.UserAgreementActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SignInTest extends AppTestCase {

	/**
	 * Compares class names of the expected activity and the intent's component; a null intent
	 * fails the first assertion.
	 */
	private static void assertStarts(Class<?> expected, Intent intent) {
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Launches a fresh splash and advances three seconds so its delayed hand-off runs. Returns the
	 * activity it started, or null if it started none.
	 */
	private static Intent splash() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideWhichEndsInLogin() {
		ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
		left.get().onBackPressed();// left within the three seconds: nothing opens, and the guide still waits
		left.pause().stop().destroy();
		// The delay elapses only after the splash is destroyed, so a null result shows the pending
		// start was dropped along with the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
		// The abandoned launch did not mark the guide as seen, so the next splash still opens it.
		assertStarts(NavigationActivity.class, splash());
		NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.mViewPager);
		// Jumps to the last page without animation; the idle that follows lets the pager lay out
		// its page views before they are searched.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager holds several page views at once, so the loop clicks whichever start button is
		// visible. It expects every page to contain mStartBtn, because a page without one would
		// give null here.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.mStartBtn);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		assertStarts(LoginActivity.class, shadowOf(guide).getNextStartedActivity());
		assertStarts(LoginActivity.class, splash());// the guide shows once
	}

	@Test
	public void splashOpensMainWithASavedLoginOrLogsInFirstWhenItIsAFirstLogin() throws Exception {
		JSONObject data = login("abc123");
		// With these stored values and a logged-in account, the splash skips the guide and goes
		// straight to MainActivity.
		FSCTApplication.setUserData("is_first", "come");
		FSCTApplication.setUserData("is_auto_logo", "1");
		FSCTApplication.setUserData("is_first_login", "0");
		assertStarts(MainActivity.class, splash());

		// As a first login with the token cleared, the splash signs in again from the saved
		// account before opening FirstLoginActivity. The stored token then matches the one login
		// returned.
		FSCTApplication.setUserData("is_first_login", "1");
		FSCTApplication.setUserData("token", "");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitForStarted(welcome, FirstLoginActivity.class);
		assertEquals(data.getString("token"), FSCTApplication.getUserData("token"));

		FSCTApplication.setUserData("password", "changed elsewhere");
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitForStarted(welcome, LoginActivity.class);// refused: the splash hands on to the login
		// After the refusal the stored password is the text "null", which Utils.isNull counts as
		// empty, and the next splash again goes to login.
		assertEquals("null", FSCTApplication.getUserData("password"));
		assertTrue(welcome.isFinishing());
		assertStarts(LoginActivity.class, splash());
	}

	@Test
	public void loginChecksItsFieldsAndThePasswordThenStoresTheUser() throws Exception {
		String phone = newPhone();
		JSONObject account = register(phone, "secret1", "2");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ViewGroup decor = (ViewGroup) login.getWindow().getDecorView();
		// Counting starts at 1, so the first decor child is not checked.
		for (int i = 1; i < decor.getChildCount(); i++) {// this window gives no height to system bars: no tint band lies over the screen
			assertEquals(0, decor.getChildAt(i).getHeight());
		}
		// Empty fields are checked locally in order, account first and then password, so each
		// toast can be read at once without waiting.
		click(login, R.id.mLoginBtn);
		assertEquals("请输入商户号/手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.mUserNameEdit, account.getString("merchant_code"));
		click(login, R.id.mLoginBtn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.mPasswordEdit, "wrong1");
		click(login, R.id.mLoginBtn);
		// A wrong password is only known once the server answers, so the test waits for that
		// toast.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.mPasswordEdit, "secret1");
		click(login, R.id.mLoginBtn);
		waitForStarted(login, FirstLoginActivity.class);
		// The login used the merchant code, yet the phone, merchantid and the type "2" given at
		// registration are all stored, and auto-login is turned on.
		assertEquals(account.getString("merchantid"), FSCTApplication.getUserData("merchantid"));
		assertEquals(phone, FSCTApplication.getUserData("cell_phone"));
		assertEquals("2", FSCTApplication.getUserData("type"));
		assertEquals("1", FSCTApplication.getUserData("is_auto_logo"));
	}

	@Test
	public void registerACompanyThenLogInWithItsMerchantNumber() throws Exception {
		ApplyAccountActivity choose = Robolectric.buildActivity(ApplyAccountActivity.class).setup().get();
		// Choosing the enterprise option passes type "2" to the sign-up form, which then hides
		// mPositionRL.
		click(choose, R.id.mEnterPriseText);
		click(choose, R.id.mNextBtn);
		Intent toApply = shadowOf(choose).getNextStartedActivity();
		assertEquals("2", toApply.getStringExtra("type"));

		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, toApply).setup().get();
		assertEquals(View.GONE, apply.findViewById(R.id.mPositionRL).getVisibility());
		// The phone number goes into mEmailEdit; a seven-digit number is refused before any code
		// is requested.
		type(apply, R.id.mEmailEdit, "2345678");
		click(apply, R.id.mCodeText);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		String phone = newPhone();
		type(apply, R.id.mEmailEdit, phone);
		click(apply, R.id.mCodeText);
		// The code button turns disabled once the request has gone out.
		waitFor(() -> !apply.findViewById(R.id.mCodeText).isEnabled());
		type(apply, R.id.mNameEdit, "某某科技有限公司");
		// Picks a code sure to differ from the one sent: if the sent code is 000000 it types
		// 000001, otherwise 000000.
		type(apply, R.id.mCodeEdit, "000000".equals(backend.sentCode(phone)) ? "000001" : "000000");
		click(apply, R.id.mNextBtn);// the code is the server's to check, at sign-up
		// The form moves on to password setting even with a wrong code; the refusal comes only
		// when the password is submitted.
		SettingPasswordActivity wrong = Robolectric.buildActivity(SettingPasswordActivity.class, shadowOf(apply).getNextStartedActivity())
				.setup().get();
		type(wrong, R.id.mNewPasswordEdit, "123456");
		click(wrong, R.id.mFinishBtn);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The right code is typed into the still-open form, which starts a second password screen.
		type(apply, R.id.mCodeEdit, backend.sentCode(phone));
		click(apply, R.id.mNextBtn);
		Intent toPassword = shadowOf(apply).getNextStartedActivity();
		assertStarts(SettingPasswordActivity.class, toPassword);

		SettingPasswordActivity password = Robolectric.buildActivity(SettingPasswordActivity.class, toPassword).setup().get();
		// Five characters leave the finish button unselected; six are accepted.
		type(password, R.id.mNewPasswordEdit, "12345");
		assertFalse(password.findViewById(R.id.mFinishBtn).isSelected());
		type(password, R.id.mNewPasswordEdit, "123456");
		click(password, R.id.mFinishBtn);
		waitForStarted(password, GetAccountActivity.class);

		// Sign-up stores the new merchant code, and GetAccountActivity shows the same value.
		String merchantCode = FSCTApplication.getUserData("merchant_code");
		GetAccountActivity got = Robolectric.buildActivity(GetAccountActivity.class).setup().get();
		assertEquals(merchantCode, text(got.findViewById(R.id.mShopIdText)));
		click(got, R.id.mLoginBtn);
		assertStarts(LoginActivity.class, shadowOf(got).getNextStartedActivity());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login form is prefilled with the sign-up phone. Replacing it with the merchant code
		// checks that this identifier also logs in.
		assertEquals(phone, text(login.findViewById(R.id.mUserNameEdit)));
		type(login, R.id.mUserNameEdit, merchantCode);
		type(login, R.id.mPasswordEdit, "123456");
		click(login, R.id.mLoginBtn);
		waitForStarted(login, FirstLoginActivity.class);
		// The company name typed at sign-up comes back as the stored nickname.
		assertEquals("某某科技有限公司", FSCTApplication.getUserData("nickname"));
	}

	@Test
	public void forgotPasswordSetsANewOneToLogInWith() throws Exception {
		String phone = newPhone();
		register(phone, "oldpass", "1");
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.mPhoneEdit, phone);
		click(forget, R.id.mCodeText);
		// The code field turning enabled marks that a code was sent.
		waitFor(() -> forget.findViewById(R.id.mCodeEdit).isEnabled());
		type(forget, R.id.mCodeEdit, backend.sentCode(phone));
		click(forget, R.id.mNextBtn);
		// A correct code opens the finish section on this same screen rather than starting a new
		// activity.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.mFinishRL).getVisibility());
		type(forget, R.id.mNewPasswordEdit, "newpass");
		click(forget, R.id.mFinishBtn);
		// The screen closes only after the server accepts the new password.
		waitFor(forget::isFinishing);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The new password is prefilled, and a click with no typing logs in, so the account field
		// is filled as well.
		assertEquals("newpass", text(login.findViewById(R.id.mPasswordEdit)));
		click(login, R.id.mLoginBtn);
		waitForStarted(login, FirstLoginActivity.class);
	}

	@Test
	public void theTermsOpenFromTheSignUpScreen() {
		// The sign-up intent is built by hand with the personal type, without going through the
		// chooser screen.
		Intent toApply = new Intent().putExtra("from", "mPersonText").putExtra("type", "1");
		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, toApply).setup().get();
		click(apply, R.id.mAgreeServiceText);
		Intent toTerms = shadowOf(apply).getNextStartedActivity();
		assertStarts(UserAgreementActivity.class, toTerms);
		UserAgreementActivity terms = Robolectric.buildActivity(UserAgreementActivity.class, toTerms).setup().get();
		WebView webView = (WebView) terms.findViewById(R.id.mWebView);
		// The terms arrive as HTML through loadDataWithBaseURL, and the check looks for the
		// agreement title in that data.
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("商户服务协议"));
	}

	@Test
	public void mainOpensOnTheStoredTabSwitchesTabsAndShowsBadges() throws Exception {
		// Stored tab 2 opens on the mine tab; the back badge reads its count from
		// update_red_num_back.
		FSCTApplication.setFootBtnSelect("FootBtnSelect", 2);
		FSCTApplication.setUserData("update_red_num_back", "5");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.mTabMineText).isSelected());
		assertEquals("5", text(main.findViewById(R.id.mTabBackRedText)));
		assertEquals(View.GONE, main.findViewById(R.id.mTabMineRedText).getVisibility());

		// Switching tabs moves the selection and saves index 1 for the next start.
		click(main, R.id.mTabProductRL);
		assertTrue(main.findViewById(R.id.mTabProductText).isSelected());
		assertFalse(main.findViewById(R.id.mTabMineText).isSelected());
		assertEquals(1, FSCTApplication.getFootBtnSelect("FootBtnSelect"));

		// Each broadcast name matches the key it rereads. A count of 150 shows as "···" and -1
		// hides the back badge; idle delivers both broadcasts.
		FSCTApplication.setUserData("update_red_num_mine", "150");
		main.sendBroadcast(new Intent("update_red_num_mine"));
		FSCTApplication.setUserData("update_red_num_back", "-1");
		main.sendBroadcast(new Intent("update_red_num_back"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("···", text(main.findViewById(R.id.mTabMineRedText)));
		assertEquals(View.GONE, main.findViewById(R.id.mTabBackRedText).getVisibility());

		// each tab asks for its counts on landing, not only once it is opened
		String merchantid = login("abc123").getString("merchantid");
		backend.notify(merchantid, "系统通知", "通知", "内容");// and the welcome notice: two unread
		// Tab 0 is the back tab, yet the mine badge still fills with the two unread notices.
		FSCTApplication.setFootBtnSelect("FootBtnSelect", 0);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> "2".equals(text(controller.get().findViewById(R.id.mTabMineRedText))));
		controller.recreate();// as after a rotation: the restored pages are taken back, not doubled
		ViewGroup content = (ViewGroup) controller.get().findViewById(R.id.mContentFL);
		// All three pages sit in mContentFL after recreation, and exactly one of them is visible.
		assertEquals(3, content.getChildCount());
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
		assertTrue(controller.get().findViewById(R.id.mTabBackText).isSelected());
	}
}
