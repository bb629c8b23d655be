/*
 * Switches AnswerMarkFragment to the answer tab: highlights the sort label, clears the hint,
 * merges queued marks through addNewMarkData, then shows the answer list instead of the score
 * list.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;

class TabOneClickListener implements View.OnClickListener {
    final AnswerMarkFragment owner;

    TabOneClickListener(AnswerMarkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.scoreLayout.setBackgroundResource(R.drawable.pclass_our_default_tab_bg_right);
        this.owner.sortText.setTextColor(this.owner.getResources().getColor(R.color.pclass_color_blue));
        this.owner.markText.setTextColor(this.owner.getResources().getColor(R.color.pclass_text_color));
        this.owner.hintText.setText("");
        this.owner.addNewMarkData();
        this.owner.scoreList.setVisibility(View.GONE);
        this.owner.answerList.setVisibility(View.VISIBLE);
    }
}
