/*
 * Converts a list of SearchCriteria to and from JSON text with Gson, and returns null for null
 * input in either direction.
 */
package com.pelravel.lithiumuser.dbutilities;

import com.pelravel.lithiumuser.dbutilities.models.SearchCriteria;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WaypointListConverter {

  public String toJson(ArrayList<SearchCriteria> shifts) {
    if (shifts == null) {
      return null;
    }
    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<SearchCriteria>>() {}.getType();
    return gson.toJson(shifts, type);
  }

  public ArrayList<SearchCriteria> fromJson(String json) {
    if (json == null) {
      return null;
    }
    Gson gson = new Gson();
    // The anonymous TypeToken subclass keeps the ArrayList<SearchCriteria> element type at
    // runtime, so Gson builds SearchCriteria objects instead of generic maps.
    Type type = new TypeToken<ArrayList<SearchCriteria>>() {}.getType();
    return gson.fromJson(json, type);
  }
}
