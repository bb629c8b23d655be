/*
 * Selects the false option of a true/false question. falseBtn is disabled and drawn selected with
 * se_btn_border and white text, while trueBtn is re-enabled and drawn unselected with light blue
 * text. rightAnswerText takes the false button's label, and SelectTrueListener does the reverse.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.R;

class SelectFalseListener implements View.OnClickListener {
    final StuInTestActivity activity;
    SelectFalseListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.trueBtn.setEnabled(true);
        activity.falseBtn.setEnabled(false);
        activity.falseBtn.setBackgroundResource(R.drawable.se_btn_border);
        activity.falseBtn.setTextColor(activity.getResources().getColor(R.color.white));
        activity.trueBtn.setBackgroundResource(R.drawable.se_btn_border2);
        activity.trueBtn.setTextColor(activity.getResources().getColor(R.color.lightBlueBtn));
        activity.rightAnswerText.setText(activity.falseBtn.getText());
    }
}
