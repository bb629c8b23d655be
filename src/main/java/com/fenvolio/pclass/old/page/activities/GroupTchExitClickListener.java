package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.session.SessionManager;

class GroupTchExitClickListener implements View.OnClickListener {
	final GroupTchActivity activity;

	GroupTchExitClickListener(final GroupTchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// A failure in endClass is printed and swallowed, so endSession runs on every click.
		try {
			activity.endClass();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		SessionManager.endSession(this.activity.getActivity());
	}
}
