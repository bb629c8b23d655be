/*
 * Callback contract with three argument-free event notifications.
 */
package com.rentevio.student;

public interface OnClientEventListener
    {
    void onScreenBroadcastOpened ();

    void onCall ();

    void onScreenBroadcastClosed ();
    }
