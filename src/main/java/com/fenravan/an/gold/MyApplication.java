/*
 * Creates the shared helpers once per process in onCreate and hands them out through static
 * getters, so none of them exists before the Application is created. It also keeps the activities
 * that BaseActivity records on each onCreate, which exitApp finishes, and installs a crash handler
 * that writes the stack trace to LogToFile before starting ErrerActivity.
 */
package com.fenravan.an.gold;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.fenravan.an.gold.api.HttpVolleyRequest;
import com.fenravan.an.gold.base.er.LogToFile;
import com.fenravan.an.gold.sq.DBOperate;
import com.fenravan.an.gold.ui.ac.ErrerActivity;
import com.fenravan.an.gold.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app-wide helpers (preferences, avatar database, request queue) and the open activities.
 */
public class MyApplication extends Application {

    private static Context context;
    private static SpUtils spUtils;
    private static DBOperate dbOperate;
    private static HttpVolleyRequest httpVolleyRequest;
    /**
     * Grows by one entry per created activity; only exitApp empties it.
     */
    private static List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept rather than an activity, so the static field outlives
        // every screen.
        context = getApplicationContext();
        spUtils = new SpUtils(context);
        dbOperate = new DBOperate(context);
        httpVolleyRequest = new HttpVolleyRequest(context);
        LogToFile.init(this);
        // 崩溃时记录日志并打开错误页
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                LogToFile.e("crash", Log.getStackTraceString(throwable));
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from a non-activity
                // context.
                startActivity(new Intent(context, ErrerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // 主线程已停，结束进程，错误页在新进程里打开
                Process.killProcess(Process.myPid());
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    public static SpUtils getSpUtils() {
        return spUtils;
    }

    public static DBOperate getDbOperate() {
        return dbOperate;
    }

    public static HttpVolleyRequest getHttpVolleyRequest() {
        return httpVolleyRequest;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有页面
     */
    public static void exitApp() {
        for (Activity activity : activities) {
            // Each recorded activity is finished, then the list is cleared so a later exitApp
            // starts from empty.
            activity.finish();
        }
        activities.clear();
    }
}
