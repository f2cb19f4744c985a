/*
 * Appends timestamped log lines to text files in a "Logs" directory under the app's files area.
 * init must run first to set the shared static logPath, and writeToFile refuses to write until it
 * is set. The five level methods v, d, w, i and e only pass the tag and message to writeToFile
 * when DEBUG_FLAG is true. Each write opens, appends and closes the file again, so no stream is
 * held between calls.
 */
package com.fenravan.an.gold.base.er;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 写入内存卡日志类
 */
public class LogToFile {
    public final static boolean DEBUG_FLAG = false;
    /**
     * One pattern serves both the file name and the line prefix, and it has second resolution, so
     * a write at 10:15:30 and one at 10:15:31 go to two different files.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    private static Date date = new Date();
    private static String logPath;
    private static String TAG = "LogToFile";

    private final static char VERBOSE = 'v';
    private final static char DEBUG = 'd';
    private final static char WARN = 'w';
    private final static char INFO = 'i';
    private final static char ERROR = 'e';

    /**
     * 初始化日志目录
     */
    public static void init(Context context) {
        // Only sets the shared path; the directory itself is created lazily by writeToFile.
        String filePath = getFilePath(context);
        logPath = filePath + "/Logs";
    }

    /**
     * 获取日志存放目录
     */
    private static String getFilePath(Context context) {
        String path = "";
        // The app-specific external directory is used when external storage is mounted or is not
        // removable; otherwise the internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            path = context.getExternalFilesDir(null).getPath();
        } else {
            path = context.getFilesDir().getPath();
        }
        return path;
    }

    public static void v(String tag, String msg) {
        if (DEBUG_FLAG)
            writeToFile(VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG_FLAG)
            writeToFile(DEBUG, tag, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG_FLAG)
            writeToFile(WARN, tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG_FLAG)
            writeToFile(INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG_FLAG)
            writeToFile(ERROR, tag, msg);
    }

    /**
     * 将日志写入内存卡
     */
    private static void writeToFile(char type, String tag, String msg) {
        // A call before init only reports to logcat and drops the message.
        if (logPath == null) {
            Log.e(TAG, "logPath == null ，未初始化LogToFile");
            return;
        }
        //日志文件名
        String fileNmae = logPath + "/log_" + dateFormat.format(new Date()) + ".log";
        //日志输出格式
        String log = dateFormat.format(new Date()) + " " + type + " " + tag + " " + msg + "\n";

        // The directory must exist before FileOutputStream opens the file, or opening fails with
        // FileNotFoundException.
        File path = new File(logPath);
        if (!path.exists()) {
            path.mkdirs();
        }

        BufferedWriter bufferedWriter = null;
        try {
            // Append mode keeps earlier lines written within the same second in the same file.
            bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(fileNmae, true)));
            bufferedWriter.write(log);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // close flushes the BufferedWriter, so without it the buffered line would never reach
            // the file.
            try {
                if (bufferedWriter != null)
                    bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
