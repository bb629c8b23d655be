/*
 * Presenter contract with a start call and a receiver for runtime permission request results.
 */
package com.fenvolio.pclass.base.page;

import org.jetbrains.annotations.NotNull;

public interface BasePresenter {

  void start();

  /** 权限回调 */
  void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults);
}
