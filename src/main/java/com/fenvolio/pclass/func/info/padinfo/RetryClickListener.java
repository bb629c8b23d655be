/*
 * Retries a fetch by resetting the views and firing the start listener through callOnClick, which
 * runs it even while the start button is hidden.
 */
package com.fenvolio.pclass.func.info.padinfo;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    final PadInfoFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.resetViews();
        PadInfoFragment.getStartBtn(fragment).callOnClick();
    }

    RetryClickListener(PadInfoFragment fragment) {
        this.fragment = fragment;
    }
}
