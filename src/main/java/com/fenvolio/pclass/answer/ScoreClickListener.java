/*
 * Awards a point to the selected student on click. It sends a reward through RedisTasks, clears
 * the student's cache entry, and raises the stored show and class scores along with the last score
 * time. It also plays a slide-and-bounce on the footer view, schedules follow-up UI steps and
 * reports the event through ApiRequests.
 */
package com.fenvolio.pclass.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.util.TimeClock;
import com.obvivan.tools.util.ScreenUtil;

class ScoreClickListener implements View.OnClickListener {
    final ClassmateFragment fragment;

    ScoreClickListener(ClassmateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no student selected, the click does nothing.
        if (fragment.currentStudent == null) {
            return;
        }

        // The reward text is the student's name followed by the room_mark_tag string.
        RedisTasks.sendReward(
                fragment.getContext(),
                fragment.currentStudent.userId,
                fragment.currentStudent.userName + fragment.getContext().getResources().getString(R.string.room_mark_tag));

        RoomRedisFacade.removeCache(
                fragment.getContext(), fragment.currentStudent.userId);

        UserDao dao = new UserDao(fragment.getContext());
        UserBean user = dao.getByJid(fragment.currentStudent.userId);
        // Scores are saved only when the student exists in the local user table; the reward and
        // cache removal above happen either way.
        if (user != null) {
            user.setShowScore(user.getShowScore() + 1);
            user.setClassScore(user.getClassScore() + 1);
            user.setLastScoreTime(TimeClock.currentMillis());
            dao.save(user);
        }

        // Distances are multiples of 5 dp. The footer first moves from 40 dp below (8 steps) up to
        // 0 over 300 ms. After that finishes, it drops 5 dp over 100 ms and ends one step low.
        int step = ScreenUtil.dpToPx(fragment.getContext(), 5);

        fragment.footerView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                fragment.footerView,
                "translationY",
                step * 8,
                0);
        animator.setDuration(300);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                fragment.footerView,
                "translationY",
                0,
                step);
        animator2.setDuration(100);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.play(animator2).after(animator);
        animatorSet.start();

        // ShowProgressRunnable runs at 600 ms, after the 400 ms animation ends. changeButton is
        // disabled at once, and ShowLayoutRunnable runs at 2000 ms with the same step.
        new Handler().postDelayed(new ShowProgressRunnable(this), 600);

        fragment.changeButton.setEnabled(false);

        new Handler().postDelayed(new ShowLayoutRunnable(this, step), 2000);

        ApiRequests.sendEvent(fragment.getContext(), fragment.currentStudent.userId, 1);
    }
}
