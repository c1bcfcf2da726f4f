package backend;

import java.util.HashMap;
import java.util.Map;

/**
 * What the replacement starts with: the platform operator, merchant 1 (is_admin "1"), its page and
 * its catalogue, which every merchant sees on the platform page.
 */
class PlatformData {

	private static final String[][] CATALOGUE = { { "智能硬件", "智能音箱", "智能手表", "智能门锁", "扫地机器人" },
			{ "软件服务", "客户管理系统", "在线问卷" } };
	private static final int[] COLOURS = { 0x5A4E98, 0x47C869, 0xF05955, 0xFFCC00, 0x3F7FD9 };

	static void seed(Backend backend) {
		Store store = backend.store;
		Map<String, String> platform = store.merchant("1");
		platform.put("introduct", "示例企业是平台的运营方，为商户提供产品展示、用户反馈和消息服务。");
		platform.put("contact_number", "4008000000");
		platform.put("header_img", backend.fileUrl(store.keepImage(Store.solidJpeg(0x5A4E98), "jpeg")));
		store.keepPage("home1.html", "示例企业", platform.get("introduct"));
		platform.put("home_page", backend.fileUrl("home1.html"));
		int colour = 0;
		for (String[] names : CATALOGUE) {
			Map<String, String> category = new HashMap<>();
			category.put("cate_id", store.nextId());
			category.put("merchantid", "1");
			category.put("name", names[0]);
			store.categories.add(category);
			for (int i = 1; i < names.length; i++) {
				Map<String, String> product = new HashMap<>();
				product.put("pro_id", store.nextId());
				product.put("merchantid", "1");
				product.put("cate_id", category.get("cate_id"));
				product.put("name", names[i]);
				product.put("desc", names[i] + "：平台推荐的产品，欢迎反馈您的使用意见。");
				product.put("img", store.keepImage(Store.solidJpeg(COLOURS[colour++ % COLOURS.length]), "jpeg"));
				store.products.add(product);
			}
		}
	}
}
