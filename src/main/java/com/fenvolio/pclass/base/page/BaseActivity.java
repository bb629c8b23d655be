/*
 * Base activity that registers itself in ActivityStack while alive and creates a
 * PermissionPresenter for itself. It forwards permission results to that presenter and calls its
 * start on every onStart.
 */
package com.fenvolio.pclass.base.page;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obvivan.tools.base.util.activity.ActivityStack;
import com.fenvolio.pclass.base.BasePresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseActivity extends AppCompatActivity implements BaseView {

  public BasePresenter mBasePresenter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityStack.push(this);
    // Created in onCreate, so it exists before onStart and onRequestPermissionsResult use it.
    mBasePresenter = new PermissionPresenter(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the push in onCreate.
    ActivityStack.remove(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    mBasePresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onStart() {
    super.onStart();
    mBasePresenter.start();
  }

  @Override
  public void onPermissionsGranted() {}

  @NotNull
  @Override
  public AppCompatActivity getActivity() {
    return this;
  }
}
