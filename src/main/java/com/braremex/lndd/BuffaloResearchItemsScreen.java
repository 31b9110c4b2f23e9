/*
 * Lists the research record types and opens the matching entry form for a new record. The adapter
 * supplies the rows, and the clicked row's position alone decides which of the five form
 * activities starts. Each click first replaces two public static JSON arrays with empty ones, so
 * other classes reading them see a clean state for the new record.
 */
package com.braremex.lndd;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.braremex.adapters.BuffaloResearchItemsAdapter;

import org.json.JSONArray;

public class BuffaloResearchItemsScreen extends ListActivity {
	/**
	 * Row positions for each form; they must match the order in which the adapter lists its rows,
	 * and a position outside 0 to 4 opens nothing.
	 */
	private final int BIRTH_RECORD = 0;
	private final int BREEDING_RECORD = 1;
	private final int BUFFALO_STATUS = 2;
	private final int MILK_RECORDING = 3;
	private final int P_TEST = 4;
	/**
	 * Public and static so other classes can reach them; replaced by empty arrays on every row
	 * click.
	 */
	public static JSONArray jArray = null;
	public static JSONArray jArrayPosition = null;
	private BuffaloResearchItemsAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buffalo_research_items_screen);

		adapter = new BuffaloResearchItemsAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Fresh arrays before each form start, so nothing gathered for an earlier record carries
		// over.
		jArray = null;
		jArray = new JSONArray();
		jArrayPosition = null;
		jArrayPosition = new JSONArray();

		if (position == BIRTH_RECORD) {
			Intent intent = new Intent(BuffaloResearchItemsScreen.this,
					BRBirthRecordScreen.class);
			// EDIT_MODE false marks a new record, whereas the unsent-data list starts the same
			// forms with true.
			intent.putExtra("EDIT_MODE", false);
			startActivity(intent);
		} else if (position == BREEDING_RECORD) {
			Intent intent = new Intent(BuffaloResearchItemsScreen.this,
					BRBreedingRecodScreen.class);
			intent.putExtra("EDIT_MODE", false);
			startActivity(intent);
		} else if (position == BUFFALO_STATUS) {
			Intent intent = new Intent(BuffaloResearchItemsScreen.this,
					BRBuffaloStatusScreen.class);
			intent.putExtra("EDIT_MODE", false);
			startActivity(intent);
		} else if (position == MILK_RECORDING) {
			Intent intent = new Intent(BuffaloResearchItemsScreen.this,
					BRMilkRecordingScreen.class);
			intent.putExtra("EDIT_MODE", false);
			startActivity(intent);
		} else if (position == P_TEST) {
			Intent intent = new Intent(BuffaloResearchItemsScreen.this,
					BRPTestScreen.class);
			intent.putExtra("EDIT_MODE", false);
			startActivity(intent);
		}

	}// End onListItemClick
}
