/*
 * Captures one "before" photo for a visit, picks a location for it, and then either uploads it
 * with the shared JSON form data or stores it in the local database. onCreate lays out the views
 * and takes over any photo and location carried in SavedTasksActivity.SelectedSavedActivity.
 * Camera and gallery results arrive in onActivityResult, which fills the static Picture bytes.
 * Submit runs SubmitActivityPerformed on a background thread; that method posts a multipart
 * request and falls back to SaveToDatabase when the location is missing or the request fails. The
 * location comes first from the photo's EXIF tags (PictureLocation), otherwise from the last known
 * GPS or network fix chosen by getBetterLocation.
 */
package com.braremex.lndd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.braremex.bo.LiveStockActivityClass;
import com.braremex.db.DbAdapter;
import com.braremex.utils.CONSTANTS;
import com.braremex.utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SubmitVisitActivity extends Activity {
	/**
	 * Static, so the bytes are visible to the upload thread and across instances. It is filled by
	 * onActivityResult or the restore in onCreate, read by the upload and the save, and set back
	 * to null after a submit, a save or a delete.
	 */
	public static byte[] Picture = null;
	/**
	 * Marks that a camera request for the before picture is pending. onActivityResult only handles
	 * a result while this equals "Before Picture", then clears it to the empty string.
	 */
	public static String PictureType = "";
	/**
	 * Written by the upload thread and read by handler, which shows it as a toast on the main
	 * thread.
	 */
	public static String ResponseMessage = "";
	/**
	 * Holds "latitude,longitude" text chosen by GetAccurateLocation. An empty value means no
	 * location, which makes SubmitActivityPerformed save locally instead of uploading.
	 */
	public static String AccurateLocation = "";
	DbAdapter DBAdapter;
	private LocationManager MyLocationManager;
	private ProgressDialog progressDialog;
	
	ImageButton TakePicture = null;
	Button SubmitButton = null;
	Button SaveButton = null;
	/**
	 * True once Picture holds an image. It decides whether a tap previews or opens the camera,
	 * whether a long press offers deletion, and whether Submit may start.
	 */
	boolean IsPictureTaken = false;
	public Uri selectedImage = null;
	Bitmap PictureTaken = null;
	View ParentView = null;
	private View submitView=null;
	/**
	 * Coordinates read from a gallery picture's EXIF data or restored from a saved activity. When
	 * non-empty they take priority over device fixes in GetAccurateLocation.
	 */
	public String PictureLocation="";
	
	private Location GPSLocation = null;
	private Location NetworkLocation = null;
	private Location BetterLocation = null;
	
	/**
	 * The callbacks ignore every update. Registering the listener in CaptureLocation only serves
	 * to request fixes from both providers; the values are read later through
	 * getLastKnownLocation.
	 */
	private final LocationListener LocationListener= new LocationListener() {		
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		public void onProviderEnabled(String provider) {
		}
		
		public void onProviderDisabled(String provider) {
		}
		
		public void onLocationChanged(Location location) {
		}
	};

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and messages sent from the upload thread run where a Toast can be shown. The message
	 * contents are ignored; the text comes from the static ResponseMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getBaseContext(),ResponseMessage, Toast.LENGTH_LONG).show();
		}
    };
	
	//----------------------------------------------------------------onCreate method starts --------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitvisitactivity);
		setTitle("Purpose Of Visit");	
		// The header and body must be built before the restore block below, because that block
		// sets an image on TakePicture, which generateBody looks up.
		generateHeader();
		generateBody();
		
		// Opened here and closed in onDestroy; the save and the upload-fallback paths also close
		// it.
		DBAdapter = new DbAdapter(this);
	    DBAdapter.open();
	    
	    //------------------------Check if Location is stored previously----------------------
	    if(!SavedTasksActivity.SelectedSavedActivity.Location.equals("")){
	    	PictureLocation = SavedTasksActivity.SelectedSavedActivity.Location;
	    	SavedTasksActivity.SelectedSavedActivity.Location = "";	
	    }
	    
	    //------------------------- Check if Picture is stored previously-----------------------------
	    if(SavedTasksActivity.SelectedSavedActivity.BeforePicture != null){
	    	Picture = SavedTasksActivity.SelectedSavedActivity.BeforePicture;
	    	PictureTaken = Utilities.getImage(Picture);
	    	TakePicture.setImageBitmap(PictureTaken);
		    TakePicture.setScaleType(ScaleType.FIT_XY);
	    	SavedTasksActivity.SelectedSavedActivity.BeforePicture = null;
	    	IsPictureTaken = true;
	    }
	    
	    //------------------------------Set Saved Activity to null-----------------------------------
	    if(SavedTasksActivity.SelectedSavedActivity.ID != -1){
	    	SavedTasksActivity.SelectedSavedActivity.Location = "";
	    	SavedTasksActivity.SelectedSavedActivity.BeforePicture = null;
	    	SavedTasksActivity.SelectedSavedActivity.Date = "";
	    	SavedTasksActivity.SelectedSavedActivity.jsonData = "";
	    }
	}
	//-----------------------------------------------------------------onCreate method ends -----------------------------------------------------------------------
	
	//---------------------------------------------------------------generateHeader Method starts ------------------------------------------------------------
	private void generateHeader(){
		Display display = getWindowManager().getDefaultDisplay(); 
		int ScreenWidth = display.getWidth();  
		LinearLayout headerLayout = (LinearLayout)findViewById(R.id.header);
		
		//------------------header of screen is added here----------------------------
		ImageView leftHeader = new ImageView(getApplicationContext());
		// The header spans the full screen width, and its height is 21% of the width. For example,
		// a 720 px wide screen gives 720 x 151, since 0.21*720 = 151.2 is truncated by the int
		// cast.
		LinearLayout.LayoutParams leftHeaderParams = new LinearLayout.LayoutParams((1*ScreenWidth), (int) (0.21*ScreenWidth));
		leftHeader.setLayoutParams(leftHeaderParams);
		headerLayout.addView(leftHeader);
		leftHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.header) );
	}
	//-----------------------------------------------------------------generateHeader Method ends -------------------------------------------------------
	
	//-----------------------------------------------------------------generateBody Method starts ------------------------------------------------------------
	private void generateBody(){
		Display display = getWindowManager().getDefaultDisplay(); 
	    int ScreenHeight = display.getHeight();  
	    int ScreenWidth = display.getWidth();
	    TakePicture = (ImageButton)findViewById(R.id.takepicture);
	    SubmitButton = (Button)findViewById(R.id.submitbutton);
	    SaveButton = (Button)findViewById(R.id.savebutton);
	    
	    // Sizes are fractions of the screen. On a 720 x 1280 display the picture button is 691 x
	    // 324 (0.96*720 = 691.2, 0.45*720 = 324) with 25 px top and bottom margins (0.02*1280 =
	    // 25.6). Each action button is 324 x 108.
	    LinearLayout.LayoutParams TakePictureParams = new LinearLayout.LayoutParams((int)(0.96*ScreenWidth), (int)(0.45*ScreenWidth));
		TakePictureParams.setMargins(0,(int)(0.02*ScreenHeight),0,(int)(0.02*ScreenHeight)); 
		TakePicture.setLayoutParams(TakePictureParams);
		
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams((int)(0.45*ScreenWidth), (int)(0.15*ScreenWidth));
		submitButtonParams.setMargins((int)(0.02*ScreenWidth),(int)(0.01*ScreenHeight),(int)(0.06*ScreenWidth),(int)(0.02*ScreenHeight)); 
		SubmitButton.setLayoutParams(submitButtonParams);
		
		LinearLayout.LayoutParams SaveButtonParams = new LinearLayout.LayoutParams((int)(0.45*ScreenWidth), (int)(0.15*ScreenWidth));
		SaveButtonParams.setMargins(0,(int)(0.01*ScreenHeight),(int)(0.02*ScreenWidth),(int)(0.02*ScreenHeight)); 
		SaveButton.setLayoutParams(SaveButtonParams);
		
		StateListDrawable SubmitButtonStates = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so the pressed entry must
		// come before the empty state set, which matches every state.
		SubmitButtonStates.addState(new int[] {android.R.attr.state_pressed},getResources().getDrawable(R.drawable.submitoff));
		SubmitButtonStates.addState(new int[] { },getResources().getDrawable(R.drawable.submiton));
		
		StateListDrawable SaveButtonStates = new StateListDrawable();
		SaveButtonStates.addState(new int[] {android.R.attr.state_pressed},getResources().getDrawable(R.drawable.saveoff));
		SaveButtonStates.addState(new int[] { },getResources().getDrawable(R.drawable.saveon));
		
		SubmitButton.setBackgroundDrawable(SubmitButtonStates);
		SaveButton.setBackgroundDrawable(SaveButtonStates);
		
		TakePicture.setBackgroundColor(Color.TRANSPARENT);
		TakePicture.setScaleType(ScaleType.FIT_XY);
		// With a picture present, a tap previews it. Otherwise the tap launches the camera with
		// request code 2, which onActivityResult handles in its non-gallery branch because the
		// code is not 1.
		TakePicture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(IsPictureTaken){
					PreviewPicture(Utilities.getImage(Picture),"Before Picture");
				}else{
					PictureType = "Before Picture";
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                startActivityForResult(camera, 2);
				}
			}
		});
		
		TakePicture.setOnLongClickListener(new OnLongClickListener() {			
			public boolean onLongClick(View v) {
				if(IsPictureTaken){
					new AlertDialog.Builder(v.getContext())
		            .setTitle( "Delete Picture")
		            .setMessage("Are you sure you want to delete this Picture?" )
		            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog, int which) {
							Picture = null;
							TakePicture.setImageDrawable(getResources().getDrawable(R.drawable.takepicture));
							TakePicture.setScaleType(ScaleType.FIT_XY);
							IsPictureTaken = false;
						}
					})
		            .setNegativeButton("No", new DialogInterface.OnClickListener() {							
						public void onClick(DialogInterface dialog, int which) {
						}
					} )
		            .show();
				}
				// Returning false when there is no picture leaves the long press unconsumed, so
				// the normal click handling still follows when the finger is lifted.
				return IsPictureTaken;
			}
		});
		
		SubmitButton.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				if(IsPictureTaken){
					// The location is resolved on the UI thread before the worker starts, so
					// AccurateLocation is already set when SubmitActivityPerformed checks it.
					GetAccurateLocation();
					submitView = v;
					progressDialog  = ProgressDialog.show(SubmitVisitActivity.this, 
							    "", "Uploading. Please wait...");
					// Network work runs off the main thread. Afterwards the thread always clears
					// the shared state and leaves the screen, whatever the outcome, and reports
					// through handler because it cannot show UI itself.
					new Thread() {
						public void run() {
							try{
								ResponseMessage = SubmitActivityPerformed();
							}catch (Exception e) {
								progressDialog.dismiss();
								finish();
								ResponseMessage = "Uploading failed";
								Log.e("tag", "Uploading failed", e);
	            	        }
							progressDialog.dismiss();
							
							// Setting ID to -1 means no saved activity is selected, so the next
							// instance of this screen treats its data as a new activity.
							SavedTasksActivity.SelectedSavedActivity.ID = -1;
							Picture = null;
							AccurateLocation = "";
							PictureLocation="";
							finish();
							Intent intent = new Intent(SubmitVisitActivity.this,HomePageActivity.class);
							// CLEAR_TOP brings an existing HomePageActivity forward and removes
							// the activities above it instead of stacking a new copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							SubmitVisitActivity.this.startActivityForResult(intent, 0);
							// Sent last, so ResponseMessage already holds the final text when the
							// main thread shows it.
							handler.sendEmptyMessage(0);
						}
					}.start();
				}else{
					Toast.makeText(getBaseContext(), "Please Take Picture and try again. !!", Toast.LENGTH_SHORT).show();
				}		
			}
		});
		
		SaveButton.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				// Must run before the static fields are cleared, because SaveToDatabase reads
				// Picture and AccurateLocation.
				SaveToDatabase();
				Picture = null;
				AccurateLocation = "";
				PictureLocation = "";
				Toast.makeText(getBaseContext(), "Activity Saved Successfully!!", Toast.LENGTH_SHORT).show();
				finish();
				DBAdapter.close();
                Intent intent = new Intent(SubmitVisitActivity.this,HomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SubmitVisitActivity.this.startActivityForResult(intent, 0);
			}
		});	
	}
	//------------------------------------------------------------------generateBody Method ends -----------------------------------------------------------
	
	//-----------------------------------------------------------------onResume() starts ----------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// Fetched here because CaptureLocation needs it; onStop unregisters through this same
		// instance.
		MyLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		CaptureLocation();
	}
	//-----------------------------------------------------------------onResume() ends ----------------------------------------------------------------------
	
	//-----------------------------------------------------------------onStart() starts ---------------------------------------------------------------------
	@Override
	protected void onStart() {
		super.onStart();
		LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
		boolean GPSAvailable = manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
		// The alert appears when either the GPS or the network provider is disabled, not only when
		// both are. The dialog cannot be cancelled and only offers to open the settings screen.
		if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) || !manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )) {
		    createGpsDisabledAlert();
		}
	}
	//-----------------------------------------------------------------onStart() ends ---------------------------------------------------------------------
	
	//-----------------------------------------------------------------onStop() starts ----------------------------------------------------------------------
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with CaptureLocation in onResume, so location requests stop while the screen is
		// not visible.
		MyLocationManager.removeUpdates(LocationListener);
	}
	//-----------------------------------------------------------------onStop() ends ---------------------------------------------------------------------------

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBAdapter.close();
	}
	
	//-----------------------------------------------------------------onActivityResult() starts ----------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled capture leaves Picture and
		// IsPictureTaken as they were.
		if (resultCode == Activity.RESULT_OK) {
			if(PictureType.equals("Before Picture")){
				String picturePath = "";	
				// request code 1: picture picked from the gallery
				if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
					selectedImage = data.getData();
		            String[] filePathColumn = { MediaStore.Images.Media.DATA };
		            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
		            cursor.moveToFirst();			            
		            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		            picturePath = cursor.getString(columnIndex);
		            cursor.close();			       
		            BitmapFactory.Options options = new BitmapFactory.Options();		         
		            options.inSampleSize = 2;			         
		            PictureTaken = BitmapFactory.decodeFile(picturePath,options);			         
		            Bitmap resizedBitmap = Bitmap.createScaledBitmap(PictureTaken ,PictureTaken.getWidth()/2, PictureTaken.getHeight()/2, false);
		            Picture = Utilities.getBytes(resizedBitmap,picturePath);	
		            FindLocationFromPicture(picturePath);
		        }else if (requestCode != 1) {
		        	try{
		        		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		        		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()*2, bitmap.getHeight()*2, true);
		        		// The name comes from the localized date-time with spaces, colons, commas
		        		// and slashes removed, so it forms a single file name without directory
		        		// separators.
		        		String photoName = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()).replaceAll(" ", "").replaceAll(":", "").replaceAll(",", "").replaceAll("/", "");
		        		photoName += ".jpg";
		        		File photo = new File(Environment.getExternalStorageDirectory(),  photoName);
		        		FileOutputStream out = new FileOutputStream(photo);
		        		resizedBitmap.compress(CompressFormat.JPEG, 100, out);
		        		out.close();
		        		selectedImage = Uri.fromFile(photo);
		        		picturePath = selectedImage.getPath();
		        		PictureTaken = (Bitmap) data.getExtras().get("data");
		        		BitmapFactory.Options options = new BitmapFactory.Options();             
		                options.inSampleSize = 2;	                
		                Picture = Utilities.getBytes(resizedBitmap,picturePath);	                
		            }catch ( Exception e ){
		            	String ExceptionMessage  = e.toString();		            	
		            	Toast.makeText(getBaseContext(), "Picture could not be taken. Please try again.", Toast.LENGTH_SHORT).show();
		            	return;
		            }
		        } 
				// Decoded back from the stored bytes, so the button shows exactly the image that
				// will be uploaded or saved.
				PictureTaken = Utilities.getImage(Picture);
			    TakePicture.setImageBitmap(PictureTaken);
			    TakePicture.setScaleType(ScaleType.FIT_XY);
			    PictureType = "";
			    IsPictureTaken = true;
	        }
			SubmitButton.setEnabled(true);
		}
	}
	//-----------------------------------------------------------------onActivityResult() ends ----------------------------------------------------------------------
	
	//---------------------------------------------------------------SelectOptionForPicture() starts ---------------------------------------------------------------
	private void SelectOptionForPicture(){
    	// Only list item 0 does anything: it launches the camera with request code 1337.
    	// onActivityResult handles that code in its non-gallery branch.
    	new AlertDialog.Builder(this)
        .setTitle("Select")
        .setItems(R.array.selectioncamorgal, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialoginterface, int i) {                
        	   if(i == 0){
            		String fileName = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()).replaceAll(" ", "").replaceAll(":", "").replaceAll(",", "").replaceAll("/", "");       		
            		fileName = fileName + ".jpg";           			
            		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            		File photo = null;
            		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                	    photo = new File(Environment.getExternalStorageDirectory(),  fileName);
            		else
                	    photo = new File(getCacheDir(), fileName);            		
            		if(photo!=null){
            			startActivityForResult(intent, 1337);
            		}
            	}
           }
        })
        .show();        
    }
	//---------------------------------------------------------------SelectOptionForPicture() ends ----------------------------------------------------------------
	
	//-----------------------------------------------------------------SaveToDatabase() starts ---------------------------------------------------------------------
	private void SaveToDatabase(){
		// Stores the current photo, location, timestamp and shared JSON as one row. A location is
		// looked up first if none has been chosen yet.
		LiveStockActivityClass Activity = new LiveStockActivityClass();
		if(AccurateLocation.equals("")){
			GetAccurateLocation();
		}		
		// Minute precision, day first, for example a value shaped like dd-MM-yyyy HH:mm.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		String dateTime  = sdf.format(Calendar.getInstance().getTime());
		
		//------------------save data in database-----------------------------
		Activity.Location = AccurateLocation;
		Activity.BeforePicture = Picture;
		Activity.Date = dateTime;
		Activity.jsonData = HomePageActivity.jsonObject.toString();
		
		// An edited saved activity is replaced rather than duplicated: its old row is deleted
		// before the new insert. ID is reset so a later save does not delete again.
		if(SavedTasksActivity.SelectedSavedActivity.ID != -1){
			DBAdapter.DeleteActivity(SavedTasksActivity.SelectedSavedActivity.ID);
			SavedTasksActivity.SelectedSavedActivity.ID = -1;
		}
		DBAdapter.InsertActivity(Activity);		
	}
	//--------------------------------------------------------SaveToDatabase() ends -----------------------------------------------------------------------------
    
	//----------------------------------------------------------PreviewPicture() starts ---------------------------------------------------------------------------
	private void PreviewPicture(Bitmap photo, String title){
		Dialog previewDialog = new Dialog(this);
		// The content view is set and the dialog shown before the ImageView is looked up in the
		// inflated view and given the bitmap.
		previewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);		
		previewDialog.setTitle(title);				
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.imagepreview, null);
		previewDialog.setContentView(view);
		previewDialog.show();			
		
		ImageView previewPicture = (ImageView)view.findViewById(R.id.previewpicture);		
		previewPicture.setImageBitmap(photo);
		previewPicture.setScaleType(ScaleType.FIT_XY);
	}
	//----------------------------------------------------PreviewPicture() ends --------------------------------------------------------------------------------

	//-------------------------------------------------------FindLocationFromPicture starts --------------------------------------------------------------------
	private void FindLocationFromPicture(String picturePath){
		// Sets PictureLocation from the photo's EXIF GPS tags, but only while the GPS provider is
		// enabled; otherwise PictureLocation is cleared. All four tags must be present, or
		// PictureLocation keeps its earlier value.
		LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
		boolean GPSAvailable = manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
		if ( GPSAvailable ){
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(picturePath);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			String attrLATITUDE = exif 
					.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			String attrLATITUDE_REF = exif
					.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			String attrLONGITUDE = exif
					.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			String attrLONGITUDE_REF = exif
					.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

			if ((attrLATITUDE != null) && (attrLATITUDE_REF != null)
					&& (attrLONGITUDE != null) && (attrLONGITUDE_REF != null)) {

				Float Latitude, Longitude;
				// A reference of "N" or "E" keeps the value positive, and any other reference
				// negates it. For example, latitude 51.51 with reference "S" becomes -51.51.
				if (attrLATITUDE_REF.equals("N")) {
					Latitude = convertToDegree(attrLATITUDE);
				} else {
					Latitude = 0 - convertToDegree(attrLATITUDE);
				}

				if (attrLONGITUDE_REF.equals("E")) {
					Longitude = convertToDegree(attrLONGITUDE);
				} else {
					Longitude = 0 - convertToDegree(attrLONGITUDE);
				}
				// Stored as "latitude,longitude", the same shape that GetAccurateLocation produces
				// from device fixes.
				PictureLocation = String.valueOf(Latitude) + "," + String.valueOf(Longitude);
			}
		}else{
			PictureLocation = "";
		}
    }
	
	/**
	 * Converts an EXIF degrees/minutes/seconds triple of rationals into decimal degrees. For
	 * example, "51/1,30/1,3600/100" gives 51 + 30/60 + 36/3600 = 51.51. Each of the three comma
	 * parts must contain a "/", or the index access fails.
	 */
	@SuppressLint("UseValueOf") private Float convertToDegree(String stringDMS){
		Float result;
	          String[] DMS = stringDMS.split(",", 3);	          	          
	          String[] stringD = DMS[0].split("/", 2);
	          Double D0 = new Double(stringD[0]);
	          Double D1 = new Double(stringD[1]);
	          Double FloatD = D0/D1;	    
	          String[] stringM = DMS[1].split("/", 2);
	          Double M0 = new Double(stringM[0]);
	          Double M1 = new Double(stringM[1]);
	          Double FloatM = M0/M1;	      
	          String[]  stringS = DMS[2].split("/", 2);
	          Double S0 = new Double(stringS[0]);
	          Double S1 = new Double(stringS[1]);
	          Double FloatS = S0/S1;	    
	          result = new Float(FloatD + (FloatM/60) + (FloatS/3600));	          
	          return result;
	};	
    //----------------------------------------------------FindLocationFromPicture() ends ----------------------------------------------------------------------------
	
	//----------------------------------------------------- SubmitActivityPerformed() starts ------------------------------------------------------------------------
    @SuppressWarnings({ "unused", "deprecation" })
	private String SubmitActivityPerformed( ){
    	// Runs on the upload thread. With a location, it posts the picture and form data and
    	// returns the message to show. Without one, it saves locally and returns a failure text.
    	String Result;
    	if(AccurateLocation!=null && !AccurateLocation.equals("")){   	
	    	String address = CONSTANTS.VISIT_SUBMIT_URL;	    	
	    	HttpClient client = new DefaultHttpClient();
	    	HttpParams httpParams = client.getParams();
	    	// Socket read timeout in milliseconds: 160000 allows up to 160 seconds of waiting for
	    	// response data.
	    	httpParams.setIntParameter(HttpConnectionParams.SO_TIMEOUT, 160000);
	    	HttpPost post = new HttpPost(address);
	    	//----------Reference of bytearraybody------------------------------------------
	    	org.apache.http.entity.mime.content.ByteArrayBody BeforePictureBody = null;	    	
	    	//--------------------------Adds the file part----------------------------------
	    	MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	    	// The picture part is added only when bytes exist; the request then carries just the
	    	// form JSON.
	    	if(Picture!=null){
	    		BeforePictureBody = new org.apache.http.entity.mime.content.ByteArrayBody(Picture, "image/jpeg", "Picture.jpg");
	    	}
	    	
	    	//-----------------------Add the pictures----------------------------------------	    	
	    	if(Picture!=null){
	    		reqEntity.addPart("Picture_File", BeforePictureBody);	    		
	    	}
	    	
	    	try{	    		
	    		TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            	// The device IMEI and the chosen location are written into the shared JSON object
            	// itself, so they are also present in any later toString of it, including a
            	// fallback save.
            	HomePageActivity.jsonObject.put("imei_number", tMgr.getDeviceId());
	    		HomePageActivity.jsonObject.put("location", AccurateLocation);
				reqEntity.addPart("Name", new StringBody(HomePageActivity.jsonObject.toString()));				
				post.setEntity(reqEntity);
			    HttpResponse response = client.execute(post);
			    // Any status of 300 or above is turned into an exception, which sends control to
			    // the catch block that saves the activity locally.
			    if(response.getStatusLine().getStatusCode() >= 300)
			    	throw new IOException(response.getStatusLine().toString());
		    	StringBuilder sb = null;
				HttpEntity entity = response.getEntity();
				String resulted = "";	
				InputStream is = entity.getContent();	
				BufferedReader reader;
				// Only the first line of the body is read, decoded as ISO-8859-1, and a newline is
				// appended to it.
				reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                sb = new StringBuilder();
				sb.append(reader.readLine() + "\n");
				is.close();
				resulted = sb.toString();
				ResponseMessage = sb.toString();
				// When the body contains a fixed marker text, the server text is replaced by a
				// fixed success message; otherwise the raw server line is shown.
				if(resulted.toString().contains("Chal Praaaaa : D")){
	    			ResponseMessage = "Activity Submitted Successfully";
	    		}				
				Result = ResponseMessage;
				
				// After a successful upload, the stored copy of a resubmitted activity is deleted
				// so it is not kept locally as well.
				if(SavedTasksActivity.SelectedSavedActivity.ID != -1){
					DBAdapter.DeleteActivity(SavedTasksActivity.SelectedSavedActivity.ID);
					SavedTasksActivity.SelectedSavedActivity.ID = -1;
				}
			}catch (Exception e) {
				// Any failure, including the status check above, saves the activity locally and
				// reports both outcomes in one message.
				e.printStackTrace();
				SaveToDatabase();
				DBAdapter.close();
	    		Result = "Uploading failed. Activity Saved";
			}finally {
				// Connections are released whether the request succeeded or failed.
				client.getConnectionManager().shutdown();
			}
    	}else{
    		// Without a location, no request is attempted; the activity is kept in the database
    		// for later.
    		SaveToDatabase();
			DBAdapter.close();
			if(!(AccurateLocation!=null && !AccurateLocation.equals(""))){
				Result = "Uploading failed because Unable To Capture Location. Activity Saved";
			}else{
				Result = null;
			}
    	}
    	return Result;
     }
    //---------------------------------------------------SubmitActivityPerformed() ends ------------------------------------------------------------------------------
    
    //--------------------------------------------------CreateGpsDisabledAlert() starts -------------------------------------------------------------------------------
    private void createGpsDisabledAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Please enable location services before you proceed.")
				.setCancelable(false)
				.setPositiveButton("Enable", 
				new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Opens the system location settings screen; on return, onStart
								// runs again and repeats the provider check.
								showGpsOptions();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	//------------------------------------------------createGpsDisabledAlert() ends -----------------------------------------------------------------------------------
	
	//-------------------------------------------------- showGpsOptions() starts-------------------------------------------------------------------------------------
	private void showGpsOptions() {
		Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent);
	}
	//---------------------------------------------------showGpsOptions() ends --------------------------------------------------------------------------------------
	
	//----------------------------------------------------GetAccurateLocation() starts-------------------------------------------------------------------------------
	private void GetAccurateLocation(){
		// Picks a location in priority order: the picture's EXIF or restored location, then the
		// better of both last known fixes, then whichever single fix exists, else the empty
		// string. The result has the form "12.5,-3.25".
		GPSLocation = MyLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        NetworkLocation = MyLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	
        if (!PictureLocation.equals("")){
        	AccurateLocation = PictureLocation;
        }else if( NetworkLocation != null && GPSLocation != null){
            // The network fix is passed as the new location and the GPS fix as the current best,
            // so ties and the rules inside getBetterLocation favour GPS.
            BetterLocation = getBetterLocation(NetworkLocation,GPSLocation);
            AccurateLocation = String.valueOf(BetterLocation.getLatitude()) + "," + String.valueOf(BetterLocation.getLongitude());
        }else if(GPSLocation != null){
        	AccurateLocation = String.valueOf(GPSLocation.getLatitude()) + "," + String.valueOf(GPSLocation.getLongitude());     
        }else if(NetworkLocation != null){
        	AccurateLocation = String.valueOf(NetworkLocation.getLatitude()) + "," + String.valueOf(NetworkLocation.getLongitude());
        }else{
        	AccurateLocation = "";
        }
	}
	//-----------------------------------------------------GetAccurateLocation() ends--------------------------------------------------------------------------------
	
	//------------------------------------------------------ CaptureLocation() starts ----------------------------------------------------------------------------
	private void CaptureLocation(){
		// Existing registrations are removed first so repeated onResume calls do not register
		// twice. The values 10000 and 10 are the minimum time in milliseconds and the minimum
		// distance in metres between updates.
		MyLocationManager.removeUpdates(LocationListener);			
		MyLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, LocationListener);		
		MyLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, LocationListener );
	}
	//-------------------------------------------------------CaptureLocation() ends --------------------------------------------------------------------------------
	
	//-------------------------------------------------------GetBetterLocation() starts ----------------------------------------------------------------------------	
	protected Location getBetterLocation(Location newLocation, Location currentBestLocation) {
		
	    if (currentBestLocation != null) {
	        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
	        // two minutes, in milliseconds
	        boolean isSignificantlyNewer = timeDelta > 120000;
	        boolean isSignificantlyOlder = timeDelta < -120000;
	        boolean isNewer = timeDelta > 0;	
	        if (isSignificantlyNewer) {
	        	return newLocation;
	        }else if (isSignificantlyOlder) {
	        	return currentBestLocation;
	        }
	        
	        // The cast truncates toward zero, so a difference under one metre, such as 0.6, counts
	        // as neither more nor less accurate.
	        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
	        boolean isLessAccurate = accuracyDelta > 0;
	        boolean isMoreAccurate = accuracyDelta < 0;
	        // A newer fix up to 200 units less accurate is still accepted, but only when it comes
	        // from the same provider.
	        boolean isSignificantlyLessAccurate = accuracyDelta > 200;	
	        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),currentBestLocation.getProvider());	
	        if (isMoreAccurate) {
	            return newLocation;
	        }else if (isNewer && !isLessAccurate){
	            return newLocation;
	        }else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	            return newLocation;
	        }
	        return currentBestLocation;
	    }
	    // With no current best, the new fix is taken as is.
	    return newLocation;
	}
	//-------------------------------------------------------GetBetterLocation() ends --------------------------------------------------------------------------------

	//-------------------------------------------------------isSameProvider() starts ------------------------------------------------------------------------------
	private boolean isSameProvider(String provider1, String provider2) {
	    // Null-safe comparison: two null provider names count as equal, and a null never equals a
	    // non-null name.
	    if (provider1 == null) {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	}
	//-------------------------------------------------------isSameProvider() ends --------------------------------------------------------------------------------
}
