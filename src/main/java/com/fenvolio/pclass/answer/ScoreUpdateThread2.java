/*
 * Background thread that gives each listed student one point. For every id it loads the user
 * record, adds one to both the show score and the class score, stamps the last-score time and
 * saves the record. Ids without a stored record are skipped, and the database work stays off the
 * calling thread.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.util.TimeClock;

class ScoreUpdateThread2 extends Thread {

    final String[] studentIds;
    final JsBridgeChromeClient owner;

    ScoreUpdateThread2(JsBridgeChromeClient owner, String[] studentIds) {
        this.owner = owner;
        this.studentIds = studentIds;
    }

    @Override
    public void run() {
        for (String studentId : studentIds) {
            UserDao dao = new UserDao(owner.fragment.getAppContext());
            UserBean bean = dao.getByJid(studentId);
            if (bean != null) {
                bean.setShowScore(bean.getShowScore() + 1);
                bean.setClassScore(bean.getClassScore() + 1);
                bean.setLastScoreTime(TimeClock.currentMillis());
                dao.save(bean);
            }
        }
    }
}
