package com.braremex.lndd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity class used as home page for Individual I/A work.
 * 
 * Contain methods to inflate header and body of the screen.
 * 
 * Contain OnClickListeners for savedTask and nextButton and class CheckBox ChangeListener
 * 
 * Contain methods to Display in case of any previously saved task and to save current task
 * as well as onBackPressed to reset savedtask global Object values
 * 
 * Contain EditText for Farmer and Place of Visit's name,CNIC number and cell number
 * with respective CheckBoxes and EditTexts attached.
 * 
 * Contain class CheckBoxChangeListener to enabled or disable respective EditText according to CheckBox
 * 
 * Contain JSONObject globally to store Current page( HomePageActivity.class ) data 
 *
 * Class has no constructor. 
 *
 */

public class HomePageActivity extends Activity{
	///// Global Section Start \\\\\
	
		static 	JSONObject jsonObject=null;
	
	/////\\\\\
	EditText PlaceVisit = null; // EditText used to enter name of the place visited by user.
	EditText FarmerName = null; // EditText used to enter name of farmer/person visited by user.
	EditText FarmerCell = null; // EditText used to enter farmer's cell number.
	EditText FarmerCNIC = null; // EditText used to enter farmer's Computerized National Identity Card number.
	CheckBox hasCows = null; // CheckBox used to indicate one specie of animals.
	CheckBox hasBuffalos = null; // CheckBox used to indicate one specie of animals.
	CheckBox hasSheeps = null; // CheckBox used to indicate one specie of animals.
	CheckBox hasGoats = null; // CheckBox used to indicate one specie of animals.
	CheckBox hasPoultry = null; // CheckBox used to indicate one specie of animals.
	EditText CowsCount = null; // EditText used to enter quantity of respective animals.
	EditText BuffalosCount = null; // EditText used to enter quantity of respective animals.
	EditText SheepsCount = null; // EditText used to enter quantity of respective animals.
	EditText GoatsCount = null; // EditText used to enter quantity of respective animals.
	EditText PoultryCount = null; // EditText used to enter quantity of respective animals.
	Button NextButton = null; // Button used to go to Purpose of visit screen.
	
		
	/*
	 * Inherited from Activity.class
	 * Set Layout of activity using setContentView and set title of activity
	 * Call methods generateHeader and generateBody
	 * Create an empty jsonObject and a new global PurposeOfVisitActivity.jsonArray.
	 * Check for previously saved data from SavedTasksActivity, if Object.jsonData has no previous history of data
	 * ignore it else call method FromSavedState.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepageactivity); 
		setTitle("Farmers Information");
		generateHeader();
		generateBody();
		///// Initial Values/Objects Start \\\\\
		
		jsonObject=new JSONObject();
		PurposeOfVisitActivity.jsonArray= new JSONArray();
		
		/////\\\\\
		if(!SavedTasksActivity.SelectedSavedActivity.jsonData.equals("")){
			FromSavedState();
		}
	}
	
	/*
	 * Contains steps to inflate Header and Saved Task button.
	 * For OnClickListener methods see below details or comments.
	 */
	private void generateHeader(){
		Display display= getWindowManager().getDefaultDisplay(); 
		int ScreenWidth=display.getWidth();  
		LinearLayout headerLayout = (LinearLayout)findViewById(R.id.header); // LinearLayout for whole header
		ImageView leftHeader = new ImageView(getApplicationContext());// ImageView for left header
		ImageButton savedButton = new ImageButton(getApplicationContext()); // ImageButton for savedTask
		LinearLayout.LayoutParams leftHeaderParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.81),(int)(ScreenWidth*0.18)); // LayoutParams for leftHeader ImageView
		leftHeaderParams.setMargins(0,0, (int)(ScreenWidth*0.01), 0);
		leftHeader.setLayoutParams(leftHeaderParams);
		
		headerLayout.addView(leftHeader); // Adding ImageView to View.
		
		LinearLayout.LayoutParams savedButtonParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.18),(int)(ScreenWidth*0.18)); // LayoutParams for savedButton
		
		savedButton.setLayoutParams(savedButtonParams);
		headerLayout.addView(savedButton); // Adding Button to View
		
		leftHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.header)); // Setting header image to ImageView from drawable folder
		savedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.savedbutton)); // Setting Savedbutton image.
		
		/*
		 * Inherited listener from View.onCLickListener
		 */
		savedButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { // View = Button(self) 
				HomePageActivity.this.finish();// Finish this activity
				Intent intent = new Intent(HomePageActivity.this, SavedTasksActivity.class); // Creating Intent Object to go to SavedTasksActivity
				startActivity(intent); // starting new Activity
				
			}

		});
		
	}
	
	/*
	 * Contain steps to inflate body
	 * All OnClickListener inflated within this method
	 * 
	 */
	private void generateBody(){
		Display display= getWindowManager().getDefaultDisplay(); 
		int ScreenHeight=display.getHeight();  
		int ScreenWidth=display.getWidth();
		PlaceVisit= (EditText)findViewById(R.id.placeofvisit); // getting reference of EditText from layout
		FarmerName= (EditText)findViewById(R.id.farmername); // getting reference of EditText from layout
		FarmerCell= (EditText)findViewById(R.id.farmercell); // getting reference of EditText from layout
		FarmerCNIC= (EditText)findViewById(R.id.farmernicnumber); // getting reference of EditText from layout
		
		hasCows= (CheckBox)findViewById(R.id.hascows); // getting reference of CheckBox from layout
		hasBuffalos= (CheckBox)findViewById(R.id.hasbuffalos); // getting reference of CheckBox from layout
		hasSheeps= (CheckBox)findViewById(R.id.hassheeps); // getting reference of CheckBox from layout
		hasGoats= (CheckBox)findViewById(R.id.hasgoats); // getting reference of CheckBox from layout
		hasPoultry= (CheckBox)findViewById(R.id.haspoultry); // getting reference of CheckBox from layout
		
		CowsCount= (EditText)findViewById(R.id.cowscount); // getting reference of EditText from layout
		BuffalosCount= (EditText)findViewById(R.id.buffaloscount); // getting reference of EditText from layout
		SheepsCount= (EditText)findViewById(R.id.sheepscount); // getting reference of EditText from layout
		GoatsCount= (EditText)findViewById(R.id.goatscount); // getting reference of EditText from layout
		PoultryCount= (EditText)findViewById(R.id.poultryscount); // getting reference of EditText from layout
		
		NextButton= (Button)findViewById(R.id.nextbutton); // getting reference of Button from layout
		
		
		
		
		LinearLayout.LayoutParams PlaceVisitParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		PlaceVisitParams.setMargins(0,(int)(ScreenHeight*0.02), 0, (int)(ScreenHeight*0.02));
		PlaceVisit.setLayoutParams(PlaceVisitParams);
		
		LinearLayout.LayoutParams FarmerNameParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		FarmerNameParams.setMargins(0, 0, 0, (int)(ScreenHeight*0.02));
		FarmerName.setLayoutParams(FarmerNameParams);
		
		LinearLayout.LayoutParams FarmerCellParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		FarmerCellParams.setMargins(0, 0, 0, (int)(ScreenHeight*0.02));
		FarmerCell.setLayoutParams(FarmerCellParams);
		
		LinearLayout.LayoutParams FarmerCNICParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		FarmerCNICParams.setMargins(0, 0, 0, (int)(ScreenHeight*0.02));
		FarmerCNIC.setLayoutParams(FarmerCNICParams);
		
		LinearLayout.LayoutParams hasCowsParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.48),(int)(ScreenHeight*0.1));
		hasCows.setLayoutParams(hasCowsParams);
		LinearLayout.LayoutParams CowsCountParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.48),(int)(ScreenHeight*0.1));
		CowsCountParams.setMargins(0, 0, 0, (int)(ScreenHeight*0.01));
		CowsCount.setLayoutParams(CowsCountParams);
		
		LinearLayout.LayoutParams hasBuffalosParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.48),(int)(ScreenHeight*0.1));
		hasBuffalos.setLayoutParams(hasBuffalosParams);
		LinearLayout.LayoutParams BuffalosCountParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.48),(int)(ScreenHeight*0.1));
		BuffalosCountParams.setMargins(0, 0, 0, (int)(ScreenHeight*0.01));
		BuffalosCount.setLayoutParams(BuffalosCountParams);
		
		LinearLayout.LayoutParams hasSheepsParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.48),(int)(ScreenHeight*0.1));
		hasSheeps.setLayoutParams(hasSheepsParams);
		LinearLayout.LayoutParams SheepsCountParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.48),(int)(ScreenHeight*0.1));
		SheepsCountParams.setMargins(0, 0, 0, (int)(ScreenHeight*0.01));
		SheepsCount.setLayoutParams(SheepsCountParams);
		
		LinearLayout.LayoutParams hasGoatsParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.48),(int)(ScreenHeight*0.1));
		hasGoats.setLayoutParams(hasGoatsParams);
		LinearLayout.LayoutParams GoatsCountParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.48),(int)(ScreenHeight*0.1));
		GoatsCountParams.setMargins(0, 0, 0, (int)(ScreenHeight*0.01));
		GoatsCount.setLayoutParams(GoatsCountParams);
		
		LinearLayout.LayoutParams hasPoultryParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.48),(int)(ScreenHeight*0.1));
		hasPoultry.setLayoutParams(hasPoultryParams);
		LinearLayout.LayoutParams PoultryCountParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.48),(int)(ScreenHeight*0.1));
		PoultryCountParams.setMargins(0, 0, 0, (int)(ScreenHeight*0.01));
		PoultryCount.setLayoutParams(PoultryCountParams);
		
		LinearLayout.LayoutParams NextButtonParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.45),(int)(ScreenWidth*0.15));
		NextButtonParams.setMargins(0, (int)(ScreenHeight*0.01), (int)(ScreenHeight*0.02), (int)(ScreenHeight*0.02));
		NextButton.setLayoutParams(NextButtonParams);
		
		StateListDrawable NextButtonStates = new StateListDrawable(); // Button images for pressed and normal state.
		NextButtonStates.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.nextbuttonoff));
		NextButtonStates.addState(new int[] {}, getResources().getDrawable(R.drawable.nextbuttonon));
		NextButton.setBackgroundDrawable(NextButtonStates);
		
		
		/*
		 * Inherited from View.OnClickListener
		 * Check for Empty fields
		 * Check for 0 values
		 */
		NextButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				if(!FarmerName.getText().toString().equals("")){
					if(!PlaceVisit.getText().toString().equals("")){
						if(!FarmerCell.getText().toString().equals("")){
							
							if(!FarmerCNIC.getText().toString().equals("")){
								if(!hasCows.isChecked()&&!hasBuffalos.isChecked()&&!hasSheeps.isChecked()&&!hasGoats.isChecked()&&!hasPoultry.isChecked()){
									Toast.makeText(getBaseContext(),"Please check atleast one Animal!!"  , Toast.LENGTH_SHORT).show();	
								}
								else if(hasCows.isChecked()&&(CowsCount.getText().toString().equals("")||Integer.parseInt(CowsCount.getText().toString())<=0)){
									Toast.makeText(getBaseContext(),"Please enter Cows's quantity greater than 0!!"  , Toast.LENGTH_SHORT).show();
								}
								else if(hasBuffalos.isChecked()&&(BuffalosCount.getText().toString().equals("")||Integer.parseInt(BuffalosCount.getText().toString())<=0)){
									Toast.makeText(getBaseContext(),"Please enter Buffalos's quantity greater than 0 !!"  , Toast.LENGTH_SHORT).show();
								}
								else if(hasSheeps.isChecked()&&(SheepsCount.getText().toString().equals("")||Integer.parseInt(SheepsCount.getText().toString())<=0)){
									Toast.makeText(getBaseContext(),"Please enter Sheep quantity greater than 0!!"  , Toast.LENGTH_SHORT).show();	
								}
								else if(hasGoats.isChecked()&&(GoatsCount.getText().toString().equals("")||Integer.parseInt(GoatsCount.getText().toString())<=0)){
									Toast.makeText(getBaseContext(),"Please enter Goat quantity greater than 0!!"  , Toast.LENGTH_SHORT).show();
								}
								else if(hasPoultry.isChecked()&&(PoultryCount.getText().toString().equals("")||Integer.parseInt(PoultryCount.getText().toString())<=0)){
									Toast.makeText(getBaseContext(),"Please enter Poultry quantity greater than 0!!"  , Toast.LENGTH_SHORT).show();
								}
								else{
									SaveCurrentState();
									
									PurposeOfVisitActivity.index=0;
									Intent intent = new Intent(HomePageActivity.this, PurposeOfVisitActivity.class);
									startActivity(intent);	
								}
							}
							else
							{
								Toast.makeText(getBaseContext(),"Please enter Farmer's NIC Number !!"  , Toast.LENGTH_SHORT).show();
							}
					   
						}
						else
						{
							Toast.makeText(getBaseContext(),"Please enter Farmer's Cell !!"  , Toast.LENGTH_SHORT).show();
						}

					}
					else{
						Toast.makeText(getBaseContext(),"Please enter Place of Visit!!"  , Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(getBaseContext(),"Please enter Farmer's Name!!"  , Toast.LENGTH_SHORT).show();
				}
				
			}	

	});
	CowsCount.setEnabled(false);
	BuffalosCount.setEnabled(false);
	SheepsCount.setEnabled(false);
	GoatsCount.setEnabled(false);
	PoultryCount.setEnabled(false);
	
	hasCows.setOnCheckedChangeListener(new myCheckBoxChangeListener());
	hasBuffalos.setOnCheckedChangeListener(new myCheckBoxChangeListener());
	hasSheeps.setOnCheckedChangeListener(new myCheckBoxChangeListener());
	hasGoats.setOnCheckedChangeListener(new myCheckBoxChangeListener());
	hasPoultry.setOnCheckedChangeListener(new myCheckBoxChangeListener());
	}
	
	/*
	 * Called from onCreate method.
	 * Parses SavedTasksActivity.SelectedSavedActivity.jsonData into a JSONObject,
	 * fills the fields with the saved values and disables editing.
	 */
	public void FromSavedState(){
		try
		{
			JSONObject json_data = new JSONObject(SavedTasksActivity.SelectedSavedActivity.jsonData); 
			
			FarmerName.setText(json_data.getString("farmername")); // getting String value
			PlaceVisit.setText(json_data.getString("placeofvisit")); // getting String value
			FarmerCell.setText(json_data.getString("farmercell")); // getting String value
			FarmerCNIC.setText(json_data.getString("farmernicnumber")); // getting String value
			
			if(!json_data.getString("cowscount").toString().equals("")){
				hasCows.setChecked(true); // checking CheckBox
				CowsCount.setText(json_data.getString("cowscount").toString()); // setting text in EditText.
			}
			if(!json_data.getString("buffaloscount").toString().equals("")){
				hasBuffalos.setChecked(true); // checking CheckBox
				BuffalosCount.setText(json_data.getString("buffaloscount").toString());// setting text in EditText.
			}
			if(!json_data.getString("sheepscount").toString().equals("")){
				hasSheeps.setChecked(true); // checking CheckBox
				SheepsCount.setText(json_data.getString("sheepscount").toString());// setting text in EditText.
			}
			if(!json_data.getString("goatscount").toString().equals("")){
				hasGoats.setChecked(true); // checking CheckBox
				GoatsCount.setText(json_data.getString("goatscount").toString());// setting text in EditText.
			}
			if(!json_data.getString("poultryscount").toString().equals("")){
				hasPoultry.setChecked(true); // checking CheckBox
				PoultryCount.setText(json_data.getString("poultryscount").toString());// setting text in EditText.
			}
			FarmerName.setEnabled(false);// disabling EditText so that user do not edit the task.
			PlaceVisit.setEnabled(false);// disabling EditText so that user do not edit the task.
			FarmerCell.setEnabled(false);// disabling EditText so that user do not edit the task.
			FarmerCNIC.setEnabled(false);// disabling EditText so that user do not edit the task.
			CowsCount.setEnabled(false);// disabling EditText so that user do not edit the task.
			BuffalosCount.setEnabled(false);// disabling EditText so that user do not edit the task.
			SheepsCount.setEnabled(false);// disabling EditText so that user do not edit the task.
			GoatsCount.setEnabled(false);// disabling EditText so that user do not edit the task.
			PoultryCount.setEnabled(false);// disabling EditText so that user do not edit the task.
			hasCows.setEnabled(false);// disabling CheckBox so that user do not edit the task.
			hasBuffalos.setEnabled(false);// disabling CheckBox so that user do not edit the task.
			hasSheeps.setEnabled(false);// disabling CheckBox so that user do not edit the task.
			hasGoats.setEnabled(false);// disabling CheckBox so that user do not edit the task.
			hasPoultry.setEnabled(false);// disabling CheckBox so that user do not edit the task.
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 * Stores the current field values in jsonObject before going to the next screen.
	 */
	public void SaveCurrentState(){
		try {
			
			if(hasCows.isChecked()){
				jsonObject.put("cowscount", CowsCount.getText().toString()); // Saving Object in JSONObject
			}
			else
			{
				jsonObject.put("cowscount", ""); // Saving empty value to field
			}
			if(hasBuffalos.isChecked()){
				jsonObject.put("buffaloscount", BuffalosCount.getText().toString());// Saving Object in JSONObject
			}
			else
			{
				jsonObject.put("buffaloscount", ""); // Saving empty value to field
			}
			if(hasSheeps.isChecked()){
				jsonObject.put("sheepscount", SheepsCount.getText().toString());// Saving Object in JSONObject
			}
			else
			{
				jsonObject.put("sheepscount", ""); // Saving empty value to field
			}
			if(hasGoats.isChecked()){
				jsonObject.put("goatscount", GoatsCount.getText().toString());// Saving Object in JSONObject
			}
			else
			{
				jsonObject.put("goatscount", ""); // Saving empty value to field
			}
			if(hasPoultry.isChecked()){
				jsonObject.put("poultryscount", PoultryCount.getText().toString()); // Saving Object in JSONObject
			}
			else
			{
				jsonObject.put("poultryscount", ""); // Saving empty value to field
			}
			
			jsonObject.put("farmername", FarmerName.getText().toString().trim());// Saving Object in JSONObject
			jsonObject.put("placeofvisit", PlaceVisit.getText().toString().trim());// Saving Object in JSONObject
			jsonObject.put("farmercell", FarmerCell.getText().toString().trim());// Saving Object in JSONObject
			jsonObject.put("farmernicnumber", FarmerCNIC.getText().toString().trim());// Saving Object in JSONObject
			
		} catch (JSONException e) {e.printStackTrace();}
	}
	
	/*
	 * Resets the selected saved task before closing the screen.
	 */
	@Override
	public void onBackPressed(){
		SavedTasksActivity.SelectedSavedActivity.ID=-1 ;  
		SavedTasksActivity.SelectedSavedActivity.Location=""; 
		SavedTasksActivity.SelectedSavedActivity.BeforePicture= null;
		SavedTasksActivity.SelectedSavedActivity.Date="";
		
		SavedTasksActivity.SelectedSavedActivity.jsonData=""; 
		this.finish();
	}
	
	/*
	 * This class is implemented CompoundButton.OnCheckedChangeListener.
	 * it enables or disables the respective EditText and changes its background drawable according to the choosen CheckBox.
	 */
	class myCheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked){
			
				if (buttonView==hasCows)
				{
					CowsCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittextbackground));
					CowsCount.setEnabled(true);
				}
				else if (buttonView==hasBuffalos)
				{
					BuffalosCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittextbackground));
					BuffalosCount.setEnabled(true);
				}
				
				else if (buttonView==hasSheeps)
				{
					SheepsCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittextbackground));
					SheepsCount.setEnabled(true);
				}
				else if (buttonView==hasGoats)
				{
					GoatsCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittextbackground));
					GoatsCount.setEnabled(true);
				}
				else if (buttonView==hasPoultry)
				{
					PoultryCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittextbackground));
					PoultryCount.setEnabled(true);
				}

			}
			else
			{
				if (buttonView==hasCows)
				{
					CowsCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.disablededittextbackground));
					CowsCount.setEnabled(false);
					CowsCount.setText("");
				}
			
				else if (buttonView==hasBuffalos)
				{
					BuffalosCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.disablededittextbackground));
					BuffalosCount.setEnabled(false);
					BuffalosCount.setText("");
				}
				else if (buttonView==hasSheeps)
				{
					SheepsCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.disablededittextbackground));
					SheepsCount.setEnabled(false);
					SheepsCount.setText("");
				}
				else if (buttonView==hasGoats)
				{
					GoatsCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.disablededittextbackground));
					GoatsCount.setEnabled(false);
					GoatsCount.setText("");
				}
				else if (buttonView==hasPoultry)
				{
					PoultryCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.disablededittextbackground));
					PoultryCount.setEnabled(false);
					PoultryCount.setText("");
				}

			}

		}
	}
}
