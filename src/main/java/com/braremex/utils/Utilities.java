/*
 * Provides static helpers for photo bytes, fixed pick lists and device-based visit places. The two
 * getBytes variants draw a red timestamp on a bitmap and compress it to full-quality JPEG bytes;
 * getSimpleBytes compresses without stamping, and getImage turns bytes back into a bitmap. The
 * disease lists each start with a heading item chosen by the index argument, and the vaccination
 * lists start with a fixed heading. getVisitPlaceList also writes the shared districtNumber and
 * focalPointNumber fields, so callers must read those only after calling it.
 */
package com.braremex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utilities 
{
	
	/**
	 * Set only as a side effect of getVisitPlaceList; both stay at 0 until a known identifier is
	 * matched.
	 */
	public static int districtNumber=0,focalPointNumber=0;
	
	/**
	 * Stamps the current time onto a doubled copy of the bitmap, so the caller's bitmap is left
	 * unchanged.
	 */
	public static byte[] getBytes(Bitmap bmp) {
        // Doubling the size means a 320 by 240 image becomes 640 by 480, with filtering on to
        // smooth the enlargement.
        Bitmap bmp1= Bitmap.createScaledBitmap(bmp,bmp.getWidth()*2,bmp.getHeight()*2, true);
        // The pattern has two spaces between date and time, giving a 15-character stamp in the
        // device's default time zone.
        SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yy  HH:mm");
	       String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
	       Canvas canvas = new Canvas(bmp1);
	       // stamp the date and time near the lower right corner
	       Paint paint=new Paint(); 

	        paint.setTextSize(27);
	        paint.setColor(Color.RED);
	        paint.setStyle(Style.FILL);
	        // Text starts 200 pixels left of the right edge with its baseline 10 pixels above the
	        // bottom; for the 640 by 480 copy that is x 440, y 470. If the scaled width is under
	        // 200, x is negative and the start of the text falls off the left edge.
	        canvas.drawText(currentDateandTime, bmp1.getWidth()-200,bmp1.getHeight()-10, paint);
	        
   	       
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; JPEG keeps no transparency.
        bmp1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
	
	/**
	 * Unlike the other getBytes, this one draws straight onto the given bitmap without scaling it,
	 * so the caller's bitmap is changed and must be mutable, or the Canvas constructor throws.
	 */
	public static byte[] getBytes(Bitmap bmp1,String path) {
		File fileName=new File(path);
		
        SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yy  HH:mm");
	       // The stamp is the file's last-modified time rather than the current time; if the file
	       // is missing or cannot be read, lastModified returns 0 and the stamp shows the epoch
	       // instant in the local time zone.
	       String currentDateandTime = sdf.format(fileName.lastModified());
	       Canvas canvas = new Canvas(bmp1);
	       // stamp the file's modification time near the lower right corner
	       Paint paint=new Paint(); 

	        paint.setTextSize(27);
	        paint.setColor(Color.RED);
	        paint.setStyle(Style.FILL);
	        canvas.drawText(currentDateandTime, bmp1.getWidth()-200,bmp1.getHeight()-10, paint);
	        
   	       
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
	
	/**
	 * Compresses the bitmap unchanged, with no scaling and no stamp.
	 */
	public static byte[] getSimpleBytes(Bitmap bmp) 
	{
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Decodes the whole array; decodeByteArray returns null when the bytes are not a decodable
     * image, and a null array throws when its length is read.
     */
    public static Bitmap getImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
    
    /**
     * Index 0 makes the heading item "Clinical Diagnosis", index 1 makes it "Suspected disease",
     * and any other index leaves element 0 null; the other disease-list methods below use the same
     * rule.
     */
    public static String[] getAvian(int index){
		
		String firstItemName=null;
		
		if(index==0)
			firstItemName="Clinical Diagnosis";
		else
			if(index==1)
				firstItemName="Suspected disease";
		 
		// A new array is built on every call, so a caller may change its copy without affecting
		// later calls; real disease names start at position 1.
		String[] avian={firstItemName,"Avian Infectious Laryngotracheitis" ,"Avian Influenza" ,"Echinococcosis (Hydatid Disease)" ,"Fowl Cholera" ,"Fowl Plague (Avian Influenza)" ,"Infectious Bursal Disease (Gumboro)" ,"Leptospirosis" ,"Listeriosis" ,"Newcastle Disease" ,"Pullorum Disease (Salmonella pullorum)"};
		return avian;
	}
	
	public static String[] getBovine(int index){
		String firstItemName=null;
		
		
		if(index==0)
			firstItemName="Clinical Diagnosis";
		else
			if(index==1)
				firstItemName="Suspected disease";
		
		String[] bovine={firstItemName,"Anaplasmosis" ,"Anthrax" ,"Bebesiosis" ,"Black Quarter" ,"Bluetongue" ,"Bovine Brucellosis (Br. Abortus)" ,"Bovine Genital Campylobacteriosis" ,"Bovine spongiform Encephalopathy"
		    ,"Bovine Tuberculosis" ,"Buffalo Pox" ,"Contagious Bovine Pleuropheumonia" ,"Echinococcosis (Hydatid Disease)" ,"Enterotoxemia" ,"Foot and Mouth Disease" ,"Haemorrhagic Septicemia" ,"Infectious Bovine Rhinotracheitis" ,"Johne\u00d5s Disease (Paratuberculosis)"
		    ,"Leptospirosis" ,"Listeriosis" ,"Malignant Catarrhal Fever" ,"Mucosal Disease (BVD)" ,"Piroplasmosis (Bovine Babesiosis)" ,"Rabies" ,"Theileriosis" ,"Trypnosomiasis" ,"Vesicular Stomatitis"};

		return bovine;
	}
	
	public static String[] getCamelidae(int index){
		String firstItemName=null;
		
		
		if(index==0)
			firstItemName="Clinical Diagnosis";
		else
			if(index==1)
				firstItemName="Suspected disease";
		
		String[] camelidae={firstItemName,"Anthrax" ,"Camel Pox" ,"Leptospirosis" ,"Rabies" ,"Canine" ,"Babesiosis" ,"Canine Brucellosis" ,"Ehrlichoisis" ,"Leptospirosis" ,"Listeriosis" ,"Rabies" ,"Toxoplasmosis"};

		return camelidae;
	}
	
	public static String[] getCanine(int index){
		String firstItemName=null;
		
		
		if(index==0)
			firstItemName="Clinical Diagnosis";
		else
			if(index==1)
				firstItemName="Suspected disease";
		
		String[] canine={firstItemName,"Babesiosis" ,"Canine Brucellosis" ,"Ehrlichoisis" ,"Leptorspirosis" ,"Listeriosis" ,"Rabies" ,"Toxoplasmosis"};

		return canine;
	}
	
	public static String[] getCaprine(int index){
		String firstItemName=null;
		
		
		if(index==0)
			firstItemName="Clinical Diagnosis";
		else
			if(index==1)
				firstItemName="Suspected disease";
		
		String[] caprine={firstItemName,"Anthrax" ,"Brucella melitensis Infection" ,"Brucella ovis Infection" ,"Caprine Arthritis/Encephalitis" ,"Chagas\u00d5 Disease" ,"Contagious Agalactia" ,"Contagious Caprine Pleuropneumonia" ,"Echinococcosis" ,"Enterotoxaemia" ,"Enterotoxaemia" ,"Epizootic Lymphangitis" ,"Goat Pox" ,"Johne\u00d5s Disease (Paratuberculosis)" ,"Leishmaniasis" ,"Leptospirosis" ,"Listeriosis" ,"Liver Fluke (Fascioliasis)" ,"Louping III" ,"Lumpy Skin Disease" ,"Peste des Petits Ruminant (PPR)" ,"Rabies" ,"Scarpie" ,"Screw-worm Fly Infestation" ,"Trypnosomiasis" ,"Tuberculosis" ,"Vesicular Exanthema" ,"Warble Fly Myiasis"};

		return caprine;
	}
	
	public static String[] getEquine(int index){
		String firstItemName=null;
		
		
		if(index==0)
			firstItemName="Clinical Diagnosis";
		else
			if(index==1)
				firstItemName="Suspected disease";
		
		String[] equine={firstItemName,"African Horse Sickness" ,"Anaplasmosis" ,"Anthrax" ,"Contagious Equine Metritis" ,"Equine Brucellosis (Fistolous Withers)" ,"Equine Influenza" ,"Equine Monocytic Ehrlichoisis" ,"Equine Viral Arteritis" ,"Equine Viral Encephalomyelitis" ,"Glanders" ,"Horse Mange" ,"Horse Pox" ,"Infectious Equine Anaemia" ,"Leptospirosis" ,"Listeriosis" ,"Rabies" ,"Surra" ,"Vesicular Stomatitis"};

		return equine;
	}
	
	public static String[] getFeline(int index){
		String firstItemName=null;
		
		
		if(index==0)
			firstItemName="Clinical Diagnosis";
		else
			if(index==1)
				firstItemName="Suspected disease";
		
		String[] feline={firstItemName,"Babesiosis" ,"Ehrlichoisis" ,"Listeriosis" ,"Rabies" ,"Toxoplasmosis"};

		return feline;
	}
	
	public static String[] getOvine(int index){
		String firstItemName=null;
		
		
		if(index==0)
			firstItemName="Clinical Diagnosis";
		else
			if(index==1)
				firstItemName="Suspected disease";
		
		String[] ovine={firstItemName,"Anthrax" ,"Brucella melitensis Infection" ,"Brucella ovis Infection" ,"Chagas\u00d5 Disease" ,"Contagious Agalactia" ,"Contagious Caprine Pleuropneumonia" ,"Echinococcosis" ,"Enterotoxaemia" ,"Epizootic Lymphangitis" ,"Goat Pox" ,"Johne\u00d5s Disease (Paratuberculosis)" ,"Leishmaniasis" ,"Leptospirosis" ,"Listeriosis" ,"Liver Fluke (Fascioliasis)" ,"Louping III" ,"Lumpy Skin Disease" ,"Peste des Petits Ruminant (PPR)" ,"Rabies" ,"Scarpie" ,"Screw-worm Fly Infestation" ,"Sheep Pox" ,"Sheep Scab" ,"Trypnosomiasis" ,"Tuberculosis" ,"Vesicular Exanthema" ,"Warble Fly Myiasis"};

		return ovine;
	}
	
	/**
	 * Returns only the heading item chosen by index, a one-element list that may be null at
	 * position 0.
	 */
	public static String[] getDummy(int index){
		String firstItemName=null;
		
		
		if(index==0)
			firstItemName="Clinical Diagnosis";
		else
			if(index==1)
				firstItemName="Suspected disease";
		
	 	String[] dummy={firstItemName};

		return dummy;
	}
	
	/**
	 * Element 0 is always the heading "Vaccination"; the other vaccination lists follow the same
	 * layout, and a fresh array is returned each time.
	 */
	public static String[] getBacterial(){
		String vaccinationArray[]={"Vaccination","Anthrax Spore Vaccine","Black Quarter Vaccine","CCPV","Contagious Caprine pleuropneumonia Vaccine","Entertoxaemia Vaccine","Foot & Mouth Vaccine","H.S Vaccine (0.B)","Haemorrhagic Septicemia Vaccine","Listeria Vaccine","PPR Vaccine","Spiro Chaetosis Vaccine"};				
		return vaccinationArray;
	}
	
	public static String[] getDiagnosticAgents(){
		String vaccinationArray[]={"Vaccination","Brucella abortus (Rose Bengal Antigen) ml","Brucella Antigen (Concentrated) ml","Brucella Antigen (Milk Ring Test) ml","Mallien (IDP) doses","Mallien (Ord) doses","Salmonella Pullorun Antigen ml","Tuberculin PPD (Avian) doses","Tuberculin PPD (Mammalian) doses"};				
		return vaccinationArray;
	}
	
	public static String[] getViral(){
		String vaccinationArray[]={"Vaccination","A.R.V.Sample","Avian Influenza Vaccine","Avian Influenza Vaccine (Oil Based)","Flury (LEP)","FMD Vaccine","Foot & Mouth Vaccine","Fowl Pox Vaccine","Goat Pox","Hydropericardium Syndrome Vaccine","New Castle Disease Vaccine","PPR Vaccine","Sheep Pox (CC)","Tissue Culture Rinderpest Vaccine"};				
		return vaccinationArray;
	}
	
	/**
	 * Returns only the heading, for when no vaccine group applies.
	 */
	public static String[] getDefault(){
		String vaccinationArray[]={"Vaccination"};				
		return vaccinationArray;
	}
	
	
	/**
	 * Matches the given string exactly against a fixed set of identifiers and returns that
	 * device's place list, with "Visit Places" as the heading at position 0. A null argument
	 * throws at the first equals call.
	 */
	public static String []getVisitPlaceList(String imeiNumbers)
	{
		 String[] visitPlacesList=null;
		
		// Each matching branch also sets the shared district and focal point numbers before
		// choosing its list.
		if(imeiNumbers.equals("351737056569777"))
		{
			districtNumber=9;
			focalPointNumber=54;
			String[] arr2 = {"Visit Places", "Farmer 101", "Farmer 102", "Farmer 103", "Farmer 104","Farmer 105","Farmer 106","Farmer 107","Farmer 108","Farmer 109", "Farmer 110", "Farmer 111", "Farmer 112"};
			visitPlacesList=arr2;
		}
		else
		if(imeiNumbers.equals("351737056567938"))
		{
			districtNumber=9;
			focalPointNumber=52;
			String[] arr2 = {"Visit Places", "Farmer 201", "Farmer 202", "Farmer 203", "Farmer 204", "Farmer 205","Farmer 206","Farmer 207","Farmer 208","Farmer 209", "Farmer 210", "Farmer 211", "Farmer 212", "Farmer 207","Farmer 208","Farmer 209", "Farmer 210", "Farmer 211", "Farmer 212"};
			visitPlacesList=arr2;
		}
		else
		if(imeiNumbers.equals("351737056567847"))
		{
			districtNumber=4;
			focalPointNumber=22;
			String[] arr1={"Visit Places","Farmer 301","Farmer 302","Farmer 303","Farmer 304","Farmer 305","Farmer 306","Farmer 307"};
			visitPlacesList=arr1;
		}
		else
		if(imeiNumbers.equals("351737056566427"))
		{
			districtNumber=4;
			focalPointNumber=21;
			String[] arr1={"Visit Places","Farmer 401","Farmer 402","Farmer 403","Farmer 404","Farmer 302","Farmer 405","Farmer 406","Farmer 407","Farmer 408","Farmer 409","Farmer 410","Farmer 411"};
			visitPlacesList=arr1;
		}
		else
		if(imeiNumbers.equals("351737056568191"))
		{
			districtNumber=4;
			focalPointNumber=20;
			String[] arr1={"Visit Places","Farmer 501","Farmer 502","Farmer 503","Farmer 504","Farmer 505","Farmer 506","Farmer 507","Farmer 508","Farmer 509","Farmer 510","Farmer 511","Farmer 512"};
			visitPlacesList=arr1;
		}
		else
		if(imeiNumbers.equals("861895011846194"))
		{
			districtNumber=9;
			focalPointNumber=50;
			String[] arr3={"Visit Places","Farmer 601","Farmer 602","Farmer 603","Farmer 604","Farmer 605","Farmer 606","Farmer 607","Farmer 608","Farmer 609","Farmer 610","Farmer 611","Farmer 612","Farmer 613","Farmer 614","Farmer 615","Farmer 616","Farmer 617","Farmer 618","Farmer 619","Farmer 620"};
			visitPlacesList=arr3;
		}
		else
		if(imeiNumbers.equals("861895016293350"))
		{
			districtNumber=4;
			focalPointNumber=24;
			String limeissue[]={"Visit Places","Farmer 701","Farmer 702","Farmer 703","Farmer 704","Farmer 705"};

			visitPlacesList=limeissue;
		}
		else
		if(imeiNumbers.equals("11"))
		{
			// This identifier resets both shared numbers to 0 and returns just the heading plus
			// one message item.
			districtNumber=0;
			focalPointNumber=0;
			String[] arr1={"Visit Places","Invalid IMEI"};
			visitPlacesList=arr1;
		}
		
		// For an identifier that matches no branch this returns null and leaves districtNumber and
		// focalPointNumber holding whatever an earlier call set.
		return visitPlacesList;
	}
	
	
	
}
