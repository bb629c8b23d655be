/*
 * Calls ResumableXmppManager.login on its own thread with the JID and password decrypted from
 * AccountPrefs, using the application context of the service reached through the task.
 */
package com.obvivan.tools.chat.xmpp.service;

import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.messaging.packet.ResumableXmppManager;

class LoginThread extends Thread {
  final LoginCheckTask task;

  LoginThread(LoginCheckTask t) {
    task = t;
  }

  @Override
  public void run() {
    ResumableXmppManager.getInstance().login(
            AccountPrefs.getJid(task.service.getApplicationContext()),
            AccountPrefs.getPassword(task.service.getApplicationContext()),
            task.service.getApplicationContext()
    );

  }
}
