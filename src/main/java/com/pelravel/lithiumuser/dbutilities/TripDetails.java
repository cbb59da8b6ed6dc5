package com.pelravel.lithiumuser.dbutilities;

import com.pelravel.lithiumuser.dbutilities.models.Office;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * Plain data holder; primitives default to false or 0, while Boolean and object fields default to
 * null, meaning "not set".
 */
public class TripDetails {

  /**
   * pinned and visible are package-private, unlike the rest, so code in this package can read them
   * without getters.
   */
  boolean pinned;
  boolean visible;
  private boolean active;
  private boolean shared;
  private boolean archived;
  private boolean locked;
  private boolean deleted;
  /**
   * code starts as an empty string, not null, so getCode never returns null unless setCode(null)
   * is called.
   */
  private String code = "";
  private String title;
  private String description;
  private String category;
  private String status;
  /**
   * Boxed Boolean allows three states: true, false and unset null.
   */
  private Boolean verified;
  private String phone;
  private String email;
  private String city;
  private String zipCode;
  private Boolean notify;
  private String note;
  /**
   * LatLng values are not copied; setters keep the caller's reference.
   */
  private LatLng pickupLocation;
  private LatLng dropLocation;
  private String region;
  private Boolean highlighted;
  /**
   * Date setters and getters share the same mutable Date instance with callers, so changing it
   * outside changes this record.
   */
  private Date startDate;
  private Date endDate;
  private Date updatedDate;
  private Date createdDate;
  private Boolean flagged;
  private Boolean enabled;
  private String address;
  /**
   * seatCount is unchecked; negative values are accepted.
   */
  private int seatCount;
  private Office vehicle;
  private String ownerName;
  /**
   * syncTime defaults to 0, which callers can read as "never synced".
   */
  private long syncTime = 0;
  /**
   * retries and priority default to 0 and have no bounds applied here.
   */
  private int retries;
  private int priority;
  private String country;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public Boolean getVerified() {
    return verified;
  }

  public void setVerified(Boolean verified) {
    this.verified = verified;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public Boolean getNotify() {
    return notify;
  }

  public void setNotify(Boolean notify) {
    this.notify = notify;
  }

  public String getZipCode() {
    return zipCode;
  }

  /**
   * Sets zipCode, not code, despite the parameter name.
   */
  public void setZipCode(String code) {
    this.zipCode = code;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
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

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Date getUpdatedDate() {
    return updatedDate;
  }

  public void setUpdatedDate(Date updatedDate) {
    this.updatedDate = updatedDate;
  }

  public Boolean getFlagged() {
    return flagged;
  }

  public void setFlagged(Boolean flagged) {
    this.flagged = flagged;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isPinned() {
    return pinned;
  }

  public void setPinned(boolean pinned) {
    this.pinned = pinned;
  }

  public boolean isShared() {
    return shared;
  }

  public void setShared(boolean shared) {
    this.shared = shared;
  }

  public boolean isArchived() {
    return archived;
  }

  public void setArchived(boolean archived) {
    this.archived = archived;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public int getSeatCount() {
    return seatCount;
  }

  public void setSeatCount(int seatCount) {
    this.seatCount = seatCount;
  }

  public Date getEndDate() {
    return endDate;
  }

  /**
   * Stores the given Date reference without checking it against startDate.
   */
  public void setEndDate(Date date) {
    this.endDate = date;
  }

  public Date getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(Date createdDate) {
    this.createdDate = createdDate;
  }

  public Office getVehicle() {
    return vehicle;
  }

  public void setVehicle(Office vehicle) {
    this.vehicle = vehicle;
  }

  public boolean isLocked() {
    return locked;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public Boolean getHighlighted() {
    return highlighted;
  }

  public void setHighlighted(Boolean highlighted) {
    this.highlighted = highlighted;
  }

  public String getOwnerName() {
    return ownerName;
  }

  public void setOwnerName(String ownerName) {
    this.ownerName = ownerName;
  }

  public long getSyncTime() {
    return syncTime;
  }

  public void setSyncTime(long syncTime) {
    this.syncTime = syncTime;
  }

  public int getRetries() {
    return retries;
  }

  public void setRetries(int retries) {
    this.retries = retries;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  // Short names used by TripDaoImpl, one per trip_details column.
  public String a() { return getCode(); }
  public Boolean w() { return getEnabled(); }
  public String b() { return getTitle(); }
  public String c() { return getDescription(); }
  public String d() { return getCategory(); }
  public String e() { return getStatus(); }
  public Boolean f() { return getVerified(); }
  public String g() { return getPhone(); }
  public String h() { return getEmail(); }
  public String x() { return getAddress(); }
  public String i() { return getCity(); }
  public Boolean j() { return getNotify(); }
  public String k() { return getZipCode(); }
  public String D() { return getRegion(); }
  public String J() { return getCountry(); }
  public String F() { return getOwnerName(); }
  public Boolean E() { return getHighlighted(); }
  public long G() { return getSyncTime(); }
  public int H() { return getRetries(); }
  public int I() { return getPriority(); }
  public boolean K() { return isDeleted(); }
  public int y() { return getSeatCount(); }
  public String l() { return getNote(); }
  public LatLng m() { return getPickupLocation(); }
  public LatLng n() { return getDropLocation(); }
  public Date o() { return getStartDate(); }
  public Date z() { return getEndDate(); }
  public Date A() { return getCreatedDate(); }
  public Date p() { return getUpdatedDate(); }
  public Boolean q() { return getFlagged(); }
  public boolean r() { return isActive(); }
  public boolean s() { return isPinned(); }
  public boolean v() { return isVisible(); }
  public boolean t() { return isShared(); }
  public boolean u() { return isArchived(); }
  public boolean C() { return isLocked(); }
  public Office B() { return getVehicle(); }
  public void a(String code) { setCode(code); }
  public void d(Boolean enabled) { setEnabled(enabled); }
  public void b(String title) { setTitle(title); }
  public void c(String description) { setDescription(description); }
  public void d(String category) { setCategory(category); }
  public void e(String status) { setStatus(status); }
  public void a(Boolean verified) { setVerified(verified); }
  public void f(String phone) { setPhone(phone); }
  public void g(String email) { setEmail(email); }
  public void k(String address) { setAddress(address); }
  public void h(String city) { setCity(city); }
  public void b(Boolean notify) { setNotify(notify); }
  public void i(String zipCode) { setZipCode(zipCode); }
  public void l(String region) { setRegion(region); }
  public void n(String country) { setCountry(country); }
  public void m(String ownerName) { setOwnerName(ownerName); }
  public void e(Boolean highlighted) { setHighlighted(highlighted); }
  public void a(long syncTime) { setSyncTime(syncTime); }
  public void b(int retries) { setRetries(retries); }
  public void c(int priority) { setPriority(priority); }
  public void g(boolean deleted) { setDeleted(deleted); }
  public void a(int seatCount) { setSeatCount(seatCount); }
  public void j(String note) { setNote(note); }
  public void a(LatLng pickupLocation) { setPickupLocation(pickupLocation); }
  public void b(LatLng dropLocation) { setDropLocation(dropLocation); }
  public void a(Date startDate) { setStartDate(startDate); }
  public void c(Date endDate) { setEndDate(endDate); }
  public void d(Date createdDate) { setCreatedDate(createdDate); }
  public void b(Date updatedDate) { setUpdatedDate(updatedDate); }
  public void c(Boolean flagged) { setFlagged(flagged); }
  public void a(boolean active) { setActive(active); }
  public void b(boolean pinned) { setPinned(pinned); }
  public void e(boolean visible) { setVisible(visible); }
  public void c(boolean shared) { setShared(shared); }
  public void d(boolean archived) { setArchived(archived); }
  public void f(boolean locked) { setLocked(locked); }
  public void a(Office vehicle) { setVehicle(vehicle); }

  // Names used by the trip screens.
  public String getTripId() { return getCode(); }
  public Boolean isLoginTrip() { return getFlagged(); }
  public String getFromLocationName() { return getDescription(); }
  public String getToLocationName() { return getZipCode(); }
  public String getOfficeGroupCode() { return getRegion(); }
  public Date getTripTime() { return getUpdatedDate(); }
  public void setTripTime(Date tripTime) { setUpdatedDate(tripTime); }
  public Date getSelectedShiftTime() { return getCreatedDate(); }
  public void setSelectedShiftTime(Date shiftTime) { setCreatedDate(shiftTime); }
  public Office getSelectedOffice() { return getVehicle(); }
  public void setSelectedOffice(Office office) { setVehicle(office); }
}
