package com.selmevio.xiangshare.enterprise;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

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

	/** waits for the activity to start another, and returns that intent */
	protected static Intent waitForStarted(Activity activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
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

	/** registers and logs in a merchant, storing its user data as LoginActivity does */
	protected static JSONObject login(String password) throws Exception {
		String phone = newPhone();
		register(phone, password, "1");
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
