/*
 * Presenter for the About screen: it sets up its view and runs an update check whose result
 * AboutUpdateCallback applies back to that view.
 */
package com.fenvolio.pclass.func.info.about;

import com.fenvolio.pclass.update.UpdateChecker;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AboutPresenterImpl implements AboutPresenter {
  @NotNull
  private final AboutView view;


  public AboutPresenterImpl(@NotNull AboutView view) {
    Intrinsics.checkParameterIsNotNull(view, "view");

    this.view = view;
    // Hands itself to the view from the constructor, before start runs.
    this.view.showData(this);
  }
  @NotNull
  public final AboutView getView() {
    return this.view;
  }


  public void checkForUpdate() {
    // The indicator stays visible until AboutUpdateCallback hides it in onResult or onCheckDone.
    view.showVersionLoading();
    new UpdateChecker(view.getActivity(),new AboutUpdateCallback(this),3).checkUpdate();
  }

  @Override
  public void start() {
    // Order matters: bindViews binds the views that setUpViews and checkForUpdate then use.
    view.bindViews();
    view.setUpViews();
    checkForUpdate();
  }

}
