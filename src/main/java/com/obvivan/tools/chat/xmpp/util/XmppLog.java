/*
 * Sends debug messages to Logcat under a fixed tag when enabled is true.
 */
package com.obvivan.tools.chat.xmpp.util;

import android.util.Log;

public class XmppLog {
    public static boolean enabled = true;
    public static void log(String message) {
        if (enabled) {
            Log.d("c2ua xmpp log", message);
        }
    }
}
