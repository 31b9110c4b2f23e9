/*
 * Collects one breeding-record entry (visit place, district, focal point, tag, type, number, date)
 * and checks each field in screen order. A valid entry is written as two JSON objects at the same
 * index of the shared arrays held by BuffaloResearchItemsScreen: one holds display text and the
 * other holds spinner positions. Add Another restarts this activity with the visit place and type
 * passed as extras and a Resources flag, so the new instance locks those two spinners. In edit
 * mode it instead steps through a stored positions array one read-only entry per Next, then opens
 * the unsent submit screen.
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

public class BRBreedingRecodScreen extends Activity implements AdapterView.OnItemSelectedListener {
	private Spinner visitPlaceSpinner,districtSpinner,focalPointSpinner,typeSpinner;
	private EditText buffaloTagNo,numberEditText;
	private ArrayAdapter<String> adapter;
	/**
	 * These fields are the same objects as BuffaloResearchItemsScreen's static arrays, so entries
	 * put here are visible there and to later instances of this screen; index i of both arrays
	 * describes the same entry.
	 */
	JSONArray jsonArray = BuffaloResearchItemsScreen.jArray;
	JSONArray jsonArrayPosition = BuffaloResearchItemsScreen.jArrayPosition;
	/** Where this screen's entry stands in the shared arrays once saved, so that Next again after Back replaces it; -1 until then. */
	private int entryIndex = -1;
	/**
	 * isEditMode comes from the EDIT_MODE extra; isAnotherPressed is set by the two buttons just
	 * before saveOrNext, which reads it to choose the next screen.
	 */
	private boolean isEditMode,isAnotherPressed;
	/**
	 * unsentItemCount is the index in unsentJArray of the entry now shown in edit mode;
	 * visitPlaceSpinnerPosition carries that entry's saved visit-place position until
	 * onItemSelected applies it.
	 */
	private int unsentItemCount=0,visitPlaceSpinnerPosition=0;
	private JSONArray unsentJArray;
	private Button addAnotherButton;
	private String IMEI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BREEDINGRECORD_SCREEN;
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// This id is the key passed to Utilities.getVisitPlaceList, so it decides which visit
		// places are offered.
		IMEI = tm.getDeviceId();
		
		setContentView(R.layout.br_breedingrecord_screen);
		// getExtras() is dereferenced directly, so every launch must carry extras; the relaunch in
		// saveOrNext always puts EDIT_MODE.
		isEditMode=this.getIntent().getExtras().getBoolean("EDIT_MODE");
		visitPlaceSpinner = (Spinner)findViewById(R.id.visitplace_spinner_id);
		districtSpinner = (Spinner)findViewById(R.id.districtnumber_spinner_id);
		focalPointSpinner = (Spinner)findViewById(R.id.focalpoint_spinner_id);
		buffaloTagNo = (EditText)findViewById(R.id.buffalo_tagno_edittext_id);
		numberEditText = (EditText)findViewById(R.id.no_edittext_id);
		typeSpinner = (Spinner)findViewById(R.id.option_spinner_id);
		addAnotherButton=(Button)findViewById(R.id.add_another_btn_id);
		dateButton=(Button)findViewById(R.id.date_btn);
		// In edit mode the visit-place spinner is only filled from onItemSelected, so this
		// listener has to be in place before showUnsentData selects a type.
		typeSpinner.setOnItemSelectedListener(this);
		Resources.getResources().setCurrentContext(this);
		if(isEditMode){
			BuffaloResearchDataInfo dataInfo = Resources.getResources().getBuffaloResearchDataInfo();
			Log.i("VISIT PLACE",dataInfo.visitPlace);
			
			try{
				// If parsing fails, unsentJArray stays null and showUnsentData's own catch ends at
				// its length call, so no entry is shown.
				unsentJArray = new JSONArray(dataInfo.jsonItemsPosition);
			}catch(Exception e){
			}
			showUnsentData();
		}else{
			// A new entry starts with today's date, since date is initialised to new Date().
			updateDateField();
			if(Utilities.getVisitPlaceList(IMEI)!=null){
				adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Utilities.getVisitPlaceList(IMEI));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				visitPlaceSpinner.setAdapter(adapter);
				// District and focal point come from static values in Utilities and are locked, so
				// the user picks only the visit place, tag, type, number and date.
				districtSpinner.setSelection(Utilities.districtNumber);
				focalPointSpinner.setSelection(Utilities.focalPointNumber);
				// The Add Another flag is cleared as soon as it is read, so only the one instance
				// launched by Add Another gets the preset, locked visit place and type.
				if(Resources.getResources().isAnotherPressed()){
					Resources.getResources().setAnotherPressed(false);
					visitPlaceSpinner.setSelection(this.getIntent().getExtras().getInt("VISIT_PLACE"));
					visitPlaceSpinner.setEnabled(false);
					typeSpinner.setSelection(this.getIntent().getExtras().getInt("TYPE"));
					typeSpinner.setEnabled(false);
				}
				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
			}else{
				// The only item sits at position 0, which saveOrNext treats as no choice, so
				// nothing can be saved without a visit-place list.
				String array[] = {"No Visit Places"};
				adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				visitPlaceSpinner.setAdapter(adapter);
				districtSpinner.setSelection(0);
				focalPointSpinner.setSelection(0);
				visitPlaceSpinner.setEnabled(false);
				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
				Toast.makeText(this,"Invalid IMEI",Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void onUnsentClick(View v){
		// Finishing first keeps this screen off the back stack under the unsent list.
		this.finish();
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BREEDINGRECORD_SCREEN;
		Intent intent = new Intent(this,BuffaloResearchUnsentDataList.class);
		startActivity(intent);
	}
	
	public void onAddAnotherClick(View v){
		isAnotherPressed=true;
		saveOrNext();
	}
	
	public void onNextClick(View v){
		if(isEditMode){
			// Each Next moves to the following stored entry; once past the last, showUnsentData
			// opens the unsent submit screen.
			unsentItemCount++;
			showUnsentData();
		}else{
			isAnotherPressed=false;
			saveOrNext();
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> av, View v, int position, long id) {
		if(!av.getSelectedItem().toString().equalsIgnoreCase("QB")){
			if(av.getSelectedItem().toString().equalsIgnoreCase("No")){
			}
		}
		// The visit-place list is rebuilt and showUnsentData's stored position applied whenever a
		// type is selected, including the selection showUnsentData itself makes.
		if(isEditMode){
			adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Utilities.getVisitPlaceList(IMEI));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			visitPlaceSpinner.setAdapter(adapter);
			visitPlaceSpinner.setSelection(visitPlaceSpinnerPosition);
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	private Button dateButton;
	private Date date = new Date();
	public void onDateClick(View view) {
		// 1 is DATE_DIALOG_ID; showDialog builds the dialog through onCreateDialog on first use
		// and reuses it afterwards.
		showDialog(1);
	}
	
	static final int DATE_DIALOG_ID = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker as current date
			final Calendar c = Calendar.getInstance();
			// The picker opens at the current day each time it is built, not at the date already
			// on the button.
			final DatePickerDialog dialog1 = new DatePickerDialog(
					this, mDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                                   c.get(Calendar.DAY_OF_MONTH));
			dialog = dialog1;

		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			// monthOfYear is zero-based like Calendar.MONTH; only the date part changes, the time
			// of day stays as now.
			c.set(year, monthOfYear, dayOfMonth);
			date = c.getTime();
			updateDateField();
		}

	};

	private void updateDateField() {
		if(date==null){
			date = new Date();
		}
		// Produces two-digit day, two-digit month and four-digit year separated by slashes; the
		// same text is later stored as the entry's date.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		dateButton.setText(sdf.format(date));
	}
	
	private void saveOrNext(){
		try{
			JSONObject jObj=new JSONObject();
			JSONObject jObjPosition=new JSONObject();
			// Position 0 of each spinner counts as no choice; the first missing field shows its
			// toast and nothing is stored.
			if(visitPlaceSpinner.getSelectedItemPosition()!=0){
				Resources.getResources().setVisitPlaceName(visitPlaceSpinner.getSelectedItem().toString());
				jObjPosition.put("visit_place", visitPlaceSpinner.getSelectedItemPosition());
				if(districtSpinner.getSelectedItemPosition()!=0){
					jObj.put("dis_no", districtSpinner.getSelectedItem().toString());
					jObjPosition.put("dis_no", districtSpinner.getSelectedItemPosition());
					if(focalPointSpinner.getSelectedItemPosition()!=0){
						jObj.put("fp_no", focalPointSpinner.getSelectedItem().toString());
						jObjPosition.put("fp_no", focalPointSpinner.getSelectedItemPosition());
						if(buffaloTagNo.getText().toString().length()>0){
							// The saved tag joins district text, focal point text and typed tag
							// with no separator, e.g. district "3", focal point "12", tag "45"
							// gives "31245"; the position object keeps this text too.
							jObj.put("btag_no", districtSpinner.getSelectedItem().toString()+focalPointSpinner.getSelectedItem().toString()+buffaloTagNo.getText().toString());
							jObjPosition.put("btag_no", districtSpinner.getSelectedItem().toString()+focalPointSpinner.getSelectedItem().toString()+buffaloTagNo.getText().toString());
							if(typeSpinner.getSelectedItemPosition()!=0){
								jObj.put("type", typeSpinner.getSelectedItem().toString());
								jObjPosition.put("type", typeSpinner.getSelectedItemPosition());
								if(numberEditText.getText().toString().length()>0){
									jObj.put("no", numberEditText.getText().toString());
									// The date is read back from the button label, so it is stored
									// as dd/MM/yyyy text.
									jObj.put("date", dateButton.getText().toString());
									// The first save appends at the current length; later saves
									// from the same instance overwrite that slot, e.g. with 2
									// entries both saves write index 2.
									if(entryIndex < 0) entryIndex = jsonArray.length();
									jsonArray.put(entryIndex, jObj);
									Resources.getResources().setBuffaloResearchDataItems(jsonArray);
									jObjPosition.put("no", numberEditText.getText().toString());
									jObjPosition.put("date", dateButton.getText().toString());
									jsonArrayPosition.put(entryIndex, jObjPosition);
									Resources.getResources().setBuffaloResearchDataItemsPosition(jsonArrayPosition);
									// Add Another replaces this instance with a fresh one; Next
									// leaves it running so Back returns here and a second Next
									// overwrites the same entry.
									if(isAnotherPressed){
										Resources.getResources().setAnotherPressed(true);
										Intent intent = new Intent(this,BRBreedingRecodScreen.class);
										intent.putExtra("EDIT_MODE",false);
										intent.putExtra("VISIT_PLACE", visitPlaceSpinner.getSelectedItemPosition());
										intent.putExtra("TYPE", typeSpinner.getSelectedItemPosition());
										startActivity(intent);
										this.finish();
									}else{
										CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BREEDINGRECORD_SCREEN;
										Intent intent = new Intent(this,BRSubmitSaveScreen.class);
										startActivity(intent);
									}
								}else{
									Toast.makeText(this,"Please enter number first",Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(this,"Please choose type first",Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(this,"Please enter buffalo tag no first",Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(this,"Please choose focal point first",Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(this,"Please choose district first",Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this,"Please choose visitplase first",Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void showUnsentData(){
		try{
			// Edit mode only browses stored entries, so adding is hidden.
			addAnotherButton.setVisibility(View.INVISIBLE);
			Log.i("UNSENT COUNT> "+unsentItemCount,"ARRAY LENGTH> "+unsentJArray.length());
			if(unsentItemCount<unsentJArray.length()){
				JSONObject jobj = unsentJArray.getJSONObject(unsentItemCount);
				// Stored for onItemSelected, which sets the visit place after rebuilding its
				// adapter.
				visitPlaceSpinnerPosition=jobj.getInt("visit_place");
				districtSpinner.setSelection(jobj.getInt("dis_no"));
				focalPointSpinner.setSelection(jobj.getInt("fp_no"));
				// btag_no holds the joined district, focal point and tag text from saveOrNext, so
				// the field shows it with those prefixes.
				buffaloTagNo.setText(jobj.getString("btag_no"));
				typeSpinner.setSelection(jobj.getInt("type"));
				numberEditText.setText(jobj.getString("no"));
				dateButton.setText(jobj.getString("date"));
				
				// Every input is locked so stored entries are viewed, not changed, here.
				visitPlaceSpinner.setEnabled(false);
				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
				buffaloTagNo.setEnabled(false);
				typeSpinner.setEnabled(false);
				numberEditText.setEnabled(false);
				dateButton.setEnabled(false);
			}else{
				CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BREEDINGRECORD_SCREEN;
				Intent intent = new Intent(this,BRSubmitSaveUnsentScreen.class);
				startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
