/*
 * Shows or hides the waiting panel in WhiteboardPageFragment and swaps the back image to match.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;

class ToggleVisibilityClickListener implements View.OnClickListener {
        final WhiteboardPageFragment fragment;

        ToggleVisibilityClickListener(WhiteboardPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Only GONE counts as hidden, so a panel that is INVISIBLE is set to GONE on the tap.
            if (fragment.waitingPanel.getVisibility() == View.GONE) {
                fragment.waitingPanel.setVisibility(View.VISIBLE);
                fragment.backImage.setBackgroundResource(R.drawable.ic_answer_back_1);
            } else {
                fragment.waitingPanel.setVisibility(View.GONE);
                fragment.backImage.setBackgroundResource(R.drawable.ic_answer_back);
            }
        }
    }
