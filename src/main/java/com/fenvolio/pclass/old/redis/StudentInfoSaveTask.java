/*
 * Carries the classroom id and the student JSON that RoomStateRefresher builds onto the main
 * thread. It then passes them, with the application, to ScreenShareManager.joinScreenShare2.
 */
package com.fenvolio.pclass.old.redis;

import app.screen.ScreenShareManager;
import org.json.JSONObject;

class StudentInfoSaveTask implements Runnable {
    final RoomStateRefresher owner;
    final String roomId;
    final JSONObject payload;

    StudentInfoSaveTask(RoomStateRefresher owner, String roomId, JSONObject payload) {
        this.owner = owner;
        this.roomId = roomId;
        this.payload = payload;
    }

    @Override
    public void run() {
        // The payload is serialized only here, at run time on the main thread.
        ScreenShareManager.instance.joinScreenShare2(owner.service.getApplication(), roomId, payload.toString());
    }
}
