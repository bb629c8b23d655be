/*
 * Flips the thumbnail list between visible and gone each time a value arrives. The Integer itself
 * is ignored, and a list that is INVISIBLE becomes VISIBLE.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.listener.ValueCallback;

class ToggleVisibilityListener implements ValueCallback<Integer> {

    final CoursewareFragment outer;

    ToggleVisibilityListener(CoursewareFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onValue(Integer value) {
        if (outer.thumbnailRecycler.getVisibility() == View.VISIBLE) {
            outer.thumbnailRecycler.setVisibility(View.GONE);
        } else {
            outer.thumbnailRecycler.setVisibility(View.VISIBLE);
        }
    }
}
