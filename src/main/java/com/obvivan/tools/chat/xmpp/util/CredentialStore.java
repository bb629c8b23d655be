/*
 * Persists XMPP login state through PrefsHelper: the JID and password pass through DesCipher with
 * a key from string resources, while the session id and auto-login flag are stored as plain
 * values. Each value has a save/load pair sharing one fixed preference key.
 */
package com.obvivan.tools.chat.xmpp.util;

import android.content.Context;

import com.obvivan.tools.R;
import com.obvivan.tools.crypto.DesCipher;
import com.obvivan.tools.prefs.PrefsHelper;

public class CredentialStore {
    public static void saveJid(Context context, String jid){
        // loadJid decrypts with the same resource key, so changing that key leaves earlier stored
        // values unreadable.
        PrefsHelper.putString(context, "xmpp_user_jid", DesCipher.encrypt(jid, context.getResources().getString(R.string.des_key)));
    }

    public static String loadJid(Context context){
        // With nothing stored, the empty default is what gets decrypted.
        return DesCipher.decrypt(PrefsHelper.getString(context, "xmpp_user_jid", ""), context.getResources().getString(R.string.des_key));
    }

    public static void savePassword(Context context, String password){
        PrefsHelper.putString(context, "xmpp_user_pwd", DesCipher.encrypt(password, context.getResources().getString(R.string.des_key)));
    }

    public static String loadPassword(Context context){
        return DesCipher.decrypt(PrefsHelper.getString(context, "xmpp_user_pwd", ""), context.getResources().getString(R.string.des_key));
    }

    public static void saveSessionId(Context context, String sessionId){
        PrefsHelper.putString(context, "XMPP_SESSION_ID", sessionId);
    }

    public static String loadSessionId(Context context){
        // Returns null, not an empty string, when no session id was saved.
        return PrefsHelper.getString(context, "XMPP_SESSION_ID", null);
    }


    public static void saveShouldLogin(Context context, boolean shouldLogin){
        PrefsHelper.putBoolean(context, "xmpp_should_login", shouldLogin);
    }

    public static boolean shouldLogin(Context context){
        return PrefsHelper.getBooleanOrDefault(context, "xmpp_should_login", false);
    }
}
