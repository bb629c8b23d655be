/*
 * Click handler that empties the fragment's hint text and then calls addNewMarkData on the same
 * fragment.
 */
package com.fenvolio.pclass.answer;

final class ClearInputClickListener implements android.view.View.OnClickListener { final WbAnswerFragment fragment;
    ClearInputClickListener(WbAnswerFragment f) { this.fragment = f; }
    @Override public void onClick(android.view.View v) { this.fragment.hintText.setText(""); this.fragment.addNewMarkData(); }
}
