/*
 * Keeps numbered items in the private SharedPreferences file "wb": item content under "p"+index,
 * an id under "pi"+index, and a single pen mode under "pm". loadItems and removeItems treat
 * indices as 1-based. removeItems reads the entries that remain, clears the whole file and
 * rewrites them renumbered from 1. Every write here goes through apply, so it is committed
 * asynchronously.
 */
package com.fenvolio.whiteboard.core.display;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理Preference存储
 *
 */
public class PreferenceStore {

    private static String prefsName = "wb";
    private static String itemPrefix = "p";
    private static String indexPrefix = "pi";
    private static String modeKey = "pm";


    public static void saveItem(Context context, int index, String value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(itemPrefix + index, value);
        editor.apply();
    }


    public static String loadItem(Context context, int index) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // Returns null when nothing was saved under that index.
        return sp.getString(itemPrefix + index, null);
    }

    public static void clearAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    public static void saveItemId(Context context, int index, String itemId) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(indexPrefix + index, itemId);
        editor.apply();
    }

    public static void savePenMode(Context context, int penMode) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(modeKey, penMode);
        editor.apply();
    }

    public static int loadPenMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Defaults to 0 when no mode was saved.
        int penMode = sp.getInt(modeKey, 0);
        return penMode;
    }

    public static List<String> loadItems(Context context, int count) {
        List<String> ids = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int index = 1;
        while (index <= count) {
            // A missing id becomes an empty string, so the list always holds exactly count entries
            // in index order; a count of 0 or less gives an empty list.
            String itemId = sp.getString(indexPrefix + index, "");
            ids.add(itemId);
            index++;
        }

        return ids;
    }

    public static int removeItems(Context context, List<Integer> itemIds, int count) {
        List<String> contentArray = new ArrayList<>();
        List<String> idArray = new ArrayList<>();

        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        int index = 1;
        while (index <= count) {
            // itemIds holds Integer objects and the int index is boxed, so this compares values.
            if (!itemIds.contains(index)) {
                String content = sp.getString(itemPrefix + index, null);
                contentArray.add(content);

                String id = sp.getString(indexPrefix + index, "");
                idArray.add(id);
            }
            index++;
        }

        // Clearing wipes every key in the file, including the pen mode, which the rewrite below
        // does not put back.
        PreferenceStore.clearAll(context);

        SharedPreferences.Editor editor = sp.edit();
        // Remaining entries are renumbered densely: with count 4 and itemIds [2], entries 1, 3 and
        // 4 are rewritten as 1, 2 and 3, and the method returns 3.
        index = 0;
        while (index < contentArray.size()) {
            editor.putString(itemPrefix + (index + 1), contentArray.get(index));
            editor.putString(indexPrefix + (index + 1), idArray.get(index));
            index++;
        }
        editor.apply();
        return contentArray.size();
    }
}
