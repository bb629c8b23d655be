/*
 * Switches ClassListFragment to its second tab. It uses the same one-second pendingLoad debounce
 * as the first tab and sets the opposite colours, views and flags.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.R;

class ShowSecondTabClickListener implements View.OnClickListener {
        final ClassListFragment fragment;

        ShowSecondTabClickListener(ClassListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (fragment.pendingLoad) {
                fragment.pendingLoad = false;
                // ResetEnableFlagRunnable sets pendingLoad back to true after 1000 ms, and until
                // then both tab listeners ignore clicks.
                new Handler().postDelayed(new ResetEnableFlagRunnable(this), 1000);

                fragment.primaryButton.setTextColor(fragment.getResources().getColor(R.color.tab_blue));
                fragment.secondaryButton.setTextColor(fragment.getResources().getColor(R.color.text_small_small));
                fragment.emptyView.setVisibility(View.INVISIBLE);
                fragment.hintView.setVisibility(View.VISIBLE);
                // enabledFlag false, with the current child made non-selectable, goes with this
                // tab, mirroring the first tab's true.
                fragment.enabledFlag = false;

                if (fragment.currentFragment != null) {
                    fragment.currentFragment.setSelectableAndNotify(false);
                }
            }
        }
    }
