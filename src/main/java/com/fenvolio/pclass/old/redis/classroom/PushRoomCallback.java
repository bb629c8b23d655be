/*
 * Reacts to a failed room push by trying again. onError runs the RoomCallback default, then posts
 * RetryPushTask with a one-second delay on a Handler bound to the calling thread's looper.
 * onSuccess does nothing, and onRoomReady and onCancel only forward to the defaults.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import com.fenvolio.pclass.old.redis.listener.CompletionCallback;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import org.jetbrains.annotations.NotNull;

public final class PushRoomCallback implements RoomCallback, CompletionCallback {
    final Context context;

    PushRoomCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRoomReady(@NotNull PRoomInfo pRoomInfo) {
        RoomCallback.DefaultImpls.onRoomReady(this, pRoomInfo);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onCancel() {
        RoomCallback.DefaultImpls.onCancel(this);
    }

    @Override
    public void onError(@NotNull Exception exc) {
        RoomCallback.DefaultImpls.onError(this, exc);
        new Handler().postDelayed(new RetryPushTask(this), 1000L);
    }
}
