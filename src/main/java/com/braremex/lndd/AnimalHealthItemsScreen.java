/*
 * Shows the animal health menu list and opens the form screen for the tapped row, each time for a
 * new record with EDIT_MODE set to false. The constants map list positions 0 to 3 to vaccination,
 * treatment, slaughter house and farmer day, so they have to follow the row order that
 * AnimalHealthItemsAdapter gives.
 */
package com.braremex.lndd;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.braremex.adapters.AnimalHealthItemsAdapter;

public class AnimalHealthItemsScreen extends ListActivity
{
	private final int VACCINATION = 0;
	private final int TREATMENT = 1;
	private final int SLAUGHTER_HOUSE = 2;
	private final int FARMER_DAY = 3;
	private AnimalHealthItemsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout is shared with the buffalo research item list.
		setContentView(R.layout.buffalo_research_items_screen);
		
		adapter = new AnimalHealthItemsAdapter(this);
		
		setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		
		// A position with no matching constant does nothing.
		if( position ==  VACCINATION)
		{	
			Intent intent = new Intent(AnimalHealthItemsScreen.this,AHVaccinationScreen.class);
			intent.putExtra("EDIT_MODE", false);
			startActivity(intent);
		}
		else if( position == TREATMENT)
		{
			Intent intent = new Intent(AnimalHealthItemsScreen.this,AHTreatmentScreen.class);
			intent.putExtra("EDIT_MODE", false);
			startActivity(intent);
		}
		else if( position == SLAUGHTER_HOUSE)
		{
			Intent intent = new Intent(AnimalHealthItemsScreen.this,AHSlaughterHouseScreen.class);
			intent.putExtra("EDIT_MODE", false);
			startActivity(intent);
		}
		else if( position == FARMER_DAY)
		{
			Intent intent = new Intent(AnimalHealthItemsScreen.this,AHFarmerDayScreen.class);
			intent.putExtra("EDIT_MODE", false);
			startActivity(intent);
		}
	}
}
