/*
 * Opens the selected paper on the course pager fragment. Selections are ignored while canSelect is
 * false; each accepted one clears the flag and posts EnableFlagRunnable 1000 ms later.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;

import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.db.bean.CoursePagerBean;

class CoursePagerSelectListener implements ValueCallback<CoursePagerBean> {

    final CoursePagerFragment fragment;

    CoursePagerSelectListener(CoursePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValue(CoursePagerBean value) {
        if (!fragment.canSelect) {
            return;
        }

        fragment.canSelect = false;

        new Handler().postDelayed(new EnableFlagRunnable(this), 1000);

        fragment.openPaper(value);
    }
}
