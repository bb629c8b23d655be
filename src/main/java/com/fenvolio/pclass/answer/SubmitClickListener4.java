/*
 * Submit handler that disables the action button first, so no second submit can start, then asks
 * RoomRedisFacade to flush marked beans, reporting to messageHandler; EnableButtonRunnable3
 * enables it again.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

class SubmitClickListener4 implements View.OnClickListener {

    final WbAnswerFragment owner;

    SubmitClickListener4(WbAnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.actionButton.setEnabled(false);
        RoomRedisFacade.flushMarkedBeans(this.owner.getAppContext(), this.owner.messageHandler);
    }
}
