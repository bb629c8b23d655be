package com.fenvolio.whiteboard.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels. Callers without a context get the one given to init, or the system's.
 */
public class DimensionUtil {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Resources resources(Context context) {
        if (context != null) {
            return context.getResources();
        }
        return appContext != null ? appContext.getResources() : Resources.getSystem();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * resources(context).getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = resources(context);
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
