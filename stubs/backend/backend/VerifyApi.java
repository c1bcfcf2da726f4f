package backend;

import backend.Backend.ApiError;
import backend.Backend.Req;

/**
 * c=Verify: codes sent by SMS or by mail. Sending is a service this replacement doesn't have, so
 * each code goes to the log instead, and is kept to check where it is used; no answer carries it.
 */
class VerifyApi {

	VerifyApi(Backend backend) {
		backend.route("Verify", "getRegisterVerify", this::getRegisterVerify);
		backend.route("Verify", "getVerify", this::getVerify);
		backend.route("Verify", "getBindEmailVerify", this::getBindEmailVerify);
	}

	/** a code mailed to an address, for emailBind */
	private Object getBindEmailVerify(Req req) throws ApiError {
		send(req.store, "email", req.p("email"));
		return null;
	}

	/** sign-up: a code for a phone not yet registered */
	private Object getRegisterVerify(Req req) throws ApiError {
		String phone = req.p("cell_phone");
		if (req.store.merchantByLogin(phone) != null) {
			throw new ApiError("该手机号已注册");
		}
		send(req.store, "register", phone);
		return null;
	}

	/** use_type 2: a password reset for a registered phone; 3: a change of the bound phone */
	private Object getVerify(Req req) throws ApiError {
		String phone = req.p("cell_phone");
		if (req.p("use_type").equals("2") && req.store.merchantByLogin(phone) == null) {
			throw new ApiError("该手机号未注册");
		}
		send(req.store, "verify" + req.p("use_type"), phone);
		return null;
	}

	static String send(Store store, String purpose, String address) throws ApiError {
		if (address.isEmpty()) {
			throw new ApiError(purpose.equals("email") ? "请输入邮箱" : "请输入手机号码");
		}
		String code = store.newCode();
		store.codes.put(purpose + ":" + address, code);
		System.out.println("[backend] code for " + address + " (" + purpose + "): " + code);
		return code;
	}

	/** checks a code sent before for this purpose and address, and uses it up */
	static void check(Store store, String purpose, String address, String code) throws ApiError {
		expect(store, purpose, address, code);
		store.codes.remove(purpose + ":" + address);
	}

	/** checks a code sent before for this purpose and address, keeping it */
	static void expect(Store store, String purpose, String address, String code) throws ApiError {
		String sent = store.codes.get(purpose + ":" + address);
		if (sent == null || !sent.equals(code.trim())) {
			throw new ApiError("验证码错误");
		}
	}
}
