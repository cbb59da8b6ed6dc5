/*
 * Converts a list of Office objects to and from JSON text with Gson, and returns null for null
 * input in either direction.
 */
package com.pelravel.lithiumuser.dbutilities;

import com.pelravel.lithiumuser.dbutilities.models.Office;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PassengerListConverter {

  public String toJson(ArrayList<Office> offices) {
    if (offices == null) {
      return null;
    }
    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<Office>>() {}.getType();
    return gson.toJson(offices, type);
  }

  public ArrayList<Office> fromJson(String json) {
    if (json == null) {
      return null;
    }
    Gson gson = new Gson();
    // The anonymous TypeToken subclass keeps the ArrayList<Office> element type at runtime, so
    // Gson builds Office objects instead of generic maps.
    Type type = new TypeToken<ArrayList<Office>>() {}.getType();
    return gson.fromJson(json, type);
  }
}
