/*
 * Robolectric tests of boarding a shuttle from the main screen by scanning a cab's QR code, plus
 * the scan screen's torch button. Each test opens MainActivity as emp1 against a fresh local
 * server. It taps Scan in the toolbar or Scan QR Code in the drawer, then feeds a ScanActivity
 * result back through deliver. It then reads toasts, the server's shuttle trips and the stored
 * current trip. deliver must follow a tap that started the scanner, since it takes the next
 * started-for-result intent.
 */
package com.pelravel.lithiumuser.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.MainActivity;
import com.pelravel.lithiumuser.activities.ScanActivity;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.TripDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toolbar/drawer QR scan that boards a shuttle, and the scan screen's torch. */
@RunWith(RobolectricTestRunner.class)
public class ShuttleScanTest {

    private BackendServer backend;
    /**
     * Set by openMain, which every test calls before any helper reads it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        TestBackend.signIn(backend, "emp1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void openMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text. contentEquals
     * compares any CharSequence, so styled text matches too. Null comes back when nothing matches,
     * so a later performClick fails.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Taps the toolbar's Scan action and delivers text as the scan screen's result. */
    private void scan(String text) {
        withText(activity.findViewById(R.id.toolbar), "Scan").performClick();
        deliver(text);
    }

    private void deliver(String text) {
        // Takes the scanner launch queued by the tap and checks that it is ScanActivity with the
        // ZXing request code, the pair the result is routed back by.
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        // SCAN_RESULT is the extra that the app reads the scanned text from.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        TestBackend.settle();
    }

    private String cabCode(String regNo) {
        return activity.getString(R.string.scheme) + "://employee?cabregno=" + regNo;
    }

    private List<JsonObject> shuttleTrips() {
        List<JsonObject> shuttles = new ArrayList<>();
        // Collects each trip marked isShuttleTrip under the server's lock, deep-copied so that
        // later reads cannot see changes the server makes afterwards.
        synchronized (backend) {
            for (JsonObject trip : backend.trips.values())
                if (trip.has("isShuttleTrip"))
                    shuttles.add(trip.deepCopy());
        }
        return shuttles;
    }

    private TripDetails storedShuttle() {
        // The trip the app stores as current, where these tests expect the boarded shuttle.
        return AppDatabase.getInstance(activity).tripDao().getCurrent();
    }

    @Test
    public void scanActionBoardsTheShuttle() {
        openMain();
        // Row count before boarding; afterwards exactly one more row is expected, for the shuttle
        // trip.
        int rows = ((ViewGroup) activity.findViewById(R.id.trips_list)).getChildCount();
        scan(cabCode("KA05CD5678"));

        assertEquals("Boarded into shuttle successfully", ShadowToast.getTextOfLatestToast());
        List<JsonObject> shuttles = shuttleTrips();
        // One shuttle trip for emp1, already started.
        assertEquals(1, shuttles.size());
        assertEquals("emp1", shuttles.get(0).get("userId").getAsString());
        assertEquals("TRIP_STARTED", shuttles.get(0).get("status").getAsString());
        // The trips were fetched again: the shuttle trip is stored and shown on the cab.
        TripDetails stored = storedShuttle();
        assertEquals(shuttles.get(0).get("_id").getAsString(), stored.getTripId());
        assertEquals("KA05CD5678", stored.getVehicleNumber());
        assertEquals(rows + 1, ((ViewGroup) activity.findViewById(R.id.trips_list)).getChildCount());
        assertNotNull(withText(activity.findViewById(R.id.trips_list), "Innova - KA05CD5678 Silver"));
    }

    @Test
    public void sameCabIsRefusedAndAnotherCabAsksToCancelTheActiveTrip() {
        openMain();
        // The drawer's Scan QR Code entry starts the same scanner, so deliver is used without the
        // toolbar tap.
        withText(activity.findViewById(R.id.nav_view), "Scan QR Code").performClick();
        deliver(cabCode("KA05CD5678"));
        String first = storedShuttle().getTripId();

        // A lower-case reg number still counts as the same cab, so it is refused and no new trip
        // is made.
        scan(cabCode("ka05cd5678"));
        assertEquals("Already onboarded in the cab", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shuttleTrips().size());

        // A different cab while a shuttle is active asks to cancel; Cancel leaves the first trip
        // as the only one.
        scan(cabCode("KA01AB1234"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Cancel Trip ?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.b_cancel).performClick();
        TestBackend.settle();
        assertFalse(dialog.isShowing());
        assertEquals(1, shuttleTrips().size());

        scan(cabCode("KA01AB1234"));
        dialog = ShadowDialog.getLatestDialog();
        // Confirming cancels the first trip on the server and boards the new cab, giving two
        // shuttle trips, the cancelled one still marked.
        dialog.findViewById(R.id.b_submit).performClick();
        TestBackend.settle();
        assertEquals("Boarded into shuttle successfully", ShadowToast.getTextOfLatestToast());
        synchronized (backend) {
            assertEquals("TRIP_CANCELLED", backend.trips.get(first).get("status").getAsString());
        }
        assertEquals(2, shuttleTrips().size());
        assertEquals("KA01AB1234", storedShuttle().getVehicleNumber());
    }

    @Test
    public void invalidDataIsRefusedAndServerErrorsAreShown() {
        openMain();
        String scheme = activity.getString(R.string.scheme);
        // Each string breaks one part of the expected form: the scheme, the employee host, the
        // cabregno name (with a space or another name), or the query left out.
        for (String text : new String[]{"https://employee?cabregno=KA05CD5678", scheme + "://driver?cabregno=KA05CD5678",
                scheme + "://employee?cab regno=KA05CD5678", scheme + "://employee?cab=KA05CD5678", scheme + "://employee"}) {
            ShadowToast.reset();
            scan(text);
            // The message argument names the input that failed.
            assertEquals(text, "Invalid data", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(shuttleTrips().isEmpty());

        // Well formed but an unknown cab, so the toast is Invalid cab.
        scan(cabCode("ZZ99"));
        assertEquals("Invalid cab", ShadowToast.getTextOfLatestToast());
        // Points requests at port 1 on this machine, where the connection is expected to fail,
        // giving the generic Try Again later toast; the property stays set after this test.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        scan(cabCode("KA05CD5678"));
        assertEquals("Try Again later", ShadowToast.getTextOfLatestToast());
        assertTrue(shuttleTrips().isEmpty());
    }

    @Test
    public void torchButtonFollowsTheTorchAndIsHiddenWithoutAFlash() {
        openMain();
        withText(activity.findViewById(R.id.toolbar), "Scan").performClick();
        // Reuses the scanner intent the tap started, so ScanActivity is built as the app launched
        // it.
        Intent start = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The flash feature is set before ScanActivity is built, because the torch's visibility is
        // decided when the activity is created.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, start).setup().get();
        ImageView torch = scanner.findViewById(R.id.switch_flashlight);
        assertEquals(View.VISIBLE, torch.getVisibility());
        torch.performClick();
        // Tag and drawable switch together: on shows ic_flash_off, and off shows ic_flash_on.
        assertEquals("on", torch.getTag());
        assertEquals(R.drawable.ic_flash_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
        torch.performClick();
        assertEquals("off", torch.getTag());
        assertEquals(R.drawable.ic_flash_on, shadowOf(torch.getDrawable()).getCreatedFromResId());

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        scanner = Robolectric.buildActivity(ScanActivity.class, start).setup().get();
        assertEquals(View.GONE, scanner.findViewById(R.id.switch_flashlight).getVisibility());
    }
}
