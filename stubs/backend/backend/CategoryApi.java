package backend;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

import backend.Backend.ApiError;
import backend.Backend.Req;

/**
 * Part of the backend replacement (the PHP backend can't be had).
 * c=Category: a merchant's product categories.
 */
class CategoryApi {

	CategoryApi(Backend backend) {
		backend.route("Category", "getCategory", this::getCategory);
		backend.route("Category", "addCategory", this::addCategory);
		backend.route("Category", "updateCategory", this::updateCategory);
		backend.route("Category", "deleteCategory", this::deleteCategory);
	}

	/** the merchant's categories, oldest first */
	private Object getCategory(Req req) throws ApiError {
		JSONArray list = new JSONArray();
		for (Map<String, String> category : req.store.categoriesOf(req.merchant().get("merchantid"))) {
			list.put(MerchantApi.pick(category, "cate_id", "name"));
		}
		return list;
	}

	private Object addCategory(Req req) throws ApiError {
		String merchantid = req.merchant().get("merchantid");
		Map<String, String> category = new HashMap<>();
		category.put("cate_id", req.store.nextId());
		category.put("merchantid", merchantid);
		category.put("name", name(req));
		req.store.categories.add(category);
		return MerchantApi.json("cate_id", category.get("cate_id"));
	}

	private Object updateCategory(Req req) throws ApiError {
		category(req).put("name", name(req));
		return null;
	}

	/** checks the login password, then deletes the category with its products */
	private Object deleteCategory(Req req) throws ApiError {
		Map<String, String> category = category(req);
		if (!req.merchant().get("password").equals(req.p("password"))) {
			throw new ApiError("密码错误");
		}
		req.store.categories.remove(category);
		req.store.products.removeAll(Store.where(req.store.products, "cate_id", category.get("cate_id")));
		return null;
	}

	/** the merchant's category that cate_id names */
	static Map<String, String> category(Req req) throws ApiError {
		for (Map<String, String> category : req.store.categoriesOf(req.merchant().get("merchantid"))) {
			if (category.get("cate_id").equals(req.p("cate_id"))) {
				return category;
			}
		}
		throw new ApiError("分类不存在");
	}

	private static String name(Req req) throws ApiError {
		if (req.p("name").trim().isEmpty()) {
			throw new ApiError("请输入分类名称");
		}
		return req.p("name").trim();
	}
}
