/*
 * An Android screen that collects one farmers day record and either stores it locally or posts it
 * to a server. The record holds a participant count, a distribution choice (with a comment when
 * position 1 is picked), a phone number, a camera photo, the visit date and a "lat,lng" location.
 * In edit mode a stored record is loaded from the Resources holder and its fields are locked;
 * saving replaces the stored row, and a successful submit deletes it. Location updates are
 * requested in onResume and removed in onStop, and saveOrSubmit reads the last known GPS and
 * network fixes through getAccurateLocation and getBetterLocation. After a new record is saved or
 * submitted, the screen finishes and relaunches itself blank.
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
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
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

/**
 * AHFarmerDayScreen is main class used for getting fill Animal health farmers day data from user
 */
public class AHFarmerDayScreen extends Activity implements AdapterView.OnItemSelectedListener {
	/**
	 * Request code that onActivityResult matches to recognise the camera result.
	 */
	private static final int CAMERA_PIC_REQUEST 	= 1337;
	private Spinner 				distributionSpinner;
	private EditText 				noOfParticipantsEditText,phoneNumberEditText,commentEditText;
	private ImageButton				takePhotoButton;

	/**
	 * IMEI is the device id sent with every upload; selectedImagePath is the path of the JPEG
	 * written for the latest photo.
	 */
	private String IMEI,selectedImagePath = null;
	private AnimalHealthDataInfo 	ahDataInfo;
	/**
	 * In edit mode this first holds the stored record; saveOrSubmit replaces it with a new object
	 * on every attempt.
	 */
	private JSONObject 				jObj;
	/**
	 * Must be non-empty before saving or submitting; filled from the camera or from the stored
	 * record.
	 */
	private byte[] 					pictureBytes;
	/**
	 * Formatted dd/MM/yyyy; in edit mode it comes from the stored JSON, so re-saving keeps the
	 * original date.
	 */
	private String					visitDate;
	/**
	 * isSubmitPressed is set by the two button handlers and chooses upload or local save in
	 * saveOrSubmit.
	 */
	private boolean					isEditMode,isSubmitPressed;
	private Date 					date  = new Date();
	private LocationManager 		locationManager;
	/**
	 * Empty string means no fix was known when the record was built.
	 */
	private String 					accurateLocation = "";
	/**
	 * All three are overwritten on each getAccurateLocation call.
	 */
	private Location gpsLocation = null, networkLocation = null, betterLocation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ah_farmerday_screen);
		// The launching intent must carry extras; this screen relaunches itself with EDIT_MODE
		// false.
		isEditMode = this.getIntent().getExtras().getBoolean("EDIT_MODE");
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.AH_FARMERDAY_SCREEN;
		noOfParticipantsEditText = (EditText) findViewById(R.id.numberof_paticipent_edittext_id);
		commentEditText = (EditText) findViewById(R.id.comments_edittext_id);
		phoneNumberEditText = (EditText) findViewById(R.id.phonenumber_edittext_id);
		distributionSpinner = (Spinner) findViewById(R.id.material_distrubuted_spinner_id);
		takePhotoButton = (ImageButton) findViewById(R.id.take_photo_button);
		distributionSpinner.setOnItemSelectedListener(this);
		TelephonyManager 	tm1 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		IMEI 				= tm1.getDeviceId();
		Display display = getWindowManager().getDefaultDisplay(); 
		int ScreenHeight = display.getHeight(); 
		int ScreenWidth = display.getWidth();
		// Width is 96% of screen width and height 45% of screen width, e.g. a 720 px wide screen
		// gives 691 by 324 px; the top and bottom margins are 2% of screen height, 25 px on a 1280
		// px screen.
		LinearLayout.LayoutParams TakePictureParams = new LinearLayout.LayoutParams((int) (ScreenWidth*0.96), (int) (ScreenWidth*0.45));
		TakePictureParams.setMargins(0, (int) (ScreenHeight*0.02),  0, (int) (ScreenHeight*0.02));
		takePhotoButton.setLayoutParams(TakePictureParams);
		takePhotoButton.setBackgroundColor(Color.TRANSPARENT);
		takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
		if(isEditMode){
			ahDataInfo 	= Resources.getResources().getAnimalHealthDataInfo();
			try{
				// Bad JSON or any missing key throws into the empty catch, leaving the fields
				// after that point unset.
				jObj	= new JSONObject(ahDataInfo.jsonItems);
				visitDate						= jObj.getString("visit_date");
				noOfParticipantsEditText.setText(jObj.getString("participents_number"));
				commentEditText.setText(jObj.getString("comments"));
				phoneNumberEditText.setText(jObj.getString("phone_number"));
				// Distribution is stored as the spinner position, so it is restored directly by
				// index.
				distributionSpinner.setSelection(jObj.getInt("distribution"));
				accurateLocation	= jObj.getString("location");
				// The text fields and spinner are locked, but the photo button stays enabled, so
				// only the picture can be replaced.
				noOfParticipantsEditText.setEnabled(false);
				commentEditText.setEnabled(false);
				phoneNumberEditText.setEnabled(false);
				distributionSpinner.setEnabled(false);
				pictureBytes = ahDataInfo.imageArray;
				Bitmap bitmap	= Utilities.getImage(pictureBytes);
				takePhotoButton.setImageBitmap(bitmap);
			}catch (Exception e) {
			}
		}else{
			// A new record takes today's date.
			updateDateField();
		}
	}

	/*
	 * Button click event
	 */
	public void onUnsentClick(View view) {
		// Finishing first keeps this form off the back stack behind the unsent list.
		this.finish();
		Intent intent = new Intent(this, AnimalHealthUnsentDataListScreen.class);
		startActivity(intent);
	}

	/*
	 * Button click event
	 */
	public void onTakePicClick(View view){
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// No output URI is given, so the camera returns only a small bitmap in the "data" extra
		// read in onActivityResult.
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
	}

	/*
	 * Button click event
	 */
	public void onSubmitClick(View view){
		// saveOrSubmit reads this flag to take the upload branch.
		isSubmitPressed = true;
		saveOrSubmit();
	}

	/*
	 * Button click event
	 */
	public void onSaveClick(View view){
		// Clearing the flag makes saveOrSubmit store the record in the local database.
		isSubmitPressed = false;
		saveOrSubmit();
	}
	
	/*
	 * set the visit date from the current date
	 */
	private void updateDateField() {
		// The date field is initialised when the object is created; this check only covers it
		// being cleared.
		if(date == null)date 	= new Date();
		SimpleDateFormat sdf 	= new SimpleDateFormat("dd/MM/yyyy");
		visitDate					= sdf.format(date);
	}



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// The comment box is shown only when the selected label is "Yes", ignoring case, while
		// saveOrSubmit requires a comment by position 1.
		if(parent.getSelectedItem().toString().equalsIgnoreCase("Yes"))commentEditText.setVisibility(View.VISIBLE);
		else commentEditText.setVisibility(View.GONE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {  
			if (requestCode == CAMERA_PIC_REQUEST) {
				try{
					Bitmap photo = (Bitmap) data.getExtras().get("data"); 
					// The thumbnail is scaled to twice its size with filtering, e.g. 160x120
					// becomes 320x240.
					photo 		= Bitmap.createScaledBitmap(photo, photo.getWidth()*2, photo.getHeight()*2, true);
					String date = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
					// The file name is the locale-formatted current date-time with spaces, colons,
					// commas and slashes removed, plus ".jpg".
					date		= date.replaceAll(" ", "").replaceAll(":", "").replaceAll(",", "").replaceAll("/", "");
					date		= date+".jpg";
					File f 		= new File(Environment.getExternalStorageDirectory(), date);
					FileOutputStream fos = new FileOutputStream( f );
					// Writes the scaled photo as a quality-100 JPEG to the root of external
					// storage.
					photo.compress( Bitmap.CompressFormat.JPEG, 100, fos );
					fos.close();
					Uri selectedImageUri = Uri.fromFile(f);
					selectedImagePath	= selectedImageUri.getPath();
					Log.i("IMAGE URL", "<>CAMERA11111<> "+selectedImagePath);
					Bitmap 			photo1 	= (Bitmap) data.getExtras().get("data"); 
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					// The preview is decoded from the same bytes that are saved or uploaded, so
					// what is shown matches what is sent.
					pictureBytes	= Utilities.getBytes(photo, selectedImagePath);
					Bitmap bitmap	= Utilities.getImage(pictureBytes);
					takePhotoButton.setImageBitmap(bitmap);
					takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
				}catch (Exception e) {
					e.printStackTrace();
					// On any failure pictureBytes keeps its previous value, so an earlier photo
					// still counts for validation.
					Toast.makeText(this, "Picture could not be taken. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/*
	 * this method is used to submit the data to server or save it to local database
	 */
	private void saveOrSubmit() {
		// Only new records take a fresh location; edit mode keeps the location read from the
		// stored JSON.
		if(!isEditMode)getAccurateLocation();
		// Checks run in order: participants, distribution (position 0 is rejected), comment when
		// position is 1, phone, picture; the first failure shows a toast and returns with nothing
		// stored or sent.
		jObj = new JSONObject();
		try{
			if(noOfParticipantsEditText.getText().toString().length()>0){
				jObj.put("participents_number", noOfParticipantsEditText.getText().toString());
				if(distributionSpinner.getSelectedItemPosition()!=0){
					jObj.put("distribution", distributionSpinner.getSelectedItemPosition());
				}else{
					Toast.makeText(this, "Please distrubition first", Toast.LENGTH_SHORT).show();
					return;
				}
				if(distributionSpinner.getSelectedItemPosition()==1){
					if(commentEditText.getText().toString().length()>0){
						jObj.put("comments", commentEditText.getText().toString());
					}else{
						Toast.makeText(this, "Please enter comment first", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					// For positions other than 1 an empty comment is stored even if text was
					// typed.
					jObj.put("comments", "");
				}
				if(phoneNumberEditText.getText().toString().length()>0){
					jObj.put("phone_number", phoneNumberEditText.getText().toString());
				}else{
					Toast.makeText(this, "Please enter phone number first", Toast.LENGTH_SHORT).show();
					return;
				}
				if(pictureBytes==null || pictureBytes.length<=0){
					Toast.makeText(this, "Please take picture first", Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
				Toast.makeText(this, "Please enter no of participents first", Toast.LENGTH_SHORT).show();
				return;
			}
			// Upload sends the widget values directly rather than jObj; visit_date and location
			// are added to the JSON only on the save path.
			if(isSubmitPressed){
				new UploadTask().execute(new String[]{CONSTANTS.AH_FARMER_DAY_URL});
			}else{
				jObj.put("visit_date", visitDate);
				jObj.put("location", accurateLocation);
				DbAdapter dbUtil;
				dbUtil = new DbAdapter(this);
				dbUtil.open();
				// Deleting the old row before inserting makes a save in edit mode a replacement,
				// not a duplicate.
				if(isEditMode){
					dbUtil.deleteAnimalHealthItem(ahDataInfo.id);
				}
				dbUtil.insertAnimalHealthData(jObj.toString(),""+CONSTANTS.CURRENT_SCREEN,pictureBytes);
				dbUtil.readAnimalHealthData(CONSTANTS.CURRENT_SCREEN);
				dbUtil.close();
				Toast.makeText(this, "Data has been saved successfully", Toast.LENGTH_LONG).show();
				// A new record's form is closed and relaunched blank; in edit mode the screen just
				// closes.
				finish();
				if(!isEditMode){
					Intent intent	= new Intent(this,AHFarmerDayScreen.class);
					intent.putExtra("EDIT_MODE",false);
					startActivity(intent);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	/*
	 * UploadTask is task class which handles the server connection and submission of data.
	 */
	private class UploadTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Created and shown in onPreExecute, dismissed in onPostExecute.
		 */
		private ProgressDialog 	pdialog;
		private String 			serverResp;
		@Override
		protected Boolean doInBackground(String... urls) {
			// Only the first URL is used.
			String url 		= urls[0];
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);
			Log.i("URL","<><><>"+url);
			List<NameValuePair> dataToSend  = new ArrayList<NameValuePair>();
			// Field values are read when the task runs, after saveOrSubmit has validated them.
			dataToSend.add(new BasicNameValuePair("number_of_participents",noOfParticipantsEditText.getText().toString()));
			dataToSend.add(new BasicNameValuePair("material_distributed",distributionSpinner.getSelectedItem().toString()));
			dataToSend.add(new BasicNameValuePair("comments",commentEditText.getText().toString()));
			dataToSend.add(new BasicNameValuePair("numberdar_phonenumber",phoneNumberEditText.getText().toString()));
			dataToSend.add(new BasicNameValuePair("date",visitDate));
			dataToSend.add(new BasicNameValuePair("location",accurateLocation));
			dataToSend.add(new BasicNameValuePair("User_IMEI", IMEI));
			// This "file" entry only marks where the loop adds the picture bytes as part
			// "Picture_File".
			dataToSend.add(new BasicNameValuePair("file", ""));
			Log.i("FILE PATH TO BE UPLOADED", "<<<<>>>>>");
			try{
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				// Every entry other than "file" becomes a text part under its own name.
				for(int i=0;i<dataToSend.size();i++){
					if(dataToSend.get(i).getName().equalsIgnoreCase("file")){
						ByteArrayBody bab = new ByteArrayBody(pictureBytes, "image/jpeg", "Picture.jpg");
						reqEntity.addPart("Picture_File", bab);
					}else{
						reqEntity.addPart(dataToSend.get(i).getName(), new StringBody(dataToSend.get(i).getValue()));
					}
				}
				httpPost.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(httpPost,localContext);
				String sResponse = null;
				if(response != null){
					InputStream in = response.getEntity().getContent(); 
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuilder str = new StringBuilder();
					String line = null;
					// The body is read line by line with a newline after each line.
					while((line = reader.readLine()) != null){
						str.append(line + "\n");
					} 
					sResponse = str.toString();
				}
				serverResp 	= sResponse;
				Log.i("SERVER RESP","<><><>"+serverResp);
				// Success is judged from the text: a body containing "Error" or "error", e.g.
				// {"status":"error"}, returns false, anything else returns true.
				if(serverResp.contains("Error") || serverResp.contains("error")){
					return false;
				}else{
					return true;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The connection manager is shut down on both paths; an exception falls through to
				// return false.
				httpClient.getConnectionManager().shutdown();
			}
			return false;
		}
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.i("DONE DONE","DONE DONE");
			pdialog.dismiss();
			pdialog = null;
			// The result picks the dialog text and whether pressing OK finishes the screen.
			if(result){
				showAlertDialog("Info", "Data submitted successfully.", true);
			}else{
				showAlertDialog("Info", "Erro while submitting data.", false);
			}
		}
		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(AHFarmerDayScreen.this);
			// Not cancelable, so the user must wait for the request to end.
			pdialog.setCancelable(false);
			pdialog.setTitle("Submitting Data");
			pdialog.setMessage("Please Wait...");
			pdialog.show();
		}
		private void showAlertDialog(String title,String msg,final boolean isSuccess){
			new AlertDialog.Builder(AHFarmerDayScreen.this)
			.setTitle(title)
			.setMessage(msg)
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On failure OK only closes the dialog, leaving the form filled for another
					// try.
					if(isSuccess){
						// A submitted edit no longer needs its stored row, so it is deleted before
						// closing.
						if(isEditMode){
							DbAdapter dbUtil;
							dbUtil = new DbAdapter(AHFarmerDayScreen.this);
							dbUtil.open();
							dbUtil.deleteAnimalHealthItem(ahDataInfo.id);
							dbUtil.close();
							finish();
						}else{
							finish();
							Intent intent	= new Intent(AHFarmerDayScreen.this,AHFarmerDayScreen.class);
							intent.putExtra("EDIT_MODE",false);
							startActivity(intent);
						}
					}
				}
			}).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop uses this manager, so it relies on onResume having run first in the lifecycle.
		locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);  
		captureUserLocation();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */

	@Override
	protected void onStop() {
		locationManager.removeUpdates(LocationListener);
		super.onStop();
	}
	private void captureUserLocation() {
		// Removing first keeps repeated onResume calls from registering the same listener twice.
		locationManager.removeUpdates(LocationListener);
		// Updates at most every 10 s and 10 m per provider; the listener ignores them, but the
		// registration keeps both providers producing the fixes that getLastKnownLocation returns.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, LocationListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, LocationListener);
	}
	private void getAccurateLocation() {
		// With both fixes present the network fix is passed as the new one and GPS as current
		// best; otherwise whichever exists is used, or an empty string if neither does.
		gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(networkLocation != null && gpsLocation != null){
			betterLocation = getBetterLocation(networkLocation, gpsLocation);
			// Doubles concatenated with a comma, e.g. "31.5,74.3".
			accurateLocation = betterLocation.getLatitude() + "," + betterLocation.getLongitude();
		}else{
			if(gpsLocation!=null){
				accurateLocation = gpsLocation.getLatitude()+","+gpsLocation.getLongitude();
			}else if(networkLocation!=null){
				accurateLocation = networkLocation.getLatitude()+","+networkLocation.getLongitude();
			}else{
				accurateLocation = "";
			}
		}
	}

	/**
	 * 120000 ms, the window in which accuracy instead of age decides between two fixes.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * Age decides first: a fix more than two minutes newer wins outright, one more than two
	 * minutes older loses. Inside that window the smaller accuracy radius wins. For example,
	 * network accuracy 50 m against GPS 10 m gives a delta of 40; network is less accurate and
	 * from a different provider, so GPS is returned even if network is newer.
	 */
	protected Location getBetterLocation(Location newLocation, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return newLocation;
		}
		long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;
		if (isSignificantlyNewer) {
			return newLocation;
		} else if (isSignificantlyOlder) {
			return currentBestLocation;
		}
		// The cast truncates, so 10.7 against 10.2 gives 0 and counts as equal accuracy.
		int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider());
		if (isMoreAccurate) {
			return newLocation;
		} else if (isNewer && !isLessAccurate) {
			return newLocation;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return newLocation;
		}
		return currentBestLocation;
	}
	/**
	 * Null-aware equality: two null providers match, and a null never matches a named one.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
	/**
	 * The field is named like its type; all four callbacks are empty, so the registration exists
	 * only to keep location providers running.
	 */
	private final LocationListener LocationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onProviderDisabled(String provider) {
		}
		@Override
		public void onLocationChanged(Location location) {
		}
	};
}
