/*
 * Captures a camera photo for a buffalo research record and then either posts it with the record's
 * data items to a server or stores it in the local database. The camera result is scaled, written
 * as a JPEG to external storage and turned into pictureBytes, and both Submit and Save need those
 * bytes. Before either action, getAccurateLocation reads the last known GPS and network fixes and
 * reduces them to "latitude,longitude" text. The shared CONSTANTS.CURRENT_SCREEN value picks the
 * upload URL, the previous screen to close and the screen to reopen, and that previous screen is
 * reached through the context held in Resources. Location updates are registered in onResume and
 * removed in onStop.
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
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import org.json.JSONArray;

public class BRSubmitSaveScreen extends Activity
{
	/**
	 * JPEG bytes of the latest photo, set in onActivityResult; Submit and Save both refuse to
	 * proceed while it is null or empty.
	 */
	private byte[] pictureBytes;
	/**
	 * Snapshot of the data items, taken once in onCreate and sent by the upload, while Save reads
	 * the items from Resources again at click time.
	 */
	private JSONArray arr;

	/**
	 * Device identifier, read in onCreate and sent with each upload as User_IMEI.
	 */
	private String IMEI;

	private String selectedImagePath = null;

	private LocationManager locationManager;
	/**
	 * Text of the form "latitude,longitude" built by getAccurateLocation, or empty when neither
	 * provider has a fix; it is sent with uploads and stored with saved records.
	 */
	private String			accurateLocation = "";
	private Location		gpsLocation = null;
	private Location		networkLocation = null;
	private Location		betterLocation = null;
	
	private static final int CAMERA_PIC_REQUEST = 1337;
	private ImageButton takePhotoButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.br_submitsave_screen);

		takePhotoButton = (ImageButton) findViewById(R.id.take_photo_button);
		
		arr = Resources.getResources().getBuffaloResearchDataItems();
		
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);


		IMEI = telephonyManager.getDeviceId();

		// The button is sized from the display: on a 480x800 screen it becomes 460x216 (0.96 and
		// 0.45 of the width, truncated), with 16-pixel top and bottom margins (2% of the height).
		Display			display = getWindowManager().getDefaultDisplay(); 
		int				height = display.getHeight();
		int				width = display.getWidth();
		
		LinearLayout.LayoutParams takePictureParams = new LinearLayout.LayoutParams((int) (width * 0.96), (int) (width * 0.45));
		takePictureParams.setMargins(0, (int) (height * 0.02), 0, (int) (height * 0.02));
		takePhotoButton.setLayoutParams(takePictureParams);	
		takePhotoButton.setBackgroundColor(Color.TRANSPARENT);
		takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
	};

	public void onTakePicClick(View v)
	{
		// No output Uri is given, so the camera returns a small bitmap in the "data" extra, which
		// onActivityResult reads.
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
	}


	public void onSubmitClick(View v)
	{
		if(pictureBytes != null && pictureBytes.length > 0)
		{
			// The location is resolved when the button is clicked, so it reflects the providers'
			// latest fixes at that moment rather than at photo time.
			getAccurateLocation();
			
			// Each research screen has its own endpoint; if CURRENT_SCREEN matches none of the
			// five, nothing is uploaded and no message appears.
			if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BIRTHRECORD_SCREEN)
				new UploadTask().execute(CONSTANTS.BR_BIRTH_RECORD_URL);
			else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BREEDINGRECORD_SCREEN)
				new UploadTask().execute(CONSTANTS.BR_BREED_RECORD_URL);
			else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BUFFALOSTATUS_SCREEN)
				new UploadTask().execute(CONSTANTS.BR_BUFFALO_STATUS_URL);
			else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_MILKRECORDING_SCREEN)
				new UploadTask().execute(CONSTANTS.BR_MILK_RECORDING_URL);
			else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_PTEST_SCREEN)
				new UploadTask().execute(CONSTANTS.BR_P_TEST_URL);
		}
		else {
			Toast.makeText(BRSubmitSaveScreen.this, "Please take picture first", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onSaveClick(View v)
	{
		if(pictureBytes != null && pictureBytes.length > 0)
		{
			getAccurateLocation();
			
			// Stores the place name, the data items and their positions as JSON text, the
			// location, the screen constant as a string and the photo bytes, so that a saved
			// record can later be told apart by screen.
			DbAdapter dbAdapter = new DbAdapter(BRSubmitSaveScreen.this);
			dbAdapter.open();
			dbAdapter.insertBResearchData(
					Resources.getResources().getVisitPlaceName(),
					Resources.getResources().getBuffaloResearchDataItems().toString(),
					Resources.getResources().getBuffaloResearchDataItemsPosition().toString(),
					accurateLocation,
					""+CONSTANTS.CURRENT_SCREEN,
					pictureBytes);
			dbAdapter.close();
			
			// Closes both this screen and the record screen that opened it. CURRENT_SCREEN and the
			// context in Resources must refer to the same screen, because the cast is chosen from
			// CURRENT_SCREEN.
			finish();
			
			if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BIRTHRECORD_SCREEN)
				((BRBirthRecordScreen)(Resources.getResources().getCurrentContext())).finish();
			else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BREEDINGRECORD_SCREEN)
				((BRBreedingRecodScreen)(Resources.getResources().getCurrentContext())).finish();
			else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BUFFALOSTATUS_SCREEN)
				((BRBuffaloStatusScreen)(Resources.getResources().getCurrentContext())).finish();
			else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_MILKRECORDING_SCREEN)
				((BRMilkRecordingScreen)(Resources.getResources().getCurrentContext())).finish();
			else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_PTEST_SCREEN)
				((BRPTestScreen)(Resources.getResources().getCurrentContext())).finish();
		}
		else {
			Toast.makeText(BRSubmitSaveScreen.this, "Please take picture first", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed camera results are ignored, and any earlier photo stays in place.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == CAMERA_PIC_REQUEST)
			{  
				try
				{
					//create a file to write bitmap data
					Bitmap bitmap = (Bitmap)data.getExtras().get("data"); 
					// The thumbnail is doubled in each dimension before it is saved and encoded;
					// for example, 160x120 becomes 320x240.
					Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, 
							bitmap.getWidth() * 2, bitmap.getHeight() * 2, true); 

					// Spaces, colons, commas and slashes are stripped from the locale's date-time
					// text to form the file name, so the exact name depends on the device locale.
					String timeStamp = 
							DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()).replaceAll(" ", "").replaceAll(":", "").replaceAll(",", "").replaceAll("/", "");

					String imageFileName = timeStamp + ".jpg";

					File file =  new File(Environment.getExternalStorageDirectory() , imageFileName);

					FileOutputStream fos = new FileOutputStream(file);
					//write the bytes in file
					resizedbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();

					Uri selectedImageUri = Uri.fromFile(file);
					selectedImagePath = selectedImageUri.getPath();

					Log.i("IMAGE URL", "<>CAMERA11111<> "+ selectedImagePath);


					Bitmap photo = (Bitmap)data.getExtras().get("data"); 
					BitmapFactory.Options bfopt = new BitmapFactory.Options();
					bfopt.inSampleSize = 2;

					// The bytes come from Utilities, built from the scaled bitmap and the saved
					// file's path. The preview is decoded from those same bytes, so it shows what
					// will be sent or stored.
					pictureBytes = Utilities.getBytes(resizedbitmap, selectedImagePath);
					photo = Utilities.getImage(pictureBytes);
					
					takePhotoButton.setImageBitmap(photo); 
					takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY); 

				}
				catch (Exception e)
				{
					// Any failure while reading, scaling, writing or encoding leaves the previous
					// pictureBytes unchanged and only shows a toast.
					e.printStackTrace();
					Toast.makeText(this, "Picture could not be taken. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Reports the upload result. Only when isSuccess is true does OK close this screen, reset the
	 * shared item arrays and restart the matching record screen with EDIT_MODE false, which gives
	 * a blank entry form. On failure, OK only dismisses the dialog, so the user can submit again.
	 */
	private void showAlertDialog(String title, String message, final boolean isSuccess)
	{
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setNeutralButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,	int which)
			{
				if(isSuccess)
				{
					BRSubmitSaveScreen.this.finish();
					// New empty arrays drop the items collected for the finished record before the
					// next entry begins.
					BuffaloResearchItemsScreen.jArray = new JSONArray();
					BuffaloResearchItemsScreen.jArrayPosition = new JSONArray();

					if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BIRTHRECORD_SCREEN)
					{
						((BRBirthRecordScreen)(Resources.getResources().getCurrentContext())).finish();
						
						Intent intent = new Intent(BRSubmitSaveScreen.this, BRBirthRecordScreen.class);
						intent.putExtra("EDIT_MODE", false);
						BRSubmitSaveScreen.this.startActivity(intent);
					}
					else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BREEDINGRECORD_SCREEN)
					{
						((BRBreedingRecodScreen)(Resources.getResources().getCurrentContext())).finish();
						
						Intent intent = new Intent(BRSubmitSaveScreen.this, BRBreedingRecodScreen.class);
						intent.putExtra("EDIT_MODE", false);
						BRSubmitSaveScreen.this.startActivity(intent);
					}
					else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_BUFFALOSTATUS_SCREEN)
					{
						((BRBuffaloStatusScreen)(Resources.getResources().getCurrentContext())).finish();
						
						Intent intent = new Intent(BRSubmitSaveScreen.this, BRBuffaloStatusScreen.class);
						intent.putExtra("EDIT_MODE", false);
						BRSubmitSaveScreen.this.startActivity(intent);
					}
					else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_MILKRECORDING_SCREEN)
					{
						((BRMilkRecordingScreen)(Resources.getResources().getCurrentContext())).finish();
						
						Intent intent = new Intent(BRSubmitSaveScreen.this, BRMilkRecordingScreen.class);
						intent.putExtra("EDIT_MODE", false);
						BRSubmitSaveScreen.this.startActivity(intent);
					}
					else if(CONSTANTS.CURRENT_SCREEN == CONSTANTS.BR_PTEST_SCREEN)
					{
						((BRPTestScreen)(Resources.getResources().getCurrentContext())).finish();
						
						Intent intent = new Intent(BRSubmitSaveScreen.this, BRPTestScreen.class);
						intent.putExtra("EDIT_MODE", false);
						BRSubmitSaveScreen.this.startActivity(intent);
					}
				}
			}
		}).show(); 
	}
	
	/**
	 * Runs the multipart POST off the UI thread. onPreExecute shows a progress dialog that can't
	 * be cancelled, doInBackground returns whether the response counts as success, and
	 * onPostExecute dismisses the dialog and reports the result through showAlertDialog.
	 */
	private class UploadTask extends AsyncTask<String, Void, Boolean>
	{
		ProgressDialog pdialog;
		String serverResp;

		@Override
		protected Boolean doInBackground(String... path)
		{
			String asp_url = path[0];

			HttpClient httpclient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(asp_url);

			Log.i("URL", "<><><>"+asp_url);

			StringBuilder sb = null;

			
			try
			{
				// BROWSER_COMPATIBLE mode lays out the parts the way a browser form upload does.
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				//Adding image here
				ByteArrayBody bab = new ByteArrayBody(pictureBytes, "image/jpeg", "Picture.jpg");

				// The photo goes as a file part named Picture_File with the file name Picture.jpg;
				// the place, the data items, the location and the IMEI follow as text parts.
				entity.addPart("Picture_File", bab);

				Log.i("DIRECT PLACE", Resources.getResources().getVisitPlaceName());
				Log.i("DIRECT DATA", arr.toString());
				Log.i("DIRECT LOCATION", accurateLocation);
				Log.i("IMEI", IMEI);

				//Adding other parameters
				entity.addPart("visit_place", new StringBody(Resources.getResources().getVisitPlaceName()));
				entity.addPart("data_items", new StringBody(arr.toString()));
				entity.addPart("location", new StringBody(accurateLocation));
				entity.addPart("User_IMEI", new StringBody(IMEI));

				httpPost.setEntity(entity);

				HttpResponse response = httpclient.execute(httpPost, localContext);

				if (response != null)
				{
					// The whole body is read line by line, with a newline appended after each
					// line.
					InputStream in = response.getEntity().getContent(); //Get the data in the entity

					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					String line = "";
					sb = new StringBuilder();
					while ((line = br.readLine()) != null)
					{
						sb.append(line+"\n");
					}
				}

				serverResp = sb.toString();
				
				Log.i("SERVER RESP", "<><><>"+ serverResp);
				
				// Success is judged from the body text alone, whatever the HTTP status: a body
				// containing "Error" or "error" counts as failure, and a body such as "OK" counts
				// as success.
				if(serverResp.contains("Error") || serverResp.contains("error"))
					return false;
				
				return true;
			}
			catch (Exception e) 
			{
				// An exception skips the success check and falls through to the false return after
				// the finally block.
				e.printStackTrace();
			}
			finally
			{
				// The connection manager is shut down on every path, after success or after an
				// exception.
				httpclient.getConnectionManager().shutdown();
			}
			
			return false;
		}

		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			Log.i("DONE DONE", "DONE DONE");
			// onPreExecute created the dialog earlier on the UI thread, so it exists here.
			pdialog.dismiss();
			pdialog = null;

			if(result)
			{
				showAlertDialog("Info", "Data submitted successfully.", result);
			}
			else
			{
				showAlertDialog("Info", "Erro while uploading data.", result);
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			pdialog = new ProgressDialog(BRSubmitSaveScreen.this);
			pdialog.setCancelable(false);
			pdialog.setTitle("Submitting Data");
			pdialog.setMessage("Please Wait...");
			pdialog.show();
		}
	}
	
	/**
	 * The manager is fetched and updates are registered each time the screen comes to the
	 * foreground, and onStop removes them again.
	 */
	protected void onResume() 
	{
		super.onResume();
		
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		captureUserLocation();
	}
	protected void onStop() 
	{
		locationManager.removeUpdates(LocationListener);
		super.onStop();
	}
	
	/**
	 * Removing first avoids registering the same listener twice. Both providers are then asked for
	 * updates with at least 10 seconds and 10 metres between them.
	 */
	private void captureUserLocation()
	{
		locationManager.removeUpdates(LocationListener);
		
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 10*1000, 10, LocationListener);
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 10*1000, 10, LocationListener);
	}
	
	/**
	 * When both providers have a fix, getBetterLocation chooses between them, with the network fix
	 * as the candidate and the GPS fix as the current best; otherwise whichever fix exists is
	 * used, or the text is left empty.
	 */
	private void getAccurateLocation()
	{
		gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		if(networkLocation != null && gpsLocation != null)
		{
			betterLocation = getBetterLocation(networkLocation, gpsLocation);
			accurateLocation = betterLocation.getLatitude() + "," + betterLocation.getLongitude();
		}
		else if(gpsLocation != null)
		{
			accurateLocation = gpsLocation.getLatitude() + "," + gpsLocation.getLongitude();
		}
		else if(networkLocation != null)
		{
			accurateLocation = networkLocation.getLatitude() + "," + networkLocation.getLongitude();
		}
		else
		{
			accurateLocation = "";
		}
	}
	
	/**
	 * Every callback body is empty, and positions are read on demand through getLastKnownLocation.
	 */
	private final LocationListener LocationListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			
		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
	/**
	 * 120000 ms; fixes further apart in time than this are judged by age alone.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * Chooses between a candidate fix and the current best by age first, then accuracy, then
	 * provider. For example, a candidate 30 s newer with 50 m accuracy against 20 m gives
	 * accuracyDelta 30, so it is less accurate; because 30 is within 200, it wins only if both
	 * fixes come from the same provider.
	 */
	protected Location getBetterLocation(Location location, Location currentBestLocation)
	{
		if (currentBestLocation == null)
		{
			// A new location is always better than no location
			return location;
		}
		
		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;
		
		// If it's been more than two minutes since the current location, use the new location
		if (isSignificantlyNewer)
		{
			return location;
		}
		// If the new location is more than two minutes older, keep the current one
		else if (isSignificantlyOlder)
		{
			return currentBestLocation;
		}
		
		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate   = accuracyDelta >  0;
		boolean isMoreAccurate   = accuracyDelta <  0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		
		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(location.getProvider(),
				currentBestLocation.getProvider());
		// Determine location quality using a combination of timeliness and accuracy
		if (isMoreAccurate)
		{
			return location;
		}
		else if (isNewer && !isLessAccurate)
		{
			return location;
		}
		else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
		{
			return location;
		}
		return currentBestLocation;
	}
	
	/**
	 * Compares provider names with nulls allowed; two null names count as the same provider.
	 */
	private boolean isSameProvider(String provider1, String provider2)
	{
		if (provider1 == null)
		{
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
}
