/*
 * Awards one point to the student on the current page. It sends a reward through RedisTasks,
 * updates the local user record and reports an event. It then plays a short score animation whose
 * show and hide steps run as delayed runnables.
 */
package com.fenvolio.pclass.popup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvivan.tools.util.ScreenUtil;
import com.rentevio.core.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.util.TimeClock;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

/**
* 加分点击处理
*/
class ScoreClickListener2 implements View.OnClickListener {

    final AnswerPreviewPopup outer;
    final View animView;
    final TextView scoreText;
    final Button scoreButton;

    ScoreClickListener2(AnswerPreviewPopup outer, View animView, TextView scoreText, Button scoreButton) {
        this.outer = outer;
        this.animView = animView;
        this.scoreText = scoreText;
        this.scoreButton = scoreButton;
    }

    @Override
    public void onClick(View view) {
        // The reward text is the student's name followed by a localized score message.
        RedisTasks.sendReward(outer.context, outer.answers.get(outer.pager.getCurrentItem()).getUserId(), outer.answers.get(outer.pager.getCurrentItem()).getUserName() + outer.context.getResources().getString(R.string.class_score_message));
        RoomRedisFacade.removeCache(outer.context, outer.answers.get(outer.pager.getCurrentItem()).getUserId());
        // 本地数据库加分
        UserDao userDao = new UserDao(outer.context);
        UserBean bean = userDao.getByJid(outer.answers.get(outer.pager.getCurrentItem()).getUserId());
        // Only students with a local record get their stored scores raised, by 1 each, with the
        // score time set to now.
        if (bean != null) {
            bean.setShowScore(bean.getShowScore() + 1);
            bean.setClassScore(bean.getClassScore() + 1);
            bean.setLastScoreTime(TimeClock.currentMillis());
            userDao.save(bean);
        }
        int dis = ScreenUtil.dpToPx(outer.context, 5.0F);
        animView.setVisibility(View.VISIBLE);
        // Slides the score view up from 5 × dis to 0 over 300 ms. At a 5 dp dis of 10 px, that is
        // 50 px.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animView, "translationY", 5 * dis, 0);
        objectAnimator.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimator);
        set.start();
        // Handlers created on the click thread, which is the main thread, so the runnables touch
        // views safely.
        new Handler().postDelayed(new ShowScoreRunnable(this), 600);
        // Disabled until HideScoreRunnable runs 2 s later, so one animation plays at a time.
        scoreButton.setEnabled(false);
        new Handler().postDelayed(new HideScoreRunnable(this, dis), 2000);
        ApiRequests.sendEvent(outer.context, outer.answers.get(outer.pager.getCurrentItem()).getUserId(), 1);
    }
}
