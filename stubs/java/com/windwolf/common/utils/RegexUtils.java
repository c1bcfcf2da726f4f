package com.windwolf.common.utils;

import java.util.regex.Pattern;

/**
 * Replacement for windwolf's common utilities (not served by any registry):
 * the mainland mobile number check the sign-up and phone screens use.
 */
public class RegexUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** true for an 11-digit mainland mobile number (1, then 3-9, then nine digits) */
	public boolean checkMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
