/*
 * Shows one unsent research record taken from the shared Resources holder, lets the user replace
 * its photo with a camera shot, and then either uploads the record or just leaves the screen.
 * onCreate loads the record and its stored image bytes into pictureBytes, and each successful
 * capture in onActivityResult replaces those bytes. onSubmitClick picks an endpoint from
 * CONSTANTS.CURRENT_SCREEN and runs UploadTask, which posts a multipart request off the UI thread
 * and, on success, deletes the record from the local database by its id. Saving, and confirming a
 * successful submit, finish this activity and also the form activity held as the current context,
 * cast to the class that CURRENT_SCREEN names.
 */
package com.braremex.lndd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.braremex.bo.BuffaloResearchDataInfo;
import com.braremex.db.DbAdapter;
import com.braremex.utils.CONSTANTS;
import com.braremex.utils.Resources;
import com.braremex.utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class BRSubmitSaveUnsentScreen extends Activity {

	/**
	 * Shows the record's picture; its size is set from the screen dimensions in onCreate.
	 */
	private ImageButton takePhotoButton;
	/**
	 * Request code passed to the camera and checked in onActivityResult to recognise its result.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;
	/**
	 * Path of the JPEG written for the last captured photo; stays null until a capture succeeds.
	 */
	private String selectedImagePath = null;
	/**
	 * Bytes sent as Picture_File; they start as the record's stored image and are replaced by each
	 * new photo.
	 */
	private byte[] pictureBytes;
	/**
	 * Record being edited, read from Resources; its id selects the row deleted after a successful
	 * upload.
	 */
	BuffaloResearchDataInfo dataInfo;
	/**
	 * Device id read once in onCreate and sent with every upload as User_IMEI.
	 */
	private String IMEI;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.br_submitsave_screen);

		takePhotoButton = (ImageButton) findViewById(R.id.take_photo_button);

		// Sizes are fractions of the screen: on a 480x800 display the button is 460 wide
		// (480*0.96=460.8 truncated) and 216 high (480*0.45), with 16-pixel top and bottom margins
		// (800*0.02).
		Display display = getWindowManager().getDefaultDisplay();
		int screenHeight = display.getHeight();
		int screenWidth = display.getWidth();

		LinearLayout.LayoutParams takePictureParams = new LinearLayout.LayoutParams(
				(int) (screenWidth * 0.96), (int) (screenWidth * 0.45));
		takePictureParams.setMargins(0, (int) (screenHeight * 0.02), 0,
				(int) (screenHeight * 0.02));
		takePhotoButton.setLayoutParams(takePictureParams);
		takePhotoButton.setBackgroundColor(Color.TRANSPARENT);
		takePhotoButton.setScaleType(ScaleType.FIT_XY);

		dataInfo = Resources.getResources().getBuffaloResearchDataInfo();

		// The stored image is shown only if it decodes to a bitmap; otherwise the layout's own
		// image stays.
		Bitmap bitmap = Utilities.getImage(dataInfo.imageArray);
		if (bitmap != null) {
			takePhotoButton.setImageBitmap(bitmap);
		}

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = telephonyManager.getDeviceId();

		// Starting from the stored bytes means a submit without a new photo resends the existing
		// image.
		pictureBytes = dataInfo.imageArray;
	}

	/**
	 * The result comes back to onActivityResult tagged with CAMERA_PIC_REQUEST.
	 */
	public void onTakePicClick(View v) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
	}

	/**
	 * The endpoint follows the form the record came from; if CURRENT_SCREEN matches none of the
	 * five screens, nothing is sent.
	 */
	public void onSubmitClick(View v) {
		if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BIRTHRECORD_SCREEN) {
			new UploadTask()
					.execute(CONSTANTS.BR_BIRTH_RECORD_URL);
		} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BREEDINGRECORD_SCREEN) {
			new UploadTask()
					.execute(CONSTANTS.BR_BREED_RECORD_URL);
		} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BUFFALOSTATUS_SCREEN) {
			new UploadTask()
					.execute(CONSTANTS.BR_BUFFALO_STATUS_URL);
		} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_MILKRECORDING_SCREEN) {
			new UploadTask()
					.execute(CONSTANTS.BR_MILK_RECORDING_URL);
		} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_PTEST_SCREEN) {
			new UploadTask()
					.execute(CONSTANTS.BR_P_TEST_URL);
		}
	}

	/**
	 * Save makes no database call here; it closes this screen and the originating form, whose
	 * stored context must be an instance of the class matching CURRENT_SCREEN for the cast to
	 * succeed.
	 */
	public void onSaveClick(View v) {
		BRSubmitSaveUnsentScreen.this.finish();
		if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BIRTHRECORD_SCREEN) {
			((BRBirthRecordScreen) Resources.getResources()
					.getCurrentContext()).finish();
		} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BREEDINGRECORD_SCREEN) {
			((BRBreedingRecodScreen) Resources.getResources()
					.getCurrentContext()).finish();
		} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BUFFALOSTATUS_SCREEN) {
			((BRBuffaloStatusScreen) Resources.getResources()
					.getCurrentContext()).finish();
		} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_MILKRECORDING_SCREEN) {
			((BRMilkRecordingScreen) Resources.getResources()
					.getCurrentContext()).finish();
		} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_PTEST_SCREEN) {
			((BRPTestScreen) Resources.getResources().getCurrentContext())
					.finish();
		}
	}

	/** Handles the photo returned by the camera. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful capture with this activity's request code is handled; a cancelled
		// camera leaves the current picture unchanged.
		if (resultCode == RESULT_OK)
			if (requestCode == CAMERA_PIC_REQUEST) {

				Bitmap bitMap = null;
				try {
					// With no output location in the intent, the camera returns a small bitmap in
					// the "data" extra; it is scaled to twice its size, so a 160x120 result
					// becomes 320x240.
					bitMap = (Bitmap) data.getExtras().get("data");
					Bitmap bitmap = Bitmap.createScaledBitmap(bitMap,
							bitMap.getWidth() * 2, bitMap.getHeight() * 2, true);

					// The file name is the locale's date-time text with spaces, colons, commas and
					// slashes removed plus ".jpg", so two photos taken within the same second
					// share a name and the later overwrites the earlier.
					DateFormat df1 = DateFormat.getDateTimeInstance();
					String dateTime1 = df1.format(Calendar.getInstance()
							.getTime())
							.toString();
					dateTime1 = dateTime1.replaceAll(" ", "");
					dateTime1 = dateTime1.replaceAll(":", "");
					dateTime1 = dateTime1.replaceAll(",", "");
					dateTime1 = dateTime1.replaceAll("/", "");

					dateTime1 += ".jpg";

					// The JPEG is written at full quality to the root of external storage.
					File file = new File(Environment
							.getExternalStorageDirectory(), dateTime1);
					FileOutputStream fOut;
					fOut = new FileOutputStream(file);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.close();
					Uri currImageURI = Uri.fromFile(file);
					selectedImagePath = currImageURI.getPath();
					Log.i("IMAGE URL", "<>CAMERA11111<> " + selectedImagePath);
					BitmapFactory.Options options = null;
					bitMap = (Bitmap) data.getExtras().get("data");
					options = new BitmapFactory.Options();
					options.inSampleSize = 2;

					// The new bytes are decoded back for display, so the button shows exactly what
					// will be uploaded.
					pictureBytes = Utilities.getBytes(bitmap,
							selectedImagePath);

					bitMap = Utilities.getImage(pictureBytes);

					takePhotoButton.setImageBitmap(bitMap);
					takePhotoButton.setScaleType(ScaleType.FIT_XY);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "Picture could not be taken. Please try again.", Toast.LENGTH_SHORT).show();
				}

			}

	}// End onActivityResult

	/**
	 * Runs one upload: onPreExecute shows a blocking progress dialog, doInBackground posts the
	 * record, and onPostExecute removes the dialog and reports the outcome.
	 */
	private class UploadTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog pdialog;
		/**
		 * Whole response body, each line followed by a newline.
		 */
		private String serverResp;

		/**
		 * path[0] is the endpoint chosen in onSubmitClick. The result is true only when the
		 * request completes and the body contains neither "Error" nor "error"; any exception
		 * yields false, and the HTTP status code is not consulted.
		 */
		protected Boolean doInBackground(String... path) {
			String url = path[0];
			boolean isPosted = false;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response = null;
			Log.i("URL", "<><><>" + url);
			try {

				// The picture and four text fields go in one multipart body; the picture is always
				// labelled Picture.jpg with type image/jpeg.
				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				ByteArrayBody pictureBody = new ByteArrayBody(pictureBytes,
						"image/jpeg", "Picture.jpg");
				entity.addPart("Picture_File", pictureBody);
				entity.addPart("visit_place", new StringBody(
						dataInfo.visitPlace));
				entity.addPart("data_items", new StringBody(dataInfo.jsonItems));
				entity.addPart("location", new StringBody(dataInfo.location));
				entity.addPart("User_IMEI", new StringBody(IMEI));

				Log.i("EDIT PLACE", dataInfo.visitPlace);
				Log.i("EDIT DATA", dataInfo.jsonItems);
				Log.i("EDIT LOCATION", dataInfo.location);
				Log.i("IMEI", IMEI);
				httpPost.setEntity(entity);
				response = httpClient.execute(httpPost, localContext);
				BufferedReader reader = null;
				StringBuilder sb = null;
				if (response != null) {
					InputStream in = response.getEntity().getContent();
					reader = new BufferedReader(new InputStreamReader(in));
					sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
				}
				serverResp = sb.toString();
				Log.i("SERVER RESP", "<><><>" + serverResp);

				if (!(serverResp.contains("Error") || serverResp
						.contains("error"))) {
					isPosted = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shutting down in finally releases the connection on every path; each task builds
				// its own client.
				httpClient.getConnectionManager().shutdown();
			}
			return isPosted;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.i("DONE DONE", "DONE DONE");
			pdialog.dismiss();
			pdialog = null;

			// The local row is deleted only after a successful post, so a failed upload leaves the
			// record in the unsent list to retry.
			if (result) {
				DbAdapter dbAdapter = new DbAdapter(BRSubmitSaveUnsentScreen.this);
				dbAdapter.open();
				dbAdapter.deleteResearchItem(dataInfo.id);
				dbAdapter.close();
				showAlertDialog("Info", "Data submitted successfully.", true);
			} else {
				showAlertDialog("Info", "Erro while uploading data.", false);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(BRSubmitSaveUnsentScreen.this);
			// Not cancelable, so the user cannot act on the screen until onPostExecute dismisses
			// it.
			pdialog.setCancelable(false);
			pdialog.setTitle("Submitting Data");
			pdialog.setMessage("Please Wait...");
			pdialog.show();

		}

	}// End Upload Task

	/**
	 * When taskOnSuccess is true, OK closes this screen and the originating form using the same
	 * casts as onSaveClick; when false, OK only closes the dialog so the user can retry.
	 */
	private void showAlertDialog(String title, String msg,
			final boolean taskOnSuccess) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title).setMessage(msg)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						if (taskOnSuccess) {
							BRSubmitSaveUnsentScreen.this.finish();
							if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BIRTHRECORD_SCREEN) {
								((BRBirthRecordScreen) Resources.getResources()
										.getCurrentContext()).finish();
							} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BREEDINGRECORD_SCREEN) {
								((BRBreedingRecodScreen) Resources.getResources()
										.getCurrentContext()).finish();
							} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BUFFALOSTATUS_SCREEN) {
								((BRBuffaloStatusScreen) Resources.getResources()
										.getCurrentContext()).finish();
							} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_MILKRECORDING_SCREEN) {
								((BRMilkRecordingScreen) Resources.getResources()
										.getCurrentContext()).finish();
							} else if (CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_PTEST_SCREEN) {
								((BRPTestScreen) Resources.getResources()
										.getCurrentContext()).finish();
							}
						}
					}
				}).show();
	}

}
