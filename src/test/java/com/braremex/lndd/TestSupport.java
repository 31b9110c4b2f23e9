package com.braremex.lndd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.braremex.stubs.DepartmentServer;
import com.braremex.utils.CONSTANTS;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the host gives the app under Robolectric (device id, location, camera), and a user's steps. */
final class TestSupport {

	/** An IMEI that Utilities.getVisitPlaceList lists: district 9, focal point 54. */
	static final String IMEI = "351737056569777";
	static final double LATITUDE = 31.5, LONGITUDE = 74.25;

	private static DepartmentServer server;

	private TestSupport() {
	}

	/** The department server stand-in, on the address that the lndd.server setting names. */
	static synchronized DepartmentServer server() {
		if (server == null) {
			try {
				server = new DepartmentServer(URI.create(CONSTANTS.SERVER).getPort());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return server;
	}

	/** Takes the stand-in off the network; the next call to server() brings it back. */
	static synchronized void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** A registered phone with both location providers on and a last known GPS fix. */
	static void device(String imei) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
		LocationManager locations = app.getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LATITUDE);
		fix.setLongitude(LONGITUDE);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	static String location() {
		return LATITUDE + "," + LONGITUDE;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that the app started last, checking that it is the expected one. */
	static <T extends Activity> T next(Class<T> screen) {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return start(screen, started);
	}

	static MainMenuActivity mainMenu() {
		return start(MainMenuActivity.class, new Intent());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The Unsent button, which stands beside the button with the given id. */
	static void unsent(Activity activity, int besideId) {
		ViewGroup row = (ViewGroup) activity.findViewById(besideId).getParent();
		row.getChildAt(row.getChildCount() - 1).performClick();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void select(Activity activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		idle();
	}

	static void clickRow(ListView list, int position) {
		list.performItemClick(null, position, position);
		idle();
	}

	/** The camera app returns a small photo as the "data" extra. */
	static void takePicture(Activity activity, View button) {
		button.performClick();
		Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, photo);
		shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).getNextStartedActivity();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the dialog that follows an upload's progress dialog, checks that it says the data was sent, and presses OK. */
	static void submitted() {
		waitFor(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			return latest != null && latest.getClass() == AlertDialog.class && latest.isShowing();
		});
		AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Data submitted successfully.", shadowOf(result).getMessage().toString());
		result.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
	}

	/** The last submission that the stand-in kept at the path. */
	static DepartmentServer.Submission received(String path, int before) {
		waitFor(() -> server().submissions().size() > before);
		List<DepartmentServer.Submission> all = server().submissions();
		DepartmentServer.Submission last = all.get(all.size() - 1);
		assertEquals(path, last.path);
		return last;
	}
}
