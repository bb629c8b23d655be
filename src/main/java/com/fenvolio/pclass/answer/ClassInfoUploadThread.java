/*
 * Builds the sync payload off the main thread. It reads the school id, classroom id and share flag
 * from preferences and serializes the current user's class info with Gson, stamped with the
 * current time. It then collects every student of every group in the first stored online class
 * into a JSON array. All five values go to a SyncTask posted on the main looper, so the
 * main-thread step starts only after collection finishes.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects the class info and the students of every group off the main thread,
 * then posts the result to the main thread.
 */
class ClassInfoUploadThread extends Thread {
    /**
     * Listener whose own owner supplies the application context for every preference read and the
     * DAO.
     */
    final LaunchAppClickListener owner;

    ClassInfoUploadThread(LaunchAppClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The school id falls back to "x" and the share flag to false when they were never stored.
        String userSchoolId = SpUtil.getString2(owner.owner.getAppContext(), "user_school_id", "x");
        String classroomId = LoginPrefs.getClassroomId(owner.owner.getAppContext());
        boolean canShare = SpUtil.getBoolean2(owner.owner.getAppContext(), "can_share", false);
        // The timestamp is taken when run() executes, not when the thread was created.
        PclassInfo pclassInfo = new PclassInfo(classroomId, LoginPrefs.getUserId(owner.owner.getAppContext()), LoginPrefs.getUserName(owner.owner.getAppContext()), LoginPrefs.getUserPhoto(owner.owner.getAppContext()), System.currentTimeMillis());
        String classInfo = new Gson().toJson(pclassInfo);
        JSONArray jsonArray = new JSONArray();
        OnlineClassDao onlineClassDao = new OnlineClassDao(owner.owner.getAppContext());

        // With no stored class or no groups, the array stays empty and communicationInfo becomes
        // "[]".
        if (onlineClassDao.getFirst() != null && onlineClassDao.getFirst().getGroups() != null) {
            for (GroupBean groupBean : onlineClassDao.getFirst().getGroups()) {
                // 学生
                if (groupBean.getGuRelations() != null){
                    for (GURelation guRelation : groupBean.getGuRelations()) {

                        UserBean userBean = guRelation.getUserBean();
                        JSONObject jsonObject = new JSONObject();
                        // If a put fails, the object keeps the keys set before the failure and is
                        // still appended below.
                        try {
                            jsonObject.put("stuId", userBean.getJid());
                            jsonObject.put("stuName", userBean.getUserName());
                            jsonObject.put("stuPhoto", userBean.getUserPhoto());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        jsonArray.put(jsonObject);
                    }

                }
            }
        }
        String communicationInfo = jsonArray.toString();


        // A Handler bound to the main looper is needed because this runs on a worker thread that
        // has no looper of its own.
        new Handler(Looper.getMainLooper()).post(new SyncTask(this, userSchoolId, classroomId, canShare, classInfo, communicationInfo));

    }
}
