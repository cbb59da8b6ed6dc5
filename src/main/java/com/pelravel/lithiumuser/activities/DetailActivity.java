/*
 * Shows the stops of one cab trip once the map is ready. onCreate wires the list, the call button
 * and an embedded map fragment; onMapReady stores the map and only then starts RouteFetchTask. The
 * task posts the cab trip id with the stored session token and parses each stop. Back on the main
 * thread it places one marker per stop and hands stops, map and markers to TrackAdapter. The map
 * field is shared by these steps, so the fetch must not start before onMapReady. The call button
 * rebuilds the launching intent's extras and publishes them through ObservableSingleton.
 */
package com.pelravel.lithiumuser.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.adapters.TrackAdapter;
import com.pelravel.lithiumuser.dbutilities.models.RouteInfo;
import com.pelravel.lithiumuser.network.JsonHttpClient;
import com.pelravel.lithiumuser.utilities.DateUtils;
import com.pelravel.lithiumuser.utilities.KeyStoreCipher;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Track screen: the stops of the cab trip, in pick-up order, as rows and map markers. The call button
 * publishes the same CALL_DRIVER intent as the trip row's call button, with the extras this screen got.
 */
public class DetailActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Set in onMapReady before the fetch starts; onPostExecute adds markers to it and passes it to
     * TrackAdapter.
     */
    private GoogleMap map;
    private RecyclerView stopsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        stopsList = findViewById(R.id.trips_list);
        stopsList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.i_call).setOnClickListener(this);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().a(R.id.map_view, mapFragment).d();
        // The route is fetched from onMapReady rather than here, so the map exists by the time
        // markers are added.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Runs on the shared thread pool executor rather than the default serial one, so it does
        // not wait behind other AsyncTasks.
        new RouteFetchTask(getApplicationContext(), getIntent().getStringExtra("cabTripId")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View view) {
        // The action is the package name plus ".CALL_DRIVER", and all extras of the intent that
        // opened this screen are copied. tripId is then renamed to id and cabTripId is dropped, so
        // extras {tripId: T, cabTripId: C, x} become {id: T, x}.
        Intent intent = new Intent(getPackageName() + ".CALL_DRIVER").putExtras(getIntent());
        intent.putExtra("id", getIntent().getStringExtra("tripId"));
        intent.removeExtra("tripId");
        intent.removeExtra("cabTripId");
        // Goes to whatever observers are registered on the shared ObservableSingleton; this screen
        // does not place the call itself.
        ObservableSingleton.getInstance().notifyChanged(intent);
    }

    private class RouteFetchTask extends AsyncTask<Void, Void, Void> {
        Context context;
        String cabTripId;
        /**
         * Stays 0 if an exception is thrown before the reply's code is read; onPostExecute counts
         * only 200 as success.
         */
        int responseCode = 0;
        /**
         * Empty unless the server sent an "error" field; onPostExecute then falls back to a
         * generic message.
         */
        String errorMessage = "";
        List<RouteInfo> stops = new ArrayList<>();

        RouteFetchTask(Context context, String cabTripId) {
            this.context = context;
            this.cabTripId = cabTripId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The key store must be initialised before decryptString reads the encrypted token
                // stored in preferences.
                KeyStoreCipher.initKeyStore(context);
                SharedPreferences prefs = context.getSharedPreferences("Lithium", Context.MODE_PRIVATE);
                String token = KeyStoreCipher.decryptString(context, prefs.getString("token", ""));
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("cabTripId", cabTripId);
                String response = JsonHttpClient.sendJsonRequest("POST", new URL("https://backend.example/api/v1/employeetrip/cabtriproute"), jsonParam.toString(), token);
                // No reply, or the literal "timeout", is mapped to 500, which onPostExecute treats
                // as an error.
                if (response == null || response.equals("timeout")) {
                    responseCode = 500;
                } else {
                    JSONObject responseJSON = new JSONObject(response);
                    // The status comes from the body's code field, not from HTTP; getInt throws if
                    // it is missing, leaving responseCode at 0.
                    responseCode = responseJSON.getInt("code");
                    errorMessage = responseJSON.optString("error");
                    if (responseCode == 200) {
                        JSONArray data = responseJSON.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject stop = data.getJSONObject(i);
                            // Optional fields use opt*, so a missing title or distance becomes an
                            // empty string and a missing completed becomes false. startTime,
                            // endTime, origin and destination are required and throw if absent.
                            stops.add(new RouteInfo(stop.optString("title"), stop.optString("description"),
                                    toDate(stop.getString("startTime")), toDate(stop.getString("endTime")),
                                    stop.optString("distance"), stop.optString("duration"),
                                    toLatLng(stop.getJSONObject("origin")), toLatLng(stop.getJSONObject("destination")),
                                    stop.optBoolean("completed")));
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are only logged; the outcome is judged later from responseCode and
                // stops.
                e.printStackTrace();
            }
            return null;
        }

        // Server times are read as local wall clock, then shifted as the stored trips are.
        private Date toDate(String time) throws Exception {
            // Drops everything from the first dot and turns T into a space, so a time part
            // "08:30:00.000Z" parses as "08:30:00". It is read in the device zone with a US locale
            // and then shifted by toBusinessDate.
            return DateUtils.toBusinessDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time.split("\\.")[0].replace("T", " ")));
        }

        private LatLng toLatLng(JSONObject location) throws Exception {
            JSONArray coordinates = location.getJSONArray("coordinates");
            // The array is read as longitude at index 0 and latitude at index 1, the GeoJSON
            // order, so the indices are swapped for LatLng.
            return new LatLng(coordinates.getDouble(1), coordinates.getDouble(0));
        }

        @Override
        protected void onPostExecute(Void result) {
            // A 200 reply with no stops shows "No stops". Any other code shows the server's error
            // text, or "Error !!" if there is none, e.g. code 0 after an exception.
            if (responseCode != 200 || stops.isEmpty()) {
                Toast.makeText(context, responseCode == 200 ? "No stops" : errorMessage.isEmpty() ? "Error !!" : errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            // Built in the same order as stops, so marker i belongs to stop i in TrackAdapter.
            List<Marker> markers = new ArrayList<>();
            for (RouteInfo stop : stops) {
                // Where TrackAdapter moves the camera for this stop.
                markers.add(map.addMarker(new MarkerOptions().position(stop.isCompleted() ? stop.getOrigin() : stop.getDestination()).title(stop.getTitle())));
            }
            // DetailActivity.this is passed to the adapter, while the toast above uses the
            // application context.
            stopsList.setAdapter(new TrackAdapter(DetailActivity.this, stops, map, markers));
        }
    }
}
