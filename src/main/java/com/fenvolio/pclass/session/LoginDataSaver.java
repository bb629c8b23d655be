/*
 * Copies the subject and class lists from a login response into local tables on a background
 * thread, then opens the group teaching screen on the UI thread. For each class tag, one subject
 * row is saved. Then for each class under that tag, a class row with the tag's grade id and a row
 * linking class and subject are saved. SessionManager.saveLoginData starts this thread for user
 * types 1 and 2.
 */
package com.fenvolio.pclass.session;

import android.app.Activity;

import com.fenvolio.pclass.dao.ACvASDao;
import com.fenvolio.pclass.dao.AllClassDao;
import com.fenvolio.pclass.dao.AllSubjectDao;
import com.fenvolio.pclass.old.db.bean.ACvASBean;
import com.fenvolio.pclass.old.db.bean.AllClassBean;
import com.fenvolio.pclass.old.db.bean.AllSubjectBean;
import com.fenvolio.pclass.old.http.bean.LoginBean;

final class LoginDataSaver extends Thread {
    final Activity activity;
    final LoginBean.LoginBeanIdentity identity;

    @Override
    public void run() {
        // Each DAO gets the application context rather than the activity.
        AllSubjectDao allSubjectDao = new AllSubjectDao(this.activity.getApplicationContext());
        AllClassDao allClassDao = new AllClassDao(this.activity.getApplicationContext());
        ACvASDao relationDao = new ACvASDao(this.activity.getApplicationContext());
        for (LoginBean.ClassTag classTag : this.identity.getClassTagList()) {
            AllSubjectBean subjectBean = new AllSubjectBean();
            subjectBean.setSubjectId(classTag.getSubjectId());
            subjectBean.setSubjectName(classTag.getSubjectName());
            allSubjectDao.save(subjectBean);
            for (LoginBean.ClassData classData : classTag.getClassList()) {
                AllClassBean classBean = new AllClassBean();
                classBean.setClassId(classData.getClassId());
                classBean.setClassName(classData.getClassName());
                // The grade comes from the enclosing tag, not from the class data.
                classBean.setGradeId(classTag.getGradeId());
                allClassDao.save(classBean);
                // The link row is built from the two beans just saved, so it pairs this class with
                // its tag's subject.
                relationDao.save(new ACvASBean(classBean, subjectBean));
            }
        }
        // Posted only after every save has returned; an exception in any save ends the thread
        // first, and the screen is not opened.
        this.activity.runOnUiThread(new GroupTchLauncher(this));
    }

    LoginDataSaver(Activity activity, LoginBean.LoginBeanIdentity identity) {
        this.activity = activity;
        this.identity = identity;
    }
}
