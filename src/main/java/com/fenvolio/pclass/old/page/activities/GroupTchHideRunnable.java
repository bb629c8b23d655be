/*
 * Task that hides GroupTchActivity's loading layout and stops the loading image's frame animation.
 */
package com.fenvolio.pclass.old.page.activities;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

class GroupTchHideRunnable implements Runnable {

    final GroupTchActivity activity;


    GroupTchHideRunnable(GroupTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // The layout is hidden first. Any exception after that, such as a background that is not
        // an AnimationDrawable, is printed and ignored.
        try {
            activity.loadingLayout.setVisibility(View.GONE);
            ((AnimationDrawable) activity.loadingImage.getBackground()).stop();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
