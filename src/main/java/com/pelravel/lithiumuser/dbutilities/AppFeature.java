/*
 * Holds one group code and four Boolean feature flags, each read and written through a plain
 * getter and setter pair; a new object starts with every flag false.
 */
package com.pelravel.lithiumuser.dbutilities;

public class AppFeature {

    private String grpCode = "";

    /**
     * Boxed Boolean, so a setter can store null; the getter then returns null and unboxing it into
     * boolean throws NullPointerException.
     */
    private Boolean isCallAvailable = false;

    private Boolean isCallMasking = false;

    private Boolean isEditable = false;

    private Boolean isDeletable = false;

    public String getGroupCode() {
        return grpCode;
    }

    public void setGroupCode(String grpCode) {
        this.grpCode = grpCode;
    }

    public Boolean getCallAvailable() {
        return isCallAvailable;
    }

    public void setCallAvailable(Boolean isCallAvailable) {
        this.isCallAvailable = isCallAvailable;
    }

    public Boolean getCallMasking() {
        return isCallMasking;
    }

    public void setCallMasking(Boolean isCallMasking) {
        this.isCallMasking = isCallMasking;
    }

    public Boolean getEditable() {
        return isEditable;
    }

    public void setEditable(Boolean isEditable) {
        this.isEditable = isEditable;
    }

    public Boolean getDeletable() {
        return isDeletable;
    }

    public void setDeletable(Boolean isDeletable) {
        this.isDeletable = isDeletable;
    }
}
