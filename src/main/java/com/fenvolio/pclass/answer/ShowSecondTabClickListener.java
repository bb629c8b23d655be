package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.R;

class ShowSecondTabClickListener implements View.OnClickListener {
        final ClassListFragment view;

        ShowSecondTabClickListener(ClassListFragment view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Same 1000 ms click gate as the first tab; ResetEnableFlagRunnable sets pendingLoad
            // again.
            if (view.pendingLoad) {
                view.pendingLoad = false;
                new Handler().postDelayed(new ResetEnableFlagRunnable(this), 1000);

                view.primaryButton.setTextColor(view.getResources().getColor(R.color.tab_blue));
                view.secondaryButton.setTextColor(view.getResources().getColor(R.color.text_small_small));
                view.emptyView.setVisibility(View.INVISIBLE);
                view.hintView.setVisibility(View.VISIBLE);
                // Clears enabledFlag and makes the current fragment non-selectable, the reverse of
                // the first tab.
                view.enabledFlag = false;

                if (view.currentFragment != null) {
                    view.currentFragment.setSelectableAndNotify(false);
                }
            }
        }
    }
