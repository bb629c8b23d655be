/*
 * View contract exposing a granted-permissions callback and the hosting AppCompatActivity.
 */
package com.fenvolio.pclass.base.page;

import android.support.v7.app.AppCompatActivity;

import org.jetbrains.annotations.NotNull;

public interface BaseView {

  void onPermissionsGranted();

  /** 获取Context */
  @NotNull
  AppCompatActivity getActivity();

}
