/*
 * Lists the unsent animal-health records stored for the screen type in CONSTANTS.CURRENT_SCREEN
 * and reopens a tapped record in its matching entry screen in edit mode. The record is read from
 * DbAdapter, wrapped in AnimalHealthUnsentAdapter and shown. A tap publishes the record through
 * the Resources singleton, which the opened screen can read. The list is rebuilt on restart, so
 * coming back from an edit screen shows the current database contents.
 */
package com.braremex.lndd;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.braremex.adapters.AnimalHealthUnsentAdapter;
import com.braremex.bo.AnimalHealthDataInfo;
import com.braremex.db.DbAdapter;
import com.braremex.utils.CONSTANTS;
import com.braremex.utils.Resources;

import java.util.ArrayList;

public class AnimalHealthUnsentDataListScreen extends ListActivity {
	
	private ArrayList<AnimalHealthDataInfo> arrayList;
	private AnimalHealthUnsentAdapter adapter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsentdata_list_screen);
        
        DbAdapter dbAdapter = new DbAdapter(this);
        dbAdapter.open();
        arrayList = dbAdapter.readAnimalHealthData(CONSTANTS.CURRENT_SCREEN);
        dbAdapter.close();
        adapter = new AnimalHealthUnsentAdapter(this, arrayList);
		setListAdapter(adapter);
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The adapter hands back the AnimalHealthDataInfo object for the row, so the cast matches
		// what was loaded in onCreate.
		AnimalHealthDataInfo animalHealthDataInfo = (AnimalHealthDataInfo) l.getItemAtPosition(position);
		Resources.getResources().setAnimalHealthDataInfo(animalHealthDataInfo);
		// screenType is stored as text; a value that is not an integer makes parseInt throw, and a
		// number matching none of the four screens below opens nothing.
		int screenNumber = Integer.parseInt(animalHealthDataInfo.screenType);
		
		if(screenNumber == CONSTANTS.AH_VACCINATION_SCREEN)
		{
			Intent intent = new Intent(AnimalHealthUnsentDataListScreen.this, AHVaccinationScreen.class);
			intent.putExtra("EDIT_MODE", true);
			startActivity(intent);
		}
		else if(screenNumber == CONSTANTS.AH_TREATMENT_SCREEN)
		{
			Intent intent = new Intent(AnimalHealthUnsentDataListScreen.this, AHTreatmentScreen.class);
			intent.putExtra("EDIT_MODE", true);
			startActivity(intent);
		}
		else if(screenNumber == CONSTANTS.AH_ANIMALSLAUGHTER_SCREEN)
		{
			Intent intent = new Intent(AnimalHealthUnsentDataListScreen.this, AHSlaughterHouseScreen.class);
			intent.putExtra("EDIT_MODE", true);
			startActivity(intent);
		}
		else if(screenNumber == CONSTANTS.AH_FARMERDAY_SCREEN)
		{
			Intent intent = new Intent(AnimalHealthUnsentDataListScreen.this, AHFarmerDayScreen.class);
			intent.putExtra("EDIT_MODE", true);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		DbAdapter dbAdapter = new DbAdapter(this);
        dbAdapter.open();
        arrayList = dbAdapter.readAnimalHealthData(CONSTANTS.CURRENT_SCREEN);
        dbAdapter.close();
        adapter = new AnimalHealthUnsentAdapter(this, arrayList);
		setListAdapter(adapter);
	}

}
