/*
 * Handles network info for the current state: shows it, and when present shows the box hint and
 * spinner and starts the detail-files download with a PadInfoCallback that keeps the network info.
 */
package com.fenvolio.pclass.func.info.padinfo;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.http.bean.PadInfoBean.BaseInfo;
import com.fenvolio.pclass.old.http.bean.PadInfoBean.NetInfo;

import org.jetbrains.annotations.Nullable;

public final class NetInfoCallback implements DataCallback<NetInfo> {

    final BaseInfoCallback parent;

    final BaseInfo baseInfo;

    NetInfoCallback(BaseInfoCallback parent, BaseInfo baseInfo) {
        this.parent = parent;
        this.baseInfo = baseInfo;
    }

    @Override
    public void onResult(int result, @Nullable NetInfo t) {
        if (parent.parent.fragment.isClosing()) {
            return;
        }
        if (result != PadInfoFragment.getState(parent.parent.fragment)) {
            return;
        }

        // Called before the null check so a missing network result, as getNetInfo gives when not
        // connected, is still shown; the chain then stops there.
        parent.parent.fragment.showNetInfo(t);

        if (t == null) {
            return;
        }

        parent.parent.fragment.showHint(parent.parent.fragment.getString(R.string.tag_in_get_boxinfo));
        PadInfoFragment.getBoxLoadingView(parent.parent.fragment).setVisibility(View.VISIBLE);
        PadInfoSource presenter = PadInfoFragment.getPresenter(parent.parent.fragment);
        presenter.downloadPadInfo(PadInfoFragment.getState(parent.parent.fragment), new PadInfoCallback(this, t));

    }

}
