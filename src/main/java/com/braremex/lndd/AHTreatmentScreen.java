/*
 * Records one animal treatment visit: farmer description, animal type, species, suspected disease,
 * treatment, further advice, whether a sample was taken, a camera photo, the visit date and a
 * location. A new entry gets today's date and, on save or submit, the best last known GPS or
 * network position; an edit entry is filled from a stored record and its fields are locked. Save
 * and submit share one validation chain in saveOrSubmit: save writes the fields as JSON plus the
 * picture bytes to the local database, while submit posts them from UploadTask on a background
 * thread. Location updates are registered in onResume and removed in onStop.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * 
 * TreatmentScreen for Animal health Module
 *
 */
public class AHTreatmentScreen extends Activity implements AdapterView.OnItemSelectedListener
{
	/**
	 * Position 0 of each spinner counts as no choice in saveOrSubmit; positions, not item text,
	 * are what gets stored in the saved JSON.
	 */
	private Spinner animalTypeSpinner;
	private Spinner speciesSpinner;
	private Spinner suspectedDiseaseSpinner;
	private Spinner treatmentSpinner;
	private RadioGroup radioGroup;
	
	private EditText farmerDescriptionEditText;
	private EditText furtherAdviceEditText;
	
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult to
	 * recognise the camera reply.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;
	private ImageButton takePhotoButton;
	
	/**
	 * Rebuilt on every species selection, so the suspected disease list always belongs to the
	 * species currently chosen.
	 */
	private ArrayAdapter<String> adapter;
	/**
	 * 0 means sample collected and 1 means not collected; the number goes into the saved JSON, and
	 * the text in sampleCollection is what the upload sends.
	 */
	private int sampleCollectionValue;
	
	private String IMEI;
	/**
	 * Stays null until a radio button is picked or an edit record is loaded, and saveOrSubmit
	 * treats null as no choice made.
	 */
	private String sampleCollection = null;
	/**
	 * Path of the JPEG written to external storage by onActivityResult, handed on to
	 * Utilities.getBytes.
	 */
	private String selectedImagePath = null;
	
	/**
	 * Created with the activity, so a new entry's visit date is the day the screen opened, not the
	 * day it is saved.
	 */
	private Date date = new Date();
	
	/**
	 * Day/month/year text from updateDateField for new entries, or the stored value in edit mode.
	 */
	private String visitDate;
	
	/**
	 * Must be non-empty before either save or submit goes ahead; it holds the photo taken here or
	 * the stored image in edit mode.
	 */
	private byte[] pictureBytes;
	
	/**
	 * In edit mode this holds the loaded record, which onItemSelected reads later; saveOrSubmit
	 * replaces it with a fresh object on every call.
	 */
	private JSONObject jObj;
	/**
	 * Read from the EDIT_MODE intent extra; callers must start this screen with extras present.
	 */
	private boolean isEditMode ;
	
	/**
	 * Set by the button handler just before saveOrSubmit, and picks upload (true) or local save
	 * (false).
	 */
	private boolean isSubmitPressed;
	
	/**
	 * Record opened for editing; its id is used to delete the old row after a save or a successful
	 * submit.
	 */
	private AnimalHealthDataInfo ahDataInfo;
	
	private LocationManager locationManager;
	/**
	 * Either "latitude,longitude" or empty when no provider had a fix.
	 */
	private String accurateLocation = "";
	
	private Location gpsLocation = null;
	private Location networkLocation = null;
	private Location betterLocation = null;
	
	/**
	 * Its callbacks do nothing; it serves as the handle for requestLocationUpdates and
	 * removeUpdates, while positions are read with getLastKnownLocation in getAccurateLocation.
	 */
	private final LocationListener LocationListener = new LocationListener() 
	{
		public void onLocationChanged(Location location) 
		{
			
		}

		public void onProviderDisabled(String provider) 
		{

		}

		public void onProviderEnabled(String provider) 
		{

		}

		public void onStatusChanged(String provider, int status, Bundle extras) 
		{
			
		}
	};
	
		@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ah_treatment_screen);
		// getExtras returns null when the intent carries no extras, so this line needs the
		// EDIT_MODE extra to be set.
		isEditMode = getIntent().getExtras().getBoolean("EDIT_MODE");
		// The shared screen constant is later used as the module key when rows are inserted and
		// read in the database.
		CONSTANTS.CURRENT_SCREEN = CONSTANTS.AH_TREATMENT_SCREEN; 
		
		//Get all the spinner Ids in onCreate method
		animalTypeSpinner = (Spinner)findViewById(R.id.animaltype_spinner_id);
		speciesSpinner = (Spinner)findViewById(R.id.species_spinner_id);
		suspectedDiseaseSpinner = (Spinner)findViewById(R.id.diagnosis_spinner_id);
		treatmentSpinner = (Spinner)findViewById(R.id.treatment_spinner_id);
		
		// Edit Texts
		farmerDescriptionEditText = (EditText)findViewById(R.id.farmerdescription_edittext_id);
		furtherAdviceEditText = (EditText)findViewById(R.id.furtheradvice_edittext_id);
		
		//RadioGroup
		radioGroup = (RadioGroup)findViewById(R.id.radio_group);
		
		//Button
		takePhotoButton = (ImageButton)findViewById(R.id.take_photo_button);
		
		//Set SpeciesSpinner Listener first as default
		speciesSpinner.setOnItemSelectedListener(this);
		
		// Read the device IMEI
		TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Sent with each upload as User_IMEI.
		IMEI = tManager.getDeviceId();
		
		//Set image button layout params dynamically
		Display display = getWindowManager().getDefaultDisplay();
		int ScreenHeight = display.getHeight();
		int ScreenWidth = display.getWidth();
		
		// Sizes scale with the screen: on a 1080 by 1920 display the button is 1036 wide and 486
		// high, with 38 pixel margins above and below.
		LinearLayout.LayoutParams TakePictureParams = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.96),(int)(ScreenWidth * 0.45));
		TakePictureParams.setMargins(0, (int)(ScreenHeight*0.02), 0, (int)(ScreenHeight*0.02));
		takePhotoButton.setLayoutParams(TakePictureParams);
		takePhotoButton.setBackgroundColor(Color.TRANSPARENT);
		takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if(isEditMode)
		{
			// Edit mode: the record to edit comes from the shared Resources holder, not from the
			// intent.
			ahDataInfo = Resources.getResources().getAnimalHealthDataInfo();
			try
			{
				// The keys read below are the ones saveOrSubmit writes on the save path.
				jObj = new JSONObject(ahDataInfo.jsonItems);
				
				visitDate = jObj.getString("visit_date");
				animalTypeSpinner.setSelection(jObj.getInt("animal_type"));
				// Selecting the species fires onItemSelected, which rebuilds the disease list and
				// selects suspected_disease from jObj; that is why jObj must be assigned first and
				// why the disease is not set here.
				speciesSpinner.setSelection(jObj.getInt("species"));
				treatmentSpinner.setSelection(jObj.getInt("treatment"));
				farmerDescriptionEditText.setText(jObj.getString("farmer_des"));
				furtherAdviceEditText.setText(jObj.getString("further_advice"));
				
				sampleCollectionValue = jObj.getInt("sample_collection");
				
				// Rebuilds both the radio state and the text, so a record can be saved again
				// without the user touching the buttons.
				if(sampleCollectionValue == 0)
				{
					sampleCollection = "Sample Collected";
					RadioButton rb1 = (RadioButton) findViewById(R.id.sample_collected);
					rb1.setChecked(true);
				}
				else
				{
					sampleCollection = "Sample not Collected";
					RadioButton rb1 = (RadioButton) findViewById(R.id.sample_not_collected);
					rb1.setChecked(true);
				}
				
				// Kept from the stored record; saveOrSubmit skips getAccurateLocation in edit
				// mode, so the original location is saved again.
				accurateLocation = jObj.getString("location");
				
				// Every input is locked in edit mode except the photo button, so only the picture
				// can change before saving or submitting again.
				animalTypeSpinner.setEnabled(false);
				speciesSpinner.setEnabled(false);
				suspectedDiseaseSpinner.setEnabled(false);
				treatmentSpinner.setEnabled(false);
				farmerDescriptionEditText.setEnabled(false);
				furtherAdviceEditText.setEnabled(false);
				RadioButton rb1 = (RadioButton) findViewById(R.id.sample_collected);
				rb1.setEnabled(false);
				RadioButton rb2 = (RadioButton) findViewById(R.id.sample_not_collected);
				rb2.setEnabled(false);
				
				pictureBytes = ahDataInfo.imageArray;
				
				
				// The stored bytes are decoded to show the saved photo on the button.
				final Bitmap bitmap = Utilities.getImage(pictureBytes);
				takePhotoButton.setImageBitmap(bitmap);
				
			}
			catch(Exception e)
			{
				
			}
		}
		else
		{	
			//Set the Field with current date
			updateDateField();
		}
	}
	
	
	/**OnUnsentClick
	 * 
	 * This function is called on unsent button click
	 * This will open Unsent Data screen for this module
	 */
	public void onUnsentClick(View v)
	{
		// Finishing first drops this screen from the back stack before the unsent list opens.
		finish();
		
		// Start Animal Health Unsent Data List screen
		Intent intent = new Intent(AHTreatmentScreen.this, AnimalHealthUnsentDataListScreen.class);
		startActivity(intent);
	}
	
	/**
	 * OnTakePicClick
	 * 
	 * This function is called on Take Pic Click and 
	 * will start camera application
	 */
	public void onTakePicClick(View v)
	{
		// No output file is given, so the camera returns a small bitmap in the result's "data"
		// extra, which onActivityResult reads.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
	}
	
	/**
	 * OnSubmitClick
	 * 
	 * This function is called on submit button click 
	 * and on successful validation, data is submitted
	 * to the server
	 */
	public void onSubmitClick(View v)
	{
		// The flag must be set before saveOrSubmit, because it picks upload or local save only
		// deep inside the validation chain.
		isSubmitPressed = true;
		
		saveOrSubmit();
	}
	
	/**
	 * OnSaveClick
	 * 
	 * This function is called on save button click
	 * and data is saved to the database
	 */
	public void onSaveClick(View v)
	{
		isSubmitPressed = false;
		
		saveOrSubmit();
	}
	
	/**
	 * OnRadioButtonClicked
	 * 
	 * This function gets called when radio button is clicked
	 */
	public void onRadioButtonClicked(View view) 
	{
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    // Check which radio button was clicked
	    switch(view.getId())
	    {
	        // Acts only on the now-checked button, keeping the text and the number in step.
	        case R.id.sample_collected:
	            if (checked)
	            {
	                sampleCollection = "Sample Collected";
	                sampleCollectionValue = 0;
	            }
	            break;
	        case R.id.sample_not_collected:
	            if (checked)
	            {
	                sampleCollection = "Sample not Collected";
	                sampleCollectionValue = 1;
	            }
	            break;
	    }
	}
	
	/**
	 * UpdateDateField
	 * 
	 * This method sets the visit date to the 
	 * current date
	 */
	private void updateDateField() 
	{	
		// If date is null, then get new Date
		if(date == null)
			date = new Date();
		
		// Gives a zero-padded two-digit day and month and a four-digit year, with no time part.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		
		// Assign visit date as current date
		visitDate = sdf.format(date);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
	{
		String[] array = null;
	
		// The position of the species spinner alone picks the disease list, so these cases must
		// line up with the order of the species entries; position 0 and anything past 8 fall back
		// to getDummy.
		switch(position)
		{
		case 0:
			array = Utilities.getDummy(1);
			break;
			
		case 1:
			array = Utilities.getAvian(1);
			break;
			
		case 2:
			array = Utilities.getBovine(1);
			break;
			
		case 3:
			array = Utilities.getCamelidae(1);
			break;
			
		case 4:
			array = Utilities.getCanine(1);
			break;
		
		case 5:
			array = Utilities.getCaprine(1);
			break;
			
		case 6:
			array = Utilities.getEquine(1);
			break;
			
		case 7:
			array = Utilities.getFeline(1);
			break;
			
		case 8:
			array = Utilities.getOvine(1);
			break;
			
		default:
			array = Utilities.getDummy(1);
			break;
		}
	
		// A new adapter resets the disease selection to position 0, so changing species clears an
		// earlier disease choice.
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		suspectedDiseaseSpinner.setAdapter(adapter);
		
		// Restores the stored disease only in edit mode; the stored position indexes the list just
		// built for the stored species.
		if(isEditMode)
		{
			try
			{
				suspectedDiseaseSpinner.setSelection(jObj.getInt("suspected_disease"));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	    
		// A cancelled capture or any other request is ignored, and the previous picture stays.
		if (resultCode == RESULT_OK && requestCode == CAMERA_PIC_REQUEST)
	    {  
			try
			{
				Bitmap captureBmp = (Bitmap) data.getExtras().get("data");
			    // The returned bitmap is doubled in each side with filtering, for example 160 by
			    // 120 becomes 320 by 240.
			    captureBmp = Bitmap.createScaledBitmap(captureBmp, captureBmp.getWidth() * 2, captureBmp.getHeight() * 2, true);
			    
			    // The name comes from the locale's date-time text with spaces, colons, commas and
			    // slashes removed, so two captures in the same second get the same name and the
			    // later file overwrites the earlier one.
			    String fileName = DateFormat
						.getDateTimeInstance()
						.format(Calendar.getInstance().getTime())
						.replaceAll(" ", "").replaceAll(":", "")
						.replaceAll(",", "").replaceAll("/", "");
				fileName += ".jpg";
				
				File file = new File(Environment.getExternalStorageDirectory(),fileName);
				FileOutputStream fout = new FileOutputStream(file);
				
				// Written as JPEG at full quality before its path is passed on to getBytes.
				captureBmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.close();

				Uri selectedImageUri = Uri.fromFile(file);
				
				selectedImagePath = selectedImageUri.getPath();
				
				Log.i("IMAGE URL", "<>CAMERA11111<> "+selectedImagePath);
				
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				
				pictureBytes = Utilities.getBytes(captureBmp, selectedImagePath);
				
				// The preview is decoded from the same bytes that will be saved or uploaded.
				final Bitmap bitmap1 = Utilities.getImage(pictureBytes);
				takePhotoButton.setImageBitmap(bitmap1);
				
				takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			catch (Exception e)
			{
				// Any failure, such as a missing data extra or a write error, leaves the earlier
				// pictureBytes in place and asks the user to try again.
				e.printStackTrace();
				Toast.makeText(this, "Picture could not be taken. Please try again.", Toast.LENGTH_SHORT).show();
			}
	    }
	}
	
	private void saveOrSubmit()
	{
		// Only new entries take a fresh position; edit mode keeps the stored one.
		if(!isEditMode)
			getAccurateLocation();
		
		jObj = new JSONObject();
		
		try
		{
			// Checks run in a fixed order: description, animal type, species, disease, treatment,
			// advice, sample, picture; the first missing item stops the chain with a toast naming
			// it.
			if(farmerDescriptionEditText.getText().toString().length() > 0)
			{
				jObj.put("farmer_des", farmerDescriptionEditText.getText().toString());
				
				if(animalTypeSpinner.getSelectedItemPosition() != 0)
				{
					jObj.put("animal_type", animalTypeSpinner.getSelectedItemPosition());
					
					if(speciesSpinner.getSelectedItemPosition() != 0)
					{
						jObj.put("species", speciesSpinner.getSelectedItemPosition());
						
						if(suspectedDiseaseSpinner.getSelectedItemPosition() != 0)
						{
							jObj.put("suspected_disease", suspectedDiseaseSpinner.getSelectedItemPosition());
							
							if(treatmentSpinner.getSelectedItemPosition() != 0)
							{
								jObj.put("treatment", treatmentSpinner.getSelectedItemPosition());
								
								if(furtherAdviceEditText.getText().toString().length() > 0)
								{
									jObj.put("further_advice", furtherAdviceEditText.getText().toString());
									
									if(sampleCollection != null)
									{
										jObj.put("sample_collection", sampleCollectionValue);
										
										if(pictureBytes != null && pictureBytes.length > 0)
										{
											// Submit does not use jObj; UploadTask reads the views
											// and fields directly, so visit_date and location are
											// only added on the save path.
											if(isSubmitPressed)
											{
												String url = CONSTANTS.AH_TREATMENT_URL;
												// Runs asynchronously; this method returns at once
												// and the result comes back as a dialog from
												// UploadTask.
												new UploadTask().execute(url);
											}
											else
											{
												jObj.put("visit_date",visitDate);
												jObj.put("location",accurateLocation);
												
												// Open and close bracket each database use; in edit
												// mode the old row is deleted before the new one is
												// inserted, which replaces the record.
												DbAdapter dbAdapter = new DbAdapter(this);
												dbAdapter.open();
												
												// Check if edit mode is true
												if(isEditMode)
												{
													//Delete the old entry
													dbAdapter.deleteAnimalHealthItem(ahDataInfo.id);
												}
												
												// Insert data to database
												dbAdapter.insertAnimalHealthData(jObj.toString(), ""+CONSTANTS.CURRENT_SCREEN, pictureBytes);
												
												dbAdapter.readAnimalHealthData(CONSTANTS.CURRENT_SCREEN);
												
												dbAdapter.close();
												
												// Show toast to user to notify that data has been saved successfully
												Toast.makeText(this, "Data has been saved successfully", Toast.LENGTH_LONG).show();
												
												//Finish the current activity
												finish();
												
												// Check if edit mode is false
												if(!isEditMode)
												{
													// Start Animal Health Treatment screen
													Intent intent = new Intent(AHTreatmentScreen.this,AHTreatmentScreen.class);
													// A new entry reopens a blank screen for the next
													// record; an edited entry just closes.
													intent.putExtra("EDIT_MODE",false);
													startActivity(intent);
												}
											}
										}
										else
										{
											Toast.makeText(this, "Please take picture first",Toast.LENGTH_SHORT).show();
										}
									}
									else
									{
										Toast.makeText(this, "Please choose sample collection value first", Toast.LENGTH_SHORT).show();
									}
								}
								else
								{
									Toast.makeText(this, "Please enter further advice first", Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								Toast.makeText(this, "Please choose treatment first", Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							Toast.makeText(this, "Please choose suspected disease first", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(this, "Please choose species first", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this, "Please choose animal type first",Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "Please enter farmer description first",Toast.LENGTH_SHORT).show();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/** onResume
	 *	 
	 * This method get called when activity resumes. 
	 * This method starts requesting location updates 
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Taken again on each resume; captureUserLocation removes the listener before registering,
		// so repeated resumes do not register it twice.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		captureUserLocation();
	}
	
	/** onStop
	 *	 
	 * This method get called when activity stops. 
	 * This method remove location updates from location 
	 * listener 
	 */
	@Override
	protected void onStop() 
	{
		// Matches the registration made in onResume; it runs before super.onStop.
		locationManager.removeUpdates(LocationListener);	
		
		super.onStop();
	}
	
	/** captureUserLocation
	 *	 
	 * This method requests location updates using GPS 
	 * and network providers. 
	 */
	private void captureUserLocation() 
	{
		locationManager.removeUpdates(LocationListener);
		// Each provider updates at most every 10000 ms and only after 10 metres of movement.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, LocationListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,10000, 10, LocationListener);
	}
	
	/** getAccurateLocation
	 *	 
	 * This method retrieves user's latest location 
	 * with accuracy. We first get location as per 
	 * GPS provider and than by network provider. Current 
	 * location is the one which is more accurate as per
	 * both the providers. 
	 */
	private void getAccurateLocation() 
	{	
		// Either provider may have no cached fix and return null, which the branches below handle.
		gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		if(networkLocation != null && gpsLocation != null) 
		{
			// The network fix is passed as the new location and the GPS fix as the current best.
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
			// With neither fix the location is left empty, and it is still saved or uploaded as
			// empty text.
			accurateLocation = "";
		}
	}
	
	/** getBetterLocation
	 *	 
	 * This method compares two locations and returns 
	 * the better one, judged by how recent and how 
	 * accurate each of them is.
	 */
	protected Location getBetterLocation(Location newLocation, Location currentBestLocation) 
	{
	    if (currentBestLocation == null) 
	    {
	        // A new location is always better than no location
	        return newLocation;
	    }

	    // Check whether the new location fix is newer or older
	    long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
	    boolean isSignificantlyNewer = timeDelta > 120000;
	    boolean isSignificantlyOlder = timeDelta < -120000;
	    boolean isNewer = timeDelta > 0;

	    // If it's been more than two minutes since the current location, use the new location
	    if (isSignificantlyNewer) 
	    {
	        return newLocation;
	    // If the new location is more than two minutes older, it must be worse
	    } 
	    else if (isSignificantlyOlder) 
	    {
	        return currentBestLocation;
	    }
	   
	    // Accuracy is a radius in metres, smaller being better; the int cast truncates, so 10.7
	    // against 10.2 gives 0 and counts as equal. For example, 25 against 10 gives 15: the new
	    // fix wins only in the third branch, if it is newer and reports the same provider name.
	    int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
	    boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

	    // Check if the old and new location are from the same provider
	    boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),currentBestLocation.getProvider());

	    // Determine location quality using a combination of timeliness and accuracy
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
	
	/** isSameProvider
	 *	 
	 * This method checks whether both locations 
	 * come from the same provider.
	 */
	private boolean isSameProvider(String provider1, String provider2) 
	{
	    // Two null provider names count as the same; one null against a name does not.
	    if (provider1 == null) 
	    {
	      return provider2 == null;
	    }
	    
	    return provider1.equals(provider2);
	}
	
	/**
	 * onPreExecute shows a progress dialog that cannot be cancelled, doInBackground builds and
	 * posts a multipart request, and onPostExecute dismisses the dialog and reports the result.
	 */
	private class UploadTask extends AsyncTask<String, Void, Boolean>
	{
        private String serverResp;
        private ProgressDialog pdialog;
		
        @Override
        protected Boolean doInBackground(String... path) 
        {
        	// The URL comes from the execute call in saveOrSubmit.
        	String url = path[0];
            
        	HttpClient httpclient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(url);
            
            Log.i("URL", "<><><>"+url);
        	
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            
            nameValuePairs.add(new BasicNameValuePair("farmer_description",farmerDescriptionEditText.getText().toString()));
            // Spinners are sent as their display text, while the local save stores their
            // positions.
            nameValuePairs.add(new BasicNameValuePair("type_of_animal",animalTypeSpinner.getSelectedItem().toString()));
            nameValuePairs.add(new BasicNameValuePair("species",speciesSpinner.getSelectedItem().toString()));
            nameValuePairs.add(new BasicNameValuePair("suspected_disease",suspectedDiseaseSpinner.getSelectedItem().toString()));
            nameValuePairs.add(new BasicNameValuePair("treatment",treatmentSpinner.getSelectedItem().toString()));
            nameValuePairs.add(new BasicNameValuePair("further_advice",furtherAdviceEditText.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("sample_collection",sampleCollection));
            nameValuePairs.add(new BasicNameValuePair("date",visitDate));
            nameValuePairs.add(new BasicNameValuePair("location", accurateLocation));
			nameValuePairs.add(new BasicNameValuePair("User_IMEI",IMEI));
			
			// Placeholder entry: the loop below replaces it with the picture part named
			// Picture_File instead of a text field.
			nameValuePairs.add(new BasicNameValuePair("file", ""));

			Log.i("FILE PATH TO BE UPLOADED", "<<<<>>>>>");

			try 
			{
				MultipartEntity mp = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				int i = 0;
				for (i = 0; i < nameValuePairs.size(); i++) 
				{
					if (nameValuePairs.get(i).getName().equalsIgnoreCase("file")) 
					{
						// If the key equals to "file", we send the picture bytes
						ByteArrayBody bab = new ByteArrayBody(pictureBytes, "image/jpeg", "Picture.jpg");
						mp.addPart("Picture_File", bab);
					} 
					else 
					{
						// Normal string data
						mp.addPart(nameValuePairs.get(i).getName(),new StringBody(nameValuePairs.get(i).getValue()));
					}
				}
				
				httpPost.setEntity(mp);
				HttpResponse response = httpclient.execute(httpPost,localContext);

				BufferedReader reader = null;
				StringBuilder sb = null;

				// The body is read line by line, with a newline added after each line.
				if (response != null) 
				{
					InputStream in = response.getEntity().getContent();
					
					reader = new BufferedReader(new InputStreamReader(in));
					sb = new StringBuilder();

					String line = null;
					while ((line = reader.readLine()) != null) 
					{
						sb.append(line + "\n");
					}
				}

				serverResp = sb.toString();
				
				Log.i("SERVER RESP", "<><><>"+serverResp);
				
				// Check if string contains "Error"
				if(!serverResp.contains("Error") && !serverResp.contains("error"))
				{
					// Data insertion is successful
					return true;
				}
				else
				{
					// Data insertion is not successful
					return false;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// Any exception during building, sending or reading reports failure.
				return false;
			} 
			finally
			{
				// Shutting down the connection manager here releases connections on success,
				// failure and exception alike.
				httpclient.getConnectionManager().shutdown();
			}
        }

        @Override
        protected void onPostExecute(Boolean result) 
        {
            super.onPostExecute(result);
            Log.i("DONE DONE", "DONE DONE");
            pdialog.dismiss();
            pdialog = null;
            
            // The dialog text follows the result; only the success dialog's OK button does
            // anything beyond closing.
            if(result)
            {
            	// The data is submitted successfully
	            showAlertDialog("Info", "Data submitted successfully.", true);
            }
            else
            {
            	// The data is not submitted successfully
            	showAlertDialog("Info", "Erro while submitting data.", false);
            }
        }

        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            pdialog = new ProgressDialog(AHTreatmentScreen.this);
            pdialog.setCancelable(false);
            pdialog.setTitle("Submitting Data");
            pdialog.setMessage("Please Wait...");
            pdialog.show();
        }
        
        /**
         * isSuccess is final so the click listener can read it; after a failure the screen stays
         * open with its entries for another try.
         */
        private void showAlertDialog(String title, String message, final boolean isSuccess) 
        {
    		new AlertDialog.Builder(AHTreatmentScreen.this)
    		
    		.setTitle(title)
    		.setMessage(message)
    		.setNeutralButton("OK", new DialogInterface.OnClickListener() 
    		{
    			public void onClick(DialogInterface dialog, int which) 
    			{
    				//Check if submission is successful and OK clicked
					if(isSuccess)
					{
						// Check if edit mode is true
						if(isEditMode)
						{
							// After an edited record uploads successfully, its local row is
							// deleted so it no longer shows as unsent.
							DbAdapter dbAdapter = new DbAdapter(AHTreatmentScreen.this);
							dbAdapter.open();
							
							// Delete this entry from database
							dbAdapter.deleteAnimalHealthItem(ahDataInfo.id);
							
							dbAdapter.close();
							
							//Finish current activity
							finish();
						}
						else
						{
							// Else finish this activity and open new one to add some new data
							//Finish the current activity
							finish();
							
							// Start Animal Health Treatment screen
							Intent intent = new Intent(AHTreatmentScreen.this,AHTreatmentScreen.class);
							// A new entry reopens a blank screen for the next record after a
							// successful submit.
							intent.putExtra("EDIT_MODE",false);
							startActivity(intent);
						}
					}
    			}
    		}).show();
    	}
	}
}
