/*
 * Scores the answer on the current pager page. It sends a reward message and clears that user's
 * room cache through Redis, adds one point to the local record, plays a rise animation on view,
 * disables button and reports an API event.
 */
package com.fenvolio.pclass.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.util.TimeClock;

class PushAnswerClickListener implements View.OnClickListener {
    final WbAnswerFragment2 owner;
    final View view;
    /**
     * textView is not used in onClick itself. The delayed runnables receive this whole listener.
     */
    final TextView textView;
    final Button button;

    PushAnswerClickListener(WbAnswerFragment2 owner, View view, TextView textView, Button button) {
        this.owner = owner;
        this.view = view;
        this.textView = textView;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Each step re-reads pager.getCurrentItem() within the same click, so all of them refer to
        // the same answer.
        RedisTasks.sendReward(owner.getAppContext(), owner.answers.get(owner.pager.getCurrentItem()).getUserId(),
                owner.answers.get(owner.pager.getCurrentItem()).getUserName()
                        + owner.getAppContext().getResources().getString(R.string.show_student_score_st));

        RoomRedisFacade.removeCache(owner.getAppContext(), owner.answers.get(owner.pager.getCurrentItem()).getUserId());
        UserDao dao = new UserDao(owner.getAppContext());
        UserBean bean = dao.getByJid(owner.answers.get(owner.pager.getCurrentItem()).getUserId());
        // Without a local record, only the points update is skipped. Reward, cache removal,
        // animation and event still run.
        if (bean != null) {
            bean.setShowScore(bean.getShowScore() + 1);
            bean.setClassScore(bean.getClassScore() + 1);
            bean.setLastScoreTime(TimeClock.currentMillis());
            dao.save(bean);
        }

        int dis = ScreenUtil.dpToPx(owner.getAppContext(), 5.0F);

        view.setVisibility(View.VISIBLE);

        // Example: if dis is 10, view starts 50 px below its place and slides up over 300 ms.
        // ShowTextRunnable follows at 600 ms, and HideLayoutTask, given dis, at 2000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 5 * dis, 0);
        animator.setDuration(300);

        AnimatorSet set = new AnimatorSet();

        set.play(animator);

        set.start();
        new Handler().postDelayed(new ShowTextRunnable(this), 600);

        button.setEnabled(false);

        new Handler().postDelayed(new HideLayoutTask(this, dis), 2000);

        ApiRequests.sendEvent(owner.getAppContext(), owner.answers.get(owner.pager.getCurrentItem()).getUserId(), 1);
    }
}
