/*
 * Robolectric tests of the call and onboard actions on the trip row that shows a driver, against a
 * local server that setUp starts and startWithSeed can replace with an edited seed. Each test
 * opens MainActivity as emp1 through openAllocatedRow, then drives taps, permission prompts and QR
 * scans. It checks toasts, started intents, the server's trip1 and call log, and the stored trip.
 * answerPermissionPrompt and scan each take the next started-for-result intent, so each must
 * follow the tap that queued a prompt or scanner launch.
 */
package com.pelravel.lithiumuser.trips;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.MainActivity;
import com.pelravel.lithiumuser.activities.ScanActivity;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calling the driver and onboarding by the cab's QR code, from the allocated trip's row. */
@RunWith(RobolectricTestRunner.class)
public class CallAndOnboardTest {

    private BackendServer backend;
    /**
     * Set by openAllocatedRow, which helpers that read it need to have run first.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Restarts the stand-in on a copy of the seed changed by edit. */
    private void startWithSeed(Consumer<JsonObject> edit) {
        // Stops the running server before starting the new one from the edited seed, and tearDown
        // stops whichever is current. It must run before openAllocatedRow, which signs in against
        // backend.
        backend.stop();
        backend = TestBackend.start(edit);
    }

    private static JsonObject first(JsonObject seed, String list) {
        // Index 0 of the named seed array, such as the first features entry.
        return seed.getAsJsonArray(list).get(0).getAsJsonObject();
    }

    /** Signs emp1 in, opens the main screen and returns the row of the trip with a cab (trip1). */
    private View openAllocatedRow() {
        TestBackend.signIn(backend, "emp1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        return allocatedRow();
    }

    private View allocatedRow() {
        ViewGroup list = activity.findViewById(R.id.trips_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The allocated row is the one whose driver_layout is visible; it is searched for
            // again after each refresh rather than kept.
            if (list.getChildAt(i).findViewById(R.id.driver_layout).getVisibility() == View.VISIBLE)
                return list.getChildAt(i);
        }
        throw new AssertionError("no allocated trip shown");
    }

    private JsonObject trip1() {
        synchronized (backend) {
            // Deep-copied under the lock, so assertions read a fixed snapshot.
            return backend.trips.get("trip1").deepCopy();
        }
    }

    /**
     * Grants fine and coarse location and sets a last known GPS fix, so onboarding needs no prompt
     * and uses this position.
     */
    private void grantLocation(double latitude, double longitude) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Returns the QR scanner's start and delivers text as its result. */
    private void scan(String text) {
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        TestBackend.settle();
    }

    /** The permission prompt answers. */
    private void answerPermissionPrompt(int... results) {
        // Robolectric shows the permission request as an activity started for result with
        // ACTION_REQUEST_PERMISSIONS. The reply pairs the given results, in order, with the
        // permission names last requested.
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.intent.getAction());
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        TestBackend.settle();
    }

    private String cabCode(String regNo) {
        return activity.getString(R.string.scheme) + "://employee?cabregno=" + regNo;
    }

    @Test
    public void maskedCallGoesThroughTheServerOnce() {
        View row = openAllocatedRow();
        row.findViewById(R.id.i_call).performClick();
        row.findViewById(R.id.i_call).performClick();
        TestBackend.settle();

        // Two quick taps give one toast and one logged call, so the second tap sends nothing more.
        assertEquals(activity.getString(R.string.wait_for_call), ShadowToast.getTextOfLatestToast());
        JsonObject trip = trip1();
        synchronized (backend) {
            assertEquals(1, backend.calls.size());
            JsonObject call = backend.calls.get(0);
            // callFrom and callTo carry a leading 0 in front of the ten-digit numbers, and the
            // remaining fields tie the call to trip1, its office group and its entity.
            assertEquals("09876543210", call.get("callFrom").getAsString());
            assertEquals("09000000001", call.get("callTo").getAsString());
            assertEquals("trip1 GRP1 ENT1", call.get("tripId").getAsString() + " " + call.get("officeGroupCode").getAsString()
                    + " " + call.get("entityCode").getAsString());
            assertEquals(trip.get("shiftTime").getAsLong(), call.get("shiftTime").getAsLong());
            // the business date as the app stored it (server text read as local wall clock)
            assertEquals(AppDatabase.getInstance(activity).tripDao().findByCode("trip1").getBusinessDate(), call.get("businessDate").getAsLong());
            // Hour and minute are joined without padding, so 9 and 0 give 9:0.
            assertEquals("9:0", call.get("hour").getAsInt() + ":" + call.get("minute").getAsInt());
        }

        // Offline, the next tap only shows the toast and logs no call.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row.findViewById(R.id.i_call).performClick();
        TestBackend.settle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        synchronized (backend) {
            assertEquals(1, backend.calls.size());
        }
    }

    @Test
    public void onboardAsksForLocationScansTheCabAndStartsTheTrip() {
        View row = openAllocatedRow();
        assertTrue(row.findViewById(R.id.b_onboard).isClickable());
        row.findViewById(R.id.b_onboard).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Onboarding first asks for location with request code 1, fine location first.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Permissions are granted on the application before the prompt is answered, so the app's
        // later check sees them.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        answerPermissionPrompt(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        scan(cabCode("KA01AB1234"));

        // Scanning the trip's own cab starts trip1 on the server.
        assertEquals("On-boarded successfully", ShadowToast.getTextOfLatestToast());
        JsonObject trip = trip1();
        assertEquals("TRIP_STARTED", trip.get("status").getAsString());
        // No device fix: the trip's pick-up point is the start point, [longitude, latitude].
        assertEquals(trip.getAsJsonObject("source").get("coordinates"), trip.get("startPoint"));
        assertFalse(trip.get("onBoardedOnDiffLocation").getAsBoolean());
        // The list was fetched again: the trip is stored as started and its Onboard button is off.
        assertEquals("TRIP_STARTED", AppDatabase.getInstance(activity).tripDao().findByCode("trip1").getStatus());
        // The row is looked up again after the refetch.
        assertFalse(allocatedRow().findViewById(R.id.b_onboard).isClickable());
    }

    @Test
    public void deniedLocationShowsTheRationaleThenTheSettingsDialog() {
        View onboard = openAllocatedRow().findViewById(R.id.b_onboard);
        onboard.performClick();
        // With the rationale on, the denial leads to the loc_perm_denied dialog, whose button asks
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        answerPermissionPrompt(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.loc_perm_denied), ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        dialog.findViewById(R.id.b_submit).performClick();
        // A second denial with no rationale leads to the perm_final dialog, whose button opens the
        // app's settings page, and trip1 stays initiated.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        answerPermissionPrompt(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.perm_final), ((TextView) dialog.findViewById(R.id.info)).getText().toString());
        dialog.findViewById(R.id.b_submit).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("TRIP_INITIATED", trip1().get("status").getAsString());
    }

    @Test
    public void onboardFarFromThePickupIsFlaggedAndServerErrorsAreShown() {
        View row = openAllocatedRow();
        // About 3 km from the pick-up point (12.9352, 77.6245).
        grantLocation(12.9500, 77.6000);
        synchronized (backend) {
            // The server refuses a trip marked off with Trip not initiated and records no start
            // point.
            backend.trips.get("trip1").addProperty("status", "TRIP_MARK_AS_OFF");
        }
        row.findViewById(R.id.b_onboard).performClick();
        TestBackend.settle();
        scan(cabCode("KA01AB1234"));
        assertEquals("Trip not initiated", ShadowToast.getTextOfLatestToast());
        assertFalse(trip1().has("startPoint"));

        synchronized (backend) {
            // Back to initiated, the same far fix onboards the trip but flags it.
            backend.trips.get("trip1").addProperty("status", "TRIP_INITIATED");
        }
        row.findViewById(R.id.b_onboard).performClick();
        TestBackend.settle();
        scan(cabCode("KA01AB1234"));
        assertEquals("On-boarded successfully", ShadowToast.getTextOfLatestToast());
        JsonObject trip = trip1();
        JsonArray start = trip.getAsJsonArray("startPoint");
        // startPoint is the device fix as [longitude, latitude].
        assertEquals(77.6000, start.get(0).getAsDouble(), 1e-9);
        assertEquals(12.9500, start.get(1).getAsDouble(), 1e-9);
        assertTrue(trip.get("onBoardedOnDiffLocation").getAsBoolean());
    }

    @Test
    public void invalidScannedDataSendsNothing() {
        View row = openAllocatedRow();
        // The fix is exactly at the pick-up point, so location plays no part in this result.
        grantLocation(12.9352, 77.6245);
        row.findViewById(R.id.b_onboard).performClick();
        TestBackend.settle();
        // A wrong scheme is refused with no request sent, and trip1 stays initiated.
        scan("https://employee?cabregno=KA01AB1234");
        assertEquals("Invalid data", ShadowToast.getTextOfLatestToast());
        assertEquals("TRIP_INITIATED", trip1().get("status").getAsString());
    }

    @Test
    public void callingNotAvailableWithoutTheCallFeature() throws Exception {
        // With callFeature off on the first feature row, nothing is dialled and no server call is
        // made; only the toast shows.
        startWithSeed(seed -> first(seed, "features").addProperty("callFeature", false));
        openAllocatedRow().findViewById(R.id.i_call).performClick();
        TestBackend.settle();
        assertEquals(activity.getString(R.string.calling_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void unmaskedCallDialsWithPhonePermissionAndAsksForIt() throws Exception {
        // With callMasking off, the app dials directly once CALL_PHONE is granted instead of going
        // through the server.
        startWithSeed(seed -> first(seed, "features").addProperty("callMasking", false));
        View call = openAllocatedRow().findViewById(R.id.i_call);

        call.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Only the low 16 bits are compared, where the support library keeps the requested code
        // even when a fragment makes the request; here the code is 2.
        assertEquals(2, request.requestCode & 0xffff);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        answerPermissionPrompt(PackageManager.PERMISSION_GRANTED);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The number dialled has no leading 0, unlike the masked callTo.
        assertEquals("tel:9000000001", dial.getDataString());
        assertTrue(backend.calls.isEmpty());

        // Denied, with the rationale to show: the explanation dialog, whose button asks again.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        call.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.phone_perm_denied), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.b_submit).performClick();
        // This denial is answered without a further dialog check; the next tap, with the rationale
        // off, shows the settings dialog.
        answerPermissionPrompt(PackageManager.PERMISSION_DENIED);

        // Denied for good: the settings dialog, whose button opens the app's settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
        call.performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.enable_phone_perm), ((TextView) dialog.findViewById(R.id.info)).getText().toString());
        dialog.findViewById(R.id.b_submit).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void emptyDriverNumberShowsTheMobileError() throws Exception {
        // Unmasked calling with an empty driver mobile number shows the mobile_error toast and
        // dials nothing, even with CALL_PHONE granted.
        startWithSeed(seed -> {
            first(seed, "features").addProperty("callMasking", false);
            first(seed, "drivers").addProperty("mobileNumber", "");
        });
        View call = openAllocatedRow().findViewById(R.id.i_call);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        assertEquals(activity.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
