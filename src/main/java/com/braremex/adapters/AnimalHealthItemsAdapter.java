/*
 * Supplies the four animal health menu rows, each title paired by index with its icon, so both
 * arrays must keep the same length and order.
 */
package com.braremex.adapters;

import android.content.Context;

import com.braremex.lndd.R;

public class AnimalHealthItemsAdapter extends ItemsAdapter {

	public AnimalHealthItemsAdapter(Context context) {
		// ItemsAdapter.getView reads icons[position] for the row whose title sits at that
		// position, so adding a title without an icon at the same index throws.
		super(context,
				new String[] { "Vaccination", "Treatment", "Slaughter House", "Farmer Day" },
				new int[] { R.drawable.ah_vaccination, R.drawable.ah_treatment, R.drawable.ah_slughterhouse,
						R.drawable.ah_farmerday });
	}
}
