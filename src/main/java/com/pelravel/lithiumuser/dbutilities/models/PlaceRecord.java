/*
 * Mutable bean for one place: coordinates plus name, area, city and state, each with a matching
 * getter and setter. Nothing is validated, so coordinates stay 0.0 and strings null until set. A
 * caller cannot tell an unset coordinate from a real 0.0.
 */
package com.pelravel.lithiumuser.dbutilities.models;

/**
 * The employee's home location, embedded in user_details as the loc_* columns.
 */
public class PlaceRecord {
    private double latitude;
    private double longitude;
    private String name;
    /**
     * Exposed as getAreaName and setAreaName, whereas Office keeps the same kind of value under
     * area.
     */
    private String areaName;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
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
