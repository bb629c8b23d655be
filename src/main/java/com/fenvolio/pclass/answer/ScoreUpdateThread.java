/*
 * Works off the main thread. For each given id it finds the user, adds one to both the show and
 * class scores, stamps the score time and saves the user. Ids with no user are skipped.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.util.TimeClock;
import com.fenvolio.pclass.old.db.bean.UserBean;

class ScoreUpdateThread extends Thread {
    final String[] ids;
    final AnswerStatFragment owner;

    ScoreUpdateThread(AnswerStatFragment answerStatFragment, String[] strArr) {
        owner = answerStatFragment;
        ids = strArr;
    }

    @Override
    public void run() {
        // Each id is read and saved on its own, so an id listed twice gets two points.
        for (String str : ids) {
            UserDao userDao = new UserDao(owner.getAppContext());
            UserBean byJid = userDao.getByJid(str);
            if (byJid != null) {
                byJid.setShowScore(byJid.getShowScore() + 1);
                byJid.setClassScore(byJid.getClassScore() + 1);
                byJid.setLastScoreTime(TimeClock.currentMillis());
                userDao.save(byJid);
            }
        }
    }
}
