package com.fenvolio.pclass.base;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface ActivityView<T> {

    /**
     * 显示数据
     *
     * @param data 数据
     */
    void setPresenter(T data);

    /** The name some presenters hand themselves over by. */
    default void showData(T data) {
        setPresenter(data);
    }


    boolean isActive();


    void showLoading();

    void hideLoading();

    /**
     * Marked non-null, so callers use the result without null checks.
     */
    @NotNull
    Activity getActivity();
}
