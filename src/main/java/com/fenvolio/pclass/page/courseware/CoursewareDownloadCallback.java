/*
 * Reports the progress and outcome of one courseware file download back to CoursewareFragment. It
 * keeps the tapped item's holder loading state and progress in step, and hands the saved file to
 * openDownloadedFile. onError, onSaved and onProgress compare courseId with
 * fragment.currentCoursewareId, so a download the user has switched away from only resets its
 * holder. onDone, onError and an attached onSaved call clearStaleDownload, which a second later
 * cancels a downloadTask whose tag no longer matches the current selection.
 */
package com.fenvolio.pclass.page.courseware;

import android.support.annotation.NonNull;

import com.obvivan.tools.http.okHttp.callback.StringCallback;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.CoursewareAdapter;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.FileDownloader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

class CoursewareDownloadCallback extends FileDownloader.DownloadCallback {

        final CoursewareFragment fragment;
        final CoursewareAdapter.BaseHolder holder;
        final String courseId;
        final CoursewareBean bean;
        /**
         * 0 when the download used getCoursewareUrl and the file opens in-app, 1 when it used
         * getCoursewareOrginUrl and the file goes to the external viewer (see openDownloadedFile).
         */
        final int type;

        CoursewareDownloadCallback(@NonNull CoursewareFragment fragment, @NonNull FileDownloader fileDownloader, CoursewareAdapter.BaseHolder holder, String courseId, CoursewareBean bean, int type) {
            // DownloadCallback is an inner class of FileDownloader, so it needs an enclosing
            // instance; the passed downloader serves only that purpose.
            fileDownloader.super();
            this.fragment = fragment;
            this.holder = holder;
            this.courseId = courseId;
            this.bean = bean;
            this.type = type;
        }

        @Override
        public void onDone() {
            // Runs whether or not this item is still selected, so a finished download for an old
            // item still triggers the stale check.
            fragment.clearStaleDownload();
            try {
                holder.setLoading(false);
            } catch (Exception e) {
                // A holder whose views are gone can throw here; the error is logged so onDone
                // still completes.
                Logger.logError(getClass() + "- " + e.toString());
            }
        }

        @Override
        public void onError(final Exception e) {
            fragment.clearStaleDownload();
            // Only a failure of the currently selected item is shown to the user; others are
            // dropped silently.
            if (courseId.equals(fragment.currentCoursewareId)) {
                try {
                    holder.setLoading(false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // A detached fragment has no context for file paths or toasts, so nothing more is
                // done.
                if (fragment.getActivity() == null) {
                    return;
                }

                try {
                    FileUtil.deleteFile(fragment.getArguments().getString("path"));  //删除残缺文件
                } catch (Exception deleteError) {
                    Logger.logError(getClass() + "- " + deleteError.toString());
                }

                // A cancelled call surfaces as an exception whose text contains "Canceled"; that
                // is a deliberate switch, not an error, so no ping or toast follows.
                if (!e.toString().contains("Canceled")) {
                    // The ping separates the two failure causes: no answer gives error_server,
                    // while an answer means the server is up and the file transfer itself failed.
                    ApiRequests.pingServer(fragment.getAppContext(), new StringCallback() {
                        @Override
                        public Object parseResponse(Response response) throws IOException {
                            return parseString(response);
                        }

                        // only whether the server answers matters, the body is not read
                        @Override
                        public String parseString(Response response) throws IOException {
                            return "success";
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            // The ping answers asynchronously, so the fragment may have detached
                            // by then.
                            if (fragment.getActivity() != null) {
                                ToastUtil.showShortToastRes(fragment.getAppContext(), R.string.error_server);
                            }
                        }

                        @Override
                        public void onString(String result) {
                            if (fragment.getActivity() != null) {
                                ToastUtil.showShortToastRes(fragment.getAppContext(), R.string.error_http_down);
                                fragment.downloadTask = null;
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onSaved(File dstFile) {
            if (fragment.getActivity() != null) {
                try {
                    holder.setLoading(false);
                } catch (Exception e) {
                    Logger.logError(getClass() + "- " + e.toString());
                }
                fragment.clearStaleDownload();
                // While paused, the saved file is kept but not opened; downloadTask is cleared so
                // the next tap finds the cached file through openCourseware.
                if (fragment.paused) {
                    fragment.downloadTask = null;
                    return;
                }
                if (courseId.equals(fragment.currentCoursewareId)) {
                    fragment.openDownloadedFile(bean, dstFile, type);
                }
            }
        }

        @Override
        public void onProgress(float progress) {
            if (fragment.getActivity() != null) {
                if (!courseId.equals(fragment.currentCoursewareId)) {
                    holder.setLoading(false);
                } else {
                    try {
                        holder.setLoading(true);
                        // The cast truncates, so 42.7 shows as 42.
                        holder.setProgress((int) progress);
                    } catch (Exception e) {
                        Logger.logError(getClass() + "- " + e.toString());
                    }
                }
            }
        }
    }
