/*
 * Android service that creates a daemon Timer in onCreate, runs its LoginCheckTask at once and
 * then every 10 s, and cancels the timer in onDestroy. The static idleTime and errorCount are
 * shared counters that LoginCheckTask advances and reconnectIfNeeded checks and resets.
 */
package com.obvivan.tools.chat.xmpp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvivan.tools.chat.messaging.packet.ResumableXmppManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Xmpp服务
 * 每10秒检查一次登录状态
 */
public class XmppService extends Service {
  public static int idleTime;
  public static int errorCount;

  /**
   * idleTime 达到60且 errorCount 不为0，或 errorCount 达到10时，清零并重新连接
   */
  public static void reconnectIfNeeded() {
    // Example: idleTime 60 with errorCount 1 reconnects, and errorCount 10 reconnects at any
    // idleTime, but idleTime 60 with errorCount 0 does not.
    if ((idleTime >= 60 && errorCount != 0) || errorCount >= 10) {
      idleTime = 0;
      errorCount = 0;
      ResumableXmppManager.getInstance().reconnect();
    }
  }
  @Override
  public void onCreate() {
    super.onCreate();
    timer = new Timer(true);
    timer.schedule(checkTask, 0, 10000);  // 0秒后每10秒执行一次
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    timer.cancel();
    
  }
  
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
  }

  private Timer timer;

  TimerTask checkTask = new LoginCheckTask(this);
}
