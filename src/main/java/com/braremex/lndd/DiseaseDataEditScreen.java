/*
 * Displays a stored disease record so it can be edited, saved again locally or submitted to a
 * server. onCreate loads the record from the Resources singleton, fills the text fields, date
 * button and spinners, and disables most inputs. Treatment, action and the photo are not disabled
 * here; the clinical diagnosis spinner is disabled separately in onItemSelected. The Save and
 * Submit handlers set isSubmitPressed and share one validation chain. Saving replaces the database
 * row using spinner positions. Submitting runs UploadTask, which posts the selected labels plus
 * the photo as a multipart request and deletes the local row if the post succeeds.
 */
package com.braremex.lndd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.braremex.bo.DiseasesDataInfo;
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

/**
 * Listens for species selection, which rebuilds the clinical diagnosis list, and for multi-choice
 * symptom checks, which are ignored here.
 */
public class DiseaseDataEditScreen extends Activity implements OnItemSelectedListener, MultiChoiceSpinner.multispinnerListener {

	/**
	 * Stored records keep these spinners' selected positions as numeric strings. In every spinner,
	 * position 0 is treated as "nothing chosen" during validation.
	 */
	private Spinner speciesSpinner,genderSpinner,animalAgeSpinner,clinicalDiagnosisSpinner,treatmentSpinner,basisOfDiagnosisSpinner,actionSpinner;
	private ImageButton takePhotoButton;
	private EditText villageNameEditText,animalSickEditText,animalDeathEditText,animalAtRiskEditText;
	private MultiChoiceSpinner symptomsSpinner;
	
	/**
	 * Request code passed to the camera intent; onActivityResult only handles results carrying
	 * this code.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;  
	private ArrayAdapter<String> adapter;
	
	/**
	 * Label strings are filled one by one as saveOrSubmitData's checks pass, then read by
	 * UploadTask's background thread. symptoms and userLocation instead come unchanged from the
	 * loaded record.
	 */
	private String species=null,gender=null,animalAge=null,clinicalDiagnosis=null
			,treatment=null,basisOfDiagnosis=null,actionTaken=null,symptoms=null,userLocation=null,
			villageName=null,animalSick=null,animalDeath=null ,animalAtRisk=null;
	
	/**
	 * Path of the JPEG most recently written to external storage by onActivityResult.
	 */
	private String selectedImagePath=null;
	/**
	 * Starts as the stored image and is replaced by each successful camera result. It must be
	 * non-empty before a save or submit is allowed.
	 */
	private byte[] pictureBytes;
	/**
	 * Set by the date picker listener and formatted onto dateButton by updateDateField.
	 */
	private Date date = new Date();
	private String IMEI;
	private Button dateButton;
	/**
	 * Chooses the branch taken at the end of saveOrSubmitData. Each click handler sets it before
	 * calling that method.
	 */
	private boolean isSubmitPressed;
	/**
	 * Record being edited; after a local save its id is replaced with the new row's id.
	 */
	private DiseasesDataInfo diseaseDataInfo;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_datacollection_screen);
		
		// The record's spinner fields must hold integer strings, because each is passed to
		// Integer.parseInt below. A null or non-numeric value throws NumberFormatException and
		// onCreate fails.
		diseaseDataInfo=Resources.getResources().getDiseaseDataInfo();
		
		speciesSpinner=(Spinner)findViewById(R.id.species_spinner_id);
		genderSpinner=(Spinner)findViewById(R.id.gender_spinner_id);
		animalAgeSpinner=(Spinner)findViewById(R.id.age_spinner_id);
		takePhotoButton=(ImageButton)findViewById(R.id.take_photo_button);
		
		clinicalDiagnosisSpinner=(Spinner)findViewById(R.id.diagnosis_spinner_id);
		treatmentSpinner=(Spinner)findViewById(R.id.treatment_spinner_id);
		basisOfDiagnosisSpinner=(Spinner)findViewById(R.id.basisofdiagnosis_spinner_id);
		actionSpinner=(Spinner)findViewById(R.id.action_spinner_id);
		symptomsSpinner=(MultiChoiceSpinner)findViewById(R.id.symptoms_spinner_id);
		
		villageNameEditText=(EditText)findViewById(R.id.villagename_edittext_id);
		animalSickEditText=(EditText)findViewById(R.id.animalsick_edittext_id);
		animalDeathEditText=(EditText)findViewById(R.id.animaldeath_edittext_id);
		animalAtRiskEditText=(EditText)findViewById(R.id.animalrisk_edittext_id);
		dateButton=(Button)findViewById(R.id.date_btn);
		
		// The location is carried over as-is; it is only forwarded to the database and the upload.
		userLocation=diseaseDataInfo.location;
		
		villageNameEditText.setText(diseaseDataInfo.villageName);
		animalSickEditText.setText(diseaseDataInfo.animalSick);
		animalDeathEditText.setText(diseaseDataInfo.animalDeath);
		animalAtRiskEditText.setText(diseaseDataInfo.animalAtRisk);
		dateButton.setText(diseaseDataInfo.date);
		
		// Each stored value is a position, so "2" selects the third entry. Spinners deliver
		// selection callbacks during layout, so the species listener registered below still sees
		// this position.
		speciesSpinner.setSelection(Integer.parseInt(diseaseDataInfo.species));
		genderSpinner.setSelection(Integer.parseInt(diseaseDataInfo.gender));
		animalAgeSpinner.setSelection(Integer.parseInt(diseaseDataInfo.animalAge));
		treatmentSpinner.setSelection(Integer.parseInt(diseaseDataInfo.treatment));
		basisOfDiagnosisSpinner.setSelection(Integer.parseInt(diseaseDataInfo.basisOfDiagnosis));
		actionSpinner.setSelection(Integer.parseInt(diseaseDataInfo.action));
		// Symptoms come from the record rather than the multi-choice spinner. Because
		// onItemschecked does nothing, this stored string is what gets saved and submitted.
		symptoms=diseaseDataInfo.symptoms;
		
		//disabling the fields
		villageNameEditText.setEnabled(false);
		animalSickEditText.setEnabled(false);
		animalDeathEditText.setEnabled(false);
		animalAtRiskEditText.setEnabled(false);
		dateButton.setEnabled(false);
		speciesSpinner.setEnabled(false);
		genderSpinner.setEnabled(false);
		animalAgeSpinner.setEnabled(false);
		basisOfDiagnosisSpinner.setEnabled(false);
		symptomsSpinner.setEnabled(false);
		
		// The device id is sent with each upload as User_IMEI.
		TelephonyManager telephonyManager=(TelephonyManager)getSystemService (Context.TELEPHONY_SERVICE);
		IMEI=telephonyManager.getDeviceId(); 
		
		// Only the species spinner gets this listener; onItemSelected assumes its position indexes
		// the species list.
		speciesSpinner.setOnItemSelectedListener(this);

		//list of symptoms for the multi choice spinner
		List<String> list = new ArrayList<String>();
		// The first entry is a heading; the same text is passed to setItems as the spinner's
		// default label.
		list.add("Symptoms");
		list.add("Abdominal swelling");
		list.add("Abortion");
		list.add("Abscess");
		list.add("Aggression");
		list.add("Air hunger position");
		list.add("Alopecia");
		list.add("Anaemia");
		list.add("Anorexia");
		list.add("Ascites");
		list.add("Ataxia");
		list.add("Behavioural change");
		list.add("Bellowing");
		list.add("Blindness");
		list.add("Bloat");
		list.add("Blood in faeces");
		list.add("Blood in urine");
		list.add("Bloody diarrhoea");
		list.add("Born dead"); 	
		list.add("Born hairless"); 	
		list.add("Born weak");
		list.add("Cachexia");
		list.add("Circling");
		list.add("Colic");
		list.add("Comatose");
		list.add("Congenital malformation");
		list.add("Congestion");
		list.add("Conjunctivitis");
		list.add("Constipation");
		list.add("Convulsion");
		list.add("Corneal opacity");
		list.add("Coughin");
		list.add("Dehydration");
		list.add("Depression");
		list.add("Dermatitis");
		list.add("Diarrhoea");
		list.add("Dull haircoa");
		list.add("Dysentery");
		list.add("Dysphagia");
		list.add("Dyspnoea");
		list.add("Emaciation");
		list.add("Erythema");
		list.add("Fever");
		list.add("Focal necrosis");
		list.add("Foot rot");
		list.add("Frothing");
		list.add("Goitre (enlarged thyroid)");
		list.add("Haematuria");
		list.add("Haemoglobinuria");
		list.add("Head shaking");
		list.add("Head tilt");
		list.add("Hyperventilation");
		list.add("Hypothermia");
		list.add("Icterus");
		list.add("Interdigital dermatitis");
		list.add("Interdigital vesicles");
		list.add("Lameness");
		list.add("Lesions");
		list.add("Lethargy");
		list.add("Lingual Blisters");
		list.add("Lingual ulcerations");
		list.add("Lingual vesicles");
		list.add("Lymphnodes enlarged<");
		list.add("Mastitis");
		list.add("Muscular atrophy");
		list.add("Nasal Discharge");
		list.add("Nervous symptoms");
		list.add("No clinical signs");
		list.add("Nodules");
		list.add("Not drinkin");
		list.add("Ocular discharge");
		list.add("Oedema");
		list.add("Otitis");
		list.add("Paralysis");
		list.add("Paresis");
		list.add("Penile discharge");
		list.add("Petechiae");
		list.add("Preputial prolapse");
		list.add("Protruded tongue");
		list.add("Protruding mass");
		list.add("Pruritis");
		list.add("Pulmonary abscessation");
		list.add("Purulent discharge");
		list.add("Pustules");
		list.add("Recumbency");
		list.add("Respiratory distress");
		list.add("Restlessness");
		list.add("Rumen stasis");
		list.add("Salivation");
		list.add("Scabs");
		list.add("Skin nodules");
		list.add("Staring");
		list.add("Stiffness");
		list.add("Straining");
		list.add("Sudden death");
		list.add("Swaying gait");
		list.add("Swelling of joints");
		list.add("Swelling of muscle groups");
		list.add("Swollen prepuce");
		list.add("Swollen tongue");
		list.add("Tenesmus");
		list.add("Tick infestation");
		list.add("Tremor");
		list.add("Tumour (external)");
		list.add("Vaginal discharge");
		list.add("Vomition");
		list.add("Weakness");		
		list.add("Weals");
		
		// Passes this activity as the listener, which routes checks to onItemschecked.
		symptomsSpinner.setItems(list, "Symptoms", this);
		
		// Screen dimensions in pixels, used to size the photo button relative to the display.
		Display display = getWindowManager().getDefaultDisplay(); 
		int ScreenHeight = display.getHeight();
		int ScreenWidth = display.getWidth();

		// The button is 96% of the screen width wide and 45% of it tall. For a 720 px wide screen
		// that is 691 by 324 px, since the casts truncate.
		LinearLayout.LayoutParams TakePictureParams = new LinearLayout.LayoutParams(	
				(int)(ScreenWidth*.96), (int)(ScreenWidth*.45));
		// Top and bottom margins are 2% of screen height; a 1280 px tall screen gives 25 px each,
		// truncated from 25.6.
		TakePictureParams.setMargins(0, (int)(ScreenHeight*.02),0,(int)(ScreenHeight*.02));
		takePhotoButton.setLayoutParams(TakePictureParams);
		takePhotoButton.setBackgroundColor(Color.TRANSPARENT);
		takePhotoButton.setScaleType(ScaleType.FIT_XY);
		// Seeding pictureBytes with the stored image lets a save or submit pass the photo check
		// without a new picture.
		pictureBytes=diseaseDataInfo.imageArray;
		
		// The preview is set only when the stored bytes decode to a bitmap.
		Bitmap pictureTaken=Utilities.getImage(diseaseDataInfo.imageArray);
		if(pictureTaken!=null){
			takePhotoButton.setImageBitmap(pictureTaken);
			takePhotoButton.setScaleType(ScaleType.FIT_XY);
		}
	}
	
	/**
	 * Leaves the screen without writing anything; the stored record is unchanged.
	 */
	public void onUnsentClick(View v){
		finish();
	}
	
	/**
	 * The camera app returns its image in the "data" extra, which onActivityResult reads.
	 */
	public void onTakePicClick(View v){
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST); 
	
	}

	
	/**
	 * Sets the flag before validation so a fully valid form is uploaded rather than saved.
	 */
	public void onSubmitClick(View v){
		isSubmitPressed=true;
		saveOrSubmitData();
	}

	/**
	 * Left empty, so checking items in the symptoms spinner never changes the symptoms field.
	 */
	@Override
	public void onItemschecked(boolean[] checked) {
		
	}

	/**
	 * Clears the flag so a fully valid form is written to the local database.
	 */
	public void onSaveClick(View v){
		isSubmitPressed=false;
		saveOrSubmitData();
	}
	
	/**
	 * Rebuilds the clinical diagnosis list for the chosen species, then reselects the stored
	 * diagnosis position. For example, species position 2 loads the bovine list, and a stored
	 * clinicalDiagnosis of "5" selects its sixth entry.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		Log.i("onItemSelected CALLING ON CREAT","<><>"+position);
		String[] temp;
		
		// Positions 1 to 8 map to species lists. Position 0, the placeholder, and any other value
		// fall back to the dummy list.
		switch (position) {
		case 0:
			temp=Utilities.getDummy(0);
			break;
		case 1:
			temp=Utilities.getAvian(0);
			break;
			
		case 2:
			temp=Utilities.getBovine(0);
			break;
			
		case 3:
			temp=Utilities.getCamelidae(0);
			break;
			
		case 4:
			temp=Utilities.getCanine(0);
			break;
			
		case 5:
			temp=Utilities.getCaprine(0);
			break;
			
		case 6:
			temp=Utilities.getEquine(0);
			break;
			
		case 7:
			temp=Utilities.getFeline(0);
			break;
			
		case 8:
			temp=Utilities.getOvine(0);
			break;

		default:
			temp=Utilities.getDummy(0);
			break;
		}
		

		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, temp);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		clinicalDiagnosisSpinner.setAdapter(adapter);
		// The stored diagnosis index is applied to the freshly built list and must be within its
		// range.
		clinicalDiagnosisSpinner.setSelection(Integer.parseInt(diseaseDataInfo.clinicalDiagnosis));
		
		//disable clinical spinner
		clinicalDiagnosisSpinner.setEnabled(false);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// Cancelled captures and results for other request codes are ignored, leaving the current
		// picture in place.
		if (resultCode == RESULT_OK && requestCode == CAMERA_PIC_REQUEST) {  

			try {
				// The camera's bitmap is doubled in each dimension, so a w by h image becomes 2w
				// by 2h before saving.
				Bitmap forBytes = (Bitmap)data.getExtras().get("data");
				Bitmap originalPhotoBitmap = Bitmap.createScaledBitmap(forBytes,forBytes.getWidth()*2,forBytes.getHeight()*2, true);
				// The file name comes from the current date-time text with spaces, colons, commas
				// and slashes stripped, so it forms a single file name ending in .jpg.
				String camera_ImageName=DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
				camera_ImageName=camera_ImageName.replaceAll(" ","");
				camera_ImageName=camera_ImageName.replaceAll(":","");
				camera_ImageName=camera_ImageName.replaceAll(",","");
				camera_ImageName=camera_ImageName.replaceAll("/","");
				camera_ImageName=camera_ImageName+".jpg";
				File imageFilePath=new File(Environment.getExternalStorageDirectory(), camera_ImageName);
				FileOutputStream out = new FileOutputStream(imageFilePath);
				// Written at quality 100 to the root of external storage; the resulting path is
				// passed to Utilities.getBytes below.
				originalPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				Uri selectedImageUri = Uri.fromFile(imageFilePath);
				selectedImagePath=selectedImageUri.getPath();
				Log.i("IMAGE URL","<>CAMERA11111<> "+selectedImagePath);

				Bitmap photo = (Bitmap) data.getExtras().get("data"); 
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize=2;
				// The bytes are built from the scaled bitmap and the saved path, then decoded back
				// so the preview shows what will be stored or sent.
				pictureBytes=Utilities.getBytes(originalPhotoBitmap, selectedImagePath);

				Bitmap pictureTaken=Utilities.getImage(pictureBytes);
				takePhotoButton.setImageBitmap(pictureTaken);
				takePhotoButton.setScaleType(ScaleType.FIT_XY);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Picture could not be taken. Please try again.", Toast.LENGTH_SHORT).show();
			}

		}  
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure with a toast naming it. Text
	 * fields only have to be non-empty, and spinners must not be at position 0. Labels are copied
	 * into fields as each check passes, so the upload sees them all only when every check
	 * succeeds.
	 */
	private void saveOrSubmitData(){
		if(villageNameEditText.getText().toString().length()>0 ){
			villageName=	villageNameEditText.getText().toString();
			if(speciesSpinner.getSelectedItemPosition()!=0){
				species=speciesSpinner.getSelectedItem().toString();
				if(genderSpinner.getSelectedItemPosition()!=0){
					gender=genderSpinner.getSelectedItem().toString();
					if(animalAgeSpinner.getSelectedItemPosition()!=0){
						animalAge=animalAgeSpinner.getSelectedItem().toString();
						if(animalSickEditText.getText().toString().length()>0 ){
							animalSick=	animalSickEditText.getText().toString();
							if(animalDeathEditText.getText().toString().length()>0 ){
								animalDeath=	animalDeathEditText.getText().toString();
								if(animalAtRiskEditText.getText().toString().length()>0 ){
									animalAtRisk=	animalAtRiskEditText.getText().toString();
									if(clinicalDiagnosisSpinner.getSelectedItemPosition()!=0){
										Log.i("DIAGNOSIS",clinicalDiagnosisSpinner.getSelectedItem().toString());
										clinicalDiagnosis=clinicalDiagnosisSpinner.getSelectedItem().toString();
										if(treatmentSpinner.getSelectedItemPosition()!=0){
											treatment=treatmentSpinner.getSelectedItem().toString();
											if(basisOfDiagnosisSpinner.getSelectedItemPosition()!=0){
												basisOfDiagnosis=basisOfDiagnosisSpinner.getSelectedItem().toString();
												if(actionSpinner.getSelectedItemPosition()!=0){
													actionTaken=actionSpinner.getSelectedItem().toString();
													// Refers to the symptoms string loaded from the
													// record, not to any current spinner checks.
													if(symptoms!=null && symptoms.length()>0){
														if(pictureBytes!=null && pictureBytes.length>0){
															if(isSubmitPressed){
																// The upload runs asynchronously; the outcome is
																// handled in onPostExecute.
																new UploadTask().execute(CONSTANTS.DISEASES_SUBMIT_URL);
															}
															else{
																
																// Saving replaces the row by deleting the old id and
																// inserting fresh values, with spinner positions
																// stored as strings. The new id is kept so a later
																// submit deletes the right row. The screen stays
																// open afterwards.
																DbAdapter db = new DbAdapter(this);
																db.open();
																db.deleteDiseaseItem(diseaseDataInfo.id);
																diseaseDataInfo.id = (int) db.insertDiseasesData( villageName, ""+speciesSpinner.getSelectedItemPosition(), ""+genderSpinner.getSelectedItemPosition(),
																		""+animalAgeSpinner.getSelectedItemPosition(), animalSick, animalDeath, animalAtRisk, ""+clinicalDiagnosisSpinner.getSelectedItemPosition(), 
																		""+treatmentSpinner.getSelectedItemPosition(), ""+basisOfDiagnosisSpinner.getSelectedItemPosition(), ""+actionSpinner.getSelectedItemPosition(),
																		dateButton.getText().toString(), symptoms, diseaseDataInfo.location,"",pictureBytes);
																db.close();
															}
														}
														else{
															Toast.makeText(this, "Please take photo first", Toast.LENGTH_LONG).show();
														}
													}else{
														Toast.makeText(this, "Please choose symptoms first", Toast.LENGTH_LONG).show();
													}
												}else{
													Toast.makeText(this, "Please choose action first", Toast.LENGTH_LONG).show();
												}
											}else{
												Toast.makeText(this, "Please choose basis of diagnosis first", Toast.LENGTH_LONG).show();
											}
										}else{
											Toast.makeText(this, "Please choose treatment first", Toast.LENGTH_LONG).show();
										}
									}else{
										Toast.makeText(this, "Please choose diagnosis first", Toast.LENGTH_LONG).show();
									}
								}else{
									Toast.makeText(this, "Please enter data for animal at risk", Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(this, "Please enter data for animal death", Toast.LENGTH_LONG).show();
							}  
						}else{
							Toast.makeText(this, "Please enter data for animal sick", Toast.LENGTH_LONG).show();
						}  
					}else{
						Toast.makeText(this, "Please choose animal age first", Toast.LENGTH_LONG).show();
					}  
				}else{
					Toast.makeText(this, "Please choose gender first", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "Please choose species first", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "Please enter village name first", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * onPreExecute shows a non-cancelable progress dialog on the UI thread, doInBackground posts
	 * the form, and onPostExecute dismisses the dialog and reports. It reads the outer activity's
	 * fields, which saveOrSubmitData fills before execute.
	 */
	private class UploadTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog pdialog;
		private String serverResp;

		
		@Override
		protected Boolean doInBackground(String... path) {
			// Only the first URL argument is used.
			String url = path[0];
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);
			
			Log.i("Village_Name","<><><>"+villageName);
			Log.i("Species","<><><>"+species);
			Log.i("Gender","<><><>"+gender);
			Log.i("Animal_Age","<><><>"+animalAge);
			Log.i("Aminal_Sick","<><><>"+animalSick);
			Log.i("Animal_Death","<><><>"+animalDeath);
			Log.i("Animal_at_Risk","<><><>"+animalAtRisk);
			Log.i("Clinical_Diagnosis","<><><>"+clinicalDiagnosis);
			Log.i("Treatment","<><><>"+treatment);
			Log.i("Basis_of_Diagnosis","<><><>"+basisOfDiagnosis);
			Log.i("Action","<><><>"+actionTaken);
			Log.i("Symptoms","<><><>"+symptoms);
			Log.i("Follow_Up_Date","<><><>"+dateButton.getText().toString());
			Log.i("Location","<><><>"+userLocation);
			
			
			
			// Field names here are the form part names the server receives. The "file" entry is a
			// placeholder that the loop below swaps for the picture.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Village_Name",villageName));
			nameValuePairs.add(new BasicNameValuePair("Species",species));
			nameValuePairs.add(new BasicNameValuePair("Gender",gender));

			nameValuePairs.add(new BasicNameValuePair("Animal_Age",	animalAge));

			nameValuePairs.add(new BasicNameValuePair("Aminal_Sick", animalSick));
			nameValuePairs.add(new BasicNameValuePair("Animal_Death",animalDeath));
			nameValuePairs.add(new BasicNameValuePair("Animal_at_Risk",	animalAtRisk));
			nameValuePairs.add(new BasicNameValuePair("Clinical_Diagnosis",clinicalDiagnosis));
			nameValuePairs.add(new BasicNameValuePair("Treatment",treatment));
			nameValuePairs.add(new BasicNameValuePair("Basis_of_Diagnosis",basisOfDiagnosis));
			nameValuePairs.add(new BasicNameValuePair("Action",	actionTaken));
			
			nameValuePairs.add(new BasicNameValuePair("Symptoms", symptoms));
			nameValuePairs.add(new BasicNameValuePair("Follow_Up_Date",dateButton.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("Location",userLocation));
			nameValuePairs.add(new BasicNameValuePair("User_IMEI",IMEI));
			nameValuePairs.add(new BasicNameValuePair("file",""));
			
			Log.i("FILE PATH TO BE UPLOADED","<<<<>>>>>");
			try {
				MultipartEntity multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				for(int index=0; index < nameValuePairs.size(); index++) {

					// The "file" entry becomes a binary part named Picture_File, holding
					// pictureBytes as image/jpeg with the file name Picture.jpg. All other entries
					// become text parts under their own names.
					if(nameValuePairs.get(index).getName().equalsIgnoreCase("file")) { 
						ByteArrayBody bab = new ByteArrayBody(pictureBytes, "image/jpeg", "Picture.jpg");
						multiPartEntity.addPart("Picture_File", bab);
					}
					else {
						multiPartEntity.addPart(nameValuePairs.get(index).getName(),new StringBody(nameValuePairs.get(index).getValue()));
					}
				}

				httpPost.setEntity(multiPartEntity);
				// Blocks the background thread until the server responds.
				HttpResponse response = httpClient.execute(httpPost, localContext);

				StringBuilder sb = null;

				if(response != null)
				{
					// Reads the whole response body line by line, adding a newline after each
					// line.
					InputStream in = response.getEntity().getContent();

					BufferedReader reader = new BufferedReader(new InputStreamReader(in));

					sb = new StringBuilder();

					String line = null;

					while ((line = reader.readLine()) != null) {

						sb.append(line + "\n");

					}
				}
				serverResp=sb.toString();
				Log.i("SERVER RESP","<><><>"+serverResp);
				// Success is judged from the body text alone: a body containing "Error" or "error"
				// counts as failure. For example, "Saved" gives true and "Internal error" gives
				// false; an exception also ends in false.
				if(serverResp.contains("Error") || serverResp.contains("error")){
					return false;
				}
				return true;

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs after every return and exception path, so the client's connections are
				// always shut down.
				httpClient.getConnectionManager().shutdown();
			}
			return false;
		}
		
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, so it can dismiss the dialog and open alerts.
			super.onPostExecute(result);
			Log.i("DONE DONE","DONE DONE");
			pdialog.dismiss();
			pdialog=null;
			// After a successful upload the local row is deleted so the record is not kept as
			// unsent. Pressing OK on the alert closes the screen.
			if(result){
				showAlertDialog("Info","Data submitted successfully.");
				DbAdapter db = new DbAdapter(DiseaseDataEditScreen.this);
				db.open();
				db.deleteDiseaseItem(diseaseDataInfo.id);
				db.close();
			}
			else{
				// On failure the local row is kept, so the record can be opened and submitted
				// again.
				showAlertDialog("Info", "Erro while uploading data.");
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created before the background work starts; onPostExecute relies on it
			// being non-null.
			pdialog = new ProgressDialog(DiseaseDataEditScreen.this);
			pdialog.setCancelable(false);
			pdialog.setTitle("Submitting Data");
			pdialog.setMessage("Please Wait...");
			pdialog.show();
		}
		
		/**
		 * Pressing OK on the alert finishes the activity, whether the upload succeeded or failed.
		 */
		private void showAlertDialog(String title, String msg) {
			new AlertDialog.Builder(DiseaseDataEditScreen.this)
			.setTitle(title)
			.setMessage(msg)
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}

			})
			.show();
		}
}
	
	
	/**
	 * Date Picker Functions
	 */
	static final int DATE_DIALOG_ID = 1;

	/**
	 * Uses the activity's managed dialogs; showDialog calls onCreateDialog the first time this id
	 * is shown.
	 */
	public void onDateClick(View v){
		showDialog(DATE_DIALOG_ID);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any unknown id returns null.
		Dialog dialog = null;
		
		// The picker opens on today's date, not on the follow-up date shown on the button.
		Calendar c1 = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG_ID:
			dialog =  new DatePickerDialog(this,	
					mDateSetListener,
					c1.get(Calendar.YEAR),
					c1.get(Calendar.MONTH),
					c1.get(Calendar.DAY_OF_MONTH));
		break;
		}
		return dialog;
		
	}
	
	/**
	 * Builds a Date from the picked values. monthOfYear is zero-based, like Calendar's month
	 * field, and the time of day stays at the current time.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {

			Calendar c = Calendar.getInstance();
			c.set(year, monthOfYear, dayOfMonth);

			date = c.getTime();
			updateDateField();
		}
	};
	
	
	/**
	 * Formats as day/month/year with two-digit day and month. For example, day 7 of the third
	 * month shows "07/03/" followed by the four-digit year.
	 */
	private void updateDateField() {

		// Falls back to the current moment if no date is set.
		if(date == null) {
			date = new Date();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		
			dateButton.setText(sdf.format(date));
		
	}
}
