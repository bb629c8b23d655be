package com.fenvolio.pclass.answer;

import android.view.View;

class ToggleVisibilityListener2 implements View.OnClickListener {

    final CoursewareFragment fragment;

    ToggleVisibilityListener2(CoursewareFragment coursewareFragment) {
        this.fragment = coursewareFragment;
    }

    @Override
    public void onClick(View view) {
        // Flips the thumbnails between visible (0) and gone (8); any state other than visible
        // becomes visible.
        if (this.fragment.thumbnailRecycler.getVisibility() == 0) {
            this.fragment.thumbnailRecycler.setVisibility(8);
        } else {
            this.fragment.thumbnailRecycler.setVisibility(0);
        }
    }
}
