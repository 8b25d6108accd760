package com.obdato.xwlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

/**
 * 手机信息工具类
 */
public class AppUtil {

    /**
     * 获取手机剩余电量（百分比）
     */
    public static int getPhoneResidueBattery(Context context) {
        // A null receiver only reads the last sticky battery broadcast and registers nothing.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return 0;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer math, e.g. level 45 on scale 50 gives 90.
        return level * 100 / scale;
    }

    /**
     * 获取屏幕尺寸（英寸）
     */
    public static double getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        // Diagonal from the physical width and height, e.g. 1080/420 and 1920/420 inches give
        // about 5.2.
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 获取SD卡总容量
     */
    public static String getSDTotalSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        // Total bytes are block size times block count, formatted as a readable size.
        return Formatter.formatFileSize(context, blockSize * totalBlocks);
    }

    /**
     * 获取SD卡可用容量
     */
    public static String getSDAvailableSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Counts only the blocks available to the app, not every free block.
        return Formatter.formatFileSize(context, blockSize * availableBlocks);
    }

    /**
     * 获取屏幕宽度（像素）
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度（像素）
     */
    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
