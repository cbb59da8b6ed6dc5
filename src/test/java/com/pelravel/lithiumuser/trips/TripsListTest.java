/*
 * Robolectric tests of MainActivity's trips list, run against a TestBackend server that is started
 * and signed in as emp1 before each test and stopped after it. A test changes the server's trip
 * map while holding the server's monitor. It then opens the activity with start or refreshes with
 * pull; both wait on TestBackend.settle before the test reads row views from trips_list and
 * records from the trip DAO. start must run before pull or rows, because both read from the
 * activity it sets. addTrip and at make extra trips by copying an existing one and placing it a
 * number of days and an hour away from now.
 */
package com.pelravel.lithiumuser.trips;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.MainActivity;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.TripDetailsDao;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import android.os.AsyncTask;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upcoming trips list (TripsFragment in MainActivity) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class TripsListTest {
    /**
     * The application context, used to reach the database singleton, the connectivity service and
     * the package name that prefixes the refresh action.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * Set only by start, and null until then.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        // Signing in as emp1 before the activity opens is why the emptying step removes trips by
        // that userId and why addTrip copies that user's trips.
        TestBackend.signIn(backend, "emp1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void upcomingTripsAreFetchedStoredAndShownInOrder() {
        // Every read or change of backend.trips and backend.sessions in these tests holds this
        // monitor.
        synchronized (backend) {
            // Flags trip2 so that its destination shows the bus stop icon checked below.
            backend.trips.get("trip2").addProperty("isCommonLocation", true);
            // "old" is seven days back and "past" one day back, both at 18:00; neither is among
            // the three rows, and the check near the end shows that "old" is not stored either.
            addTrip("old", "trip2", "TRIP_INITIATED", -7, 18);
            addTrip("past", "trip2", "TRIP_INITIATED", -1, 18);
        }
        start();

        List<View> rows = rows();
        // Only trip1, trip2 and trip3 are listed, and trip5 is not stored either.
        assertEquals(3, rows.size());
        // trip1: tomorrow 09:00, home to office, a cab with a male driver, OTP
        View row = rows.get(0);
        assertEquals("Login Trip - 09:00 AM", text(row, R.id.t_title));
        assertTrue(shown(row, R.id.t_date));
        assertEquals("Koramangala", text(row, R.id.t_from));
        assertEquals("Tower A", text(row, R.id.t_to));
        assertEquals(R.drawable.ic_home, image(row, R.id.i_from));
        assertEquals(R.drawable.ic_work, image(row, R.id.i_to));
        assertTrue(shown(row, R.id.driver_layout));
        assertTrue(!shown(row, R.id.t_assign_not) && !shown(row, R.id.rl_change));
        // The second title is the pickup time, 08:20, forty minutes ahead of the 09:00 in the main
        // title.
        assertEquals("Pick Up At 08:20 AM", text(row, R.id.t_title2));
        assertEquals("Mr. Suresh Kumar", text(row, R.id.t_name));
        assertEquals("Dzire - KA01AB1234 White", text(row, R.id.t_car));
        assertEquals(R.mipmap.ic_male, image(row, R.id.i_profile));
        synchronized (backend) {
            // The OTP is read from the server's trip1 record, so the check holds for whatever code
            // the server set.
            assertEquals("OTP : " + backend.trips.get("trip1").get("OTP").getAsString(), text(row, R.id.t_otp));
        }
        // trip2: same day 06:30 PM, office to a bus stop, no cab yet
        row = rows.get(1);
        assertEquals("Logout Trip - 06:30 PM", text(row, R.id.t_title));
        assertEquals(R.drawable.ic_work, image(row, R.id.i_from));
        assertEquals(R.drawable.ic_bus_stop, image(row, R.id.i_to));
        // With no cab assigned, the "not assigned" note takes the place of the driver panel and
        // the OTP.
        assertTrue(shown(row, R.id.t_assign_not));
        assertTrue(!shown(row, R.id.driver_layout) && !shown(row, R.id.t_otp));
        // trip3: the day after, marked absent: its status instead of the actions
        row = rows.get(2);
        assertEquals("Tower B", text(row, R.id.t_to));
        assertTrue(shown(row, R.id.rl_change));
        assertEquals("Marked absent", text(row, R.id.t_status));
        assertTrue(!shown(row, R.id.i_edit) && !shown(row, R.id.i_delete) && !shown(row, R.id.i_share));
        assertTrue(!shown(row, R.id.t_assign_not) && !shown(row, R.id.driver_layout));

        // While rows are present, the timeline line is shown and the empty-list text is hidden;
        // the emptying test checks the reverse.
        assertTrue(shown(activity, R.id.line));
        assertTrue(!shown(activity, R.id.t_no_trips));
        TripDetailsDao trips = AppDatabase.getInstance(context).tripDao();
        // Fetched trips are also written to the local database and can be looked up by the ids the
        // server uses.
        assertEquals("TRIP_INITIATED", trips.findByCode("trip1").getStatus());
        // only trips from the day before the current date on are asked for
        assertNull(trips.findByCode("old"));
        assertNull(trips.findByCode("trip5"));
    }

    /**
     * Expects a started trip to go ahead of earlier trips on its day, and expects the date and dot
     * only on a row whose day differs from the row above.
     */
    @Test
    public void activeTripFirstAndDateHeaderOnlyWhereTheDayChanges() {
        synchronized (backend) {
            // "late" is a copy of trip1 for tomorrow at 23:00 with status TRIP_STARTED: fourteen
            // hours after trip1, yet expected first.
            addTrip("late", "trip1", "TRIP_STARTED", 1, 23);
        }
        start();

        List<View> rows = rows();
        assertEquals(4, rows.size());
        // Traced: late (tomorrow 23:00), trip1 (tomorrow 09:00), trip2 (tomorrow 18:30), trip3
        // (the day after, 09:00). The header flags are true, false, false, true because only rows
        // 0 and 3 begin a new day.
        String[] titles = {"Login Trip - 11:00 PM", "Login Trip - 09:00 AM", "Logout Trip - 06:30 PM", "Login Trip - 09:00 AM"};
        boolean[] headers = {true, false, false, true};
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(titles[i], text(rows.get(i), R.id.t_title));
            assertEquals("row " + i, headers[i], shown(rows.get(i), R.id.t_date));
            assertEquals("row " + i, headers[i], shown(rows.get(i), R.id.i_dot));
        }
        assertTrue(text(rows.get(3), R.id.t_date).length() > 0);
        // The headers of row 0 and row 3 name different days.
        assertTrue(!text(rows.get(0), R.id.t_date).equals(text(rows.get(3), R.id.t_date)));

        // trip2 moves to the day after: it gets its own header, ahead of trip3's day
        synchronized (backend) {
            JsonObject trip2 = backend.trips.get("trip2");
            // at(2, 7) is two days from today at 07:00, two hours before trip3's 09:00 on that
            // day. So trip2 stays third but now opens that day, and trip3 loses its header.
            trip2.addProperty("shiftTime", at(2, 7));
            // businessDate is set to midnight of the same day, as addTrip does.
            trip2.addProperty("businessDate", at(2, 0));
        }
        pull();
        rows = rows();
        assertEquals("Logout Trip - 07:00 AM", text(rows.get(2), R.id.t_title));
        assertTrue(shown(rows.get(2), R.id.t_date));
        assertTrue(!shown(rows.get(3), R.id.t_date));
    }

    /**
     * Expects the list and the stored trips to follow the server's answer: a cancelled trip leaves
     * both, and an answer with no trips empties both and shows the no-trips state with a toast.
     */
    @Test
    public void staleRowsAreRemovedAndAnEmptyAnswerClearsTheList() {
        start();
        assertEquals(3, rows().size());

        synchronized (backend) {
            // A TRIP_CANCELLED status alone is expected to take trip2 off the list and out of the
            // database.
            backend.trips.get("trip2").addProperty("status", "TRIP_CANCELLED");
        }
        pull();
        List<View> rows = rows();
        assertEquals(2, rows.size());
        assertEquals("Tower A", text(rows.get(0), R.id.t_to));
        assertEquals("Tower B", text(rows.get(1), R.id.t_to));
        TripDetailsDao trips = AppDatabase.getInstance(context).tripDao();
        assertNull(trips.findByCode("trip2"));
        assertNotNull(trips.findByCode("trip3"));

        synchronized (backend) {
            // Removing every trip whose userId is emp1 makes the next fetch answer with none.
            backend.trips.values().removeIf(t -> t.get("userId").getAsString().equals("emp1"));
        }
        pull();
        assertEquals("0 Trips scheduled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().size());
        assertTrue(shown(activity, R.id.t_no_trips));
        assertTrue(!shown(activity, R.id.line));
        // trip1 and trip4 are gone from the database as well as from the list.
        assertNull(trips.findByCode("trip1"));
        assertNull(trips.findByCode("trip4"));
    }

    @Test
    public void expiredSessionShowsTheSessionExpiredDialog() {
        start();
        synchronized (backend) {
            // After the server's sessions are cleared, the signed-in user's next request, made by
            // the pull, has no session.
            backend.sessions.clear();
        }
        pull();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Session expired", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The session dialog offers no cancel button.
        assertEquals(View.GONE, dialog.findViewById(R.id.b_cancel).getVisibility());
        // the stored trips stay listed
        assertEquals(3, rows().size());
    }

    @Test
    public void aRefreshWhileAFetchRunsIsDropped() throws Exception {
        start();
        // a fetch whose answer has come but whose result is not yet delivered is still running
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        ObservableSingleton.getInstance().notifyChanged(new Intent(context.getPackageName() + ".REFRESH_TRIPS"));
        while (pool.getCompletedTaskCount() == done) Thread.sleep(10);
        synchronized (backend) {
            // Added after that answer, so only a fetch started later can return "late".
            addTrip("late", "trip2", "TRIP_INITIATED", 2, 20);
        }
        // This pull comes while the earlier fetch still runs, so it starts no fetch, and the list
        // keeps the three rows from the first answer.
        pull();
        assertEquals(3, rows().size());

        // With the earlier fetch finished, a pull fetches again, and "late" (20:00 two days from
        // now) lands last, after trip3's 09:00 on that day.
        pull();
        assertEquals(4, rows().size());
        assertEquals("Logout Trip - 08:00 PM", text(rows().get(3), R.id.t_title));
    }

    /**
     * Expects a published refresh intent to refetch like a pull, and expects a pull with no
     * network to keep the stored rows and show a toast.
     */
    @Test
    public void publishedRefreshReloadsAndOfflineKeepsTheStoredTrips() {
        start();
        synchronized (backend) {
            addTrip("late", "trip2", "TRIP_INITIATED", 2, 20);
        }
        // Published through ObservableSingleton, with the action made from the package name plus
        // .REFRESH_TRIPS.
        ObservableSingleton.getInstance().notifyChanged(new Intent(context.getPackageName() + ".REFRESH_TRIPS"));
        TestBackend.settle();
        assertEquals(4, rows().size());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric then reports no active network, which the test expects the refresh to treat
        // as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        synchronized (backend) {
            // Removing "late" on the server shows that the four rows still listed come from
            // storage, since a fetch would have dropped it.
            backend.trips.remove("late");
        }
        pull();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows().size());
        assertEquals("Logout Trip - 08:00 PM", text(rows().get(3), R.id.t_title));
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible; settle then lets
        // the first fetch finish before any check.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
    }

    /** Pull to refresh: a downward drag on the list from its top. */
    private void pull() {
        View layout = activity.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // The three events share one down time and move from y 10 to y 200 within 100 ms: a 190
        // pixel downward drag at x 100, starting at the top of the list.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        // Waits for the fetch the drag started, if any.
        TestBackend.settle();
    }

    private List<View> rows() {
        // Rows are the list's child views at this moment, not its adapter's items.
        ViewGroup list = activity.findViewById(R.id.trips_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        // isShown is true only if this view and every ancestor are visible and attached to a
        // window, so a visible view inside a hidden panel reads as not shown.
        return row.findViewById(id).isShown();
    }

    private static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    private static int image(View row, int id) {
        // Uses Robolectric's record of the resource a drawable was created from, so the result can
        // be compared with R.drawable or R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A copy of an existing trip of emp1 under a new id, status and time (days from today, hour). */
    private void addTrip(String id, String like, String status, int day, int hour) {
        // deepCopy keeps the edits below off the source trip; callers hold the backend monitor
        // around this call.
        JsonObject trip = backend.trips.get(like).deepCopy();
        trip.addProperty("_id", id);
        trip.addProperty("status", status);
        trip.addProperty("shiftTime", at(day, hour));
        trip.addProperty("businessDate", at(day, 0));
        // The copy carries none of the source's pickupTime.
        trip.remove("pickupTime");
        backend.trips.put(id, trip);
    }

    private static long at(int day, int hour) {
        // Local time, for example: at(1, 9) is tomorrow at 09:00:00.000 and at(-7, 0) is midnight
        // seven days ago; add rolls over months and years as needed.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
