/*
 * Creates and versions the SQLite file livestockactivities.db that DbAdapter opens. On first open,
 * onCreate runs the four CREATE statements. When DB_VERSION is raised above the stored version,
 * onUpgrade drops all four tables and recreates them, so every stored row is lost. Column names in
 * these statements must match the constants in DbAdapter.
 */
package com.braremex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	////////////////////////////////////////////////////////////////
	// Attribute
	////////////////////////////////////////////////////////////////
	public static final String DB_NAME = "livestockactivities.db";
	/**
	 * Raising this number makes the next open call onUpgrade, which wipes all four tables.
	 */
	public static final int DB_VERSION = 1;
	
	
	
	
	
	////////////////////////////////////////////////////////////////
	// SQL
	////////////////////////////////////////////////////////////////
	private static final String SQL_DROP = "DROP TABLE IF EXISTS LiveStockActivities;";
	/**
	 * Every table uses an AUTOINCREMENT _id key, so SQLite does not reuse ids of deleted rows.
	 * Text columns are VARCHAR and images are BLOB.
	 */
	private static final String SQL_CREATE = "CREATE TABLE LiveStockActivities (_id INTEGER PRIMARY KEY AUTOINCREMENT, Date VARCHAR, BeforePicture BLOB, jsonData VARCHAR,Location VARCHAR);";
	
	
// drop and new created sql statements
	
	private static final String DROP_DISEASES_TABLE = "DROP TABLE IF EXISTS Disease_Table;";
	private static final String CREATE_DISEASES_TABLE ="CREATE TABLE Disease_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, village_name VARCHAR, species VARCHAR, gender VARCHAR, animal_age VARCHAR, animal_sick VARCHAR, animal_death VARCHAR, animal_risk VARCHAR, clinical_diagnosis VARCHAR, treatment VARCHAR, basis_diagnosis VARCHAR, action VARCHAR, date VARCHAR, symptoms VARCHAR, location VARCHAR, image VARCHAR, image_array BLOB );";

	
	
	private static final String CREATE_BUFFALO_RESEARCH_TABLE = "CREATE TABLE BResearch_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, visit_name VARCHAR, dataitems_name VARCHAR, dataitems_positions_name VARCHAR, location VARCHAR, screentype_name VARCHAR, image_array BLOB );";
	private static final String DROP_BUFFALO_RESEARCH_TABLE = "DROP TABLE IF EXISTS BResearch_Table;";

	private static final String CREATE_ANIMAL_HEALTH_TABLE =  "CREATE TABLE Animalhealth_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, dataitems_name VARCHAR, screentype_name VARCHAR, image_array BLOB );";
	private static final String DROP_ANIMAL_HEALTHTABLE = "DROP TABLE IF EXISTS Animalhealth_Table;";
	

	
	////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////
	public DbHelper(Context c) {
		
		// Passing a null factory makes SQLite use its default cursor factory.
		super(c, DB_NAME, null, DB_VERSION);
	}

	////////////////////////////////////////////////////////////////
	// Override Methods
	////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(SQL_CREATE);
		db.execSQL(CREATE_DISEASES_TABLE);
		db.execSQL(CREATE_BUFFALO_RESEARCH_TABLE);
		db.execSQL(CREATE_ANIMAL_HEALTH_TABLE);
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
		// The drops use IF EXISTS, so an upgrade still succeeds when a table was never created.
		db.execSQL(SQL_DROP);
		db.execSQL(DROP_DISEASES_TABLE);
		db.execSQL(DROP_BUFFALO_RESEARCH_TABLE);
		db.execSQL(DROP_ANIMAL_HEALTHTABLE);
	
		// Recreating the tables after the drops yields the current schema; oldVersion and
		// newVersion are not consulted, so every upgrade is a full reset.
		onCreate(db);
	}
}
