/*
 * Turns a list of TripDetails into trip cards and carries out the actions each card offers. The a
 * and b overrides delegate to bindTripView and createTripViewHolder. Binding picks the strips and
 * buttons to show from the trip's status and cab assignment, and posts a TripTimeUpdater to the
 * shared handler to fill the date header. Clicks reach TripViewHolder.onClick, which raises
 * intents through ObservableSingleton, opens DetailActivity, or opens the mark-as dialog and the
 * edit panel with its picker dialogs; a posted FavoriteListPopulator fills those pickers and
 * stores the choice on the trip. TripStatusTask, TripEditTask and ShareRouteTask POST JSON on the
 * thread pool executor, and rows coordinate with them through the change strip's tag and the
 * single shareTask slot.
 */
package com.pelravel.lithiumuser.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.e_2;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.activities.DetailActivity;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.AppFeature;
import com.pelravel.lithiumuser.dbutilities.TripDetails;
import com.pelravel.lithiumuser.dbutilities.models.Office;
import com.pelravel.lithiumuser.dbutilities.models.SearchCriteria;
import com.pelravel.lithiumuser.network.JsonHttpClient;
import com.pelravel.lithiumuser.utilities.CustomButton;
import com.pelravel.lithiumuser.utilities.CustomTextView;
import com.pelravel.lithiumuser.utilities.CustomTextViewWhite;
import com.pelravel.lithiumuser.utilities.DateUtils;
import com.pelravel.lithiumuser.utilities.KeyStoreCipher;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;
import com.google.android.gms.maps.model.LatLng;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripAdapter extends RecyclerView.a {
    /**
     * Read by position when binding, on every holder click and when a picker opens. setTrips only
     * swaps this reference and nothing here redraws rows, so positions used by later clicks refer
     * to whichever list is current at click time.
     */
    private List<TripDetails> trips;
    private Context context;
    /**
     * The offices fill the office picker. The login and logout shift lists fill the time picker:
     * login trips read loginShifts and logout trips read logoutShifts.
     */
    private ArrayList<Office> offices;
    private ArrayList<SearchCriteria>loginShifts;
    private ArrayList<SearchCriteria> logoutShifts;
    /**
     * Only bindTripView writes this. It holds the row above's trip time while the TripTimeUpdater
     * is built, and is then moved on to the current trip.
     */
    private Date lastHeaderDate;
    /**
     * One share request at a time across all rows. A tap on any share button starts a new
     * ShareRouteTask only when this is null or its status is FINISHED; taps while a request runs
     * do nothing.
     */
    AsyncTask<Void,Void,Void> shareTask;
    /**
     * Built with no Looper argument, so it posts to the thread that created the adapter. Date
     * headers and picker rows posted here run after the current bind or dialog setup has returned.
     */
    private Handler handler=new Handler();

    /**
     * The cast assumes every holder came from b, which builds TripViewHolder instances through
     * createTripViewHolder.
     */
    @Override
    public void a(RecyclerView.x holder, int position) {
        bindTripView((TripViewHolder) holder,position);
    }

    /**
     * Ignores nothing in viewType beyond passing it on; createTripViewHolder inflates the same
     * layout for every type.
     */
    @Override
    public RecyclerView.x b(ViewGroup parent, int viewType) {
        return createTripViewHolder(parent,viewType);
    }

    /**
     * Keeps the caller's list references without copying them, so later changes the caller makes
     * to those lists are seen on the next bind or picker.
     */
    public TripAdapter(Context context, List<TripDetails> trips, ArrayList<Office> offices, ArrayList<SearchCriteria> loginShifts, ArrayList<SearchCriteria> logoutShifts) {
        this.trips = trips;
        this.context = context;
        this.offices=offices;
        this.loginShifts=loginShifts;
        this.logoutShifts=logoutShifts;
    }
    /**
     * Takes effect for rows bound after the call; rows already on screen keep the trip they were
     * bound with until they are bound again.
     */
    public void setTrips(List<TripDetails> trips){
        this.trips=trips;
    }
    /**
     * Pickers opened after this call use the new lists; a picker already open keeps the lists its
     * populator captured.
     */
    public void updateFilters(ArrayList<Office> offices, ArrayList<SearchCriteria> loginShifts, ArrayList<SearchCriteria> logoutShifts){
        this.offices=offices;
        this.loginShifts=loginShifts;
        this.logoutShifts=logoutShifts;
    }
    // Action codes: "a" = mark absent, "i" = initiate trip, "o" = mark as off
    private void showMarkAsDialog(final int position, final TripDetails trip, final RelativeLayout layout){
        // One-element arrays let the final anonymous listeners share and change the current radio
        // and action code. action stays null until the user picks something.
        final AppCompatRadioButton[] selectedRadio = new AppCompatRadioButton[1];
        final String[] action = new String[1];
        final Dialog dialog=new Dialog(context);
        // Every step of the dialog, including show, runs only when the dialog has a window;
        // otherwise the method returns without showing anything.
        if(dialog.getWindow()!=null)
        {
            // requestFeature has to come before setContentView, or the window refuses the feature
            // once content exists.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Back and outside taps are ignored, so only Cancel, Submit with no choice, or a
            // successful status request close this dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_mark_as, null));
            RelativeLayout radioLayout = (RelativeLayout) dialog.findViewById(R.id.fav_layout);
            final AppCompatRadioButton absent = (AppCompatRadioButton) radioLayout.findViewById(R.id.r_absent);
            final AppCompatRadioButton active = (AppCompatRadioButton) radioLayout.findViewById(R.id.r_active);
            final AppCompatRadioButton offRadio = (AppCompatRadioButton) radioLayout.findViewById(R.id.r_off);
            CustomTextView t1 = (CustomTextView) radioLayout.findViewById(R.id.t_absent);
            CustomTextView t2 = (CustomTextView) radioLayout.findViewById(R.id.t_active);
            final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress);
            final ButtonBarLayout buttonLayout = (ButtonBarLayout) dialog.findViewById(R.id.button_layout);
            CustomTextView t3 = (CustomTextView) radioLayout.findViewById(R.id.t_off);
            // A radio checks itself when tapped, so its listener only clears the previously chosen
            // radio when it is a different one, then records the action code.
            absent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedRadio[0] != null && selectedRadio[0] != absent) {
                        selectedRadio[0].setChecked(false);
                    }
                    selectedRadio[0] = absent;
                    action[0] = "a";
                }
            });
            active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedRadio[0] != null && selectedRadio[0] != active) {
                        selectedRadio[0].setChecked(false);
                    }
                    selectedRadio[0] = active;
                    action[0] = "i";
                }
            });
            offRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedRadio[0] != null && selectedRadio[0] != offRadio) {
                        selectedRadio[0].setChecked(false);
                    }
                    selectedRadio[0] = offRadio;
                    action[0] = "o";
                }
            });
            // Tapping a label does not toggle its radio, so the label listeners check the radio by
            // hand after clearing the previous choice.
            t1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedRadio[0] != null) {
                        selectedRadio[0].setChecked(false);
                    }
                    absent.setChecked(true);
                    selectedRadio[0] = absent;
                    action[0] = "a";
                }
            });
            t2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedRadio[0] != null) {
                        selectedRadio[0].setChecked(false);
                    }
                    active.setChecked(true);
                    selectedRadio[0] = active;
                    action[0] = "i";
                }
            });
            t3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedRadio[0] != null) {
                        selectedRadio[0].setChecked(false);
                    }
                    offRadio.setChecked(true);
                    selectedRadio[0] = offRadio;
                    action[0] = "o";
                }
            });

            // Hides the option that matches the trip's current status so it cannot be chosen
            // again. For example, a TRIP_INITIATED trip offers only absent and off; any other
            // status shows all three options.
            if (trip.getStatus().equalsIgnoreCase("TRIP_INITIATED")) {
                t2.setVisibility(View.GONE);
                active.setVisibility(View.GONE);
            }
            else if(trip.getStatus().equalsIgnoreCase("TRIP_MARK_AS_ABSENT")){
                t1.setVisibility(View.GONE);
                absent.setVisibility(View.GONE);
            }
            else if(trip.getStatus().equalsIgnoreCase("TRIP_MARK_AS_OFF")){
                t3.setVisibility(View.GONE);
                offRadio.setVisibility(View.GONE);
            }
            CustomButton cancel=(CustomButton)dialog.findViewById(R.id.b_cancel);
            CustomButton submit = (CustomButton) dialog.findViewById(R.id.b_submit);
            // Passes the dialog, button bar and progress bar to TripStatusTask so it can hide the
            // bar while the request runs and close the dialog only on a 200 reply. With no choice
            // made, Submit just closes the dialog.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action[0] != null)
                        new TripStatusTask(layout, action[0], buttonLayout, progressBar, trip, dialog,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                    else
                        dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }
    /**
     * isTime picks the shift list over the office list, and loginTrip picks the login shifts over
     * the logout shifts. prefillValue is compared with each row's label to pre-check it. The
     * choice is stored on the trip as selected shift time or office, which TripEditTask reads on
     * Done, and the tapped view shows the chosen text on Submit.
     */
    private void showPickerDialog(final boolean isTime, final boolean loginTrip, final String prefillValue, final int position, final View view) {
        // The trip is read from trips once, when the dialog opens; the populator and the Submit
        // listener both work on this same object.
        final TripDetails trip = trips.get(position);
        final Dialog dialog = new Dialog(context);
        if(dialog.getWindow()!=null)
        {

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Unlike the mark-as dialog, back and outside taps close this one, which leaves any
            // selection already stored on the trip in place.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_list, null));
            CustomTextView t1 = (CustomTextView) dialog.findViewById(R.id.title);
            t1.setText(isTime ? R.string.select_time : R.string.select_office);
            final LinearLayout radioLayout = (LinearLayout) dialog.findViewById(R.id.fav_layout);
            final LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomButton cancel = (CustomButton) dialog.findViewById(R.id.b_cancel);
            final CustomButton submit = (CustomButton) dialog.findViewById(R.id.b_submit);
            // The view passed in must be a CustomTextViewWhite; the holder passes its timeText or
            // officeText.
            final CustomTextViewWhite target = (CustomTextViewWhite) view;
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The populator or a tap sets the selection. Submitting before anything is
                    // selected leaves the shown value as it is.
                    if(isTime && trip.getSelectedShiftTime()!=null)
                        target.setText(com.pelravel.lithiumuser.utilities.DateUtils.formatTime(trip.getSelectedShiftTime(),false));
                    else if(!isTime && trip.getSelectedOffice()!=null)
                        target.setText(trip.getSelectedOffice().getName());
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            radioLayout.removeAllViews();
            // The dialog is shown while still empty; its rows only appear once the handler runs
            // the posted populator.
            dialog.show();
            // isTime is passed as the populator's favoritesMode, and loginTrip as useFirstList. The
            // trip's office group code is the key that rows must match.
            Runnable populator = new FavoriteListPopulator(radioLayout,isTime,loginShifts, logoutShifts,  offices, inflater, loginTrip, trip, prefillValue, trip.getOfficeGroupCode());
            // Posting rather than running inline lets show return first. The populator may store a
            // pre-checked selection on the trip before the user taps anything.
            handler.post(populator);
        }
    }

    /**
     * Every view type gets the same trips_view layout.
     */
    public TripViewHolder createTripViewHolder(ViewGroup parent, int type) {
        // Inflated with a null parent, so the layout parameters on the XML root are not applied to
        // the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trips_view, null);
        return new TripViewHolder(view);
    }

    /**
     * Binds one row. The date header compares the trip with the one in the row above it.
     */
    public void bindTripView(final TripViewHolder holder, int position) {
        // The card's layouts are shown or hidden on every bind because rows are recycled; a
        // visibility left over from another trip would otherwise stay.
        final TripDetails trip = trips.get(position);
        // Prefix of the card title; TripTimeUpdater appends a separator and the formatted trip
        // time to it.
        String header = trip.isLoginTrip()?context.getString(R.string.login_trip):context.getString(R.string.logout_trip);
        // Position 0 has no row above it, so the first row always shows its date.
        lastHeaderDate = position==0 ? null : trips.get(position - 1).getTripTime();
        // The header text is set later by a posted runnable. It captures the previous date now,
        // before lastHeaderDate is moved on to this trip.
        Runnable update=new TripTimeUpdater(lastHeaderDate, trip.getTripTime(),holder.dotIcon,holder.dateText,header,holder.title,holder.timeText);
        handler.post(update);
        lastHeaderDate = trip.getTripTime();
        // officeText in the edit panel starts as the destination, which is the office on a login
        // trip; the logout branch below overwrites it with the origin.
        holder.fromText.setText(trip.getFromLocationName());
        holder.toText.setText(trip.getToLocationName());
        holder.officeText.setText(trip.getToLocationName());
        // A logout trip runs from work to home or a bus stop, and a login trip the other way, so
        // the icons and the time label swap between the two branches.
        if(!trip.isLoginTrip()){
            holder.fromIcon.setImageResource(R.drawable.ic_work);
            holder.toIcon.setImageResource(trip.isBusStop()?R.drawable.ic_bus_stop:R.drawable.ic_home);
            holder.officeText.setText(trip.getFromLocationName());
            holder.timeLabel.setText(context.getString(R.string.logout_time));
        }
        else{
            holder.fromIcon.setImageResource(trip.isBusStop()?R.drawable.ic_bus_stop:R.drawable.ic_home);
            holder.toIcon.setImageResource(R.drawable.ic_work);
            holder.timeLabel.setText(context.getString(R.string.login_time));
        }
        // The OTP line sits inside driverLayout, so it only shows on cards whose driver strip is
        // visible.
        if(trip.isOtpEnabled()){
            holder.otpText.setText("OTP : "+trip.getOtp());
            holder.otpText.setVisibility(View.VISIBLE);
        }
        else
            holder.otpText.setVisibility(View.GONE);
        // Absent, off and driver no-show trips get the status strip in place of the driver strip
        // and action buttons; INVISIBLE keeps the space of changeText and the delete button while
        // hiding them.
        if (trip.getStatus().equals("TRIP_MARK_AS_ABSENT") || trip.getStatus().equals("TRIP_MARK_AS_OFF") || trip.getStatus().equals("TRIP_NO_SHOW")) {
            holder.assignNotice.setVisibility(View.GONE);
            holder.driverLayout.setVisibility(View.GONE);
            holder.changeLayout.setVisibility(View.VISIBLE);
            holder.changeText.setVisibility(View.INVISIBLE);
            holder.editButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.shareButton.setVisibility(View.GONE);
            // A recycled row drops the no-show tag of the trip it showed before.
            if ("n".equals(holder.changeLayout.getTag()))
                holder.changeLayout.setTag("s");

            if (trip.getStatus().equals("TRIP_MARK_AS_ABSENT"))
                holder.statusText.setText(R.string.mark_absent);
            else if (trip.getStatus().equals("TRIP_NO_SHOW")) {
                holder.statusText.setText(R.string.mark_no_show);
                holder.changeText.setText(R.string.by_driver);
                holder.changeText.setVisibility(View.VISIBLE);
                // The "n" tag marks a driver no-show. A tap on the change layout ignores it.
                holder.changeLayout.setTag("n");
            } else
                holder.statusText.setText(R.string.mark_holiday);
        } else if (!trip.isCabAssigned()) {
            // No cab assigned yet: the trip can still be edited or deleted, and the assignment
            // notice shows. Share is hidden because there is no route to share.
            holder.editButton.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.assignNotice.setVisibility(View.VISIBLE);
            holder.driverLayout.setVisibility(View.GONE);
            holder.changeLayout.setVisibility(View.GONE);
        }
        else{
            // Cab assigned: editing is replaced by sharing and the driver strip is filled from the
            // trip's driver and vehicle fields.
            holder.editButton.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.changeLayout.setVisibility(View.GONE);
            holder.assignNotice.setVisibility(View.GONE);
            holder.driverLayout.setVisibility(View.VISIBLE);
            // Built from the pickup time, which can differ from the trip time in the card title.
            holder.driverTitle.setText("Pick Up At "+DateUtils.formatTime(trip.getPickupTime(),false));
            String salutation=trip.isDriverMale()?"Mr. ":"Ms. ";
            holder.driverName.setText(salutation+trip.getDriverName());
            // Reads model, separator string, number and colour, for example a model, a hyphen, a
            // plate and a colour joined by single spaces.
            holder.carText.setText(trip.getVehicleModel()+" "+context.getString(R.string.hyfen)+" "+trip.getVehicleNumber()+" "+trip.getVehicleColor());
            // The driver picture request is keyed on the trip's driver id, with a male or female
            // mipmap chosen by isDriverMale.
            e_2.b(context).a("https://api.tripservice.example/api/v1/cabdriver/"+trip.getDriverId()+"/getdriverimage")
                    .a()
                    .a(trip.isDriverMale()?R.mipmap.ic_male:R.mipmap.ic_female)
                    .c()
                    .a(holder.profileImage);
            // A view keeps a single click listener, so this replaces the holder's own listener for
            // the share button on cab-assigned rows; onClick has no case for it anyway.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guarded by the adapter-wide shareTask, so a tap on any row while another
                    // row's share request runs is ignored.
                    if(shareTask==null||shareTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                        shareTask =new ShareRouteTask(trip.getTripId(),holder.shareProgress,holder.shareButton);
                        shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[]{});
                    }
                }
            });
            // Onboarding is only allowed for TRIP_INITIATED trips; other statuses grey the button
            // and make it unclickable.
            if(!trip.getStatus().equals("TRIP_INITIATED")){
                holder.onboardButton.setTextColor(context.getResources().getColor(R.color.silverGrey));
                holder.onboardButton.setClickable(false);
            }
            else{
                holder.onboardButton.setTextColor(context.getResources().getColor(R.color.grey_text));
                holder.onboardButton.setClickable(true);
            }
        }
        // Every bind closes an open edit panel, so a recycled row never shows the edit fields of
        // another trip.
        holder.editLayout.setVisibility(View.GONE);
        holder.mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the size of trips, so trips must not be null when this is called.
     */
    @Override
    public int a() {
        return trips.size();
    }


    /**
     * Looks up every child view once and registers itself as the click listener for all the
     * interactive ones. onClick switches on the clicked view id, and each case reads its trip from
     * trips when the click happens, not when the row was bound.
     */
    public class TripViewHolder extends RecyclerView.x implements View.OnClickListener {
        private CustomTextViewWhite dateText;
        private AppCompatImageView dotIcon;
        private AppCompatImageView editButton;
        private AppCompatImageView deleteButton;
        private AppCompatImageView shareButton;
        private AppCompatImageView fromIcon;
        private AppCompatImageView toIcon;
        private CardView tripCard;
        private CustomTextViewWhite title;
        private CustomTextViewWhite assignNotice;
        private CustomTextView fromText;
        private CustomTextView toText;
        private RelativeLayout driverLayout;
        private RelativeLayout mainLayout;
        private RelativeLayout editLayout;
        private RelativeLayout changeLayout;
        private ProgressBar shareProgress;
        private AppCompatImageView closeButton;
        private ImageView profileImage;
        private CustomTextView driverTitle;
        private CustomTextViewWhite otpText;
        private CustomTextView driverName;
        private CustomTextView carText;
        private CustomButton onboardButton;
        private AppCompatImageView callButton;
        private CustomButton trackButton;
        private CustomButton doneButton;
        private CustomTextViewWhite timeText;
        private CustomTextView timeLabel;
        private CustomTextViewWhite officeText;
        private AppCompatImageView timeIcon;
        private AppCompatImageView officeIcon;
        private ProgressBar doneProgress;
        private ProgressBar statusProgress;
        private CustomTextViewWhite statusText;
        private CustomTextViewWhite changeText;
        public TripViewHolder(View itemView) {
            super(itemView);
            dateText=(CustomTextViewWhite)itemView.findViewById(R.id.t_date);
            dotIcon=(AppCompatImageView)itemView.findViewById(R.id.i_dot);
            editButton=(AppCompatImageView)itemView.findViewById(R.id.i_edit);
            deleteButton=(AppCompatImageView)itemView.findViewById(R.id.i_delete);
            shareButton=(AppCompatImageView)itemView.findViewById(R.id.i_share);
            fromIcon=(AppCompatImageView)itemView.findViewById(R.id.i_from);
            toIcon=(AppCompatImageView)itemView.findViewById(R.id.i_to);
            tripCard=(CardView)itemView.findViewById(R.id.trip_card);
            // The title, route and strip views are looked up inside tripCard, and the driver and
            // edit fields inside their own strips, so the layout must nest them that way.
            title=(CustomTextViewWhite)tripCard.findViewById(R.id.t_title);
            assignNotice=(CustomTextViewWhite)tripCard.findViewById(R.id.t_assign_not);
            fromText=(CustomTextView)tripCard.findViewById(R.id.t_from);
            toText=(CustomTextView)tripCard.findViewById(R.id.t_to);
            driverLayout=(RelativeLayout)tripCard.findViewById(R.id.driver_layout);
            mainLayout=(RelativeLayout)tripCard.findViewById(R.id.rl_main);
            editLayout=(RelativeLayout)tripCard.findViewById(R.id.rl_edit);
            changeLayout=(RelativeLayout)tripCard.findViewById(R.id.rl_change);
            shareProgress=(ProgressBar)tripCard.findViewById(R.id.share_progress);
            closeButton=(AppCompatImageView)editLayout.findViewById(R.id.i_close);
            profileImage=(ImageView)driverLayout.findViewById(R.id.i_profile);
            driverTitle=(CustomTextView)driverLayout.findViewById(R.id.t_title2);
            otpText=(CustomTextViewWhite)driverLayout.findViewById(R.id.t_otp);
            driverName=(CustomTextView)driverLayout.findViewById(R.id.t_name);
            carText=(CustomTextView)driverLayout.findViewById(R.id.t_car);
            onboardButton=(CustomButton)driverLayout.findViewById(R.id.b_onboard);
            callButton=(AppCompatImageView)driverLayout.findViewById(R.id.i_call);
            trackButton=(CustomButton)driverLayout.findViewById(R.id.b_track);
            doneButton=(CustomButton)editLayout.findViewById(R.id.b_done);
            timeText=(CustomTextViewWhite)editLayout.findViewById(R.id.t_time);
            timeLabel=(CustomTextView)editLayout.findViewById(R.id.h_time);
            officeText=(CustomTextViewWhite)editLayout.findViewById(R.id.t_office);
            timeIcon=(AppCompatImageView)editLayout.findViewById(R.id.i_time);
            officeIcon=(AppCompatImageView)editLayout.findViewById(R.id.i_office);
            doneProgress=(ProgressBar)editLayout.findViewById(R.id.d_progress);
            statusProgress=(ProgressBar)changeLayout.findViewById(R.id.status_progress);
            statusText=(CustomTextViewWhite)changeLayout.findViewById(R.id.t_status);
            changeText=(CustomTextViewWhite)changeLayout.findViewById(R.id.t_change);
            // All these views share this one listener; onClick tells them apart by id.
            onboardButton.setOnClickListener(this);
            callButton.setOnClickListener(this);
            trackButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            officeIcon.setOnClickListener(this);
            timeIcon.setOnClickListener(this);
            timeText.setOnClickListener(this);
            officeText.setOnClickListener(this);
            doneButton.setOnClickListener(this);
            changeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Builds an intent whose action is the package name plus ".ONBOARD_TRIP" and hands
                // it to ObservableSingleton.notifyChanged instead of to the system.
                case R.id.b_onboard:
                    Intent intent = new Intent(context.getPackageName() + ".ONBOARD_TRIP");
                    intent.putExtra("tripId", trips.get(e()).getTripId());
                    ObservableSingleton.getInstance().notifyChanged(intent);
                    break;
                // Passes the ids, driver number, business date, hour, minute, office group code
                // and entity code to DetailActivity; the trip time goes as epoch milliseconds.
                case R.id.b_track:
                    intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("cabTripId", trips.get(e()).getCabTripId());
                    intent.putExtra("tripId", trips.get(e()).getTripId());
                    intent.putExtra("driverNumber", trips.get(e()).getDriverNumber());
                    intent.putExtra("businessDate", trips.get(e()).getBusinessDate());
                    intent.putExtra("hour",trips.get(e()).getHour());
                    intent.putExtra("minute",trips.get(e()).getMinute());
                    intent.putExtra("time", trips.get(e()).getTripTime().getTime());
                    intent.putExtra("officeGrpCode",trips.get(e()).getOfficeGroupCode());
                    intent.putExtra("entityCode",trips.get(e()).getEntityCode());
                    context.startActivity(intent);
                    break;
                // Carries the same fields as the tracking intent, except that the trip id is under
                // the key "id" rather than "tripId". A null entry in trips is skipped.
                case R.id.i_call:
                    TripDetails trip = trips.get(e());
                    if (trip != null) {
                        intent = new Intent(context.getPackageName() + ".CALL_DRIVER");
                        intent.putExtra("driverNumber", trip.getDriverNumber());
                        intent.putExtra("businessDate", trip.getBusinessDate());
                        intent.putExtra("hour",trip.getHour());
                        intent.putExtra("minute",trip.getMinute());
                        intent.putExtra("id", trip.getTripId());
                        intent.putExtra("time", trip.getTripTime().getTime());
                        intent.putExtra("officeGrpCode", trip.getOfficeGroupCode());
                        intent.putExtra("entityCode",trip.getEntityCode());
                        ObservableSingleton.getInstance().notifyChanged(intent);
                    }
                    break;
                // Deletion is allowed only when the local AppFeature for the trip's office group
                // exists and is deletable; a missing row counts as not allowed. The database
                // lookup runs on the click thread.
                case R.id.i_delete:
                    trip = trips.get(e());
                    if (trip != null) {
                        AppFeature feature = AppDatabase.getInstance(context).appFeatureDao().findByGroupCode(trip.getOfficeGroupCode());
                        if (feature != null&&feature.getDeletable()) {
                            showMarkAsDialog(e(), trip, changeLayout);
                        }
                        else {
                            Toast.makeText(context, context.getString(R.string.delete_not_available), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Editing uses the same AppFeature check, with its editable flag.
                case R.id.i_edit: {
                    trip = trips.get(e());
                    if (trip != null) {
                        AppFeature feature = AppDatabase.getInstance(context).appFeatureDao().findByGroupCode(trip.getOfficeGroupCode());
                        if (feature != null&&feature.getEditable()){
                            // Clears earlier picks so Done without a picker change sends nothing
                            // and the edit task returns without a request.
                            trip.setSelectedShiftTime(null);
                            trip.setSelectedOffice(null);
                            timeText.setText(com.pelravel.lithiumuser.utilities.DateUtils.formatTime(trip.getTripTime(),false));
                            // Prefills the office with the destination on a login trip and the
                            // origin on a logout trip, matching what the office picker pre-checks.
                            officeText.setText(trip.isLoginTrip()?trip.getToLocationName():trip.getFromLocationName());
                            mainLayout.setVisibility(View.INVISIBLE);
                            editLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            Toast.makeText(context, context.getString(R.string.editing_not_available), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                // Closing does not clear selections stored on the trip; the next Edit tap does.
                case R.id.i_close:
                    editLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    break;
                // Sends whatever the pickers stored on the trip at click time.
                case R.id.b_done:
                    new TripEditTask(doneProgress, doneButton, trips.get(e()), fromText, toText, title, editLayout, mainLayout).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                    break;
                case R.id.rl_change:
                    // Ignored on a no-show strip ("n") and while a status request runs ("l"); a
                    // row bound from the server has no tag yet. It runs silently with no dialog or
                    // button bar.
                    if (!"n".equals(changeLayout.getTag()) && !"l".equals(changeLayout.getTag()))
                        new TripStatusTask(changeLayout, "i", null, statusProgress, trips.get(e()), null, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                    break;
                // The prefill name matches how the edit panel shows the office: destination for
                // login trips, origin for logout trips.
                case R.id.t_office:
                    if (trips.get(e()).isLoginTrip())
                        showPickerDialog(false, true, trips.get(e()).getToLocationName(), e(), v);
                    else
                        showPickerDialog(false, false, trips.get(e()).getFromLocationName(), e(), v);
                    break;
                // A shift row is pre-checked only when its label is the same string that
                // formatTime gives for the trip time.
                case R.id.t_time:
                    showPickerDialog(true, trips.get(e()).isLoginTrip(), com.pelravel.lithiumuser.utilities.DateUtils.formatTime(trips.get(e()).getTripTime(),false), e(), v);
                    break;
            }
        }
    }
    /**
     * Fills a card's date header, title and time on the handler thread. previousTime is the trip
     * time of the row above, or null for the first row.
     */
    private class TripTimeUpdater implements Runnable{
        Date previousTime,currentTime;
        CustomTextViewWhite dateText,timeText;
        CustomTextViewWhite titleText;
        AppCompatImageView dot;
        String prefix;

        public TripTimeUpdater( Date previousTime, Date currentTime,AppCompatImageView dot, CustomTextViewWhite dateText, String prefix, CustomTextViewWhite titleText,CustomTextViewWhite timeText) {
            this.previousTime = previousTime;
            this.currentTime = currentTime;
            this.dot = dot;
            this.dateText = dateText;
            this.prefix = prefix;
            this.titleText = titleText;
            this.timeText = timeText;
        }

        @Override
        public void run() {
            // The date text is always set, even when it is hidden below, so a recycled row never
            // keeps another trip's date.
            dateText.setText(com.pelravel.lithiumuser.utilities.DateUtils.formatDate(currentTime));
            // run appends to prefix itself, so a second run on the same instance would add the
            // time again; bindTripView posts each instance once.
            prefix=prefix+" "+context.getString(R.string.hyfen)+" "+com.pelravel.lithiumuser.utilities.DateUtils.formatTime(currentTime,false);
            titleText.setText(prefix);
            // The date header is only shown for the first trip of a day
            if(previousTime!=null&&com.pelravel.lithiumuser.utilities.DateUtils.isSameDay(previousTime,currentTime)){
                dot.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
            }
            else {
                dot.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
            }
            // For example, rows at 08:00 and 18:00 that isSameDay reports as one day: the second
            // row hides its dot and date, and a row on the next day shows them again.
            timeText.setText(com.pelravel.lithiumuser.utilities.DateUtils.formatTime(currentTime,false));
        }
    }
    /**
     * Fills a picker dialog with one radio row per shift or office and records the chosen value
     * straight onto the trip. selectedRadio is shared by all rows of one run, so checking one row
     * unchecks the one chosen before.
     */
    private class FavoriteListPopulator implements Runnable{
        LinearLayout container;
        boolean useFirstList;
        boolean favoritesMode;
        ArrayList<SearchCriteria> filteredLocations;
        ArrayList<SearchCriteria> allLocations;
        ArrayList<Office> locations;
        LayoutInflater inflater;
        TripDetails trip;
        String currentValue;
        String matchKey;

        /**
         * favoritesMode true means shift rows, false means office rows. matchKey is only used for
         * shift rows.
         */
        public FavoriteListPopulator(LinearLayout container, boolean favoritesMode, ArrayList<SearchCriteria> filteredLocations, ArrayList<SearchCriteria> allLocations, ArrayList<Office> locations, LayoutInflater inflater, boolean useFirstList, TripDetails trip, String currentValue, String matchKey) {
            this.container = container;
            this.favoritesMode=favoritesMode;
            this.filteredLocations = filteredLocations;
            this.allLocations = allLocations;
            this.locations = locations;
            this.inflater = inflater;
            this.useFirstList = useFirstList;
            this.trip = trip;
            this.currentValue = currentValue;
            this.matchKey = matchKey;
        }

        @Override
        public void run() {
            View view;
            // A fresh holder per run, so two open pickers never share a selection.
            final AppCompatRadioButton[] selectedRadio=new AppCompatRadioButton[1];
            if(favoritesMode) {
                // The logout list is read from the adapter's logoutShifts field, the same list
                // showPickerDialog passes as allLocations.
                ArrayList<SearchCriteria> locationList = useFirstList ? filteredLocations : logoutShifts;
                for (int i = 0; i < locationList.size(); ++i) {
                    // Only shifts of the trip's own office group are listed; other groups' shifts
                    // are skipped.
                    if (!locationList.get(i).getOfficeGroupCode().equals(matchKey))
                        continue;

                    view = inflater.inflate(R.layout.fav_view, null);
                    final AppCompatRadioButton radio = (AppCompatRadioButton) view.findViewById(R.id.i_radio);
                    CustomTextView t1 = (CustomTextView) view.findViewById(R.id.t_lang_name);
                    t1.setText(locationList.get(i).getLabel());
                    // A pre-checked row stores its shift on the trip at once, so Submit without a
                    // tap still keeps that value as a selection.
                    if (currentValue.equals(locationList.get(i).getLabel())) {
                        radio.setChecked(true);
                        selectedRadio[0] = radio;
                        // The selected time is built by DateUtils.withTime from the trip time and
                        // the shift's hour and minute.
                        trip.setSelectedShiftTime(DateUtils.withTime(trip.getTripTime(), locationList.get(i).getHour(), locationList.get(i).getMinute()));
                    }
                    final int finalI = i;
                    final ArrayList<SearchCriteria> finalLocationList = locationList;
                    // The label listener checks the radio itself because tapping the text does not
                    // toggle it.
                    t1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedRadio[0] != null)
                                selectedRadio[0].setChecked(false);
                            radio.setChecked(true);
                            trip.setSelectedShiftTime(DateUtils.withTime(trip.getTripTime(), finalLocationList.get(finalI).getHour(), finalLocationList.get(finalI).getMinute()));
                            selectedRadio[0] = radio;
                        }
                    });
                    // The radio checks itself when tapped, so only a different earlier choice is
                    // cleared.
                    radio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedRadio[0] != null && selectedRadio[0] != radio)
                                selectedRadio[0].setChecked(false);
                            trip.setSelectedShiftTime(DateUtils.withTime(trip.getTripTime(), finalLocationList.get(finalI).getHour(), finalLocationList.get(finalI).getMinute()));
                            selectedRadio[0] = radio;
                        }
                    });
                    container.addView(view);
                }
            }
            else {
                // Office rows list every office with no group filter, and match the prefill
                // against the office name.
                for (int i = 0; i < locations.size(); i += 1) {
                    final Office item = locations.get(i);
                    view = inflater.inflate(R.layout.fav_view, null);
                    final AppCompatRadioButton radio = (AppCompatRadioButton) view.findViewById(R.id.i_radio);
                    CustomTextView t1 = (CustomTextView) view.findViewById(R.id.t_lang_name);
                    t1.setText(locations.get(i).getName());
                    // A pre-checked office is stored on the trip at once, the same way a
                    // pre-checked shift is.
                    if (currentValue.equals(item.getName())) {
                        radio.setChecked(true);
                        trip.setSelectedOffice(item);
                        selectedRadio[0] = radio;
                    }
                    t1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedRadio[0] != null)
                                selectedRadio[0].setChecked(false);
                            radio.setChecked(true);
                            trip.setSelectedOffice(item);
                            selectedRadio[0] = radio;
                        }
                    });
                    radio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedRadio[0] != null && selectedRadio[0] != radio)
                                selectedRadio[0].setChecked(false);
                            trip.setSelectedOffice(item);
                            selectedRadio[0] = radio;
                        }
                    });
                    container.addView(view);
                }
            }
        }
    }
    /**
     * Posts an initiate, absent or off request for one trip. layout's tag is "l" while the request
     * runs and "s" after it, which rl_change clicks check. When silent, buttonLayout and dialog
     * are never touched, so the rl_change caller passes null for both.
     */
    private class TripStatusTask extends AsyncTask<Void, Void, Void> {

        RelativeLayout layout;
        /**
         * Stays 0 if an exception happens before a reply is parsed; onTripUpdated shows the
         * generic error for 0 as for 500.
         */
        int responseCode=0;
        String action="",errorMessage="";
        TripDetails trip;
        ProgressBar progressBar;
        ButtonBarLayout buttonLayout;
        Dialog dialog;
        boolean silent=false;
        public TripStatusTask(RelativeLayout layout, String action, ButtonBarLayout buttonLayout,ProgressBar progressBar,TripDetails trip,Dialog dialog,Boolean isSilent) {
            this.action = action;
            this.progressBar = progressBar;
            this.buttonLayout = buttonLayout;
            this.trip = trip;
            this.layout = layout;
            this.dialog=dialog;
            this.silent=isSilent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layout.setTag("l");
            // Non-silent runs hide the button bar so Submit cannot be tapped twice during one
            // request.
            if(!silent)
                buttonLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return sendTripUpdate(params);
        }

        /**
         * Runs on the background thread. The local database update on success also happens here.
         */
        protected Void sendTripUpdate(Void... params){
            try{
                URL url;
                JSONObject sentData=new JSONObject();
                sentData.put("tripId",trip.getTripId());
                // "i" uses the initiate endpoint; any other code uses the delete endpoint, with
                // markAsAbsent true for "a" and false for "o".
                if(action.equals("i"))
                    url=new URL("https://api.tripservice.example/api/v1/employeetrip/initiatetrips");
                else{
                    url = new URL("https://api.tripservice.example/api/v1/employeetrip/deletetrips");
                    sentData.put("markAsAbsent",action.equals("a"));
                }
                Log.d("sentData",sentData.toString());
                // JSONObject.put with a null value leaves the key out, so an initiate request for
                // a trip with no id has an empty body, is not sent, and ends with the generic
                // error.
                if(sentData.length()!=0){
                    // The stored token is read from the "Lithium" preferences and decrypted with
                    // KeyStoreCipher for every request.
                    String resp = JsonHttpClient.sendJsonRequest("POST", url, sentData.toString(),KeyStoreCipher.decryptString(context,context.getSharedPreferences("Lithium",Context.MODE_PRIVATE).getString("token","null")));

                    // A "timeout" reply and a null reply are both turned into 500 so onTripUpdated
                    // shows the generic error.
                    if(resp!=null&&resp.equals("timeout")){
                        responseCode=500;
                        return null;
                    }
                    if(resp==null) {
                        responseCode = 500;
                        return null;
                    }
                    Log.d("resp",resp);
                    JSONObject response = new JSONObject(resp);
                    // The outcome is taken from the JSON body's "code" field, not from the HTTP
                    // status.
                    responseCode = response.getInt("code");
                    if(responseCode==200){
                        // Maps the action back to a status: "a" gives TRIP_MARK_AS_ABSENT, "i"
                        // gives TRIP_INITIATED, anything else TRIP_MARK_AS_OFF.
                        String status=action.equals("a")?"TRIP_MARK_AS_ABSENT":action.equals("i")?"TRIP_INITIATED":"TRIP_MARK_AS_OFF";
                        trip.setStatus(status);
                        // The trip and pickup times are normalised before they are saved to the
                        // database.
                        trip.setTripTime(DateUtils.convertTripTime(trip.getTripTime()));
                        if(trip.getPickupTime()!=null)
                            trip.setPickupTime(DateUtils.convertTripTime(trip.getPickupTime()));
                        AppDatabase.getInstance(context).tripDao().update(trip);
                    }
                    else if(responseCode==404||responseCode==400){
                        // optString falls back to an empty string when the body has no "error"
                        // field.
                        errorMessage=response.optString("error");
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onTripUpdated(aVoid);
        }

        /**
         * Runs on the main thread. It resets the tag to "s" and restores the bar and progress
         * before looking at the reply, so a failed request leaves the strip clickable again.
         */
        protected void onTripUpdated(Void aVoid){
            super.onPostExecute(aVoid);
            layout.setTag("s");
            if(!silent)
                buttonLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            if(responseCode==200){
                if(!silent) {
                    try {
                        // An exception from dismiss is only printed, so the success path still
                        // reaches TripAdapter.this.e().
                        if (dialog.isShowing())
                            dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Refreshes the whole list
                TripAdapter.this.e();
            }
            else if(responseCode==400||responseCode==404){
                // Shows the server's own error text for 400 and 404; every other non-200 outcome,
                // including 0 and 500, shows R.string.error_msg.
                Toast.makeText(context,errorMessage,Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(context,R.string.error_msg,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the shift time and office stored on the trip by the pickers. When nothing was picked,
     * no request is made and the task ends as a success.
     */
    private class TripEditTask extends AsyncTask<Void, Void, Void> {

        int responseCode=0;
        TripDetails trip;
        String errorMessage="";
        ProgressBar progressBar;
        CustomButton button;
        CustomTextView fromText,toText;
        CustomTextViewWhite officeText;
        RelativeLayout editLayout,mainLayout;
        /**
         * The holder passes its card title as officeText.
         */
        public TripEditTask(ProgressBar progressBar, CustomButton button, TripDetails trip, CustomTextView fromText, CustomTextView toText, CustomTextViewWhite officeText,RelativeLayout editLayout,RelativeLayout mainLayout) {
            this.progressBar = progressBar;
            this.button = button;
            this.trip = trip;
            this.fromText = fromText;
            this.toText = toText;
            this.officeText = officeText;
            this.editLayout=editLayout;
            this.mainLayout=mainLayout;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button text is blanked while the progress bar shows, and onTripEdited restores
            // it.
            button.setText("");
            progressBar.setVisibility(View.VISIBLE);
            Log.e("trip Edit","called");
        }

        @Override
        protected Void doInBackground(Void... params) {
            return sendTripEdit(params);
        }

        /**
         * Runs on the background thread; only picked fields go into tripDetails.
         */
        protected Void sendTripEdit(Void... params){
            try{
                URL url = new URL("https://api.tripservice.example/api/v1/employeetrip/updateemployeetrip");
                JSONObject sentData=new JSONObject();
                JSONObject tripDetails=new JSONObject();
                // The shift time is sent as epoch milliseconds.
                if(trip.getSelectedShiftTime()!=null){
                    tripDetails.put("shiftTime",trip.getSelectedShiftTime().getTime());
                }
                // An office pick sends its name, its base location name, and both its office and
                // base coordinates.
                if(trip.getSelectedOffice()!=null) {
                    tripDetails.put("officeLocationName",trip.getSelectedOffice().getName());
                    tripDetails.put("baseLocationName",trip.getSelectedOffice().getBaseLocationName());
                    JSONArray array=new JSONArray();
                    JSONObject location=new JSONObject();

                    // Coordinates are sent as [longitude, latitude]
                    array.put(0,trip.getSelectedOffice().getLongitude());
                    array.put(1,trip.getSelectedOffice().getLatitude());
                    location.put("coordinates",array);
                    tripDetails.put("officeLocation",location);
                    location=new JSONObject();
                    array=new JSONArray();
                    // The base location uses the same longitude-then-latitude order as the office
                    // location.
                    array.put(0,trip.getSelectedOffice().getBaseLongitude());
                    array.put(1,trip.getSelectedOffice().getBaseLatitude());
                    location.put("coordinates",array);
                    tripDetails.put("baseLocation",location);
                }
                // With no picks, 200 is set without a request, so onTripEdited takes the success
                // path.
                if(tripDetails.length()==0){
                    responseCode=200;
                    return null;
                }
                // The body nests the changes under "tripDetails" next to the trip id.
                sentData.put("tripId",trip.getTripId());
                sentData.put("tripDetails",tripDetails);
                Log.d("sentData",sentData.toString());
                // The reply handling matches TripStatusTask: "timeout" or null become 500, and the
                // "code" field decides the outcome.
                if(sentData.length()!=0){
                    String resp = JsonHttpClient.sendJsonRequest("POST", url, sentData.toString(),KeyStoreCipher.decryptString(context,context.getSharedPreferences("Lithium",Context.MODE_PRIVATE).getString("token","null")));

                    if(resp!=null&&resp.equals("timeout")){
                        responseCode=500;
                        return null;
                    }
                    if(resp==null) {
                        responseCode = 500;
                        return null;
                    }
                    Log.d("resp",resp);
                    JSONObject response = new JSONObject(resp);
                    responseCode = response.getInt("code");
                    if(responseCode==200){
                        // A picked office becomes the destination of a login trip or the origin of
                        // a logout trip. LatLng takes latitude first, unlike the JSON arrays sent
                        // above.
                        if (trip.getSelectedOffice()!=null) {
                            if (trip.isLoginTrip()) {
                                trip.setToLocationName(trip.getSelectedOffice().getName());
                                trip.setDropLocation(new LatLng(trip.getSelectedOffice().getLatitude(),trip.getSelectedOffice().getLongitude()));
                            }
                            else {
                                trip.setFromLocationName(trip.getSelectedOffice().getName());
                                trip.setPickupLocation(new LatLng(trip.getSelectedOffice().getLatitude(),trip.getSelectedOffice().getLongitude()));
                            }
                        }
                        // Trip and pickup times are normalised before saving; a picked shift time
                        // then replaces the trip time, also normalised.
                        trip.setTripTime(DateUtils.convertTripTime(trip.getTripTime()));
                        if(trip.getPickupTime()!=null)
                            trip.setPickupTime(DateUtils.convertTripTime(trip.getPickupTime()));
                        Log.e("trip time before",trip.getTripTime().toString());
                        if(trip.getSelectedShiftTime()!=null) {
                            Log.e("entered","edit time");
                            trip.setTripTime(DateUtils.convertTripTime(trip.getSelectedShiftTime()));
                        }
                        AppDatabase.getInstance(context).tripDao().update(trip);
                        Log.e("trip time",trip.getTripTime().toString());
                    }
                    else if(responseCode==400||responseCode==404){
                        errorMessage=response.optString("error");
                    }
                }
            } catch (JSONException | MalformedURLException e) {
                // JSON and URL errors are only printed, like any other exception, and leave
                // responseCode as it was.
                e.printStackTrace();
            } catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onTripEdited(aVoid);
        }

        /**
         * Runs on the main thread and uses the same reply mapping as onTripUpdated: 200 calls
         * TripAdapter.this.e(), 400 or 404 shows the server's text, anything else the generic
         * error.
         */
        protected void onTripEdited(Void aVoid){
            super.onPostExecute(aVoid);
            // Puts back the label that onPreExecute blanked.
            button.setText(context.getString(R.string.done));
            progressBar.setVisibility(View.GONE);
            if(responseCode==200){
                // Refreshes the whole list
                TripAdapter.this.e();
            }
            else if(responseCode==400||responseCode==404){
                Toast.makeText(context,errorMessage,Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(context,R.string.error_msg,Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Asks the server for a shareable route link for one trip and offers it to the system share
     * chooser. Only one runs at a time through the adapter's shareTask field.
     */
    private class ShareRouteTask extends AsyncTask<Void, Void, Void> {

        ProgressBar progressBar;
        AppCompatImageView shareIcon;
        String tripId="",errorMessage="",shareText="";
        int responseCode=0;

        public ShareRouteTask(String tripId, ProgressBar progressBar,AppCompatImageView shareIcon) {
            this.tripId = tripId;
            this.progressBar = progressBar;
            this.shareIcon=shareIcon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The share icon is hidden while the request runs, so it cannot be tapped again on
            // this row.
            shareIcon.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return requestRouteUrl(params);
        }

        /**
         * Runs on the background thread, with the same token and reply handling as the other
         * tasks.
         */
        protected Void requestRouteUrl(Void... params){
            try{
                URL url;
                JSONObject sentData=new JSONObject();
                // The trip id goes under "employeeTripId" here, not "tripId".
                sentData.put("employeeTripId",tripId);
                url=new URL("https://api.tripservice.example/api/v1/employeetrip/generaterouteurl");
                Log.d("sentData",sentData.toString());
                if(sentData.length()!=0){
                    String resp = JsonHttpClient.sendJsonRequest("POST", url, sentData.toString(),KeyStoreCipher.decryptString(context,context.getSharedPreferences("Lithium",Context.MODE_PRIVATE).getString("token","null")));

                    if(resp!=null&&resp.equals("timeout")){
                        responseCode=500;
                        return null;
                    }
                    if(resp==null) {
                        responseCode = 500;
                        return null;
                    }
                    Log.d("resp",resp);
                    JSONObject response = new JSONObject(resp);
                    responseCode = response.getInt("code");
                    // On 200 the "data" field holds the text to share; getString throws if it is
                    // missing, and the exception is only printed.
                    if(responseCode==200){
                        shareText=response.getString("data");
                    }
                    else if(responseCode==404||responseCode==400){
                        errorMessage=response.optString("error");
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showShareResult(aVoid);
        }

        /**
         * Runs on the main thread. Every non-200 outcome shows errorMessage as a toast, and only a
         * 400 or 404 reply sets that text.
         */
        protected void showShareResult(Void aVoid){
            super.onPostExecute(aVoid);
            shareIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            if(responseCode==200){
                // Shares the returned text as plain text through a chooser titled with
                // R.string.share_using.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_using)));
            }
            else
                Toast.makeText(context,errorMessage,Toast.LENGTH_SHORT).show();
        }

    }
}
