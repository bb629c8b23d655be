/*
 * Starts the fetch chain: hides send, restart and start, shows cancel and the time spinner with
 * the loading hint, and calls getBaseInfo with the fragment's current state. BaseInfoCallback
 * checks that state against the fragment later, so a cancel in between makes it drop the result.
 */
package com.fenvolio.pclass.func.info.padinfo;

import android.view.View;

import com.fenvolio.pclass.R;

final class StartFetchClickListener implements View.OnClickListener {

    final PadInfoFragment fragment;

    @Override
    public final void onClick(View view) {
        PadInfoFragment.getSendBtn(fragment).setVisibility(View.GONE);
        PadInfoFragment.getReStartBtn(fragment).setVisibility(View.GONE);
        PadInfoFragment.getStartBtn(fragment).setVisibility(View.GONE);
        PadInfoFragment.getCancelBtn(fragment).setVisibility(View.VISIBLE);
        PadInfoFragment.getTimeLoadingView(fragment).setVisibility(View.VISIBLE);
        fragment.showHint(fragment.getString(R.string.tag_in_get_padinfo));
        PadInfoSource presenter = PadInfoFragment.getPresenter(fragment);
        presenter.getBaseInfo(PadInfoFragment.getState(fragment), new BaseInfoCallback(this));
    }

    StartFetchClickListener(PadInfoFragment fragment) {
        this.fragment = fragment;
    }

}
