/*
 * Calls the MoreAPI JSON parsers and Utils.isNull directly on fixed strings, with no activity or
 * server involved, and checks how status, the data map and lists come out of normal, refused and
 * malformed replies.
 */
package com.selmevio.xiangshare.enterprise.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selmevio.xiangshare.enterprise.utils.Utils;

import org.junit.Test;

/**
 * The parsers and small rules the screens rest on.
 */
public class MoreAPITest {

	@Test
	public void loginJsonCopiesDataAsTextAndDefaultsTheStatus() {
		// Surrounding spaces are accepted, and numeric values come back as strings.
		ResultBean ok = MoreAPI.getLoginJson(" {\"status\":1,\"errorMsg\":\"\",\"data\":{\"merchantid\":7,\"verify\":\"123456\"}} ");
		assertEquals("1", ok.getStatus());
		assertEquals("7", ok.getResultMap().get("merchantid"));
		assertEquals("123456", ok.getResultMap().get("verify"));

		// A missing status defaults to "0"; data given as a string yields an empty map.
		ResultBean refused = MoreAPI.getLoginJson("{\"errorMsg\":\"密码错误\",\"data\":\"\"}");
		assertEquals("0", refused.getStatus());
		assertEquals("密码错误", refused.getErrorMsg());
		assertTrue(refused.getResultMap().isEmpty());

		// Text that is not JSON gives an empty status and a null map, not an exception.
		ResultBean broken = MoreAPI.getLoginJson("<html>");
		assertEquals("", broken.getStatus());
		assertNull(broken.getResultMap());
	}

	@Test
	public void newsDetailsReadTheThreadOfAPostWithNoProduct() {
		// The images and the reply list under info fill separate lists beside the content map.
		ResultBean thread = MoreAPI.getNewsDetails("{\"status\":\"1\",\"data\":{\"info\":{\"content\":\"平台很好用\",\"image\":[\"a.jpg\"],"
				+ "\"reply\":[{\"uid\":0,\"content\":\"谢谢\"}]}}}");
		assertEquals("平台很好用", thread.getResultMap().get("content"));
		assertEquals("a.jpg", thread.getStringList().get(0));
		assertEquals("谢谢", thread.getNewsBackList().get(0).getContent());
	}

	@Test
	public void nullMeansEmptyOrTheStoredWordNull() {
		assertTrue(Utils.isNull(null));
		assertTrue(Utils.isNull(""));
		// The stored text "null" counts as null, but "0" does not.
		assertTrue(Utils.isNull("null"));
		assertFalse(Utils.isNull("0"));
	}
}
