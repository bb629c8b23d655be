/*
 * Forwards a click to the builder's secondListener with which set to 1, the second choice's
 * position.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class SecondChoiceClickListener implements View.OnClickListener {

    final ConfirmDialog2.Builder builder;
    final ConfirmDialog2 dialog;

    SecondChoiceClickListener(ConfirmDialog2.Builder builder, ConfirmDialog2 dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.secondListener.onClick(dialog, 1);
    }
}
