package com.fenvolio.pclass.answer;

import android.view.View;
import com.fenvolio.pclass.R;

class TabResetClickListener implements View.OnClickListener {
    final AnswerMarkFragment owner;

    TabResetClickListener(AnswerMarkFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        // Switches to the score tab: it resets tab colours and the hint, adds new mark data, then
        // shows the score list in place of the answer list.
        this.owner.scoreLayout.setBackgroundResource(R.drawable.nav_btn_switch_01);
        this.owner.sortText.setTextColor(this.owner.getResources().getColor(R.color.text_on_blue));
        this.owner.markText.setTextColor(this.owner.getResources().getColor(R.color.grid_label_selected));
        this.owner.hintText.setText("");
        this.owner.addNewMarkData();
        this.owner.scoreList.setVisibility(View.VISIBLE);
        this.owner.answerList.setVisibility(View.GONE);
    }
}
