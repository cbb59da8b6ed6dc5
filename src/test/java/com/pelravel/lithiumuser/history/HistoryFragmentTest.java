/*
 * Robolectric tests of the ride-history list that the main screen's "Your Rides" drawer item
 * opens. setUp sets the JVM zone to UTC, starts the backend, signs in as emp1, builds MainActivity
 * and waits for its first load. select opens the drawer through the toolbar's image button and
 * clicks a row by its title, then waits for any fetch to finish. assertRow checks one list row
 * against the trip's fields in the backend. The tests cover the order of the rows, picking the
 * same item again, the way back through Trips, an empty list and a failed fetch.
 */
package com.pelravel.lithiumuser.history;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ride history: the drawer's "Your Rides" item of the main screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    /**
     * Kept so that tearDown can restore the JVM default zone that setUp replaces.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private BackendServer backend;
    private MainActivity activity;

    @Before
    public void setUp() {
        // History shows the server's UTC digits as they come (not zone-corrected like the trips list), so the
        // device zone is UTC here, where those digits are the trip times.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        backend = TestBackend.start();
        TestBackend.signIn(backend, "emp1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
    }

    @After
    public void tearDown() {
        backend.stop();
        // The global default is restored so that other tests see the zone they started with.
        TimeZone.setDefault(zone);
    }

    @Test
    public void yourRidesListsTheEmployeesTripsNewestFirst() {
        select("Your Rides");

        assertFalse(activity.findViewById(R.id.nav_view).isShown());
        assertEquals("Your Rides", activity.getTitle().toString());
        assertFalse(activity.findViewById(R.id.b_add).isShown());
        assertEquals(Typeface.BOLD, menuRow("Your Rides").getTypeface().getStyle());
        assertFalse(activity.findViewById(R.id.t_no_trips).isShown());
        RecyclerView list = activity.findViewById(R.id.trips_list);
        // Four rows, one for each of emp1's trips, with the newest shift first.
        assertEquals(4, list.getChildCount());
        // trip3 (in two days, no cab), trip2 and trip1 (tomorrow), trip4 (yesterday, cab2 of driver drv2)
        assertRow(list.getChildAt(0), "trip3", " - Login Trip", "09:00", "Cab not assigned", R.drawable.ic_in, 0);
        assertRow(list.getChildAt(1), "trip2", " - Logout Trip", "18:30", "Cab not assigned", R.drawable.ic_out, 0);
        assertRow(list.getChildAt(2), "trip1", " - Login Trip", "09:00", "White Dzire", R.drawable.ic_in, R.mipmap.ic_male);
        assertRow(list.getChildAt(3), "trip4", " - Logout Trip", "17:00", "Silver Innova", R.drawable.ic_out, R.mipmap.ic_female);
    }

    @Test
    public void reselectingOnlyClosesTheDrawerAndTripsBringsTheListBack() {
        select("Your Rides");
        synchronized (backend) {
            // Removed after the list has loaded; picking the current item again doesn't fetch, so
            // four rows remain.
            backend.trips.remove("trip3");
        }
        select("Your Rides");
        assertFalse(activity.findViewById(R.id.nav_view).isShown());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.trips_list)).getChildCount());

        select("Trips");
        assertEquals("Trips", activity.getTitle().toString());
        assertTrue(activity.findViewById(R.id.refresh_layout).isShown());
        assertTrue(activity.findViewById(R.id.b_add).isShown());
        // Coming back through Trips fetches again, so trip3 is gone and three rows remain.
        select("Your Rides");
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.trips_list)).getChildCount());
    }

    @Test
    public void noTripsShowsTheEmptyTextAndAFailureTheErrorToast() {
        synchronized (backend) {
            // Every emp1 trip is removed, so the fetch comes back empty.
            backend.trips.values().removeIf(t -> t.get("userId").getAsString().equals("emp1"));
        }
        select("Your Rides");
        assertTrue(activity.findViewById(R.id.t_no_trips).isShown());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.trips_list)).getChildCount());

        select("Trips");
        synchronized (backend) {
            // With no sessions left the next fetch fails.
            backend.sessions.clear();
        }
        // Reset so that a toast from before can't pass the error check.
        ShadowToast.reset();
        select("Your Rides");
        assertEquals("Error !!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.t_no_trips).isShown());
        // After a failure no adapter is set, and the empty text stays hidden.
        assertNull(((RecyclerView) activity.findViewById(R.id.trips_list)).getAdapter());
    }

    // Opens the drawer with the toolbar's navigation button and picks the item with this title.
    private void select(String title) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar; the navigation button is among them, and
        // the next line checks that the drawer opened.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(activity.findViewById(R.id.nav_view).isShown());
        menuRow(title).performClick();
        TestBackend.settle();
    }

    private TextView menuRow(String title) {
        View nav = activity.findViewById(R.id.nav_view);
        // Only touchable views are searched; the first TextView whose text equals the title is
        // returned.
        for (View row : nav.getTouchables())
            if (row instanceof TextView && title.contentEquals(((TextView) row).getText())) return (TextView) row;
        throw new AssertionError("no drawer row " + title);
    }

    private void assertRow(View row, String tripId, String type, String time, String cab, int typeIcon, int driverImage) {
        Date shift;
        synchronized (backend) {
            shift = new Date(backend.trips.get(tripId).get("shiftTime").getAsLong());
        }
        // The day is formatted in the default zone, UTC here, from the backend's shift time.
        String day = new SimpleDateFormat("EEE, dd MMM", Locale.getDefault()).format(shift);
        assertEquals(day + type, ((TextView) row.findViewById(R.id.t_title)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.t_time)).getText().toString());
        assertEquals(cab, ((TextView) row.findViewById(R.id.t_cab_name)).getText().toString());
        assertEquals(typeIcon, shadowOf(((ImageView) row.findViewById(R.id.i_trip_type)).getDrawable()).getCreatedFromResId());
        ImageView driver = row.findViewById(R.id.i_driver_image);
        // A driverImage of 0 means the image must be hidden; any other value must show and come
        // from that resource.
        assertEquals(driverImage != 0, driver.isShown());
        if (driverImage != 0) assertEquals(driverImage, shadowOf(driver.getDrawable()).getCreatedFromResId());
    }
}
