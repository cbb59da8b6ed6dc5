package com.pelravel.lithiumuser.dbutilities.models;

/**
 * The employee's home location, embedded in user_details as the loc_* columns.
 */
public class PlaceRecord {
    private double latitude;
    private double longitude;
    private String name;
    private String street;
    private String city;
    private String region;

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

    /** The area name. */
    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAreaName() {
        return getStreet();
    }

    public void setAreaName(String areaName) {
        setStreet(areaName);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The state. */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getState() {
        return getRegion();
    }

    public void setState(String state) {
        setRegion(state);
    }
}
