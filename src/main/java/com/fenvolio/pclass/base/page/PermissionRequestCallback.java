/*
 * PopupControl holding a PermissionPresenter and the permissions to ask for: show has the
 * presenter request that array, while dismiss finishes every activity registered in ActivityStack.
 */
package com.fenvolio.pclass.base.page;

import com.obvivan.tools.base.util.activity.ActivityStack;
import com.obvivan.tools.popup.PopupControl;

public final class PermissionRequestCallback implements PopupControl {

  final PermissionPresenter presenter;

  final String[] permissions;

  PermissionRequestCallback(PermissionPresenter presenter, String[] permissions) {
    this.presenter = presenter;
    this.permissions = permissions;
  }

  @Override
  public void show() {
    // 申请权限
    presenter.requestPermissions(permissions);
  }

  @Override
  public void dismiss() {
    // 结束当前应用 所有Activity
    ActivityStack.finishAll();
  }
}
