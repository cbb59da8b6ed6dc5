package com.pelravel.lithiumuser.dbutilities.models;

/**
 * A day offered in the add-trip wizard: its shift timestamp and the text shown for it.
 */
public class TimedLabel {
    /**
     * Epoch milliseconds, 0 until set.
     */
    private long timestamp;
    private String label;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
