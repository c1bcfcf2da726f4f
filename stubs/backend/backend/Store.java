package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The backend replacement's data, in memory. Records are maps keyed by the names the app sends
 * and reads.
 */
class Store {

	private final SecureRandom random = new SecureRandom();
	private int lastId = 1;// merchant 1 is the platform operator

	/** merchants by merchantid */
	final Map<String, Map<String, String>> merchants = new LinkedHashMap<>();
	/** the codes sent by SMS or mail, by purpose and address ("register:13800000000") */
	final Map<String, String> codes = new HashMap<>();
	/** kept files (pictures) by name */
	final Map<String, byte[]> files = new HashMap<>();
	/** product categories, oldest first */
	final List<Map<String, String>> categories = new ArrayList<>();
	/** products, oldest first */
	final List<Map<String, String>> products = new ArrayList<>();
	/** the platform's users (the consumer side), by memberid */
	final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	/** the platform's notices to merchants, oldest first */
	final List<Map<String, String>> news = new ArrayList<>();
	/** what users (and merchants, as feedback) post about merchants and their products, oldest first */
	final List<Post> posts = new ArrayList<>();

	/** a post: about a product (proid), or in one of a merchant's groups */
	static class Post {
		String msgId, merchantid, memberid, userType, nickname, headerImg, content, time, proid = "";
		/** "product", "main" (the merchant as a whole), "open" (suggestions to open) or "feedback" */
		String group;
		List<String> images = new ArrayList<>();
		Set<String> likes = new LinkedHashSet<>();// merchantids
		Set<String> collects = new HashSet<>();// merchantids
		int shares;
		boolean read;// by the merchant it is about
		List<Reply> replies = new ArrayList<>();
	}

	/** a reply in a post's thread; uid is the user's memberid, "0" for a merchant's, with its merchantid */
	static class Reply {
		String replyMsgId, uid, merchantid = "", replyUser, replyedUser = "", headerImg, content, time;
		List<String> images = new ArrayList<>();
		boolean read;
	}

	Store() {
		Map<String, String> platform = new HashMap<>();
		platform.put("merchantid", "1");
		platform.put("merchant_code", "100000");
		platform.put("cell_phone", "13800000000");
		platform.put("password", "admin123");
		platform.put("token", newToken());
		platform.put("nickname", "示例企业");
		platform.put("type", "2");
		platform.put("is_admin", "1");
		platform.put("check_status", "2");
		platform.put("email", "");
		platform.put("header_img", "");
		merchants.put("1", platform);
	}

	String nextId() {
		return String.valueOf(++lastId);
	}

	Map<String, String> merchant(String merchantid) {
		return merchants.get(merchantid);
	}

	/** the merchant whose merchant number or phone is this login name */
	Map<String, String> merchantByLogin(String loginName) {
		for (Map<String, String> merchant : merchants.values()) {
			if (loginName.equals(merchant.get("merchant_code")) || loginName.equals(merchant.get("cell_phone"))) {
				return merchant;
			}
		}
		return null;
	}

	List<Map<String, String>> categoriesOf(String merchantid) {
		return where(categories, "merchantid", merchantid);
	}

	/** keeps an uploaded picture (Base64 text) and returns the name it is served under */
	String keepImage(String base64, String suffix) {
		String name = "img" + nextId() + "." + (suffix.isEmpty() ? "jpeg" : suffix);
		files.put(name, Base64.getMimeDecoder().decode(base64));
		return name;
	}

	/** the records of a list whose key holds this value */
	static List<Map<String, String>> where(List<Map<String, String>> records, String key, String value) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> record : records) {
			if (value.equals(record.get(key))) {
				list.add(record);
			}
		}
		return list;
	}

	Post post(String msgId) {
		for (Post post : posts) {
			if (post.msgId.equals(msgId)) {
				return post;
			}
		}
		return null;
	}

	Map<String, String> product(String proid) {
		List<Map<String, String>> found = where(products, "pro_id", proid);
		return found.isEmpty() ? null : found.get(0);
	}

	/** keeps a small web page under this name */
	void keepPage(String name, String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
				+ escape(title) + "</h3><p>" + escape(body) + "</p></body></html>";
		files.put(name, page.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** a small picture of one colour, as the app uploads pictures (Base64 JPEG) */
	static String solidJpeg(int rgb) {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(rgb));
		graphics.fillRect(0, 0, 120, 120);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** now, as the app shows times */
	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** a random code of six digits */
	String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	String newToken() {
		return String.format("%032x", new BigInteger(128, random));
	}
}
