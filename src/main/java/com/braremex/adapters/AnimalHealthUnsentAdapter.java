/*
 * Lets UnsentAdapter show stored animal health records by reading both row lines from each
 * record's jsonItems text.
 */
package com.braremex.adapters;

import android.content.Context;

import com.braremex.bo.AnimalHealthDataInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AnimalHealthUnsentAdapter extends UnsentAdapter<AnimalHealthDataInfo> {

	public AnimalHealthUnsentAdapter(Context context, ArrayList<AnimalHealthDataInfo> records) {
		super(context, records);
	}

	@Override
	String body(AnimalHealthDataInfo record) {
		// The top line of a row shows the record's "visit_date" value.
		return field(record, "visit_date");
	}

	@Override
	String date(AnimalHealthDataInfo record) {
		// The second line of a row shows the record's "location" value.
		return field(record, "location");
	}

	/**
	 * Parses jsonItems again on every call, so every row draw re-reads the JSON; malformed JSON or
	 * a missing key gives an empty line instead of an exception.
	 */
	private String field(AnimalHealthDataInfo record, String name) {
		try {
			return new JSONObject(record.jsonItems).getString(name);
		} catch (JSONException e) {
			return "";
		}
	}
}
