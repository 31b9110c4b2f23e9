/*
 * Records one buffalo's milk entry (visit place, district, focal point, tag, milking status, time,
 * milk amount, dry status and date) and checks the fields in a fixed order. Each accepted entry
 * becomes two JSON objects. One holds the display values and the other holds the spinner
 * positions, and both are written at the same index into arrays shared with
 * BuffaloResearchItemsScreen and handed to Resources. In entry mode, Next saves and opens
 * BRSubmitSaveScreen, while Add Another saves and restarts this screen with some choices locked
 * through intent extras and the Resources another-pressed flag. In edit mode the screen steps
 * through saved position records read-only and, after the last one, opens
 * BRSubmitSaveUnsentScreen.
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

/**
 * This class used to display buffalo milk recording screen
 */
public class BRMilkRecordingScreen extends Activity implements AdapterView.OnItemSelectedListener
{
	/**
	 * Device id read in onCreate and used as the key for Utilities.getVisitPlaceList, both here
	 * and when the visit place adapter is rebuilt in edit mode.
	 */
	private String IMEI;
	/**
	 * Spinner-position records for edit mode, parsed from the stored BuffaloResearchDataInfo; it
	 * keeps its previous value if parsing fails.
	 */
	private JSONArray unsentJArray;
	/**
	 * Index of the record shown in edit mode. Next increments it, and once it reaches the array
	 * length showUnsentData leaves for BRSubmitSaveUnsentScreen.
	 */
	private int unsentItemCount = 0;

	private Spinner visitPlaceSpinner, districtSpinner, focalPointSpinner, timeSpinner, milkingStatusSpinner, drySpinner;
	private EditText buffaloTagNo, milkRecordEditText;
	private Button addAnotherButton, dateButton;
	private ArrayAdapter<String> adapter;
	private boolean isEditMode, isAnotherPressed;
	/**
	 * Visit place position of the record being shown in edit mode. It is applied in
	 * onItemSelected, because in edit mode that is where the visit place spinner gets its adapter.
	 */
	private int visitPlaceSpinnerPosition = 0;

	/**
	 * Refers to the same array object as the static field, so puts made here are seen by
	 * BuffaloResearchItemsScreen. The reference is taken when this instance is constructed.
	 */
	JSONArray jsonArray = BuffaloResearchItemsScreen.jArray;
	/**
	 * Parallel array of position records, which must stay index-aligned with jsonArray.
	 */
	JSONArray jsonArrayPosition = BuffaloResearchItemsScreen.jArrayPosition;
	/** Where this screen's entry stands in the shared arrays once saved, so that Next again after Back replaces it; -1 until then. */
	private int entryIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_MILKRECORDING_SCREEN;
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Needed before either branch below, since both look up visit places by this id.
		IMEI = mTelephonyMgr.getDeviceId();

		setContentView(R.layout.br_milkrecording_screen);

		Bundle extras = getIntent().getExtras();
		// getExtras() is dereferenced directly, so every launch must supply extras; the relaunch
		// in saveOrNext always sets EDIT_MODE.
		isEditMode = extras.getBoolean("EDIT_MODE");

		visitPlaceSpinner = (Spinner) findViewById(R.id.visitplace_spinner_id);
		districtSpinner = (Spinner) findViewById(R.id.districtnumber_spinner_id);
		focalPointSpinner = (Spinner) findViewById(R.id.focalpoint_spinner_id);
		timeSpinner = (Spinner) findViewById(R.id.time_spinner_id);

		buffaloTagNo = (EditText) findViewById(R.id.buffalo_tagno_edittext_id);
		milkingStatusSpinner = (Spinner) findViewById(R.id.milking_status_spinner_id);
		drySpinner = (Spinner) findViewById(R.id.dry_spinner_id);
		dateButton = (Button) findViewById(R.id.date_btn);
		milkRecordEditText = (EditText) findViewById(R.id.milkrecording_edittext_id);
		addAnotherButton = (Button) findViewById(R.id.add_another_btn_id);
		
		// Only these two spinners get the listener, which is why onItemSelected treats any spinner
		// that is not milking status as the dry spinner.
		milkingStatusSpinner.setOnItemSelectedListener(this);
		drySpinner.setOnItemSelectedListener(this);

		Resources.getResources().setCurrentContext(BRMilkRecordingScreen.this);

		if (isEditMode)
		{
			BuffaloResearchDataInfo brdi = Resources.getResources().getBuffaloResearchDataInfo();

			Log.i("VISIT PLACE", brdi.visitPlace);

			try
			{
				// Each element holds positions and texts written by saveOrNext through
				// jsonArrayPosition.
				unsentJArray = new JSONArray(brdi.jsonItemsPosition);
			}
			catch (Exception e)
			{
			}

			// Starts at unsentItemCount 0, the first saved record.
			showUnsentData();
		}
		else
		{
			// Shows m_date, which starts as the current date.
			updateDateField();

			if (Utilities.getVisitPlaceList(IMEI) != null)
			{
				adapter = new ArrayAdapter<String>(BRMilkRecordingScreen.this, android.R.layout.simple_spinner_item, Utilities.getVisitPlaceList(IMEI));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				visitPlaceSpinner.setAdapter(adapter);

				// District and focal point come from static Utilities values and are locked below,
				// so every entry from this device uses them.
				districtSpinner.setSelection(Utilities.districtNumber);
				focalPointSpinner.setSelection(Utilities.focalPointNumber);
				
				if(Resources.getResources().isAnotherPressed())
				{
					// The flag is cleared as soon as it is read, so only the screen started by Add
					// Another gets the locked values.
					Resources.getResources().setAnotherPressed(false);
					
					// Restores the previous entry's choices and locks them, so a batch added with
					// Add Another shares visit place, milking status, time and dry.
					visitPlaceSpinner.setSelection(extras.getInt("VISIT_PLACE"));
					visitPlaceSpinner.setEnabled(false);
					milkingStatusSpinner.setSelection(extras.getInt("MILKING_STATUS"));
					milkingStatusSpinner.setEnabled(false);
					timeSpinner.setSelection(extras.getInt("TIME"));
					timeSpinner.setEnabled(false);
					drySpinner.setSelection(extras.getInt("DRY"));
					drySpinner.setEnabled(false);
				}

				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
			}
			else
			{
				// Single placeholder item at position 0, so saveOrNext always stops at its first
				// check with the visit place message.
				String[] arr = { "No Visit Places" };
				adapter = new ArrayAdapter<String>(BRMilkRecordingScreen.this, android.R.layout.simple_spinner_item, arr);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				visitPlaceSpinner.setAdapter(adapter);

				districtSpinner.setSelection(0);
				focalPointSpinner.setSelection(0);

				visitPlaceSpinner.setEnabled(false);
				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);

				Toast.makeText(BRMilkRecordingScreen.this, "Invalid IMEI", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void onUnsentClick(View v)
	{
		// finish() only schedules closing; the code below still runs and starts the list screen.
		finish();

		CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_MILKRECORDING_SCREEN;

		Intent intent = new Intent(BRMilkRecordingScreen.this, BuffaloResearchUnsentDataList.class);
		startActivity(intent);
	}

	/**
	 * This function will invoke when user click on Add Another button
	 * 
	 * @param v
	 */
	public void onAddAnotherClick(View v)
	{
		// Read by saveOrNext after a successful save to choose between relaunching this screen and
		// going to BRSubmitSaveScreen.
		isAnotherPressed = true;
		saveOrNext();
	}

	/**
	 * This function will invoke when user click on Next button
	 * 
	 * @param v
	 */
	public void onNextClick(View v)
	{
		if (isEditMode)
		{
			// In edit mode, Next only moves to the next stored record and saves nothing.
			unsentItemCount++;
			showUnsentData();
		}
		else
		{
			isAnotherPressed = false;
			saveOrNext();
		}

	}

	/**
	 * This function will invoke when user changes spinner status
	 * 
	 * @param av
	 * @param v
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemSelected(AdapterView<?> av, View v, int position, long id)
	{
		if (av.getId() == R.id.milking_status_spinner_id)
		{
			// The milking status text "Yes" shows the time spinner and milk field. Any other item
			// hides them, and saveOrNext then decides by position rather than by text.
			if (av.getSelectedItem().toString().equalsIgnoreCase("Yes"))
			{
				timeSpinner.setVisibility(View.VISIBLE);
				milkRecordEditText.setVisibility(View.VISIBLE);
				updateDateField();
			}
			else if (av.getSelectedItem().toString().equalsIgnoreCase("No"))
			{
				timeSpinner.setVisibility(View.GONE);
				milkRecordEditText.setVisibility(View.GONE);
			}
			else
			{
				timeSpinner.setVisibility(View.GONE);
				milkRecordEditText.setVisibility(View.GONE);
			}
		}
		else
		{
			// Only the dry spinner reaches here. "Yes" shows the date button and refreshes its
			// text from m_date.
			if (av.getSelectedItem().toString().equalsIgnoreCase("Yes"))
			{
				dateButton.setVisibility(View.VISIBLE);
				updateDateField();
			}
			else if (av.getSelectedItem().toString().equalsIgnoreCase("No"))
			{
				dateButton.setVisibility(View.GONE);
			}
			else
			{
				dateButton.setVisibility(View.GONE);
			}
		}

		if (isEditMode)
		{
			// Each selection event in edit mode rebuilds the visit place adapter and reselects the
			// stored position, replacing any earlier adapter.
			adapter = new ArrayAdapter<String>(BRMilkRecordingScreen.this, android.R.layout.simple_spinner_item, Utilities.getVisitPlaceList(IMEI));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			visitPlaceSpinner.setAdapter(adapter);

			visitPlaceSpinner.setSelection(visitPlaceSpinnerPosition);
		}
	}

	/**
	 * This function will invoke when user do not change spinner status
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	/**
	 * This function will invoke when user click on date button
	 * @param view
	 */
	public void onDateClick(View view)
	{
		// The Activity builds the dialog through onCreateDialog on first use and reuses it on
		// later calls.
		showDialog(DATE_DIALOG_ID);
	}

	/* Used for date dialog creation */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Any id other than DATE_DIALOG_ID yields null.
		Dialog dialog = null;
		Calendar cal = null;

		switch (id)
		{
			case DATE_DIALOG_ID:
				cal = Calendar.getInstance();
				// Calendar.MONTH and DatePickerDialog both count months from 0, so the values pass
				// through unchanged.
				dialog = new DatePickerDialog(this, mDateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				break;
		}

		return dialog;
	}

	/**
	 * Holds the chosen date; it starts as the moment the screen was created.
	 */
	private Date m_date = new Date();
	static final int DATE_DIALOG_ID = 1;

	/**
	 * Date Picker dialog listener
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// Only year, month and day are replaced, so the time of day stays that of the moment
			// the picker was confirmed.
			Calendar c = Calendar.getInstance();

			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			m_date = c.getTime();

			updateDateField();
		}
	};

	/* Used to update date to date button */
	private void updateDateField()
	{
		if (m_date == null)
		{
			m_date = new Date();
		}

		// Day and month are zero-padded, so day 5 of month 3 shows as "05/03/" followed by the
		// four-digit year; this text is what gets saved as "date".
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		dateButton.setText(sdf.format(m_date));
	}

	/* Used to store current page data to JSON array or send JSON array to next page if user click on next button. */
	private void saveOrNext()
	{
		try
		{
			// jObj receives display texts. jObjPosition receives spinner positions, except tag,
			// milk recording and date, which are stored as text in both.
			JSONObject jObj = new JSONObject();
			JSONObject jObjPosition = new JSONObject();
			
			// Position 0 counts as nothing chosen at every level below. Each failed check shows a
			// toast and returns without touching the shared arrays.
			if (visitPlaceSpinner.getSelectedItemPosition() != 0)
			{
				// The visit place name goes only to Resources, and only its position is recorded
				// in the JSON.
				Resources.getResources().setVisitPlaceName(visitPlaceSpinner.getSelectedItem().toString());

				jObjPosition.put("visit_place", visitPlaceSpinner.getSelectedItemPosition());
				
				if (districtSpinner.getSelectedItemPosition() != 0)
				{
					jObj.put("dis_no", districtSpinner.getSelectedItem().toString());
					jObjPosition.put("dis_no", districtSpinner.getSelectedItemPosition());

					if (focalPointSpinner.getSelectedItemPosition() != 0)
					{
						jObj.put("fp_no", focalPointSpinner.getSelectedItem().toString());
						jObjPosition.put("fp_no", focalPointSpinner.getSelectedItemPosition());

						if (buffaloTagNo.getText().toString().length() > 0)
						{
							// The tag joins district text, focal point text and the typed number;
							// for example "12", "3" and "45" give "12345".
							jObj.put("btag_no", districtSpinner.getSelectedItem().toString() + focalPointSpinner.getSelectedItem().toString() + buffaloTagNo.getText().toString());
							jObjPosition.put("btag_no", districtSpinner.getSelectedItem().toString() + focalPointSpinner.getSelectedItem().toString() + buffaloTagNo.getText().toString());

							if (milkingStatusSpinner.getSelectedItemPosition() != 0)
							{
								jObj.put("milking_status", milkingStatusSpinner.getSelectedItem().toString());
								jObjPosition.put("milking_status", milkingStatusSpinner.getSelectedItemPosition());

								// Only position 1 requires a time and a milk value; any other
								// non-zero position stores an empty milk_recording and no time
								// key.
								if (milkingStatusSpinner.getSelectedItemPosition() == 1)
								{
									if (timeSpinner.getSelectedItemPosition() != 0)
									{
										jObj.put("time", timeSpinner.getSelectedItem().toString());
										jObjPosition.put("time", timeSpinner.getSelectedItemPosition());

										if (milkRecordEditText.getText().toString().length() > 0)
										{
											// A non-numeric entry throws here and is reported by
											// the final catch.
											double value = Double.parseDouble(milkRecordEditText.getText().toString());

											Log.i("VALUE", "<> " + value);

											// Any parsed value up to and including 60 is accepted.
											// A non-numeric entry makes parseDouble throw, and the
											// catch at the end of this method then shows the same
											// message as a value over 60.
											if (value <= 60)
											{
												jObj.put("milk_recording", milkRecordEditText.getText().toString());
												jObjPosition.put("milk_recording", milkRecordEditText.getText().toString());
											}
											else
											{
												Toast.makeText(BRMilkRecordingScreen.this, "Invalid milk recording value", Toast.LENGTH_LONG).show();

												return;
											}
										}
										else
										{
											Toast.makeText(BRMilkRecordingScreen.this, "Please enter milk recording first", Toast.LENGTH_LONG).show();

											return;
										}
									}
									else
									{
										Toast.makeText(BRMilkRecordingScreen.this, "Please choose time first", Toast.LENGTH_LONG).show();

										return;
									}
								}
								else
								{
									// Written so that both objects always have a milk_recording
									// key, which showUnsentData reads with getString.
									jObj.put("milk_recording", "");
									jObjPosition.put("milk_recording", "");
								}

								if (drySpinner.getSelectedItemPosition() != 0)
								{
									jObj.put("dry", drySpinner.getSelectedItem().toString());
									jObjPosition.put("dry", drySpinner.getSelectedItemPosition());

									// Both branches store the date button's text, visible or not,
									// and then save and navigate the same way.
									if (drySpinner.getSelectedItemPosition() == 1)
									{
										jObj.put("date", dateButton.getText().toString());
										// The record joins the array shared with
										// BuffaloResearchItemsScreen before navigation. A second
										// save from the same screen replaces its entry.
										if (entryIndex < 0) entryIndex = jsonArray.length();
										jsonArray.put(entryIndex, jObj);
										// Resources receives the same array object after every
										// save, not a copy made here.
										Resources.getResources().setBuffaloResearchDataItems(jsonArray);

										jObjPosition.put("date", dateButton.getText().toString());
										// Using entryIndex for both arrays keeps the display
										// record and the position record at the same index.
										jsonArrayPosition.put(entryIndex, jObjPosition);
										Resources.getResources().setBuffaloResearchDataItemsPosition(jsonArrayPosition);

										Log.e("FINAL JSON", "<> " + jsonArray.toString());
										Log.e("FINAL JSON POSITION", "<> " + jsonArrayPosition.toString());

										if (isAnotherPressed)
										{
											// Read and cleared by the onCreate of the new instance
											// to lock the carried-over choices.
											Resources.getResources().setAnotherPressed(true);
											
											Intent intent = new Intent(BRMilkRecordingScreen.this, BRMilkRecordingScreen.class);

											Bundle b1 = new Bundle();
											b1.putBoolean("EDIT_MODE", false);
											
											b1.putInt("VISIT_PLACE", visitPlaceSpinner.getSelectedItemPosition());
											b1.putInt("MILKING_STATUS", milkingStatusSpinner.getSelectedItemPosition());
											b1.putInt("TIME", timeSpinner.getSelectedItemPosition());
											b1.putInt("DRY", drySpinner.getSelectedItemPosition());
											
											intent.putExtras(b1);

											startActivity(intent);
											// The new instance starts with entryIndex -1 and so
											// appends, while finishing this one removes it from
											// the back stack.
											finish();
										}
										else
										{
											// This screen is not finished, so it stays beneath
											// BRSubmitSaveScreen.
											CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_MILKRECORDING_SCREEN;

											Intent intent = new Intent(BRMilkRecordingScreen.this, BRSubmitSaveScreen.class);
											startActivity(intent);
										}
									}
									else
									{
										jObj.put("date", dateButton.getText().toString());
										// Same save and navigation as the position-1 branch.
										if (entryIndex < 0) entryIndex = jsonArray.length();
										jsonArray.put(entryIndex, jObj);
										Resources.getResources().setBuffaloResearchDataItems(jsonArray);

										jObjPosition.put("date", dateButton.getText().toString());
										jsonArrayPosition.put(entryIndex, jObjPosition);
										Resources.getResources().setBuffaloResearchDataItemsPosition(jsonArrayPosition);
										
										if (isAnotherPressed)
										{
											Resources.getResources().setAnotherPressed(true);
											
											Intent intent = new Intent(BRMilkRecordingScreen.this, BRMilkRecordingScreen.class);

											Bundle b1 = new Bundle();
											b1.putBoolean("EDIT_MODE", false);
											
											b1.putInt("VISIT_PLACE", visitPlaceSpinner.getSelectedItemPosition());
											b1.putInt("MILKING_STATUS", milkingStatusSpinner.getSelectedItemPosition());
											b1.putInt("TIME", timeSpinner.getSelectedItemPosition());
											b1.putInt("DRY", drySpinner.getSelectedItemPosition());
											
											intent.putExtras(b1);

											startActivity(intent);
											finish();
										}
										else
										{
											CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_MILKRECORDING_SCREEN;

											Intent intent = new Intent(BRMilkRecordingScreen.this, BRSubmitSaveScreen.class);
											startActivity(intent);
										}
									}
								}
								else
								{
									Toast.makeText(BRMilkRecordingScreen.this, "Please choose dry first", Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								Toast.makeText(BRMilkRecordingScreen.this, "Please choose milking status first", Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(BRMilkRecordingScreen.this, "Please enter buffalo tag no first", Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(BRMilkRecordingScreen.this, "Please choose focal point first", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(BRMilkRecordingScreen.this, "Please choose district first", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(BRMilkRecordingScreen.this, "Please choose visitplase first", Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			// Any exception in the chain, including a JSON error, shows the milk value message, so
			// the cause is not always the milk field.
			Toast.makeText(BRMilkRecordingScreen.this, "Invalid milk recording value", Toast.LENGTH_LONG).show();
		}
	}

	/* Function used to display unsent data */
	private void showUnsentData()
	{
		try
		{
			// Add Another has no meaning while browsing saved records.
			addAnotherButton.setVisibility(View.INVISIBLE);

			Log.i("UNSENT COUNT> " + unsentItemCount, "ARRAY LENGTH> " + unsentJArray.length());

			if (unsentItemCount < unsentJArray.length())
			{
				// Records are read in index order, one for each press of Next.
				JSONObject jobj = unsentJArray.getJSONObject(unsentItemCount);

				// Kept for onItemSelected, because the visit place spinner has no adapter here in
				// edit mode.
				visitPlaceSpinnerPosition = jobj.getInt("visit_place");

				districtSpinner.setSelection(jobj.getInt("dis_no"));
				focalPointSpinner.setSelection(jobj.getInt("fp_no"));

				buffaloTagNo.setText(jobj.getString("btag_no"));
				// Setting these selections later triggers onItemSelected, which shows or hides the
				// dependent fields and rebuilds the visit place spinner.
				milkingStatusSpinner.setSelection(jobj.getInt("milking_status"));
				drySpinner.setSelection(jobj.getInt("dry"));

				milkRecordEditText.setText(jobj.getString("milk_recording"));
				dateButton.setText(jobj.getString("date"));

				// A time key exists only for milking status position 1, so it is read only then.
				if (jobj.getInt("milking_status") == 1)
				{
					timeSpinner.setSelection(jobj.getInt("time"));
				}

				// Every field is disabled, so edit mode only displays records.
				visitPlaceSpinner.setEnabled(false);
				districtSpinner.setEnabled(false);
				milkingStatusSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
				buffaloTagNo.setEnabled(false);
				timeSpinner.setEnabled(false);
				drySpinner.setEnabled(false);

				milkRecordEditText.setEnabled(false);
				dateButton.setEnabled(false);
			}
			else
			{
				CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_MILKRECORDING_SCREEN;

				// Reached once Next has moved past the last record, or at once if the array is
				// empty.
				Intent intent = new Intent(BRMilkRecordingScreen.this, BRSubmitSaveUnsentScreen.class);
				startActivity(intent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
