/*
 * Callback contract taking a remote control for two state changes, plus updated info strings.
 */
package com.rentevio.student;

public interface OnClientStateListener {
    void online(IRemoteControl rc);
    void offline(IRemoteControl rc);
    void onUpdateInfo(String group, String name, String sex, String account);
}
