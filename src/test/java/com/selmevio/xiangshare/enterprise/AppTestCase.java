package com.selmevio.xiangshare.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.selmevio.xiangshare.enterprise.exchange.MD5Util;

import backend.Backend;

/**
 * Runs the app under Robolectric against the backend replacement, started once per JVM before
 * the app's classes read its address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws IOException {
		backend = Backend.start();
	}

	/** runs the main looper until done holds, while the backend answers */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** runs the main looper until every request the app sent has been answered */
	protected static void waitForRequests() throws InterruptedException {
		waitFor(() -> {
			int[] pending = { 0 };
			FSCTApplication.getHttpQueues().cancelAll(request -> pending[0]++ < 0);// counts, cancels none
			return pending[0] == 0;
		});
	}

	/** does this with no network (every connection goes through a proxy that is not there), until its requests have failed */
	protected static void offline(Runnable action) throws Exception {
		ProxySelector online = ProxySelector.getDefault();
		try (ServerSocket closed = new ServerSocket(0)) {
			ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
			closed.close();
			action.run();
			waitForRequests();
		} finally {
			ProxySelector.setDefault(online);
		}
	}

	/** lets the backend answer what is under way, for when nothing on screen shows that it has */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** waits for the activity to start the expected one, and returns that intent */
	protected static Intent waitForStarted(Activity activity, Class<? extends Activity> expected) throws InterruptedException {
		waitFor(() -> {
			Intent latest = shadowOf(activity).peekNextStartedActivity();
			return latest != null && latest.getComponent() != null && latest.getComponent().getClassName().equals(expected.getName());
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void click(Activity activity, int id) {
		shownView(activity, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the view of this id that is on screen: MainActivity's hidden tabs hold views of the same ids */
	protected static View shownView(Activity activity, int id) {
		for (View view : all(activity.getWindow().getDecorView(), id)) {
			if (view.isShown()) {
				return view;
			}
		}
		return activity.findViewById(id);
	}

	/** answers the gallery with a picture, then the crop with its bitmap */
	protected static void pickAndCrop(Activity activity) {
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff47c869);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** drags a finger over the view by dy pixels (down to pull down, up to pull up) */
	protected static void drag(View view, int dy) {
		float x = view.getWidth() / 2f;
		float y = dy > 0 ? 5 : view.getHeight() - 5;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the rows of a list, leaving out its header and footer views */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the "more" entry heading the list's footer: shown while a next page may come, a tap loads it */
	protected static View more(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}

	/** the content of the popup shown last */
	protected static View popup() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** the content of the popup on screen, or null */
	protected static View shownPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup.getContentView() : null;
	}

	/** every view under root with this id, in layout order */
	protected static List<View> all(View root, int id) {
		List<View> found = new ArrayList<>();
		if (root != null && root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** a phone number no other test uses */
	protected static String newPhone() {
		return String.format("139%08d", phones.incrementAndGet());
	}

	/** posts to the backend as the app does, and returns its whole answer */
	protected static JSONObject post(String c, String a, JSONObject param) throws Exception {
		String text = param.toString();
		String body = "param=" + URLEncoder.encode(text, "UTF-8") + "&sign=" + MD5Util.ToMD5(text);
		HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "index.php?m=App&c=" + c + "&a=" + a)
				.openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** registers a merchant through the backend, and returns its userRegister data */
	protected static JSONObject register(String phone, String password, String type) throws Exception {
		post("Verify", "getRegisterVerify", new JSONObject().put("cell_phone", phone).put("type", "2"));
		JSONObject param = new JSONObject().put("cell_phone", phone).put("verify", backend.sentCode(phone)).put("nickname", "测试商户")
				.put("career", "").put("type", type).put("password", password);
		return post("Merchant", "userRegister", param).getJSONObject("data");
	}

	/** merchantid and token of the merchant logged in, as the app sends them */
	protected static JSONObject auth() throws Exception {
		return new JSONObject().put("merchantid", FSCTApplication.getUserData("merchantid")).put("token",
				FSCTApplication.getUserData("token"));
	}

	protected static String addCategory(String name) throws Exception {
		return post("Category", "addCategory", auth().put("name", name)).getJSONObject("data").getString("cate_id");
	}

	protected static void addProduct(String cateId, String name) throws Exception {
		post("Product", "addPro", auth().put("cate_id", cateId).put("name", name).put("desc", name + "的介绍").put("img", jpeg(0x5A4E98))
				.put("suffix", "jpeg"));
	}

	/**
	 * The users' side of the platform posts: on a product (proid) or on a merchant (merchantid with
	 * group), or answers a post (msg_id) or a reply (reply_msg_id); a new user comes from nickname.
	 */
	protected static JSONObject userPost(JSONObject param) throws Exception {
		return post("Message", "replyUserMsg", param).getJSONObject("data");
	}

	/** a small real JPEG of one colour, as Base64 */
	protected static String jpeg(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 60; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** registers and logs in a merchant, storing its user data as LoginActivity does */
	protected static JSONObject login(String password) throws Exception {
		String phone = newPhone();
		register(phone, password, "1");
		return login(phone, password);
	}

	/** logs in an existing merchant, storing its user data as LoginActivity does */
	protected static JSONObject login(String phone, String password) throws Exception {
		JSONObject data = post("Merchant", "userLogin", new JSONObject().put("loginName", phone).put("password", password))
				.getJSONObject("data");
		for (String key : new String[] { "token", "merchantid", "is_admin", "is_first_login", "check_status", "nickname", "cell_phone",
				"email", "header_img", "type" }) {
			FSCTApplication.setUserData(key, data.getString(key));
		}
		FSCTApplication.setUserData("account", phone);
		FSCTApplication.setUserData("password", password);
		return data;
	}
}
