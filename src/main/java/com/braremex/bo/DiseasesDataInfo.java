/*
 * Holder for one Disease_Table row, filled column by column by DbAdapter.readDiseasesData; image
 * holds the text column and imageArray holds the blob column.
 */
package com.braremex.bo;

public class DiseasesDataInfo {
	
	public int id;
	public String villageName;
	public String species;
	public String gender;
	public String animalAge;
	public String animalSick;
	public String animalDeath;
	public String animalAtRisk;
	public String clinicalDiagnosis;
	public String treatment;
	public String basisOfDiagnosis;
	public String action;
	public String date;
	public String symptoms;
	public String location;
	public String image;
	public byte[] imageArray;

}
