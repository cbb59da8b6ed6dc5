/*
 * Robolectric tests of the app database. Profiles and trips are written through the DAOs and read
 * back, in one test only after the database is opened a second time. The singleton field instance
 * is cleared by reflection before and after each test, and once mid-test, so the next getInstance
 * opens the database anew. The last test observes TripsViewModal's LiveData through a hand-made
 * lifecycle and polls the main looper until the expected number of emissions has arrived.
 */
package com.pelravel.lithiumuser.dbutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.pelravel.lithiumuser.dbutilities.models.Office;
import com.pelravel.lithiumuser.dbutilities.models.PlaceRecord;
import com.pelravel.lithiumuser.dbutilities.models.SearchCriteria;
import com.pelravel.lithiumuser.viewmodal.TripsViewModal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * One hour in milliseconds, used for trip times relative to now.
     */
    private static final long HOUR = 3600_000L;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so no test sees a database instance cached by another.
     */
    @Before
    @After
    public void resetInstance() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Sets the static field to null; the target object is null because the field is static.
        instance.set(null, null);
    }

    @Test
    public void employeeProfileRoundTripsWithOfficesShiftsAndHome() throws Exception {
        UserProfile user = new UserProfile();
        user.setId("emp-1");
        user.setFullName("Asha Rao");
        user.setEntityCode("ENT7");
        user.setMobileNumber("9876543210");
        user.setEmergencyContact("9123456780");
        user.setEmergencyContactName("Ravi");
        user.setHomeLocationEditable(true);
        // Two offices, one login shift, two logout shifts and a home place: nested values that
        // must survive the write and the read.
        user.setLocations(new ArrayList<>(Arrays.asList(office("Tower A", 12.9, 77.6), office("Tower B", 13.0, 77.7))));
        user.setLoginShifts(new ArrayList<>(Arrays.asList(shift(9, 30, "09:30 AM"))));
        user.setLogoutShifts(new ArrayList<>(Arrays.asList(shift(18, 0, "06:00 PM"), shift(20, 15, "08:15 PM"))));
        PlaceRecord home = new PlaceRecord();
        home.setLatitude(12.97);
        home.setLongitude(77.59);
        home.setAreaName("Indiranagar");
        home.setCity("Bengaluru");
        home.setState("Karnataka");
        user.setHomeLocation(home);
        AppDatabase.getInstance(context).userDao().insertAndGetId(user);

        resetInstance(); // a second open validates the stored schema and identity hash
        UserProfile read = AppDatabase.getInstance(context).userDao().getProfile();
        assertEquals("emp-1", read.getId());
        assertEquals("Asha Rao", read.getFullName());
        assertEquals("ENT7", read.getEntityCode());
        assertEquals("9876543210", read.getMobileNumber());
        assertEquals("9123456780", read.getEmergencyContact());
        assertEquals("Ravi", read.getEmergencyContactName());
        assertTrue(read.isHomeLocationEditable());
        assertEquals(2, read.getLocations().size());
        // Index 1 is Tower B, so list order is kept. The group values set in office() come back as
        // base name, group code and base latitude.
        Office tower = read.getLocations().get(1);
        assertEquals("Tower B", tower.getName());
        assertEquals("Campus", tower.getBaseLocationName());
        assertEquals("GRP1", tower.getOfficeGroupCode());
        assertEquals(13.0, tower.getLatitude(), 0);
        assertEquals(77.7, tower.getLongitude(), 0);
        assertEquals(12.5, tower.getBaseLatitude(), 0);
        assertEquals(1, read.getLoginShifts().size());
        assertEquals(2, read.getLogoutShifts().size());
        // The second logout shift keeps 20:15, its label and the group code.
        SearchCriteria evening = read.getLogoutShifts().get(1);
        assertEquals(20, evening.getHour());
        assertEquals(15, evening.getMinute());
        assertEquals("08:15 PM", evening.getLabel());
        assertEquals("GRP1", evening.getOfficeGroupCode());
        PlaceRecord place = read.getHomeLocation();
        assertEquals(12.97, place.getLatitude(), 0);
        assertEquals(77.59, place.getLongitude(), 0);
        assertEquals("Indiranagar", place.getAreaName());
        assertEquals("Bengaluru", place.getCity());
        assertEquals("Karnataka", place.getState());
    }

    @Test
    public void insertStoresTheFirstProfileAndUpdateOnlyChangesStoredRows() {
        UserProfileDao users = AppDatabase.getInstance(context).userDao();
        UserProfile user = new UserProfile();
        user.setId("emp-2");
        // update on a profile that is not stored yet writes nothing, so getProfile stays null
        // until insertAndGetId.
        users.update(user);
        assertNull(users.getProfile());
        users.insertAndGetId(user);
        user.setEmergencyContact("9000000001");
        users.update(user);
        assertEquals("9000000001", users.getProfile().getEmergencyContact());

        TripDetailsDao tripDao = AppDatabase.getInstance(context).tripDao();
        TripDetails trip = trip("t1", 5 * HOUR);
        // The same holds for trips: update before insertAll leaves nothing to find.
        tripDao.update(trip);
        assertNull(tripDao.findByCode("t1"));
        tripDao.insertAll(Arrays.asList(trip));
        trip.setStatus("TRIP_MARK_AS_ABSENT");
        trip.setDriverId("driver-9");
        trip.setSelectedOffice(office("Tower C", 1, 2));
        // Status, driver and the nested office all change in one update.
        tripDao.update(trip);
        TripDetails read = tripDao.findByCode("t1");
        assertEquals("TRIP_MARK_AS_ABSENT", read.getStatus());
        assertEquals("driver-9", read.getDriverId());
        assertEquals("Tower C", read.getSelectedOffice().getName());
    }

    @Test
    public void deleteTripsNotInKeepsOnlyTheListedIds() {
        TripDetailsDao tripDao = AppDatabase.getInstance(context).tripDao();
        tripDao.insertAll(Arrays.asList(trip("a", HOUR), trip("b", 2 * HOUR), trip("c", 3 * HOUR)));
        // Ids outside the list are deleted and listed ones kept, so b goes and a and c stay.
        tripDao.deleteTripsNotIn(Arrays.asList("a", "c"));
        assertNotNull(tripDao.findByCode("a"));
        assertNull(tripDao.findByCode("b"));
        assertNotNull(tripDao.findByCode("c"));
    }

    @Test
    public void upcomingTripsListActiveFirstThenByTimeAndReEmitAfterAWrite() throws Exception {
        // Relative to now: active at +30h, past at -20h, done and cancelled at +2h. The first
        // emission is expected to hold only active, soon (+16h) and later (+20h), with active
        // first even though it is the latest.
        TripDetails active = trip("active", 30 * HOUR);
        active.setActive(true);
        TripDetails done = trip("done", 2 * HOUR);
        done.setComplete(true);
        TripDetails cancelled = trip("cancelled", 2 * HOUR);
        cancelled.setCancelled(true);
        TripDetailsDao tripDao = AppDatabase.getInstance(context).tripDao();
        tripDao.insertAll(Arrays.asList(trip("later", 20 * HOUR), active, trip("past", -20 * HOUR),
                trip("soon", 16 * HOUR), done, cancelled));

        TripsViewModal model = new TripsViewModal(RuntimeEnvironment.getApplication());
        // getTrips returns the same LiveData object on each call.
        assertSame(model.getTrips(), model.getTrips());
        final List<List<TripDetails>> emitted = new ArrayList<>();
        final Lifecycle lifecycle = new Lifecycle();
        // LiveData only delivers to an owner that is at least STARTED.
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        model.getTrips().observe(new LifecycleOwner() {
            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        }, new Observer<List<TripDetails>>() {
            @Override
            public void onChanged(List<TripDetails> trips) {
                emitted.add(trips);
            }
        });
        awaitEmissions(emitted, 1);
        assertEquals(Arrays.asList("active", "soon", "later"), codes(emitted.get(0)));

        // Inserting at +15h causes a second emission, with next placed before soon.
        tripDao.insertAll(Arrays.asList(trip("next", 15 * HOUR)));
        awaitEmissions(emitted, 2);
        assertEquals(Arrays.asList("active", "next", "soon", "later"), codes(emitted.get(1)));
    }

    /** Trip times are stored like the server's UTC wall clock read as local time (see TripsFragment). */
    private static TripDetails trip(String id, long fromNow) {
        long now = System.currentTimeMillis();
        TripDetails trip = new TripDetails();
        trip.setTripId(id);
        trip.setStatus("TRIP_SCHEDULED");
        // Subtracts the zone offset at now, so for a zone at +05:30 the stored date is now minus
        // 5.5 hours plus fromNow.
        trip.setTripTime(new Date(now - TimeZone.getDefault().getOffset(now) + fromNow));
        trip.setLoginTrip(true);
        trip.setPickupLocation(new LatLng(12.9, 77.6));
        return trip;
    }

    private static Office office(String name, double lat, double lng) {
        Office office = new Office();
        office.setLocationName(name);
        office.setLatitude(lat);
        office.setLongitude(lng);
        // These group values come back on read as base location name, group code and base
        // coordinates.
        office.setGroupName("Campus");
        office.setGroupCode("GRP1");
        office.setGroupId("g1");
        office.setGroupLatitude(12.5);
        office.setGroupLongitude(77.5);
        return office;
    }

    private static SearchCriteria shift(int hour, int minute, String label) {
        SearchCriteria shift = new SearchCriteria();
        shift.setHour(hour);
        shift.setMinute(minute);
        // The label is written with setShiftTime and read back with getLabel.
        shift.setShiftTime(label);
        shift.setOfficeGroupCode("GRP1");
        return shift;
    }

    private static List<String> codes(List<TripDetails> trips) {
        List<String> codes = new ArrayList<>();
        for (TripDetails trip : trips) codes.add(trip.getTripId());
        return codes;
    }

    private static void awaitEmissions(List<?> emitted, int count) throws InterruptedException {
        // Polls up to 500 times, each time sleeping 10 ms and then running queued main-looper
        // tasks, for about five seconds at most. The count must then match exactly, so an extra
        // emission also fails.
        for (int i = 0; i < 500 && emitted.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, emitted.size());
    }
}
