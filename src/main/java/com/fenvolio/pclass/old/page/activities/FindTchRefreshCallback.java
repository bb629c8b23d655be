/*
 * Back handler for a TopPopup in FindTchActivity; going back only dismisses the activity's wait
 * dialog.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.popup.TopPopup;

class FindTchRefreshCallback implements TopPopup.BackListener {
    final FindTchActivity activity;
    FindTchRefreshCallback(FindTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        activity.waitDialog.dismiss();
    }
}
