/*
 * Holder for one Animalhealth_Table row, filled by DbAdapter.readAnimalHealthData.
 */
package com.braremex.bo;

public class AnimalHealthDataInfo {
	
	public int id;
	public String jsonItems;
	public String screenType;
	public byte[] imageArray;

}
