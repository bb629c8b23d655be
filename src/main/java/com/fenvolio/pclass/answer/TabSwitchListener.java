/*
 * On click, clears sortEnabled and posts EnableFlagRunnable2 for 1500 ms later. It then greys
 * titleView, turns actionView blue, shows loadingView, hides statusView and switches the owner to
 * selectable mode.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.R;

class TabSwitchListener implements View.OnClickListener {
    final ClassmateListFragment owner;

    TabSwitchListener(ClassmateListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // While sortEnabled is false, clicks do nothing until something sets it true again.
        if (owner.sortEnabled) {
            owner.sortEnabled = false;
            new Handler().postDelayed(new EnableFlagRunnable2(this), 1500);
            owner.titleView.setTextColor(owner.getResources().getColor(R.color.grey));
            owner.actionView.setTextColor(owner.getResources().getColor(R.color.blue_text));
            owner.loadingView.setVisibility(View.VISIBLE);
            owner.statusView.setVisibility(View.INVISIBLE);
            owner.setSelectableAndNotify(true);
        }
    }
}
