/*
 * Collects one buffalo-status entry (visit place, district, focal point, tag, animal age,
 * lactation number, date) and checks each field in screen order. A valid entry is written as two
 * JSON objects at the same index of the shared arrays held by BuffaloResearchItemsScreen: one
 * holds display text and the other holds spinner positions. Add Another restarts this activity
 * with the visit place passed as an extra and a Resources flag, so the new instance locks that
 * spinner. In edit mode it instead steps through a stored positions array one read-only entry per
 * Next, then opens the unsent submit screen.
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

public class BRBuffaloStatusScreen extends Activity implements AdapterView.OnItemSelectedListener {
	private Spinner visitPlaceSpinner,districtSpinner,focalPointSpinner;
	private EditText buffaloTagNo,animalAgeEditText,lactationNoEditText;
	private ArrayAdapter<String> adapter;
	/**
	 * Same objects as BuffaloResearchItemsScreen's static arrays, so entries put here are shared
	 * with that screen; index i of both arrays describes one entry.
	 */
	JSONArray jsonArray = BuffaloResearchItemsScreen.jArray;
	JSONArray jsonArrayPosition = BuffaloResearchItemsScreen.jArrayPosition;
	/** Where this screen's entry stands in the shared arrays once saved, so that Next again after Back replaces it; -1 until then. */
	private int entryIndex = -1;
	/**
	 * isEditMode comes from the EDIT_MODE extra; isAnotherPressed is set by the buttons just
	 * before saveOrNext reads it to pick the next screen.
	 */
	private boolean isEditMode,isAnotherPressed;
	/**
	 * unsentItemCount is the index in unsentJArray of the entry shown in edit mode.
	 */
	private int unsentItemCount=0,visitPlaceSpinnerPosition=0;
	private JSONArray unsentJArray;
	private Button addAnotherButton;
	private String IMEI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BUFFALOSTATUS_SCREEN;
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id keys Utilities.getVisitPlaceList, so it decides the visit places offered.
		IMEI = tm.getDeviceId();
		
		setContentView(R.layout.br_buffalostatus_screen);
		// getExtras() is used directly, so each launch must carry extras; the relaunch in
		// saveOrNext always puts EDIT_MODE.
		isEditMode=this.getIntent().getExtras().getBoolean("EDIT_MODE");
		visitPlaceSpinner = (Spinner)findViewById(R.id.visitplace_spinner_id);
		districtSpinner = (Spinner)findViewById(R.id.districtnumber_spinner_id);
		focalPointSpinner = (Spinner)findViewById(R.id.focalpoint_spinner_id);
		buffaloTagNo = (EditText)findViewById(R.id.buffalo_tagno_edittext_id);
		animalAgeEditText = (EditText)findViewById(R.id.ageof_animal_edittext_id);
		lactationNoEditText = (EditText)findViewById(R.id.lactationno_edittext_id);
		dateButton=(Button)findViewById(R.id.date_btn);
		addAnotherButton=(Button)findViewById(R.id.add_another_btn_id);
		Resources.getResources().setCurrentContext(this);
		if(isEditMode){
			BuffaloResearchDataInfo dataInfo = Resources.getResources().getBuffaloResearchDataInfo();
			Log.i("VISIT PLACE",dataInfo.visitPlace);
			
			try{
				// On a parse failure unsentJArray stays null and showUnsentData's catch ends at
				// its length call, so nothing is shown.
				unsentJArray = new JSONArray(dataInfo.jsonItemsPosition);
			}catch(Exception e){
			}
			showUnsentData();
		}else{
			updateDateField();
			if(Utilities.getVisitPlaceList(IMEI)!=null){
				adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Utilities.getVisitPlaceList(IMEI));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				visitPlaceSpinner.setAdapter(adapter);
				// District and focal point come from static values in Utilities and are locked;
				// the user picks the visit place and types the rest.
				districtSpinner.setSelection(Utilities.districtNumber);
				focalPointSpinner.setSelection(Utilities.focalPointNumber);
				// The flag is cleared on read, so only the instance launched by Add Another gets
				// the preset, locked visit place.
				if(Resources.getResources().isAnotherPressed()){
					Resources.getResources().setAnotherPressed(false);
					visitPlaceSpinner.setSelection(this.getIntent().getExtras().getInt("VISIT_PLACE"));
					visitPlaceSpinner.setEnabled(false);
				}
				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
			}else{
				// Its single item is at position 0, which saveOrNext treats as no choice, so
				// saving cannot succeed without a list.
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
	
	@Override
	public void onItemSelected(AdapterView<?> av, View v, int position, long id) {}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	public void onUnsentClick(View v){
		// Finishing first keeps this screen off the back stack under the unsent list.
		this.finish();
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BUFFALOSTATUS_SCREEN;
		Intent intent = new Intent(this,BuffaloResearchUnsentDataList.class);
		startActivity(intent);
	}
	
	public void onAddAnotherClick(View v){
		isAnotherPressed=true;
		saveOrNext();
	}
	
	public void onNextClick(View v){
		if(isEditMode){
			// Each Next shows the following stored entry; once past the last one, showUnsentData
			// opens the unsent submit screen.
			unsentItemCount++;
			showUnsentData();
		}else{
			isAnotherPressed=false;
			saveOrNext();
		}
	}
	
	private Button dateButton;
	private Date date = new Date();
	public void onDateClick(View view) {
		// 1 is DATE_DIALOG_ID; showDialog creates it through onCreateDialog on first use and
		// reuses it later.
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
			// The picker opens at the current day each time it is built, not at the date on the
			// button.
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
			// monthOfYear is zero-based like Calendar.MONTH; the time of day stays as now.
			c.set(year, monthOfYear, dayOfMonth);
			date = c.getTime();
			updateDateField();
		}

	};

	private void updateDateField() {
		if(date==null){
			date = new Date();
		}
		// Formats as two-digit day, two-digit month and four-digit year with slashes; saveOrNext
		// stores this text.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		dateButton.setText(sdf.format(date));
	}
	
	private void saveOrNext(){
		try{
			JSONObject jObj=new JSONObject();
			JSONObject jObjPosition=new JSONObject();
			// Position 0 of each spinner means no choice; the first missing field shows its toast
			// and nothing is stored.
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
							// The tag joins district text, focal point text and typed tag with no
							// separator, e.g. "3", "12" and "45" give "31245".
							jObj.put("btag_no", districtSpinner.getSelectedItem().toString()+focalPointSpinner.getSelectedItem().toString()+buffaloTagNo.getText().toString());
							jObjPosition.put("btag_no", districtSpinner.getSelectedItem().toString()+focalPointSpinner.getSelectedItem().toString()+buffaloTagNo.getText().toString());
							if(animalAgeEditText.getText().toString().length()>0){
								jObj.put("animal_age", animalAgeEditText.getText().toString());
								jObjPosition.put("animal_age", animalAgeEditText.getText().toString());
								if(lactationNoEditText.getText().toString().length()>0){
									// The lactation number is stored under the key location_no,
									// which showUnsentData reads back into the lactation field.
									jObj.put("location_no", lactationNoEditText.getText().toString());
									jObj.put("date", dateButton.getText().toString());
									// The first save appends at the current length; repeat saves
									// from this instance overwrite that same index, e.g. with 2
									// entries each save writes index 2.
									if(entryIndex < 0) entryIndex = jsonArray.length();
									jsonArray.put(entryIndex, jObj);
									Resources.getResources().setBuffaloResearchDataItems(jsonArray);
									jObjPosition.put("location_no", lactationNoEditText.getText().toString());
									jObjPosition.put("date", dateButton.getText().toString());
									jsonArrayPosition.put(entryIndex, jObjPosition);
									Resources.getResources().setBuffaloResearchDataItemsPosition(jsonArrayPosition);
									// Add Another swaps this instance for a fresh one; Next keeps
									// it, so Back returns here and Next again replaces the entry.
									if(isAnotherPressed){
										Resources.getResources().setAnotherPressed(true);
										Intent intent = new Intent(this,BRBuffaloStatusScreen.class);
										intent.putExtra("EDIT_MODE",false);
										intent.putExtra("VISIT_PLACE", visitPlaceSpinner.getSelectedItemPosition());
										startActivity(intent);
										this.finish();
									}else{
										CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BUFFALOSTATUS_SCREEN;
										Intent intent = new Intent(this,BRSubmitSaveScreen.class);
										startActivity(intent);
									}
								}else{
									Toast.makeText(this,"Please enter location no first",Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(this,"Please enter animal age first",Toast.LENGTH_LONG).show();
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
		}catch(Exception e){}
	}
	
	private void showUnsentData(){
		try{
			// Edit mode only browses stored entries, so adding is hidden.
			addAnotherButton.setVisibility(View.INVISIBLE);
			Log.i("UNSENT COUNT> "+unsentItemCount,"ARRAY LENGTH> "+unsentJArray.length());
			if(unsentItemCount<unsentJArray.length()){
				JSONObject jobj = unsentJArray.getJSONObject(unsentItemCount);
				visitPlaceSpinnerPosition=jobj.getInt("visit_place");
				// Always true here, since onCreate calls this only in edit mode and onNextClick
				// only when in edit mode; the visit place is set directly because no selection
				// listener is registered.
				if(isEditMode){
					adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Utilities.getVisitPlaceList(IMEI));
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					visitPlaceSpinner.setAdapter(adapter);
					visitPlaceSpinner.setSelection(visitPlaceSpinnerPosition);
				}
				districtSpinner.setSelection(jobj.getInt("dis_no"));
				focalPointSpinner.setSelection(jobj.getInt("fp_no"));
				// btag_no holds the joined district, focal point and tag text, so the field shows
				// it with those prefixes.
				buffaloTagNo.setText(jobj.getString("btag_no"));
				animalAgeEditText.setText(jobj.getString("animal_age"));
				lactationNoEditText.setText(jobj.getString("location_no"));
				dateButton.setText(jobj.getString("date"));
				
				// Every input is locked so stored entries are only viewed here.
				visitPlaceSpinner.setEnabled(false);
				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
				buffaloTagNo.setEnabled(false);
				animalAgeEditText.setEnabled(false);
				lactationNoEditText.setEnabled(false);
				dateButton.setEnabled(false);
			}else{
				CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_BUFFALOSTATUS_SCREEN;
				Intent intent = new Intent(this,BRSubmitSaveUnsentScreen.class);
				startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
