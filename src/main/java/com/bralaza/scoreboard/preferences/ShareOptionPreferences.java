/*
 * Reads and writes share options in the same private preferences file AppPreferences uses, through
 * one lazily created instance. Three private switch lookups classify a key as a boolean option, as
 * a boolean that defaults to true, or as a string option. getShareSetting and setShareSetting use
 * that classification to pick the typed get or put call. For a key in neither list, the getter
 * returns null and the setter does nothing. Writes use commit(), so they reach disk before the
 * setter returns.
 */
package com.bralaza.scoreboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores Share Options in SharedPreferences
 */
public class ShareOptionPreferences {
	/**
	 * Created on the first getInstance call; it holds no settings of its own.
	 */
	private static ShareOptionPreferences instance;
	
	protected ShareOptionPreferences() {
		//Exists only to defeat instantiation
	}
	
	public static ShareOptionPreferences getInstance() {
		if(instance == null) {
			instance = new ShareOptionPreferences();
		}
		return instance;
	}
	
	/**
	 * Only consulted for keys that isBooleanShareOption accepts. Each of these ten is in that
	 * list, and any other boolean key defaults to false.
	 */
	private boolean isDefaultEnabledShareOption(String shareKey) {
		//Boolean Share Option Keys that default to true
		
		switch(shareKey) {
		case "Scoreboard Screen, VB, enable Share on Scoreboard":
		case "Scoreboard Screen, TT, enable Share on Scoreboard":
		case "Scoreboard Screen, VB, include text checkbox":
		case "Scoreboard Screen, TT, include text checkbox":
		case "Scoreboard Screen, VB, include image checkbox":
		case "Scoreboard Screen, TT, include image checkbox":
		case "Standings screen, VB Include Text":
		case "Standings screen, TT Include Text":
		case "Standings screen, VB Attach Image":
		case "Standings screen, TT Attach Image":
			return true;
		}
		
		return false;
	}
	
	/**
	 * A key listed here must not also be a string option: both methods check this list first, so a
	 * key in both would always be treated as boolean.
	 */
	private boolean isBooleanShareOption(String shareKey) {
		//Here is where I assign Share Option Keys to be Boolean Type
		
		switch(shareKey) {
		case "Share match results, include game logs in body":
		case "Share match results, attach email game logs":
		case "Share match log, include game logs in body - Volleyball":
		case "Share match log, attach email game logs - Volleyball":
		case "Share Score Update, include text - Volleyball":
		case "Share Score Update, include image - Volleyball":
		case "Share match log, include game logs in body - Table Tennis":
		case "Share match log, attach email game logs - Table Tennis":
		case "Share Score Update, include text - Table Tennis":
		case "Share Score Update, include image - Table Tennis":
		case "Standings screen, VB Include Matches Checkbox":
		case "Standings screen, TT Include Matches Checkbox":
		case "Standings screen, VB Sort by Percent":
		case "Standings screen, TT Sort by Percent":
		case "Standings screen, VB Include Text":
		case "Standings screen, TT Include Text":
		case "Standings screen, VB Attach Image":
		case "Standings screen, TT Attach Image":
		case "Standings screen, VB Attach HTML Standings":
		case "Standings screen, TT Attach HTML Standings":
		case "Standings screen, VB Include Message":
		case "Standings screen, TT Include Message":
		case "Scoreboard Screen, VB, enable Share on Scoreboard":
		case "Scoreboard Screen, TT, enable Share on Scoreboard":
		case "Scoreboard Screen, VB, include text checkbox":
		case "Scoreboard Screen, TT, include text checkbox":
		case "Scoreboard Screen, VB, include image checkbox":
		case "Scoreboard Screen, TT, include image checkbox":
		case "Scoreboard Screen, VB, enable SMS in Action Bar":
		case "Scoreboard Screen, TT, enable SMS in Action Bar":
			return true;
		}
		
		return false;
	}
	
	/**
	 * These keys default to the empty string when read.
	 */
	private boolean isStringShareOption(String shareKey) {
		//Here is where I assign Share Option Keys to be String Type
		
		switch(shareKey) {
		case "Share match results, default email address":
		case "Share match results, default email address - Volleyball":
		case "Share match results, default email address - Table Tennis":
		case "Share match results, default phone number - Volleyball":
		case "Share match results, default phone number - Table Tennis":
		case "Standings screen, VB Message Text":
		case "Standings screen, TT Message Text":
			return true;
		}
		
		return false;
	}
	
	/**
	 * For example, "Standings screen, VB Attach Image" is boolean and default-enabled, so it reads
	 * true until set to false, while "Standings screen, VB Sort by Percent" reads false until set.
	 */
	public Object getShareSetting(Context context, String shareKey) {
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE);
		
		if(isBooleanShareOption(shareKey)) {
			if(isDefaultEnabledShareOption(shareKey)) {
				return prefs.getBoolean(shareKey, true);
			}
			else {
				return prefs.getBoolean(shareKey, false);
			}
		}
		else if(isStringShareOption(shareKey)) {
			return prefs.getString(shareKey, ""); //defaulting to empty string for any unassigned share options
		}
		
		// Unknown keys return null, so callers casting the result must check for null first.
		return null;
	}
	
	/**
	 * shareValue must be a Boolean for boolean keys and a String for string keys. A wrong type
	 * throws ClassCastException, and a null Boolean throws NullPointerException when unboxed.
	 */
	public void setShareSetting(Context context, String shareKey, Object shareValue) {
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = null;
		
		if(isBooleanShareOption(shareKey)) {
			editor = prefs.edit().putBoolean(shareKey, (boolean) shareValue);
		}
		else if(isStringShareOption(shareKey)){
			editor = prefs.edit().putString(shareKey, (String) shareValue);
		}
		else {
			// An unknown key writes nothing.
			return;
		}
		
		// commit() writes to disk synchronously on the calling thread, unlike the apply() calls
		// used in AppPreferences.
		editor.commit();
	}
}
