/*
 * Click handler that acts only while sorting is enabled. It turns sorting off, recolours the title
 * and action views, swaps the loading view for the status view and clears selectable mode. It also
 * posts EnableClickRunnable to run 1.5 seconds later.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.R;

class ToggleClickListener4  implements View.OnClickListener {
    final ClassmateListFragment fragment;

    ToggleClickListener4(ClassmateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Clicks while sortEnabled is false are ignored.
        if (fragment.sortEnabled) {
            fragment.sortEnabled = false;
            new Handler().postDelayed(new EnableClickRunnable(this), 1500L);
            fragment.titleView.setTextColor(fragment.getResources().getColor(R.color.black));
            fragment.actionView.setTextColor(fragment.getResources().getColor(R.color.gray4));
            fragment.loadingView.setVisibility(View.INVISIBLE);
            fragment.statusView.setVisibility(View.VISIBLE);
            fragment.setSelectableAndNotify(false);
        }
    }
}
