/*
 * Robolectric tests of DetailActivity, the track screen. They cover its stops list and map
 * markers, its call button, and its toasts for a cab trip without the signed-in employee or for a
 * failed request. openTrack reaches the screen through MainActivity's trip row and builds
 * DetailActivity from the intent that tap started. The map and markers are read from the stops
 * adapter through the reflective field helper.
 */
package com.pelravel.lithiumuser.track;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.DetailActivity;
import com.pelravel.lithiumuser.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The track screen, started by the Track button of an allocated trip's row, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * Expected camera targets and marker positions for the two stops; LatLng is compared by
     * equality, so the values must match exactly.
     */
    private static final LatLng INDIRANAGAR = new LatLng(12.9719, 77.6412), KORAMANGALA = new LatLng(12.9352, 77.6245);
    private BackendServer backend;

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
    public void trackShowsTheCabTripsStopsAndATapCentresTheMapOnOne() throws Exception {
        // The cab (trip ct1) has picked up Vikram (emp2) at Indiranagar; Asha (emp1) is next, at Koramangala.
        synchronized (backend) {
            backend.trips.get("trip5").addProperty("status", "TRIP_STARTED");
        }
        DetailActivity track = openTrack();
        RecyclerView stops = track.findViewById(R.id.trips_list);
        // Stops in pick-up order with their times: the employee already picked up comes first at
        // 08:00, then emp1 at 08:20.
        assertEquals(2, stops.getChildCount());
        assertStop(stops.getChildAt(0), "Vikram Shah", "Indiranagar", "08:00");
        assertStop(stops.getChildAt(1), "Asha Rao", "Koramangala", "08:20");

        Object adapter = stops.getAdapter();
        // The adapter keeps the map and markers in private fields, and the marker list follows the
        // row order.
        GoogleMap map = field(adapter, "map");
        List<Marker> markers = field(adapter, "markers");
        assertEquals("Vikram Shah", markers.get(0).getTitle());
        // Tapping a row centres the camera on its stop at zoom 16 and opens only that stop's
        // marker info window.
        stops.getChildAt(1).performClick();
        assertEquals(KORAMANGALA, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        assertEquals(KORAMANGALA, markers.get(1).getPosition());
        assertTrue(markers.get(1).isInfoWindowShown());
        assertFalse(markers.get(0).isInfoWindowShown());
        stops.getChildAt(0).performClick();
        assertEquals(INDIRANAGAR, map.getCameraPosition().target);
        assertEquals(INDIRANAGAR, markers.get(0).getPosition());
        assertTrue(markers.get(0).isInfoWindowShown());
    }

    @Test
    public void theCallButtonCallsTheDriverAsTheTripRowDoes() {
        DetailActivity track = openTrack();
        List<Intent> published = new ArrayList<>();
        // Collects every intent published through ObservableSingleton during the tap; the observer
        // is removed straight afterwards, so later publishes are not captured.
        Observer observer = (o, data) -> published.add((Intent) data);
        ObservableSingleton.getInstance().addObserver(observer);
        track.findViewById(R.id.i_call).performClick();
        ObservableSingleton.getInstance().deleteObserver(observer);
        TestBackend.settle();

        Intent call = published.get(0);
        assertEquals(track.getPackageName() + ".CALL_DRIVER", call.getAction());
        // The call intent carries exactly these eight extras and no others.
        assertEquals(new HashSet<>(Arrays.asList("driverNumber", "businessDate", "hour", "minute", "id", "time", "officeGrpCode", "entityCode")),
                call.getExtras().keySet());
        synchronized (backend) {
            // The server logs one call for trip1 to the driver's number at hour 9, as a call from
            // the trips row does.
            assertEquals(1, backend.calls.size());
            JsonObject logged = backend.calls.get(0);
            assertEquals("trip1", logged.get("tripId").getAsString());
            assertEquals("09000000001", logged.get("callTo").getAsString());
            assertEquals(9, logged.get("hour").getAsInt());
        }
    }

    @Test
    public void aCabTripWithoutTheEmployeeOrAFailedRequestShowsAToast() {
        // Signed in as emp2 and asking for cab trip ct0 with trip4, the screen shows Cab trip not
        // found and an empty list.
        Intent intent = new Intent().putExtra("cabTripId", "ct0").putExtra("tripId", "trip4");
        TestBackend.signIn(backend, "emp2");
        DetailActivity track = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TestBackend.settle();
        assertEquals("Cab trip not found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) track.findViewById(R.id.trips_list)).getChildCount());

        // With the server stopped, the same intent gives the generic error toast.
        backend.stop();
        track = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TestBackend.settle();
        assertEquals("Error !!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) track.findViewById(R.id.trips_list)).getChildCount());
    }

    // The main screen's trips list, then the Track button of the only allocated upcoming trip (trip1 on cab trip ct1).
    private DetailActivity openTrack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        View trackButton = null;
        // getTouchables lists the touchable views in the list; the last b_track found is clicked,
        // and if none is found, trackButton stays null and the test fails with
        // NullPointerException.
        for (View button : main.findViewById(R.id.trips_list).getTouchables())
            if (button.getId() == R.id.b_track) trackButton = button;
        trackButton.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        DetailActivity track = Robolectric.buildActivity(DetailActivity.class, started).setup().get();
        TestBackend.settle();
        return track;
    }

    private void assertStop(View row, String name, String place, String time) {
        assertEquals(name, ((TextView) row.findViewById(R.id.t_name)).getText().toString());
        assertEquals(place, ((TextView) row.findViewById(R.id.t_stop)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.t_time)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
