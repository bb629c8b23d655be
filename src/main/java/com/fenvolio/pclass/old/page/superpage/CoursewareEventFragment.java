package com.fenvolio.pclass.old.page.superpage;

import com.fenvolio.pclass.old.redis.newbeans.PenActionEvent;
import com.fenvolio.pclass.old.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.old.redis.newbeans.RecordChangeEvent;

public class CoursewareEventFragment extends BaseFragment {

    public void onPageChanged(int index) {
        throw null;
    }

    public void eventSubscribe(RecordChangeEvent event) {
        throw null;
    }

    public void eventSubscribe(PushChangeEvent event) {
        throw null;
    }

    public void onPenAction(PenActionEvent event) {
        throw null;
    }

    public void onPdfPageChanged(int page, float offset) {
    }

    public void onRecordEnd() {
        throw null;
    }
}
