/*
 * Eagerly created singleton that reports whether the installed version code differs from the one
 * stored in preferences.
 */
package com.fenvolio.pclass.util.config;

import android.content.Context;

import com.obvivan.tools.util.AppVersion;
import com.obvivan.tools.prefs.PrefsHelper;

import org.jetbrains.annotations.NotNull;

public final class AppVersionChecker {
    public static final AppVersionChecker instance;
    private static final int DEFAULT_LIMIT = 24;

    // compares the installed version with the one stored in the preferences
    public final boolean isVersionChanged(@NotNull Context context) {
        // The stored value defaults to 0 when absent, so a first launch counts as changed for any
        // nonzero version code; this class never writes the key.
        return AppVersion.getAppVersionCode(context) != PrefsHelper.getInt(context, "app_verson", 0);
    }

    private AppVersionChecker() {
    }

    static {
        AppVersionChecker localCheck = new AppVersionChecker();
        instance = localCheck;
    }
}
