/*
 * Static file helpers for disk-space queries, string and byte file I/O, recursive deletion, path
 * parsing and APK installation. Most methods catch their exceptions and log them with Logger, so
 * callers see a default result (0, "", false) rather than an error. Installation reads an APK from
 * StoragePaths.getCachePath. On Android O and later, it may first show a dialog whose buttons are
 * UnknownSourcesClickListener and ApkInstallClickListener. The second button calls back into
 * startApkInstall, so the permission is checked again after the user returns.
 */
package com.obvivan.tools.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;

import com.obvivan.tools.popup.NormalDialog.NormalDialogBuilder;
import com.obvivan.tools.StringRes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件常用操作
 */
public class FileUtil2 {

    /**
     * 获取sdcard可用空间
     *
     * @return long
     */
    public static long getAvailableStorageMb() {
        File fileStore = Environment.getExternalStorageDirectory();

        // Reports 0 MB when external storage is missing, just as it would for a full card.
        if (fileStore == null || !fileStore.exists()) return 0;

        StatFs stat = new StatFs(fileStore.getPath());
        long blockSize;
        long availableBlocks;

        // The long getters are used from API 18 on and the int getters before it. Multiplying in
        // long avoids overflow on large volumes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        // For example, 262144 free blocks of 4096 bytes is 1073741824 bytes, which becomes 1024 MB
        // after two divisions by 1024.
        return availableBlocks * blockSize / 1024 / 1024;
    }

    /**
     * 按照文件信息获取文件内容可读取字节
     *
     * @param file File
     * @return long
     * @throws Exception IOException
     */
    public static long getAvailableBytes(File file) throws Exception {
        if (!file.exists()) return 0;
        FileInputStream in = new FileInputStream(file);
        try {
            // Returns the stream's available() estimate on a freshly opened stream rather than
            // calling File.length(). A missing file returns 0 before any stream is opened.
            return in.available();
        } finally {
            in.close();
        }
    }

    /**
     * 保存内容到一个文件中
     *
     * @param fileName String
     * @param content  String
     */
    public static void saveStringToFile(String fileName, String content) {
        try {
            FileOutputStream fout;
            File fp = new File(fileName);

            // Creates the parent directories and the file only when missing. An existing file is
            // truncated and overwritten by the FileOutputStream below.
            if (!fp.exists()) {
                fp.getParentFile().mkdirs();
                fp.createNewFile();
            }
            fout = new FileOutputStream(fp);
            try {
                // getBytes() encodes with the platform default charset. Failures, including a null
                // content, are only logged.
                fout.write(content.getBytes());
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            Logger.logError("saveStrToFile e: " + e.toString());
        }
    }

    /**
     * 从一个文件复制内容到另外一个文件
     *
     * @param sourcePath 源文件路径
     * @param desPath    目标文件路径
     * @return boolean
     */
    public static boolean copyFile(String sourcePath, String desPath) {
        try {
            File sourceFile = new File(sourcePath);
            if (!sourceFile.exists()) {
                // A missing source counts as success, and nothing is copied or created.
                return true;
            }

            File desFile = new File(desPath);
            if (!desFile.exists()) {
                desFile.getParentFile().mkdirs();
            }

            FileInputStream in = new FileInputStream(sourcePath);
            try {
                FileOutputStream out = new FileOutputStream(desPath);
                try {
                    // Copies in chunks of 1444 bytes. Each write uses only the bytes the last read
                    // returned. An existing destination is overwritten.
                    byte[] buffer = new byte[1444];

                    int temp;
                    while ((temp = in.read(buffer)) != -1) {
                        out.write(buffer, 0, temp);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.logError("copyFile " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * 获取文件内容
     *
     * @param fileName String
     * @return String
     */
    @SuppressWarnings("resource")
    public static String readStringFromFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedWriter = null;
        try {
            File fin = new File(fileName);
            FileInputStream fis = new FileInputStream(fin);
            bufferedWriter = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = bufferedWriter.readLine()) != null) {
                // Line breaks are dropped: a file containing "a\nb" returns "ab". A missing file
                // throws FileNotFoundException, which is an IOException, so it is logged and "" is
                // returned.
                sb.append(line);
            }
        } catch (IOException e1) {
            Logger.logError("getStrFromFile e1: " + e1.toString());
        } finally {
            if (null != bufferedWriter) {
                try {
                    bufferedWriter.close();
                } catch (IOException e2) {
                    Logger.logError("getStrFromFile e2: " + e2.toString());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 删除一个文件
     *
     * @param filePath String
     */
    public static void deleteFile(String filePath) {
        File f = new File(filePath);
        deleteRecursively(f);
    }

    /**
     * 删除文件
     *
     * @param bf File
     */
    public static void deleteRecursively(File bf) {
        // Deletes children depth-first before the directory itself, because File.delete does not
        // remove a non-empty directory. A null listFiles result is treated like an empty
        // directory. Failed deletes are ignored.
        if (bf.exists()) {
            if (bf.isFile()) {
                bf.delete();
            } else if (bf.isDirectory()) {
                File[] files = bf.listFiles();

                if (files == null || files.length == 0) {
                    bf.delete();
                } else {
                    for (File file : files) {
                        deleteRecursively(file);
                    }
                    bf.delete();
                }
            }
        }
    }

    /**
     * 获取路径中的文件名
     *
     * @param filePath String
     * @return String
     */
    public static String getFileName(String filePath) {
        // Takes the last segment after "/": "a/b/c.apk" gives "c.apk". split drops trailing empty
        // strings, so "a/b/" gives "b". A path without a slash is returned unchanged.
        String[] paths = filePath.split("/");
        return paths.length > 1 ? paths[paths.length - 1] : filePath;
    }

    /**
     * 安装apk
     *
     * @param activity Activity
     * @param fileRef String
     */
    private static void installApk(Activity activity, String fileRef) {
        // fileRef is a file name relative to the cache directory, not a full path. A missing file
        // returns silently without starting an installer.
        File fl = new File(StoragePaths.getCachePath(activity), fileRef);
        if (!fl.exists()) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(activity, "com.fenvolio.pclass", fl);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(fl), "application/vnd.android.package-archive");
        }

        activity.startActivity(intent);
    }

    /**
     * 开始安装apk
     *
     * @param activity Activity
     * @param fileRef  String
     */
    public static void startApkInstall(Activity activity, String fileRef) {
        // Before Android O, or when the app may already install packages, the APK is installed
        // directly. Otherwise a non-cancelable dialog makes the user choose between opening
        // settings and retrying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //是否有安装未知来源应用的权限
            boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                NormalDialogBuilder builder = new NormalDialogBuilder(activity);
                builder.setMessage(StringRes.should_open_instanll);
                builder.setNegativeButton(StringRes.btn_go, new UnknownSourcesClickListener(activity));
                // The retry button re-enters this method, so if the permission is still missing
                // the dialog appears again.
                builder.setPositiveButton(StringRes.already, new ApkInstallClickListener(activity, fileRef));
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            } else {
                installApk(activity, fileRef);
            }
        } else {
            installApk(activity, fileRef);
        }
    }

    public static Uri getFileUri(Context context, File file) {
        // Null arguments throw immediately instead of failing inside FileProvider. The same
        // authority string as installApk is used, so Uris from both methods match.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.fenvolio.pclass", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 追加内容到指定文件
     *
     * @param filePath 文件路径
     * @param str      要追加的字符串
     */
    public static void appendStringToFile(String filePath, String str) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();// 创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns silently when the file could not be created, for example when mkdirs or
        // createNewFile failed.
        if (!file.exists()){
            return;
        }
        FileWriter fw = null;
        try {
            //如果filePath所指的文件不存在，则创建
            fw = new FileWriter(filePath,true);
            fw.write(str);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logError("appendStrToFile e: " + e.toString());
        } finally {
            try {
                if (fw != null){
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存图片
     *
     * @param photoPath 图片地址
     * @param bitmap    要保存的bitmap
     */
    public static void saveBitmap(String photoPath, Bitmap bitmap) throws IOException {
        File filePic = new File(photoPath);
        // When the file is missing, only the parent directories are created here, and the
        // FileOutputStream creates the file. An open failure is logged and rethrown to the caller.
        if (!filePic.exists()) {
            File f = new File(filePic.getParent());
            f.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePic);
        } catch (FileNotFoundException e) {
            Logger.logError("saveBitmap- " + e.toString());
            throw e;
        }
        // Encodes as PNG, which is lossless, so the quality argument of 100 has no effect on the
        // output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();
    }
}
