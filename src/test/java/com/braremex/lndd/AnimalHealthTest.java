/*
 * Drives the animal health flow under Robolectric, from the main menu button through
 * AnimalHealthItemsScreen to one of four form screens. A single index picks the screen and is also
 * used to read SCREENS, APIS, SENT, SHOWN_IN and FIRST_MISSING. The tests check the order of
 * save-time validation toasts, the record stored by DbAdapter under type index+1, and the fields
 * the stub server receives at "Admin4/<api>.aspx". They also check replaying a record from the
 * unsent list. After each save or submit the test expects the form to finish and a fresh copy of
 * the same screen to start.
 */
package com.braremex.lndd;

import static com.braremex.lndd.TestSupport.click;
import static com.braremex.lndd.TestSupport.clickRow;
import static com.braremex.lndd.TestSupport.device;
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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.braremex.bo.AnimalHealthDataInfo;
import com.braremex.db.DbAdapter;
import com.braremex.stubs.DepartmentServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Animal health records, from the main menu's "Animal health", for each of its four screens. */
@RunWith(RobolectricTestRunner.class)
public class AnimalHealthTest {

	/**
	 * The order must match the rows of AnimalHealthItemsAdapter, because each index is clicked as
	 * a row position.
	 */
	private static final List<Class<? extends Activity>> SCREENS = List.of(AHVaccinationScreen.class,
			AHTreatmentScreen.class, AHSlaughterHouseScreen.class, AHFarmerDayScreen.class);
	/**
	 * Each name becomes the path "Admin4/<name>.aspx" that the stub server is checked for.
	 */
	private static final String[] APIS = { "VaccinationAPI", "TreatmentAPI", "SlaughterHouseAPI", "FarmersDayAPI" };
	/** The field that tells each screen's record apart, as sent, and the view that shows it. */
	private static final String[][] SENT = { { "vaccination", "FMD Vaccine" }, { "suspected_disease", "Foot and Mouth Disease" },
			{ "species", "Ovine" }, { "comments", "Leaflets" } };
	/**
	 * Holds the view on each reopened screen that must show SENT's value. shown() reads it as a
	 * Spinner or an EditText.
	 */
	private static final int[] SHOWN_IN = { R.id.vaccination_spinner_id, R.id.diagnosis_spinner_id, R.id.species_spinner_id,
			R.id.comments_edittext_id };
	/** What Save says on an empty form. */
	private static final String[] FIRST_MISSING = { "Please enter farmer description first", "Please enter farmer description first",
			"Please choose animal type first", "Please enter no of participents first" };

	/**
	 * Runs before each test.
	 */
	@Before
	public void setUp() {
		// Sets the device identity that every submission must carry as "User_IMEI".
		device(TestSupport.IMEI);
	}

	/**
	 * Each call starts again from a fresh main menu, so a form can be opened even while an earlier
	 * one is still open.
	 */
	private Activity open(int screen) {
		// Pressing the animal health button is expected to start AnimalHealthItemsScreen.
		click(mainMenu(), R.id.animalhealth_btn_id);
		AnimalHealthItemsScreen items = next(AnimalHealthItemsScreen.class);
		// Row position equals the screen index; for example, row 3 leads to AHFarmerDayScreen.
		clickRow(items.getListView(), screen);
		return next(SCREENS.get(screen));
	}

	/**
	 * Fills the fewest fields each form needs to pass validation, so a photo is the only thing
	 * still missing. Spinner numbers are item positions, and the trailing notes give the label the
	 * test expects at that position.
	 */
	private void fill(Activity form, int screen) {
		switch (screen) {
		case 0:
			type(form, R.id.farmerdescription_edittext_id, "Herd of Ali");
			select(form, R.id.animaltype_spinner_id, 1);
			type(form, R.id.numberofanimals_edittext_id, "12");
			select(form, R.id.vaccinationtype_spinner_id, 3); // Viral
			// Position 5 must give "FMD Vaccine", the value SENT expects in the "vaccination"
			// field.
			select(form, R.id.vaccination_spinner_id, 5); // FMD Vaccine
			type(form, R.id.batchnumber_vaccination_edittext_id, "B-77");
			break;
		case 1:
			type(form, R.id.farmerdescription_edittext_id, "Herd of Ali");
			select(form, R.id.animaltype_spinner_id, 2);
			select(form, R.id.species_spinner_id, 2); // Bovine
			select(form, R.id.diagnosis_spinner_id, 14); // Foot and Mouth Disease
			select(form, R.id.treatment_spinner_id, 1);
			type(form, R.id.furtheradvice_edittext_id, "Isolate the sick");
			// Ticks the sample-collected choice, which Save checks for on this screen alone.
			click(form, R.id.sample_collected);
			break;
		case 2:
			select(form, R.id.animaltype_spinner_id, 1);
			select(form, R.id.species_spinner_id, 8); // Ovine
			type(form, R.id.slaughter_edittext_id, "9");
			break;
		default:
			type(form, R.id.numberof_paticipent_edittext_id, "25");
			select(form, R.id.material_distrubuted_spinner_id, 1); // Yes
			// The comments box is expected to be visible only once "Yes" has been chosen for
			// materials distributed, so the test checks this before typing into it.
			assertEquals(View.VISIBLE, form.findViewById(R.id.comments_edittext_id).getVisibility());
			type(form, R.id.comments_edittext_id, "Leaflets");
			type(form, R.id.phonenumber_edittext_id, "03001112223");
		}
	}

	/**
	 * Any view other than a Spinner or an EditText would fail with a ClassCastException.
	 */
	private static String shown(View view) {
		return view instanceof Spinner ? ((Spinner) view).getSelectedItem().toString() : ((EditText) view).getText().toString();
	}

	/**
	 * Record types start at 1, so screen 0 reads type 1. A new connection is opened and closed on
	 * every call.
	 */
	private List<AnimalHealthDataInfo> stored(int screen) {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		List<AnimalHealthDataInfo> rows = db.readAnimalHealthData(screen + 1);
		db.close();
		return rows;
	}

	/**
	 * Runs a full, valid save and returns the fresh screen that starts after it.
	 */
	private Activity saved(int screen) {
		Activity form = open(screen);
		fill(form, screen);
		takePicture(form, form.findViewById(R.id.take_photo_button));
		click(form, R.id.savebutton);
		return next(SCREENS.get(screen));
	}

	/** The unsent list of the screen, one record, opened in edit mode. */
	private Activity reopen(Activity form, int screen) {
		// The save button's view is what TestSupport.unsent uses to reach the unsent list from
		// this form.
		TestSupport.unsent(form, R.id.savebutton);
		ListView rows = next(AnimalHealthUnsentDataListScreen.class).getListView();
		// Records are kept apart by type, so the list holds only this screen's single saved
		// record.
		assertEquals(1, rows.getCount());
		clickRow(rows, 0);
		return next(SCREENS.get(screen));
	}

	/**
	 * For each screen, the toasts must appear in order: first missing field, then the missing
	 * picture, then success.
	 */
	@Test
	public void saveARecordOfEachScreen() throws Exception {
		for (int screen = 0; screen < SCREENS.size(); screen++) {
			Activity form = open(screen);
			click(form, R.id.savebutton);
			assertEquals(FIRST_MISSING[screen], toast());
			fill(form, screen);
			click(form, R.id.savebutton);
			assertEquals("Please take picture first", toast());

			takePicture(form, form.findViewById(R.id.take_photo_button));
			click(form, R.id.savebutton);
			assertEquals("Data has been saved successfully", toast());
			assertTrue(form.isFinishing());
			next(SCREENS.get(screen));

			// Each test starts with an empty database, so the record just saved must be the only
			// one.
			List<AnimalHealthDataInfo> rows = stored(screen);
			assertEquals(1, rows.size());
			JSONObject record = new JSONObject(rows.get(0).jsonItems);
			assertEquals(TestSupport.location(), record.getString("location"));
			// Only the length of the visit date is checked, not its value.
			assertEquals(10, record.getString("visit_date").length());
			assertTrue(rows.get(0).imageArray.length > 0);
		}
	}

	/**
	 * Each check below leaves out one field that only that screen requires.
	 */
	@Test
	public void treatmentAndFarmerDayCheckTheirOwnFields() {
		Activity fresh = open(1);
		type(fresh, R.id.farmerdescription_edittext_id, "Herd of Ali");
		select(fresh, R.id.animaltype_spinner_id, 2);
		select(fresh, R.id.species_spinner_id, 2);
		select(fresh, R.id.diagnosis_spinner_id, 14);
		select(fresh, R.id.treatment_spinner_id, 1);
		type(fresh, R.id.furtheradvice_edittext_id, "Isolate the sick");
		click(fresh, R.id.savebutton);
		// Everything on the treatment form except the sample choice is filled in, so this toast
		// can come only from that check.
		assertEquals("Please choose sample collection value first", toast());

		Activity farmerDay = open(3);
		fill(farmerDay, 3);
		// Clearing the comments after fill means the comment check is the only one that can fail.
		type(farmerDay, R.id.comments_edittext_id, "");
		click(farmerDay, R.id.savebutton);
		assertEquals("Please enter comment first", toast());
	}

	/**
	 * Submitting sends the record straight to the server and must leave nothing stored locally.
	 */
	@Test
	public void submitARecordOfEachScreen() throws Exception {
		for (int screen = 0; screen < SCREENS.size(); screen++) {
			Activity form = open(screen);
			fill(form, screen);
			takePicture(form, form.findViewById(R.id.take_photo_button));
			// The submission count is taken before the click so that received looks only at later
			// submissions.
			int before = TestSupport.server().submissions().size();
			click(form, R.id.submitbutton);

			DepartmentServer.Submission sent = received("Admin4/" + APIS[screen] + ".aspx", before);
			// The value that tells each screen apart must arrive under its own field name.
			assertEquals(SENT[screen][1], sent.fields.get(SENT[screen][0]));
			assertEquals(TestSupport.location(), sent.fields.get("location"));
			assertEquals(TestSupport.IMEI, sent.fields.get("User_IMEI"));
			assertTrue(sent.picture.length > 0);

			// submitted() completes the server exchange before the form is expected to finish.
			submitted();
			assertTrue(form.isFinishing());
			next(SCREENS.get(screen));
			assertTrue(stored(screen).isEmpty());
		}
	}

	/**
	 * First proves that saving in edit mode updates the stored record and adds none; then proves
	 * that submitting from edit mode removes it.
	 */
	@Test
	public void resendAnUnsentRecordOfEachScreen() throws Exception {
		for (int screen = 0; screen < SCREENS.size(); screen++) {
			Activity edit = reopen(saved(screen), screen);
			View shown = edit.findViewById(SHOWN_IN[screen]);
			// A reopened record shows its saved value locked against editing.
			assertEquals(SENT[screen][1], shown(shown));
			assertFalse(shown.isEnabled());
			click(edit, R.id.savebutton);
			assertTrue(edit.isFinishing());
			// Still exactly one stored record after the edit-mode save.
			assertEquals(1, stored(screen).size());

			// The second reopen starts from a fresh form, because the edit screen has already
			// finished.
			edit = reopen(open(screen), screen);
			int before = TestSupport.server().submissions().size();
			click(edit, R.id.submitbutton);
			assertEquals(SENT[screen][1], received("Admin4/" + APIS[screen] + ".aspx", before).fields.get(SENT[screen][0]));
			submitted();
			assertTrue(edit.isFinishing());
			assertTrue(stored(screen).isEmpty());
		}
	}
}
