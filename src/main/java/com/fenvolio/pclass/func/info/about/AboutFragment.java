/*
 * Fragment that shows the app version and, once an update check reports one, an update button.
 * onCreateView inflates the layout, and onViewCreated stores it and starts a new
 * AboutPresenterImpl, which calls bindViews, then setUpViews, then shows the loading indicator
 * while the check runs. The view fields start null and are filled only by bindViews; reading one
 * earlier throws an uninitialized-property exception. The destroyed flag, set in onDestroyView and
 * cleared in onViewCreated, lets isClosing keep update results away from a removed view.
 */
package com.fenvolio.pclass.func.info.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.util.AppInfoUtil;
import com.fenvolio.pclass.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AboutFragment extends Fragment implements AboutView {

  private boolean destroyed;
  /**
   * Holds the inflated root stored in onViewCreated; bindViews looks up every child view from it.
   */
  private View baseView;
  private View versionLoadingView;
  private View updateBtn;
  private TextView versionTxt;
  private AboutPresenter presenter;

  @Override
  public void bindViews() {
    View base = this.baseView;
    if (base == null) {
      Intrinsics.throwUninitializedPropertyAccessException("baseView");
    }
    // Each lookup re-reads baseView and throws if it is still unset, so bindViews must run after
    // onViewCreated.
    View view = base.findViewById(R.id.versionTxt);
    Intrinsics.checkExpressionValueIsNotNull(view, "baseView.findViewById(R.id.versionTxt)");
    versionTxt = (TextView) view;

    base = this.baseView;
    if (base == null) {
      Intrinsics.throwUninitializedPropertyAccessException("baseView");
    }
    view = base.findViewById(R.id.versionLoadingView);
    Intrinsics.checkExpressionValueIsNotNull(view, "baseView.findViewById(R.id.versionLoadingView)");
    versionLoadingView = view;

    base = this.baseView;
    if (base == null) {
      Intrinsics.throwUninitializedPropertyAccessException("baseView");
    }
    // The layout id is spelled uptateBtn, and the same spelling appears in the exception name used
    // by showUpdateButton.
    view = base.findViewById(R.id.uptateBtn);
    Intrinsics.checkExpressionValueIsNotNull(view, "baseView.findViewById(R.id.uptateBtn)");
    updateBtn = view;
  }

  @Override
  @SuppressLint({"SetTextI18n"})
  public void setUpViews() {
    TextView txt = versionTxt;
    if (txt == null) {
      Intrinsics.throwUninitializedPropertyAccessException("versionTxt");
    }
    // Builds the shown text from the version name plus fixed suffixes; a version name of 2.1 gives
    // "2.1-cd4ce13--p".
    StringBuilder sb = new StringBuilder();
    sb.append(AppInfoUtil.getVersionName(getActivity().getApplicationContext()));
    sb.append("-");
    sb.append("cd4ce13");
    sb.append("--p");
    txt.setText(sb.toString());
  }

  @Override
  public void hideVersionLoading() {
    View loadingView = versionLoadingView;
    if (loadingView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("versionLoadingView");
    }

    // GONE removes the indicator from layout, not just from sight; showVersionLoading undoes it.
    loadingView.setVisibility(View.GONE);
  }

  @Override
  public void showVersionLoading() {
    View loadingView = versionLoadingView;
    if (loadingView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("versionLoadingView");
    }

    loadingView.setVisibility(View.VISIBLE);
  }

  @Override
  @NotNull
  public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(inflater, "inflater");
    // attachToRoot is false because the fragment machinery adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.frag_app_info_about, container, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…_about, container, false)");
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // isClosing reads this so late update results stop touching a removed view.
    destroyed = true;
  }

  @Override
  public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    super.onViewCreated(view, savedInstanceState);
    // Cleared again so a recreated view counts as live after an earlier onDestroyView.
    destroyed = false;
    baseView = view;
    // A fresh presenter is made on every view creation, so each new view gets its own bind, setup
    // and update check.
    new AboutPresenterImpl(this).start();
  }

  @Override
  public void setPresenter(@NotNull AboutPresenter presenter) {
    Intrinsics.checkParameterIsNotNull(presenter, "presenter");
    this.presenter = presenter;
  }

  // True once the view is destroyed or the activity is finishing
  @Override
  public boolean isClosing() {
    // Returns false only while the view exists and the activity is not finishing; either condition
    // alone makes it true.
    if (!destroyed) {
      Activity activity = getActivity();
      if (!activity.isFinishing()) {
        return false;
      }
    }

    return true;
  }

  @Override
  public void showUpdateButton(@NotNull View.OnClickListener onClickListener) {
    Intrinsics.checkParameterIsNotNull(onClickListener, "onClickListener");
    View button = updateBtn;
    if (button == null) {
      Intrinsics.throwUninitializedPropertyAccessException("uptateBtn");
    }

    // The button is made visible first and its listener attached after, both on the view bound in
    // bindViews.
    button.setVisibility(View.VISIBLE);
    button = updateBtn;
    if (button == null) {
      Intrinsics.throwUninitializedPropertyAccessException("uptateBtn");
    }

    button.setOnClickListener(onClickListener);
  }

}
