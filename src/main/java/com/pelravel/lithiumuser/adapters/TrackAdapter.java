/*
 * Lists RouteInfo stops with a title, a time and a description, and moves a GoogleMap to the stop
 * the user taps. A completed route shows its formatted start time, any other route its end time.
 * On a tap, if a map was given, the camera animates to the route's origin if it is completed, or
 * to its destination if not. The Marker at the same index in markers then opens its info window.
 * trips and markers must therefore line up by index.
 */
package com.pelravel.lithiumuser.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.dbutilities.models.RouteInfo;
import com.pelravel.lithiumuser.utilities.CustomTextView;
import com.pelravel.lithiumuser.utilities.DateUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class TrackAdapter extends RecyclerView.a {
	private List<RouteInfo> trips;
	private Context context;
	/**
	 * May be null; taps are then ignored and the adapter acts as a plain list.
	 */
	private GoogleMap map;
	/**
	 * Index-aligned with trips: markers.get(i) belongs to trips.get(i).
	 */
	private List<Marker> markers;

	public TrackAdapter(Context context, List<RouteInfo> trips, GoogleMap map, List<Marker> markers) {
		this.trips = trips;
		this.context = context;
		this.map = map;
		this.markers = markers;
	}


	@Override
	public RecyclerView.x b(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}


	@Override
	public void a(RecyclerView.x viewHolder, int position) {
		bindHolder((TrackViewHolder) viewHolder, position);
	}

	public TrackViewHolder inflateHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_list_item, null);
		TrackViewHolder holder = new TrackViewHolder(view);
		return holder;
	}

	public void bindHolder(TrackViewHolder holder, int position) {
		RouteInfo route = trips.get(position);
		holder.nameText.setText(route.getTitle());
		// The completed flag chooses both the displayed time here and the camera target on tap.
		if (route.isCompleted()) {
			holder.timeText.setText(DateUtils.formatTime(route.getStartTime(), true));
			// Goes only to logcat under tag "source dist"; the value is not shown in the row.
			Log.d("source dist", "" + route.getDistance());
		} else {
			holder.timeText.setText(DateUtils.formatTime(route.getEndTime(), true));
			// Also goes only to logcat; the row shows just title, time and description.
			Log.d("destination dist", "" + route.getDuration());
		}
		holder.stopText.setText(route.getDescription());
	}

	@Override
	public int a() {
		// The row count comes from trips only, so markers needs at least this many entries for
		// taps on every row to work.
		return trips.size();
	}


	public class TrackViewHolder extends RecyclerView.x implements View.OnClickListener {

		private RelativeLayout layout;
		private CustomTextView stopText;
		private CustomTextView nameText;
		private CustomTextView timeText;

		public TrackViewHolder(View view) {
			super(view);
			layout = (RelativeLayout) view.findViewById(R.id.rl_whole);
			stopText = (CustomTextView)layout.findViewById(R.id.t_stop);
			nameText =(CustomTextView)layout.findViewById(R.id.t_name);
			timeText =(CustomTextView)layout.findViewById(R.id.t_time);
			layout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.rl_whole) {

				// Checked on each tap, since the map is passed in at construction and may be
				// absent.
				if(map != null) {
					RouteInfo route = trips.get(e());
					// newLatLngZoom sets target and zoom level 16 together, so the camera pans and
					// zooms in one animation.
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(route.isCompleted() ? route.getOrigin() : route.getDestination(), 16));
					// Uses the same index as the route; if markers is shorter than trips, get
					// throws IndexOutOfBoundsException.
					markers.get(e()).showInfoWindow();
				}

			}
		}
	}
}
