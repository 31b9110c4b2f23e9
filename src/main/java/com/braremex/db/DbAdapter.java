/*
 * Wraps one writable SQLite database holding four tables: livestock activities, disease reports,
 * buffalo research entries and animal health entries. Callers construct it with a Context, call
 * open to get the database through DbHelper, use the insert, read and delete methods, and then
 * call close. Inserts copy values into ContentValues keyed by the column constants below. Reads
 * run a query with a projection, walk the cursor and map each row into a holder object from the bo
 * package. The column constants must stay in step with the CREATE statements in DbHelper, because
 * reads look up columns by name and throw if one is absent.
 */
package com.braremex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braremex.bo.AnimalHealthDataInfo;
import com.braremex.bo.BuffaloResearchDataInfo;
import com.braremex.bo.DiseasesDataInfo;
import com.braremex.bo.LiveStockActivityClass;

import java.util.ArrayList;

public class DbAdapter {
	
	
	/**
	 * Kept from the constructor so that open can build DbHelper later; the constructor does no
	 * database work.
	 */
	private Context		mContext = null;
	/**
	 * Both fields stay null until open runs, and every table method uses mDb, so calling any of
	 * them before open throws a NullPointerException.
	 */
	private DbHelper	mDbHelper = null;
	private SQLiteDatabase	mDb = null;
	
	////////////////////////////////////////////////////////////////
	// Table Info
	////////////////////////////////////////////////////////////////
	public static final String TABLE_NAME = "LiveStockActivities";
	/**
	 * Primary key column shared by all four tables; every projection and every delete method uses
	 * it.
	 */
	public static final String ID = "_id";
	/**
	 * Column names for the LiveStockActivities table; they must match SQL_CREATE in DbHelper.
	 */
	public static final String BeforePicture = "BeforePicture";
	public static final String Date = "Date";
	public static final String Location = "Location";
	public static final String jsonData = "jsonData";	
	public static final String ANIMAL_HEALTH_TABLE = "Animalhealth_Table";
	
	/**
	 * The order here only sets the projection; reads fetch each column by name, so reordering the
	 * array does not change results.
	 */
	public static final String[] PROJECTION_ALL = {ID, BeforePicture, Location, Date, jsonData};

	/////////////////////////////////////////////////////////////////
	//Disease Table
	////////////////////////////////////////////////////////////////
	
	public static final String DISEASES_TABLE = "Disease_Table";
	/**
	 * Column names for Disease_Table; LOCATION and IMAGE_ARRAY are reused by the research table,
	 * and IMAGE_ARRAY is also reused by the animal health table.
	 */
	public static final String VILLAGE_NAME = "village_name";
	public static final String SPECIES = "species";
	public static final String GENDER = "gender";
	public static final String ANIMAL_AGE = "animal_age";
	public static final String ANIMAL_SICK = "animal_sick";
	public static final String ANIMAL_DEATH = "animal_death";
	public static final String ANIMAL_AT_RISK = "animal_risk";
	public static final String CLINICAL_DIAGNOSIS = "clinical_diagnosis";
	public static final String TREATMENT = "treatment";
	public static final String BASIS_OF_DIAGNOSIS = "basis_diagnosis";
	public static final String ACTION = "action";
	public static final String DATE = "date";
	public static final String SYMPTOMS ="symptoms";
	public static final String IMAGE = "image";
	public static final String IMAGE_ARRAY = "image_array";
	public static final String LOCATION = "location" ;
	
	/**
	 * Covers every column of Disease_Table, including the image blob, so each read pulls every
	 * stored image into memory.
	 */
	public static final String[] DISEASES_PROJECTION={ID,VILLAGE_NAME,SPECIES,GENDER,ANIMAL_AGE,ANIMAL_SICK,ANIMAL_DEATH,ANIMAL_AT_RISK,
		CLINICAL_DIAGNOSIS,TREATMENT,BASIS_OF_DIAGNOSIS,ACTION,DATE,
		SYMPTOMS,LOCATION,IMAGE,IMAGE_ARRAY};
	
	
	/////////////////////////////////////////////////////////////////
	// Buffalo research and animal health tables
	////////////////////////////////////////////////////////////////
	
	public static final String BUFFALO_RESEARCH_TABLE = "BResearch_Table";

	/**
	 * Columns of BResearch_Table; dataitems_name, screentype_name and image_array also appear in
	 * Animalhealth_Table.
	 */
	public static final String VISIT_PLACE_NAME="visit_name";
		                                
	public static final String JSON_DATAITEMS_NAME="dataitems_name";
		                               
	public static final String JSON_DATAITEMS_POSITION_NAME="dataitems_positions_name";
		                                
	/**
	 * Filter column for both screen-type reads; it is stored as text and compared against a quoted
	 * string.
	 */
	public static final String SCREEN_TYPE_NAME="screentype_name";
	
	public static final String[] BUFFALO_RESEARCH_PROJECTION = {ID,VISIT_PLACE_NAME,JSON_DATAITEMS_NAME,JSON_DATAITEMS_POSITION_NAME, LOCATION, SCREEN_TYPE_NAME, IMAGE_ARRAY};                     
		                                
	  
	/**
	 * Animal health rows carry only JSON items, a screen type and an image, with no location or
	 * visit place.
	 */
	public static final String[] ANIMAL_HEALTH_PROJECTION = {ID, JSON_DATAITEMS_NAME, SCREEN_TYPE_NAME, IMAGE_ARRAY};

	
	////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////
	
	public DbAdapter( Context c )
	{
		this.mContext = c;
	}
	

	////////////////////////////////////////////////////////////////
	// Database Operations
	////////////////////////////////////////////////////////////////
	public DbAdapter open() throws SQLException {
		// Builds a new helper on each call. On first use, getWritableDatabase creates the tables
		// through DbHelper.onCreate, and it rebuilds them through onUpgrade when DB_VERSION is
		// higher than the stored version. Returning this lets construction and open be chained.
		mDbHelper = new DbHelper( mContext );
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		// Closes the database that the helper opened; calling this before open throws because
		// mDbHelper is still null.
		mDbHelper.close();
	}
	
	////////////////////////////////////////////////////////////////
	// Table insert / select / delete
	////////////////////////////////////////////////////////////////
	public long InsertActivity( LiveStockActivityClass Activity )	{
		
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed; the ID field
		// of the passed object is not updated.
		long result = mDb.insert( TABLE_NAME, null, createContentValues( Activity ) );				
		return result;
	}

	/**
	 * Leaves out ID so that SQLite AUTOINCREMENT assigns the key.
	 */
	private ContentValues createContentValues( LiveStockActivityClass Activity )	{
		ContentValues cv = new ContentValues();
		cv.put( BeforePicture, Activity.BeforePicture );
		cv.put( Location, Activity.Location);
		cv.put( Date, Activity.Date );
		cv.put( jsonData, Activity.jsonData );
		return cv;
	}
	
	/**
	 * No orderBy is given, so the row order is whatever SQLite returns. An empty table yields an
	 * empty list, and null is returned only when the cursor itself is null, so callers must handle
	 * both.
	 */
	public ArrayList<LiveStockActivityClass> SelectAllActivities()	{
		ArrayList<LiveStockActivityClass> ActivityList = new ArrayList<LiveStockActivityClass>();
				
		Cursor c = mDb.query( TABLE_NAME,  PROJECTION_ALL,	null, null, null, null, null );
		if (c != null) {
			while( c.moveToNext() )	{
				LiveStockActivityClass Activity = new LiveStockActivityClass();
				
				// getColumnIndexOrThrow throws IllegalArgumentException if a projected column name
				// is absent, so a renamed column fails here instead of reading the wrong field.
				Activity.ID = c.getInt( c.getColumnIndexOrThrow( ID ) );
				Activity.BeforePicture = c.getBlob( c.getColumnIndexOrThrow( BeforePicture ) );
				Activity.Location = c.getString( c.getColumnIndexOrThrow( Location ) );
				Activity.Date = c.getString( c.getColumnIndexOrThrow( Date ) );
				Activity.jsonData = c.getString( c.getColumnIndexOrThrow( jsonData ) );
					
				ActivityList.add(Activity);
			}		
			c.close();
			return ActivityList;
		}	
		
		return null;
	}
		
	public void DeleteActivity( int rowId )	{
    	// Builds a literal where clause: rowId 5 gives "_id = 5". If no row has that id, delete
    	// removes nothing and the method returns without error.
    	String where = ID + " = " + rowId ;
    	
    	mDb.delete( TABLE_NAME, where, null );
	}
	
	//Disease insert
	
	public long insertDiseasesData(String villageName,String species,String gender,String age,String animalSick,
			String animalDeath,String animalAtRisk,String clinicalDiagnosis,String treatment,
			String basisOfDiagnosis,String action,String date,String symptoms,String location,String image,byte[] imageArray){
		
		// Each argument goes to its own column, and null arguments are stored as SQL NULL. Image
		// text and image bytes go to separate columns, image and image_array.
		ContentValues cv = new ContentValues();
		cv.put(VILLAGE_NAME, villageName);
		cv.put(SPECIES, species);
		cv.put(GENDER, gender);
		cv.put(ANIMAL_AGE, age);
		cv.put(ANIMAL_SICK, animalSick);
		cv.put(ANIMAL_DEATH, animalDeath);
		cv.put(ANIMAL_AT_RISK, animalAtRisk);
		cv.put(CLINICAL_DIAGNOSIS, clinicalDiagnosis);
		cv.put(TREATMENT, treatment);
		cv.put(BASIS_OF_DIAGNOSIS, basisOfDiagnosis);
		cv.put(ACTION, action);
		cv.put(DATE, date);
		cv.put(SYMPTOMS, symptoms);
		cv.put(LOCATION, location);
		cv.put(IMAGE, image);
		cv.put(IMAGE_ARRAY,imageArray);
		
		// Returns the new row id, or -1 if SQLite rejected the insert.
		return mDb.insert(DISEASES_TABLE, null, cv);
		
		
	}
	
	/**
	 * Maps every Disease_Table row into DiseasesDataInfo with no filter or ordering; an empty
	 * table gives an empty list.
	 */
	public ArrayList<DiseasesDataInfo> readDiseasesData(){
		
		ArrayList<DiseasesDataInfo> diseasesDataList = new ArrayList<DiseasesDataInfo>();

		Cursor c = mDb.query(DISEASES_TABLE, DISEASES_PROJECTION,
				null, null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {

				DiseasesDataInfo diseasesInfo = new DiseasesDataInfo();
				diseasesInfo.id = c.getInt(c.getColumnIndexOrThrow(ID));
				diseasesInfo.villageName = c.getString(c.getColumnIndexOrThrow(VILLAGE_NAME));
				diseasesInfo.species = c.getString(c.getColumnIndexOrThrow(SPECIES));
				diseasesInfo.gender = c.getString(c.getColumnIndexOrThrow(GENDER));
				diseasesInfo.animalAge = c.getString(c.getColumnIndexOrThrow(ANIMAL_AGE));
				diseasesInfo.animalSick = c.getString(c.getColumnIndexOrThrow(ANIMAL_SICK));
				diseasesInfo.animalDeath = c.getString(c.getColumnIndexOrThrow(ANIMAL_DEATH));
				diseasesInfo.animalAtRisk = c.getString(c.getColumnIndexOrThrow(ANIMAL_AT_RISK));
				diseasesInfo.clinicalDiagnosis = c.getString(c.getColumnIndexOrThrow(CLINICAL_DIAGNOSIS));
				diseasesInfo.treatment = c.getString(c.getColumnIndexOrThrow(TREATMENT));				
				diseasesInfo.basisOfDiagnosis = c.getString(c.getColumnIndexOrThrow(BASIS_OF_DIAGNOSIS));
				diseasesInfo.action = c.getString(c.getColumnIndexOrThrow(ACTION));
				diseasesInfo.date = c.getString(c.getColumnIndexOrThrow(DATE));
				diseasesInfo.symptoms = c.getString(c.getColumnIndexOrThrow(SYMPTOMS));
				diseasesInfo.location = c.getString(c.getColumnIndexOrThrow(LOCATION));
				diseasesInfo.image = c.getString(c.getColumnIndexOrThrow(IMAGE));
				diseasesInfo.imageArray = c.getBlob(c.getColumnIndexOrThrow(IMAGE_ARRAY));
				
				diseasesDataList.add(diseasesInfo);
			}
			c.close();
			return diseasesDataList;
		}
		return null;
	}
	
	public void deleteDiseaseItem(int rowId){
		// Uses the same id-based delete as DeleteActivity, applied to Disease_Table.
		String where = ID + " = " + rowId;
		mDb.delete(DISEASES_TABLE, where, null);
		
	}
	
	
//  Buffaloresearch table insert   
                                       
	public void insertBResearchData(String visitPlace,String dataItems,String dataItemsPosition,String location,String screenType,byte[] imageArray){
		
	// The row id returned by insert is not passed on, because the method returns void.
	ContentValues cv = new ContentValues();

	cv.put(VISIT_PLACE_NAME, visitPlace);
	cv.put(JSON_DATAITEMS_NAME, dataItems);
	cv.put(JSON_DATAITEMS_POSITION_NAME, dataItemsPosition);
	cv.put(LOCATION, location);
	cv.put(IMAGE_ARRAY, imageArray);
	// screenType is stored as text, and readResearchData matches it against the decimal form of an
	// int, so only values such as "2" can be found by that read.
	cv.put(SCREEN_TYPE_NAME, screenType);
	
	mDb.insert(BUFFALO_RESEARCH_TABLE, null, cv);
	
	}
	
        

	public void deleteResearchItem(int researchrowId){
		String where = ID + " = " + researchrowId ;
	    
		mDb.delete(BUFFALO_RESEARCH_TABLE, where, null);	
	}
	
	
	/**
	 * Returns only rows whose screentype_name equals screenType written as text. For screenType 3,
	 * the selection is screentype_name= '3'. The image blob is loaded for every matching row.
	 */
	public ArrayList<BuffaloResearchDataInfo> readResearchData(int screenType){
		
		ArrayList<BuffaloResearchDataInfo> researchDataList = new ArrayList<BuffaloResearchDataInfo>();

		Cursor c = mDb.query(BUFFALO_RESEARCH_TABLE, BUFFALO_RESEARCH_PROJECTION,
				SCREEN_TYPE_NAME + "= '"+screenType+"'", null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {

				BuffaloResearchDataInfo researchInfo = new BuffaloResearchDataInfo();
				researchInfo.id = c.getInt(c.getColumnIndexOrThrow(ID));
				researchInfo.visitPlace = c.getString(c.getColumnIndexOrThrow(VISIT_PLACE_NAME));
				researchInfo.jsonItems = c.getString(c.getColumnIndexOrThrow(JSON_DATAITEMS_NAME));
				researchInfo.jsonItemsPosition = c.getString(c.getColumnIndexOrThrow(JSON_DATAITEMS_POSITION_NAME));
				researchInfo.location = c.getString(c.getColumnIndexOrThrow(LOCATION));
				// Comes back as the stored string, not as the int that was queried.
				researchInfo.screenType = c.getString(c.getColumnIndexOrThrow(SCREEN_TYPE_NAME));
				researchInfo.imageArray = c.getBlob(c.getColumnIndexOrThrow(IMAGE_ARRAY));
				
				researchDataList.add(researchInfo);
			}
			c.close();
			return researchDataList;
		}
		return null;
	}
	
//  Animal health table insert                                    
	                                      
	public void insertAnimalHealthData(String dataItems,String screenType,byte[] imageArray){
	                	
		// Same shape as insertBResearchData, but without visit place, positions or location; the
		// row id is not returned.
		ContentValues cv = new ContentValues();

		cv.put(JSON_DATAITEMS_NAME, dataItems);
		cv.put(SCREEN_TYPE_NAME, screenType);
	
		cv.put(IMAGE_ARRAY, imageArray);
		
		mDb.insert(ANIMAL_HEALTH_TABLE, null, cv);
		
	}
                                              
	public void deleteAnimalHealthItem(int animalhealthrowId){
	                
	     // For example, id 7 gives "_id = 7"; a missing id deletes nothing.
	     String where = ID + " = " + animalhealthrowId;
		
		 mDb.delete(ANIMAL_HEALTH_TABLE, where, null);
		                
		                
	        }

	/**
	 * Filters Animalhealth_Table the same way readResearchData filters its table, so screenType 1
	 * matches rows stored with the text "1".
	 */
	public ArrayList<AnimalHealthDataInfo> readAnimalHealthData(int screenType){
		
		ArrayList<AnimalHealthDataInfo> animalhealthDataList = new ArrayList<AnimalHealthDataInfo>();

		Cursor c = mDb.query(ANIMAL_HEALTH_TABLE, ANIMAL_HEALTH_PROJECTION,
				SCREEN_TYPE_NAME + "= '"+screenType+"'", null, null, null, null);
		
		if (c != null) {
			while (c.moveToNext()) {

				AnimalHealthDataInfo animalhealthInfo = new AnimalHealthDataInfo();
				animalhealthInfo.id = c.getInt(c.getColumnIndexOrThrow(ID));
				animalhealthInfo.jsonItems = c.getString(c.getColumnIndexOrThrow(JSON_DATAITEMS_NAME));
				animalhealthInfo.screenType = c.getString(c.getColumnIndexOrThrow(SCREEN_TYPE_NAME));
				animalhealthInfo.imageArray = c.getBlob(c.getColumnIndexOrThrow(IMAGE_ARRAY));
			
				animalhealthDataList.add(animalhealthInfo);
				// Logs the id, JSON text and screen type of each row at info level under the tags
				// ID, JSON and SCREEN.
				Log.i("ID", "" + animalhealthInfo.id);
				Log.i("JSON", "" + animalhealthInfo.jsonItems);
				Log.i("SCREEN", "" + animalhealthInfo.screenType);
				
			}
	         c.close();
	         return animalhealthDataList;
		}
		return null;
		
	}
	
	
	
} // end of class
