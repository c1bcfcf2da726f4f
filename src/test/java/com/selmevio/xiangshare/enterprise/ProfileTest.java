/*
 * Drives the merchant profile screens end to end under Robolectric, against the test backend
 * reached through helpers inherited from AppTestCase. Most tests log in and change data either
 * through the screens or directly with post calls. They then bring MineInformationActivity back to
 * the front so it reloads, and assert on view text, colours, toasts and started intents. The
 * private helpers wrap the steps that repeat: opening the profile once its data has arrived,
 * following a click to the activity it starts, and picking and cropping a gallery picture. The
 * last two tests call the ID-card validator and the masking helpers in Utils directly, with no
 * screen involved.
 */
package com.selmevio.xiangshare.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.activity.FirstLoginActivity;
import com.selmevio.xiangshare.enterprise.activity.ImageActivity;
import com.selmevio.xiangshare.enterprise.activity.LoginActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.AuthenticationActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.AuthenticationStateActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.ChangePhoneActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.ContactPhoneActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineHomePageActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineHomePageScanActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineInformationActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.ModifyIntroductionActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.ModifyNickNameActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.OpinionBackActivity;
import com.selmevio.xiangshare.enterprise.utils.IDnumDistinguish;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

public class ProfileTest extends AppTestCase {

	/**
	 * Shortcut that finds the view by id on the activity and reads it through the inherited
	 * text(View) overload.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/**
	 * Reads the logged-in merchant's record straight from the server, without any screen, so the
	 * tests can compare what a screen shows with what the server holds. The request body comes
	 * from auth().
	 */
	private static JSONObject userInfo() throws Exception {
		return post("Merchant", "getUserInfo", auth()).getJSONObject("data");
	}

	/**
	 * Reads the verification submission from the server, so the tests can check what a form
	 * actually sent: names, numbers, picture addresses and check_status.
	 */
	private static JSONObject checkInfo() throws Exception {
		return post("Merchant", "getMerCheckInfo", auth()).getJSONObject("data");
	}

	/** the profile, once loaded */
	private static ActivityController<MineInformationActivity> profile() throws InterruptedException {
		// setup() runs create, start and resume. The wait ends only once the merchant number field
		// holds text, so the assertions that follow see loaded data rather than empty views.
		ActivityController<MineInformationActivity> profile = Robolectric.buildActivity(MineInformationActivity.class).setup();
		waitFor(() -> !text(profile.get(), R.id.mMerchantNoText).isEmpty());
		return profile;
	}

	/** the profile comes back to the front, where onResume reloads it */
	private static void back(ActivityController<MineInformationActivity> profile) {
		// Walks the full lifecycle from resumed back to resumed, in the order Android uses when
		// another screen closes. restart must come between stop and start.
		profile.pause().stop().restart().start().resume();
	}

	private static Intent started(Activity activity, Class<?> expected) {
		// getNextStartedActivity takes the intent off the shadow's queue, so consecutive calls
		// check consecutive starts. If nothing was started it returns null, and getComponent then
		// throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** clicks view id and opens the screen it starts */
	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		click(from, id);
		// The started intent is handed to the new activity, so it sees the same extras it would
		// receive on a device.
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	/** clicks the avatar, which opens the picture viewer full screen on it */
	private static Intent viewer(MineInformationActivity profile) {
		click(profile, R.id.mHeadImg);
		Intent intent = started(profile, ImageActivity.class);
		// The "from" extra tells the viewer which view opened it. Asserting it pins the avatar
		// path rather than some other picture.
		assertEquals("mHeadImg", intent.getStringExtra("from"));
		return intent;
	}

	private static void assertState(MineInformationActivity profile, String state, int color) throws InterruptedException {
		// The state arrives with an asynchronous load, so the label is polled first. Only then is
		// its colour compared with the resource colour for that state.
		waitFor(() -> state.equals(text(profile, R.id.mAuthenticationText)));
		assertEquals(profile.getResources().getColor(color), ((TextView) profile.findViewById(R.id.mAuthenticationText)).getCurrentTextColor());
	}

	/** picks a picture for this image view from the gallery, and crops it */
	private static void pick(Activity activity, int image) {
		click(activity, image);
		// Clicking the image view shows a chooser popup. mPhotoText is the choice that pickAndCrop
		// then answers, once for the picker and once for the crop.
		popup().findViewById(R.id.mPhotoText).performClick();
		pickAndCrop(activity);
	}

	@Test
	public void profileShowsTheMerchantAndItsVerificationStateInColourAndTheAvatarFullScreen() throws Exception {
		JSONObject user = login("abc123");
		// Sets profile fields straight on the server so the screen has values to show. is_public
		// "0" hides the contact number, which the profile then shows as 保密 instead of the digits.
		post("Merchant", "saveUserInfo", auth().put("home_page", "http://shop.example.com").put("introduct", "百年老店")
				.put("contact_number", "13912345678").put("is_public", "0"));
		// An avatar is uploaded so that header_img has a value the viewer's list can be checked
		// against.
		post("Merchant", "saveHeaderImage", auth().put("img", jpeg(0x5A4E98)).put("suffix", "jpeg"));
		JSONObject info = userInfo();
		ActivityController<MineInformationActivity> controller = profile();
		MineInformationActivity profile = controller.get();
		assertEquals(info.getString("merchant_code"), text(profile, R.id.mMerchantNoText));
		assertEquals("测试商户", text(profile, R.id.mNickNameText));
		assertEquals("http://shop.example.com", text(profile, R.id.mHomePageText));
		assertEquals("百年老店", text(profile, R.id.mIntroductionText));
		assertEquals("保密", text(profile, R.id.mContactPhoneText));
		// A fresh account with no submission shows the unverified label in grey.
		assertState(profile, "未认证", R.color.gray_8A8A8A);

		Intent toViewer = viewer(profile);
		// The viewer gets the picture addresses in the "list" extra. With one avatar, that list is
		// exactly the server's header_img.
		assertEquals(List.of(info.getString("header_img")), toViewer.getStringArrayListExtra("list"));
		ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, toViewer).setup().get();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.mviewpager)).getAdapter().getCount());
		// With a single picture, the pager holds one page and the page counter is hidden.
		assertEquals(View.GONE, viewer.findViewById(R.id.num_text).getVisibility());

		// Sending real_name and id_card puts the merchant under review, and is_public "1" makes
		// the contact number visible. Neither shows until back triggers the reload.
		post("Merchant", "saveUserInfo", auth().put("is_public", "1").put("real_name", "张三").put("id_card", "11010519491231002X"));
		back(controller);
		assertState(profile, "审核中", R.color.yellow_FFCC00);
		assertEquals("13912345678", text(profile, R.id.mContactPhoneText));
		// The test backend rejects the submission with a reason for each side of the card, and the
		// profile turns the label red.
		backend.review(user.getString("merchantid"), false, "正面不清晰", "反面不清晰");
		back(controller);
		assertState(profile, "认证失败", R.color.red_C84D47);
		// Approval with empty reasons gives the verified label in green.
		backend.review(user.getString("merchantid"), true, "", "");
		back(controller);
		assertState(profile, "已认证", R.color.green_47C869);
	}

	@Test
	public void theAvatarChangesOnceFromTheCameraThenItsRowLeadsToSupport() throws Exception {
		login("abc123");
		ActivityController<MineInformationActivity> stale = profile();// opened before the change, and still offering it
		// A second profile, opened after the stale one. Its avatar change is the one that goes
		// through.
		ActivityController<MineInformationActivity> controller = profile();
		MineInformationActivity profile = controller.get();
		// The avatar row first warns that the avatar can change only once. Confirming opens the
		// camera-or-gallery chooser.
		click(profile, R.id.mHeadRL);
		View once = popup();
		assertEquals("头像只能修改一次，确定要修改吗？", text(once.findViewById(R.id.mWarmContentText)));
		once.findViewById(R.id.mSureText).performClick();
		popup().findViewById(R.id.mCameraText).performClick();
		// The camera choice starts an activity for result with ACTION_IMAGE_CAPTURE. The recorded
		// request is needed later to deliver the result.
		IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Writes the photo to the file named testimg in external storage before the result
		// arrives, because the profile reads the captured picture from there.
		try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "testimg"))) {
			out.write(Base64.getDecoder().decode(jpeg(0x47C869)));
		}
		// The profile is stopped while the camera is on top. The result is delivered while started
		// but not resumed, matching Android, where onActivityResult runs just before onResume.
		controller.pause().stop().restart().start();
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Handling the camera result starts the crop screen, so the profile goes back to stopped
		// until the crop answers in the same way.
		controller.resume().pause().stop().restart().start();
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		controller.resume();
		// viewer() clicks the avatar and consumes the started intent each time it is called, so
		// this wait reopens the viewer until the first address is a server one starting with http.
		waitFor(() -> viewer(profile).getStringArrayListExtra("list").get(0).startsWith("http"));// reloaded
		JSONObject info = userInfo();
		assertEquals(List.of(info.getString("header_img")), viewer(profile).getStringArrayListExtra("list"));
		waitForRequests();
		assertNull(ShadowToast.getTextOfLatestToast());// sent once: a second post would have been refused

		// The stale profile loaded before the first upload, so it still offers the change. The
		// server then refuses this upload.
		click(stale.get(), R.id.mHeadRL);
		popup().findViewById(R.id.mSureText).performClick();
		popup().findViewById(R.id.mPhotoText).performClick();
		pickAndCrop(stale.get());
		// The refusal message embeds update_head_time from the record read after the first change.
		String refused = "头像" + info.getString("update_head_time") + "之后才能再次修改";
		waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		waitForRequests();
		assertEquals(List.of(info.getString("header_img")), viewer(stale.get()).getStringArrayListExtra("list"));// reloaded after the refusal
		// Clears the toast so the check below only sees toasts raised by the return.
		ShadowToast.reset();
		back(stale);
		waitForRequests();
		assertNull(ShadowToast.getTextOfLatestToast());// and not sent again on return

		// The current profile knows the avatar has been changed, so the row now shows the date of
		// the next allowed change. Cancelling there shows a 联系客服 toast and opens the feedback
		// screen.
		click(profile, R.id.mHeadRL);
		View later = popup();
		assertEquals("头像已修改过，" + info.getString("update_head_time") + "之后才能再次修改", text(later.findViewById(R.id.mWarmContentText)));
		later.findViewById(R.id.mCancelText).performClick();
		assertEquals("联系客服", ShadowToast.getTextOfLatestToast());
		started(profile, OpinionBackActivity.class);
	}

	@Test
	public void leftWhileTheAvatarUploadsTheProfileStillReloadsOnReturn() throws Exception {
		login("abc123");
		ActivityController<MineInformationActivity> controller = profile();
		MineInformationActivity profile = controller.get();
		click(profile, R.id.mHeadRL);
		popup().findViewById(R.id.mSureText).performClick();
		popup().findViewById(R.id.mPhotoText).performClick();
		// The picked and cropped picture starts an upload whose answer has not arrived when the
		// profile is left.
		pickAndCrop(profile);
		back(controller);// before the upload was answered
		// Changes the introduction on the server while the upload is still pending, so the second
		// return has something new to load.
		post("Merchant", "saveUserInfo", auth().put("introduct", "百年老店"));
		back(controller);
		// The second return must still reload, even though the first return came before the upload
		// was answered.
		waitFor(() -> "百年老店".equals(text(profile, R.id.mIntroductionText)));
	}

	@Test
	public void nicknameIntroductionAndContactPhoneChangesShowOnReturn() throws Exception {
		login("abc123");
		ActivityController<MineInformationActivity> controller = profile();
		MineInformationActivity profile = controller.get();
		ModifyNickNameActivity nickname = open(profile, R.id.mNickNameRL, ModifyNickNameActivity.class);
		// The nickname editor opens holding the current nickname.
		assertEquals("测试商户", text(nickname, R.id.mContentEdit));
		// A blank nickname is refused with a toast that is checked without waiting, so the refusal
		// comes before any request.
		type(nickname, R.id.mContentEdit, " ");
		click(nickname, R.id.mRightRL);
		assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());
		type(nickname, R.id.mContentEdit, "老王小店");
		click(nickname, R.id.mRightRL);
		// The editor closes itself once the server accepts the nickname.
		waitFor(nickname::isFinishing);
		back(controller);
		waitFor(() -> "老王小店".equals(text(profile, R.id.mNickNameText)));
		// The nickname can also change only once. Clicking its row again shows a warning with
		// update_nickname_time from the server.
		click(profile, R.id.mNickNameRL);
		assertEquals("昵称已修改过，" + userInfo().getString("update_nickname_time") + "之后才能再次修改",
				text(popup().findViewById(R.id.mWarmContentText)));

		ModifyIntroductionActivity introduction = open(profile, R.id.mIntroductionRL, ModifyIntroductionActivity.class);
		// The counter shows the typed length out of 240: an empty field gives 0/240, and four
		// characters give 4/240.
		assertEquals("0/240", text(introduction, R.id.mContentLengthText));
		type(introduction, R.id.mContentEdit, "百年老店");
		assertEquals("4/240", text(introduction, R.id.mContentLengthText));
		// Typing 241 characters raises a toast and leaves the counter at 4/240. The save that
		// follows is refused by the server with its own message, so the overlong text was left in
		// the field.
		type(introduction, R.id.mContentEdit, "店".repeat(241));
		assertEquals("请把个人简介的内容控制在240字内", ShadowToast.getTextOfLatestToast());
		assertEquals("4/240", text(introduction, R.id.mContentLengthText));
		click(introduction, R.id.mRightRL);
		waitFor(() -> "简介不能超过240字".equals(ShadowToast.getTextOfLatestToast()));
		type(introduction, R.id.mContentEdit, "百年老店");
		click(introduction, R.id.mRightRL);
		waitFor(introduction::isFinishing);
		back(controller);
		waitFor(() -> "百年老店".equals(text(profile, R.id.mIntroductionText)));

		ContactPhoneActivity contact = open(profile, R.id.mContactPhoneRL, ContactPhoneActivity.class);
		// Ten digits are refused with a toast shown at once, so no request is made.
		type(contact, R.id.mPhoneEdit, "1391234567");
		click(contact, R.id.mRightRL);
		assertEquals("请输入正确的手机联系号码", ShadowToast.getTextOfLatestToast());
		type(contact, R.id.mPhoneEdit, "13912345678");
		// The switch row toggles whether the number is public. It starts off for this account, and
		// this click turns it on, as the reopened screen confirms.
		click(contact, R.id.mOpenPasswordRL);
		click(contact, R.id.mRightRL);
		waitFor(contact::isFinishing);
		back(controller);
		waitFor(() -> "13912345678".equals(text(profile, R.id.mContactPhoneText)));
		contact = open(profile, R.id.mContactPhoneRL, ContactPhoneActivity.class);
		assertEquals("13912345678", text(contact, R.id.mPhoneEdit));
		assertTrue(contact.findViewById(R.id.mOpenPasswordText).isSelected());
		// Turning the switch off again makes the profile show 保密 instead of the number.
		click(contact, R.id.mOpenPasswordRL);
		click(contact, R.id.mRightRL);
		waitFor(contact::isFinishing);
		back(controller);
		waitFor(() -> "保密".equals(text(profile, R.id.mContactPhoneText)));
	}

	@Test
	public void homePageIsEditedPreviewedAndSaved() throws Exception {
		login("abc123");
		ActivityController<MineInformationActivity> controller = profile();
		MineInformationActivity profile = controller.get();
		MineHomePageActivity homePage = open(profile, R.id.mHomePageRL, MineHomePageActivity.class);
		type(homePage, R.id.mContentEdit, "http://shop.example.com/wang");
		// The preview loads whatever is typed in the field, before anything is saved.
		MineHomePageScanActivity preview = open(homePage, R.id.mScanText, MineHomePageScanActivity.class);
		assertEquals("http://shop.example.com/wang", shadowOf((WebView) preview.findViewById(R.id.mWebView)).getLastLoadedUrl());
		click(preview, R.id.mBackText);
		// The back control finishes the preview only, leaving the home page editor open for the
		// save.
		assertTrue(preview.isFinishing());
		click(homePage, R.id.mRightRL);
		waitFor(homePage::isFinishing);
		back(controller);
		waitFor(() -> "http://shop.example.com/wang".equals(text(profile, R.id.mHomePageText)));
	}

	@Test
	public void changeTheBoundPhoneWithCodesForBothThenLogInWithTheNewOne() throws Exception {
		JSONObject user = login("abc123");
		String old = user.getString("cell_phone");
		ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
		// The bound number is masked, keeping the first three and the last four characters:
		// 13812345678 gives 138****5678.
		assertEquals("已绑定手机号：" + old.substring(0, 3) + "****" + old.substring(7), text(change, R.id.mBindedPhoneText));
		click(change, R.id.mCodeText);
		// The code field is enabled only once the request for a code to the old number has been
		// answered.
		waitFor(() -> change.findViewById(R.id.mCodeEdit).isEnabled());
		// backend.sentCode returns the code the test backend recorded for that number.
		type(change, R.id.mCodeEdit, backend.sentCode(old));
		click(change, R.id.mNextBtn);// both codes are the server's to check, at the change
		assertEquals(View.GONE, change.findViewById(R.id.mNowPhoneRl).getVisibility());
		assertEquals(View.VISIBLE, change.findViewById(R.id.mNewPhoneRl).getVisibility());

		// A number starting with 2 is refused with a toast checked at once, before any request.
		type(change, R.id.mNewPhoneEdit, "2391234567");
		click(change, R.id.mNewCodeText);
		assertEquals("请输入真确的手机号码", ShadowToast.getTextOfLatestToast());
		// The current number is refused as the new one.
		type(change, R.id.mNewPhoneEdit, old);
		click(change, R.id.mNewCodeText);
		assertEquals("不能与原手机号相同", ShadowToast.getTextOfLatestToast());
		// A number already registered to another account still gets a code, but the server refuses
		// the change at finish.
		String taken = newPhone();
		register(taken, "abc123", "1");
		type(change, R.id.mNewPhoneEdit, taken);
		click(change, R.id.mNewCodeText);
		// The send button stays disabled while its countdown runs.
		waitFor(() -> !change.findViewById(R.id.mNewCodeText).isEnabled());
		type(change, R.id.mNewCodeEdit, backend.sentCode(taken));
		click(change, R.id.mFinishBtn);
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		// Advances the main looper clock by 61 seconds, which ends the countdown and relabels the
		// send button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取验证码", text(change, R.id.mNewCodeText));
		String fresh = newPhone();
		type(change, R.id.mNewPhoneEdit, fresh);
		click(change, R.id.mNewCodeText);
		waitFor(() -> !change.findViewById(R.id.mNewCodeText).isEnabled());
		// Picks a code sure to differ from the real one: if the sent code is 000000, it types
		// 000001, otherwise 000000.
		type(change, R.id.mNewCodeEdit, "000000".equals(backend.sentCode(fresh)) ? "000001" : "000000");
		click(change, R.id.mFinishBtn);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(change, R.id.mNewCodeEdit, backend.sentCode(fresh));
		click(change, R.id.mFinishBtn);
		waitFor(change::isFinishing);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// After the change, the login screen is prefilled with the new number and an empty
		// password.
		assertEquals(fresh, text(login, R.id.mUserNameEdit));
		assertEquals("", text(login, R.id.mPasswordEdit));
		type(login, R.id.mPasswordEdit, "abc123");
		click(login, R.id.mLoginBtn);
		waitForStarted(login, FirstLoginActivity.class);
		// Logging in with the new number reaches the same merchant account as before.
		assertEquals(user.getString("merchantid"), FSCTApplication.getUserData("merchantid"));
	}

	@Test
	public void personVerificationGoesToReviewAndAFailureReopensTheFormWithTheReasons() throws Exception {
		JSONObject user = login("abc123");
		ActivityController<MineInformationActivity> controller = profile();
		MineInformationActivity profile = controller.get();
		AuthenticationActivity form = open(profile, R.id.mAuthenticationRL, AuthenticationActivity.class);
		assertEquals("个人认证", text(form, R.id.mTitleText));
		type(form, R.id.mNameEdit, "张三");
		// This number has the wrong check character. The form still enables submit and refuses the
		// number only when submit is clicked.
		type(form, R.id.mIdentityCardEdit, "110105194912310021");
		pick(form, R.id.mIdentityCardUpImg);
		// Submit stays disabled until pictures of both sides of the card are picked.
		assertFalse(form.findViewById(R.id.mSubmitBtn).isEnabled());
		pick(form, R.id.mIdentityCardDownImg);
		assertTrue(form.findViewById(R.id.mSubmitBtn).isEnabled());
		click(form, R.id.mSubmitBtn);
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		// A lower-case x as the check character is accepted and stored exactly as typed.
		type(form, R.id.mIdentityCardEdit, "11010519491231002x");
		click(form, R.id.mSubmitBtn);
		AuthenticationStateActivity state = Robolectric.buildActivity(AuthenticationStateActivity.class,
				waitForStarted(form, AuthenticationStateActivity.class)).setup().get();
		waitFor(() -> state.findViewById(R.id.mAuthenticationDoingRL).getVisibility() == View.VISIBLE);
		JSONObject sent = checkInfo();
		assertEquals("张三", sent.getString("real_name"));
		assertEquals("11010519491231002x", sent.getString("id_card"));
		// Both card pictures are uploaded first, and only their server addresses are stored with
		// the submission.
		assertTrue(sent.getString("card_front").startsWith("http") && sent.getString("card_reverse").startsWith("http"));

		// Each side gets its own rejection reason. The corrected form shows them separately below.
		backend.review(user.getString("merchantid"), false, "正面不清晰", "反面已过期");
		back(controller);
		assertState(profile, "认证失败", R.color.red_C84D47);
		AuthenticationStateActivity failed = open(profile, R.id.mAuthenticationRL, AuthenticationStateActivity.class);
		waitFor(() -> failed.findViewById(R.id.mAuthenticationFailRL).getVisibility() == View.VISIBLE);
		assertEquals("点此更正资料", text(failed, R.id.mCorrectText));
		// The correction form is prefilled from the submission, with each side's reason in its own
		// red tip.
		AuthenticationActivity correct = open(failed, R.id.mCorrectText, AuthenticationActivity.class);
		waitFor(() -> "张三".equals(text(correct, R.id.mNameEdit)));
		assertEquals("11010519491231002x", text(correct, R.id.mIdentityCardEdit));
		assertEquals("正面不清晰", text(correct, R.id.mRedTipText));
		assertEquals("反面已过期", text(correct, R.id.mRedTipDownText));
		// Only the name changes, and no picture is picked again. The resubmission keeps the
		// earlier front picture, as the check below shows.
		type(correct, R.id.mNameEdit, "张三丰");
		click(correct, R.id.mSubmitBtn);
		waitForStarted(correct, AuthenticationStateActivity.class);
		assertEquals("1", checkInfo().getString("check_status"));
		assertEquals(sent.getString("card_front"), checkInfo().getString("card_front"));

		backend.review(user.getString("merchantid"), true, "", "");
		// Built without extras, the state screen loads the outcome itself and shows the verified
		// section.
		AuthenticationStateActivity passed = Robolectric.buildActivity(AuthenticationStateActivity.class).setup().get();
		waitFor(() -> passed.findViewById(R.id.mAuthenticationSuccessLL).getVisibility() == View.VISIBLE);
		assertEquals("真实姓名", text(passed, R.id.mNameTipText));
		assertEquals("张三丰", text(passed, R.id.mNameText));
		assertEquals("身份证号", text(passed, R.id.mNumTipText));
		// The ID number is masked, keeping the first four and the last four characters:
		// 11010519491231002x gives 1101, ten stars, then 002x.
		assertEquals("1101**********002x", text(passed, R.id.mNumText));
	}

	@Test
	public void companyVerificationNeedsOnlyTheLicenceAndOncePassedShowsItMasked() throws Exception {
		String phone = newPhone();
		// Registers with type "2". The form below labels itself for a company with this account.
		register(phone, "abc123", "2");
		JSONObject user = post("Merchant", "userLogin", new JSONObject().put("loginName", phone).put("password", "abc123")).getJSONObject("data");
		// Stores token, merchantid and type in the app's user data, so the screens act for this
		// account without going through the login screen.
		for (String key : new String[] { "token", "merchantid", "type" }) {
			FSCTApplication.setUserData(key, user.getString(key));
		}
		AuthenticationActivity form = Robolectric.buildActivity(AuthenticationActivity.class,
				new Intent().putExtra("from", "MineInformationActivity")).setup().get();
		assertEquals("企业认证", text(form, R.id.mTitleText));
		assertEquals("企业全称", text(form, R.id.mNameTipText));
		assertEquals("营业执照", text(form, R.id.mIdentityCardTipText));
		// A licence has a single picture, so the row for the back side is hidden.
		assertEquals(View.GONE, form.findViewById(R.id.mIdentityCardDownRL).getVisibility());
		type(form, R.id.mNameEdit, "某某科技有限公司");
		type(form, R.id.mIdentityCardEdit, "91350100M000100Y43");
		// Submit stays disabled until the licence picture is picked, even with both fields filled.
		assertFalse(form.findViewById(R.id.mSubmitBtn).isEnabled());
		pick(form, R.id.mIdentityCardUpImg);
		click(form, R.id.mSubmitBtn);
		waitForStarted(form, AuthenticationStateActivity.class);
		JSONObject sent = checkInfo();
		assertEquals("某某科技有限公司", sent.getString("license_name"));
		assertEquals("91350100M000100Y43", sent.getString("license_number"));
		assertTrue(sent.getString("license_img").startsWith("http"));

		backend.review(user.getString("merchantid"), true, "", "");
		AuthenticationStateActivity passed = Robolectric.buildActivity(AuthenticationStateActivity.class).setup().get();
		waitFor(() -> passed.findViewById(R.id.mAuthenticationSuccessLL).getVisibility() == View.VISIBLE);
		assertEquals("企业全称", text(passed, R.id.mNameTipText));
		assertEquals("某某科技有限公司", text(passed, R.id.mNameText));
		assertEquals("营业执照", text(passed, R.id.mNumTipText));
		// The licence number is masked like an ID number: 91350100M000100Y43 gives 9135, ten
		// stars, then 0Y43.
		assertEquals("9135**********0Y43", text(passed, R.id.mNumText));
	}

	@Test
	public void idCardNumbersNeedAProvinceARealPastBirthdayAndTheirCheckCharacter() {
		// The valid numbers include X in both cases and a birthday of 29 February 2000, a leap
		// year.
		for (String valid : new String[] { "11010519491231002X", "11010519491231002x", "110105200002290013", "320102198808081018" }) {
			assertTrue(valid, IDnumDistinguish.IDCardValidate(valid));
		}
		for (String invalid : new String[] { "990105194912310023", // no such province
				"110105200102290010", // 2001 is no leap year
				"11010519490431002X", // April has 30 days
				"110105194913010029", // month 13
				"110105209912310029", // born in the future
				"110105194912310021", // wrong check character
				"11010519491231002", "11010519491231002X0", "110105491231002", "1101051949123100AX", "", null }) {
			// The empty string and null both return false rather than throwing.
			assertFalse(invalid, IDnumDistinguish.IDCardValidate(invalid));
		}
	}

	@Test
	public void maskingKeepsTheEndsAndHidesTheMiddle() {
		// An 11-digit phone number keeps three leading and four trailing characters.
		assertEquals("138****5678", Utils.parPhone("13812345678"));
		assertEquals("1101**********002X", Utils.parIdCard("11010519491231002X"));
		assertEquals("9135**********0Y43", Utils.parCompanyNum("91350100M000100Y43"));
		// An email keeps two characters of the local part and masks the rest up to the @.
		assertEquals("zh******@qq.com", Utils.parEmail("zhangsan@qq.com"));
		// When the local part is a single character, the address comes back unchanged.
		assertEquals("a@qq.com", Utils.parEmail("a@qq.com"));
		// A seven-digit number, and an address without @, come back unchanged. null gives an empty
		// string.
		assertEquals("1234567", Utils.parPhone("1234567"));
		assertEquals("zhangsan", Utils.parEmail("zhangsan"));
		assertEquals("", Utils.parIdCard(null));
	}
}
