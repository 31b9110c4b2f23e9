/*
 * Holder for one BResearch_Table row, filled by DbAdapter.readResearchData.
 */
package com.braremex.bo;

public class BuffaloResearchDataInfo {
	
	public int id;
	public String visitPlace;
	public String jsonItems;
	public String jsonItemsPosition;
	public String location;
	public String image;
	public String screenType;
	public byte[] imageArray;

}
