/*
 * Downloads a URL into the app cache directory on a background thread and reports progress and
 * results on the UI thread. The download overloads fill in 60000 connect and read timeouts and a
 * null tag where the caller gives none, and all of them reach downloadWithTimeout. That method
 * executes the request through HttpManager and hands the response body to a new thread. The thread
 * reuses an existing cached file whose size equals the response length; otherwise it streams the
 * body into a ".temp" file and renames it into place. Callbacks from that thread are posted with
 * runOnUiThread and skipped once the activity is finishing.
 */
package com.fenvolio.pclass.http;

import android.app.Activity;

import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.http.okHttp.HttpManager;
import com.obvivan.tools.http.okHttp.request.DownloadCall;
import com.fenvolio.pclass.http.callback.ResponseBodyCallback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloader {

    /**
     * Uses 60000 for both the connect and read timeouts, with no tag.
     */
    public static DownloadCall download(final Activity activity, final String url, final DownloadCallback callback){
       return download(activity,url,callback,60000,60000);
    }

    /**
     *
     * @param tag
     *      标识文件，作为请求的 tag 传入
     */
    public static DownloadCall download(final Activity activity, final String url,String tag, final DownloadCallback callback){
       // Same 60000 timeouts, with tag passed on to the request.
       return downloadWithTimeout(activity,url,tag,callback,60000,60000);
    }

    /**
     * Caller-chosen timeouts with a null tag.
     */
    public static DownloadCall download(final Activity activity, final String url, final DownloadCallback callback,long connectTimeout,long readTimeout){
       return downloadWithTimeout(activity,url,null,callback,connectTimeout,readTimeout);
    }

    /**
     * onBody only starts a new thread that reads the body and writes the file, then returns.
     */
    public static DownloadCall downloadWithTimeout(final Activity activity, final String url,String tag, final DownloadCallback callback,long connectTimeout,long readTimeout){

        return  HttpManager.newRequest().url(url).tag(tag).build()
                .connectTimeout(connectTimeout)
                .readTimeout(readTimeout)
                .execute(new ResponseBodyCallback() {
                    @Override
                    public void onBody(final ResponseBody body) throws Exception {

                        // The thread holds the downloading flag. The error handler reads it and
                        // posts onDone instead of onError when the exception came after the file
                        // had already been renamed.
                        new Thread(){
                            // 下载完成后置为 false
                            private boolean downloading = true;

                            @Override
                            public void run() {

                                float progress = 0f;
                                InputStream in = null;
                                FileOutputStream out = null;
                                try {
                                    try {
                                        in = body.byteStream();
                                    } catch (IOException e) {
                                        Logger.logError(getClass() + "- " + e.toString());
                                    }
                                    // The cache file name is derived from the URL by
                                    // StringUtils.toFileName and appended to the cache directory
                                    // path.
                                    String path = StoragePaths.getCachePath(activity.getApplicationContext()) + StringUtils.toFileName(url);
                                    File file  = new File(path);
                                    long len = 0;
                                    try {
                                        // If contentLength throws, len stays 0. Any len of 0 or
                                        // below keeps the reported progress at 0 in the loop
                                        // below.
                                        len = body.contentLength();
                                    } catch (IOException e) {

                                        Logger.logError(getClass() + "- " + e.toString());
                                    }
                                    if(file.exists() ){
                                        long size =0;
                                        try {
                                            size = FileUtil.getFileSize(file);
                                        } catch (Exception e) {
                                            Logger.logError(getClass() + "- " + e.toString());
                                        }
                                        // 已存在且大小一致，直接使用缓存文件
                                        if(size==len){
                                            if(!activity.isFinishing()) {
                                                final File savedFile = new File(path);
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callback.onSaved(savedFile);
                                                    }
                                                });
                                            }
                                            return;
                                        }
                                        else{
                                            FileUtil.deleteFile(file.getAbsolutePath());
                                        }
                                    }

                                    try {
                                        // Deletes the target path again whether or not it existed;
                                        // failures here are only logged.
                                        FileUtil.deleteFile(file.getAbsolutePath());
                                    } catch (Exception e) {
                                        Logger.logError(getClass() + "- " + e.toString());
                                    }

                                    // Bytes go to path + ".temp" and reach the final path only by
                                    // rename after the stream ends, so the size check above sees
                                    // only fully written files at that path.
                                    File tempFile = new File(path+".temp");


                                    out = new FileOutputStream(tempFile);

                                    // Reads the body in 512-byte chunks.
                                    byte[] realbyte = new byte[512];
                                    int temp = 0;
                                    int readed = 0;
                                    int result = 0;
                                    while (true){
                                        readed = in.read(realbyte);
                                        temp += readed;
                                        // Percent of the body read so far, as an int. For example,
                                        // len 2048 after 512 bytes gives 25. onProgress is posted
                                        // only when this value differs from the last one posted.
                                        result = len > 0 ? (int) (temp / (float) len * 100) : 0;
                                        if (result != progress) {
                                            progress = result;
                                            if(!activity.isFinishing()) {
                                                final int fresult = result;
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callback.onProgress(fresult);
                                                    }
                                                });
                                            }
                                        }
                                        // A read returning 0 or less is taken as the end of the
                                        // stream. Both streams are closed, the temp file is
                                        // renamed onto path, downloading is cleared and onSaved is
                                        // posted.
                                        if (readed > 0) {
                                            out.write(realbyte, 0, readed);
                                        } else {
                                            out.close();
                                            in.close();
                                             file =new File(path);
                                            tempFile.renameTo(file);
                                            downloading = false;
                                            if(!activity.isFinishing()){
                                                final File finalFile = file;
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callback.onSaved(finalFile);
                                                    }
                                                });
                                            }
                                            return;
                                        }
                                        // The loop also stops if the activity is finishing;
                                        // control then passes through the finally block to the
                                        // onDone step below.
                                        if(!downloading||activity.isFinishing())
                                            break;
                                    }
                                } catch (Exception e) {

                                    // Any failure while reading or writing ends up here. It is
                                    // logged with the url and the flag, then onError is posted, or
                                    // onDone if downloading was already false.
                                    Logger.logError("startDown error1: " + e.toString() + " " + url +" " + downloading);
                                    try {
                                        if (!activity.isFinishing()) {
                                            final Exception finalE = e;
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!downloading) {
                                                        callback.onDone();
                                                    } else {
                                                        callback.onError(finalE);
                                                    }
                                                }
                                            });
                                        }
                                    } finally {
                                        try {
                                            if (out != null)
                                                out.close();
                                            if (in != null)
                                                in.close();
                                        } catch (Exception ex) {
                                            Logger.logError(getClass() + "- " + ex.toString());
                                        }
                                    }
                                    // Returning here skips the onDone step after the outer
                                    // finally.
                                    return;
                                } finally {
                                    // Runs on every exit, including the returns above, so the
                                    // streams are closed whichever path ends the thread;
                                    // exceptions from closing are only logged.
                                    try {
                                        if(out!=null)
                                            out.close();
                                        if(in!=null)
                                            in.close();
                                    } catch (Exception e) {
                                        Logger.logError(getClass() + "- " + e.toString());
                                    }

                                }
                                // Reached only when the loop exits through break.
                                if(!activity.isFinishing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onDone();
                                        }
                                    });
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // Failures of the request itself call onError directly, not through
                        // runOnUiThread, and whether or not the activity is finishing.
                        callback.onError(e);
                        Logger.logError("startDown error2: " + e.toString() + " " + url);
                    }
                });
    }


    /**
     * Receives download results. onProgress gets a whole-number percent widened to float, and
     * onSaved gets the final cache file, not the temp file.
     */
    public abstract class DownloadCallback {
        public abstract void onDone();

        public abstract void onProgress(float v);

        public abstract void onError(Exception e);

        public abstract void onSaved(File file);
    }


}
