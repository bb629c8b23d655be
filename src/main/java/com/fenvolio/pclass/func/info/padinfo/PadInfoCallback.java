/*
 * Final step of the fetch chain: when the pad bean from the box step matches the current state,
 * hides the box spinner, copies in the base info held by NetInfoCallback and the network info held
 * here, and shows the full result.
 */
package com.fenvolio.pclass.func.info.padinfo;

import android.view.View;

import com.fenvolio.pclass.old.http.bean.PadInfoBean;
import com.fenvolio.pclass.old.http.bean.PadInfoBean.NetInfo;

import org.jetbrains.annotations.Nullable;

public final class PadInfoCallback implements DataCallback<PadInfoBean> {

    final NetInfoCallback parent;

    final NetInfo netInfo;

    PadInfoCallback(NetInfoCallback parent, NetInfo netInfo) {
        this.parent = parent;
        this.netInfo = netInfo;
    }

    @Override
    public void onResult(int result, @Nullable PadInfoBean t) {
        if (parent.parent.parent.fragment.isClosing()) {
            return;
        }
        if (result != PadInfoFragment.getState(parent.parent.parent.fragment)) {
            return;
        }
        // A null bean ends the chain with the box spinner still visible.
        if (t == null) {
            return;
        }
        PadInfoFragment.getBoxLoadingView(parent.parent.parent.fragment).setVisibility(View.GONE);
        t.setBaseInfo(parent.baseInfo);
        t.setNetInfo(netInfo);
        parent.parent.parent.fragment.showPadInfo(t);
    }

}
