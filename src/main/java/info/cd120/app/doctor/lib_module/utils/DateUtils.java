/*
 * Formats and parses timestamps for display. getCurrentDayTime gives today's midnight in epoch
 * milliseconds. The two display methods compare a time against that midnight to print a time only
 * (today), "昨天" plus the time (yesterday), or a full yy.MM.dd date. dateToStamp parses "yyyy-MM-dd
 * HH:mm:ss" text and returns 0 on failure. getDateString reads fields in UTC+8, while
 * getDefDateString uses the device zone.
 */
package info.cd120.app.doctor.lib_module.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * A fixed UTC+8 zone, used only by getDateString when reading calendar fields.
     */
    public static final TimeZone tz = TimeZone.getTimeZone("GMT+8:00");

    /**
     * None of these formatters is given tz, so they format and parse in the device's default zone.
     */
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Formatting to "yyyy-MM-dd" and parsing back drops the time of day. For example, a call at
     * 15:30 returns that day's 00:00 in epoch milliseconds. A parse failure returns 0.
     */
    public static long getCurrentDayTime() {
        Date date = new Date(System.currentTimeMillis());
        String format = yearFormat.format(date);
        long time = 0;
        try {
            time = yearFormat.parse(format).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getDateString(long times) {

        Calendar c = Calendar.getInstance(tz);
        c.setTimeInMillis(times);
        long currentTimes = System.currentTimeMillis();
        Calendar current_c = Calendar.getInstance(tz);
        current_c.setTimeInMillis(currentTimes);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        String dateStr = "";
        long betTime = currentTimes - times;
        // The milliseconds elapsed since today's midnight. For example, at 10:00 it is 36,000,000.
        long currentDayTime = currentTimes - getCurrentDayTime();
        // Worked case, with the zones the same and now at 10:00. A time at 08:00 today gives
        // betTime 7,200,000, which is below 36,000,000, so the result is "08:00:00". A time at
        // 20:00 yesterday gives 50,400,000, which is below 36,000,000 + 86,400,000, so the result
        // is "昨天  20:00:00". Future times (betTime ≤ 0) fall to the full date.
        if (betTime < currentDayTime && betTime > 0) {
            dateStr =
                    ((hour < 10) ? ("0" + hour) : hour) + ":" +
                            ((minute < 10) ? ("0" + minute) : minute) + ":" +
                            ((second < 10) ? ("0" + second) : second);
        } else if (betTime < currentDayTime + 24 * 60 * 60 * 1000 && betTime > 0) {
            dateStr = "昨天" + "  " +
                    ((hour < 10) ? ("0" + hour) : hour) + ":" +
                    ((minute < 10) ? ("0" + minute) : minute) + ":" +
                    ((second < 10) ? ("0" + second) : second);
        } else {
            // y % 100 keeps the last two digits of the year. Month, day and clock fields are
            // zero-padded when below 10, giving a yy.MM.dd HH:mm:ss layout.
            dateStr =
                    (y % 100) + "." +
                            ((m < 10) ? ("0" + m) : m) + "." +
                            ((d < 10) ? ("0" + d) : d) + " " +
                            ((hour < 10) ? ("0" + hour) : hour) + ":" +
                            ((minute < 10) ? ("0" + minute) : minute) + ":" +
                            ((second < 10) ? ("0" + second) : second);
        }
        return dateStr;
    }

    /**
     * Same branching and layout as getDateString, except the fields are read in the device's
     * default zone instead of UTC+8.
     */
    public static String getDefDateString(long times) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(times);
        long currentTimes = System.currentTimeMillis();
        Calendar current_c = Calendar.getInstance();
        current_c.setTimeInMillis(currentTimes);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        String dateStr = "";
        long betTime = currentTimes - times;
        long currentDayTime = currentTimes - getCurrentDayTime();
        if (betTime < currentDayTime && betTime > 0) {
            dateStr =
                    ((hour < 10) ? ("0" + hour) : hour) + ":" +
                            ((minute < 10) ? ("0" + minute) : minute) + ":" +
                            ((second < 10) ? ("0" + second) : second);
        } else if (betTime < currentDayTime + 24 * 60 * 60 * 1000 && betTime > 0) {
            dateStr = "昨天" + "  " +
                    ((hour < 10) ? ("0" + hour) : hour) + ":" +
                    ((minute < 10) ? ("0" + minute) : minute) + ":" +
                    ((second < 10) ? ("0" + second) : second);
        } else {
            dateStr =
                    (y % 100) + "." +
                            ((m < 10) ? ("0" + m) : m) + "." +
                            ((d < 10) ? ("0" + d) : d) + " " +
                            ((hour < 10) ? ("0" + hour) : hour) + ":" +
                            ((minute < 10) ? ("0" + minute) : minute) + ":" +
                            ((second < 10) ? ("0" + second) : second);
        }
        return dateStr;
    }

    /**
     * Expects text like "yyyy-MM-dd HH:mm:ss", read in the device zone. Unparseable text is logged
     * and yields 0, not an exception.
     */
    public static long dateToStamp(String s) {
        long ts = 0;
        try {
            ts = simpleDateFormat.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ts;
    }
}
