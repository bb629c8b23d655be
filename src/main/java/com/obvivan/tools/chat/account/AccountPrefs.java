/*
 * Persists the XMPP sign-on state in shared preferences through SpUtil. The JID and password go
 * through DesUtil with one key resource on both save and load, while the session id and the
 * should-login flag are stored as is. Callers such as LoginCheckTask read shouldLogin first and
 * only then fetch the JID and password to log in.
 */
package com.obvivan.tools.chat.account;

import android.content.Context;

import com.obvivan.tools.StringRes;
import com.obvivan.tools.base.util.crypto.DesUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;

/**
 * Stores the XMPP account details.
 * The JID and the password are encrypted with the des_key resource.
 */
@SuppressWarnings("WeakerAccess")
public class AccountPrefs {
    /**
     * Saves the encrypted JID of the account to sign on as
     *
     * @param conn The context
     */
    public static void saveJid(Context conn, String jid) {
        SpUtil.putString(conn, "xmpp_user_jid",
                DesUtil.encrypt(jid, conn.getResources().getString(StringRes.des_key)));
    }

    public static void savePassword(Context conn, String password) {
        SpUtil.putString(conn, "xmpp_user_pwd",
                DesUtil.encrypt(password, conn.getResources().getString(StringRes.des_key)));
    }

    /**
     * Stored without encryption, unlike the JID and password.
     */
    public static void saveSessionId(Context conn, String sessionId) {
        SpUtil.putString(conn, "XMPP_SESSION_ID", sessionId);
    }

    public static boolean shouldLogin(Context conn) {
        return SpUtil.getBoolean2(conn, "xmpp_should_login", false);
    }

    /**
     * Returns null when no session id has been saved.
     */
    public static String getSessionId(Context conn) {
        return SpUtil.getString2(conn, "XMPP_SESSION_ID", null);
    }

    /**
     * The key string is re-read from resources on each call and must match the one used by
     * saveJid, or the stored text will not decrypt back to the saved JID.
     */
    public static String getJid(Context conn) {
        return DesUtil.decrypt(SpUtil.getString2(conn, "xmpp_user_jid", ""),
                conn.getResources().getString(StringRes.des_key));
    }

    public static String getPassword(Context conn) {
        return DesUtil.decrypt(SpUtil.getString2(conn, "xmpp_user_pwd", ""),
                conn.getResources().getString(StringRes.des_key));
    }

    public static void setShouldLogin(Context conn, boolean suc) {
        SpUtil.putBoolean(conn, "xmpp_should_login", suc);
    }
}
