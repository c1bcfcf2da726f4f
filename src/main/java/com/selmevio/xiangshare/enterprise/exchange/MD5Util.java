/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters, two per
 * digest byte.
 */
package com.selmevio.xiangshare.enterprise.exchange;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 功能：MD5签名
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 得到字符串(UTF-8)的MD5值，32位小写十六进制
	 */
	public static String ToMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			char[] chars = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Masking after the shift drops the sign extension of negative bytes. For example,
				// byte 0xAB (-85) gives high nibble 10, 'a', and low nibble 11, 'b'.
				chars[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(chars);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// MD5 and UTF-8 are required on every Java platform, so this wrap is not expected to
			// fire.
			throw new IllegalStateException(e);
		}
	}
}
