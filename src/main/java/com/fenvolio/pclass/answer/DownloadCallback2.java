/*
 * Tracks one courseware download for CoursewareFragment2 and mirrors its progress onto a list
 * holder. Every event first returns if the activity is gone or finishing, and the start, error and
 * finish events each call scheduleLoad. Events for a download whose coursewareId is no longer the
 * fragment's currentCoursewareId only reset the holder. A finish for the current download opens
 * the file with openLocalFile, unless the fragment is paused. An error that is not a cancellation
 * deletes the file at the path argument and sends requestFavicon, whose ToastHttpCallback shows
 * the result.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.adapter.CoursewareAdapter.BaseCoursewareHolder;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.api.request.DownloadListener;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

import java.io.File;

class DownloadCallback2 extends DownloadListener {
    final CoursewareFragment2 fragment;
    final BaseCoursewareHolder holder;
    final String coursewareId;
    final CoursewareBean bean;
    final int version;

    DownloadCallback2(CoursewareFragment2 fragment,
                      BaseCoursewareHolder holder, String coursewareId, CoursewareBean bean,
                      int version) {
        this.fragment = fragment;
        this.holder = holder;
        this.coursewareId = coursewareId;
        this.bean = bean;
        this.version = version;
    }

    @Override
    public void onStart() {
        if (fragment.getActivity() == null
                || fragment.getActivity().isFinishing())
            return;
        fragment.scheduleLoad();
        try {
            // The spinner is turned off at start; onProgress turns it on with the first progress
            // value.
            holder.setLoading(false);
        } catch (Exception e) {
            Logger.logError(DownloadCallback2.class + "- " + e.toString());
        }
    }

    @Override
    public void onError(Exception e) {
        if (fragment.getActivity() == null
                || fragment.getActivity().isFinishing())
            return;
        fragment.scheduleLoad();
        // An error for a download the user has moved away from stops here, after scheduleLoad has
        // already run.
        if (!this.coursewareId.equals(fragment.currentCoursewareId))
            return;
        try {
            holder.setLoading(false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // The file is removed even for a cancelled download, because the Canceled check comes
            // after this step.
            FileUtil2.deleteFile(fragment.getArguments().getString(
                    "path"));
        } catch (Exception e1) {
            Logger.logError(DownloadCallback2.class + "- " + e1.toString());
        }
        if (e.toString().contains("Canceled"))
            return;

        ClassroomRequests.requestFavicon(fragment.getAppContext(),
                new ToastHttpCallback(this));

    }

    @Override
    public void onFinish(File file) {
        if (fragment.getActivity() == null
                || fragment.getActivity().isFinishing())
            return;

        try {
            holder.setLoading(false);
        } catch (Exception e) {
            Logger.logError(DownloadCallback2.class + "- " + e.toString());
        }
        fragment.scheduleLoad();
        // A paused fragment drops its downloadTask reference and does not open the file.
        if (fragment.paused) {
            fragment.downloadTask = null;
            return;
        }
        if (!this.coursewareId.equals(fragment.currentCoursewareId))
            return;
        fragment.openLocalFile(bean, file, version);

    }

    @Override
    public void onProgress(float progress) {
        if (fragment.getActivity() == null
                || fragment.getActivity().isFinishing())
            return;

        if (!this.coursewareId.equals(fragment.currentCoursewareId)) {
            holder.setLoading(false);
            return;
        }
        try {
            holder.setLoading(true);
            // Progress is truncated to an int, so 42.9 shows as 42.
            holder.setProgress((int) progress);
        } catch (Exception e) {
            Logger.logError(DownloadCallback2.class + "- " + e.toString());
        }
    }
}
