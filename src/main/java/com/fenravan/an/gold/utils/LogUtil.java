/*
 * Sends each debug message both to logcat and to LogToFile under the same tag.
 */
package com.fenravan.an.gold.utils;

import android.util.Log;

import com.fenravan.an.gold.base.er.LogToFile;

public class LogUtil {
    private static final String TAG = "gold";

    public static void d(String msg) {
        Log.d(TAG, msg);
        LogToFile.d(TAG, msg);
    }
}
