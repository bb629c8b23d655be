package com.fenvolio.pclass.func.init;

import org.jetbrains.annotations.NotNull;

/**
 * A host receives its presenter through setPresenter and also acts as an uncaught-exception handler.
 */
public interface PClassPresenterHost extends Thread.UncaughtExceptionHandler {

    void setPresenter(@NotNull PClassPresenter presenter);
}
