package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Backend.ApiError;
import backend.Backend.Req;
import backend.Store.Post;
import backend.Store.Reply;

/**
 * Part of the backend replacement (the PHP backend can't be had).
 * c=Message: what users post about a merchant and its products, the threads under those posts, and
 * the merchant's likes, collections, shares and answers. Message/replyUserMsg is the users' side of
 * the platform (not this app): it posts on a product or a merchant, or answers in a thread.
 */
class MessageApi {

	private final Backend backend;

	MessageApi(Backend backend) {
		this.backend = backend;
		backend.route("Message", "getMsg", this::getMsg);
		backend.route("Message", "getReplyMsg", this::getReplyMsg);
		backend.route("Message", "getMsgInfo", this::getMsgInfo);
		backend.route("Message", "setOperatingMsg", this::setOperatingMsg);
		backend.route("Message", "createReplyMsg", this::createReplyMsg);
		backend.route("Message", "feedback", this::feedback);
		backend.route("Message", "getReplyMsgImg", this::getReplyMsgImg);
		backend.route("Message", "getMemberInfo", this::getMemberInfo);
		backend.route("Message", "replyUserMsg", this::replyUserMsg);
		backend.route("Message", "getMerchantMsgList", this::getMerchantMsgList);
	}

	/**
	 * The merchant's own lists, newest first, 10 a page: the posts it liked (type 1), collected (2),
	 * or answered (3, one row for each of its answers), with keyword in their texts or names.
	 */
	private Object getMerchantMsgList(Req req) throws ApiError {
		String merchantid = req.merchant().get("merchantid");
		String keyword = req.p("keyword");
		List<JSONObject> rows = new ArrayList<>();
		for (Post post : req.store.posts) {
			Map<String, String> product = req.store.product(post.proid);
			String productImg = product == null ? "" : backend.fileUrl(product.get("img"));
			if (req.p("type").equals("3")) {
				for (Reply reply : post.replies) {
					if (reply.merchantid.equals(merchantid) && matches(keyword, post.nickname, post.content, reply.content)) {
						JSONObject row = row(post);
						MerchantApi.put(row, "time", reply.time);
						MerchantApi.put(row, "reply_content", reply.content);
						MerchantApi.put(row, "name", proName(req.store, post));
						rows.add(MerchantApi.put(row, "img", productImg));
					}
				}
			} else if ((req.p("type").equals("1") ? post.likes : post.collects).contains(merchantid)
					&& matches(keyword, post.nickname, post.content)) {
				rows.add(MerchantApi.put(row(post), "main_img", post.images.isEmpty() ? productImg : post.images.get(0)));
			}
		}
		return MerchantApi.json("list", new JSONArray(ProductApi.page(rows, req.p("page"))));
	}

	private static JSONObject row(Post post) throws ApiError {
		JSONObject row = MerchantApi.json("msg_id", post.msgId);
		MerchantApi.put(row, "nickname", post.nickname);
		MerchantApi.put(row, "header_img", post.headerImg);
		MerchantApi.put(row, "time", post.time);
		return MerchantApi.put(row, "content", post.content);
	}

	private static boolean matches(String keyword, String... texts) {
		for (String text : texts) {
			if (text.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A feed, newest first, 10 a page: one product's posts (proid), one of the merchant's groups
	 * (mainid, open, is_admin) or all its posts; status "1" keeps the ones this merchant liked. The
	 * listed posts count as read. The opinions on a product (proid with status "0", as
	 * AboutOpinionActivity asks) come 5 a page, as that screen pages them.
	 */
	private Object getMsg(Req req) throws ApiError {
		String viewer = req.merchant().get("merchantid");
		List<Post> feed = filter(req, viewer);
		List<Post> posts = new ArrayList<>(feed);
		if (req.p("status").equals("1")) {
			posts.removeIf(post -> !post.likes.contains(viewer));
		}
		JSONArray list = new JSONArray();
		int size = req.has("proid") && req.p("status").equals("0") ? 5 : ProductApi.PAGE;
		for (Post post : ProductApi.page(posts, req.p("page"), size)) {
			list.put(post(req.store, post, viewer));
			post.read |= post.merchantid.equals(viewer);
		}
		JSONObject data = MerchantApi.json("list", list);
		MerchantApi.put(data, "product", product(req));
		List<Reply> unread = unreadReplies(feed);
		JSONObject total = MerchantApi.json("count", String.valueOf(unread.size()));
		MerchantApi.put(total, "img", unread.isEmpty() ? "" : unread.get(unread.size() - 1).headerImg);
		return MerchantApi.put(data, "total", total);
	}

	/** the users' new replies on the merchant's posts of a feed, unread first; listing marks them read */
	private Object getReplyMsg(Req req) throws ApiError {
		List<Object[]> rows = new ArrayList<>();// {post, reply}
		for (Post post : filter(req, req.merchant().get("merchantid"))) {
			for (Reply reply : post.replies) {
				if (!reply.uid.equals("0")) {
					rows.add(new Object[] { post, reply });
				}
			}
		}
		// read ones before unread ones, each oldest first: the page, which shows it reversed, lists unread first
		rows.sort((a, b) -> Boolean.compare(((Reply) b[1]).read, ((Reply) a[1]).read));
		JSONArray list = new JSONArray();
		for (Object[] row : ProductApi.page(rows, req.p("page"))) {
			Post post = (Post) row[0];
			Reply reply = (Reply) row[1];
			JSONObject item = MerchantApi.json("msg_id", post.msgId);
			MerchantApi.put(item, "nickname", reply.replyUser);
			MerchantApi.put(item, "header_img", reply.headerImg);
			MerchantApi.put(item, "pro_name", proName(req.store, post));
			MerchantApi.put(item, "time", reply.time);
			MerchantApi.put(item, "content", reply.content);
			MerchantApi.put(item, "is_have_img", reply.images.isEmpty() ? "0" : "1");
			MerchantApi.put(item, "is_read", reply.read ? "1" : "0");
			list.put(item);
			reply.read = true;
		}
		return MerchantApi.json("list", list);
	}

	/** one post with its whole thread; opening it reads it */
	private Object getMsgInfo(Req req) throws ApiError {
		String viewer = req.merchant().get("merchantid");
		Post post = post(req);
		Map<String, String> product = req.store.product(post.proid);
		JSONObject productJson = MerchantApi.json("pro_id", post.proid);
		MerchantApi.put(productJson, "pro_name", proName(req.store, post));
		MerchantApi.put(productJson, "pro_img", product == null ? "" : backend.fileUrl(product.get("img")));
		MerchantApi.put(productJson, "desc", product == null ? "" : product.get("desc"));
		JSONObject info = post(req.store, post, viewer);
		JSONArray replies = new JSONArray();
		for (Reply reply : post.replies) {
			replies.put(reply(reply));
		}
		MerchantApi.put(info, "reply", replies);
		MerchantApi.put(info, "share_link", backend.fileUrl("post" + post.msgId + ".html"));
		if (post.merchantid.equals(viewer)) {
			post.read = true;
			for (Reply reply : post.replies) {
				reply.read = true;
			}
		}
		JSONObject data = MerchantApi.json("product", productJson);
		return MerchantApi.put(data, "info", info);
	}

	/** status 1 likes or unlikes, 2 collects or uncollects, 3 counts a share */
	private Object setOperatingMsg(Req req) throws ApiError {
		String merchantid = req.p("merchantid");
		if (req.store.merchant(merchantid) == null) {
			throw new ApiError("商户不存在");
		}
		Post post = post(req);
		switch (req.p("status")) {
		case "1":
			toggle(post.likes, merchantid);
			break;
		case "2":
			toggle(post.collects, merchantid);
			break;
		case "3":
			post.shares++;
			break;
		default:
			throw new ApiError("操作错误");
		}
		return null;
	}

	/** the merchant's answer to a post, or to a reply in it */
	private Object createReplyMsg(Req req) throws ApiError {
		Map<String, String> merchant = req.merchant();
		Post post = post(req);
		Reply reply = newReply(req, merchant.get("nickname"), merchant.get("header_img"), "0");
		reply.merchantid = merchant.get("merchantid");
		reply.read = true;
		if (!req.p("reply_msg_id").isEmpty()) {
			reply.replyedUser = reply(post, req.p("reply_msg_id")).replyUser;
		}
		post.replies.add(reply);
		return new JSONArray();
	}

	/** a merchant's post to the platform: about the platform itself (main_type 2) or one of its products (1) */
	private Object feedback(Req req) throws ApiError {
		Map<String, String> merchant = req.store.merchant(req.p("user_id"));
		if (merchant == null || !merchant.get("token").equals(req.p("token"))) {
			throw new ApiError("登录已失效，请重新登录");
		}
		Post post = new Post();
		post.merchantid = "1";
		if (req.p("main_type").equals("1")) {
			Map<String, String> product = req.store.product(req.p("main_id"));
			if (product == null || !product.get("merchantid").equals("1")) {
				throw new ApiError("产品不存在");
			}
			post.group = "product";
			post.proid = req.p("main_id");
		} else {
			post.group = "feedback";
		}
		post.memberid = merchant.get("merchantid");
		post.userType = "2";
		post.nickname = merchant.get("nickname");
		post.headerImg = merchant.get("header_img");
		addPost(req, post);
		return new JSONArray();
	}

	private Object getReplyMsgImg(Req req) throws ApiError {
		for (Post post : req.store.posts) {
			for (Reply reply : post.replies) {
				if (reply.replyMsgId.equals(req.p("reply_msg_id"))) {
					return new JSONArray(reply.images);
				}
			}
		}
		throw new ApiError("回复不存在");
	}

	/** a user's public card, with the number of posts, the likes they got and their rank by posts */
	private Object getMemberInfo(Req req) throws ApiError {
		req.merchant();
		Map<String, String> user = req.store.users.get(req.p("memberid"));
		if (user == null) {
			throw new ApiError("用户不存在");
		}
		Map<String, Integer> postsByUser = new HashMap<>();
		int likes = 0;
		for (Post post : req.store.posts) {
			if (post.userType.equals("1")) {
				postsByUser.merge(post.memberid, 1, Integer::sum);
				likes += post.memberid.equals(user.get("memberid")) ? post.likes.size() : 0;
			}
		}
		int mine = postsByUser.getOrDefault(user.get("memberid"), 0);
		int rank = 1;
		for (int count : postsByUser.values()) {
			rank += count > mine ? 1 : 0;
		}
		JSONObject data = MerchantApi.pick(user, "header_img", "nickname", "preson_sign", "industry", "company", "position",
				"contact_number");
		MerchantApi.put(data, "feedback_num", String.valueOf(mine));
		MerchantApi.put(data, "like_num", String.valueOf(likes));
		return MerchantApi.put(data, "rank_num", String.valueOf(rank));
	}

	/**
	 * The users' side: a user (memberid, or a new one from nickname and the profile keys) posts on a
	 * product (proid) or on a merchant (merchantid, with group "main" or "open"), or answers a post
	 * (msg_id) or a reply in it (reply_msg_id). Answers {memberid, msg_id, reply_msg_id}.
	 */
	private Object replyUserMsg(Req req) throws ApiError {
		Map<String, String> user = req.store.users.get(req.p("memberid"));
		if (user == null) {
			user = new HashMap<>();
			user.put("memberid", req.store.nextId());
			for (String key : new String[] { "nickname", "header_img", "preson_sign", "industry", "company", "position",
					"contact_number" }) {
				user.put(key, req.p(key));
			}
			req.store.users.put(user.get("memberid"), user);
		}
		JSONObject answer = MerchantApi.json("memberid", user.get("memberid"));
		if (req.has("msg_id")) {
			Post post = post(req);
			Reply reply = newReply(req, user.get("nickname"), user.get("header_img"), user.get("memberid"));
			if (!req.p("reply_msg_id").isEmpty()) {
				reply.replyedUser = reply(post, req.p("reply_msg_id")).replyUser;
			}
			post.replies.add(reply);
			MerchantApi.put(answer, "msg_id", post.msgId);
			return MerchantApi.put(answer, "reply_msg_id", reply.replyMsgId);
		}
		Post post = new Post();
		if (req.has("proid")) {
			Map<String, String> product = req.store.product(req.p("proid"));
			if (product == null) {
				throw new ApiError("产品不存在");
			}
			post.merchantid = product.get("merchantid");
			post.proid = product.get("pro_id");
			post.group = "product";
		} else {
			if (req.store.merchant(req.p("merchantid")) == null) {
				throw new ApiError("商户不存在");
			}
			post.merchantid = req.p("merchantid");
			post.group = req.p("group").equals("open") ? "open" : "main";
		}
		post.memberid = user.get("memberid");
		post.userType = "1";
		post.nickname = user.get("nickname");
		post.headerImg = user.get("header_img");
		addPost(req, post);
		return MerchantApi.put(answer, "msg_id", post.msgId);
	}

	private void addPost(Req req, Post post) throws ApiError {
		post.msgId = req.store.nextId();
		post.content = req.p("content");
		post.time = Store.now();
		post.images = images(req);
		if (post.content.trim().isEmpty() && post.images.isEmpty()) {
			throw new ApiError("请输入内容");
		}
		req.store.posts.add(post);
		req.store.keepPage("post" + post.msgId + ".html", post.nickname, post.content);
	}

	private Reply newReply(Req req, String name, String headerImg, String uid) throws ApiError {
		Reply reply = new Reply();
		reply.replyMsgId = req.store.nextId();
		reply.uid = uid;
		reply.replyUser = name;
		reply.headerImg = headerImg;
		reply.content = req.p("content");
		reply.time = Store.now();
		reply.images = images(req);
		if (reply.content.trim().isEmpty() && reply.images.isEmpty()) {
			throw new ApiError("请输入回复内容");
		}
		if (reply.content.length() > 1000) {
			throw new ApiError("回复内容不能超过1000字");
		}
		return reply;
	}

	/** the pictures of img (Base64, joined with ","), kept, as URLs */
	private List<String> images(Req req) {
		List<String> urls = new ArrayList<>();
		String[] suffixes = req.p("suffix").split(",");
		String[] images = req.p("img").split(",");
		for (int i = 0; i < images.length; i++) {
			if (!images[i].isEmpty()) {
				urls.add(backend.fileUrl(req.store.keepImage(images[i], i < suffixes.length ? suffixes[i] : "jpeg")));
			}
		}
		return urls;
	}

	/** the posts a feed's filter key picks, oldest first */
	private static List<Post> filter(Req req, String viewer) {
		List<Post> posts = new ArrayList<>();
		for (Post post : req.store.posts) {
			boolean in;
			if (req.has("proid")) {
				in = post.proid.equals(req.p("proid"));
			} else if (req.has("mainid")) {
				in = post.merchantid.equals(viewer) && post.group.equals("main");
			} else if (req.has("open")) {
				in = post.merchantid.equals(viewer) && post.group.equals("open");
			} else if (req.has("is_admin")) {
				in = post.merchantid.equals(viewer) && post.group.equals("feedback");
			} else {
				in = post.merchantid.equals(viewer);
			}
			if (in) {
				posts.add(post);
			}
		}
		return posts;
	}

	/** the product or group a feed shows, for its header */
	private JSONObject product(Req req) throws ApiError {
		Map<String, String> merchant = req.merchant();
		JSONObject product = MerchantApi.json("pro_id", req.p("proid"));
		Map<String, String> found = req.store.product(req.p("proid"));
		String name = req.has("open") ? "建议开通" : req.has("is_admin") ? "意见反馈" : merchant.get("nickname");
		MerchantApi.put(product, "name", found == null ? name : found.get("name"));
		MerchantApi.put(product, "img", found == null ? merchant.get("header_img") : backend.fileUrl(found.get("img")));
		return MerchantApi.put(product, "desc", found == null ? "" : found.get("desc"));
	}

	/** a post as the feeds list it, with at most two replies */
	private JSONObject post(Store store, Post post, String viewer) throws ApiError {
		JSONObject json = MerchantApi.json("msg_id", post.msgId);
		MerchantApi.put(json, "memberid", post.memberid);
		MerchantApi.put(json, "user_type", post.userType);
		MerchantApi.put(json, "nickname", post.nickname);
		MerchantApi.put(json, "header_img", post.headerImg);
		MerchantApi.put(json, "content", post.content);
		MerchantApi.put(json, "time", post.time);
		MerchantApi.put(json, "pro_name", proName(store, post));
		Map<String, String> product = store.product(post.proid);
		MerchantApi.put(json, "pro_img", product == null ? "" : backend.fileUrl(product.get("img")));
		MerchantApi.put(json, "image", new JSONArray(post.images));
		MerchantApi.put(json, "like_status", post.likes.contains(viewer) ? "1" : "0");
		MerchantApi.put(json, "like_num", post.likes.size());
		List<String> likers = new ArrayList<>();
		for (String merchantid : post.likes) {
			likers.add(store.merchant(merchantid).get("nickname"));
		}
		MerchantApi.put(json, "like_user_name", String.join(",", likers));
		MerchantApi.put(json, "collect_status", post.collects.contains(viewer) ? "1" : "0");
		MerchantApi.put(json, "reply_total", post.replies.size());
		JSONArray replies = new JSONArray();
		for (Reply reply : post.replies.subList(0, Math.min(2, post.replies.size()))) {
			replies.put(reply(reply));
		}
		return MerchantApi.put(json, "reply", replies);
	}

	private static JSONObject reply(Reply reply) throws ApiError {
		JSONObject json = MerchantApi.json("reply_msg_id", reply.replyMsgId);
		MerchantApi.put(json, "uid", Integer.parseInt(reply.uid));
		MerchantApi.put(json, "reply_user", reply.replyUser);
		MerchantApi.put(json, "replyed_user", reply.replyedUser);
		MerchantApi.put(json, "header_img", reply.headerImg);
		MerchantApi.put(json, "content", reply.content);
		MerchantApi.put(json, "time", reply.time);
		return MerchantApi.put(json, "image", new JSONArray(reply.images));
	}

	/** what a post is about: its product's name, or its group's */
	private static String proName(Store store, Post post) {
		Map<String, String> product = store.product(post.proid);
		if (product != null) {
			return product.get("name");
		}
		return post.group.equals("open") ? "建议开通" : post.group.equals("feedback") ? "意见反馈" : store.merchant(post.merchantid).get("nickname");
	}

	/** users' replies this merchant hasn't read, oldest first */
	static List<Reply> unreadReplies(List<Post> posts) {
		List<Reply> unread = new ArrayList<>();
		for (Post post : posts) {
			for (Reply reply : post.replies) {
				if (!reply.read && !reply.uid.equals("0")) {
					unread.add(reply);
				}
			}
		}
		return unread;
	}

	/** what is new to the merchant in a post: the post itself if unread, and each unread user reply */
	static int unread(Post post) {
		int count = post.read ? 0 : 1;
		for (Reply reply : post.replies) {
			count += !reply.read && !reply.uid.equals("0") ? 1 : 0;
		}
		return count;
	}

	private static Post post(Req req) throws ApiError {
		Post post = req.store.post(req.p("msg_id"));
		if (post == null) {
			throw new ApiError("消息不存在");
		}
		return post;
	}

	private static Reply reply(Post post, String replyMsgId) throws ApiError {
		for (Reply reply : post.replies) {
			if (reply.replyMsgId.equals(replyMsgId)) {
				return reply;
			}
		}
		throw new ApiError("回复不存在");
	}

	private static void toggle(Set<String> set, String merchantid) {
		if (!set.remove(merchantid)) {
			set.add(merchantid);
		}
	}
}
