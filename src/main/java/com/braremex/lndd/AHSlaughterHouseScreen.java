/*
 * Collects a slaughter-house record (animal type, species, slaughter count, a camera photo, the
 * visit date and a device location) and either stores it locally as an unsent item or posts it to
 * a server. onCreate fills the form, and in edit mode it loads the form from a stored JSON record.
 * saveOrSubmit validates the form and uses the isSubmitPressed flag to choose between a database
 * insert and an UploadTask multipart POST. pictureBytes, visitDate and accurateLocation are shared
 * state: the camera result, the date setup and the location lookup write them, and both save and
 * upload read them. Location listeners registered in onResume keep the last-known fixes current,
 * and getAccurateLocation compares those fixes through getBetterLocation.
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
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.braremex.bo.AnimalHealthDataInfo;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class AHSlaughterHouseScreen extends Activity {
	
	private Spinner animalTypeSpinner;
	private Spinner speciesSpinner;
	private EditText slaughterNumberEditText;
	private ImageButton takePhotoButton;
	/**
	 * Device ID from TelephonyManager, sent to the server as the User_IMEI field on upload.
	 */
	private String IMEI;
	
	/**
	 * Read from the EDIT_MODE intent extra; when true the form shows an existing unsent record,
	 * and saving or a successful submit removes that record's row.
	 */
	private boolean isEditMode;
	
	/**
	 * JPEG bytes of the current photo, set either from the stored record or from the camera
	 * result; save and submit both refuse to proceed while this is null or empty.
	 */
	private byte[] pictureBytes;
	
	private String selectedImagePath = null;
	/**
	 * Request code passed to the camera intent and matched in onActivityResult to recognise its
	 * result.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;
	private Date date= new Date();
	private String visitDate;
	
	
	private LocationManager locationManager;
	
	/**
	 * Holds "latitude,longitude" text, or an empty string when no fix was available; in edit mode
	 * it keeps the stored value.
	 */
	private String accurateLocation = "";
	
	
	/**
	 * Set by the submit and save buttons just before saveOrSubmit, which reads it to choose upload
	 * or local storage.
	 */
	private boolean isSubmitPressed;
	
	private AnimalHealthDataInfo ahDataInfo;
	private JSONObject jObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ah_slaughter_house_screen);
        
        // Screen type recorded with each saved row and used when reading rows back.
        isEditMode = getIntent().getExtras().getBoolean("EDIT_MODE");
        
        CONSTANTS.CURRENT_SCREEN = CONSTANTS.AH_ANIMALSLAUGHTER_SCREEN;
        
        animalTypeSpinner = (Spinner)findViewById(R.id.animaltype_spinner_id);
        speciesSpinner = (Spinner)findViewById(R.id.species_spinner_id);
        slaughterNumberEditText = (EditText)findViewById(R.id.slaughter_edittext_id);
        takePhotoButton = (ImageButton) findViewById(R.id.take_photo_button);
        TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
        IMEI=telephonyManager.getDeviceId();
		

		Display display = getWindowManager().getDefaultDisplay();
		int ScreenHeight = display.getHeight();
		int ScreenWidth = display.getWidth();

		// Button width is 96% of screen width and its height 45% of width, with 2% of screen
		// height above and below; on a 480x800 screen that gives 460x216 with 16-pixel margins.
		LinearLayout.LayoutParams TakePictureParams = new LinearLayout.LayoutParams((int)(ScreenWidth*0.96),(int)(ScreenWidth*0.45));
		TakePictureParams.setMargins(0, (int)(ScreenHeight*0.02), 0, (int)(ScreenHeight*0.02));
		takePhotoButton.setLayoutParams(TakePictureParams);

		takePhotoButton.setBackgroundColor(0x00000000);
		takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Edit mode restores the record held by the Resources singleton and locks the three
		// inputs, so only the photo can be replaced.
		if(isEditMode){
			ahDataInfo = Resources.getResources().getAnimalHealthDataInfo();
			
			try{
				jObj = new JSONObject(ahDataInfo.jsonItems);
				visitDate = jObj.getString("visit_date");
				// Spinners are restored by position because saveOrSubmit stores selected positions
				// rather than labels.
				animalTypeSpinner.setSelection(jObj.getInt("animal_type"));
				speciesSpinner.setSelection(jObj.getInt("species"));
				slaughterNumberEditText.setText(jObj.getString("animal_slaughter"));
				accurateLocation = jObj.getString("location");
				
				animalTypeSpinner.setEnabled(false);
				speciesSpinner.setEnabled(false);
				slaughterNumberEditText.setEnabled(false);
				
				pictureBytes = ahDataInfo.imageArray;
				Bitmap bitmap=Utilities.getImage(pictureBytes);
				takePhotoButton.setImageBitmap(bitmap);
				
			}catch(Exception ex){
				
			}
		}else{
			// New records take today's date; edit mode keeps the visit_date read from the stored
			// JSON.
			updateDateField();
		}
    }
	
	public void onUnsentClick(View v){
		// Closes this form before opening the unsent-data list.
		finish();
		Intent intent = new Intent(AHSlaughterHouseScreen.this, AnimalHealthUnsentDataListScreen.class);
		startActivity(intent);
	}
	
	public void onTakePicClick(View v){
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);	
	}
	
	public void onSubmitClick(View v){
		isSubmitPressed = true;
		saveOrSubmit();
	}
	
	public void onSaveClick(View v){
		isSubmitPressed = false;
		saveOrSubmit();
	}
	
	/**
	 * Formats the date field as dd/MM/yyyy into visitDate, creating a current date first if the
	 * field is null.
	 */
	private void updateDateField() {
		if (date == null) {
			date = new Date();
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		visitDate = sdf.format(date);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA_PIC_REQUEST) {

				try {

					// The camera returns its picture as a Bitmap in the "data" extra of the result
					// intent.
					Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
					
					int w = cameraBitmap.getWidth();
					int h = cameraBitmap.getHeight();

					// Both dimensions are doubled before scaling, so a 160x120 picture becomes
					// 320x240.
					w=w*2;
					h=h*2;
					
					cameraBitmap = Bitmap.createScaledBitmap(cameraBitmap, w, h, true);
					
					// The file name is the locale's date-time text with spaces, colons, commas and
					// slashes removed, plus ".jpg".
					String fileName = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
					fileName = fileName.replaceAll(" ", "");
					fileName = fileName.replaceAll(":", "");
					fileName = fileName.replaceAll(",", "");
					fileName = fileName.replaceAll("/", "");
					fileName += ".jpg";

					File file = new File(android.os.Environment.getExternalStorageDirectory(), fileName);
					FileOutputStream fileOut = new FileOutputStream(file);
					// The scaled bitmap is written to external storage as a JPEG at quality 100;
					// its path is then handed to Utilities.getBytes together with the bitmap.
					cameraBitmap.compress(Bitmap.CompressFormat.JPEG,100, fileOut);
					fileOut.close();

					Uri selectedImage = Uri.fromFile(file);
					selectedImagePath = selectedImage.getPath();
					Log.i("IMAGE URL","<>CAMERA11111<> "+selectedImagePath);
					
					Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					
					pictureBytes = Utilities.getBytes(cameraBitmap, selectedImagePath);
					// The preview shown on the button is decoded back from pictureBytes, so it
					// matches what will be saved or uploaded.
					Bitmap pictureTaken=Utilities.getImage(pictureBytes);

					takePhotoButton.setImageBitmap(pictureTaken);
					takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
					
				} catch (Exception exx) {
					exx.printStackTrace();
					Toast.makeText(this, "Picture could not be taken. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Checks the inputs in a fixed order: animal type, then species, then slaughter count, then
	 * photo. The first one missing shows a toast and nothing is saved. Spinner position 0 counts
	 * as no choice.
	 */
	private void saveOrSubmit(){
		// The location is looked up only for new records; edited records keep the location they
		// were saved with.
		if(!isEditMode)
			getAccurateLocation();
		
		jObj = new JSONObject();
		try {
			if (animalTypeSpinner.getSelectedItemPosition() != 0) {
				jObj.put("animal_type",animalTypeSpinner.getSelectedItemPosition());

				if (speciesSpinner.getSelectedItemPosition() != 0) {
					jObj.put("species",speciesSpinner.getSelectedItemPosition());

					if (slaughterNumberEditText.getText().toString().length() > 0) {
						jObj.put("animal_slaughter",slaughterNumberEditText.getText().toString());

						if (pictureBytes != null && pictureBytes.length > 0) {

							if(isSubmitPressed){
								// The upload reads the widgets, visitDate and accurateLocation
								// directly, so the JSON built here is not sent.
								UploadTask uploadTask = new UploadTask();

								String url = CONSTANTS.AH_SLAUGHTER_HOUSE_URL;
								uploadTask.execute(url);
								
							}else{
								// Date and location are added only on the save path, which stores
								// the JSON alongside the screen type and picture bytes.
								jObj.put("visit_date",visitDate);
								jObj.put("location",accurateLocation);
								
								DbAdapter db = new DbAdapter(AHSlaughterHouseScreen.this);
								db.open();
								
								// In edit mode the old row is deleted before the insert, so the
								// record is replaced rather than duplicated.
								if(isEditMode)
									db.deleteAnimalHealthItem(ahDataInfo.id);
								
								db.insertAnimalHealthData(jObj.toString(),
										""+CONSTANTS.CURRENT_SCREEN,pictureBytes);
								db.readAnimalHealthData(CONSTANTS.CURRENT_SCREEN);
								db.close();
								
								Toast.makeText(AHSlaughterHouseScreen.this,"Data has been saved successfully",Toast.LENGTH_LONG).show();
								// After a save of a new record the screen restarts itself with
								// EDIT_MODE false, giving a blank form for the next entry.
								finish();
								
								if(!isEditMode){
									Intent intent = new Intent(AHSlaughterHouseScreen.this,AHSlaughterHouseScreen.class);
									intent.putExtra("EDIT_MODE", false);
									startActivity(intent);
								}
							}

							
						} else {
							Toast.makeText(AHSlaughterHouseScreen.this,"Please take picture first", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(AHSlaughterHouseScreen.this,"Please enter number of slaughter animals first",Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(AHSlaughterHouseScreen.this,"Please choose species first", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AHSlaughterHouseScreen.this,"Please choose animal type first", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Posts the form as multipart data off the UI thread, showing a progress dialog until the
	 * server reply decides which alert is shown.
	 */
	private class UploadTask extends AsyncTask<String, Void, Boolean>{

		private String serverResp;
		private ProgressDialog pdialog;
		@Override
		protected Boolean doInBackground(String... path) {

			String url=path[0];

			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);
			Log.i("URL","<><><>"+url);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// Unlike the saved JSON, the upload sends each spinner's selected label text rather
			// than its position.
			nameValuePairs.add(new BasicNameValuePair("type_of_animal", animalTypeSpinner.getSelectedItem().toString()));
			nameValuePairs.add(new BasicNameValuePair("species", speciesSpinner.getSelectedItem().toString()));
			nameValuePairs.add(new BasicNameValuePair("total_animal_slaughters", slaughterNumberEditText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("date", visitDate));
			nameValuePairs.add(new BasicNameValuePair("location", accurateLocation));
			nameValuePairs.add(new BasicNameValuePair("User_IMEI", IMEI));
			// Placeholder entry; the loop below swaps it for the picture bytes.
			nameValuePairs.add(new BasicNameValuePair("file", ""));

			Log.i("FILE PATH TO BE UPLOADED","<<<<>>>>>");

			try{
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				for(int index=0; index < nameValuePairs.size(); index++) {
					// The "file" entry becomes a JPEG part named Picture_File built from
					// pictureBytes; every other entry becomes a string part under its own name.
					if(nameValuePairs.get(index).getName().equalsIgnoreCase("file") ) {
						// The "file" key carries the picture bytes as a ByteArrayBody
						ByteArrayBody picBody=new ByteArrayBody(pictureBytes, "image/jpeg","Picture.jpg");

						entity.addPart("Picture_File",picBody);
					}else{
						// Normal string data
						entity.addPart(nameValuePairs.get(index).getName(), new StringBody(nameValuePairs.get(index).getValue()));
					}
				}

				httpPost.setEntity(entity);


				HttpResponse response = httpClient.execute(httpPost, localContext);
				StringBuilder sb=null;
				if(response!=null)
				{
					InputStream in=response.getEntity().getContent();
					BufferedReader reader = 
							new BufferedReader(new InputStreamReader(in));
					sb = new StringBuilder();
					String line = null;
					// The reply body is gathered line by line, with a newline after each line.
					while ((line = reader.readLine()) != null) 
					{
						sb.append( line +"\n");
					}

				}

				serverResp=sb.toString();

				Log.i("SERVER RESP","<><><>"+serverResp);

				// Success means the reply contains neither "Error" nor "error"; an exception
				// anywhere in the request also counts as failure.
				if(!serverResp.contains("Error") && !serverResp.contains("error"))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
			finally
			{
				// The connection manager is shut down on every path, success, failure or
				// exception.
				httpClient.getConnectionManager().shutdown();
			}

		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			Log.i("DONE DONE","DONE DONE");
			pdialog.dismiss();
			pdialog=null;
			// The progress dialog is closed before the result alert is shown.
			if(result){
				showAlertDialog("Info","Data submitted successfully.", true);
			}else{
				showAlertDialog("Info","Erro while submitting data.", false);
			}
		}	

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pdialog = new ProgressDialog(AHSlaughterHouseScreen.this);
			// Not cancelable, so the user cannot return to the form while the upload runs.
			pdialog.setCancelable(false);
			pdialog.setTitle("Submitting Data");
			pdialog.setMessage("Please Wait...");
			pdialog.show();
		}
		
		/**
		 * Shows the result with a single OK button. Only on success does OK act: in edit mode it
		 * deletes the now-sent stored row and closes, otherwise it reopens a blank form. After a
		 * failure the form stays as it was for another try.
		 */
		private void showAlertDialog(String msgTitle,String msgBody,final boolean isSuccess) {
			new AlertDialog.Builder(AHSlaughterHouseScreen.this).setTitle(msgTitle)
					.setMessage(msgBody)
					.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(isSuccess){
								if(isEditMode){
									DbAdapter db = new DbAdapter(AHSlaughterHouseScreen.this);
									db.open();
									db.deleteAnimalHealthItem(ahDataInfo.id);
									db.close();
									
									finish();
								}else{
									finish();
									
									Intent intent = new Intent(AHSlaughterHouseScreen.this,AHSlaughterHouseScreen.class);
									intent.putExtra("EDIT_MODE", false);
									startActivity(intent);
								}
							}
						}}).show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Listeners are registered on every resume and removed in onStop, so location updates are
		// requested only while the screen is in use.
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		captureUserLocation();
	}
	
	@Override
	protected void onStop() {
		locationManager.removeUpdates(LocationListener);
		super.onStop();
	}
	
	/**
	 * Removing the listener first avoids double registration. It then asks both GPS and network
	 * providers for updates at most every 10 seconds or 10 metres.
	 */
	private void captureUserLocation(){
		locationManager.removeUpdates(LocationListener);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, LocationListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, LocationListener);
	}
	
	/**
	 * All callbacks are empty; registering the listener only keeps providers producing fixes,
	 * which getAccurateLocation later reads as last-known locations.
	 */
	private final LocationListener LocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) { }

		@Override
		public void onProviderDisabled(String provider) { }

		@Override
		public void onProviderEnabled(String provider) { }

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) { }
	};
	
	
	private Location gpsLocation = null; 
	private Location networkLocation = null; 
	private Location betterLocation = null; 
	
	private void getAccurateLocation(){
		gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		//If any of the two location is null then skip calculation for accurate location
		if(networkLocation == null || gpsLocation == null){
			if(gpsLocation != null){ //Network provider is null
				accurateLocation = gpsLocation.getLatitude() + "," +gpsLocation.getLongitude();
			}else if(networkLocation != null){//GPS provider is null
				accurateLocation = networkLocation.getLatitude() + "," +networkLocation.getLongitude();
			}else{
				accurateLocation = "";
			}
			
			return;
		}
		
		// The network fix is passed as the new location and the GPS fix as the current best.
		betterLocation = getBetterLocation(networkLocation,gpsLocation);
		accurateLocation = betterLocation.getLatitude() + "," +betterLocation.getLongitude();
	}
	
	/**
	 * Returns whichever fix is preferred. A gap of more than two minutes settles it by recency;
	 * otherwise accuracy decides, and a newer fix that is less accurate by at most 200 metres wins
	 * only if it comes from the same provider.
	 */
	protected Location getBetterLocation(Location newLocation, Location currentBestLocation) {
		final int ACCURACY_DIFFERENCE_SIGNIFICANTLY_ACCURATE = 200;
		final int TWO_MINUTES = 1000 * 60 * 2;
		
		if (currentBestLocation == null) { 
			// A new location is always better than no location 
			return newLocation; 
		} 
		
		// Check whether the new location fix is newer or older 
		long timeDelta = newLocation.getTime() - currentBestLocation.getTime(); 
		// For example, a network fix 150000 ms after the GPS fix exceeds 120000 ms, so the network
		// fix is returned.
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES; 
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES; 
		boolean isNewer = timeDelta > 0; 
		
		// If it's been more than two minutes since the current location, use the new location 
		if (isSignificantlyNewer) { 
			return newLocation; 
			// If the new location is more than two minutes older, it must be worse 
		} else if (isSignificantlyOlder) { 
			return currentBestLocation; 
		} 
		
		// Check whether the new location fix is more or less accurate 
		int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy()); 
		boolean isLessAccurate = accuracyDelta > 0; 
		boolean isMoreAccurate = accuracyDelta < 0; 
		boolean isSignificantlyLessAccurate = accuracyDelta > ACCURACY_DIFFERENCE_SIGNIFICANTLY_ACCURATE; 
		
		// Check if the old and new location are from the same provider
		
		boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider()); 
		
		// Determine location quality using a combination of timeliness and accuracy 
		if (isMoreAccurate) { 
			return newLocation; 
		} else if (isNewer && !isLessAccurate) { 
			return newLocation; 
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) { 
			return newLocation; 
		} return currentBestLocation; 
	} 
	
	/**
	 * Two null provider names count as the same provider; one null and one non-null do not.
	 */
	private boolean isSameProvider(String provider1, String provider2) { 
        if (provider1 == null) { 
          return provider2 == null; 
        } 
        return provider1.equals(provider2); 
	} 

	
	
	
}
