/*
 * Collects an animal disease case report through a form of spinners, text fields, a symptoms
 * multi-choice list, a camera photo and a follow-up date, then either stores it in the local
 * database or posts it to a server. The save and submit buttons both refresh a location string
 * from the last known GPS and network fixes and then run one validation chain, which fills the
 * shared string fields. The isSubmitPressed flag, set just before that chain, decides whether it
 * ends in a database insert or an upload. Submitting runs UploadTask, which reads those same
 * fields and the picture bytes on a background thread. Location updates are registered in onResume
 * and removed in onStop, so a location manager exists before any button can be pressed.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.braremex.db.DbAdapter;
import com.braremex.utils.CONSTANTS;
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
 * Listens to species selections to swap the diagnosis list, and registers with the symptoms
 * spinner through the multispinnerListener callback.
 */
public class DiseaseDataCollectioActivity extends Activity implements
		AdapterView.OnItemSelectedListener,
		MultiChoiceSpinner.multispinnerListener {

	private Spinner speciesSpinner, genderSpinner, animalAgeSpinner;

	/**
	 * Filled by saveOrSubmitData as each check passes and read by UploadTask when it builds the
	 * request; they keep their last values even when a later check fails.
	 */
	private String species = null, gender = null, animalAge = null,
			clinicalDiagnosis = null, treatment = null,
			basisOfDiagnosis = null, actionTaken = null, villageName = null,
			animalSick = null, animalDeath = null, animalAtRisk = null;

	private EditText villageNameEditText, animalSickEditText,
			animalDeathEditText, animalAtRiskEditText;

	private Spinner clinicalDiagnosisSpinner, treatmentSpinner,
			basisOfDiagnosisSpinner, actionSpinner;

	/**
	 * Request code for the camera intent; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;
	private ImageButton takePhotoButton;
	/**
	 * JPEG data of the latest photo, set in onActivityResult; a save or submit is refused while it
	 * is null or empty, and it is both stored locally and uploaded.
	 */
	private byte[] pictureBytes;
	/**
	 * Static and public, so it outlives this activity instance and is shared with other code; this
	 * class only reads it, and requires a non-empty value before saving or submitting.
	 */
	public static String symptoms = null;
	/**
	 * Set by the save and submit handlers immediately before saveOrSubmitData, which reads it to
	 * choose between the database and the upload.
	 */
	private boolean isSubmitPressed;

	private ArrayAdapter<String> adapter;

	private MultiChoiceSpinner symptomsSpinner;

	/**
	 * Device identifier read once in onCreate and sent as User_IMEI with each upload; the local
	 * save does not store it.
	 */
	private String IMEI;

	private Button dateButton;

	/**
	 * "latitude,longitude" text built by getAccurateLocation, or empty when neither provider has a
	 * last known fix.
	 */
	private String accurateLocation = "";
	private LocationManager locationManager;
	/**
	 * Last known fixes from each provider and the one chosen between them, refreshed on every save
	 * or submit.
	 */
	private Location gpsLocation = null;
	private Location networkLocation = null;
	private Location betterLocation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_datacollection_screen);
		speciesSpinner = (Spinner) findViewById(R.id.species_spinner_id);
		genderSpinner = (Spinner) findViewById(R.id.gender_spinner_id);
		animalAgeSpinner = (Spinner) findViewById(R.id.age_spinner_id);
		takePhotoButton = (ImageButton) findViewById(R.id.take_photo_button);
		clinicalDiagnosisSpinner = (Spinner) findViewById(R.id.diagnosis_spinner_id);
		treatmentSpinner = (Spinner) findViewById(R.id.treatment_spinner_id);
		basisOfDiagnosisSpinner = (Spinner) findViewById(R.id.basisofdiagnosis_spinner_id);
		actionSpinner = (Spinner) findViewById(R.id.action_spinner_id);
		symptomsSpinner = (MultiChoiceSpinner) findViewById(R.id.symptoms_spinner_id);
		villageNameEditText = (EditText) findViewById(R.id.villagename_edittext_id);
		animalSickEditText = (EditText) findViewById(R.id.animalsick_edittext_id);
		animalDeathEditText = (EditText) findViewById(R.id.animaldeath_edittext_id);
		animalAtRiskEditText = (EditText) findViewById(R.id.animalrisk_edittext_id);
		dateButton = (Button) findViewById(R.id.date_btn);

		// The date button must be looked up first, because updateDateField writes today's date
		// into its text.
		updateDateField();

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		IMEI = tm.getDeviceId();

		// Only the species spinner reports selections to this activity, so onItemSelected always
		// receives a species position.
		speciesSpinner.setOnItemSelectedListener(this);

		List<String> listSymptoms = new ArrayList<String>();

		// The first entry is the label shown when nothing is picked, and the same text is passed
		// again as the default to setItems.
		listSymptoms.add("Symptoms");
		listSymptoms.add("Abdominal swelling");
		listSymptoms.add("Abortion");
		listSymptoms.add("Abscess");
		listSymptoms.add("Aggression");
		listSymptoms.add("Air hunger position");
		listSymptoms.add("Alopecia");
		listSymptoms.add("Anaemia");
		listSymptoms.add("Anorexia");
		listSymptoms.add("Ascites");
		listSymptoms.add("Ataxia");
		listSymptoms.add("Behavioural change");
		listSymptoms.add("Bellowing");
		listSymptoms.add("Blindness");
		listSymptoms.add("Bloat");
		listSymptoms.add("Blood in faeces");
		listSymptoms.add("Blood in urine");
		listSymptoms.add("Bloody diarrhoea");
		listSymptoms.add("Born dead");
		listSymptoms.add("Born hairless");
		listSymptoms.add("Born weak");
		listSymptoms.add("Cachexia");
		listSymptoms.add("Circling");
		listSymptoms.add("Colic");
		listSymptoms.add("Comatose");
		listSymptoms.add("Congenital malformation");
		listSymptoms.add("Congestion");
		listSymptoms.add("Conjunctivitis");
		listSymptoms.add("Constipation");
		listSymptoms.add("Convulsion");
		listSymptoms.add("Corneal opacity");
		listSymptoms.add("Coughin");
		listSymptoms.add("Dehydration");
		listSymptoms.add("Depression");
		listSymptoms.add("Dermatitis");
		listSymptoms.add("Diarrhoea");
		listSymptoms.add("Dull haircoa");
		listSymptoms.add("Dysentery");
		listSymptoms.add("Dysphagia");
		listSymptoms.add("Dyspnoea");
		listSymptoms.add("Emaciation");
		listSymptoms.add("Erythema");
		listSymptoms.add("Fever");
		listSymptoms.add("Focal necrosis");
		listSymptoms.add("Foot rot");
		listSymptoms.add("Frothing");
		listSymptoms.add("Goitre (enlarged thyroid)");
		listSymptoms.add("Haematuria");
		listSymptoms.add("Haemoglobinuria");
		listSymptoms.add("Head shaking");
		listSymptoms.add("Head tilt");
		listSymptoms.add("Hyperventilation");
		listSymptoms.add("Hypothermia");
		listSymptoms.add("Icterus");
		listSymptoms.add("Interdigital dermatitis");
		listSymptoms.add("Interdigital vesicles");
		listSymptoms.add("Lameness");
		listSymptoms.add("Lesions");
		listSymptoms.add("Lethargy");
		listSymptoms.add("Lingual Blisters");
		listSymptoms.add("Lingual ulcerations");
		listSymptoms.add("Lingual vesicles");
		listSymptoms.add("Lymphnodes enlarged<");
		listSymptoms.add("Mastitis");
		listSymptoms.add("Muscular atrophy");
		listSymptoms.add("Nasal Discharge");
		listSymptoms.add("Nervous symptoms");
		listSymptoms.add("No clinical signs");
		listSymptoms.add("Nodules");
		listSymptoms.add("Not drinkin");
		listSymptoms.add("Ocular discharge");
		listSymptoms.add("Oedema");
		listSymptoms.add("Otitis");
		listSymptoms.add("Paralysis");
		listSymptoms.add("Paresis");
		listSymptoms.add("Penile discharge");
		listSymptoms.add("Petechiae");
		listSymptoms.add("Preputial prolapse");
		listSymptoms.add("Protruded tongue");
		listSymptoms.add("Protruding mass");
		listSymptoms.add("Pruritis");
		listSymptoms.add("Pulmonary abscessation");
		listSymptoms.add("Purulent discharge");
		listSymptoms.add("Pustules");
		listSymptoms.add("Recumbency");
		listSymptoms.add("Respiratory distress");
		listSymptoms.add("Restlessness");
		listSymptoms.add("Rumen stasis");
		listSymptoms.add("Salivation");
		listSymptoms.add("Scabs");
		listSymptoms.add("Skin nodules");
		listSymptoms.add("Staring");
		listSymptoms.add("Stiffness");
		listSymptoms.add("Straining");
		listSymptoms.add("Sudden death");
		listSymptoms.add("Swaying gait");
		listSymptoms.add("Swelling of joints");
		listSymptoms.add("Swelling of muscle groups");
		listSymptoms.add("Swollen prepuce");
		listSymptoms.add("Swollen tongue");
		listSymptoms.add("Tenesmus");
		listSymptoms.add("Tick infestation");
		listSymptoms.add("Tremor");
		listSymptoms.add("Tumour (external)");
		listSymptoms.add("Vaginal discharge");
		listSymptoms.add("Vomition");
		listSymptoms.add("Weakness");
		listSymptoms.add("Weals");

		// Registers this activity as the multispinnerListener, whose onItemschecked callback is
		// empty here.
		symptomsSpinner.setItems(listSymptoms, "Symptoms",
				DiseaseDataCollectioActivity.this);

		Display display = getWindowManager().getDefaultDisplay();
		int ScreenHeight = display.getHeight();
		int ScreenWidth = display.getWidth();

		// Sizes the photo button from the screen width: on a 1080 px wide screen it becomes 1036
		// px wide (0.96 × 1080 = 1036.8, truncated) and 486 px tall (0.45 × 1080).
		LinearLayout.LayoutParams TakePictureParams = new LinearLayout.LayoutParams(
				(int) (ScreenWidth * 0.96), (int) (ScreenWidth * 0.45));
		// Top and bottom margins are 2% of the screen height, for example 38 px each on a 1920 px
		// tall screen.
		TakePictureParams.setMargins(0, (int) (ScreenHeight * 0.02), 0,
				(int) (ScreenHeight * 0.02));

		takePhotoButton.setLayoutParams(TakePictureParams);
		// A transparent background and FIT_XY let the photo fill the whole button once
		// onActivityResult sets it.
		takePhotoButton.setBackgroundColor(Color.TRANSPARENT);
		takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * Finishing this form before opening the list of unsent records means pressing back from that
	 * list does not return here.
	 */
	public void onUnsentClick(View view) {
		this.finish();
		Intent intent = new Intent(DiseaseDataCollectioActivity.this,
				DiseasesUnsentDataList.class);
		startActivity(intent);
	}

	public void onTakePicClick(View view) {
		// The capture intent carries no output URI, so the camera returns only a small bitmap in
		// the "data" extra, which onActivityResult reads.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
	}

	public void onSubmitClick(View view) {

		// The location is refreshed first so that both the stored record and the upload carry the
		// current fix string.
		getAccurateLocation();
		isSubmitPressed = true;
		saveOrSubmitData();
	}

	@Override
	public void onItemschecked(boolean[] checked) {
	}

	public void onSaveClick(View view) {

		getAccurateLocation();
		isSubmitPressed = false;
		saveOrSubmitData();
	}

	/**
	 * Picks the diagnosis list for the chosen species position; position 0 and any position above
	 * 8 fall back to the same getDummy list. A new adapter replaces the diagnosis choices each
	 * time, so the diagnosis has to be picked again after the species changes.
	 */
	@Override
	public void onItemSelected(AdapterView<?> av, View v, int position, long id) {
		String diagnosisList[] = null;
		switch (position) {
		case 0:
			diagnosisList = Utilities.getDummy(0);
			break;
		case 1:
			diagnosisList = Utilities.getAvian(0);
			break;
		case 2:
			diagnosisList = Utilities.getBovine(0);
			break;
		case 3:
			diagnosisList = Utilities.getCamelidae(0);
			break;
		case 4:
			diagnosisList = Utilities.getCanine(0);
			break;
		case 5:
			diagnosisList = Utilities.getCaprine(0);
			break;
		case 6:
			diagnosisList = Utilities.getEquine(0);
			break;
		case 7:
			diagnosisList = Utilities.getFeline(0);
			break;
		case 8:
			diagnosisList = Utilities.getOvine(0);
			break;
		default:
			diagnosisList = Utilities.getDummy(0);
			break;
		}
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, diagnosisList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		clinicalDiagnosisSpinner.setAdapter(adapter);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed camera results are ignored, leaving any earlier photo in place.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAMERA_PIC_REQUEST) {
				try {

					// A missing extra or null intent throws here and lands in the catch, which
					// shows the retry toast and keeps the previous picture bytes.
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					// Doubles both sides before compressing, so a 160 × 120 bitmap becomes 320 ×
					// 240.
					Bitmap photoScaled = Bitmap.createScaledBitmap(photo,
							photo.getWidth() * 2, photo.getHeight() * 2, true);
					// Builds a file name from the current date and time in the default locale
					// format, stripping spaces, colons, commas and slashes so it forms one path
					// segment, then adds a .jpg extension.
					String fileName = DateFormat.getDateTimeInstance().format(
							Calendar.getInstance().getTime());
					fileName = fileName.replaceAll(" ", "");
					fileName = fileName.replaceAll(":", "");
					fileName = fileName.replaceAll(",", "");
					fileName = fileName.replaceAll("/", "");
					fileName += ".jpg";
					// Writes the scaled photo at JPEG quality 100 to the root of external storage.
					File imgFile = new File(
							Environment.getExternalStorageDirectory(), fileName);
					FileOutputStream out = new FileOutputStream(imgFile);
					photoScaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();

					Uri imgUri = Uri.fromFile(imgFile);
					String filePathToUpload = imgUri.getPath();

					Log.i("IMAGE URL", "<>CAMERA11111<> " + filePathToUpload);

					photo = (Bitmap) data.getExtras().get("data");
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					// The stored and uploaded bytes come from Utilities.getBytes with the scaled
					// bitmap and the saved file path, and the preview is decoded back from those
					// same bytes, so the button shows what will be sent.
					pictureBytes = Utilities.getBytes(photoScaled,
							filePathToUpload);
					photo = Utilities.getImage(pictureBytes);
					takePhotoButton.setImageBitmap(photo);
					takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "Picture could not be taken. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Validates the form field by field in screen order, stopping at the first gap with a toast
	 * that names it: village, species, gender, age, sick, deaths, at risk, diagnosis, treatment,
	 * basis, action, symptoms, then photo. Text fields only need to be non-empty; their contents
	 * are never parsed. Only when every check passes is the record uploaded or stored.
	 */
	private void saveOrSubmitData() {

		if (villageNameEditText.getText().toString().length() > 0) {

			villageName = villageNameEditText.getText().toString();

			// Position 0 of each spinner is its prompt row, so leaving it there counts as nothing
			// chosen.
			if (speciesSpinner.getSelectedItemPosition() != 0) {
				species = speciesSpinner.getSelectedItem().toString();

				if (genderSpinner.getSelectedItemPosition() != 0) {
					gender = genderSpinner.getSelectedItem().toString();

					if (animalAgeSpinner.getSelectedItemPosition() != 0) {
						animalAge = animalAgeSpinner.getSelectedItem()
								.toString();

						if (animalSickEditText.getText().toString().length() > 0) {
							animalSick = animalSickEditText.getText()
									.toString();

							if (animalDeathEditText.getText().toString()
									.length() > 0) {
								animalDeath = animalDeathEditText.getText()
										.toString();

								if (animalAtRiskEditText.getText().toString()
										.length() > 0) {

									animalAtRisk = animalAtRiskEditText
											.getText().toString();

									if (clinicalDiagnosisSpinner
											.getSelectedItemPosition() != 0) {

										Log.i("DIAGNOSIS",
												(clinicalDiagnosisSpinner
														.getSelectedItem())
														.toString());

										clinicalDiagnosis = clinicalDiagnosisSpinner
												.getSelectedItem().toString();

										if (treatmentSpinner
												.getSelectedItemPosition() != 0) {

											treatment = treatmentSpinner
													.getSelectedItem()
													.toString();

											if (basisOfDiagnosisSpinner
													.getSelectedItemPosition() != 0) {
												basisOfDiagnosis = basisOfDiagnosisSpinner
														.getSelectedItem()
														.toString();

												if (actionSpinner
														.getSelectedItemPosition() != 0) {
													actionTaken = actionSpinner
															.getSelectedItem()
															.toString();

													if (symptoms != null
															&& symptoms
																	.length() > 0) {

														if (pictureBytes != null
																&& pictureBytes.length > 0) {

															// Submit hands the work to UploadTask, which shows
															// its own dialogs; the form stays open until the
															// user confirms a success.
															if (isSubmitPressed) {
																new UploadTask()
																		.execute(CONSTANTS.DISEASES_SUBMIT_URL);
															} else {
																// The local record stores spinner positions as
																// decimal strings rather than their text, for
																// example "3" for the fourth species row, while the
																// upload sends the selected text itself.
																DbAdapter db = new DbAdapter(
																		DiseaseDataCollectioActivity.this);
																db.open();
																db.insertDiseasesData(
																		villageName,
																		""
																				+ speciesSpinner
																						.getSelectedItemPosition(),
																		""
																				+ genderSpinner
																						.getSelectedItemPosition(),
																		""
																				+ animalAgeSpinner
																						.getSelectedItemPosition(),
																		animalSick,
																		animalDeath,
																		animalAtRisk,
																		""
																				+ clinicalDiagnosisSpinner
																						.getSelectedItemPosition(),
																		""
																				+ treatmentSpinner
																						.getSelectedItemPosition(),
																		""
																				+ basisOfDiagnosisSpinner
																						.getSelectedItemPosition(),
																		""
																				+ actionSpinner
																						.getSelectedItemPosition(),
																		dateButton
																				.getText()
																				.toString(),
																		symptoms,
																		accurateLocation,
																		"",
																		pictureBytes);
																// Closing right after the insert releases the
																// database before the activity finishes.
																db.close();

																Toast.makeText(
																		DiseaseDataCollectioActivity.this,
																		"Data has been saved successfully",
																		Toast.LENGTH_LONG)
																		.show();

																// Finishing and then starting this same activity
																// gives a fresh, empty form for the next record.
																DiseaseDataCollectioActivity.this
																		.finish();
																Intent intent = new Intent(
																		DiseaseDataCollectioActivity.this,
																		DiseaseDataCollectioActivity.class);
																startActivity(intent);
															}
														} else {
															Toast.makeText(
																	DiseaseDataCollectioActivity.this,
																	"Please take photo first",
																	Toast.LENGTH_LONG)
																	.show();
														}
													} else {
														Toast.makeText(
																DiseaseDataCollectioActivity.this,
																"Please choose symptoms first",
																Toast.LENGTH_LONG)
																.show();
													}
												} else {
													Toast.makeText(
															DiseaseDataCollectioActivity.this,
															"Please choose action first",
															Toast.LENGTH_LONG)
															.show();
												}
											} else {
												Toast.makeText(
														DiseaseDataCollectioActivity.this,
														"Please choose basis of diagnosis first",
														Toast.LENGTH_LONG)
														.show();
											}
										} else {
											Toast.makeText(
													DiseaseDataCollectioActivity.this,
													"Please choose treatment first",
													Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(
												DiseaseDataCollectioActivity.this,
												"Please choose diagnosis first",
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(
											DiseaseDataCollectioActivity.this,
											"Please enter data for animal at risk",
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(
										DiseaseDataCollectioActivity.this,
										"Please enter data for animal death",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(DiseaseDataCollectioActivity.this,
									"Please enter data for animal sick",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(DiseaseDataCollectioActivity.this,
								"Please choose animal age first",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(DiseaseDataCollectioActivity.this,
							"Please choose gender first", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(DiseaseDataCollectioActivity.this,
						"Please choose species first", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(DiseaseDataCollectioActivity.this,
					"Please enter village name first", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Posts the validated form as a multipart request on a background thread, with a blocking
	 * progress dialog shown from onPreExecute until onPostExecute. It reads the activity's fields
	 * directly rather than copies, and saveOrSubmitData only starts it after filling them.
	 */
	private class UploadTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog pdialog;
		private String serverResp;

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean status = false;
			// The only parameter is the target URL, CONSTANTS.DISEASES_SUBMIT_URL on the submit
			// path.
			String strUrl = params[0];
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(strUrl);
			Log.i("URL", "<><><>" + strUrl);

			// The list order becomes the order of parts in the request; the "file" entry holds no
			// value and only marks where the picture goes.
			List<NameValuePair> dataList = new ArrayList<NameValuePair>();
			dataList.add(new BasicNameValuePair("Village_Name", villageName));
			dataList.add(new BasicNameValuePair("Species", species));
			dataList.add(new BasicNameValuePair("Gender", gender));
			dataList.add(new BasicNameValuePair("Animal_Age", animalAge));
			dataList.add(new BasicNameValuePair("Aminal_Sick", animalSick));
			dataList.add(new BasicNameValuePair("Animal_Death", animalDeath));
			dataList.add(new BasicNameValuePair("Animal_at_Risk", animalAtRisk));
			dataList.add(new BasicNameValuePair("Clinical_Diagnosis",
					clinicalDiagnosis));
			dataList.add(new BasicNameValuePair("Treatment", treatment));
			dataList.add(new BasicNameValuePair("Basis_of_Diagnosis",
					basisOfDiagnosis));
			dataList.add(new BasicNameValuePair("Action", actionTaken));
			dataList.add(new BasicNameValuePair("Symptoms", symptoms));
			// The follow-up date is read from the button text, so it is the same day/month/year
			// string shown on screen.
			dataList.add(new BasicNameValuePair("Follow_Up_Date", dateButton
					.getText().toString()));
			dataList.add(new BasicNameValuePair("Location", accurateLocation));
			dataList.add(new BasicNameValuePair("User_IMEI", IMEI));
			dataList.add(new BasicNameValuePair("file", ""));

			Log.i("FILE PATH TO BE UPLOADED", "<<<<>>>>>");

			try {
				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				// Each pair becomes a text part under its own name, except "file", which is
				// swapped for the picture bytes under the part name Picture_File with type
				// image/jpeg and file name Picture.jpg.
				for (int index = 0; index < dataList.size(); index++) {
					// the "file" entry is sent as the picture bytes
					if (dataList.get(index).getName().equalsIgnoreCase("file")) {
						ByteArrayBody bab = new ByteArrayBody(pictureBytes,
								"image/jpeg", "Picture.jpg");
						entity.addPart("Picture_File", bab);
					} else
						entity.addPart(dataList.get(index).getName(),
								new StringBody(dataList.get(index).getValue()));
				}

				httpPost.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(httpPost,
						localContext);
				// Reads the whole response body line by line, appending a newline after each line.
				StringBuilder builder = null;
				if (httpResponse != null) {
					InputStream in = httpResponse.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					builder = new StringBuilder();
					for (String line = null; (line = reader.readLine()) != null;) {
						builder.append(line).append("\n");
					}
				}

				serverResp = builder.toString();
				Log.i("SERVER RESP", "<><><>" + serverResp);

				// Success is judged from the body text alone: any occurrence of "Error" or "error"
				// means failure, while a body with neither, such as "OK" or an empty one, counts
				// as success.
				if (serverResp.contains("Error") || serverResp.contains("error")) {
					status = false;
				} else {
					status = true;
				}

			} catch (Exception e) {
				// Any network, I/O or parsing exception reports failure instead of ending the task
				// abruptly.
				e.printStackTrace();
				status = false;
			} finally {
				// Releases the client's connections whether the request succeeded or threw.
				httpClient.getConnectionManager().shutdown();
			}

			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.i("DONE DONE", "DONE DONE");

			// The dialog created in onPreExecute is dismissed here before the outcome dialog
			// appears.
			pdialog.dismiss();
			pdialog = null;

			// On failure the form stays filled, so the user can submit again or save it locally
			// instead.
			if (result) {
				showAlertDialog("Info", "Data submitted successfully.", true);
			} else {
				showAlertDialog("Info", "Erro while submitting data.", false);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Not cancelable, so the form cannot be used while the upload runs.
			pdialog = new ProgressDialog(DiseaseDataCollectioActivity.this);
			pdialog.setCancelable(false);
			pdialog.setTitle("Submitting Data");
			pdialog.setMessage("Please Wait...");
			pdialog.show();
		}

		/**
		 * Shows an OK dialog; only on success does OK close this form and reopen a blank one, as
		 * after a local save.
		 */
		private void showAlertDialog(String title, String msg,
				final boolean isSuccess) {
			new AlertDialog.Builder(DiseaseDataCollectioActivity.this)
					.setTitle(title)
					.setMessage(msg)
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isSuccess) {
								DiseaseDataCollectioActivity.this.finish();
								Intent intent = new Intent(
										DiseaseDataCollectioActivity.this,
										DiseaseDataCollectioActivity.class);
								startActivity(intent);
							}
						}
					}).show();
		}
	}

	public void onDateClick(View view) {
		// showDialog calls onCreateDialog only the first time for this id and reuses that dialog
		// afterwards.
		showDialog(DATE_DIALOG_ID);
	}

	/**
	 * Turns the picked day into the date field and refreshes the button text. The picker's month
	 * is zero-based, the same convention Calendar.set expects, so it passes through unchanged.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			c.set(year, monthOfYear, dayOfMonth);
			date = c.getTime();
			updateDateField();
		}
	};

	/**
	 * Follow-up date shown on the date button; starts as the moment the activity is created.
	 */
	private Date date = new Date();

	static final int DATE_DIALOG_ID = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// The picker opens on today's date rather than on the date already chosen.
			final Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	/**
	 * Formats the date as day/month/year with two-digit day and month, so day 5 of month 3 shows
	 * as 05/03 followed by the four-digit year. This text is what gets saved and uploaded as the
	 * follow-up date.
	 */
	private void updateDateField() {
		if (date == null) {
			date = new Date();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		dateButton.setText(sdf.format(date));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The location manager is fetched here, so it exists before any click handler calls
		// getAccurateLocation and before onStop removes updates.
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		captureUserLocation();
	}

	@Override
	protected void onStop() {
		// Stops both providers' updates when the screen is no longer visible; the next onResume
		// registers them again.
		locationManager.removeUpdates(LocationListener);
		super.onStop();
	}

	/**
	 * Every callback is empty; registering it only requests updates from both providers, and
	 * positions are read later with getLastKnownLocation.
	 */
	private final LocationListener LocationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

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

	/**
	 * Removing first means a repeated onResume leaves one registration per provider. Updates are
	 * requested with a minimum interval of 10 seconds (1000 × 10 ms) and a minimum distance of 10
	 * metres.
	 */
	private void captureUserLocation() {
		locationManager.removeUpdates(LocationListener);
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 1000 * 10, 10, LocationListener);
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 1000 * 10, 10,
				LocationListener);
	}

	/**
	 * Uses the last known fix of each provider without waiting for a new one. With both present it
	 * asks getBetterLocation to choose, passing the network fix as the candidate; with one present
	 * it uses that one; with none the string is emptied, so the record carries no position.
	 */
	private void getAccurateLocation() {
		gpsLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		networkLocation = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (networkLocation != null && gpsLocation != null) {
			betterLocation = getBetterLocation(networkLocation, gpsLocation);
			// Joins the two doubles in their default string form, for example "12.5,-3.25".
			accurateLocation = betterLocation.getLatitude() + ","
					+ betterLocation.getLongitude();
		} else if (gpsLocation != null) {
			accurateLocation = gpsLocation.getLatitude() + ","
					+ gpsLocation.getLongitude();
		} else if (networkLocation != null) {
			accurateLocation = networkLocation.getLatitude() + ","
					+ networkLocation.getLongitude();
		} else {
			accurateLocation = "";
		}
	}

	/**
	 * Chooses between two fixes by age first, then accuracy, then provider. A fix more than two
	 * minutes (2 × 60 × 1000 ms) newer wins outright, and one more than two minutes older loses
	 * outright. Within that window the more accurate one wins; a newer one that is not less
	 * accurate wins; and a newer one at most 200 m less accurate wins only when both came from the
	 * same provider.
	 */
	protected Location getBetterLocation(Location newLocation,
			Location currentBestLocation) {
		if (currentBestLocation == null) {
			return newLocation;
		}
		long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > 2 * 60 * 1000;
		boolean isSignificantlyOlder = timeDelta < -2 * 60 * 1000;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			return newLocation;
		} else if (isSignificantlyOlder) {
			return currentBestLocation;
		}
		// Accuracy is a radius, so the lower number is better, and the difference is truncated to
		// int. Example: a candidate one minute newer with 50 m accuracy against a 30 m fix gives a
		// delta of 20, so it is less accurate; it could win only through the same-provider rule,
		// which fails between a network and a GPS fix, so the current best is kept.
		int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation
				.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
				currentBestLocation.getProvider());
		if (isMoreAccurate) {
			return newLocation;
		} else if (isNewer && !isLessAccurate) {
			return newLocation;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) {
			return newLocation;
		}
		return currentBestLocation;
	}

	/**
	 * Two null providers count as equal; otherwise the names are compared with equals.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

}
