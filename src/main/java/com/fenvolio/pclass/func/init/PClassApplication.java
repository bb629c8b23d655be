/*
 * Starts PenInitPresenter with itself as host once EventBus registration is done. Afterwards it
 * forwards three event types, uncaught exceptions and termination to the stored presenter. Each
 * forwarding method requires setPresenter to have run first: with a null presenter it executes
 * throw null, which raises a NullPointerException.
 */
package com.fenvolio.pclass.func.init;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.fenvolio.pclass.old.db.bean.OutEven;
import com.fenvolio.pclass.old.redis.newbeans.ForceExitEvent;
import com.fenvolio.pclass.old.redis.newbeans.StateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Application that also serves as the presenter host: setPresenter stores the presenter that the
 * event handlers and crash handler below forward to.
 */
public final class PClassApplication extends Application implements PClassPresenterHost {
    @NotNull
    public PClassPresenter presenter;

    /**
     * Only the arrival of OutEven matters; its fields are not read before onOutEvent is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void eventSubscribe(@NotNull OutEven outBean) {
        PClassPresenter mPresenter = this.presenter;
        if (mPresenter != null) {
            mPresenter.onOutEvent();
        } else {
            throw null;
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate() {
        super.onCreate();
        // From here the three @Subscribe methods receive their events on the main thread until
        // onTerminate unregisters.
        EventBus.getDefault().register(this);

        Context applicationContext = getApplicationContext();
        // Passes this as the host, whose setPresenter is what fills the presenter field.
        new PenInitPresenter(applicationContext, this).start();
    }

    /**
     * Unregisters before releasing, so no event handler runs against a released presenter after
     * this point.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBus.getDefault().unregister(this);
        PClassPresenter mPresenter = this.presenter;
        if (mPresenter != null) {
            mPresenter.release();
        } else {
            throw null;
        }
    }

    /**
     * Flag 0 marks a crash reaching this handler, unlike connection errors, which arrive with flag
     * 2 and no thread.
     */
    @Override
    public void uncaughtException(@NotNull Thread thread, @NotNull Throwable throwable) {
        PClassPresenter mPresenter = this.presenter;
        if (mPresenter != null) {
            mPresenter.handleUncaughtException(thread, throwable, 0);
        } else {
            throw null;
        }
    }

    @Override
    public void setPresenter(@NotNull PClassPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The StateEvent is passed on unchanged for the presenter to interpret.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void eventSubscribe(@NotNull StateEvent stateEvent) {
        PClassPresenter mPresenter = this.presenter;
        if (mPresenter != null) {
            mPresenter.handleState(stateEvent);
        } else {
            throw null;
        }
    }

    /**
     * ForceExitEvent carries nothing used here; onForceExit decides what happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void eventSubscribe(@NotNull ForceExitEvent event) {
        PClassPresenter mPresenter = this.presenter;
        if (mPresenter != null) {
            mPresenter.onForceExit();
        } else {
            throw null;
        }
    }
}
