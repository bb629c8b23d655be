package com.obvivan.tools.util;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Static helpers for strings: cycling letter labels, an MD5 hex digest, a blank check, hashed file
 * names, resource lookup and truncation by display width.
 */
public class StringUtil {
	/**
	 * A public counter shared by all callers of nextLetter. At -1, the next call returns "A".
	 */
	public static int letterIndex = -1;

	public static String nextLetter() {
		// Cycles through 0 to 9, so the labels run A to J and then start again at A. "Z" comes
		// back only when letterIndex was set from outside to a value below -1.
		if (letterIndex >= 9) {
			letterIndex = 0;
		} else {
			letterIndex++;
		}
		switch (letterIndex) {
		case 0:
			return "A";
		case 1:
			return "B";
		case 2:
			return "C";
		case 3:
			return "D";
		case 4:
			return "E";
		case 5:
			return "F";
		case 6:
			return "G";
		case 7:
			return "H";
		case 8:
			return "I";
		case 9:
			return "J";
		}
		return "Z";
	}

	/** 获得给定内容的MD5编码（字符按单字节截取后计算） */
	public static String md5(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			Logger.logError("getMD5- " + e.toString());
			return "";
		}
		// Each char keeps only its low 8 bits. For example, U+4E2D becomes 0x2D, so strings that
		// differ only above 0xFF give the same hash.
		char[] chars = str.toCharArray();
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) chars[i];
		}
		byte[] md5 = messageDigest.digest(bytes);
		StringBuffer hexValue = new StringBuffer();
		for (byte value : md5) {
			int val = ((int) value) & 0xff;
			// Zero-padding makes every byte two lowercase hex digits, so the result is always 32
			// characters.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param string
	 * @return 字符串为空返回true，否则返回false
	 */
	public static boolean isBlank(String string) {
		return null == string || string.trim().length() == 0;
	}

	/** 获得文件的hash名，工具方法 */
	public static String hashFileName(String originFileName) {
		// Without a dot the result is "". Otherwise the whole input, including any directories, is
		// hashed and the last extension is added back with its dot. For example, "a/b.tar.gz"
		// becomes md5("a/b.tar.gz") + ".gz".
		String finalName = "";
		int index = originFileName.lastIndexOf(".");
		if (index == -1)
			return finalName;
		String extendsion = originFileName.substring(index,
				originFileName.length());
		finalName = StringUtil.md5(originFileName);
		finalName += extendsion;
		return finalName;
	}
	
	public static String resolveString(Context context, int id) {
		// An id of 0 returns null and does not look up any resource.
		if (id == 0)
			return null;
		return context.getResources().getString(id);
	}

	/**
	 * 按显示宽度截取字符串
	 * 
	 * @param string
	 * @return 按宽度width截取(中文=2,英文=1),后面添加"..."
	 */
	public static String truncateByWidth(String string, int width) {
		if (isBlank(string)) {
			return string;
		}
		// 统计显示宽度
		int strWidth = 0;
		// 宽度达到width时的位置
		int subLength = 0;
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			// Chars below 128 count as width 1 and all others as width 2.
			if (c < 128) {
				strWidth += 1;
			} else {
				strWidth += 2;
			}
			// The width only grows, so at most one cut point is recorded: either where it reaches
			// width exactly, or just before a 2-wide char that would overshoot it.
			if (width == strWidth) {
				subLength = i + 1;
			} else if (width + 1 == strWidth && c >= 128) {
				subLength = i;
			}
		}
		if (strWidth <= width) {
			return string;
		}
		// Example: width 5 with "ab中文c" gives widths 1, 2, 4, 6 and 7. 文 overshoots to 6, so the
		// cut is at 3 and the result is "ab中...". With width 0, any non-blank string gives just
		// "...".
		return string.substring(0, subLength) + "...";
	}
}
