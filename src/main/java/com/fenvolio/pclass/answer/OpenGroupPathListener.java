/*
 * Toggle button handler for CourseWareImgFragment: in a GroupTchActivity it passes the fragment's
 * "path" argument to openClassWithImage; in any other activity the click does nothing.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.page.activities.GroupTchActivity;

class OpenGroupPathListener implements View.OnClickListener {
    final CourseWareImgFragment owner;

    OpenGroupPathListener(CourseWareImgFragment fragment) {
        owner = fragment;
    }

    public void onClick(View view) {
        if (owner.getActivity() instanceof GroupTchActivity) {
            ((GroupTchActivity) owner.getActivity()).openClassWithImage(owner.getArguments().getString("path"));
        }
    }
}
