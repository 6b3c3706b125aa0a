/*
 * Computes the SHA-1 digest of each signing certificate of the running app. getSHA reports each
 * digest as Base64 and as colon-separated hex, printing both to standard output and passing both
 * to LogToFile. LogToFile timestamps each line and appends it, on its own thread, to Log.txt in
 * the folder that getFileFolder prepares on external storage.
 */
package com.melriria.games.puzzle.hidefind;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FaceBookSHA  {
	
	
	/**
	 * Returns an empty prefix when external storage is absent, so Log.txt is then opened by a
	 * relative path; otherwise mkdir creates the sha folder, or does nothing if it already exists.
	 */
	private static String getFileFolder() {
		String path = Environment.getExternalStorageDirectory().toString();
		File file = new File(path);

		if (!file.exists()) {
			return "";
		}
		
		else {
			File sd = Environment.getExternalStorageDirectory();
			File fName = new File(sd.getAbsoluteFile(), "sha");
			fName.mkdir();
			return file.getPath() + "/sha/";
		}
	}
	private static void LogToFile(String OutTxt) {
    	
    	SimpleDateFormat formatter = new SimpleDateFormat("dd.MM HH:mm:ss");
    	String y = formatter.format(new Date());
    	OutTxt = y + " : " + OutTxt + "\n";
    	final String OT = OutTxt;
    	new Thread() {
    		public void run() {
            	try{
            		File file = new File(getFileFolder()  + "Log.txt");
					if (!file.exists()) {
						file.createNewFile();
						
					}

					FileWriter writer = new FileWriter(file, true);
	
					writer.append(OT);
					writer.close();
					
            	}
            	catch (Exception e){
            		e.printStackTrace();
            	}
    		}
    	}.start();

    }
	public static void getSHA(Context _context) {
 		try {

			PackageInfo info = _context.getPackageManager().getPackageInfo(_context.getPackageName(), PackageManager.GET_SIGNATURES);
			 for (Signature signature : info.signatures) {

			        MessageDigest md = MessageDigest.getInstance("SHA");
			        md.update(signature.toByteArray());
			        String xyz = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			        LogToFile(xyz);
			        System.out.println("SHA : " + xyz);
			        // Decoding the Base64 text just produced gives back the raw digest bytes for
			        // the hex form.
			        byte []aSHA1 = Base64.decode(xyz, Base64.DEFAULT);
			        int []aSHA1u = new int[aSHA1.length];
			        String hb = "SHA1: ";
			        for (int i = 0; i < aSHA1.length; ++i) {
			        	// Adds 256 to negative bytes to get 0..255, so -1 becomes 255 and prints
			        	// as "ff"; Integer.toString does not pad, so 10 prints as "a".
			        	if (aSHA1[i] < 0) aSHA1u[i] = aSHA1[i] + 256;
			        	else aSHA1u[i] = aSHA1[i];
			        	hb += Integer.toString(aSHA1u[i], 16) + ":";
			        }
			        LogToFile(hb);
			        System.out.println(hb);
			 }
			 LogToFile("finish");
		} catch (PackageManager.NameNotFoundException e) {
			LogToFile("namenotfound " + e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			LogToFile("nosuch " + e.getMessage());
		}
	}


}
