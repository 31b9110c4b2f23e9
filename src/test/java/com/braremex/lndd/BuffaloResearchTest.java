/*
 * Drives buffalo research under Robolectric for five record types. Entries are collected in the
 * Resources singleton: "add another" opens another entry screen with the visit place locked, and
 * Next moves the batch to BRSubmitSaveScreen. That screen saves the batch in DbAdapter under type
 * index+1 or submits it to "Admin3/<api>.aspx". A saved batch can be replayed from the unsent list
 * through BRSubmitSaveUnsentScreen. Tag numbers are stored with the district and focal point in
 * front, so "101" becomes "954101".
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.braremex.bo.BuffaloResearchDataInfo;
import com.braremex.db.DbAdapter;
import com.braremex.stubs.DepartmentServer;
import com.braremex.utils.Resources;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Buffalo research, from the main menu's "Buffalo research", for each of its five record types. */
@RunWith(RobolectricTestRunner.class)
public class BuffaloResearchTest {

	/**
	 * Its order matches the rows of BuffaloResearchItemsAdapter; each index is both the row
	 * position and the stored type minus one.
	 */
	private static final List<Class<? extends Activity>> SCREENS = List.of(BRBirthRecordScreen.class,
			BRBreedingRecodScreen.class, BRBuffaloStatusScreen.class, BRMilkRecordingScreen.class, BRPTestScreen.class);
	/**
	 * Each name becomes the path "Admin3/<name>.aspx" that the stub server is checked for.
	 */
	private static final String[] APIS = { "BirthRecordAPI", "BreedingRecordAPI", "BuffaloStatusAPI", "MilkRecordingAPI",
			"PTestAPI" };
	/** The value that each type's entry stores under its own key, as fill enters it. */
	private static final String[][] OWN_FIELD = { { "calf_id", "C7" }, { "no", "2" }, { "location_no", "3" },
			{ "milk_recording", "8.5" }, { "result", "Positive" } };

	/**
	 * Runs before each test; unlistedImeiLocksTheVisitPlaces replaces this identity.
	 */
	@Before
	public void setUp() {
		// The registered IMEI decides which visit places the spinner offers.
		device(TestSupport.IMEI);
	}

	private BuffaloResearchItemsScreen items() {
		click(mainMenu(), R.id.buffaloresearch_btn_id);
		return next(BuffaloResearchItemsScreen.class);
	}

	/**
	 * Opens the entry screen for a type through a fresh main menu and the items screen.
	 */
	private Activity open(int type) {
		clickRow(items().getListView(), type);
		return next(SCREENS.get(type));
	}

	/** One entry of the type at visit place "Farmer 102"; the tag number joins district 9 and focal point 54. */
	private void fill(Activity screen, int type, String tag) {
		// Position 2 must be "Farmer 102", and that position is stored later as "visit_place" 2.
		select(screen, R.id.visitplace_spinner_id, 2);
		// The tag is typed without a prefix; the screen adds "954" when it records the entry.
		type(screen, R.id.buffalo_tagno_edittext_id, tag);
		switch (type) {
		case 0:
			select(screen, R.id.type_spinner_id, 1); // AI
			select(screen, R.id.gender_spinner_id, 2);
			type(screen, R.id.calf_edittext_id, "C7");
			break;
		case 1:
			select(screen, R.id.option_spinner_id, 1); // QB
			type(screen, R.id.no_edittext_id, "2");
			break;
		case 2:
			type(screen, R.id.ageof_animal_edittext_id, "6");
			type(screen, R.id.lactationno_edittext_id, "3");
			break;
		case 3:
			select(screen, R.id.milking_status_spinner_id, 1); // Yes
			select(screen, R.id.time_spinner_id, 1);
			type(screen, R.id.milkrecording_edittext_id, "8.5");
			select(screen, R.id.dry_spinner_id, 2); // No
			break;
		default:
			select(screen, R.id.result_spinner_id, 1); // Positive
		}
	}

	/** A one-entry batch of the type, up to its save and submit screen with a photo. */
	private BRSubmitSaveScreen batch(int type) {
		// The entry is recorded only when Next is pressed, which moves on to the save and submit
		// screen.
		Activity screen = open(type);
		fill(screen, type, "101");
		click(screen, R.id.nextbutton);
		BRSubmitSaveScreen submit = next(BRSubmitSaveScreen.class);
		// Both save and submit need a photo, so batch takes one up front.
		takePicture(submit, submit.findViewById(R.id.take_photo_button));
		return submit;
	}

	/**
	 * Stored type equals the type index plus one.
	 */
	private List<BuffaloResearchDataInfo> stored(int type) {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		List<BuffaloResearchDataInfo> rows = db.readResearchData(type + 1);
		db.close();
		return rows;
	}

	/**
	 * For each type, checks the locked district, the tag check, and a two-entry batch collected in
	 * Resources in the order entered.
	 */
	@Test
	public void recordEntriesOfEachType() throws Exception {
		for (int type = 0; type < SCREENS.size(); type++) {
			Activity screen = open(type);
			Spinner district = screen.findViewById(R.id.districtnumber_spinner_id);
			// District "9" is filled in already and cannot be changed.
			assertEquals("9", district.getSelectedItem());
			assertFalse(district.isEnabled());
			select(screen, R.id.visitplace_spinner_id, 2);
			click(screen, R.id.nextbutton);
			// Next is refused while the tag is empty, even with a visit place chosen.
			assertEquals("Please enter buffalo tag no first", toast());

			fill(screen, type, "101");
			// Records the first entry and opens another screen of the same type for the second.
			click(screen, R.id.add_another_btn_id);
			Activity another = next(SCREENS.get(type));
			Spinner place = another.findViewById(R.id.visitplace_spinner_id);
			// The second entry inherits the first entry's visit place, locked.
			assertEquals("Farmer 102", place.getSelectedItem());
			assertFalse(place.isEnabled());
			fill(another, type, "102");
			click(another, R.id.nextbutton);
			next(BRSubmitSaveScreen.class);

			JSONArray entries = Resources.getResources().getBuffaloResearchDataItems();
			assertEquals(2, entries.length());
			// Each entry's tag is prefixed "954": 101 becomes 954101 and 102 becomes 954102.
			assertEquals("954101", entries.getJSONObject(0).getString("btag_no"));
			assertEquals("954102", entries.getJSONObject(1).getString("btag_no"));
			assertEquals(OWN_FIELD[type][1], entries.getJSONObject(1).getString(OWN_FIELD[type][0]));
			// The batch's visit place is kept once in Resources, apart from its entries.
			assertEquals("Farmer 102", Resources.getResources().getVisitPlaceName());
		}
	}

	/**
	 * Pressing Next again after going back replaces the entry in the batch instead of adding a
	 * second one.
	 */
	@Test
	public void nextAgainAfterBackReplacesTheEntry() throws Exception {
		for (int type = 0; type < SCREENS.size(); type++) {
			Activity screen = open(type);
			fill(screen, type, "101");
			click(screen, R.id.nextbutton);
			next(BRSubmitSaveScreen.class);
			// Back from the submit screen returns to this entry screen, still open beneath it.
			type(screen, R.id.buffalo_tagno_edittext_id, "104");
			click(screen, R.id.nextbutton);
			next(BRSubmitSaveScreen.class);

			JSONArray entries = Resources.getResources().getBuffaloResearchDataItems();
			assertEquals(1, entries.length());
			// The single remaining entry carries the edited tag 104, now prefixed.
			assertEquals("954104", entries.getJSONObject(0).getString("btag_no"));
			// The list of spinner positions is also replaced, so it stays the same length as the
			// entries.
			assertEquals(1, Resources.getResources().getBuffaloResearchDataItemsPosition().length());
		}
	}

	@Test
	public void unlistedImeiLocksTheVisitPlaces() {
		// This IMEI differs from TestSupport.IMEI set in setUp and is expected to be absent from
		// the list of registered devices.
		device("490154203237518");
		Activity screen = open(0);
		Spinner place = screen.findViewById(R.id.visitplace_spinner_id);
		assertEquals("Invalid IMEI", toast());
		// With no places to offer, the spinner holds only a placeholder and is disabled.
		assertEquals("No Visit Places", place.getSelectedItem());
		assertFalse(place.isEnabled());
	}

	/**
	 * For each type, a batch saved with a photo is stored once with its place, location, spinner
	 * positions and entry values.
	 */
	@Test
	public void saveABatchOfEachType() throws Exception {
		for (int type = 0; type < SCREENS.size(); type++) {
			Activity screen = open(type);
			fill(screen, type, "101");
			click(screen, R.id.nextbutton);
			BRSubmitSaveScreen submit = next(BRSubmitSaveScreen.class);
			click(submit, R.id.savebutton);
			assertEquals("Please take picture first", toast());

			takePicture(submit, submit.findViewById(R.id.take_photo_button));
			click(submit, R.id.savebutton);
			assertTrue(submit.isFinishing());
			// Saving finishes both the save screen and the entry screen under it.
			assertTrue(screen.isFinishing());

			List<BuffaloResearchDataInfo> rows = stored(type);
			assertEquals(1, rows.size());
			assertEquals("Farmer 102", rows.get(0).visitPlace);
			assertEquals(TestSupport.location(), rows.get(0).location);
			// jsonItemsPosition keeps spinner positions, so the place is stored as 2 rather than
			// as its name.
			assertEquals(2, new JSONArray(rows.get(0).jsonItemsPosition).getJSONObject(0).getInt("visit_place"));
			assertEquals(OWN_FIELD[type][1], new JSONArray(rows.get(0).jsonItems).getJSONObject(0).getString(OWN_FIELD[type][0]));
			assertTrue(rows.get(0).imageArray.length > 0);
		}
	}

	/**
	 * For each type, a submitted batch sends the place name, entries as JSON text, location, IMEI
	 * and photo; the next batch starts empty.
	 */
	@Test
	public void submitABatchOfEachType() throws Exception {
		for (int type = 0; type < SCREENS.size(); type++) {
			BRSubmitSaveScreen submit = batch(type);
			int before = TestSupport.server().submissions().size();
			click(submit, R.id.submitbutton);

			DepartmentServer.Submission sent = received("Admin3/" + APIS[type] + ".aspx", before);
			assertEquals("Farmer 102", sent.fields.get("visit_place"));
			// data_items arrives as a JSON array in text form.
			JSONArray entries = new JSONArray(sent.fields.get("data_items"));
			assertEquals(1, entries.length());
			assertEquals("954101", entries.getJSONObject(0).getString("btag_no"));
			assertEquals(TestSupport.location(), sent.fields.get("location"));
			assertEquals(TestSupport.IMEI, sent.fields.get("User_IMEI"));
			assertTrue(sent.picture.length > 0);

			submitted();

			// The fresh entry screen starts a new batch: the entries already sent are not in it.
			Activity fresh = next(SCREENS.get(type));
			fill(fresh, type, "103");
			click(fresh, R.id.nextbutton);
			next(BRSubmitSaveScreen.class);
			// Only the new entry is counted, so the batch held in Resources was cleared after the
			// submit.
			assertEquals(1, Resources.getResources().getBuffaloResearchDataItems().length());
		}
	}

	/**
	 * For each type: save a batch, find it in the unsent list, replay its entry and submit it.
	 */
	@Test
	public void resendAnUnsentBatchOfEachType() throws Exception {
		for (int type = 0; type < SCREENS.size(); type++) {
			click(batch(type), R.id.savebutton);
			// The unsent list is reached from a newly opened entry screen, using its Next button.
			TestSupport.unsent(open(type), R.id.nextbutton);

			BuffaloResearchUnsentDataList list = next(BuffaloResearchUnsentDataList.class);
			ListView rows = list.getListView();
			assertEquals(1, rows.getCount());
			clickRow(rows, 0);
			Activity replay = next(SCREENS.get(type));
			EditText tag = replay.findViewById(R.id.buffalo_tagno_edittext_id);
			assertEquals("954101", tag.getText().toString());
			// A replayed entry shows the saved tag, prefixed, and locked against editing.
			assertFalse(tag.isEnabled());
			assertEquals("Farmer 102", ((Spinner) replay.findViewById(R.id.visitplace_spinner_id)).getSelectedItem());
			click(replay, R.id.nextbutton);

			BRSubmitSaveUnsentScreen unsent = next(BRSubmitSaveUnsentScreen.class);
			int before = TestSupport.server().submissions().size();
			click(unsent, R.id.submitbutton);
			DepartmentServer.Submission sent = received("Admin3/" + APIS[type] + ".aspx", before);
			assertEquals("954101", new JSONArray(sent.fields.get("data_items")).getJSONObject(0).getString("btag_no"));
			assertTrue(sent.picture.length > 0);
			submitted();
			// A successful resend removes the stored batch and finishes both screens.
			assertTrue(stored(type).isEmpty());
			assertTrue(unsent.isFinishing());
			assertTrue(replay.isFinishing());
		}
	}

	/**
	 * Saving from the unsent screen keeps the stored batch, finishes only that screen and starts
	 * no other screen.
	 */
	@Test
	public void saveOnTheUnsentScreenKeepsTheBatch() {
		// Type 3 is milk recording, which matches BRMilkRecordingScreen on the replay below.
		click(batch(3), R.id.savebutton);
		TestSupport.unsent(open(3), R.id.nextbutton);
		clickRow(next(BuffaloResearchUnsentDataList.class).getListView(), 0);
		click(next(BRMilkRecordingScreen.class), R.id.nextbutton);
		BRSubmitSaveUnsentScreen unsent = next(BRSubmitSaveUnsentScreen.class);
		click(unsent, R.id.savebutton);
		assertTrue(unsent.isFinishing());
		assertEquals(1, stored(3).size());
		assertNull(shadowOf(unsent).getNextStartedActivity());
	}
}
