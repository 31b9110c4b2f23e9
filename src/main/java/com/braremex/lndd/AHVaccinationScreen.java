/*
 * Records one animal vaccination from a form, either as a new entry or as an edit of a stored
 * unsent entry handed over through Resources. onCreate reads the EDIT_MODE extra, sizes the photo
 * button and, in edit mode, fills and locks the fields from the entry's JSON. The save and submit
 * buttons share saveOrSubmit, which checks each field in order. Save writes JSON, form type and
 * photo bytes to DbAdapter, while submit posts the form as multipart through UploadTask. The
 * location is taken from the last-known GPS and network fixes while updates are registered between
 * onResume and onStop.
 */
package com.braremex.lndd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class AHVaccinationScreen extends Activity implements AdapterView.OnItemSelectedListener
{
	/**
	 * Index 0 of each spinner counts as "nothing chosen" in saveOrSubmit, and the stored JSON
	 * keeps positions rather than item text.
	 */
	private Spinner animalTypeSpinner,vaccinationTypeSpinner,vacinnationSpinner;
	private EditText farmerDescriptionEditText,numberOfAnimalEditText,batchNumberEditText;
	private ImageButton takePhotoButton;
	/**
	 * Set after each capture to the path of the enlarged JPEG written to external storage, which
	 * is passed to Utilities.getBytes.
	 */
	private String selectedImagePath=null;
	private Date date=new Date();
	private String visitDate,IMEI;
	/**
	 * Request code that lets onActivityResult tell the camera's reply from other results.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;	
	/**
	 * isSubmitPressed chooses between upload and local save inside saveOrSubmit, and isEditMode
	 * comes from the starting Intent and decides whether a stored row is replaced or removed.
	 */
	private boolean isSubmitPressed,isEditMode;
	/**
	 * Stays "lat,long" or empty; in edit mode it keeps the stored value because saveOrSubmit does
	 * not refresh it.
	 */
	private String accurateLocation = "";
	private Location gpsLocation = null;
	private Location networkLocation = null;
	private Location betterLocation = null;
	/**
	 * Photo bytes for both the local row and the upload; saving or submitting is refused while
	 * this is null or empty.
	 */
	private byte[] pictureBytes;
	private LocationManager locationManager;
	private ArrayAdapter<String> adapter;
	/**
	 * Holds the loaded entry in edit mode, which onItemSelected reads, and is rebuilt by each
	 * saveOrSubmit call.
	 */
	private JSONObject jObj;
	private AnimalHealthDataInfo ahDataInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ah_vaccination_screen);
		
		// getExtras() must not be null here, so every Intent that starts this screen has to carry
		// EDIT_MODE, as AnimalHealthItemsScreen does.
		isEditMode = getIntent().getExtras().getBoolean("EDIT_MODE");
		
		// The screen id is kept in a shared static and later stored with each saved row as its
		// form type.
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.AH_VACCINATION_SCREEN;
		
		animalTypeSpinner = (Spinner) findViewById(R.id.animaltype_spinner_id);
		vaccinationTypeSpinner = (Spinner) findViewById(R.id.vaccinationtype_spinner_id);
		vacinnationSpinner = (Spinner) findViewById(R.id.vaccination_spinner_id);
		farmerDescriptionEditText = (EditText) findViewById(R.id.farmerdescription_edittext_id);
		numberOfAnimalEditText = (EditText) findViewById(R.id.numberofanimals_edittext_id);
		batchNumberEditText = (EditText) findViewById(R.id.batchnumber_vaccination_edittext_id);
		takePhotoButton = (ImageButton) findViewById(R.id.take_photo_button);
		// The vaccination list depends on the vaccination type, so the type spinner drives
		// onItemSelected, which fills the third spinner.
		vaccinationTypeSpinner.setOnItemSelectedListener(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		IMEI = tm.getDeviceId();
		
		Display display = getWindowManager().getDefaultDisplay();        

		int ScreenHeight = display.getHeight();
		int ScreenWidth = display.getWidth();

		// Photo area is 96% of the screen width wide and 45% of it high, with 2% of the height
		// above and below; on a 720-pixel-wide screen that gives 691 by 324.
		LinearLayout.LayoutParams TakePictureParams = new LinearLayout.LayoutParams ((int)(ScreenWidth * 0.96), (int)(ScreenWidth * 0.45));
		TakePictureParams.setMargins(0, (int)(ScreenHeight * 0.02), 0, (int)(ScreenHeight * 0.02));
		takePhotoButton.setLayoutParams(TakePictureParams);
		takePhotoButton.setBackgroundColor(0);
		takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if(isEditMode)
		{
			// Shared holder filled by whichever screen opened this one for editing, expected to
			// carry the JSON text, the photo bytes and the row id.
			ahDataInfo = Resources.getResources().getAnimalHealthDataInfo();
			try
			{
				jObj = new JSONObject(ahDataInfo.jsonItems);
				
				visitDate = jObj.getString("visit_date");
				animalTypeSpinner.setSelection(jObj.getInt("animal_type"));
				// Changing this selection later triggers onItemSelected, which swaps the
				// vaccination adapter and then restores the stored vaccination index.
				vaccinationTypeSpinner.setSelection(jObj.getInt("vaccination_type"));
				farmerDescriptionEditText.setText(jObj.getString("farmer_des"));
				numberOfAnimalEditText.setText(jObj.getString("noof_animals"));
				batchNumberEditText.setText(jObj.getString("batch_number"));
				accurateLocation = jObj.getString("location");
				
				// The batch number field stays editable in edit mode while the other inputs are
				// locked.
				animalTypeSpinner.setEnabled(false);
				vaccinationTypeSpinner.setEnabled(false);
				vacinnationSpinner.setEnabled(false);
				farmerDescriptionEditText.setEnabled(false);
				numberOfAnimalEditText.setEnabled(false);
				
				pictureBytes = ahDataInfo.imageArray;
				
				Bitmap bitmap = Utilities.getImage(pictureBytes);
				takePhotoButton.setImageBitmap(bitmap);
			}
			catch(Exception e)
			{
				// A missing key stops filling at that point, leaving later fields blank.
				e.printStackTrace();
			}
		}
		else
		{
			// New entries get today's date as dd/MM/yyyy; edited entries keep their stored visit
			// date.
			updateDateField();
		}
	}
	
	//---------------- Unsent button click -------------
	public void onUnsentClick(View view)
	{
		// Finishing first keeps this form off the back stack while the unsent list opens.
		finish();
		
		Intent intent = new Intent(this,AnimalHealthUnsentDataListScreen.class);
		startActivity(intent);
	}
	
	//---------------- Take a photo click -----------
	public void onTakePicClick(View view)
	{
		// Without an output URI the camera returns only a small bitmap in the "data" extra, which
		// onActivityResult reads.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
	}
		
	//---------------- Submit button click -----------------
	public void onSubmitClick(View view)
	{
		isSubmitPressed = true;
		saveOrSubmit();
	}
	
	//-------------- Save button click ------------
	public void onSaveClick(View view)
	{
		isSubmitPressed = false;
		saveOrSubmit();
	}

	// ------------------ To update the date field ---------------------
	private void updateDateField()
	{
		if (date == null)
		{
			date = new Date();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		visitDate = sdf.format(date);				
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		String[] vaccinationData;
		switch (position) 
		{
			case 0:
				vaccinationData = Utilities.getDefault();
				break;
				
			case 1:
				vaccinationData = Utilities.getBacterial();
				break;
				
			case 2:
				vaccinationData = Utilities.getDiagnosticAgents();
				break;
				
			case 3:
				vaccinationData = Utilities.getViral();
				break;
				
			default :
				vaccinationData = Utilities.getDefault();
				break;
		}
		
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,vaccinationData);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Setting a new adapter clears the earlier choice, so edit mode has to reselect the stored
		// vaccination index after it.
		vacinnationSpinner.setAdapter(adapter);
		
		if(isEditMode)
		{
			try 
			{
				vacinnationSpinner.setSelection(jObj.getInt("vaccination"));
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);  
		
		// A cancelled capture returns a different result code and leaves the previous photo and
		// bytes as they are.
		if (resultCode == Activity.RESULT_OK)
		{  
			if( requestCode == CAMERA_PIC_REQUEST )
			{  
				try
				{					
					Bitmap cameraimage = (Bitmap)data.getExtras().get("data");

					// The returned thumbnail is scaled to twice its width and height before it is
					// saved and shown.
					Bitmap resized1 = Bitmap.createScaledBitmap(cameraimage,  
							(cameraimage.getWidth()*2),  
							(cameraimage.getHeight()*2), true);
					
					File outFile = null;
					// The file name is the current locale date-time with spaces, colons, commas
					// and slashes removed, plus ".jpg".
					String imageName = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
					imageName = imageName.replaceAll(" ", "");
					imageName = imageName.replaceAll(":", "");
					imageName = imageName.replaceAll(",", "");
					imageName = imageName.replaceAll("/", "");
					imageName = imageName+".jpg";

					outFile = new File(Environment.getExternalStorageDirectory(),imageName);
					FileOutputStream outStream = new FileOutputStream(outFile);
					resized1.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.close();

					Uri selectedImage= Uri.fromFile(outFile);
					selectedImagePath = selectedImage.getPath();
					Log.i("IMAGE URL", "<>CAMERA11111<> "+selectedImagePath);
					Bitmap photo = (Bitmap) data.getExtras().get("data"); 
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					
					// These bytes replace any earlier photo and are what save and submit send; the
					// button then shows them decoded again.
					pictureBytes = Utilities.getBytes(resized1, selectedImagePath);

					Bitmap pictureTaken = Utilities.getImage(pictureBytes);
					takePhotoButton.setImageBitmap(pictureTaken);
					takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Any failure while scaling, writing or decoding keeps the old photo and only
					// shows this message.
					Toast.makeText(this, "Picture could not be taken. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}  
		} 
	}
	
	private void saveOrSubmit()
	{
		// Only new entries get a fresh location; edited ones keep the stored location string.
		if (!isEditMode)
		{
			getAccurateLocation();
		}

		jObj  = new JSONObject();
		
		try 
		{
			// Checks run in form order and the first one that fails shows its message and stops,
			// so nothing is saved or sent until every field and the photo are filled.
			if(farmerDescriptionEditText.getText().toString().length() > 0 )
			{
				jObj.put("farmer_des", farmerDescriptionEditText.getText().toString());
				
				if (animalTypeSpinner.getSelectedItemPosition() != 0)
				{
					jObj.put("animal_type", animalTypeSpinner.getSelectedItemPosition());

					if (numberOfAnimalEditText.getText().toString().length() > 0)
					{
						jObj.put("noof_animals", numberOfAnimalEditText.getText().toString());

						if (vaccinationTypeSpinner.getSelectedItemPosition() != 0)
						{
							jObj.put("vaccination_type", vaccinationTypeSpinner.getSelectedItemPosition());

							if (vacinnationSpinner.getSelectedItemPosition() != 0)
							{
								jObj.put("vaccination", vacinnationSpinner.getSelectedItemPosition());

								if (batchNumberEditText.getText().toString().length() > 0)
								{
									jObj.put("batch_number", batchNumberEditText.getText().toString());

									if( pictureBytes != null && pictureBytes.length > 0)
									{
										
										if( isSubmitPressed )
										{
											// Upload reads the views and fields directly, so
											// visit_date and location are not added to jObj on
											// this path.
											new UploadTask().execute(CONSTANTS.AH_VACCINATION_URL);
										}
										else
										{
											jObj.put("visit_date", visitDate);
											jObj.put("location", accurateLocation);

											DbAdapter dbAdapter = new DbAdapter(this);
											dbAdapter.open();
											
											if( isEditMode )
											{
												// Editing replaces the stored row by deleting it and
												// inserting a new one, so the entry gets a new id.
												dbAdapter.deleteAnimalHealthItem(ahDataInfo.id);
											}

											dbAdapter.insertAnimalHealthData(jObj.toString(),CONSTANTS.CURRENT_SCREEN+"",pictureBytes);

											dbAdapter.readAnimalHealthData(CONSTANTS.CURRENT_SCREEN);

											dbAdapter.close();

											Toast.makeText(this, "Data has been saved successfully", Toast.LENGTH_LONG).show();

											finish();

											// After a new entry is saved the screen restarts with
											// empty fields for the next record, while an edited
											// entry just closes.
											if(!isEditMode)
											{
												Intent intent = new Intent(AHVaccinationScreen.this,AHVaccinationScreen.class);
												intent.putExtra("EDIT_MODE", false);
												startActivity(intent);
											}
										}
									} 
									else
									{
										Toast.makeText(this, "Please take picture first", Toast.LENGTH_SHORT).show();
									}
								} 
								else
								{
									Toast.makeText(this, "Please enter batch number first", Toast.LENGTH_SHORT).show();
								}
							} 
							else
							{
								Toast.makeText(this, "Please choose vaccination first", Toast.LENGTH_SHORT).show();
							}
						} 
						else
						{
							Toast.makeText(this, "Please choose vaccination type first", Toast.LENGTH_SHORT).show();
						}
					} 
					else
					{
						Toast.makeText(this, "Please enter number of animal first", Toast.LENGTH_SHORT).show();
					}
				} 
				else
				{
					Toast.makeText(this, "Please choose animal type first", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "Please enter farmer description first", Toast.LENGTH_SHORT).show();
			}
		} 
		catch (Exception e)
		{
			// JSON or database errors are only printed, with no message to the user.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() 
	{	
		super.onResume();
		// Updates are registered in onResume and removed in onStop, so location tracking only runs
		// while the screen is shown.
		locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		captureUserLocation();
	}

	@Override
	protected void onStop() 
	{
		locationManager.removeUpdates(LocationListener);
		super.onStop();
	}

	private void captureUserLocation() 
	{
		// Removing first stops the same listener from being registered twice when onResume runs
		// again.
		locationManager.removeUpdates(LocationListener);
		// Both providers report to one listener at most every 10 seconds and 10 metres of
		// movement.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, LocationListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, LocationListener);
	}

	/**
	 * Every callback is empty, so fixes are read only through getLastKnownLocation in
	 * getAccurateLocation.
	 */
	private final LocationListener LocationListener = new LocationListener() 
	{
		@Override
		public void onLocationChanged(Location location) {}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	/**
	 * Uses whichever last-known fixes exist, picking between them with getBetterLocation when both
	 * do, and writes "latitude,longitude" or an empty string.
	 */
	private void getAccurateLocation()
	{
		gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (networkLocation != null && gpsLocation != null) 
		{
			// Network is passed as the new fix and GPS as the current best.
			betterLocation = getBetterLocation(networkLocation, gpsLocation);

			accurateLocation = String.valueOf(betterLocation.getLatitude())+ "," + String.valueOf(betterLocation.getLongitude());
		}
		else if (gpsLocation != null)
		{
			accurateLocation = String.valueOf(gpsLocation.getLatitude())+ "," + String.valueOf(gpsLocation.getLongitude());
		} 
		else if (networkLocation != null) 
		{
			accurateLocation = String.valueOf(networkLocation.getLatitude())+ "," + String.valueOf(networkLocation.getLongitude());
		}
		else
		{
			accurateLocation = "";
		}
	}
	
	/**
	 * Prefers a fix more than two minutes newer, keeps one more than two minutes older, and
	 * otherwise compares accuracy radius, where a smaller value is better. For example, a new fix
	 * one minute newer with accuracy 50 against 30 is less accurate, so it wins only if both share
	 * a provider and the gap, here 20, is at most 200.
	 */
	protected Location getBetterLocation(Location newLocation,Location currentBestLocation) 
	{
		if (currentBestLocation != null)
		{
			int TWO_MINUTES = 1000 * 60 * 2;
			long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;
			
			if (isSignificantlyNewer) 
			{
				return newLocation;

			} 
			else if (isSignificantlyOlder)
			{
				return currentBestLocation;
			}

			// The cast drops the fraction, so an accuracy gap below one metre counts as equal.
			int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;

			boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
					currentBestLocation.getProvider());

			if (isMoreAccurate) 
			{
				return newLocation;
			} 
			else if (isNewer && !isLessAccurate) 
			{
				return newLocation;
			} 
			else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) 
			{
				return newLocation;
			}
			return currentBestLocation;
		}
		return newLocation;
	}

	private boolean isSameProvider(String provider1, String provider2)
	{
		if (provider1 == null) 
		{
			// Two null provider names count as the same provider.
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
	
	/**
	 * Sends the form to the server on a background thread behind a dialog that cannot be cancelled
	 * and shows the outcome in an alert.
	 */
	private class UploadTask extends AsyncTask<String, Void, Boolean>
	{
		private ProgressDialog pdialog;
		private String serverResp;
		
		@Override
		protected Boolean doInBackground(String... path) 
		{
			// Only the first argument is used as the target URL.
			String url = path[0];
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);
			Log.i("URL", "<><><>" + url);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("farmer_description",farmerDescriptionEditText.getText().toString()));
			// The server receives the spinner item text, unlike the local save, which stores
			// positions.
			nameValuePairs.add(new BasicNameValuePair("type_of_animal",animalTypeSpinner.getSelectedItem().toString()));
			nameValuePairs.add(new BasicNameValuePair("number_of_animal",numberOfAnimalEditText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("vaccination_type",vaccinationTypeSpinner.getSelectedItem().toString()));
			nameValuePairs.add(new BasicNameValuePair("vaccination",vacinnationSpinner.getSelectedItem().toString()));
			nameValuePairs.add(new BasicNameValuePair("batch_number_vaccination",batchNumberEditText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("date", visitDate));
			nameValuePairs.add(new BasicNameValuePair("location",accurateLocation));
			nameValuePairs.add(new BasicNameValuePair("User_IMEI", IMEI));
			// Placeholder entry that the loop below swaps for the photo bytes, sent as a JPEG part
			// named Picture_File.
			nameValuePairs.add(new BasicNameValuePair("file", ""));

			Log.i("FILE PATH TO BE UPLOADED","<<<<>>>>>");
			try 
			{				
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				for(int i =0;i<nameValuePairs.size();i++)
				{
					if(nameValuePairs.get(i).getName().equalsIgnoreCase("file"))
					{
						ByteArrayBody bab = new ByteArrayBody(pictureBytes, "image/jpeg","Picture.jpg");
						reqEntity.addPart("Picture_File", bab);
					}
					else
					{
						reqEntity.addPart(nameValuePairs.get(i).getName(),new StringBody(nameValuePairs.get(i).getValue()));
					}
				}

				httpPost.setEntity(reqEntity);
				HttpResponse httpResp = httpClient.execute(httpPost, localContext);
				StringBuilder responseString = null;

				if (httpResp != null) 
				{	    			 
					// The whole response body is read line by line into one string.
					InputStream in = httpResp.getEntity().getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					responseString = new StringBuilder();
					String line = null;	    				 

					while ((line = reader.readLine()) != null)
					{
						responseString.append(line + "\n");
					}
				}

				serverResp = responseString.toString();
				Log.i("SERVER RESP", "<><><>" + serverResp);

				// Success means the response holds neither "Error" nor "error"; any other text
				// counts as failure.
				return serverResp.contains("Error") ? false : !(serverResp.contains("error")) ? true : false;
			}
			catch(Exception e)
			{
				e.printStackTrace();   
			}
			finally
			{
				httpClient.getConnectionManager().shutdown();
			}

			// Reached after any exception during building, sending or reading, which reports
			// failure.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{	
			super.onPostExecute(result);

			Log.i("DONE DONE", "DONE DONE");
			// The dialog from onPreExecute is closed before the result alert is shown.
			pdialog.dismiss();
			pdialog = null;

			if( result )
			{
				showAlertDialog("Info", "Data submitted successfully.", result);
			}
			else
			{
				showAlertDialog("Info", "Erro while submitting data.",result);
			}
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();			

			pdialog = new ProgressDialog(AHVaccinationScreen.this);
			pdialog.setCancelable(false);
			pdialog.setTitle("Submitting Data");
			pdialog.setMessage("Please Wait...");
			pdialog.show();	
		}

		/**
		 * Only a success acts on OK: an edited entry's stored row is deleted because it has now
		 * been sent, and a new entry restarts the screen blank. On failure the form stays filled
		 * so the user can retry or save.
		 */
		private void showAlertDialog(String title,String message,final boolean isSuccess)
		{
			new AlertDialog.Builder(AHVaccinationScreen.this)
			.setTitle(title)
			.setMessage(message)
			.setNeutralButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					if(isSuccess)
					{
						if( isEditMode ) 
						{
							DbAdapter dbAdapter = new DbAdapter(AHVaccinationScreen.this);
							dbAdapter.open();
							dbAdapter.deleteAnimalHealthItem(ahDataInfo.id);
							dbAdapter.close();

							finish();
						}
						else
						{
							finish();

							Intent intent = new Intent(AHVaccinationScreen.this,AHVaccinationScreen.class);
							intent.putExtra("EDIT_MODE", false);
							startActivity(intent);
						}
					}
				}
			})
			.show();
		}
	}
}
