/*
 * Click handler that switches the fragment to its score list. It sets the empty-answer background,
 * colors sortText as selected and markText as a hint, and clears the hint text. It then calls
 * addNewMarkData, hides answerList and shows scoreList.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.R;

final class TabClickListener2 implements android.view.View.OnClickListener { final WbAnswerFragment fragment;
    TabClickListener2(WbAnswerFragment f) { this.fragment = f; }
    @Override public void onClick(android.view.View v) {
    this.fragment.answerPanel.setBackgroundResource(R.drawable.answer_empty_bg);
    this.fragment.sortText.setTextColor(this.fragment.getResources().getColor(R.color.selected_text));
    this.fragment.markText.setTextColor(this.fragment.getResources().getColor(R.color.hint_text));
    this.fragment.hintText.setText("");
    this.fragment.addNewMarkData();
    this.fragment.answerList.setVisibility(android.view.View.GONE);
    this.fragment.scoreList.setVisibility(android.view.View.VISIBLE);
    }
}
