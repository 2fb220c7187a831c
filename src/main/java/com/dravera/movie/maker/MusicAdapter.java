/*
 * Lists the names from the musicArray string resource as rows with a label and a radio button.
 * Only the row whose position equals MasterActivity.audioIndex is checked. getView reads that
 * static field on every call, so changing it and then refreshing the list moves the check.
 */
package com.dravera.movie.maker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

public final class MusicAdapter extends BaseAdapter {
	Context context;
	String[] musicNames;
	LayoutInflater inflater;

	public MusicAdapter(Context context) {
		this.context = context;
		musicNames = context.getResources().getStringArray(R.array.musicArray);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return musicNames.length;
	}

	@Override
	public final Object getItem(int position) {
		return musicNames[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Both fields are reassigned on every getView call, so afterwards they point at the last row
	 * built, not at any fixed row.
	 */
	TextView audioNameView = null;
	RadioButton radioButton = null;

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		View rowView = null;
		if (convertView == null) {
			// Inflated with no parent, so the layout params on the row's root are not applied.
			rowView = inflater.inflate(R.layout.audio_row, null);
			
		} else {
			rowView = convertView;
		}
		audioNameView = (TextView) rowView.findViewById(R.id.audioName);
		radioButton = (RadioButton) rowView.findViewById(R.id.audioRadio);
		audioNameView.setText(musicNames[position]);

		radioButton.setTag(position);
		// A recycled row keeps the previous position's checked state and tag, so both are set
		// again for this position on every call.
		radioButton.setChecked(position == MasterActivity.audioIndex);
		if ( radioButton.isChecked() ) {
			MasterActivity.audioIndex = position;
		}
		radioButton.setTag(position);
		return rowView;
	}
}
