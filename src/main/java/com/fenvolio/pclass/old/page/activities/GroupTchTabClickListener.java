/*
 * Switches GroupTchActivity between its four tabs. A click does nothing unless
 * tryAcquireTransition succeeds. While a screen share is active, it asks for confirmation through
 * a dialog whose confirm button is wired to ShareCloseDialogListener, which later replays this
 * click. Otherwise it resets all tab backgrounds, highlights the clicked tab and shows that tab's
 * fragment.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog.NormalDialogBuilder;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.config.StateHolder;

import app.screen.ScreenShareManager;

class GroupTchTabClickListener implements View.OnClickListener {

    final GroupTchActivity activity;


    GroupTchTabClickListener(GroupTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (!activity.tryAcquireTransition()) {
            return;
        }

        if (ScreenShareManager.instance.isShared()) {
            NormalDialogBuilder builder = new NormalDialogBuilder(activity.getActivity());

            builder.setMessage(R.string.screen_share_close_confirm);
            // chat_yes closes the share and replays this click, while chat_cancel is handled by
            // DialogCancelListener.
            builder.setNegativeButton(R.string.chat_yes, new ShareCloseDialogListener(this, view));
            builder.setPositiveButton(R.string.chat_cancel, new DialogCancelListener(this));
            builder.create().show();

        } else {
            activity.resetTabBackgrounds();

            // The class fragment's views are hidden when switching to any other tab; switching to
            // tab 3 keeps them.
            if (view.getId() != R.id.tab_3) {
                activity.getPclassFragment().hideViews();
            }

            switch (view.getId()) {
                case R.id.tab_1:
                    // Only tabs 1 and 2 update StateHolder, so tabs 3 and 4 leave the previous
                    // state in place.
                    StateHolder.setState(1);
                    activity.coursewareTab.setBackgroundColor(activity.getResources().getColor(R.color.tab_login_selected));
                    activity.showFragment(activity.courseListFragment);
                    break;
                case R.id.tab_2:
                    StateHolder.setState(2);
                    activity.whiteboardTab.setBackgroundColor(activity.getResources().getColor(R.color.tab_login_selected));
                    activity.showFragment(activity.getWhiteboardFragment());
                    break;
                case R.id.tab_3:
                    activity.classTab.setBackgroundColor(activity.getResources().getColor(R.color.tab_login_selected));
                    activity.showFragment(activity.getPclassFragment());
                    break;
                case R.id.tab_4:
                    activity.galleryTab.setBackgroundColor(activity.getResources().getColor(R.color.tab_login_selected));
                    activity.showFragment(activity.classmateFragment);
                    break;
                default:
                    break;
            }
        }
    }
}
