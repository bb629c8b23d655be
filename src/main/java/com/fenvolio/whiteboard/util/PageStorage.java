/*
 * Persists numbered pages in one private SharedPreferences file. Page content goes under "p" plus
 * the number, page info under "pi" plus the number, and an integer mode under "pm". Writes use
 * apply, so in-memory values change at once and reach disk later. loadPageInfos and removePages
 * number pages from 1, and removePages compacts the surviving pages back into a gap-free range
 * from 1 to n.
 */
package com.fenvolio.whiteboard.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PageStorage {
    private static final String prefsName = "wb";
    private static final String pagePrefix = "p";
    private static final String pageInfoPrefix = "pi";

    private static final String pageModeKey = "pm";

    public static void savePage(Context context, int page, String content) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(pagePrefix + page, content);
        editor.apply();
    }

    public static void savePageInfo(Context context, int page, String content) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(pageInfoPrefix + page, content);
        editor.apply();
    }

    public static void savePageMode(Context context, int mode) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pageModeKey, mode);
        editor.apply();
    }

    /**
     * Returns null when nothing was saved for that page.
     */
    public static String loadPage(Context context, int page) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(pagePrefix + page, null);
    }

    /**
     * Reads 0 when no mode was saved.
     */
    public static int loadPageMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getInt(pageModeKey, 0 );
    }

    public static void clearAll(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Always returns num entries, with "" for pages that have no info; a num of 0 or less gives an
     * empty list.
     */
    public static List<String> loadPageInfos(Context context, int num) {
        List<String> result = new ArrayList<String>();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        for (int i = 1; i <= num; ++i) {
            result.add(prefs.getString(pageInfoPrefix + i, ""));
        }
        return result;
    }

    /**
     * Example: num 4 and list [2] reads pages 1, 3 and 4, wipes the file, writes them back as 1, 2
     * and 3, and returns 3. Pages above num are never read and are lost.
     */
    public static int removePages(Context context, List<Integer> list, int num) {
        List<String> pages = new ArrayList<String>();
        List<String> pageInfos = new ArrayList<String>();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        for (int i = 1; i <= num; ++i) {
            // The int is boxed to Integer, so this matches Integer entries in the list; duplicates
            // in the list change nothing.
            if (list.contains(i)) {
                continue;
            }
            String info = prefs.getString(pagePrefix + i, null);
            pages.add(info);
            info = prefs.getString(pageInfoPrefix + i, "");
            pageInfos.add(info);
        }
        // Clears every key, including the page mode, before the kept pages are rewritten.
        clearAll(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < pages.size(); ++i) {
            editor.putString(pagePrefix + (i + 1), pages.get(i));
            editor.putString(pageInfoPrefix + (i + 1), pageInfos.get(i));
        }
        editor.apply();
        return pages.size();
    }
}
