package com.fenvolio.pclass.answer;

import android.view.View;

class ToggleVisibilityListener2 implements View.OnClickListener {

    final CoursewareFragment fragment;

    ToggleVisibilityListener2(CoursewareFragment coursewareFragment) {
        this.fragment = coursewareFragment;
    }

    @Override
    public void onClick(View view) {
        // Flips the thumbnails between visible and gone; any state other than visible
        // becomes visible.
        if (this.fragment.thumbnailRecycler.getVisibility() == View.VISIBLE) {
            this.fragment.thumbnailRecycler.setVisibility(View.GONE);
        } else {
            this.fragment.thumbnailRecycler.setVisibility(View.VISIBLE);
        }
    }
}
