/*
 * Collects one buffalo P test record per screen, or steps read-only through stored unsent records.
 * In new-entry mode the form is checked field by field and written into two arrays shared with
 * BuffaloResearchItemsScreen: one holds spinner display text and the other holds spinner
 * positions, which edit mode later reads back to restore the spinners. Add Another saves the
 * record and relaunches this screen with visit place and result locked, while Next saves it and
 * opens BRSubmitSaveScreen. In edit mode each Next advances an index into the unsent array until
 * it runs out, then opens BRSubmitSaveUnsentScreen.
 */
package com.braremex.lndd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.braremex.bo.BuffaloResearchDataInfo;
import com.braremex.utils.CONSTANTS;
import com.braremex.utils.Resources;
import com.braremex.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

public class BRPTestScreen extends Activity implements AdapterView.OnItemSelectedListener {
	private String IMEI;
	private Spinner visitPlaceSpinner, districtSpinner, focalPointSpinner,
			resultSpinner;
	private ArrayAdapter<String> adapter;
	private EditText buffaloTagNo;
	/**
	 * Position-form records loaded in edit mode; stays null if info.jsonItemsPosition fails to
	 * parse, and showUnsentData's resulting exception is then caught and logged.
	 */
	private JSONArray unsentJArray;
	private boolean isEditMode;
	private boolean isAnotherPressed;
	private Button addAnotherButton;
	/**
	 * Index of the unsent record on screen; starts at 0 and only onNextClick in edit mode raises
	 * it.
	 */
	private int unsentItemCount = 0;
	private int visitPlaceSpinnerPosition = 0;
	/**
	 * These point at BuffaloResearchItemsScreen's static arrays as they are when this activity is
	 * constructed, so entries put here are seen through that class too, and are also handed to
	 * Resources after each save.
	 */
	JSONArray jsonArray = BuffaloResearchItemsScreen.jArray;
	JSONArray jsonArrayPosition = BuffaloResearchItemsScreen.jArrayPosition;
	/** Where this screen's entry stands in the shared arrays once saved, so that Next again after Back replaces it; -1 until then. */
	private int entryIndex = -1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_PTEST_SCREEN;
		TelephonyManager mTelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = mTelephonyMgr.getDeviceId();
		setContentView(R.layout.br_ptest_screen);
		// getExtras() must be non-null, so every launch has to carry EDIT_MODE, as the Add Another
		// relaunch below does.
		isEditMode = getIntent().getExtras().getBoolean("EDIT_MODE");
		visitPlaceSpinner = (Spinner) findViewById(R.id.visitplace_spinner_id);
		districtSpinner = (Spinner) findViewById(R.id.districtnumber_spinner_id);
		focalPointSpinner = (Spinner) findViewById(R.id.focalpoint_spinner_id);
		buffaloTagNo = (EditText) findViewById(R.id.buffalo_tagno_edittext_id);
		resultSpinner = (Spinner) findViewById(R.id.result_spinner_id);
		addAnotherButton = (Button) findViewById(R.id.add_another_btn_id);
		Resources.getResources().setCurrentContext(this);
		if (isEditMode) {
			BuffaloResearchDataInfo info = Resources.getResources()
					.getBuffaloResearchDataInfo();
			Log.i("VISIT PLACE", info.visitPlace);
			try {
				// The position form is read so that each spinner can be restored by index.
				unsentJArray = new JSONArray(info.jsonItemsPosition);
			} catch (Exception e) {
			}
			showUnsentData();
		} else {
			if (Utilities.getVisitPlaceList(IMEI) != null) {
				adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item,
						Utilities.getVisitPlaceList(IMEI));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				visitPlaceSpinner.setAdapter(adapter);
				// District and focal point come from Utilities statics and are locked, leaving the
				// tag (and, on a first entry, visit place and result) editable.
				districtSpinner.setSelection(Utilities.districtNumber);
				focalPointSpinner.setSelection(Utilities.focalPointNumber);
				// saveOrNext sets this flag just before relaunching for Add Another; clearing it
				// at once keeps a later fresh launch unlocked, and the locked values come from
				// that launch's extras.
				if (Resources.getResources().isAnotherPressed()) {
					Resources.getResources().setAnotherPressed(false);
					visitPlaceSpinner.setSelection(getIntent().getExtras().getInt(
							"VISIT_PLACE"));
					visitPlaceSpinner.setEnabled(false);
					resultSpinner.setSelection(getIntent().getExtras().getInt(
							"RESULT"));
					resultSpinner.setEnabled(false);
				}
				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
			} else {
				// The single placeholder sits at position 0, which saveOrNext treats as unchosen,
				// so saving always stops at the visit place prompt.
				String[] val = { "No Visit Places" };
				adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, val);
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

	/**
	 * Selections trigger nothing; saveOrNext reads each spinner's current position when saving.
	 */
	@Override
	public void onItemSelected(AdapterView<?> av, View v, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Finishing before opening the unsent list means Back from that list does not return here.
	 */
	public void onUnsentClick(View v) {
		finish();
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_PTEST_SCREEN;
		Intent intent = new Intent(this, BuffaloResearchUnsentDataList.class);
		startActivity(intent);
	}

	public void onAddAnotherClick(View v) {
		isAnotherPressed = true;
		saveOrNext();
	}

	/**
	 * In edit mode Next only moves to the next stored record and saves nothing.
	 */
	public void onNextClick(View v) {
		if (isEditMode) {
			unsentItemCount++;
			showUnsentData();
		} else {
			isAnotherPressed = false;
			saveOrNext();
		}

	}

	private void saveOrNext() {
		// Any exception from the JSON puts or spinner reads ends the attempt with no toast.
		try {

			JSONObject jObj = new JSONObject();
			JSONObject jObjPosition = new JSONObject();
			// Position 0 of each spinner counts as unchosen; checks run in form order and the
			// first missing field's toast ends the attempt without saving anything.
			if (visitPlaceSpinner.getSelectedItemPosition() != 0) {
				// The visit place text goes only to Resources; the display record gets no visit
				// place, and the position record stores its index.
				Resources.getResources().setVisitPlaceName(
						visitPlaceSpinner.getSelectedItem().toString());
				jObjPosition.put("visit_place",
						visitPlaceSpinner.getSelectedItemPosition());
				if (districtSpinner.getSelectedItemPosition() != 0) {
					jObj.put("dis_no", districtSpinner.getSelectedItem()
							.toString());
					jObjPosition.put("dis_no", districtSpinner
							.getSelectedItemPosition());
					if (focalPointSpinner.getSelectedItemPosition() != 0) {
						jObj.put("fp_no", focalPointSpinner.getSelectedItem()
								.toString());
						jObjPosition.put("fp_no", focalPointSpinner
								.getSelectedItemPosition());
						if (buffaloTagNo.getText().toString().length() > 0) {
							// The tag is district text, focal point text and typed tag joined with
							// no separator; district "3", focal point "07" and tag "15" give
							// "30715". The position record stores this same string rather than an
							// index.
							jObj.put("btag_no",
									districtSpinner.getSelectedItem()
											.toString()
											+ focalPointSpinner
													.getSelectedItem()
													.toString()
											+ buffaloTagNo.getText().toString());
							jObjPosition
									.put("btag_no",
											districtSpinner.getSelectedItem()
													.toString()
													+ focalPointSpinner
															.getSelectedItem()
															.toString()
													+ buffaloTagNo.getText()
															.toString());
							if (resultSpinner.getSelectedItemPosition() != 0) {
								jObj.put("result", resultSpinner
										.getSelectedItem().toString());
								jObjPosition.put("result", resultSpinner
										.getSelectedItemPosition());
								// The first save appends at the current length;
								// JSONArray.put(index, value) then overwrites that same slot on
								// later saves from this instance.
								if (entryIndex < 0) entryIndex = jsonArray.length();
								jsonArray.put(entryIndex, jObj);
								jsonArrayPosition.put(entryIndex, jObjPosition);
								Resources.getResources().setBuffaloResearchDataItems(jsonArray);
								Resources.getResources().setBuffaloResearchDataItemsPosition(jsonArrayPosition);
								// Add Another starts a fresh instance whose entryIndex is -1
								// again, so its record appends, and finishes this one; Next keeps
								// this activity on the stack.
								if (isAnotherPressed) {
									Resources.getResources().setAnotherPressed(true);
									Intent intent = new Intent(this,
											BRPTestScreen.class);
									intent.putExtra("EDIT_MODE", false);
									intent.putExtra("VISIT_PLACE",
											visitPlaceSpinner
													.getSelectedItemPosition());
									intent.putExtra("RESULT", resultSpinner
											.getSelectedItemPosition());
									startActivity(intent);
									finish();
								} else {
									CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_PTEST_SCREEN;
									Intent intent = new Intent(this,
											BRSubmitSaveScreen.class);
									startActivity(intent);
								}
							} else {
								Toast.makeText(this,
										"Please choose result first",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this,
									"Please enter buffalo tag no first",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this,
								"Please choose focal point first",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "Please choose district first",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "Please choose visitplase first",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	private void showUnsentData() {
		try {

			// Edit mode only views records, so Add Another is hidden.
			addAnotherButton.setVisibility(View.INVISIBLE);
			Log.i("UNSENT COUNT> " + unsentItemCount, "ARRAY LENGTH> "
					+ unsentJArray.length());
			// An empty array goes straight to the submit screen from onCreate; with two records,
			// the second Next reaches index 2 and leaves.
			if (unsentItemCount < unsentJArray.length()) {

				JSONObject jobj = unsentJArray.getJSONObject(unsentItemCount);
				visitPlaceSpinnerPosition = jobj.getInt("visit_place");
				// Only edit-mode paths call this method, so the adapter is rebuilt for each record
				// before the stored position is applied.
				if (isEditMode) {
					adapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item,
							Utilities.getVisitPlaceList(IMEI));
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					visitPlaceSpinner.setAdapter(adapter);

					visitPlaceSpinner.setSelection(visitPlaceSpinnerPosition);
				}
				districtSpinner.setSelection(jobj.getInt("dis_no"));
				focalPointSpinner.setSelection(jobj.getInt("fp_no"));
				// The field receives the stored joined string, with the district and focal point
				// text included.
				buffaloTagNo.setText(jobj.getString("btag_no"));
				resultSpinner.setSelection(jobj.getInt("result"));

				// Every field is locked, so a shown record cannot be changed here.
				visitPlaceSpinner.setEnabled(false);
				districtSpinner.setEnabled(false);
				focalPointSpinner.setEnabled(false);
				buffaloTagNo.setEnabled(false);
				resultSpinner.setEnabled(false);

			} else {
				CONSTANTS.CURRENT_SCREEN = CONSTANTS.BR_PTEST_SCREEN;
				Intent intent = new Intent(this,
						BRSubmitSaveUnsentScreen.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
