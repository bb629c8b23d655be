/*
 * Click handler that cancels the course choice dialog without calling the builder's result
 * listener.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CourseChooseDialog.Builder builder;
    final CourseChooseDialog dialog;

    CancelClickListener(CourseChooseDialog.Builder b, CourseChooseDialog d) {
        this.builder = b;
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
    }
}
