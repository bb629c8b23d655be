/*
 * Handles base info for the fetch chain: when it matches the current state, hides the time
 * spinner, shows the info and starts the network-info step, passing itself and the base info to
 * NetInfoCallback.
 */
package com.fenvolio.pclass.func.info.padinfo;

import android.view.View;

import com.fenvolio.pclass.old.http.bean.PadInfoBean.BaseInfo;

import org.jetbrains.annotations.Nullable;

public final class BaseInfoCallback implements DataCallback<BaseInfo> {

    final StartFetchClickListener parent;

    BaseInfoCallback(StartFetchClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int result, @Nullable BaseInfo t) {
        if (parent.fragment.isClosing()) {
            return;
        }
        // A mismatch means cancel bumped the state after this request began, so the stale result
        // is dropped.
        if (result != PadInfoFragment.getState(parent.fragment)) {
            return;
        }
        if (t == null) {
            return;
        }

        PadInfoFragment.getTimeLoadingView(parent.fragment).setVisibility(View.GONE);
        parent.fragment.showBaseInfo(t);
        PadInfoSource presenter = PadInfoFragment.getPresenter(parent.fragment);
        presenter.getNetInfo(PadInfoFragment.getState(parent.fragment), new NetInfoCallback(this, t));
    }

}
