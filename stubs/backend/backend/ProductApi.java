package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.ApiError;
import backend.Backend.Req;

/**
 * c=Product: a merchant's products, each in one of its categories, with a picture.
 */
class ProductApi {

	static final int PAGE = 10;
	private final Backend backend;

	ProductApi(Backend backend) {
		this.backend = backend;
		backend.route("Product", "getMerProList", this::getMerProList);
		backend.route("Product", "addPro", this::addPro);
		backend.route("Product", "editPro", this::editPro);
		backend.route("Product", "deletePro", this::deletePro);
	}

	/** one category's products, newest first, 10 a page */
	private Object getMerProList(Req req) throws ApiError {
		List<Map<String, String>> products = Store.where(req.store.products, "cate_id", CategoryApi.category(req).get("cate_id"));
		JSONArray list = new JSONArray();
		for (Map<String, String> product : page(products, req.p("page"))) {
			list.put(product(product));
		}
		return list;
	}

	private Object addPro(Req req) throws ApiError {
		Map<String, String> category = CategoryApi.category(req);
		if (req.p("img").isEmpty()) {
			throw new ApiError("请添加产品图片");
		}
		Map<String, String> product = new HashMap<>();
		product.put("pro_id", req.store.nextId());
		product.put("merchantid", category.get("merchantid"));
		product.put("cate_id", category.get("cate_id"));
		product.put("img", req.store.keepImage(req.p("img"), req.p("suffix")));
		edit(req, product);
		req.store.products.add(product);
		return null;
	}

	/** a new cate_id moves the product; an empty img keeps its picture */
	private Object editPro(Req req) throws ApiError {
		Map<String, String> product = own(req);
		product.put("cate_id", CategoryApi.category(req).get("cate_id"));
		if (!req.p("img").isEmpty()) {
			product.put("img", req.store.keepImage(req.p("img"), req.p("suffix")));
		}
		edit(req, product);
		return null;
	}

	private Object deletePro(Req req) throws ApiError {
		req.store.products.remove(own(req));
		return null;
	}

	private static void edit(Req req, Map<String, String> product) throws ApiError {
		if (req.p("name").trim().isEmpty()) {
			throw new ApiError("请输入产品名称");
		}
		product.put("name", req.p("name").trim());
		product.put("desc", req.p("desc"));
	}

	/** the merchant's product that pro_id names */
	private static Map<String, String> own(Req req) throws ApiError {
		String merchantid = req.merchant().get("merchantid");
		for (Map<String, String> product : Store.where(req.store.products, "pro_id", req.p("pro_id"))) {
			if (product.get("merchantid").equals(merchantid)) {
				return product;
			}
		}
		throw new ApiError("产品不存在");
	}

	/** a product as the app reads it, its picture as a URL */
	JSONObject product(Map<String, String> product) throws ApiError {
		JSONObject json = MerchantApi.pick(product, "pro_id", "name", "desc");
		return MerchantApi.put(json, "img", backend.fileUrl(product.get("img")));
	}

	/** page n (from 1) of a list shown newest first */
	static <T> List<T> page(List<T> oldestFirst, String page) {
		int n = page.isEmpty() ? 1 : Integer.parseInt(page);
		List<T> newestFirst = new ArrayList<>(oldestFirst);
		Collections.reverse(newestFirst);
		int from = Math.min((n - 1) * PAGE, newestFirst.size());
		return newestFirst.subList(from, Math.min(from + PAGE, newestFirst.size()));
	}
}
