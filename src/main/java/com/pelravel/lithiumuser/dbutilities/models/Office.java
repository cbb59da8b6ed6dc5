package com.pelravel.lithiumuser.dbutilities.models;

import java.io.Serializable;

/**
 * One office location of the employee's office groups, with its group's name, code, id and base
 * (group) coordinates. Stored as JSON in user_details and flattened into trip_details edit_*.
 */
public class Office implements Serializable {
    private double latitude;
    private double longitude;
    private double baseLatitude;
    private double baseLongitude;
    private String name;
    private String groupName;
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    // Short names used by TripDaoImpl for the edit_* columns.
    public double a() { return getLatitude(); }
    public double b() { return getLongitude(); }
    public String c() { return getName(); }
    public String d() { return area; }
    public String e() { return city; }
    public String f() { return state; }
    public String g() { return getOfficeGroupCode(); }
    public String h() { return getBaseLocationName(); }
    public String i() { return groupId; }
    public double j() { return getBaseLatitude(); }
    public double k() { return getBaseLongitude(); }
    public void a(double latitude) { setLatitude(latitude); }
    public void b(double longitude) { setLongitude(longitude); }
    public void c(double baseLatitude) { setGroupLatitude(baseLatitude); }
    public void d(double baseLongitude) { setGroupLongitude(baseLongitude); }
    public void a(String name) { setLocationName(name); }
    public void b(String area) { this.area = area; }
    public void c(String city) { this.city = city; }
    public void d(String state) { this.state = state; }
    public void e(String groupCode) { setGroupCode(groupCode); }
    public void f(String groupName) { setGroupName(groupName); }
    public void g(String groupId) { setGroupId(groupId); }
}
