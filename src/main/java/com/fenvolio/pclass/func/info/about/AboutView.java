/*
 * View contract for the About screen that adds update-button and loading-indicator control to
 * ActivityView.
 */
package com.fenvolio.pclass.func.info.about;

import android.view.View;

import com.fenvolio.pclass.base.ActivityView;

import org.jetbrains.annotations.NotNull;

public interface AboutView extends ActivityView<AboutPresenter> {

  void showUpdateButton(@NotNull View.OnClickListener onClickListener);

  void hideVersionLoading();

  void showVersionLoading();

}
