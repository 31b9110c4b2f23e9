/*
 * Lists the locally stored research records not yet sent for the current record type and opens one
 * in its form for editing. Records are read through DbAdapter, filtered by
 * CONSTANTS.CURRENT_SCREEN, when the activity is created and again whenever it restarts. A click
 * stores the chosen record in Resources, where the form and submit screens read it, and starts the
 * form that the record's own screen type names with EDIT_MODE true.
 */
package com.braremex.lndd;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.braremex.adapters.BuffaloResearchUnsentAdapter;
import com.braremex.bo.BuffaloResearchDataInfo;
import com.braremex.db.DbAdapter;
import com.braremex.utils.CONSTANTS;
import com.braremex.utils.Resources;

import java.util.ArrayList;

public class BuffaloResearchUnsentDataList extends ListActivity {
	private BuffaloResearchUnsentAdapter adapter;
	private ArrayList<BuffaloResearchDataInfo> arrayList;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unsentdata_list_screen);

		// The database is opened only to read, then closed; the list is a snapshot until the next
		// restart.
		final DbAdapter dbAdapter = new DbAdapter(this);
		dbAdapter.open();
		arrayList = dbAdapter.readResearchData(CONSTANTS.CURRENT_SCREEN);
		dbAdapter.close();

		adapter = new BuffaloResearchUnsentAdapter(this, arrayList);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);

		// The adapter returns the record object itself for each row.
		BuffaloResearchDataInfo dataInfo = (BuffaloResearchDataInfo) lv.getItemAtPosition(position);

		// Stored before the form starts, so the form and the submit screen work on this record.
		Resources.getResources().setBuffaloResearchDataInfo(dataInfo);

		// The screen type is kept as text and parsed here; the record's own type, not
		// CURRENT_SCREEN, chooses the form.
		int currentScreen = Integer.parseInt(dataInfo.screenType);

		if (currentScreen == CONSTANTS.BR_BIRTHRECORD_SCREEN) {
			Intent intent = new Intent(BuffaloResearchUnsentDataList.this, BRBirthRecordScreen.class);
			intent.putExtra("EDIT_MODE", true);
			startActivity(intent);
		} else if (currentScreen == CONSTANTS.BR_BREEDINGRECORD_SCREEN) {
			Intent intent = new Intent(BuffaloResearchUnsentDataList.this, BRBreedingRecodScreen.class);
			intent.putExtra("EDIT_MODE", true);
			startActivity(intent);
		} else if (currentScreen == CONSTANTS.BR_BUFFALOSTATUS_SCREEN) {
			Intent intent = new Intent(BuffaloResearchUnsentDataList.this, BRBuffaloStatusScreen.class);
			intent.putExtra("EDIT_MODE", true);
			startActivity(intent);
		} else if (currentScreen == CONSTANTS.BR_MILKRECORDING_SCREEN) {
			Intent intent = new Intent(BuffaloResearchUnsentDataList.this, BRMilkRecordingScreen.class);
			intent.putExtra("EDIT_MODE", true);
			startActivity(intent);
		} else if (currentScreen == CONSTANTS.BR_PTEST_SCREEN) {
			Intent intent = new Intent(BuffaloResearchUnsentDataList.this, BRPTestScreen.class);
			intent.putExtra("EDIT_MODE", true);
			startActivity(intent);
		}

	}// End onListItemClick

	/**
	 * Reloads on return, so a record deleted after a successful upload disappears from the list.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		final DbAdapter dbAdapter = new DbAdapter(this);
		dbAdapter.open();
		arrayList = dbAdapter.readResearchData(CONSTANTS.CURRENT_SCREEN);
		dbAdapter.close();

		adapter = new BuffaloResearchUnsentAdapter(this, arrayList);
		setListAdapter(adapter);
	}
}
