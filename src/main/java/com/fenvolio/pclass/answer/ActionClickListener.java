/*
 * Disables the fragment's next button on tap, then passes the app context and the fragment's
 * markHandler to RoomRedisFacade.flushMarkedBeans.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

class ActionClickListener implements View.OnClickListener {

    final AnswerMarkFragment fr;

    ActionClickListener(AnswerMarkFragment fragment) {
        this.fr = fragment;
    }

    @Override
    public void onClick(View view) {
        fr.nextButton.setEnabled(false);
        RoomRedisFacade.flushMarkedBeans(fr.getAppContext(), fr.markHandler);
    }
}
