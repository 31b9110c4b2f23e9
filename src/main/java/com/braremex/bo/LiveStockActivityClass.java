/*
 * Holder for one LiveStockActivities row; ID stays -1 until a row is loaded from the database.
 */
package com.braremex.bo;

public class LiveStockActivityClass {
	
	public byte[] BeforePicture = null;
	public String	Date = "";
	public String	Location = "";
	public int ID = -1;
	public String activityName = "";
	public String jsonData = "";

}
