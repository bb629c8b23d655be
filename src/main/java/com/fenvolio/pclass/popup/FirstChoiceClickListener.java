/*
 * Forwards a click to the builder's firstListener with which set to 0, a position index rather
 * than a DialogInterface button constant.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class FirstChoiceClickListener implements View.OnClickListener {

    final ConfirmDialog2.Builder builder;
    final ConfirmDialog2 dialog;

    FirstChoiceClickListener(ConfirmDialog2.Builder builder, ConfirmDialog2 dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.firstListener.onClick(dialog, 0);
    }
}
