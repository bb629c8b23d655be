/*
 * Applies an update check's result to the About view through the presenter, showing the update
 * button when the result calls for it.
 */
package com.fenvolio.pclass.func.info.about;

import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.update.UpdateChecker;

import org.jetbrains.annotations.Nullable;

public final class AboutUpdateCallback implements UpdateChecker.UpdateCallback {

  final AboutPresenterImpl presenter;

  @Override
  public void onResult(@Nullable AppUpdateCheckBean appUpdateCheckBean, int updateMode) {
    // A missing bean maps to -1, so it can never pass the positive-result test below.
    int resultCode = appUpdateCheckBean != null ? appUpdateCheckBean.getResult() : -1;
    // isClosing() is true once the view is gone, so this branch runs only while the fragment's
    // view is alive.
    if (!presenter.getView().isClosing()) {
      presenter.getView().hideVersionLoading();
      // The button needs a bean, a positive result and a positive mode; for example result 1 with
      // mode 2 shows it, while mode 0 does not.
      if (appUpdateCheckBean != null && resultCode > 0 && updateMode > 0) {
        presenter.getView().showUpdateButton(new UpdateButtonClickListener(this,updateMode,appUpdateCheckBean));
      }

    }
  }

  @Override
  public void onCheckDone() {
    // Unlike onResult, this hides the indicator without checking isClosing.
    presenter.getView().hideVersionLoading();
  }

  AboutUpdateCallback(AboutPresenterImpl presenter){
    this.presenter = presenter;
  }

}
