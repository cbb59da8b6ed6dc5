/*
 * Declares storage operations for TripDetails: update, bulk insert, full or selective delete, two
 * lookups, and a LiveData list for a given time.
 */
package com.pelravel.lithiumuser.dbutilities;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface TripDetailsDao {

  void update(TripDetails trip);

  void insertAll(List<TripDetails> trips);

  void deleteAll();

  void deleteTripsNotIn(List<String> ids);

  TripDetails findByCode(String code);

  TripDetails getCurrent();

  LiveData<List<TripDetails>> observeUpcoming(long currentTime);
}
