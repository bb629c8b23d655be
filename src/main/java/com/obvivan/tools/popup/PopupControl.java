/*
 * Minimal contract for a popup that can be shown and dismissed.
 */
package com.obvivan.tools.popup;

public interface PopupControl {
    void show();

    void dismiss();
}
