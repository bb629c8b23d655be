/*
 * Page callback for WhiteboardPageFragment recording. hasPage allows a recording only when at
 * least one course exists; otherwise it shows a dialog and refuses. refresh marks the owner ready
 * and hides openPclassBar. notifyPage clears ready, posts a stopped RecordChangeEvent, updates the
 * open bar and opens RecordPreviewActivity with the file.
 */
package com.fenvolio.pclass.answer;

import android.content.Intent;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.page.activities.RecordPreviewActivity;
import com.fenvolio.pclass.old.redis.newbeans.RecordChangeEvent;
import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.whiteboard.callback.PageCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class RecordFinishCallback implements PageCallback {
    final WhiteboardPageFragment owner;

    RecordFinishCallback(WhiteboardPageFragment owner) {

        this.owner = owner;
    }

    @Override
    public boolean hasPage() {
        CourseDao courseDao = new CourseDao(owner.getAppContext());
        List<CourseBean> list = courseDao.getAll();
        // A null list and an empty list both count as no folder, and the dialog offers only a
        // confirm button.
        if (list == null || list.size() <= 0) {
            NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(owner.getActivity());
            builder.setMessage(R.string.no_folder_add);
            builder.setConfirmListener(new DismissDialogListener(this));
            builder.create().show();
            return false;
        }
        // The start event is posted only after the course check passes, so a refused recording
        // posts no RecordChangeEvent.
        EventBus.getDefault().post(new RecordChangeEvent(true));
        return true;
    }

    @Override
    public void refresh() {
        owner.ready = true;
        owner.openPclassBar.setVisibility(View.GONE);
    }

    @Override
    public void notifyPage(String path, int duration) {
        owner.ready = false;
        EventBus.getDefault().post(new RecordChangeEvent(false));

        owner.updateOpenBar();

        // use activity to play record.
        Intent intent = new Intent(owner.getActivity(), RecordPreviewActivity.class);
        intent.putExtra("path", path);
        // The preview gets the duration plus 2000, so a reported 5000 is passed on as 7000.
        intent.putExtra("duration", duration + 2000);
        owner.startActivity(intent);
    }
}
