/*
 * Cancels and forgets the fragment's downloadTask when its request tag, as a string, no longer
 * matches currentCoursewareId; for example, tag "a" against current id "b". A task with no request
 * or tag, or one that matches, is kept.
 */
package com.fenvolio.pclass.answer;

class DownloadCancelRunnable implements Runnable {
    final CoursewareFragment2 fragment;

    DownloadCancelRunnable(CoursewareFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.downloadTask != null
                && this.fragment.downloadTask.getRequest() != null
                && this.fragment.downloadTask.getRequest().tag() != null
                && !this.fragment.downloadTask.getRequest().tag().toString()
                .equals(this.fragment.currentCoursewareId)) {
            this.fragment.downloadTask.cancel();
            this.fragment.downloadTask = null;
        }
    }
}
