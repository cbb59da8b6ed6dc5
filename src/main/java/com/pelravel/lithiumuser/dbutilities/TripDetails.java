/*
 * Holds one trip's data as plain mutable fields with getters and setters and no other logic:
 * status flags, driver and vehicle details, pickup and drop places and times, and the chosen
 * office and shift. Primitive booleans, ints and the long start at false or 0, while Boolean,
 * String, Date, LatLng and Office fields start null, so null there means never set. Every setter
 * assigns only its own field, so nothing keeps related fields in step; setting cancelled, for
 * example, leaves active and complete as they were.
 */
package com.pelravel.lithiumuser.dbutilities;

import com.pelravel.lithiumuser.dbutilities.models.Office;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class TripDetails {

  /**
   * complete and cancelled are package-private, unlike the rest, so code in this package can read
   * them without getters.
   */
  boolean complete;
  boolean cancelled;
  /**
   * These primitive flags can never be null, so false covers both "no" and "never set"; for
   * shuttleTrip, a trip whose type was never given reads as not a shuttle.
   */
  private boolean active;
  private boolean absent;
  private boolean off;
  private boolean noShow;
  private boolean shuttleTrip;
  /**
   * tripId starts as an empty string, not null, so getTripId never returns null unless setTripId(null)
   * is called.
   */
  private String tripId = "";
  private String status;
  private String fromLocationName;
  /**
   * cabTripId is a separate String from tripId; neither setter touches the other.
   */
  private String cabTripId;
  private String driverId;
  /**
   * cabAssigned is a Boolean, as are driverMale, otpEnabled, loginTrip and busStop, so their
   * is-getters can return null; unboxing one in an if condition throws NullPointerException when
   * it is unset.
   */
  private Boolean cabAssigned;
  private String driverName;
  private String vehicleNumber;
  private String vehicleColor;
  private String toLocationName;
  private Boolean driverMale;
  private String driverNumber;
  /**
   * pickupLocation and dropLocation are set independently of fromLocationName and toLocationName,
   * so a place name may not match the stored point.
   */
  private LatLng pickupLocation;
  private LatLng dropLocation;
  private String officeGroupCode;
  private Boolean otpEnabled;
  /**
   * The getters for these four Date fields return the stored object itself, so calling setTime on
   * a returned Date changes this trip as well.
   */
  private Date pickupTime;
  private Date dropTime;
  private Date tripTime;
  private Date selectedShiftTime;
  private Boolean loginTrip;
  private Boolean busStop;
  private String vehicleModel;
  /**
   * statusCode is unchecked; negative values are accepted.
   */
  private int statusCode;
  /**
   * selectedOffice holds the Office reference as given; officeGroupCode is a separate String and
   * is not derived from it.
   */
  private Office selectedOffice;
  private String otp;
  /**
   * businessDate defaults to 0 until a trip's business date is set.
   */
  private long businessDate = 0;
  /**
   * minute and hour default to 0 and have no bounds applied here.
   */
  private int minute;
  private int hour;
  private String entityCode;

  public String getTripId() {
    return tripId;
  }

  public void setTripId(String tripId) {
    this.tripId = tripId;
  }

  public String getStatus() {
    return status;
  }

  /**
   * status and statusCode are independent, so setting one leaves the other unchanged.
   */
  public void setStatus(String status) {
    this.status = status;
  }

  public String getFromLocationName() {
    return fromLocationName;
  }

  public void setFromLocationName(String fromLocationName) {
    this.fromLocationName = fromLocationName;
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

  /**
   * Callers can test this with Boolean.TRUE.equals(isCabAssigned()) to treat an unset value as
   * false without unboxing.
   */
  public Boolean isCabAssigned() {
    return cabAssigned;
  }

  public void setCabAssigned(Boolean cabAssigned) {
    this.cabAssigned = cabAssigned;
  }

  public String getDriverName() {
    return driverName;
  }

  public void setDriverName(String driverName) {
    this.driverName = driverName;
  }

  public String getVehicleNumber() {
    return vehicleNumber;
  }

  public void setVehicleNumber(String vehicleNumber) {
    this.vehicleNumber = vehicleNumber;
  }

  public String getVehicleColor() {
    return vehicleColor;
  }

  public void setVehicleColor(String vehicleColor) {
    this.vehicleColor = vehicleColor;
  }

  public Boolean isDriverMale() {
    return driverMale;
  }

  public void setDriverMale(Boolean driverMale) {
    this.driverMale = driverMale;
  }

  public String getToLocationName() {
    return toLocationName;
  }

  public void setToLocationName(String toLocationName) {
    this.toLocationName = toLocationName;
  }

  public String getDriverNumber() {
    return driverNumber;
  }

  public void setDriverNumber(String driverNumber) {
    this.driverNumber = driverNumber;
  }

  public LatLng getPickupLocation() {
    return pickupLocation;
  }

  public void setPickupLocation(LatLng pickupLocation) {
    this.pickupLocation = pickupLocation;
  }

  public LatLng getDropLocation() {
    return dropLocation;
  }

  public void setDropLocation(LatLng dropLocation) {
    this.dropLocation = dropLocation;
  }

  public Date getPickupTime() {
    return pickupTime;
  }

  public void setPickupTime(Date pickupTime) {
    this.pickupTime = pickupTime;
  }

  public Date getTripTime() {
    return tripTime;
  }

  public void setTripTime(Date tripTime) {
    this.tripTime = tripTime;
  }

  public Boolean isLoginTrip() {
    return loginTrip;
  }

  public void setLoginTrip(Boolean loginTrip) {
    this.loginTrip = loginTrip;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isComplete() {
    return complete;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  public boolean isAbsent() {
    return absent;
  }

  public void setAbsent(boolean absent) {
    this.absent = absent;
  }

  public boolean isOff() {
    return off;
  }

  public void setOff(boolean off) {
    this.off = off;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Changes only cancelled; active, complete, noShow and absent keep their values.
   */
  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  public Boolean isBusStop() {
    return busStop;
  }

  public void setBusStop(Boolean busStop) {
    this.busStop = busStop;
  }

  public String getVehicleModel() {
    return vehicleModel;
  }

  public void setVehicleModel(String vehicleModel) {
    this.vehicleModel = vehicleModel;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  public Date getDropTime() {
    return dropTime;
  }

  /**
   * Stores the given Date reference without checking it against pickupTime.
   */
  public void setDropTime(Date date) {
    this.dropTime = date;
  }

  public Date getSelectedShiftTime() {
    return selectedShiftTime;
  }

  public void setSelectedShiftTime(Date selectedShiftTime) {
    this.selectedShiftTime = selectedShiftTime;
  }

  public Office getSelectedOffice() {
    return selectedOffice;
  }

  public void setSelectedOffice(Office selectedOffice) {
    this.selectedOffice = selectedOffice;
  }

  public boolean isNoShow() {
    return noShow;
  }

  public void setNoShow(boolean noShow) {
    this.noShow = noShow;
  }

  public String getOfficeGroupCode() {
    return officeGroupCode;
  }

  public void setOfficeGroupCode(String officeGroupCode) {
    this.officeGroupCode = officeGroupCode;
  }

  public Boolean isOtpEnabled() {
    return otpEnabled;
  }

  public void setOtpEnabled(Boolean otpEnabled) {
    this.otpEnabled = otpEnabled;
  }

  public String getOtp() {
    return otp;
  }

  /**
   * otp is stored whatever otpEnabled holds, and the two are never checked against each other.
   */
  public void setOtp(String otp) {
    this.otp = otp;
  }

  public long getBusinessDate() {
    return businessDate;
  }

  public void setBusinessDate(long businessDate) {
    this.businessDate = businessDate;
  }

  public int getMinute() {
    return minute;
  }

  public void setMinute(int minute) {
    this.minute = minute;
  }

  public int getHour() {
    return hour;
  }

  /**
   * hour and minute are stored apart from tripTime and selectedShiftTime, so setting them changes
   * no Date field.
   */
  public void setHour(int hour) {
    this.hour = hour;
  }

  public String getEntityCode() {
    return entityCode;
  }

  public void setEntityCode(String entityCode) {
    this.entityCode = entityCode;
  }

  public boolean isShuttleTrip() {
    return shuttleTrip;
  }

  public void setShuttleTrip(boolean shuttleTrip) {
    this.shuttleTrip = shuttleTrip;
  }
}
