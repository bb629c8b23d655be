/*
 * Click handler for the About screen's update button that starts the download flow the update mode
 * selects. Mode 1 builds an OptionalApkDownloader and mode 2 an ApkDownloader, each from the
 * activity and the update URL, and then shows the update data; any other mode does nothing. Both
 * paths do nothing when the data carries no URL.
 */
package com.fenvolio.pclass.func.info.about;

import android.app.Activity;
import android.view.View;

import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.update.ApkDownloader;
import com.fenvolio.pclass.update.OptionalApkDownloader;

import kotlin.jvm.internal.Intrinsics;

final class UpdateButtonClickListener implements View.OnClickListener {
  final AboutUpdateCallback callback;
  final int updateMode;
  final AppUpdateCheckBean bean;

  @Override
  public final void onClick(View view) {
    switch (updateMode) {
      case 1:
        AppUpdateCheckBean.UpdataData data;
        // The update data must be non-null, or this check throws before any downloader is built.
        data = bean.getData();
        Intrinsics.checkExpressionValueIsNotNull(data, "appUpdateCheckBean.data");
        if (data.getUrl() != null) {
          Activity activity = callback.presenter.getView().getActivity();
          AppUpdateCheckBean.UpdataData updateData = bean.getData();
          Intrinsics.checkExpressionValueIsNotNull(updateData, "appUpdateCheckBean.data");
          String url = updateData.getUrl();
          // The optional downloader takes null as its third argument here.
          OptionalApkDownloader downloader = new OptionalApkDownloader(activity, url, null);
          downloader.showUpdate(bean.getData());
        }
        break;

      case 2:
        data = bean.getData();
        Intrinsics.checkExpressionValueIsNotNull(data, "appUpdateCheckBean.data");
        if (data.getUrl() != null) {
          Activity activity = callback.presenter.getView().getActivity();
          AppUpdateCheckBean.UpdataData updateData = bean.getData();
          Intrinsics.checkExpressionValueIsNotNull(updateData, "appUpdateCheckBean.data");
          String url = updateData.getUrl();
          // Same steps as mode 1 but with ApkDownloader, which takes no third argument.
          ApkDownloader downloader = new ApkDownloader(activity, url);
          downloader.showUpdate(bean.getData());
        }
        break;
    }


  }

  /**
   * AboutUpdateCallback.onResult builds this only with a non-null bean and a positive mode; the
   * callback is kept so the activity can be reached through its presenter.
   */
  UpdateButtonClickListener(AboutUpdateCallback callback, int updateMode, AppUpdateCheckBean bean){
    this.callback = callback;
    this.updateMode = updateMode;
    this.bean = bean;
  }
}
