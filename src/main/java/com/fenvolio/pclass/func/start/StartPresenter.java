package com.fenvolio.pclass.func.start;

import com.fenvolio.pclass.base.BasePresenter;

/**
 * Presenter contract for the splash screen; it adds nothing to BasePresenter.
 */
public interface StartPresenter extends BasePresenter {
}
