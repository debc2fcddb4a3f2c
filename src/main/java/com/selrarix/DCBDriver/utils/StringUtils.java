package com.selrarix.DCBDriver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串和时间的工具类
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 当前时间,yyyy-MM-dd HH:mm:ss
     */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 两个时间的差,unit: d天 h小时 m分钟 s秒
     */
    public static long dateDiff(String startTime, String endTime, String format, String unit) {
        SimpleDateFormat sd = new SimpleDateFormat(format);
        try {
            long diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            if ("d".equals(unit)) {
                return diff / (1000 * 60 * 60 * 24);
            } else if ("h".equals(unit)) {
                return diff / (1000 * 60 * 60);
            } else if ("m".equals(unit)) {
                return diff / (1000 * 60);
            }
            return diff / 1000;
        } catch (ParseException e) {
            LogUtils.e("dateDiff:" + e);
            return 0;
        }
    }
}
