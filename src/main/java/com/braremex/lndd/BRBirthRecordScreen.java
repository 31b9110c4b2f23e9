/*
 * Form for recording a buffalo birth event, used in two modes chosen by the EDIT_MODE extra. In
 * new mode the user fills the fields, and saveOrNext checks them in order. Each valid save becomes
 * two JSON objects, one with display values and one with spinner positions, written at the same
 * index into the arrays shared with BuffaloResearchItemsScreen and published through Resources.
 * Add Another restarts this screen with the visit place locked, and Next opens BRSubmitSaveScreen.
 * In edit mode the stored position array of an unsent record is replayed one entry per Next,
 * read-only, until BRSubmitSaveUnsentScreen is opened.
 */
package com.braremex.lndd;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.braremex.bo.BuffaloResearchDataInfo;
import com.braremex.utils.CONSTANTS;
import com.braremex.utils.Resources;
import com.braremex.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class BRBirthRecordScreen extends Activity implements AdapterView.OnItemSelectedListener{
	
	private Spinner visitPlaceSpinner, districtSpinner, focalPointSpinner, typeOptionSpinner, genderSpinner;
	private EditText buffaloTagNo, calfIdEditText;
	private Button dateButton, addAnotherButton;
	private ArrayAdapter<String> adapter;
	private String IMEI;
	private boolean isEditMode, isAnotherPressed;
	private JSONArray unsentJArray;
	private int unsentItemCount = 0;
	private int visitPlaceSpinnerPosition = 0;
	
	/**
	 * Both fields take the static arrays of BuffaloResearchItemsScreen as they are when this
	 * activity is built, so puts here change those shared arrays directly.
	 */
	JSONArray jsonArray = BuffaloResearchItemsScreen.jArray;
	JSONArray jsonArrayPosition = BuffaloResearchItemsScreen.jArrayPosition;
	/** Where this screen's entry stands in the shared arrays once saved, so that Next again after Back replaces it; -1 until then. */
	private int entryIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Set before anything else so that the screens opened from here can tell which form
		// produced the data.
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BIRTHRECORD_SCREEN;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is the key for looking up this device's visit places in Utilities.
		IMEI = telephonyManager.getDeviceId();
		
		setContentView(R.layout.br_birthrecord_screen);
		
		// Every caller must pass extras; if getExtras() returned null this line would throw before
		// the views are bound.
		isEditMode = getIntent().getExtras().getBoolean("EDIT_MODE");
		visitPlaceSpinner = (Spinner) findViewById(R.id.visitplace_spinner_id);
		districtSpinner = (Spinner) findViewById(R.id.districtnumber_spinner_id);
		focalPointSpinner = (Spinner) findViewById(R.id.focalpoint_spinner_id);
		buffaloTagNo = (EditText) findViewById(R.id.buffalo_tagno_edittext_id);
		typeOptionSpinner = (Spinner) findViewById(R.id.type_spinner_id);
		genderSpinner = (Spinner) findViewById(R.id.gender_spinner_id);
		calfIdEditText = (EditText) findViewById(R.id.calf_edittext_id);
		dateButton = (Button) findViewById(R.id.date_btn);
		addAnotherButton = (Button) findViewById(R.id.add_another_btn_id);
		
		typeOptionSpinner.setOnItemSelectedListener(this);
		
		Resources.getResources().setCurrentContext(this);
		if(isEditMode)
		{
			BuffaloResearchDataInfo buffaloResearchDataInfo = Resources.getResources().getBuffaloResearchDataInfo();
			Log.i("VISIT PLACE", buffaloResearchDataInfo.visitPlace);
			// The stored string holds position objects in the format written by saveOrNext. If it
			// does not parse, unsentJArray stays null and showUnsentData's catch receives the
			// error.
			try {
				unsentJArray = new JSONArray(buffaloResearchDataInfo.jsonItemsPosition);
			} catch (Exception e) {
			}
			showUnsentData();
		}
		else
		{
			updateDateField();
			// A null list means no visit places exist for this IMEI. Then the spinners get a
			// single placeholder and are locked, so saveOrNext never gets past its first check.
			if(Utilities.getVisitPlaceList(IMEI) != null)
			{
				adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Utilities.getVisitPlaceList(IMEI));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				visitPlaceSpinner.setAdapter(adapter);
				// District and focal point are preset from the values held in Utilities and then
				// locked, so the user can only choose the visit place.
				districtSpinner.setSelection(Utilities.districtNumber);
				focalPointSpinner.setSelection(Utilities.focalPointNumber);
				// Add Another sets this flag before it restarts the screen. The new instance
				// clears it at once so a later fresh start is not affected, then locks the visit
				// place at the position passed in VISIT_PLACE.
				if (Resources.getResources().isAnotherPressed()) {
					Resources.getResources().setAnotherPressed(false);
					visitPlaceSpinner.setSelection(getIntent().getExtras().getInt("VISIT_PLACE"));
					visitPlaceSpinner.setEnabled(false);
				}
				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
			}
			else
			{
				String[] arr = { "No Visit Places" };
				adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				visitPlaceSpinner.setAdapter(adapter);
				districtSpinner.setSelection(0);
				focalPointSpinner.setSelection(0);
				visitPlaceSpinner.setEnabled(false);
				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
				Toast.makeText(this, "Invalid IMEI", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	public void onUnsentClick(View view)
	{
		// The current screen is closed before the unsent list opens, so Back from the list does
		// not return to this form.
		finish();
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BIRTHRECORD_SCREEN;
		Intent i = new Intent(this , BuffaloResearchUnsentDataList.class);
		startActivity(i);
	}
	
	public void onAddAnotherClick(View view)
	{
		// Records the choice for saveOrNext, which uses it after validation to pick between
		// restarting this form and going to the submit screen.
		isAnotherPressed = true;
		saveOrNext();
	}
	
	public void onNextClick(View view)
	{
		if(isEditMode)
		{
			// In edit mode Next only steps through the stored entries; once the count passes the
			// last one, showUnsentData moves on to the submit screen.
			unsentItemCount++;
			showUnsentData();
		}
		else
		{
			isAnotherPressed = false;
			saveOrNext();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The calf id and gender fields are shown only when the selected text equals "AI",
		// ignoring case. Every other type hides them.
		if(parent.getSelectedItem().toString().equalsIgnoreCase("AI"))
		{
			calfIdEditText.setVisibility(View.VISIBLE);
			genderSpinner.setVisibility(View.VISIBLE);
		}
		else if(parent.getSelectedItem().toString().equalsIgnoreCase("Natural"))
		{
			calfIdEditText.setVisibility(View.GONE);
			genderSpinner.setVisibility(View.GONE);
		}
		else
		{
			calfIdEditText.setVisibility(View.GONE);
			genderSpinner.setVisibility(View.GONE);
		}
		
		// In edit mode the visit place spinner gets its adapter only here, filled from the same
		// IMEI list. It is then set to the position read in showUnsentData, which has run by the
		// time the type spinner reports its selection.
		if(isEditMode)
		{
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Utilities.getVisitPlaceList(IMEI));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			visitPlaceSpinner.setAdapter(adapter);
			visitPlaceSpinner.setSelection(visitPlaceSpinnerPosition);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	public void onDateClick(View v)
	{
		// DATE_DIALOG_ID is the key onCreateDialog answers with the date picker.
		showDialog(DATE_DIALOG_ID);
	}
	
	private Date date = new Date();
	static final int DATE_DIALOG_ID = 1;
	
	/**
	 * DatePicker gives a zero-based month, which Calendar.set also expects, and updateDateField
	 * prints it one-based. Month index 2 on day 5 therefore shows as 05/03 followed by the year.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                	
                	Calendar c = Calendar.getInstance();
                	c.set(year, monthOfYear, dayOfMonth);
                	
                	date = c.getTime();
                    updateDateField();
                }
            };
	
	protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // create a new DatePickerDialog with values you want to show 
        	Calendar c = Calendar.getInstance();
            // The picker always opens on today's date rather than the date already chosen.
            return new DatePickerDialog(this,
                        mDateSetListener,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
        default:
            return null; 
        }
    }
	
	private void updateDateField()
	{
		// Falls back to the current moment, so the button always shows a formatted date.
		if(date == null)
		{
			date = new Date();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		dateButton.setText(sdf.format(date));
	}
	
	private void saveOrNext()
	{
		try
		{
			JSONObject jObj = new JSONObject();
			JSONObject jObjPosition = new JSONObject();
			// Position 0 of each spinner counts as nothing chosen. Each check opens the next, so
			// the first missing field stops the save with its own message and nothing is written.
			if(visitPlaceSpinner.getSelectedItemPosition() != 0)
			{
				Resources.getResources().setVisitPlaceName(visitPlaceSpinner.getSelectedItem().toString());
				// Only the position object keeps the visit place. The display object leaves it
				// out, and the name is passed separately through Resources.
				jObjPosition.put("visit_place", visitPlaceSpinner.getSelectedItemPosition());
				if(districtSpinner.getSelectedItemPosition() != 0)
				{
					jObj.put("dis_no", districtSpinner.getSelectedItem().toString());
					jObjPosition.put("dis_no", districtSpinner.getSelectedItemPosition());
					if(focalPointSpinner.getSelectedItemPosition() != 0)
					{
						jObj.put("fp_no", focalPointSpinner.getSelectedItem().toString());
						jObjPosition.put("fp_no", focalPointSpinner.getSelectedItemPosition());
						if(buffaloTagNo.getText().toString().length() > 0)
						{
							// The stored tag is the district text, then the focal point text, then
							// the typed number. District "05", focal point "2" and tag "17" give
							// "05217".
							jObj.put("btag_no", districtSpinner.getSelectedItem().toString() + focalPointSpinner.getSelectedItem().toString() + buffaloTagNo.getText().toString());
							jObjPosition.put("btag_no", districtSpinner.getSelectedItem().toString() + focalPointSpinner.getSelectedItem().toString() + buffaloTagNo.getText().toString());
							if(typeOptionSpinner.getSelectedItemPosition() != 0)
							{
								jObj.put("type", typeOptionSpinner.getSelectedItem().toString());
								jObjPosition.put("type", typeOptionSpinner.getSelectedItemPosition());
								// Type position 1 needs both gender and calf id. Any other chosen
								// type saves both as empty strings.
								if(typeOptionSpinner.getSelectedItemPosition() == 1)
								{
									if(genderSpinner.getSelectedItemPosition() != 0)
									{
										jObj.put("gender", genderSpinner.getSelectedItem().toString());
										jObjPosition.put("gender", genderSpinner.getSelectedItemPosition());
										if(calfIdEditText.getText().toString().length() > 0)
										{
											jObj.put("calf_id", calfIdEditText.getText().toString());
											jObjPosition.put("calf_id", calfIdEditText.getText().toString());
											jObj.put("date", dateButton.getText().toString());
											// The first save appends at the end, and later saves
											// from this instance overwrite the same slot. With 3
											// entries already present the entry goes to index 3,
											// and a second Next replaces index 3 rather than
											// adding index 4.
											if(entryIndex < 0) entryIndex = jsonArray.length();
											jsonArray.put(entryIndex, jObj);
											Resources.getResources().setBuffaloResearchDataItems(jsonArray);
											jObjPosition.put("date", dateButton.getText().toString());
											// Both arrays are written at the same index, so entry
											// n of the position array always describes entry n of
											// the display array.
											jsonArrayPosition.put(entryIndex, jObjPosition);
											Resources.getResources().setBuffaloResearchDataItemsPosition(jsonArrayPosition);
											if(isAnotherPressed)
											{
												Resources.getResources().setAnotherPressed(true);
												// A fresh instance of this screen replaces the
												// current one and carries the visit place position,
												// so repeated records share one visit place.
												Intent intent = new Intent(BRBirthRecordScreen.this, BRBirthRecordScreen.class);
												intent.putExtra("EDIT_MODE", false);
												intent.putExtra("VISIT_PLACE", visitPlaceSpinner.getSelectedItemPosition());
												startActivity(intent);
												finish();
											}
											else
											{
												CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BIRTHRECORD_SCREEN;
												Intent intent = new Intent(BRBirthRecordScreen.this, BRSubmitSaveScreen.class);
												// This activity stays open, so Back from the submit
												// screen returns here with entryIndex kept.
												startActivity(intent);
											}
										}
										else
										{
											Toast.makeText(this, "Please enter calf id first", Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										Toast.makeText(this, "Please choose gender first", Toast.LENGTH_LONG).show();
									}
								}
								else
								{
									// Empty strings keep the same keys in every entry;
									// showUnsentData reads gender and calf_id only when the type
									// is 1, so these are never parsed as numbers.
									jObj.put("gender", "");
									jObj.put("calf_id", "");
									jObj.put("date", dateButton.getText().toString());
									if(entryIndex < 0) entryIndex = jsonArray.length();
									jsonArray.put(entryIndex, jObj);
									Resources.getResources().setBuffaloResearchDataItems(jsonArray);
									jObjPosition.put("gender", "");
									jObjPosition.put("calf_id", "");
									jObjPosition.put("date", dateButton.getText().toString());
									jsonArrayPosition.put(entryIndex, jObjPosition);
									Resources.getResources().setBuffaloResearchDataItemsPosition(jsonArrayPosition);
									if(isAnotherPressed)
									{
										Resources.getResources().setAnotherPressed(true);
										Intent intent = new Intent(BRBirthRecordScreen.this, BRBirthRecordScreen.class);
										intent.putExtra("EDIT_MODE", false);
										intent.putExtra("VISIT_PLACE", visitPlaceSpinner.getSelectedItemPosition());
										startActivity(intent);
										finish();
									}
									else
									{
										Log.e("JSON ARRAY", "<><> " + jsonArray.toString());
										Log.e("JSON ARRAY POSITION", "<><> " + jsonArrayPosition.toString());
										CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BIRTHRECORD_SCREEN;
										Intent intent = new Intent(BRBirthRecordScreen.this, BRSubmitSaveScreen.class);
										startActivity(intent);
									}									
								}
							}
							else
							{
								Toast.makeText(this, "Please choose type first", Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, "Please enter buffalo tag no first", Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(this, "Please choose focal point first", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(this, "Please choose district first", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, "Please choose visitplase first", Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	private void showUnsentData()
	{
		
		try {
			// Add Another has no role when replaying stored entries.
			addAnotherButton.setVisibility(View.INVISIBLE);
			Log.i("UNSENT COUNT> "+unsentItemCount, "ARRAY LENGTH> "+unsentJArray.length());
			// unsentItemCount starts at 0 and grows by one per Next. For a 2-entry array, counts 0
			// and 1 show entries, and count 2 leaves for the submit screen.
			if(unsentItemCount < unsentJArray.length())
			{
				JSONObject jobj = unsentJArray.getJSONObject(unsentItemCount);
				
				// The visit place is only remembered here; onItemSelected applies it once the type
				// selection fires.
				visitPlaceSpinnerPosition = jobj.getInt("visit_place");
				
				districtSpinner.setSelection(jobj.getInt("dis_no"));
				focalPointSpinner.setSelection(jobj.getInt("fp_no"));
				buffaloTagNo.setText(jobj.getString("btag_no"));
				typeOptionSpinner.setSelection(jobj.getInt("type"));
				int type = jobj.getInt("type");
				
				if(type == 1)
				{
					genderSpinner.setSelection(jobj.getInt("gender"));
					calfIdEditText.setText(jobj.getString("calf_id"));
				}
				
				dateButton.setText(jobj.getString("date"));
				
				// Every input is locked, so a replayed entry can be looked at but not changed.
				visitPlaceSpinner.setEnabled(false);
				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
				buffaloTagNo.setEnabled(false);
				typeOptionSpinner.setEnabled(false);
				genderSpinner.setEnabled(false);
				calfIdEditText.setEnabled(false);
				dateButton.setEnabled(false);
				
				Log.i("<<<<<>>>>>", "<<<<<>>>>>>>");
			}
			else
			{
				CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BIRTHRECORD_SCREEN;
				// This activity is not finished, so Back from the unsent submit screen returns to
				// the last entry shown.
				Intent intent = new Intent(BRBirthRecordScreen.this, BRSubmitSaveUnsentScreen.class);
				startActivity(intent);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
