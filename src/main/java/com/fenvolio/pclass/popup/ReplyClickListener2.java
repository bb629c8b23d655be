/*
 * Click handler that awards a score to the user who sent the message and shows a loading dialog on
 * the owning popup's activity.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

import com.obvivan.tools.debounce.ClickDebouncer;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;

class ReplyClickListener2 implements View.OnClickListener {

    final RaceAnswerPopup owner;
    final RedisMessage message;

    ReplyClickListener2(RaceAnswerPopup owner, RedisMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // Briefly disables the view so a double tap does not award the score twice.
        ClickDebouncer.disableTemporarily(view);
        owner.awardScore(message.getUserInfo().getUserId(), message.getUserInfo().getUserName());
        LoadingDialogHelper.showLoading(owner.activity);
    }
}
