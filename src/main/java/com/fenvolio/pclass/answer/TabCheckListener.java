/*
 * Shared listener for four option buttons on the question photo screen that makes them act as one
 * exclusive group. Checking one unchecks the other three and sets pageState to 1 for c, 0 for a, 2
 * for d and 3 for b. Options a and d show the album and call resetItems on the option adapter, c
 * shows the tip and enables and restyles the confirm and cancel buttons, and b shows neither view.
 */
package com.fenvolio.pclass.answer;

import android.view.View;
import android.widget.CompoundButton;

import com.fenvolio.pclass.R;

class TabCheckListener implements CompoundButton.OnCheckedChangeListener {

    final QuestionPhotoFragment owner;

    TabCheckListener(QuestionPhotoFragment owner) {
        this.owner = owner;
    }

    /**
     * Only the newly checked button acts. Unchecking the others below fires this listener again
     * with isChecked false, which returns at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        // Album and tip are hidden first, and each case shows only what it needs.
        this.owner.albumView.setVisibility(View.GONE);
        this.owner.tipView.setVisibility(View.GONE);
        // A button with any other id falls to default, leaving album and tip hidden and pageState
        // unchanged.
        switch (compoundButton.getId()) {
            case R.id.checkbox_option_c:
                this.owner.optionRadioA.setChecked(false);
                this.owner.optionRadioD.setChecked(false);
                this.owner.optionRadioB.setChecked(false);
                this.owner.pageState = 1;
                // Only option c touches the two buttons, enabling them and giving both the solid
                // blue style with white text; the other options leave them as they were.
                this.owner.confirmButton.setEnabled(true);
                this.owner.cancelButton.setEnabled(true);
                this.owner.tipView.setVisibility(View.VISIBLE);
                this.owner.cancelButton.setBackgroundResource(R.drawable.blue_btn_solid_selector);
                this.owner.cancelButton.setTextColor(this.owner.getResources().getColor(R.color.white));
                this.owner.confirmButton.setBackgroundResource(R.drawable.blue_btn_solid_selector);
                this.owner.confirmButton.setTextColor(this.owner.getResources().getColor(R.color.white));
                return;
            default:
                return;
            case R.id.checkbox_option_a:
                this.owner.optionRadioD.setChecked(false);
                this.owner.optionRadioC.setChecked(false);
                this.owner.optionRadioB.setChecked(false);
                this.owner.pageState = 0;
                this.owner.albumView.setVisibility(View.VISIBLE);
                // Options a and d reset the adapter on each selection, including when switching
                // between the two.
                this.owner.optionAdapter.resetItems();
                return;
            case R.id.checkbox_option_d:
                this.owner.optionRadioA.setChecked(false);
                this.owner.optionRadioC.setChecked(false);
                this.owner.optionRadioB.setChecked(false);
                this.owner.pageState = 2;
                this.owner.albumView.setVisibility(View.VISIBLE);
                this.owner.optionAdapter.resetItems();
                return;
            case R.id.checkbox_option_b:
                this.owner.optionRadioA.setChecked(false);
                this.owner.optionRadioD.setChecked(false);
                this.owner.optionRadioC.setChecked(false);
                this.owner.pageState = 3;
                return;
        }
    }

}
