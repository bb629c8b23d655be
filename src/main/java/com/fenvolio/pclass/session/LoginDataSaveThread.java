/*
 * Background thread that stores a successful login. Connection settings and URLs go to SpUtil
 * preferences and user and school details go to LoginPrefs. For user types 1 and 2, the subject
 * and class lists also go to database tables. The run ends by posting either an ErrorCallbackTask
 * or a CompleteCallbackTask to the main looper, so the listener never runs on this worker thread.
 */
package com.fenvolio.pclass.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.dao.ACvASDao;
import com.fenvolio.pclass.dao.AllClassDao;
import com.fenvolio.pclass.dao.AllSubjectDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.ACvASBean;
import com.fenvolio.pclass.old.db.bean.AllClassBean;
import com.fenvolio.pclass.old.db.bean.AllSubjectBean;
import com.fenvolio.pclass.old.http.bean.LoginBean;

public final class LoginDataSaveThread extends Thread {
    final Context context;
    final LoginBean.LoginBeanIdentity identity;
    final CompletionListener listener;

    LoginDataSaveThread(Context context, LoginBean.LoginBeanIdentity identity, CompletionListener callback) {
        this.context = context;
        this.identity = identity;
        this.listener = callback;
    }

    public void run() {
        try {
            // pen_enable is first set to true, and a later line overwrites it from getIsUsedPen().
            // If any step in between throws, the stored value stays true.
            SpUtil.putBoolean(context, "pen_enable", true);
            SpUtil.putString(context, "pcl_redis_ip", identity.getRedisIp());
            SpUtil.putInt(context, "pcl_redis_port", identity.getRedisPort());
            // The password comes from a string resource, not from the identity.
            SpUtil.putString(context, "pcl_redis_pwd", context.getResources().getString(R.string.pcl_redis_pwd));

            SpUtil.putString(context, "net_class_url", identity.getNetClassUrl());
            SpUtil.putString(context, "user_classes", identity.getClassIds());

            SpUtil.putString(context, "paper_root_url", identity.getPaperRootUrl());
            SpUtil.putString(context, "cloud_paper_root_url", identity.getCloudPaperRootUrl());

            SpUtil.putBoolean(context, "pen_enable", identity.getIsUsedPen() == 1);

            LoginPrefs.saveUserId(context, identity.getJid());
            LoginPrefs.saveUserName(context, identity.getUserName());
            LoginPrefs.saveUserPhoto(context, identity.getUserPhoto());
            LoginPrefs.saveSchoolId(context, identity.getSchoolId());
            LoginPrefs.saveSchoolName(context, identity.getSchoolName());
            LoginPrefs.saveLoginState(context, 1);

            int userType = identity.getUserType();

            LoginPrefs.saveUserType(context, userType);

            // Any other user type writes only the preferences above and touches no table.
            if (userType==1 || userType==2) {
                AllSubjectDao subjectDao = new AllSubjectDao(context);
                AllClassDao classDao = new AllClassDao(context);
                ACvASDao joinDao = new ACvASDao(context);
                // Only the join table is cleared. Subject and class rows are saved on top of
                // whatever is already in their tables.
                joinDao.clear();

                // Each class tag saves one subject. Each class in the tag saves one class row
                // carrying the tag's grade id, plus one join row linking it to that subject. Two
                // tags with three classes each give 2 subject, 6 class and 6 join saves.
                for (LoginBean.ClassTag classTag : identity.getClassTagList()) {
                    AllSubjectBean subject = new AllSubjectBean();
                    subject.setSubjectId(classTag.getSubjectId());
                    subject.setSubjectName(classTag.getSubjectName());

                    subjectDao.save(subject);

                    for (LoginBean.ClassData classData : classTag.getClassList()) {
                        AllClassBean clazz = new AllClassBean();
                        clazz.setClassId(classData.getClassId());
                        clazz.setClassName(classData.getClassName());
                        clazz.setGradeId(classTag.getGradeId());

                        classDao.save(clazz);

                        ACvASBean acvas = new ACvASBean(clazz, subject);

                        joinDao.save(acvas);
                    }
                }
            }

        } catch (Exception ex) {
            // Writes made before the failure are kept. Returning here keeps the success callback
            // from also being posted.
            new Handler(Looper.getMainLooper()).post(new ErrorCallbackTask(this, ex));

            return;
        }

        new Handler(Looper.getMainLooper()).post(new CompleteCallbackTask(this));
    }
}
