/*
 * Callbacks that pass page HTML with a current index, report whether pages exist, and refresh.
 */
package com.fenvolio.whiteboard.callback;

public interface PageCallback {
    void notifyPage(String html, int cur);
    boolean hasPage();
    void refresh();
}
