/*
 * Starts or stops a RaceAnswerPopup round, depending on the popup's active flag. Starting plays
 * the animation, clears the picked students, gives the round a fresh message id and start time,
 * logs the action, then ticks and schedules the finish and refresh. Stopping cancels the
 * animation, shows the given view, logs the action and sends score events for the winner, if there
 * is one, followed by the adapter's students.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.debounce.ClickDebouncer;
import com.rentevio.core.R;
import com.fenvolio.pclass.adapter.StudentPickAdapter;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.session.ActionLogger;

import java.util.ArrayList;
import java.util.List;

class ToggleClickListener implements View.OnClickListener
{
    final RaceAnswerPopup owner;
    
    final View view;
    
    ToggleClickListener(RaceAnswerPopup owner, View animatedView)
    {
        this.owner = owner;
        this.view = animatedView;
    }
    
    @Override
    public void onClick(View v)
    {
        ClickDebouncer.disableTemporarily(v);
        if (owner.active)
        {
            owner.active = false;
            
            owner.closeButton.setText(R.string.message_send);
            owner.animation.cancelAnimation();
            view.setVisibility(View.VISIBLE);
            
            // 埋点上报
            ActionLogger.INSTANCE.logActionAsync(owner.context, "qiangda", 6, 4);
            
            
            List students = new ArrayList<>();
            if (owner.winnerId != null)
            {
                // The winner goes first in the list, with null name fields and the recorded
                // elapsed value.
                students.add(new StudentPickAdapter.StudentItem(owner.winnerId, null, null, owner.elapsed));
            }
            students.addAll(owner.adapter.getStudents());
            ApiRequests.sendScoreEvents(owner.context, students);
        }
        else
        {
            owner.active = true;
            owner.animation.setVisibility(View.VISIBLE);
            owner.animation.playAnimation();
            owner.adapter.clearStudents();
            owner.closeButton.setText(R.string.message_close);
            view.setVisibility(View.GONE);
            // A new id makes tasks made for the earlier round, such as RedisUpdateRunnable, see a
            // mismatch and skip their work.
            owner.messageId = System.currentTimeMillis() + StringUtil.nextLetter();
            owner.startTime = System.currentTimeMillis();
            
            // 埋点上报
            ActionLogger.INSTANCE.logActionAsync(owner.context, "qiangda", 6, 3);
            
            owner.onTick();
            owner.scheduleFinish();
            owner.scheduleRefresh();
            
        }
    }
}
