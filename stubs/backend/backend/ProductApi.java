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
 * Part of the backend replacement (the PHP backend can't be had).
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
		backend.route("Product", "getMainInfo", this::getMainInfo);
		backend.route("Product", "getMainCatePro", this::getMainCatePro);
		backend.route("Product", "getProductInfo", this::getProductInfo);
	}

	/** the platform's page (main_id "1"): the operator, and each of its categories with three products */
	private Object getMainInfo(Req req) throws ApiError {
		Map<String, String> platform = req.store.merchant(req.p("main_id"));
		if (platform == null || req.store.merchant(req.p("memberid")) == null) {
			throw new ApiError("主体不存在");
		}
		JSONObject main = MerchantApi.pick(platform, "header_img", "nickname", "contact_number", "home_page", "type", "check_status");
		MerchantApi.put(main, "desc", platform.get("introduct"));
		JSONArray categories = new JSONArray();
		for (Map<String, String> category : req.store.categoriesOf(platform.get("merchantid"))) {
			JSONArray products = new JSONArray();
			List<Map<String, String>> all = Store.where(req.store.products, "cate_id", category.get("cate_id"));
			for (Map<String, String> product : all.subList(0, Math.min(3, all.size()))) {
				products.put(product(product));
			}
			categories.put(MerchantApi.put(MerchantApi.pick(category, "cate_id", "name"), "product", products));
		}
		return MerchantApi.put(MerchantApi.json("main", main), "category", categories);
	}

	/** all products of one of the platform's categories, 10 a page */
	private Object getMainCatePro(Req req) throws ApiError {
		List<Map<String, String>> products = Store.where(req.store.products, "cate_id", req.p("cate_id"));
		Collections.reverse(products);// the order of the platform page
		JSONArray list = new JSONArray();
		for (Map<String, String> product : page(products, req.p("page"))) {
			list.put(product(product));
		}
		return list;
	}

	private Object getProductInfo(Req req) throws ApiError {
		Map<String, String> product = req.store.product(req.p("pro_id"));
		if (product == null) {
			throw new ApiError("产品不存在");
		}
		return product(product);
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
		return page(oldestFirst, page, PAGE);
	}

	/** page n (from 1), of size items, of a list shown newest first */
	static <T> List<T> page(List<T> oldestFirst, String page, int size) {
		int n = page.isEmpty() ? 1 : Integer.parseInt(page);
		List<T> newestFirst = new ArrayList<>(oldestFirst);
		Collections.reverse(newestFirst);
		int from = Math.min((n - 1) * size, newestFirst.size());
		return newestFirst.subList(from, Math.min(from + size, newestFirst.size()));
	}
}
