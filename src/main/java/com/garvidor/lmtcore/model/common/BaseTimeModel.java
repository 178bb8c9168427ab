/*
 * Holds a date range as two GregorianCalendar fields, fromDate and toDate. They are filled by
 * Gson, by the setters, by updateWith or the copying constructor, or by unparceling. The
 * formatting helpers turn a Calendar into strings in three forms: date only, date-time ending in a
 * literal Z, and midnight ending in Z. getUTCFormattedDates applies the midnight form to both
 * ends. Parceling writes each end as epoch milliseconds followed by its time zone ID, and the
 * Parcel constructor reads them back in that order, so both dates must be set before
 * writeToParcel.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class BaseTimeModel implements Parcelable {
    @SerializedName("fromDate")
    public GregorianCalendar fromDate;
    @SerializedName("toDate")
    public GregorianCalendar toDate;

    /**
     * Formats only year, month and day in the formatter's default zone and appends a fixed
     * midnight time, so the result always has the shape yyyy-MM-ddT00:00:00.000Z. A null value
     * makes getTime throw inside the try, so the exception is printed and null is returned.
     */
    public static String formatUTCDateFromDeepLink(Calendar value) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd");

        String formattedDate = null;
        try {
            formattedDate = simpleDateFormat.format(value.getTime()) + "T00:00:00.000Z";
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return formattedDate;
    }

    public BaseTimeModel() {
    }

    /**
     * The copy shares the same calendar objects with this instance, so changing a date in place on
     * one also changes it on the other.
     */
    public BaseTimeModel cloneEntity() {
        BaseTimeModel clone = new BaseTimeModel();
        clone.setFromDate(fromDate);
        clone.setToDate(toDate);

        return clone;
    }

    /**
     * The quoted T and Z are literal text, and the hour, minute and second fields come from the
     * formatter's default zone. As in the other helpers, a null value or any exception is printed
     * and yields null.
     */
    public String formatDate(Calendar value) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        String formattedDate = null;
        try {
            formattedDate = simpleDateFormat.format(value.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * The pattern hard-codes 00:00:00.000 as literal text, so only the date part of value varies,
     * and Z is appended after formatting.
     */
    public String formatUTCDate(Calendar value) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000");

        String formattedDate = null;
        try {
            formattedDate = simpleDateFormat.format(value.getTime()) + "Z";
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Builds a new instance and leaves this one unchanged. fromDate is now. toDate is now plus one
     * day, because the default lenient calendar rolls day 32 of a 31-day month over to the 1st of
     * the next month.
     */
    public BaseTimeModel getDefaults() {
        BaseTimeModel newItem = new BaseTimeModel();
        newItem.setFromDate(new GregorianCalendar());

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        newItem.setToDate(calendar);

        return newItem;
    }

    /**
     * Locale.US keeps the digits independent of the device locale. If either date is null, the
     * exception is printed and null is returned instead of a pair.
     */
    public Pair<String, String> getFormattedShortDatePair() {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Pair<String, String> datePair = null;
        try {
            datePair = new Pair<>(simpleDateFormat.format(fromDate.getTime()),
                    simpleDateFormat.format(toDate.getTime()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return datePair;
    }

    public Calendar getFromDate() {
        return fromDate;
    }

    public Calendar getToDate() {
        return toDate;
    }

    /**
     * Either side of the pair is null when formatUTCDate fails, for example on a null date.
     */
    public Pair<String, String> getUTCFormattedDates() {
        return new Pair<>(formatUTCDate(fromDate),
                formatUTCDate(toDate));
    }

    public void setFromDate(GregorianCalendar fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(GregorianCalendar toDate) {
        this.toDate = toDate;
    }

    /**
     * Copies each calendar into a new GregorianCalendar with the same zone ID and instant, so
     * later changes to the caller's objects do not reach this model. from must be non-null, while
     * a null to leaves the current toDate unchanged.
     */
    public void updateWith(Calendar from, Calendar to) {
        GregorianCalendar builtFrom = new GregorianCalendar(TimeZone.getTimeZone(from.getTimeZone().getID()));
        builtFrom.setTimeInMillis(from.getTimeInMillis());

        this.fromDate = builtFrom;

        if (to != null) {
            GregorianCalendar builtTo = new GregorianCalendar(TimeZone.getTimeZone(to.getTimeZone().getID()));
            builtTo.setTimeInMillis(to.getTimeInMillis());

            this.toDate = builtTo;
        }
    }

    public static final Parcelable.Creator<BaseTimeModel> CREATOR
            = new Parcelable.Creator<BaseTimeModel>() {
        public BaseTimeModel createFromParcel(Parcel in) {
            return new BaseTimeModel(in);
        }

        public BaseTimeModel[] newArray(int size) {
            return new BaseTimeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor: from millis, from zone ID, to
     * millis, to zone ID.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(fromDate.getTimeInMillis());
        parcel.writeString(fromDate.getTimeZone().getID());

        parcel.writeLong(toDate.getTimeInMillis());
        parcel.writeString(toDate.getTimeZone().getID());
    }

    /**
     * Makes independent copies the same way updateWith does, but here both arguments must be
     * non-null.
     */
    public BaseTimeModel(Calendar from, Calendar to) {
        fromDate = new GregorianCalendar(TimeZone.getTimeZone(from.getTimeZone().getID()));
        fromDate.setTimeInMillis(from.getTimeInMillis());

        toDate = new GregorianCalendar(TimeZone.getTimeZone(to.getTimeZone().getID()));
        toDate.setTimeInMillis(to.getTimeInMillis());
    }

    public BaseTimeModel(Parcel from) {
        long fromTimeInMillis = from.readLong();
        String fromTimeZoneId = from.readString();

        fromDate = new GregorianCalendar(TimeZone.getTimeZone(fromTimeZoneId));
        fromDate.setTimeInMillis(fromTimeInMillis);

        long toTimeInMillis = from.readLong();
        String toTimeZoneId = from.readString();

        toDate = new GregorianCalendar(TimeZone.getTimeZone(toTimeZoneId));
        toDate.setTimeInMillis(toTimeInMillis);
    }
}
