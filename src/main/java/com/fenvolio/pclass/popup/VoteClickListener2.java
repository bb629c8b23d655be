/*
 * Submits the first selected option for the owner's voteId. The click is ignored if the adapter
 * does not exist yet or nothing is selected. Otherwise it schedules the window to close after 50
 * ms, sends the option index through RedisSendUtil and stores voteId under VoteAnswerId in prefs.
 */
package com.fenvolio.pclass.popup;

import android.os.Handler;
import android.view.View;

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.old.redis.classroom.RedisSendUtil;

// 点击投票确定
class VoteClickListener2 implements View.OnClickListener {
    final VoteOptionsPopup owner;

    VoteClickListener2(VoteOptionsPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.adapter == null) {
            return;
        }

        int selIndex = owner.adapter.indexOfFirstSelected();
        // 未选中不可点击
        if (selIndex == -1) {
            return;
        }
        // Only the close is delayed; the answer is sent and stored straight away on this click.
        new Handler().postDelayed(new DismissPopupTask(this),
                50);
        RedisSendUtil.sendVoteAnswer(owner.context, owner.voteId, selIndex);
        SpUtil.putString(owner.context, "VoteAnswerId", owner.voteId);
    }
}
