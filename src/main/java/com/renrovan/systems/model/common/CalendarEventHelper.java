/*
 * Plain holder for a calendar event: begin and end times, an all-day flag, title, description and
 * location. Setters store references, so later changes to a passed calendar show through the
 * getter. No check keeps the end after the begin, any field may stay null, and allDay defaults to
 * false.
 */
package com.renrovan.systems.model.common;

import java.util.GregorianCalendar;

public class CalendarEventHelper {

    /**
     * The fields are public as well, so code can bypass the setters.
     */
    public GregorianCalendar beginTime;
    public GregorianCalendar endTime;
    public boolean allDay;
    public String description;
    public String location;
    public String title;

    public GregorianCalendar getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(GregorianCalendar beginTime) {
        this.beginTime = beginTime;
    }

    public GregorianCalendar getEndTime() {
        return endTime;
    }

    public void setEndTime(GregorianCalendar endTime) {
        this.endTime = endTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
