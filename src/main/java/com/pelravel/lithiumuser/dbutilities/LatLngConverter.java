/*
 * Converts a LatLng to and from "lat,lng" text, and null maps to null in both directions.
 */
package com.pelravel.lithiumuser.dbutilities;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class LatLngConverter {

  public static String latLngToString(LatLng location) {
    if (location == null) {
      return null;
    }
    // Locale.US keeps a dot as the decimal point, so the comma stays the only separator; %f rounds
    // to six places, so 12.3456789 becomes 12.345679.
    return String.format(Locale.US,"%f,%f", location.latitude, location.longitude);
  }

  public static LatLng stringToLatLng(String location) {
    if (location == null) {
      return null;
    }

    String[] components = location.split(",");
    // Text without a comma throws ArrayIndexOutOfBoundsException.
    return new LatLng(Double.parseDouble(components[0]), Double.parseDouble(components[1]));
  }
}
