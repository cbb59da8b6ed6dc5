package com.pelravel.lithiumuser.dbutilities;

import com.pelravel.lithiumuser.dbutilities.models.SearchCriteria;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WaypointListConverter {

  /**
   * Null maps to null and an empty list to "[]", keeping absence distinct from empty.
   */
  public String toJson(ArrayList<SearchCriteria> linkedList) {
    if (linkedList == null) {
      return null;
    }
    Gson gson = new Gson();
    // TypeToken preserves the SearchCriteria element type across serialisation; malformed JSON
    // makes fromJson throw.
    Type type = new TypeToken<ArrayList<SearchCriteria>>() {}.getType();
    String json = gson.toJson(linkedList, type);
    return json;
  }

  public ArrayList<SearchCriteria> fromJson(String jsonObject) {
    if (jsonObject == null) {
      return null;
    }
    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<SearchCriteria>>() {}.getType();
    ArrayList<SearchCriteria> wrapperList = gson.fromJson(jsonObject, type);
    return wrapperList;
  }
}
