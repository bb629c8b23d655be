/*
 * Derives companion file names by inserting "_p" for pages or "_s" for slides before a path's last
 * dot, and when the input has no dot or is null, the exception is swallowed and the input comes
 * back unchanged.
 */
package com.fenvolio.pclass.util;

public class PageFileNames {
	public static String addPageSuffix(String str) {
		try {
			StringBuffer buf = new StringBuffer(str);
			buf.insert(str.lastIndexOf("."), "_p");
			str = buf.toString();
		} catch (Exception e) {
			// not handled
		}
		return str;
	}

	public static String getPageFileName(String str) {
		try {
			StringBuffer buf = new StringBuffer(str);
			buf.insert(str.lastIndexOf("."), "_p");
			// Cuts at the last slash and keeps the slash, so "a/b.png" becomes "a/b_p.png" and
			// then "/b_p.png".
			return buf.substring(Math.max(0, str.lastIndexOf("/")));
		} catch (Exception e) {
			// not handled
		}
		return str;
	}
	 
	public static String addSlideSuffix(String str) {
		try {
			StringBuffer buf = new StringBuffer(str);
			buf.insert(str.lastIndexOf("."), "_s");
			str = buf.toString();
		} catch (Exception e) {
			// not handled
		}
		return str;
	}
	 
	public static boolean isPageFile(String file){
		return file.contains("_p.");
	}

}
