package com.pelravel.lithiumuser.dbutilities;

import android.arch.lifecycle.LiveData;

import java.util.List;

/**
 * Only the contract is declared here; null and duplicate handling depend on the implementation.
 */
public interface TripDetailsDao {

  void update(TripDetails listing);

  void insertAll(List<TripDetails> listing);

  void deleteAll();

  void deleteTripsNotIn(List<String> ids);

  TripDetails findByCode(String code);

  /**
   * Returns a single record; which row counts as current is not set by this interface.
   */
  TripDetails getCurrent();

  LiveData<List<TripDetails>> observeByUserId(long userId);
}
