/*
 * Mutable, serializable shift-time bean. Some fields can only be written here: id, login and
 * commonLocation have setters but no getters. The text stored by setShiftTime is read back through
 * getLabel.
 */
package com.pelravel.lithiumuser.dbutilities.models;

import java.io.Serializable;

/**
 * One shift time of an office group: login or logout, hour and minute, and its display label.
 */
public class SearchCriteria implements Serializable {
    private String id;
    private boolean login;
    private boolean commonLocation;
    /**
     * No range is checked for hour or minute; both default to 0 until set, which reads as
     * midnight.
     */
    private int hour;
    private int minute;
    private String shiftTime;
    private String officeGroupCode;

    public void setId(String id) {
        this.id = id;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setCommonLocation(boolean commonLocation) {
        this.commonLocation = commonLocation;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /** The shift time label. */
    public String getLabel() {
        return shiftTime;
    }

    public void setShiftTime(String shiftTime) {
        this.shiftTime = shiftTime;
    }

    public String getOfficeGroupCode() {
        return officeGroupCode;
    }

    public void setOfficeGroupCode(String officeGroupCode) {
        this.officeGroupCode = officeGroupCode;
    }
}
