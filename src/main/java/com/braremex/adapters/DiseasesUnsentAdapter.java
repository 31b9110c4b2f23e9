/*
 * Lets UnsentAdapter show stored disease reports, putting the village name on the top line of a
 * row and the report's date below it.
 */
package com.braremex.adapters;

import android.content.Context;

import com.braremex.bo.DiseasesDataInfo;

import java.util.ArrayList;

public class DiseasesUnsentAdapter extends UnsentAdapter<DiseasesDataInfo> {

	public DiseasesUnsentAdapter(Context context, ArrayList<DiseasesDataInfo> records) {
		super(context, records);
	}

	@Override
	String body(DiseasesDataInfo record) {
		// The village tells reports apart, for example "Chak 7".
		return record.villageName;
	}

	@Override
	String date(DiseasesDataInfo record) {
		// The date is the text the form's date button showed when the report was saved.
		return record.date;
	}
}
