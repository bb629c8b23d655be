package com.fenvolio.pclass.func.login;

import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.fenvolio.pclass.base.BasePresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The login screen's presenter contract.
 */
public interface LoginPresenter extends BasePresenter {

    /**
     * Sends the login request for the account; null when the network or the input stops it.
     */
    @Nullable
    RequestCall login(@NotNull String name, @NotNull String pwd);
}
