/*
 * Handles per-item actions from CourseFolderFragment's record list. Pause and retry tell the
 * owner's uploadBinder to pause or resume the item, redraw that row and call cancelUpload on
 * UploadManager. Delete asks for confirmation in a dialog unless the login state is 2. onBoolean
 * enables or disables the upload and delete buttons together, and onValue opens the record in
 * RecordPreviewActivity for viewing.
 */
package com.fenvolio.pclass.answer;

import android.content.Intent;

import com.obvivan.tools.popup.NormalDialog;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.RecordAdapter;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.page.activities.RecordPreviewActivity;
import com.fenvolio.pclass.old.upload.UploadManager;
import com.fenvolio.pclass.util.LoginPrefs;

class RecordItemActionListener implements RecordAdapter.RecordListener<RecordBean> {
    final CourseFolderFragment owner;

    RecordItemActionListener(CourseFolderFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onItemPause(RecordBean item, int position) {
        owner.uploadBinder.pauseUpload(item);
        // The row at the given position is redrawn right after the binder call so the adapter
        // shows the item's new state.
        owner.recordAdapter.notifyItemChanged(position);
        UploadManager.getInstance().cancelUpload(item);
    }

    @Override
    public void onItemAction(RecordBean item, int position) {
//                                                                登录状态处理
        if (LoginPrefs.getLoginState(owner.getAppContext()) == 2) {
            ToastUtil.showShort(owner.getAppContext(), R.string.need_login);
            return;
        }
        NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(owner.getActivity());
        builder.setMessage(R.string.delete_summary);
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        // DeleteRecordListener receives both the item and its position in the adapter.
        builder.setPositiveButton(R.string.confirm, new DeleteRecordListener(this, item, position));
        builder.create().show();
    }

    @Override
    public void onItemRetry(RecordBean item, int position) {
//                                                                开始上传
        owner.uploadBinder.resumeUpload(item);
        // Retry follows the same order as pause: binder call, row redraw, then cancelUpload.
        owner.recordAdapter.notifyItemChanged(position);
        UploadManager.getInstance().cancelUpload(item);
    }

    @Override
    public void onBoolean(boolean enabled) {
        // One flag drives both buttons, so they are always enabled or disabled together.
        owner.uploadButton.setEnabled(enabled);
        owner.deleteButton.setEnabled(enabled);
    }

    @Override
    public void onValue(RecordBean item) {
        Intent intent = new Intent(owner.getActivity(), RecordPreviewActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("path", item.getPath());
        intent.putExtra("duration", item.getDuration());
        intent.putExtra("title", item.getName());
        // Unlike the preview opened after recording, this one also sends id and title and sets
        // justSee to true.
        intent.putExtra("justSee", true);
        owner.startActivity(intent);
    }
}
