/*
 * Runnable that opens GroupTchActivity from the LoginDataSaver's activity; LoginDataSaver posts it
 * to the UI thread once its saves finish.
 */
package com.fenvolio.pclass.session;

import com.obvivan.tools.base.util.activity.ActivityJumper;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;

class GroupTchLauncher implements Runnable {
    final LoginDataSaver loader;

    @Override
    public void run() {
        ActivityJumper.from(this.loader.activity, GroupTchActivity.class).start();
    }

    GroupTchLauncher(LoginDataSaver loader) {
        this.loader = loader;
    }
}
