package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvivan.tools.util.ButtonDelayUtil;

class RefreshClickListener3 implements View.OnClickListener {
        final CoursewareFragment fragment;

        RefreshClickListener3(CoursewareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Ignored unless the page list is idle. Otherwise the button is briefly disabled to
            // absorb repeat taps, then the courseware refreshes.
            if (fragment.scrollLockState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            ButtonDelayUtil.disableTemporarily(v);
            fragment.onRecordEnd();
        }
    }
