/*
 * Immutable value for one stop: all nine fields are set by the constructor and only read
 * afterwards. DetailActivity fills it from the route reply, with times already shifted by
 * DateUtils.toBusinessDate and missing text fields as empty strings.
 */
package com.pelravel.lithiumuser.dbutilities.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * One stop of a tracked cab trip, shown by TrackAdapter.
 */
public class RouteInfo {
    private String title;
    private String description;
    private Date startTime;
    private Date endTime;
    /**
     * Kept as text exactly as received; nothing here parses it as a number, and duration is
     * handled the same way.
     */
    private String distance;
    private String duration;
    private LatLng origin;
    private LatLng destination;
    /**
     * DetailActivity puts the stop's marker at origin when this is true and at destination
     * otherwise.
     */
    private boolean completed;

    public RouteInfo(String title, String description, Date startTime, Date endTime, String distance, String duration, LatLng origin, LatLng destination, boolean completed) {
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.distance = distance;
        this.duration = duration;
        this.origin = origin;
        this.destination = destination;
        this.completed = completed;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public LatLng getOrigin() {
        return origin;
    }

    public LatLng getDestination() {
        return destination;
    }

    public boolean isCompleted() {
        return completed;
    }
}
