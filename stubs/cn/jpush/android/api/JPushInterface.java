/*
 * Stand-in for the JPush push service SDK (no registry serves it). With no push server it
 * registers nothing: getRegistrationID gives "".
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
