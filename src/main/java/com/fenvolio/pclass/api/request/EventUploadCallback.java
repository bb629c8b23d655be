/*
 * Handles the outcome of uploading an event payload given as a JSON string. On failure it wraps
 * the payload with the current user id and classroom id and writes the result to a ".lpc" file in
 * the app files directory. On a response it parses the body into SuperBean with Gson. When the
 * result is 2 and an activity is on top of ActivityStack, it clears the session through
 * SessionManager. Errors while writing the file are only printed, so a failed save loses the event
 * silently.
 */
package com.fenvolio.pclass.api.request;

import android.content.Context;

import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.base.util.activity.ActivityStack;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;
import com.fenvolio.pclass.session.SessionManager;
import com.fenvolio.pclass.old.http.bean.SuperBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

final class EventUploadCallback extends StringResponseCallback{

    final Context appContext;
    final String dataJson;

    EventUploadCallback(Context context, String dataJson) {
        this.appContext = context;
        this.dataJson = dataJson;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // keep the failed event on disk so it can be uploaded later
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jid", LoginPrefs.getUserId(appContext));
            jsonObject.put("classroomId", LoginPrefs.getClassroomId(appContext));
            jsonObject.put("dataJson", dataJson);

            // The name is appended directly to the files path with no separator added here. For
            // example, school "12", classroom "34" and time 1000 give "12_34_event_1000.lpc".
            File file = new File(StoragePaths.getFilesPath(appContext) + LoginPrefs.getSchoolId(appContext) + "_" + LoginPrefs.getClassroomId(appContext) + "_event_" + TimeClock.currentMillis() + ".lpc");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(jsonObject.toString().getBytes());
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void parseString(String string) throws Exception {
        Gson gson = new Gson();
        SuperBean superBean = gson.fromJson(string, SuperBean.class);
        if(superBean.getResult() == 2){
            if (ActivityStack.getTopActivity() != null) {
                SessionManager.clearSession(ActivityStack.getTopActivity(), true);
            }
        }
    }
}
