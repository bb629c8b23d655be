package com.fenvolio.pclass.func.init;

import com.fenvolio.pclass.base.ActivityView;

/**
 * A host receives its presenter through showData and also acts as an uncaught-exception handler.
 */
public interface PClassPresenterHost extends ActivityView<PClassPresenter>, Thread.UncaughtExceptionHandler {
}
