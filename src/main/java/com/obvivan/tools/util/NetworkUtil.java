/*
 * Reports the current connection as an int code: 0 for none, 1 for Wi-Fi, 2 for a mobile network
 * whose extra info is "cmwap" or "cmwap:gsm" (ignoring case), and 3 for any other mobile network.
 * isNetworkConnected treats every non-zero code as connected.
 */
package com.obvivan.tools.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 上网工具
 */

public class NetworkUtil {

    /**
     * 获取连接网络类型
     *
     * @param context Context
     * @return int
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as code 0, the same as no connection.
        if (connectivity == null) {
            return 0;
        }
        //noinspection deprecation
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (NetworkInfo networkInfo : info) {
                // Networks are checked in array order, and the first connected Wi-Fi or mobile
                // entry decides the code. Connected networks of other types are skipped, so they
                // count as no connection.
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return 1;
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        String proxy = networkInfo.getExtraInfo();
                        // equalsIgnoreCase on the constant handles a null extra info, which falls
                        // through to code 3.
                        if ("cmwap".equalsIgnoreCase(proxy)
                                || "cmwap:gsm".equalsIgnoreCase(proxy)) {
                            return 2;
                        }
                        return 3;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 是否可连接网络
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != 0;
    }
}
