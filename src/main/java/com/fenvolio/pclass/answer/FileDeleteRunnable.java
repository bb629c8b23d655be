/*
 * Runs on the UI thread and passes the saved crop file, wrapped in a one-element array, to
 * uploadFiles on the fragment reached through CropSaveThread and SubmitClickListener.
 */
package com.fenvolio.pclass.answer;

import java.io.File;

class FileDeleteRunnable implements Runnable {
    final CropSaveThread owner;
    final String path;

    FileDeleteRunnable(CropSaveThread owner, String path) {

        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        owner.owner.owner.uploadFiles(new File[]{new File(path)});
    }
}
