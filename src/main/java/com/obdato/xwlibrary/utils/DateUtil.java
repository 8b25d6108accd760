package com.obdato.xwlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtil {

    /**
     * 把时长（毫秒）格式化为 X小时Y分钟
     */
    public static String geTimeDifference(long millis) {
        long minutes = millis / (60 * 1000);
        long hours = minutes / 60;
        // Seconds are dropped, e.g. 5,430,000 ms gives 1小时30分钟.
        return hours + "小时" + (minutes % 60) + "分钟";
    }

    /**
     * 毫秒时间戳 转 yyyy-MM-dd HH:mm:ss
     */
    public static String getSMillon(long millis) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe. Uses the default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date(millis));
    }
}
