/*
 * Yes handler of the upload prompt in GroupTchActivity. It shows a progress popup, starts
 * UploadService, ends the class, marks the class started and refreshes the status views. Last, if
 * a screen share is connected, it closes that share synchronously.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.obvivan.tools.popup.CenterPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.upload.UploadService;

import app.screen.ScreenShareManager;

class UploadConfirmListener implements DialogInterface.OnClickListener {
    final GroupTchUploadClickListener owner;
     UploadConfirmListener(GroupTchUploadClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        GroupTchActivity gtActivity = owner.activity;
        // The CenterPopup is built once and stored on the activity, so later confirms show the
        // same instance again.
        if (gtActivity.centerPopup != null) {
            gtActivity.centerPopup.show(owner.activity.getActivity());
        }else {
            CenterPopup centerPopup = new CenterPopup(gtActivity.getApplicationContext());
            centerPopup.setTextRes(R.string.str_getting_class);
            centerPopup.show(owner.activity.getActivity());
            gtActivity.centerPopup = centerPopup;
        }

        //启动上传服务
        owner.activity.startService(new Intent(owner.activity.getApplicationContext(), UploadService.class));
        //执行下课逻辑
        try {
            // A failure ending the class is only printed; the class is still marked started
            // and the status views are refreshed.
            owner.activity.endClass();
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.activity.setClassStarted(true);
        owner.activity.refreshStatusViews();
        //如果正在分享则结束分享
        if(ScreenShareManager.instance.isConnected()) {
            // This path checks isConnected and calls closeScreenSync, while ShareClickListener
            // checks isShared and calls closeScreenShare2.
            ScreenShareManager.instance.closeScreenSync(owner.activity.getApplicationContext());
        }
    }
}
