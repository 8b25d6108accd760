package com.obdato.xwlibrary.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * activity 管理类（activity 栈）
 */
public class ActivityManager {

    /**
     * Created lazily in getInstance, which is synchronized so two threads cannot each create a
     * manager.
     */
    private static ActivityManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 添加activity到栈
     */
    public void addActivity(Activity activity) {
        // Duplicates are kept, and remove drops only the first match.
        activityStack.add(activity);
    }

    /**
     * 从栈中移除activity
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束所有activity
     */
    public void finishAllActivity() {
        // Loops over a copy, so activities removed while finishing cannot break the loop.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
