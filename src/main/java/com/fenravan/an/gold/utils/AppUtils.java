/*
 * Reads one string from the application's manifest meta-data.
 */
package com.fenravan.an.gold.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 读取清单里 application 的 meta-data；没有时为 null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null if there is no meta-data bundle or no such key; a non-string value also reads
            // as null, since Bundle.getString does not convert types.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
