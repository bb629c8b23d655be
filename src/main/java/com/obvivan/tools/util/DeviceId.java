/*
 * Reads the device's Settings.Secure ANDROID_ID string through the given context's content
 * resolver; the class keeps no state.
 */
package com.obvivan.tools.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceId {

    /**
     * 此Android id为：设备第一次启动时系统为其随机生成的，应用程序使用时，我们就可以使用这个id来标识一个设备。
     *
     * @param context Context
     * @return String
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
