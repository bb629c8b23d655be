package com.fenvolio.pclass.func.login;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

/**
 * The login screen as LoginPresenterImpl drives it. start() calls prepareView, showUserInfo,
 * resetView and onLoginFinished in that order.
 */
public interface LoginView {

    /** The presenter hands itself over from its constructor. */
    void setPresenter(@NotNull LoginPresenter presenter);

    @NotNull
    Activity getActivity();

    /** Binds the views; runs before every other view call. */
    void prepareView();

    /** Shows the saved account: name, password and photo. */
    void showUserInfo();

    /** Puts the inputs and the login button in their starting state. */
    void resetView();

    /** A login attempt is over: the loading window closes. */
    void onLoginFinished();

    /** Shows the loading window while the login request runs. */
    void showLoadWindow();
}
