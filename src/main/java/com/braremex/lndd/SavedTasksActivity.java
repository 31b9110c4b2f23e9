/*
 * Lists the saved livestock activities from the database under an image header and lets the user
 * pick or delete one. Tapping a row copies its fields into the static SelectedSavedActivity and
 * opens HomePageActivity. A long press asks for confirmation, deletes the row, then restarts this
 * screen so the list reloads. SavedActivitiesList is static because TaskArrayAdapter reads it by
 * row position, so it must stay in the same order as ActivitiesList. onCreate must open the
 * database and run LoadListView before attaching the listeners, since LoadListView is what assigns
 * lv.
 */
package com.braremex.lndd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.braremex.bo.LiveStockActivityClass;
import com.braremex.bo.Task;
import com.braremex.db.DbAdapter;

import java.util.ArrayList;

public class SavedTasksActivity extends Activity{
	/**
	 * LoadListView replaces this with each fresh query result, and TaskArrayAdapter reads each
	 * row's date from it by position.
	 */
	public static ArrayList<LiveStockActivityClass> SavedActivitiesList = new ArrayList<LiveStockActivityClass>();
	/**
	 * Fields are copied into this one object rather than replacing it, so any other holder of the
	 * reference sees the new values.
	 */
	public static LiveStockActivityClass SelectedSavedActivity = new LiveStockActivityClass();
	ArrayList<Task> ActivitiesList = new ArrayList<Task>();
	DbAdapter DBAdapter;
	int SelectedActivity = 0;
	ListView lv = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
		setContentView(R.layout.listview);
		setTitle("Saved Activities");       
		generateHeader();
		
		DBAdapter = new DbAdapter(this);
		DBAdapter.open();
		// Assigns lv; without it the listener calls below would act on null.
		LoadListView();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				LiveStockActivityClass activity = SavedActivitiesList.get(position);
				SelectedSavedActivity.ID = activity.ID;
				SelectedSavedActivity.Location = activity.Location;
				SelectedSavedActivity.BeforePicture = activity.BeforePicture;
				SelectedSavedActivity.Date  = activity.Date;
				SelectedSavedActivity.activityName = activity.activityName;
				SelectedSavedActivity.jsonData = activity.jsonData;
				
				finish();
				Intent intent = new Intent(SavedTasksActivity.this, HomePageActivity.class);
				SavedTasksActivity.this.startActivityForResult(intent, 0);
			}
		});
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept in a field so the Yes handler, which runs later, knows which row to delete.
				SelectedActivity = position;

				new AlertDialog.Builder(parent.getContext())
				.setTitle("Delete Activity")
				.setMessage("Are you sure you want to delete this Activity?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						// Uses the static list at the same position, since the displayed rows were
						// built from it in order.
						DBAdapter.DeleteActivity(SavedActivitiesList.get(SelectedActivity).ID);
						
						// Reloads by starting a new instance instead of refreshing the adapter;
						// the old instance's onDestroy closes its database adapter.
						finish();
						Intent myIntent = new Intent(SavedTasksActivity.this, SavedTasksActivity.class);
						SavedTasksActivity.this.startActivityForResult(myIntent, 0);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {  

					}
				})
				.show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the open in onCreate.
		DBAdapter.close();
	}
	
	private void LoadListView(){
		lv = (ListView) findViewById(R.id.taskLV);
		
		// Empties the old list object before the reference is pointed at the query result.
		SavedActivitiesList.clear();
		SavedActivitiesList = DBAdapter.SelectAllActivities();
		for(LiveStockActivityClass activity:SavedActivitiesList){
			// The icon name is the activity name plus ".png", so an activity named Feeding gives
			// Feeding.png.
			Task task = new Task(activity.Date, activity.activityName+".png" );
			ActivitiesList.add(task);
		}
		// "Saved" tells the adapter to show each row's date from SavedActivitiesList.
		TaskArrayAdapter adapter = new TaskArrayAdapter(getApplicationContext(), R.layout.tasklistitem, ActivitiesList,"Saved");	
		lv.setAdapter(adapter);
	}
	/**************Header layout***************/
	@SuppressWarnings("deprecation")
	private void generateHeader(){

		// Find screen size
		Display display = getWindowManager().getDefaultDisplay();
		int ScreenWidth = display.getWidth();

		// Find the Linear Layout
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.header);
			
		// Add the header button to the Linear Layout
		Button leftHeader = new Button(getApplicationContext());
		// Full screen width and 21 percent as tall: 1080 px wide gives 1080 by 226, since 226.8 is
		// truncated by the int cast.
		LinearLayout.LayoutParams leftHeaderParams = new LinearLayout.LayoutParams(ScreenWidth*1, (int) (ScreenWidth*0.21));
		leftHeader.setLayoutParams(leftHeaderParams);
		leftHeader.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.header));
		
		headerLayout.addView(leftHeader);
	}
}
