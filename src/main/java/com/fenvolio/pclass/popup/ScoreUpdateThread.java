/*
 * Adds one point to each given user in the local database, on its own thread so that database work
 * stays off the UI thread.
 */
package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.util.TimeClock;
import com.fenvolio.pclass.old.db.bean.UserBean;

class ScoreUpdateThread extends Thread {
    final SubmitClickListener owner;
    final String[] userIds;

    ScoreUpdateThread(SubmitClickListener owner, String[] userIds) {
        super();
        this.owner = owner;
        this.userIds = userIds;
    }

    @Override
    public void run() {
        int count = userIds.length;

        for(int i = 0; i < count; ++i) {
            String userId = userIds[i];
            // A new UserDao is made for each id.
            UserDao userDao = new UserDao(this.owner.owner.context);
            UserBean user = userDao.getByJid(userId);
            // Ids with no stored user are skipped without error.
            if(user != null) {
                // The show score and the class score both go up by 1, and the time of the change
                // is recorded.
                user.setShowScore(user.getShowScore() + 1);
                user.setClassScore(user.getClassScore() + 1);
                user.setLastScoreTime(TimeClock.currentMillis());
                userDao.save(user);
            }
        }

    }
}
