/*
 * Validates an 18-character ID number in stages, each of which rejects early. The stages check the
 * shape, a two-digit region prefix from AREA_CODES, a real non-future birth date in characters
 * 6..13, and a weighted check character.
 */
package com.selmevio.xiangshare.enterprise.utils;

import java.util.Calendar;

/**
 * 功能：身份证号码校验(18位)：省份代码、出生日期、校验码
 */
public class IDnumDistinguish {

	/** 省份代码 */
	private static final String[] AREA_CODES = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33",
			"34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63",
			"64", "65", "71", "81", "82" };
	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 余数对应的校验码 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 身份证号码是否有效
	 */
	public static boolean IDCardValidate(String idCard) {
		// Seventeen digits plus a final digit or X/x; this also guarantees that the substrings
		// parsed below are digits.
		if (idCard == null || !idCard.matches("^\\d{17}[\\dXx]$")) {
			return false;
		}
		// 省份
		boolean areaOk = false;
		for (String code : AREA_CODES) {
			if (idCard.startsWith(code)) {
				areaOk = true;
				break;
			}
		}
		if (!areaOk) {
			return false;
		}
		// 出生日期
		int year = Integer.parseInt(idCard.substring(6, 10));
		int month = Integer.parseInt(idCard.substring(10, 12));
		int day = Integer.parseInt(idCard.substring(12, 14));
		if (month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar birthday = Calendar.getInstance();
		birthday.clear();
		// The day is fixed at 1 so getActualMaximum reports the month's length, e.g. 29 for
		// February of a leap year.
		birthday.set(year, month - 1, 1);
		if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		birthday.set(Calendar.DAY_OF_MONTH, day);
		// A birth date later than now fails; today itself passes because the date sits at
		// midnight.
		if (birthday.after(Calendar.getInstance())) {
			return false;
		}
		// 校验码
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example: if the weighted sum mod 11 is 2, the last character must be X; a remainder of 0
		// needs 1. A lowercase x is accepted by uppercasing.
		return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}
}
