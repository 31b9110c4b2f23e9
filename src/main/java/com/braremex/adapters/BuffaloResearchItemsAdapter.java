/*
 * Supplies the five buffalo research menu rows, pairing each title by index with its icon in the
 * same order.
 */
package com.braremex.adapters;

import android.content.Context;

import com.braremex.lndd.R;

public class BuffaloResearchItemsAdapter extends ItemsAdapter {

	public BuffaloResearchItemsAdapter(Context context) {
		// Titles and icons must stay the same length and order, because ItemsAdapter picks
		// icons[position] for the title at that position.
		super(context,
				new String[] { "Birth Record", "Breeding Record", "Buffalo Status", "Milk Recording", "P-Test" },
				new int[] { R.drawable.br_birth_record, R.drawable.br_breeding_record, R.drawable.br_buffalo_status,
						R.drawable.br_milk_recording, R.drawable.br_ptest });
	}
}
