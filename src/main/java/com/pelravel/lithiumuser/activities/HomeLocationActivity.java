/*
 * Shows a home location on a map and, in edit mode, lets the user pick a new one, send it to a
 * backend and store it in the local profile. onCreate reads the launch extras, prepares the map
 * and, in edit mode, an autocomplete intent and camera listeners. Each time the camera settles,
 * its centre becomes selectedLatLng and fetchAddress starts FetchAddressIntentService; the
 * receiver passed with that request fills the address fields from the reply. Save runs
 * HomeLocationUpdateTask with those fields, which locks the map while it works and unlocks it only
 * on failure. Centring on the device position first passes a permission check that may open
 * dialogs or a request.
 */
package com.pelravel.lithiumuser.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.a.a_2;
import android.support.v7.app.e;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.UserProfile;
import com.pelravel.lithiumuser.dbutilities.models.PlaceRecord;
import com.pelravel.lithiumuser.network.JsonHttpClient;
import com.pelravel.lithiumuser.utilities.CustomButton;
import com.pelravel.lithiumuser.utilities.CustomTextView;
import com.pelravel.lithiumuser.utilities.DateUtils;
import com.pelravel.lithiumuser.utilities.FetchAddressIntentService;
import com.pelravel.lithiumuser.utilities.KeyStoreCipher;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeLocationActivity extends e implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    CoordinatorLayout coordinatorLayout;
    FrameLayout mapContainer;
    AppCompatImageView marker,target;
    CustomButton saveButton;
    SupportMapFragment mapFragment;
    Animator.AnimatorListener markerAnimListener;
    /**
     * editMode picks between the read-only view and the picking UI. The map callbacks read it, and
     * the save task changes it.
     */
    boolean pendingFlag =false,editMode =false;
    /**
     * The coordinates that will be saved. They come from the launch extras, the camera centre when
     * it stops, a geocoding reply or an autocomplete pick.
     */
    LatLng selectedLatLng =null;
    String addressText ="";
    ProgressBar progressBar;
    CustomTextView addressView;
    /**
     * Request code for the autocomplete screen, matched again in onActivityResult.
     */
    int requestCode = 1;
    Intent autocompleteIntent =null;
    GoogleApiClient apiClient;
    GoogleMap googleMap;
    private AddressResultReceiver addressReceiver;
    /**
     * fetchCode is raised before each geocoding request and sent with it, so a reply can be
     * matched to the newest request. While fetchPending is true, the next fetchAddress call sends
     * nothing and clears the flag.
     */
    int fetchCode = 0;
    boolean fetchPending =false;
    /**
     * These are set from every geocoding reply that arrives, before the request-code check. Save
     * sends area, city and state from here.
     */
    protected String fullAddress;
    protected String area;
    protected String city;
    protected String state;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        if(f()!=null){
            f().a(true);
        }
        // The title is built as HTML so that Html.fromHtml can render it in a fixed colour.
        setTitle(Html.fromHtml("<font color=\"#211813\">" + getResources().getString(R.string.home_activity_name) + "</font>"));
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        mapContainer = (FrameLayout) findViewById(R.id.map_view);
        marker = (AppCompatImageView) findViewById(R.id.i_marker);
        target = (AppCompatImageView) findViewById(R.id.i_target);
        addressView = (CustomTextView) findViewById(R.id.t_address);
        saveButton = (CustomButton) findViewById(R.id.b_save);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // A Handler made here on the main thread means replies from the service reach
        // onReceiveResult on the UI thread.
        addressReceiver = new AddressResultReceiver(new Handler());
        saveButton.setOnClickListener(this);
        // The address view stays unclickable until the map has loaded in edit mode.
        addressView.setClickable(false);
        addressView.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        // All the setup below, including the map, runs only when the activity was started with
        // extras.
        if(extras!=null){
            Log.d("bundle",extras.toString());
            // If the key is absent, this is false and the screen is read-only.
            editMode = extras.getBoolean("edit");
            if(extras.containsKey("lat")){
                // Only "lat" is checked, so a missing "lng" reads as 0.0.
                selectedLatLng = new LatLng(extras.getDouble("lat"),extras.getDouble("lng"));
                // The parts are joined with commas, for example "A,B,C". A missing part is
                // appended as the text "null".
                addressText = extras.getString("area")+","+extras.getString("city")+","+extras.getString("state");
            }
            addressView.setText(addressText);
            addressView.setHint(editMode?getString(R.string.search_hint):"");

            mapFragment = (SupportMapFragment) e().findFragmentById(R.id.map_view);
            // A map fragment already found in the container is reused. Otherwise a new
            // SupportMapFragment is created for it.
            if(mapFragment==null){
                mapFragment = SupportMapFragment.newInstance();
                e().a().a(R.id.map_view,mapFragment).d();
            } else{
                Log.e("mapfragment ","not null");
            }
            if(editMode){
                // The API client is needed only for picking, so it is connected only in edit mode.
                connectApiClient();
                try {
                    // for clicking on edit text to raise place picker
                    AutocompleteFilter typeFilter = new AutocompleteFilter.Builder().setCountry("IN").build();
                    // If building the intent fails, the error is only printed and
                    // autocompleteIntent stays null, so onClick then ignores taps on the address.
                    autocompleteIntent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).setFilter(typeFilter).build(HomeLocationActivity.this);
                } catch (GooglePlayServicesRepairableException e) {  e.printStackTrace(); } catch (GooglePlayServicesNotAvailableException e) { e.printStackTrace(); }

                // Runs when the marker drops back after a camera move and hides the target
                // crosshair once the drop ends.
                markerAnimListener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        target.setVisibility(View.INVISIBLE);
                        marker.clearAnimation();
                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                };
            }
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    // Hours 7 to 17 get the normal theme and every other hour gets the dark one.
                    // For example, 18:30 gives hour 18, so the theme is dark.
                    int mapStyle = (currentHour<18 && currentHour>6)?R.raw.map_theme_normal:R.raw.map_theme_dark;
                    if(selectedLatLng!=null){
                        // The map starts at zoom 10, on the given point if there is one and on
                        // fixed fallback coordinates if not.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng,10f));
                    } else{
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(20.5937,78.9629),10f));
                    }
                    DateUtils.applyMapStyle(googleMap, getApplicationContext(), mapStyle);
                    // Gestures and listeners are set only after the map has loaded, so the first
                    // camera placement does not trigger a geocoding request.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // Zoom and scroll are allowed only while picking.
                            googleMap.getUiSettings().setZoomGesturesEnabled(editMode);
                            googleMap.getUiSettings().setScrollGesturesEnabled(editMode);
                            googleMap.getUiSettings().setCompassEnabled(false);
                            if(editMode){
                                addressView.setClickable(true);
                                target.setVisibility(View.VISIBLE);
                                saveButton.setVisibility(View.VISIBLE);
                                // set the google map movement listener
                                googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                                    @Override
                                    public void onCameraMoveStarted(int i) {
                                        // The marker lifts 50 pixels while the map moves. The
                                        // listener is cleared so the end of the lift does not hide
                                        // the crosshair.
                                        marker.animate().translationY(-50).setListener(null);
                                        target.setVisibility(View.VISIBLE);
                                    }
                                });
                                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                    @Override
                                    public void onCameraIdle() {
                                        // The marker drops back, the new centre becomes the
                                        // selection and its address is requested.
                                        marker.animate().translationY(0).setListener(markerAnimListener);
                                        selectedLatLng = googleMap.getCameraPosition().target;
                                        fetchAddress();
                                    }
                                });
                                // With animation, the camera's idle callback updates the selection
                                // and fetches the address once the move ends.
                                centerOnLastLocation(true);
                            } else{
                                // In read-only mode with a known point, the controls are hidden
                                // and the camera zooms in to 16.
                                if(selectedLatLng!=null){
                                    saveButton.setVisibility(View.INVISIBLE);
                                    target.setVisibility(View.INVISIBLE);
                                    addressView.setClickable(false);
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng,16f));
                                }

                            }
                        }
                    });

                }
            });

        }

    }

    /**
     * If permission is missing, this returns at once. hasLocationPermission may have started a
     * request, and onRequestPermissionsResult calls this method again. A null last location leaves
     * the camera where it is.
     */
    private void centerOnLastLocation(final boolean animate) {
        if (!hasLocationPermission()) {
            return;
        }
        FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                // The listener is raw, so the result arrives as Object and is cast to Location.
                centerOn((Location)o);
            }

            public void centerOn(Location location) {
                if (null != location) {
                    CameraUpdate newPos = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16f);
                    // Without animation, the selection and address lookup are done here, right
                    // after the instant move.
                    if (animate) {
                        googleMap.animateCamera(newPos);
                    } else {
                        googleMap.moveCamera(newPos);
                        selectedLatLng = googleMap.getCameraPosition().target;
                        fetchAddress();
                    }
                }
            }
        });
    }

    /**
     * Each request carries the next code. For example, with fetchCode at 3 the request is sent
     * with 4, and any later reply still carrying 3 is ignored.
     */
    private void fetchAddress() {
        if(selectedLatLng != null && !fetchPending) {
            fetchCode++;
            Intent intent = new Intent(this, FetchAddressIntentService.class);
            intent.putExtra("com.pelravel.lithiumuser.RECEIVER", addressReceiver);
            intent.putExtra("code",fetchCode);
            // The Location object only carries the coordinates. The extra keys used here are the
            // ones the service reads.
            Location location = new Location("gps");
            location.setLatitude(selectedLatLng.latitude);
            location.setLongitude(selectedLatLng.longitude);
            intent.putExtra("com.pelravel.lithiumuser.LOCATION_DATA_EXTRA", location);
            startService(intent);
        }
        else
            fetchPending = false;
    }

    private class AddressResultReceiver extends ResultReceiver {

        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // A missing code reads as 0. That never matches once a request has been sent, because
            // the counter is raised before every request.
            int code = resultData.getInt("code",0);
            // Missing coordinates in the reply read as 0.0.
            LatLng latLng = new LatLng(resultData.getDouble("lat"),resultData.getDouble("lng"));
            fullAddress = resultData.getString("com.pelravel.lithiumuser.RESULT_DATA_KEY");
            area = resultData.getString("com.pelravel.lithiumuser.LOCATION_DATA_AREA");
            city  = resultData.getString("com.pelravel.lithiumuser.LOCATION_DATA_CITY");
            state  = resultData.getString("com.pelravel.lithiumuser.LOCATION_DATA_STREET");
            // only the answer to the latest request updates the view
            if(code==fetchCode){
                // A result code of 0 counts as success. The address text is shown, and the
                // selection moves to the coordinates returned in the reply.
                if (resultCode == 0) {
                    addressView.setText(fullAddress);
                    selectedLatLng = latLng;
                }else{
                    Toast.makeText(getApplicationContext(),"Can't get address",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns true only when fine location is granted. Every other branch returns false, after it
     * either shows a dialog or requests the permission.
     */
    private boolean hasLocationPermission() {
        String[] perm = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        if (a_2.a(this, perm[0]) != PackageManager.PERMISSION_GRANTED) {
            // The "loc denied" flag is set the first time the rationale branch runs. Later, if
            // that check no longer holds, the flag sends the user to the settings dialog instead
            // of a new request.
            SharedPreferences sharedPreferences = getSharedPreferences("prem Lithium", Context.MODE_PRIVATE);
            if (android.support.v4.app.a.a(this, perm[0])) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("loc denied", true);
                edit.apply();
                showPermissionDialog(getString(R.string.loc_perm_denied), this, perm, 1,getString(R.string.confirm_perm_action));
            } else if (!sharedPreferences.getBoolean("loc denied", false)) {
                // Activity.requestPermissions exists from API 23, so on older versions nothing is
                // requested here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(perm, 1);
                }
            } else showSettingsDialog(this, getString(R.string.perm_final));
            return false;
        }
        return true;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, and only the retry button is
     * visible. Retry requests again with the given code, which leads back to
     * onRequestPermissionsResult.
     */
    private void showPermissionDialog(String title, final Activity activity, final String[] permissions, final Integer requestCode, String info) { // permission not given
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.dialog_alert, null));
        ((CustomTextView) dialog.findViewById(R.id.title)).setText(title);
        ((CustomTextView) dialog.findViewById(R.id.info)).setText(info);
        CustomButton cancel = (CustomButton) dialog.findViewById(R.id.b_cancel);
        cancel.setText(getString(R.string.permission_accept));
        cancel.setVisibility(View.GONE);
        CustomButton submit = (CustomButton) dialog.findViewById(R.id.b_submit);
        submit.setText(getString(R.string.permission_retry));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.requestPermissions(permissions, requestCode.intValue());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showSettingsDialog(final Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);
        // Without a window the dialog cannot be styled, so nothing is shown.
        if (dialog.getWindow() == null) return;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.dialog_alert, null));
        ((CustomTextView) dialog.findViewById(R.id.title)).setText(getString(R.string.need_permission));
        ((CustomTextView) dialog.findViewById(R.id.info)).setText(message);
        CustomButton cancel = (CustomButton) dialog.findViewById(R.id.b_cancel);
        cancel.setVisibility(View.GONE);
        CustomButton submit = (CustomButton) dialog.findViewById(R.id.b_submit);
        submit.setText(getString(R.string.settings));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens this app's details page. If that throws, the general application
                // settings screen opens instead.
                try{
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e){
                    startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This retries whatever the grant result is. centerOnLastLocation checks the permission
        // again, so a denial leads back into the dialog branches.
        if (requestCode == 1) {
            centerOnLastLocation(true);
        }
    }

    /**
     * The client is built once with the location and place data APIs. Later calls reuse it and may
     * call connect again.
     */
    protected synchronized void connectApiClient() {
        if(apiClient ==null){
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            apiClient.connect();
        } else {
            if(!apiClient.isConnected() || !apiClient.isConnecting()){
                apiClient.connect();
            }
            Log.e("api client","not null");
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects the client, if one was made, before the activity is destroyed.
        if(apiClient!=null)
            apiClient.disconnect();
        super.onDestroy();
    }

    /**
     * The connection callbacks do nothing, and nothing in the activity waits on the client's
     * state.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onClick(View view) {
        // The address is clickable only after the map has loaded in edit mode, and a tap needs the
        // autocomplete intent to exist.
        if(view.getId() == R.id.t_address && autocompleteIntent != null){
            startActivityForResult(autocompleteIntent, requestCode);
        } else if(view.getId() == R.id.b_save){
            // The task captures the fields as they are at the time of the click. The serial
            // executor makes repeated saves run one after another.
            new HomeLocationUpdateTask(getApplicationContext(), area,city,state,selectedLatLng).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == this.requestCode){
            // The camera animates to the chosen place. When it settles, the idle listener geocodes
            // it again, which can replace the place's address text and fills area, city and state.
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.i("", "Place: " + place.getName());
                selectedLatLng = place.getLatLng();
                if(selectedLatLng!=null){
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng,16f));
                    addressView.setText(place.getAddress());
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i("", String.valueOf(status.getStatusMessage()));
            }
        }
    }

    /**
     * Sends the selected location to the backend and, on a 200 code, writes it into the stored
     * profile. statusCode stays 0 if anything throws, and onPostExecute treats that as a failure.
     */
    private class HomeLocationUpdateTask extends AsyncTask<Void,Void,Void> {

        LatLng latLng;
        int statusCode=0;
        String errorMessage = "",userId="",token="",city="",state="",area="";
        Context context;

        public HomeLocationUpdateTask(Context context, String area,String city,String state, LatLng latLng) {
            this.context=context;
            this.latLng = latLng;
            this.area = area;
            this.city = city;
            this.state = state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before the request and locks the map and address while
            // the request is in flight.
            editMode = false;
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(false);
            addressView.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
            marker.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                URL url = new URL("https://backend.example/api/v1/employee/updateemplocation");
                // The user id and token are stored encrypted in the "Lithium" preferences and are
                // decrypted here before use.
                KeyStoreCipher.initKeyStore(context);
                SharedPreferences sharedPreferences = getSharedPreferences("Lithium", Context.MODE_PRIVATE);
                JSONObject userJson = new JSONObject(), locationJson, secondaryJson;
                userId = KeyStoreCipher.decryptString(context, sharedPreferences.getString("userId",""));
                token = KeyStoreCipher.decryptString(context, sharedPreferences.getString("token", "null"));
                // The body has the shape {userId, empLocationData: {homeLocation: {areaName, city,
                // latitude, longitude, state}}}.
                userJson.put("userId",userId);
                locationJson = new JSONObject();
                locationJson.put("areaName",area);
                locationJson.put("city", city);
                locationJson.put("latitude", latLng.latitude);
                locationJson.put("longitude", latLng.longitude);
                locationJson.put("state",state);
                secondaryJson = new JSONObject();
                secondaryJson.put("homeLocation", locationJson);
                userJson.put("empLocationData", secondaryJson);
                Log.d("data sent",userJson.toString());
                if (userJson.length() != 0) {
                    String json = userJson.toString();
                    String resp = JsonHttpClient.sendJsonRequest("POST", url, json, token);
                    // A "timeout" reply and a null reply are both recorded as 500.
                    if(resp!=null && resp.equals("timeout")){
                        statusCode=500;
                    } else if(resp==null){
                        statusCode=500;
                    } else{
                        Log.d("resp", resp);
                        JSONObject respJson = new JSONObject(resp);
                        // If the "code" field is missing, getInt throws and statusCode stays 0.
                        statusCode = respJson.getInt("code");
                        if(statusCode==200){
                            // The profile update runs here on the worker thread, with the same
                            // values that were sent.
                            AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                            UserProfile profile = db.userDao().getProfile();
                            PlaceRecord record = new PlaceRecord();
                            record.setAreaName(area);
                            record.setCity(city);
                            record.setState(state);
                            // The coordinates stored are the ones sent, captured when the task
                            // was created.
                            record.setLatitude(latLng.latitude);
                            record.setLongitude(latLng.longitude);
                            profile.setHomeLocation(record);
                            db.userDao().update(profile);
                        }else if(statusCode==404){
                            // The backend's error text is kept for the toast. Any other code
                            // leaves errorMessage as its initial empty string.
                            errorMessage = respJson.optString("error");
                        }
                    }
                }
            } catch (JSONException | MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On success the map stays locked and the save button is hidden. On failure picking is
            // enabled again, and the gesture settings follow editMode.
            progressBar.setVisibility(View.GONE);
            marker.setVisibility(View.VISIBLE);
            if(statusCode==200){
                editMode = false;
                addressView.setClickable(false);
                saveButton.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),"Updated home location",Toast.LENGTH_SHORT).show();
            } else{
                editMode = true;
                addressView.setClickable(true);
                Toast.makeText(getApplicationContext(),errorMessage,Toast.LENGTH_SHORT).show();
            }
            googleMap.getUiSettings().setScrollGesturesEnabled(editMode);
            googleMap.getUiSettings().setZoomGesturesEnabled(editMode);

        }
    }
}
