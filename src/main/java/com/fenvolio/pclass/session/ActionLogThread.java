/*
 * Builds one action record as JSON on a background thread and hands it to the shared ActionLogger.
 * The record holds the record id, the stored user id, the action and page codes, and the current
 * time in milliseconds as a string. Any failure is logged and swallowed, so the thread simply
 * ends.
 */
package com.fenvolio.pclass.session;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;

import org.json.JSONObject;

public final class ActionLogThread extends Thread {
    final Context context;
    final String recordId;
    final int actionCode;
    final int pageCode;

    @Override
    public void run() {
        try {
            String userId = LoginPrefs.getUserId(this.context);
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("r", this.recordId);
            jsonStr.put("i", userId);
            jsonStr.put("c", this.actionCode);
            jsonStr.put("t", "" + System.currentTimeMillis());
            jsonStr.put("p", this.pageCode);
            // Going through the static bridge reaches the private writeLog, so type 0 is used and
            // the record lands in the "_action_" file.
            ActionLogger.writeLogFor(ActionLogger.INSTANCE, this.context, jsonStr.toString());
        } catch (Exception e) {
            Logger.logError("recordActionLog 1e: " + e.toString());
            e.printStackTrace();
        }
    }

    ActionLogThread(Context context, String recordId, int actionCode, int pageCode) {
        this.context = context;
        this.recordId = recordId;
        this.actionCode = actionCode;
        this.pageCode = pageCode;
    }
}
