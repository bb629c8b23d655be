/*
 * Click handler that briefly disables the tapped view through ButtonDelayUtil, so repeat taps are
 * blocked, then calls the courseware fragment's onRecordEnd.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ButtonDelayUtil;

class RetryClickListener5 implements View.OnClickListener {

    final CoursewareFragment3 owner;

    RetryClickListener5(CoursewareFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ButtonDelayUtil.disableTemporarily(v);
        this.owner.onRecordEnd();
    }
}
