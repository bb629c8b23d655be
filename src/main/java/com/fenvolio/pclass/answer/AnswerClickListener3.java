/*
 * Click handler that shows a short token_lose toast if the shared room state is closing, and
 * otherwise asks the owning WbAnswerFragment to request room info for the clicked view.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

class AnswerClickListener3  implements View.OnClickListener {
    final WbAnswerFragment fragment;

    AnswerClickListener3(WbAnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The closing check comes first, so no room request starts once the room state reports
        // closing.
        if (RoomStateHolder.accessor.getInstance().isClosingState()) {
            ToastUtil.showShort(fragment.getActivity(), R.string.token_lose);
            return;
        }
        fragment.requestRoomInfo(view);
    }
}
