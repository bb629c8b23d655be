/*
 * Switches the fragment to its answer list. It sets the pushed background, colours the sort and
 * mark labels, clears the hint, adds new mark data, then shows the answer list and hides the score
 * list.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;

class TabResetClickListener2 implements View.OnClickListener {
    final WbAnswerFragment fragment;

    TabResetClickListener2(WbAnswerFragment wbAnswerFragment) {
        this.fragment = wbAnswerFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.answerPanel.setBackgroundResource(R.drawable.rect_icon_pushed);
        this.fragment.sortText.setTextColor(this.fragment.getResources().getColor(R.color.color_mdt));
        this.fragment.markText.setTextColor(this.fragment.getResources().getColor(R.color.common_red));
        this.fragment.hintText.setText("");
        this.fragment.addNewMarkData();
        this.fragment.answerList.setVisibility(View.VISIBLE);
        this.fragment.scoreList.setVisibility(View.GONE);
    }
}
