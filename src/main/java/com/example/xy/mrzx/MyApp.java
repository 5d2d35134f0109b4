/*
 * Application subclass that stores itself in a static field during onCreate and passes itself to
 * DemoContext.init. It also keeps activities in a list and can look up the name of the current
 * process.
 */
package com.example.xy.mrzx;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.example.xy.DemoContext;

import java.util.LinkedList;
import java.util.List;

public class MyApp extends Application {
    private static MyApp instance;
    // activity栈管理
    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DemoContext.init(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static MyApp getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Activities are only appended here; this class never removes any.
        activityList.add(activity);
    }

    /**
     * 获得当前进程的名字
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the running processes and returns null when none
        // matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
