package com.fenvolio.pclass.answer;

import android.view.View;

class TabResetClickListener implements View.OnClickListener {
    final AnswerMarkFragment owner;

    TabResetClickListener(AnswerMarkFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        // Switches to the score tab: it resets tab colours and the hint, adds new mark data, then
        // shows the score list in place of the answer list.
        this.owner.scoreLayout.setBackgroundResource(2131231281);
        this.owner.sortText.setTextColor(this.owner.getResources().getColor(2131099904));
        this.owner.markText.setTextColor(this.owner.getResources().getColor(2131099791));
        this.owner.hintText.setText("");
        this.owner.addNewMarkData();
        this.owner.scoreList.setVisibility(View.VISIBLE);
        this.owner.answerList.setVisibility(View.GONE);
    }
}
