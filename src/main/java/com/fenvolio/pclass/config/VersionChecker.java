/*
 * Reports whether the installed version code differs from the value SpUtil stores under the key
 * app_verson. When nothing is stored, 0 is used, so any nonzero installed version counts as new.
 */
package com.fenvolio.pclass.config;

import android.content.Context;

import com.obvivan.tools.util.AppInfoUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;

import org.jetbrains.annotations.NotNull;

public final class VersionChecker {

    public static final VersionChecker INSTANCE = new VersionChecker();

    private static final int DEFAULT_VERSION = 24;

    private VersionChecker() {
    }

    public final boolean isNewVersion(@NotNull Context context) {
        int version = AppInfoUtil.getVersionCode(context);
        return version != SpUtil.getInt2(context, "app_verson", 0);
    }
}
