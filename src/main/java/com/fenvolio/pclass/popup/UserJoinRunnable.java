/*
 * Applies one polled student to the race popup on the main thread, using the same rule as
 * eventSubscribe. The first arrival while the animation is visible and no winner is pending
 * becomes the winner, with photo, name and elapsed seconds shown. Anyone else is added to the
 * responder list.
 */
package com.fenvolio.pclass.popup;

import android.os.Handler;
import android.view.View;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R.drawable;
import com.fenvolio.pclass.adapter.StudentPickAdapter;
import com.fenvolio.pclass.old.db.bean.UserBean;

class UserJoinRunnable implements Runnable {
    final StudentMapCallback owner;
    final UserBean user;

    UserJoinRunnable(StudentMapCallback owner, UserBean user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void run() {
        if (this.owner.owner.owner.animation.getVisibility() == View.VISIBLE && !this.owner.owner.owner.answered) {
            this.owner.owner.owner.winnerId = this.user.getJid();
            // Seconds to two decimals: 12004 ms gives 1200.4, which rounds to 1200, so 12.0.
            this.owner.owner.owner.elapsed = (float) Math.round((float) (System.currentTimeMillis() - this.owner.owner.owner.startTime) / 1000.0F * 100.0F) / 100.0F;
            this.owner.owner.owner.answered = true;
            this.owner.owner.owner.animation.cancelAnimation();
            (new Handler()).postDelayed(new HideViewRunnable(this), 1000L);
            ImageLoaderHelper.getInstance().display(this.user.getUserPhoto(), this.owner.owner.owner.avatar, drawable.header, drawable.header);
            this.owner.owner.owner.nameText.setText(this.user.getUserName() + "\t" + this.owner.owner.owner.elapsed + "s");
            // The grab button is rebound to InviteClickListener for this user.
            this.owner.owner.owner.grabButton.setOnClickListener(new InviteClickListener(this));
        } else {
            this.owner.owner.owner.adapter.addStudent(new StudentPickAdapter.StudentItem(this.user.getJid(), this.user.getUserName(), this.user.getUserPhoto(), (float) Math.round((float) (System.currentTimeMillis() - this.owner.owner.owner.startTime) / 1000.0F * 100.0F) / 100.0F));
        }
    }
}
