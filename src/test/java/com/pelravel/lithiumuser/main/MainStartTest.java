/*
 * Robolectric tests of MainActivity's start-up as signed-in emp1, against a local backend server
 * that each test starts fresh. Each test edits the server's employee, trip, session or version
 * records under the server's lock and starts the activity through start(). It then checks the app
 * database, the Lithium preferences, views, dialogs, toasts and started intents. The server,
 * database and preferences all outlive a single start(), so a later start in one test sees what an
 * earlier one stored.
 */
package com.pelravel.lithiumuser.main;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.AddTripActivity;
import com.pelravel.lithiumuser.activities.EmergencyContactActivity;
import com.pelravel.lithiumuser.activities.LoginActivity;
import com.pelravel.lithiumuser.activities.MainActivity;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.AppFeature;
import com.pelravel.lithiumuser.dbutilities.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's start-up after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    /**
     * Robolectric's application context; prefs() and the database calls use it, so they read the
     * same storage the activity writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new server per test; tests change its records inside synchronized(backend) because the
     * app's requests may be running at the same time.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        // The server has to be running before signIn, which takes it and the employee id that
        // every test here expects to be signed in.
        backend = TestBackend.start();
        TestBackend.signIn(backend, "emp1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds MainActivity through create, start, resume and visible with setup() and calls settle
     * before returning, so callers assert on the finished start-up straight away; each call makes
     * a new activity over the same server and storage.
     */
    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.settle();
        return controller;
    }

    private JsonObject employee() {
        // The server's live employee record, not a copy; tests change it only while holding the
        // server's lock.
        return backend.employees.get("emp1");
    }

    private SharedPreferences prefs() {
        // The app's preference file, which start-up writes flags such as adhoc enabled and device
        // token into.
        return context.getSharedPreferences("Lithium", Context.MODE_PRIVATE);
    }

    private static String text(View root, int id) {
        // The cast means an id that names another kind of view fails with ClassCastException; the
        // text is turned into a String for assertEquals.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity's shown dialog_alert dialog with this title, or null. */
    private static Dialog dialogTitled(MainActivity activity, String title) {
        // Shown dialogs build up over the whole test, across every start(). So each one is matched
        // against this activity, must still be showing, and must have an R.id.title that reads
        // title; the first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View titleView = dialog.findViewById(R.id.title);
            // The dialog's context is a wrapper here, so its base context is compared with the
            // activity by identity.
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == activity && dialog.isShowing() && titleView instanceof TextView
                    && title.equals(((TextView) titleView).getText().toString()))
                return dialog;
        }
        // Null lets callers assert that a dialog is absent, as the maintenance case does for New
        // Update.
        return null;
    }

    @Test
    public void startUpStoresTheProfileAndFeaturesAndShowsThemInTheDrawerAndTrips() {
        // A feature row for a group code the server never sends; the findByGroupCode("OLD") null
        // check later shows that start-up replaces the stored features rather than adding to them.
        AppFeature stale = new AppFeature();
        stale.setGroupCode("OLD");
        AppDatabase.getInstance(context).appFeatureDao().insert(stale);

        MainActivity activity = start().get();

        // The server's employee record is stored as the single profile; the checks below sample
        // identity, emergency contact, home location, office locations and the shift lists, whose
        // times are split into hour and minute (the second logout shift gives 18 and 30).
        UserProfile user = AppDatabase.getInstance(context).userDao().getProfile();
        assertEquals("emp1", user.getId());
        assertEquals("Asha Rao", user.getFullName());
        assertEquals("ENT1", user.getEntityCode());
        assertEquals("9876543210", user.getMobileNumber());
        assertFalse(user.isMale());
        assertEquals("9988776655", user.getEmergencyContact());
        assertEquals("Ravi Rao", user.getEmergencyContactName());
        assertTrue(user.isHomeLocationEditable());
        assertEquals("Koramangala", user.getHomeLocation().getAreaName());
        // Doubles are compared with a 1e-9 tolerance.
        assertEquals(12.9352, user.getHomeLocation().getLatitude(), 1e-9);
        assertEquals(2, user.getLocations().size());
        assertEquals("Tower B", user.getLocations().get(1).getName());
        assertEquals("Tech Park", user.getLocations().get(1).getBaseLocationName());
        assertEquals(77.6958, user.getLocations().get(1).getLongitude(), 1e-9);
        assertEquals(3, user.getLoginShifts().size());
        assertEquals(8, user.getLoginShifts().get(0).getHour());
        assertEquals(3, user.getLogoutShifts().size());
        assertEquals(18, user.getLogoutShifts().get(1).getHour());
        assertEquals(30, user.getLogoutShifts().get(1).getMinute());

        // GRP1 comes from the server with all four flags true.
        assertNull(AppDatabase.getInstance(context).appFeatureDao().findByGroupCode("OLD"));
        AppFeature feature = AppDatabase.getInstance(context).appFeatureDao().findByGroupCode("GRP1");
        assertTrue(feature.getCallAvailable() && feature.getCallMasking() && feature.getEditable() && feature.getDeletable());
        // The default is false, so only a stored true passes; the Add button's visibility follows
        // the same flag.
        assertTrue(prefs().getBoolean("adhoc enabled", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b_add).getVisibility());

        View navigation = activity.findViewById(R.id.nav_view);
        assertEquals("Asha Rao", text(navigation, R.id.t_name));
        assertEquals("9876543210", text(navigation, R.id.t_mobile));

        View container = activity.findViewById(R.id.fragment_container);
        RecyclerView trips = container.findViewById(R.id.trips_list);
        // getChildCount counts the rows laid out in the RecyclerView, so 3 means every trip row
        // was bound in the test window.
        assertEquals(3, trips.getChildCount());
        assertEquals("Koramangala", text(trips.getChildAt(0), R.id.t_from));

        // No terms dialog, no emergency-contact screen: both are on record.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("cab_alloc"));

        // The adhoc flag comes from the feature row of the employee's own office group.
        synchronized (backend) {
            // Moves the employee to group GRP2; the second start must read the flag from that
            // group's feature row, not from the GRP1 row stored by the first start.
            employee().addProperty("officeGroupCode", "GRP2");
        }
        MainActivity again = start().get();
        // The default is true this time, so false can only come from a stored value, and the Add
        // button follows it to GONE.
        assertFalse(prefs().getBoolean("adhoc enabled", true));
        assertEquals(View.GONE, again.findViewById(R.id.b_add).getVisibility());
    }

    @Test
    public void firstSessionAfterSignInCanAddATrip() {
        // Clears every preference so LoginActivity starts as on a first launch, with nothing left
        // from earlier starts.
        prefs().edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.e_phone)).setText("9876543210");
        login.findViewById(R.id.b_login).performClick();
        TestBackend.settle();
        int[] boxes = {R.id.e_1, R.id.e_2, R.id.e_3, R.id.e_4, R.id.e_5, R.id.e_6};
        // The code the server last sent to this number, read after settle so that the login
        // request has reached the server.
        String otp = backend.lastOtp("9876543210");
        // One character per box: for a code 482913, e_1 gets 4 and e_6 gets 3. No submit is
        // tapped; the test expects login to go on once the sixth box is filled.
        for (int i = 0; i < 6; i++) ((EditText) login.findViewById(boxes[i])).append(otp.substring(i, i + 1));
        TestBackend.settle();

        // MainActivity is built from the intent LoginActivity started, so it gets whatever extras
        // the login passes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        TestBackend.settle();
        // b_add reveals a b_login option, which is checked as shown; tapping that option starts
        // AddTripActivity with the package-prefixed LOGIN_TRIP action.
        activity.findViewById(R.id.b_add).performClick();
        assertTrue(activity.findViewById(R.id.b_login).isShown());
        activity.findViewById(R.id.b_login).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTripActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(context.getPackageName() + ".LOGIN_TRIP", intent.getAction());
    }

    @Test
    public void deviceTokenIsSentOnlyWhenTheServerHasNoneOrAnother() {
        // FirebaseInstanceId needs an initialised default app; local is the value the app is
        // expected to compare with the server's deviceToken.
        FirebaseApp.initializeApp(context);
        String local = FirebaseInstanceId.getInstance().d();

        synchronized (backend) {
            // The server already holds the same token, so start-up sends nothing: neither the
            // device token preference nor the server's deviceType appears.
            employee().addProperty("deviceToken", local);
        }
        start();
        assertFalse(prefs().contains("device token"));
        assertFalse(employee().has("deviceType"));

        synchronized (backend) {
            // A different token on the server: start-up sends local with deviceType Android and
            // stores it under device token.
            employee().addProperty("deviceToken", "another-device");
        }
        start();
        assertEquals(local, employee().get("deviceToken").getAsString());
        assertEquals("Android", employee().get("deviceType").getAsString());
        assertEquals(local, prefs().getString("device token", ""));
    }

    @Test
    public void termsDialogAndMissingEmergencyContact() {
        synchronized (backend) {
            // Both conditions hold at once, and one start handles both: the contact screen opens
            // and the terms dialog shows.
            employee().addProperty("termsandconditions", false);
            employee().addProperty("emergencyContact", "");
        }
        MainActivity activity = start().get();

        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmergencyContactActivity.class.getName(), contact.getComponent().getClassName());
        // The contact screen gets the current, empty, number and name as extras.
        assertEquals("", contact.getStringExtra("emeNumber"));
        assertEquals("", contact.getStringExtra("emeName"));

        Dialog terms = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.termOk) != null) terms = dialog;
        assertNotNull(terms);
        terms.findViewById(R.id.termOk).performClick();
        TestBackend.settle();
        assertFalse(terms.isShowing());
        // Accepting closes the dialog, and the server records termsandconditions as true together
        // with a termsAcceptedAt field.
        assertTrue(employee().get("termsandconditions").getAsBoolean());
        assertTrue(employee().has("termsAcceptedAt"));
    }

    @Test
    public void versionCheckOffersUpdateOrClosesForMaintenance() throws Exception {
        // The server's versions record is private, so reflection reaches its android entry.
        // Changes to that JsonObject alter what later version checks return, and they add up
        // across the three starts below.
        Field field = BackendServer.class.getDeclaredField("versions");
        field.setAccessible(true);
        JsonObject android = ((JsonObject) field.get(backend)).getAsJsonObject("android");

        synchronized (backend) {
            // A versionCode the test expects to be treated as newer: an optional update whose
            // Cancel is visible and closes the dialog.
            android.addProperty("versionCode", 3);
        }
        // dialogTitled matches only this start's activity, so a dialog from an earlier start is
        // never picked up.
        Dialog update = dialogTitled(start().get(), "New Update");
        assertEquals(View.VISIBLE, update.findViewById(R.id.b_cancel).getVisibility());
        update.findViewById(R.id.b_cancel).performClick();
        assertFalse(update.isShowing());

        synchronized (backend) {
            // forceUpdate hides Cancel, so the update dialog cannot be dismissed.
            android.addProperty("forceUpdate", true);
        }
        assertEquals(View.GONE, dialogTitled(start().get(), "New Update").findViewById(R.id.b_cancel).getVisibility());

        synchronized (backend) {
            // The record now also holds versionCode 3 and forceUpdate, yet only the maintenance
            // dialog shows; maintenance takes the place of the update offer.
            android.addProperty("activeStatus", false);
        }
        MainActivity activity = start().get();
        assertNull(dialogTitled(activity, "New Update"));
        Dialog maintenance = dialogTitled(activity, "Maintenance Break !!");
        assertEquals(View.GONE, maintenance.findViewById(R.id.b_cancel).getVisibility());
        // The maintenance dialog's only button finishes the activity.
        maintenance.findViewById(R.id.b_submit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServerShowsBothErrorToasts() {
        // Stops the server before start-up; tearDown stops it again afterwards.
        backend.stop();
        MainActivity activity = start().get();
        // One start-up is expected to show both toasts; with no response, no trips fragment tagged
        // trips_frag is added.
        assertTrue(ShadowToast.showedToast("Can't reach server (or) internet problem"));
        assertTrue(ShadowToast.showedToast("Error !!"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("trips_frag"));
    }

    @Test
    public void expiredSessionShowsTheDialogWhoseOkLogsOut() throws Exception {
        // The first start stores the profile, so the later null check shows that logout deleted
        // it.
        start();
        synchronized (backend) {
            // Dropping every session makes the next start-up's requests count as expired.
            backend.sessions.clear();
        }
        MainActivity activity = start().get();
        Dialog expired = dialogTitled(activity, "Session expired");
        assertEquals(View.GONE, expired.findViewById(R.id.b_cancel).getVisibility());
        assertEquals("OK", ((TextView) expired.findViewById(R.id.b_submit)).getText().toString());
        expired.findViewById(R.id.b_submit).performClick();
        assertFalse(prefs().getBoolean("loggedIn", false));
        // The profile is deleted asynchronously, so this polls up to 250 times at 20 ms intervals,
        // about 5 seconds in all, and stops as soon as the profile is gone.
        for (int i = 0; i < 250 && AppDatabase.getInstance(context).userDao().getProfile() != null; i++) Thread.sleep(20);
        assertNull(AppDatabase.getInstance(context).userDao().getProfile());
        // After logout the login screen is started and this activity finishes.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileArrivingAfterTheStateIsSavedStillPlacesTheTrips() {
        ActivityController<MainActivity> controller;
        synchronized (backend) {
            // setup, pause, stop and saveInstanceState all run while the server's monitor is held.
            // The test relies on this to hold the profile response back until the state is saved;
            // settle then lets it arrive.
            controller = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().saveInstanceState(new Bundle());
        }
        TestBackend.settle();
        // Restart and resume come after the response, and the trips list must still be placed with
        // 3 rows, as in a normal start.
        controller.restart().resume();
        TestBackend.settle();
        RecyclerView trips = controller.get().findViewById(R.id.fragment_container).findViewById(R.id.trips_list);
        assertEquals(3, trips.getChildCount());
    }

    @Test
    public void offlineStartShowsTheStoredProfileAndTripsAndSendsNothing() {
        // A full online start followed by destroy stores the profile and trips locally.
        start().pause().stop().destroy();
        synchronized (backend) {
            // Server-side changes that an offline start must not pick up: a new first name and
            // trip2 cancelled.
            employee().addProperty("fname", "Changed");
            backend.trips.get("trip2").addProperty("status", "TRIP_CANCELLED");
        }
        // A null active network is what the app's connectivity check sees as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Reset so the latest toast read below comes from this start only.
        ShadowToast.reset();

        // As Android orders it: the trips list is placed (transactions run) before the window shows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().postCreate(null).resume();
        // Idling the main looper runs the posted fragment transaction before visible().
        shadowOf(Looper.getMainLooper()).idle();
        controller.visible();
        TestBackend.settle();
        MainActivity activity = controller.get();

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        View navigation = activity.findViewById(R.id.nav_view);
        assertEquals("Asha Rao", text(navigation, R.id.t_name));
        assertEquals("9876543210", text(navigation, R.id.t_mobile));
        RecyclerView trips = activity.findViewById(R.id.fragment_container).findViewById(R.id.trips_list);
        // The old name, 3 rows and trip2 still stored show that the local data was used and no
        // fetch replaced it.
        assertEquals(3, trips.getChildCount());
        assertEquals("Asha Rao", AppDatabase.getInstance(context).userDao().getProfile().getFullName());
        assertNotNull(AppDatabase.getInstance(context).tripDao().findByCode("trip2"));
    }
}
