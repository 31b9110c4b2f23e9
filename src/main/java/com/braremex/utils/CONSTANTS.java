/*
 * Holds the app's shared numeric identifiers and endpoint addresses. Module ids pick between the
 * buffalo research and animal health areas, each area numbers its own screens, and the API URLs
 * are all built from one server base read from a system property.
 */
package com.braremex.utils;

public class CONSTANTS 
{

	/**
	 * Mutable and shared by every class; it holds a screen id whose meaning depends on which
	 * module is active.
	 */
	public static int CURRENT_SCREEN;
	/******************Modules******************/
	public static final int BUFFALO_RESEARCH_MODULE=0,ANIMAL_HEALTH_MODULE=1;

	/*****************APIs URLs******************/

	/** The department's server; the system property lndd.server points the app at another one. */
	public static final String SERVER=System.getProperty("lndd.server", "https://203.0.113.10");

	/**
	 * Each URL is joined with SERVER once, when the class loads, so setting the lndd.server
	 * property after that has no effect on these strings.
	 */
	public static final String DISEASES_SUBMIT_URL=SERVER+"/livestock/Admin2/Admin2Api.aspx";
	public static final String BR_BIRTH_RECORD_URL=SERVER+"/livestock/Admin3/BirthRecordAPI.aspx";
	public static final String BR_BREED_RECORD_URL=SERVER+"/livestock/Admin3/BreedingRecordAPI.aspx";
	public static final String BR_BUFFALO_STATUS_URL=SERVER+"/livestock/Admin3/BuffaloStatusAPI.aspx";
	public static final String BR_MILK_RECORDING_URL=SERVER+"/livestock/Admin3/MilkRecordingAPI.aspx";
	public static final String BR_P_TEST_URL=SERVER+"/livestock/Admin3/PTestAPI.aspx";
	public static final String AH_VACCINATION_URL=SERVER+"/livestock/Admin4/VaccinationAPI.aspx";
	public static final String AH_TREATMENT_URL=SERVER+"/livestock/Admin4/TreatmentAPI.aspx";
	public static final String AH_SLAUGHTER_HOUSE_URL=SERVER+"/livestock/Admin4/SlaughterHouseAPI.aspx";
	public static final String AH_FARMER_DAY_URL=SERVER+"/livestock/Admin4/FarmersDayAPI.aspx";
	/**
	 * The two screen groups below reuse the values 1 to 4, so a screen id only identifies a screen
	 * together with a module id; for example 1 is the birth record screen in the buffalo module
	 * and the vaccination screen in the animal health module.
	 */
	public static final String VISIT_SUBMIT_URL=SERVER+"/livestock/testapi.aspx";

	
	/*******************Buffalo Research Screens**************/
	public static final int BR_BREEDINGRECORD_SCREEN=2,
							BR_BUFFALOSTATUS_SCREEN=3,
							BR_MILKRECORDING_SCREEN=4,
							BR_PTEST_SCREEN=5,
							BR_BIRTHRECORD_SCREEN=1;
	
	
	/*****************Animal Health Screens********************/
	public static final int AH_VACCINATION_SCREEN=1,
							AH_TREATMENT_SCREEN=2,
							AH_ANIMALSLAUGHTER_SCREEN=3,
							AH_FARMERDAY_SCREEN=4;
	
}
