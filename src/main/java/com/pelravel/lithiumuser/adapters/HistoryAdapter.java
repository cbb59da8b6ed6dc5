package com.pelravel.lithiumuser.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.e_2;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.dbutilities.TripDetails;
import com.pelravel.lithiumuser.utilities.CustomTextView;
import com.pelravel.lithiumuser.utilities.CustomTextViewWhite;
import com.pelravel.lithiumuser.utilities.DateUtils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.a {
	private List<TripDetails> trips;
	private Context context;

	public HistoryAdapter(Context context, List<TripDetails> trips) {
		this.trips = trips;
		this.context = context;
	}


	@Override
	public RecyclerView.x b(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}


	@Override
	public void a(RecyclerView.x viewHolder, int position) {
		bindHolder((HistoryViewHolder) viewHolder, position);
	}

	public HistoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, null);
		HistoryViewHolder holder = new HistoryViewHolder(view);
		return holder;
	}

	public void bindHolder(HistoryViewHolder holder, int position) {
		TripDetails trip = trips.get(position);
		// The flag decides both the title suffix and the icon: a login trip, or else a logout trip.
		String tripType = trip.isLoginTrip() ? " - Login Trip" : " - Logout Trip";
		holder.titleText.setText(DateUtils.formatDate(trip.getTripTime()) + tripType);
		holder.timeText.setText(DateUtils.formatTime(trip.getTripTime(), true));
		holder.tripTypeIcon.setImageResource(trip.isLoginTrip() ? R.drawable.ic_in : R.drawable.ic_out);
		// A missing or empty cab model means no cab is assigned, so the driver image is hidden.
		if (trip.getVehicleModel() != null && !trip.getVehicleModel().isEmpty()) {
			holder.cabNameText.setText(trip.getVehicleColor() + " " + trip.getVehicleModel());
			holder.driverImage.setVisibility(View.VISIBLE);
			try {
				// The image URL is built from the driver id. The placeholder depends on isDriverMale():
				// male when it is true, female when it is false.
				e_2.b(context).a("http://fleet.example/api/v1/user/" + trip.getDriverId() + "/profileImage")
						.a()
						.a(trip.isDriverMale() ? R.mipmap.ic_male : R.mipmap.ic_female)
						.c()
						.a(holder.driverImage);
			} catch (Exception e) {
				e.printStackTrace();
				holder.driverImage.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.cabNameText.setText("Cab not assigned");
			// Hidden here only; a recycled holder shows it again for a row with a cab model.
			holder.driverImage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int a() {
		return trips.size();
	}


	public class HistoryViewHolder extends RecyclerView.x implements View.OnClickListener {

		private RelativeLayout layout;
		private CustomTextViewWhite titleText;
		private CustomTextView cabNameText;
		private CustomTextView timeText;
		private ImageView driverImage;
		private AppCompatImageView tripTypeIcon;

		public HistoryViewHolder(View view) {
			super(view);
			layout = (RelativeLayout) view.findViewById(R.id.rl_whole);
			titleText = (CustomTextViewWhite) layout.findViewById(R.id.t_title);
			cabNameText = (CustomTextView) layout.findViewById(R.id.t_cab_name);
			timeText = (CustomTextView) layout.findViewById(R.id.t_time);
			driverImage = (ImageView) layout.findViewById(R.id.i_driver_image);
			tripTypeIcon = (AppCompatImageView) layout.findViewById(R.id.i_trip_type);
			layout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

		}
	}
}
