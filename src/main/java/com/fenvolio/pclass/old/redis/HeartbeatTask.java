/*
 * Runs once per second from the timer that RedisService.onCreate schedules, and drives the
 * periodic redis work through two tick counters kept on the service. Each tick increments
 * pollCounter and syncCounter first. It then calls back into the service according to the stored
 * login state and the user-type check.
 */
package com.fenvolio.pclass.old.redis;

import com.fenvolio.pclass.util.LoginPrefs;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    final RedisService service;

    HeartbeatTask(RedisService redisService) {
        this.service = redisService;
    }

    @Override
    public void run() {
        service.pollCounter++;
        service.syncCounter++;
        // Both counters wrap to 0 after 100000. The service resets pollCounter to -1, so the next
        // tick makes it 0 and every modulo branch below fires on that tick.
        if (service.pollCounter > 100000) {
            service.pollCounter = 0;
        }
        if (service.syncCounter > 100000) {
            service.syncCounter = 0;
        }
        // The type check is read once per tick and is shared by both login-state branches.
        boolean isValid = LoginPrefs.isValidUserType(service.getApplicationContext());
        // In class (login state 2): every 5 ticks refresh the channel (teacher channel when the type
        // check passes). Otherwise also refresh room state, and update the mate record every 60 ticks.
        // Cached files upload every 300 ticks.
        if (LoginPrefs.getLoginState(service.getApplicationContext()) == 2) {
            if (isValid) {
                if (service.pollCounter % 5 == 0) {
                    service.refreshRedisChannel(true);
                }
            } else {
                if (service.pollCounter % 5 == 0) {
                    service.refreshRedisChannel(false);
                    service.subscribeRoomState();
                }
                if (service.pollCounter % 60 == 0) {
                    service.subscribeMateUpdate();
                }
            }
            if (service.syncCounter % 300 == 0) {
                RedisService.uploadCachedFiles(service.getApplicationContext());
            }
        } else if (!isValid && LoginPrefs.getLoginState(service.getApplicationContext()) == 1) {
            if (service.pollCounter % 10 == 0) {
                service.refreshRedisChannel(false);
            }
        }
    }
}
