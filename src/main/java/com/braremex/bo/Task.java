/*
 * Named entry that carries a resource id; toString returns name, so any display of the object
 * shows its name.
 */
package com.braremex.bo;

public class Task {
	public String name;
	public String resourceId;
	
	public Task() {
		
	}

	public Task(String name,String resourceFilePath) {
		 this.name = name;
		 this.resourceId = resourceFilePath;
		 
		 }


	 public String toString() {
		 return name;
		 }
}
