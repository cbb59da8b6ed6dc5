/*
 * Loads the user's trips from the server on a background thread and lists them with a fall-down
 * animation. onAttach binds the host activity as the listener, and it must run first because
 * onViewCreated and both task callbacks call it. onViewCreated sets up the RecyclerView and calls
 * loadTrips, which starts a TripsLoadTask unless one is already running. The task's doInBackground
 * posts the decrypted user id, turns the JSON reply into TripDetails objects and records a result
 * code. onPostExecute then runs on the main thread and either installs a new HistoryAdapter or
 * shows an error toast.
 */
package com.pelravel.lithiumuser.activities.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.adapters.HistoryAdapter;
import com.pelravel.lithiumuser.dbutilities.TripDetails;
import com.pelravel.lithiumuser.network.JsonHttpClient;
import com.pelravel.lithiumuser.utilities.CustomTextView;
import com.pelravel.lithiumuser.utilities.KeyStoreCipher;
import com.google.android.gms.maps.model.LatLng;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {

    /**
     * Host activity, cast in onAttach; used to set the title and toggle the loading indicator,
     * including from the task's callbacks.
     */
    HistoryListener listener;

    RecyclerView recyclerView;
    HistoryAdapter adapter;
    CustomTextView emptyView;
    LayoutAnimationController layoutAnimation;

    /**
     * Kept so that loadTrips can tell whether a request is still pending or running and avoid
     * starting a second one.
     */
    AsyncTask<Void, Void, Void> loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.history_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Safe to use here because the fragment lifecycle calls onAttach, which sets the listener,
        // before onViewCreated.
        listener.setTitle(R.string.history_fragment_title);

        recyclerView = (RecyclerView) view.findViewById(R.id.trips_list);
        emptyView = (CustomTextView) view.findViewById(R.id.t_no_trips);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Loaded once and applied only in onPostExecute after a successful load, so the animation
        // plays when the rows first appear.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_fall_down);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));

        loadTrips();
    }

    /**
     * Fields below are written in doInBackground and read in onPostExecute; AsyncTask runs
     * onPostExecute on the main thread after doInBackground returns, so those values are complete
     * when read.
     */
    private class TripsLoadTask extends AsyncTask<Void, Void, Void> {
        Context context;
        /**
         * Becomes true only when a code-200 reply carries an empty data array; it decides whether
         * emptyView is shown.
         */
        boolean noTrips = false;

        /**
         * Stays 0 only if no request is sent; otherwise it holds the body's "code" value, or 500
         * for a timeout, a null reply or any exception. onPostExecute treats every value other
         * than 200 as an error.
         */
        int responseCode = 0;
        List<TripDetails> trips = new ArrayList<>();

        /**
         * Filled only from the "error" field of a reply whose code is 404.
         */
        String errorMessage = "";

        public TripsLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts, so the loading indicator
            // shows for the whole request.
            listener.setLoading(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                URL endPoint = new URL("https://api.example/api/v1/employeetrip/gettrips");
                // The keystore is initialized before the stored user id and token are decrypted
                // below.
                KeyStoreCipher.initKeyStore(context);

                JSONObject jsonParam = new JSONObject();

                SharedPreferences prefs = context.getSharedPreferences("Lithium", Context.MODE_PRIVATE);
                // Both values are kept encrypted in the "Lithium" preferences and are decrypted
                // here, off the main thread.
                String userId = KeyStoreCipher.decryptString(context, prefs.getString("userId", ""));
                String token = KeyStoreCipher.decryptString(context, prefs.getString("token", "null"));

                jsonParam.put("userId", userId);
                Log.d("data sent", jsonParam.toString());

                // org.json's put removes the key when the value is null, so this object is empty
                // only when the decrypted user id is null. In that case no request is sent and
                // responseCode stays 0, which onPostExecute reports as an error.
                if (jsonParam.length() != 0) {
                    // Sends the JSON body as a POST with the token. The checks below treat the
                    // reply as either the literal "timeout", null, or a JSON body.
                    String response = JsonHttpClient.sendJsonRequest(
                            "POST",
                            endPoint,
                            jsonParam.toString(),
                            token
                    );

                    if (response != null && response.equals("timeout")) {
                        responseCode = 500;
                    } else if (response != null) {
                        JSONObject responseJSON = new JSONObject(response);
                        // This is the "code" field inside the body, not the HTTP status. If the
                        // field is missing, getInt throws JSONException, which is caught below and
                        // turned into 500.
                        responseCode = responseJSON.getInt("code");

                        if (responseCode == 200) {
                            JSONArray resultJSONArray = responseJSON.getJSONArray("data");
                            // Locale.US keeps the parser's digits and separators fixed whatever
                            // the device locale is. The pattern has no zone, so times are read in
                            // the device's default time zone.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            trips = new ArrayList<>();
                            Log.d("trips count", "" + resultJSONArray.length());
                            if (resultJSONArray.length() == 0) noTrips = true;
                            for (int i = 0; i < resultJSONArray.length(); i++) {
                                JSONObject tripJSON = resultJSONArray.getJSONObject(i);

                                TripDetails trip = new TripDetails();
                                trip.setTripId(tripJSON.optString("_id"));
                                trip.setStatus(tripJSON.optString("status"));
                                trip.setStatusCode(tripJSON.optInt("statusCode"));
                                trip.setOtpEnabled(tripJSON.optBoolean("validateByOTP"));
                                trip.setOtp(tripJSON.optString("OTP"));
                                trip.setFromLocationName(tripJSON.optString("sourceName"));

                                trip.setToLocationName(tripJSON.optString("destinationName"));
                                trip.setOfficeGroupCode(tripJSON.optString("officeGroupCode"));

                                // The shiftTime text is cut at its first "." and its "T" is
                                // replaced by a space to match the pattern, so a value shaped like
                                // yyyy-MM-ddTHH:mm:ss.SSSZ loses its fraction and zone marker. A
                                // missing or malformed value throws, and the catch below then
                                // fails the whole load, not just this trip.
                                Date sDate = format.parse(tripJSON.optString("shiftTime").split("\\.")[0].replace("T", " "));

                                // Any trip type other than "LOGIN", in any case, is stored as a
                                // non-login trip.
                                trip.setLoginTrip(tripJSON.optString("tripType").equalsIgnoreCase("LOGIN"));

                                trip.setTripTime(sDate);
                                // Both selection fields are cleared explicitly; trips built here
                                // describe server data, not a pending user choice.
                                trip.setSelectedShiftTime(null);

                                trip.setSelectedOffice(null);

                                // getJSONObject throws when destination or coordinates is absent,
                                // which fails the entire load. The array holds longitude first, so
                                // index 1 is passed to LatLng as the latitude.
                                JSONObject desObj = tripJSON.getJSONObject("destination");
                                JSONArray desArray = desObj.getJSONArray("coordinates");
                                LatLng dropLocation = new LatLng(
                                        desArray.getDouble(1),
                                        desArray.getDouble(0)
                                );
                                trip.setDropLocation(dropLocation);

                                JSONObject souObj = tripJSON.getJSONObject("source");
                                JSONArray souArray = souObj.getJSONArray("coordinates");
                                LatLng pickupLocation = new LatLng(
                                        souArray.getDouble(1),
                                        souArray.getDouble(0)
                                );
                                trip.setPickupLocation(pickupLocation);

                                // These flags depend on the status string being set above.
                                trip.setActive(trip.getStatus().equalsIgnoreCase("TRIP_STARTED"));
                                trip.setComplete(trip.getStatus().equalsIgnoreCase("TRIP_COMPLETED"));
                                trip.setAbsent(trip.getStatus().equalsIgnoreCase("TRIP_MARK_AS_ABSENT"));
                                trip.setOff(trip.getStatus().equalsIgnoreCase("TRIP_MARK_AS_OFF"));
                                // Each flag is an exact case-insensitive match on one status
                                // string, so at most one of these five can be true. A status
                                // matching none of them leaves all five false.
                                trip.setNoShow(trip.getStatus().equalsIgnoreCase("TRIP_NO_SHOW"));

                                // Driver and cab details come only from the first allocation.
                                // cabAssigned is true only when the allocation, trip, driver and cab
                                // are all present.
                                JSONArray allocation = tripJSON.optJSONArray("allocation");
                                if (allocation != null && allocation.length() > 0) {
                                    // optJSONObject yields null rather than throwing when the key
                                    // is missing, which lets each nested level fall through to
                                    // setCabAssigned(false).
                                    JSONObject allocatedTrip = allocation.getJSONObject(0).optJSONObject("allocatedTripId");
                                    if (allocatedTrip != null) {
                                        trip.setCabTripId(allocatedTrip.optString("_id"));

                                        JSONObject driverObj = allocatedTrip.optJSONObject("driver");
                                        if (driverObj != null) {
                                            trip.setDriverMale(driverObj.optString("gender").equalsIgnoreCase("Male"));
                                            trip.setDriverName(
                                                    driverObj.optString("fname") + " " + driverObj.optString("lname")
                                            );
                                            trip.setDriverNumber(driverObj.optString("mobileNumber"));
                                            trip.setDriverId(driverObj.optString("_id"));

                                            // This re-reads the same allocatedTripId object
                                            // already known to be non-null, so getJSONObject here
                                            // cannot fail on that key.
                                            JSONObject carObj = allocation.getJSONObject(0).
                                                    getJSONObject("allocatedTripId").
                                                    optJSONObject("cab");

                                            if (carObj != null) {
                                                trip.setVehicleColor(carObj.optString("carColor"));
                                                trip.setVehicleNumber(carObj.optString("carRegNO"));
                                                trip.setVehicleModel(carObj.optString("carModel"));
                                                trip.setCabAssigned(true);

                                                // Pickup time defaults to the shift time. If
                                                // pickupTime is missing, the split leaves an empty
                                                // first piece, the check below skips parsing, and
                                                // the trip keeps the shift time.
                                                String pickup = tripJSON.optString("pickupTime");

                                                Date pDate = sDate;

                                                String[] splitPickup = pickup.split("\\.");
                                                if (splitPickup.length > 0 && !splitPickup[0].isEmpty()) {
                                                    // Trimmed the same way as shiftTime: fraction and
                                                    // zone marker are dropped and "T" becomes a space.
                                                    pDate = format.parse(splitPickup[0].replace("T", " "));
                                                }

                                                trip.setPickupTime(pDate);
                                            } else {
                                                trip.setCabAssigned(false);
                                            }
                                        } else {
                                            trip.setCabAssigned(false);
                                        }
                                    } else {
                                        trip.setCabAssigned(false);
                                    }
                                } else {
                                    trip.setCabAssigned(false);
                                }

                                // A trip is added only after all of its parsing succeeded; an
                                // exception on any earlier step skips it.
                                trips.add(trip);
                            }
                        } else {
                            if (responseCode == 404) {
                                errorMessage = responseJSON.optString("error");
                            }
                        }
                    } else {
                        responseCode = 500;
                    }
                }
            } catch (JSONException | MalformedURLException e) {
                e.printStackTrace();
                responseCode = 500;
            } catch (Exception e) {
                e.printStackTrace();
                responseCode = 500;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The loading indicator is cleared on both the success and the error path.
            listener.setLoading(false);
            if (responseCode == 200) {
                // A successful but empty result shows the empty-state text; otherwise it stays
                // hidden.
                emptyView.setVisibility(noTrips ? View.VISIBLE : View.GONE);

                // A fresh adapter is built for each load instead of updating the old one.
                adapter = new HistoryAdapter(getContext(), trips);

                // The animation is attached before the adapter and scheduled after it, so the
                // fall-down runs over the newly bound rows.
                recyclerView.setLayoutAnimation(layoutAnimation);
                recyclerView.setAdapter(adapter);

                recyclerView.scheduleLayoutAnimation();
            } else if (isVisible()) {
                Toast.makeText(getContext(), "Error !!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadTrips() {
        // A new task starts only if none exists or the previous one has FINISHED; a call while a
        // task is pending or running does nothing.
        if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            loadTask = new TripsLoadTask(getContext());
            // Uses the thread pool rather than AsyncTask's default serial executor, so this
            // request does not wait behind other queued tasks.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try{
            // The host activity must implement HistoryListener; otherwise attaching fails with a
            // ClassCastException that names the context.
            listener = (HistoryListener) context;
        }
        catch(ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement HistoryFragmentListener");
        }
    }

    /**
     * Callbacks the host supplies: the title string resource for the screen and the on/off state
     * of a loading indicator.
     */
    public interface HistoryListener {
        void setTitle(int title);
        void setLoading(boolean loadingStatus);
    }
}
