/*
 * Handles the student map polled by RefreshStudentsRunnable, and only while the race popup is
 * showing. It walks the user ids, skips the winner and students already listed, and parses each
 * value into a SampleUser. For each user whose order tag matches the popup's message id, it posts
 * a UserJoinRunnable with the local user record.
 */
package com.fenvolio.pclass.popup;

import android.os.Handler;
import android.os.Looper;

import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.newbeans.SampleUser;

import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.callback.ResultCallback;

class StudentMapCallback implements ResultCallback<Map<String, String>> {
    final RefreshStudentsRunnable owner;

    StudentMapCallback(RefreshStudentsRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Map<String, String> map) {
        if (this.owner.owner.popup != null && this.owner.owner.popup.isShowing()) {
            UserDao userDao = new UserDao(this.owner.owner.context);
            Iterator iterator = map.keySet().iterator();

            // The inner loop skips ids and returns once the iterator is exhausted; each pass of
            // the outer loop handles one accepted id.
            while (true) {
                String userId;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    userId = (String) iterator.next();
                } while (userId.equals(this.owner.owner.winnerId) || this.owner.owner.adapter.containsUser(userId));

                SampleUser user = null;

                try {
                    user = SampleUser.getBeanFromStr(map.get(userId));
                } catch (Exception e) {
                    // A value that fails to parse leaves user null, so it is skipped.
                    e.printStackTrace();
                }

                if (user != null && user.getOrderInfo() != null && this.owner.owner.messageId != null && this.owner.owner.messageId.equals(user.getOrderInfo().getTag())) {
                    UserBean foundUser = userDao.getByJid(user.getUserId());
                    // UserJoinRunnable changes views, so it is posted to the main looper whatever
                    // thread delivers this result.
                    new Handler(Looper.getMainLooper()).post(new UserJoinRunnable(this, foundUser));
                }
            }
        }
    }

    /**
     * Errors are dropped; the next poll is already scheduled.
     */
    @Override
    public void onError(@NotNull Exception e) {

    }
}
