/*
 * Static and instance helpers that convert between Calendar, Date, epoch millis and text, mostly
 * in the yyyy-MM-dd form with US-locale month and weekday names. They also include a few same-day
 * and day-span checks. Many of the string parsers cut the input to its first ten characters before
 * parsing, so a full timestamp is reduced to its date part. Each call builds its own
 * SimpleDateFormat, so no formatter state is shared between calls. flattenDownCalendar is the
 * common step that moves a calendar to midnight before dates are offset, compared or labelled, and
 * the instance methods need a Dates object.
 */
package com.garvidor.lmtcore.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.format.DateFormat;

import com.garvidor.lmtcore.model.common.BaseTimeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Dates {

    /**
     * Moves the calendar in place to midnight of its own day, leaving year, month, day and zone
     * unchanged; both the 12-hour and 24-hour hour fields are cleared.
     */
    public static void flattenDownCalendar(Calendar calendar) {
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Builds short weekday, short month and unpadded day, e.g. "Tue, Mar 5", always with English
     * names whatever the device locale.
     */
    public static String formatFlightLegTime(Calendar time) {
        return time.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US) + Objects.comma() + Objects.space()
                + time.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + Objects.space() + time.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A null calendar throws inside the try and yields null, as getStringDateFromCalendar does;
     * getFormattedDeepLinkDate prints the same text but returns an empty string on failure.
     */
    public static String formatShortDate(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFormattedDeepLinkDate(Calendar cal) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return format.format(cal.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null checkin gives an empty string, and a null checkout just omits the range part. So one
     * date prints as "Mar 5" and two print as "Mar 5 - Mar 9", with the month names taken from
     * getMonthName.
     */
    public static String getDisplaySearchDate(Calendar checkin, Calendar checkout) {
        if (checkin == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getMonthName(checkin.get(Calendar.MONTH)));
        sb.append(" ");
        sb.append(checkin.get(Calendar.DAY_OF_MONTH));
        if (checkout != null) {
            sb.append(" - ");
            sb.append(getMonthName(checkout.get(Calendar.MONTH)));
            sb.append(" ");
            sb.append(checkout.get(Calendar.DAY_OF_MONTH));
        }
        return sb.toString();
    }

    /**
     * Prints the same text as getDisplaySearchDate, but a null from throws instead of returning
     * empty.
     */
    public static String getMonthDayOfMonthString(Calendar from, Calendar to) {
        String dateString = getMonthName(from.get(Calendar.MONTH)) + Objects.space() + from.get(Calendar.DAY_OF_MONTH);
        dateString += to != null ? Objects.space() + Objects.dash() + Objects.space() + getMonthName(to.get(Calendar.MONTH)) + Objects.space() + to.get(Calendar.DAY_OF_MONTH) : "";
        return dateString;

    }

    public static String getDisplaySearchDateSingle(Calendar calendar) {
        return getMonthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Day is set to 1 before the month so the date cannot roll over: on the 31st, setting February
     * alone would normalize to early March and return "Mar". month is Calendar's zero-based value,
     * so 0 gives "Jan" and 11 gives "Dec".
     */
    public static String getMonthName(int month) {
        Calendar cal = Calendar.getInstance();
        Dates.flattenDownCalendar(cal);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        return cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
    }

    public static String getStringDateFromCalendar(Calendar cal) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return format.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * timeInMillis is unboxed before the try, so null throws. The default locale applies, and the
     * time is given in UTC, as its 'Z' says.
     */
    public static String getLongDateStringFromMillis(Long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Without this the formatter would use the device zone, and the literal Z would then label
        // local time as UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date resultdate = new Date(timeInMillis);
        String dateString;
        try {
            dateString = sdf.format(resultdate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            dateString = null;
        }
        return dateString;
    }

    /**
     * Unlike the long form, this formats in the device's default zone, so near midnight UTC the
     * same millis can give a different day than getLongDateStringFromMillis. A null argument
     * throws when it is unboxed.
     */
    public static String getShortDateStringFromMillis(Long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date resultdate = new Date(timeInMillis);
        String dateString;
        try {
            dateString = sdf.format(resultdate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            dateString = null;
        }
        return dateString;
    }

    /**
     * Returns epoch millis for local midnight of the date at the start of the string, or -1 for
     * null, empty or unparsable input. A string of ten or more characters is cut to its first ten,
     * so a full yyyy-MM-ddTHH:mm:ss timestamp keeps only its date.
     */
    public static long getMillisFromDateString(String dateString) {
        if (!Objects.stringIsNullOrEmpty(dateString)) {
            if (dateString.length() > 9) {
                dateString = dateString.substring(0, 10);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            long res = -1;
            try {
                Date d = format.parse(dateString);
                res = d.getTime();
            } catch (Exception e) {

            }
            return res;
        } else {
            return -1;
        }
    }

    /**
     * Reformats two yyyy-MM-dd strings as "EEE, MMM dd, yyyy - EEE, MMM dd, yyyy". If either side
     * fails to parse, that calendar keeps the current date and time, so the output still shows two
     * dates.
     */
    public String getShortFromToFormattedString(String fromDateString, String toDateString) {
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat dstFormat = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US);
        Calendar fromDate = Calendar.getInstance();
        try {
            fromDate.setTime(srcFormat.parse(fromDateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar toDate = Calendar.getInstance();
        try {
            toDate.setTime(srcFormat.parse(toDateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String fromDateFormatted = dstFormat.format(fromDate.getTime());
        String toDateFormatted = dstFormat.format(toDate.getTime());
        return fromDateFormatted + " - " + toDateFormatted;
    }

    /**
     * Prints short month, unpadded day, a comma and the full year, all read from the calendar's
     * own fields.
     */
    public static String getFormattedMonthDayYearDate(Calendar cal) {
        return cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + Objects.space() + cal.get(Calendar.DAY_OF_MONTH) + Objects.comma() + Objects.space() + cal.get(Calendar.YEAR);
    }

    /**
     * Only the first ten characters are parsed. Input that is shorter than ten characters, null or
     * unparsable is caught and yields an empty string.
     */
    public static String getFormattedMonthDayYearDate(String ddate) {
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            String smallDate = ddate.substring(0, 10);
            Date d = srcFormat.parse(smallDate);
            srcFormat.setTimeZone(TimeZone.getDefault());
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(d);
            return cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + Objects.space() + cal.get(Calendar.DAY_OF_MONTH) + Objects.comma() + Objects.space() + cal.get(Calendar.YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return Objects.emptyString();
        }
    }

    /**
     * Prints short weekday, short month and zero-padded day, e.g. "Tue, Mar 05". The trim to ten
     * characters runs before the try, so a null ddate throws; parse failures are logged and give
     * an empty string.
     */
    public static String getDayMonthDateString(String ddate) {
        ddate = ddate.length() > 10 ? ddate.substring(0, 10) : ddate;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat formatWeek = new SimpleDateFormat("EE, MMM dd", Locale.US);
        Calendar result = Calendar.getInstance();
        try {
            result.setTime(format.parse(ddate));
            return Objects.emptyString() + formatWeek.format(result.getTime());
        } catch (Exception e) {
            Logger.d("LMTLogger", "error parsing date to EE, MMM dd: " + e.getLocalizedMessage());
            return Objects.emptyString();
        }
    }

    /**
     * The three-letter year pattern still prints the full year, because SimpleDateFormat shortens
     * the year only with exactly two y letters. The null check before substring keeps a null ddate
     * from failing at the trim step.
     */
    public static String getMonthNameAndYearString(String ddate) {
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat dstFormat = new SimpleDateFormat("MMM yyy", Locale.US);
        Calendar result = Calendar.getInstance();
        try {
            if (ddate != null && ddate.length() > 10) {
                ddate = ddate.substring(0, 10);
            }
            result.setTime(srcFormat.parse(ddate));
            return Objects.emptyString() + dstFormat.format(result.getTime());
        } catch (Exception e) {
            Logger.d("LMTLogger", "error parsing date to MMM dd: " + e.getLocalizedMessage());
            return Objects.emptyString();
        }
    }

    /**
     * Trims and handles failure the same way as getMonthNameAndYearString, but prints the
     * abbreviated weekday and a two-digit day, e.g. "Tue 05".
     */
    public static String getDayOfWeekAndDayOfMonthString(String ddate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat dstFormat = new SimpleDateFormat("E dd", Locale.US);
        Calendar result = Calendar.getInstance();
        try {
            if (ddate != null && ddate.length() > 10) {
                ddate = ddate.substring(0, 10);
            }
            result.setTime(format.parse(ddate));
            return Objects.emptyString() + dstFormat.format(result.getTime());
        } catch (Exception e) {
            Logger.d("LMTLogger", "error parsing date to MMM dd: " + e.getLocalizedMessage());
            return Objects.emptyString();
        }
    }

    /**
     * Default search span runs from midnight four days from now to midnight eight days from now,
     * in the device zone, giving a four-night window.
     */
    public static BaseTimeModel getDefaultFlightTime() {
        Calendar from = Calendar.getInstance();
        Dates.flattenDownCalendar(from);
        from.add(Calendar.DAY_OF_MONTH, 4);
        Calendar to = Calendar.getInstance();
        Dates.flattenDownCalendar(to);
        to.add(Calendar.DAY_OF_MONTH, 8);
        BaseTimeModel timeModel = new BaseTimeModel(from, to);
        return timeModel;

    }

    /**
     * Parses an exact yyyy-MM-dd string to local midnight in a new GregorianCalendar; a
     * ParseException is logged and gives null.
     */
    @Nullable
    public static GregorianCalendar getCalendarFromShortDate(String shortDate) {
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date d = srcFormat.parse(shortDate);
            srcFormat.setTimeZone(TimeZone.getDefault());
            GregorianCalendar tempCalendar = new GregorianCalendar();
            tempCalendar.setTime(d);
            return tempCalendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a full month name, day and year into yyyy-MM-dd. No locale is passed, so month names
     * must be in the device's default language. MONTH is zero-based, hence the +1, and month 3,
     * day 7 become "03" and "07"; any failure gives an empty string.
     */
    public static String getDateOfBirthServerFormat(String ddate) {
        SimpleDateFormat srcFormat = new SimpleDateFormat("MMMM d, yyyy");
        try {
            Date d = srcFormat.parse(ddate);
            srcFormat.setTimeZone(TimeZone.getDefault());
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(d);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String monthString = month < 10 ? ("0" + month) : ("" + month);
            String dayString = day < 10 ? ("0" + day) : ("" + day);
            return cal.get(Calendar.YEAR) + Objects.dash() + monthString + Objects.dash() + dayString;
        } catch (Exception e) {
            e.printStackTrace();
            return Objects.emptyString();
        }
    }

    /**
     * Zero-pads month and day below 10 and joins them with dashes. month is printed as given with
     * no +1, so a raw Calendar.MONTH value would come out one low.
     */
    public static String getFormattedDateOfBirthString(int year, int month, int day) {
        String monthString = month < 10 ? ("0" + month) : ("" + month);
        String dayString = day < 10 ? ("0" + day) : ("" + day);
        return year + Objects.dash() + monthString + Objects.dash() + dayString;
    }

    /**
     * Copies only the instant; the copy uses the default zone and locale, not those of the source
     * calendar.
     */
    public Calendar cloneCalendar(Calendar calendar) {
        Calendar result = Calendar.getInstance();
        result.setTime(calendar.getTime());
        return result;
    }

    /**
     * Returns whole days from start to end, or 0 if either is null. Adding each zone and DST
     * offset measures in local wall-clock time, so a DST change does not lose a day. The gap is
     * truncated toward zero: two and a half days gives 2, and a negative gap gives a negative
     * count.
     */
    public int daysBetween(Calendar start, Calendar end) {
        if (start == null || end == null) return 0;
        long startTime = start.getTimeInMillis() + start.get(Calendar.ZONE_OFFSET) + start.get(Calendar.DST_OFFSET);
        long endTime = end.getTimeInMillis() + end.get(Calendar.ZONE_OFFSET) + end.get(Calendar.DST_OFFSET);
        long diffTime = endTime - startTime;
        return (int) TimeUnit.MILLISECONDS.toDays(diffTime);
    }

    /**
     * Moves the calendar in place to midnight on the first day of its month.
     */
    public void flattenDownCalendarWithFirstDay(Calendar calendar) {
        flattenDownCalendar(calendar);
        calendar.set(Calendar.DATE, 1);
    }

    /**
     * True when both calendars show the same year, month and day in their own fields; only the two
     * arguments are compared and the current time is not read.
     */
    public boolean isToday(Calendar from, Calendar to) {
        if (from == null || to == null) return false;
        return to.get(Calendar.YEAR) == from.get(Calendar.YEAR) && to.get(Calendar.MONTH) == from.get(Calendar.MONTH) && to.get(Calendar.DAY_OF_MONTH) == from.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * True only when both share year and month and to's day is exactly one more than from's, so a
     * pair that spans a month or year boundary gives false.
     */
    public boolean isYesterday(Calendar from, Calendar to) {
        if (from == null || to == null) return false;
        return to.get(Calendar.YEAR) == from.get(Calendar.YEAR) && to.get(Calendar.MONTH) == from.get(Calendar.MONTH) && (to.get(Calendar.DAY_OF_MONTH) - from.get(Calendar.DAY_OF_MONTH) == 1);
    }

    /**
     * True when lateCheckin falls on today and checkout on tomorrow by the device clock. tomorrow
     * sets DATE one past its value and the lenient calendar rolls it over, so the 31st becomes the
     * 1st of the next month. checkout is read only once the three lateCheckin tests pass.
     */
    public boolean isTonight(Calendar lateCheckin, Calendar checkout) {
        if (lateCheckin == null) return false;
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = ((Calendar) today.clone());
        tomorrow.set(Calendar.DATE, tomorrow.get(Calendar.DATE) + 1);
        return today.get(Calendar.DAY_OF_MONTH) == lateCheckin.get(Calendar.DAY_OF_MONTH)
                && today.get(Calendar.YEAR) == lateCheckin.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == lateCheckin.get(Calendar.MONTH)
                && tomorrow.get(Calendar.DAY_OF_MONTH) == checkout.get(Calendar.DAY_OF_MONTH)
                && tomorrow.get(Calendar.YEAR) == checkout.get(Calendar.YEAR)
                && tomorrow.get(Calendar.MONTH) == checkout.get(Calendar.MONTH);
    }

    /**
     * The span runs from checkout to lateCheckin through daysBetween. It returns (true, days) when
     * both dates are in the same calendar year and the span is 2 to 7 days; anything else,
     * including null input, gives (false, 0).
     */
    public Pair<Boolean, Integer> isLastWeek(Calendar checkout, Calendar lateCheckin) {
        if (checkout == null || lateCheckin == null)
            return new Pair<>(false, 0);

        int daysBetween = daysBetween(checkout, lateCheckin);
        if ((lateCheckin.get(Calendar.YEAR) == checkout.get(Calendar.YEAR)) &&
                daysBetween > 1 && daysBetween <= 7) {
            return new Pair<>(true, daysBetween);
        }
        return new Pair<>(false, 0);
    }

    public String getDisplaySearchDateShort(Context context, Calendar checkin, Calendar checkout) {
        // The platform date format must be a SimpleDateFormat for this cast to succeed.
        String localizedPattern = ((SimpleDateFormat) DateFormat.getDateFormat(context)).toLocalizedPattern();
        // Derives day/month order from the device's short date pattern: in "dd/MM/yyyy" d is at 0
        // and M at 3, so the day comes first, while "M/d/yy" gives month first.
        int indexOfDay = localizedPattern.indexOf("d");
        int indexOfMonth = localizedPattern.indexOf("M");
        boolean dayBeforeMonth = indexOfDay < indexOfMonth;

        String datePattern = dayBeforeMonth ? "dd/MM" : "MM/dd";

        SimpleDateFormat loc = new SimpleDateFormat(datePattern, Locale.US);
        // checkin is read here, outside the try, so a null checkin throws; both dates are
        // formatted in checkin's zone.
        loc.setTimeZone(checkin.getTimeZone());
        String result;
        try {
            String fromDate = loc.format(checkin.getTime());
            String toDate = loc.format(checkout.getTime());
            result = fromDate + "-" + toDate;
        } catch (Exception e) {
            // A failure in the try, such as a null checkout, falls back to the month-name form,
            // which accepts a null checkout.
            result = getDisplaySearchDate(checkin, checkout);
        }
        return result;
    }

}
