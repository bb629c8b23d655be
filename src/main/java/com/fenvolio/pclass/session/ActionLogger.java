/*
 * Writes user action and event records to .lpc files in the app log directory, naming each file
 * from the stored user, school and classroom ids. writeActionLog appends records, each ending in
 * ";", to the last matching file for the user, or starts a new timestamped file. saveRecordFile
 * writes each message to a new file instead. Both methods are synchronized on the singleton, and
 * while the static enabled flag is false they defer through DelayedLogWriter or
 * DelayedEventLogWriter, which call the same method again. logRecord, logDuration and
 * ActionLogThread build the JSON records that reach writeActionLog with type 0.
 */
package com.fenvolio.pclass.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;
import com.fenvolio.pclass.util.LoginPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class ActionLogger {
    /**
     * Single shared instance: the delayed writers and ActionLogThread call through it, so both
     * synchronized methods lock this one object.
     */
    public static final ActionLogger INSTANCE = new ActionLogger();
    /**
     * While false, writes are not dropped but reposted every 2 seconds on a Handler of the calling
     * thread's looper, or of the main looper when called from a thread without one.
     */
    private static boolean enabled = true;

    private ActionLogger(){}

    /**
     * Static bridge that lets ActionLogThread reach the private writeLog; a null logger throws
     * NullPointerException.
     */
    public static final void writeLogFor(ActionLogger logger, Context context, String message) {
        logger.writeLog(context, message);
    }

    /**
     * 1=>h5跟活动,2=>直然
     * */
    public final synchronized void saveRecordFile(@NotNull final Context context, @NotNull final String msg, final int type) {
        // Returns before any file is touched; the retry calls this same method, so it checks the
        // flag again when it runs.
        if(!enabled){
            final DelayedEventLogWriter delayedLogWriter = new DelayedEventLogWriter(context,msg,type);
            final Handler handler = Looper.myLooper() != null ? new Handler() : new Handler(Looper.getMainLooper());
            handler.postDelayed(delayedLogWriter, 2000L);
            return;
        }
        try {
            String typeStr;
            // Example: type 2 gives "ZRTEL_", type 1 gives "H5EL_", and 0 or any other value gives
            // "EL_".
            switch (type) {
                case 2:
                    typeStr = "ZRTEL_";
                    break;
                case 1:
                    typeStr = "H5EL_";
                    break;
                default:
                    typeStr = "EL_";
                    break;
            }
            String userId = LoginPrefs.getUserId(context);
            String schoolId = LoginPrefs.getSchoolId(context);
            // The log path is joined with no separator added, so it has to end with one. Example:
            // type 1, user 7, school 3, time 1000 gives logPath + "H5EL_7_3_1000.lpc".
            File logFile = new File(StoragePaths.getLogPath(context) + typeStr + userId + "_" + schoolId + "_" +
                    (String.valueOf(System.currentTimeMillis()) + ".lpc"));
            // mkdirs creates the log directory on first use. Two calls in the same millisecond
            // build the same name, and the later write replaces the file because the stream is not
            // opened in append mode.
            if (!logFile.exists()) {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(logFile);
            // Uses the platform default charset. Only IOException is caught; other exceptions
            // reach the caller.
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(msg);
            osw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is static and shared by all callers; once it is true, the next deferred retry
     * writes its message.
     */
    public final void setEnabled(boolean enabled) {
        ActionLogger.enabled = enabled;
    }

    private final void writeLog(Context context, String message) {
        writeActionLog(context, message, 0);
    }

    public final void logRecord(@NotNull Context context, @NotNull String id, int pageCode) {
        try {
            String userId = LoginPrefs.getUserId(context);
            JSONObject jsonStr = new JSONObject();
            // A non-numeric id or stored user id throws NumberFormatException, which is caught
            // below, and the record is dropped. "c" is 1 here and 2 in logDuration.
            jsonStr.put("r", Integer.parseInt(id));
            jsonStr.put("i", Integer.parseInt(userId));
            jsonStr.put("c", 1);
            jsonStr.put("t", String.valueOf(System.currentTimeMillis()));
            jsonStr.put("p", pageCode);
            writeLog(context, jsonStr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void writeActionLog(@NotNull Context context, @NotNull String msg, int type) {
        if(!enabled){
            final DelayedLogWriter delayedLogWriter = new DelayedLogWriter(context,msg,type);
            final Handler handler = Looper.myLooper() != null ? new Handler() : new Handler(Looper.getMainLooper());
            handler.postDelayed(delayedLogWriter, 2000L);
            return;
        }
        String userId = LoginPrefs.getUserId(context);
        String schoolId = LoginPrefs.getSchoolId(context);
        String classroomId = LoginPrefs.getClassroomId(context);
        String filePrefix;
        // Any type except 2 uses the action prefix. Example: school 3, classroom 5, user 7 gives
        // "3_5_7_action_" for type 0 and "zrt_3_5_7_event_" for type 2.
        if (type != 2) {
            filePrefix = schoolId + "_" + classroomId + "_" + userId + "_action_";
        } else {
            filePrefix = "zrt_" + schoolId + "_" + classroomId + "_" + userId + "_event_";
        }
        String logDirPath = StoragePaths.getLogPath(context);
        File logDir = new File(logDirPath);
        // listFiles returns null when the directory is missing or unreadable; filePath then stays
        // null and a new file is started.
        File[] fileList = logDir.listFiles();
        String filePath = null;
        if (fileList != null) {
            boolean isFileListEmpty = fileList.length == 0;
            if (!isFileListEmpty) {
                // the last matching file in the listing is appended to
                for (File file2 : fileList) {
                    String fileName = file2.getName();
                    // Case-sensitive prefix test. File.listFiles gives no order guarantee, so
                    // which of several matches wins depends on the listing order.
                    if (kotlin.text.StringsKt.startsWith(fileName, filePrefix, false)) {
                        filePath = file2.getAbsolutePath();
                    }
                }
            }
        }
        String outputFilePath;
        if (filePath == null) {
            // Example: "3_5_7_action_1000.lpc" in the log directory.
            outputFilePath = StoragePaths.getLogPath(context) + filePrefix + System.currentTimeMillis() + ".lpc";
        } else {
            outputFilePath = filePath;
        }
        // The ";" after each message separates records within one file.
        FileUtil2.appendStringToFile(outputFilePath, msg + ";");
    }

    public final void logDuration(@NotNull Context context, @NotNull String id, long duration) {
        try {
            String userId = LoginPrefs.getUserId(context);
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("r", Integer.parseInt(id));
            jsonStr.put("i", Integer.parseInt(userId));
            jsonStr.put("c", 2);
            jsonStr.put("t", String.valueOf(System.currentTimeMillis()));
            // Duration is stored as a string under "s", and no page code is added.
            jsonStr.put("s", String.valueOf(duration));
            writeLog(context, jsonStr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void logActionAsync(@NotNull Context context, @NotNull String id, int actionCode, int pageCode) {
        // Starts a new thread on each call; the user id is read on that thread, and the id stays a
        // string, unlike logRecord.
        new ActionLogThread(context, id, actionCode, pageCode).start();
    }
}
