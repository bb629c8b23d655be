/*
 * PopupControl for a PermissionPresenter: show sends the user to this app's system settings
 * through the view's activity, while dismiss finishes every activity registered in ActivityStack.
 */
package com.fenvolio.pclass.base.page;

import com.obvivan.tools.base.util.activity.ActivityStack;
import com.obvivan.tools.permission.PermissionHelper;
import com.obvivan.tools.popup.PopupControl;

public final class OpenSettingsCallback implements PopupControl {

  final PermissionPresenter presenter;

  OpenSettingsCallback(PermissionPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void show() {
    // 跳转到设置页面
    PermissionHelper.INSTANCE.goToAppSettings(presenter.getView().getActivity());
  }

  @Override
  public void dismiss() {
    // 结束当前应用 所有Activity
    ActivityStack.finishAll();
  }
}
