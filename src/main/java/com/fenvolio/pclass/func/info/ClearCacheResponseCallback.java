/*
 * Finishes the clear-cache exit once the cache upload answers. Both outcomes dismiss the
 * activity's exit popup when one is stored and then end the session. Only a successful response
 * first deletes the local files and log directories, so after a failed upload they stay on disk.
 */
package com.fenvolio.pclass.func.info;

import com.obvivan.tools.popup.CenterPopup;
import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.session.SessionManager;
import com.squareup.okhttp.Request;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ClearCacheResponseCallback extends StringResponseCallback {
  final ClearCacheClickListener listener;

  ClearCacheResponseCallback(ClearCacheClickListener listener){
    this.listener = listener;

  }

  @Override
  public void onFailure(@NotNull Request request, @NotNull Exception e) {
    Intrinsics.checkParameterIsNotNull(request, "request");
    Intrinsics.checkParameterIsNotNull(e, "e");
    // The popup may never have been stored, so it is checked before dismissing.
    CenterPopup popup = AppInfoActivity.getExitPopup(listener.activity);
    if(popup != null){
      popup.dismiss3();
    }
    SessionManager.endSession(listener.activity.getActivity());
  }

  @Override
  public void parseString(@NotNull String result) throws Exception {
    Intrinsics.checkParameterIsNotNull(result, "result");
    // Deletion runs before the popup and session steps; if it throws, the exception leaves
    // parseString and those later steps are skipped.
    FileUtil2.deleteFile(StoragePaths.getFilesPath(listener.activity.getApplicationContext()));
    FileUtil2.deleteFile(StoragePaths.getLogPath(listener.activity.getApplicationContext()));
    CenterPopup popup = AppInfoActivity.getExitPopup(listener.activity);
    if(popup != null){
      popup.dismiss3();
    }
    SessionManager.endSession(listener.activity.getActivity());
  }
}
