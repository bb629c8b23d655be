/*
 * Runs 50 ms after ClassmateListFragment removes itself on a swipe. It restores the parent's
 * default slide transition, using the width stored under KEY_WIDTH in the fragment's arguments.
 */
package com.fenvolio.pclass.answer;

import android.view.ViewGroup;

import com.obvivan.tools.anim.SwipeFragment;
import com.obvivan.tools.anim.transition.AnimHelper;

class DismissRunnable2 implements Runnable {
    final ClassmateListFragment owner;
    final ViewGroup parent;

    DismissRunnable2(ClassmateListFragment owner, ViewGroup viewGroup) {
        this.owner = owner;
        this.parent = viewGroup;
    }

    @Override
    public void run() {
        AnimHelper.setDefaultSlideTransition(this.parent, this.owner.getArguments().getInt(SwipeFragment.KEY_WIDTH));
    }
}
