package com.pelravel.lithiumuser.dbutilities;

import com.pelravel.lithiumuser.dbutilities.models.Office;
import com.pelravel.lithiumuser.dbutilities.models.PlaceRecord;
import com.pelravel.lithiumuser.dbutilities.models.SearchCriteria;

import java.util.ArrayList;

/**
 * Holder for the profile; displayName, email and avatarUrl start empty, other fields start null.
 */
public class UserProfile {
	private String displayName = "";
	private String firstName;
	private String lastName;

	/**
	 * email defaults to "" rather than null, so a new profile can be read without a null check.
	 */
	private String email = "";

	private String phone;

	private String mobile;

	private String nickname;

	private String street;

	private String city;

	private String postalCode;
	private String avatarUrl = "";
	/**
	 * Boxed Booleans keep an unset null apart from false.
	 */
	private Boolean subscribed;
	private Boolean marketingOptIn;
	private Boolean premium;
	/**
	 * Lists are stored by reference, not copied; changes made by the caller after setting show up
	 * here.
	 */
	private ArrayList<SearchCriteria> favoriteStops;
	private ArrayList<SearchCriteria> recentStops;
	private PlaceRecord preferences;
	private ArrayList<Office> contacts;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public PlaceRecord getPreferences() {
		return preferences;
	}

	public void setPreferences(PlaceRecord preferences) {
		this.preferences = preferences;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Boolean getSubscribed() {
		return subscribed;
	}
	public void setSubscribed(Boolean subscribed) {
		this.subscribed = subscribed;
	}

	public Boolean getMarketingOptIn() {
		return marketingOptIn;
	}

	public void setMarketingOptIn(Boolean optIn) {
		this.marketingOptIn = optIn;
	}
	public ArrayList<Office> getContacts() {
		return contacts;
	}

	public void setContacts(ArrayList<Office> contacts) {
		this.contacts = contacts;
	}

	public ArrayList<SearchCriteria> getFavoriteStops() {
		return favoriteStops;
	}

	public void setFavoriteStops(ArrayList<SearchCriteria> stops) {
		this.favoriteStops = stops;
	}

	public ArrayList<SearchCriteria> getRecentStops() {
		return recentStops;
	}

	/**
	 * The parameter name differs but it sets recentStops.
	 */
	public void setRecentStops (ArrayList<SearchCriteria> recentPlaces) {
		this.recentStops = recentPlaces;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
	/**
	 * avatarUrl can still be set to null despite the empty default.
	 */
	public void setAvatarUrl(String url) {
		this.avatarUrl = url;
	}

	public Boolean getPremium () {
		return premium;
	}
	public void setPremium(Boolean premium) {
		this.premium = premium;
	}

	/**
	 * True while no home location is stored yet and the employee may set it (editLocation).
	 */
	public boolean needsHomeLocation() {
		return preferences == null && Boolean.TRUE.equals(premium);
	}

}
