package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ButtonDelayUtil;

class RefreshClickListener3 implements View.OnClickListener {
        final CoursewareFragment fragment;

        RefreshClickListener3(CoursewareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Ignored unless scrollLockState is 0. Otherwise the button is briefly disabled to
            // absorb repeat taps, then the courseware refreshes.
            if (fragment.scrollLockState != 0) {
                return;
            }
            ButtonDelayUtil.disableTemporarily(v);
            fragment.onRecordEnd();
        }
    }
