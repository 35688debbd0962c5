package com.ericsson.nfvo.icm.util;

import java.util.UUID;

public class StringUtil {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Returns defaultValue when str is null or not an integer; surrounding blanks are ignored.
	 */
	public static int str2Int(String str, int defaultValue) {
		if (str == null)
			return defaultValue;
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * "true" or "false" in any case give that value; anything else gives defaultValue.
	 */
	public static boolean str2Boolean(String str, boolean defaultValue) {
		if (str == null)
			return defaultValue;
		String value = str.trim();
		if ("true".equalsIgnoreCase(value))
			return true;
		if ("false".equalsIgnoreCase(value))
			return false;
		return defaultValue;
	}

	/**
	 * A random UUID without hyphens, 32 hex characters.
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
