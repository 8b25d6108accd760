package com.pellevo.flymouse;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pellevo.flymouse.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 启动 App (见 README): 后台替身 + Robolectric 作宿主, 从 launcher 入口打开, 打印首屏上看得见的文字。
 * 运行 mvn -B -q test -Dtest=StartApp; 类名不合 surefire 的测试命名, 平常的 mvn test 不跑它。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends Flow {

    @Test
    public void start() throws Exception {
        System.out.println("后台替身: " + server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        //宿主和用户的那部分: 允许定位, 点桌面图标, GPS 报出位置 (成都天府广场)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The launcher intent is read from the manifest, so the test starts whichever activity the
        // launcher entry names. The activity is then built by hand from that class and intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The GPS fix is only sent after the application has an area name.
        waitFor(() -> MyApplication.getInstance().getArea().getName() != null);
        waitFor(() -> {
            // The fix is sent again on every poll until the latest dialog is no longer showing.
            gpsFix(30.6586, 104.0648);
            return !ShadowDialog.getLatestDialog().isShowing();//"定位中..." 已关
        });
        // end is fixed once, outside the lambda, so this waitFor is a plain 3 second pause.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);//首屏数据到达
        System.out.println("首屏:");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        //-Dflymouse.stay=秒: App 和后台替身再运行这么久, 其间可调后台替身的 /admin/... (后台人员的操作、推送)
        long stay = System.currentTimeMillis() + Long.getLong("flymouse.stay", 0) * 1000;
        // Without -Dflymouse.stay, stay equals the current time and the loop is skipped.
        while (System.currentTimeMillis() < stay) {
            // Idling the main looper every 50 ms lets posted work and responses run during the
            // stay.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
