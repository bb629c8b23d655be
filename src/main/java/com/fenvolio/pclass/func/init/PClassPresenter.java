/*
 * Defines the calls the application and the screen-share listeners make on the presenter.
 * handleUncaughtException gets flag 0 from the application and flag 2 with a null thread from
 * connection errors.
 */
package com.fenvolio.pclass.func.init;

import com.fenvolio.pclass.base.BasePresenter;
import com.fenvolio.pclass.old.redis.newbeans.StateEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PClassPresenter extends BasePresenter {
    void handleUncaughtException(@Nullable Thread thread, @Nullable Throwable throwable, int flag);

    void handleState(@NotNull StateEvent event);

    void onForceExit();

    void onOutEvent();

    void release();
}
