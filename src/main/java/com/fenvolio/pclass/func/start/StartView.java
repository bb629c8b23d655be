package com.fenvolio.pclass.func.start;

import com.fenvolio.pclass.base.ActivityView;

/**
 * View contract for the splash screen, bound to StartPresenter through ActivityView.
 */
public interface StartView extends ActivityView<StartPresenter> {
}
