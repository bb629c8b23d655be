/*
 * Click handler that, unless the room is closing, shows the empty view, disables the hint button,
 * hides the tip, turns refresh off and marks data ready. It then reapplies the fragment's current
 * alertData through setAlertData.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

class StartClickListener2 implements View.OnClickListener {
    final MarkAnswerFragment fragment;

    StartClickListener2(MarkAnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // While the room is closing, only a token_lose toast appears and no fragment state
        // changes.
        if (RoomStateHolder.accessor.getInstance().isClosingState()) {
            ToastUtil.showShort(fragment.getActivity(), R.string.token_lose);
            return;
        }
        fragment.emptyView.setVisibility(View.VISIBLE);
        fragment.hintButton.setEnabled(false);
        fragment.tipView.setVisibility(View.GONE);
        fragment.refreshEnabled = false;
        fragment.dataReady = true;
        fragment.setAlertData(fragment.alertData);
    }
}
