/*
 * Handles the reply to WaitTchActivity's classroom request. A failure logs the error, schedules
 * ReloadRunnable after one second while the activity's polling flag is set, and re-enables the
 * cancel view. A parsed reply with result 1 hands its CoursesTagBean to a CourseSyncThread, and
 * result 10001 passes the raw response to UpdateChecker. Any other result sends the class id
 * through RedisRoomSender and, while polling, schedules ClassroomRetryRunnable after five seconds.
 */
package com.fenvolio.pclass.old.page.activities;

import android.os.Handler;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.update.UpdateChecker;
import com.fenvolio.pclass.old.http.bean.CoursesTagBean;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class ClassroomRequestCallback extends StringResponseCallback {

    /**
     * Fields are package-visible so CourseSyncThread and ClassroomRetryRunnable can read the
     * activity, room info and tag.
     */
    final WaitTchActivity activity;
    final PclassInfo pclassInfo;
    final String requestTag;


    ClassroomRequestCallback(WaitTchActivity activity, PclassInfo info, String s) {
        this.activity = activity;
        pclassInfo = info;
        requestTag = s;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        Logger.logError("getClassroom: " + e.toString());
        if (activity.polling) {
            new Handler().postDelayed(new ReloadRunnable(this), 1000L);
        }
        if ((activity.getActivity()) != null &&
                !(activity.getActivity()).isFinishing()) {
            activity.cancelView.setEnabled(true);
        }
    }

    @Override
    public void parseString(String response) {

        // Nothing is parsed when the activity is gone, finishing or has loadingDisabled set, so a
        // reply arriving after leaving the screen is dropped.
        if ((activity.getActivity()) != null &&
                !(activity.getActivity()).isFinishing() && !activity.loadingDisabled) {
            Gson gson = new Gson();
            CoursesTagBean tagBean = gson.fromJson(response, CoursesTagBean.class);

            if (tagBean.getResult() == 1) {
                new CourseSyncThread(this, tagBean).start();
            } else if (tagBean.getResult() == 10001) {
                UpdateChecker.newInstance((activity.getActivity()), null).parseResponse(response);
            } else {
                RedisRoomSender.INSTANCE.sendClassPclass(
                        activity.getApplicationContext(), requestTag, pclassInfo.getPclassId());
                if (activity.polling) {
                    new Handler().postDelayed(new ClassroomRetryRunnable(this), 5000L);
                }
                if ((activity.getActivity()) != null &&
                        !(activity.getActivity()).isFinishing()) {
                    activity.cancelView.setEnabled(true);
                }
            }
        }

    }
}
