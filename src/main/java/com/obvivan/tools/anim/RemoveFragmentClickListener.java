/*
 * On click, removes the fragment tagged with the class string of the activity's fragment, if one
 * is attached. Unlike AnimActivity.removeFragmentByTag, it leaves the container's transition as it
 * is.
 */
package com.obvivan.tools.anim;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;

class RemoveFragmentClickListener implements View.OnClickListener {
    final AnimActivity activity;

    RemoveFragmentClickListener(AnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FragmentManager manager = activity.getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(activity.fragment.getClass().toString());
        if (fragment != null)
            manager.beginTransaction().remove(fragment)
                    .commitAllowingStateLoss();
    }
}
