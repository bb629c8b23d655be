/*
 * A CompletionCallback whose success and error methods do nothing, so any exception passed to
 * onError is discarded without being logged.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.old.redis.listener.CompletionCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 不做任何处理的回调
 */
class GroupTchEmptyCallback implements CompletionCallback {
    final GroupTchActivity activity;

    GroupTchEmptyCallback(GroupTchActivity activity) {
        this.activity = activity;
    }

    /**
     * 方法实现成功时调用这个方法
     */
    @Override
    public void onSuccess() {

    }

    /**
     * @param e
     * 方法实现失败时调用这个方法
     */
    @Override
    public void onError(@NotNull Exception e) {

    }
}
