/*
 * Shows a list of TimedLabel dates as rows with a tick icon and lets the user pick any number of
 * them. A tap on a row toggles its date in or out of selectedDates, which getSelectedDates hands
 * back. bindHolder sets each row's icon and tag from whether selectedDates contains that date.
 * onClick reads the tag to choose between adding and removing. Membership tests and removal depend
 * on how TimedLabel defines equals.
 */
package com.pelravel.lithiumuser.adapters;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.dbutilities.models.TimedLabel;
import com.pelravel.lithiumuser.utilities.CustomTextView;

import java.util.ArrayList;

public class DateAdapter extends RecyclerView.a {
	/**
	 * The chosen dates, in the order they were ticked; a date joins on select and leaves on
	 * deselect, so the list matches the green ticks.
	 */
	ArrayList<TimedLabel> selectedDates = new ArrayList<>();
	ArrayList<TimedLabel> dates = new ArrayList<>();

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show on the next bind.
	 */
	public DateAdapter(ArrayList<TimedLabel> dates) {
		this.dates = dates;
	}

	@Override
	public RecyclerView.x b(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}

	@Override
	public void a(RecyclerView.x viewHolder, int position) {
		bindHolder((DateViewHolder) viewHolder, position);
	}

	/**
	 * Returns the live list, so a caller sees later toggles, and any change it makes alters which
	 * rows bind as ticked.
	 */
	public ArrayList<TimedLabel> getSelectedDates() {
		return selectedDates;
	}

	public DateViewHolder inflateHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_list_view, null);
		DateViewHolder holder = new DateViewHolder(view);
		return holder;
	}

	public void bindHolder(DateViewHolder holder, int position) {
		holder.nameText.setText(dates.get(position).getLabel());
		// Icon and tag follow the date's selection, so a recycled row shows and toggles its own date.
		boolean selected = selectedDates.contains(dates.get(position));
		holder.radio.setImageResource(selected ? R.drawable.ic_tick_green : R.drawable.ic_tick_grey);
		holder.radio.setTag(selected ? "s" : "ns");
	}

	@Override
	public int a() {
		// The row count follows dates; selectedDates never changes it.
		return dates.size();
	}


	public class DateViewHolder extends RecyclerView.x implements View.OnClickListener {

		RelativeLayout layout;
		AppCompatImageView radio;
		CustomTextView nameText;

		public DateViewHolder(View view) {
			super(view);
			layout = (RelativeLayout) view.findViewById(R.id.rl_whole);
			radio = (AppCompatImageView) layout.findViewById(R.id.i_radio);
			nameText = (CustomTextView) layout.findViewById(R.id.t_name);
			layout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

			// the radio's tag "s" marks a selected row, "ns" an unselected one
			if (v.getId() == R.id.rl_whole) {
				// Example: a row bound to an unselected date D has tag "ns"; a first tap adds D
				// and sets "s", and a second tap removes D and sets "ns" again.
				if(radio.getTag().equals("s")) {
					radio.setImageResource(R.drawable.ic_tick_grey);
					// remove(Object) drops the first element equal to this date and leaves the
					// list unchanged if none matches.
					selectedDates.remove(dates.get(e()));
					radio.setTag("ns");
				}
				else{
					radio.setImageResource(R.drawable.ic_tick_green);
					selectedDates.add(dates.get(e()));
					radio.setTag("s");
				}
			}
		}
	}
}
