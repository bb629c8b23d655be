/*
 * Click handler that logs the user out through SessionManager with FindTchActivity's activity,
 * whichever view was clicked.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.session.SessionManager;

class FindTchShowListener implements View.OnClickListener {
    final FindTchActivity activity;
    FindTchShowListener(FindTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SessionManager.logout(activity.getActivity());
    }
}
