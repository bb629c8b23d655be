/*
 * Presenter contract that adds two operations to BasePresenter: opening the login screen, and
 * clearing the session with a CompletionListener.
 */
package com.fenvolio.pclass.func.otherlogin;

import com.fenvolio.pclass.base.BasePresenter;
import com.fenvolio.pclass.session.CompletionListener;

import org.jetbrains.annotations.NotNull;

public interface OtherLoginPresenter extends BasePresenter {
    void openLoginScreen();

    void clearSession(@NotNull CompletionListener completionListener);
}
