/*
 * Runs on the main thread after a photo has been decoded. It makes sure one QuestionPhotoFragment,
 * found by its class-name tag, is added or shown in the question photo container. Half a second
 * later it hands the bitmap to that fragment through GroupFragmentRunnable2.
 */
package com.fenvolio.pclass.old.page.activities;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Handler;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.answer.QuestionPhotoFragment;

class GroupFragmentAddRunnable implements Runnable {
    final GroupTchBitmapThread outer;
    final Bitmap bitmap;

    GroupFragmentAddRunnable(GroupTchBitmapThread outer, Bitmap bitmap) {
        this.outer = outer;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        final FragmentManager fm = outer.activity.getFragmentManager();
        QuestionPhotoFragment fmt = (QuestionPhotoFragment) fm
                .findFragmentByTag(QuestionPhotoFragment.class.toString());
        if (fmt == null) {
            fmt = new QuestionPhotoFragment();
            fm.beginTransaction()
                    .add(R.id.question_photo_container, fmt,
                            QuestionPhotoFragment.class.toString())
                    .commitAllowingStateLoss();
        } else {
            fm.beginTransaction().show(fmt).commitAllowingStateLoss();
        }
        // Fragment commits run asynchronously, so the 500 ms delay lets the add or show take
        // effect before onBitmapReady. This Handler uses the main looper because
        // GroupTchBitmapThread posts this runnable there.
        new Handler().postDelayed(new GroupFragmentRunnable2(this, fmt), 500);
    }
}
