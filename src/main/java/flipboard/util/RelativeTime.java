/*
 * Turns timestamps in milliseconds into short labels relative to now, such as "just now", minute
 * or hour counts, "yesterday", weekdays or dates. Day differences are counted in local calendar
 * days from Julian day numbers, and minute and hour differences are counted in elapsed
 * milliseconds. formatRelativeOrDate picks the compact form for recent days and the long form for
 * older ones. getLocalTimeSeconds gives the current local wall-clock time in seconds.
 */
package flipboard.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import app.resources.StringIds;
import app.util.Formatter2;

import java.util.Calendar;

public class RelativeTime {
    public static CharSequence formatElapsed(long elapsedMillis) {
        return DateUtils.formatElapsedTime(elapsedMillis);
    }

    public static CharSequence formatRelativeTime(Context c, long timeMs) {
        long now = System.currentTimeMillis();
        // A timestamp in the future gives a negative delta, which falls into the "just now"
        // branch.
        long delta = (now - timeMs);
        long deltaMinutes = delta / DateUtils.MINUTE_IN_MILLIS;
        long deltaHours = delta / DateUtils.HOUR_IN_MILLIS;

        Time then = new Time();
        then.set(timeMs);
        Time today = new Time();
        today.set(now);
        // Julian day numbers use each time's local offset, so deltaDays counts calendar-day
        // changes rather than 24-hour spans. For example, 23:00 yesterday to 01:00 today is 1 day.
        int dayThen = Time.getJulianDay(timeMs, then.gmtoff);
        int dayToday = Time.getJulianDay(now, today.gmtoff);
        long deltaDays = dayToday - dayThen;

        CharSequence relative;
        // Anything under 5 minutes old, including a future time, is shown as "just now".
        if (delta < 5 * DateUtils.MINUTE_IN_MILLIS) {
            relative = c.getString(StringIds.just_now);
        } else {
            // From 5 to 59 minutes, shown as a minute count.
            if (deltaMinutes < 60) {
                if (deltaMinutes == 1) {
                    relative = c.getString(StringIds._1_minute_ago);
                } else {
                    relative = Formatter2.format(c.getString(StringIds.n_minutes_ago_format), deltaMinutes);
                }
            } else if (deltaDays == 0) {
                // From one hour old onward on the same calendar day, shown in whole hours; 3 h 30
                // min gives 3.
                if (deltaHours == 1) {
                    relative = c.getString(StringIds._1_hour_ago);
                } else {
                    relative = Formatter2.format(c.getString(StringIds.n_hours_ago_format), deltaHours);
                }
            } else if (deltaDays == 1) {
                // Earlier than the last hour but on the previous calendar day, for example 23:00
                // seen at 01:00.
                relative = c.getString(StringIds.yesterday);
            } else if (deltaDays < 7) {
                // Two to six calendar days back, shown by weekday name.
                relative = DateUtils.formatDateTime(c, timeMs, DateUtils.FORMAT_SHOW_WEEKDAY);
            } else if (deltaDays < 365) {
                // Within a year, shown as an abbreviated month and day with no year.
                relative = DateUtils.formatDateTime(c, timeMs, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
            } else {
                // A year or older, shown without FORMAT_NO_YEAR so the year can appear.
                relative = DateUtils.formatDateTime(c, timeMs, DateUtils.FORMAT_ABBREV_MONTH);
            }
        }
        return relative;
    }

    public static CharSequence formatShortRelativeTime(Context c, long timeMs) {
        return formatRelativeTimeAbbrev(c, timeMs, false);
    }

    public static CharSequence formatRelativeTimeAbbrev(Context c, long timeMs, boolean addAgo) {
        String relative;
        // Slots 0 to 2 hold the plural formats for minutes, hours and days, and slots 3 to 5 hold
        // the singular forms. In the with-ago table the singular slots reuse the count formats,
        // which are then filled with the count.
        int[] formatStrWithAgo = { StringIds.n_m_format, StringIds.n_h_format, StringIds.n_d_format, StringIds.n_m_format, StringIds.n_h_format, StringIds.n_d_format };
        int[] formatStr = { StringIds.n_mins_format, StringIds.n_hours_format, StringIds.n_days_format, StringIds._1_min, StringIds._1_hour, StringIds._1_day };

        if (addAgo) {
            formatStr = formatStrWithAgo;
        }

        long now = System.currentTimeMillis();
        long delta = (now - timeMs);
        long deltaMinutes = delta / DateUtils.MINUTE_IN_MILLIS;
        long deltaHours = delta / DateUtils.HOUR_IN_MILLIS;

        Time then = new Time();
        then.set(timeMs);
        Time today = new Time();
        today.set(now);
        int dayThen = Time.getJulianDay(timeMs, then.gmtoff);
        int dayToday = Time.getJulianDay(now, today.gmtoff);
        long deltaDays = dayToday - dayThen;

        // Up to 1 minute old, including future times, shows the singular minute label.
        if (deltaMinutes <= 1) {
            relative = c.getString(formatStr[3]);
            if (addAgo) {
                relative = Formatter2.format(relative, 1);
            }
        } else if (deltaHours < 1) {
            relative = Formatter2.format(c.getString(formatStr[0]), deltaMinutes);
        } else if (deltaHours < 24) {
            // For 60 to 119 minutes deltaHours is 1 and the singular hour label is used; 90
            // minutes gives 1.
            if (deltaHours == 1) {
                relative = c.getString(formatStr[4]);
                if (addAgo) {
                    relative = Formatter2.format(relative, deltaHours);
                }
            } else {
                relative = Formatter2.format(c.getString(formatStr[1]), deltaHours);
            }
        } else {
            // At 24 hours or more the unit switches to calendar days, so 25 hours can read as 1 or
            // 2 days depending on midnight.
            if (deltaDays == 1) {
                relative = c.getString(formatStr[5]);
                if (addAgo) {
                    relative = Formatter2.format(relative, deltaDays);
                }
            } else {
                relative = Formatter2.format(c.getString(formatStr[2]), deltaDays);
            }
        }
        return relative;
    }

    public static CharSequence formatRelativeOrDate(Context c, long timeMs) {
        CharSequence relative;

        long now = System.currentTimeMillis();

        Time then = new Time();
        then.set(timeMs);
        Time today = new Time();
        today.set(now);
        int dayThen = Time.getJulianDay(timeMs, then.gmtoff);
        int dayToday = Time.getJulianDay(now, today.gmtoff);
        long deltaDays = dayToday - dayThen;

        // Up to 5 calendar days back, or any future day, uses the compact form with ago; older
        // times use the long form, which shows a weekday or a date.
        if (deltaDays <= 5) {
            relative = formatRelativeTimeAbbrev(c, timeMs, true);
        } else {
            relative = formatRelativeTime(c, timeMs);
        }
        return relative;
    }

    public static long getLocalTimeSeconds() {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // getOffset includes daylight saving at the current instant; for a zone at UTC+2 this adds
        // 7200 seconds to the epoch seconds.
        int timeZoneOffset = calendar.getTimeZone().getOffset(currentTime);
        return (currentTime + timeZoneOffset) / 1000L;
    }
}
