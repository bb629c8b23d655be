/*
 * Gathers the teacher's details and the roster of the first stored online class on a background
 * thread. It then hands both as JSON strings to the main thread, where ClassroomUploadTask opens
 * screen sync. ZrtConnectionListener starts this thread on connect. Every preference and database
 * read goes through the context of that listener's startup presenter. When sharing is not allowed,
 * nothing is posted.
 */
package com.fenvolio.pclass.func.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClassroomInfoThread extends Thread {
    final ZrtConnectionListener owner;

    ClassroomInfoThread(ZrtConnectionListener zrtConnectionListener) {
        this.owner = zrtConnectionListener;
    }

    @Override
    public void run() {
        String schoolId = SpUtil.getString2(this.owner.startup.getContext(), "user_school_id", "x");
        String classroomId = LoginPrefs.getClassroomId(this.owner.startup.getContext());
        boolean canShare = SpUtil.getBoolean2(this.owner.startup.getContext(), "can_share", false);
        // Stops when "can_share" is false or was never stored (default false), so canShare is
        // always true by the time the task is built.
        if (!canShare) {
            return;
        }
        // The teacher info holds the classroom id, user id, name and photo from login preferences
        // plus the current time in milliseconds. Gson turns it into the json string.
        PclassInfo pclassInfo = new PclassInfo(classroomId, LoginPrefs.getUserId(this.owner.startup.getContext()), LoginPrefs.getUserName(this.owner.startup.getContext()), LoginPrefs.getUserPhoto(this.owner.startup.getContext()), System.currentTimeMillis());
        String json = new Gson().toJson(pclassInfo);
        JSONArray stuListArray = new JSONArray();
        Context context = this.owner.startup.getContext();
        OnlineClassDao onlineClassDao = new OnlineClassDao(context);
        // With no stored class, or a class whose groups are null, the roster stays an empty JSON
        // array and the post still happens.
        if (onlineClassDao.getFirst() != null) {
            OnlineClassBean first = onlineClassDao.getFirst();
            if (first == null) {
                throw null;
            } else if (first.getGroups() != null) {
                OnlineClassBean firstClass = onlineClassDao.getFirst();
                if (firstClass == null) {
                    throw null;
                }
                // Flattens each group's user relations into one list. Groups with null relations
                // add nothing, and a user in two groups appears twice because nothing is
                // deduplicated.
                for (GroupBean groupBean : firstClass.getGroups()) {
                    if (groupBean.getGuRelations() != null) {
                        for (GURelation guRelation : groupBean.getGuRelations()) {
                            UserBean userBean = guRelation.getUserBean();
                            JSONObject stuObject = new JSONObject();
                            // If a put fails, the exception is printed and the partly filled
                            // object is still added to the array.
                            try {
                                stuObject.put("stuId", userBean.getJid());
                                stuObject.put("stuName", userBean.getUserName());
                                stuObject.put("stuPhoto", userBean.getUserPhoto());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stuListArray.put(stuObject);
                        }
                    }
                }
            }
        }
        String stuList = stuListArray.toString();
        // Posting to the main looper makes openScreenSync run on the UI thread rather than this
        // worker.
        new Handler(Looper.getMainLooper()).post(new ClassroomUploadTask(this, schoolId, classroomId, canShare, json, stuList));
    }
}
