/*
 * Cancels a running fetch by incrementing the fragment's state, which makes pending callbacks from
 * the old state ignore their results, then shows the canceled hint and the restart button.
 * Example: state 3 becomes 4, so a late result tagged 3 is dropped.
 */
package com.fenvolio.pclass.func.info.padinfo;

import android.view.View;

import com.fenvolio.pclass.R;

final class CancelClickListener implements View.OnClickListener {

    final PadInfoFragment fragment;

    @Override
    public final void onClick(View view) {
        // Ignores clicks once cancel is hidden, so one fetch bumps the state once.
        if (PadInfoFragment.getCancelBtn(fragment).getVisibility() == View.GONE) {
            return;
        }
        PadInfoFragment.setState(fragment, PadInfoFragment.getState(fragment) + 1);
        fragment.showHint(fragment.getString(R.string.tag_is_canceled));
        PadInfoFragment.getReStartBtn(fragment).setVisibility(View.VISIBLE);
        PadInfoFragment.getCancelBtn(fragment).setVisibility(View.GONE);
        PadInfoFragment.getTimeLoadingView(fragment).setVisibility(View.GONE);
        PadInfoFragment.getBoxLoadingView(fragment).setVisibility(View.GONE);
    }

    CancelClickListener(PadInfoFragment fragment) {
        this.fragment = fragment;
    }

}
