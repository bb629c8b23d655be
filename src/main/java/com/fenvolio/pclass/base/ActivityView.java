package com.fenvolio.pclass.base;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface ActivityView<T> {

    /**
     * Receives the presenter, which hands itself over from its constructor.
     *
     * @param presenter the view's presenter
     */
    void setPresenter(T presenter);

    /** The name some presenters hand themselves over by. */
    default void showData(T data) {
        setPresenter(data);
    }


    boolean isClosing();


    void bindViews();

    void setUpViews();

    /**
     * Marked non-null, so callers use the result without null checks.
     */
    @NotNull
    Activity getActivity();
}
