/*
 * On click, stores the popup's answer id in preferences under "RaceAnswerId", sends it with
 * RedisSendUtil.sendAnswering, disables the icon and closes the popup.
 */
package com.fenvolio.pclass.popup;

import android.view.View;
import android.widget.ImageView;

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.old.redis.classroom.RedisSendUtil;

class AnswerSaveClickListener implements View.OnClickListener {
    final PhotoPopup owner;
    final ImageView icon;

    AnswerSaveClickListener(PhotoPopup owner, ImageView icon) {
        this.owner = owner;
        this.icon = icon;
    }

    @Override
    public void onClick(View view) {
        SpUtil.putString(this.owner.context, "RaceAnswerId", this.owner.answerId);
        RedisSendUtil.sendAnswering(this.owner.context, this.owner.answerId);
        // Disabling the icon before dismissing stops a second tap from sending the same id again.
        this.icon.setEnabled(false);
        this.owner.popup.dismiss();
    }
}
