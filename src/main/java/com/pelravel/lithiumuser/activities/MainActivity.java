/*
 * Runs the employee's main screen: a navigation drawer, a fragment container that swaps between
 * the trips list and the ride history, floating buttons for adding login or logout trips, and a QR
 * scanner for boarding cabs. onCreate builds the toolbar, drawer and scanner, and onPostCreate
 * wires the views. When online, onPostCreate then fetches the employee profile, which is stored in
 * the local database and read back through the view model; offline, it reads the stored profile at
 * once. Network work runs in AsyncTask inner classes that post JSON with a token decrypted from
 * the "Lithium" preferences and read a "code" field from the reply, treating a null or "timeout"
 * reply as 500. A scan onboards a pending trip when update() has set one from an ONBOARD_TRIP
 * intent, and otherwise takes the shuttle path.
 */
package com.pelravel.lithiumuser.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.activities.fragments.HistoryFragment;
import com.pelravel.lithiumuser.activities.fragments.TripsFragment;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.AppFeature;
import com.pelravel.lithiumuser.dbutilities.TripDetails;
import com.pelravel.lithiumuser.dbutilities.UserProfile;
import com.pelravel.lithiumuser.dbutilities.models.Office;
import com.pelravel.lithiumuser.dbutilities.models.PlaceRecord;
import com.pelravel.lithiumuser.dbutilities.models.SearchCriteria;
import com.pelravel.lithiumuser.dbutilities.models.ShiftRecord;
import com.pelravel.lithiumuser.network.JsonHttpClient;
import com.pelravel.lithiumuser.utilities.CustomButton;
import com.pelravel.lithiumuser.utilities.CustomTextView;
import com.pelravel.lithiumuser.utilities.CustomTextViewWhite;
import com.pelravel.lithiumuser.utilities.DateUtils;
import com.pelravel.lithiumuser.utilities.KeyStoreCipher;
import com.pelravel.lithiumuser.utilities.NetworkChecker;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;
import com.pelravel.lithiumuser.viewmodal.UserViewModal;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.maps.android.SphericalUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for drawer items, button clicks, both fragments' callbacks, location-client
 * connection events and the shared observable. Most state lives in plain fields written on the
 * main thread by the profile observer and read by the callbacks below.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener,HistoryFragment.HistoryListener, TripsFragment.TripFragmentListener,GoogleApiClient.ConnectionCallbacks, Observer {
    /**
     * Offices built from the profile's grouped locations and returned to fragments by getTripList.
     * The profile observer replaces this reference rather than refilling the list.
     */
    ArrayList<Office> locations = new ArrayList<>();
    /**
     * Shift options split by direction, assigned from the observed profile. Their sizes decide in
     * onClick whether the add button toggles its menu or clicks straight through to one trip type.
     */
    ArrayList<SearchCriteria> loginShifts = new ArrayList<>();
    ArrayList<SearchCriteria> logoutShifts = new ArrayList<>();
    ProgressBar progressBar;
    /**
     * Emergency contact and mobile values stay empty strings until the profile observer fills
     * them. An empty mobileNumber makes CallDriverTask send no request at all.
     */
    String emergencyName = "";
    String mobileNumber = "";
    String emergencyNumber = "";
    String entityCode = "";
    /**
     * Null until a profile with a home location is observed; the nav_home item then shows a toast
     * unless editing is allowed.
     */
    PlaceRecord homeLocation;
    boolean editHomeLocation = false;
    DrawerLayout drawerLayout;
    BottomSheetDialog bottomSheetDialog;
    NetworkChecker networkChecker;
    /**
     * One reference per kind of task. A new task of that kind starts only when the field is null
     * or the previous task has FINISHED, so at most one of each runs at a time.
     */
    AsyncTask<Void, Void, Void> callTask;
    AsyncTask<Void, Void, Void> onboardTask;
    AsyncTask<Void, Void, Void> shuttleOnboardTask;
    /**
     * Latest non-null result of the fused last-known-location request. OnboardTripTask falls back
     * to the trip's pickup point while this is null.
     */
    Location lastLocation;
    private IntentIntegrator qrScanner;
    /**
     * Set by update() from an ONBOARD_TRIP intent. While non-empty, the next scanned cab number
     * onboards this trip instead of a shuttle, and the id is cleared once that task starts.
     */
    String pendingTripId = "";
    NavigationView navigationView;
    GoogleApiClient googleApiClient;
    FragmentManager fragmentManager;
    CoordinatorLayout coordinatorLayout;
    Typeface typeface;
    UserViewModal viewModel;
    CustomTextViewWhite userNameView;
    CustomTextViewWhite userMobileView;
    CustomTextViewWhite loginLabel;
    CustomTextViewWhite logoutLabel;
    FloatingActionButton loginButton;
    FloatingActionButton logoutButton;
    FloatingActionButton addButton;
    // Preferences hold their change listeners weakly; this field keeps the adhoc listener alive.
    SharedPreferences.OnSharedPreferenceChangeListener adhocListener;
    /**
     * Builds the layout, toolbar, drawer toggle and scanner. Views in the navigation header and
     * the floating buttons are looked up later, in onPostCreate. The observer registered at the
     * end is removed in onDestroy, so the shared singleton does not keep the destroyed activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(R.string.trips_fragment_title);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        // Loaded once and reused by the maintenance and cancel-trip dialogs for their text and
        // buttons.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/robotocondensedregular.ttf");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Firebase is initialised here, before EmployeeInfoTask reads the instance id for the
        // device token.
        FirebaseApp.initializeApp(getApplicationContext());
        fragmentManager = getSupportFragmentManager();
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.a(toggle);
        // The toggle's state is synced after it is added to the drawer, so the toolbar icon
        // matches the drawer's current state.
        toggle.syncState();
        qrScanner = new IntentIntegrator(this);

        qrScanner.a(false);
        // ScanActivity is the capture screen, and the prompt text below is what the scanner shows;
        // the result comes back through onActivityResult.
        qrScanner.setCaptureActivity(ScanActivity.class);
        qrScanner.a(IntentIntegrator.c);
        qrScanner.b(true);
        qrScanner.setPrompt("Scan QR Code of Cab or Driver");
        qrScanner.c(false);
        ObservableSingleton.getInstance().addObserver(this);
    }

    private void checkAppVersion() {
        VersionCheckTask versionTask = new VersionCheckTask();
        versionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Views, the view model and the listeners must all exist before the profile is fetched or
     * observed, because observeUserData and the tasks write into these views. Every path through
     * here ends with a TripsFragment under the "trips_frag" tag: at once when offline, or after
     * the profile fetch when online.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        navigationView = findViewById(R.id.nav_view);
        progressBar = findViewById(R.id.progress);
        navigationView.setNavigationItemSelectedListener(this);

        // The view model is scoped to this activity, so observeUserData reads the same profile
        // stream wherever it is called from.
        viewModel = ViewModelProviders.of(this).get(UserViewModal.class);
        View headerLayout = navigationView.c(0);
        userNameView = headerLayout.findViewById(R.id.t_name);
        userMobileView = headerLayout.findViewById(R.id.t_mobile);
        loginLabel = findViewById(R.id.t_login);
        logoutLabel = findViewById(R.id.t_logout);
        loginButton = findViewById(R.id.b_login);
        logoutButton = findViewById(R.id.b_logout);
        AnimationUtils.loadAnimation(this, R.anim.slide_up);
        AnimationUtils.loadAnimation(this, R.anim.slide_down);

        addButton = findViewById(R.id.b_add);
        logoutButton.b();
        loginButton.b();

        // Click listeners are always attached; the adhoc flag only decides whether the add button
        // shows, here and in the preference listener when the flag changes later.
        addButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginLabel.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        logoutLabel.setOnClickListener(this);
        // The adhoc flag defaults to false when it has never been written, for example before the
        // first successful profile fetch.
        if(!getSharedPreferences("Lithium", Context.MODE_PRIVATE).getBoolean("adhoc enabled",false)){
            addButton.b();
        }

        bottomSheetDialog = new BottomSheetDialog(this);
        networkChecker = new NetworkChecker(getApplicationContext());
        connectApiClient();

        // Only the "adhoc enabled" key matters. EmployeeInfoTask writes it after each successful
        // fetch, so the add button follows the server flag while the screen is open.
        getSharedPreferences("Lithium", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(adhocListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                Log.e("sp changed"," true");
                if("adhoc enabled".equals(key)){
                    Log.e("adhoc changed"," true");
                    if(sharedPreferences.getBoolean("adhoc enabled",false)){
                        Log.e("adhoc"," show");
                        addButton.a();
                    }else {
                        Log.e("adhoc"," hide");
                        addButton.b();
                    }
                }

            }
        });

        // EmployeeInfoTask runs on the serial executor, and its onPostExecute both observes the
        // profile and adds the trips fragment, whatever the response code. Offline, both happen
        // here straight away from the stored data.
        if (networkChecker.isNetworkConnected()) {
            new EmployeeInfoTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            checkAppVersion();
        } else {
            observeUserData();
            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            fragmentManager.beginTransaction().b(R.id.fragment_container, new TripsFragment(), "trips_frag").d();
        }
        // NotificationChannel exists only from API 26, so older devices skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel();
    }

    /**
     * Request code 1 is the location request made from checkLocationPermission and
     * showPermissionDialog. Going back through requestLocation re-checks the grant, so a denial
     * leads again to the rationale or settings dialog rather than to the scanner.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            requestLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both label fade-outs start after a 50 ms offset and run for 50 ms, so the labels are gone
     * about 100 ms after this call. Their end callbacks also act on the matching buttons, and the
     * add button's animation starts with its own 100 ms value.
     */
    private void showActions() {
        fadeOutLoginButton(50);
        fadeOutLogoutButton(50);
        ViewCompat.animate(addButton).b(100).c(0f).d().a(200).setInterpolator(new OvershootInterpolator()).c();
    }

    /**
     * The labels fade in over 350 ms and only become VISIBLE when their animation ends, after the
     * add button's 200 ms animation has started.
     */
    private void hideActions() {
       ViewCompat.animate(addButton).c(-45f).b(0).d().a(200).setInterpolator(new OvershootInterpolator()).c();
        loginButton.a();
        logoutButton.a();
        fadeInView(loginLabel,350);
        fadeInView(logoutLabel,350);


    }

    /**
     * Alpha runs from 0 to 1 with deceleration. The view is set VISIBLE only in onAnimationEnd, so
     * an animation that is cancelled before ending leaves the earlier visibility in place.
     */
    private void fadeInView (final View view,long duration){


        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(duration);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(fadeIn);
    }


    /**
     * The same duration serves as start offset and length, so the fade takes twice the argument to
     * finish: 50 gives 100 ms. The label ends INVISIBLE rather than GONE, which keeps its layout
     * space.
     */
    private void fadeOutLoginButton (long duration){

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(duration);
        fadeOut.setDuration(duration);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loginLabel.setVisibility(View.INVISIBLE);
                loginButton.b();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        loginLabel.startAnimation(fadeOut);


    }
    /**
     * Mirrors fadeOutLoginButton for the logout label and button; the two must change together to
     * keep the menu symmetric.
     */
    private void fadeOutLogoutButton (long duration){


        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(duration);
        fadeOut.setDuration(duration);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoutLabel.setVisibility(View.INVISIBLE);
                logoutButton.b();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        logoutLabel.startAnimation(fadeOut);

    }

    /**
     * Uses id "cab_alloc" with high importance. Creating a channel that already exists does not
     * add a second one, so running this on every onPostCreate is harmless.
     */
    private void createNotificationChannel() {
        String id = "cab_alloc";
        String name = "Track";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel dialNotificationChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(dialNotificationChannel);
        }
    }

    /**
     * The observer is tied to this activity's lifecycle and is removed when it is destroyed. It
     * copies profile fields into the fields that the drawer items, click handling and fragment
     * callbacks read. The field assignments run in order before the shift-size check, so if that
     * check throws, the exception is caught and every field above it stays set.
     */
    private void observeUserData() {

        viewModel.getUser().observe(this, new android.arch.lifecycle.Observer<UserProfile>() {
            @Override
            public void onChanged(UserProfile user) {
                if (user != null) {
                    try {
                        userNameView.setText(user.getFullName());
                        mobileNumber=user.getMobileNumber();
                        entityCode =user.getEntityCode();
                        userMobileView.setText(mobileNumber);
                        locations = user.getLocations();
                        editHomeLocation = user.isHomeLocationEditable();
                        logoutShifts = user.getLogoutShifts();
                        loginShifts = user.getLoginShifts();
                        homeLocation = user.getHomeLocation();
                        emergencyName = user.getEmergencyContactName();
                        emergencyNumber = user.getEmergencyContact();
                        // With no shift of either kind, no trip can be added. onScrollIdle first
                        // returns an open menu (tag "s") to "o" and fades its labels, and then the
                        // add button itself is changed.
                        if (loginShifts.size() == 0 && logoutShifts.size() == 0) {

                            onScrollIdle();
                            addButton.b();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.g(Gravity.START)) {
            drawer.f(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.scan_menu, menu);
        return true;
    }

    /**
     * The scan menu item makes the same scanner call as the nav_scan drawer item. Neither touches
     * pendingTripId, so the result takes the shuttle path unless an ONBOARD_TRIP intent left a
     * pending trip.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_scan) {
            qrScanner.b(IntentIntegrator.c);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Asks the backend to connect the employee and the driver by phone for one trip, sending the
     * shift and trip context along. Only a reply code of 200 counts as success; timeouts, null
     * replies, JSON errors and a missing mobile number all end in the error toast.
     */
    private class CallDriverTask extends AsyncTask<Void, Void, Void> {
        int responseCode = 0;
        String driverNumber;
        String tripId;
        String officeGroupCode;
        long businessDate = 0;
        long shiftTime = 0;
        int hour,minute;

        /**
         * Arguments are copied into fields because doInBackground takes no parameters.
         */
        public CallDriverTask(String driverNumber, long businessDate, int hour, int minute,String tripId,long shiftTime,String officeGroupCode) {
            super();
            this.driverNumber = driverNumber;
            this.businessDate=businessDate;
            this.shiftTime=shiftTime;
            this.hour=hour;
            this.minute=minute;
            this.tripId=tripId;
            this.officeGroupCode=officeGroupCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            return runCall(params);
        }

        protected Void runCall(Void... params) {
            // An empty mobileNumber means the profile was never observed. The request is skipped
            // and responseCode stays 0, so onPostExecute shows the error toast.
            if (!mobileNumber.isEmpty()) {
                try {
                    // The key store is initialised before the stored token is decrypted; an empty
                    // stored token is passed to decryptString as it is.
                    KeyStoreCipher.initKeyStore(getApplicationContext());
                    SharedPreferences sharedPreferences = getSharedPreferences("Lithium", Context.MODE_PRIVATE);
                    String encryptedToken = sharedPreferences.getString("token", "");
                    String decryptedToken = KeyStoreCipher.decryptString(getApplicationContext(), encryptedToken);
                    URL callUrl = new URL("https://backend.example/api/v1/exotel/makecall");
                    JSONObject callObject = new JSONObject();
                    // Both numbers get a leading "0", so a stored "9876543210" is sent as
                    // "09876543210".
                    callObject.put("callFrom", "0" + mobileNumber);
                    callObject.put("callTo", "0" + driverNumber);
                    callObject.put("entityCode", entityCode);
                    callObject.put("officeGroupCode", officeGroupCode);
                    callObject.put("tripId", tripId);
                    callObject.put("shiftTime",shiftTime);
                    callObject.put("businessDate",businessDate);
                    callObject.put("minute", minute);
                    callObject.put("hour", hour);
                    if (callObject.length() != 0) {
                        String response = JsonHttpClient.sendJsonRequest("POST", callUrl, callObject.toString(), decryptedToken);
                        // A "timeout" reply and a null reply both become 500. Only 200 is treated
                        // as success below, so both reach the error toast.
                        if (response != null && response.equals("timeout")) {
                            responseCode = 500;
                            return null;
                        }

                        if (response == null) {
                            responseCode = 500;
                            return null;
                        }
                        Log.d("resp", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without a "code" field throws JSONException, which is caught
                        // below and leaves responseCode at 0.
                        responseCode = jsonObject.getInt("code");

                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (responseCode == 200) {
                Toast.makeText(getApplicationContext(), R.string.wait_for_call, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Returns true for every item, so the tapped item is shown as the selected one. The trips and
     * rides items reuse a fragment that is already visible instead of replacing it, which keeps
     * its state and avoids a reload.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_trips) {
            item.setChecked(true);
            // Uses the same "trips_frag" tag as onPostCreate and EmployeeInfoTask, so the lookup
            // finds a trips list added by any of them.
            Fragment existingFragment = fragmentManager.findFragmentByTag("trips_frag");
            if (existingFragment != null && existingFragment.isVisible()) {
                drawerLayout.f(Gravity.START);
            } else {
                drawerLayout.f(Gravity.START);
                fragmentManager.beginTransaction().b(R.id.fragment_container, new TripsFragment(), "trips_frag").d();
                // Re-applies the adhoc flag to the add button, because the history branch below
                // changes the button whatever the flag says.
                updateAddButtonVisibility();
            }
        } else if (id == R.id.nav_home) {

            // Editable home locations open HomeLocationActivity with only edit=true. Read-only
            // ones pass the stored coordinates and address, and with no stored home location only
            // a toast is shown.
            if (editHomeLocation) {
                Intent intent = new Intent(this, HomeLocationActivity.class);
                intent.putExtra("edit", true);
                startActivity(intent);
            } else {

                if (homeLocation != null) {
                    Intent intent = new Intent(this, HomeLocationActivity.class);
                    intent.putExtra("lat", homeLocation.getLatitude());
                    intent.putExtra("lng", homeLocation.getLongitude());
                    intent.putExtra("city", homeLocation.getCity());
                    intent.putExtra("state", homeLocation.getState());
                    intent.putExtra("area", homeLocation.getAreaName());
                    intent.putExtra("edit", false);
                    startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext(), "Home Location not configured, Please contact your admin", Toast.LENGTH_LONG).show();

                }
            }
        }  else if (id==R.id.nav_scan) {
            qrScanner.b(IntentIntegrator.c);

        }  else if (id == R.id.nav_your_rides) {
            item.setChecked(true);
            Fragment existingFragment = fragmentManager.findFragmentByTag("history_frag");
            if (existingFragment != null && existingFragment.isVisible()) {
                drawerLayout.f(Gravity.START);
            } else {
                drawerLayout.f(Gravity.START);
                fragmentManager.beginTransaction().b(R.id.fragment_container, new HistoryFragment(), "history_frag").d();
                // showActions collapses the add menu before the history list replaces the trips
                // list.
                showActions();
                addButton.b();
            }

        }  else if (id == R.id.nav_rate) {
            // Opens the store listing through the market scheme. When no app handles it, only a
            // toast is shown; the update dialog instead falls back to a web address.
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent rateInTrac = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(rateInTrac);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to open TripMate in PlayStore", Toast.LENGTH_LONG).show();
            }

        }  else if (id == R.id.nav_logout) {
            drawerLayout.f(Gravity.START);
            // Passing true shows the confirmation variant of the session dialog, with a cancel
            // button; the actual logout runs only when OK is pressed.
            setSessionValid(true);
        }  else if (id == R.id.nav_eme) {
            // The current emergency values are passed through, and both are empty strings if the
            // profile has not been observed yet.
            Intent intent = new Intent(this,EmergencyContactActivity.class);
            intent.putExtra("emeNumber",emergencyNumber);
            intent.putExtra("emeName",emergencyName);
            startActivity(intent);
        }


    return true;
    }

    /**
     * Applies the same rule as the preference listener: a true flag and a false or missing flag
     * lead to the two different button calls.
     */
    private void updateAddButtonVisibility() {
        if(getSharedPreferences("Lithium",
                Context.MODE_PRIVATE).getBoolean("adhoc enabled",false)){

            addButton.a();

        }else {

            addButton.b();
        }
    }

    @Override
    public ArrayList<SearchCriteria> getShiftOptions(Boolean loginShift) {
        // true selects the login shifts, false the logout shifts.
        if (loginShift)
            return loginShifts;
        else
            return logoutShifts;
    }

    @Override
    public ArrayList<Office> getTripList() {
        return locations;
    }

    @Override
    public void setLoading(boolean isLoading) {

        if(progressBar!=null){
            progressBar.setVisibility(isLoading?View.VISIBLE:View.INVISIBLE);
        }
    }



    @Override
    public void setTitle(int titleId) {
        String title = getBaseContext().getString(titleId);
        setTitle(Html.fromHtml("<font color=\"#211813\">"+title+"</font>"));
    }

    @Override
    public void onScrollIdle() {

        if (addButton.isShown()) {

            if(addButton.getTag().equals("s")){
                addButton.setTag("o");

                showActions();
            }

        }
    }

    @Override
    public void onCallDriver(String driverNumber, long businessDate, int hour, int minute, long shiftTime, String tripId, String officeGroupCode) {
        if (networkChecker.isNetworkConnected()) {

            if (callTask == null || callTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                callTask = new CallDriverTask(driverNumber, businessDate, hour, minute,tripId,shiftTime,officeGroupCode);
                callTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onFeedback(final ShiftRecord feedback) {
        try {

            if (bottomSheetDialog != null && !bottomSheetDialog.isShowing()) {
                View view = getLayoutInflater().inflate(R.layout.rate_layout, null);
                bottomSheetDialog.setContentView(view);
                bottomSheetDialog.setCancelable(false);
                // the first tap rates the driver, the second one rates the cab
                final boolean[] ratingCab = {false};
                if (bottomSheetDialog.getWindow() != null)
                    bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
                final CustomTextView nameView = bottomSheetDialog.findViewById(R.id.t_name);
                final CustomTextView tripInfoView = bottomSheetDialog.findViewById(R.id.t_trip_info);
                final ImageView imageView = bottomSheetDialog.findViewById(R.id.i_image);
                final ImageView carView = bottomSheetDialog.findViewById(R.id.i_car);
                final AppCompatImageView thumbUpView = bottomSheetDialog.findViewById(R.id.i_thumb_up);
                final AppCompatImageView thumbDownView = bottomSheetDialog.findViewById(R.id.i_thumb_down);
                // The trip line reads as the login or logout label, the hyphen string, then the
                // formatted date and time of the trip.
                String tripInfo = feedback.isLoginTrip()?  getString(R.string.login_trip):getString(R.string.logout_trip);
                tripInfo+=" "+getString(R.string.hyfen)+" "+DateUtils.formatDate(feedback.getTripDate(),false)+" "+DateUtils.formatTime(feedback.getTripDate());
                try {
                    tripInfoView.setText(tripInfo);
                    String name = feedback.isDriverMale()?"Mr. ":"Ms. ";
                    name+=feedback.getDriverName();
                    name+=" "+getString(R.string.hypen_driver);
                    nameView.setText(name);

                    // Trace, starting with both tags "n" and ratingCab false. The first up tap
                    // sets the tag to "y", sets driverRating to 1 and flips the flag to true. The
                    // sheet then switches to the cab and the tag goes back to "n". The second up
                    // tap sets cabRating to 1 and flips the flag to false, which closes the sheet
                    // and sends the feedback.
                    thumbUpView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (thumbUpView.getTag().equals("n")) {
                                ImageViewCompat.setImageTintList(thumbUpView, ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark)));

                                thumbUpView.setTag("y");
                                if (ratingCab[0])
                                    feedback.setCabRating(1);
                                else
                                    feedback.setDriverRating(1);
                                ratingCab[0] = !ratingCab[0];
                            } else {
                                ImageViewCompat.setImageTintList(thumbUpView, ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.silverGrey)));

                                thumbUpView.setTag("n");
                                if (ratingCab[0])
                                    feedback.setCabRating(0);
                                else
                                    feedback.setDriverRating(0);
                                ratingCab[0] = !ratingCab[0];
                            }
                            // Clears the opposite thumb, so at most one of the two looks selected
                            // for the current target.
                            if (thumbDownView.getTag().equals("y")) {
                                ImageViewCompat.setImageTintList(thumbDownView, ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.silverGrey)));
                                thumbDownView.setTag("n");
                            }
                            // After the driver tap the sheet switches to the cab and resets this
                            // thumb for the second tap. After the cab tap ratingCab[0] is false again,
                            // so the sheet closes and the feedback is sent.
                            if (ratingCab[0]) {
                                imageView.setVisibility(View.INVISIBLE);
                                carView.setVisibility(View.VISIBLE);
                                nameView.setText(feedback.getCabRegNo() + " - " + feedback.getCabColor() + " " + feedback.getCabModel());
                                ImageViewCompat.setImageTintList(thumbUpView, ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.silverGrey)));

                                thumbUpView.setTag("n");

                            } else {
                                bottomSheetDialog.cancel();
                                new FeedbackTask(feedback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                        }
                    });
                    // A down tap records 0 for whichever target is current, whatever its previous
                    // tag was. Mixed taps combine: up for the driver and then down for the cab
                    // sends driverRating 1 and cabRating 0.
                    thumbDownView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (thumbDownView.getTag().equals("n")) {
                                ImageViewCompat.setImageTintList(thumbDownView, ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark)));
                                thumbDownView.setTag("y");
                                if (ratingCab[0])
                                    feedback.setCabRating(0);
                                else
                                    feedback.setDriverRating(0);
                                ratingCab[0] = !ratingCab[0];
                            } else {
                                ImageViewCompat.setImageTintList(thumbDownView, ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.silverGrey)));
                                thumbDownView.setTag("n");
                                if (ratingCab[0])
                                    feedback.setCabRating(0);
                                else
                                    feedback.setDriverRating(0);
                                ratingCab[0] = !ratingCab[0];
                            }
                            // Mirrors the up listener: clears a selected up thumb before deciding
                            // whether to move on to the cab or to finish.
                            if (thumbUpView.getTag().equals("y")) {
                                ImageViewCompat.setImageTintList(thumbUpView, ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.silverGrey)));
                                thumbUpView.setTag("n");
                            }
                            if (ratingCab[0]) {
                                imageView.setVisibility(View.INVISIBLE);
                                carView.setVisibility(View.VISIBLE);
                                nameView.setText(feedback.getCabRegNo() + " - " + feedback.getCabColor() + " " + feedback.getCabModel());
                                ImageViewCompat.setImageTintList(thumbDownView, ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.silverGrey)));

                                thumbDownView.setTag("n");

                            } else {
                                bottomSheetDialog.cancel();
                                new FeedbackTask(feedback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                        }
                    });
                    Glide.b(getApplicationContext()).a("https://backend.example/api/v1/cabdriver/" + feedback.getDriverId() + "/getdriverimage").a().a(feedback.isDriverMale()?R.mipmap.ic_male:R.mipmap.ic_female).c().a(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // On Jelly Bean MR1 and later, the sheet is skipped when the activity is
                    // destroyed or finishing.
                    if (!(isDestroyed() || isFinishing()))
                        bottomSheetDialog.show();
                } else {
                    if (!isFinishing())
                        bottomSheetDialog.show();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_add:

                // Direct paths for a single trip type. Login 2 and logout 0 performs the login
                // click and returns. Login 0 and logout 3 performs the logout click. Both at 0
                // returns without doing anything. Only when both lists are non-empty does the tag
                // toggle the menu.
                if(logoutShifts.size()==0) {
                    if (loginShifts.size() > 0)

                        loginButton.performClick();
                    return;
                }else if(loginShifts.size()==0){
                    logoutButton.performClick();

                    return;
                }

                if (addButton.getTag().equals("o")) {
                    addButton.setTag("s");
                    hideActions();
                } else {
                    addButton.setTag("o");
                    showActions();
                }

                break;
            case R.id.b_login:
                onScrollIdle();
                startActivity(new Intent(this, AddTripActivity.class).addCategory(getPackageName() + ".ADD_TRIP").setAction(getPackageName() + ".LOGIN_TRIP"));

                break;
            case R.id.b_logout:
                onScrollIdle();
                startActivity(new Intent(this, AddTripActivity.class).addCategory(getPackageName() + ".ADD_TRIP").setAction(getPackageName() + ".LOGOUT_TRIP"));

                break;
            case R.id.t_login:
                onScrollIdle();
                loginButton.performClick();
                break;
            case R.id.t_logout:

                onScrollIdle();
                logoutButton.performClick();
                break;

        }
    }

    @Override
    public void update(Observable observable, Object o) {
        Intent intent = (Intent) o;
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals(getPackageName() + ".ONBOARD_TRIP")) {
                pendingTripId = intent.getStringExtra("tripId");
                if (!pendingTripId.isEmpty())
                    requestLocation();
            }
        }
    }

    @Override
    public void setSessionValid(boolean menuRequested) {
        final Dialog dialog = new Dialog(this);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View customView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
            dialog.setContentView(customView);
            CustomTextView titleView = dialog.findViewById(R.id.title);
            titleView.setText(getString(menuRequested ? R.string.confirmation : R.string.session_expired));
            CustomTextView infoView = dialog.findViewById(R.id.info);
            infoView.setText(getString(menuRequested ? R.string.logout_info : R.string.session_expired_info));
            CustomButton cancelButton = dialog.findViewById(R.id.b_cancel);
            cancelButton.setVisibility(!menuRequested ? View.GONE : View.VISIBLE);
            CustomButton okButton = dialog.findViewById(R.id.b_submit);
            okButton.setText(getString(menuRequested ? R.string.logout : R.string.ok));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    logout();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

    private void logout() {
        // Preferences are cleared with commit, synchronously, before LoginActivity starts, so the
        // next screen finds no stored token or user id. The database deletes run on a separate
        // thread that is not waited on, so LoginActivity may start while they are still running.
        SharedPreferences sharedPreferences = getSharedPreferences("Lithium", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance(getApplicationContext()).userDao().deleteAll();
                AppDatabase.getInstance(getApplicationContext()).tripDao().deleteAll();
            }
        });
        thread.start();
        startActivity(new Intent(this, LoginActivity.class));
        finish();

    }

    /**
     * Sends the two ratings collected in onFeedback, with the ids from the feedback record, and
     * marks them with the decrypted stored user id as "ratedBy". Only failure is reported, as a
     * toast for any code other than 200, including the 0 left by a caught exception.
     */
    private class FeedbackTask extends AsyncTask<Void, Void, Void> {
        int responseCode = 0;
        ShiftRecord feedback;

        public FeedbackTask(ShiftRecord feedback) {
            super();
            this.feedback = feedback;
        }


        @Override
        protected Void doInBackground(Void... params) {
            return sendFeedback(params);
        }

        protected Void sendFeedback(Void... params) {
            try {
                URL feedbackUrl = new URL("https://backend.example/api/v1/employee/feedback");
                JSONObject jsonObject = new JSONObject();
                // A missing stored user id or token is read as the literal string "null", which is
                // then passed to decryptString.
                jsonObject.put("ratedBy", KeyStoreCipher.decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("userId", "null")));
                jsonObject.put("cabTrip", feedback.getCabTripId());
                jsonObject.put("cabId", feedback.getCabId());
                jsonObject.put("driverId", feedback.getDriverId());
                jsonObject.put("cabRating", feedback.getCabRating());
                jsonObject.put("employeeTrip", feedback.getEmployeeTrip());
                jsonObject.put("cabFeedback", feedback.getCabFeedback());
                jsonObject.put("driverRating", feedback.getDriverRating());
                jsonObject.put("driverFeedback", feedback.getDriverFeedback());
                Log.d("data sent", jsonObject.toString());
                if (jsonObject.length() != 0) {
                    String response = JsonHttpClient.sendJsonRequest("POST", feedbackUrl, jsonObject.toString(), KeyStoreCipher.decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("token", "null")));
                    if (response != null && response.equals("timeout")) {
                        responseCode = 500;
                        return null;
                    }
                    if (response == null) {
                        responseCode = 500;
                        return null;
                    }
                    Log.d("resp", response);
                    JSONObject jsonObject1 = new JSONObject(response);
                    responseCode = jsonObject1.getInt("code");

                }
            } catch (JSONException | MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (responseCode != 200)
                Toast.makeText(getApplicationContext(), "Error !!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With forceUpdate the cancel button is GONE, and since the dialog cannot be cancelled the
     * only way on is the store. The update button does not dismiss the dialog, so it is still
     * there when the user comes back. When the market scheme has no handler, the store's web page
     * is opened instead.
     */
    private void showUpdateDialog(String message, boolean forceUpdate) {
        final Dialog dialog = new Dialog(this);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View customView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
            dialog.setContentView(customView);
            CustomTextView titleView = dialog.findViewById(R.id.title);
            titleView.setText("New Update");
            CustomTextView infoView = dialog.findViewById(R.id.info);
            infoView.setText(message);
            CustomButton cancelButton = dialog.findViewById(R.id.b_cancel);
            cancelButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
            CustomButton okButton = dialog.findViewById(R.id.b_submit);
            okButton.setText("Update");
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }


    }

    /**
     * The only button closes the dialog and finishes the activity, so the app cannot be used
     * during maintenance. The button is labelled with the retry string.
     */
    private void showMaintenanceDialog(String msg) {
        final Dialog dialog = new Dialog(this);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View view = getLayoutInflater().inflate(R.layout.dialog_alert, null);
            dialog.setContentView(view);
            TextView textView = view.findViewById(R.id.info);
            TextView titleView = view.findViewById(R.id.title);
            textView.setText(msg);
            textView.setTypeface(typeface);
            titleView.setTypeface(typeface);
            titleView.setText("Maintenance Break !!");
            Button negativeButton = view.findViewById(R.id.b_cancel);
            Button positiveButton = view.findViewById(R.id.b_submit);
            negativeButton.setVisibility(View.GONE);
            positiveButton.setTypeface(typeface);
            positiveButton.setText(getResources().getString(R.string.permission_retry));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null && scanResult.a() != null) {
            try {

                Log.w("scanned content", scanResult.a());
                URI uri = new URI(scanResult.a());

                // Only URIs whose scheme matches the app's scheme string, whose host is
                // "employee" and that have a query are accepted. Anything else shows "Invalid data".
                if (getString(R.string.scheme).equals(uri.getScheme()) && "employee".equals(uri.getHost()) && uri.getQuery() != null) {
                    String queryString = uri.getQuery();
                    Log.w("query", queryString);
                    // The query is split on "&" and then on "=". The "cabregno" key is matched
                    // ignoring case, and only the part after the first "=" is kept, so
                    // "cabregno=ABC123&x=1" yields "ABC123". The pair "x=1" then shows "Invalid
                    // data". A key with an empty value is ignored without a message.
                    String[] keyValuePairs = queryString.split("&");
                    for (String spair : keyValuePairs) {
                        String[] pair = spair.split("=");
                        if (pair[0].equalsIgnoreCase("cabregno")) {
                            String cabRegNO = "";
                            if (pair.length > 1)
                                cabRegNO = pair[1];
                            if(!cabRegNO.isEmpty()) {
                                // With no pending trip, the current trip is read from the local
                                // database on this thread. No trip or an empty trip id starts a
                                // shuttle boarding without a trip id. The same vehicle, compared
                                // ignoring case, only shows a toast. A different vehicle asks
                                // whether to cancel the active trip first.
                                if (pendingTripId.isEmpty()){

                                    TripDetails activeTrip = AppDatabase.getInstance(getApplicationContext()).tripDao().getCurrent();
                                    String employeeTripId = "";
                                    if(activeTrip!=null)
                                        employeeTripId = activeTrip.getTripId();
                                    if(activeTrip==null || employeeTripId==null || employeeTripId.isEmpty() ){
                                        startShuttleOnboard(cabRegNO,"");
                                    }else {

                                        if(activeTrip.getVehicleNumber()!=null && activeTrip.getVehicleNumber().equalsIgnoreCase(cabRegNO)){

                                            Toast.makeText(getApplicationContext(), "Already onboarded in the cab", Toast.LENGTH_SHORT).show();

                                        }else {

                                            showCancelTripDialog(employeeTripId,cabRegNO);
                                        }
                                    }

                                } else {
                                    // pendingTripId is cleared only when the task actually starts.
                                    // If an onboarding is still running, the id is kept and the
                                    // next scan tries again.
                                    if (onboardTask == null || onboardTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                                        onboardTask = new OnboardTripTask(pendingTripId);
                                        onboardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        pendingTripId = "";
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(this, "Invalid data", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "Invalid data", Toast.LENGTH_LONG).show();
                }

            } catch (URISyntaxException e) {
                e.printStackTrace();
                Toast.makeText(this, "Invalid data", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * OK starts the shuttle boarding with the active trip id, which ShuttleOnboardTask adds to its
     * request as employeeTripId. Cancel just closes the dialog and leaves the active trip as it
     * is.
     */
    private void showCancelTripDialog(final String employeeTripId, final String cabRegNo) {
        final Dialog dialog = new Dialog(this);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View view = getLayoutInflater().inflate(R.layout.dialog_alert, null);
            dialog.setContentView(view);
            TextView textView = view.findViewById(R.id.info);
            TextView titleView = view.findViewById(R.id.title);
            textView.setText("Do you want to cancel the active trip and create new shuttle trip?");
            textView.setTypeface(typeface);
            titleView.setTypeface(typeface);
            titleView.setText("Cancel Trip ?");
            Button negativeButton = view.findViewById(R.id.b_cancel);
            Button positiveButton = view.findViewById(R.id.b_submit);
            positiveButton.setText("OK");
            negativeButton.setTypeface(typeface);
            positiveButton.setTypeface(typeface);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startShuttleOnboard(cabRegNo,employeeTripId);
                    dialog.dismiss();
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }


    }

    /**
     * While a previous shuttle boarding is still running, a new scan is dropped without any
     * message.
     */
    private void startShuttleOnboard(String cabRegNo, String employeeTripId) {
        if (shuttleOnboardTask == null || shuttleOnboardTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            shuttleOnboardTask = new ShuttleOnboardTask(cabRegNo,employeeTripId);
            shuttleOnboardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
    /**
     * The accept button sends TermsFetchTask and closes the dialog, and its result is not shown to
     * the user. Only outside touches are disabled, so back can still close the dialog without
     * accepting.
     */
    private void showTermsDialog() {
        final Dialog term = new Dialog(this);
        if (term.getWindow() != null) {
            term.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        term.setCanceledOnTouchOutside(false);
        View view = getLayoutInflater().inflate(R.layout.web_terms, null);
        term.setContentView(view);
        WebView webView = term.findViewById(R.id.webTerm);
        webView.loadUrl("https://backend.example/res/termsandconditions/terms.html");
        webView.setHorizontalScrollBarEnabled(false);
        CustomButton termsButton = term.findViewById(R.id.termOk);
        termsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TermsFetchTask termsFetchTask = new TermsFetchTask();
                        termsFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        term.dismiss();
                    }
                });
        term.show();
    }

    /**
     * Permission is required before anything else. The last-location request completes later,
     * while the scanner call below runs at once, so an onboarding may still read the older
     * lastLocation value. A null location leaves the old value in place.
     */
    private void requestLocation() {
        if (!checkLocationPermission())
            return;
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        handleLocation(location);
                    }

                    public void handleLocation(Location location) {
                        if (location != null) {
                            lastLocation = location;
                        }

                    }
                });
        qrScanner.b(IntentIntegrator.c);
    }

    /**
     * Returns true only when fine location is already granted; coarse is requested but never
     * checked on its own. Trace: on the first denial no rationale is due and "loc denied" is
     * false, so the system request runs. After a denial the rationale branch sets the flag and
     * shows the retry dialog. Once the rationale stops appearing while the flag is set, for
     * example after "don't ask again", only the settings dialog is offered. The flag lives in
     * "prem Lithium", so logout's clearing of "Lithium" does not reset it.
     */
    private boolean checkLocationPermission() {
        final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            SharedPreferences pref = getSharedPreferences("prem Lithium", Context.MODE_PRIVATE);
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("loc denied", true);
                editor.apply();
                showPermissionDialog(getString(R.string.loc_perm_denied), this, permissions, 1, getString(R.string.confirm_perm_action));

                return false;
            } else {

                if (!pref.getBoolean("loc denied", false)) {

                    // Below API 23 permissions are granted at install time, so this branch only
                    // does something on newer devices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissions, 1);

                    }


                } else {
                    showSettingsDialog(this, getString(R.string.perm_final));
                }
                return false;

            }

        }

        return true;

    }


    /**
     * Reached only from the rationale branch, which happens on API 23 and later, where
     * Activity.requestPermissions exists. The dialog cannot be cancelled and the negative button
     * is GONE, so retry is the only way out. Its result comes back through
     * onRequestPermissionsResult with the given code.
     */
    private void showPermissionDialog(String title, final Activity activity, final String[] permission, final Integer code, String msg) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);
        dialog.setContentView(dialogView);
        CustomTextView dialogTitle = dialogView.findViewById(R.id.title);
        dialogTitle.setText(title);
        CustomTextView dialogText = dialogView.findViewById(R.id.info);
        dialogText.setText(msg);
        CustomButton negativeButton = dialogView.findViewById(R.id.b_cancel);
        negativeButton.setText(getString(R.string.permission_accept));
        negativeButton.setVisibility(View.GONE);
        CustomButton positiveButton = dialogView.findViewById(R.id.b_submit);
        positiveButton.setText(getString(R.string.permission_retry));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.requestPermissions(permission, code);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens this app's details page in system settings and falls back to the general application
     * settings if that launch throws; the dialog closes either way.
     */
    public void showSettingsDialog(Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            View v = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);
            dialog.setContentView(v);
            CustomTextView title = v.findViewById(R.id.title);
            title.setText(getString(R.string.need_permission));
            CustomTextView info = v.findViewById(R.id.info);
            info.setText(message);
            CustomButton cancel = v.findViewById(R.id.b_cancel);
            cancel.setVisibility(View.GONE);
            CustomButton positiveButton = v.findViewById(R.id.b_submit);
            positiveButton.setText(getString(R.string.settings));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivity(settingIntent);
                    } catch (Exception e) {

                        startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));

                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the client once, with the location API and this activity as the connection callbacks.
     * Later calls reuse the same client.
     */
    protected synchronized void connectApiClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .build();
            googleApiClient.connect();
        } else {
            if (!googleApiClient.isConnected() || !googleApiClient.isConnecting())
                googleApiClient.connect();
            Log.e("api client", "not null");

        }
    }

    /**
     * Removing the observer stops the shared singleton from keeping the destroyed activity, and
     * the location client is disconnected before the activity goes.
     */
    @Override
    protected void onDestroy() {
        ObservableSingleton.getInstance().deleteObserver(this);
        if (googleApiClient != null)
            googleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * Fetches the employee profile, parses it into a UserProfile, its offices and its shifts, and
     * stores it in the database, where the view model's observer picks it up. It also refreshes
     * the per-group feature table and the adhoc flag. The device-token comparison happens in
     * onPostExecute, on the main thread.
     */
    private class EmployeeInfoTask extends AsyncTask<Void, Void, Void> {
        int responseCode = 0;
        String errorMessage = "";
        String deviceToken;
        String savedDeviceToken;
        String userId;
        boolean emergencyContactMissing = false;
        boolean termsAccepted;
        boolean adhocEnabled = false;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown here; only the 401 and error paths of onPostExecute hide
            // it.
            setLoading(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return fetchEmployeeInfo(params);

        }



        protected Void fetchEmployeeInfo(Void... params) {
            try {
                URL empInfoUrl = new URL("https://backend.example/api/v1/employee/getempinfo");
                KeyStoreCipher.initKeyStore(getApplicationContext());
                JSONObject jsonObject = new JSONObject();
                // A missing stored value is read as the literal "null" and passed to
                // decryptString, for the user id and the token alike.
                userId = KeyStoreCipher.decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("userId", "null"));
                String token = KeyStoreCipher.decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("token", "null"));
                jsonObject.put("userId", userId);
                Log.d("data sent", jsonObject.toString());

                if (jsonObject.length() != 0) {
                    String response = JsonHttpClient.sendJsonRequest("POST", empInfoUrl, jsonObject.toString(), token);
                    if (response != null && response.equals("timeout")) {
                        responseCode = 500;
                        return null;
                    }
                    if (response == null) {
                        responseCode = 500;
                        return null;
                    }
                    Log.d("resp", response);
                    JSONObject jsonObject1 = new JSONObject(response);
                    responseCode = jsonObject1.getInt("code");
                    if (responseCode == 200) {
                        ArrayList<Office> offices = new ArrayList<>();
                        JSONObject empObject = jsonObject1.getJSONObject("empInfo");
                        UserProfile user = new UserProfile();
                        user.setId(empObject.getString("_id"));
                        user.setEntityName(empObject.getString("entityName"));
                        user.setEntityCode(empObject.getString("entityCode"));
                        // Gender matching ignores case, and a missing field gives an empty string,
                        // which is stored as not male.
                        user.setMale(empObject.optString("gender").equalsIgnoreCase("Male"));
                        user.setEmail(empObject.optString("email"));
                        user.setEmpId(empObject.optString("empId"));
                        user.setMobileNumber(empObject.optString("mobileNumber"));
                        // Missing name parts become empty strings, so a profile with only a first
                        // name ends with a trailing space.
                        user.setFullName(empObject.optString("fname") + " " + empObject.optString("lname"));
                        user.setMobileStatus(empObject.optBoolean("mobileNumberStatus"));
                        user.setEmergencyContactName(empObject.optString("emergencyContactName"));
                        user.setEmergencyContact(empObject.optString("emergencyContact"));
                        user.setHomeLocationEditable(empObject.optBoolean("editLocation",false));
                        deviceToken = empObject.optString("deviceToken");
                        // parsing home location
                        try {
                            // The home location is optional. If a present object lacks any of its
                            // fields, the nested catch leaves the profile without a home location
                            // while the rest is still parsed.
                            JSONObject homeObject = empObject.optJSONObject("homeLocation");
                            if (homeObject != null) {
                                PlaceRecord homeRecord = new PlaceRecord();
                                homeRecord.setLatitude(homeObject.getDouble("latitude"));
                                homeRecord.setLongitude(homeObject.getDouble("longitude"));
                                homeRecord.setAreaName(homeObject.getString("areaName"));
                                homeRecord.setCity(homeObject.getString("city"));
                                homeRecord.setState(homeObject.getString("state"));
                                user.setHomeLocation(homeRecord);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

// parsing grouped locations
                        try {
                            // Each group yields one Office per grouped child, and every one
                            // carries the group's name, id, code and coordinates. Coordinates are
                            // in [longitude, latitude] order, so [77.6, 12.9] gives latitude 12.9
                            // and longitude 77.6. A group without groupedLocations adds nothing,
                            // and an exception in any group skips setLocations altogether.
                            JSONArray contactsArray = jsonObject1.optJSONArray("locationData");

                            if (contactsArray != null) {
                                for (int i = 0; i < contactsArray.length(); i++) {
                                    JSONObject structureObject = contactsArray.getJSONObject(i);
                                    String groupCode = structureObject.optString("groupCode");
                                    String groupId = structureObject.optString("_id");
                                    String groupName = structureObject.optString("locName");
                                    JSONObject locationObject = structureObject.getJSONObject("location");
                                    JSONArray coordinatesArray = locationObject.getJSONArray("coordinates");
                                    double groupLatitude = coordinatesArray.getDouble(1);
                                    double groupLongitude = coordinatesArray.getDouble(0);
                                    JSONArray groupedLocations = structureObject.optJSONArray("groupedLocations");
                                    if (groupedLocations != null) {
                                        for (int j = 0; j < groupedLocations.length(); j++) {
                                            JSONObject child = groupedLocations.getJSONObject(j);
                                            JSONObject childLocation = child.optJSONObject("locationId");
                                            Office office = new Office();
                                            office.setGroupName(groupName);
                                            office.setGroupId(groupId);
                                            office.setGroupCode(groupCode);

                                            if (childLocation != null) {
                                                office.setLocationName(childLocation.optString("locName"));
                                                JSONObject locationObject1 = childLocation.optJSONObject("location");
                                                // A child with no coordinates array keeps the
                                                // Office's default latitude and longitude.
                                                if (locationObject1.optJSONArray("coordinates") != null) {
                                                    office.setLatitude(locationObject1.getJSONArray("coordinates").getDouble(1));
                                                    office.setLongitude(locationObject1.getJSONArray("coordinates").getDouble(0));
                                                }
                                            }
                                            office.setGroupLatitude(groupLatitude);
                                            office.setGroupLongitude(groupLongitude);
                                            offices.add(office);
                                        }

                                    }
                                }
                                user.setLocations(offices);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //parsing default trip Times
                        try {
                            // Each entry's shiftType is compared with "LOGIN" ignoring case, and
                            // any other value counts as logout. Every timing becomes a
                            // SearchCriteria with the entry's id, office group code and hour and
                            // minute. A failure anywhere skips both setShifts calls.
                            JSONArray timesArray = jsonObject1.optJSONArray("timesData");
                            if (timesArray != null) {
                                ArrayList<SearchCriteria> loginList = new ArrayList<>();
                                ArrayList<SearchCriteria> logoutList = new ArrayList<>();
                                for (int i = 0; i < timesArray.length(); i++) {
                                    ArrayList<SearchCriteria> list = new ArrayList<>();
                                    JSONObject structureObject = timesArray.getJSONObject(i);
                                    String _id = structureObject.optString("_id");
                                    String shift = structureObject.optString("shiftType");
                                    boolean login = shift.equalsIgnoreCase("LOGIN");
                                    String officeCode = structureObject.optString("officeGroupCode");
                                    JSONArray timings = structureObject.optJSONArray("shiftTimings");
                                    for (int j = 0; j < timings.length(); j++) {
                                        JSONObject child = timings.getJSONObject(j);
                                        SearchCriteria searchCriteria = new SearchCriteria();
                                        searchCriteria.setId(_id);
                                        searchCriteria.setLogin(login);
                                        searchCriteria.setCommonLocation(child.optBoolean("isCommonLoc"));
                                        searchCriteria.setHour(child.optInt("hour"));
                                        searchCriteria.setMinute(child.optInt("minute"));
                                        searchCriteria.setShiftTime(DateUtils.toShiftTime(searchCriteria.getHour(), searchCriteria.getMinute()));
                                        searchCriteria.setOfficeGroupCode(officeCode);

                                        list.add(searchCriteria);
                                    }
                                    if(login)
                                        loginList.addAll(list);
                                    else
                                        logoutList.addAll(list);
                                }
                                user.setLoginShifts(loginList);
                                user.setLogoutShifts(logoutList);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The profile is stored before the feature flags are read, so a failure
                        // below still leaves the new profile for the observer.
                        AppDatabase.getInstance(getApplicationContext()).userDao().insertAndGetId(user);
                        // optString gives an empty string for a missing contact, which sends the
                        // user to EmergencyContactActivity after the fetch.
                        if (user.getEmergencyContact().isEmpty())
                            emergencyContactMissing = true;
                        // A missing terms field defaults to true, so the terms dialog appears only
                        // when the server sends false.
                        termsAccepted = empObject.optBoolean("termsandconditions",true);
                        // The last token confirmed by the server is compared in onPostExecute.
                        // When nothing has been saved yet, the value from FirebaseInstanceId is
                        // used instead.
                        savedDeviceToken = getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("device token","");
                        if(savedDeviceToken.isEmpty()){
                            savedDeviceToken=FirebaseInstanceId.getInstance().d();
                        }
                        // Without the feature array the task returns early with responseCode still
                        // 200. The feature table and the adhoc preference then keep their earlier
                        // values.
                        JSONArray intracFeature = jsonObject1.optJSONArray("intracFeature");
                        if(intracFeature == null){
                            return null;
                        }

                        // The table is cleared and refilled. A bad entry is skipped on its own.
                        // adhocEnabled comes from the entry whose group code equals the employee's
                        // officeGroupCode; with no match it stays false, and with several matches
                        // the last one wins.
                        AppDatabase.getInstance(getApplicationContext()).appFeatureDao().deleteAll();
                        for(int i = 0 ; i < intracFeature.length() ; i++){
                            try {
                                AppFeature feature = new AppFeature();
                                feature.setGroupCode(intracFeature.getJSONObject(i).optString("officeGroupCode"));
                                feature.setCallAvailable(intracFeature.getJSONObject(i).optBoolean("callFeature"));
                                feature.setCallMasking(intracFeature.getJSONObject(i).optBoolean("callMasking"));
                                feature.setEditable(intracFeature.getJSONObject(i).optBoolean("editTrip"));
                                feature.setDeletable(intracFeature.getJSONObject(i).optBoolean("deleteTrip"));
                                AppDatabase.getInstance(getApplicationContext()).appFeatureDao().insert(feature);
                                if(feature.getGroupCode().equals(empObject.optString("officeGroupCode"))){
                                    adhocEnabled = intracFeature.getJSONObject(i).optBoolean("adhocFeature");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        // Writing this key fires adhocListener, which updates the add button on
                        // the open screen.
                        getSharedPreferences("Lithium", Context.MODE_PRIVATE).edit().putBoolean("adhoc enabled",adhocEnabled).apply();



                    } else if (responseCode == 404) {
                        errorMessage = jsonObject1.optString("error");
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            observeUserData();
            if (responseCode == 200) {
                try {
                    if(deviceToken.isEmpty() || !savedDeviceToken.equals(deviceToken)){
                        if (!savedDeviceToken.isEmpty()) {
                            DeviceTokenTask deviceTokenTask = new DeviceTokenTask(savedDeviceToken, userId);
                            deviceTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Log.e("device token","empty");
                        }

                    }else {
                        Log.i("device token","same");

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // The profile may arrive after the state is saved or over a list restored after
                // recreation, so the list is replaced and the commit allows state loss.
                fragmentManager.beginTransaction().b(R.id.fragment_container, new TripsFragment(), "trips_frag").commitAllowingStateLoss();

                if (!termsAccepted) {
                    showTermsDialog();
                }
                if (emergencyContactMissing) {
                    Intent intent = new Intent(MainActivity.this, EmergencyContactActivity.class);
                    intent.putExtra("emeNumber","");
                    intent.putExtra("emeName","");
                    startActivity(intent);
                }
            } else if (responseCode == 401) {
                setLoading(false);
                setSessionValid(false);

            } else {
                setLoading(false);
                Toast.makeText(getApplicationContext(), "Error !!", Toast.LENGTH_LONG).show();

            }
        }
    }


    /**
     * Marks a scheduled trip as boarded. It sends the current device position as the start point,
     * or the trip's pickup point when no location is known, along with whether the two differ. The
     * trip must exist in the local database, since a null lookup throws inside the catch-all and
     * ends in the "Try Again Later !" toast.
     */
    private class OnboardTripTask extends AsyncTask<Void, Void, Void> {
        int responseCode = 0;
        String onboardError = "";
        String tripId = "";

        OnboardTripTask(String tripId){
            super();
            this.tripId=tripId;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);

        }

        @Override
        protected Void doInBackground(Void... params) {
            return runOnboard(params);
        }

        protected Void runOnboard(Void... params) {
            try {
                KeyStoreCipher.initKeyStore(getApplicationContext());
                URL onboardUrl = new URL("https://backend.example/api/v1/employeetrip/onboard");
                JSONObject onboardObject = new JSONObject();
                onboardObject.put("employeeTripId", tripId);
                TripDetails tripDetails= AppDatabase.getInstance(getApplicationContext()).tripDao().findByCode(tripId);
                LatLng tripLocation = tripDetails.getPickupLocation();
                // The start point is sent as [longitude, latitude], the same order used when
                // parsing coordinates.
                JSONArray startPoint = new JSONArray();
                if (lastLocation!=null) {
                    startPoint.put(lastLocation.getLongitude());
                    startPoint.put(lastLocation.getLatitude());
                    LatLng currentLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    double locationDiff = SphericalUtil.c(currentLocation, tripLocation);
                    // The flag is true when the absolute value of SphericalUtil.c for the current
                    // and pickup points is above 100. Without a location it is always false.
                    onboardObject.put("onBoardedOnDiffLocation", Math.abs(locationDiff) > 100);
                }else {
                    startPoint.put(tripLocation.longitude);
                    startPoint.put(tripLocation.latitude);
                    onboardObject.put("onBoardedOnDiffLocation", false);
                }
                onboardObject.put("startPoint", startPoint);
                // startedAt is the device clock in milliseconds, not a server time.
                onboardObject.put("startedAt", Calendar.getInstance().getTimeInMillis());

                Log.d("data sent", onboardObject.toString());

                if (onboardObject.length() != 0) {
                    String response = JsonHttpClient.sendJsonRequest("POST", onboardUrl, onboardObject.toString(), KeyStoreCipher.decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("token", "null")));
                    if (response != null && response.equals("timeout")) {
                        responseCode = 500;
                        return null;
                    }

                    if (response == null) {
                        responseCode = 500;
                        return null;
                    }
                    Log.d("resp", response);
                    JSONObject jsonObject = new JSONObject(response);
                    responseCode = jsonObject.getInt("code");
                    if (responseCode == 200) {
                        jsonObject.optString("data");
                    } else {

                        onboardError = jsonObject.optString("error");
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setLoading(false);
            if (responseCode == 200) {
                Toast.makeText(getApplicationContext(), "On-boarded successfully", Toast.LENGTH_SHORT).show();
                // REFRESH_TRIPS goes through the shared observable. update() here ignores it, and
                // other observers can reload their trips.
                ObservableSingleton.getInstance().notifyChanged(new Intent(getPackageName() + ".REFRESH_TRIPS"));
            } else {
                // An empty server error falls back to a generic message, so some text is always
                // shown on failure.
                if(onboardError.isEmpty())
                    onboardError="Try Again Later !";
                Toast.makeText(getApplicationContext(), onboardError, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Registers the messaging token with the backend. The token is saved locally under "device
     * token" only after a 200 reply, so a failed send is retried on the next profile fetch.
     */
    private class DeviceTokenTask extends AsyncTask<Void, Void, Void> {
        int responseCode = 0;
        String deviceToken="";
        String userId="";
        public DeviceTokenTask(String token,String user){
            super();
            deviceToken=token;
            userId=user;
        }
        @Override
        protected Void doInBackground(Void... params) {
            return sendDeviceToken(params);
        }

        protected Void sendDeviceToken(Void... params) {
            try {
                URL deviceTokenUrl = new URL("https://backend.example/api/v1/employee/changedevicetoken");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId",userId);
                jsonObject.put("deviceToken",deviceToken);
                jsonObject.put("deviceType","Android");
                Log.d("data sent", jsonObject.toString());

                if (jsonObject.length() != 0) {
                    String response = JsonHttpClient.sendJsonRequest("POST", deviceTokenUrl, jsonObject.toString(), KeyStoreCipher.decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("token", "null")));
                    if (response != null && response.equals("timeout")) {
                        responseCode = 500;
                        return null;
                    }
                    if (response == null) {
                        responseCode = 500;
                        return null;
                    }
                    Log.d("resp", response);
                    JSONObject jsonObject1 = new JSONObject(response);
                    responseCode = jsonObject1.getInt("code");
                    if (responseCode == 200) {
                        SharedPreferences.Editor editor = getSharedPreferences("Lithium", Context.MODE_PRIVATE).edit();
                        editor.putString("device token", deviceToken).apply();
                    }
                }
            } catch (JSONException | MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Sends a GET with the decrypted user id in the path after the terms are accepted. The code is
     * read as a string and converted, and nothing is done with it after the request.
     */
    private class TermsFetchTask extends AsyncTask<Void, Void, Void> {
        int responseCode = 0;

        @Override
        protected Void doInBackground(Void... params) {

            return fetchTerms(params);
        }

        protected Void fetchTerms(Void... params) {

            try {
                String userId = KeyStoreCipher.decryptString(getApplicationContext(),
                        getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("userId", "null"));
                String token = KeyStoreCipher.decryptString(getApplicationContext(),
                        getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("token", "null"));
                URL url = new URL("https://backend.example/api/v1/termsAndConditions/" + userId);
                String response = JsonHttpClient.sendJsonRequest("GET", url, null, token);
                if (response != null && response.equals("timeout")) {
                    responseCode = 500;
                    return null;
                }
                if (response == null) {
                    responseCode = 500;
                    return null;
                }
                JSONObject jsonObject = new JSONObject(response);
                responseCode = Integer.parseInt(jsonObject.getString("code"));

            } catch (JSONException | IOException e1) {
                e1.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fetches the published Android version without a token. The installed version is fixed in
     * code as code 2 and name "1.0.1", and only the codes are compared.
     */
    private class VersionCheckTask extends AsyncTask<Void, Void, Void> {
        int responseCode = 0;
        int serverVersionCode;
        int currentVersionCode;
        String serverVersionName;
        String currentVersionName;
        boolean activeStatus;
        boolean forceUpdate = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return fetchVersion(params);
        }

        protected Void fetchVersion(Void... params) {
            try {
                URL versionUrl = new URL("https://backend.example/api/v1/employee/getAppVersion/android");
                String response = JsonHttpClient.sendJsonRequest("GET", versionUrl, null, "");
                if (response != null && response.equals("timeout")) {
                    responseCode = 500;
                    return null;
                }
                if (response == null) {
                    responseCode = 500;
                    return null;
                }
                Log.d("json resp", response + " 0 ");
                JSONObject jsonObject = new JSONObject(response);
                responseCode = Integer.parseInt(jsonObject.getString("code"));
                if (responseCode == 200) {
                    JSONObject version = jsonObject.getJSONObject("data");
                    currentVersionCode = 2;
                    currentVersionName = "1.0.1";
                    serverVersionName = version.getString("versionName");
                    serverVersionCode = version.getInt("versionCode");
                    forceUpdate = version.optBoolean("forceUpdate");
                    // optBoolean gives false for a missing activeStatus, so a reply without it
                    // shows the maintenance dialog.
                    activeStatus = version.optBoolean("activeStatus");
                }
            } catch (JSONException | IOException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (responseCode == 200) {
                if (activeStatus) {
                    if (serverVersionCode > currentVersionCode) {

                        showUpdateDialog("Newer Version is available in Play Store.", forceUpdate);
                    }
                } else {

                    showMaintenanceDialog("Server under maintenance, Try later.");
                }
            } else if (responseCode == 500) {
                Toast.makeText(getApplicationContext(), "Can't reach server (or) internet problem", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Boards the employee onto the cab with the scanned registration. When a trip id is given, it
     * is added as employeeTripId, which the cancel-trip dialog supplies. The progress bar is used
     * directly here rather than through setLoading, so it must already have been looked up.
     */
    class ShuttleOnboardTask extends AsyncTask<Void,Void,Void>{

        int responseCode = 0;
        String errorMessage = "";
        String cabRegNo = "";
        String employeeTripId = "";
        ShuttleOnboardTask(String cabRegNo, String employeeTripId){
            super();
            this.cabRegNo=cabRegNo;
            this.employeeTripId=employeeTripId;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                JSONObject shuttleOnboarding = new JSONObject();
                String userId = KeyStoreCipher.decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("userId", "null"));
                String token = KeyStoreCipher.decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("token", "null"));
                URL shuttleOnboard = new URL("https://backend.example/api/v1/shuttle/employee/trip/onboard");
                // An empty id is left out of the body rather than sent as an empty string.
                if(!employeeTripId.isEmpty())
                shuttleOnboarding.put("employeeTripId", employeeTripId);
                shuttleOnboarding.put("cabRegNO", cabRegNo);
                shuttleOnboarding.put("empUserId", userId);
                if (shuttleOnboarding.length() != 0) {
                    String response = JsonHttpClient.sendJsonRequest("POST", shuttleOnboard, shuttleOnboarding.toString(), token);
                    if (response != null && response.equals("timeout")) {
                        responseCode = 500;
                        return null;
                    }

                    if (response == null) {
                        responseCode = 500;
                        return null;
                    }
                    Log.d("resp", response);
                    JSONObject jsonObject = new JSONObject(response);
                    responseCode = jsonObject.getInt("code");
                    if (responseCode == 200) {
                    } else {

                        errorMessage = jsonObject.optString("error");
                    }


                }

            }catch (JSONException | MalformedURLException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.INVISIBLE);

            if (responseCode == 200) {
                Toast.makeText(getApplicationContext(), "Boarded into shuttle successfully", Toast.LENGTH_SHORT).show();
                // Success posts the same REFRESH_TRIPS intent as a scheduled onboarding, so
                // observers reload their trips the same way.
                ObservableSingleton.getInstance().notifyChanged(new Intent(getPackageName() + ".REFRESH_TRIPS"));
            } else {
                // A server error message is shown when there is one; otherwise a generic retry
                // message appears, including for timeouts and caught exceptions.
                if(errorMessage.isEmpty())

                    Toast.makeText(getApplicationContext(), "Try Again later", Toast.LENGTH_SHORT).show();

                else
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
