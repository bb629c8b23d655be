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
        this.owner.leftTab.setTextColor(this.owner.getResources().getColor(R.color.pclass_color_blue));
        this.owner.rightTab.setTextColor(this.owner.getResources().getColor(R.color.pclass_text_color));
        this.owner.pendingCountText.setText("");
        this.owner.addNewMarkData();
        this.owner.rightList.setVisibility(View.GONE);
        this.owner.leftList.setVisibility(View.VISIBLE);
    }
}
