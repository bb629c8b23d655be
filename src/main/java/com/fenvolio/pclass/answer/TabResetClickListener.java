package com.fenvolio.pclass.answer;

import android.view.View;

class TabResetClickListener implements View.OnClickListener {
    final AnswerMarkFragment owner;

    TabResetClickListener(AnswerMarkFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        // Switches to the answer tab: it resets tab colours and the hint, adds new mark data, then
        // shows the answer panel in place of the score panel.
        this.owner.scoreLayout.setBackgroundResource(2131231281);
        this.owner.leftTabText.setTextColor(this.owner.getResources().getColor(2131099904));
        this.owner.rightTabText.setTextColor(this.owner.getResources().getColor(2131099791));
        this.owner.hintText.setText("");
        this.owner.addNewMarkData();
        this.owner.answerPanel.setVisibility(View.VISIBLE);
        this.owner.scorePanel.setVisibility(View.GONE);
    }
}
