/*
 * Click handler that empties the owner's hintText and then calls addNewMarkData, so the reload
 * runs with the cleared text.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final AnswerMarkFragment owner;

    ClearSearchClickListener(AnswerMarkFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
//                                                                清除输入条件
        owner.hintText.setText("");
        owner.addNewMarkData();
    }
}
