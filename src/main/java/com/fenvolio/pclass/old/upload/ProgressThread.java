/*
 * Writes one upload progress value to the record database on its own thread. position holds the
 * record id that UploadTaskCallback.onProgress passes in.
 */
package com.fenvolio.pclass.old.upload;

import com.fenvolio.pclass.dao.RecordDao;

class ProgressThread extends Thread {

    final UploadTaskCallback owner;
    final int position;
    final int percent;

    ProgressThread(UploadTaskCallback owner, int position, int percent) {
        this.owner = owner;
        this.position = position;
        this.percent = percent;
    }

    @Override
    public void run() {
        new RecordDao(this.owner.manager.context).updateProgress(position, percent);
    }

}
