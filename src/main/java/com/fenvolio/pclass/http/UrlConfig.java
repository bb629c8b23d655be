/*
 * Keeps the URL scheme chosen by the "is_https" preference and a shared UrlConfig2 instance in
 * static fields used by the request builders.
 */
package com.fenvolio.pclass.http;

import android.content.Context;

import com.obvivan.tools.prefs.PrefsHelper;

public class UrlConfig {
    private static String protocol=null;
    private static UrlConfig2 config=null;
    /**
     * Reads the preference only on first use; later changes take effect only after
     * refreshProtocol.
     */
    public static String getProtocol(Context context) {
        if(protocol==null)
            protocol = PrefsHelper.getBoolean2(context,"is_https")?"https://":"http://";
        return protocol;
    }
    public static void refreshProtocol(Context context){
        protocol = PrefsHelper.getBoolean2(context,"is_https")?"https://":"http://";
    }
    public static UrlConfig2 getConfig(Context context){
        // A new UrlConfig2 is made when none exists or when its aixuepadBase is null or empty.
        if(config==null||config.aixuepadBase==null||config.aixuepadBase.length()==0){
            config=new UrlConfig2();
        }
        return config;
    }
}
