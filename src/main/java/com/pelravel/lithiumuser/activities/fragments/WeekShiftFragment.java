/*
 * Turns a chosen shift time into the next seven days on which that shift occurs and lists them for
 * selection. The fragment subscribes to ObservableSingleton in onViewCreated and leaves the list
 * without an adapter until update receives a "shift_selected" Intent. showShiftDays then builds
 * the days and installs a new DateAdapter. getDays returns the adapter's selected dates, or null
 * before any shift has arrived. onDestroy unsubscribes.
 */
package com.pelravel.lithiumuser.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.adapters.DateAdapter;
import com.pelravel.lithiumuser.dbutilities.models.SearchCriteria;
import com.pelravel.lithiumuser.dbutilities.models.TimedLabel;
import com.pelravel.lithiumuser.utilities.DateUtils;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class WeekShiftFragment extends Fragment implements Observer {

    /**
     * Replaced with a new list each time a shift is shown; starts empty.
     */
    private ArrayList<TimedLabel> days = new ArrayList<>();

    private WeekShiftListener listener;
    private RecyclerView recyclerView;
    /**
     * Stays null until the first shift is shown; getDays relies on that to return null.
     */
    private DateAdapter shiftAdapter;

    public static WeekShiftFragment newInstance(int pagePosition, String pageTitle, boolean trips) {
        WeekShiftFragment fragmentFirst = new WeekShiftFragment();
        Bundle args = new Bundle();
        args.putInt("pagePosition", pagePosition);
        args.putString("pageTitle", pageTitle);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try{
            listener = (WeekShiftListener) context;
        }
        catch(ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement DateInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_trip_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No adapter is set here; the list stays blank until a shift is selected.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));

        // Paired with deleteObserver in onDestroy.
        ObservableSingleton.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy(){
        ObservableSingleton.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Worked example: with a shift at 09:00 and the clock at 10:15, today's 09:00 is before now,
     * so the list starts tomorrow; at 08:00 it starts today. Each later entry adds one calendar
     * day, which keeps the 09:00 wall-clock time even across daylight-saving changes. A null shift
     * only logs and leaves the current list in place.
     */
    private void showShiftDays(SearchCriteria shiftTime) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        // Captures the current moment before the calendar is moved to the shift time, so the two
        // can be compared.
        Date today = calendar.getTime();

        if (shiftTime != null) {
            calendar.set(Calendar.HOUR_OF_DAY, shiftTime.getHour());
            calendar.set(Calendar.MINUTE, shiftTime.getMinute());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Date shiftTimeToday = calendar.getTime();

            // If now falls exactly on the shift minute with zero seconds, before() is false and
            // today is kept.
            if (shiftTimeToday.before(today)) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            days = new ArrayList<>();

            // Always exactly seven consecutive days, starting with the first day the shift has not
            // yet passed.
            for (int i = 1; i <= 7; i++) {
                TimedLabel day = new TimedLabel();

                // Each entry carries its shift start in epoch milliseconds plus a display label
                // produced by DateUtils.
                day.setTimestamp(calendar.getTimeInMillis());
                day.setLabel(DateUtils.formatDayLabel(calendar.getTime()));

                days.add(day);

                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            // A fresh adapter replaces the old one, so dates selected for a previous shift are
            // dropped.
            shiftAdapter = new DateAdapter(days);
            recyclerView.setAdapter(shiftAdapter);
        } else {
            Log.e("shift time", "null");
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            Intent intentData = (Intent) data;
            if (intentData != null) {
                if (intentData.getAction() != null) {
                    if (intentData.getAction().equals("shift_selected")) {
                        // Only "shift_selected" is handled here; the "shiftTime" extra must hold a
                        // SearchCriteria.
                        SearchCriteria shiftTime = (SearchCriteria) intentData.getSerializableExtra("shiftTime");
                        if (shiftTime != null) {
                            showShiftDays(shiftTime);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns whatever DateAdapter reports as selected, or null when no shift has been shown yet,
     * so callers must handle null.
     */
    public ArrayList<TimedLabel> getDays() {
        if (shiftAdapter != null) {
            return shiftAdapter.getSelectedDates();
        } else {
            return null;
        }
    }

    /**
     * Empty, but onAttach still requires the host activity to implement it.
     */
    public interface WeekShiftListener {}
}
