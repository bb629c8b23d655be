/*
 * Handles the score button of a result popup. A click rewards the student through RedisTasks,
 * clears the student's room cache entry and adds one to the stored show and class scores. It also
 * plays a bounce on the overlay, disables the button for 2 s and reports a score of 1.
 */
package com.fenvolio.pclass.popup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.util.TimeClock;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

class ScoreClickListener implements View.OnClickListener {
    final View animatedView;
    final ResultPopup owner;
    final TextView label;
    final View button;

    ScoreClickListener(ResultPopup owner, View animatedView, TextView label, View button) {
        this.owner = owner;
        this.animatedView = animatedView;
        this.label = label;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        RedisTasks.sendReward(this.owner.context, this.owner.data.userId, this.owner.data.userName + this.owner.context.getResources().getString(R.string.scored));
        RoomRedisFacade.removeCache(this.owner.context, this.owner.data.userId);
        UserDao userDao = new UserDao(this.owner.context);
        UserBean user = userDao.getByJid(this.owner.data.userId);
        // When the user isn't in the local database, only the stored-score update is skipped; the
        // reward message, the cache removal and the score event still happen.
        if (user != null) {
            user.setShowScore(user.getShowScore() + 1);
            user.setClassScore(user.getClassScore() + 1);
            user.setLastScoreTime(TimeClock.currentMillis());
            userDao.save(user);
        }

        final int distance = ScreenUtil.dpToPx(this.owner.context, 5.0F);
        // The overlay rises from eight distances to 0 over 300 ms, then drops by one distance in
        // 100 ms; with a distance of 10 px it goes 80, 0, 10.
        final ObjectAnimator animUp = ObjectAnimator.ofFloat(this.animatedView, "translationY", new float[]{(float) (8 * distance), 0.0F});
        animUp.setDuration(300L);
        final ObjectAnimator animDown = ObjectAnimator.ofFloat(this.animatedView, "translationY", new float[]{0.0F, (float) distance});
        animDown.setDuration(100L);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animUp);
        animatorSet.play(animDown).after(animUp);
        animatorSet.start();
        (new Handler()).postDelayed(new ShowViewRunnable(this), 600L);
        this.button.setEnabled(false);
        (new Handler()).postDelayed(new EnableRunnable(this, distance), 2000L);
        this.owner.applyScore(this.owner.data.userId, 1);
    }
}
