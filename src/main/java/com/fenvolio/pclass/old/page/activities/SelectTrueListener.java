/*
 * Selects the true option of a true/false question. trueBtn is disabled and drawn selected with
 * se_btn_border and white text, while falseBtn is re-enabled and drawn unselected with light blue
 * text. rightAnswerText takes the true button's label, the reverse of SelectFalseListener.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.R;

class SelectTrueListener implements View.OnClickListener {
    final StuInTestActivity activity;
    SelectTrueListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.trueBtn.setEnabled(false);
        activity.falseBtn.setEnabled(true);
        activity.trueBtn.setBackgroundResource(R.drawable.se_btn_border);
        activity.trueBtn.setTextColor(activity.getResources().getColor(R.color.white));
        activity.falseBtn.setBackgroundResource(R.drawable.se_btn_border2);
        activity.falseBtn.setTextColor(activity.getResources().getColor(R.color.lightBlueBtn));
        activity.rightAnswerText.setText(activity.trueBtn.getText());
    }
}
