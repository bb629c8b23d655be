/*
 * Prepares screen sharing off the UI thread. It reads the school id, classroom id and sharing flag
 * from preferences, and builds a PclassInfo JSON for the teacher. It also builds a JSON array of
 * every student in every group of the stored online class. It then posts GroupTchShareRunnable to
 * the main looper to open the share; nothing is posted when can_share is false.
 */
package com.fenvolio.pclass.old.page.activities;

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
 * 打开屏幕共享
 */
class GroupTchShareThread extends Thread {
    final GroupTchActivity activity;

    GroupTchShareThread(GroupTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // "x" is the fallback when no school id is stored.
        final String schoolId = SpUtil.getString2(activity.getApplicationContext(), "user_school_id", "x");
        // The classroom id is passed on as the userId argument and also becomes PclassInfo's first
        // field.
        final String userId = LoginPrefs.getClassroomId(activity.getApplicationContext());
        boolean canShare = SpUtil.getBoolean2(activity.getApplicationContext(), "can_share", false);
        if (!canShare) {
            return;
        }
        PclassInfo pclassInfo = new PclassInfo(userId
                , LoginPrefs.getUserId(activity.getApplicationContext())
                , LoginPrefs.getUserName(activity.getApplicationContext())
                , LoginPrefs.getUserPhoto(activity.getApplicationContext())
                , System.currentTimeMillis());
        final String infoJson = new Gson().toJson(pclassInfo);
        //获取学生列表
        JSONArray students = new JSONArray();
        OnlineClassDao onlineClassDao = new OnlineClassDao(activity.getApplicationContext());
        // getFirst() is called again for the loop; a missing class or group list leaves the array
        // empty, giving "[]".
        if (onlineClassDao.getFirst() != null && onlineClassDao.getFirst().getGroups() != null) {
            //遍历分组列表
            for (GroupBean groupBean : onlineClassDao.getFirst().getGroups()) {
                if (groupBean.getGuRelations() != null) {
                    //遍历分组中学生列表
                    for (GURelation gu : groupBean.getGuRelations()) {
                        //获取单个学生的信息
                        UserBean userBean = gu.getUserBean();
                        JSONObject student = new JSONObject();
                        try {
                            // A failed put is only printed and the partly filled object is still
                            // added, so each relation yields exactly one entry.
                            student.put("stuId", userBean.getJid());
                            student.put("stuName", userBean.getUserName());
                            student.put("stuPhoto", userBean.getUserPhoto());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        students.put(student);
                    }
                }
            }
        }
        final String studentsJson = students.toString();
        // The main looper is used because this thread has no looper, and the share must be opened
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(new GroupTchShareRunnable(this, schoolId, userId, canShare, infoJson, studentsJson));
    }
}
