/*
 * Mutable, serializable bean for one office location and the group it belongs to; being
 * Serializable, it can be passed whole through intents and bundles. Setter and getter names do not
 * always match the field they touch, so pair them by field when changing one. Doubles read as 0.0
 * and strings as null until set.
 */
package com.pelravel.lithiumuser.dbutilities.models;

import java.io.Serializable;

/**
 * One office location of the employee's office groups, with its group's name, code, id and base
 * (group) coordinates. Stored as JSON in user_details and flattened into trip_details edit_*.
 */
public class Office implements Serializable {
    private double latitude;
    private double longitude;
    /**
     * Written by setGroupLatitude and read by getBaseLatitude; baseLongitude follows the same
     * pattern with setGroupLongitude and getBaseLongitude.
     */
    private double baseLatitude;
    private double baseLongitude;
    /**
     * Written by setLocationName and read by getName.
     */
    private String name;
    /**
     * Written by setGroupName and read by getBaseLocationName.
     */
    private String groupName;
    /**
     * Written by setGroupCode and read by getOfficeGroupCode.
     */
    private String groupCode;
    private String groupId;
    private String area;
    private String city;
    private String state;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getBaseLatitude() {
        return baseLatitude;
    }

    public void setGroupLatitude(double baseLatitude) {
        this.baseLatitude = baseLatitude;
    }

    public double getBaseLongitude() {
        return baseLongitude;
    }

    public void setGroupLongitude(double baseLongitude) {
        this.baseLongitude = baseLongitude;
    }

    public String getName() {
        return name;
    }

    public void setLocationName(String name) {
        this.name = name;
    }

    public String getBaseLocationName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOfficeGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
