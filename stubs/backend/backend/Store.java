package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> category : categories) {
			if (category.get("merchantid").equals(merchantid)) {
				list.add(category);
			}
		}
		return list;
	}

	/** a random code of six digits */
	String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	String newToken() {
		return String.format("%032x", new java.math.BigInteger(128, random));
	}
}
