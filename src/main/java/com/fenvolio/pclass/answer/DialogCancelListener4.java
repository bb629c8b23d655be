/*
 * Dialog button handler that closes the dialog and gives the adapter's unstarted selection to the
 * upload binder. It then notifies the adapter so the list redraws with the changed rows.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

/**
 *  关闭对话框，上传录音并重置
 */
class DialogCancelListener4 implements 
        android.content.DialogInterface.OnClickListener
{
    final ConfirmClickListener owner;

    DialogCancelListener4(ConfirmClickListener confirmclicklistener)
	{
        owner = confirmclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        owner.owner.uploadBinder.upload(owner.owner.recordAdapter.takeUnstartedSelection());
        owner.owner.recordAdapter.notifyDataSetChanged();
    }
}
