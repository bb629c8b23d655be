/*
 * Switches ClassListFragment to its first tab, with the shared pendingLoad flag as a one-second
 * debounce. ShowSecondTabClickListener does the mirror switch.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.R;

class ShowFirstTabClickListener implements View.OnClickListener {
        final ClassListFragment fragment;

        ShowFirstTabClickListener(ClassListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // A click within 1000 ms of either tab switch finds pendingLoad false and does
            // nothing; ResetClickFlagRunnable sets it back to true.
            if (fragment.pendingLoad) {
                fragment.pendingLoad = false;
                new Handler().postDelayed(new ResetClickFlagRunnable(this), 1000);

                fragment.primaryButton.setTextColor(fragment.getResources().getColor(R.color.text_small_small));
                fragment.secondaryButton.setTextColor(fragment.getResources().getColor(R.color.tab_blue));
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.hintView.setVisibility(View.INVISIBLE);
                // enabledFlag true, with the current child made selectable, goes with this tab;
                // the second tab sets both to false.
                fragment.enabledFlag = true;

                if (fragment.currentFragment != null) {
                    fragment.currentFragment.setSelectableAndNotify(true);
                }
            }
        }
    }
