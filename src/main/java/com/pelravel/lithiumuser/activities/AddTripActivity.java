/*
 * Runs a three-step wizard that books login or logout trips: pick an office, pick one of that
 * office's shifts, pick days, then post the trips to the server. The intent's action fixes the
 * mode in onCreate, and onPostCreate later reads it to load the user profile. When the profile
 * arrives, the offices are sorted and split by matching their office group codes against the login
 * and logout shifts, and only then is the pager adapter attached. The three fragments read their
 * data through getOffices and getShifts and report choices through onOfficeSelected and
 * onShiftSelected. On CREATE, SaveTripsTask builds a JSON body, posts it, and closes the activity
 * only when the server answers with code 200.
 */
package com.pelravel.lithiumuser.activities;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.activities.fragments.OfficeFragment;
import com.pelravel.lithiumuser.activities.fragments.ShiftFragment;
import com.pelravel.lithiumuser.activities.fragments.WeekShiftFragment;
import com.pelravel.lithiumuser.dbutilities.UserProfile;
import com.pelravel.lithiumuser.dbutilities.models.Office;
import com.pelravel.lithiumuser.dbutilities.models.PlaceRecord;
import com.pelravel.lithiumuser.dbutilities.models.SearchCriteria;
import com.pelravel.lithiumuser.dbutilities.models.TimedLabel;
import com.pelravel.lithiumuser.network.JsonHttpClient;
import com.pelravel.lithiumuser.utilities.CustomButton;
import com.pelravel.lithiumuser.utilities.CustomTextViewWhite;
import com.pelravel.lithiumuser.utilities.CustomViewPager;
import com.pelravel.lithiumuser.utilities.DateUtils;
import com.pelravel.lithiumuser.utilities.FixedDurationScroller;
import com.pelravel.lithiumuser.utilities.KeyStoreCipher;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;
import com.pelravel.lithiumuser.utilities.ZoomOutPageTransformer;
import com.pelravel.lithiumuser.viewmodal.UserViewModal;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three fragment listener interfaces, so every fragment reads and writes wizard
 * state through this activity instead of holding it itself.
 */
public class AddTripActivity extends FragmentActivity implements
        View.OnClickListener, WeekShiftFragment.WeekShiftListener,
        OfficeFragment.OfficeListener, ShiftFragment.ShiftListener {

    private CustomViewPager pager;
    private PagerAdapter pagerAdapter;
    /**
     * isLogin stays null when the intent fails validation, and then no profile is loaded; isBusy
     * is true only while SaveTripsTask runs, and onBackPressed ignores presses during that time.
     */
    private Boolean isLogin, isBusy = false;
    /**
     * Holds offices that share an office group code with at least one login shift; logoutOffices
     * holds the same for logout shifts.
     */
    private ArrayList<Office> loginOffices = new ArrayList<>();
    private ArrayList<Office> logoutOffices = new ArrayList<>();
    private UserProfile userData;
    private ArrayList<SearchCriteria> loginShifts = new ArrayList<>();
    private ArrayList<SearchCriteria> logoutShifts = new ArrayList<>();
    /**
     * Holds the shifts of the currently selected office; onOfficeSelected replaces it with a new
     * list on every selection.
     */
    private ArrayList<SearchCriteria> officeShifts = new ArrayList<>();
    private ArrayList<TimedLabel> selectedDates = new ArrayList<>();
    private Office selectedOffice;
    /**
     * Reset to null whenever a different office is picked, so page 1 cannot be passed with a shift
     * from another office.
     */
    private SearchCriteria selectedShift;
    private UserViewModal userViewModel;
    private CustomButton backButton, nextButton;
    private CardView buttonCard;
    private ProgressBar progressBar;
    private CustomTextViewWhite titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_trip_activity_layout);
        // The category and action must both match package-prefixed names. Otherwise, or with no
        // category at all, only a toast is shown and the activity stays open with an empty pager.
        if (getIntent().getCategories() != null && getIntent().getCategories().contains(getPackageName() + ".ADD_TRIP")) {
            if (getIntent().getAction() != null) {
                if (getIntent().getAction().equals(getPackageName() + ".LOGIN_TRIP"))
                    isLogin = true;
                else if (getIntent().getAction().equals(getPackageName() + ".LOGOUT_TRIP")) {
                    isLogin = false;
                } else
                    Toast.makeText(getApplicationContext(), "Invalid access", Toast.LENGTH_SHORT).show();
            } else Toast.makeText(getApplicationContext(), "Invalid access", Toast.LENGTH_SHORT).show();

        } else
            Toast.makeText(getApplicationContext(), "Invalid access", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate, so isLogin is already decided when it is read further
        // down.
        pager = (CustomViewPager) findViewById(R.id.pager);
        backButton = (CustomButton) findViewById(R.id.b_back);
        nextButton = (CustomButton) findViewById(R.id.b_next);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        buttonCard = (CardView) findViewById(R.id.button_card);
        titleText = (CustomTextViewWhite) findViewById(R.id.t_title);
        // Swiping is disabled, so pages change only through the back and next buttons, which check
        // the selections first.
        pager.setPagingEnabled(false);
        pager.setPageTransformer(true, new ZoomOutPageTransformer());

        pagerAdapter = new TripPagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps all three pages alive at once, so a fragment's selection is not lost
        // when the user moves two pages away.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Also fires for programmatic setCurrentItem calls, so titles stay in step even
                // where onClick sets them itself.
                if (position == 0) {
                    titleText.setText("Select Office");
                } else if (position == 1) {
                    titleText.setText(isLogin ? "Select Login Time" : "Select Logout Time");
                    nextButton.setText("NEXT");
                } else {
                    nextButton.setText("CREATE");
                    titleText.setText("Select Days");
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Swap the pager's internal scroller for one with a fixed scroll duration
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("m");
            scrollerField.setAccessible(true);
            scrollerField.set(pager, new FixedDurationScroller(getApplicationContext(), new android.support.v4.h.b.c(), 350));
        } catch (NoSuchFieldException e) {
            // When the field lookup or write fails, only the stack trace is printed and the pager
            // keeps its default scroller.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // With an invalid intent the profile is never observed, the adapter is never attached, and
        // the pager stays empty.
        if (isLogin != null) {
            userViewModel = ViewModelProviders.of(this).get(UserViewModal.class);
            userViewModel.getUserProfile().observe(this, new Observer<UserProfile>() {
                @Override
                public void onChanged(UserProfile userProfile) {
                    if (userProfile != null) {
                        // The observer can fire again on later profile changes; the office lists
                        // are not cleared, but the contains checks below keep duplicates out.
                        userData = userProfile;
                        ArrayList<Office> offices = userProfile.getLocations();
                        loginShifts = userProfile.getLoginShifts();
                        logoutShifts = userProfile.getLogoutShifts();
                        // Sorts the profile's own list in place by name, ignoring case, so "alpha"
                        // comes before "Beta".
                        Collections.sort(offices, new Comparator() {

                            public int compare(Object o1, Object o2) {
                                return compareOffices((Office) o1, (Office) o2);

                            }

                            public int compareOffices(Office m1, Office m2) {
                                return m1.getName().compareToIgnoreCase(m2.getName());
                            }
                        });

                        // An office joins a list as soon as one shift shares its group code.
                        // Example: office code G1 with login shifts G1, G1 and no logout shift G1
                        // is added once to loginOffices and never to logoutOffices.
                        if (offices.size() > 0) {
                            for (Office o : offices) {
                                String officeGroupCode = o.getOfficeGroupCode();
                                for (SearchCriteria s : loginShifts) {
                                    if (s.getOfficeGroupCode().equals(officeGroupCode)) {

                                        if (!loginOffices.contains(o)) {
                                            loginOffices.add(o);
                                        }
                                    }
                                }
                                for (SearchCriteria s : logoutShifts) {
                                    if (s.getOfficeGroupCode().equals(officeGroupCode)) {
                                        if (!logoutOffices.contains(o))
                                            logoutOffices.add(o);
                                    }
                                }
                            }
                            // The adapter is attached only here, so the fragments are created
                            // after the office lists are filled; with no offices it is never
                            // attached.
                            pager.setAdapter(pagerAdapter);
                        } else {
                            Log.e("office location", " null");
                        }

                    }
                }
            });
        }
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        try {
            // Back steps the pager one page toward the start and only leaves the activity from
            // page 0; any exception falls back to the default back behaviour.
            if (!isBusy) {
                if (pager.getCurrentItem() == 0) {
                    super.onBackPressed();
                } else {
                    pager.setCurrentItem((pager.getCurrentItem() - 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public ArrayList<Office> getOffices() {
        // Returns the list for the current mode; OfficeFragment shows whichever list this returns.
        return isLogin ? loginOffices : logoutOffices;
    }

    @Override
    public void onOfficeSelected(Office office) {
        if (selectedShift != null)
            selectedShift = null;
        selectedOffice = office;
        String officeGroupCode = selectedOffice.getOfficeGroupCode();
        ArrayList<SearchCriteria> shiftTimeList = new ArrayList<>();
        Log.d("is login", isLogin ? "true" : "false");
        // Copies the mode's shift list and then keeps only shifts whose office group code equals
        // that of the chosen office.
        shiftTimeList.addAll(isLogin ? loginShifts : logoutShifts);
        Log.d("shift time list", "" + shiftTimeList.size());
        // A new list is built instead of clearing the old one, so a list handed out earlier by
        // getShifts is left unchanged.
        officeShifts = new ArrayList<>();
        for (SearchCriteria s : shiftTimeList) {
            if (s.getOfficeGroupCode().equals(officeGroupCode))
                officeShifts.add(s);
        }
        Log.e("shift list", "" + officeShifts.size());
        // Announces the new shift list through ObservableSingleton with the action
        // "shift_created".
        ObservableSingleton.getInstance().notifyChanged(new Intent("shift_created"));

    }

    @Override
    public ArrayList<SearchCriteria> getShifts() {
        Log.e("on get shift list", "" + officeShifts.size());
        return officeShifts;
    }

    @Override
    public void onShiftSelected(SearchCriteria searchCriteria) {
        selectedShift = searchCriteria;
    }

    @Override
    public void onClick(View view) {
        // Mirrors onBackPressed but does not check isBusy; the buttons are hidden while a save
        // runs.
        switch (view.getId()) {
            case R.id.b_back:
                if (pager != null) {
                    if (pager.getCurrentItem() == 0) {
                        super.onBackPressed();
                    } else {
                        int position = pager.getCurrentItem() - 1;
                        pager.setCurrentItem(position);
                        if (position == 1) {
                            titleText.setText(isLogin ? "Select Login Time" : "Select Logout Time");
                        } else if (position == 0)
                            titleText.setText("Select Office");
                        nextButton.setText("NEXT");
                    }
                }
                break;
            case R.id.b_next:
                if (pager != null) {
                    Log.e("pager pos", pager.getCurrentItem() + "");
                    // Each page has its own check: page 0 needs an office, page 1 needs a shift,
                    // and page 2 collects days and starts the save.
                    if (pager.getCurrentItem() == 0) {
                        if (selectedOffice != null) {
                            pager.setCurrentItem(1);
                            nextButton.setText("NEXT");
                            titleText.setText(isLogin ? "Select Login Time" : "Select Logout Time");
                        } else {
                            Toast.makeText(getApplicationContext(), "Select any office", Toast.LENGTH_SHORT).show();
                        }
                    } else if (pager.getCurrentItem() == 1) {
                        if (selectedShift != null) {
                            pager.setCurrentItem(2);
                            nextButton.setText("CREATE");
                            titleText.setText("Select Days");
                        } else {
                            Toast.makeText(getApplicationContext(), "Select any shift time", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The fragment found in the pager container is cast to WeekShiftFragment;
                        // at least one day must be chosen before a task is started.
                        WeekShiftFragment weekShiftFragment = (WeekShiftFragment) getSupportFragmentManager().findFragmentById(R.id.pager);
                        selectedDates = (weekShiftFragment.getDays());
                        if (selectedDates != null && selectedDates.size() > 0) {
                            SaveTripsTask saveTripsTask = new SaveTripsTask(selectedOffice, selectedDates);
                            // The serial executor runs queued tasks one after another rather than
                            // in parallel.
                            saveTripsTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        } else
                            Toast.makeText(getApplicationContext(), "Select any date", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * FragmentPagerAdapter asks getItem once per position and keeps the fragment; the fixed
     * positions 0–2 map to office, shift and days, and each page is told the mode.
     */
    private class TripPagerAdapter extends FragmentPagerAdapter {

        public TripPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fr = null;
            switch (position) {
                case 0:
                    fr = OfficeFragment.newInstance(0, "Select Office", isLogin);
                    break;
                case 1:
                    fr = ShiftFragment.newInstance(1, "Select Time", isLogin);
                    break;
                case 2:
                    fr = WeekShiftFragment.newInstance(2, "Select Days", isLogin);
                    break;

            }
            return fr;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


    /**
     * onPreExecute hides the wizard on the main thread, doInBackground builds and posts the body,
     * and onPostExecute either finishes the activity or shows the wizard again.
     */
    private class SaveTripsTask extends AsyncTask<Void, Void, Void> {
        private Office office;
        private JSONArray tripDates = new JSONArray();
        private JSONArray shiftTimes = new JSONArray();
        /**
         * This field shadows the activity's selectedDates and holds the list passed to the
         * constructor.
         */
        private ArrayList<TimedLabel> selectedDates = new ArrayList<>();
        /**
         * Stays 0 when any exception is thrown before a code is read, so such failures end in the
         * error toast.
         */
        private int responseCode = 0;

        public SaveTripsTask(Office office, ArrayList<TimedLabel> selectedDates) {
            this.office = office;
            this.selectedDates = selectedDates;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isBusy = true;
            progressBar.setVisibility(View.VISIBLE);
            buttonCard.setVisibility(View.INVISIBLE);
            pager.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Builds two parallel arrays: index i of tripDates holds the normalized date of
                // the i-th selected day, and index i of shiftTimes holds that day's raw timestamp.
                for (int i = 0; i < selectedDates.size(); i++) {
                    tripDates.put(DateUtils.normalizeDate(new Date(selectedDates.get(i).getTimestamp()), true, true).getTime());
                    shiftTimes.put(selectedDates.get(i).getTimestamp());
                }
                URL url = new URL("https://trips.example/api/v1/employeetrip/savemultipletrip");
                JSONObject dataJson = new JSONObject();
                JSONObject employeeObj = new JSONObject();
                // The user id and, further down, the token are read from the "Lithium" preferences
                // and decrypted with KeyStoreCipher before use.
                employeeObj.put("userId", KeyStoreCipher.decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("userId", "null")));
                employeeObj.put("entityCode", userData.getEntityCode());
                employeeObj.put("tripDate", tripDates);
                employeeObj.put("shiftTime", shiftTimes);
                employeeObj.put("tripType", isLogin ? "LOGIN" : "LOGOUT");


                // Each location is a GeoJSON-style Point, whose coordinates list longitude before
                // latitude.
                PlaceRecord homeLocation = userData.getHomeLocation();
                JSONObject source = new JSONObject();
                source.put("type", "Point");
                JSONArray sCor = new JSONArray();
                sCor.put(homeLocation.getLongitude());
                sCor.put(homeLocation.getLatitude());
                source.put("coordinates", sCor);

                JSONObject destination = new JSONObject();
                destination.put("type", "Point");
                JSONArray destCor = new JSONArray();
                destCor.put(selectedOffice.getLongitude());
                destCor.put(selectedOffice.getLatitude());
                destination.put("coordinates", destCor);

                JSONObject baseLocation = new JSONObject();
                baseLocation.put("type", "Point");
                JSONArray cor = new JSONArray();
                cor.put(selectedOffice.getBaseLongitude());
                cor.put(selectedOffice.getBaseLatitude());
                baseLocation.put("coordinates", cor);
                // Login trips run from home to office, and logout trips swap source and
                // destination along with their names.
                employeeObj.put("source", isLogin ? source : destination);
                employeeObj.put("sourceName", isLogin ? userData.getHomeLocation().getAreaName() : selectedOffice.getName());
                employeeObj.put("destination", isLogin ? destination : source);
                employeeObj.put("destinationName", isLogin ? selectedOffice.getName() : userData.getHomeLocation().getAreaName());
                employeeObj.put("officeGroupCode", selectedOffice.getOfficeGroupCode());
                employeeObj.put("baseLocationName", selectedOffice.getBaseLocationName());
                // The base location is always the selected office's base point, whatever the mode.
                employeeObj.put("baseLocation", baseLocation);
                dataJson.put("employeeObj", employeeObj);
                Log.d("data sent", dataJson.toString());
                if (dataJson.length() != 0) {
                    String resp = JsonHttpClient.sendJsonRequest("POST", url, dataJson.toString(), KeyStoreCipher.decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("token", "null")));
                    // A "timeout" reply or a null reply is both recorded as code 500.
                    if (resp != null && resp.equals("timeout")) {
                        responseCode = 500;
                        return null;
                    }

                    if (resp != null) {
                        Log.d("resp", resp);
                        JSONObject json = new JSONObject(resp);
                        // The server's own "code" field decides success; a reply that is not a
                        // JSON object or lacks "code" throws, and responseCode stays 0.
                        responseCode = json.getInt("code");
                    } else {
                        responseCode = 500;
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
        protected void onPostExecute(Void voids) {

            super.onPostExecute(voids);
            isBusy = false;
            // Only code 200 counts as success: it broadcasts a package-prefixed REFRESH_TRIPS
            // action and closes the activity, while any other code shows the wizard again with an
            // error toast.
            if (responseCode == 200) {
                ObservableSingleton.getInstance().notifyChanged(new Intent(getPackageName() + ".REFRESH_TRIPS"));
                finish();
            } else {
                progressBar.setVisibility(View.GONE);
                buttonCard.setVisibility(View.VISIBLE);
                pager.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Error !!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
