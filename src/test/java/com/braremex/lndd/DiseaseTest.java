/*
 * Drives the single disease report form under Robolectric. Symptoms are chosen in
 * MultiChoiceSpinner's dialog, which writes them to the static
 * DiseaseDataCollectioActivity.symptoms. Save checks, in order, the village, the symptoms and the
 * photo, and stores spinner choices as position numbers. Submit sends labels to
 * "Admin2/Admin2Api.aspx" instead. A saved report can be reopened from the unsent list in
 * DiseaseDataEditScreen, where it can be saved again or sent.
 */
package com.braremex.lndd;

import static com.braremex.lndd.TestSupport.click;
import static com.braremex.lndd.TestSupport.device;
import static com.braremex.lndd.TestSupport.idle;
import static com.braremex.lndd.TestSupport.mainMenu;
import static com.braremex.lndd.TestSupport.next;
import static com.braremex.lndd.TestSupport.received;
import static com.braremex.lndd.TestSupport.submitted;
import static com.braremex.lndd.TestSupport.select;
import static com.braremex.lndd.TestSupport.takePicture;
import static com.braremex.lndd.TestSupport.toast;
import static com.braremex.lndd.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.braremex.bo.DiseasesDataInfo;
import com.braremex.db.DbAdapter;
import com.braremex.stubs.DepartmentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Disease reports, from the main menu's "Disease report". */
@RunWith(RobolectricTestRunner.class)
public class DiseaseTest {

	/**
	 * Runs before each test.
	 */
	@Before
	public void setUp() {
		// Sets the identity each submission must carry as "User_IMEI".
		device(TestSupport.IMEI);
	}

	private DiseaseDataCollectioActivity form() {
		click(mainMenu(), R.id.disease_btn_id);
		return next(DiseaseDataCollectioActivity.class);
	}

	/** A bovine case of babesiosis, everything but symptoms and photo. */
	private void fill(DiseaseDataCollectioActivity form) {
		type(form, R.id.villagename_edittext_id, "Chak 7");
		select(form, R.id.species_spinner_id, 2); // Bovine
		select(form, R.id.gender_spinner_id, 2);
		select(form, R.id.age_spinner_id, 1);
		type(form, R.id.animalsick_edittext_id, "4");
		type(form, R.id.animaldeath_edittext_id, "1");
		type(form, R.id.animalrisk_edittext_id, "12");
		// Position 3 must give "Bebesiosis", as reportAndSaveACase checks.
		select(form, R.id.diagnosis_spinner_id, 3);
		select(form, R.id.treatment_spinner_id, 1);
		select(form, R.id.basisofdiagnosis_spinner_id, 1);
		select(form, R.id.action_spinner_id, 1);
	}

	/** Ticks the given symptoms (positions in the dialog) and closes it with OK. */
	private void chooseSymptoms(Activity form, int... symptoms) {
		// performClick opens MultiChoiceSpinner's dialog with the symptoms minus the prompt item.
		form.findViewById(R.id.symptoms_spinner_id).performClick();
		// The symptoms dialog is the most recently shown one.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Ticked symptoms are joined in list order whatever the click order; positions 1 and 6
		// give "Abortion, Anaemia" in the tests below.
		for (int symptom : symptoms)
			dialog.getListView().performItemClick(null, symptom, symptom);
		// OK dismisses the dialog, and MultiChoiceSpinner's dismiss listener then writes the
		// chosen symptoms.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs queued work so the dismiss callback has finished before anything is checked.
		idle();
	}

	/**
	 * Fills every field the form requires.
	 */
	private void complete(DiseaseDataCollectioActivity form) {
		fill(form);
		chooseSymptoms(form, 1, 6);
		takePicture(form, form.findViewById(R.id.take_photo_button));
	}

	/**
	 * Opens and closes a new connection on each call.
	 */
	private List<DiseasesDataInfo> stored() {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		List<DiseasesDataInfo> rows = db.readDiseasesData();
		db.close();
		return rows;
	}

	/**
	 * Checks the validation toasts in order, the symptom text, the picked date and each stored
	 * column.
	 */
	@Test
	public void reportAndSaveACase() {
		DiseaseDataCollectioActivity form = form();
		click(form, R.id.savebutton);
		assertEquals("Please enter village name first", toast());

		fill(form);
		Spinner diagnosis = form.findViewById(R.id.diagnosis_spinner_id);
		assertEquals("Bebesiosis", diagnosis.getSelectedItem());
		click(form, R.id.savebutton);
		assertEquals("Please choose symptoms first", toast());

		chooseSymptoms(form, 1, 6);
		// Chosen symptoms are joined with ", " into the static field the form reads.
		assertEquals("Abortion, Anaemia", DiseaseDataCollectioActivity.symptoms);
		// The spinner shows the chosen symptoms in place of the prompt.
		assertEquals("Abortion, Anaemia", ((Spinner) form.findViewById(R.id.symptoms_spinner_id)).getSelectedItem());
		click(form, R.id.savebutton);
		assertEquals("Please take photo first", toast());

		takePicture(form, form.findViewById(R.id.take_photo_button));
		click(form, R.id.date_btn);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0 here, so 0 is January and the button shows month "01".
		picker.updateDate(2027, 0, 15);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("15/01/2027", ((Button) form.findViewById(R.id.date_btn)).getText().toString());
		click(form, R.id.savebutton);
		assertEquals("Data has been saved successfully", toast());

		List<DiseasesDataInfo> rows = stored();
		assertEquals(1, rows.size());
		DiseasesDataInfo row = rows.get(0);
		assertEquals("Chak 7", row.villageName);
		// Stored columns keep spinner positions: species "2" and diagnosis "3", where a submission
		// sends "Bovine" and "Bebesiosis".
		assertEquals("2", row.species);
		assertEquals("3", row.clinicalDiagnosis);
		assertEquals("12", row.animalAtRisk);
		assertEquals("Abortion, Anaemia", row.symptoms);
		assertEquals("15/01/2027", row.date);
		assertEquals(TestSupport.location(), row.location);
		assertNotNull(row.imageArray);

		next(DiseaseDataCollectioActivity.class);
		// Once a fresh form starts, the static symptoms are null again and the last report's
		// choice is gone.
		assertNull(DiseaseDataCollectioActivity.symptoms);
	}

	@Test
	public void submitACase() {
		DiseaseDataCollectioActivity form = form();
		complete(form);
		int before = TestSupport.server().submissions().size();
		click(form, R.id.submitbutton);

		// The submission carries labels, not positions.
		DepartmentServer.Submission sent = received("Admin2/Admin2Api.aspx", before);
		assertEquals("Chak 7", sent.fields.get("Village_Name"));
		assertEquals("Bovine", sent.fields.get("Species"));
		assertEquals("Bebesiosis", sent.fields.get("Clinical_Diagnosis"));
		assertEquals("Abortion, Anaemia", sent.fields.get("Symptoms"));
		assertEquals(TestSupport.location(), sent.fields.get("Location"));
		assertEquals(TestSupport.IMEI, sent.fields.get("User_IMEI"));
		assertTrue(sent.picture.length > 0);

		submitted();
		assertTrue(form.isFinishing());
		next(DiseaseDataCollectioActivity.class);
		// A submitted report leaves nothing stored.
		assertTrue(stored().isEmpty());
	}

	/** Unsent list, one row, opened in the edit screen. */
	private DiseaseDataEditScreen reopen() {
		DiseasesUnsentDataList list = next(DiseasesUnsentDataList.class);
		ListView rows = list.getListView();
		assertEquals(1, rows.getCount());
		// UnsentAdapter returns the stored record itself for each row.
		assertEquals("Chak 7", ((DiseasesDataInfo) rows.getItemAtPosition(0)).villageName);
		TestSupport.clickRow(rows, 0);
		return next(DiseaseDataEditScreen.class);
	}

	/**
	 * Saves a report, reopens it locked from the unsent list, saves it twice more without adding a
	 * row, then sends it.
	 */
	@Test
	public void resendAnUnsentCase() {
		DiseaseDataCollectioActivity form = form();
		complete(form);
		click(form, R.id.savebutton);
		DiseaseDataCollectioActivity fresh = next(DiseaseDataCollectioActivity.class);
		// The unsent list is reached from the fresh form's save button.
		TestSupport.unsent(fresh, R.id.savebutton);

		DiseaseDataEditScreen edit = reopen();
		EditText village = edit.findViewById(R.id.villagename_edittext_id);
		assertEquals("Chak 7", village.getText().toString());
		assertFalse(village.isEnabled());
		assertEquals("Bebesiosis", ((Spinner) edit.findViewById(R.id.diagnosis_spinner_id)).getSelectedItem());
		// Remembers the latest dialog so the click below can be shown to open none.
		Dialog shown = ShadowDialog.getLatestDialog();
		edit.findViewById(R.id.symptoms_spinner_id).performClick();
		// In the edit screen the symptoms spinner opens no dialog, so the saved symptoms cannot be
		// changed.
		assertSame(shown, ShadowDialog.getLatestDialog());

		click(edit, R.id.savebutton);
		// Saving twice in edit mode still leaves exactly one row, so an edit-mode save replaces
		// the record instead of adding one.
		click(edit, R.id.savebutton);
		assertEquals(1, stored().size());
		assertEquals("Abortion, Anaemia", stored().get(0).symptoms);

		int before = TestSupport.server().submissions().size();
		click(edit, R.id.submitbutton);
		assertEquals("Abortion, Anaemia", received("Admin2/Admin2Api.aspx", before).fields.get("Symptoms"));
		submitted();
		// Sending from the edit screen removes the stored report and finishes the screen.
		assertTrue(stored().isEmpty());
		assertTrue(edit.isFinishing());
	}
}
