/*
 * Lets UnsentAdapter show stored buffalo research batches, using fields the record already holds
 * directly and needing no parsing.
 */
package com.braremex.adapters;

import android.content.Context;

import com.braremex.bo.BuffaloResearchDataInfo;

import java.util.ArrayList;

public class BuffaloResearchUnsentAdapter extends UnsentAdapter<BuffaloResearchDataInfo> {

	public BuffaloResearchUnsentAdapter(Context context, ArrayList<BuffaloResearchDataInfo> records) {
		super(context, records);
	}

	@Override
	String body(BuffaloResearchDataInfo record) {
		// The top line of a row is the batch's visit place name, such as "Farmer 102".
		return record.visitPlace;
	}

	@Override
	String date(BuffaloResearchDataInfo record) {
		// The second line of a row shows the stored location.
		return record.location;
	}
}
