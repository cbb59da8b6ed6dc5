/*
 * Lists offices as rows with a tick icon and allows one office to be chosen at a time. The adapter
 * keeps the icon view of the last chosen row in selectedRadio. A tap on an unticked row first
 * greys that stored icon, then ticks its own and stores itself. It then announces the chosen
 * Office through ObservableSingleton as an Intent with action "office_selected" and the office in
 * the extra "office". Every bind draws the row unticked.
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
import com.pelravel.lithiumuser.dbutilities.models.Office;
import com.pelravel.lithiumuser.utilities.CustomTextView;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;

import java.util.ArrayList;

public class OfficeAdapter extends RecyclerView.a {
	ArrayList<Office> offices = new ArrayList<>();
	/**
	 * Icon of the currently ticked row, null until the first choice; no index is kept, so this
	 * view is the only link to the previous choice.
	 */
	AppCompatImageView selectedRadio;

	public OfficeAdapter(ArrayList<Office> offices) {
		this.offices = offices;
	}


	@Override
	public RecyclerView.x b(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}

	@Override
	public void a(RecyclerView.x viewHolder, int position) {
		bindHolder((OfficeViewHolder) viewHolder, position);
	}

	public OfficeViewHolder inflateHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.office_and_shift_select_view, null);
		OfficeViewHolder holder = new OfficeViewHolder(view);
		return holder;
	}

	public void bindHolder(OfficeViewHolder holder, int position) {
		// Each row shows only the office name; nothing else from Office is displayed.
		holder.nameText.setText(offices.get(position).getName());
		// Binding resets the icon and the tag, so a recycled row can be chosen again.
		// selectedRadio can still point to a view that has since been recycled for another row.
		holder.radio.setImageResource(R.drawable.ic_tick_grey);
		holder.radio.setTag("ns");
	}

	@Override
	public int a() {
		// One row per office in the list passed to the constructor.
		return offices.size();
	}


	public class OfficeViewHolder extends RecyclerView.x implements View.OnClickListener {

		RelativeLayout layout;
		AppCompatImageView radio;
		CustomTextView nameText;

		public OfficeViewHolder(View view) {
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
				if(selectedRadio != null){
					selectedRadio.setImageResource(R.drawable.ic_tick_grey);
					selectedRadio.setTag("ns");
				}
				radio.setTag("s");
				radio.setImageResource(R.drawable.ic_tick_green);
				// Stored before notifying, so the next tap on another row can grey this icon.
				selectedRadio = radio;
				// Observers receive the action "office_selected" and must read the chosen Office
				// under the key "office".
				ObservableSingleton.getInstance().notifyChanged(new Intent("office_selected").putExtra("office", offices.get(e())));
			}
		}
	}
}
