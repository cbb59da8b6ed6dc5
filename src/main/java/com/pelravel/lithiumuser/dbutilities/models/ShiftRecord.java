package com.pelravel.lithiumuser.dbutilities.models;

import java.util.Date;

/**
 * A trip waiting for feedback. TripsFragment fills it from pendingfeedback through the short
 * setter names; MainActivity reads the same fields through the named getters.
 */
public class ShiftRecord {
    private String employeeTrip;
    private boolean loginTrip;
    private Date tripDate;
    private String cabTripId;
    private String driverId;
    private boolean driverMale;
    private String driverName;
    private String cabId;
    // the cab's carColor
    private String cabMake;
    private String cabModel;
    private String cabRegNo;
    private int cabRating;
    private int driverRating;
    /**
     * Never set; "" keeps the key in the request, where a null would drop it.
     */
    private String cabFeedback = "";
    private String driverFeedback = "";

    public String getEmployeeTrip() {
        return employeeTrip;
    }

    public void setCode(String employeeTrip) {
        this.employeeTrip = employeeTrip;
    }

    public boolean isLoginTrip() {
        return loginTrip;
    }

    public void setEnabled(boolean loginTrip) {
        this.loginTrip = loginTrip;
    }

    public Date getTripDate() {
        return tripDate;
    }

    public void setDate(Date tripDate) {
        this.tripDate = tripDate;
    }

    public String getCabTripId() {
        return cabTripId;
    }

    public void setTitle(String cabTripId) {
        this.cabTripId = cabTripId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setNote(String driverId) {
        this.driverId = driverId;
    }

    public boolean isDriverMale() {
        return driverMale;
    }

    public void setVisible(boolean driverMale) {
        this.driverMale = driverMale;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setStatus(String driverName) {
        this.driverName = driverName;
    }

    public String getCabId() {
        return cabId;
    }

    public void setSubtitle(String cabId) {
        this.cabId = cabId;
    }

    public String getCabMake() {
        return cabMake;
    }

    public void setGroup(String cabMake) {
        this.cabMake = cabMake;
    }

    public String getCabModel() {
        return cabModel;
    }

    public void setOwner(String cabModel) {
        this.cabModel = cabModel;
    }

    public String getCabRegNo() {
        return cabRegNo;
    }

    public void setExtra(String cabRegNo) {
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
