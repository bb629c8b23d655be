/*
 * Awards a score to the classmate chosen in the roll-call popup and shows a loading dialog.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.UserBean;

class NamePickClickListener implements View.OnClickListener {
    final RollCallPopup host;

    NamePickClickListener(RollCallPopup host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Runs only once classmates are loaded and an index has been chosen; otherwise the click
        // does nothing.
        if(this.host.classmates != null && this.host.selectedIndex != -1 && this.host.classmates.size() > this.host.currentIndex) {
            UserBean user = this.host.classmates.get(this.host.selectedIndex);
            this.host.awardScore(user.getJid(), user.getUserName());
            // The loading dialog is shown right after awardScore starts.
            LoadingDialogHelper.showLoading(this.host.activity);
        }

    }
}
