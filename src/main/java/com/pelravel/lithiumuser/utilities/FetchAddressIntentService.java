/*
 * Turns a Location received in an Intent into a readable address and sends it back through a
 * ResultReceiver passed in the same Intent. onHandleIntent reads the caller's extras and tries the
 * platform Geocoder first. When that Geocoder is absent or throws, it calls fetchGoogleAddress,
 * which builds the reply from the Google Geocoding JSON that fetchUrlContent downloads. Every
 * reply that is sent carries result code 0 for success or 1 for failure, and echoes back the
 * caller's code and from values. The location field is set in onHandleIntent and read later by
 * deliverResult, so that order matters.
 */
package com.pelravel.lithiumuser.utilities;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.dbutilities.models.ContactInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService handles requests one at a time on a single worker thread. Each request overwrites
 * the receiver and location fields, and no two requests use them at once.
 */
public class FetchAddressIntentService extends IntentService {

    protected ResultReceiver receiver; // Receiver passed into the service from the activity, so the result from the service can be returned to the activity.
    /**
     * Set from the LOCATION_DATA_EXTRA extra. deliverResult reads its coordinates, so it must be
     * assigned before that call.
     */
    protected Location location;

    public FetchAddressIntentService() {
        // The name passed to super labels the worker thread.
        super("FetchAddress");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";
        // The receiver and location keys are prefixed with the package name, so the sender must
        // build the same keys.
        receiver = intent.getParcelableExtra(getPackageName() + ".RECEIVER");
        // Missing extras default to 0, false and the empty string. This method never interprets
        // code; it only copies it into the reply.
        int code = intent.getIntExtra("code", 0);
        boolean from = false;
        if(intent.hasExtra("from"))
            from = intent.getBooleanExtra("from", false);
        String fromRide = "";
        if(intent.hasExtra("fromRide"))
            fromRide = intent.getStringExtra("fromRide");
        boolean waypoint = false;
        if(intent.hasExtra("waypoint"))
            waypoint = intent.getBooleanExtra("waypoint", false);

        // Without a receiver there is nowhere to send a result, so the request is dropped
        // silently.
        if (receiver == null)
            return;

        location = intent.getParcelableExtra(getPackageName() + ".LOCATION_DATA_EXTRA"); // Get the location passed to this service through an extra.

        // A missing location is reported with result code 1 and no address, and no lookup is
        // attempted.
        if (location == null) {
            deliverResult(1, getString(R.string.no_location_data_provided), null, code, from, fromRide);
            return;
        } else {
            // The Geocoder uses the device's default locale for the returned address text.
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            Boolean isGeoCoderSucceeded=false;
            try {
                // The flag starts as Geocoder.isPresent(), so a device with no geocoder backend
                // goes straight to the web fallback.
                boolean geocoderAvailable = Geocoder.isPresent();
                isGeoCoderSucceeded=geocoderAvailable;
                if(geocoderAvailable){
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);// Try to get one address based on the location.
                }
            } catch (IOException ioException) {
                // Each catch clears the flag, so any failed platform lookup is retried through the
                // web fallback below.
                isGeoCoderSucceeded=false;
                errorMessage = getString(R.string.service_not_available);
            } catch (IllegalArgumentException illegalArgumentException) {
                isGeoCoderSucceeded=false;
                errorMessage = getString(R.string.invalid_lat_long_used);
            } catch (Exception e) {
                isGeoCoderSucceeded=false;
            }

            //FALLBACK GEOCODER CALL TO GOOGLE
            if(!isGeoCoderSucceeded){
                fetchGoogleAddress(location.getLatitude(), location.getLongitude(), code, from, fromRide, waypoint);
            }else if (addresses == null || addresses.size() == 0) {
                // errorMessage is always empty on this branch, because every catch also clears the
                // flag and sends control to the fallback. So this sets the no-address text.
                if (errorMessage.isEmpty()) {
                    errorMessage = getString(R.string.no_address_found);
                }
                deliverResult(1, errorMessage, null, code, from, fromRide);
            } else {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }

                // waypoint is not passed on, so replies from the platform geocoder carry no
                // waypoint key.
                deliverResult(0, TextUtils.join(System.getProperty("line.separator"), addressFragments), address, code, from, fromRide);

            }
        }

    }

    /**
     * Packs the message and, when an address is given, its sub-locality, locality and admin area
     * under the package-prefixed keys. The coordinates come from the location field, not from
     * parameters. Without an address, the three address keys hold empty strings and lat and lng
     * are left out. Any exception while building or sending is printed and swallowed, and the
     * caller then gets no reply.
     */
    private void deliverResult(int resultCode, String message, Address addressData, int code, boolean from, String fromRide) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(getPackageName() + ".RESULT_DATA_KEY", message);
            bundle.putInt("code", code);
            bundle.putBoolean("from", from);
            bundle.putString("fromRide", fromRide);

            if (addressData != null) {
                bundle.putString(getPackageName() + ".LOCATION_DATA_AREA", addressData.getSubLocality());
                bundle.putString(getPackageName() + ".LOCATION_DATA_CITY", addressData.getLocality());
                bundle.putString(getPackageName() + ".LOCATION_DATA_STREET", addressData.getAdminArea());
                bundle.putDouble("lat", location.getLatitude());
                bundle.putDouble("lng", location.getLongitude());
            } else {
                bundle.putString(getPackageName() + ".LOCATION_DATA_AREA", "");
                bundle.putString(getPackageName() + ".LOCATION_DATA_CITY", "");
                bundle.putString(getPackageName() + ".LOCATION_DATA_STREET", "");
            }
            receiver.send(resultCode, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reverse-geocodes through the Google Geocoding web API and reduces the results to three
     * parts: a short street-level address, a city and a state. Each result becomes a ContactInfo
     * whose fields hold address components, and index scans then choose which result supplies each
     * part. An empty HTTP response is sent as failure code 1 with blank fields. A JSONException is
     * printed and no reply is sent at all.
     */
    private void fetchGoogleAddress(double lat, double lng, int code, boolean from, String fromRide, boolean waypoint) {
        try {
            String urlAddress = "https://maps.google.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=true&key=YOUR_API_KEY";

            // fetchUrlContent returns the empty string on any non-200 status or network error,
            // which selects the failure branch.
            String googleResponse = fetchUrlContent(urlAddress);
            if (!googleResponse.isEmpty()) {
                JSONObject jsonObject = new JSONObject(googleResponse);
                JSONArray array = jsonObject.getJSONArray("results");

                List<ContactInfo> contactInfos = new ArrayList<>();
                ContactInfo contactInfo;
                String formattedAddress = "";

                for(int k = 0; k < array.length(); k++){
                    JSONObject ob = array.getJSONObject(k);
                    JSONArray ar = ob.getJSONArray("address_components");
                    String phone = "", name = "", addr = "", notes = "", loc_type = "";
                    // location_type decides below whether later components may overwrite notes.
                    loc_type = ob.getJSONObject("geometry").optString("location_type");
                    // Only the first result's formatted_address is kept.
                    if(k==0)
                        formattedAddress = ob.optString("formatted_address");
                    for (int j = 0; j < ar.length(); j++) {
                        JSONObject jsonObject1 = ar.getJSONObject(j);
                        JSONArray ar2 = jsonObject1.getJSONArray("types");
                        List<String> typelist = new ArrayList<>();
                        for (int i = 0; i < ar2.length(); i++) {
                            typelist.add(ar2.getString(i));
                        }

                        // name takes the first sublocality or sublocality_level_1 short name in
                        // this result and is never overwritten.
                        if(name.isEmpty()) {
                            if (typelist.contains("sublocality"))
                                name = ar.getJSONObject(j).getString("short_name");
                            else if (typelist.contains("sublocality_level_1"))
                                name = ar.getJSONObject(j).getString("short_name");
                        }

                        // Within one component, administrative_area_level_2 is preferred over
                        // locality. Across components, the first match of either type wins,
                        // because addr is filled only once.
                        if(addr.isEmpty()) {
                            if (typelist.contains("administrative_area_level_2"))
                                addr = ar.getJSONObject(j).getString("short_name");
                            else if (typelist.contains("locality"))
                                addr = ar.getJSONObject(j).getString("short_name");
                        }

                        // For APPROXIMATE results, notes keeps the first locality or
                        // administrative_area_level_2 name. For any other location_type, each
                        // later match overwrites it. Example: components locality "A" then
                        // administrative_area_level_2 "B" give "A" when APPROXIMATE and "B"
                        // otherwise.
                        if(notes.isEmpty() || !loc_type.equals("APPROXIMATE")) {
                            if (typelist.contains("locality"))
                                notes = ar.getJSONObject(j).getString("short_name");
                            else if (typelist.contains("administrative_area_level_2"))
                                notes = ar.getJSONObject(j).getString("short_name");

                        }

                        // phone takes the long name of the first administrative_area_level_1
                        // component.
                        if(phone.isEmpty()) {
                            if (typelist.contains("administrative_area_level_1"))
                                phone = ar.getJSONObject(j).getString("long_name");
                        }
                    }
                    // One ContactInfo is added per result, so list indexes match result indexes.
                    contactInfo = new ContactInfo( addr, loc_type, name, notes, phone);
                    contactInfos.add(contactInfo);

                }

                // phoneIndex and houseNumberIndex keep the first result that qualifies, and
                // houseNumberIndex only counts results whose phone is empty. streetIndex and
                // stateIndex are overwritten, so they end on the last result with a non-empty
                // value. -1 means no result qualified.
                int phoneIndex = -1, houseNumberIndex = -1, streetIndex = -1, stateIndex = -1;
                for(int i = 0; i < contactInfos.size(); i++) {
                    ContactInfo contactInfo1 = contactInfos.get(i);
                    if(!contactInfo1.getPhone().isEmpty()){
                        if(phoneIndex==-1)
                            phoneIndex=i;
                    }else{
                        if(!contactInfo1.getName().isEmpty() && houseNumberIndex==-1)
                            houseNumberIndex=i;
                    }

                    if(!contactInfo1.getAddress().isEmpty()){
                        streetIndex=i;
                    }

                    if(!contactInfo1.getNotes().isEmpty()){
                        stateIndex=i;
                    }

                }

                String finalAddress = "";
                String area = "", city = "", state = "";
                if(!formattedAddress.isEmpty()) {
                    String[] fAddr = formattedAddress.split(",");
                    // Keeps the first two comma-separated parts. Example: "12 Main St,
                    // Springfield, IL 62701, USA" becomes "12 Main St, Springfield", since the
                    // second part keeps its leading space. A formatted address with no comma is
                    // kept whole.
                    finalAddress = (fAddr.length==0 || fAddr.length >= 2) ? fAddr[0]+","+fAddr[1] : fAddr[0];

                    // With a formatted address, the state-level name (or else the sublocality)
                    // becomes the area. Without one, that same value becomes the address text
                    // itself.
                    if(phoneIndex!=-1)
                        area = contactInfos.get(phoneIndex).getPhone();
                    else if(houseNumberIndex!=-1)
                        area = contactInfos.get(houseNumberIndex).getName();
                }else{
                    if(phoneIndex!=-1)
                        finalAddress = contactInfos.get(phoneIndex).getPhone();
                    else if(houseNumberIndex!=-1)
                        finalAddress = contactInfos.get(houseNumberIndex).getName();
                }

                if(streetIndex!=-1)
                    city = contactInfos.get(streetIndex).getAddress();

                if(stateIndex!=-1)
                    state = contactInfos.get(stateIndex).getNotes();

                Bundle bundle = new Bundle();
                // The three parts are joined with ", " even when some are empty, for example "X, ,
                // " when city and state are blank.
                bundle.putString(getPackageName() + ".RESULT_DATA_KEY", (finalAddress+", "+city+", "+state));
                bundle.putInt("code", code);
                bundle.putBoolean("from", from);
                bundle.putString("fromRide", fromRide);
                // Unlike deliverResult, this path also returns waypoint and always includes the
                // request coordinates.
                bundle.putBoolean("waypoint", waypoint);
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);

                bundle.putString(getPackageName() + ".LOCATION_DATA_AREA", area);
                bundle.putString(getPackageName() + ".LOCATION_DATA_CITY", city);
                // The STREET key carries the state value here, as in deliverResult.
                bundle.putString(getPackageName() + ".LOCATION_DATA_STREET", state);

                receiver.send(0, bundle);
            }else{
                // This failure bundle carries no fromRide key, so a receiver reading it gets its
                // own default.
                Bundle bundle = new Bundle();
                bundle.putString(getPackageName() + ".RESULT_DATA_KEY", "");
                bundle.putInt("code", code);
                bundle.putBoolean("from", from);
                bundle.putBoolean("waypoint", waypoint);
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);

                bundle.putString(getPackageName() + ".LOCATION_DATA_AREA", "");
                bundle.putString(getPackageName() + ".LOCATION_DATA_CITY", "");
                bundle.putString(getPackageName() + ".LOCATION_DATA_STREET", "");

                receiver.send(1, bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET and returns the body as one string with line breaks dropped, since readLine
     * strips them. Any status other than 200 yields the empty string after the error stream is
     * read through. Any exception, including a timeout, is printed and also yields the empty
     * string. The connection is disconnected in finally whenever one was opened.
     */
    public String fetchUrlContent(String urlString) {
        String response = "";
        HttpURLConnection conn = null;
        try {
            // All whitespace is removed before parsing, so a URL built with spaces still opens,
            // but no spaces survive inside query values.
            urlString = urlString.replaceAll("\\s+", "");
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();

            // Both connecting and each read time out after 15 seconds. A timeout throws
            // SocketTimeoutException, which is caught below.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);

            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null)
                    response += line;
                br.close();
            } else {
                response = "";
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                while ((br.readLine()) != null)
                    response += "";
                br.close();
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return response;
    }
}
