package com.braremex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braremex.lndd.R;

import java.util.ArrayList;

/**
 * Rows of an unsent list: one per stored record, getItem returning that record, with two lines
 * that tell the records apart.
 */
abstract class UnsentAdapter<T> extends ArrayAdapter<T> {

	UnsentAdapter(Context context, ArrayList<T> records) {
		super(context, R.layout.buffaloresearch_unsent_row, records);
	}

	abstract String body(T record);

	abstract String date(T record);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.buffaloresearch_unsent_row, parent, false);
		T record = getItem(position);
		((TextView) row.findViewById(R.id.body)).setText(body(record));
		((TextView) row.findViewById(R.id.date)).setText(date(record));
		return row;
	}
}
