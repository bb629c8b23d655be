package com.fenvolio.pclass.api.request;

import android.content.Context;

import com.obvivan.tools.base.util.prefs.SpUtil;

/**
 * 全局唯一的配置中心。
 */
public class AppConfig {

    /**
     * Cached after the first read so later calls skip the preference lookup; only
     * resetProtocolPrefix changes it afterwards.
     */
    private static ApiUrls userSession;
    private static String protocolPrefix;

    public static String getProtocolPrefix(Context context) {
        if (protocolPrefix == null) {
            boolean isHttps = SpUtil.getBoolean3(context, "is_https");
            protocolPrefix = isHttps ? "https://" : "http://";
        }
        return protocolPrefix;
    }

    /**
     * A fresh table replaces the held one whenever its API base is null or empty, so callers never
     * get null.
     */
    public static ApiUrls getApiUrls(Context context) {
        if (userSession == null || userSession.apiBase == null || userSession.apiBase.length() == 0) {
            userSession = new ApiUrls(context);
        }
        return userSession;
    }

    /**
     * Re-reads the "is_https" preference unconditionally, for use after that preference has
     * changed.
     */
    public static void resetProtocolPrefix(Context context) {
        boolean isHttps = SpUtil.getBoolean3(context, "is_https");
        protocolPrefix = isHttps ? "https://" : "http://";
    }
}
