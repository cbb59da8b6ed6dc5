/*
 * Lists the offices supplied by the host activity and passes the user's pick back to it. onAttach
 * stores the host as an OfficeListener, and onViewCreated fills the list once from getOffices and
 * subscribes the fragment to ObservableSingleton. When update later receives an Intent with action
 * "office_selected", the Office in its "office" extra goes to onOfficeSelected. onDestroy
 * unsubscribes so the shared observable stops calling this instance.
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
import com.pelravel.lithiumuser.adapters.OfficeAdapter;
import com.pelravel.lithiumuser.dbutilities.models.Office;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OfficeFragment extends Fragment implements Observer {

    private Office selectedOffice;

    private OfficeListener listener;
    private RecyclerView recyclerView;

    /**
     * Position and title go into the arguments bundle, which the framework restores when it
     * recreates the fragment.
     */
    public static OfficeFragment newInstance(int pagePosition, String pageTitle, boolean trips) {
        OfficeFragment fragmentFirst = new OfficeFragment();
        Bundle args = new Bundle();
        args.putInt("pagePosition", pagePosition);
        args.putString("pageTitle", pageTitle);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            Intent intentData = (Intent) data;
            if (intentData != null && intentData.getAction() != null) {
                if (intentData.getAction().equals("office_selected")) {
                    // A missing or absent "office" extra yields null, which is logged instead of
                    // being passed to the host.
                    selectedOffice = (Office) intentData.getSerializableExtra("office");

                    if (selectedOffice != null) {
                        listener.onOfficeSelected(selectedOffice);
                    } else {
                        Log.e("office", "selected null");
                    }
                }
            } else {
                Log.e("intent", "null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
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

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));

        // The adapter is built once from the host's list; nothing in this class refreshes it
        // afterwards.
        OfficeAdapter officeAdapter = new OfficeAdapter(listener.getOffices());
        recyclerView.setAdapter(officeAdapter);

        // Paired with deleteObserver in onDestroy, so later events cannot reach an old instance.
        ObservableSingleton.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy(){
        // The observer is removed before the superclass teardown, so no update arrives while the
        // fragment is being destroyed.
        ObservableSingleton.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try{
            // The host must implement OfficeListener; otherwise the cast fails and is rethrown
            // with the context's name.
            listener = (OfficeListener) context;
        }
        catch(ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OfficeInterface");
        }
    }

    public interface OfficeListener {
        ArrayList<Office> getOffices();
        void onOfficeSelected(Office selectedOffice);
    }
}
