/*
 * Makes the six option buttons of WhiteboardPageFragment behave as a single-choice tab strip.
 * Every click first resets all six to the unselected look, then the switch marks only the clicked
 * button as selected. Because the selected tab is disabled, clicking it again fires nothing until
 * another tab is chosen. A click from a view whose id matches none of the six cases leaves every
 * button reset.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;

class TabClickListener implements View.OnClickListener {
    final WhiteboardPageFragment owner;
    TabClickListener(WhiteboardPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {

        // Re-enabling all six undoes the disabled state of whichever tab was selected before,
        // since the handler keeps no record of it.
        owner.optionButton0.setEnabled(true);
        owner.optionButton1.setEnabled(true);
        owner.optionButton2.setEnabled(true);
        owner.optionButton3.setEnabled(true);
        owner.optionButton4.setEnabled(true);
        owner.optionButton5.setEnabled(true);

        // The gray text is the unselected color; the selected button is switched to white below.
        owner. optionButton0.setTextColor(owner.getResources().getColor(R.color.colorGray));
        owner. optionButton1.setTextColor(owner.getResources().getColor(R.color.colorGray));
        owner. optionButton2.setTextColor(owner.getResources().getColor(R.color.colorGray));
        owner. optionButton3.setTextColor(owner.getResources().getColor(R.color.colorGray));
        owner. optionButton4.setTextColor(owner.getResources().getColor(R.color.colorGray));
        owner. optionButton5.setTextColor(owner.getResources().getColor(R.color.colorGray));

        // The frame background marks an unselected tab; the filled background below marks the
        // selected one.
        owner. optionButton0.setBackgroundResource(R.drawable.white_blue_frame_bg);
        owner. optionButton1.setBackgroundResource(R.drawable.white_blue_frame_bg);
        owner. optionButton2.setBackgroundResource(R.drawable.white_blue_frame_bg);
        owner. optionButton3.setBackgroundResource(R.drawable.white_blue_frame_bg);
        owner. optionButton4.setBackgroundResource(R.drawable.white_blue_frame_bg);
        owner. optionButton5.setBackgroundResource(R.drawable.white_blue_frame_bg);

        // Each case sets enabled, background and text color on its own button, so adding a seventh
        // tab means a new field, a new line in each reset block and a new case here.
        switch (view.getId()) {
            case R.id.wb_option_tab_0:
                owner.optionButton0.setEnabled(false);
                owner.optionButton0.setBackgroundResource(R.drawable.white_blue_fill);
                owner.optionButton0.setTextColor(owner.getResources().getColor(R.color.colorWhite));
                break;
            case R.id.wb_option_tab_1:
                owner.optionButton1.setEnabled(false);
                owner.optionButton1.setBackgroundResource(R.drawable.white_blue_fill);
                owner.optionButton1.setTextColor(owner.getResources().getColor(R.color.colorWhite));
                break;
            case R.id.wb_option_tab_2:
                owner.optionButton2.setEnabled(false);
                owner.optionButton2.setBackgroundResource(R.drawable.white_blue_fill);
                owner.optionButton2.setTextColor(owner.getResources().getColor(R.color.colorWhite));
                break;
            case R.id.wb_option_tab_3:
                owner.optionButton3.setEnabled(false);
                owner.optionButton3.setBackgroundResource(R.drawable.white_blue_fill);
                owner.optionButton3.setTextColor(owner.getResources().getColor(R.color.colorWhite));
                break;
            case R.id.wb_option_tab_4:
                owner.optionButton4.setEnabled(false);
                owner.optionButton4.setBackgroundResource(R.drawable.white_blue_fill);
                owner.optionButton4.setTextColor(owner.getResources().getColor(R.color.colorWhite));
                break;
            case R.id.wb_option_tab_5:
                owner.optionButton5.setEnabled(false);
                owner.optionButton5.setBackgroundResource(R.drawable.white_blue_fill);
                owner.optionButton5.setTextColor(owner.getResources().getColor(R.color.colorWhite));
                break;
            // Unknown ids fall through with all six buttons left enabled, gray and framed.
            default:
                break;
        }
    }
}
