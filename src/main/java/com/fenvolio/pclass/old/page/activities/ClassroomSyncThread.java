/*
 * Background thread that replaces the locally stored classroom data with a freshly fetched
 * ClassroomBean. It first wipes a state file, saved pages and the core tables, then writes
 * classes, groups, users and group-user links, building a student JSON array along the way, and
 * stores courses, preferences and classroom ids. Finally it hands the classroom id, a
 * Gson-serialized PclassInfo and the student JSON to the owner's activity, and posts the
 * remaining-days dialog to the UI thread when the result code exceeds 1.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.dao.GURelationDao;
import com.fenvolio.pclass.dao.GroupDao;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.http.bean.ClassroomBean;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.whiteboard.util.PageStorage;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

class ClassroomSyncThread extends Thread {
  final ClassroomCallback owner;
  final ClassroomBean bean;

  ClassroomSyncThread(ClassroomCallback callback, ClassroomBean classroomBean) {
    owner = callback;
    bean = classroomBean;
  }

  @Override
  public void run() {
    // Clearing happens before any save, so rows and pages from an earlier classroom are not mixed
    // with the new data.
    FileUtil2.deleteFile(StoragePaths.getStatePath(this.owner.activity.getApplicationContext()) + "A2S567.json");
    PageStorage.clearAll(this.owner.activity.getApplicationContext());

    JSONArray stuArray = new JSONArray();
    DbHelper.getInstance(this.owner.activity.getApplicationContext()).clearCoreTables();
    OnlineClassDao onlineClassDao = new OnlineClassDao(this.owner.activity.getApplicationContext());
    // getClassList and every class's group list are iterated without null checks, so both must be
    // present; user and course lists may be null.
    for (OnlineClassBean onlineClassBean : this.bean.getData().getClassList()) {
      onlineClassDao.save(onlineClassBean);
      GroupDao groupDao = new GroupDao(this.owner.activity.getApplicationContext());
      for (GroupBean groupBean : onlineClassBean.getGroupList()) {
        // A group id of "-1" is replaced by its class id, so such a group is saved under the class
        // it belongs to.
        if (groupBean.getGroupId().equals("-1")) {
          groupBean.setGroupId(onlineClassBean.getClassId());
        }
        groupBean.setClassBean(onlineClassBean);
        groupDao.save(groupBean);
        if (groupBean.getUserList() != null) {
          UserDao userDao = new UserDao(this.owner.activity.getApplicationContext());
          GURelationDao relationDao = new GURelationDao(this.owner.activity.getApplicationContext());
          for (UserBean userBean : groupBean.getUserList()) {
            // One entry per user per group, so a user listed in two groups appears twice in the
            // student array; a failed put is only printed and the partial object is still added.
            JSONObject stuObject = new JSONObject();
            try {
              stuObject.put("stuId", userBean.getJid());
              stuObject.put("stuName", userBean.getUserName());
              stuObject.put("stuPhoto", userBean.getUserPhoto());
            } catch (Exception e) {
              e.printStackTrace();
            }
            stuArray.put(stuObject);
            userDao.save(userBean);
            relationDao.save(new GURelation(groupBean, userBean));
          }
        }
      }
    }
    SpUtil.putString(this.owner.activity.getApplicationContext(), "courses_tag", this.bean.getData().getCoursesTag());
    // can_share is true only when isBroadcast equals 1; the same test is passed to
    // onClassroomSynced below.
    SpUtil.putBoolean(this.owner.activity.getApplicationContext(), "can_share", 1 == this.bean.getData().getIsBroadcast());
    SpUtil.putString(this.owner.activity.getApplicationContext(), "subject_id", this.owner.params.get("subjectId"));
    SpUtil.putString(this.owner.activity.getApplicationContext(), "grade_id", this.owner.params.get("gradeId"));
    SpUtil.putString(this.owner.activity.getApplicationContext(), "class_id", this.owner.params.get("classIdsStr"));

    CourseDao courseDao = new CourseDao(this.owner.activity.getApplicationContext());
    if (this.bean.getData().getCourseList() != null) {
      for (CourseBean courseBean : this.bean.getData().getCourseList()) {
        courseDao.save(courseBean);
      }
    }
    LoginPrefs.saveClassroomId(this.owner.activity.getApplicationContext(), this.bean.getData().getClassroomId());
    SpUtil.putString(this.owner.activity.getApplicationContext(), "last_classroom_id", this.bean.getData().getLastClassroomId());
    PclassInfo pclassInfo = new PclassInfo(this.bean.getData().getClassroomId(), LoginPrefs.getUserId(this.owner.activity.getApplicationContext()), LoginPrefs.getUserName(this.owner.activity.getApplicationContext()), LoginPrefs.getUserPhoto(this.owner.activity.getApplicationContext()), System.currentTimeMillis());
    Gson gson = new Gson();
    String infoJson = gson.toJson(pclassInfo);
    String stuJson = stuArray.toString();
    // Called on this background thread, not the UI thread, so the receiver has to switch threads
    // before touching views.
    this.owner.activity.onClassroomSynced(this.owner.params.get("classIdsStr"), this.bean.getData().getClassroomId(), 1 == this.bean.getData().getIsBroadcast(), infoJson, stuJson);

    // The dialog needs the UI thread, hence runOnUiThread; a result of 0 or 1 shows nothing.
    if (this.bean.getResult() > 1){
      this.owner.activity.getActivity().runOnUiThread(new RemainingDaysDialogTask(this));
    }
  }
}
