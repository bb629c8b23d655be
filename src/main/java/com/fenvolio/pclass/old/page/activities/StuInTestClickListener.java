/*
 * Click handler for the in-test submit button, which uses the button's label as its state to
 * choose between revealing results and saving the drawn answer.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.R;

class StuInTestClickListener implements View.OnClickListener {
	final StuInTestActivity activity;

	StuInTestClickListener(final StuInTestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// When the label equals the wait string, the click only swaps the wait panel for the
		// result panel; otherwise option D is disabled and the board image is saved on a separate
		// thread.
		if (this.activity.submitButton.getText().toString().equals(this.activity.getString(R.string.wait))) {
			this.activity.resultPanel.setVisibility(View.VISIBLE);
			this.activity.waitPanel.setVisibility(View.GONE);
		} else {
			this.activity.optionD.setEnabled(false);
			new SaveBoardImageThread(StuInTestClickListener.this).start();
		}
	}
}
