/*
 * Mutable bean for one trip awaiting feedback: trip, cab and driver details plus the two ratings
 * the user gives. Every field except the two feedback strings has a getter and a setter. The
 * ratings are ints that read 0 until set, so an unrated cab cannot be told apart from a zero
 * rating.
 */
package com.pelravel.lithiumuser.dbutilities.models;

import java.util.Date;

/**
 * A trip waiting for feedback. TripsFragment fills it from pendingfeedback; MainActivity shows it
 * in the feedback sheet and sends the ratings.
 */
public class ShiftRecord {
    private String employeeTrip;
    private boolean loginTrip;
    /**
     * Stored exactly as given; any zone shift must be applied by whoever sets it.
     */
    private Date tripDate;
    private String cabTripId;
    private String driverId;
    /**
     * Stays false until setDriverMale is called.
     */
    private boolean driverMale;
    private String driverName;
    private String cabId;
    private String cabColor;
    private String cabModel;
    private String cabRegNo;
    /**
     * No range is enforced; whatever value is set is what getCabRating returns, and driverRating
     * behaves the same way.
     */
    private int cabRating;
    private int driverRating;
    /**
     * Never set; "" keeps the key in the request, where a null would drop it.
     */
    private String cabFeedback = "";
    /**
     * Like cabFeedback, it has no setter, so getDriverFeedback returns an empty string, never
     * null.
     */
    private String driverFeedback = "";

    public String getEmployeeTrip() {
        return employeeTrip;
    }

    public void setEmployeeTrip(String employeeTrip) {
        this.employeeTrip = employeeTrip;
    }

    public boolean isLoginTrip() {
        return loginTrip;
    }

    public void setLoginTrip(boolean loginTrip) {
        this.loginTrip = loginTrip;
    }

    public Date getTripDate() {
        return tripDate;
    }

    public void setTripDate(Date tripDate) {
        this.tripDate = tripDate;
    }

    public String getCabTripId() {
        return cabTripId;
    }

    public void setCabTripId(String cabTripId) {
        this.cabTripId = cabTripId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public boolean isDriverMale() {
        return driverMale;
    }

    public void setDriverMale(boolean driverMale) {
        this.driverMale = driverMale;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getCabId() {
        return cabId;
    }

    public void setCabId(String cabId) {
        this.cabId = cabId;
    }

    public String getCabColor() {
        return cabColor;
    }

    public void setCabColor(String cabColor) {
        this.cabColor = cabColor;
    }

    public String getCabModel() {
        return cabModel;
    }

    public void setCabModel(String cabModel) {
        this.cabModel = cabModel;
    }

    public String getCabRegNo() {
        return cabRegNo;
    }

    public void setCabRegNo(String cabRegNo) {
        this.cabRegNo = cabRegNo;
    }

    public int getCabRating() {
        return cabRating;
    }

    public void setCabRating(int cabRating) {
        this.cabRating = cabRating;
    }

    public int getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(int driverRating) {
        this.driverRating = driverRating;
    }

    public String getCabFeedback() {
        return cabFeedback;
    }

    public String getDriverFeedback() {
        return driverFeedback;
    }
}
