/*
 * Shows the user's trips in a list that is kept in step with a server through a local database and
 * a view model. Loading goes through loadTrips, which runs at most one TripsFetchTask at a time.
 * That task posts the user id and a normalized current date, rebuilds TripDetails records from the
 * JSON reply, and writes them to the trip table while pruning stale rows. On the main thread it
 * then hands the list observer to the view model and, after a 200 reply, chains a
 * FeedbackFetchTask whose first pending record goes to the host. The host activity must implement
 * TripFragmentListener, cast in onAttach. Intents pushed through a shared observable trigger a
 * reload, or a driver call that callDriver gates on app-feature flags and the CALL_PHONE
 * permission.
 */
package com.pelravel.lithiumuser.activities.fragments;

import android.Manifest;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.adapters.TripAdapter;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.AppFeature;
import com.pelravel.lithiumuser.dbutilities.TripDetails;
import com.pelravel.lithiumuser.dbutilities.models.Office;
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
import com.pelravel.lithiumuser.viewmodal.TripsViewModal;
import com.google.android.gms.maps.model.LatLng;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ObservableSingleton in onViewCreated and removed in onDestroy, so update can be
 * called at any point between those two callbacks.
 */
public class TripsFragment extends Fragment implements Observer {

    RecyclerView tripsList;
    CustomTextViewWhite noTripsText;
    SwipeRefreshLayout refreshLayout;
    TripFragmentListener listener;
    TripsViewModal viewModel;
    TripAdapter adapter;
    LayoutAnimationController layoutAnimation;
    SharedPreferences prefs;
    android.arch.lifecycle.Observer<List<TripDetails>> tripsObserver;
    View line;
    /**
     * These call fields hold the extras of the most recent CALL_DRIVER intent.
     * onRequestPermissionsResult can then rerun callDriver with the same trip context after the
     * system permission prompt returns, since that callback carries no trip data.
     */
    String driverNumber = "";
    String entityCode = "";
    String officeGroupCode = "";
    String tripId = "";
    int hour=0, minute=0;
    long businessDate = 0;
    long shiftTime;
    /**
     * Holds the most recent TripsFetchTask. loadTrips reads its status so that a second fetch is
     * not started while one is pending or running.
     */
    private AsyncTask<Void, Void, Void> runningTask;

    /**
     * The cast assumes every pushed object is an Intent or null; a null object or action is
     * ignored. Each action is matched by exact string equality against the package name plus a
     * suffix. The refresh check accepts either ".REFRESH_TRIPS" or the package name joined
     * directly to "driveTripChange".
     */
    @Override
    public void update(Observable observable, Object o) {
        Intent intent = (Intent) o;
        if (intent!=null && intent.getAction()!=null && getActivity()!=null) {
            if (intent.getAction().equals(getActivity().getPackageName() + ".CALL_DRIVER")) {
                // All extras are copied before calling out so callDriver and the permission-result
                // path read the same values. A missing numeric extra falls back to 0, and a
                // missing string extra gives null.
                driverNumber ="";
                driverNumber = intent.getStringExtra("driverNumber");
                businessDate= intent.getLongExtra("businessDate", 0);
                hour=intent.getIntExtra("hour",0);
                minute = intent.getIntExtra("minute",0 );
                shiftTime= intent.getLongExtra("time", 0);
                tripId=intent.getStringExtra("id");
                officeGroupCode=intent.getStringExtra("officeGrpCode");
                entityCode=intent.getStringExtra("entityCode");
                callDriver(driverNumber);
            } else if (intent.getAction().equals(getActivity().getPackageName()+".REFRESH_TRIPS") || intent.getAction().equals(getActivity().getPackageName() + "driveTripChange")) {
                loadTrips();
            }
        }
    }


    /**
     * Implemented by the hosting activity and assigned in onAttach. Every listener call in this
     * class assumes that onAttach has already run.
     */
    public interface TripFragmentListener {
        void setTitle(int res);

        ArrayList<Office> getTripList();

        /**
         * Called twice per adapter setup or update, first with true and then with false, and both
         * lists are passed to the adapter alongside the office list from getTripList.
         */
        ArrayList<SearchCriteria> getShiftOptions(Boolean loginShift);

        void setLoading(boolean loading);

        void setSessionValid(boolean sessionValid);

        void onFeedback(ShiftRecord feedback);

        /**
         * Used only when the office group's feature row has call masking on. The host then
         * receives the full trip context instead of this fragment dialing directly.
         */
        void onCallDriver(String driverNumber, long businessDate, int hour, int minute, long shiftTime, String tripId, String officeGroupCode);

        /**
         * Invoked from the scroll listener each time the scroll state becomes 1, which the inline
         * note labels as dragging.
         */
        void onScrollIdle();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trips_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onAttach runs before onViewCreated, so listener is already set here.
        listener.setTitle(R.string.trips_fragment_title);

        tripsList = view.findViewById(R.id.trips_list);
        noTripsText = view.findViewById(R.id.t_no_trips);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        line = view.findViewById(R.id.line);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        tripsList.setLayoutManager(linearLayoutManager);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it is shared
        // across view recreations of the same fragment instance.
        viewModel = ViewModelProviders.of(this).get(TripsViewModal.class);

        // Loaded once here and reused by animateList, which only reloads it when this field is
        // null.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(tripsList.getContext(), R.anim.layout_slide_from_bottom);
        // On the first non-null emission, the observer builds the adapter with the trips and the
        // host's filter data and plays the entry animation. Every later emission replaces both
        // trips and filters and replays the animation through animateList. A null emission before
        // the adapter exists creates nothing. A null after that is turned into an empty list so
        // the adapter is cleared.
        tripsObserver = new android.arch.lifecycle.Observer<List<TripDetails>>() {
                @Override
                public void onChanged(List<TripDetails> newTrips) {
                    if (adapter == null) {
                        if (newTrips != null) {
                            adapter = new TripAdapter(getContext(), newTrips, listener.getTripList(), listener.getShiftOptions(true), listener.getShiftOptions(false));
                            tripsList.setLayoutAnimation(layoutAnimation);
                            tripsList.setAdapter(adapter);
                            tripsList.scheduleLayoutAnimation();
                        }
                    } else {
                        if (newTrips != null) {
                            adapter.setTrips(newTrips);
                            adapter.updateFilters(listener.getTripList(), listener.getShiftOptions(true), listener.getShiftOptions(false));

                        }else {
                            newTrips = new ArrayList<>();
                            adapter.setTrips(newTrips);
                            adapter.updateFilters(listener.getTripList(), listener.getShiftOptions(true), listener.getShiftOptions(false));

                        }
                        animateList(tripsList);
                    }
                    // Example: three trips show the divider and hide the empty-state text, while
                    // zero trips or a null list do the reverse. INVISIBLE is used rather than
                    // GONE, so both views keep their layout space.
                    if(newTrips!=null && newTrips.size()>0) {
                        line.setVisibility(View.VISIBLE);
                        noTripsText.setVisibility(View.INVISIBLE);
                    }else {
                        line.setVisibility(View.INVISIBLE);
                        noTripsText.setVisibility(View.VISIBLE);
                    }
                }
            };
        if(getActivity()!=null) {
            // TripsFetchTask reads the encrypted user id and token from these prefs. A fetch
            // started while prefs is null ends in that task's catch block, and nothing is written
            // to the database.
            prefs = getActivity().getSharedPreferences("Lithium", Context.MODE_PRIVATE);
        }

        // Paired with deleteObserver in onDestroy rather than in onDestroyView.
        ObservableSingleton.getInstance().addObserver(this);

        if(getContext()!=null) {
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        }
        // Pull-to-refresh goes through the same single-fetch guard. A pull during a running fetch
        // only logs, and the spinner is cleared when the running task's onPostExecute runs.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTrips();
            }
        });

        loadTrips();
        tripsList.a(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Compared against the raw value 1. Each new drag gesture notifies the host once
                // per state change into that value.
                if(newState == 1){ //SCROLL_STATE_DRAGGING
                    listener.onScrollIdle();
                }
            }
        });

    }




    /**
     * When online, this starts a fetch unless one is unfinished. When offline, it stops the
     * refresh spinner, shows a toast, and passes the observer to the view model without contacting
     * the server.
     */
    private void loadTrips() {
        // Nothing loads unless the fragment is added. Its first load runs from onViewCreated,
        // before the view is attached to the window, so visibility is not required.
        if(isAdded()) {
            NetworkChecker networkChecker = new NetworkChecker(getContext());
            if (networkChecker.isNetworkConnected()) {
                // A task in PENDING or RUNNING state counts as busy. A null or FINISHED task lets
                // a new one start.
                if(runningTask!=null && !runningTask.getStatus().equals(AsyncTask.Status.FINISHED)){
                    Log.d("trips", "already in progress");
                }else {
                    runningTask = new TripsFetchTask(getActivity());
                    // SERIAL_EXECUTOR runs tasks one at a time on the process-wide serial queue,
                    // so this fetch waits behind any other task queued there.
                    runningTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            } else {
                refreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();

                // The same pair of calls on getTrips() that follows every completed fetch is made
                // here with no fetch at all.
                viewModel.getTrips().a(tripsObserver);
                viewModel.getTrips().a(this, tripsObserver);
            }
        }
    }



    /**
     * Started only from TripsFetchTask.onPostExecute after a 200 reply, reusing the user id and
     * token that task decrypted. Only the first element of the reply's data array is read. A
     * ShiftRecord reaches the host only when the reply code is 200 and that element parsed
     * completely.
     */
    private class FeedbackFetchTask extends AsyncTask<Void, Void, Void> {

        ShiftRecord feedback;
        int statusCode = 0;
        String userId = "", token = "";

        public FeedbackFetchTask(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            URL url;
            try {
                url = new URL("https://trips-api.example/api/v1/employeetrip/pendingfeedback");
                JSONObject json = new JSONObject();
                json.put("userId", userId);

                // Android's JSONObject.put with a null value removes the key. A null userId
                // therefore leaves the object empty, so no request is sent and statusCode stays 0.
                if (json.length() != 0) {
                    String response = JsonHttpClient.sendJsonRequest("POST", url, json.toString(), token);

                    // The client's literal "timeout" reply and a null reply are both mapped to
                    // 500, and neither is passed to onFeedback.
                    if (response != null && response.equals("timeout")) {
                        statusCode = 500;
                    } else if (response != null) {
                        Log.d("resp", response);
                        final JSONObject responseObject = new JSONObject(response);

                        // getInt throws when "code" is absent. The catch then leaves statusCode at
                        // 0 and feedback null, so nothing is delivered.
                        statusCode = responseObject.getInt("code");
                        if (statusCode == 200) {
                            JSONArray dataArray = responseObject.getJSONArray("data");
                            if (dataArray.length() > 0) {
                                JSONObject dataObj = dataArray.optJSONObject(0);
                                if (dataObj != null) {
                                    feedback = new ShiftRecord();
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    feedback.setEmployeeTrip(dataObj.optString("_id"));
                                    feedback.setLoginTrip(dataObj.optString("tripType").equalsIgnoreCase("LOGIN"));
                                    // Text after the first dot is dropped and "T" is replaced by a
                                    // space to fit the yyyy-MM-dd HH:mm:ss pattern. The formatter
                                    // has no zone set, so the value is read in the device's
                                    // default zone. A missing shiftTime splits to a single empty
                                    // string, and the trip date is then left unset.
                                    String[] dateStr = dataObj.optString("shiftTime").split("\\.");
                                    if (dateStr.length > 0 && !dateStr[0].isEmpty()) {
                                        Date date = dateFormat.parse(dateStr[0].replace("T", " "));
                                        feedback.setTripDate(DateUtils.toBusinessDate(date));
                                    }
                                    // Unlike the trip fetch, allocation, driver, its _id and its
                                    // gender are read with throwing getters here. A missing one
                                    // sends control to the catch, which discards the whole record.
                                    JSONArray allocArray = dataObj.getJSONArray("allocation");
                                    if (allocArray.length() > 0) {
                                        JSONObject allocObj = allocArray.getJSONObject(0);
                                        JSONObject allocatedTrip = allocObj.optJSONObject("allocatedTripId");
                                        if (allocatedTrip != null) {
                                            feedback.setCabTripId(allocatedTrip.getString("_id"));
                                            JSONObject driverObj = allocatedTrip.getJSONObject("driver");
                                            feedback.setDriverId(driverObj.getString("_id"));
                                            feedback.setDriverMale(driverObj.getString("gender").equalsIgnoreCase("Male"));
                                            feedback.setDriverName(driverObj.optString("fname")+" "+driverObj.optString("lname"));

                                            JSONObject cabObj = allocatedTrip.optJSONObject("cab");
                                            if (cabObj != null) {
                                                feedback.setCabId(cabObj.optString("_id"));
                                                feedback.setCabColor(cabObj.optString("carColor"));
                                                feedback.setCabModel(cabObj.optString("carModel"));
                                                feedback.setCabRegNo(cabObj.optString("carRegNO"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        statusCode = 500;
                    }
                }

            } catch (JSONException | MalformedURLException e) {
                // Both catch blocks reset feedback, so a partly filled record is never delivered
                // even if statusCode already reads 200.
                e.printStackTrace();
                feedback = null;
            } catch (Exception e) {
                e.printStackTrace();
                feedback = null;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Both conditions are required because statusCode can be 200 while parsing later
            // failed and cleared feedback.
            if (statusCode == 200) {
                if (feedback != null)
                    listener.onFeedback(feedback);
            }
        }
    }


    /**
     * doInBackground runs the request, parsing and database writes off the main thread.
     * onPostExecute then updates the spinner, the observer and follow-up work on the main thread.
     */
    private class TripsFetchTask extends AsyncTask<Void, Void, Void> {

        int statusCode = 0;
        String error = "";
        String userId = "";
        String token="";
        boolean noTrips = false;
        List<String> tripIds = new ArrayList<>();
        Context context;

        /**
         * The activity passed from loadTrips, used for the keystore and the Room database on the
         * background thread.
         */
        public TripsFetchTask(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Whether the host's loading indicator is switched on depends on this check on
            // refreshLayout. onPostExecute clears both the swipe spinner and the host indicator
            // regardless.
            if(!refreshLayout.b()){
                listener.setLoading(true);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            URL url;
            try {
                url = new URL("https://trips-api.example/api/v1/employeetrip/gettrips");


                // The keystore is initialized before the two decryptString calls below, which need
                // it.
                KeyStoreCipher.initKeyStore(context);

                Calendar c = Calendar.getInstance(TimeZone.getDefault());
                // Subtracts the device's current offset from the wall-clock millis, e.g. at
                // UTC+5:30 the value moves back 19,800,000 ms before being passed to
                // DateUtils.normalizeDate.
                long gmtTime = c.getTimeInMillis() - TimeZone.getTimeZone(c.getTimeZone().getID()).getOffset(c.getTimeInMillis());
                Date date = new Date(gmtTime);

                JSONObject json = new JSONObject();

                // When the keys are absent, the default values "" and "null" are what get passed
                // to decryptString.
                userId = KeyStoreCipher.decryptString(context, prefs.getString("userId", ""));
                token = KeyStoreCipher.decryptString(context, prefs.getString("token", "null"));

                json.put("userId", userId);
                // currentDate is sent as epoch millis from DateUtils.normalizeDate with both flags
                // true, applied to the offset-shifted date above.
                json.put("currentDate", DateUtils.normalizeDate(date, true, true).getTime());
                Log.d("data sent", json.toString());

                // currentDate is always put, so the object holds at least one key even when userId
                // is null and removed. This check therefore always passes here.
                if (json.length() != 0) {
                    String response = JsonHttpClient.sendJsonRequest("POST", url, json.toString(), token);

                    if (response != null && response.equals("timeout")) {
                        statusCode = 500;

                    } else if (response != null) {
                        final JSONObject responseObject = new JSONObject(response);
                        statusCode = responseObject.getInt("code");

                        if (statusCode == 200) {
                            JSONArray jsonArray = responseObject.getJSONArray("data");
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            List<TripDetails> trips = new ArrayList<>();
                            Log.d("trips count", String.valueOf(jsonArray.length()));
                            // With an empty array the loop does not run and the insert is skipped,
                            // so deleteAll below clears the local table.
                            if (jsonArray.length() == 0) {
                                noTrips = true;
                            }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject tripObj = jsonArray.getJSONObject(i);
                                    TripDetails record = new TripDetails();

                                    // optString yields "" for a missing _id. That "" is both
                                    // stored and added to tripIds, which drives the pruning below.
                                    record.setTripId(tripObj.optString("_id"));
                                    tripIds.add(tripObj.optString("_id"));
                                    record.setStatus(tripObj.optString("status"));
                                    record.setStatusCode(tripObj.optInt("statusCode"));
                                    record.setOtpEnabled(tripObj.optBoolean("validateByOTP"));
                                    record.setOtp(tripObj.optString("OTP"));
                                    record.setShuttleTrip(tripObj.optBoolean("isShuttleTrip"));
                                    record.setFromLocationName(tripObj.optString("sourceName"));
                                    record.setToLocationName(tripObj.optString("destinationName"));

                                    record.setOfficeGroupCode(tripObj.optString("officeGroupCode"));
                                    record.setEntityCode(tripObj.optString("entityCode"));

                                    // Same dot-and-T trimming as in the feedback task, but with no
                                    // empty check. An absent or malformed shiftTime or
                                    // businessDate throws a ParseException, which the outer catch
                                    // takes, abandoning the whole reply before any database write.
                                    String[] dateStr = tripObj.optString("shiftTime").split("\\.");
                                    Date date1 = dateFormat.parse(dateStr[0].replace("T", " "));
                                    record.setTripTime(date1);

                                    dateStr = tripObj.optString("businessDate").split("\\.");
                                    date1 = dateFormat.parse(dateStr[0].replace("T", " "));
                                    record.setBusinessDate(date1.getTime());

                                    record.setHour(tripObj.optInt("hour"));
                                    record.setMinute(tripObj.optInt("minute"));

                                    record.setLoginTrip(tripObj.optString("tripType").equalsIgnoreCase("LOGIN"));
                                    record.setSelectedShiftTime(null);
                                    record.setSelectedOffice(null);
                                    record.setBusStop(tripObj.optBoolean("isCommonLocation"));

                                    // Coordinates arrive as [longitude, latitude], so index 1
                                    // becomes the latitude, e.g. [77.5, 12.9] becomes LatLng(12.9,
                                    // 77.5). A missing destination, source or coordinates throws
                                    // and abandons the whole batch.
                                    JSONArray coordinatesArray = tripObj.getJSONObject("destination").getJSONArray("coordinates");
                                    LatLng locationDrop = new LatLng(coordinatesArray.getDouble(1), coordinatesArray.getDouble(0));
                                    record.setDropLocation(locationDrop);

                                    coordinatesArray = tripObj.getJSONObject("source").getJSONArray("coordinates");
                                    LatLng locationPick = new LatLng(coordinatesArray.getDouble(1), coordinatesArray.getDouble(0));
                                    record.setPickupLocation(locationPick);


                                    // The status is matched case-insensitively against five fixed
                                    // strings. Since it is one value, at most one flag is true,
                                    // and any other status leaves all five false.
                                    record.setActive(record.getStatus().equalsIgnoreCase("TRIP_STARTED"));
                                    record.setComplete(record.getStatus().equalsIgnoreCase("TRIP_COMPLETED"));
                                    record.setAbsent(record.getStatus().equalsIgnoreCase("TRIP_MARK_AS_ABSENT"));
                                    record.setOff(record.getStatus().equalsIgnoreCase("TRIP_MARK_AS_OFF"));
                                    record.setNoShow(record.getStatus().equalsIgnoreCase("TRIP_NO_SHOW"));

                                    // cabAssigned is true only when allocation is non-empty and
                                    // has allocatedTripId, a driver and a cab. Each of the five
                                    // else branches below sets it false. Pickup time is set only
                                    // on the true path.
                                    JSONArray allocArray = tripObj.optJSONArray("allocation");

                                    if (allocArray != null) {
                                        if (allocArray.length() > 0) {
                                            JSONObject allocObj = allocArray.getJSONObject(0);
                                            JSONObject allocatedTrip = allocObj.optJSONObject("allocatedTripId");
                                            if (allocatedTrip != null) {
                                                record.setCabTripId(allocatedTrip.optString("_id"));

                                                JSONObject driverObj = allocatedTrip.optJSONObject("driver");
                                                if (driverObj != null) {
                                                    record.setDriverMale(driverObj.optString("gender").equalsIgnoreCase("Male"));
                                                    record.setDriverName(driverObj.optString("fname") + " " + driverObj.optString("lname"));
                                                    record.setDriverNumber(driverObj.optString("mobileNumber"));
                                                    record.setDriverId(driverObj.optString("_id"));

                                                    // Reads the same allocatedTripId object again
                                                    // through getJSONObject. It is known to exist here
                                                    // because allocatedTrip was non-null.
                                                    JSONObject cabObj = allocObj.getJSONObject("allocatedTripId").optJSONObject("cab");
                                                    if (cabObj != null) {
                                                        record.setVehicleColor(cabObj.optString("carColor"));
                                                        record.setVehicleNumber(cabObj.optString("carRegNO"));
                                                        record.setVehicleModel(cabObj.optString("carModel"));
                                                        record.setCabAssigned(true);
                                                        String[] dateStr1 = tripObj.optString("pickupTime").split("\\.");
                                                        // falls back to the business date when no pickup time is given
                                                        Date startTime = date1;
                                                        // A missing pickupTime splits to a single empty
                                                        // string, which this check catches so the fallback
                                                        // value is kept.
                                                        if (dateStr1.length > 0 && !dateStr1[0].isEmpty())
                                                            startTime = dateFormat.parse(dateStr1[0].replace("T", " "));
                                                        record.setPickupTime(startTime);
                                                    } else {
                                                        record.setCabAssigned(false);
                                                    }
                                                } else {
                                                    record.setCabAssigned(false);
                                                }
                                            } else {
                                                record.setCabAssigned(false);
                                            }
                                        } else {
                                            record.setCabAssigned(false);
                                        }
                                    } else {
                                        record.setCabAssigned(false);
                                    }



                                    trips.add(record);
                                }

                            // Insert runs before pruning, so rows the server returned survive.
                            // Example: local rows A, B and C, with the server returning B and D,
                            // means B and D are inserted and then rows not in {B, D} are deleted,
                            // removing A and C.
                            if (trips.size() > 0) {
                                //insert
                                AppDatabase.getInstance(context).tripDao().insertAll(trips);
                            }
                            // The empty-reply case uses deleteAll because tripIds would be empty.
                            if (noTrips) {
                                AppDatabase.getInstance(context).tripDao().deleteAll();
                            } else{
                                AppDatabase.getInstance(context).tripDao().deleteTripsNotIn(tripIds);
                            }

                        } else if (statusCode == 404) {
                            // A 404 keeps the server's error text in error.
                            error = responseObject.optString("error");
                        }
                    } else {
                        statusCode = 500;
                    }
                }


            } catch (JSONException | MalformedURLException e) {
                // An exception leaves statusCode at whatever was already read. A reply with code
                // 200 whose trip parsing fails therefore still counts as 200 in onPostExecute, and
                // it still starts the feedback fetch with the database unchanged.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Any exception in the UI work below is printed rather than thrown, so a failure in
            // one step skips the remaining steps.
            try{
                // The spinner and the host's loading state are cleared on every outcome, including
                // timeouts and parse failures.
                refreshLayout.setRefreshing(false);
                listener.setLoading(false);
                if(!isDetached() || !isRemoving()){
                    viewModel.getTrips().a(tripsObserver);
                    viewModel.getTrips().a(TripsFragment.this, tripsObserver);
                }

                if (statusCode == 200) {
                    if(noTrips){
                        Toast.makeText(getContext(), "0 Trips scheduled", Toast.LENGTH_SHORT).show();
                    }
                    // THREAD_POOL_EXECUTOR runs the feedback request in parallel instead of
                    // queuing it behind the serial trip fetches.
                    FeedbackFetchTask feedbackFetchTask = new FeedbackFetchTask(userId, token);
                    feedbackFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else if(statusCode == 401){
                    listener.setSessionValid(false);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }



    /**
     * The back key cannot cancel this dialog, but a touch outside it dismisses it. Only the submit
     * button is shown. It opens this app's details screen and falls back to the general
     * application settings screen if starting that intent throws. If the dialog has no window,
     * nothing is shown.
     */
    public void showSettingsDialog(final FragmentActivity activity, String message){

        final Dialog dialog = new Dialog(activity);

        if(dialog.getWindow()!=null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.dialog_alert, null));
            CustomTextView cTitle = (CustomTextView) dialog.findViewById(R.id.title);
            cTitle.setText(getString(R.string.need_permission));
            CustomTextView cText = (CustomTextView) dialog.findViewById(R.id.info);
            cText.setText(message);

            CustomButton cButton1 = (CustomButton) dialog.findViewById(R.id.b_cancel);
            cButton1.setVisibility(View.GONE);

            CustomButton cButton2 = (CustomButton) dialog.findViewById(R.id.b_submit);
            cButton2.setText(getString(R.string.settings));

            cButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        startActivity(intent);

                    } catch (Exception e) {
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS));
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }


    /**
     * The cancel button is given text, a dismiss listener and then hidden. The dialog cannot be
     * cancelled by back or an outside touch, so retry is the only way out. A null activity, or a
     * dialog with no window, shows nothing.
     */
    private void showPermissionDialog
            (String errorText, final FragmentActivity activity, final String[] permissions, final
            Integer requestCode, String message) {


        if(activity!=null) {
            final Dialog dialog = new Dialog(activity);

            if (dialog.getWindow() != null) {
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.dialog_alert, null));
                CustomTextView cTitle = (CustomTextView) dialog.findViewById(R.id.title);
                cTitle.setText(errorText);

                CustomTextView cText = (CustomTextView) dialog.findViewById(R.id.info);
                cText.setText(message);

                CustomButton cButton1 = (CustomButton) dialog.findViewById(R.id.b_cancel);
                cButton1.setText(getString(R.string.permission_accept));
                cButton1.setVisibility(View.GONE);

                CustomButton cButton2 = (CustomButton) dialog.findViewById(R.id.b_submit);
                cButton2.setText(getString(R.string.permission_retry));

                cButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The request code given by callDriver is 2, so the result comes back
                        // through onRequestPermissionsResult and reruns callDriver.
                        requestPermissions(permissions, requestCode);
                    }
                });

                cButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }

    }

    /**
     * The feature row is looked up by the officeGroupCode from the last CALL_DRIVER intent. No
     * row, or calls unavailable, shows a toast. Masking on hands the call to the host. Otherwise
     * the CALL_PHONE permission decides between dialing, asking, or sending the user to settings.
     */
    private void callDriver(String driverNumber){

        if(getActivity()!=null) {
            AppFeature appFeature = AppDatabase.getInstance(getContext()).appFeatureDao().findByGroupCode(officeGroupCode);

            if(appFeature!=null && appFeature.getCallAvailable()) {
                if(appFeature.getCallMasking()){
                    listener.onCallDriver(driverNumber, businessDate, hour, minute, shiftTime, tripId, officeGroupCode);
                }else {

                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // When a rationale is due, a "phone denied" flag is saved and the retry
                        // dialog is shown. Later, a false rationale with the flag set leads to the
                        // settings dialog instead. With the flag unset, the system prompt is
                        // requested on API 23 and above.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                            getActivity().getSharedPreferences("Lithium", Context.MODE_PRIVATE).edit().putBoolean("phone denied", true).apply();
                            showPermissionDialog(getString(R.string.phone_perm_denied), getActivity(),
                                    new String[]{Manifest.permission.CALL_PHONE}, 2, getString(R.string.phone_perm_explain));
                        } else {
                            if (!getActivity().getSharedPreferences("Lithium", Context.MODE_PRIVATE).getBoolean("phone denied", false)) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2);
                                }
                            } else {
                                showSettingsDialog(getActivity(), getString(R.string.enable_phone_perm));
                            }
                        }

                    } else {
                        // An empty number shows the mobile_error toast instead of dialing.
                        if (!driverNumber.isEmpty()) {
                            String prefix = "tel:";
                            // Every character except digits, '+' and '|' is removed, since '|' is
                            // literal inside a character class. For example, "+1 (23) 4-5" becomes
                            // "+12345".
                            driverNumber = driverNumber.replaceAll("[^0-9|\\+]", "");
                            // ACTION_CALL places the call directly without a dial screen, which is
                            // why the CALL_PHONE grant is checked first.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(prefix + driverNumber));
                            startActivity(intent);

                        } else {
                            Toast.makeText(getActivity(),
                                    getString(R.string.mobile_error), Toast.LENGTH_SHORT).
                                    show();
                        }

                    }
                }
            }else {
                Toast.makeText(getActivity(), getString(R.string.calling_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Called only from the observer's branch where the adapter already exists, so getAdapter() is
     * non-null here. The animation is set before the adapter call and scheduled after it.
     */
    private void animateList(RecyclerView listView) {
        Context context = listView.getContext();

        if (layoutAnimation == null) {
            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_slide_from_bottom);
        }


        listView.setLayoutAnimation(layoutAnimation);
        listView.getAdapter().e();
        listView.scheduleLayoutAnimation();
    }

    /**
     * The host context must implement TripFragmentListener. Otherwise attaching fails with a
     * ClassCastException whose message names the context.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try{
            listener = (TripFragmentListener)context;
        }catch (ClassCastException ex){
            throw new ClassCastException(context.toString()+" must implement TripFragmentListener");
        }
    }

    /**
     * Runs for request code 2 whatever the grant results are. callDriver then checks the
     * permission again, so a denial leads to the dialog paths rather than a call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 2){
            callDriver(driverNumber);
        }
    }



    /**
     * Unregistering before super.onDestroy stops further update calls from reaching this fragment
     * once it is destroyed.
     */
    @Override
    public void onDestroy(){
        ObservableSingleton.getInstance().deleteObserver(this);
        super.onDestroy();
    }

}
