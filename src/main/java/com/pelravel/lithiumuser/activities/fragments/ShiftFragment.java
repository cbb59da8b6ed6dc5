/*
 * Shows the host's shift times and reacts to two actions broadcast through ObservableSingleton.
 * onAttach stores the host as a ShiftListener. onViewCreated builds the ShiftAdapter from
 * getShifts and subscribes the fragment, and onDestroy unsubscribes it. In update,
 * "shift_selected" forwards the SearchCriteria from the "shiftTime" extra to onShiftSelected, and
 * "shift_created" reloads the adapter with the host's current list.
 */
package com.pelravel.lithiumuser.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.adapters.ShiftAdapter;
import com.pelravel.lithiumuser.dbutilities.models.SearchCriteria;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ShiftFragment extends Fragment implements Observer {

    private ShiftListener listener;
    private RecyclerView recyclerView;
    private ShiftAdapter adapter;

    private SearchCriteria selectedShift;

    /**
     * Stores position and title in the arguments bundle so the framework can restore them on
     * recreation.
     */
    public static ShiftFragment newInstance(int pagePosition, String pageTitle, boolean trips) {
        ShiftFragment fragmentFirst = new ShiftFragment();
        Bundle args = new Bundle();
        args.putInt("pagePosition", pagePosition);
        args.putString("pageTitle", pageTitle);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            Intent intentData = (Intent) data;
            if (intentData != null) {
                if (intentData.getAction() != null) {
                    if (intentData.getAction().equals("shift_selected")) {
                        // The "shiftTime" extra carries the chosen SearchCriteria; a missing extra
                        // is silently skipped.
                        selectedShift = (SearchCriteria) intentData.getSerializableExtra("shiftTime");
                        if (selectedShift != null) {
                            listener.onShiftSelected(selectedShift);
                        }
                    } else if (intentData.getAction().equals("shift_created")) {
                        // Replaces the adapter's whole list with the host's current shifts rather
                        // than appending the new one.
                        adapter.setShifts(listener.getShifts());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try{
            // The host must implement ShiftListener; otherwise attaching fails with a
            // ClassCastException that names the context.
            listener = (ShiftListener) context;
        }
        catch(ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement ShiftInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_trip_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));

        // Kept in a field so that update can refresh the shifts later.
        adapter = new ShiftAdapter(listener.getShifts());

        recyclerView.setAdapter(adapter);

        // Paired with deleteObserver in onDestroy.
        ObservableSingleton.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy(){
        // Unsubscribes before the superclass teardown so no broadcast reaches this instance while
        // it is being destroyed.
        ObservableSingleton.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    public interface ShiftListener {
        ArrayList<SearchCriteria> getShifts();
        void onShiftSelected(SearchCriteria selectedShift);
    }
}
