package com.pelravel.lithiumuser.viewmodal;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.TripDetails;

import java.util.List;
import java.util.TimeZone;

public class TripsViewModal extends AndroidViewModel {
    private final LiveData<List<TripDetails>> trips;

    public TripsViewModal(Application application) {
        super(application);
        // trip_time holds the server's UTC wall-clock time read as local time, so "now" is shifted
        // by the zone offset in the same way (as TripsFragment does for currentDate).
        long now = System.currentTimeMillis();
        // The cutoff is taken once, when the view model is built, and does not move forward while
        // it lives.
        trips = AppDatabase.getInstance(application).tripDao().observeUpcoming(now - TimeZone.getDefault().getOffset(now));
    }

    public LiveData<List<TripDetails>> getTrips() {
        return trips;
    }
}
