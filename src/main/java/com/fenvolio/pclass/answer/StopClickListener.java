/*
 * Selects every record in the course folder's recordAdapter on click. Before that adapter exists,
 * the click does nothing.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final CourseFolderFragment owner;

    StopClickListener(CourseFolderFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (this.owner.recordAdapter != null) {
            this.owner.recordAdapter.selectAll();
        }

    }
}
