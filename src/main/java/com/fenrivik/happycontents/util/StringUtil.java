/*
 * Formats the current time and second-based timestamps as short date strings, and compares two
 * timestamps by calendar day. parseTime relies on isNumeric to reject non-digit input before
 * parsing. isOneDay compares parseTime's output strings, so day boundaries follow the default time
 * zone that Calendar uses.
 */
package com.fenrivik.happycontents.util;

import java.sql.Date;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 字符串处理的工具类
 *
 */
public class StringUtil {
    /**
     * 获得更新时间
     *
     * @return 诸如 6月17日 21时6分
     */
    public static String getUpdateTime() {
        // No field is zero-padded and MONTH counts from 0, hence the +1; 9:05 shows as "9时5分".
        Calendar calendar = Calendar.getInstance();
        return new StringBuilder(String.valueOf((calendar.get(Calendar.MONTH)) + 1)) // 月
                .append("月").append(calendar.get(Calendar.DAY_OF_MONTH)) // 日
                .append("日 ").append(calendar.get(Calendar.HOUR_OF_DAY)) // 时 0-23
                .append("时").append(calendar.get(Calendar.MINUTE)) // 分
                .append("分").toString();

    }

    /**
     * 判断某个字符串是否均为数字字符
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        // Only ASCII digits, at least one, match; an empty string, a sign or a decimal point
        // fails. The pattern is compiled anew on each call.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }


    /**
     * 根据传入的时间戳获取日期时间
     *
     * @param timeStamp 是秒
     * @return 如yyyy.MM.dd
     */
    public static String parseTime(String timeStamp) {
        String result = "日期未知";
        if (!isNumeric(timeStamp)) {
            return result;
        }
        // A digit string beyond the range of long makes parseLong throw NumberFormatException,
        // which is not caught. Seconds are multiplied by 1000 to get milliseconds: "86400" becomes
        // 86,400,000 ms, one day after the epoch.
        long timeStampLong = Long.parseLong(timeStamp);
        Date date = new Date(timeStampLong * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);//要转换的日期
        // No zero padding, so month 3 and day 5 come out as ".3.5" after the year.
        return new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).append(".")//yyyy
                .append(calendar.get(Calendar.MONTH) + 1) // 月 0-11
                .append(".").append(calendar.get(Calendar.DAY_OF_MONTH)).toString();// 日
    }

    /**
     * 判断两个timestamp是否在一天
     *
     * @param timestamp1 , 是秒
     * @param timestamp2
     */
    public static boolean isOneDay(String timestamp1, String timestamp2) {
        String date1 = parseTime(timestamp1);
        String date2 = parseTime(timestamp2);
        // Two non-numeric inputs both become "日期未知", so they compare equal.
        return date1.equals(date2);
    }
}
