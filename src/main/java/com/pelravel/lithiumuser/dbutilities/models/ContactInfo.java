/*
 * Holds five strings, each set once in the constructor. locationType is stored but has no getter,
 * so only address, name, notes and phone can be read back.
 */
package com.pelravel.lithiumuser.dbutilities.models;

/**
 * One geocoder result, with fields used as slots (see FetchAddressIntentService).
 */
public class ContactInfo {
    private String address;
    /**
     * Kept only internally; nothing here reads it.
     */
    private String locationType;
    private String name;
    private String notes;
    private String phone;

    public ContactInfo(String address, String locationType, String name, String notes, String phone) {
        this.address = address;
        this.locationType = locationType;
        this.name = name;
        this.notes = notes;
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getPhone() {
        return phone;
    }
}
