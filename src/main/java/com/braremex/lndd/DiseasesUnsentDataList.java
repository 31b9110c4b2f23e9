/*
 * Lists the locally stored disease records not yet sent and opens one for editing. All records are
 * read through DbAdapter on creation and again on every restart, so the list reflects changes made
 * while the user was away. A click stores the chosen record in Resources and starts
 * DiseaseDataEditScreen, which takes it from there.
 */
package com.braremex.lndd;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.braremex.adapters.DiseasesUnsentAdapter;
import com.braremex.bo.DiseasesDataInfo;
import com.braremex.db.DbAdapter;
import com.braremex.utils.Resources;

import java.util.ArrayList;

public class DiseasesUnsentDataList extends ListActivity {
	private DiseasesUnsentAdapter adapter;
	private ArrayList<DiseasesDataInfo> arrayList;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unsentdata_list_screen);

		final DbAdapter dbAdapter = new DbAdapter(this);
		dbAdapter.open();
		arrayList = dbAdapter.readDiseasesData();
		dbAdapter.close();

		adapter = new DiseasesUnsentAdapter(this, arrayList);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);

		// The adapter returns the record object itself for each row.
		DiseasesDataInfo dataInfo = (DiseasesDataInfo) lv
				.getItemAtPosition(position);

		Resources.getResources().setDiseaseDataInfo(dataInfo);

		Intent intent = new Intent(DiseasesUnsentDataList.this,
				DiseaseDataEditScreen.class);
		startActivity(intent);

	}// End onListItemClick
	
	/**
	 * Reloading here drops records removed while the edit screen was open.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		final DbAdapter dbAdapter = new DbAdapter(this);
		dbAdapter.open();
		arrayList = dbAdapter.readDiseasesData();
		dbAdapter.close();

		adapter = new DiseasesUnsentAdapter(this, arrayList);
		setListAdapter(adapter);
	}
}
