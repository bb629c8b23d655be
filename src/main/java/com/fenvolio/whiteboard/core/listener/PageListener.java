/*
 * Callbacks for page changes and resets, plus a busy query.
 */
package com.fenvolio.whiteboard.core.listener;

/**
 * PageItem State Listener
 */
public interface PageListener {

    void onPageChanged(String url, int index);

    boolean isBusy();

    void onPageReset();
}
