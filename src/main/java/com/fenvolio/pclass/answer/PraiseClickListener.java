/*
 * Awards a point to the student whose id sits in countText's tag. It plays a slide animation on
 * hintView, schedules delayed view changes, updates the local user record, and then reports the
 * reward, an API event and a cache removal.
 */
package com.fenvolio.pclass.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.util.TimeClock;

class PraiseClickListener implements View.OnClickListener {
    final RaceWaitFragment owner;

    PraiseClickListener(RaceWaitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int dis = ScreenUtil.dpToPx(owner.getAppContext(), 5.0F);
        owner.hintView.setVisibility(View.VISIBLE);

        // dis is the pixel value ScreenUtil returns for 5.0. hintView rises from 8*dis to rest in
        // 300 ms, then the animator chained with after drops it by dis in 100 ms. Example: dis 10
        // gives an 80 px rise, then a 10 px drop.
        ObjectAnimator animator = ObjectAnimator.ofFloat(owner.hintView, "translationY", 8 * dis, 0);
        animator.setDuration(300);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(owner.hintView, "translationY", 0, dis);
        animator1.setDuration(100);

        AnimatorSet set = new AnimatorSet();

        set.play(animator);
        set.play(animator1).after(animator);

        set.start();

        new Handler().postDelayed(new ShowViewRunnable2(this), 600);

        // HideViewsTask receives dis and runs 2000 ms later, after the 400 ms animation and the
        // 600 ms ShowViewRunnable2.
        owner.tipView.setEnabled(false);

        new Handler().postDelayed(new HideViewsTask(this, dis), 2000);

        // Requires a tag on countText; without one, toString throws before any scoring happens.
        String uid = owner.countText.getTag().toString();

        UserDao dao = new UserDao(owner.getAppContext());
        UserBean bean = dao.getByJid(uid);
        // A student missing from the local table still gets the reward, event and cache removal
        // below.
        if (bean != null) {
            bean.setShowScore(bean.getShowScore() + 1);
            bean.setClassScore(bean.getClassScore() + 1);
            bean.setLastScoreTime(TimeClock.currentMillis());
            dao.save(bean);
        }

        RedisTasks.sendReward(owner.getAppContext(), uid, owner.countText.getText() + owner.getAppContext().getResources().getString(R.string.show_student_score_st));

        ApiRequests.sendEvent(owner.getAppContext(), uid, 1);

        RoomRedisFacade.removeCache(owner.getAppContext(), uid);
    }
}
