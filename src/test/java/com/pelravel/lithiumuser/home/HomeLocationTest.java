/*
 * Exercises the home-location screen against the test backend, covering edit mode, view mode and
 * the case where no home is set. DeviceGeocoder routes every Geocoder the app creates to one
 * shared ShadowGeocoder, so answer() fixes what the next address lookups return. Camera moves on
 * the screen start FetchAddressIntentService lookups, which Robolectric only queues.
 * startedLookups() drains that queue and lookUp() runs each service and delivers its result. A
 * test therefore sets the answer first, then moves the map, idles the main looper, and only then
 * runs the lookups.
 */
package com.pelravel.lithiumuser.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.HomeLocationActivity;
import com.pelravel.lithiumuser.activities.MainActivity;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.models.PlaceRecord;
import com.pelravel.lithiumuser.utilities.FetchAddressIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installing DeviceGeocoder as the Geocoder shadow for the whole class is what lets answer() reach
 * geocoders created inside the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeLocationTest.DeviceGeocoder.class)
public class HomeLocationTest {
    /**
     * A fresh server comes from setUp for each test and is stopped in tearDown.
     */
    BackendServer backend;
    Application app;

    /**
     * The device geocoder: Robolectric's ShadowGeocoder answers every Geocoder the app makes (the
     * service makes a new one per lookup, out of a test's reach).
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * The one ShadowGeocoder instance that every app Geocoder answers from; setUp replaces it
         * so one test's answers never leak into the next.
         */
        static ShadowGeocoder device = new ShadowGeocoder();

        /**
         * Forwards to ShadowGeocoder's own static isPresent through reflection, because that
         * method is not public; the null receiver works only because the method is static.
         */
        @Implementation
        protected static boolean isPresent() throws Exception {
            Method isPresent = ShadowGeocoder.class.getDeclaredMethod("isPresent");
            isPresent.setAccessible(true);
            return (Boolean) isPresent.invoke(null);
        }

        /**
         * Forwards every instance's lookup to the shared device, so a Geocoder built anywhere in
         * the app returns the list last given to answer().
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws Exception {
            Method lookup = ShadowGeocoder.class.getDeclaredMethod("getFromLocation", double.class, double.class, int.class);
            lookup.setAccessible(true);
            return (List<Address>) lookup.invoke(device, latitude, longitude, maxResults);
        }
    }

    @Before
    public void setUp() {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Resetting here also clears any address list queued by a previous test.
        DeviceGeocoder.device = new ShadowGeocoder();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void picksPointInEditModeAndSavesIt() {
        TestBackend.signIn(backend, "emp1");
        // The GPS last-known fix is the point the map should centre on once location permission is
        // granted.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9279);
        fix.setLongitude(77.6271);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // This answer is queued before the screen opens, so it serves the lookup started by the
        // first camera move to the fix.
        answer(address("Sony World Junction, Koramangala", "Koramangala", "Bengaluru"));

        Intent start = openFromDrawer();
        // emp1 may edit its home, so the drawer starts the screen with edit=true.
        assertTrue(start.getBooleanExtra("edit", false));
        HomeLocationActivity home = Robolectric.buildActivity(HomeLocationActivity.class, start).setup().get();
        idle();
        TextView address = home.findViewById(R.id.t_address);
        assertEquals(View.VISIBLE, home.findViewById(R.id.b_save).getVisibility());
        assertEquals("Search location", address.getHint().toString());
        // no location permission yet: the system asks
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The screen asks with request code 1; the same code is passed back in
        // onRequestPermissionsResult below.
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The {0, 0} results are PERMISSION_GRANTED for both permissions, after the shadow has
        // really granted them.
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
        idle();
        assertEquals(12.9279, map(home).getCameraPosition().target.latitude, 1e-9);
        runAddressLookups(1);
        assertEquals("Sony World Junction, Koramangala", address.getText().toString());

        // the user searches a place
        address.performClick();
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.location.places.ui.PICK_PLACE", search.intent.getAction());
        // The extras copy what a place picker returns: a name, an address and coordinates.
        Intent place = new Intent().putExtra("place_name", "HSR Layout").putExtra("place_address", "HSR Layout, Bengaluru")
                .putExtra("place_latitude", 12.9121).putExtra("place_longitude", 77.6446);
        answer(address("27th Main Rd, HSR Layout", "HSR Layout", "Bengaluru"));
        shadowOf(home).receiveResult(search.intent, Activity.RESULT_OK, place);
        // The picked place's address shows at once, before any lookup runs.
        assertEquals("HSR Layout, Bengaluru", address.getText().toString());
        idle();
        // The picked coordinates move the camera, and the lookup for that move replaces the text
        // with the geocoded address line.
        runAddressLookups(1);
        assertEquals("27th Main Rd, HSR Layout", address.getText().toString());

        home.findViewById(R.id.b_save).performClick();
        // settle() waits for the save request to reach the backend and for its reply to be
        // handled.
        TestBackend.settle();
        assertEquals("Updated home location", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.b_save).getVisibility());
        // The backend object doubles as the lock for its employee data, so reads and edits here
        // hold it.
        synchronized (backend) {
            JsonObject sent = backend.employees.get("emp1").getAsJsonObject("homeLocation");
            // Saved coordinates are the picked place's, while area, city and state come from the
            // last lookup's sub-locality, locality and admin area.
            assertEquals(12.9121, sent.get("latitude").getAsDouble(), 1e-9);
            assertEquals(77.6446, sent.get("longitude").getAsDouble(), 1e-9);
            assertEquals("HSR Layout", sent.get("areaName").getAsString());
            assertEquals("Bengaluru", sent.get("city").getAsString());
            assertEquals("Karnataka", sent.get("state").getAsString());
            // Setting editLocation to false makes the next drawer open start the screen in view
            // mode.
            backend.employees.get("emp1").addProperty("editLocation", false);
        }
        PlaceRecord stored = AppDatabase.getInstance(app).userDao().getProfile().getHomeLocation();
        assertEquals(12.9121, stored.getLatitude(), 1e-9);
        assertEquals(77.6446, stored.getLongitude(), 1e-9);
        assertEquals("HSR Layout", stored.getAreaName());
        assertEquals("Bengaluru", stored.getCity());
        assertEquals("Karnataka", stored.getState());
        // view mode, once the employee may no longer edit it
        HomeLocationActivity view = Robolectric.buildActivity(HomeLocationActivity.class, openFromDrawer()).setup().get();
        // In view mode the text joins area, city and state with bare commas, for example "HSR
        // Layout,Bengaluru,Karnataka".
        assertEquals("HSR Layout,Bengaluru,Karnataka", ((TextView) view.findViewById(R.id.t_address)).getText().toString());
    }

    @Test
    public void viewModeShowsStoredHome() {
        // emp2 has a stored home and no edit right, so the drawer passes edit=false.
        TestBackend.signIn(backend, "emp2");
        Intent start = openFromDrawer();
        assertFalse(start.getBooleanExtra("edit", true));
        HomeLocationActivity home = Robolectric.buildActivity(HomeLocationActivity.class, start).setup().get();
        idle();
        TextView address = home.findViewById(R.id.t_address);
        assertEquals("Indiranagar,Bengaluru,Karnataka", address.getText().toString());
        assertFalse(address.isClickable());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.b_save).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.i_target).getVisibility());
        GoogleMap map = map(home);
        assertEquals(12.9719, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(77.6412, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        // View mode only shows the stored point, so it must start no address lookups.
        assertTrue(startedLookups().isEmpty());
    }

    @Test
    public void notConfiguredWithoutHomeOrEditing() {
        synchronized (backend) {
            // With no home and no edit right, the drawer must refuse to open the screen.
            backend.employees.get("emp2").remove("homeLocation");
        }
        TestBackend.signIn(backend, "emp2");
        // A null result means the drawer click started no activity.
        assertNull(openFromDrawer());
        assertEquals("Home Location not configured, Please contact your admin", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two lookups are answered out of order; the screen must keep only the newest one's answer and
     * coordinates.
     */
    @Test
    public void onlyTheLatestAddressAnswerCounts() {
        TestBackend.signIn(backend, "emp1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeLocationActivity home = Robolectric.buildActivity(HomeLocationActivity.class, openFromDrawer()).setup().get();
        idle();
        TextView address = home.findViewById(R.id.t_address);
        GoogleMap map = map(home);
        // two drags; the first one's answer comes last
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(12.9716, 77.5946), 16f));
        idle();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(12.9352, 77.6245), 16f));
        idle();
        List<Intent> lookups = startedLookups();
        assertEquals(2, lookups.size());
        // The second move's lookup is answered first and the first move's lookup last, so an older
        // answer arriving later must be ignored.
        answer(address("80 Feet Rd, Koramangala", "Koramangala", "Bengaluru"));
        lookUp(lookups.get(1));
        answer(address("MG Road", "Shanthala Nagar", "Bengaluru"));
        lookUp(lookups.get(0));
        assertEquals("80 Feet Rd, Koramangala", address.getText().toString());

        home.findViewById(R.id.b_save).performClick();
        TestBackend.settle();
        assertEquals("Updated home location", ShadowToast.getTextOfLatestToast());
        synchronized (backend) {
            JsonObject sent = backend.employees.get("emp1").getAsJsonObject("homeLocation");
            // The save uses the newest camera target (12.9352, 77.6245), not the position from the
            // first move.
            assertEquals(12.9352, sent.get("latitude").getAsDouble(), 1e-9);
            assertEquals(77.6245, sent.get("longitude").getAsDouble(), 1e-9);
        }
    }

    @Test
    public void noAddressFoundKeepsTheShownAddress() {
        TestBackend.signIn(backend, "emp1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeLocationActivity home = Robolectric.buildActivity(HomeLocationActivity.class, openFromDrawer()).setup().get();
        idle();
        TextView address = home.findViewById(R.id.t_address);
        GoogleMap map = map(home);
        answer(address("Bellary Rd, Hebbal", "Hebbal", "Bengaluru"));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.0358, 77.5970), 16f));
        idle();
        runAddressLookups(1);
        assertEquals("Bellary Rd, Hebbal", address.getText().toString());
        // With no arguments, answer() yields an empty list, so the next lookup finds no address.
        answer();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.1986, 77.7066), 16f));
        idle();
        runAddressLookups(1);
        // An empty result shows a toast and leaves the previous address text as it was.
        assertEquals("Can't get address", ShadowToast.getTextOfLatestToast());
        assertEquals("Bellary Rd, Hebbal", address.getText().toString());
    }

    /**
     * Builds MainActivity, waits for its startup calls to the backend, clicks the drawer's Home
     * Location entry, and returns the intent that click started, or null if none.
     */
    private Intent openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        assertTrue(clickText(main.findViewById(R.id.nav_view), "Home Location"));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text. It returns
     * performClick's result, so a true value also means a click listener ran. contentEquals
     * compares styled text by its characters.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static GoogleMap map(HomeLocationActivity home) {
        // A one-slot array lets the lambda store the map, because a captured local must be
        // effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.e().findFragmentById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        // Idling runs the getMapAsync callback; without it map[0] would still be null.
        idle();
        return map[0];
    }

    /** The address lookups the screen started since the last call. */
    private List<Intent> startedLookups() {
        List<Intent> started = new ArrayList<>();
        // Each call drains Robolectric's queue of started services, so a later call sees only
        // newer starts.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            started.add(intent);
        return started;
    }

    /** Runs one lookup as the system runs the IntentService, then delivers its answer. */
    private static void lookUp(Intent intent) {
        // handleIntent runs the service's work synchronously on this thread; the idle that follows
        // delivers the result it posts to the screen.
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().handleIntent();
        idle();
    }

    /**
     * Checks how many lookups were started, then runs them in the order they were started.
     */
    private void runAddressLookups(int expected) {
        List<Intent> started = startedLookups();
        assertEquals(expected, started.size());
        for (Intent intent : started)
            lookUp(intent);
    }

    private static void answer(Address... addresses) {
        // The list serves every later lookup until the next answer() call or the reset in setUp.
        DeviceGeocoder.device.setFromLocation(Arrays.asList(addresses));
    }

    /**
     * Builds a one-line address whose sub-locality and locality become the saved area and city,
     * with the admin area fixed so state checks have a known value.
     */
    private static Address address(String line, String area, String city) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setSubLocality(area);
        address.setLocality(city);
        address.setAdminArea("Karnataka");
        return address;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including results posted back by the lookup
        // service and the map.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
