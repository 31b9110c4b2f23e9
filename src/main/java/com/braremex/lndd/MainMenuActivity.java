package com.braremex.lndd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Activity class used to generate the main menu screen.
 * 
 * Contain click handlers to go to->
 * I/AWork page, DiseaseDataCollectioActivity, BuffaloResearchItemsScreen and AnimalHealthItemsScreen page.
 *
 */
public class MainMenuActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.mainmenu_screen);
	       
	}

	/**
	 * Must stay public with one View parameter, the signature a layout's android:onClick needs.
	 * Each launch of HomePageActivity resets its jsonObject and PurposeOfVisitActivity.jsonArray,
	 * and shows a read-only saved task if SavedTasksActivity.SelectedSavedActivity.jsonData is
	 * non-empty.
	 */
	public void onArtificialClick(View view){
		Intent intent = new Intent(this, HomePageActivity.class);
		startActivity(intent);
	}

	
	public void onDiseaseClick(View view){
		
		Intent intent = new Intent(this, DiseaseDataCollectioActivity.class);
		startActivity(intent);
	}
	
	public void onBuffaloResearchClick(View view){
		
		Intent intent = new Intent(this, BuffaloResearchItemsScreen.class);
		startActivity(intent);
	}
	public void onAnimalHealthClick(View view){
		Intent intent = new Intent(this, AnimalHealthItemsScreen.class);
		startActivity(intent);
	}
	
	
}
