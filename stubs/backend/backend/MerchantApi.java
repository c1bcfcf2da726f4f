package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import backend.Backend.ApiError;
import backend.Backend.Req;

/**
 * Part of the backend replacement (the PHP backend can't be had).
 * c=Merchant: the merchant's account.
 */
class MerchantApi {

	private static final String[] LOGIN_KEYS = { "token", "merchantid", "is_admin", "is_first_login", "check_status", "nickname",
			"cell_phone", "email", "header_img", "type" };
	private int lastCode = 100000;
	private final Backend backend;

	MerchantApi(Backend backend) {
		this.backend = backend;
		backend.route("Merchant", "userRegister", this::userRegister);
		backend.route("Merchant", "userLogin", this::userLogin);
		backend.route("Merchant", "forgetPw", this::forgetPw);
		backend.route("Merchant", "UserFeedbackInit", this::userFeedbackInit);
		backend.route("Merchant", "getNews", this::getNews);
		backend.route("Merchant", "deleteNews", this::deleteNews);
		backend.route("Merchant", "getNewInfo", this::getNewInfo);
		backend.route("Merchant", "getUserInfo", this::getUserInfo);
		backend.route("Merchant", "saveUserInfo", this::saveUserInfo);
		backend.route("Merchant", "saveHeaderImage", this::saveHeaderImage);
		backend.route("Merchant", "getMerCheckInfo", this::getMerCheckInfo);
		backend.route("Merchant", "replacePhone", this::replacePhone);
		backend.route("Merchant", "getUserIndex", this::getUserIndex);
		backend.route("Merchant", "checkPwd", this::checkPwd);
		backend.route("Merchant", "editPw", this::editPw);
		backend.route("Merchant", "settingNotice", this::settingNotice);
		backend.route("Merchant", "emailBind", this::emailBind);
		backend.route("Merchant", "settingSenior", this::settingSenior);
		backend.route("Member", "getVersion", this::getVersion);
		backend.store.keepPage(RELEASE_FILE, "商户端 " + RELEASE_VERSION, RELEASE_NOTES);
	}

	/** the newest release of the app */
	private static final String RELEASE_VERSION = "1.1";
	private static final String RELEASE_NOTES = "修复已知问题,优化消息提醒,新增邮箱绑定";
	private static final String RELEASE_FILE = "merchant-1.1.apk";

	/** the mine tab: counts of the merchant's likes, collections and answers, unread notices, and whether an update is out */
	private Object getUserIndex(Req req) throws ApiError {
		Map<String, String> merchant = req.merchant();
		String merchantid = merchant.get("merchantid");
		int likes = 0;
		int collects = 0;
		int replies = 0;
		for (Store.Post post : req.store.posts) {
			likes += post.likes.contains(merchantid) ? 1 : 0;
			collects += post.collects.contains(merchantid) ? 1 : 0;
			for (Store.Reply reply : post.replies) {
				replies += reply.merchantid.equals(merchantid) ? 1 : 0;
			}
		}
		JSONObject data = pick(merchant, "header_img", "nickname", "merchant_code");
		put(data, "like_num", String.valueOf(likes));
		put(data, "collect_num", String.valueOf(collects));
		put(data, "reply_num", String.valueOf(replies));
		put(data, "msg_num", String.valueOf(Store.where(Store.where(req.store.news, "merchantid", merchantid), "is_read", "0").size()));
		return put(data, "is_update", older(req.p("version"), RELEASE_VERSION) ? "1" : "0");
	}

	/** the newest release: its version, notes (joined with ",") and the file to install */
	private Object getVersion(Req req) throws ApiError {
		Map<String, String> merchant = req.store.merchant(req.p("memberid"));
		if (merchant == null || !merchant.get("token").equals(req.p("token"))) {
			throw new ApiError("登录已失效，请重新登录");
		}
		JSONObject data = json("version", RELEASE_VERSION);
		put(data, "content", RELEASE_NOTES);
		return put(data, "link", backend.fileUrl(RELEASE_FILE));
	}

	private Object checkPwd(Req req) throws ApiError {
		checkOldPassword(req);
		return null;
	}

	private Object editPw(Req req) throws ApiError {
		checkOldPassword(req);
		checkPassword(req.p("password"));
		req.merchant().put("password", req.p("password"));
		return null;
	}

	private static void checkOldPassword(Req req) throws ApiError {
		if (!req.merchant().get("password").equals(req.p("oldpassword"))) {
			throw new ApiError("原密码错误");
		}
	}

	/** the notice switches: a save sends all three; each answer gives the current ones ("1" until set) */
	private Object settingNotice(Req req) throws ApiError {
		return settings(req, new String[] { "receive", "voice", "vibration" }, new String[] { "1", "1", "1" });
	}

	/** the daily email digest: its switch and time ("H:M") */
	private Object settingSenior(Req req) throws ApiError {
		return settings(req, new String[] { "is_feed_status", "feed_time" }, new String[] { "0", "" });
	}

	/** saves the keys sent, and answers all of them, each with its default until set */
	private static JSONObject settings(Req req, String[] keys, String[] defaults) throws ApiError {
		Map<String, String> merchant = req.merchant();
		JSONObject data = new JSONObject();
		for (int i = 0; i < keys.length; i++) {
			if (req.has(keys[i])) {
				merchant.put(keys[i], req.p(keys[i]));
			}
			put(data, keys[i], merchant.getOrDefault(keys[i], defaults[i]));
		}
		return data;
	}

	/** checks the code mailed to the address, then binds it (binding the same one again is fine) */
	private Object emailBind(Req req) throws ApiError {
		Map<String, String> merchant = req.merchant();
		VerifyApi.check(req.store, "email", req.p("email"), req.p("verify"));
		merchant.put("email", req.p("email"));
		return null;
	}

	/** whether version a is older than version b, comparing the numbers between the dots */
	static boolean older(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int n = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (m != n) {
				return m < n;
			}
		}
		return false;
	}

	/** the profile; nickname and avatar can each be changed once a year */
	private Object getUserInfo(Req req) throws ApiError {
		Map<String, String> merchant = req.merchant();
		JSONObject data = pick(merchant, "merchant_code", "nickname", "home_page", "introduct", "check_status", "contact_number", "is_public",
				"header_img", "update_head_time", "update_nickname_time");
		put(data, "is_update_head", canChange(merchant, "update_head_time") ? "1" : "0");
		return put(data, "is_update_nickname", canChange(merchant, "update_nickname_time") ? "1" : "0");
	}

	private static final String[] PROFILE_KEYS = { "introduct", "home_page", "contact_number", "is_public", "real_name", "id_card",
			"license_name", "license_number" };
	private static final String[][] VERIFICATION_IMAGES = { { "card_front", "card_front_type" }, { "card_reverse", "card_reverse_type" },
			{ "license_img", "license_img_suffix" } };

	/** a partial update of the keys sent; a verification submission (real_name or license_name) goes to review */
	private Object saveUserInfo(Req req) throws ApiError {
		Map<String, String> merchant = req.merchant();
		if (req.has("nickname")) {
			if (req.p("nickname").trim().isEmpty()) {
				throw new ApiError("请输入昵称");
			}
			if (!canChange(merchant, "update_nickname_time")) {
				throw new ApiError("昵称" + merchant.get("update_nickname_time") + "之后才能再次修改");
			}
			merchant.put("nickname", req.p("nickname").trim());
			merchant.put("update_nickname_time", aYearOn());
		}
		if (req.p("introduct").length() > 240) {
			throw new ApiError("简介不能超过240字");
		}
		for (String key : PROFILE_KEYS) {
			if (req.has(key)) {
				merchant.put(key, req.p(key));
			}
		}
		for (String[] image : VERIFICATION_IMAGES) {
			if (!req.p(image[0]).isEmpty()) {
				merchant.put(image[0], backend.fileUrl(req.store.keepImage(req.p(image[0]), req.p(image[1]))));
			}
		}
		if (req.has("real_name") || req.has("license_name")) {
			merchant.put("check_status", "1");
			merchant.remove("check_reason");
			merchant.remove("check_reason_front");
			merchant.remove("check_reason_reverse");
		}
		return null;
	}

	/** the avatar, once a year; the same picture sent again (the screen re-posts it) is taken as done */
	private Object saveHeaderImage(Req req) throws ApiError {
		Map<String, String> merchant = req.merchant();
		String name = req.store.keepImage(req.p("img"), req.p("suffix"));
		if (!canChange(merchant, "update_head_time")) {
			throw new ApiError("头像" + merchant.get("update_head_time") + "之后才能再次修改");
		}
		merchant.put("header_img", backend.fileUrl(name));
		merchant.put("update_head_time", aYearOn());
		return null;
	}

	private Object getMerCheckInfo(Req req) throws ApiError {
		return pick(req.merchant(), "check_status", "real_name", "id_card", "card_front", "card_reverse", "check_reason_front",
				"check_reason_reverse", "license_name", "license_number", "license_img", "check_reason");
	}

	/** checks the codes sent to the old and the new phone, then the new phone becomes the login phone */
	private Object replacePhone(Req req) throws ApiError {
		Map<String, String> merchant = req.merchant();
		if (!merchant.get("cell_phone").equals(req.p("old_phone"))) {
			throw new ApiError("原手机号不正确");
		}
		if (req.store.merchantByLogin(req.p("new_phone")) != null) {
			throw new ApiError("该手机号已注册");
		}
		VerifyApi.expect(req.store, "verify3", req.p("old_phone"), req.p("old_verify"));
		VerifyApi.check(req.store, "verify3", req.p("new_phone"), req.p("new_verify"));
		VerifyApi.check(req.store, "verify3", req.p("old_phone"), req.p("old_verify"));
		merchant.put("cell_phone", req.p("new_phone"));
		return null;
	}

	/** whether a once-a-year change is open: never made, or its year is over */
	private static boolean canChange(Map<String, String> merchant, String timeKey) {
		String until = merchant.get(timeKey);
		return until == null || until.isEmpty() || Store.now().compareTo(until) >= 0;
	}

	private static String aYearOn() {
		return LocalDateTime.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** the platform's review of a verification: "2" passed, or "3" failed with reasons */
	static void review(Backend backend, String merchantid, boolean passed, String reasonFront, String reasonReverse) {
		Map<String, String> merchant = backend.store.merchant(merchantid);
		merchant.put("check_status", passed ? "2" : "3");
		if (!passed) {
			if (merchant.get("type").equals("2")) {
				merchant.put("check_reason", reasonFront);
			} else {
				merchant.put("check_reason_front", reasonFront);
				merchant.put("check_reason_reverse", reasonReverse);
			}
		}
		notice(backend, merchantid, "审核通知", passed ? "认证审核已通过" : "认证审核未通过", passed ? "您的认证资料已审核通过。" : "请按提示更正资料后重新提交。");
	}

	/** the merchant's notices, newest first, 10 a page */
	private Object getNews(Req req) throws ApiError {
		JSONArray list = new JSONArray();
		for (Map<String, String> news : ProductApi.page(Store.where(req.store.news, "merchantid", req.merchant().get("merchantid")),
				req.p("page"))) {
			list.put(pick(news, "newsid", "type", "title", "time", "is_read"));
		}
		return list;
	}

	private Object deleteNews(Req req) throws ApiError {
		req.store.news.remove(news(req));
		return null;
	}

	/** a notice's page; reading it marks it read */
	private Object getNewInfo(Req req) throws ApiError {
		Map<String, String> news = news(req);
		news.put("is_read", "1");
		return json("link", backend.fileUrl("news" + news.get("newsid") + ".html"));
	}

	private static Map<String, String> news(Req req) throws ApiError {
		for (Map<String, String> news : Store.where(req.store.news, "merchantid", req.merchant().get("merchantid"))) {
			if (news.get("newsid").equals(req.p("newsid"))) {
				return news;
			}
		}
		throw new ApiError("消息不存在");
	}

	/** a notice from the platform to a merchant, with its page */
	static void notice(Backend backend, String merchantid, String type, String title, String content) {
		Map<String, String> news = new HashMap<>();
		news.put("newsid", backend.store.nextId());
		news.put("merchantid", merchantid);
		news.put("type", type);
		news.put("title", title);
		news.put("time", Store.now());
		news.put("is_read", "0");
		backend.store.news.add(news);
		backend.store.keepPage("news" + news.get("newsid") + ".html", title, content);
	}

	/** checks the sign-up code, then creates the merchant with a new merchant number */
	private Object userRegister(Req req) throws ApiError {
		String phone = req.p("cell_phone");
		if (req.store.merchantByLogin(phone) != null) {
			throw new ApiError("该手机号已注册");
		}
		VerifyApi.check(req.store, "register", phone, req.p("verify"));
		checkPassword(req.p("password"));
		Map<String, String> merchant = new HashMap<>();
		merchant.put("merchantid", req.store.nextId());
		merchant.put("merchant_code", String.valueOf(++lastCode));
		merchant.put("cell_phone", phone);
		merchant.put("password", req.p("password"));
		merchant.put("token", req.store.newToken());
		merchant.put("nickname", req.p("nickname"));
		merchant.put("career", req.p("career"));
		merchant.put("type", req.p("type"));
		merchant.put("is_admin", "0");
		merchant.put("check_status", "0");
		merchant.put("email", "");
		merchant.put("header_img", "");
		req.store.merchants.put(merchant.get("merchantid"), merchant);
		notice(backend, merchant.get("merchantid"), "系统通知", "欢迎入驻", "您的商户号是" + merchant.get("merchant_code") + "，商户号和手机号均可登录。");
		return pick(merchant, "merchantid", "cell_phone", "merchant_code", "token");
	}

	/** merchant number or phone, and password; is_first_login is "1" while there is no category */
	private Object userLogin(Req req) throws ApiError {
		Map<String, String> merchant = req.store.merchantByLogin(req.p("loginName"));
		if (merchant == null) {
			throw new ApiError("账号不存在");
		}
		if (!merchant.get("password").equals(req.p("password"))) {
			throw new ApiError("密码错误");
		}
		merchant.put("is_first_login", req.store.categoriesOf(merchant.get("merchantid")).isEmpty() ? "1" : "0");
		return pick(merchant, LOGIN_KEYS);
	}

	/** checks the reset code, then sets the new password */
	private Object forgetPw(Req req) throws ApiError {
		String phone = req.p("cell_phone");
		Map<String, String> merchant = req.store.merchantByLogin(phone);
		if (merchant == null) {
			throw new ApiError("该手机号未注册");
		}
		VerifyApi.check(req.store, "verify2", phone, req.p("verify"));
		checkPassword(req.p("password"));
		merchant.put("password", req.p("password"));
		return null;
	}

	/**
	 * The feedback tab: the merchant, and what is new to it (unread posts and users' replies) per
	 * group, category and product; "-1" where nothing is new.
	 */
	private Object userFeedbackInit(Req req) throws ApiError {
		Map<String, String> merchant = req.merchant();
		String merchantid = merchant.get("merchantid");
		Map<String, Integer> unread = new HashMap<>();// by group, and by proid
		int all = 0;
		int total = 0;
		for (Store.Post post : req.store.posts) {
			if (post.merchantid.equals(merchantid)) {
				int n = MessageApi.unread(post);
				unread.merge(post.group, n, Integer::sum);
				unread.merge(post.proid, n, Integer::sum);
				all += n;
				total++;
			}
		}
		JSONObject data = pick(merchant, "merchantid", "is_admin");
		put(data, "total_num", String.valueOf(total));
		put(data, "preson_num", count(unread.get("main")));
		put(data, "open_num", count(unread.get("open")));
		put(data, "feedback_num", count(unread.get("feedback")));
		put(data, "subtotal_num", count(unread.getOrDefault("main", 0) + unread.getOrDefault("open", 0) + unread.getOrDefault("feedback", 0)));
		put(data, "all_num", count(all));
		put(data, "userinfo", pick(merchant, "merchantid", "nickname", "cell_phone", "email", "header_img", "is_admin", "check_status",
				"type", "token"));
		JSONArray categories = new JSONArray();
		for (Map<String, String> category : req.store.categoriesOf(merchantid)) {
			JSONArray products = new JSONArray();
			int inCategory = 0;
			for (Map<String, String> product : Store.where(req.store.products, "cate_id", category.get("cate_id"))) {
				JSONObject json = pick(product, "pro_id", "name");
				put(json, "img", backend.fileUrl(product.get("img")));
				put(json, "num", count(unread.get(product.get("pro_id"))));
				products.put(json);
				inCategory += unread.getOrDefault(product.get("pro_id"), 0);
			}
			JSONObject json = pick(category, "cate_id", "name");
			put(json, "num", count(inCategory));
			categories.put(put(json, "product", products));
		}
		return put(data, "category", categories);
	}

	/** a count as the badges read it: "-1" for none */
	private static String count(Integer n) {
		return n == null || n == 0 ? "-1" : String.valueOf(n);
	}

	private static void checkPassword(String password) throws ApiError {
		if (password.length() < 6 || password.length() > 21) {
			throw new ApiError("密码长度必须6-21位");
		}
	}

	/** these keys of a record, as a JSON object */
	static JSONObject pick(Map<String, String> record, String... keys) throws ApiError {
		JSONObject object = new JSONObject();
		for (String key : keys) {
			put(object, key, record.get(key) == null ? "" : record.get(key));
		}
		return object;
	}

	static JSONObject json(String key, Object value) throws ApiError {
		return put(new JSONObject(), key, value);
	}

	static JSONObject put(JSONObject object, String key, Object value) throws ApiError {
		try {
			return object.put(key, value);
		} catch (JSONException e) {
			throw new ApiError("数据错误");
		}
	}
}
