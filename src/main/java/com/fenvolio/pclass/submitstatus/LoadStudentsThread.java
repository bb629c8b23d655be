/*
 * Fills the dialog's list of students who have not submitted, off the main thread. It reads the
 * first online class through the DAO, adds each group member's UserBean, sorts the list by name
 * with Chinese collation and stores its size as the total count. If the activity is still running
 * it posts UpdateViewRunnable to the main looper; when the class, its groups or the activity are
 * missing, nothing is posted.
 */
package com.fenvolio.pclass.submitstatus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.db.bean.UserBean;

import java.text.Collator;
import java.util.Collection;
import java.util.Locale;

public final class LoadStudentsThread extends Thread {
    final SubmitStatusDialog dialog;

    @Override
    public void run() {
        // The fragment may already be detached when this thread runs, so a null activity ends the
        // load quietly.
        Activity activity = this.dialog.getActivity();
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        OnlineClassBean classBean = (new OnlineClassDao(context)).getFirst();
        if ((classBean != null ? classBean.getGroups() : null) != null) {
            Collection<GroupBean> groups = classBean.getGroups();
            if (!groups.isEmpty()) {
                for (GroupBean groupBean : classBean.getGroups()) {
                    for (GURelation gURelation : groupBean.getGuRelations()) {
                        // Students are added once per membership, so a user in two groups is added
                        // twice; nothing deduplicates.
                        SubmitStatusDialog.getUnSubmitStuList(this.dialog).add(gURelation.getUserBean());
                    }
                }

                // 按姓名（中文排序规则）冒泡排序
                int outerLast = SubmitStatusDialog.getUnSubmitStuList(this.dialog).size() - 2;
                // outerLast is size minus 2, so lists of zero or one student skip sorting; e.g. 3
                // students give pass i=0 comparing indexes 0-1 and 1-2, then pass i=1 comparing
                // 0-1 only.
                if (outerLast >= 0) {
                    int i = 0;

                    while (true) {
                        int innerLast = SubmitStatusDialog.getUnSubmitStuList(this.dialog).size() - 2 - i;
                        if (innerLast >= 0) {
                            int j = 0;

                            while (true) {
                                Collator collator = Collator.getInstance(Locale.CHINESE);
                                UserBean current = SubmitStatusDialog.getUnSubmitStuList(this.dialog).get(j);
                                int next = j + 1;
                                UserBean nextBean = SubmitStatusDialog.getUnSubmitStuList(this.dialog).get(next);
                                if (collator.compare(current.getUserName(), nextBean.getUserName()) > 0) {
                                    UserBean temp = SubmitStatusDialog.getUnSubmitStuList(this.dialog).get(j);
                                    SubmitStatusDialog.getUnSubmitStuList(this.dialog).set(j, SubmitStatusDialog.getUnSubmitStuList(this.dialog).get(next));
                                    SubmitStatusDialog.getUnSubmitStuList(this.dialog).set(next, temp);
                                }

                                if (j == innerLast) {
                                    break;
                                }

                                j = next;
                            }
                        }

                        if (i == outerLast) {
                            break;
                        }

                        ++i;
                    }
                }

                // The total is the list size before any polling removes entries; SubmitStuCallback
                // later subtracts the remaining size from it.
                SubmitStatusDialog.setTotalCount(this.dialog, SubmitStatusDialog.getUnSubmitStuList(this.dialog).size());
                if (this.dialog.getActivity() != null) {
                    if (!this.dialog.getActivity().isFinishing()) {
                        // Views may only be touched on the main thread, hence the post.
                        new Handler(Looper.getMainLooper()).post(new UpdateViewRunnable(this));
                    }
                }
            }
        }

    }

    LoadStudentsThread(SubmitStatusDialog dialog) {
        this.dialog = dialog;
    }
}
