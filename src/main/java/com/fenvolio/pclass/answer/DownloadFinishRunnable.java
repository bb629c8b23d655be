/*
 * Opens a downloaded courseware file according to mode. Mode 0 passes the file to showVdFragment.
 * Any other value hands the absolute path and the bean's origin URL to openWithWps, with the last
 * flag true only when the courseware type is 6.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.db.bean.CoursewareBean;

import java.io.File;

class DownloadFinishRunnable implements Runnable {
    final CoursewareFragment2 fragment;
    final int mode;
    final CoursewareBean bean;
    final File file;

    DownloadFinishRunnable(CoursewareFragment2 fragment, int mode, CoursewareBean bean, File file) {
        this.fragment = fragment;
        this.mode = mode;
        this.bean = bean;
        this.file = file;
    }

    @Override
    public void run() {
        if (this.mode == 0) {
            this.fragment.showVdFragment(this.bean, this.file.getAbsolutePath());
        } else {
            String orginUrl = this.bean.getCoursewareOrginUrl(this.fragment.getAppContext());
            this.fragment.openWithWps(this.file.getAbsolutePath(), orginUrl,
                    this.bean.getCoursewareType() == 6);
        }
    }
}
