/*
 * Robolectric tests that drive single rows of the main screen's trips list against a test backend,
 * which is started and signed in as emp1 before each test and stopped after it. Each test edits
 * the backend's trip JSON to set up its case, builds MainActivity through open(), and clicks views
 * inside a row. It then checks up to three places: the backend's trip (read under a lock on the
 * backend), the trip in the app database, and the row's views, dialogs or toasts. Picker dialogs
 * are opened with picker() and read or driven with pickerLabels() and pick(). The default time
 * zone is saved when the test object is built and restored after each test, because one test
 * changes it.
 */
package com.pelravel.lithiumuser.adapters;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.MainActivity;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.AppFeature;
import com.pelravel.lithiumuser.dbutilities.TripDetails;
import com.pelravel.lithiumuser.utilities.DateUtils;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing a trip from its row of the upcoming trips list: mark as, edit time or office, share the route. */
@RunWith(RobolectricTestRunner.class)
public class TripRowTest {
    /**
     * Captured when the test object is created, before any test body runs. tearDown uses it to
     * undo a TimeZone.setDefault made by a test, since that default is JVM-wide and would
     * otherwise carry into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private BackendServer backend;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Started here and stopped in tearDown for every test. Tests set up their cases by editing
        // backend.trips and backend.sessions directly, always while holding the backend's lock.
        backend = TestBackend.start();
        TestBackend.signIn(backend, "emp1");
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the server stops and the zone is restored
        // in every case.
        backend.stop();
        TimeZone.setDefault(zone);
    }

    // Rows of the seed: 0 = trip1 (login, initiated, cab allocated), 1 = trip2 (logout, initiated), 2 = trip3 (absent).
    private void open() {
        // setup() takes the activity through create, start and resume. settle is then called so
        // that no row is read before the list has been filled.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
    }

    /**
     * Returns the list's direct child at that index, so an index matches a trip only while every
     * row is a direct child of trips_list. An index out of range gives null, and the caller then
     * fails on findViewById.
     */
    private View row(int position) {
        return ((ViewGroup) activity.findViewById(R.id.trips_list)).getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Casts to CompoundButton, so the id must name a checkable view such as a radio button.
     */
    private static boolean checked(View parent, int id) {
        return ((CompoundButton) parent.findViewById(id)).isChecked();
    }

    /**
     * performClick runs the view's click listener at once on the test thread, with no touch event.
     */
    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    /**
     * Reads the status straight from the backend's stored trip JSON. It uses the same lock the
     * tests hold when they edit backend.trips.
     */
    private String status(String tripId) {
        synchronized (backend) {
            return backend.trips.get(tripId).get("status").getAsString();
        }
    }

    /**
     * The trip as the app saved it locally, found by trip id. Comparing it with status() shows
     * whether a change reached both the server and the local database.
     */
    private TripDetails stored(String tripId) {
        return AppDatabase.getInstance(activity).tripDao().findByCode(tripId);
    }

    /** Opens the row's picker (time or office) and returns it once its rows are in. */
    private Dialog picker(View row, int id) {
        click(row, id);
        TestBackend.settle();
        // getLatestDialog is the most recently shown dialog, so it is read only after the click
        // and the settle.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Builds one label per picker row from its name text, adding " *" when that row's radio is
     * checked. This lets a test assert the order and the preselected entry in one list; for
     * example, a time picker opened on 06:30 PM yields [05:00 PM, 06:30 PM *, 08:00 PM].
     */
    private static List<String> pickerLabels(Dialog picker) {
        List<String> labels = new ArrayList<>();
        ViewGroup items = picker.findViewById(R.id.fav_layout);
        for (int i = 0; i < items.getChildCount(); i++)
            labels.add(text(items.getChildAt(i), R.id.t_lang_name) + (checked(items.getChildAt(i), R.id.i_radio) ? " *" : ""));
        return labels;
    }

    /**
     * Clicks the name of every row whose text equals label. It then clicks submit even if no row
     * matched.
     */
    private static void pick(Dialog picker, String label) {
        ViewGroup items = picker.findViewById(R.id.fav_layout);
        for (int i = 0; i < items.getChildCount(); i++)
            if (text(items.getChildAt(i), R.id.t_lang_name).equals(label))
                click(items.getChildAt(i), R.id.t_lang_name);
        // Submit is looked up from the dialog window's decor view, because the button belongs to
        // the dialog and not to the list row.
        click(picker.getWindow().getDecorView(), R.id.b_submit);
    }

    @Test
    public void marksTripAbsentFromRow() {
        // ahead of UTC, where a stored time read back and saved unchanged would move
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        open();
        // Captured before the change, so the final check can show that saving the new status left
        // the pickup time untouched.
        Date pickup = stored("trip1").getPickupTime();
        // On this row, i_delete opens the mark-as sheet with its radio choices.
        click(row(0), R.id.i_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sheet = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());
        // labels check their radio, one radio at a time
        click(sheet, R.id.t_off);
        assertTrue(checked(sheet, R.id.r_off));
        click(sheet, R.id.r_absent);
        assertTrue(checked(sheet, R.id.r_absent));
        assertFalse(checked(sheet, R.id.r_off));
        // All checks run after settle, once the submitted change has gone through the backend.
        click(sheet, R.id.b_submit);
        TestBackend.settle();

        assertFalse(dialog.isShowing());
        assertEquals("TRIP_MARK_AS_ABSENT", status("trip1"));
        assertEquals("TRIP_MARK_AS_ABSENT", stored("trip1").getStatus());
        assertEquals(pickup, stored("trip1").getPickupTime());
        // A successful mark-as closes the dialog, shows the row's status strip with the absent
        // text, and hides the driver section.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.rl_change).getVisibility());
        assertEquals("Marked absent", text(row(0), R.id.t_status));
        assertEquals(View.GONE, row(0).findViewById(R.id.driver_layout).getVisibility());
    }

    @Test
    public void statusStripInitiatesAbsentAndOffTripsButNotNoShow() {
        // The seed is edited before open(), so the first load already sees trip1 as a no-show and
        // trip2 as off.
        synchronized (backend) {
            backend.trips.get("trip1").addProperty("status", "TRIP_NO_SHOW");
            backend.trips.get("trip2").addProperty("status", "TRIP_MARK_AS_OFF");
        }
        open();
        // Row 2 is trip3, seeded as absent.
        assertEquals("Marked absent", text(row(2), R.id.t_status));
        // Tapping the no-show trip's strip changes nothing: the status stays TRIP_NO_SHOW and the
        // strip stays visible.
        click(row(0), R.id.rl_change);
        TestBackend.settle();
        assertEquals("TRIP_NO_SHOW", status("trip1"));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.rl_change).getVisibility());

        // once the no-show trip has left the list, its row shows the off trip, whose strip works
        synchronized (backend) {
            backend.trips.remove("trip1");
        }
        // After this refresh and settle, the rows move up: row 0 is trip2 and row 1 is trip3.
        ObservableSingleton.getInstance().notifyChanged(new Intent("com.pelravel.lithiumuser.REFRESH_TRIPS"));
        TestBackend.settle();
        // Both strips are tapped before a single settle.
        click(row(1), R.id.rl_change);
        click(row(0), R.id.rl_change);
        TestBackend.settle();

        // The loop maps i = 0 to trip2 and i = 1 to trip3. Each must be TRIP_INITIATED on the
        // server and in the database, with its strip hidden and its mark-as icon shown again.
        for (int i = 0; i <= 1; i++) {
            assertEquals("TRIP_INITIATED", status("trip" + (i + 2)));
            assertEquals("TRIP_INITIATED", stored("trip" + (i + 2)).getStatus());
            assertEquals(View.GONE, row(i).findViewById(R.id.rl_change).getVisibility());
            assertEquals(View.VISIBLE, row(i).findViewById(R.id.i_delete).getVisibility());
        }
        // No toast at all means neither request reported an error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsTimeAndOfficeFromRow() {
        open();
        View row = row(1);
        // Edit mode swaps rl_main for rl_edit. rl_main becomes INVISIBLE rather than GONE.
        click(row, R.id.i_edit);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_edit).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_main).getVisibility());
        // trip2's seeded logout time and office fill the edit fields.
        assertEquals("06:30 PM", text(row, R.id.t_time));
        assertEquals("Tower A", text(row, R.id.t_office));

        Dialog times = picker(row, R.id.t_time);
        assertEquals("Select Time", text(times.getWindow().getDecorView(), R.id.title));
        assertEquals(Arrays.asList("05:00 PM", "06:30 PM *", "08:00 PM"), pickerLabels(times));
        // The chosen value shows in the row's field as soon as the picker closes, before b_done is
        // tapped.
        pick(times, "08:00 PM");
        assertFalse(times.isShowing());
        assertEquals("08:00 PM", text(row, R.id.t_time));
        Dialog offices = picker(row, R.id.t_office);
        assertEquals(Arrays.asList("Tower A *", "Tower B"), pickerLabels(offices));
        pick(offices, "Tower B");
        assertEquals("Tower B", text(row, R.id.t_office));
        // After Done, the server holds hour 20 and minute 0 for 08:00 PM, along with the new
        // source name.
        click(row, R.id.b_done);
        TestBackend.settle();

        synchronized (backend) {
            JsonObject trip = backend.trips.get("trip2");
            assertEquals(20, trip.get("hour").getAsInt());
            assertEquals(0, trip.get("minute").getAsInt());
            assertEquals("Tower B", trip.get("sourceName").getAsString());
        }
        TripDetails stored = stored("trip2");
        // formatTime with false renders the stored time as the same 08:00 PM label the picker
        // showed.
        assertEquals("08:00 PM", DateUtils.formatTime(stored.getTripTime(), false));
        assertEquals("Tower B", stored.getFromLocationName());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(1).findViewById(R.id.rl_edit).getVisibility());
        // The row's title joins the trip kind and the new time, and its from field shows the new
        // office.
        assertEquals("Logout Trip - 08:00 PM", text(row(1), R.id.t_title));
        assertEquals("Tower B", text(row(1), R.id.t_from));
    }

    @Test
    public void sharesRouteFromRow() {
        open();
        // Clears activities started during setup, so getNextStartedActivity sees only what the
        // share taps start.
        shadowOf(activity).clearNextStartedActivities();
        // Tapped twice before a single settle; the checks below expect exactly one started
        // activity.
        click(row(0), R.id.i_share);
        click(row(0), R.id.i_share);
        TestBackend.settle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes out as a chooser that wraps an ACTION_SEND whose text is a tracking link.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://backend.example/track/"));
        // the second tap came while the first request ran
        assertNull(shadowOf(activity).getNextStartedActivity());

        synchronized (backend) {
            // With cabTripId removed, a share tap shows a toast instead of starting an activity.
            backend.trips.get("trip1").remove("cabTripId");
        }
        click(row(0), R.id.i_share);
        TestBackend.settle();
        assertEquals("Cab not allocated", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void actionsNeedTheOfficeGroupFeature() {
        open();
        // A feature row for group GRP1 with both editing and deleting turned off. It is inserted
        // after open(), and the taps below still honour it.
        AppFeature feature = new AppFeature();
        feature.setGroupCode("GRP1");
        feature.setCallAvailable(true);
        feature.setCallMasking(true);
        feature.setEditable(false);
        feature.setDeletable(false);
        AppDatabase.getInstance(activity).appFeatureDao().insert(feature);
        // Remembered so the check after the delete tap can prove that no new dialog was shown.
        Dialog before = ShadowDialog.getLatestDialog();

        click(row(1), R.id.i_delete);
        assertEquals("Deleting this trip is not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        click(row(1), R.id.i_edit);
        assertEquals("Editing this trip is not allowed", ShadowToast.getTextOfLatestToast());
        // When editing is refused, the row does not enter edit mode.
        assertEquals(View.GONE, row(1).findViewById(R.id.rl_edit).getVisibility());
    }

    @Test
    public void markAsOffersWhatTheStatusAllowsAndReportsFailures() {
        synchronized (backend) {
            // trip2 starts as scheduled so that its sheet offers all three choices.
            backend.trips.get("trip2").addProperty("status", "TRIP_SCHEDULED");
        }
        open();
        // an initiated trip can't be initiated again
        click(row(0), R.id.i_delete);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // For the initiated trip1, both the active radio and its label are GONE, while absent and
        // off stay visible.
        assertEquals(View.GONE, sheet.findViewById(R.id.r_active).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.t_active).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.r_absent).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.r_off).getVisibility());
        // submit with nothing chosen just closes
        click(sheet, R.id.b_submit);
        TestBackend.settle();
        // The sheet closes and trip1 keeps its status.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("TRIP_INITIATED", status("trip1"));

        // a scheduled trip is offered all three; initiate it
        click(row(1), R.id.i_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        sheet = dialog.getWindow().getDecorView();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.r_active).getVisibility());
        click(sheet, R.id.t_active);
        click(sheet, R.id.b_submit);
        TestBackend.settle();
        assertFalse(dialog.isShowing());
        // Choosing the active label initiates the scheduled trip on both the server and in the
        // database.
        assertEquals("TRIP_INITIATED", status("trip2"));
        assertEquals("TRIP_INITIATED", stored("trip2").getStatus());

        // the server refuses (400): its error; the dialog stays open with its buttons back
        synchronized (backend) {
            // The server now holds trip1 as started while the app still stores it as initiated.
            // The off request therefore gets the server's refusal message.
            backend.trips.get("trip1").addProperty("status", "TRIP_STARTED");
        }
        click(row(0), R.id.i_delete);
        dialog = ShadowDialog.getLatestDialog();
        sheet = dialog.getWindow().getDecorView();
        click(sheet, R.id.t_off);
        click(sheet, R.id.b_submit);
        TestBackend.settle();
        assertEquals("Trip can't be changed, it is TRIP_STARTED", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.button_layout).getVisibility());
        // After the refusal, the local copy is left as it was.
        assertEquals("TRIP_INITIATED", stored("trip1").getStatus());
        // any other failure: the generic error
        synchronized (backend) {
            // Clearing every session makes the resubmit fail for some reason other than the status
            // check, so the generic message shows instead.
            backend.sessions.clear();
        }
        click(sheet, R.id.b_submit);
        TestBackend.settle();
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editWithNothingChangedSendsNothing() {
        synchronized (backend) {
            // An office name that matches no picker row, so the picker opens with nothing checked.
            backend.trips.get("trip2").addProperty("sourceName", "Old Tower");
        }
        open();
        View row = row(1);
        click(row, R.id.i_edit);
        // i_close leaves edit mode and brings rl_main back to VISIBLE.
        click(row, R.id.i_close);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_main).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rl_edit).getVisibility());
        click(row, R.id.i_edit);
        // a picker that matches nothing and is submitted unpicked keeps the office shown
        Dialog offices = picker(row, R.id.t_office);
        assertEquals(Arrays.asList("Tower A", "Tower B"), pickerLabels(offices));
        click(offices.getWindow().getDecorView(), R.id.b_submit);
        assertEquals("Old Tower", text(row, R.id.t_office));
        // a request without changes would be refused by the server with an error toast
        click(row, R.id.b_done);
        TestBackend.settle();
        // No toast and no change: edit mode closes and the stored time is still the seeded 06:30
        // PM.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(1).findViewById(R.id.rl_edit).getVisibility());
        assertEquals("06:30 PM", DateUtils.formatTime(stored("trip2").getTripTime(), false));
    }

    @Test
    public void loginTripPickerListsLoginTimes() {
        synchronized (backend) {
            // Edits trip1 while its backend trip has no cabTripId.
            backend.trips.get("trip1").remove("cabTripId");
        }
        open();
        View row = row(0);
        click(row, R.id.i_edit);
        assertEquals("Tower A", text(row, R.id.t_office));
        Dialog times = picker(row, R.id.t_time);
        // Row 0 is the login trip, so its picker lists login times with 09:00 AM checked, where
        // trip2's picker lists logout times.
        assertEquals(Arrays.asList("08:00 AM", "09:00 AM *", "10:30 AM"), pickerLabels(times));
    }
}
