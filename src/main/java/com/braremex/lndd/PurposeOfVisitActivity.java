/*
 * Collects one or more visit groups through a chain of dependent dropdowns and stores each group
 * as a JSON object in the static jsonArray. Picking a value in an upper spinner hides and resets
 * the spinners below it, then reveals only those the choice calls for. CheckSubmitOption validates
 * just the visible spinners, and SaveCurrentState writes the upper spinners plus whichever breed
 * spinner applies into jsonObject, using an empty string for any prompt. Each "add another" or
 * saved-next press starts a fresh instance of this same activity, and the static index carries
 * across instances, so that when saved task data exists FromSavedState replays the group at that
 * index read-only. Next hands the array to HomePageActivity.jsonObject under "purposeofvisit" and
 * opens SubmitVisitActivity.
 */
package com.braremex.lndd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views come from the purposeofvisitactivity layout; apart from the two static fields, all state
 * is per instance and starts fresh on each relaunch.
 */
public class PurposeOfVisitActivity extends Activity {

	/**
	 * Shared by every instance; each group saved by SaveCurrentState is appended here, so it must
	 * refer to an array before any button saves a group, because put is called on it without a
	 * null check.
	 */
	public static JSONArray jsonArray = null;
	/**
	 * Position in the saved purposeofvisit array of the next group FromSavedState restores; it is
	 * static so it survives the relaunch each button does, and FromSavedState increments it once
	 * per restore.
	 */
	public static int index=0;
	
	Spinner PurposeOfVisitSpinner=null;
	Spinner PTestSpinner=null;
	Spinner TypeOfAnimalInseminatedSpinner=null;
	Spinner CowPurposeOfAnimalSpinner=null;
	Spinner CowBreedSpinner=null;
	Spinner CowLocalBreedSpinner=null;
	Spinner CowImportedBreedSpinner=null;
	Spinner BuffaloBreedSpinner=null;

	/**
	 * Entry 0 of each list is a prompt, and the code treats selected position 0 as no choice:
	 * SaveCurrentState stores an empty string for it and CheckSubmitOption rejects it on a visible
	 * spinner. Other entries are compared as literal strings in the listener, SaveCurrentState and
	 * FromSavedState, so renaming one must be matched there.
	 */
	String PurposeOfVisitList[] = {"Select Purpose of Visit","AI","P-Test","Both"};
	String PTestList[] = {"Select P-Test Results","Positive","Negative"};
	String TypeOfAnimalInseminatedList[] = {"Select Type of Animal Inseminated","Cow","Buffalo"};
	String CowPurposeOfAnimalList[] = {"Select Purpose of Animal","Flattening","Breeding"};
	String CowBreedList[] = {"Select Type of Breed","Local","Exotic/Imported"};
	String CowLocalBreedList[] = {"Select Breed","Sahiwal Cow","Cholistan Cow","Cross"};
	String CowImportedBreedList[] = {"Select Breed","Friesian","New Jersey","Other"};
	String BuffaloBreedList[] = {"Select Breed","Nili Ravi"};

	/**
	 * Adapters are kept as fields because FromSavedState maps saved text back to list positions
	 * through getPosition.
	 */
	ArrayAdapter PurposeOfVisitAdapters=null;
	ArrayAdapter PTestAdapters=null;
	ArrayAdapter TypeOfAnimalInseminatedAdapters=null;
	ArrayAdapter CowPurposeOfAnimalAdapters=null;
	ArrayAdapter CowBreedAdapters=null;
	ArrayAdapter CowLocalBreedAdapters=null;
	ArrayAdapter CowImportedBreedAdapters=null;
	ArrayAdapter BuffaloBreedAdapters=null;

	/**
	 * SavedNextButton takes the place of NextButton while more saved groups remain; FromSavedState
	 * chooses which of the two is shown.
	 */
	Button AddAnotherGroupButton=null;
	Button NextButton=null;
	Button SavedNextButton=null;


	/**
	 * Holds this instance's single group; SaveCurrentState refills this same object on every call
	 * rather than creating a new one.
	 */
	JSONObject jsonObject=new JSONObject();

	/**
	 * True from a restore until the listener has seen more selection callbacks than
	 * SavedSpinnerCount; while it is set, early callbacks skip the cascade that would reset lower
	 * spinners.
	 */
	private boolean isSavedSelection=false;
	/**
	 * Set after the first SaveCurrentState so that jsonObject enters jsonArray only once per
	 * instance.
	 */
	private boolean isGroupAdded=false;
	/**
	 * Selection callbacks counted since the restore began; FromSavedState sets it back to zero.
	 */
	private int SpinnerCount=0;
	/**
	 * Number of spinners FromSavedState set from saved data, from zero up to six: the five upper
	 * spinners plus one breed spinner.
	 */
	private int SavedSpinnerCount=0;
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purposeofvisitactivity);
		setTitle("Purpose Of Visit");
		generateHeader();
		generateBody();
		// Restores only when the selected saved task carries non-empty JSON; this must follow
		// generateBody, which creates the adapters and buttons FromSavedState uses.
		if(!SavedTasksActivity.SelectedSavedActivity.jsonData.equals(""))
			FromSavedState();
	}

	/**
	 * Adds a full-width header image whose height is 21% of the screen width; a 720 px wide screen
	 * gives a 720 x 151 px header (720 * 0.21 = 151.2, truncated by the int cast).
	 */
	private void generateHeader()
	{
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int ScreenWidth= display.getWidth();
		LinearLayout headerLayout=(LinearLayout)findViewById(R.id.header);

		ImageView leftHeader= new ImageView(getApplicationContext());
		LinearLayout.LayoutParams leftHeaderParams=new LinearLayout.LayoutParams((ScreenWidth*1),(int)(ScreenWidth*0.21));
		leftHeader.setLayoutParams(leftHeaderParams);
		headerLayout.addView(leftHeader);
		leftHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.header));

	}

	/**
	 * Binds the views, gives each spinner its list, sizes everything from the screen size, hides
	 * every spinner but the first, and wires the shared listener and the three buttons.
	 */
	private void generateBody()
	{
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int ScreenHeight= display.getHeight();
		@SuppressWarnings("deprecation")
		int ScreenWidth= display.getWidth();

		PurposeOfVisitSpinner = (Spinner)findViewById(R.id.purposeofvisitspinner);
		PTestSpinner = (Spinner)findViewById(R.id.ptestspinner);
		TypeOfAnimalInseminatedSpinner = (Spinner)findViewById(R.id.typeofanimalinseminatedspinner);
		CowPurposeOfAnimalSpinner = (Spinner)findViewById(R.id.cowpurposeofanimalspinner);
		CowBreedSpinner = (Spinner)findViewById(R.id.cowbreedspinner);
		CowLocalBreedSpinner = (Spinner)findViewById(R.id.cowlocalbreedspinner);
		CowImportedBreedSpinner = (Spinner)findViewById(R.id.cowimportedbreedspinner);
		BuffaloBreedSpinner = (Spinner)findViewById(R.id.buffalobreedspinner);

		AddAnotherGroupButton = (Button)findViewById(R.id.addanotherbutton);
		NextButton = (Button)findViewById(R.id.nextbutton);
		SavedNextButton = (Button)findViewById(R.id.savednextbutton);

		PurposeOfVisitAdapters = new ArrayAdapter(this,android.R.layout.simple_spinner_item,PurposeOfVisitList);
		PurposeOfVisitAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		PTestAdapters = new ArrayAdapter(this,android.R.layout.simple_spinner_item,PTestList);
		PTestAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		TypeOfAnimalInseminatedAdapters = new ArrayAdapter(this,android.R.layout.simple_spinner_item,TypeOfAnimalInseminatedList);
		TypeOfAnimalInseminatedAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		CowPurposeOfAnimalAdapters = new ArrayAdapter(this,android.R.layout.simple_spinner_item,CowPurposeOfAnimalList);
		CowPurposeOfAnimalAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		CowBreedAdapters = new ArrayAdapter(this,android.R.layout.simple_spinner_item,CowBreedList);
		CowBreedAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		CowLocalBreedAdapters = new ArrayAdapter(this,android.R.layout.simple_spinner_item,CowLocalBreedList);
		CowLocalBreedAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		CowImportedBreedAdapters = new ArrayAdapter(this,android.R.layout.simple_spinner_item,CowImportedBreedList);
		CowImportedBreedAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		BuffaloBreedAdapters = new ArrayAdapter(this,android.R.layout.simple_spinner_item,BuffaloBreedList);
		BuffaloBreedAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		PurposeOfVisitSpinner.setAdapter(PurposeOfVisitAdapters);
		PTestSpinner.setAdapter(PTestAdapters);
		TypeOfAnimalInseminatedSpinner.setAdapter(TypeOfAnimalInseminatedAdapters);
		CowPurposeOfAnimalSpinner.setAdapter(CowPurposeOfAnimalAdapters);
		CowBreedSpinner.setAdapter(CowBreedAdapters);
		CowLocalBreedSpinner.setAdapter(CowLocalBreedAdapters);
		CowImportedBreedSpinner.setAdapter(CowImportedBreedAdapters);
		BuffaloBreedSpinner.setAdapter(BuffaloBreedAdapters);

		// Spinners are 96% of the screen width and 10% of its height; on 720 x 1280 that is 691 x
		// 128 px with a 25 px bottom gap. Only the first spinner also gets a top gap.
		LinearLayout.LayoutParams PurposeOfVisitSpinnerParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		PurposeOfVisitSpinnerParams.setMargins(0,(int)(ScreenHeight*0.02),0,(int)(ScreenHeight*0.02));
		PurposeOfVisitSpinner.setLayoutParams(PurposeOfVisitSpinnerParams);

		LinearLayout.LayoutParams PTestSpinnerParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		PTestSpinnerParams.setMargins(0,0,0,(int)(ScreenHeight*0.02));
		PTestSpinner.setLayoutParams(PTestSpinnerParams);

		LinearLayout.LayoutParams TypeOfAnimalInseminatedSpinnerParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		TypeOfAnimalInseminatedSpinnerParams.setMargins(0,0,0,(int)(ScreenHeight*0.02));
		TypeOfAnimalInseminatedSpinner.setLayoutParams(TypeOfAnimalInseminatedSpinnerParams);

		LinearLayout.LayoutParams CowPurposeOfAnimalSpinnerParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		CowPurposeOfAnimalSpinnerParams.setMargins(0,0,0,(int)(ScreenHeight*0.02));
		CowPurposeOfAnimalSpinner.setLayoutParams(CowPurposeOfAnimalSpinnerParams);

		LinearLayout.LayoutParams CowBreedSpinnerParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		CowBreedSpinnerParams.setMargins(0,0,0,(int)(ScreenHeight*0.02));
		CowBreedSpinner.setLayoutParams(CowBreedSpinnerParams);

		LinearLayout.LayoutParams CowLocalBreedSpinnerParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		CowLocalBreedSpinnerParams.setMargins(0,0,0,(int)(ScreenHeight*0.02));
		CowLocalBreedSpinner.setLayoutParams(CowLocalBreedSpinnerParams);

		LinearLayout.LayoutParams CowImportedBreedSpinnerParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		CowImportedBreedSpinnerParams.setMargins(0,0,0,(int)(ScreenHeight*0.02));
		CowImportedBreedSpinner.setLayoutParams(CowImportedBreedSpinnerParams);

		LinearLayout.LayoutParams BuffaloBreedSpinnerParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		BuffaloBreedSpinnerParams.setMargins(0,0,0,(int)(ScreenHeight*0.02));
		BuffaloBreedSpinner.setLayoutParams(BuffaloBreedSpinnerParams);

		LinearLayout.LayoutParams AnimalTagNumberParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenHeight*0.1));
		AnimalTagNumberParams.setMargins(0,0,0,(int)(ScreenHeight*0.02));

		// Only the purpose-of-visit spinner starts visible; the listener reveals the others as the
		// answers call for them.
		PTestSpinner.setVisibility(View.GONE);
		TypeOfAnimalInseminatedSpinner.setVisibility(View.GONE);
		CowPurposeOfAnimalSpinner.setVisibility(View.GONE);
		CowBreedSpinner.setVisibility(View.GONE);
		CowLocalBreedSpinner.setVisibility(View.GONE);
		CowImportedBreedSpinner.setVisibility(View.GONE);
		BuffaloBreedSpinner.setVisibility(View.GONE);

		// All eight spinners use the same listener class, which tells them apart by the parent
		// view it is passed.
		PurposeOfVisitSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		PTestSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		TypeOfAnimalInseminatedSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		CowPurposeOfAnimalSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		CowBreedSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		CowLocalBreedSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		CowImportedBreedSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		BuffaloBreedSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());

		// Buttons are 45% of the screen width wide and 15% of the width tall, e.g. 324 x 108 px on
		// a 720 px wide screen.
		LinearLayout.LayoutParams AddAnotherGroupButtonParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.45),(int)(ScreenWidth*0.15));
		AddAnotherGroupButtonParams.setMargins((int)(ScreenWidth*0.02),(int)(ScreenHeight*0.01),(int)(ScreenWidth*0.06),(int)(ScreenHeight*0.02));
		AddAnotherGroupButton.setLayoutParams(AddAnotherGroupButtonParams);

		LinearLayout.LayoutParams NextButtonParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.45),(int)(ScreenWidth*0.15));
		NextButtonParams.setMargins(0,(int)(ScreenHeight*0.01),(int)(ScreenWidth*0.02),(int)(ScreenHeight*0.02));
		NextButton.setLayoutParams(NextButtonParams);

		LinearLayout.LayoutParams SavedNextButtonParams=new LinearLayout.LayoutParams((int)(ScreenWidth*0.45),(int)(ScreenWidth*0.15));
		SavedNextButtonParams.setMargins(0,(int)(ScreenHeight*0.01),(int)(ScreenWidth*0.02),(int)(ScreenHeight*0.02));
		SavedNextButton.setLayoutParams(SavedNextButtonParams);

		// StateListDrawable uses the first state set that matches, so the pressed image must be
		// added before the empty set, which matches every state.
		StateListDrawable NextButtonStates = new StateListDrawable();
		NextButtonStates.addState(new int[] {android.R.attr.state_pressed},
				getResources().getDrawable(R.drawable.nextbuttonoff));
		NextButtonStates.addState(new int[] {},
				getResources().getDrawable(R.drawable.nextbuttonon));

		StateListDrawable AddAnotherGroupButtonStates = new StateListDrawable();
		AddAnotherGroupButtonStates.addState(new int[] {android.R.attr.state_pressed},
				getResources().getDrawable(R.drawable.addanotheroff));
		AddAnotherGroupButtonStates.addState(new int[] {},
				getResources().getDrawable(R.drawable.addanotheron));

		StateListDrawable SavedNextButtonStates = new StateListDrawable();
		SavedNextButtonStates.addState(new int[] {android.R.attr.state_pressed},
				getResources().getDrawable(R.drawable.nextbuttonoff));
		SavedNextButtonStates.addState(new int[] {},
				getResources().getDrawable(R.drawable.nextbuttonon));

		NextButton.setBackgroundDrawable(NextButtonStates);
		AddAnotherGroupButton.setBackgroundDrawable(AddAnotherGroupButtonStates);
		SavedNextButton.setBackgroundDrawable(SavedNextButtonStates);
		
		// Validates, saves this group, then stores the whole shared array in
		// HomePageActivity.jsonObject before opening the submit screen; a JSONException there is
		// only printed, and the submit screen still opens.
		NextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CheckSubmitOption())
				{
					SaveCurrentState();
					try {
						HomePageActivity.jsonObject.put("purposeofvisit", jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(PurposeOfVisitActivity.this,SubmitVisitActivity.class);
					startActivity(intent);
				}
			}
		});

		// Starts a new instance of this activity for the next group; the new instance has its own
		// jsonObject and isGroupAdded, while jsonArray and index carry over because they are
		// static.
		AddAnotherGroupButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CheckSubmitOption())
				{
					SaveCurrentState();
					Intent intent = new Intent(PurposeOfVisitActivity.this,PurposeOfVisitActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// Acts like the add button, but it is shown while saved groups remain, so the new instance
		// restores the group at the incremented index.
		SavedNextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CheckSubmitOption())
				{
					SaveCurrentState();
					Intent intent = new Intent(PurposeOfVisitActivity.this,PurposeOfVisitActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Writes the current answers into jsonObject, using an empty string for any spinner still on
	 * its prompt, and adds that object to jsonArray the first time it runs on this instance.
	 */
	public void SaveCurrentState()
	{
		try {
			// animaltagnumber is stored empty on every call.
			jsonObject.put("animaltagnumber", "");			
			if(!(PTestSpinner.getSelectedItemPosition()==0))	
				jsonObject.put("ptestspinner", PTestSpinner.getSelectedItem().toString());
			else
				jsonObject.put("ptestspinner", "");	
					
			if(!(PurposeOfVisitSpinner.getSelectedItemPosition()==0))			
				jsonObject.put("purposeofvisitspinner", PurposeOfVisitSpinner.getSelectedItem().toString());
			else
				jsonObject.put("purposeofvisitspinner", "");	
					
			if(!(TypeOfAnimalInseminatedSpinner.getSelectedItemPosition()==0))	
				jsonObject.put("typeofanimalinseminatedspinner", TypeOfAnimalInseminatedSpinner.getSelectedItem().toString());
			else
				jsonObject.put("typeofanimalinseminatedspinner", "");	
						
			if(!(CowPurposeOfAnimalSpinner.getSelectedItemPosition()==0))	
				jsonObject.put("cowpurposeofanimalspinner", CowPurposeOfAnimalSpinner.getSelectedItem().toString());
			else
				jsonObject.put("cowpurposeofanimalspinner", "");	
					
			if(!(CowBreedSpinner.getSelectedItemPosition()==0))	
				jsonObject.put("cowbreedspinner", CowBreedSpinner.getSelectedItem().toString());
			else
				jsonObject.put("cowbreedspinner", "");	
			
			// Only one breed value is kept, read from the spinner that matches the animal type and
			// cow breed type. A cow whose breed type is not Local is read from the imported
			// spinner, which yields an empty breed while that spinner is on its prompt; any other
			// animal type stores an empty breed.
			if(TypeOfAnimalInseminatedSpinner.getSelectedItem().toString().equals("Cow"))				
			{
				if(CowBreedSpinner.getSelectedItem().toString().equals("Local"))				
				{
					if(!(CowLocalBreedSpinner.getSelectedItemPosition()==0))	
						jsonObject.put("breed", CowLocalBreedSpinner.getSelectedItem().toString());
					else
						jsonObject.put("breed", "");	
				}						
				else
				{
					if(!(CowImportedBreedSpinner.getSelectedItemPosition()==0))	
						jsonObject.put("breed", CowImportedBreedSpinner.getSelectedItem().toString());
					else
						jsonObject.put("breed", "");	
				}
			}					
			else if(TypeOfAnimalInseminatedSpinner.getSelectedItem().toString().equals("Buffalo"))
			{
				if(!(BuffaloBreedSpinner.getSelectedItemPosition()==0))	
					jsonObject.put("breed", BuffaloBreedSpinner.getSelectedItem().toString());
				else
					jsonObject.put("breed", "");	
			}	
			else
				jsonObject.put("breed", "");	
		}
		catch (JSONException e) {
			// A JSONException stops the remaining puts, but the object is still added to the array
			// below.
			e.printStackTrace();
		}
		
		// The same jsonObject field is filled on each call, so it is added once; a second call on
		// this instance, after Back, updates the group already in the array.
		if(!isGroupAdded)
			jsonArray.put(jsonObject);
		isGroupAdded=true;
		
	}
	
	/**
	 * Parses the saved task JSON, reapplies the group at index to the spinners, locks them,
	 * advances index, and picks which button leads on.
	 */
	public void FromSavedState()
	{
		try {
			JSONObject  jsonObject = new JSONObject(SavedTasksActivity.SelectedSavedActivity.jsonData);
			// The purposeofvisit value is read as a string and then parsed again into an array.
			JSONArray jArray=new JSONArray(jsonObject.getString("purposeofvisit"));
				// When index is already past the end, no group is restored, but the spinners are
				// still locked and the buttons chosen below.
				if(index < jArray.length())
				{	
				
					JSONObject json_data = jArray.getJSONObject(index);
					
					//spinners
					if(!(json_data.getString("ptestspinner").toString().equals("")))
					{
						// getPosition finds the saved text in the list, e.g. Negative maps to 2 in
						// PTestList; each value applied raises SavedSpinnerCount so the listener
						// can tell the restore callbacks apart.
						int position = PTestAdapters.getPosition(json_data.getString("ptestspinner").toString());
						PTestSpinner.setSelection(position);
						PTestSpinner.setVisibility(View.VISIBLE);
						SavedSpinnerCount++;
					}				
					if(!(json_data.getString("purposeofvisitspinner").toString().equals("")))
					{
						int position = PurposeOfVisitAdapters.getPosition(json_data.getString("purposeofvisitspinner").toString());
						PurposeOfVisitSpinner.setSelection(position);
						PurposeOfVisitSpinner.setVisibility(View.VISIBLE);
						SavedSpinnerCount++;
					}
					if(!(json_data.getString("typeofanimalinseminatedspinner").toString().equals("")))
					{
						int position = TypeOfAnimalInseminatedAdapters.getPosition(json_data.getString("typeofanimalinseminatedspinner").toString());
						TypeOfAnimalInseminatedSpinner.setSelection(position);
						TypeOfAnimalInseminatedSpinner.setVisibility(View.VISIBLE);
						SavedSpinnerCount++;
					}
					if(!(json_data.getString("cowpurposeofanimalspinner").toString().equals("")))
					{
						int position = CowPurposeOfAnimalAdapters.getPosition(json_data.getString("cowpurposeofanimalspinner").toString());
						CowPurposeOfAnimalSpinner.setSelection(position);
						CowPurposeOfAnimalSpinner.setVisibility(View.VISIBLE);
						SavedSpinnerCount++;
					}
					if(!(json_data.getString("cowbreedspinner").toString().equals("")))
					{
						int position = CowBreedAdapters.getPosition(json_data.getString("cowbreedspinner").toString());
						CowBreedSpinner.setSelection(position);
						CowBreedSpinner.setVisibility(View.VISIBLE);
						SavedSpinnerCount++;
					}
					
					// The breed is restored by reading the selections just applied, so it must
					// come after them; for a cow only the Breeding purpose leads to a breed
					// spinner, matching the listener's cascade.
					if(TypeOfAnimalInseminatedSpinner.getSelectedItem().toString().equals("Cow"))				
					{
						if(CowPurposeOfAnimalSpinner.getSelectedItem().toString().equals("Breeding"))
						{
							if(CowBreedSpinner.getSelectedItem().toString().equals("Local"))						
							{
								int position = CowLocalBreedAdapters.getPosition(json_data.getString("breed").toString());
								CowLocalBreedSpinner.setSelection(position);
								CowLocalBreedSpinner.setVisibility(View.VISIBLE);
								SavedSpinnerCount++;
							}							
							else
							{
								int position = CowImportedBreedAdapters.getPosition(json_data.getString("breed").toString());
								CowImportedBreedSpinner.setSelection(position);
								CowImportedBreedSpinner.setVisibility(View.VISIBLE);
								SavedSpinnerCount++;
							}
						}
					}					
					else if(TypeOfAnimalInseminatedSpinner.getSelectedItem().toString().equals("Buffalo"))
					{
						int position = BuffaloBreedAdapters.getPosition(json_data.getString("breed").toString());
						BuffaloBreedSpinner.setSelection(position);
						BuffaloBreedSpinner.setVisibility(View.VISIBLE);
						SavedSpinnerCount++;
					}
				}
				
				// Every spinner is disabled, so a restored group can be viewed but not changed.
				PurposeOfVisitSpinner.setEnabled(false);
				PTestSpinner.setEnabled(false);
				TypeOfAnimalInseminatedSpinner.setEnabled(false);
				CowPurposeOfAnimalSpinner.setEnabled(false);
				CowBreedSpinner.setEnabled(false);
				CowLocalBreedSpinner.setEnabled(false);
				CowImportedBreedSpinner.setEnabled(false);
				BuffaloBreedSpinner.setEnabled(false);
				// Arms the listener to count the selection callbacks the restore will trigger.
				isSavedSelection=true;
				SpinnerCount=0;
				// index now names the next saved group; if one remains only SavedNextButton is
				// shown, otherwise only NextButton, and AddAnotherGroupButton stays hidden either
				// way. With three saved groups, the instances that restore groups 0 and 1 show
				// saved-next, and the one that restores group 2 shows Next.
				index++;
				if(index<jArray.length())
				{
					NextButton.setVisibility(View.GONE);
					AddAnotherGroupButton.setVisibility(View.GONE);
					SavedNextButton.setVisibility(View.VISIBLE);
				}
				else
				{
					NextButton.setVisibility(View.VISIBLE);
					AddAnotherGroupButton.setVisibility(View.GONE);
					SavedNextButton.setVisibility(View.GONE);
				}
		} catch (Exception e) {
			// Any failure, such as a missing key, skips the rest of the restore, including the
			// locking, the index step and the button choice.
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when no visible spinner is on its prompt; it checks in a fixed top-down
	 * order and shows a toast for the first gap only. Hidden spinners are ignored, so choosing
	 * P-Test with a result passes even though the animal spinners are on their prompts.
	 */
	public boolean CheckSubmitOption()
	{
		boolean value = false;
		if(PurposeOfVisitSpinner.getVisibility()==View.VISIBLE && PurposeOfVisitSpinner.getSelectedItemPosition()==0)
		{
			Toast.makeText(getBaseContext(),"Please Select Purpose of Visit!!",Toast.LENGTH_SHORT).show();
		}
		else if(PTestSpinner.getVisibility()==View.VISIBLE && PTestSpinner.getSelectedItemPosition()==0)
		{
			Toast.makeText(getBaseContext(), "Please Select P-Test Results!!", Toast.LENGTH_SHORT).show();
		}
		else if(TypeOfAnimalInseminatedSpinner.getVisibility()==View.VISIBLE && TypeOfAnimalInseminatedSpinner.getSelectedItemPosition()==0)
		{
			Toast.makeText(getBaseContext(), "Please Select Type of Animal Inseminated!!", Toast.LENGTH_SHORT).show();
		}
		else if(CowPurposeOfAnimalSpinner.getVisibility()==View.VISIBLE && CowPurposeOfAnimalSpinner.getSelectedItemPosition()==0)
		{
			Toast.makeText(getBaseContext(), "Please Select  Purpose of Animal!!", Toast.LENGTH_SHORT).show();
		}
		else if(CowBreedSpinner.getVisibility()==View.VISIBLE && CowBreedSpinner.getSelectedItemPosition()==0)
		{
			Toast.makeText(getBaseContext(), "Please Select Type of Breed!!", Toast.LENGTH_SHORT).show();
		}
		else if(CowLocalBreedSpinner.getVisibility()==View.VISIBLE && CowLocalBreedSpinner.getSelectedItemPosition()==0)
		{
			Toast.makeText(getBaseContext(), "Please Select  Breed!!", Toast.LENGTH_SHORT).show();
		}
		else if(CowImportedBreedSpinner.getVisibility()==View.VISIBLE && CowImportedBreedSpinner.getSelectedItemPosition()==0)
		{
			Toast.makeText(getBaseContext(), "Please Select  Breed!!", Toast.LENGTH_SHORT).show();
		}
		else if(BuffaloBreedSpinner.getVisibility()==View.VISIBLE && BuffaloBreedSpinner.getSelectedItemPosition()==0)
		{
			Toast.makeText(getBaseContext(), "Please Select  Breed!!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			value=true;
		}
		return value;
	}
	
	/**
	 * Drives the cascade: a change in an upper spinner hides and resets every spinner below it,
	 * then reveals the next one its value calls for. The P-Test spinner and the three breed
	 * spinners have no branch, since nothing depends on them.
	 */
	class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Count the selection callbacks triggered while restoring a saved group
			if(isSavedSelection)
			{
				// Example with SavedSpinnerCount 3: callbacks 1 and 2 skip the cascade, callback 3
				// runs it, and callback 4 clears isSavedSelection, so it and every later callback
				// run the cascade.
				SpinnerCount=SpinnerCount+1;
				if(SpinnerCount>SavedSpinnerCount)
				{
					isSavedSelection=false;
					SpinnerCount=8;
				}
			}
			if(!isSavedSelection||SpinnerCount>=SavedSpinnerCount)
			{
				// Choosing a purpose resets the whole chain; AI reveals the animal type, P-Test
				// reveals the result, Both reveals both, and the prompt leaves everything hidden.
				if(parent == PurposeOfVisitSpinner)
				{	
					PTestSpinner.setVisibility(View.GONE);
					TypeOfAnimalInseminatedSpinner.setVisibility(View.GONE);
					CowPurposeOfAnimalSpinner.setVisibility(View.GONE);
					CowBreedSpinner.setVisibility(View.GONE);
					CowLocalBreedSpinner.setVisibility(View.GONE);
					CowImportedBreedSpinner.setVisibility(View.GONE);
					BuffaloBreedSpinner.setVisibility(View.GONE);

					// Dependents go back to their prompt so answers left from a previous choice
					// are not saved with the new one.
					PTestSpinner.setSelection(0);
					TypeOfAnimalInseminatedSpinner.setSelection(0);
					CowPurposeOfAnimalSpinner.setSelection(0);
					CowBreedSpinner.setSelection(0);
					CowLocalBreedSpinner.setSelection(0);
					CowImportedBreedSpinner.setSelection(0);
					BuffaloBreedSpinner.setSelection(0);

					if(PurposeOfVisitSpinner.getSelectedItem().toString().equals("AI"))
					{
						TypeOfAnimalInseminatedSpinner.setVisibility(View.VISIBLE);
						TypeOfAnimalInseminatedSpinner.setSelection(0);
					}
					else if(PurposeOfVisitSpinner.getSelectedItem().toString().equals("P-Test"))
					{
						PTestSpinner.setVisibility(View.VISIBLE);
						PTestSpinner.setSelection(0);
					}
					else if(PurposeOfVisitSpinner.getSelectedItem().toString().equals("Both"))
					{
						TypeOfAnimalInseminatedSpinner.setVisibility(View.VISIBLE);
						PTestSpinner.setVisibility(View.VISIBLE);
						TypeOfAnimalInseminatedSpinner.setSelection(0);
						PTestSpinner.setSelection(0);
					}
				}
				else if(parent == TypeOfAnimalInseminatedSpinner)
				{
					// A new animal type clears the cow and buffalo branches; Cow reveals the
					// purpose-of-animal spinner and Buffalo goes straight to its breed list.
					CowPurposeOfAnimalSpinner.setVisibility(View.GONE);
					CowBreedSpinner.setVisibility(View.GONE);
					CowLocalBreedSpinner.setVisibility(View.GONE);
					CowImportedBreedSpinner.setVisibility(View.GONE);
					BuffaloBreedSpinner.setVisibility(View.GONE);

					CowPurposeOfAnimalSpinner.setSelection(0);
					CowBreedSpinner.setSelection(0);
					CowLocalBreedSpinner.setSelection(0);
					CowImportedBreedSpinner.setSelection(0);
					BuffaloBreedSpinner.setSelection(0);

					if(TypeOfAnimalInseminatedSpinner.getSelectedItem().toString().equals("Cow"))				
					{
						CowPurposeOfAnimalSpinner.setVisibility(View.VISIBLE);
						CowPurposeOfAnimalSpinner.setSelection(0);
					}					
					else if(TypeOfAnimalInseminatedSpinner.getSelectedItem().toString().equals("Buffalo"))
					{
						BuffaloBreedSpinner.setVisibility(View.VISIBLE);					
						BuffaloBreedSpinner.setSelection(0);
					}

				}
				else if(parent == CowPurposeOfAnimalSpinner)
				{
					// Only Breeding leads on to a breed type; Flattening or the prompt leaves the
					// breed spinners hidden and on position 0, so they save as empty.
					CowBreedSpinner.setVisibility(View.GONE);
					CowLocalBreedSpinner.setVisibility(View.GONE);
					CowImportedBreedSpinner.setVisibility(View.GONE);

					CowBreedSpinner.setSelection(0);
					CowLocalBreedSpinner.setSelection(0);
					CowImportedBreedSpinner.setSelection(0);

					if(CowPurposeOfAnimalSpinner.getSelectedItem().toString().equals("Breeding"))
					{
						CowBreedSpinner.setVisibility(View.VISIBLE);					
						CowBreedSpinner.setSelection(0);
					}

				}
				else if(parent == CowBreedSpinner)
				{
					// Local shows the local breed list and Exotic/Imported the imported one; the
					// other list is hidden and reset, so only one breed spinner holds a choice.
					CowLocalBreedSpinner.setVisibility(View.GONE);
					CowImportedBreedSpinner.setVisibility(View.GONE);

					CowLocalBreedSpinner.setSelection(0);
					CowImportedBreedSpinner.setSelection(0);

					if(CowBreedSpinner.getSelectedItem().toString().equals("Local"))				
					{
						CowLocalBreedSpinner.setVisibility(View.VISIBLE);					
						CowLocalBreedSpinner.setSelection(0);
					}							
					else if(CowBreedSpinner.getSelectedItem().toString().equals("Exotic/Imported"))
					{
						CowImportedBreedSpinner.setVisibility(View.VISIBLE);					
						CowImportedBreedSpinner.setSelection(0);
					}	
				}			
			}
		}

		/**
		 * Left empty; the cascade reacts only to actual selections.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
}
