package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.R;

class ShowFirstTabClickListener implements View.OnClickListener {
        final ClassListFragment view;

        ShowFirstTabClickListener(ClassListFragment view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // pendingLoad gates clicks. It is cleared here, and ResetClickFlagRunnable sets it
            // again after 1000 ms, so taps within that second are ignored.
            if (view.pendingLoad) {
                view.pendingLoad = false;
                new Handler().postDelayed(new ResetClickFlagRunnable(this), 1000);

                view.primaryButton.setTextColor(view.getResources().getColor(R.color.text_small_small));
                view.secondaryButton.setTextColor(view.getResources().getColor(R.color.tab_blue));
                view.emptyView.setVisibility(View.VISIBLE);
                view.hintView.setVisibility(View.INVISIBLE);
                // This tab sets enabledFlag and makes the current fragment selectable. The second
                // tab does the reverse.
                view.enabledFlag = true;

                if (view.currentFragment != null) {
                    view.currentFragment.setSelectableAndNotify(true);
                }
            }
        }
    }
