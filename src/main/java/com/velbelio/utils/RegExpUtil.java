/*
 * Format checks for mobile numbers and e-mail addresses; both return false for null instead of
 * throwing.
 */
package com.velbelio.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegExpUtil {

	/** 11位手机号：1开头，第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isMobilePhoneNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmailRight(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
