package com.braremex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.braremex.lndd.R;

/**
 * Rows of an items screen: one icon and title per position, in the order the screen's position
 * constants use.
 */
class ItemsAdapter extends ArrayAdapter<String> {

	private final int[] icons;

	ItemsAdapter(Context context, String[] titles, int[] icons) {
		super(context, R.layout.buffalo_research_items_row, R.id.text1, titles);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((ImageView) row.findViewById(R.id.icon)).setImageResource(icons[position]);
		return row;
	}
}
