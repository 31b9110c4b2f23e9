/*
 * Keeps one process-wide object through which screens hand state to each other: the chosen visit
 * place, a pressed flag, two JSON arrays of buffalo research items, the three data-info objects
 * and the current Context. getResources creates the object on first use and returns the same one
 * afterwards, so every caller reads and writes the same fields. Setters store the given reference
 * as it is and getters return it unchanged, so a later change to a stored JSONArray or data object
 * is seen by every reader. No method here resets the fields; values stay until a setter overwrites
 * them.
 */
package com.braremex.utils;

import android.content.Context;

import com.braremex.bo.AnimalHealthDataInfo;
import com.braremex.bo.BuffaloResearchDataInfo;
import com.braremex.bo.DiseasesDataInfo;

import org.json.JSONArray;

public class Resources 
{
	/**
	 * The single shared instance, filled on the first getResources call.
	 */
	private static Resources resources=null;
	
	private String visitPlaceName;
	/**
	 * Public, so it can be changed directly or through setAnotherPressed; both routes write this
	 * same field.
	 */
	public boolean isAnotherPressed=false;
	
	/**
	 * Null until a setter runs, as are the other object fields, so readers must allow for null.
	 */
	private JSONArray buffaloResearchDataItems;
	private JSONArray buffaloResearchDataItemsPosition;
	private DiseasesDataInfo diseaseDataInfo;
	private BuffaloResearchDataInfo buffaloResearchDataInfo;
	private AnimalHealthDataInfo animalHealthDataInfo;
	private Context currentContext;

	/**
	 * Builds the instance lazily on the first call; every later call returns that same object
	 * without creating another.
	 */
	public static Resources getResources()
	{
		if(resources==null)
			resources=new Resources();
		
		return resources;
	}
	
	
	public String getVisitPlaceName() {
		return visitPlaceName;
	}


	public void setVisitPlaceName(String visitPlaceName) {
		this.visitPlaceName = visitPlaceName;
	}


	public JSONArray getBuffaloResearchDataItems() {
		return buffaloResearchDataItems;
	}


	/**
	 * Stores the caller's array itself, not a copy.
	 */
	public void setBuffaloResearchDataItems(JSONArray buffaloResearchDataItems) {
		this.buffaloResearchDataItems = buffaloResearchDataItems;
	}


	public JSONArray getBuffaloResearchDataItemsPosition() {
		return buffaloResearchDataItemsPosition;
	}


	public void setBuffaloResearchDataItemsPosition(
			JSONArray buffaloResearchDataItemsPosition) {
		this.buffaloResearchDataItemsPosition = buffaloResearchDataItemsPosition;
	}


	public DiseasesDataInfo getDiseaseDataInfo() {
		return diseaseDataInfo;
	}


	public void setDiseaseDataInfo(DiseasesDataInfo diseaseDataInfo) {
		this.diseaseDataInfo = diseaseDataInfo;
	}


	public BuffaloResearchDataInfo getBuffaloResearchDataInfo() {
		return buffaloResearchDataInfo;
	}


	public void setBuffaloResearchDataInfo(
			BuffaloResearchDataInfo buffaloResearchDataInfo) {
		this.buffaloResearchDataInfo = buffaloResearchDataInfo;
	}


	public AnimalHealthDataInfo getAnimalHealthDataInfo() {
		return animalHealthDataInfo;
	}


	public void setAnimalHealthDataInfo(AnimalHealthDataInfo animalHealthDataInfo) {
		this.animalHealthDataInfo = animalHealthDataInfo;
	}


	public boolean isAnotherPressed() {
		return isAnotherPressed;
	}


	public void setAnotherPressed(boolean isAnotherPressed) {
		this.isAnotherPressed = isAnotherPressed;
	}


	public Context getCurrentContext() {
		return currentContext;
	}


	public void setCurrentContext(Context currentContext) {
		this.currentContext = currentContext;
	}
	
	
	
}
