/*
 * Stand-in for the page analytics service that SuperBaseActivity reports each screen's resume and
 * pause to. An analytics service isn't rebuilt here: nothing in the app reads what it records, so
 * both calls are accepted and do nothing.
 */
package app.analytics.page;

import android.app.Activity;

public final class PageTracker {
    private PageTracker() {
    }

    public static void onPageResume(Activity page) {
    }

    public static void onPagePause(Activity page) {
    }
}
