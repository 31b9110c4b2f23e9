/*
 * Drives insemination visits end to end through the real activities under Robolectric. The helpers
 * walk from the main menu to HomePageActivity (farmer details), then PurposeOfVisitActivity, then
 * SubmitVisitActivity, and each step uses TestSupport.next to assert which screen the last click
 * started. Results are checked in two places: the rows the app wrote through DbAdapter, which
 * saved() reads back, and the posts recorded by the DepartmentServer from TestSupport.server().
 * That server sits in a static field, so it and its submission list outlive a single test, which
 * is why tests take a count before they submit.
 */
package com.braremex.lndd;

import static com.braremex.lndd.TestSupport.click;
import static com.braremex.lndd.TestSupport.device;
import static com.braremex.lndd.TestSupport.idle;
import static com.braremex.lndd.TestSupport.mainMenu;
import static com.braremex.lndd.TestSupport.next;
import static com.braremex.lndd.TestSupport.received;
import static com.braremex.lndd.TestSupport.select;
import static com.braremex.lndd.TestSupport.takePicture;
import static com.braremex.lndd.TestSupport.toast;
import static com.braremex.lndd.TestSupport.type;
import static com.braremex.lndd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.braremex.bo.LiveStockActivityClass;
import com.braremex.db.DbAdapter;
import com.braremex.stubs.DepartmentServer;
import com.braremex.utils.CONSTANTS;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** Insemination visits, from the main menu's "I/A work". */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {

	/**
	 * Each test starts with a registered IMEI, both location providers on and a last known GPS
	 * fix. The location the app records therefore equals TestSupport.location(), and a test that
	 * needs no location turns GPS off after this runs.
	 */
	@Before
	public void setUp() {
		device(TestSupport.IMEI);
	}

	/**
	 * Every call opens a fresh main menu, so savedList can call this after saveVisit and get a new
	 * HomePageActivity rather than the one an earlier flow left open.
	 */
	private HomePageActivity homePage() {
		click(mainMenu(), R.id.artificial_btn_id);
		return next(HomePageActivity.class);
	}

	/** Fills the farmer's details with two cows and goes on to the purpose of visit. */
	private PurposeOfVisitActivity farmer(HomePageActivity home) {
		type(home, R.id.farmername, "Ali Raza");
		type(home, R.id.placeofvisit, "Chak 12");
		type(home, R.id.farmercell, "03001234567");
		type(home, R.id.farmernicnumber, "3520212345671");
		// Next is refused when no animal is ticked or a ticked animal's count is 0, as
		// nextChecksTheFarmersDetails shows, so the count must be typed after ticking.
		click(home, R.id.hascows);
		type(home, R.id.cowscount, "2");
		click(home, R.id.nextbutton);
		return next(PurposeOfVisitActivity.class);
	}

	/**
	 * Opens a new DbAdapter on the application context and closes it before returning. An empty
	 * list means nothing was stored, or the stored row is gone after a successful submit.
	 */
	private List<LiveStockActivityClass> saved() {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		ArrayList<LiveStockActivityClass> rows = db.SelectAllActivities();
		db.close();
		return rows;
	}

	/** Purpose AI on a local Sahiwal cow, then the submit screen. */
	private SubmitVisitActivity purpose(PurposeOfVisitActivity purpose) {
		// Positions index the spinner entries named in the trailing notes. If an entry array is
		// reordered, these indices and the values asserted later (AI, Local, Sahiwal Cow) must
		// change together.
		select(purpose, R.id.purposeofvisitspinner, 1); // AI
		// The selections that follow need the animal-type spinner to be visible once AI is chosen.
		assertEquals(View.VISIBLE, purpose.findViewById(R.id.typeofanimalinseminatedspinner).getVisibility());
		select(purpose, R.id.typeofanimalinseminatedspinner, 1); // Cow
		select(purpose, R.id.cowpurposeofanimalspinner, 2); // Breeding
		select(purpose, R.id.cowbreedspinner, 1); // Local
		select(purpose, R.id.cowlocalbreedspinner, 1); // Sahiwal Cow
		click(purpose, R.id.nextbutton);
		return next(SubmitVisitActivity.class);
	}

	/**
	 * A picture is required before Save. After the toast the app returns to HomePageActivity, and
	 * next consumes that intent so the started-activity queue is empty for the caller.
	 */
	private void saveVisit() {
		SubmitVisitActivity submit = purpose(farmer(homePage()));
		takePicture(submit, submit.findViewById(R.id.takepicture));
		click(submit, R.id.savebutton);
		assertEquals("Activity Saved Successfully!!", toast());
		next(HomePageActivity.class);
	}

	/**
	 * The saved-tasks screen is reached through the header's second child, which is looked up
	 * without an id, so reordering the header breaks this lookup.
	 */
	private SavedTasksActivity savedList() {
		HomePageActivity home = homePage();
		((ViewGroup) home.findViewById(R.id.header)).getChildAt(1).performClick();
		return next(SavedTasksActivity.class);
	}

	@Test
	public void recordAndSaveAVisit() throws Exception {
		saveVisit();

		// The form is stored as JSON in jsonData with one key per input id. An unticked animal's
		// count is kept as an empty string, and the first element of the purposeofvisit array
		// holds the choices made in purpose().
		List<LiveStockActivityClass> rows = saved();
		assertEquals(1, rows.size());
		JSONObject visit = new JSONObject(rows.get(0).jsonData);
		assertEquals("Ali Raza", visit.getString("farmername"));
		assertEquals("2", visit.getString("cowscount"));
		assertEquals("", visit.getString("goatscount"));
		JSONObject group = visit.getJSONArray("purposeofvisit").getJSONObject(0);
		assertEquals("AI", group.getString("purposeofvisitspinner"));
		assertEquals("Sahiwal Cow", group.getString("breed"));
		// Location is stored as the text latitude,longitude from the GPS fix set in setUp: 31.5
		// and 74.25 give "31.5,74.25".
		assertEquals(TestSupport.location(), rows.get(0).Location);
		assertNotNull(rows.get(0).BeforePicture);
	}

	@Test
	public void submitAVisit() throws Exception {
		SubmitVisitActivity submit = purpose(farmer(homePage()));
		View picture = submit.findViewById(R.id.takepicture);
		picture.performClick();
		Intent camera = shadowOf(submit).getNextStartedActivityForResult().intent;
		// A camera result without the data extra counts as a failed shot: the app shows a toast
		// and keeps no picture, so Submit is refused.
		shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("Picture could not be taken. Please try again.", toast());
		click(submit, R.id.submitbutton);
		assertEquals("Please Take Picture and try again. !!", toast());

		takePicture(submit, picture);
		// With a picture taken, a short click opens a preview dialog and a long click asks to
		// discard the picture. Confirming leaves the visit without a picture again, as the refused
		// Submit shows.
		picture.performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.previewpicture));
		picture.performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		click(submit, R.id.submitbutton);
		assertEquals("Please Take Picture and try again. !!", toast());

		takePicture(submit, picture);
		// received waits until the shared submission list grows past this count, then checks the
		// path of the newest entry.
		int before = TestSupport.server().submissions().size();
		click(submit, R.id.submitbutton);
		DepartmentServer.Submission sent = received("testapi.aspx", before);
		// The whole form goes as JSON in the single multipart field Name, together with
		// imei_number and location, and the photo travels in its own part.
		JSONObject visit = new JSONObject(sent.fields.get("Name"));
		assertEquals("Ali Raza", visit.getString("farmername"));
		assertEquals(TestSupport.IMEI, visit.getString("imei_number"));
		assertEquals(TestSupport.location(), visit.getString("location"));
		assertEquals("Local", visit.getJSONArray("purposeofvisit").getJSONObject(0).getString("cowbreedspinner"));
		assertTrue(sent.picture.length > 0);
		// The success toast comes only after the upload finishes, so it is polled. The app then
		// returns home with no stored row left.
		waitFor(() -> "Activity Submitted Successfully".equals(toast()));
		next(HomePageActivity.class);
		assertTrue(saved().isEmpty());
	}

	@Test
	public void whenTheServerCannotBeReachedTheVisitIsSaved() {
		SubmitVisitActivity submit = purpose(farmer(homePage()));
		takePicture(submit, submit.findViewById(R.id.takepicture));
		// Stopping the server makes the connection fail. The next TestSupport.server() call starts
		// a new server with an empty submission list.
		TestSupport.stopServer();
		click(submit, R.id.submitbutton);
		waitFor(() -> "Uploading failed. Activity Saved".equals(toast()));
		assertEquals(1, saved().size());
	}

	@Test
	public void anErrorPageFromTheServerKeepsTheVisit() throws Exception {
		SubmitVisitActivity submit = purpose(farmer(homePage()));
		takePicture(submit, submit.findViewById(R.id.takepicture));
		TestSupport.stopServer();
		// This server answers every path on the same port with status 500, so the app gets a
		// response but not the accepted text. stop(0) runs in finally to free the port even if the
		// wait times out, so a later server() call can bind it again.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(CONSTANTS.SERVER).getPort()), 0);
		failing.createContext("/", exchange -> {
			byte[] page = "Server Error".getBytes();
			exchange.sendResponseHeaders(500, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		failing.start();
		try {
			click(submit, R.id.submitbutton);
			waitFor(() -> "Uploading failed. Activity Saved".equals(toast()));
		} finally {
			failing.stop(0);
		}
		assertEquals(1, saved().size());
	}

	@Test
	public void backFromTheNextScreenAndOnAgainKeepsOneGroup() throws Exception {
		PurposeOfVisitActivity purpose = farmer(homePage());
		// purpose() is called only to open SubmitVisitActivity from this instance; its result is
		// dropped, and the same PurposeOfVisitActivity is used again as if the user had come back.
		purpose(purpose);
		// Back from the submit screen, then Add Another, then Back from the new group and Next again.
		click(purpose, R.id.addanotherbutton);
		// The screen that Add Another starts is only checked and consumed. Next is then clicked on
		// the first instance, and the saved JSON must still hold exactly one group.
		next(PurposeOfVisitActivity.class);
		click(purpose, R.id.nextbutton);
		SubmitVisitActivity submit = next(SubmitVisitActivity.class);
		takePicture(submit, submit.findViewById(R.id.takepicture));
		click(submit, R.id.savebutton);
		assertEquals(1, new JSONObject(saved().get(0).jsonData).getJSONArray("purposeofvisit").length());
	}

	@Test
	public void withoutALocationTheVisitIsSavedNotSent() {
		LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// Turning GPS off and clearing its last fix leaves the app without a location, even though
		// the network provider from setUp stays on.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		SubmitVisitActivity submit = purpose(farmer(homePage()));
		// The prompt is already showing when the submit screen opens, before any button is
		// pressed.
		assertEquals("Please enable location services before you proceed.",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		takePicture(submit, submit.findViewById(R.id.takepicture));
		int before = TestSupport.server().submissions().size();
		click(submit, R.id.submitbutton);
		waitFor(() -> "Uploading failed because Unable To Capture Location. Activity Saved".equals(toast()));
		// Without a location no upload is attempted: the submission count stays at the value taken
		// before the click, and the visit is stored instead.
		assertEquals(before, TestSupport.server().submissions().size());
		assertEquals(1, saved().size());
	}

	@Test
	public void reopenASavedVisit() throws Exception {
		saveVisit();
		SavedTasksActivity list = savedList();
		ListView rows = list.findViewById(R.id.taskLV);
		assertEquals(1, rows.getAdapter().getCount());
		// A row click reopens the visit in HomePageActivity with its fields filled in and
		// disabled.
		TestSupport.clickRow(rows, 0);

		HomePageActivity home = next(HomePageActivity.class);
		EditText name = home.findViewById(R.id.farmername);
		assertEquals("Ali Raza", name.getText().toString());
		assertFalse(name.isEnabled());
		assertEquals("2", ((EditText) home.findViewById(R.id.cowscount)).getText().toString());
		click(home, R.id.nextbutton);

		PurposeOfVisitActivity purpose = next(PurposeOfVisitActivity.class);
		Spinner breed = purpose.findViewById(R.id.cowlocalbreedspinner);
		assertEquals("Sahiwal Cow", breed.getSelectedItem());
		assertFalse(breed.isEnabled());
		click(purpose, R.id.nextbutton);

		SubmitVisitActivity submit = next(SubmitVisitActivity.class);
		// The reopened visit is saved without a new picture. The table must still hold one row,
		// with the original breed and picture.
		click(submit, R.id.savebutton);
		List<LiveStockActivityClass> stored = saved();
		assertEquals(1, stored.size());
		assertEquals("Sahiwal Cow", new JSONObject(stored.get(0).jsonData).getJSONArray("purposeofvisit")
				.getJSONObject(0).getString("breed"));
		assertNotNull(stored.get(0).BeforePicture);
	}

	@Test
	public void deleteASavedVisit() {
		saveVisit();
		SavedTasksActivity list = savedList();
		ListView rows = list.findViewById(R.id.taskLV);
		// The long-click listener is called directly for position 0 with a null view. Confirming
		// the dialog removes the row and starts a new SavedTasksActivity, whose list is empty.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(saved().isEmpty());
		assertEquals(0, ((ListView) next(SavedTasksActivity.class).findViewById(R.id.taskLV)).getAdapter().getCount());
	}

	@Test
	public void nextChecksTheFarmersDetails() {
		HomePageActivity home = homePage();
		// The toasts show that the checks run in order and report the first gap. The final null
		// shows that none of the three clicks started a screen.
		click(home, R.id.nextbutton);
		assertEquals("Please enter Farmer's Name!!", toast());
		type(home, R.id.farmername, "Ali Raza");
		type(home, R.id.placeofvisit, "Chak 12");
		type(home, R.id.farmercell, "03001234567");
		type(home, R.id.farmernicnumber, "3520212345671");
		click(home, R.id.nextbutton);
		assertEquals("Please check atleast one Animal!!", toast());
		click(home, R.id.hasgoats);
		type(home, R.id.goatscount, "0");
		click(home, R.id.nextbutton);
		assertEquals("Please enter Goat quantity greater than 0!!", toast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
