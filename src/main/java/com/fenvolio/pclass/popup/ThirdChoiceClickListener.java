/*
 * Forwards a click to the builder's thirdListener with which set to 2, the third choice's
 * position.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class ThirdChoiceClickListener implements View.OnClickListener {

    final ConfirmDialog2.Builder builder;
    final ConfirmDialog2 dialog;

    ThirdChoiceClickListener(ConfirmDialog2.Builder builder, ConfirmDialog2 dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.thirdListener.onClick(dialog, 2);
    }
}
