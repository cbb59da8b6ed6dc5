/*
 * Shows SearchCriteria entries as selectable shift rows, labelled with getLabel, and allows a
 * single choice. selectedRadio holds the icon of the last chosen row. A tap on an unticked row
 * greys that icon, ticks its own and stores itself. It then publishes the chosen entry through
 * ObservableSingleton as an Intent with action "shift_selected" and extra "shiftTime". setShifts
 * can replace the backing list after construction. Binding always resets a row to unticked.
 */
package com.pelravel.lithiumuser.adapters;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.dbutilities.models.SearchCriteria;
import com.pelravel.lithiumuser.utilities.CustomTextView;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;

import java.util.ArrayList;

public class ShiftAdapter extends RecyclerView.a {

	ArrayList<SearchCriteria> shifts = new ArrayList<>();
	/**
	 * Icon view of the ticked row, or null before any choice.
	 */
	AppCompatImageView selectedRadio;

	public ShiftAdapter(ArrayList<SearchCriteria> shifts) {
		this.shifts = shifts;
	}

	/**
	 * Swaps in a new list; rows bound afterwards read their labels from it, and taps look up
	 * entries in it.
	 */
	public void setShifts(ArrayList<SearchCriteria> shifts) {
		this.shifts = shifts;
		e();
	}

	@Override
	public RecyclerView.x b(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}

	@Override
	public void a(RecyclerView.x viewHolder, int position) {
		bindHolder((ShiftViewHolder) viewHolder, position);
	}

	public ShiftViewHolder inflateHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.office_and_shift_select_view, null);
		ShiftViewHolder holder = new ShiftViewHolder(view);
		return holder;
	}

	public void bindHolder(ShiftViewHolder holder, int position) {
		holder.nameText.setText(shifts.get(position).getLabel());
		holder.radio.setImageResource(R.drawable.ic_tick_grey);
		// Every bind shows the row unticked with tag "ns", whatever was chosen earlier.
		holder.radio.setTag("ns");
	}

	@Override
	public int a() {
		return shifts.size();
	}

	public class ShiftViewHolder extends RecyclerView.x implements View.OnClickListener {

		RelativeLayout layout;
		AppCompatImageView radio;
		CustomTextView nameText;

		public ShiftViewHolder(View view) {
			super(view);
			layout = (RelativeLayout) view.findViewById(R.id.rl_whole);
			radio = (AppCompatImageView) layout.findViewById(R.id.i_radio);
			nameText = (CustomTextView) layout.findViewById(R.id.t_name);
			layout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// single choice: unmark the previously selected row, then mark this one
			if (v.getId() == R.id.rl_whole && radio.getTag().equals("ns")) {
				if (selectedRadio != null) {
					selectedRadio.setImageResource(R.drawable.ic_tick_grey);
					selectedRadio.setTag("ns");
				}
				radio.setTag("s");
				radio.setImageResource(R.drawable.ic_tick_green);
				selectedRadio = radio;
				// The extra named "shiftTime" carries the whole SearchCriteria at that index, not
				// only a time.
				ObservableSingleton.getInstance().notifyChanged(new Intent("shift_selected").putExtra("shiftTime", shifts.get(e())));
			}
		}
	}
}
