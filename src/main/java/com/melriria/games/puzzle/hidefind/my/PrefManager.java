/*
 * Stores settings in two ways: thin wrappers over a libGDX Preferences store, and a file store
 * under local "pref/" in which each key is written to both a .txt and a .dat file. Which file a
 * key goes to is chosen by the first two characters of its encoded form. The file-backed getters
 * and setters go through a static HashMap of PrefValue entries, so a key touches the files only on
 * first access. After that, reads come from the cache and writes update the cache and then rewrite
 * both files. Integers are kept as Misc.EncodeID strings and decoded with Misc.DecodeID. The named
 * accessors below fix the key and default value for each setting.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;

public class PrefManager {
	static private int DEFAULT_HINT = 10;
	static private String prefString = "wordv2";

	/**
	 * Cache from encoded key to PrefValue. It is filled lazily by the Get methods and by the Set
	 * methods, and nothing in this class removes entries.
	 */
	static private HashMap hashMap = new HashMap();

	static private String language="";

	public static void setLanguage(String newLanguage){
		language = newLanguage;
	}

	public static String getLanguage(){
		return language;
	}

	public static void SetStringToPref(String id, String value){
		// These Preferences-based methods bypass both the cache and the pref/ files. Each put is
		// flushed immediately.
		Preferences prefs = Gdx.app.getPreferences(prefString);
		prefs.putString(Misc.encodeString(id), value).flush();
	}

	public static String GetStringFromPref(String id, String def){
		Preferences prefs = Gdx.app.getPreferences(prefString);
		return prefs.getString(Misc.encodeString(id), def);
	}

	public static void SetIntToPref(String id, int value){
		Preferences prefs = Gdx.app.getPreferences(prefString);
		prefs.putInteger(Misc.encodeString(id), value).flush();
	}

	public static int GetIntFromPref(String id, int def){
		Preferences prefs = Gdx.app.getPreferences(prefString);
		return prefs.getInteger(Misc.encodeString(id), def);
	}
	// Entries are stored as "key//value" pairs separated by "--"
	static private String readPref(String id, String def, String extension){
		String encodedId = Misc.encodeString(id);
		String name = "";
		// The key "name" has its own name.txt, used for both extensions. Every other key shares a
		// file with all keys whose encoded form starts with the same two characters, so the
		// encoded id must be at least two characters long or charAt throws.
		if (id.equals("name")) name = "name.txt";else{
			name = encodedId.charAt(0)+""+encodedId.charAt(1)+"."+extension;
		}
		FileHandle file = Gdx.files.local("pref/"+name);
		// A missing file reads as def.
		if (file.exists() == false){
			return def;
		}
		String value = file.readString();
		String split[] = value.split("--");
		for (int i=0; i<split.length;i++){
			String chunk[] = split[i].split("//");
			// Chunks that do not split into exactly two parts are skipped. For example, "abc//"
			// splits to just "abc" because trailing empty strings are dropped, so a stored empty
			// value reads back as def.
			if (chunk.length==2){
				// The first matching entry wins.
				if (chunk[0].equals(encodedId))
					return chunk[1];
			}
		}

		return def;
	}
	static private void writePref(String id, String value, String extension){
		String encodedId = Misc.encodeString(id);
		boolean found = false;
		String name = "";
		if (id.equals("name")) {
			name = "name.txt";
		}else{
			name = (encodedId.charAt(0)+""+encodedId.charAt(1))+"."+extension;
		}
		FileHandle file = Gdx.files.local("pref/"+name);
		String content;
		// A new file holds just this one pair.
		if (file.exists() == false){
			content = encodedId + "//"+value;
		}else{
			String orig = file.readString();
			String split[] = orig.split("--");
			content = "";
			// Rebuilds the file: well-formed entries are copied with the matching value replaced,
			// and chunks that fail to parse are dropped while their "--" separator is kept.
			// Example: "a//1--b//2" written with b=5 becomes "a//1--b//5". If c=7 is written
			// instead, no entry matches and "--c//7" is appended.
			for (int i=0; i<split.length;i++){
				String chunk[] = split[i].split("//");
				if (chunk.length==2){
					if (chunk[0].equals(encodedId)) {
						found=true;
						chunk[1] = value;
					}
					content+=chunk[0]+"//"+chunk[1];
				}
				if (i<split.length-1){
					content+="--";
				}
			}
			if (!found)
				content+="--"+encodedId+"//"+value;

		}
		// Replaces the whole file with the rebuilt content.
		file.writeString(content, false);

	}

	public static void SetPrefString(String id, String value){
		String key = Misc.encodeString(id);
		PrefValue v = (PrefValue)hashMap.get(key);
		if (v==null){
			v = new PrefValue();
			v.key = key;
			v.stringValue = value;
			hashMap.put(key, v);
		}else{
			v.stringValue = value;
		}
		// Both copies are rewritten on every call, even when the value has not changed.
		writePref(id, v.stringValue, "txt");
		writePref(id, v.stringValue, "dat");
	}

	/**
	 * Writes raw bytes into pref/fname, replacing any existing file; the cache and key encoding
	 * are not involved.
	 */
	public static void writeToFile(String fname, byte[]data){
		FileHandle file = Gdx.files.local("pref/"+fname);
		file.writeBytes(data, false);
	}

	public static String GetPrefString(String id, String def){
		String key = Misc.encodeString(id);
		PrefValue v = (PrefValue)hashMap.get(key);
		if (v==null){
			v = new PrefValue();
			// The .txt copy is preferred and the .dat copy is used only when .txt has no entry.
			// The literal "NO" marks absence, so a stored value of "NO" is treated as missing.
			String txtValue = readPref(id, "NO", "txt");
			String datValue = readPref(id, "NO", "dat");
			if (txtValue.equals("NO"))
				if (datValue.equals("NO"))
					txtValue="NO"; else txtValue = datValue;
			// When neither file has the key, def is cached and also written to both files.
			if (txtValue.equals("NO")){
				v.key = key;
				v.stringValue = def;
				writePref(id, v.stringValue, "txt");
				writePref(id, v.stringValue, "dat");
			}else{
				v.stringValue = txtValue;
			}
			hashMap.put(key, v);
		}
		return v.stringValue;
	}

	public static void SetPrefInt(String id, int value){
		String key = Misc.encodeString(id);
		PrefValue v = (PrefValue)hashMap.get(key);
		if (v==null){
			v = new PrefValue();
			v.key = key;
			// On a cache miss the files are not read first; the new value simply overwrites
			// whatever entry they hold.
			v.stringValue = Misc.EncodeID(value);
			hashMap.put(key, v);
			writePref(id, v.stringValue, "txt");
			writePref(id, v.stringValue, "dat");
		}else{
			// When the value is already cached, the files are rewritten only if the decoded cached
			// value differs.
			if (Misc.DecodeID(v.stringValue)!=value){
				v.stringValue = Misc.EncodeID(value);
				writePref(id, v.stringValue, "txt");
				writePref(id, v.stringValue, "dat");
			}
		}

	}

	public static int GetPrefInt(String id, int def){
		String key = Misc.encodeString(id);
		int result;
		PrefValue v = (PrefValue)hashMap.get(key);
		if (v==null){
			v = new PrefValue();
			v.key =key;
			String txtValue = readPref(id, "NO", "txt");
			String datValue = readPref(id, "NO", "dat");
			if (txtValue.equals("NO"))
				if (datValue.equals("NO"))
					txtValue="NO"; else txtValue = datValue;
			// Unlike GetPrefString, a missing int key caches def but does not write it to the
			// files.
			if (txtValue.equals("NO")){
					v.stringValue = Misc.EncodeID(def);
					result = def;
			}else{
				result =Misc.DecodeID(txtValue);
				// A decoded result of -1 is taken as unreadable, and def is used and cached in its
				// place.
				if (result!=-1)
					v.stringValue = Misc.EncodeID(result);
				else {
					result = def;
					v.stringValue = Misc.EncodeID(result);
				}
			}
			hashMap.put(key, v);
			return result;
		}else{
			// Cached ints are decoded again from their string form on every read.
			result =Misc.DecodeID(v.stringValue);
		}
		return result;
	}
	/**
	 * Read-modify-write through the cache; a missing key counts as 0.
	 */
	public static void addPrefInt(String id, int value){
		int prefValue = GetPrefInt(id, 0);
		prefValue+=value;
		SetPrefInt(id, prefValue);
	}


	public static int getDiamond() {return GetPrefInt("currentDiamond", 350); }
	public static void setDiamond(int value) {SetPrefInt("currentDiamond", value);}
	/**
	 * Returns the new total, which starts from 350 when nothing has been stored.
	 */
	public static int addDiamond(int value) {
		int new_amount = getDiamond() + value;
		setDiamond(new_amount);
		return new_amount;
	}

	public static String getUsername(){ return PrefManager.GetPrefString("nickname", ""); }
	public static void setUsername(String value){PrefManager.SetPrefString("nickname", value);}
	public static String getConfirmString(){ return PrefManager.GetPrefString("confirm", ""); }
	public static void setConfirmString(String value){PrefManager.SetPrefString("confirm", value);}

	public static int getUserID(){ return PrefManager.GetPrefInt("userid", 0); }
	public static void setUserID(int value){PrefManager.SetPrefInt("userid", value);}

	public static void setSound(boolean value){
		PrefManager.SetPrefInt("sound", value ? 1 : 0);
	}
	/**
	 * Sound is on (1) unless a 0 has been stored.
	 */
	public static boolean getSound(){
		return PrefManager.GetPrefInt("sound", 1)==1;
	}

	public static boolean toggleSound(){
		boolean sound = !PrefManager.getSound();
		setSound(sound);
		return sound;
	}

	/**
	 * The stored flag is 0 by default, meaning ads are shown; removeAds(true) stores 1.
	 */
	public static boolean isAdsPresent(){
		return (PrefManager.GetPrefInt("noadspresent", 0) == 0);
	}

	public static void removeAds(boolean value){
		PrefManager.SetPrefInt("noadspresent", value ? 1 : 0);
	}

	public static void setGameTime(int gameTime) {
		PrefManager.SetPrefInt("gametime", gameTime);
	}
	public static int getGameTime() {
		int defaultValue = -420;
		return PrefManager.GetPrefInt("gametime", defaultValue);
	}
	public static void addGameTime(int timeToAdd) {
		int newTime = getGameTime() + timeToAdd;
		setGameTime(newTime);
	}

	public static void setVersion(int value) {
		PrefManager.SetPrefInt("versioncurrent", value);
	}
	public static int getVersion(){
		return PrefManager.GetPrefInt("versioncurrent", 1);
	}
	public static void setTheme(int value) {
		PrefManager.SetPrefInt("currenttheme", value);
	}
	public static int getTheme(){
		return PrefManager.GetPrefInt("currenttheme", 0);
	}

	public static int getCurrentDay(){
		return PrefManager.GetPrefInt("currentday", 0);
	}

	public static void setCurrentDay(int value){
		PrefManager.SetPrefInt("currentday", value);
	}

	public static int getCurrentWeek(){
		return PrefManager.GetPrefInt("currentweek", 0);
	}

	public static void setCurrentWeek(int value){
		PrefManager.SetPrefInt("currentweek", value);
	}

	public static int getCurrentDayTopScore(){
		return PrefManager.GetPrefInt("currentdaytop", 0);
	}

	public static void setCurrentDayTopScore(int value){
		PrefManager.SetPrefInt("currentdaytop", value);
	}

	public static int getCurrentWeekTopScore(){
		return PrefManager.GetPrefInt("currentweektop", 0);
	}

	public static void setCurrentWeekTopScore(int value){
		PrefManager.SetPrefInt("currentweektop", value);
	}

	public static int getBestTime(){
		return PrefManager.GetPrefInt("besttime", 0);
	}

	public static void setBestTime(int value){
		PrefManager.SetPrefInt("besttime", value);
	}
	/**
	 * Cache entry. stringValue holds the string form of the setting (EncodeID form for ints); key
	 * is filled only on some paths and is never read in this class.
	 */
	static class PrefValue{
		public String stringValue;
		public String key;
	}
}
