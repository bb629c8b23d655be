/*
 * Confirm handler that closes the classroom, records login state, queries the room and then
 * uploads cached files or ends the session. The exit popup lives on the activity and is reached
 * through AppInfoActivity's static getter and setter, so ClearCacheResponseCallback can dismiss
 * the same popup after the upload. When there are files to upload, the session ends only from that
 * callback.
 */
package com.fenvolio.pclass.func.info;

import android.content.Context;
import android.content.DialogInterface;

import com.obvivan.tools.popup.CenterPopup;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.session.SessionManager;
import com.fenvolio.pclass.util.LoginPrefs;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * Confirm action that closes the classroom, uploads cached files and then ends the session.
 */
final class ClearCacheClickListener implements DialogInterface.OnClickListener {
  final AppInfoActivity activity;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    // A confirm that arrives while the activity is finishing does nothing beyond closing the
    // dialog.
    if(activity.isFinishing()){
      return;
    }
    // An existing exit popup is dismissed; otherwise a new one with the exiting text is shown and
    // stored on the activity for the upload callback.
    if (AppInfoActivity.getExitPopup(activity) != null) {
      CenterPopup centerPopup = AppInfoActivity.getExitPopup(activity);
      if (centerPopup == null) {
        Intrinsics.throwNpe();
      }
      centerPopup.dismiss3();
    } else {
      CenterPopup centerPopup = new CenterPopup(activity.getApplicationContext());
      centerPopup.setTextRes(R.string.text_papa_app_exiting);
      centerPopup.show(activity.getActivity());
      AppInfoActivity.setExitPopup(activity, centerPopup);
    }

    // The saved classroom id defaults to "x" when none is stored, and that same id goes to both
    // the close request and the room query.
    final String pclassId = SpUtil.getString2(activity.getApplicationContext(), "user_classroom_id", "x");
    ApiRequests.closeClassroom(activity.getApplicationContext(), pclassId);
    LoginPrefs.saveLoginState(activity.getApplicationContext(), 1);

    Context applicationContext = activity.getApplicationContext();
    if (applicationContext == null) Intrinsics.throwNpe();
    Intrinsics.checkExpressionValueIsNotNull(pclassId, "pclassId");
    RedisRoomSender.INSTANCE.queryPclass(applicationContext, pclassId, new ClearCacheCallback());
    // listFiles gives null for a missing or unreadable directory, which is treated as no files so
    // the session still ends.
    File[] files = new File(StoragePaths.getFilesPath(activity.getApplicationContext())).listFiles();
    if (files == null) files = new File[0];
    Intrinsics.checkExpressionValueIsNotNull(files, "cacheFiles");
    // With files present, the session ends later in ClearCacheResponseCallback, on success or
    // failure; with none it ends here at once.
    if (!(files.length == 0)) {
      // The stored pcl_redis_ip value, empty when unset, is passed along with the upload.
      final String ip = SpUtil.getString2(activity.getApplicationContext(), "pcl_redis_ip", "");
      ApiRequests.uploadFiles(activity.getApplicationContext(), files,
          ip, new ClearCacheResponseCallback(this));
    } else {
      SessionManager.endSession(activity.getActivity());
    }
  }

  ClearCacheClickListener(AppInfoActivity activity){
    this.activity = activity;
  }
}
