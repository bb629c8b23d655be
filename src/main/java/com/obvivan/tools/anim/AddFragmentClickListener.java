/*
 * On click, adds the activity's AnimFragment to the anim_viewgroup container, tagged with its
 * class string. If a fragment with that tag is already attached, the activity's field is pointed
 * at that instance instead.
 */
package com.obvivan.tools.anim;

import android.app.Fragment;
import android.view.View;

import com.obvivan.tools.IdRes;

class AddFragmentClickListener implements View.OnClickListener {
    final AnimActivity activity;

    AddFragmentClickListener(AnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Fragment item = activity.getFragmentManager().
                findFragmentByTag(activity.fragment.getClass().toString());
        if (item == null) {
            activity.getFragmentManager()
                    .beginTransaction()
                    .add(IdRes.anim_viewgroup, activity.fragment,
                            activity.fragment.getClass().toString())
                    .commitAllowingStateLoss();
        } else
            activity.fragment = (AnimFragment) item;
    }
}
