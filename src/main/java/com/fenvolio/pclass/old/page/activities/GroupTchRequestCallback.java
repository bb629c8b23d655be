/*
 * Handles the result of a GroupTchActivity request. On failure it dismisses the centre popup and
 * hides the classmate list. On a response it first deletes the app's files and log directories
 * from StoragePaths, then does the same popup and list cleanup. The response text itself is not
 * read.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.squareup.okhttp.Request;

class GroupTchRequestCallback extends StringResponseCallback {
    final GroupTchActivity activity;

    GroupTchRequestCallback(GroupTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (activity.centerPopup != null) activity.centerPopup.dismiss3();
        if (activity.classmateFragment != null) activity.classmateFragment.toggleMates(false);
    }

    @Override
    public void parseString(String result) throws Exception {
        FileUtil2.deleteFile(StoragePaths.getFilesPath(activity.getApplicationContext()));
        FileUtil2.deleteFile(StoragePaths.getLogPath(activity.getApplicationContext()));
        if (activity.centerPopup != null) activity.centerPopup.dismiss3();
        if (activity.classmateFragment != null) activity.classmateFragment.toggleMates(false);
    }
}
