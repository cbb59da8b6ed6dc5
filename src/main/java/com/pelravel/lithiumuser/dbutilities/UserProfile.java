package com.pelravel.lithiumuser.dbutilities;

import com.pelravel.lithiumuser.dbutilities.models.Office;
import com.pelravel.lithiumuser.dbutilities.models.PlaceRecord;
import com.pelravel.lithiumuser.dbutilities.models.SearchCriteria;

import java.util.ArrayList;

/**
 * Holder for the profile; id, emergencyContact and emergencyContactName start empty, other fields
 * start null.
 */
public class UserProfile {
	/**
	 * Because id starts as "" rather than null, an isEmpty check shows whether setId has been
	 * called with a real id.
	 */
	private String id = "";
	private String token;
	private String fullName;

	/**
	 * emergencyContact defaults to "" rather than null, so a new profile can be read without a null
	 * check.
	 */
	private String emergencyContact = "";

	private String email;

	private String empId;

	private String mobileNumber;

	private String entityName;

	private String city;

	private String entityCode;
	private String emergencyContactName = "";
	/**
	 * These three fields are Boolean, so their getters can return null; unboxing one directly in
	 * an if condition throws NullPointerException.
	 */
	private Boolean mobileStatus;
	private Boolean male;
	private Boolean homeLocationEditable;
	/**
	 * loginShifts and logoutShifts are independent lists of SearchCriteria and stay null until
	 * set.
	 */
	private ArrayList<SearchCriteria> loginShifts;
	private ArrayList<SearchCriteria> logoutShifts;
	private PlaceRecord homeLocation;
	private ArrayList<Office> locations;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getEmergencyContact() {
		return emergencyContact;
	}

	/**
	 * Accepts null, which replaces the empty-string default that readers of a new profile can rely
	 * on.
	 */
	public void setEmergencyContact(String emergencyContact) {
		this.emergencyContact = emergencyContact;
	}

	public PlaceRecord getHomeLocation() {
		return homeLocation;
	}

	public void setHomeLocation(PlaceRecord homeLocation) {
		this.homeLocation = homeLocation;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmpId() {
		return empId;
	}
	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public Boolean getMobileStatus() {
		return mobileStatus;
	}
	public void setMobileStatus(Boolean mobileStatus) {
		this.mobileStatus = mobileStatus;
	}

	public Boolean isMale() {
		return male;
	}

	public void setMale(Boolean male) {
		this.male = male;
	}
	/**
	 * Returns the stored list itself, so adding to or removing from it changes this profile; the
	 * shift getters behave the same way.
	 */
	public ArrayList<Office> getLocations() {
		return locations;
	}

	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setLocations(ArrayList<Office> locations) {
		this.locations = locations;
	}

	public ArrayList<SearchCriteria> getLoginShifts() {
		return loginShifts;
	}

	public void setLoginShifts(ArrayList<SearchCriteria> loginShifts) {
		this.loginShifts = loginShifts;
	}

	public ArrayList<SearchCriteria> getLogoutShifts() {
		return logoutShifts;
	}

	public void setLogoutShifts (ArrayList<SearchCriteria> logoutShifts) {
		this.logoutShifts = logoutShifts;
	}

	public String getEmergencyContactName() {
		return emergencyContactName;
	}
	/**
	 * emergencyContactName can still be set to null despite the empty default.
	 */
	public void setEmergencyContactName(String emergencyContactName) {
		this.emergencyContactName = emergencyContactName;
	}

	public Boolean isHomeLocationEditable () {
		return homeLocationEditable;
	}
	public void setHomeLocationEditable(Boolean homeLocationEditable) {
		this.homeLocationEditable = homeLocationEditable;
	}

	/**
	 * True while no home location is stored yet and the employee may set it (editLocation).
	 */
	public boolean needsHomeLocation() {
		// Boolean.TRUE.equals treats a null homeLocationEditable as false: with no home location,
		// editable null gives false and editable true gives true, and any stored home location
		// gives false.
		return homeLocation == null && Boolean.TRUE.equals(homeLocationEditable);
	}

}
