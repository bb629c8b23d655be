/*
 * Timer task run by XmppService that does nothing unless the should-login flag is set. When the
 * manager is logged in, it rejoins rooms, broadcasts a connect event and advances the idle
 * counter. Otherwise it starts a LoginThread so the login runs off the timer thread.
 */
package com.obvivan.tools.chat.xmpp.service;

import android.content.Intent;

import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.account.XmppLog;
import com.obvivan.tools.chat.messaging.packet.ResumableXmppManager;

import java.util.TimerTask;

class LoginCheckTask extends TimerTask {
  final XmppService service;

  LoginCheckTask(XmppService s) {
    service = s;
  }

  @Override
  public void run() {
    if (!AccountPrefs.shouldLogin(service.getApplicationContext())) {
      XmppLog.log("XmppService:登录状态检查，未登录");
      return;
    }

    if (ResumableXmppManager.getInstance().isLoggedIn()) {
      XmppLog.log("XmppService:登录状态检查，已经登录");
      ResumableXmppManager.getInstance().rejoinRooms(service.getApplicationContext());
      Intent intent = new Intent("broadcast_tag_connect");
      service.sendBroadcast(intent);

      // Each logged-in pass adds 10, matching the 10 s period, so after six passes idleTime
      // reaches 60 and a reconnect follows if errorCount is nonzero.
      XmppService.idleTime += 10;
      XmppService.reconnectIfNeeded();
    } else {
      XmppLog.log("XmppService:登录状态检查，已掉线");
      //在新线程中登录
      new LoginThread(this).start();
    }
  }
}
