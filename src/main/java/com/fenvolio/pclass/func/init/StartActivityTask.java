/*
 * On the main thread, opens GroupTchActivity with type "test" and the saved image path as extras.
 * It reaches the presenter's context through the screenshot thread and its listener.
 */
package com.fenvolio.pclass.func.init;

import android.content.Intent;

import com.fenvolio.pclass.old.page.activities.GroupTchActivity;

final class StartActivityTask implements Runnable {
    final String path;
    final ScreenshotThread owner;

    @Override
    public final void run() {
        Intent intent = new Intent(this.owner.owner.startup.getContext(), GroupTchActivity.class);
        intent.putExtra("type", "test");
        intent.putExtra("path", this.path);
        // Needed when starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.owner.startup.getContext().startActivity(intent);
    }

    StartActivityTask(ScreenshotThread screenshotThread, String path) {
        this.owner = screenshotThread;
        this.path = path;
    }
}
