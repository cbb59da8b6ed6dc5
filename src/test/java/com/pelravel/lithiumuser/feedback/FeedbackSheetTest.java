/*
 * Robolectric tests of the ride-feedback bottom sheet that MainActivity shows once its trips fetch
 * settles. setUp starts the backend and signs in as emp1. start builds MainActivity and waits for
 * the fetch, and sheet() finds the first BottomSheetDialog shown. The sheet rates the driver first
 * and then the cab, and the second thumb closes it and sends one record, which the tests read from
 * the backend's feedback list. pull fakes a swipe-down so the trips are fetched again while the
 * sheet is open or after it has closed.
 */
package com.pelravel.lithiumuser.feedback;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating the last ride: the sheet MainActivity shows for a pending feedback after the trips fetch. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSheetTest {
    private BackendServer backend;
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

    @Test
    public void driverThenCabRatedAndSentAfterTheTripsFetch() {
        start();
        Dialog sheet = sheet();
        assertTrue(sheet.isShowing());
        long shift;
        synchronized (backend) {
            shift = backend.trips.get("trip4").get("shiftTime").getAsLong();
        }
        // Formatted from the backend's shift time in the device locale and zone, so the check
        // holds in any zone.
        assertEquals("Logout Trip - " + new SimpleDateFormat("EEE, dd MMM hh:mm a", Locale.getDefault()).format(new Date(shift)),
                text(sheet, R.id.t_trip_info));
        assertEquals("Ms. Lakshmi Devi - Driver", text(sheet, R.id.t_name));
        assertEquals(R.mipmap.ic_female, shadowOf(((ImageView) sheet.findViewById(R.id.i_image)).getDrawable()).getCreatedFromResId());

        // Rating the driver keeps the sheet open and turns it to the cab: the car icon takes the
        // place of the driver image.
        sheet.findViewById(R.id.i_thumb_up).performClick();
        assertTrue(sheet.isShowing());
        assertEquals("KA05CD5678 - Silver Innova", text(sheet, R.id.t_name));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.i_car).getVisibility());
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.i_image).getVisibility());
        sheet.findViewById(R.id.i_thumb_down).performClick();
        // The second rating closes the sheet at once; settle lets the send reach the backend.
        assertFalse(sheet.isShowing());
        TestBackend.settle();

        synchronized (backend) {
            assertEquals(1, backend.feedback.size());
            JsonObject sent = backend.feedback.get(0);
            assertEquals("trip4", sent.get("employeeTrip").getAsString());
            assertEquals("ct0", sent.get("cabTrip").getAsString());
            assertEquals("cab2", sent.get("cabId").getAsString());
            assertEquals("drv2", sent.get("driverId").getAsString());
            // Thumb up counts 1 and thumb down 0, for the driver and the cab alike.
            assertEquals(1, sent.get("driverRating").getAsInt());
            assertEquals(0, sent.get("cabRating").getAsInt());
            assertEquals("emp1", sent.get("ratedBy").getAsString());
        }
        // A successful send shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        // the rated trip is no longer offered
        pull();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void thumbDownRatesTheDriverZeroAndThumbUpTheCabOne() {
        start();
        Dialog sheet = sheet();
        sheet.findViewById(R.id.i_thumb_down).performClick();
        assertEquals("KA05CD5678 - Silver Innova", text(sheet, R.id.t_name));
        // After a thumb down the view is tagged n.
        assertEquals("n", sheet.findViewById(R.id.i_thumb_down).getTag());
        sheet.findViewById(R.id.i_thumb_up).performClick();
        assertFalse(sheet.isShowing());
        TestBackend.settle();

        synchronized (backend) {
            assertEquals(1, backend.feedback.size());
            assertEquals(0, backend.feedback.get(0).get("driverRating").getAsInt());
            assertEquals(1, backend.feedback.get(0).get("cabRating").getAsInt());
        }
    }

    @Test
    public void aFeedbackArrivingWhileTheSheetShowsIsIgnored() {
        start();
        Dialog sheet = sheet();
        sheet.findViewById(R.id.i_thumb_up).performClick();
        // a refresh offers the same trip again while the sheet asks about the cab
        pull();
        // The open sheet stays on its cab step, and no second sheet takes over; one record carries
        // both ratings.
        assertTrue(sheet.isShowing());
        assertEquals("KA05CD5678 - Silver Innova", text(sheet, R.id.t_name));
        sheet.findViewById(R.id.i_thumb_up).performClick();
        TestBackend.settle();

        synchronized (backend) {
            assertEquals(1, backend.feedback.size());
            assertEquals(1, backend.feedback.get(0).get("driverRating").getAsInt());
            assertEquals(1, backend.feedback.get(0).get("cabRating").getAsInt());
        }
    }

    @Test
    public void aFailedSendShowsAnError() {
        start();
        Dialog sheet = sheet();
        // rated meanwhile elsewhere: the stand-in refuses a second rating
        synchronized (backend) {
            // A record for trip4 already exists, so the backend refuses the new one and the list
            // still holds one entry.
            JsonObject other = new JsonObject();
            other.addProperty("employeeTrip", "trip4");
            backend.feedback.add(other);
        }
        sheet.findViewById(R.id.i_thumb_up).performClick();
        sheet.findViewById(R.id.i_thumb_up).performClick();
        TestBackend.settle();

        assertEquals("Error !!", ShadowToast.getTextOfLatestToast());
        synchronized (backend) {
            assertEquals(1, backend.feedback.size());
        }
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle waits for the trips fetch, which decides whether a sheet shows at all.
        TestBackend.settle();
    }

    private static Dialog sheet() {
        // The first BottomSheetDialog wins; other dialogs are passed over.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof BottomSheetDialog) return dialog;
        throw new AssertionError("no feedback sheet shown");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void pull() {
        View layout = activity.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, a move to y 200, then up: the tests rely on this 190-pixel drag down the
        // refresh layout to start a refresh, and settle waits for the new fetch.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        TestBackend.settle();
    }
}
