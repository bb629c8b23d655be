/*
 * Singleton entry point for session setup work. Each call starts a new background thread, and
 * nothing orders calls that overlap. startLogin persists a login's data, and startSync clears
 * stored tables and pages. Each thread reports back through the CompletionListener by posting to
 * the main looper.
 */
package com.fenvolio.pclass.session;

import android.content.Context;

import com.fenvolio.pclass.old.http.bean.LoginBean;

import org.jetbrains.annotations.NotNull;

public final class LoginDataManager {
    public static final LoginDataManager INSTANCE = new LoginDataManager();

    private LoginDataManager() {
    }

    public final void startLogin(@NotNull Context context, @NotNull LoginBean.LoginBeanIdentity identity, @NotNull CompletionListener onBackInterface) {
        new LoginDataSaveThread(context, identity, onBackInterface).start();
    }

    public final void startSync(@NotNull Context context, @NotNull CompletionListener onBackInterface) {
        new StartupThread(context, onBackInterface).start();
    }
}
