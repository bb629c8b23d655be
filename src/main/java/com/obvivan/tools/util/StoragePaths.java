/*
 * Resolves and creates the app's storage directories and returns each as an absolute path ending
 * in "/". Each getter prefers a named subfolder of the app's external files or cache directory,
 * creates it if needed, and otherwise falls back to internal storage. The fallback does not create
 * anything. Every path except the record path is cached in a static field on first use. Later
 * calls return that first result no matter which context is passed, or whether storage has become
 * available since.
 */
package com.obvivan.tools.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储操作的文件夹设置和获取
 */
public class StoragePaths {
    /**
     * Only read by getRootPath. Calling setAppFolder after rootPath is cached has no effect.
     */
    private static String appFolder = "Ett";

    private static String rootPath;
    private static String cachePath;
    private static String filesPath;
    private static String logPath;
    private static String statePath;

    /**
     * 设置主文件夹名
     *
     * @param folderName 目标文件夹名
     */
    public static void setAppFolder(String folderName) {
        appFolder = folderName;
    }

    /**
     * 获取存贮目录
     *
     * @param context Context
     * @return String
     */
    public static String getFilesPath(Context context) {
        // The first resolved value is kept for the life of the process. If external storage was
        // missing on that call, later calls keep returning the internal "files/" path.
        if (filesPath != null) return filesPath;

        File fileDir = context.getExternalFilesDir(null);

        if (fileDir != null && fileDir.exists()) {
            File sdRoot = new File(fileDir.getAbsolutePath() + "/" + "files" + "/");
            if (!sdRoot.exists()) {
                //noinspection ResultOfMethodCallIgnored
                sdRoot.mkdirs();
            }

            filesPath = sdRoot.getAbsolutePath() + "/";
        } else {
            // The internal fallback is returned without being created, so callers must create it
            // before writing.
            filesPath = context.getFilesDir().getAbsolutePath() + "/" + "files" + "/";
        }

        return filesPath;
    }

    /**
     * 获取日志目录
     *
     * @param context Context
     * @return String
     */
    public static String getLogPath(Context context) {
        if (logPath != null) return logPath;

        File fileDir = context.getExternalFilesDir(null);

        if (fileDir != null && fileDir.exists()) {
            File sdRoot = new File(fileDir.getAbsolutePath() + "/" + "log" + "/");
            if (!sdRoot.exists()) {
                //noinspection ResultOfMethodCallIgnored
                sdRoot.mkdirs();
            }

            logPath = sdRoot.getAbsolutePath() + "/";
        } else {
            logPath = context.getFilesDir().getAbsolutePath() + "/" + "log" + "/";
        }

        return logPath;
    }

    /**
     * 获取录音目录 这里不再做缓存
     *
     * @param context Context
     * @return String
     */
    public static String getRecordPath(Context context) {
        // Not cached: the directory is resolved again, and created if missing, on every call.
        File fileDir = context.getExternalFilesDir(null);
        String result;

        if (fileDir != null && fileDir.exists()) {
            File sdRoot = new File(fileDir.getAbsolutePath() + "/" + "record" + "/");
            if (!sdRoot.exists()) {
                //noinspection ResultOfMethodCallIgnored
                sdRoot.mkdirs();
            }
            result = sdRoot.getAbsolutePath() + "/";
        } else {
            result = context.getFilesDir().getAbsolutePath() + "/" + "record" + "/";
        }

        return result;
    }

    /**
     * 获取pclassroom状态保存目录
     *
     * @param context Context
     * @return String
     */
    public static String getStatePath(Context context) {
        if (statePath != null) {
            return statePath;
        }

        File fileDir = context.getExternalFilesDir(null);
        if (fileDir != null && fileDir.exists()) {
            File sdRoot = new File(fileDir.getAbsolutePath() + "/" + "proom_state" + "/");
            if (!sdRoot.exists()) {
                //noinspection ResultOfMethodCallIgnored
                sdRoot.mkdirs();
            }
            statePath = sdRoot.getAbsolutePath() + "/";
        } else {
            statePath = context.getFilesDir().getAbsolutePath() + "/" + "proom_state" + "/";
        }

        return statePath;
    }

    /**
     * 获取所有文件夹的主文件夹
     *
     * @param context Context
     * @return String
     */
    public static String getRootPath(Context context) {
        if (rootPath != null) {
            return rootPath;
        }

        // Uses the root of shared external storage plus appFolder rather than the app-specific
        // directory. For example, with the default folder the result is "<external root>/Ett/".
        File fStorage = Environment.getExternalStorageDirectory();

        if (fStorage != null && fStorage.exists()) {
            String sdCardPath = fStorage.getAbsolutePath()
                    + "/" + appFolder + "/";

            File sdRoot = new File(sdCardPath);
            if (!sdRoot.exists()) {
                //noinspection ResultOfMethodCallIgnored
                sdRoot.mkdirs();
            }

            rootPath = sdRoot.getAbsolutePath() + "/";
        } else {
            rootPath = context.getFilesDir().getAbsolutePath() + "/";
        }

        return rootPath;
    }

    /**
     * 获取新的下属路径
     *
     * @param context Context
     * @param subPath String
     * @return String
     */
    public static String getSubPath(Context context, String subPath) {
        // rootPath already ends in "/", so the string contains "//". java.io.File collapses this,
        // so "<root>/img/" becomes "<root>/img". A trailing "/" is added back on return, and the
        // directories are created on every call.
        File file = new File(getRootPath(context) + "/" + subPath + "/");
        file.mkdirs();

        return file.getAbsolutePath() + "/";
    }

    /**
     * 获取存储缓存的目录
     *
     * @param context Context
     * @return String
     */
    public static String getCachePath(Context context) {
        if (cachePath != null) return cachePath;

        File fileDir = context.getExternalCacheDir();
        if (fileDir != null && fileDir.exists()) {
            File sdRoot = new File(fileDir.getAbsolutePath() + "/" + "p_cache" + "/");
            if (!sdRoot.exists()) {
                //noinspection ResultOfMethodCallIgnored
                sdRoot.mkdirs();
            }

            cachePath = sdRoot.getAbsolutePath() + "/";
        } else {
            // Unlike the other getters, the internal fallback is the cache directory itself, with
            // no "p_cache" subfolder.
            cachePath = context.getCacheDir().getAbsolutePath() + "/";
        }

        return cachePath;
    }
}
