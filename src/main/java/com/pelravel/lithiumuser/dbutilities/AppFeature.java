package com.pelravel.lithiumuser.dbutilities;

public class AppFeature {

    /**
     * Every field starts out non-null, but the setters store whatever they are given, null
     * included.
     */
    private String grpCode = "";

    /**
     * The Boolean fields are wrapper objects, so a null that has been set will throw when it is
     * unboxed to boolean.
     */
    private Boolean isCallAvailable = false;

    private Boolean isCallMasking = false;

    private Boolean isEditable = false;

    private Boolean isDeletable = false;

    public String getGrpCode() {
        return grpCode;
    }

    public void setGrpCode(String grpCode) {
        this.grpCode = grpCode;
    }

    public Boolean getIsCallAvailable() {
        return isCallAvailable;
    }

    public void setIsCallAvailable(Boolean isCallAvailable) {
        this.isCallAvailable = isCallAvailable;
    }

    public Boolean getIsCallMasking() {
        return isCallMasking;
    }

    public void setIsCallMasking(Boolean isCallMasking) {
        this.isCallMasking = isCallMasking;
    }

    public Boolean getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(Boolean isEditable) {
        this.isEditable = isEditable;
    }

    public Boolean getIsDeletable() {
        return isDeletable;
    }

    public void setIsDeletable(Boolean isDeletable) {
        this.isDeletable = isDeletable;
    }

    // Names used by AppFeatureDaoImpl's binders.
    public String getGroupCode() { return getGrpCode(); }
    public Boolean getCallAvailable() { return getIsCallAvailable(); }
    public Boolean getCallMasking() { return getIsCallMasking(); }
    public Boolean getEditable() { return getIsEditable(); }
    public Boolean getDeletable() { return getIsDeletable(); }
}
